/*
 * Builds key geometry from keyboard XML. loadKeyboard walks the parser: the Keyboard element sets
 * defaults, each Row starts from those defaults and overrides them, and each Key starts from its
 * row's values and then applies its own attributes. Keys are placed left to right within a row,
 * and rows are stacked downwards. Total width and height grow as keys are added, so loadKeyboard
 * can be called more than once to stack layouts, for example a number row above the letters.
 * Subclasses choose the key class through createKeyFromXml.
 */
package com.velnenor.keyboards;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keys and rows loaded from a keyboard XML resource in the format of
 * android.inputmethodservice.Keyboard: a Keyboard element holding Row elements holding Key
 * elements, with the android: attributes keyWidth, keyHeight, horizontalGap, verticalGap (pixels,
 * dimensions or fractions of the keyboard width such as 10%p), rowEdgeFlags, codes, keyLabel,
 * keyIcon, keyOutputText, popupCharacters, popupKeyboard, keyEdgeFlags, isModifier and
 * isRepeatable. A key without codes types the first character of its label.
 */
public class Keyboard {
    /**
     * Bits OR'ed into Key.edgeFlags. loadKeyboard sets left and right on the ends of every row,
     * and top only on the first row of the first resource loaded.
     */
    public static final int EDGE_LEFT = 0x01;
    public static final int EDGE_RIGHT = 0x02;
    public static final int EDGE_TOP = 0x04;

    /**
     * Read from both Keyboard and Row elements; only Row uses rowEdgeFlags.
     */
    private static final int[] SIZE_ATTRS = sorted(android.R.attr.keyWidth, android.R.attr.keyHeight,
            android.R.attr.horizontalGap, android.R.attr.verticalGap, android.R.attr.rowEdgeFlags);

    private static final int[] KEY_ATTRS = sorted(android.R.attr.keyWidth, android.R.attr.keyHeight,
            android.R.attr.horizontalGap, android.R.attr.codes, android.R.attr.keyLabel, android.R.attr.keyIcon,
            android.R.attr.keyOutputText, android.R.attr.popupCharacters, android.R.attr.popupKeyboard,
            android.R.attr.keyEdgeFlags, android.R.attr.isModifier, android.R.attr.isRepeatable);

    /**
     * Keys in load order, row by row; AnyKeyboard walks this list to relabel keys on shift.
     */
    private final List<Key> mKeys = new ArrayList<>();
    /**
     * Display width in pixels. It is the base for fractions such as 10%p and for the starting
     * default sizes.
     */
    protected final int mDisplayWidth;
    private int mDefaultWidth;
    private int mDefaultHeight;
    private int mDefaultHorizontalGap;
    private int mDefaultVerticalGap;
    /**
     * Width is the right edge of the widest row; height is the bottom of the last row, without a
     * trailing gap.
     */
    private int mTotalWidth;
    private int mTotalHeight;

    /**
     * An empty keyboard as wide as the display; subclasses add rows with loadKeyboard.
     */
    protected Keyboard(Context context) {
        mDisplayWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Used until a Keyboard element overrides it: a 1080-pixel display gives 108 by 108 keys.
        mDefaultWidth = mDisplayWidth / 10;
        mDefaultHeight = mDefaultWidth;
    }

