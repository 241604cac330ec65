/*
 * Keeps the signed-in user's profile in one shared object and moves it between the server (through
 * a UserResource), the local user and settings tables, and the keyboard-language preferences.
 * getUser answers from the cached UserData, or fetches it. After a fetch it writes languages into
 * Preferences, stores a UserItem row, records the active user id and prepares sticker
 * dictionaries. The send methods upload profile edits, with or without photo files set earlier
 * through setType and the picture setters, and on a success message they drop the cache and mark
 * it stale so the next getUser fetches again. On HTTP 401 each request adapter asks
 * AuthorisationManager for a new token; its reload override resends the request when it receives
 * SUCCESS.
 */
package com.velronix.model.network.manager;

import android.content.Context;
import android.net.Uri;

import com.velnenor.dictionaries.languageutils.StickerDictHelper;
import com.velnenor.ui.KeyboardViewHelper;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.GetSavedStateEvent;
import com.velronix.events.GetUserDataEvent;
import com.velronix.model.data.LanguageType;
import com.velronix.model.db.data.UserItem;
import com.velronix.model.db.data.UserSettings;
import com.velronix.model.db.tables.UserSettingsTable;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.ResourceFactory;
import com.velronix.model.network.data.Languages;
import com.velronix.model.network.data.UserData;
import com.velronix.model.network.data.response.ResponseStatus;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.resources.UserResource;
import com.velronix.utils.ImageHelper;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class UserManager {

    /**
     * Created lazily by getInstance; every caller shares this one object and all the mutable
     * fields below.
     */
    private static UserManager mUserManager;

    /**
     * Server API proxy; updateResource replaces it with whatever ResourceFactory.updateAccessToken
     * returns, so later requests go through the new object.
     */
    private UserResource mUserResource;

    /**
     * Cached profile; null makes getUser fetch. clearCache clears it, and so does a successful
     * profile upload.
     */
    private UserData mUser;

    /**
     * When true, getUser skips the cache and fetches. Within this class it is only ever set to
     * true, so after the first successful upload or photo delete every getUser call goes to the
     * server.
     */
    private boolean isUserUpdated;

    /**
     * MIME type used for both TypedFile parts of a photo upload.
     */
    private String mType;

    /**
     * Cropped and original profile images; photo upload needs both of them plus mType.
     */
    private File mProfilePic;
    private File mProfilePicOriginal;

    /**
     * Last context handed to sendUserData or setContext; getUser's success path and
     * updateUserSettings use it.
     */
    private Context mContext;

    /**
     * Settings cached by getUserSettings; setUser and updateUserSettings set it to null to force a
     * fresh table read.
     */
    private UserSettings mUserSettings;

    public static UserManager getInstance() {
        if (mUserManager == null) {
            mUserManager = new UserManager();
        }
        return mUserManager;
    }

    private UserManager() {
        mUserResource = ResourceFactory.createResource(UserResource.class);
    }

    /**
     * Package-private; rebuilds the resource so it picks up the current access token.
     */
    void updateResource() {
        mUserResource = ResourceFactory.updateAccessToken(UserResource.class);
    }

    /**
     * Both files and a type send the photo upload; both files null sends the text-only update. Any
     * other mix, such as one file only or both files without a type, sends nothing. Both paths
     * read mUser's fields, so a cached user must exist.
     */
    public void sendUserData(Context context) {
        mContext = context;
        if (mProfilePicOriginal != null && mProfilePic != null && mType != null) {
            sendUserData();
        } else if(mProfilePicOriginal == null && mProfilePic == null){
            sendUserDataWithoutPhoto();
        }
    }

    public UserData getUser() {
        return mUser;
    }

    /**
     * Also drops the cached settings, so the next getUserSettings reads them again for this user.
     */
    public void setUser(final UserData user) {
        mUser = user;
        mUserSettings = null;
    }

    /**
     * Builds the list in a fixed order (EN, ES, RU, HY, DE, FR, GE, IT, UK, NL, RO, PL) from the
     * flags, each defaulting to false. For example, with EN and DE on the list is [ENGLISH,
     * GERMAN]. The list may be empty and is still sent. Without a cached user nothing is stored or
     * sent.
     */
    public void updateLanguages() {
        List<LanguageType> userLanguages = new ArrayList<>();
        if (Preferences.KEYBOARD_LANGUAGE_EN.get(false)) {
            userLanguages.add(LanguageType.ENGLISH);
        }
        if (Preferences.KEYBOARD_LANGUAGE_ES.get(false)) {
            userLanguages.add(LanguageType.SPANISH);
        }
        if (Preferences.KEYBOARD_LANGUAGE_RU.get(false)) {
            userLanguages.add(LanguageType.RUSSIAN);
        }
        if(Preferences.KEYBOARD_LANGUAGE_HY.get(false)) {
            userLanguages.add(LanguageType.ARMENIAN);
        }
        if(Preferences.KEYBOARD_LANGUAGE_DE.get(false)){
            userLanguages.add(LanguageType.GERMAN);
        }
        if(Preferences.KEYBOARD_LANGUAGE_FR.get(false)){
            userLanguages.add(LanguageType.FRENCH);
        }
        if(Preferences.KEYBOARD_LANGUAGE_GE.get(false)){
            userLanguages.add(LanguageType.GEORGIAN);
        }
        if(Preferences.KEYBOARD_LANGUAGE_IT.get(false)){
            userLanguages.add(LanguageType.ITALIAN);
        }
        if(Preferences.KEYBOARD_LANGUAGE_UK.get(false)){
            userLanguages.add(LanguageType.UKRAINIAN);
        }
        if(Preferences.KEYBOARD_LANGUAGE_NL.get(false)){
            userLanguages.add(LanguageType.DUTCH);
        }
        if(Preferences.KEYBOARD_LANGUAGE_RO.get(false)){
            userLanguages.add(LanguageType.ROMANIAN);
        }
        if(Preferences.KEYBOARD_LANGUAGE_PL.get(false)){
            userLanguages.add(LanguageType.POLISH);
        }
        if (mUser != null) {
            mUser.setLanguages(userLanguages);
            sendUserLanguages();
        }
    }

    public void clearCache() {
        if(mUser!=null){
            mUser = null;
        }
    }

    /**
     * Delivers the user to callback, either from the cache or after a server fetch that also syncs
     * preferences, the local table and the dictionaries.
     */
    public void getUser(final CallbackAdapter<UserData> callback) {

        CallbackAdapter<StickerMarketResponse<UserData>> adapter = new CallbackAdapter<StickerMarketResponse<UserData>>() {
            @Override
            public void success(final StickerMarketResponse<UserData> userDataResponse, final Response response) {
                // A response without data reports failure with a bare Throwable.
                if (userDataResponse.getData() != null) {
                    mUser = userDataResponse.getData();

                    final ArrayList<Languages> userLanguages = new ArrayList<>();
                    // Takes the language branch when the server list is non-empty or the stored
                    // current user already has languages. If only the stored user has languages,
                    // the loop below runs over an empty list, userLanguages stays empty, and the
                    // stored list is kept further down.
                    if ((mUser.getLanguages() != null && mUser.getLanguages().size() > 0) || (UserTable.getInstance().getCurrentUser() != null && UserTable.getInstance().getCurrentUser().getLanguages() != null && UserTable.getInstance().getCurrentUser().getLanguages().size() > 0)) {
                        // resetLanguages runs before the loop, so the flags set to true below come
                        // after it.
                        KeyboardViewHelper.resetLanguages();
                        // Each server language sets both its selected and downloaded flags, and
                        // this loop never sets a flag to false. Each language also becomes an
                        // enabled Languages entry, in server order; a value outside the twelve
                        // cases is still added.
                        for (LanguageType language : mUser.getLanguages() != null ? mUser.getLanguages() : new ArrayList<LanguageType>()) {
                            switch (language){
                                case ENGLISH:
                                    Preferences.KEYBOARD_LANGUAGE_EN.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_EN.set(true);
                                    break;
                                case RUSSIAN:
                                    Preferences.KEYBOARD_LANGUAGE_RU.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_RU.set(true);
                                    break;
                                case SPANISH:
                                    Preferences.KEYBOARD_LANGUAGE_ES.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_ES.set(true);
                                    break;
                                case ARMENIAN:
                                    Preferences.KEYBOARD_LANGUAGE_HY.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_HY.set(true);
                                    break;
                                case GERMAN:
                                    Preferences.KEYBOARD_LANGUAGE_DE.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_DE.set(true);
                                    break;
                                case ITALIAN:
                                    Preferences.KEYBOARD_LANGUAGE_IT.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_IT.set(true);
                                    break;
                                case FRENCH:
                                    Preferences.KEYBOARD_LANGUAGE_FR.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_FR.set(true);
                                    break;
                                case UKRAINIAN:
                                    Preferences.KEYBOARD_LANGUAGE_UK.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_UK.set(true);
                                    break;
                                case GEORGIAN:
                                    Preferences.KEYBOARD_LANGUAGE_GE.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_GE.set(true);
                                    break;
                                case DUTCH:
                                    Preferences.KEYBOARD_LANGUAGE_NL.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_NL.set(true);
                                    break;
                                case ROMANIAN:
                                    Preferences.KEYBOARD_LANGUAGE_RO.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_RO.set(true);
                                    break;
                                case POLISH:
                                    Preferences.KEYBOARD_LANGUAGE_PL.set(true);
                                    Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_PL.set(true);
                                    break;
                                default:
                                    break;
                            }
                            userLanguages.add(new Languages(true, language));
                        }
                    } else {
                        // Neither source has languages, so English becomes the only enabled
                        // language.
                        Preferences.KEYBOARD_LANGUAGE_EN.set(true);
                        Preferences.DOWNLOADED_KEYBOARD_LANGUAGE_EN.set(true);
                        userLanguages.add(new Languages(true, LanguageType.ENGLISH));
                    }


                    // Null creator id, birth date, gender or registration type are stored as empty
                    // strings; name and picture values are copied as they are.
                    UserItem userItem = new UserItem();
                    userItem.setProfilePicture(mUser.getProfilePicture());
                    userItem.setProfilePictureOriginal(mUser.getProfilePictureOriginal());
                    userItem.setName(mUser.getName());
                    userItem.setCreator(mUser.getCreatorId() == null ? "" : mUser.getCreatorId());
                    userItem.setBirthday(mUser.getBirthDate() == null ? "" : mUser.getBirthDate());
                    userItem.setGender(mUser.getGender() == null ? "" : mUser.getGender());
                    userItem.setLoginType(mUser.getRegType() != null ? mUser.getRegType() : "");
                    userItem.setUserId(mUser.getId());

                    // Stored languages take priority over the ones built from the response. For
                    // example, a stored [GERMAN] stays even if the server returned [ENGLISH,
                    // SPANISH].
                    if(UserTable.getInstance().getCurrentUser() != null) {
                        if (UserTable.getInstance().getCurrentUser().getLanguages() != null && UserTable.getInstance().getCurrentUser().getLanguages().size() > 0) {
                            userItem.setLanguages(UserTable.getInstance().getCurrentUser().getLanguages());
                        } else {
                            userItem.setLanguages(userLanguages);
                        }
                    } else {
                        userItem.setLanguages(userLanguages);
                    }

                    UserTable.getInstance().updateOrAddUser(userItem);

                    // The first entry picks the initial sticker dictionary; a server list
                    // [RUSSIAN, ENGLISH] initialises Russian.
                    if(userLanguages.size() > 0){
                        StickerDictHelper.getInstance(StickerMarketApplication.getContext()).initStickerDict(userLanguages.get(0).getLanguageType(), true);
                    }

                    // getUserSettings and updateUserSettings later check this id to decide whether
                    // a user exists when nothing is cached.
                    Preferences.ACTIVE_USER_ID.set(mUser.getId());
                    // Uses mContext, which is whatever sendUserData or setContext last stored.
                    for (Languages language : userLanguages){
                        StickerDictHelper.getInstance(mContext).checkDownloaded(language.getLanguageType());
                    }
                    callback.success(mUser);
                } else {
                    callback.failure(new Throwable());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                // A successful token refresh repeats the same fetch with this adapter.
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mUserResource.getUserData(this);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                // On 401 a separate adapter handles the refresh result. FAILURE with a non-empty
                // stored token posts RE_LOGIN. SUCCESS with a non-empty token runs getUser again.
                // With an empty token neither branch runs, and the caller's callback receives
                // nothing.
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(new CallbackAdapter() {
                        @Override
                        public void reload(ResponseStatus status) {
                            if (ResponseStatus.FAILURE.equals(status) && !Preferences.ACCESS_TOKEN.get("").isEmpty()) {
                                EventBus.getDefault().post(new Event(EventType.RE_LOGIN));
                            } else if(ResponseStatus.SUCCESS.equals(status) && !Preferences.ACCESS_TOKEN.get("").isEmpty()) {
                                // Re-enters getUser, which fetches again unless a cached user has
                                // appeared in the meantime and the stale flag is still false.
                                getUser(callback);
                            }
                        }

                        @Override
                        public void failure(final RetrofitError error) {

                        }

                        @Override
                        public void failure(final Throwable error) {

                        }
                    });
                } else {
                    // Any other error, including one without an HTTP response, is reported as a
                    // bare Throwable.
                    callback.failure(new Throwable());
                }
            }
        };
        // The cache answers only while the user has not been marked updated; a null callback is
        // tolerated only on this path.
        if (mUser != null && !isUserUpdated) {
            if (callback != null) {
                callback.success(mUser);
            }

        } else {

            mUserResource.getUserData(adapter);
        }

    }

    public void setType(final String type) {
        mType = type;
    }

    /**
     * A Uri that cannot be resolved to a file path clears the original picture; the path is
     * resolved again when the File is built.
     */
    public void setProfilePicOriginal(final Context context, final Uri uri) {
        String realPath = ImageHelper.getRealPathFromURI(context, uri);
        if (realPath != null) {
            mProfilePicOriginal = new File(ImageHelper.getRealPathFromURI(context, uri));
        } else {
            mProfilePicOriginal = null;
        }

    }

    public void setProfilePicOriginal(final File file) {
        mProfilePicOriginal = file;
    }

    public void setContext(final Context context) {
        mContext = context;
    }

    public void setProfilePicUri(final File file) {
        mProfilePic = file;
    }

    public Uri getProfilePic() {
        return Uri.fromFile(mProfilePic);
    }

    /**
     * Requires mType, both picture files and a cached user. It sends name, gender and birth date
     * from mUser, and both files use the same MIME type.
     */
    public void sendUserData() {

        final TypedFile profilePicOriginalFile = new TypedFile(mType, mProfilePicOriginal);
        final TypedFile profilePicFile = new TypedFile(mType, mProfilePic);

        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(final StickerMarketResponse userResponse, final Response response) {
                // Only a message equal to SUCCESS's value, ignoring case, counts. The cache is
                // dropped and marked stale, and GetUserDataEvent prompts listeners to fetch again.
                // Any other message does nothing.
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(userResponse.getMessage())) {

                    mUser = null;
                    UserManager.getInstance().setUserUpdated(true);
                    EventBus.getDefault().post(new GetUserDataEvent());
                    EventBus.getDefault().post(new GetSavedStateEvent());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    // The resend reuses the TypedFile objects built once above but reads mUser's
                    // fields again; since success sets mUser to null, those fields must still be
                    // present when this runs.
                    mUserResource.sendUserData(profilePicOriginalFile, profilePicFile, mUser.getName(), mUser.getGender(), mUser.getBirthDate(), this);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                // This adapter itself goes to the refresh so that its reload override can resend.
                // Other errors post only GetSavedStateEvent, not GetUserDataEvent.
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    EventBus.getDefault().post(new GetSavedStateEvent());
                }
            }
        };
        mUserResource.sendUserData(profilePicOriginalFile, profilePicFile, mUser.getName(), mUser.getGender(), mUser.getBirthDate(), adapter);
    }

    /**
     * Same flow as sendUserData but without the file parts; it still needs a cached user.
     */
    public void sendUserDataWithoutPhoto() {

        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(final StickerMarketResponse userResponse, final Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(userResponse.getMessage())) {

                    mUser = null;
                    UserManager.getInstance().setUserUpdated(true);
                    EventBus.getDefault().post(new GetUserDataEvent());
                    EventBus.getDefault().post(new GetSavedStateEvent());
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mUserResource.sendUserDataWithoutPhoto(mUser.getName(), mUser.getGender(), mUser.getBirthDate(), this);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    EventBus.getDefault().post(new GetSavedStateEvent());
                }
            }
        };
        mUserResource.sendUserDataWithoutPhoto(mUser.getName(), mUser.getGender(), mUser.getBirthDate(), adapter);
    }

    /**
     * Pushes mUser's language list as it stands. Only a 401 is acted on; every other failure is
     * dropped.
     */
    public void sendUserLanguages() {

        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(final StickerMarketResponse userResponse, final Response response) {
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(userResponse.getMessage())) {
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mUserResource.sendUserLanguages(mUser.getLanguages(), this);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                }
            }
        };
        mUserResource.sendUserLanguages(mUser.getLanguages(), adapter);
    }

    public void deleteProfilePhoto(final CallbackAdapter<Boolean> callback) {
        CallbackAdapter<StickerMarketResponse> adapter = new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(final StickerMarketResponse userResponse, final Response response) {
                // This branch is reached only on a matching message, so the callback always
                // receives true. A non-matching message leaves the callback without an answer.
                if (ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(userResponse.getMessage())) {
                    UserManager.getInstance().setUserUpdated(true);
                    callback.success(ResponseStatus.SUCCESS.getValue().equalsIgnoreCase(userResponse.getMessage()));
                }
            }

            @Override
            public void reload(ResponseStatus status) {
                super.reload(status);
                if (ResponseStatus.SUCCESS.equals(status)) {
                    mUserResource.deleteProfilePhoto(this);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                if (error.getResponse() != null && error.getResponse().getStatus() == 401) {
                    AuthorisationManager.getInstance().updateAccessToken(this);
                } else {
                    // Non-401 errors, including those with no response, go to the caller
                    // unchanged.
                    callback.failure(error);
                }
            }
        };
        mUserResource.deleteProfilePhoto(adapter);
    }



    /**
     * With no cached user and no stored active id, a new UserSettings(true) is returned on every
     * call and is not cached. Otherwise the table is read once and reused until setUser or
     * updateUserSettings clears it; a stored id alone is enough to use the table.
     */
    public UserSettings getUserSettings() {
        if(mUser == null && (Preferences.ACTIVE_USER_ID.get("") == null || Preferences.ACTIVE_USER_ID.get("").equals(""))){
            return new UserSettings(true);
        } else {
            if(mUserSettings == null) {
                mUserSettings = UserSettingsTable.getInstance().getUserSettings();
            }
            return mUserSettings;
        }
    }

    /**
     * Writes when a user is cached, or when offline with an active id stored. For example, online
     * with only a stored id and no cached user, nothing is written. Clearing the cache first makes
     * the next getUserSettings reread the updated table.
     */
    public <T>void updateUserSettings(String key ,T value , Class<T> type){
        if( getUser() != null || (Preferences.ACTIVE_USER_ID.get("") != null && !Preferences.ACTIVE_USER_ID.get("").equals("") && !NetworkUtil.isNetworkAvailable())){
            mUserSettings = null;
            UserSettingsTable.getInstance().updateUserPreference(key, value, type, mContext);
        }
    }

    /**
     * Setting true makes getUser bypass the cache on every later call until something sets it back
     * to false.
     */
    public void setUserUpdated(final boolean userUpdated) {
        isUserUpdated = userUpdated;
    }

    public void reloadLastRequest(Request request) {
        if(request!= null) {
            switch (request.getRequestMethod()) {

            }
        }
    }

}
