package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.velronix.R;
import com.velronix.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CropMeTest {

    @Test
    public void photoGoesThroughEditorIntoTheCropMeStore() throws Exception {
        TestApplication.signIn();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        MyCameraActivity camera = Robolectric.buildActivity(MyCameraActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        camera.findViewById(R.id.camera_action).performClick();
        TestApplication.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent editor = shadowOf(camera).getNextStartedActivity();
        System.out.println("EDITOR " + editor + " " + io.imoji.sdk.editor.util.EditorBitmapCache.getInstance().get("INPUT_BITMAP"));
        io.imoji.sdk.editor.ImojiEditorActivity ed = Robolectric.buildActivity(io.imoji.sdk.editor.ImojiEditorActivity.class, editor).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) ed.findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup buttons = (android.view.ViewGroup) root.getChildAt(1);
        buttons.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        io.imoji.sdk.editor.fragment.TagImojiFragment tag = (io.imoji.sdk.editor.fragment.TagImojiFragment) ed.getSupportFragmentManager().getFragments().get(0);
        android.view.ViewGroup troot = (android.view.ViewGroup) tag.getView();
        ((android.widget.EditText) troot.getChildAt(1)).setText("me");
        ((android.view.ViewGroup) troot.getChildAt(2)).getChildAt(1).performClick();
        TestApplication.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent gen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("GEN " + gen + " " + gen.getExtras());
        GeneratedActivity g = Robolectric.buildActivity(GeneratedActivity.class, gen).setup().get();
        android.support.v7.widget.RecyclerView list = g.findViewById(R.id.iCrop_storeList);
        TestApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(1000, 1000); list.layout(0, 0, 1000, 1000);
        System.out.println("CHILD " + list.getChildCount());
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("DETAILS " + g.getSupportFragmentManager().findFragmentById(R.id.imoji_tag_container));
        g.findViewById(R.id.edit_sticker_icrop_btn).performClick();
        ShadowLooper.idleMainLooper();
        android.support.v4.app.Fragment tf = g.getSupportFragmentManager().findFragmentById(R.id.imoji_tag_container);
        System.out.println("TAGF " + tf);
        troot = (android.view.ViewGroup) tf.getView();
        ((android.widget.EditText) troot.getChildAt(1)).setText("me2");
        ((android.view.ViewGroup) troot.getChildAt(2)).getChildAt(1).performClick();
        TestApplication.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        gen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GeneratedActivity g2 = Robolectric.buildActivity(GeneratedActivity.class, gen).setup().get();
        android.support.v7.widget.RecyclerView list2 = g2.findViewById(R.id.iCrop_storeList);
        TestApplication.waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == 1);
        list2.measure(1000, 1000); list2.layout(0, 0, 1000, 1000);
        System.out.println("TAG NOW " + ((android.widget.TextView) list2.getChildAt(0).findViewById(R.id.icrop_txtView)).getText());
        list2.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        g2.findViewById(R.id.remove_sticker_icrop_btn).performClick();
        TestApplication.waitFor(() -> g2.findViewById(R.id.noCropMe).getVisibility() == android.view.View.VISIBLE);
        System.out.println("TABS " + com.velronix.model.managers.EmojiFaceDbManager.getInstance().getNewTabList());
    }
}
