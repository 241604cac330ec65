package com.velronix.services.firebase;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velronix.TestApplication;
import com.velronix.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ForceUpdateCheckerTest {

    private final List<String> calls = new ArrayList<>();

    @Before
    public void fresh() {
        Preferences.LAST_CHECKED_VERSION.remove();
    }

    @After
    public void noRemoteValues() {
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<>());
    }

    private void remote(boolean required, boolean available, String version) {
        Map<String, Object> values = new HashMap<>();
        values.put("sm_force_update_required", required);
        values.put("sm_update_available", available);
        values.put("sm_force_update_current_version", version);
        values.put("sm_force_update_store_url", "https://store.example/velronix");
        FirebaseRemoteConfig.getInstance().setDefaults(values);
    }

    private void check() {
        ForceUpdateChecker.init().onUpdateNeeded((url, type) -> calls.add(type + " " + url)).check();
    }

    @Test
    public void nothingIsAskedWithoutRemoteValues() {
        check();
        assertEquals(0, calls.size());
    }

    @Test
    public void requiredUpdateIsAskedOnEveryCheckWhileTheVersionDiffers() {
        remote(true, false, "2.0.0");
        check();
        check();
        assertEquals(2, calls.size());
        assertEquals(ForceUpdateChecker.TYPE_UPDATE_REQUIRED + " https://store.example/velronix", calls.get(0));
        remote(true, false, "1.2.3");
        check();
        assertEquals(2, calls.size());
    }

    @Test
    public void availableUpdateIsOfferedOncePerVersion() {
        remote(false, true, "2.0.0");
        check();
        check();
        assertEquals(1, calls.size());
        assertEquals(ForceUpdateChecker.TYPE_UPDATE_AVAILABLE + " https://store.example/velronix", calls.get(0));
        remote(false, true, "2.1.0");
        check();
        assertEquals(2, calls.size());
    }
}
