/*
 * Lists buildings fetched from the API and opens the company invoice screen for the one tapped.
 * onCreateView empties the shared list, reads the stored credentials and starts the Retrofit
 * request, then finds the RecyclerView and attaches an adapter over that list. When the response
 * arrives, each building is copied into a new Datum and appended to the list, and a fresh adapter
 * is attached. A tap replaces the content of invoice_container with InvoiceCompanyFragment,
 * passing the building id as an argument and adding the change to the back stack.
 */
package com.zenroren.superadmin.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.zenroren.R;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.BuildingModel;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.adapters.BuildingsAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class InvoiceBuildingFragment extends Fragment {
    private static final String TAG = "InvoiceBuildingFragment";
    View view;
    private RecyclerView invoiceBuildingRecycler;
    BuildingsAdapter buildingsAdapter;
    /**
     * Shared by the adapter and the response callback. It grows with each successful response and
     * is emptied only in onCreateView.
     */
    private ArrayList<BuildingModel.Datum> buildingModelsList = new ArrayList<>();


    private String UserId = "";
    private String securityHash = "";
    private String businessId = "";
    private String roleSlug = "";
    private String buildingId = "";

    /**
     * Progress dialog built anew on each call to getbuildingAPI, the only place it is assigned.
     */
    private Dialog dialog;

    public InvoiceBuildingFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_invoice_building, container, false);
        // Returning from the back stack recreates this view on the same fragment instance. The
        // list is emptied first so the buildings do not appear twice after the reload.
        buildingModelsList.clear();
        // getData can run before init because the request is asynchronous: its callback arrives on
        // the main thread after onCreateView has found the RecyclerView and set the first adapter.
        getData();
        init();
        recycleradapters();
        return view;
    }

    private void init() {
        invoiceBuildingRecycler = view.findViewById(R.id.invoice_building_recycler);
    }


    private void getData() {

        // Credentials come from the JSON string stored under spuser. A missing key throws, and
        // then no request is sent.
        String userPreferences = ZenroRenPreference.getUserPreferences(getContext(), "spuser");
        try {

            JSONObject userObject = new JSONObject(userPreferences);
            Log.e(TAG, "TicketData---" + userObject.optString("id"));
            UserId = userObject.getString("id");
            securityHash = userObject.getString("securityHash");
            businessId = userObject.getString("businessId");
            roleSlug = userObject.getString("roleSlug");

            // The building request is sent only when a network is available; otherwise a dialog
            // tells the user and the list stays empty.
            if (Utils.isNetworkAvailable(getContext())) {
                getbuildingAPI(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(getContext(), "No Network Connection ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void recycleradapters() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        invoiceBuildingRecycler.setLayoutManager(linearLayoutManager);
        // Each call builds a new adapter over the same list, so calling it again after new data
        // refreshes the display.
        buildingsAdapter = new BuildingsAdapter(getContext(), buildingModelsList, new BuildingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BuildingModel.Datum item, String buildingId) {
                Log.e("TAG", "buildingId....ttt...." + buildingId);

                Fragment fragment = new InvoiceCompanyFragment();
                Bundle arguments = new Bundle();
                // The id from the click is passed as the buildingId argument, which the company
                // screen reads.
                arguments.putString("buildingId", String.valueOf(buildingId));
                fragment.setArguments(arguments);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.invoice_container, fragment);
                // Added to the back stack so that Back returns to this list, which then reloads
                // from the API.
                transaction.addToBackStack(null);
                transaction.commit();


            }
        });
        invoiceBuildingRecycler.setAdapter(buildingsAdapter);
    }


    public void getbuildingAPI(String userId, String token, String businessId, String roleSlug) {
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);

        dialog.show();

        try {
            //Bulding
            ZenroRenConstant.retrofitApiInterface().getbuildingModel(userId, token, businessId, roleSlug).enqueue(new Callback<BuildingModel>() {
                @Override
                public void onResponse(Call<BuildingModel> call, Response<BuildingModel> response) {
                    if (response.body() == null) {
                        // A missing body, as on an HTTP error, goes to onFailure so the dialog is
                        // dismissed there.
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }
                    // Code "1" is success; any other code shows its message in the failure dialog.
                    if (response.body().getCode().equals("1")) {
                        // Each returned building is copied field by field into a new Datum with
                        // seven fields set, then appended. An empty data list adds nothing and
                        // leaves the list blank.
                        for (int i = 0; i < response.body().getData().size(); i++) {
                            String buildingName = response.body().getData().get(i).getBuildingName();
                            String bulding_slug = response.body().getData().get(i).getBuldingSlug();
                            String bulding_address = response.body().getData().get(i).getBuildingAddress();
                            String buildingImages = response.body().getData().get(i).getBuildingImages();
                            String buildingId = response.body().getData().get(i).getId();
                            String buildingCity = response.body().getData().get(i).getCity();
                            String buildingImageUrl = response.body().getData().get(i).getImageUrl();

                            BuildingModel.Datum buildingDatum = new BuildingModel.Datum();
                            buildingDatum.setBuildingName(buildingName);
                            buildingDatum.setId(buildingId);
                            buildingDatum.setBuldingSlug(bulding_slug);
                            buildingDatum.setBuildingAddress(bulding_address);
                            buildingDatum.setBuildingImages(buildingImages);
                            buildingDatum.setCity(buildingCity);
                            buildingDatum.setImageUrl(buildingImageUrl);
                            buildingModelsList.add(buildingDatum);
                        }

                        dialog.dismiss();
                        response.body().getMessage();
                        // Attaches a fresh adapter so that the newly added buildings appear.
                        recycleradapters();
                    } else {
                        String data = response.body().getMessage();
                        alertDialogueFail(data);
                        Log.e(TAG, "data--" + data);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<BuildingModel> call, Throwable t) {
                    // Network errors and missing bodies only close the dialog and log the message;
                    // nothing is shown to the user.
                    dialog.dismiss();
                    Log.e("Error", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same failure dialog as the report screen. OK closes it; a "user not found" message also
     * clears the stored data and opens the login screen.
     */
    private void alertDialogueFail(final String message) {
        // The user may have left the screen before the answer came: no context to show it in.
        if (!isAdded()) {
            return;
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        String strtile = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        Spannable sb_title_fail = new SpannableStringBuilder(strtile);
        sb_title_fail.setSpan(fcsBlack, 0, strtile.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setCancelable(false);
        builder.setTitle(sb_title_fail);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        // Fetched after show, since the button exists only then. Its new click listener replaces
        // the automatic dismiss, so both branches dismiss the dialog themselves.
        Button positiveButton = dialog.getButton(android.support.v7.app.AlertDialog.BUTTON_POSITIVE);
        //colour
        positiveButton.setTextColor(Color.parseColor("#9385F1"));
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    dialog.dismiss();
                    ZenroRenPreference.clearData(getContext());
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

}
