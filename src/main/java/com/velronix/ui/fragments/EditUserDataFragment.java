/*
 * Lets the user edit their profile name, gender, birth date and photo inside PreferencesActivity.
 * On creation it binds the views and asks UserManager for the user, then fills the form from the
 * server reply or, when offline, from the cached UserTable row. Edits are written into the
 * UserData held in mDataResponse, which the save menu action hands back to UserManager. Photo
 * changes go through a dialog offering gallery, camera or delete; gallery picks pass through
 * ImageCropActivity, and results arrive via onActivityResult and EventBus events received while
 * the fragment is attached. A nested DatePickerFragment shares static fields with this class and
 * writes the chosen birthday straight into its fields.
 */
package com.velronix.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenor.utils.PermissionUtils;
import com.solririx.ImageCropActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.GetSavedStateEvent;
import com.velronix.events.GetUserDataEvent;
import com.velronix.events.SetProfilePicEvent;
import com.velronix.model.data.User;
import com.velronix.model.db.tables.UserTable;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.UserData;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.MyCameraActivity;
import com.velronix.ui.PreferencesActivity;
import com.velronix.ui.layouts.CustomEditText;
import com.velronix.ui.layouts.CustomRadioButton;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.ImageHelper;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Handles clicks on the profile image, which opens the photo dialog, and on the birth date row,
 * which opens the date picker.
 */
public class EditUserDataFragment extends Fragment implements View.OnClickListener {

    /**
     * Shown only when save is pressed with an empty name, and hidden again as soon as the name
     * text changes.
     */
    @BindView(R.id.errFieldUsername)
    CustomTextView mErrFieldUsername;

    @BindView(R.id.fieldDisplayName)
    CustomEditText userName;
    @BindView(R.id.birthdayDate)
    CustomTextView bDate;
    @BindView(R.id.setBirthdayDate)
    LinearLayout setBirthDate;
    @BindView(R.id.userImage)
    SimpleDraweeView userImageView;
    @BindView(R.id.genderGroup)
    RadioGroup setGender;

    @BindView(R.id.female_radio_button)
    CustomRadioButton female;

    @BindView(R.id.male_radio_button)
    CustomRadioButton male;

    /**
     * Assigned in onCreateOptionsMenu. It is disabled while a save is in flight and re-enabled
     * when GetSavedStateEvent arrives.
     */
    private MenuItem saveItem;
    private FrescoImageLoader mFrescoImageLoader;
    /**
     * Backgrounds swapped on the name field for the idle, focused and error states; all three are
     * loaded once in onCreateView.
     */
    private Drawable defaultUnderline, focusedUnderline, errorUnderline;
    /**
     * Set in onAttach, which runs before onCreateView. It is cast to PreferencesActivity in
     * several places, so the host activity must be of that type.
     */
    private Context mContext;
    /**
     * Created anew by each uploadPhotoDialog call; the gallery and camera event handlers dismiss
     * it if it is still showing.
     */
    private AlertDialog mDialog;
    /**
     * Holds the last gallery pick, or the camera output file URI; the
     * PERMISSION_REQUEST_EXTERNAL_STORAGE_READ branch crops whatever it holds.
     */
    private Uri mCurrentPhotoUri;
    /**
     * The PERMISSION_* codes are matched in onRequestPermissionsResult. The READ value is also
     * used as the activity request code for the capture intent.
     */
    public static final int PERMISSION_REQUEST_CAMERA = 2;
    public static final int PERMISSION_REQUEST_EXTERNAL_STORAGE_WRITE = 3;
    public static final int PERMISSION_REQUEST_EXTERNAL_STORAGE_READ = 4;
    public static final int CROP_REQUEST_CODE = 1;
    private static final int PICK_IMAGE_ID = 234;

    /**
     * Static, so the nested DatePickerFragment can set it. It becomes true after a photo action or
     * a chosen date, and resets whenever the options menu is created. Save treats true as a
     * pending change even when the name and gender are unchanged.
     */
    private static boolean changedState = false;

    /**
     * Passed to ImageCropActivity as "cameraCode". A successful gallery pick sets it to 7, and
     * because it is static the value carries over to later instances.
     */
    public static int FROM_CAMERA = 5;

