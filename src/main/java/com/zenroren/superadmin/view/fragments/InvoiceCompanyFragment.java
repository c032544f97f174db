/*
 * Shows the companies of one building as a list and opens an invoice screen for the company
 * tapped. onCreateView takes the building id from the fragment's arguments and reads the signed-in
 * user's stored JSON. If a network is available, it then sends a GET for that building's
 * companies, with the user's values as headers, behind a blocking progress dialog. The answer
 * arrives later, refills the list the adapter shows and rebuilds the adapter. A failed answer
 * shows its message in an alert that can send the user to login. A tap passes the company's id to
 * a new InvoiceFragment in the same container.
 */
package com.zenroren.superadmin.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zenroren.R;
import com.zenroren.controller.API;
import com.zenroren.controller.AppController;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.CompanyModel;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.adapters.CompaniesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCompanyFragment extends Fragment {
    View view;
    private static final String TAG = InvoiceCompanyFragment.class.getSimpleName();
    private RecyclerView invoiceCompaniesRecycler;
    CompaniesAdapter companiesAdapter;
    /**
     * Filled in place by the response handler and passed to each adapter that recyclerAdapter
     * builds; a tapped row's position indexes into this list.
     */
    private ArrayList<CompanyModel.Datum> companyModelsList = new ArrayList<>();
    /**
     * Credentials copied from the stored "spuser" JSON by getData; buildingId stays empty unless
     * the arguments carry one.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "", buildingId = "";
    /**
     * Progress dialog of the latest request; both the success and the error listener dismiss it.
     */
    private Dialog dialog;
    private String cancel_login_api;

    public InvoiceCompanyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invoice_company, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            buildingId = bundle.getString("buildingId");
            Log.e(TAG, "bbbbbbbbbb" + buildingId);
        }
        // getData only queues the request, and Volley delivers the answer after onCreateView has
        // returned, so recyclerAdapter has already created companiesAdapter when the response
        // handler calls notifyDataSetChanged on it.
        initviews();
        getData();
        recyclerAdapter();
        return view;
    }

    private void initviews() {
        invoiceCompaniesRecycler = (RecyclerView) view.findViewById(R.id.invoice_companies_recycler);
    }

    private void recyclerAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        invoiceCompaniesRecycler.setLayoutManager(layoutManager);

        // The listener maps a tapped row to its company. The loop acts only when i equals
        // position, so a position inside the list opens exactly one InvoiceFragment and a position
        // outside 0..size-1 does nothing; e.g. a tap on row 2 of five companies passes
        // get(2).getId().
        companiesAdapter = new CompaniesAdapter(getContext(), companyModelsList, new CompaniesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("TAG", "companyId....ttt...." + position);

                // InvoiceFragment reads this "companyId" argument in onCreateView and requests
                // that company's invoices.
                Fragment fragment = new InvoiceFragment();
                Bundle bundle = new Bundle();
                for (int i = 0; i < companyModelsList.size(); i++) {
                    if (i == position) {
                        bundle.putString("companyId", companyModelsList.get(position).getId());
                        Log.e("Company Id-----", "" + companyModelsList.get(position).getId());
                        fragment.setArguments(bundle);
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // Replaces what the invoice container shows; adding the change to the back
                        // stack lets Back return to this list.
                        transaction.replace(R.id.invoice_container, fragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }

            }
        });
        invoiceCompaniesRecycler.setAdapter(companiesAdapter);
    }

    /**
     * A missing key in the stored JSON throws JSONException, which is only printed, so no request
     * is sent and no progress dialog appears; without a network only the message dialog shows.
     */
    private void getData() {
        String storedUserPreferences = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");
        try {
            JSONObject jsonObject = new JSONObject(storedUserPreferences);
            UserId = jsonObject.getString("id");
            securityHash = jsonObject.getString("securityHash");
            businessId = jsonObject.getString("businessId");
            roleSlug = jsonObject.getString("roleSlug");

            if (Utils.isNetworkAvailable(getActivity())) {
                getCompanyAPI(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(getActivity(), "No Network Connection ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The GET targets listCompanies/ followed by the buildingId field; the four parameters are
     * captured for getHeaders, which Volley calls when it sends the request.
     */
    private void getCompanyAPI(final String userId, final String securityHash, final String businessId, final String roleSlug) {
        // Full-screen, translucent, untitled and not cancelable, so the user waits until one of
        // the two listeners dismisses it.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();
        String url = ZenroRenConstant.BASE_URL + "listCompanies/" + buildingId;
        Log.e(TAG, "urlccc---" + url);
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        try {
                            JSONObject payloadObject = new JSONObject(Response);

                            Log.e(TAG, "getTickets" + payloadObject);
                            // API.success judges the parsed payload; a negative answer goes to
                            // alertDialogueFail with the text that API.rMessage takes from it.
                            if (API.success(payloadObject)) {

                                companyModelsList.clear();
                                companiesAdapter.notifyDataSetChanged();
                                JSONArray dataArray = payloadObject.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject obj = dataArray.getJSONObject(i);
                                    // Every entry needs all five keys. A missing key throws out of
                                    // the loop, and entries added before it stay in the list; the
                                    // adapter, told of the clear above, shows them.
                                    String companyName = obj.getString("companyName");
                                    String companySlug = obj.getString("companySlug");
                                    String floor = obj.getString("floor");
                                    String id = obj.getString("id");
                                    String buildingName = obj.getString("buildingName");

                                    CompanyModel.Datum datum = new CompanyModel.Datum();
                                    datum.setCompanyName(companyName);
                                    datum.setCompanySlug(companySlug);
                                    datum.setFloor(floor);
                                    datum.setId(id);
                                    datum.setBuildingName(buildingName);

                                    companyModelsList.add(datum);
                                }
                                // Builds a new layout manager and adapter over the refilled list;
                                // e.g. three entries in "data" give three rows.
                                recyclerAdapter();
                            } else {
                                alertDialogueFail(API.rMessage(payloadObject));
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        // Placed after the try block, so the spinner also closes when parsing or a
                        // key lookup throws.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Network and HTTP failures only log and close the spinner; the list keeps
                // whatever it held and no alert is shown.
                dialog.dismiss();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Three keys take a leading underscore and roleSlug does not; the token header
                // carries securityHash.
                params.put("_userId", userId);
                params.put("_token", securityHash);
                params.put("_businessId", businessId);
                params.put("roleSlug", roleSlug);
                return params;
            }
        };
        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(jsonObjReq, cancel_login_api);
    }

    /**
     * Builds a non-cancelable alert whose title is the api_fail_dialog string spanned in black and
     * whose body is the server's message.
     */
    private void alertDialogueFail(final String message) {
        // The user may have left the screen before the answer came: no context to show it in.
        if (!isAdded()) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        String api_fail_d = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan fcs_api_d = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssbuilder_api = new SpannableStringBuilder(api_fail_d);
        ssbuilder_api.setSpan(fcs_api_d, 0, api_fail_d.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(ssbuilder_api);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", null);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        // getButton finds the button only after show(). A listener attached here means taps no
        // longer close the dialog on their own, so each branch below calls dismiss().
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTextColor(Color.parseColor("#9385F1"));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // On a "user not found" message, case-insensitive, stored data is also cleared and
                // login opens.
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
