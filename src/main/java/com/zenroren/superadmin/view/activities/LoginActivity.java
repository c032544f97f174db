/*
 * Runs the sign-in screen. It checks the username and password fields, then sends them to the
 * login endpoint together with a stored device token and the fixed type "android". On a success
 * code it saves the returned user data and opens the home screen that matches the user's role
 * slug. A forgot-password dialog sends an email address to a recovery endpoint in the same way.
 * Both network calls show a progress dialog through the shared dialog field, and their callbacks
 * dismiss it. Server failure messages go to a common alert, and the back key asks before closing
 * the app's task.
 */
package com.zenroren.superadmin.view.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.R;
import com.zenroren.buildingmanager.view.activities.BuildingManagerHomeActivity;
import com.zenroren.companyadmin.view.activities.CompanyAdminHomeActivity;
import com.zenroren.companyowner.view.activities.CompanyOwnerHomeActivity;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.LoginModel;
import com.zenroren.superadmin.models.RecoverPasswordModel;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Full-screen progress overlay for the request in flight. Each request creates a new one and
     * stores it here, and the callbacks dismiss whichever dialog this field holds when they run.
     */
    Dialog dialog;
    private TextInputLayout textinputLoginUsername;
    private TextInputEditText editLoginUsername;
    private TextInputLayout textinputLoginPassword;
    private TextInputEditText editLoginPassword;
    private TextView loginRememberMe;
    private TextView loginForgotPassword;
    private LinearLayout linearLoginButton;
    private TextView pleaseProceed;
    LinearLayout login_layout_ll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The layout must be set first, because keyboardClose and init both look up its views by
        // id.
        keyboardClose();
        init();
    }


    public void init() {

        textinputLoginUsername = findViewById(R.id.textinput_login_username);
        editLoginUsername = findViewById(R.id.edit_login_username);
        textinputLoginPassword = findViewById(R.id.textinput_login_password);
        editLoginPassword = findViewById(R.id.edit_login_password);
        loginForgotPassword = findViewById(R.id.login_forgot_password);
        linearLoginButton = findViewById(R.id.linear_login_button);
        pleaseProceed = findViewById(R.id.please_proceed);

        // Listeners are attached only after the lookups above, since they are set on the fields
        // those lookups fill.
        ClickMethod();
    }

    private void ClickMethod() {
        linearLoginButton.setOnClickListener(this);
        loginForgotPassword.setOnClickListener(this);
        pleaseProceed.setOnClickListener(this);

    }


    private void keyboardClose() {
        // Touching the root layout hides the soft keyboard. Returning true consumes the touch, so
        // it is not passed on.
        findViewById(R.id.login_layout_ll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
                return true;
            }

        });

    }


    @Override
    public void onClick(View v) {
        // Only the login button and the forgot-password link are handled here; clicks from any
        // other view fall through the switch with no effect.
        switch (v.getId()) {

            case R.id.linear_login_button:

                // The texts are not trimmed, so a field holding only spaces counts as filled.
                String user_name = editLoginUsername.getText().toString();
                String user_password = editLoginPassword.getText().toString();

                // The checks run in order. If both fields are empty, one toast is shown. Otherwise
                // the first empty field gets an inline error and focus. For example, username ""
                // with password "abc" skips the toast and marks only the username field.
                if (user_name.length() == 0 && user_password.length() == 0) {
                    Toast.makeText(LoginActivity.this, "Please fill all field.", Toast.LENGTH_SHORT).show();
                } else if (user_name.length() == 0) {
                    editLoginUsername.setError(getResources().getString(R.string.wrng_user_name_empty));
                    editLoginUsername.requestFocus();
                } else if (user_password.length() == 0) {
                    editLoginPassword.setError(getResources().getString(R.string.warn_empty_password));
                    editLoginPassword.requestFocus();
                } else {

                    // The device token is read from the "MyPref" preferences under the key
                    // "deviceToc". If nothing was saved there, it is null and is passed on as
                    // null.
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    String userDeviceToken = pref.getString("deviceToc", null);
                    String type = "android";
                    Log.e("type", type + "");
                    Log.e("userDeviceToken", userDeviceToken + "");
                    // Connectivity is checked before any request is made; when offline, only the
                    // message dialog appears.
                    if (Utils.isNetworkAvailable(LoginActivity.this)) {
                        LOGIN_USER_ASYNTASK_CALLING(user_name, user_password, userDeviceToken, type);
                    } else {
                        Utils.customDialog(LoginActivity.this, "No Network Connection ");
                    }

                }
                break;
            case R.id.login_forgot_password:
                recoverPasswordAlert();
                break;
        }

    }


    private void recoverPasswordAlert() {
        // The view is inflated with no parent because the AlertDialog supplies its own container
        // through setView.
        final View v = LayoutInflater.from(LoginActivity.this).inflate(R.layout.android_user_input_dialog, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
        alert.setView(v);
        alert.setCancelable(false);

        final EditText userInputDialogEditText = (EditText) v.findViewById(R.id.email_recover_edt);

        // A plain AlertDialog button closes the dialog after its click runs, so the dialog is gone
        // even when the email is refused and must be reopened from the link.
        alert.setCancelable(false).setPositiveButton("Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                String email_forgot = userInputDialogEditText.getText().toString();

                // Text that is empty after trimming, such as "   ", is refused with a toast.
                // Anything else goes on as the raw, untrimmed field text.
                if (email_forgot != null && email_forgot.trim().length() == 0) {
                    Toast.makeText(LoginActivity.this, "Please Enter email", Toast.LENGTH_SHORT).show();
                } else {
                    if (Utils.isNetworkAvailable(LoginActivity.this)) {
                        // The EditText itself is passed along, and RecoverPasswordAPI reads its
                        // text again.
                        RecoverPasswordAPI(userInputDialogEditText);
                    } else {
                        Utils.customDialog(LoginActivity.this, "No Network Connection ");
                    }
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    /**
     * Queues the login request and returns at once. Retrofit delivers the result to the callback
     * on the main thread, where it is routed by response code and then by role.
     */
    public void LOGIN_USER_ASYNTASK_CALLING(String user_email, String user_password, String userDeviceToken, final String type) {
        dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        // The overlay cannot be dismissed by the user, which blocks the screen until a callback
        // dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        try {
            ZenroRenConstant.retrofitApiInterface().loginModel(user_email, user_password, userDeviceToken, type)
                    .enqueue(new retrofit2.Callback<LoginModel>() {
                        @Override
                        public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                            // Retrofit leaves the body null for non-2xx statuses. The response is
                            // then turned into a failure whose message is the status code and
                            // reason: for example, 404 with "Not Found" becomes "404 Not Found",
                            // which onFailure shows as a toast.
                            if (response.body() == null) {
                                onFailure(call, new Throwable(response.code() + " " + response.message()));
                                return;
                            }
                            try {
                                // Success means the code string equals "1", ignoring case. Any
                                // other code shows the server's message in the failure alert.
                                if (response.body().getCode().equalsIgnoreCase("1")) {
                                    dialog.dismiss();
                                    LoginModel.Data data = response.body().getData();
                                    // The returned data is serialised with Gson and stored under
                                    // the key "spuser" before any screen change.
                                    ZenroRenPreference.storeUserPreferences(LoginActivity.this, "spuser", new Gson().toJson(response.body().getData()));
                                    String message = response.body().getMessage();
                                    Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
                                    // The role slug picks the home screen, with "building-owner"
                                    // leading to SuperAdminHomeActivity. Any slug outside these
                                    // four leaves the user on this screen after the toast. Each
                                    // case calls finish() so this screen does not stay under the
                                    // new one, and a null slug throws NullPointerException.
                                    switch (data.getRoleSlug()) {
                                        case "building-owner":
                                            finish();
                                            startActivity(new Intent(getApplicationContext(), SuperAdminHomeActivity.class));
                                            break;
                                        case "building-manager":
                                            finish();
                                            startActivity(new Intent(getApplicationContext(), BuildingManagerHomeActivity.class));
                                            break;
                                        case "company-owner":
                                            finish();
                                            startActivity(new Intent(getApplicationContext(), CompanyOwnerHomeActivity.class));
                                            break;
                                        case "company-manager":
                                            finish();
                                            startActivity(new Intent(getApplicationContext(), CompanyAdminHomeActivity.class));
                                            break;
                                    }
                                } else {
                                    String message = response.body().getMessage();
                                    alertDialogueFail(message);
                                    Log.e(TAG, "data--" + message);
                                    dialog.dismiss();
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginModel> call, Throwable t) {
                            dialog.dismiss();
                            Log.e("Error", "" + t.getMessage());
                            Toast.makeText(getApplicationContext(), "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the password-recovery request for the typed email, using the same overlay and
     * null-body handling as the login call.
     */
    private void RecoverPasswordAPI(EditText userInputDialogEditText) {
        String email = userInputDialogEditText.getText().toString();
        dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();
        try {
            ZenroRenConstant.retrofitApiInterface().RecoverPasswordModel(email)
                    .enqueue(new retrofit2.Callback<RecoverPasswordModel>() {
                        @Override
                        public void onResponse(Call<RecoverPasswordModel> call, Response<RecoverPasswordModel> response) {
                            if (response.body() == null) {
                                // Unlike the login call, onFailure here only logs, so an HTTP
                                // error shows the user no message.
                                onFailure(call, new Throwable(response.code() + " " + response.message()));
                                return;
                            }

                            // A code of "1" (case ignored) toasts the server's message. Any other
                            // code shows that message in the failure alert.
                            if (response.body().getCode().equalsIgnoreCase("1")) {
                                dialog.dismiss();

                                String message = response.body().getMessage();

                                Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();

                            } else {

                                String message = response.body().getMessage();
                                alertDialogueFail(message);
                                Log.e(TAG, "data--" + message);

                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<RecoverPasswordModel> call, Throwable t) {
                            dialog.dismiss();
                            Log.e("Error", "" + t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a server failure message in a non-cancelable alert whose title is tinted black through
     * a span covering the whole title.
     */
    private void alertDialogueFail(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        String title = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(title);
        ssbuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setCancelable(false);
        builder.setTitle(ssbuilder);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        final AlertDialog dialog1 = builder.create();
        dialog1.show();

        // getButton returns null until the dialog is shown, so the button is styled here after
        // show(). Replacing its listener also stops the dialog from closing by itself, which is
        // why both branches below call dismiss.
        Button buttonPositive = dialog1.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setTextColor(Color.parseColor("#9385F1"));
        buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A message equal to the user-not-found string (case ignored) clears the stored
                // preferences and restarts this screen fresh. Any other message just closes the
                // alert.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    dialog1.dismiss();
                    finish();
                    ZenroRenPreference.clearData(getApplicationContext());
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    dialog1.dismiss();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        logoutAlert();

    }

    private void logoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        String title = "Building TMS";
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(title);
        ssbuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setCancelable(false);
        builder.setTitle(ssbuilder);
        builder.setMessage("Do you want to Exit ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int id) {
                // finishAffinity closes this activity and the activities below it in the same task
                // that share its affinity.
                finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Both buttons exist only after show(), so their text colour is set after it.
        Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonPositive.setTextColor(Color.parseColor("#9385F1"));
        buttonNegative.setTextColor(Color.parseColor("#9385F1"));
    }
}
