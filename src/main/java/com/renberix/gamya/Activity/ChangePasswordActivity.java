/*
 * Takes a new password twice and checks locally that it is non-empty and that both trimmed entries
 * match. It then sends the password, with the host and user ids from the launching intent, through
 * App's API service. A loader crossfades over the form while the call runs, and both callbacks
 * hide it again. Success logs an analytics event and shows a positive alert. An error response or
 * a failure that is not a network failure shows a negative alert and reports details through
 * ExceptionUtils, while a connectivity failure only shows a snackbar.
 */
package com.renberix.gamya.Activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Model.Services.Request.Req_ChangePassword;
import com.renberix.gamya.Model.Services.Response.Res_ChangePassword;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import org.apache.commons.lang3.StringUtils;

import java.net.SocketException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the password of the user that the extras "HostId" and "Userid" name. The sign-in screen
 * opens it when the password is due, the dashboard's drawer on request; it closes, back to the
 * screen that opened it, once the server has taken the new password.
 */
public class ChangePasswordActivity extends PlainActivity {

    private CoordinatorLayout col_content = null;
    private LottieAnimationView av_loader = null;
    private EditText edt_new_password = null;
    private EditText edt_confirm_password = null;
    /**
     * Crossfade length in milliseconds, taken in onCreate from the platform's short animation
     * time.
     */
    private int mShortAnimationDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        col_content = findViewById(R.id.col_change_password);
        av_loader = findViewById(R.id.av_loader_change_password);
        edt_new_password = findViewById(R.id.edt_new_password);
        edt_confirm_password = findViewById(R.id.edt_confirm_password);
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        findViewById(R.id.btn_change_password).setOnClickListener(view -> changePassword());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password;
    }

    /**
     * Validation runs before any network work, so an empty or mismatched entry only moves focus
     * and shows a snackbar.
     */
    private void changePassword() {
        // Both entries are trimmed, so leading or trailing spaces are never sent, and an entry of
        // only spaces counts as empty.
        String newPassword = edt_new_password.getText().toString().trim();
        if (StringUtils.isEmpty(newPassword)) {
            edt_new_password.requestFocus();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_new_password));
            return;
        }
        if (!newPassword.equals(edt_confirm_password.getText().toString().trim())) {
            edt_confirm_password.requestFocus();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.passwords_do_not_match));
            return;
        }

        // The ids come from the intent extras keyed by HOST_ID and USER_ID. getStringExtra yields
        // null when the opener left one out, and that null goes into the request as it is.
        final App app = (App) getApplication();
        final String hostId = getIntent().getStringExtra(app.HOST_ID);
        final String userId = getIntent().getStringExtra(app.USER_ID);
        final Req_ChangePassword request = new Req_ChangePassword(hostId, userId, newPassword);
        // The loader is shown before the call is enqueued, and every callback path hides it again,
        // so each outcome restores the form.
        showAnimation();
        app.getApiService(false).changePassword(request).enqueue(new Callback<Res_ChangePassword>() {
            @Override
            public void onResponse(@NonNull Call<Res_ChangePassword> call, @NonNull Response<Res_ChangePassword> response) {
                hideAnimation();
                Res_ChangePassword result = response.body();
                // Success needs an HTTP 2xx code, a parsed body and getIsError false; any other
                // combination goes to the error branch.
                if (response.isSuccessful() && result != null && !result.getIsError()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(app.HOST_ID, hostId);
                    bundle.putString(app.USER_ID, userId);
                    // The analytics event records which host and user changed their password.
                    FirebaseAnalytics.getInstance(ChangePasswordActivity.this).logEvent(app.CHANGE_PASSWORD_EVENT, bundle);
                    MyUtils.getPositiveAlert(ChangePasswordActivity.this, "",
                            getResources().getString(R.string.change_password_status), result.getMessage(), true, false);
                } else {
                    // Without a body, the message is the response-failed text followed by the HTTP
                    // code; for example, a 500 reply gives that text ending in 500.
                    String message = result != null ? result.getMessage() : getResources().getString(R.string.response_failed) + response.code();
                    MyUtils.getNegativeAlert(ChangePasswordActivity.this, "ChangePassword : " + message, true);
                    // The report carries the request URL, the user id and the body as Gson JSON,
                    // which is the text null when there is no body.
                    ExceptionUtils.sendErrorService(ChangePasswordActivity.this, "ChangePassword : " + message,
                            "URL : " + response.raw().request().url() + ", UserId : " + userId
                                    + ", Response : " + new Gson().toJson(result), "changePassword");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Res_ChangePassword> call, @NonNull Throwable t) {
                hideAnimation();
                // No-connectivity, unknown-host and socket errors count as being offline, so they
                // get only a snackbar, with no alert and no report.
                if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException
                        || t instanceof SocketException) {
                    MyUtils.getSnackbar(col_content, App.msgNoConnectivityException);
                } else {
                    // Any other failure shows the invalid-entry alert and reports the exception's
                    // message chain and stack trace together with the user id.
                    MyUtils.getNegativeAlert(ChangePasswordActivity.this, "ChangePassword : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ChangePasswordActivity.this, ExceptionUtils.getExceptionMessageChain(t).toString(),
                            ExceptionUtils.getExceptionStackTrace(t) + ", UserId : " + userId, "changePassword");
                }
            }
        });
    }

    /**
     * Fades from the form layout to the loader; hideAnimation passes the same two views in the
     * other order to fade back.
     */
    private void showAnimation() {
        MyUtils.crossfade(this, av_loader, findViewById(R.id.ll_change_password), mShortAnimationDuration);
    }

    private void hideAnimation() {
        MyUtils.crossfade(this, findViewById(R.id.ll_change_password), av_loader, mShortAnimationDuration);
    }
}
