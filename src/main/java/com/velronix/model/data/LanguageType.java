/*
 * Lists supported languages. With Gson, each constant is read and written as its two-letter code,
 * such as "en" for ENGLISH. getValue instead returns a separate language_country string such as
 * "en_US", so the two forms are not interchangeable.
 */
package com.velronix.model.data;

import com.google.gson.annotations.SerializedName;

public enum LanguageType {
    @SerializedName("en")
    ENGLISH("en_US"),
    @SerializedName("ru")
    RUSSIAN("ru_RU"),
    @SerializedName("hy")
    ARMENIAN("hy_AM"),
    @SerializedName("es")
    SPANISH("es_ES"),
    @SerializedName("de")
    GERMAN("de_DE"),
    @SerializedName("fr")
    FRENCH("fr_FR"),
    @SerializedName("it")
    ITALIAN("it_IT"),
    @SerializedName("ka")
    GEORGIAN("ka_KA"),
    @SerializedName("nl")
    DUTCH("nl_NL"),
    @SerializedName("uk")
    UKRAINIAN("uk_UK"),
    @SerializedName("ro")
    ROMANIAN("ro_RO"),
    @SerializedName("pl")
    POLISH("pl_PL");

    private String mValue;

    LanguageType(String mValue) {
        this.mValue = mValue;
    }

    public String getValue() {
        return mValue;
    }

}
