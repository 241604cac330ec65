/*
 * Fixed int request codes; each value must differ from the other.
 */
package com.velronix.utils;

public class RequestCode {
    public static final int PICK_IMAGE = 3;
    public static final int CAMERA_PIC_REQUEST = 4;
}
