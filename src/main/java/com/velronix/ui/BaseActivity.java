package com.velronix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.velronix.SoftKeyboard;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.network.manager.AuthorisationManager;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens. While started, a screen receives EventBus events through its
 * onEvent methods and posts Event(NETWORK_CHANGE) when the connectivity changes. Registration is
 * checked first, because some screens also register themselves.
 */
public class BaseActivity extends AppCompatActivity {

    private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky broadcast delivered on registering reports no change.
            if (!isInitialStickyBroadcast()) {
                EventBus.getDefault().post(new Event(EventType.NETWORK_CHANGE));
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        unregisterReceiver(mConnectivityReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * RE_LOGIN means the session could not be renewed: the keyboard is told, and the user is
     * signed out and sent to the sign-in screen.
     */
    public void onEvent(Event event) {
        if (EventType.RE_LOGIN.equals(event.getEventType())) {
            Intent logoutIntent = new Intent("action_login_state");
            logoutIntent.putExtra("action_login_state", SoftKeyboard.KeyboardStateAction.STATE_LOGOUT);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(logoutIntent);
            AuthorisationManager.getInstance().logOut(this);
        }
    }
}
