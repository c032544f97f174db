/*
 * Shows a financial summary of paid, not paid and total counts, first for the default report and
 * then for a month the user picks. onCreateView builds the progress dialog, the text views and a
 * twelve-month list, reads the stored user credentials, sends the Retrofit report request, and
 * binds the month list to the spinner. Choosing a month turns its label into a two-digit month and
 * a year, then sends a Volley GET to the month report URL with the credentials as headers. Both
 * requests write into the same three text views and share one progress dialog, which each result
 * path dismisses.
 */
package com.zenroren.superadmin.view.fragments;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zenroren.R;
import com.zenroren.controller.AppController;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.ReportModel;
import com.zenroren.superadmin.view.activities.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class FinancialReportFragment extends Fragment {
    private static final String TAG = "FinancialReportFragment";
    View view;
    Spinner financialReportSpinner;
    Calendar cal;
    private ImageView imgMonthSpinner;
    /**
     * One full-screen, non-cancelable progress dialog shared by both report requests; it is shown
     * when a request starts and dismissed on every result path.
     */
    private Dialog dialog;
    /**
     * Credentials read from the stored user JSON in getData. They stay empty strings if reading
     * fails, and the spinner listener sends whatever they hold.
     */
    private String UserId = "";
    private String securityHash = "";
    private String businessId = "";
    private String roleSlug = "";
    /**
     * Spinner labels in MMM-yyyy form, newest first. They are filled in initviews and handed
     * directly to the spinner adapter.
     */
    ArrayList<String> monthsName = new ArrayList<>();


    private TextView tvFinanicalReportPaid,tvFinanicalReportNoPaid,tvFinanicalReportNoCompany;

    public FinancialReportFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Order matters: initviews must run first, because getData's request shows the dialog it
        // creates and the adapter needs the month list it fills. The spinner adapter is set last,
        // after the credentials are read.
        view = inflater.inflate(R.layout.fragment_finanical_report, container, false);
        initviews();
        getData();
        setFinancialReportSpinner();
        return view;
    }

    private void setFinancialReportSpinner() {
        // The adapter is backed by monthsName itself, so the labels shown are the ones added in
        // initviews.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_spinner, R.id.item_spinner_text, monthsName);
        financialReportSpinner.setAdapter(stringArrayAdapter);
    }

    private void initviews() {
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        financialReportSpinner = view.findViewById(R.id.financial_report_spinner);
        tvFinanicalReportNoCompany = view.findViewById(R.id.tv_finanical_report_no_company);
        tvFinanicalReportPaid = view.findViewById(R.id.tv_finanical_report_paid);
        tvFinanicalReportNoPaid = view.findViewById(R.id.tv_finanical_report_nopaid);

        try {

            // Short month name plus four-digit year. The selection listener parses the same format
            // back by splitting on the hyphen.
            SimpleDateFormat format = new SimpleDateFormat("MMM-yyyy");

            Calendar cal = Calendar.getInstance();
            // Formatting and then parsing back drops the day and time. This leaves the first day
            // of the current month at midnight, so every step back moves cleanly into the previous
            // month.
            cal.setTime(format.parse(format.format(cal.getTime())));

            // prepare the list of the last twelve months
            for (int i = 1; i <= 12; i++) {
                // Index 0 is the current month and index 11 is eleven months earlier, so the
                // spinner lists newest first and opens on the current month.
                String month_name = format.format(cal.getTime());
                monthsName.add(month_name);
                cal.add(Calendar.MONTH, -1);
            }

            System.out.println(TAG+monthsName);
        } catch (Exception e) {
            Log.e(TAG+"Exception", e.toString());
        }

        // Android reports the initial selection once the adapter is set and laid out. The current
        // month is therefore requested automatically, as well as on each later choice.
        financialReportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int itemelected = financialReportSpinner.getSelectedItemPosition();
                String selectedMonth = (String) financialReportSpinner.getSelectedItem();

                Log.e(TAG, "itemselected==" + itemelected);
                Log.e(TAG, "selectedMonth==" + selectedMonth);

                // A label such as Mar followed by a hyphen and the year splits into the month text
                // and the year text; the year part is passed on unchanged.
                String selctedMonthData[] = selectedMonth.split("-");

                Log.e(TAG, "selctedMonthData==" + selctedMonthData[0]);
                Log.e(TAG, "selectedMonth==" + selctedMonthData[1]);

                Date date = null;
                try {
                    // Only the month field of the parsed date is used. SimpleDateFormat parsing
                    // accepts the short month names written by the MMM pattern even with a
                    // full-name pattern.
                    date = new SimpleDateFormat("MMMM").parse(selctedMonthData[0]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Calendar months count from zero, so Mar gives monthIndex 2 and monthnuber 3.
                int monthIndex = cal.get(Calendar.MONTH);
                int monthnuber = monthIndex + 1;
                String MonthNumber = "";
                // two-digit month for the report URL
                if (monthnuber < 10) {
                    // Pads single digits, so 3 becomes 03 while 11 stays 11.
                    MonthNumber = "0" + String.valueOf(monthnuber);
                } else {
                    MonthNumber = String.valueOf(monthnuber);
                }

                Log.e(TAG, "MonthNumber==" + MonthNumber);

                String year = selctedMonthData[1];
                Log.e(TAG, "month==" + MonthNumber);
                // Sent on every selection; unlike the first load, no network check is made here.
                getFinancialReportAccrodingMonthAPI(UserId, securityHash, businessId, roleSlug, MonthNumber, year);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void getData() {
        // The stored value is a JSON string under spuser. A missing key makes getString throw,
        // which skips the request and leaves the credentials empty.
        String userPreferences = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");
        try {

            JSONObject userObject = new JSONObject(userPreferences);
            Log.e(TAG, "financialReport---" + userObject.optString("id"));
            UserId = userObject.getString("id");
            securityHash = userObject.getString("securityHash");
            businessId = userObject.getString("businessId");
            roleSlug = userObject.getString("roleSlug");

            // The first report is requested only when a network is available; otherwise a dialog
            // tells the user and the text views keep their layout values.
            if (Utils.isNetworkAvailable(getActivity())) {
                getFinancialReportAPI(UserId, securityHash, businessId, roleSlug);

            } else {
                Utils.customDialog(getActivity(), "No Network Connection ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getFinancialReportAPI(String userId, String securityHash, String businesId, String role_slug) {
        // Shown before enqueueing; every callback branch below dismisses it.
        dialog.show();
        try {
            ZenroRenConstant.retrofitApiInterface().getReportsModel(userId, securityHash, businesId, role_slug).enqueue(new Callback<ReportModel>() {
                @Override
                public void onResponse(Call<ReportModel> call, Response<ReportModel> response) {
                    if (response.body() == null) {
                        // A missing body, as on an HTTP error, is routed to onFailure with the
                        // status code and message, so the dialog is closed in one place.
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }
                    // The API signals success with code "1"; any other code carries a message that
                    // is shown in the failure dialog.
                    if (response.body().getCode().equals("1")) {

                        // Paid arrives as a string and is parsed, while notPaid is already an
                        // Integer. The company total is their sum, so 7 paid and 3 not paid show
                        // 10.
                        Integer paid = Integer.parseInt(response.body().getData().getFinancial().getPaid());
                        Integer Nopaid = response.body().getData().getFinancial().getNotPaid();

                        Integer Nocompany = paid + Nopaid;

                        tvFinanicalReportPaid.setText(String.valueOf(paid));
                        tvFinanicalReportNoPaid.setText(String.valueOf(Nopaid));
                        tvFinanicalReportNoCompany.setText(String.valueOf(Nocompany));

                        dialog.dismiss();
                        response.body().getMessage();
                    } else {
                        String data = response.body().getMessage();
                        alertDialogueFail(data);
                        Log.e(TAG, "data--" + data);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ReportModel> call, Throwable t) {
                    dialog.dismiss();
                    Log.e("Error", "" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getFinancialReportAccrodingMonthAPI(final String userId, final String token, final String businessId, final String roleSlug, final String mm, final String yyyy) {
        dialog.show();
        // Month and year form the path, for example report/03/ followed by the year, appended to
        // BASE_URL.
        String url = ZenroRenConstant.BASE_URL + "report/" + mm + "/" + yyyy;
        Log.e(TAG, "url---" + url);
        StringRequest financialReportRequest = new StringRequest(Request.Method.GET, url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.e(TAG, "getTicketsElectricity" + object);
                            // Only a code of "1" updates the views; other codes leave the previous
                            // numbers on screen.
                            if (object.getString("code").equals("1")) {
                                JSONObject jsonObject = object.getJSONObject("data").getJSONObject("financial");
                                // Here both counts arrive as strings and are parsed. A non-numeric
                                // value throws into the catch below.
                                Integer paid = Integer.parseInt(jsonObject.getString("paid"));
                                Integer Nopaid = Integer.parseInt(jsonObject.getString("notPaid"));
                                Integer Nocompany = paid + Nopaid;

                                tvFinanicalReportPaid.setText(String.valueOf(paid));
                                tvFinanicalReportNoPaid.setText(String.valueOf(Nopaid));
                                tvFinanicalReportNoCompany.setText(String.valueOf(Nocompany));

                                dialog.dismiss();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the try as well, so the dialog closes on success, on a
                        // non-success code and after a parsing error.
                        dialog.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", userId);
                params.put("_token", token);
                params.put("_businessId", businessId);
                params.put
                        ("roleSlug", roleSlug);
                Log.e(TAG, "params---" + params.keySet());
                return params;
            }
        };
        // Queued through the app-wide Volley queue with an empty tag.
        AppController.getInstance().addToRequestQueue(financialReportRequest, "");
    }

    private void alertDialogueFail(final String message) {
        // The user may have left the screen before the answer came: no context to show it in.
        if (!isAdded()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String strtile = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        Spannable sb_title_fail = new SpannableStringBuilder(strtile);
        // Colours the whole title black.
        sb_title_fail.setSpan(fcsBlack, 0, strtile.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setCancelable(false);
        builder.setTitle(sb_title_fail);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The button exists only once the dialog is shown, so it is fetched after show.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        //colour
        positiveButton.setTextColor(Color.parseColor("#9385F1"));
        // Setting the button's own click listener replaces the automatic dismiss, so each branch
        // closes the dialog itself.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes the dialog. A "user not found" message, compared ignoring case, also
                // clears the stored user data and opens the login screen.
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
