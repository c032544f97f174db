/*
 * Shows one ticket's details and lets the user close it. onCreate reads the ticket id from the
 * Intent, reads the stored user credentials, queues a Volley GET for the ticket, and only then
 * binds the views. The Volley response runs later on the main thread, so the views are bound by
 * the time it fills them. Tapping the open-ticket row sends a Retrofit close call, and its reply
 * swaps the open and closed rows. The progress dialog is shared by both requests, and the failure
 * alert can send the user back to login.
 */
package com.zenroren.superadmin.view.activities;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zenroren.superadmin.models.GetCloseModel;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class TicketDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = TicketDetailActivity.class.getSimpleName();
    /**
     * Comes from the "ticketsId" Intent extra; it is used in the details URL and in the close
     * call.
     */
    String ticketsId = "";
    TextView title, date, desc, company_name;
    TextView startday_tv, endday_tv, startTime_tv, endTime_tv;
    /**
     * Progress dialog that getTicketsDetails creates; getCloseAPI shows it again, so the details
     * request must have run first.
     */
    private Dialog dialog;
    private String cancel_login_api;
    private ImageView toolbarBack, ticketImg;
    private TextView toolbarTitle;
    /**
     * Credentials parsed from stored preferences in getData; they are sent as request headers and
     * as close-call arguments.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "";
    /**
     * The open and closed rows are alternatives: each response shows exactly one of them, based on
     * ticketStatus.
     */
    private LinearLayout linearTicketOpen, linearTicketClosed, linearImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail);
        // The id has to be read before getData, because getData starts the request whose URL uses
        // it.
        getStringIntent();
        getData();
        init();
    }

    private void init() {
        title = (TextView) findViewById(R.id.title);
        date = (TextView) findViewById(R.id.date);
        desc = (TextView) findViewById(R.id.desc);
        startday_tv = (TextView) findViewById(R.id.startday_tv);
        endday_tv = (TextView) findViewById(R.id.endday_tv);
        startTime_tv = (TextView) findViewById(R.id.startTime_tv);
        endTime_tv = (TextView) findViewById(R.id.endTime_tv);
        company_name = (TextView) findViewById(R.id.company_name);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Ticket Details");
        toolbarBack = (ImageView) findViewById(R.id.toolbar_back);
        linearTicketOpen = (LinearLayout) findViewById(R.id.linear_ticket_open);
        linearTicketClosed = (LinearLayout) findViewById(R.id.linear_ticket_closed);
        ticketImg = (ImageView) findViewById(R.id.ticket_img);
        linearImg = (LinearLayout) findViewById(R.id.linear_img);
        // Only the back icon and the open-ticket row have an action in onClick.
        ClickMethod();

    }

    private void ClickMethod() {
        toolbarBack.setOnClickListener(this);
        linearTicketOpen.setOnClickListener(this);
        linearTicketClosed.setOnClickListener(this);
    }

    private void getStringIntent() {
        ticketsId = getIntent().getStringExtra("ticketsId");
        Log.e(TAG, "ticketsId---" + ticketsId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // Calls the base back handling directly, so it behaves like the system back key.
                super.onBackPressed();
                break;

            // Tapping the open row asks the server to close the ticket, using the credentials read
            // in getData.
            case R.id.linear_ticket_open:         //open ticket status

                if (Utils.isNetworkAvailable(this)) {
                    getCloseAPI(UserId, securityHash, businessId, roleSlug, ticketsId);
                } else {
                    Utils.customDialog(this, "No Network Connection ");
                }

                break;
        }
    }

    private void getData() {
        // The "spuser" preference holds the logged-in user as a JSON string.
        String userData = ZenroRenPreference.getUserPreferences(this, "spuser");
        try {
            JSONObject jsonObject = new JSONObject(userData);
            Log.e(TAG, "TicketData---" + jsonObject.optString("id"));
            // getString throws JSONException when a key is missing; the catch then skips the
            // details request, leaving the credential fields at "" or partly filled.
            UserId = jsonObject.getString("id");
            securityHash = jsonObject.getString("securityHash");
            businessId = jsonObject.getString("businessId");
            roleSlug = jsonObject.getString("roleSlug");


            if (Utils.isNetworkAvailable(TicketDetailActivity.this)) {
                getTicketsDetails(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(this, "No Network Connection ");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void getTicketsDetails(final String UserId, final String securityHash, final String businessId, final String roleSlug) {
        // A full-screen translucent, non-cancelable dialog blocks input until the response or
        // error callback dismisses it.
        dialog = new Dialog(TicketDetailActivity.this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        // The ticket id is appended as a path segment, for example ticketDetails/42.
        final String URL = ZenroRenConstant.BASE_URL + "ticketDetails/" + ticketsId;

            /*request*/
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            Log.e(TAG, "GET_TICKETS_DETAILS" + jsonObject);
                            // On a failed status, the server message is shown in alertDialogueFail
                            // instead of filling the views.
                            if (API.success(jsonObject)) {

                                JSONObject dataObject = jsonObject.getJSONObject("data");


                                String companyName = dataObject.getString("companyName");
                                String createdAt = dataObject.getString("createdAt");
                                String fromWeekDay = dataObject.getString("fromWeekDay");
                                String toWeekDay = dataObject.getString("toWeekDay");
                                String fromTime = dataObject.getString("fromTime");
                                String toTime = dataObject.getString("toTime");
                                String ticketTitle = dataObject.getString("ticketTitle");
                                String message = dataObject.getString("message");
                                String ticketStatus = dataObject.getString("ticketStatus");
                                String file = dataObject.getString("file");


                                // Status "2" means closed: the closed row is shown and the open
                                // row is hidden. Any other value shows the open row, which can be
                                // tapped.
                                if (ticketStatus.equals("2")) {
                                    linearTicketOpen.setVisibility(View.GONE);
                                    linearTicketClosed.setVisibility(View.VISIBLE);
                                } else {
                                    linearTicketOpen.setVisibility(View.VISIBLE);
                                    linearTicketClosed.setVisibility(View.GONE);
                                }

                                company_name.setText(companyName);
                                title.setText(ticketTitle);
                                desc.setText(message);
                                date.setText(createdAt);

                                // org.json's getString returns the text "null" for a JSON null, so
                                // that text is the check for an unset weekday.
                                if (fromWeekDay.equals("null")) {
                                    startday_tv.setText("");
                                } else {
                                    // The trailing dash joins the start day to the end day, for
                                    // example "MON  - FRI".
                                    startday_tv.setText(fromWeekDay.toUpperCase() + "  - ");
                                }
                                if (toWeekDay.equals("null")) {
                                    endday_tv.setText("");
                                } else {
                                    endday_tv.setText(toWeekDay.toUpperCase());
                                }

                                String time12HrsFormat = "", time12HrsFormat1 = "";
                                try {
                                    //24-hour input time pattern
                                    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");

                                    // Both times must match HH:mm:ss; if either fails to parse,
                                    // the catch leaves both outputs empty.
                                    Date date = df.parse(fromTime);
                                    Date date1 = df.parse(toTime);

                                    // Converts 24-hour time to 12-hour time with a marker:
                                    // "14:05:00" becomes "02:05 PM". toUpperCase keeps the marker
                                    // uppercase.
                                    SimpleDateFormat outputformat = new SimpleDateFormat("hh:mm aa"); // format time in 12 hours
                                    time12HrsFormat = outputformat.format(date);
                                    time12HrsFormat1 = outputformat.format(date1);

                                } catch (Exception e) {
                                    Log.e("Error", "" + e);
                                }

                                startTime_tv.setText(time12HrsFormat.toUpperCase() + "  - ");
                                endTime_tv.setText(time12HrsFormat1.toUpperCase());

                                Log.e(TAG + "File", "" + file);

                                String fileCompare = " http://tickets-host.example/building_tms/uploads/tickets/" + ticketsId + "/ ";
                                Log.e("fileCompare", "" + fileCompare);

                                // The image section appears only if Picasso loads the file URL; on
                                // a load error it stays hidden.
                                Picasso.with(getApplicationContext())
                                        .load(file)
                                        .into(ticketImg, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {
                                                linearImg.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onError() {
                                                linearImg.setVisibility(View.GONE);
                                            }
                                        });


                            } else {
                                String message = API.rMessage(jsonObject);
                                alertDialogueFail(message);

                            }

                        } catch (final Exception e) {
                            // A parse failure is only logged; the dismiss below still runs, so the
                            // progress dialog never stays on screen.
                            e.printStackTrace();
                        }
                        dialog.dismiss();


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network or HTTP error, the dialog is dismissed with no message to the user.
                dialog.dismiss();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", UserId);
                params.put("_token", securityHash);
                params.put("_businessId", businessId);
                params.put("roleSlug", roleSlug);
                Log.e(TAG, "params---" + params.keySet());
                return params;
            }
        };
        // The request is added to the app-wide Volley queue under the cancel_login_api tag.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, cancel_login_api);
    }


    private void getCloseAPI(String userId, String securityHash, String bussinessId, String roleSlug, final String ticketsId) {
        // This reuses the progress dialog that getTicketsDetails created.
        dialog.show();
        try {
            Call<GetCloseModel> call = ZenroRenConstant.retrofitApiInterface().GetCloseModel(userId, securityHash, bussinessId, roleSlug, ticketsId);
            Log.e("parameter----", "" + ticketsId);
            call.enqueue(new retrofit2.Callback<GetCloseModel>() {
                @Override
                public void onResponse(Call<GetCloseModel> call, retrofit2.Response<GetCloseModel> response) {
                    // An empty body, such as an HTTP error, is routed to onFailure so the dialog
                    // is dismissed and the error logged.
                    if (response.body() == null) {
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }
                    // Code "1" means success. The returned ticket status then decides which row is
                    // shown, using the same rule as the details response.
                    if (response.body().getCode().equalsIgnoreCase("1")) //success
                    {
                        if (response.body().getData().getTicketStatus().equals("2")) {
                            linearTicketOpen.setVisibility(View.GONE);
                            linearTicketClosed.setVisibility(View.VISIBLE);
                        } else {
                            linearTicketOpen.setVisibility(View.VISIBLE);
                            linearTicketClosed.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                        String message = response.body().getMessage();
                    } else {     //error
                        String message = response.body().getMessage();
                        // A server-side failure shows its message in the alert, which may log the
                        // user out.
                        alertDialogueFail(message);
                        Log.e(TAG, "data--" + message);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<GetCloseModel> call, Throwable t) {

                    // A transport failure only dismisses the dialog and logs the cause.
                    dialog.dismiss();
                    Log.e("Error", "" + t.getMessage());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /*----------------------------------Alert--------------------------------------------------*/
    private void alertDialogueFail(final String message) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TicketDetailActivity.this);
        // The title text is wrapped in a black span that covers its full length.
        String failText = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(failText);
        ssBuilder.setSpan(
                foregroundColorSpan,
                0,
                failText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(ssBuilder);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton("OK", null);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        // The OK listener is replaced after show(), so the builder's automatic dismissal is
        // bypassed and the click decides what happens.
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setTextColor(Color.parseColor("#9385F1"));
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If the message equals the user_not_found string, stored preferences are cleared
                // and LoginActivity is opened in place of this screen. Any other message just
                // closes the alert.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    finish();
                    ZenroRenPreference.clearData(getApplicationContext());
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    dialog.dismiss();
                }
            }
        });


    }
}
