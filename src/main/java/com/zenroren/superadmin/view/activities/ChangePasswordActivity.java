/*
 * Lets the signed-in user change the password. onCreate binds views and click listeners, reads the
 * stored credentials into fields through getData, and makes touches on the page background hide
 * the keyboard. The button runs changePassword, which checks the three inputs locally before
 * changePasswordAPI sends them with the credentials in an asynchronous Retrofit request. On
 * success the stored login is cleared and LoginActivity opens; any other reply is shown in
 * alertDialogueFail.
 */
package com.zenroren.superadmin.view.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroren.R;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.ChangePasswordModel;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = ChangePasswordActivity.class.getSimpleName();

    private ImageView toolbarBack,toolbarAddImg;
    private TextView toolbarTitle;
    private TextInputLayout textinputChangePasswordOld,textinputChangePasswordNew,textinputChangePasswordConfirm;
    private TextInputEditText editOldPassword,editNewPassword,editConfirmPassword;
    private LinearLayout linearChangePassButton;

    private String oldPassword,newPassword,confirmPassword;
    private Dialog dialog;
    /**
     * These start empty and are overwritten by getData.
     */
    private String UserId = "";
    private String securityHash = "";
    private String businessId = "";
    private String roleSlug = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        init();
        getData();
        keyboardClose();

    }

    private void init() {
        toolbarBack=findViewById(R.id.toolbar_back);
        toolbarTitle=findViewById(R.id.toolbar_title);
        toolbarAddImg=findViewById(R.id.toolbar_add_img);
        textinputChangePasswordOld=findViewById(R.id.textinput_change_password_old);
        editOldPassword=findViewById(R.id.edit_old_password);
        textinputChangePasswordNew=findViewById(R.id.textinput_change_password_new);
        editNewPassword=findViewById(R.id.edit_new_password);
        textinputChangePasswordConfirm=findViewById(R.id.textinput_change_password_confirm);
        editConfirmPassword=findViewById(R.id.edit_confirm_password);
        linearChangePassButton=findViewById(R.id.linear_change_pass_button);
        toolbarTitle.setText(getResources().getString(R.string.change_password));

        clickMethod();
    }

    private void clickMethod() {
        toolbarBack.setOnClickListener(this);
        linearChangePassButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                onBackPressed();
                break;

            case R.id.linear_change_pass_button:
                changePassword();
                break;
        }
    }


    /**
     * A key missing from the stored JSON stops the reads at that key. For example, if businessId
     * is missing, UserId and securityHash are set, while businessId and roleSlug stay "".
     */
    private void getData() {
        String Userdata = ZenroRenPreference.getUserPreferences(this, "spuser");
        try {
            JSONObject object = new JSONObject(Userdata);
            Log.e(TAG, "TicketData---" + object.optString("id"));
            UserId = object.getString("id");
            securityHash = object.getString("securityHash");
            businessId = object.getString("businessId");
            roleSlug = object.getString("roleSlug");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void changePassword(){
        // Inputs are trimmed before the checks and before sending, so "  secret " is sent as
        // "secret" and a field holding only spaces counts as empty.
        oldPassword = String.valueOf(editOldPassword.getText()).trim();
        newPassword = String.valueOf(editNewPassword.getText()).trim();
        confirmPassword = String.valueOf(editConfirmPassword.getText()).trim();

        // Checks run in order: empty fields, then whether new and confirm match, then the network.
        // A request is made only when all three pass.
        if (oldPassword.equals("") || newPassword.equals("") || confirmPassword.equals("")){
            Toast.makeText(this, "Please fill all Fields", Toast.LENGTH_SHORT).show();

        }else {
            // The match is exact and case-sensitive on the trimmed text, so "Abc1" and "abc1" are
            // rejected as different.
            if (newPassword.equals(confirmPassword)){

                if (Utils.isNetworkAvailable(this)) {
                    changePasswordAPI(UserId,securityHash,businessId,roleSlug,oldPassword,newPassword,confirmPassword);
                } else {
                    Utils.customDialog(this, "No Network Connection ");

                }
                
            }else{

                Toast.makeText(this, "Password and Confirm password should be same", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends all three passwords with the four credentials, including the confirm value already
     * checked equal to the new one. The progress dialog cannot be cancelled, and every callback
     * path dismisses it.
     */
    private void changePasswordAPI(String userId,String security,String businessId,String roleslug,String oldPass,String newPass,String confirmPass){

        dialog = new Dialog(this,android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        try {
            ZenroRenConstant.retrofitApiInterface().getChangePassModel(userId,security,businessId,roleslug,oldPass,newPass,confirmPass)
                    .enqueue(new Callback<ChangePasswordModel>() {
                        @Override
                        public void onResponse(Call<ChangePasswordModel> call, Response<ChangePasswordModel> response) {
                            // A null body, as with any non-2xx reply, goes to onFailure, whose
                            // Toast shows the HTTP code and status text, such as "401
                            // Unauthorized".
                            if (response.body() == null) {
                                onFailure(call, new Throwable(response.code() + " " + response.message()));
                                return;
                            }

                            // Code "1", compared ignoring case, is the only success. Every other
                            // code shows the server message in a dialog, and the user stays on
                            // this screen with the inputs as typed.
                            if (response.body().getCode().equalsIgnoreCase("1")){
                                String password = response.body().getData().getPassword();
                                String newSecurityHash = response.body().getData().getSecurityHash();
                                String userUpdatedAt = response.body().getData().getUserUpdatedAt();

                                dialog.dismiss();
                                // The stored login is dropped only once the password has changed;
                                // a typo or a refused old password keeps the user signed in.
                                ZenroRenPreference.clearData(ChangePasswordActivity.this);
                                startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                                String meassage = response.body().getMessage();
                                Toast.makeText(getApplicationContext(), ""+meassage, Toast.LENGTH_SHORT).show();

                            }else {

                                String data = response.body().getMessage();

                                alertDialogueFail(data);
                                Log.e(TAG,"data--"+data);
                                dialog.dismiss();

                            }
                        }

                        @Override
                        public void onFailure(Call<ChangePasswordModel> call, Throwable t) {
                            dialog.dismiss();
                            Log.e("Error",""+t.getMessage());
                            Toast.makeText(getApplicationContext(), ""+t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The OK listener is set after show(), because getButton returns the button only once the
     * dialog is shown, and it replaces the default dismiss. If the message equals user_not_found,
     * ignoring case, the dialog is dismissed, this screen finishes, stored data is cleared and
     * LoginActivity opens; any other message only dismisses.
     */
    private void alertDialogueFail(final String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String att = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        Spannable spannable = new SpannableStringBuilder(att);
        spannable.setSpan(fcsBlack, 0, att.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setCancelable(false);
        builder.setTitle(spannable);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);

        final android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
        Button okButton = alert.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
        okButton.setTextColor(Color.parseColor("#9385F1"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))){
                    alert.dismiss();
                    finish();
                    ZenroRenPreference.clearData(getApplicationContext());
                    startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                }else {
                    alert.dismiss();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard when the linear_change_pass layout itself receives a touch, which
     * happens for touches its children do not take, such as empty space. Returning true consumes
     * the event, so the layout does nothing further with it.
     */
    private void keyboardClose(){
        findViewById(R.id.linear_change_pass).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;
            }
        });
    }
}
