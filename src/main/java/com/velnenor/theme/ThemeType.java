/*
 * Maps each theme family to an ordered list of sub-theme/id pairs, and resolves one sub-theme's id
 * by scanning that list. Both constants override both methods with the same logic. The base
 * versions return null, so a constant added without overrides would give null for the list and for
 * every id.
 */
package com.velnenor.theme;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public enum ThemeType {

    G_BORD {
        @Override
        public List<Pair<SubTheme, String>> getSubTypes() {
            // A new list is built on every call, so a caller that edits the returned list changes
            // nothing that later calls see.
            List<Pair<SubTheme, String>> subThemes = new ArrayList<>();
            subThemes.add(new Pair<>(SubTheme.DEFAULT, "c38a9214-4338-4cb0-b68e-11d1683d4424"));
            subThemes.add(new Pair<>(SubTheme.DARK, "ac8ea510-ca66-11e1-9b23-0800200c9a66"));
            // LIGHT carries the same id string as DEFAULT, so both sub-themes resolve to one id.
            subThemes.add(new Pair<>(SubTheme.LIGHT, "c38a9214-4338-4cb0-b68e-11d1683d4424"));
            return subThemes;
        }


        @Override
        protected String getSubTypeId(SubTheme subTheme) {
            // Linear scan over a freshly built list in which the first matching pair wins, so a
            // later duplicate entry would never be returned. A null argument throws
            // NullPointerException at the equals call.
            for (Pair<SubTheme, String> _subTheme : getSubTypes()) {
                if (subTheme.equals(_subTheme.first)) {
                    return _subTheme.second;
                }
            }
            // With the three pairs above, every SubTheme value has a match, so a null result only
            // comes from a value missing from the list.
            return null;
        }
    },
    SAMSUNG {
        @Override
        public List<Pair<SubTheme, String>> getSubTypes() {
            List<Pair<SubTheme, String>> subThemes = new ArrayList<>();
            subThemes.add(new Pair<>(SubTheme.DEFAULT, "c38a9214-4338-4cb0-b68e-1234583d4424"));
            subThemes.add(new Pair<>(SubTheme.DARK, "ac8ea510-ca66-11e1-9b23-1234500c9a66"));
            subThemes.add(new Pair<>(SubTheme.LIGHT, "c38a9214-4338-4cb0-b68e-1234583d4424"));
            return subThemes;
        }
        @Override
        protected String getSubTypeId(SubTheme subTheme) {
            for (Pair<SubTheme, String> _subTheme : getSubTypes()) {
                if (subTheme.equals(_subTheme.first)) {
                    return _subTheme.second;
                }
            }
            return null;
        }
    };

    /**
     * Fallback for constants that do not override; callers must handle null.
     */
    protected List<Pair<SubTheme, String>> getSubTypes() {
        return null;
    }


    protected String getSubTypeId(SubTheme subTheme) {
        return null;
    }


    /**
     * Keys for the pairs above; the order of getSubTypes, not of this declaration, is what the
     * lookup scans.
     */
    public enum SubTheme {
        DEFAULT, LIGHT, DARK
    }

}