    /**
     * The UserData from the last successful fetch. Gender clicks, the picked date and the name are
     * written into it, and save sends it. It stays null until a fetch succeeds.
     */
    private UserData mDataResponse;
    /**
     * Static so DatePickerFragment can open on the stored birthday; null when no birth date is
     * known.
     */
    private static Date unformattedDate;
    /**
     * Id of the radio button checked when the data loaded, or 0 if no gender was known. Save
     * compares the currently checked id against it to detect a gender change.
     */
    private int temp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        // Binding has to come before any @BindView field is touched below.
        ButterKnife.bind(this, fragmentView);
        ((PreferencesActivity) mContext).getSettingsTitle().setText(R.string.edit_profile_txt);
        mFrescoImageLoader = new FrescoImageLoader(mContext, userImageView, false);
        defaultUnderline = ContextCompat.getDrawable(mContext, R.drawable.background_edit_text_default_dialog_password);
        focusedUnderline = ContextCompat.getDrawable(mContext, R.drawable.background_edit_text_active_dialog_password);
        errorUnderline = ContextCompat.getDrawable(mContext, R.drawable.background_edit_text_error);

        userImageView.setOnClickListener(this);
        setBirthDate.setOnClickListener(this);

        // The fetch is asynchronous; its callback fills the views later, after this method has
        // returned.
        getUserData();

