/*
 * Wraps every AuthorisationResource request in a ResourceCall that forwards the answer to the
 * caller. For calls that need a session, a 401 hands the call to updateAccessToken. That method
 * queues it in mWaitingAdapters, sends a single refresh, stores the new tokens and rebuilds every
 * manager's resource. It then reloads each waiting call so it sends itself again. Sign-ins end in
 * completeSignIn, which stores the session, sends the push token and loads the user before
 * answering. clearSession is the shared teardown used by logOut and by loggedIn after a refused
 * refresh.
 */
package com.velronix.model.network.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import com.facebook.login.LoginManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.ResourceFactory;
import com.velronix.model.network.data.UserData;
import com.velronix.model.network.data.response.ChangePasswordResponse;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.data.response.SignInData;
import com.velronix.model.network.data.response.SignUpResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.resources.AuthorisationResource;
import com.velronix.ui.SignInActivity;
import com.velronix.utils.Preferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Singleton for sign-in, sign-up, the session tokens and the account actions. Callers get
 * success(T) for every answer of the server, failure(RetrofitError) for an HTTP error with a
 * body, and failure(Throwable) when the server could not be reached.
 */
public class AuthorisationManager {

    /**
     * Stored in Preferences.LOGIN_TYPE by name.
     */
    public enum LoginType {
        SERVER,
        GOOGLE,
        FACEBOOK
    }

    /**
     * Created lazily by the first getInstance call.
     */
    private static AuthorisationManager sInstance;

    /**
     * Replaced in updateResources after each token change; send() overrides read this field when
     * they run, so a resent request uses the rebuilt resource.
     */
    private AuthorisationResource mAuthorisationResource;

    /**
     * Adapters waiting for the token refresh in flight. The server accepts each refresh token
     * once, so a 401 that arrives during a refresh waits for it instead of starting another.
     */
    private final List<CallbackAdapter> mWaitingAdapters = new ArrayList<>();

    /**
     * Keeps downloadCacheData from starting twice; completeSignIn, clearSession and
     * setCacheIsDownloading set it back to false.
     */
    private boolean mCacheIsDownloading;

    public static AuthorisationManager getInstance() {
        if (sInstance == null) {
            sInstance = new AuthorisationManager();
        }
        return sInstance;
    }

    private AuthorisationManager() {
        mAuthorisationResource = ResourceFactory.createResource(AuthorisationResource.class);
    }

