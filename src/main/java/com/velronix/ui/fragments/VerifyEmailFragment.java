/*
 * Shows the user's email and sends an activation request when either the verify link or the resend
 * link is tapped; the tapped link is hidden and a progress layout shown while the request runs.
 * The request uses whatever text is in the email field at that moment. On success the title
 * changes, the resend link appears, a full-screen confirmation dialog opens, mVerificationSend is
 * set and the cached user is cleared. On failure the matching link comes back, progress hides, and
 * known server error messages go to the error field or a toast. The TextWatcher callbacks are
 * registered but empty.
 */
package com.velronix.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.Details;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.PreferencesActivity;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomEditText;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.RetrofitError;

public class VerifyEmailFragment extends Fragment implements View.OnClickListener,
        TextWatcher {

    @BindView(R.id.verification_title)
    CustomTextView mVerificationTitle;
    @BindView(R.id.verified_email_text)
    CustomEditText mVerifiedEmail;
    @BindView(R.id.verification_link)
    CustomTextView mVerificationLink;
    @BindView(R.id.verification_message)
    CustomTextView mVerificationMessage;
    @BindView(R.id.verification_link_resend)
    CustomTextView mResendVerificationLink;
    @BindView(R.id.errFieldRetypeNewPassword)
    CustomTextView mErrorFieldText;
    @BindView(R.id.progressLayout)
    ViewGroup mProgressBar;

    /**
     * False until the first successful request; the failure handlers read it to decide whether the
     * verify link or the resend link comes back.
     */
    private boolean mVerificationSend;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_verify_email, container, false);
        // Fills every @BindView field from the inflated view; it must run before any field below
        // is touched, or they are still null.
        ButterKnife.bind(this, fragmentView);

        ((PreferencesActivity) getActivity()).getSettingsTitle().setText(R.string.email);

        // getArguments() must be non-null; a missing "user_email" key yields an empty string,
        // which then also goes into the message and the field.
        String mEmail = getArguments().getString("user_email", "");
        mVerifiedEmail.setText(mEmail);
        // The email replaces the format placeholder in the verification_message resource.
        String verificationMessageText = String.format(getString(R.string.verification_message), mEmail);
        mVerificationMessage.setText(verificationMessageText);

        mVerificationLink.setOnClickListener(this);
        mResendVerificationLink.setOnClickListener(this);

        mVerifiedEmail.addTextChangedListener(this);

        return fragmentView;
    }

    @Override
    public void onClick(View view) {
        // Both links take the same path; only the hidden link differs, and the handlers later
        // restore the right one from mVerificationSend.
        switch (view.getId()) {
            case R.id.verification_link:
                mVerificationLink.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                activateEmail();
                break;

            case R.id.verification_link_resend:
                mResendVerificationLink.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                activateEmail();
                break;
        }
    }

    private void activateEmail() {
        // Sends the current field text, not the original argument, so an email the user has edited
        // is what gets activated.
        AuthorisationManager.getInstance().emailActivation(mVerifiedEmail.getText().toString(), new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse stickerMarketResponse) {
                mProgressBar.setVisibility(View.GONE);
                // Clears any error text left by an earlier failed attempt.
                mErrorFieldText.setText("");
                mResendVerificationLink.setVisibility(View.VISIBLE);
                mVerificationTitle.setText(R.string.verification_title_after);
                showVerificationDialog();
                mVerificationSend = true;
                // Resets the user held by UserManager to null after a successful send; what that
                // triggers depends on UserManager.
                UserManager.getInstance().setUser(null);
            }

            @Override
            public void failure(RetrofitError error) {
                // Lets CallbackAdapter's own failure handling run before this screen's UI restore.
                super.failure(error);
                if (!mVerificationSend) {
                    mResendVerificationLink.setVisibility(View.GONE);
                    mVerificationLink.setVisibility(View.VISIBLE);
                } else {
                    mResendVerificationLink.setVisibility(View.VISIBLE);
                    mVerificationLink.setVisibility(View.GONE);
                }
                mProgressBar.setVisibility(View.GONE);
                // Assumes the error body was deserialised as StickerMarketResponse; when it or its
                // message is null, only the links and progress are restored.
                StickerMarketResponse errorBody = (StickerMarketResponse) error.getBody();
                if (errorBody == null || errorBody.getMessage() == null) {
                    return;
                }
                // Status 400 with "Validation Error" or "Validation error" (both spellings are
                // matched) shows the first detail's message: the empty-email case uses a local
                // string, the other two show the server text unchanged. Any other status or
                // message leaves the error field as it was.
                switch (errorBody.getStatus()) {
                    case 400:
                        switch (errorBody.getMessage()) {
                            case "Validation Error":
                                List<Details> details = errorBody.getDetails();
                                // Reads details.get(0), so a 400 validation body must carry at
                                // least one detail entry.
                                switch (details.get(0).getMessage()) {
                                    case "Email is not allowed to be empty":
                                        mErrorFieldText.setVisibility(View.VISIBLE);
                                        mErrorFieldText.setText(R.string.error_empty_email);
                                        break;
                                    case "Email must be a valid email":
                                        mErrorFieldText.setVisibility(View.VISIBLE);
                                        mErrorFieldText.setText(details.get(0).getMessage());
                                        break;
                                    case "Email Address is Already Registered.":
                                        mErrorFieldText.setVisibility(View.VISIBLE);
                                        mErrorFieldText.setText(details.get(0).getMessage());
                                        break;
                                }
                                break;
                            case "Validation error":
                                List<Details> detailsTwo = errorBody.getDetails();
                                switch (detailsTwo.get(0).getMessage()) {
                                    case "Email is not allowed to be empty":
                                        mErrorFieldText.setVisibility(View.VISIBLE);
                                        mErrorFieldText.setText(R.string.error_empty_email);
                                        break;
                                    case "Email must be a valid email":
                                        mErrorFieldText.setVisibility(View.VISIBLE);
                                        mErrorFieldText.setText(detailsTwo.get(0).getMessage());
                                        break;
                                    case "Email Address is Already Registered.":
                                        mErrorFieldText.setVisibility(View.VISIBLE);
                                        mErrorFieldText.setText(detailsTwo.get(0).getMessage());
                                        break;
                                }
                                break;
                        }
                        break;

                    // A 500 status shows a toast only when the message is exactly "Internal server
                    // error.".
                    case 500:
                        switch (errorBody.getMessage()) {
                            case "Internal server error.":
                                Toast.makeText(getActivity(), R.string.error_internal_server, Toast.LENGTH_LONG).show();
                                break;
                        }
                        break;
                }
            }

            @Override
            public void failure(Throwable t) {
                // Restores the link that onClick hid and hides the progress. A snackbar event is
                // posted only when the device has no network.
                if (!mVerificationSend) {
                    mResendVerificationLink.setVisibility(View.GONE);
                    mVerificationLink.setVisibility(View.VISIBLE);
                } else {
                    mResendVerificationLink.setVisibility(View.VISIBLE);
                    mVerificationLink.setVisibility(View.GONE);
                }
                mProgressBar.setVisibility(View.GONE);
                if (!NetworkUtil.isNetworkAvailable()) {
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Builds and shows the full-screen confirmation dialog; its OK button only dismisses it.
     */
    private void showVerificationDialog() {
        // custom dialog
        final AlertDialog dialog;
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_email_verification, null);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The NoActionBarFullScreen theme lets the dialog fill the screen, matching the
        // MATCH_PARENT params set on its view.
        dialog = new AlertDialog.Builder(getActivity(), R.style.AppTheme_NoActionBarFullScreen).create();
        dialog.setView(dialogView);
        // The transparent window background lets only the dialog layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Offsets the window vertically by 12% of the container height; it is set before show() so
        // the first layout uses it.
        dialog.getWindow().getAttributes().verticalMargin = -0.12F;
        dialog.show();

        //stuff that updates ui
        CustomTextView mMessage = (CustomTextView) dialogView.findViewById(R.id.verification_dialog_message);
        // The resource text and the current email are joined with a newline, so the address shows
        // on its own line.
        mMessage.setText(getString(R.string.we_send_verification_message) + "\n" + mVerifiedEmail.getText().toString());

        CustomButton okayButton = (CustomButton) dialogView.findViewById(R.id.button_okay);
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while showing, so a repeated tap does not dismiss twice.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
