package com.velronix.model.network.data.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where a template's mask sits relative to the face it was drawn for. Every value is a fraction
 * of the usable screen width, y values included: landmark 36 (outer corner of one eye), the
 * distances from 36 to 45 (across) and from 36 to 5 (down), and the mask rectangle. Serializable,
 * because it travels inside TemplatesDownloadedListItem extras.
 */
public class Positions implements Serializable {

    @SerializedName("36")
    private _36 m36;
    @SerializedName("36to45")
    private double m36to45;
    @SerializedName("36to5")
    private double m36to5;
    @SerializedName("left")
    private double mLeft;
    @SerializedName("top")
    private double mTop;
    @SerializedName("width")
    private double mWidth;
    @SerializedName("height")
    private double mHeight;

    public _36 get_36() {
        return m36;
    }

    public double get_36to45() {
        return m36to45;
    }

    public double get_36to5() {
        return m36to5;
    }

    public double getLeft() {
        return mLeft;
    }

    public double getTop() {
        return mTop;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }

    /**
     * One landmark of the reference face, as fractions of the usable screen width.
     */
    public static class Point implements Serializable {
        @SerializedName("left")
        private double mLeft;
        @SerializedName("top")
        private double mTop;

        public double getLeft() {
            return mLeft;
        }

        public double getTop() {
            return mTop;
        }
    }

    public static class _5 extends Point {
    }

    public static class _11 extends Point {
    }

    public static class _36 extends Point {
    }

    public static class _45 extends Point {
    }
}
