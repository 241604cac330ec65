/*
 * Account settings screen that shows the user's email with its verification state and opens a
 * dialog for changing the password. On attach the fragment keeps the host context and registers on
 * the default EventBus. onCreateView binds the views, routes taps on the email and password rows
 * to onClick, and fetches the user through UserManager to fill in the email row. Each opening of
 * the password dialog re-points shared fields at the new dialog's views, which the apply handler
 * and the changePassword callbacks then use. Local checks run first; then AuthorisationManager
 * sends the trimmed passwords, and server replies are mapped onto field error labels or a single
 * reused Toast.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.Details;
import com.velronix.model.network.data.UserData;
import com.velronix.model.network.data.response.ChangePasswordResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.PreferencesActivity;
import com.velronix.ui.layouts.CustomEditText;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Acts as its own click listener for the email and password rows, and onClick tells them apart by
 * view id.
 */
public class AccountSettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Row holding the email; it stays clickable only until getUserData finds an active user and
     * disables it.
     */
    @BindView(R.id.emailLayout)
    RelativeLayout mEmailLayout;

    @BindView(R.id.emailHint)
    CustomTextView mEmail;

    @BindView(R.id.emailTextView)
    CustomTextView mEmailTitle;

    @BindView(R.id.emailNotVerified)
    CustomTextView mEmailNotVerified;

    /**
     * Row whose tap opens the change-password dialog.
     */
    @BindView(R.id.passwordLayout)
    LinearLayout password;

    /**
     * Reassigned on every passwordChangeDialog call to the views of the newest dialog, and null
     * until the first dialog is opened.
     */
    private CustomEditText currentPassword, newPassword, reNewPassword;
    private CustomTextView errCurrentPassword, errNewPassword, errRetypeNewPassword;
    /**
     * Three underline states: default when unfocused, focused while editing, and error after a
     * failed check; typing or any focus change replaces the error underline.
     */
    private Drawable defaultUnderline, focusedUnderline, errorUnderline;
    /**
     * Trimmed values most recently handed to changePassword.
     */
    private String sendableNewPassword, sendableOldPassword;

    /**
     * Host context stored in onAttach, which runs before onCreateView needs it.
     */
    private Context mContext;

    /**
     * One Toast instance whose text is replaced through setText for every message, rather than a
     * new toast per message.
     */
    private Toast mToast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_settings_account, container, false);
        ButterKnife.bind(this, fragmentView);
        ((PreferencesActivity) mContext).getSettingsTitle().setText(R.string.string_toolbar_account);

        password.setOnClickListener(this);
        // setOnClickListener makes the row clickable again, so it must run before getUserData,
        // whose callback may turn clickability off for verified users.
        mEmailLayout.setOnClickListener(this);

        // Created once with empty text; each caller sets the text and then shows it.
        mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);

        getUserData();

        return fragmentView;
    }

    /**
     * Fetches the user asynchronously and styles the email row: an address whose user is not
     * active is shown selected with the not-verified label, an active one disables the row so the
     * verify screen can't be opened, and a missing address shows the placeholder string.
     */
    public void getUserData() {
        UserManager.getInstance().getUser(new CallbackAdapter<UserData>() {
            @Override
            public void success(UserData user) {
                if (user.getEmail() != null) {
                    // Any value other than 1, such as 0, counts as unverified.
                    if (user.getIsActive() != 1) {
                        mEmail.setSelected(true);
                        mEmailTitle.setSelected(true);
                        mEmailNotVerified.setVisibility(View.VISIBLE);
                    } else {
                        mEmailLayout.setClickable(false);
                    }
                    mEmail.setText(user.getEmail());
                } else {
                    // This placeholder is what onClick passes as user_email if the row is tapped.
                    mEmail.setText(R.string.string_example_mail);
                }
            }

            // A failed fetch leaves the row as it was inflated from the layout.
            @Override
            public void failure(Throwable body) {
            }
        });
    }

    /**
     * Builds and shows a new dialog on each call, then re-points the shared view and drawable
     * fields at it and installs the listeners; nothing is reused from an earlier opening.
     */
    public void passwordChangeDialog() {
        // Inflated without a parent, so the root's layout params are set by hand below.
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_password, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogView.setLayoutParams(params);
        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.MoreInfoDialogCustom).create();
        if (dialog != null) {
            dialog.setView(dialogView);
            if (dialog.getWindow() != null) {
                // A transparent window background lets the dialog layout's own background define
                // the visible shape.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Vertical margin is a fraction of the container height; -0.15 moves the dialog
                // off the vertical centre.
                dialog.getWindow().getAttributes().verticalMargin = -0.15f;
                dialog.show();
            }
        }
        //Underline Drawables
        defaultUnderline = ContextCompat.getDrawable(mContext, R.drawable.background_edit_text_default_dialog_password);
        focusedUnderline = ContextCompat.getDrawable(mContext, R.drawable.background_edit_text_active_dialog_password);
        errorUnderline = ContextCompat.getDrawable(mContext, R.drawable.background_edit_text_error);
        //Edit Text Fields
        currentPassword = (CustomEditText) dialogView.findViewById(R.id.fieldCurrentPassword);
        newPassword = (CustomEditText) dialogView.findViewById(R.id.fieldNewPassword);
        reNewPassword = (CustomEditText) dialogView.findViewById(R.id.fieldRetypeNewPassword);
        //Error Text Fields
        errCurrentPassword = (CustomTextView) dialogView.findViewById(R.id.errFieldCurrentPassword);
        errNewPassword = (CustomTextView) dialogView.findViewById(R.id.errFieldNewPassword);
        errRetypeNewPassword = (CustomTextView) dialogView.findViewById(R.id.errFieldRetypeNewPassword);
        //Text Changed Listeners
        currentPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errCurrentPassword.setVisibility(View.INVISIBLE);
                currentPassword.setBackground(focusedUnderline);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errNewPassword.setVisibility(View.INVISIBLE);
                newPassword.setBackground(focusedUnderline);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        reNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                errRetypeNewPassword.setVisibility(View.INVISIBLE);
                reNewPassword.setBackground(focusedUnderline);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //Focus Changed Listeners
        currentPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    currentPassword.setHintTextColor(ContextCompat.getColor(mContext, R.color.color_candidate_other));
                    currentPassword.setBackground(focusedUnderline);
                } else {
                    currentPassword.setBackground(defaultUnderline);
                }
            }
        });
        newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPassword.setHintTextColor(ContextCompat.getColor(mContext, R.color.color_candidate_other));
                    newPassword.setBackground(focusedUnderline);
                } else {
                    newPassword.setBackground(defaultUnderline);
                }
            }
        });
        reNewPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    reNewPassword.setHintTextColor(ContextCompat.getColor(mContext, R.color.color_candidate_other));
                    reNewPassword.setBackground(focusedUnderline);
                } else {
                    reNewPassword.setBackground(defaultUnderline);
                }
            }
        });
        //Buttons
        CustomTextView cancel = (CustomTextView) dialogView.findViewById(R.id.cancelButton);
        CustomTextView apply = (CustomTextView) dialogView.findViewById(R.id.applyButton);
        //Click Listeners
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least 6 trimmed characters; only on this path is the retype field compared.
                if (newPassword.getText().toString().trim().length() > 5) {
                    // With the new password non-empty here, this is true exactly when the retype
                    // differs, an empty retype included; for example new "secret1" with retype
                    // "secret2" or "" shows the mismatch error.
                    if (reNewPassword.getText().toString().trim().equals("") && !newPassword.getText().toString().trim().equals("") || !reNewPassword.getText().toString().trim().equals(newPassword.getText().toString().trim())) {
                        if (newPassword.getText().toString().trim().equals("") && !reNewPassword.getText().toString().trim().equals("")) {
                            errRetypeNewPassword.setVisibility(View.GONE);
                            reNewPassword.setBackground(defaultUnderline);
                        } else {
                            errRetypeNewPassword.setVisibility(View.VISIBLE);
                            errRetypeNewPassword.setText(R.string.error_text_match);
                            reNewPassword.setBackground(errorUnderline);
                        }
                    } else {
                        //Strings to send in API
                        sendableNewPassword = reNewPassword.getText().toString().trim();
                        sendableOldPassword = currentPassword.getText().toString().trim();
                        //Change Password
                        changePassword(sendableOldPassword, sendableNewPassword, dialog);
                    }
                } else {
                    // Short or empty new password: only a non-empty current password under 6
                    // characters is stopped here, e.g. current "abc"; otherwise the request goes
                    // out and the server's validation reply sets the field errors.
                    if (!currentPassword.getText().toString().trim().isEmpty() && currentPassword.getText().toString().trim().length() < 6) {
                        errCurrentPassword.setVisibility(View.VISIBLE);
                        errCurrentPassword.setText(R.string.error_length_6_password);
                        currentPassword.setBackground(errorUnderline);
                    } else {
                        //Strings to send in API
                        sendableNewPassword = newPassword.getText().toString().trim();
                        sendableOldPassword = currentPassword.getText().toString().trim();
                        //Change Password
                        changePassword(sendableOldPassword, sendableNewPassword, dialog);
                    }
                }
            }
        });
        // Attached only to the cancel button, so the id switch matches cancelButton on every
        // click.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentID = v.getId();
                switch (currentID) {
                    case R.id.cancelButton:
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sends the change request; a body status of 200 closes the dialog and toasts success, while
     * any other status in a successful reply keeps the dialog open with a generic error toast.
     */
    private void changePassword(String oldPassword, String changePassword, final AlertDialog dialog) {
        AuthorisationManager.getInstance().changePassword(oldPassword, changePassword, new CallbackAdapter<StickerMarketResponse<ChangePasswordResponse>>() {
            @Override
            public void success(StickerMarketResponse<ChangePasswordResponse> marketResponse) {
                if (marketResponse.getStatus() == 200) {
                    dialog.dismiss();
                    mToast.setText(R.string.password_is_changed);
                    mToast.show();
                } else {
                    mToast.setText(R.string.error_something_went_wrong);
                    mToast.show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // The error body is read as a StickerMarketResponse; with no body or no message
                // the method returns without showing anything, and the dialog stays open.
                StickerMarketResponse errorBody = (StickerMarketResponse) error.getBody();
                if (errorBody == null || errorBody.getMessage() == null) {
                    return;
                }
                int code = errorBody.getStatus();
                String message = errorBody.getMessage();
                // Java's string switch compares with equals, so server messages must match
                // exactly, including case and trailing periods; statuses or messages not listed
                // here show nothing.
                switch (code) {
                    case 400:
                        switch (message) {
                            case "Validation error":
                                // Only the first validation detail is shown
                                List<Details> mDetails = errorBody.getDetails();
                                int positions = mDetails.size();
                                if (positions > 0) {
                                    // Reuses code, which still holds 400, as the detail index:
                                    // e.g. "New password length must be at least 6 characters
                                    // long" sets 2, and the next switch puts the 6-character
                                    // message under the new-password field, while an unknown
                                    // detail leaves 400, which no case below matches.
                                    switch (mDetails.get(0).getMessage()) {
                                        case "Password is not allowed to be empty":
                                            code = 0;
                                            break;
                                        case "New password is not allowed to be empty":
                                            code = 1;
                                            break;
                                        case "New password length must be at least 6 characters long":
                                            code = 2;
                                            break;
                                        case "New password length must be less than or equal to 100 characters long":
                                            code = 3;
                                            break;
                                    }
                                    switch (code) {
                                        case 0:
                                            errCurrentPassword.setVisibility(View.VISIBLE);
                                            errCurrentPassword.setText(R.string.error_empty_password);
                                            currentPassword.setBackground(errorUnderline);
                                            break;
                                        case 1:
                                            errNewPassword.setVisibility(View.VISIBLE);
                                            errNewPassword.setText(R.string.error_empty_password);
                                            newPassword.setBackground(errorUnderline);
                                            break;
                                        case 2:
                                            errNewPassword.setVisibility(View.VISIBLE);
                                            errNewPassword.setText(R.string.error_length_6_new_password);
                                            newPassword.setBackground(errorUnderline);
                                            break;
                                        case 3:
                                            errNewPassword.setVisibility(View.VISIBLE);
                                            errNewPassword.setText(R.string.error_length_100_new_password);
                                            newPassword.setBackground(errorUnderline);
                                            break;
                                    }
                                }
                                break;
                            case "Invalid password.":
                                errCurrentPassword.setVisibility(View.VISIBLE);
                                errCurrentPassword.setText(R.string.error_wrong_password);
                                currentPassword.setBackground(errorUnderline);
                                break;
                            // Reported under the new-password field, not the current one.
                            case "New Password can't be same as Old password.":
                                errNewPassword.setVisibility(View.VISIBLE);
                                errNewPassword.setText(R.string.error_new_cannot_be_old_password);
                                newPassword.setBackground(errorUnderline);
                                break;
                        }
                        break;
                    case 500:
                        switch (message) {
                            case "Internal server error":
                                mToast.setText(R.string.error_internal_server);
                                mToast.show();
                                break;
                        }
                        break;
                }
            }

            @Override
            public void failure(Throwable error) {
                super.failure(error);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mToast.setText(R.string.error_no_internet_connection);
                    mToast.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int currentID = v.getId();
        switch (currentID) {
            case R.id.passwordLayout:
                passwordChangeDialog();
                break;
            case R.id.emailLayout:
                // Passes whatever text the row shows, which is the placeholder string when the
                // user has no email.
                Bundle bundle = new Bundle();
                bundle.putString("user_email", mEmail.getText().toString());

                VerifyEmailFragment verifyEmailFragment = new VerifyEmailFragment();
                verifyEmailFragment.setArguments(bundle);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                // replace plus addToBackStack lets Back pop VerifyEmailFragment and return here,
                // which recreates this view and fetches the user again.
                fragmentManager.beginTransaction().replace(R.id.settings_container, verifyEmailFragment).addToBackStack(null).commit();
                break;
        }
    }

    /**
     * Called by greenrobot EventBus for posted Event objects because this instance is registered
     * and the method is public and named onEvent; it undoes the unverified styling that
     * getUserData applies.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case SET_USER_EMAIL_ACTIVATED:
                mEmail.setSelected(false);
                mEmailTitle.setSelected(false);
                // The row stays clickable, since only getUserData disables it.
                mEmailNotVerified.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Registered for the whole time the fragment is attached, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register in onAttach so a detached fragment stops receiving events.
        EventBus.getDefault().unregister(this);
    }
}
