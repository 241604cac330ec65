package com.velnenor.ui.settings.wordseditor;

/**
 * A dictionary locale with the name of the keyboard it comes from. Two are equal when both the
 * locale and the name are.
 */
public class DictionaryLocale {
    private final String mLocale;
    private final String mName;

    public DictionaryLocale(String locale, String name) {
        mLocale = locale;
        mName = name;
    }

    public String getLocale() {
        return mLocale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DictionaryLocale)) return false;
        DictionaryLocale other = (DictionaryLocale) o;
        return (mLocale == null ? other.mLocale == null : mLocale.equals(other.mLocale))
                && (mName == null ? other.mName == null : mName.equals(other.mName));
    }

    @Override
    public int hashCode() {
        return 31 * (mLocale == null ? 0 : mLocale.hashCode()) + (mName == null ? 0 : mName.hashCode());
    }
}
