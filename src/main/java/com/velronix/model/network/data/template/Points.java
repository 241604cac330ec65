/*
 * Groups four nested values of Positions types under the JSON keys "5", "11", "36" and "45"; Gson
 * needs SerializedName here because those keys are not valid Java field names. Any key missing
 * from the JSON leaves its field null.
 */
package com.velronix.model.network.data.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Points implements Serializable {

    @SerializedName("5")
    private Positions._5 _5;
    @SerializedName("11")
    private Positions._11 _11;
    @SerializedName("36")
    private Positions._36 _36;
    @SerializedName("45")
    private Positions._45 _45;

    public Positions._5 get_5() {
        return _5;
    }

    public void set_5(Positions._5 _5) {
        this._5 = _5;
    }

    public Positions._11 get_11() {
        return _11;
    }

    public void set_11(Positions._11 _11) {
        this._11 = _11;
    }

    public Positions._36 get_36() {
        return _36;
    }

    public void set_36(Positions._36 _36) {
        this._36 = _36;
    }

    public Positions._45 get_45() {
        return _45;
    }

    public void set_45(Positions._45 _45) {
        this._45 = _45;
    }

}
