package com.velnenor.keyboards.views.preview;

import android.view.View;
import android.view.ViewGroup;

import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.typing.KeyboardActionListener;

/**
 * A panel of extra keys opened from a parent key. The caller passes pointer events in; translateX
 * and translateY map parent coordinates to the panel's own.
 */
public interface MoreKeysPanel {
    /**
     * Told when a panel is shown, cancelled or dismissed.
     */
    public interface Controller {
        void onShowMoreKeysPanel(MoreKeysPanel panel);

        void onCancelMoreKeysPanel();

        void onDismissMoreKeysPanel();
    }
    
    /**
     * No-op controller that callers can pass instead of null when nothing needs to be notified.
     */
    static final Controller EMPTY_CONTROLLER = new Controller() {
        @Override
        public void onShowMoreKeysPanel(MoreKeysPanel panel) {
        }

        @Override
        public void onCancelMoreKeysPanel() {
        }

        @Override
        public void onDismissMoreKeysPanel() {
        }
    };

    /**
     * Shows the more keys keyboard panel in the parent view
     *
     * @param parentView     View to which pass events generated while in more keys keyboard mode.
     *                       Usually parentView is the main keyboard view.
     * @param pointX         x coordinate of the key preview in the parentKeyboard
     * @param pointY         y coordinate of the key preview in the parentKeyboard
     */
    public void showMoreKeysPanel(AnyKey parentKey, View parentView, Controller controller, int pointX, int pointY, KeyboardActionListener listener);

    /**
     * Dismiss more keys keyboard from parent view
     */
    public void dismissMoreKeysPanel();

    /**
     * Show this panel in its parent view
     */
    public void showInParent(ViewGroup container);

    /**
     * Removes this panel from its parent view
     */
    public void removeFromParent();

    /**
     * Returns true if this panel is shown in its parent.
     */
    public boolean isShowingInParent();

    /**
     * Passes input pointer event to this panel.
     */
    public void onDownEvent(int x, int y, int pointerId, long eventTime);

    /**
     * Release counterpart of onDownEvent, taking the same arguments.
     */
    public void onUpEvent(int x, int y, int pointerId, long eventTime);

    /**
     * Move counterpart of onDownEvent, taking the same arguments.
     */
    public void onMoveEvent(int x, int y, int pointerId, long eventTime);

    /**
     * Translates X-coordinate of parent view to local view
     */
    public int translateX(int x);

    /**
     * Translates Y-coordinate of parent view to local view
     */
    public int translateY(int y);
}
