/*
 * Keyboard view that adds shift-lock handling, a keyboard-switcher setter and a key-preview policy
 * on top of the base view. Each time a keyboard is set, previews are turned off if a
 * GenericKeyboard asks for that, and otherwise follow the user's popup setting. The style resource
 * comes straight from the theme.
 */
package com.velnenor.keyboards.views;

import android.content.Context;
import android.util.AttributeSet;

import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.AnyKeyboard;
import com.velnenor.keyboards.GenericKeyboard;
import com.velnenor.keyboards.KeyboardSwitcher;
import com.velnenor.keyboards.typing.PointerTracker;
import com.velnenor.keyboards.views.preview.MoreKeysPanel;
import com.velnenor.theme.KeyboardTheme;
import com.velronix.model.network.manager.UserManager;

import org.jetbrains.annotations.NotNull;

public class AnyKeyboardView extends AnyKeyboardBaseView {

    public AnyKeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnyKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getKeyboardStyleResId(KeyboardTheme theme) {
        return theme.getThemeResId();
    }

    public void setKeyboardSwitcher(KeyboardSwitcher switcher) {
        mSwitcher = switcher;
    }

    public boolean setShiftLocked(boolean shiftLocked) {
        // updates the Shift key lock state and redraws the keys if it changed
        boolean keyboardHasChanged = false;
        AnyKeyboard keyboard = getKeyboard();
        if (keyboard != null) {
            keyboardHasChanged = keyboard.setShiftLocked(shiftLocked);
            // Only a real change to the lock state triggers a full redraw, so repeated calls with
            // the same value cost nothing.
            if (keyboardHasChanged) {
                invalidateAllKeys();
            }
        }

        // Stays false when no keyboard is attached, so callers cannot tell that case from an
        // unchanged lock.
        return keyboardHasChanged;
    }

    @Override
    public void setKeyboard(AnyKeyboard newKeyboard, float verticalCorrection) {
        super.setKeyboard(newKeyboard, verticalCorrection);
        final AnyKeyboard keyboard = newKeyboard;

        // A null keyboard fails this test, so previews then follow the user's popup setting.
        if (keyboard != null && keyboard instanceof GenericKeyboard && ((GenericKeyboard) keyboard).disableKeyPreviews()) {
            setPreviewEnabled(false);
        } else {
            setPreviewEnabled(UserManager.getInstance().getUserSettings().isKeyboardSettingsPopup());
        }
    }

    @NotNull
    @Override
    public MoreKeysPanel showMoreKeysKeyboard(@NotNull AnyKey key, @NotNull PointerTracker tracker) {
        return super.showMoreKeysKeyboard(key, tracker);
    }

}
