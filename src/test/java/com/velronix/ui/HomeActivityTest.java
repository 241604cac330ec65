/*
 * Drives the signed-in home screen under Robolectric and checks where its navigation drawer,
 * header buttons and home buttons lead. The setup grants storage and camera permissions, binds the
 * download service and signs in before building the activity, so each test starts with a resumed
 * HomeActivity in home and its controller kept for later lifecycle steps. Tests reach drawer rows
 * through drawerList, which waits for the header to show a user name and then lays the list out.
 * The screens started by clicks are read back one at a time from the activity shadow's queue of
 * started intents.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void signedInHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        TestApplication.bindDownloadService();
        TestApplication.signIn();
        // setup() runs create, start and resume in one call, so signing in and binding the service
        // first means the activity is created already signed in.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /**
     * Returns the drawer list once its first child, the header, shows a non-empty user name. It is
     * then laid out at 600 by 4000 pixels so that rows below the header get view holders, because
     * a RecyclerView that never ran layout returns null from findViewHolderForAdapterPosition.
     */
    private RecyclerView drawerList() {
        RecyclerView list = home.findViewById(R.id.navigation_drawer_list);
        TestApplication.waitFor(() -> {
            View header = list.getChildAt(0);
            if (header == null) return false;
            TextView name = header.findViewById(R.id.userName_txtview);
            return name != null && name.getText().length() > 0;
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 4000);
        return list;
    }

    /**
     * Clicks the drawer row at the given adapter position and returns the class of the activity it
     * started, failing with the row number if nothing was started. getNextStartedActivity takes
     * intents off the queue in order, so each call reads the intent of its own click.
     */
    private Class<?> clickRow(int position) {
        RecyclerView list = drawerList();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertNotNull("row " + position + " started nothing", started);
        try {
            return Class.forName(started.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void drawerHeaderShowsTheSignedInUser() {
        TextView name = drawerList().getChildAt(0).findViewById(R.id.userName_txtview);
        assertEquals("Ann Example", name.getText().toString());
    }

    @Test
    public void drawerRowsOpenTheirScreens() {
        // Positions count from the header at 0, so 2 is the first row checked here; rows 3 and 9
        // both lead to GeneratedActivity.
        assertEquals(MarketActivity.class, clickRow(2));
        // No face model on this device yet: the generated screen opens to check for it.
        assertEquals(GeneratedActivity.class, clickRow(3));
        assertEquals(KeyboardMainSettingsActivity.class, clickRow(4));
        assertEquals(UserStickersActivity.class, clickRow(6));
        assertEquals(TemplatesActivity.class, clickRow(7));
        assertEquals(CloudGifsActivity.class, clickRow(8));
        assertEquals(GeneratedActivity.class, clickRow(9));
    }

    @Test
    public void drawerHeaderAndGearOpenTheirScreens() {
        // Called only to wait until the header is filled before the gear is clicked.
        drawerList();
        home.findViewById(R.id.settings_imgView).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        drawerList().getChildAt(0).findViewById(R.id.header_profile_imgView).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), edit.getComponent().getClassName());
        // The profile image opens the same settings screen as the gear, and only its extras tell
        // the two intents apart.
        assertTrue(edit.getExtras() != null);
        drawerList().getChildAt(0).findViewById(R.id.became_creator_btn).performClick();
        Intent creator = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), creator.getComponent().getClassName());
        assertEquals("becomeCreator", creator.getStringExtra("webView"));
        // The become-creator click also stores true in this preference; it is read with false as
        // default, so an unset value fails the test.
        assertTrue(Preferences.INTENT_BECOME_CREATOR.get(false));
    }

    /**
     * Sends a press and a release 50 ms apart at (100, 100) through dispatchTouchEvent, so touch
     * listeners on the view run, which performClick would skip.
     */
    private void tap(int id) {
        View button = home.findViewById(id);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0);
        button.dispatchTouchEvent(down);
        button.dispatchTouchEvent(up);
    }

    @Test
    public void homeButtonsOpenMarketAndKeyboardSettings() {
        tap(R.id.go_to_market);
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), market.getComponent().getClassName());
        assertTrue(market.getBooleanExtra("market", false));
        tap(R.id.set_up_keyboard);
        assertEquals(KeyboardMainSettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningFromTheMarketLeavesHomeUnblurredWithItsToolbar() {
        tap(R.id.go_to_market);
        assertNotNull(shadowOf(home).getNextStartedActivity());
        // Starting the market hides the toolbar holder. The controller then replays pause, stop,
        // restart, start and resume as when the user comes back, after which the toolbar must be
        // visible and the content frame must have no background drawable left.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.toolbar_holder).getVisibility());
        controller.pause().stop().restart().start().resume();

        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar_holder).getVisibility());
        assertNull(home.findViewById(R.id.content_frame).getBackground());
    }

    @Test
    public void offlineDrawerShowsTheStoredUser() {
        // The server property is saved so the finally block can put it back and the unreachable
        // address does not outlast this test.
        String server = System.getProperty("velronix.server");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a loopback port 1 as server and the in-memory user cleared, the
        // new activity's header can only get the name from data already kept on the device.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        System.setProperty("velronix.server", "http://127.0.0.1:1");
        try {
            UserManager.getInstance().setUser(null);
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            TextView name = drawerList().getChildAt(0).findViewById(R.id.userName_txtview);
            assertEquals("Ann Example", name.getText().toString());
        } finally {
            System.setProperty("velronix.server", server);
        }
    }
}
