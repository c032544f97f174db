/*
 * Shows one company's details by filling the same eight text views from one of two sources, chosen
 * by the stored user's role. onCreate binds the views in init and then runs getData, which parses
 * the "spuser" preference JSON. Building owners and managers get the values from the launching
 * intent's extras through getDataIntent. Company owners and managers fetch them from the server
 * through getComapnyDetailsAPI, behind a non-cancelable progress dialog that the callbacks
 * dismiss. A server error code opens alertDialogueFail, whose OK button either just closes the
 * alert or logs the user out.
 */
package com.zenroren.superadmin.view.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.companyowner.models.GetCompanyDetailsModel;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.controller.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CompanyDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = CompanyDetailsActivity.class.getSimpleName();

    private TextView buildingName, companyName, floor, companyProfile, ownerName, companyContactPhone, compnayContactPhone1,
            comanyEmail, toolbarTitle;
    ImageView companyImg;
    private ImageView toolbarBack;

    /**
     * Progress dialog created in getComapnyDetailsAPI and dismissed from the asynchronous
     * callbacks, so it has to live in a field rather than a local.
     */
    private Dialog dialog;
    /**
     * Credentials parsed from the "spuser" preference in getData; they stay empty strings if
     * parsing fails before a key is reached.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_details);

        // init must run before getData, because both getDataIntent and the API callback write into
        // the views that init looks up.
        init();
        getData();
    }

    /**
     * Copies string extras from the launching intent into the views; with no extras at all nothing
     * is written and the layout keeps its defaults.
     */
    private void getDataIntent() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String companyId = extras.getString("companyId");
            String buildingNameStr = extras.getString("buildingName");
            String companyNameStr = extras.getString("companyName");
            String companySlug = extras.getString("companySlug");
            String floorStr = extras.getString("floor");
            String conpanyProfileStr = extras.getString("companyProfile");
            String contactName = extras.getString("contactName");
            String contactPhone = extras.getString("contactPhone");
            String contactPhone1 = extras.getString("contactPhone1");
            String contactEmail = extras.getString("contactEmail");


            // Upper-cases only the first character and keeps the rest, e.g. "tower a" becomes
            // "Tower a"; both names must be non-null and at least one character long for
            // substring(0,1).
            String buildingNameCapitalize = buildingNameStr.substring(0,1).toUpperCase() + buildingNameStr.substring(1);
            String companyNameCapitalize = companyNameStr.substring(0,1).toUpperCase() + companyNameStr.substring(1);

            buildingName.setText(buildingNameCapitalize);
            companyName.setText(companyNameCapitalize);
            // The floor gets a fixed label, e.g. extra "3" shows as "Floor : 3".
            floor.setText("Floor : " + floorStr);
            companyProfile.setText(conpanyProfileStr);
            ownerName.setText(contactName);
            companyContactPhone.setText(contactPhone);
            compnayContactPhone1.setText(contactPhone1);
            comanyEmail.setText(contactEmail);
        }
    }

    /**
     * Binds every view the screen writes to; the back icon is the only view that gets this
     * activity as its click listener.
     */
    private void init() {

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.home_companies_details_txt));
        toolbarBack = (ImageView) findViewById(R.id.toolbar_back);

        buildingName = (TextView) findViewById(R.id.building_name);
        companyName = (TextView) findViewById(R.id.company_name);
        floor = (TextView) findViewById(R.id.floor);
        companyProfile = (TextView) findViewById(R.id.company_profile);
        companyImg = (ImageView) findViewById(R.id.company_img);
        ownerName = (TextView) findViewById(R.id.owner_name);
        companyContactPhone = (TextView) findViewById(R.id.company_contactPhone);
        compnayContactPhone1 = (TextView) findViewById(R.id.compnay_contactPhone1);
        comanyEmail = (TextView) findViewById(R.id.comany_email);

        toolbarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.toolbar_back:
                super.onBackPressed();
                break;
        }
    }


    /**
     * getString throws JSONException for any missing key; the catch only prints it, so the role
     * switch is skipped and no view is filled. A role matching no case also leaves the views
     * unfilled.
     */
    private void getData() {

        String userData = ZenroRenPreference.getUserPreferences(CompanyDetailsActivity.this, "spuser");
        try {
            JSONObject json = new JSONObject(userData);
            UserId = json.getString("id");
            securityHash = json.getString("securityHash");
            businessId = json.getString("businessId");
            roleSlug = json.getString("roleSlug");

            switch (roleSlug) {
                case "building-owner":

                    getDataIntent();

                    break;

                case "building-manager":

                    getDataIntent();

                    break;

                // A company owner or manager does not get the company passed in. It is looked up
                // with the stored credentials, and only when a network is available.
                case "company-owner":
                case "company-manager":

                    if (Utils.isNetworkAvailable(CompanyDetailsActivity.this)) {
                        getComapnyDetailsAPI(UserId, securityHash, businessId, roleSlug);
                    } else {
                        Utils.customDialog(CompanyDetailsActivity.this, "No Network Connection ");
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getComapnyDetailsAPI(String userId, String securityHash, String businessId, String roleSlug) {
        // A full-screen translucent, untitled dialog that cannot be cancelled blocks the screen
        // until one of the callbacks dismisses it.
        dialog = new Dialog(CompanyDetailsActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        try {
            Call<GetCompanyDetailsModel> getCompanyMethodCall = ZenroRenConstant.retrofitApiInterface().getCompanyDetails(userId, securityHash, businessId, roleSlug);
            // enqueue runs the request in the background, and Retrofit on Android delivers the
            // callbacks on the main thread, so they can update the views directly.
            getCompanyMethodCall.enqueue(new retrofit2.Callback<GetCompanyDetailsModel>() {
                @Override
                public void onResponse(Call<GetCompanyDetailsModel> call, Response<GetCompanyDetailsModel> response) {
                    // Retrofit leaves the body null for an unsuccessful HTTP response; such a
                    // response is routed to onFailure with a message like "500 Internal Server
                    // Error", so the dialog is still dismissed.
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }

                    // Code "1" means success. Unlike getDataIntent, these names are shown as
                    // received, without capitalising.
                    if (response.body().getCode().equals("1")) {

                        String id = response.body().getData().getId();
                        String buildingNameStr = response.body().getData().getBuildingName();
                        String companyNameStr = response.body().getData().getCompanyName();
                        String companySlug = response.body().getData().getCompanySlug();
                        String floorStr = response.body().getData().getFloor();
                        String conpanyProfileStr = response.body().getData().getCompanyProfile();
                        String contactName = response.body().getData().getContactName();
                        String contactPhone = response.body().getData().getContactPhone();
                        String contactPhone1 = response.body().getData().getContactPhone1();
                        String contactEmail = response.body().getData().getContactEmail();


                        Log.e("buildingNameStr", "" + buildingNameStr);
                        buildingName.setText(buildingNameStr);
                        companyName.setText(companyNameStr);
                        floor.setText("Floor : " + floorStr);
                        companyProfile.setText(conpanyProfileStr);
                        ownerName.setText(contactName);
                        companyContactPhone.setText(contactPhone);
                        compnayContactPhone1.setText(contactPhone1);
                        comanyEmail.setText(contactEmail);

                        dialog.dismiss();

                    } else {
                        String statusMessage = response.body().getMessage();
                        // Any other code shows the server's message in an alert, and the progress
                        // dialog is dismissed after the alert opens.
                        alertDialogueFail(statusMessage);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<GetCompanyDetailsModel> call, Throwable t) {
                    // A failure only dismisses the dialog and logs the message; the user sees no
                    // error.
                    dialog.dismiss();
                    Log.e("Error", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable alert whose title comes from a resource and is coloured black across
     * its full length by a span.
     */
    private void alertDialogueFail(final String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(title);
        ssbuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setCancelable(false);
        builder.setTitle(ssbuilder);
        builder.setMessage(message);
        // The button is created with a null listener and replaced after show(), because getButton
        // returns the button only once the dialog is shown. A listener set this way skips the
        // dialog's automatic dismiss, so the else branch dismisses it explicitly.
        builder.setPositiveButton("OK", null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setTextColor(Color.parseColor("#9385F1"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unknown user is logged out and sent back to the login screen
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    // The screen is finished, stored preferences are cleared, and then the login
                    // screen is started.
                    CompanyDetailsActivity.this.finish();
                    ZenroRenPreference.clearData(getApplicationContext());
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    alertDialog.dismiss();
                }
            }
        });
    }
}
