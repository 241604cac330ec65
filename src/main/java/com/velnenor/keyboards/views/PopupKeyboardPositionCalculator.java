/*
 * Computes where a popup mini-keyboard should be drawn for a pressed key, as a point in window
 * coordinates. It starts at the key's corner and applies shifts based on the theme's offsets, the
 * key-border setting, orientation, the key's edge flags and the navigation bar. It then lifts the
 * popup above the key and clamps it to the keyboard's width. Mirroring state is kept in static
 * fields, so callers read isShouldMirrorKeys only after calculatePositionForPopupKeyboard has run.
 */
package com.velnenor.keyboards.views;

import android.content.res.Configuration;
import android.graphics.Point;
import android.view.View;

import com.velnenor.keyboards.AnyPopupKeyboard;
import com.velnenor.keyboards.Keyboard;
import com.velnenor.theme.PreviewPopupTheme;
import com.velnenor.theme.ThemeType;
import com.velnenor.ui.KeyboardViewHelper;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

public class PopupKeyboardPositionCalculator {

    /**
     * Reset and recomputed on every position calculation; after a call it holds the final result
     * of that call, not whether mirroring was applied.
     */
    private static boolean sShouldMirrorKeys;

    /**
     * Built once from the first popup view's context and keyboard, then reused by all later calls.
     */
    private static KeyboardViewHelper sKeyboardViewHelper;

