// Stand-in for com.google.firebase.appindexing.Indexable of firebase-appindexing, which cannot be
// had with the support library: an entry of the on-device index with its type, name, URL, image
// and further properties.
package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entry for the on-device index, keyed by its URL.
 */
public class Indexable {

    /**
     * Most values one property may hold.
     */
    static final int MAX_VALUES = 100;

    private final String mType;
    private final String mName;
    private final String mUrl;
    private final String mImage;
    private final Map<String, Object[]> mProperties;

    private Indexable(Builder builder) {
        mType = builder.mType;
        mName = builder.mName;
        mUrl = builder.mUrl;
        mImage = builder.mImage;
        mProperties = new LinkedHashMap<>(builder.mProperties);
    }

    String getUrl() {
        return mUrl;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(mType + " '" + mName + "' " + mUrl + " image " + mImage);
        for (Map.Entry<String, Object[]> property : mProperties.entrySet()) {
            text.append(", ").append(property.getKey()).append('=').append(Arrays.toString(property.getValue()));
        }
        return text.toString();
    }

    public static class Builder {
        private final String mType;
        private String mName;
        private String mUrl;
        private String mImage;
        private final Map<String, Object[]> mProperties = new LinkedHashMap<>();

        /**
         * A "Thing", the most general type.
         */
        public Builder() {
            this("Thing");
        }

        public Builder(String type) {
            mType = type;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setImage(String image) {
            mImage = image;
            return this;
        }

        public Builder put(String key, String... values) throws FirebaseAppIndexingInvalidArgumentException {
            return putValues(key, values);
        }

        public Builder put(String key, Indexable... values) throws FirebaseAppIndexingInvalidArgumentException {
            return putValues(key, values);
        }

        private Builder putValues(String key, Object[] values) throws FirebaseAppIndexingInvalidArgumentException {
            if (key == null || key.isEmpty()) {
                throw new FirebaseAppIndexingInvalidArgumentException("A property needs a key.");
            }
            if (values.length > MAX_VALUES) {
                throw new FirebaseAppIndexingInvalidArgumentException("Property " + key + " has more than "
                        + MAX_VALUES + " values.");
            }
            mProperties.put(key, values.clone());
            return this;
        }

        public Indexable build() {
            return new Indexable(this);
        }
    }
}
