/*
 * Receives results from the imoji editor screen and passes them to ICropManager. For ADD it
 * uploads a new tagged image unless the editor was dismissed; for EDIT it changes the tag of an
 * existing item by its id. After a successful call it reopens GeneratedActivity on its iCrop view.
 * An add also records a keyboard tab and tells the keyboard to refresh. Failures are ignored.
 */
package com.velronix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.EmojiFaceDbManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.icrop.IcropItem;
import com.velronix.model.network.manager.ICropManager;
import com.velronix.ui.GeneratedActivity;

import de.greenrobot.event.EventBus;

import io.imoji.sdk.editor.ImojiEditorActivity;

public class ICropBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The action arrives as a serialised enum, and only ADD and EDIT have a branch in the
        // switch.
        ImojiEditorActivity.EmojiAction emojiAction = (ImojiEditorActivity.EmojiAction) intent.getSerializableExtra("ARGS_ACTION");

        switch (emojiAction) {
            case ADD:
                String tag = intent.getStringExtra("ARGS_TAG");
                String imageFile = intent.getStringExtra("ARGS_FILE");

                // fragment_removed defaults to false, so an intent without that extra is treated
                // as a real add.
                boolean canceled = intent.getBooleanExtra("fragment_removed", false);
                if (!canceled) {
                    ICropManager.getInstance().addUserIcrop(tag, imageFile, new CallbackAdapter<IcropItem>() {
                        @Override
                        public void success(IcropItem icropItem) {
                            Intent mIntent = new Intent(context, GeneratedActivity.class);
                            // A receiver's context is not an activity, so NEW_TASK is needed to
                            // start one, and CLEAR_TASK replaces whatever task GeneratedActivity
                            // already had.
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mIntent.putExtra("type", "iCrop");
                            context.startActivity(mIntent);
                            AddToKeyboardItem addToKeyboardItem = new AddToKeyboardItem();
                            addToKeyboardItem.setName("crop_me");
                            addToKeyboardItem.setStatus("New");
                            // The crop_me tab row is inserted before the event is posted, so the
                            // reload of the keyboard's PATTERN page can find it.
                            EmojiFaceDbManager.getInstance().insertTab(addToKeyboardItem);
                            EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.PATTERN));
                        }

                        @Override
                        public void failure(Throwable content) {

                        }
                    });
                }
                break;
            case EDIT:

                // Unlike ADD, this branch checks no cancel flag and adds no tab.
                String editedTag = intent.getStringExtra("ARGS_EDITEDTAG");
                String editedICropID = intent.getStringExtra("icrop_id");

                ICropManager.getInstance().editUserIcrop(editedICropID, editedTag, new CallbackAdapter<IcropItem>() {
                    @Override
                    public void success(IcropItem icropItem) {
                        Intent mIntent = new Intent(context, GeneratedActivity.class);
                        mIntent.putExtra("type", "iCrop");
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(mIntent);
                    }

                    @Override
                    public void failure(Throwable content) {
                    }
                });
                break;
        }
    }
}
