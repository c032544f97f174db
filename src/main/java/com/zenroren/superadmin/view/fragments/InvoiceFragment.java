/*
 * Lists one company's invoices by month and year. The company id comes from the fragment's
 * arguments when the screen was opened from the company list, and otherwise from the stored user
 * JSON. Either path also loads the user's credentials and, if a network is present, sends a GET
 * for that company's invoices behind a blocking progress dialog. Each returned numeric month
 * becomes a short month name in the default locale, and the list is rebuilt into a fresh adapter.
 * A failed answer shows its message in an alert; on "user not found" that alert clears stored data
 * and opens login.
 */
package com.zenroren.superadmin.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zenroren.superadmin.models.InvoiceModel;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.adapters.InvoiceAdapter;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class InvoiceFragment extends Fragment {
    View view;
    private static final String TAG = InvoiceFragment.class.getSimpleName();
    /**
     * Filled from the stored "spuser" JSON by getData or getCompanyId before each request.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "";
    RecyclerView recyInvoices;
    private Dialog dialog;
    /**
     * getInvoiceAPI reads this field to build the URL, so both callers set it before they call.
     */
    String companyId = "";
    /**
     * Cleared and refilled on each successful answer, and handed to each new adapter.
     */
    private ArrayList<InvoiceModel> InvoiceModelsList = new ArrayList<>();
    private String cancel_login_api;
    InvoiceAdapter invoiceAdapter;
    public InvoiceFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invoice, container, false);

        // Arguments mean the screen was opened for a chosen company; without them, the company
        // comes from the stored user record.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            companyId = bundle.getString("companyId");
            Log.e(TAG, "companyId" + companyId);
            getData();
        } else {
            getCompanyId();
        }
        // init runs after the request is queued; the answer is delivered after onCreateView
        // returns, so recyInvoices is set by then.
        init();

        return view;
    }

    private void init() {
        recyInvoices = (RecyclerView)view.findViewById(R.id.recy_invoices);
    }

    /**
     * Creates a new layout manager and adapter over InvoiceModelsList on every successful load.
     */
    private void loadRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyInvoices.setLayoutManager(layoutManager);
        invoiceAdapter = new InvoiceAdapter(getContext(),InvoiceModelsList);
        invoiceAdapter.notifyDataSetChanged();
        recyInvoices.setAdapter(invoiceAdapter);
    }
    private void getData() {
        String storedUserPreferences = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");
        try {
            JSONObject jsonObject = new JSONObject(storedUserPreferences);
            UserId = jsonObject.getString("id");
            securityHash = jsonObject.getString("securityHash");
            businessId = jsonObject.getString("businessId");
            roleSlug = jsonObject.getString("roleSlug");

            if (Utils.isNetworkAvailable(getActivity())) {
                getInvoiceAPI(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(getActivity(), "No Network Connection ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Works like getData but also reads companyId from the same stored JSON; if any key is absent,
     * the JSONException is printed and no request is sent.
     */
    private void getCompanyId() {
        String storedUserPreferences = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");
        try {
            JSONObject jsonObject = new JSONObject(storedUserPreferences);
            UserId = jsonObject.getString("id");
            securityHash = jsonObject.getString("securityHash");
            businessId = jsonObject.getString("businessId");
            roleSlug = jsonObject.getString("roleSlug");
            companyId = jsonObject.getString("companyId");

            if (Utils.isNetworkAvailable(getActivity())) {
                getInvoiceAPI(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(getActivity(), "No Network Connection ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The four parameters are captured for the header map; the URL ends with the companyId field,
     * as in getInvoices/ followed by the id.
     */
    private void getInvoiceAPI(final String userId, final String securityHash, final String businessId, final String roleSlug) {
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();
        String url = ZenroRenConstant.BASE_URL + "getInvoices/"+companyId;
        Log.e(TAG, "urlccc---" + url);
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {
                        try {
                            JSONObject payloadObject = new JSONObject(Response);

                            Log.e(TAG, "getTickets" + payloadObject);
                            // Negative answers go to alertDialogueFail with the payload's message.
                            if (API.success(payloadObject)) {

                                InvoiceModelsList.clear();
                                JSONArray dataArray = payloadObject.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject obj = dataArray.getJSONObject(i);
                                    String month = obj.getString("month");
                                    String year = obj.getString("year");
                                    String invoiceFile = obj.getString("invoiceFile");

                                    // A non-numeric month throws NumberFormatException, which the
                                    // catch below takes: entries parsed before it stay in the
                                    // list, loadRecyclerView is skipped, and the spinner still
                                    // closes.
                                    int monthNumber = Integer.parseInt(month);
                                    Log.e("monthNumber",""+monthNumber);
                                    DateFormatSymbols dfs = new DateFormatSymbols();
                                    String[] months = dfs.getMonths();
                                    String monthStr = "invalid";
                                    // Only 1 to 12 index the months array; e.g. "3" gives
                                    // months[2], "March" in an English locale, then "Mar". 0 or 13
                                    // keep "invalid", which the next step shortens to "inv".
                                    if (monthNumber > 0 && monthNumber <= 12)
                                        monthStr = months[monthNumber -1];
                                    Log.e("month",""+monthStr);
                                    // Abbreviated month name, e.g. "Jan"; shorter names, such as
                                    // the Japanese ones, stay whole
                                    String shortMonth = monthStr.substring(0,Math.min(3, monthStr.length()));
                                    InvoiceModel invoiceModel= new InvoiceModel();
                                    invoiceModel.setMonth(shortMonth);
                                    invoiceModel.setYear(year);
                                    invoiceModel.setInvoiceFile(invoiceFile);

                                    InvoiceModelsList.add(invoiceModel);

                                }
                                // Reached only when every entry parsed; e.g. twelve entries in
                                // "data" give twelve rows.
                                loadRecyclerView();

                            } else {
                                alertDialogueFail(API.rMessage(payloadObject));
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        // Runs after the try block, so the spinner closes on parse failures too.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Transport and HTTP errors only log and close the spinner; no alert is shown and
                // the list is unchanged.
                dialog.dismiss();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The header names match those of the company list request: three with a leading
                // underscore, and the token carries securityHash.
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
     * Builds the failure alert: the api_fail_dialog title spanned in black and the server's
     * message as body. It is not cancelable, so only OK closes it.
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
        // The button's listener is set after show(), because getButton returns the button only
        // then. Setting it there also stops the automatic dismiss, so both branches close the
        // dialog.
        alertDialog.setPositiveButton("OK", null);
        final AlertDialog dialog = alertDialog.create();
        dialog.show();

        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTextColor(Color.parseColor("#9385F1"));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // For "user not found", compared case-insensitively, stored data is also cleared
                // and login opens.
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
