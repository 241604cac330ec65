// Stand-in for the tag step of the (customised) imoji editor SDK, which cannot be had. It names a
// new cut-out (ADD, inside ImojiEditorActivity) or renames a saved one (EDIT, placed by the app in
// its own container), and reports the result by broadcast.
package io.imoji.sdk.editor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.imoji.sdk.editor.ImojiEditorActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * Shows the cut-out with a tag field. Done broadcasts ADD (ARGS_TAG, ARGS_FILE) or EDIT
 * (ARGS_EDITEDTAG, icrop_id); Cancel of a new cut-out broadcasts fragment_removed.
 */
public class TagImojiFragment extends Fragment {

    private static final String ARG_FILE = "file";
    private static final String ARG_ICROP_ID = "icrop_id";
    private static final String ARG_URL = "url";
    private static final String ARG_TAG = "tag";

    private ImageView mImageView;
    private EditText mTagView;

    /**
     * Tag step for a new cut-out saved at filePath.
     */
    public static TagImojiFragment newInstance(String filePath) {
        Bundle args = new Bundle();
        args.putString(ARG_FILE, filePath);
        TagImojiFragment fragment = new TagImojiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tag step for a saved cut-out, showing its image url and current tag.
     */
    public static TagImojiFragment newInstance(String icropId, String url, String tag) {
        Bundle args = new Bundle();
        args.putString(ARG_ICROP_ID, icropId);
        args.putString(ARG_URL, url);
        args.putString(ARG_TAG, tag);
        TagImojiFragment fragment = new TagImojiFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tells the app that the editor was left without a result.
     */
    public static void sendCancelled(Context context) {
        Intent intent = resultIntent(context, ImojiEditorActivity.EmojiAction.ADD);
        intent.putExtra("fragment_removed", true);
        context.sendBroadcast(intent);
    }

    private static Intent resultIntent(Context context, ImojiEditorActivity.EmojiAction action) {
        Intent intent = new Intent(ImojiEditorActivity.ACTION_EDITOR_RESULT);
        intent.setPackage(context.getPackageName());
        intent.putExtra("ARGS_ACTION", action);
        return intent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);
        mImageView = new ImageView(getActivity());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mImageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mTagView = new EditText(getActivity());
        mTagView.setSingleLine(true);
        mTagView.setHint("Tag");
        mTagView.setText(args.getString(ARG_TAG));
        root.addView(mTagView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(getActivity());
        Button cancel = new Button(getActivity());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit()) {
                    close();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        Button done = new Button(getActivity());
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(done, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        new LoadImageTask().execute(isEdit() ? args.getString(ARG_URL) : args.getString(ARG_FILE));
        return root;
    }

    private boolean isEdit() {
        return getArguments().getString(ARG_ICROP_ID) != null;
    }

    private void onDone() {
        String tag = mTagView.getText().toString().trim();
        Activity activity = getActivity();
        Intent intent;
        if (isEdit()) {
            intent = resultIntent(activity, ImojiEditorActivity.EmojiAction.EDIT);
            intent.putExtra("ARGS_EDITEDTAG", tag);
            intent.putExtra("icrop_id", getArguments().getString(ARG_ICROP_ID));
            activity.sendBroadcast(intent);
            close();
        } else {
            intent = resultIntent(activity, ImojiEditorActivity.EmojiAction.ADD);
            intent.putExtra("ARGS_TAG", tag);
            intent.putExtra("ARGS_FILE", getArguments().getString(ARG_FILE));
            activity.sendBroadcast(intent);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Undoes the transaction that showed this step when the host kept it on the back stack.
     */
    private void close() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    /**
     * Decodes the cut-out from a file path or downloads it from a url, off the main thread.
     */
    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... sources) {
            String source = sources[0];
            if (source == null) {
                return null;
            }
            if (!source.startsWith("http")) {
                return BitmapFactory.decodeFile(source);
            }
            try {
                InputStream in = new URL(source).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && isAdded()) {
                mImageView.setImageBitmap(bitmap);
            }
        }
    }
}
