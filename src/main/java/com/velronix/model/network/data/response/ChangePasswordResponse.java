package com.velronix.model.network.data.response;

/**
 * Data of a change-password answer. Callers only test that it is present.
 */
public class ChangePasswordResponse {
}
