package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import server.ReplacementServer.ApiError;
import server.ReplacementServer.Request;

/** Accounts, tokens and the user profile: /auth/*, /user-data/ and /user/device. */
final class AuthRoutes {

    private AuthRoutes() {
    }

    static void register(ReplacementServer s) {
        s.route("POST", "/auth/login", false, r -> {
            String email = r.field("email");
            if (!s.users.containsKey(email)) {
                throw new ApiError(404, "Invalid email.");
            }
            if (!s.passwords.get(email).equals(r.field("password"))) {
                throw new ApiError(400, "Invalid password.");
            }
            return signIn(s, email);
        });
        s.route("POST", "/auth/facebook", false, r -> signIn(s, outsideAccount(s, "facebook", r.field("fb_access_token"), null)));
        s.route("POST", "/auth/google", false,
                r -> signIn(s, outsideAccount(s, "google", r.field("google_access_token"), r.field("email"))));
        s.route("POST", "/auth/registration", false, r -> {
            String name = r.field("name");
            String email = r.field("email");
            String password = r.field("password");
            validate("Name", name);
            validate("Email", email);
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiError(400, "Validation error", "Email must be a valid email");
            }
            validate("Password", password);
            if (password.length() < 6) {
                throw new ApiError(400, "Validation error", "Password length must be at least 6 characters long");
            }
            if (password.length() > 100) {
                throw new ApiError(400, "Validation error", "Password length must be less than or equal to 100 characters long");
            }
            if (s.users.containsKey(email)) {
                throw new ApiError(400, "Validation error", "Email Address is Already Registered.");
            }
            JsonObject user = newUser(email, name, "server");
            s.users.put(email, user);
            s.passwords.put(email, password);
            s.sentMails.add("activation:" + email);
            return user;
        });
        s.route("POST", "/auth/token/refresh", false, r -> {
            String email = s.refreshTokens.remove(r.field("refresh_token"));
            if (email == null) {
                throw new ApiError(401, "Invalid refresh token.");
            }
            s.accessTokens.remove(r.field("access_token"));
            return signIn(s, email);
        });
        s.route("GET", "/auth/logout", true, r -> {
            s.accessTokens.values().removeIf(r.email::equals);
            s.refreshTokens.values().removeIf(r.email::equals);
            return null;
        });
        s.route("POST", "/auth/forgot-password", false, r -> {
            String email = r.field("email");
            if (!s.users.containsKey(email)) {
                throw new ApiError(404, "User not found.");
            }
            s.sentMails.add("reset-password:" + email);
            return null;
        });
        s.route("POST", "/auth/resend-activation", true, r -> {
            String email = r.field("email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiError(400, "Validation error", "Email must be a valid email");
            }
            s.sentMails.add("activation:" + email);
            return null;
        });
        s.route("POST", "/auth/change-password", true, r -> {
            if (!s.passwords.get(r.email).equals(r.field("password"))) {
                throw new ApiError(400, "Invalid password.");
            }
            String newPassword = r.field("new_password");
            if (newPassword == null || newPassword.length() < 6) {
                throw new ApiError(400, "Validation error", "New password length must be at least 6 characters long");
            }
            s.passwords.put(r.email, newPassword);
            return s.users.get(r.email);
        });
        s.route("POST", "/user/device", true, r -> device(s, r, true));
        s.route("PUT", "/user/device", true, r -> device(s, r, Boolean.parseBoolean(r.field("enabled"))));
        s.route("GET", "/user-data/", true, r -> s.users.get(r.email));
        s.route("PATCH", "/user-data/", true, r -> {
            JsonObject user = s.users.get(r.email);
            for (String key : new String[]{"name", "gender", "birthDate"}) {
                if (r.field(key) != null) {
                    user.addProperty(key, r.field(key));
                }
            }
            if (r.parts.containsKey("languages")) {
                user.add("languages", new JsonParser().parse(new String(r.parts.get("languages"), StandardCharsets.UTF_8)));
            }
            for (String key : new String[]{"profile_picture_original", "profile_picture"}) {
                if (r.partTypes.containsKey(key)) {
                    user.addProperty(key, s.storeFile(r.partTypes.get(key), r.parts.get(key)));
                }
            }
            return user;
        });
        s.route("PATCH", "/user-data/remove-profile-picture/", true, r -> {
            JsonObject user = s.users.get(r.email);
            user.add("profile_picture", null);
            user.add("profile_picture_original", null);
            return user;
        });
    }

    private static void validate(String field, String value) throws ApiError {
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError(400, "Validation error", field + " is not allowed to be empty");
        }
    }

    /** The sign-in services are stand-ins: a non-empty token stands for the account it names. */
    private static String outsideAccount(ReplacementServer s, String type, String token, String email) throws ApiError {
        validate("Token", token);
        String address = email != null ? email : token + "@" + type + ".example";
        if (!s.users.containsKey(address)) {
            s.users.put(address, newUser(address, address.substring(0, address.indexOf('@')), type));
            s.passwords.put(address, UUID.randomUUID().toString());
        }
        return address;
    }

    private static JsonObject newUser(String email, String name, String regType) {
        JsonObject user = new JsonObject();
        user.addProperty("_id", UUID.randomUUID().toString());
        user.addProperty("email", email);
        user.addProperty("name", name);
        user.addProperty("slug", name.toLowerCase().replaceAll("[^a-z0-9]+", "-") + "-" + email.hashCode() % 1000);
        user.addProperty("reg_type", regType);
        user.addProperty("type", "user");
        user.addProperty("is_active", regType.equals("server") ? 0 : 1);
        user.addProperty("cloud_storage", 104857600);
        user.addProperty("used_storage", 0);
        user.add("languages", new JsonArray());
        return user;
    }

    private static JsonObject signIn(ReplacementServer s, String email) {
        String access = s.newToken(s.accessTokens, email);
        s.accessTokenTimes.put(access, System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("access_token", access);
        data.addProperty("refresh_token", s.newToken(s.refreshTokens, email));
        data.add("user", s.users.get(email));
        return data;
    }

    private static Object device(ReplacementServer s, Request r, boolean enabled) {
        JsonObject user = s.users.get(r.email);
        JsonObject device = new JsonObject();
        device.addProperty("token", r.field("token"));
        device.addProperty("enabled", enabled);
        user.add("device", device);
        return device;
    }
}
