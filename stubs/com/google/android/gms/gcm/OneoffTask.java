// Stand-in for com.google.android.gms.gcm.OneoffTask of play-services-gcm, which cannot be had:
// a job run once inside an execution window.
package com.google.android.gms.gcm;

/**
 * A job run once, between windowStart and windowEnd seconds after it is scheduled.
 */
public class OneoffTask extends Task {

    final long mWindowStart;
    final long mWindowEnd;

    OneoffTask(Builder builder) {
        super(builder.mServiceName, builder.mTag, builder.mRequiredNetwork, builder.mUpdateCurrent);
        mWindowStart = builder.mWindowStart;
        mWindowEnd = builder.mWindowEnd;
    }

    public static class Builder {
        private String mServiceName;
        private String mTag;
        private long mWindowStart;
        private long mWindowEnd;
        private int mRequiredNetwork = NETWORK_STATE_CONNECTED;
        private boolean mUpdateCurrent;

        public Builder setService(Class<? extends GcmTaskService> service) {
            mServiceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        /**
         * Seconds from scheduling.
         */
        public Builder setExecutionWindow(long windowStart, long windowEnd) {
            mWindowStart = windowStart;
            mWindowEnd = windowEnd;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            mRequiredNetwork = requiredNetwork;
            return this;
        }

        /**
         * Charging is not a condition on this device stand-in.
         */
        public Builder setRequiresCharging(boolean requiresCharging) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            mUpdateCurrent = updateCurrent;
            return this;
        }

        public OneoffTask build() {
            if (mServiceName == null || mTag == null || mWindowStart < 0 || mWindowEnd < mWindowStart) {
                throw new IllegalArgumentException("A task needs a service, a tag and a valid window");
            }
            return new OneoffTask(this);
        }
    }
}
