package com.velronix.model.network.data.response;

/**
 * Outcome of a request. getValue() is the server's "message" text for SUCCESS, which callers
 * compare with the message of a response.
 */
public enum ResponseStatus {
    SUCCESS("Success"),
    FAILURE("Failure"),
    NO_SESSION("No session");

    private String value;

    ResponseStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