    public void signIn(final String email, final String password, final CallbackAdapter<StickerMarketResponse<SignInData>> callback) {
        // needsSession is false because there is no session yet: a 401 goes to the caller as a
        // failure and starts no refresh.
        mAuthorisationResource.signIn(email, password, new ResourceCall<StickerMarketResponse<SignInData>>(callback, false) {
            @Override
            public void success(StickerMarketResponse<SignInData> response, Response retrofitResponse) {
                if (response.getData() != null) {
                    Preferences.EMAIL.set(email);
                    // Stored only when the server returned data, as Base64 text; NO_WRAP keeps
                    // line breaks out of the stored value.
                    Preferences.PASSWORD.set(Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
                }
                // completeSignIn decides whether the answer holds a session; an answer without one
                // still reaches the callback.
                completeSignIn(response, LoginType.SERVER, callback);
            }
        });
    }

    public void signInWithFb(final String fbToken, final CallbackAdapter<StickerMarketResponse<SignInData>> callback) {
        mAuthorisationResource.signInWithFB(fbToken, new ResourceCall<StickerMarketResponse<SignInData>>(callback, false) {
            @Override
            public void success(StickerMarketResponse<SignInData> response, Response retrofitResponse) {
                // Unlike signIn, no email or password is stored for this login type.
                completeSignIn(response, LoginType.FACEBOOK, callback);
            }
        });
    }

    /**
     * The resource sends the email unencoded, so it is form-encoded here.
     */
    public void signInWithGoogle(final String token, final String email, final CallbackAdapter<StickerMarketResponse<SignInData>> callback) {
        final String encodedEmail;
        try {
            encodedEmail = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        mAuthorisationResource.signInWithGoogle(token, encodedEmail, new ResourceCall<StickerMarketResponse<SignInData>>(callback, false) {
            @Override
            public void success(StickerMarketResponse<SignInData> response, Response retrofitResponse) {
                completeSignIn(response, LoginType.GOOGLE, callback);
            }
        });
    }

    public void signUp(final String name, final String email, final String password, final CallbackAdapter<StickerMarketResponse<SignUpResponse>> callback) {
        mAuthorisationResource.signUp(name, email, password, new ResourceCall<StickerMarketResponse<SignUpResponse>>(callback, false));
    }

    public void forgotPassword(final String email, final CallbackAdapter<StickerMarketResponse> callback) {
        mAuthorisationResource.forgotPassword(email, new ResourceCall<StickerMarketResponse>(callback, false));
    }

    public void emailActivation(final String email, final CallbackAdapter<StickerMarketResponse> callback) {
        // needsSession true with a send() override: after a 401 and a successful refresh, the same
        // captured arguments are sent again.
        mAuthorisationResource.emailActivation(email, new ResourceCall<StickerMarketResponse>(callback, true) {
            @Override
            void send() {
                // Passing this keeps the same ResourceCall, so the caller's callback gets the
                // answer of the repeated request.
                mAuthorisationResource.emailActivation(email, this);
            }
        });
    }

    /**
     * The stored password used for signing in again follows the change.
     */
    public void changePassword(final String password, final String newPassword, final CallbackAdapter<StickerMarketResponse<ChangePasswordResponse>> callback) {
        mAuthorisationResource.changePassword(password, newPassword, new ResourceCall<StickerMarketResponse<ChangePasswordResponse>>(callback, true) {
            @Override
            void send() {
                mAuthorisationResource.changePassword(password, newPassword, this);
            }

            @Override
            public void success(StickerMarketResponse<ChangePasswordResponse> response, Response retrofitResponse) {
                // Written only after status 200 and only when a password is stored; signInWithFb
                // and signInWithGoogle store none, so their sessions leave PASSWORD empty.
                if (response.getStatus() == 200 && !Preferences.PASSWORD.get("").isEmpty()) {
                    Preferences.PASSWORD.set(Base64.encodeToString(newPassword.getBytes(), Base64.NO_WRAP));
                }
                // The caller is told only after the stored password has been updated.
                super.success(response, retrofitResponse);
            }
        });
    }

    public void updateFCMToken(final String token, final boolean enabled, final CallbackAdapter<StickerMarketResponse> callback) {
        mAuthorisationResource.updateFCMToken(token, enabled, new ResourceCall<StickerMarketResponse>(callback, true) {
            @Override
            void send() {
                mAuthorisationResource.updateFCMToken(token, enabled, this);
            }
        });
    }

    /**
     * Tells the server this device's push token and remembers it as FCM_SERVER_TOKEN.
     */
    private void sendFCMToken() {
        // The empty default means nothing is sent until a push token has been stored.
        final String token = Preferences.FCM_TOKEN.get("");
        if (token == null || token.isEmpty()) {
            return;
        }
        // There is no caller callback; ResourceCall null-checks it, so errors are dropped. This
        // success override records the token only on a successful answer.
        mAuthorisationResource.sendFCMToken(token, new ResourceCall<StickerMarketResponse>(null, true) {
            @Override
            void send() {
                mAuthorisationResource.sendFCMToken(token, this);
            }

            @Override
            public void success(StickerMarketResponse response, Response retrofitResponse) {
                Preferences.FCM_SERVER_TOKEN.set(token);
            }
        });
    }

    /**
     * Answers SUCCESS while the session is valid (after refreshing an expired access token),
     * NO_SESSION when the tokens are no longer accepted and FAILURE for any other server answer.
     * failure(Throwable) is called when the server cannot be reached.
     */
    public void loggedIn(final CallbackAdapter<ResponseStatus> callback) {
        // A plain CallbackAdapter instead of ResourceCall, because a 401 here must end in
        // NO_SESSION after a refused refresh instead of being forwarded.
        mAuthorisationResource.loggedIn(new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse response, Response retrofitResponse) {
                // A case-insensitive match of the message decides the result, so a 2xx answer with
                // any other message still gives FAILURE.
                callback.success(ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(response.getMessage())
                        ? ResponseStatus.SUCCESS : ResponseStatus.FAILURE);
            }

            @Override
            public void failure(RetrofitError error) {
                // The cast selects the failure(Throwable) overload, which callers treat as "server
                // unreachable".
                if (error.getKind() != RetrofitError.Kind.HTTP || error.getResponse() == null) {
                    callback.failure((Throwable) error);
                } else if (error.getResponse().getStatus() == 401) {
                    updateAccessToken(new CallbackAdapter() {
                        @Override
                        public void reload(ResponseStatus status) {
                            if (ResponseStatus.SUCCESS.equals(status)) {
                                // Asks again with the new token, and that call gives the final
                                // answer.
                                loggedIn(callback);
                            } else {
                                // The session is wiped before the caller hears NO_SESSION, so it
                                // finds no stale tokens.
                                clearSession();
                                callback.success(ResponseStatus.NO_SESSION);
                            }
                        }

                        @Override
                        public void failure(Throwable error) {
                            // A network failure during the refresh keeps the stored session.
                            callback.failure(error);
                        }
                    });
                } else {
                    // Any other HTTP status, such as 500, gives FAILURE and keeps the session.
                    callback.success(ResponseStatus.FAILURE);
                }
            }
        });
    }

