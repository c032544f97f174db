/*
 * Lists the signed-in user's buildings. onCreate calls getData, which reads four credentials from
 * the stored "spuser" JSON and, when a network is present, has getbuildingAPI send them in an
 * asynchronous Retrofit request behind a progress dialog that cannot be cancelled. A success reply
 * is copied into buildingModelsList and shown through a BuildingsAdapter. Any other code opens
 * alertDialogueFail, which can clear the login and return to LoginActivity.
 */
package com.zenroren.superadmin.view.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.BuildingModel;
import com.zenroren.superadmin.view.adapters.BuildingsAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuildingsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = BuildingsActivity.class.getSimpleName();

    private RecyclerView buildingRecycler;
    /**
     * The response handler appends to this list and never clears it, and the adapter is built over
     * this same list.
     */
    private ArrayList<BuildingModel.Datum> buildingModelsList = new ArrayList<>();
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buildings);

        // getData runs before initviews, yet buildingRecycler is set in time: Retrofit delivers
        // callbacks on the main thread, which cannot run them until onCreate has returned.
        getData();

        initviews();

    }

    /**
     * Builds a new layout manager and adapter over the current list. It is called only after the
     * loop has filled the list, so all items appear together.
     */
    private void recycleradapters() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        buildingRecycler.setLayoutManager(layoutManager);
        BuildingsAdapter adapter = new BuildingsAdapter(this, buildingModelsList, new BuildingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BuildingModel.Datum item, String buldingSlug) {

            }
        });
        buildingRecycler.setAdapter(adapter);

    }

    private void initviews() {
        buildingRecycler = findViewById(R.id.building_recycler);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.building_txt);

        ImageView toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.toolbar_back:
                super.onBackPressed();
                break;
        }
    }

    /**
     * Reads the id, securityHash, businessId and roleSlug keys from the stored "spuser" JSON. Any
     * failure, such as no stored login or a missing key, lands in the catch, so no request is sent
     * and the recycler gets no adapter.
     */
    private void getData(){
        try {
            String value = ZenroRenPreference.getUserPreferences(this,"spuser");
            JSONObject jsonObject = new JSONObject(value);
            Log.e(TAG, "TicketData---" + jsonObject.optString("id"));
            String UserId = jsonObject.getString("id");
            String securityHash = jsonObject.getString("securityHash");
            String businessId = jsonObject.getString("businessId");
            String roleSlug = jsonObject.getString("roleSlug");

            // Without a network the request is skipped and only a dialog is shown.
            if (Utils.isNetworkAvailable(this)){
                getbuildingAPI(UserId,securityHash,businessId,roleSlug);
            }else{
                Utils.customDialog(this,"No Network Connection ");
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows a full-screen translucent progress dialog, then enqueues the request.
     * setCancelable(false) stops the user from closing the dialog, and every path through the
     * callback dismisses it.
     */
    public void getbuildingAPI(String userId,String secureHash,String businessId,String roleSlug){

        dialog = new Dialog(this,android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        try {

            ZenroRenConstant.retrofitApiInterface().getbuildingModel(userId,secureHash,businessId,roleSlug)
                    .enqueue(new Callback<BuildingModel>() {
                        @Override
                        public void onResponse(Call<BuildingModel> call, final Response<BuildingModel> response) {
                            // Retrofit leaves the body null for non-2xx replies. Those replies are
                            // passed to onFailure with a message built from the code and status
                            // text, such as "500 Internal Server Error".
                            if (response.body() == null) {
                                onFailure(call, new Throwable(response.code() + " " + response.message()));
                                return;
                            }
                            Log.e("Login Response Code",""+response.body().getCode());

                            // Code "1" is success. Each datum's six fields are copied into a new
                            // Datum, so the list holds new objects rather than the response's own.
                            if (response.body().getCode().equals("1")){

                                for (int i = 0;i < response.body().getData().size();i++){
                                    String buildingName = response.body().getData().get(i).getBuildingName();
                                    String buldingSlug = response.body().getData().get(i).getBuldingSlug();
                                    String buildingAddress = response.body().getData().get(i).getBuildingAddress();
                                    String buildingImages = response.body().getData().get(i).getBuildingImages();
                                    String city = response.body().getData().get(i).getCity();
                                    String imageUrl= response.body().getData().get(i).getImageUrl();

                                    BuildingModel.Datum model = new BuildingModel.Datum();
                                    model.setBuildingName(buildingName);
                                    model.setBuldingSlug(buldingSlug);
                                    model.setBuildingAddress(buildingAddress);
                                    model.setBuildingImages(buildingImages);
                                    model.setCity(city);
                                    model.setImageUrl(imageUrl);

                                    buildingModelsList.add(model);

                                    Log.e(TAG,"buildinglist size---"+buildingModelsList.size());
                                }

                                dialog.dismiss();
                                String mesage = response.body().getMessage();
                                Log.e(TAG,"meassage=="+mesage);

                                recycleradapters();

                            }else if (response.body().getCode().equalsIgnoreCase("2")){

                                // Code "2" and any other code take the same path: the server
                                // message goes to alertDialogueFail.
                                String data = response.body().getMessage();

                                alertDialogueFail(data);
                                dialog.dismiss();

                            }else {

                                String data = response.body().getMessage();

                                alertDialogueFail(data);
                                Log.e(TAG,"data--"+data);
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<BuildingModel> call, Throwable t) {
                            dialog.dismiss();
                            Log.e("Error",""+t.getMessage());
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the server message under the api_fail_dialog title, coloured black over its whole
     * length. The OK listener is attached after show(), because getButton returns the button only
     * once the dialog is shown, and it replaces the default dismiss. If the message equals
     * user_not_found, ignoring case, the activity finishes, stored data is cleared and
     * LoginActivity opens; any other message just closes the dialog.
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
                    finish();
                    ZenroRenPreference.clearData(getApplicationContext());
                    startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                }else {
                    alert.dismiss();
                }
            }
        });
    }
}
