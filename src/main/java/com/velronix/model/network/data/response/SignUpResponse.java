package com.velronix.model.network.data.response;

/**
 * Data of a registration answer. Callers only test that it is present; the new account signs in
 * afterwards.
 */
public class SignUpResponse {
}