    /**
     * Ends the session: the server forgets the tokens, the stored session and cached user data
     * are dropped, and the sign-in screen replaces the task.
     */
    public void logOut(Activity activity) {
        // The request is sent before clearSession removes the token, and its answer is ignored.
        if (!Preferences.ACCESS_TOKEN.get("").isEmpty()) {
            mAuthorisationResource.logOut(new CallbackAdapter<StickerMarketResponse>() {
            });
        }
        clearSession();
        Intent intent = new Intent(activity, SignInActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity of the task, so Back cannot return to
        // signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Gets a new token pair with the refresh token, then calls adapter.reload(SUCCESS) so that the
     * adapter sends its request again, or reload(FAILURE) when the server refuses the refresh.
     * When the server cannot be reached, the adapter gets failure(Throwable).
     */
    public void updateAccessToken(final CallbackAdapter adapter) {
        String refreshToken = Preferences.REFRESH_TOKEN.get("");
        // With no refresh token the adapter is answered at once and never joins the queue.
        if (refreshToken == null || refreshToken.isEmpty()) {
            adapter.reload(ResponseStatus.FAILURE);
            return;
        }
        // Only the adapter that makes the list size 1 sends the refresh. For example, if A and B
        // both get a 401, A is added (size 1) and sends. B is added (size 2) and returns, and both
        // are reloaded when the answer arrives.
        synchronized (mWaitingAdapters) {
            mWaitingAdapters.add(adapter);
            if (mWaitingAdapters.size() > 1) {
                return;
            }
        }
        // Sends the current access token along with the refresh token.
        mAuthorisationResource.updateAccessToken(Preferences.ACCESS_TOKEN.get(""), refreshToken,
                new CallbackAdapter<StickerMarketResponse<SignInData>>() {
                    @Override
                    public void success(StickerMarketResponse<SignInData> response, Response retrofitResponse) {
                        // An answer without data or without an access token counts as a refused
                        // refresh.
                        if (response.getData() != null && response.getData().getAccessToken() != null) {
                            // Tokens are stored and resources rebuilt before the reload, so resent
                            // requests use the new token.
                            storeTokens(response.getData());
                            updateResources();
                            reloadWaitingAdapters(ResponseStatus.SUCCESS, null);
                        } else {
                            reloadWaitingAdapters(ResponseStatus.FAILURE, null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only NETWORK errors reach the adapters as failures; HTTP refusals and
                        // other kinds become reload(FAILURE).
                        reloadWaitingAdapters(ResponseStatus.FAILURE,
                                error.getKind() == RetrofitError.Kind.NETWORK ? error : null);
                    }
                });
    }

    private void reloadWaitingAdapters(ResponseStatus status, Throwable networkError) {
        List<CallbackAdapter> adapters;
        synchronized (mWaitingAdapters) {
            // The list is copied and cleared under the lock, then the adapters are called outside
            // it. A resent request that gets another 401 can then take the lock and start a fresh
            // refresh from an empty list.
            adapters = new ArrayList<>(mWaitingAdapters);
            mWaitingAdapters.clear();
        }
        for (CallbackAdapter adapter : adapters) {
            if (networkError != null) {
                adapter.failure(networkError);
            } else {
                adapter.reload(status);
            }
        }
    }

    /**
     * Replays a sign-in queued while offline, with its parameters in the order the sign-in
     * method takes them.
     */
    @SuppressWarnings("unchecked")
    public void reloadLastRequest(Request request) {
        if (request == null) {
            return;
        }
        // SIGN_IN parameters are (email, password) and SIGN_IN_WITH_GOOGLE parameters are (token,
        // email); any other method is ignored.
        List<?> params = request.getRequestParameterList();
        switch (request.getRequestMethod()) {
            case SIGN_IN:
                signIn((String) params.get(0), (String) params.get(1), request.getRequestAdapter());
                break;
            case SIGN_IN_WITH_GOOGLE:
                signInWithGoogle((String) params.get(0), (String) params.get(1), request.getRequestAdapter());
                break;
            default:
                break;
        }
    }

    /**
     * Fills the managers' caches for the keyboard while a user is signed in; runs once per session.
     */
    public void downloadCacheData() {
        // Skipped while a download is marked as running or when there is no access token.
        if (mCacheIsDownloading || Preferences.ACCESS_TOKEN.get("").isEmpty()) {
            return;
        }
        mCacheIsDownloading = true;
        // These getInstance calls can return null and are checked; TemplateManager is called
        // directly.
        if (StickerManager.getInstance() != null) {
            StickerManager.getInstance().downloadData();
        }
        if (EmojiManager.getInstance() != null) {
            EmojiManager.getInstance().downloadData();
        }
        if (ICropManager.getInstance() != null) {
            ICropManager.getInstance().downloadData();
        }
        TemplateManager.getInstance().downloadData();
    }

    /**
     * Setting false lets the next downloadCacheData call run again.
     */
    public void setCacheIsDownloading(boolean cacheIsDownloading) {
        mCacheIsDownloading = cacheIsDownloading;
    }

    /**
     * Stores the session of a successful sign-in and loads the user, so the user row, the active
     * user id and the user settings exist before the caller goes on.
     */
    private void completeSignIn(final StickerMarketResponse<SignInData> response, LoginType loginType,
                                final CallbackAdapter<StickerMarketResponse<SignInData>> callback) {
        // Without an access token there is no session to store; the answer goes back unchanged so
        // the caller can read its message.
        if (response.getData() == null || response.getData().getAccessToken() == null) {
            callback.success(response);
            return;
        }
        storeTokens(response.getData());
        Preferences.LOGIN_TYPE.set(loginType);
        // Reset so that the new user's caches get downloaded.
        mCacheIsDownloading = false;
        // Drops any earlier user so that getUser loads the one just signed in.
        UserManager.getInstance().setUser(null);
        UserManager.getInstance().setUserUpdated(false);
        // Resources are rebuilt before sendFCMToken and getUser so those requests carry the new
        // token.
        updateResources();
        // Not awaited; its result never reaches the sign-in callback.
        sendFCMToken();
        UserManager.getInstance().getUser(new CallbackAdapter<UserData>() {
            @Override
            public void success(UserData userData) {
                callback.success(response);
            }

            @Override
            public void failure(Throwable error) {
                // A failed user load still reports the sign-in as successful, since the tokens are
                // already stored.
                callback.success(response);
            }
        });
    }

    private void storeTokens(SignInData data) {
        Preferences.ACCESS_TOKEN.set(data.getAccessToken());
        Preferences.REFRESH_TOKEN.set(data.getRefreshToken());
        // The web copies get the same values as the app tokens.
        Preferences.ACCESS_TOKEN_FOR_WEB.set(data.getAccessToken());
        Preferences.REFRESH_TOKEN_FOR_WEB.set(data.getRefreshToken());
    }

    /**
     * Drops the stored session, every cache of the signed-in user and the Facebook SDK's login.
     */
    private void clearSession() {
        Preferences.ACCESS_TOKEN.remove();
        Preferences.REFRESH_TOKEN.remove();
        Preferences.ACCESS_TOKEN_FOR_WEB.remove();
        Preferences.REFRESH_TOKEN_FOR_WEB.remove();
        Preferences.EMAIL.remove();
        Preferences.PASSWORD.remove();
        Preferences.LOGIN_TYPE.remove();
        Preferences.ACTIVE_USER_ID.remove();
        Preferences.FCM_SERVER_TOKEN.remove();
        mCacheIsDownloading = false;
        UserManager.getInstance().setUser(null);
        UserManager.getInstance().setUserUpdated(false);
        if (StickerManager.getInstance() != null) {
            StickerManager.getInstance().clearCache();
        }
        if (EmojiManager.getInstance() != null) {
            EmojiManager.getInstance().clearCache();
        }
        if (ICropManager.getInstance() != null) {
            ICropManager.getInstance().clearCache();
        }
        TemplateManager.getInstance().clearCache();
        // The Facebook SDK login is cleared whatever the stored login type was.
        LoginManager.getInstance().logOut();
    }

    /**
     * Gives every manager a resource built after the token change.
     */
    private void updateResources() {
        // This manager's resource comes from ResourceFactory; the others rebuild their own through
        // updateResource.
        mAuthorisationResource = ResourceFactory.updateAccessToken(AuthorisationResource.class);
        UserManager.getInstance().updateResource();
        GifManager.getInstance().updateResource();
        TemplateManager.getInstance().updateResource();
        // Null-checked the same way as in downloadCacheData and clearSession.
        if (StickerManager.getInstance() != null) {
            StickerManager.getInstance().updateResource();
        }
        if (SmileManager.getInstance() != null) {
            SmileManager.getInstance().updateResource();
        }
        if (ICropManager.getInstance() != null) {
            ICropManager.getInstance().updateResource();
        }
        if (EmojiManager.getInstance() != null) {
            EmojiManager.getInstance().updateResource();
        }
    }

    /**
     * Passes an answer on to the caller's callback. With needsSession, a 401 refreshes the token
     * and send() repeats the request.
     */
    private class ResourceCall<T> extends CallbackAdapter<T> {

        /**
         * Null for sendFCMToken, so every forward checks it first.
         */
        private final CallbackAdapter<T> mCallback;
        private final boolean mNeedsSession;

        ResourceCall(CallbackAdapter<T> callback, boolean needsSession) {
            mCallback = callback;
            mNeedsSession = needsSession;
        }

        /**
         * Sends the request again after a token refresh; only calls that need a session do.
         */
        void send() {
        }

        @Override
        public void success(T t, Response response) {
            // Forwards to the one-argument success, dropping the Retrofit Response.
            if (mCallback != null) {
                mCallback.success(t);
            }
        }

        @Override
        public void reload(ResponseStatus status) {
            super.reload(status);
            // Only a successful refresh resends; on FAILURE send() is not called.
            if (ResponseStatus.SUCCESS.equals(status)) {
                send();
            }
        }

        @Override
        public void failure(Throwable error) {
            if (mCallback != null) {
                mCallback.failure(error);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Unreachable server or no HTTP response: the caller gets failure(Throwable).
            if (error.getKind() != RetrofitError.Kind.HTTP || error.getResponse() == null) {
                failure((Throwable) error);
            } else if (mNeedsSession && error.getResponse().getStatus() == 401) {
                // Passes itself, so once the refresh succeeds, reload() runs send() on this same
                // instance.
                updateAccessToken(this);
            } else if (mCallback != null) {
                // Other HTTP errors, including a 401 on calls without needsSession, go to the
                // caller unchanged.
                mCallback.failure(error);
            }
        }
    }
}
