/*
 * Lists the companies a super-admin can see and lets the user narrow them by building. On creation
 * it reads stored user credentials, then requests every company with Retrofit and the building
 * list used to fill a spinner. Picking a building sends a Volley request for that building's
 * companies, and picking the placeholder reloads the full list. Both loaders refill the one
 * companyModelsList that the recycler adapter reads, and they share one progress dialog. Tapping a
 * row opens CompanyDetailsActivity with that company's fields.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zenroren.R;
import com.zenroren.controller.API;
import com.zenroren.controller.AppController;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.BuildingModel;
import com.zenroren.superadmin.models.CompanyModel;
import com.zenroren.superadmin.view.adapters.CompaniesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompaniesActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = CompaniesActivity.class.getSimpleName();

    private RecyclerView companiesRecycler;
    private CompaniesAdapter companiesAdapter;
    /**
     * Backing list for every adapter built in recyclerAdapter; each loader clears and refills it
     * in place, so the adapter sees the new rows without a new list.
     */
    private ArrayList<CompanyModel.Datum> companyModelsList = new ArrayList<>();
    /**
     * Buildings as the server named them, before capitalization; the spinner listener searches
     * this list to turn a chosen spinner label back into a building id.
     */
    private ArrayList<BuildingModel.Datum> buildingModelsList = new ArrayList<>();
    private BuildingModel.Datum buildingList;
    private ImageView toolbarBack;
    private TextView toolbarTitle;
    private Spinner companies_spinner;
    /**
     * The first four values come from stored preferences and go with every request; the rest are
     * scratch fields that each loader overwrites for every item it parses.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "", companyId = "",buildingName = "", companyName = "", companySlug = "",floor = "",
            companyProfile = "", contactName = "", contactPhone = "", contactPhone1 = "", contactEmail = "", companyImage = "",rent="";
    /**
     * Created only in getCompanyAPI; getbuildingAPI and getCompaniesAccordingToBuilding call
     * show() on this same instance, so getCompanyAPI must have run first.
     */
    private Dialog dialog;
    /**
     * Parallel to buildingIdArray: index 0 holds the "Select Building" placeholder with id "0",
     * and each later index holds one building in server order.
     */
    private ArrayList<String> buildingNameArray = new ArrayList<String>();
    private ArrayList<String> buildingIdArray = new ArrayList<String>();
    /**
     * Last spinner label chosen; the row click handler reads it to decide which building name to
     * pass on, and it stays empty until the spinner reports a selection.
     */
    private String buildingNameForComapny = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companies);
        // Views must be bound first, because recyclerAdapter and setSpinner use the recycler and
        // spinner fields.
        initviews();
        getData();
        // The adapter is built here, before any network reply is handled, because getCompanyAPI's
        // callback calls notifyDataSetChanged on it.
        recyclerAdapter();

    }

    /**
     * Runs only after the building list has loaded, so the adapter shows the placeholder followed
     * by every capitalized building name.
     */
    private void setSpinner() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_spinner, R.id.item_spinner_text,buildingNameArray);
        companies_spinner.setAdapter(adapter);
        companies_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is read back from the spinner's current selection instead of the
                // position argument; both lines produce the same text.
                String buildingName = companies_spinner.getItemAtPosition(companies_spinner.getSelectedItemPosition()).toString();
                buildingNameForComapny = companies_spinner.getItemAtPosition(companies_spinner.getSelectedItemPosition()).toString();
                // Spinner entries are capitalized; also match the original lower-case first letter
                String buildingNameLowerFirst = buildingName.substring(0, 1).toLowerCase() + buildingName.substring(1);
                Log.e("buildingName", "" + buildingName);
                String selected = String.valueOf(companies_spinner.getSelectedItemPosition());
                // The loop does not stop at the first match, so each building whose name matches
                // sends its own request for companies.
                for (int index = 0; index < buildingModelsList.size(); index++) {

                    String listedBuildingName = buildingModelsList.get(index).getBuildingName();

                    // Example: the server name "tower A" is shown as "Tower A"; "Tower A" fails
                    // the first test, but its lower-first form "tower A" matches the listed name.
                    if (buildingName.equals(listedBuildingName) || buildingNameLowerFirst.equals(listedBuildingName)) {
                        String buildingId = buildingModelsList.get(index).getId();
                        Log.e(TAG, "Building id" + buildingId);

                        if (Utils.isNetworkAvailable(CompaniesActivity.this)) {
                            getCompaniesAccordingToBuilding(UserId, securityHash, businessId, roleSlug, buildingId);
                        } else {
                            Utils.customDialog(CompaniesActivity.this,"No Network Connection ");
                        }
                    }
                }
                // The placeholder matches no building, so it is handled apart from the loop and
                // reloads every company without a building filter.
                if (buildingName.equalsIgnoreCase("Select Building")){
                    if (Utils.isNetworkAvailable(CompaniesActivity.this)) {
                        getCompanyAPI(UserId, securityHash, businessId, roleSlug);
                    } else {
                        Utils.customDialog(CompaniesActivity.this,"No Network Connection ");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each call builds a new adapter over the shared list and attaches it, so it is called again
     * after every successful load to redraw the rows.
     */
    private void recyclerAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        companiesRecycler.setLayoutManager(layoutManager);
        companiesAdapter = new CompaniesAdapter(this, companyModelsList, new CompaniesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

                Intent intent = new Intent(CompaniesActivity.this, CompanyDetailsActivity.class);
                Log.e(TAG, "Size" +companyModelsList.size());
                // Under the placeholder the list mixes buildings, so the row's own building name
                // is sent; otherwise the spinner label, which is capitalized, is sent instead.
                if (buildingNameForComapny.equals("Select Building")){
                    intent.putExtra("buildingName", companyModelsList.get(pos).getBuildingName());
                }else {
                    intent.putExtra("buildingName", buildingNameForComapny);
                }
                intent.putExtra("companyName", companyModelsList.get(pos).getCompanyName());
                intent.putExtra("companySlug", companyModelsList.get(pos).getCompanySlug());
                intent.putExtra("floor", companyModelsList.get(pos).getFloor());
                intent.putExtra("companyProfile", companyModelsList.get(pos).getCompanyProfile());
                intent.putExtra("contactName", companyModelsList.get(pos).getContactName());
                intent.putExtra("contactPhone", companyModelsList.get(pos).getContactPhone());
                intent.putExtra("contactPhone1", companyModelsList.get(pos).getContactPhone1());
                intent.putExtra("contactEmail", companyModelsList.get(pos).getContactEmail());
                startActivity(intent);
            }
        });
        // Notifying just before setAdapter has no rows to redraw yet; the rows appear once the
        // adapter is attached on the next line.
        companiesAdapter.notifyDataSetChanged();
        companiesRecycler.setAdapter(companiesAdapter);
    }

    private void initviews() {
        companiesRecycler = (RecyclerView) findViewById(R.id.companies_recycler);
        companies_spinner = (Spinner) findViewById(R.id.companies_spinner);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.home_companies_txt));
        toolbarBack = (ImageView) findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the toolbar back icon is registered with this listener, and it goes back the
            // same way as the system back key.
            case R.id.toolbar_back:
                super.onBackPressed();
        }
    }

    //=======================================SHARED-PREFERENCES=========================================================//

    private void getData(){
        // The stored value is a JSON object text; a missing key makes getString throw, the catch
        // logs it, and then neither request is sent.
        String userData = ZenroRenPreference.getUserPreferences(CompaniesActivity.this, "spuser");
        try {
            JSONObject jsonObject = new JSONObject(userData);
            Log.e(TAG, "TicketData---" + jsonObject.optString("id"));
            UserId = jsonObject.getString("id");
            securityHash = jsonObject.getString("securityHash");
            businessId = jsonObject.getString("businessId");
            roleSlug = jsonObject.getString("roleSlug");

            // Network is checked once here for both requests; they are sent together, and
            // getCompanyAPI goes first because it creates the dialog both use.
            if (Utils.isNetworkAvailable(CompaniesActivity.this)) {
                getCompanyAPI(UserId, securityHash, businessId, roleSlug);
                getbuildingAPI(UserId,securityHash,businessId,roleSlug);
            } else {
                Utils.customDialog(CompaniesActivity.this,"No Network Connection ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches every company for the user through the Retrofit interface and, on code "1", copies
     * each item into a fresh Datum in the shared list.
     */
    public void getCompanyAPI(String userId, String securityHash, String businessId, String roleSlug) {
        // Full-screen translucent dialog that cannot be dismissed by the user; it blocks input
        // until a callback dismisses it.
        dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        try {
            Call<com.zenroren.superadmin.models.CompanyModel> call = ZenroRenConstant.retrofitApiInterface().getListCompaniesModel(userId, securityHash, businessId, roleSlug);
            call.enqueue(new Callback<CompanyModel>() {
                @Override
                public void onResponse(Call<CompanyModel> call, Response<CompanyModel> response) {
                    // Retrofit leaves the body null when the reply is not a success or cannot be
                    // parsed; such replies are sent to onFailure with the HTTP code and message,
                    // which only dismisses the dialog.
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }

                    // Cleared before refilling, so repeated loads from the spinner do not
                    // duplicate rows; the adapter is told at once, as a failure code leaves the
                    // list empty.
                    companyModelsList.clear();
                    companiesAdapter.notifyDataSetChanged();
                    // The server marks success with the string "1" in its code field; any other
                    // code shows the server's message in the failure alert.
                    if (response.body().getCode().equals("1")) {
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            // Each value goes through the scratch fields and into a new Datum, so
                            // the list holds copies rather than the parsed response objects.
                            companyId = response.body().getData().get(i).getId();
                            companyName = response.body().getData().get(i).getCompanyName();
                            companySlug = response.body().getData().get(i).getCompanySlug();
                            floor = response.body().getData().get(i).getFloor();
                            companyProfile = response.body().getData().get(i).getCompanyProfile();
                            contactName = response.body().getData().get(i).getContactName();
                            contactPhone = response.body().getData().get(i).getContactPhone();
                            contactPhone1 = response.body().getData().get(i).getContactPhone1();
                            contactEmail = response.body().getData().get(i).getContactEmail();
                            buildingName = response.body().getData().get(i).getBuildingName();
                            companyImage = String.valueOf(response.body().getData().get(i).getCompanyLogo());

                            CompanyModel.Datum companiesDatum = new CompanyModel.Datum();
                            companiesDatum.setId(companyId);
                            companiesDatum.setCompanyName(companyName);
                            companiesDatum.setCompanySlug(companySlug);
                            companiesDatum.setFloor(floor);
                            companiesDatum.setCompanyProfile(companyProfile);
                            companiesDatum.setContactName(contactName);
                            companiesDatum.setContactPhone(contactPhone);
                            companiesDatum.setContactPhone1(contactPhone1);
                            companiesDatum.setContactEmail(contactEmail);
                            companiesDatum.setBuildingName(buildingName);
                            companiesDatum.setCompanyLogo(companyImage);
                            companyModelsList.add(companiesDatum);

                        }
                        dialog.dismiss();
                        String message = response.body().getMessage();
                        // Rebuilds the adapter so the refilled list is drawn from the top.
                        recyclerAdapter();
                    } else {
                        String fail = response.body().getMessage();
                        alertDialogueFail(fail);
                        Log.e(TAG, "data--" + fail);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<CompanyModel> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("Error", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=======================================BUILDING-LIST===========================================================//

    public void getbuildingAPI(String userId, String securityHash, String businessId, String roleSlug) {
        // Reuses the dialog created by getCompanyAPI; since both requests share one dialog,
        // whichever reply arrives first dismisses it.
        dialog.show();
        try {
            Call<com.zenroren.superadmin.models.BuildingModel> call = ZenroRenConstant.retrofitApiInterface().getbuildingModel(userId, securityHash, businessId, roleSlug);
            call.enqueue(new Callback<BuildingModel>() {

                @Override
                public void onResponse(Call<BuildingModel> call, Response<BuildingModel> response) {
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }

                    Log.e(TAG, "" + response.body());
                    Log.e(TAG, "" + response.body().getCode());

                    // The building arrays are appended to, not cleared, so this path expects to
                    // run once per activity; getData is its only caller.
                    if (response.body().getCode().equals("1")) {

                        // The placeholder takes index 0, so spinner positions are shifted by one
                        // from buildingModelsList indexes; matching is done by name for that
                        // reason.
                        buildingNameArray.add("Select Building");
                        buildingIdArray.add("0");
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            String buldingName = (response.body().getData().get(i).getBuildingName());
                            String buildingslug = (response.body().getData().get(i).getBuldingSlug());
                            String buildingaddress = (response.body().getData().get(i).getBuildingAddress());
                            String buildingimages = (response.body().getData().get(i).getBuildingImages());
                            String buildingId = (response.body().getData().get(i).getId());

                            buildingList = new BuildingModel.Datum();
                            buildingList.setBuildingName(buldingName);
                            buildingList.setBuldingSlug(buildingslug);
                            buildingList.setBuildingAddress(buildingaddress);
                            buildingList.setBuildingImages(buildingimages);
                            buildingList.setId(buildingId);
                            buildingModelsList.add(buildingList);

                            // Only the first letter is raised; for example "tower A" becomes
                            // "Tower A" while the stored model keeps "tower A".
                            buildingName = buldingName.substring(0, 1).toUpperCase() + buldingName.substring(1);
                            buildingNameArray.add(buildingName);
                            buildingIdArray.add(buildingList.getId());

                        }

                        dialog.dismiss();
                        String message = response.body().getMessage();

                        // The spinner is filled only after every building has been added, so its
                        // adapter is given the complete name list.
                        setSpinner();
                    } else {
                        String fail = response.body().getMessage();
                        alertDialogueFail(fail);
                        Log.e(TAG, "data--" + fail);
                        dialog.dismiss();

                    }
                }

                @Override
                public void onFailure(Call<BuildingModel> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("Error", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one building's companies with Volley instead of Retrofit; the building id goes in the
     * URL and the credentials go in request headers.
     */
    private void getCompaniesAccordingToBuilding(String UserId, String securityHash, String businessId, String roleSlug, String buildingId) {
        dialog.show();

        // Example: building id 7 gives BASE_URL followed by "listCompanies/7".
        String urlJsonObj = ZenroRenConstant.BASE_URL + "listCompanies/" + buildingId;

        Log.e(TAG, "url---" + urlJsonObj);

        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, urlJsonObj, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so a failure reply or a parse error leaves no rows from
                // the previous building.
                companyModelsList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "getTickets" + jsonObject);
                    // Success is decided by API.success; on success each item in the "data" array
                    // becomes one Datum.
                    if (API.success(jsonObject)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            companyId = object.getString("id");
                            companyName = object.getString("companyName");
                            companySlug = object.getString("companySlug");
                            floor = object.getString("floor");
                            companyProfile = object.getString("companyProfile");
                            contactName = object.getString("contactName");
                            contactPhone = object.getString("contactPhone");
                            // Only the second phone may be JSON null, which becomes an empty
                            // string; any other missing key throws, and the catch leaves the rows
                            // parsed so far without a redraw.
                            contactPhone1 = object.isNull("contactPhone1") ? "" : object.getString("contactPhone1");
                            contactEmail = object.getString("contactEmail");
                            buildingName = object.getString("buildingName");
                            companyImage = String.valueOf(object.getString("companyLogo"));

                            CompanyModel.Datum companiesDatum = new CompanyModel.Datum();
                            companiesDatum.setId(companyId);
                            companiesDatum.setCompanyName(companyName);
                            companiesDatum.setCompanySlug(companySlug);
                            companiesDatum.setFloor(floor);
                            companiesDatum.setBuildingName(buildingName);
                            companiesDatum.setCompanyProfile(companyProfile);
                            companiesDatum.setContactName(contactName);
                            companiesDatum.setContactPhone(contactPhone);
                            companiesDatum.setContactPhone1(contactPhone1);
                            companiesDatum.setContactEmail(contactEmail);
                            companiesDatum.setBuildingName(buildingName);
                            companiesDatum.setCompanyLogo(companyImage);
                            companyModelsList.add(companiesDatum);
                        }
                        recyclerAdapter();
                    } else {
                        // The list was just cleared, so this always holds here: the old rows are
                        // removed and the adapter detached before the server's message is shown.
                        if (companyModelsList.size() == 0) {
                            companiesRecycler.removeAllViews();
                            companiesRecycler.removeAllViewsInLayout();
                            companiesRecycler.setAdapter(null);
                        }
                        alertDialogueFail(API.rMessage(jsonObject));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try block so the dialog is dismissed whether parsing succeeded,
                // failed or threw.
                dialog.dismiss();
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors only log and dismiss the dialog; the list keeps whatever state the
                // last load left it in.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // hide the progress dialog
                dialog.dismiss();
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Header values come from this method's arguments, which shadow the fields of the
                // same names.
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", UserId);
                params.put("_token", securityHash);
                params.put("_businessId", businessId);
                params.put("roleSlug", roleSlug);
                Log.e(TAG, "params---" + params.keySet());
                return params;
            }
        };


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "Companies Name");
    }


    /**
     * Shows a non-cancelable alert with the server's message under a black-colored title taken
     * from resources.
     */
    private void alertDialogueFail(final String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CompaniesActivity.this);
        String failText = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssbFail = new SpannableStringBuilder(failText);
        // The span covers the whole title text, from 0 to its length, so every character is drawn
        // black.
        ssbFail.setSpan(fcsBlack, 0, failText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(ssbFail);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", null);
        final AlertDialog alert = alertDialog.create();
        alert.show();
        // The button exists only after show(), so it is looked up afterwards; before that
        // getButton returns null.
        final Button Ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Ok.setTextColor(Color.parseColor("#9385F1"));
        // Setting this listener replaces the dialog's automatic dismiss, so the else branch has to
        // dismiss the alert itself.
        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The comparison ignores case; a "user not found" message clears stored
                // preferences, ends this screen and opens the login screen instead of just closing
                // the alert.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    finish();
                    ZenroRenPreference.clearData(getApplicationContext());
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    alert.dismiss();
                }
            }
        });

    }


}
