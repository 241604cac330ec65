package com.velronix.model.response;

/**
 * Gson-mapped reply to adding one image to a generated emoji set. The app only needs to know that
 * the upload succeeded, so no field of the reply is kept.
 */
public class EmojiAddToUserSetResp {
}
