/*
 * Shows the splash layout for three seconds, then routes by the stored session. With no "spuser"
 * preference it opens LoginActivity; otherwise it opens the home screen that matches the saved
 * role slug. getData parses the session JSON once in onCreate, before the delayed Runnable reads
 * roleSlug, and onDestroy removes that Runnable if the activity goes away first.
 */
package com.zenroren.superadmin.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.zenroren.R;
import com.zenroren.buildingmanager.view.activities.BuildingManagerHomeActivity;
import com.zenroren.companyadmin.view.activities.CompanyAdminHomeActivity;
import com.zenroren.companyowner.view.activities.CompanyOwnerHomeActivity;
import com.zenroren.controller.ZenroRenPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the routing Runnable runs; 3000 gives a three-second splash.
     */
    private static int SPLASH_TIME_OUT = 3000;
    private String UserId = "";
    private String securityHash = "";
    private String businessId = "";
    private String roleSlug = "";
    /**
     * Created during construction on the main thread, so the posted Runnable runs on the main
     * looper, where starting activities is allowed.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        getData();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Log.e("Shared",""+ roleSlug);
                // The preference is read again here rather than relying on the fields, so a
                // missing session always goes to login even though roleSlug defaults to an empty
                // string.
                if (ZenroRenPreference.getUserPreferences(SplashActivity.this,"spuser") == null){
                    Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(i);
                }else {

                    // A slug other than the four below, including the empty default left when
                    // parsing fails, starts no activity, and the splash simply finishes.
                    switch (roleSlug){
                        case "building-owner":
                            finish();
                            startActivity(new Intent(getApplicationContext(),SuperAdminHomeActivity.class));
                            break;
                        case "building-manager":
                            startActivity(new Intent(getApplicationContext(),BuildingManagerHomeActivity.class));
                            break;
                        case "company-owner":
                            startActivity(new Intent(getApplicationContext(),CompanyOwnerHomeActivity.class));
                            break;
                        case "company-manager":
                            startActivity(new Intent(getApplicationContext(),CompanyAdminHomeActivity.class));
                            break;

                    }
                }

                // Runs on every branch, so the splash leaves the back stack and Back from the next
                // screen does not return here.
                finish();


            }
        }, SPLASH_TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (back) cancels the routing that has not run yet.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void getData() {

        String userDataprefrence = ZenroRenPreference.getUserPreferences(this, "spuser");
        if (userDataprefrence != null) {

            try {
                JSONObject jsonObject = new JSONObject(userDataprefrence);

                // Keys are read in order. If one is missing, getString throws and the later fields
                // keep their empty defaults, so a missing id also leaves roleSlug empty.
                UserId = jsonObject.getString("id");
                securityHash = jsonObject.getString("securityHash");
                businessId = jsonObject.getString("businessId");
                roleSlug = jsonObject.getString("roleSlug");
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
