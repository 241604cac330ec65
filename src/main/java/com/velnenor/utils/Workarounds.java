/*
 * Small device and text checks: whether a character has right-to-left directionality, and whether
 * the device model is one of two for which Alt+Space language switching is reported as not
 * possible.
 */
package com.velnenor.utils;

import android.os.Build;

import java.util.Locale;

public class Workarounds {

    public static boolean isRightToLeftCharacter(char aChar) {
        byte direction = Character.getDirectionality(aChar);
        // Matches the strong right-to-left, Arabic letter, embedding and override classes. Neutral
        // characters and digits return false.
        switch (direction) {
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return true;
        }
        return false;
    }

    public static boolean isAltSpaceLangSwitchNotPossible() {
        // Lower-casing with a fixed locale makes the match independent of the device language and
        // of the case of the reported model name.
        final String lowerCaseModel = Build.MODEL.toLowerCase(Locale.US);
        return lowerCaseModel.equals("milestone") ||
                lowerCaseModel.equals("droid");
    }
}
