/*
 * Shows the stored user's ticket counts as open, closed and total, with a spinner to limit them to
 * a recent period. On creation it reads the "spuser" JSON, asks for the overall report through the
 * Retrofit interface, and fills the spinner. Each spinner selection sends a Volley GET to
 * report/<months>. Both paths parse the open and closed counts, add them for the total, and write
 * the same three text views. One translucent progress dialog, built in initviews, is shown and
 * dismissed by both requests. A failed server answer shows an alert, and a user_not_found message
 * leads to the login screen.
 */
package com.zenroren.superadmin.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import com.zenroren.superadmin.models.ReportModel;
import com.zenroren.superadmin.view.activities.LoginActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketReportFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    public static String TAG = TicketReportFragment.class.getSimpleName();
    private View view;
    private Spinner ticket_report_spinner;
    /**
     * Labels for the period spinner; onItemSelected turns each position into the month count sent
     * to the server.
     */
    private String spinneritem[] = {"Select Month", "Last 1 month", "Last 2 months", "Last 3 months", "Last 6 months"};
    private TextView tvTicketReportTotal, tvTicketReportOpen, tvTicketReportClose;
    private Dialog dialog;
    /**
     * Filled from the stored user JSON in getData and sent as request headers by both report
     * calls.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "";

    public TicketReportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ticket_report, container, false);
        // initviews must run first: it creates the dialog that getTicketReport shows and binds the
        // views its response writes to.
        initviews();
        getData();
        setSpinner();
        return view;
    }

    private void setSpinner() {
        ArrayAdapter monthAdapter = new ArrayAdapter(view.getContext(), R.layout.item_spinner, R.id.item_spinner_text, spinneritem);
        ticket_report_spinner.setAdapter(monthAdapter);
    }

    private void initviews() {
        // Built once and reused by every request here, so show and dismiss always act on this
        // single instance.
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        ticket_report_spinner = (Spinner) view.findViewById(R.id.ticket_report_spinner);
        tvTicketReportTotal = (TextView) view.findViewById(R.id.tv_ticket_report_total);
        tvTicketReportOpen = (TextView) view.findViewById(R.id.tv_ticket_report_open);
        tvTicketReportClose = (TextView) view.findViewById(R.id.tv_ticket_report_close);
        // The listener is registered before setSpinner gives the spinner its adapter.
        ticket_report_spinner.setOnItemSelectedListener(this);
    }

    private void getData() {
        String userData = ZenroRenPreference.getUserPreferences(getContext(), "spuser");
        try {
            JSONObject userObject = new JSONObject(userData);
            // Needs id, securityHash, businessId and roleSlug; a missing key throws, the catch
            // prints it, and no overall report is requested.
            Log.e(TAG, "TicketReportData---" + userObject.optString("id"));
            UserId = userObject.getString("id");
            securityHash = userObject.getString("securityHash");
            businessId = userObject.getString("businessId");
            roleSlug = userObject.getString("roleSlug");

            // Show a dialog when no network connection is available
            if (Utils.isNetworkAvailable(getActivity())) {
                getTicketReport(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(getActivity(), "No Network Connection ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is read from the spinner itself rather than from the parameter i.
        int selectedIndex = ticket_report_spinner.getSelectedItemPosition();
        // Index to months, for example 3 gives "3" and 4 ("Last 6 months") gives "6". Index 0, the
        // "Select Month" prompt, still sends a request with "0".
        String last_month = "0";
        if (selectedIndex == 0) {
            last_month = "0";
        } else if (selectedIndex == 1) {
            last_month = "1";
        } else if (selectedIndex == 2) {
            last_month = "2";
        } else if (selectedIndex == 3) {
            last_month = "3";
        } else if (selectedIndex == 4) {
            last_month = "6";
        }
        Log.e(TAG, "Month" + last_month);
        getTicketReportAccMonth(UserId, securityHash, businessId, roleSlug, last_month);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void getTicketReport(final String userId, final String securityHash, final String businessId, final String roleSlug) {
        //ProgressDialog Show
        dialog.show();
        try {
            ZenroRenConstant.retrofitApiInterface().getReportsModel(userId, securityHash, businessId, roleSlug)
                    .enqueue(new Callback<ReportModel>() {
                        @Override
                        public void onResponse(Call<ReportModel> call, Response<ReportModel> response) {
                            // A missing body, as with a non-2xx status, is passed to onFailure
                            // with a message such as the status code followed by the status text.
                            if (response.body() == null) {
                                onFailure(call, new Throwable(response.code() + " " + response.message()));
                                return;
                            }
                            // The string "1" in the body's code field marks success; any other
                            // value shows the server message in the failure alert.
                            if (response.body().getCode().equals("1")) {
                                // Open arrives as a string and is parsed, while closed is already
                                // an Integer; for example 4 open and 6 closed show a total of 10.
                                Integer openInt = Integer.parseInt(response.body().getData().getTickets().getOpen());
                                Integer closeInt = (response.body().getData().getTickets().getClosed());
                                Integer totalInt = openInt + closeInt;
                                tvTicketReportOpen.setText(String.valueOf(openInt));
                                tvTicketReportClose.setText(String.valueOf(closeInt));
                                tvTicketReportTotal.setText(String.valueOf(totalInt));
                                dialog.dismiss();
                                response.body().getMessage();
                            }
                            //Response false
                            else {
                                String data = response.body().getMessage();
                                alertDialogueFail(data);
                                Log.e(TAG, "data--" + data);
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ReportModel> call, Throwable t) {
                            // Failures only close the dialog and log the message; the three counts
                            // keep their previous text.
                            dialog.dismiss();
                            Log.e("Error", "" + t.getMessage());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getTicketReportAccMonth(final String userId, final String securityHash, final String businessId, final String roleSlug, String months) {
        dialog.show();
        // For example "6" requests BASE_URL + "report/6", the counts for the last six months.
        String url = ZenroRenConstant.BASE_URL + "report/" + months;
        Log.e(TAG, "url---" + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response.toString());
                        try {
                            JSONObject reportObject = new JSONObject(response);
                            if (API.success(reportObject)) {
                                final JSONObject dataObject = reportObject.getJSONObject("data");
                                final JSONObject ticketObject = dataObject.getJSONObject("tickets");

                                // Both counts arrive as strings in this response; a non-numeric
                                // value throws and is caught below, leaving the old numbers on
                                // screen.
                                Integer openInt = Integer.parseInt(ticketObject.getString("open"));
                                Integer closeInt = Integer.parseInt(ticketObject.getString("closed"));
                                Integer totalInt = openInt + closeInt;
                                tvTicketReportOpen.setText(String.valueOf(openInt));
                                tvTicketReportClose.setText(String.valueOf(closeInt));
                                tvTicketReportTotal.setText(String.valueOf(totalInt));
                                dialog.dismiss();
                            } else {
                                String rMessage = API.rMessage(reportObject);
                                alertDialogueFail(rMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after success, server failure or a parse exception, so the shared
                        // dialog closes once a response arrives.
                        dialog.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());

                // A network or HTTP error closes the dialog without touching the counts.
                dialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The same four identity values as the Retrofit call, sent as HTTP headers; only
                // the header names are logged.
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", userId);
                params.put("_token", securityHash);
                params.put("_businessId", businessId);
                params.put("roleSlug", roleSlug);

                Log.e(TAG, "params---" + params.keySet());

                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(strReq, "TicketReports");
    }

    private void alertDialogueFail(final String message) {
        // The user may have left the screen before the answer came: no context to show it in.
        if (!isAdded()) {
            return;
        }
        // Same non-cancelable alert as in the notification screen: black title from
        // api_fail_dialog and the server message as body.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        String title = getResources().getString(R.string.api_fail_dialog);
        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        ssBuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(ssBuilder);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", null);
        final AlertDialog dialogapi = alertDialogBuilder.create();
        dialogapi.show();
        // The positive button only exists after show(); its handler is replaced so the dialog
        // closes only through the dismiss calls below.
        Button pbutton = dialogapi.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.parseColor("#9385F1"));
        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the dialog. A user_not_found message (ignoring case) also clears stored
                // preferences and opens the login screen.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    dialogapi.dismiss();
                    ZenroRenPreference.clearData(getContext());
                    Intent sendLogin = new Intent(getContext(), LoginActivity.class);
                    startActivity(sendLogin);
                } else {
                    dialogapi.dismiss();
                }
            }
        });
    }
}