        // The listener is attached only if the network is up when the view is created. Offline,
        // checking a radio button changes nothing in mDataResponse.
        if(NetworkUtil.isNetworkAvailable()) {
            setGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    // Before the fetch succeeds there is nothing to write into. After it, the
                    // setChecked calls in getUserData also pass through here.
                    if (mDataResponse != null) {
                        switch (checkedId) {
                            case R.id.male_radio_button:
                                mDataResponse.setGender(User.Gender.MALE);
                                break;

                            case R.id.female_radio_button:
                                mDataResponse.setGender(User.Gender.FEMALE);
                                break;
                        }


                    }
                }
            });
        }

        Bundle bundle = getArguments();
        final Handler handler = new Handler();
        // Any arguments bundle, whatever it contains, makes the photo dialog open 500 ms after the
        // view is created.
        if (bundle != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadPhotoDialog();
                }
            }, 500);
        }

        userName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit hides an earlier empty-name error and restores the focused underline.
                mErrFieldUsername.setVisibility(View.INVISIBLE);
                userName.setBackground(focusedUnderline);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared on focus. On blur only its colour is set; the hint text is
                // not restored here.
                if (hasFocus) {
                    userName.setHint("");
                    userName.setBackground(focusedUnderline);
                } else {
                    userName.setHintTextColor(ContextCompat.getColor(mContext, R.color.color_info_text_bold));
                    userName.setBackground(defaultUnderline);
                }

            }
        });

        return fragmentView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Runs each time the menu is built, so photo or date actions made before that no longer
        // count as changes.
        changedState = false;

        inflater.inflate(R.menu.menu_preferences, menu);
        saveItem = menu.findItem(R.id.action_save);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must be called for onCreateOptionsMenu to run for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * On success the form and mDataResponse are filled from the reply. On failure the cached
     * UserTable user is used, but only when the network is unavailable; other failures leave the
     * form as it is.
     */
    public void getUserData() {
        UserManager.getInstance().getUser(new CallbackAdapter<UserData>() {
            @Override
            public void success(UserData user) {
                if (user != null) {
                    mDataResponse = user;

                    // Without a picture, the fixed res: URI is loaded into the image view.
                    if (user.getProfilePicture() != null) {
                        mFrescoImageLoader.load(user.getProfilePicture());
                    } else {
                        mFrescoImageLoader.load("res:/2131231557");
                    }

                    userName.setText(user.getName());
                    mDataResponse.setName(user.getName());

                    if (user.getGender() != null) {
                        // Only the exact string "male" selects male. Any other non-null value,
                        // "Male" for example, checks the female button.
                        if (user.getGender().equals("male")) {
                            mDataResponse.setGender(User.Gender.MALE);
                            male.setChecked(true);
                            temp = R.id.male_radio_button;
                        } else {
                            female.setChecked(true);
                            mDataResponse.setGender(User.Gender.FEMALE);
                            temp = R.id.female_radio_button;
                        }
                    }

                    String formattedDate, isoDate;

                    try {
                        if (user.getBirthDate() != null) {
                            // For example, "1990-04-07" is parsed, shown as "07.04.1990" and
                            // stored back as "1990-04-07". Text that does not parse throws
                            // ParseException, which leaves the label and unformattedDate as they
                            // were.
                            unformattedDate = new SimpleDateFormat("yyyy-MM-dd").parse(user.getBirthDate());
                            formattedDate = new SimpleDateFormat("dd.MM.yyyy").format(unformattedDate);
                            isoDate = new SimpleDateFormat("yyyy-MM-dd").format(unformattedDate);

                            bDate.setText(formattedDate);
                            bDate.setVisibility(View.VISIBLE);
                            mDataResponse.setBirthDate(isoDate);
                        } else {
                            // Null makes the date picker fall back to its computed default date.
                            unformattedDate = null;
                            bDate.setText(R.string.select_date);
                            bDate.setVisibility(View.VISIBLE);
                            }
                        }
                     catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(Throwable body) {
                if(!NetworkUtil.isNetworkAvailable()) {
                    // The fixed res: URI is used when there is no cached user or its picture
                    // string is null or empty.
                    if (UserTable.getInstance().getCurrentUser() == null ||
                            UserTable.getInstance().getCurrentUser().getProfilePicture() == null || UserTable.getInstance().getCurrentUser().getProfilePicture().isEmpty()) {
                        mFrescoImageLoader.load("res:/2131231557");
                    } else {
                        mFrescoImageLoader.load(UserTable.getInstance().getCurrentUser().getProfilePicture());
                    }

                    // The image is set first, so it is shown even when there is no cached user for
                    // the remaining fields.
                    if (UserTable.getInstance().getCurrentUser() == null) {
                        return;
                    }

                    userName.setText(UserTable.getInstance().getCurrentUser().getName());

                    // Unlike the success path, this sets only the radio buttons and temp;
                    // mDataResponse is not touched here.
                    if (!UserTable.getInstance().getCurrentUser().getGender().isEmpty()) {
                        if (UserTable.getInstance().getCurrentUser().getGender().equals(User.Gender.MALE.getValue())) {
                            male.setChecked(true);
                            temp = R.id.male_radio_button;
                        } else {
                            female.setChecked(true);
                            temp = R.id.female_radio_button;
                        }
                    }

                    String formattedDate, isoDate;

                    try {
                        // The cached birthday is shown only; the ISO form is computed but not
                        // stored anywhere.
                        if (!UserTable.getInstance().getCurrentUser().getBirthday().isEmpty()) {
                            unformattedDate = new SimpleDateFormat("yyyy-MM-dd").parse(UserTable.getInstance().getCurrentUser().getBirthday());
                            formattedDate = new SimpleDateFormat("dd.MM.yyyy").format(unformattedDate);
                            isoDate = new SimpleDateFormat("yyyy-MM-dd").format(unformattedDate);

                            bDate.setText(formattedDate);
                            bDate.setVisibility(View.VISIBLE);
                        } else {
                            unformattedDate = null;
                            bDate.setText(R.string.select_date);
                            bDate.setVisibility(View.VISIBLE);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * On a true reply, UserManager's picture state is cleared and GetUserDataEvent is posted,
     * which this fragment handles by fetching again, so the image reloads. A false reply or a
     * failure changes nothing.
     */
    public void deleteProfilePhoto() {
        UserManager.getInstance().deleteProfilePhoto(new CallbackAdapter<Boolean>() {
            @Override
            public void success(Boolean response) {
                if (response) {
                    UserManager.getInstance().setUserUpdated(true);
                    UserManager.getInstance().setProfilePicOriginal(null);
                    UserManager.getInstance().setProfilePicUri(null);
                    EventBus.getDefault().post(new GetUserDataEvent());
                }
            }

            @Override
            public void failure(Throwable error) {
            }
        });
    }

    /**
     * Builds and shows the photo dialog, then wires its three actions and the outer area. Each
     * call replaces mDialog.
     */
    public void uploadPhotoDialog() {
        View dialogView = LayoutInflater.from(mContext).
                inflate(R.layout.dialog_upload_profile_photo, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogView.setLayoutParams(params);
        mDialog = new AlertDialog.Builder(mContext, R.style. MoreInfoDialogCustom).create();
        mDialog.setView(dialogView);
        // The transparent window background means only the inflated layout itself is drawn.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Window vertical margin is a fraction of the container height, so this shifts the dialog
        // by 15% of that height.
        mDialog.getWindow().getAttributes().verticalMargin = -0.15F;

        mDialog.show();

        View area = dialogView.findViewById(R.id.dialog_area);
        CustomTextView choosePhoto = (CustomTextView) dialogView.findViewById(R.id.chooseFromGalleryButton);
        CustomTextView takePicture = (CustomTextView) dialogView.findViewById(R.id.takePictureButton);
        CustomTextView deletePicture = (CustomTextView) dialogView.findViewById(R.id.deletePhotoButton);
        // A tap on the outer area outside the buttons closes the dialog.
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentID = v.getId();
                switch (currentID) {
                    case R.id.dialog_area:
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        break;
                }
            }
        });

        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentID = v.getId();
                switch (currentID) {
                    case R.id.chooseFromGalleryButton:
                        // When ensurePermission returns false, the return below skips
                        // changedState. The handler for CHOOSE_PHOTO_AFTER_PERMISSION performs the
                        // same gallery launch.
                        if (PermissionUtils.ensurePermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionUtils.USER_DATA_PERMISSION_REQUEST_STORAGE)) {
                            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            galleryIntent.setType("image/*");
                            startActivityForResult(galleryIntent, PICK_IMAGE_ID);
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        } else {
                            return;
                        }
                        break;
                }

                // Reached only after the gallery was actually launched.
                changedState = true;
            }
        });

        takePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentID = v.getId();
                switch (currentID) {
                    case R.id.takePictureButton:
                        // If any permission is missing, return skips changedState; the handler for
                        // START_CAMERA_AFTER_PERMISSION launches the camera activity instead.
                        if (PermissionUtils.checkMultiplePermissions(getActivity(), PermissionUtils.camera_storage_permissions, PermissionUtils.USER_DATA_CAMERA_STORAGE_PERMISSIONS)) {
                            Intent myCameraIntent = new Intent(mContext, MyCameraActivity.class);
                            myCameraIntent.putExtra("from_edit_profile", true);
                            // Started with startActivity, not for a result, so this activity's
                            // outcome never reaches onActivityResult here.
                            mContext.startActivity(myCameraIntent);

                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        } else {
                            return;
                        }
                        break;
                }

                changedState = true;
            }
        });

        deletePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentID = v.getId();
                switch (currentID) {
                    case R.id.deletePhotoButton:
                        // The delete request is asynchronous; the dialog closes without waiting
                        // for its reply.
                        deleteProfilePhoto();
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        break;
                }
                changedState = true;
            }
        });

        // The delete option is hidden when the loaded user has no picture. Before data loads, the
        // layout's own visibility applies.
        if (mDataResponse != null) {
            if (mDataResponse.getProfilePicture() == null) {
                deletePicture.setVisibility(View.GONE);
            } else {
                deletePicture.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Crop results show the picture UserManager holds. Gallery picks are checked by MIME type
        // and then sent on to cropping.
        switch (requestCode) {
            case CROP_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (UserManager.getInstance().getProfilePic() != null) {
                        mFrescoImageLoader.load(UserManager.getInstance().getProfilePic().toString());
                    }
                }
                break;
            case PICK_IMAGE_ID:
                if (resultCode == Activity.RESULT_OK) {
                    // Tells ImageCropActivity, through cropImage, that the image came from the
                    // gallery.
                    FROM_CAMERA = 7;
                    mCurrentPhotoUri = data.getData();
                    // Only jpeg, png, gif and bmp are accepted; any other type shows a toast and
                    // nothing is cropped.
                    if (!ImageHelper.getMimeType(mContext, mCurrentPhotoUri).equals("image/jpeg") &&
                            !ImageHelper.getMimeType(mContext, mCurrentPhotoUri).equals("image/png") &&
                            !ImageHelper.getMimeType(mContext, mCurrentPhotoUri).equals("image/gif") &&
                            !ImageHelper.getMimeType(mContext, mCurrentPhotoUri).equals("image/bmp")) {

                        Toast.makeText(mContext, R.string.incorrect_file_format, Toast.LENGTH_SHORT).show();
                    } else {
                        cropImage(mCurrentPhotoUri);
                        // The uncropped gallery URI is stored in UserManager alongside the crop
                        // request.
                        UserManager.getInstance().setProfilePicOriginal(getContext(), data.getData());
                    }
                }
                break;
        }
    }

    /**
     * Sends the image and the FROM_CAMERA source code to ImageCropActivity, whose result returns
     * as CROP_REQUEST_CODE. The MIME type is recorded in UserManager for the later upload.
     */
    public void cropImage(Uri selectedImage) {
        Intent toCropIntentFromCamera = new Intent(getActivity(), ImageCropActivity.class);
        toCropIntentFromCamera.putExtra("imageFile", selectedImage);
        toCropIntentFromCamera.putExtra("cameraCode", FROM_CAMERA);
        startActivityForResult(toCropIntentFromCamera, CROP_REQUEST_CODE);
        UserManager.getInstance().setType(ImageHelper.getMimeType(mContext, selectedImage));
    }

    @Override
    public void onClick(View v) {
        int currentID = v.getId();
        switch (currentID) {
            case R.id.setBirthdayDate:
                // The picker gets this fragment so that onDateSet can write into mDataResponse and
                // bDate.
                DialogFragment dFragment = new DatePickerFragment(this);
                dFragment.show(getFragmentManager(), "Date Picker");
                break;
            case R.id.userImage:
                uploadPhotoDialog();
                break;
        }
    }


    /**
     * Posted after a photo is deleted; a full refetch redraws every field.
     */
    public void onEvent(GetUserDataEvent event) {
        getUserData();
    }

    /**
     * Reloads the image from UserManager's current picture URI.
     */
    public void onEvent(SetProfilePicEvent event) {
        mFrescoImageLoader.load(UserManager.getInstance().getProfilePic().toString());
    }

    /**
     * Acts only while the view exists, because the EventBus registration outlives the view. It
     * re-enables save, leaves the screen, and hides the progress layout shown by save.
     */
    public void onEvent(GetSavedStateEvent event) {
        if (getView() != null) {
            saveItem.setEnabled(true);
            getActivity().onBackPressed();
            ((PreferencesActivity)mContext).getProgressLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Only the two permission follow-up types are handled; every other event type is ignored here.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case START_CAMERA_AFTER_PERMISSION:
                Intent myCameraIntent = new Intent(mContext, MyCameraActivity.class);
                myCameraIntent.putExtra("from_edit_profile", true);
                mContext.startActivity(myCameraIntent);
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                changedState = true;
                break;

            case CHOOSE_PHOTO_AFTER_PERMISSION:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, PICK_IMAGE_ID);
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                changedState = true;
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering in onAttach and unregistering in onDetach limits event delivery to the time
        // the fragment is attached.
        EventBus.getDefault().register(this);
        mContext = context;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Save validates the name, sends only when something changed, and needs the network; every
        // other item goes to the superclass.
        boolean handled;
        switch (item.getItemId()) {

            case R.id.action_save:
                if(NetworkUtil.isNetworkAvailable()) {
                    // An empty name shows the error underline and sends nothing.
                    if (userName.getText().toString().isEmpty()) {
                        mErrFieldUsername.setVisibility(View.VISIBLE);
                        mErrFieldUsername.setText(R.string.error_empty_name);
                        userName.setBackground(errorUnderline);
                    } else if (changedState || mDataResponse == null ||
                            !userName.getText().toString().equals(mDataResponse.getName()) ||
                            setGender.getCheckedRadioButtonId() != temp) {
                        // Reached if a photo or date action happened, no data was loaded, the name
                        // differs from the loaded one, or the checked button differs from temp. If
                        // none holds, pressing save does nothing at all.
                        if (mDataResponse != null) {
                            mDataResponse.setName(userName.getText().toString());
                            // Stays disabled until GetSavedStateEvent re-enables it after the
                            // send.
                            saveItem.setEnabled(false);
                            UserManager.getInstance().setUser(mDataResponse);
                            UserManager.getInstance().sendUserData(getContext());

                            ((PreferencesActivity) mContext).getProgressLayout().setVisibility(View.VISIBLE);

                        } else {
                            // Without loaded data there is nothing to send, so the screen is
                            // simply closed.
                            getActivity().onBackPressed();
                        }
                    }
                }else{
                    // Offline, a snackbar event is posted and nothing is saved.
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        // If an IOException is thrown, photoFile stays null and no capture starts.
                        photoFile = ImageHelper.createTempFile("tmp_photo", ".jpg", mContext);
                    } catch (IOException ex) {
                        // Error occurred while creating the File
                    }

                    if (photoFile != null) {
                        // The temp file is exposed through the app's FileProvider authority so the
                        // camera app can write the photo into it.
                        mCurrentPhotoUri = FileProvider.getUriForFile(getContext(), "com.velronix.fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
                        startActivityForResult(takePictureIntent, PERMISSION_REQUEST_EXTERNAL_STORAGE_READ);
                    }
                }
                break;

            case PERMISSION_REQUEST_EXTERNAL_STORAGE_WRITE:
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, PICK_IMAGE_ID);
                break;

            case PERMISSION_REQUEST_EXTERNAL_STORAGE_READ:
                // Crops whatever mCurrentPhotoUri holds at that moment.
                cropImage(mCurrentPhotoUri);
                break;
        }
    }


    /**
     * Date dialog for the birthday. It opens on the stored birth date when one exists, and blocks
     * dates later than 13 times oneYearInMillis before now.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private Context mContext;

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The calendar starts at the current time and is then moved to the stored birthday or
            // a computed default.
            Calendar c = Calendar.getInstance();
            // English is the default locale only while the dialog is built and shown; the previous
            // default is restored afterwards.
            Locale previousLocale = Locale.getDefault();
            Locale.setDefault(Locale.ENGLISH);

            final long oneYearInMillis = 31564600000L;
            final int allowableAge = 13;

            if (unformattedDate != null) {
                c.setTime(unformattedDate);
            } else {
                try {
                    Date minDate = new SimpleDateFormat("yyyy-MM-dd")
                            .parse(String.valueOf(c.get(Calendar.YEAR) - (allowableAge + 1)) + "-"
                                    + String.valueOf(c.get(Calendar.MONTH)) + "-"
                                    + String.valueOf((c.get(Calendar.DAY_OF_MONTH) + 28)));
                    // The default is the current year minus 14, the current month, and the current
                    // day plus 28. The lenient Calendar rolls that day into the next month; day
                    // 10, for example, becomes day 38. If the parse above throws, this line is
                    // skipped and the picker opens at today.
                    c.set(c.get(Calendar.YEAR) - (allowableAge + 1), c.get(Calendar.MONTH), (c.get(Calendar.DAY_OF_MONTH) + 28));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);


            DatePickerDialog datePickerDialog =  new DatePickerDialog(getActivity(), R.style.DatePickerTheme, this, year, month, day);

            // Buttons exist only once the dialog has been shown, so show must come before the
            // getButton calls below.
            datePickerDialog.show();
            Locale.setDefault(previousLocale);

            datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mContext, R.color.color_velronix));
            datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mContext, R.color.color_velronix));

            // Dates less than 13 times oneYearInMillis before now cannot be selected.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - (oneYearInMillis * allowableAge));

            return datePickerDialog;
        }


        @Override
        public void onCancel(DialogInterface dialog) {
        }

        /**
         * A fragment recreated by the system uses the no-argument constructor, which leaves
         * mEditUserDataFragment null, so onDateSet then records nothing.
         */
        @SuppressLint("ValidFragment")
        public DatePickerFragment(EditUserDataFragment editUserDataFragment) {
            mEditUserDataFragment = editUserDataFragment;
        }

        private EditUserDataFragment mEditUserDataFragment;

        public DatePickerFragment() {

        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            Calendar c = GregorianCalendar.getInstance();
            // Month is zero-based, as the DatePicker supplies it. The time of day stays at the
            // current time, which the formats below ignore.
            c.set(year, month, day);

            Date date = c.getTime();
            // The English locale keeps the stored ISO string in ASCII digits whatever the device
            // locale.
            String selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);

            if (mEditUserDataFragment != null) {
                // The date is recorded only after user data has loaded; otherwise the pick is
                // dropped.
                if (mEditUserDataFragment.mDataResponse != null && selectedDate != null) {
                    mEditUserDataFragment.mDataResponse.setBirthDate(selectedDate);
                    mEditUserDataFragment.bDate.setText(new SimpleDateFormat("dd.MM.yyyy").format(date));
                    // Marks a change so that save sends the data even when the name and gender are
                    // unchanged.
                    changedState = true;
                }
            }
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Kept for colouring the dialog buttons in onCreateDialog.
            mContext = context;
        }
    }
}