    /**
     * Appends the rows of the XML resource below the rows already loaded.
     */
    protected void loadKeyboard(Context context, int xmlLayoutResId) {
        final Resources res = context.getResources();
        final XmlResourceParser parser = res.getXml(xmlLayoutResId);
        // A second resource starts below the first. The gap comes from earlier resources, because
        // this resource's Keyboard element has not been read yet. Example: a number row 100 high
        // with gap 5 puts the next rows at y 105.
        int y = mKeys.isEmpty() ? 0 : mTotalHeight + mDefaultVerticalGap;
        // Taken before any key is added, so only rows from the first resource loaded can get the
        // top flag.
        final boolean firstRow = mKeys.isEmpty();
        Row row = null;
        int x = 0;
        int rowStart = 0;
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    final String tag = parser.getName();
                    if ("Keyboard".equals(tag)) {
                        readKeyboardDefaults(res, parser);
                    } else if ("Row".equals(tag)) {
                        // Row attributes are read at the start tag. x restarts at the left, and
                        // rowStart records where this row's keys begin in mKeys.
                        row = new Row(res, this, parser);
                        x = 0;
                        rowStart = mKeys.size();
                    } else if ("Key".equals(tag) && row != null) {
                        // x is the right edge of the previous key; the key adds its own gap.
                        // Example: previous edge 108 and gap 4 give a key at x 112.
                        final Key key = createKeyFromXml(res, row, x, y, parser);
                        mKeys.add(key);
                        x = key.x + key.width;
                        mTotalWidth = Math.max(mTotalWidth, x);
                    }
                } else if (event == XmlPullParser.END_TAG && "Row".equals(parser.getName()) && row != null) {
                    // The first and last key of a row touch the keyboard sides; the first row
                    // touches its top.
                    if (mKeys.size() > rowStart) {
                        mKeys.get(rowStart).edgeFlags |= EDGE_LEFT;
                        mKeys.get(mKeys.size() - 1).edgeFlags |= EDGE_RIGHT;
                        if (firstRow && y == 0) {
                            for (int i = rowStart; i < mKeys.size(); i++) {
                                mKeys.get(i).edgeFlags |= EDGE_TOP;
                            }
                        }
                    }
                    // Height stops at this row's bottom; y also skips the row's vertical gap,
                    // ready for the next row.
                    mTotalHeight = y + row.defaultHeight;
                    y += row.defaultHeight + row.verticalGap;
                    // Clearing the row makes any Key tag between rows be ignored.
                    row = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse and read errors become an unchecked exception naming the resource id.
            throw new IllegalArgumentException("Bad keyboard XML resource " + xmlLayoutResId, e);
        } finally {
            // The parser is closed on both the normal and the failing path.
            parser.close();
        }
    }

    /**
     * Keeps each current default when its attribute is absent. The new defaults affect only rows
     * created after this call.
     */
    private void readKeyboardDefaults(Resources res, XmlResourceParser parser) {
        final TypedArray a = res.obtainAttributes(parser, SIZE_ATTRS);
        mDefaultWidth = getDimensionOrFraction(a, SIZE_ATTRS, android.R.attr.keyWidth, mDisplayWidth, mDefaultWidth);
        mDefaultHeight = getDimensionOrFraction(a, SIZE_ATTRS, android.R.attr.keyHeight, mDisplayWidth, mDefaultHeight);
        mDefaultHorizontalGap = getDimensionOrFraction(a, SIZE_ATTRS, android.R.attr.horizontalGap, mDisplayWidth, mDefaultHorizontalGap);
        mDefaultVerticalGap = getDimensionOrFraction(a, SIZE_ATTRS, android.R.attr.verticalGap, mDisplayWidth, mDefaultVerticalGap);
        a.recycle();
    }

    /**
     * Hook for subclasses; AnyKeyboard returns AnyKey here.
     */
    protected Key createKeyFromXml(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
        return new Key(res, parent, x, y, parser);
    }

    /**
     * Adds a key made in code (popup keyboards built from popup characters).
     */
    protected void addKey(Key key) {
        // Unlike loadKeyboard, no edge flags are set, and height is the largest bottom edge, so
        // keys may be added in any order.
        mKeys.add(key);
        mTotalWidth = Math.max(mTotalWidth, key.x + key.width);
        mTotalHeight = Math.max(mTotalHeight, key.y + key.height);
    }

    public List<Key> getKeys() {
        return mKeys;
    }

    public int getHeight() {
        return mTotalHeight;
    }

    public int getMinWidth() {
        return mTotalWidth;
    }

    public int getDefaultWidth() {
        return mDefaultWidth;
    }

    public int getDefaultHeight() {
        return mDefaultHeight;
    }

    public int getHorizontalGap() {
        return mDefaultHorizontalGap;
    }

    public int getVerticalGap() {
        return mDefaultVerticalGap;
    }

    /**
     * Sorts in place and returns the same array.
     */
    static int[] sorted(int... attrs) {
        // TypedArray lookups walk the attributes in id order, so the array must be sorted.
        Arrays.sort(attrs);
        return attrs;
    }

    /**
     * Needs a sorted array; callers pass only ids that the array contains.
     */
    static int index(int[] attrs, int attr) {
        return Arrays.binarySearch(attrs, attr);
    }

    /**
     * Resolves an attribute to pixels. A dimension gives a pixel offset, a fraction is taken of
     * base, a plain integer is used as is, and an absent value or any other type gives defValue.
     */
    static int getDimensionOrFraction(TypedArray a, int[] attrs, int attr, int base, int defValue) {
        final int index = index(attrs, attr);
        final TypedValue value = a.peekValue(index);
        if (value == null) {
            return defValue;
        }
        if (value.type == TypedValue.TYPE_DIMENSION) {
            return a.getDimensionPixelOffset(index, defValue);
        } else if (value.type == TypedValue.TYPE_FRACTION) {
            // Base serves as both base and parent base, so 10%p and 10% alike give 108 on a
            // 1080-pixel display, after rounding.
            return Math.round(a.getFraction(index, base, base, defValue));
        } else if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
            return value.data;
        }
        return defValue;
    }

    /**
     * Sizes shared by the keys of one row; each Row attribute overrides the Keyboard default.
     */
    public static class Row {
        public int defaultWidth;
        public int defaultHeight;
        public int defaultHorizontalGap;
        public int verticalGap;
        public int rowEdgeFlags;
        final Keyboard parent;

        /**
         * Copies the keyboard's current defaults, so later changes to them do not reach this row.
         */
        public Row(Keyboard parent) {
            this.parent = parent;
            defaultWidth = parent.mDefaultWidth;
            defaultHeight = parent.mDefaultHeight;
            defaultHorizontalGap = parent.mDefaultHorizontalGap;
            verticalGap = parent.mDefaultVerticalGap;
        }

        public Row(Resources res, Keyboard parent, XmlResourceParser parser) {
            this(parent);
            final TypedArray a = res.obtainAttributes(parser, SIZE_ATTRS);
            defaultWidth = getDimensionOrFraction(a, SIZE_ATTRS, android.R.attr.keyWidth, parent.mDisplayWidth, defaultWidth);
            defaultHeight = getDimensionOrFraction(a, SIZE_ATTRS, android.R.attr.keyHeight, parent.mDisplayWidth, defaultHeight);
            defaultHorizontalGap = getDimensionOrFraction(a, SIZE_ATTRS, android.R.attr.horizontalGap, parent.mDisplayWidth, defaultHorizontalGap);
            verticalGap = getDimensionOrFraction(a, SIZE_ATTRS, android.R.attr.verticalGap, parent.mDisplayWidth, verticalGap);
            // Passed to every key of the row through the Key constructor.
            rowEdgeFlags = a.getInt(index(SIZE_ATTRS, android.R.attr.rowEdgeFlags), 0);
            a.recycle();
        }
    }

    /**
     * One key: its codes (the first is the primary code), what it shows, its popup and where it is.
     */
    public static class Key {
        /**
         * Empty means the key has no code; getPrimaryCode then returns 0.
         */
        public int[] codes = new int[0];
        public CharSequence label;
        public Drawable icon;
        public CharSequence text;
        public CharSequence popupCharacters;
        public int popupResId;
        public int x;
        public int y;
        public int width;
        public int height;
        /**
         * Space to the left of the key; x already includes it.
         */
        public int gap;
        public int edgeFlags;
        public boolean modifier;
        public boolean repeatable;
        public boolean pressed;

        /**
         * A key at x, y with the row's default size, for keys made in code.
         */
        public Key(Row parent, int x, int y) {
            width = parent.defaultWidth;
            height = parent.defaultHeight;
            gap = parent.defaultHorizontalGap;
            edgeFlags = parent.rowEdgeFlags;
            // The incoming x is where the key's area begins; the gap shifts the key right within
            // it.
            this.x = x + gap;
            this.y = y;
        }

        public Key(Resources res, Row parent, int x, int y, XmlResourceParser parser) {
            this(parent, x, y);
            final TypedArray a = res.obtainAttributes(parser, KEY_ATTRS);
            final int base = parent.parent.mDisplayWidth;
            width = getDimensionOrFraction(a, KEY_ATTRS, android.R.attr.keyWidth, base, width);
            height = getDimensionOrFraction(a, KEY_ATTRS, android.R.attr.keyHeight, base, height);
            gap = getDimensionOrFraction(a, KEY_ATTRS, android.R.attr.horizontalGap, base, gap);
            // Recomputed because the key's own horizontalGap may have replaced the row default.
            this.x = x + gap;

            final TypedValue codesValue = a.peekValue(index(KEY_ATTRS, android.R.attr.codes));
            // An integer value gives one code; a string such as "97,98" is split into several.
            if (codesValue != null && codesValue.type >= TypedValue.TYPE_FIRST_INT && codesValue.type <= TypedValue.TYPE_LAST_INT) {
                codes = new int[]{codesValue.data};
            } else if (codesValue != null && codesValue.type == TypedValue.TYPE_STRING) {
                codes = parseCodes(codesValue.string.toString());
            }
            label = a.getText(index(KEY_ATTRS, android.R.attr.keyLabel));
            text = a.getText(index(KEY_ATTRS, android.R.attr.keyOutputText));
            icon = a.getDrawable(index(KEY_ATTRS, android.R.attr.keyIcon));
            if (icon != null) {
                // Bounds are set to the intrinsic size so the icon can be drawn without sizing it
                // first.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            }
            popupCharacters = a.getText(index(KEY_ATTRS, android.R.attr.popupCharacters));
            popupResId = a.getResourceId(index(KEY_ATTRS, android.R.attr.popupKeyboard), 0);
            // OR keeps the row's edge flags and adds the key's own.
            edgeFlags |= a.getInt(index(KEY_ATTRS, android.R.attr.keyEdgeFlags), 0);
            modifier = a.getBoolean(index(KEY_ATTRS, android.R.attr.isModifier), false);
            repeatable = a.getBoolean(index(KEY_ATTRS, android.R.attr.isRepeatable), false);
            a.recycle();
            // Fallback: label "a" gives code 97; codePointAt keeps a surrogate pair together.
            if (codes.length == 0 && label != null && label.length() > 0) {
                codes = new int[]{Character.codePointAt(label, 0)};
            }
        }

        /**
         * " 97, 98" gives [97, 98]; a part that is not an integer throws NumberFormatException.
         */
        private static int[] parseCodes(String value) {
            final String[] parts = value.split(",");
            final int[] result = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                result[i] = Integer.parseInt(parts[i].trim());
            }
            return result;
        }

        public int getPrimaryCode() {
            return codes.length > 0 ? codes[0] : 0;
        }

        public void onPressed() {
            pressed = true;
        }

        public void onReleased(boolean inside) {
            pressed = false;
        }

        /**
         * Squared distance from the point to the key's rectangle, 0 inside it.
         */
        public int squaredDistanceFrom(int px, int py) {
            // The key's last pixel column is x + width - 1. Example: x 100, width 50, px 160 gives
            // dx 11; with py inside, dy is 0 and the result is 121.
            final int dx = px < x ? x - px : (px >= x + width ? px - (x + width - 1) : 0);
            final int dy = py < y ? y - py : (py >= y + height ? py - (y + height - 1) : 0);
            return dx * dx + dy * dy;
        }
    }
}