    public static Point calculatePositionForPopupKeyboard(Keyboard.Key key, View keyboardView, AnyKeyboardBaseView popupKeyboardView,
                                                          KeyboardDimensFromTheme keyboardDimensFromTheme, PreviewPopupTheme previewPopupTheme,
                                                          int[] windowOffsetInPixels, String currentKeyboardName) {

        if (sKeyboardViewHelper == null) {
            sKeyboardViewHelper = new KeyboardViewHelper(popupKeyboardView.getContext(), popupKeyboardView.getKeyboard());
        }

        // Start from the key's top-left corner translated by the window offset, so the result is
        // in window coordinates rather than keyboard coordinates.
        Point displayOffset = new Point(key.x + windowOffsetInPixels[0], key.y + windowOffsetInPixels[1]);
        displayOffset.offset(0, previewPopupTheme.getVerticalOffset());
        if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
            if (popupKeyboardView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Without key borders in landscape, shift right by half a mini key width less one
                // horizontal gap; in portrait there is no shift.
                displayOffset.offset((int) (keyboardDimensFromTheme.getMiniKeyboardKeyWidth() / 2 - keyboardDimensFromTheme.getKeyHorizontalGap()), 0);
            } else {
                displayOffset.offset(0, 0);
            }
        } else {
            int offsetX = 0;
            // Edge flags are compared for exact equality, so a key carrying any other flag
            // combination falls through to the centered branch.
            if (key.edgeFlags == Keyboard.EDGE_LEFT || key.edgeFlags == (Keyboard.EDGE_LEFT | Keyboard.EDGE_TOP)) {
                if (!Util.isPortrait(popupKeyboardView.getContext())) {
                    if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                        // Landscape with the Samsung theme: center a mini key on the pressed key
                        // (half key width minus half mini key width), plus the gap and 2dp, plus
                        // another 26dp when no navigation bar is present.
                        offsetX = (int) (offsetX + keyboardDimensFromTheme.getKeyHorizontalGap() + key.width / 2 - keyboardDimensFromTheme.getMiniKeyboardKeyWidth() / 2 + ViewUtils.dpToPx(keyboardView.getContext(), 2.0F));
                        if (!Util.isNavigationBarAvailable(popupKeyboardView.getContext())) {
                            offsetX += ViewUtils.dpToPx(popupKeyboardView.getContext(), 26.0F);
                        }
                    }
                }
            } else if (key.edgeFlags == Keyboard.EDGE_RIGHT || key.edgeFlags == (Keyboard.EDGE_RIGHT | Keyboard.EDGE_TOP)) {
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
                    // Right-edge keys align the popup's first key to the key's right edge, e.g.
                    // width 100 and mini width 60 give 40.
                    offsetX = key.width - keyboardDimensFromTheme.getMiniKeyboardKeyWidth();
                    if (!Util.isPortrait(popupKeyboardView.getContext()) &&
                            ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                        offsetX = (int) (keyboardDimensFromTheme.getKeyHorizontalGap() + key.width / 2 - keyboardDimensFromTheme.getMiniKeyboardKeyWidth() / 2 + ViewUtils.dpToPx(keyboardView.getContext(), 2.0F));
                        if (!Util.isNavigationBarAvailable(popupKeyboardView.getContext())) {
                            offsetX += ViewUtils.dpToPx(popupKeyboardView.getContext(), 26.0F);
                        }
                    }
                }
            } else {
                if (Util.isPortrait(popupKeyboardView.getContext())) {
                    // Portrait centers the mini key on the key with integer division, e.g. (100 -
                    // 60) / 2 = 20.
                    offsetX += (key.width - keyboardDimensFromTheme.getMiniKeyboardKeyWidth()) / 2;
                } else {
                    if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                        offsetX = (int) (offsetX + keyboardDimensFromTheme.getKeyHorizontalGap() + key.width / 2 - keyboardDimensFromTheme.getMiniKeyboardKeyWidth() / 2 + ViewUtils.dpToPx(keyboardView.getContext(), 2.0F));
                        if (!Util.isNavigationBarAvailable(popupKeyboardView.getContext())) {
                            offsetX += ViewUtils.dpToPx(popupKeyboardView.getContext(), 26.0F);
                        }
                    }
                }
            }
            if (Util.isPortrait(popupKeyboardView.getContext())) {
                // In portrait the popup is also raised by the theme's mini keyboard Y shift.
                displayOffset.offset(offsetX, -keyboardDimensFromTheme.getMiniKeyboardPositionYShift());

            } else {
                displayOffset.offset(offsetX, 0);
            }
        }
        displayOffset.offset(0, popupKeyboardView.getPaddingBottom());
        // Subtracting the measured height puts the popup's bottom at the key's top, so the popup
        // view must be measured before this call.
        displayOffset.offset(0, -popupKeyboardView.getMeasuredHeight()); // Moves up

        // If the popup exceeds the right limit of the keyboard, it is moved to end at the key's right edge
        // and its keys are mirrored.
        {
            sShouldMirrorKeys = false;
            if ((displayOffset.x + popupKeyboardView.getMeasuredWidth()) > keyboardView.getMeasuredWidth()) {

                // With more than two popup characters the popup ends one key width further right:
                // key.x 900, key width 100 and popup 300 give 800 here, against 700 otherwise.
                if (key.popupCharacters != null && key.popupCharacters.length() > 2) {
                    if (popupKeyboardView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        displayOffset.x = key.x + windowOffsetInPixels[0] - popupKeyboardView.getMeasuredWidth() + key.width;
                    } else {
                        displayOffset.x = key.x + windowOffsetInPixels[0] - popupKeyboardView.getMeasuredWidth() + key.width;

                    }
                } else {
                    if (popupKeyboardView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        displayOffset.x = key.x + windowOffsetInPixels[0] - popupKeyboardView.getMeasuredWidth();
                    } else {
                        displayOffset.x = key.x + windowOffsetInPixels[0] - popupKeyboardView.getMeasuredWidth();
                    }

                }
                displayOffset.x += key.width;
                displayOffset.x += popupKeyboardView.getPaddingRight();

                sShouldMirrorKeys = true;
            }
            // A negative x is reset to 0, which also cancels any mirroring decided above.
            if (displayOffset.x < 0) {
                // Keeps the popup inside the left edge.
                displayOffset.x -= displayOffset.x;

                sShouldMirrorKeys = false;
            }
            // The cast requires the popup's keyboard to be an AnyPopupKeyboard.
            if (sShouldMirrorKeys) {
                ((AnyPopupKeyboard) popupKeyboardView.getKeyboard()).mirrorKeys();
            }
            // After mirroring, the flag is redefined: it is true only when no mirroring happened
            // and the key's flags are exactly right-edge or right-edge plus top.
            sShouldMirrorKeys = !sShouldMirrorKeys && ((key.edgeFlags == Keyboard.EDGE_RIGHT) || (key.edgeFlags == (Keyboard.EDGE_RIGHT | Keyboard.EDGE_TOP)));
        }
        return displayOffset;
    }

    /**
     * Returns the value from the most recent calculation, which is shared by all popups through
     * the static field.
     */
    public static boolean isShouldMirrorKeys() {
        return sShouldMirrorKeys;
    }
}
