package com.velronix.ui;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velronix.TestApplication;
import com.velronix.utils.Preferences;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the replacement server holds for the signed-in user, read past the app's caches. */
final class ServerState {

    private ServerState() {
    }

    /** The "data" of a GET answer. */
    static JsonElement get(String path) {
        return send("GET", path);
    }

    /** The "data" of the server's answer to a request sent as the user, past the app (as from another device). */
    static JsonElement send(String method, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(TestApplication.server().url() + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("Authorization", "Bearer " + Preferences.ACCESS_TOKEN.get(""));
            try (InputStream in = connection.getInputStream()) {
                return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("data");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
