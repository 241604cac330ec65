// Stand-in for io.imoji.sdk.editor.ImojiEditorActivity of the (customised) imoji editor SDK,
// which cannot be had. A plain screen: it shows the input bitmap from EditorBitmapCache
// ("INPUT_BITMAP"), keeps the whole picture as the cut-out, writes it as PNG and lets the user tag
// it (TagImojiFragment), which reports the result by broadcast.
package io.imoji.sdk.editor;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.imoji.sdk.editor.fragment.TagImojiFragment;
import io.imoji.sdk.editor.util.EditorBitmapCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Editor screen. Next saves the picture and opens the tag step; Cancel, like Back, reports a
 * removed editor and closes.
 */
public class ImojiEditorActivity extends FragmentActivity {

    /**
     * The broadcast carrying the editor's result: ARGS_ACTION, and ARGS_TAG with ARGS_FILE for
     * ADD, or ARGS_EDITEDTAG with icrop_id for EDIT; fragment_removed is true when cancelled.
     */
    public static final String ACTION_EDITOR_RESULT = "io.imoji.sdk.editor.EDITOR_RESULT";

    private static final String INPUT_BITMAP = "INPUT_BITMAP";

    /**
     * What the broadcast asks the app to do with the result.
     */
    public enum EmojiAction {
        ADD,
        EDIT
    }

    private Bitmap mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInput = EditorBitmapCache.getInstance().get(INPUT_BITMAP);
        if (mInput == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(mInput);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Button next = new Button(this);
        next.setText(android.R.string.ok);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTagStep();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(next, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    /**
     * Writes the cut-out as PNG to the cache folder and puts the tag step over the picture, in the
     * window's content frame.
     */
    private void showTagStep() {
        File file = new File(getCacheDir(), "imoji_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            mInput.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TagImojiFragment.newInstance(file.getAbsolutePath()))
                .commit();
    }

    @Override
    public void onBackPressed() {
        TagImojiFragment.sendCancelled(this);
        setResult(RESULT_CANCELED);
        finish();
    }
}
