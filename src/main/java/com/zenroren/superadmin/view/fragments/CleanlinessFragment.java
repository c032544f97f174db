/*
 * Shows the tickets of one category in a RecyclerView, filled by a single Volley GET to
 * getTickets/<categoryId2>. getData loads the stored user credentials and the category id from the
 * "myPref" preferences and sends the request each time the fragment becomes visible.
 * Pull-to-refresh resends it with the values getData last stored. A response with code "1"
 * rebuilds the list through loadRecyclerView. Any other code opens alertDialogueFail with the
 * server message, which on the user-not-found message clears the stored data and opens
 * LoginActivity. There is no paging: each response replaces the whole list.
 */
package com.zenroren.superadmin.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.zenroren.superadmin.models.ElectricityModel;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.adapters.CleanlinessAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleanlinessFragment extends Fragment {

    private static final String TAG = CleanlinessFragment.class.getSimpleName();

    View view;

    private RecyclerView recy_cleanliness;

    private Dialog dialog;
    private String cancel_login_api;
    Context context;

    /**
     * Held in a field so the button listener can dismiss the dialog built by the latest
     * alertDialogueFail call.
     */
    private AlertDialog apiFailDialog;

    /**
     * Set by getData from the stored user JSON and sent as request headers; they hold empty
     * strings until getData runs.
     */
    private String UserId = "";
    private String securityHash = "";
    private String businessId = "";
    private String roleSlug = "";

    CleanlinessAdapter cleanlinessAdapter;

    /**
     * Backing list of the adapter; every response empties it before parsing.
     */
    public List<ElectricityModel> getTicketListClean = new ArrayList<>();
    private SwipeRefreshLayout cleanSwipe;

    /**
     * Last segment of the request URL, re-read by getSharedData on each getData. If the preference
     * was never stored it is null, and string concatenation then gives getTickets/null.
     */
    String categoryId2 = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no parent given, the container is not used to resolve the layout parameters of the
        // layout's root view.
        view = inflater.inflate(R.layout.cleanliness_fragment, null);

        init();
        // The instance is retained across configuration changes, so the list and credential fields
        // outlive the recreated view.
        setRetainInstance(true);
        return view;
    }

    private void init() {

        recy_cleanliness = view.findViewById(R.id.recy_cleanliness);

        cleanSwipe = view.findViewById(R.id.clean_swipe);
        // Resends with the fields as they stand; refresh does not re-read the credentials or the
        // category id.
        cleanSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Utils.isNetworkAvailable(getActivity())) {
                    getTicketsAPI(UserId, securityHash, businessId, roleSlug);
                } else {
                    Utils.customDialog(getActivity(), "No Network Connection ");
                }

                // The spinner is hidden after a fixed 1000 ms, independent of the request; the
                // blocking dialog covers the actual wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cleanSwipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    private void getSharedData() {
        SharedPreferences sp = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // The null default stays in place when the key is absent.
        categoryId2 = sp.getString("categoryId2", null);
        Log.e(TAG, "categoryId2---" + categoryId2);
    }

    private void loadRecyclerView() {
        // Each call creates a new manager and adapter over the same list, so the list scrolls back
        // to the top; the notify below acts on the new adapter.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recy_cleanliness.setLayoutManager(manager);
        cleanlinessAdapter = new CleanlinessAdapter(getContext(), getTicketListClean);
        recy_cleanliness.setAdapter(cleanlinessAdapter);
        cleanlinessAdapter.notifyDataSetChanged();
    }

    private void getData() {
        String data = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");
        try {
            // Invalid JSON or a missing key makes getString throw, and then neither the category
            // id is read nor the request sent.
            final JSONObject obj = new JSONObject(data);
            Log.e(TAG, "TicketData---" + obj.optString("id"));
            UserId = obj.getString("id");
            securityHash = obj.getString("securityHash");
            businessId = obj.getString("businessId");
            roleSlug = obj.getString("roleSlug");

            // The category id is read after the credentials and before the request, so a change in
            // the preference takes effect on the next load through getData.
            getSharedData();
            if (Utils.isNetworkAvailable(getActivity())) {
                getTicketsAPI(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(getActivity(), "No Network Connection ");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void getTicketsAPI(final String UserId, final String securityHash, final String businessId, final String roleSlug) {

        // Full-screen and not cancelable, blocking input until the response or error handler
        // dismisses it.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        String url =
                ZenroRenConstant.BASE_URL + "getTickets/" + categoryId2;
        Log.e(TAG, "url---" + url);
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    // Emptied on every response, before the code is checked, and the shown adapter
                    // is told. loadRecyclerView only runs for code "1".
                    getTicketListClean.clear();
                    if (cleanlinessAdapter != null) {
                        cleanlinessAdapter.notifyDataSetChanged();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "getTicketsHouse" + jsonObject);
                    // getString throws if code is absent; the catch then leaves the list empty,
                    // since it was cleared above.
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // A missing field in any item throws, so the items parsed before it stay
                        // in the list but loadRecyclerView is skipped.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject object = jsonArray.getJSONObject(i);

                            String companyName = object.getString("companyName");
                            String ticketTitle = object.getString("ticketTitle");
                            String fromWeekDay = object.getString("fromWeekDay");
                            String toWeekDay = object.getString("toWeekDay");
                            String fromTime = object.getString("fromTime");
                            String toTime = object.getString("toTime");
                            String createdAt = object.getString("createdAt");
                            String id = object.getString("id");
                            String rate = object.getString("rate");
                            String rateStatus = object.getString("rateStatus");
                            String ticketStatus = object.getString("ticketStatus");

                            ElectricityModel electricityModel = new ElectricityModel();
                            electricityModel.setId(id);
                            electricityModel.setCompanyName(companyName);
                            electricityModel.setTicketTitle(ticketTitle);
                            electricityModel.setFromWeekDay(fromWeekDay);
                            electricityModel.setToWeekDay(toWeekDay);
                            electricityModel.setFromTime(fromTime);
                            electricityModel.setToTime(toTime);
                            electricityModel.setCreatedAt(createdAt);
                            electricityModel.setRate(rate);
                            electricityModel.setRateStatus(rateStatus);
                            electricityModel.setTicketStatus(ticketStatus);

                            getTicketListClean.add(electricityModel);

                        }
                        loadRecyclerView();
                    } else {
                        // The server message is shown as it is; its case-insensitive match with
                        // user_not_found decides what the OK button does.
                        String message = API.rMessage(jsonObject);
                        alertDialogueFail(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached after success, a non-"1" code and a parse failure alike, since the catch
                // does not return.
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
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

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, cancel_login_api);

    }

    private void alertDialogueFail(final String message) {

        // Not cancelable, so only the OK button, whose listener is replaced below, closes the
        // dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String Tittle = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        Spannable sBlack = new SpannableStringBuilder(Tittle);
        sBlack.setSpan(fcsBlack, 0, Tittle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setCancelable(false);
        builder.setTitle(sBlack);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        apiFailDialog = builder.create();

        apiFailDialog.show();
        Button b = apiFailDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextColor(Color.parseColor("#9385F1"));

        // Replacing the click listener turns off auto-dismiss, so both paths dismiss the dialog.
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A match clears the stored preferences, closes the dialog and starts
                // LoginActivity; any other message only closes it.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    ZenroRenPreference.clearData(getContext());
                    apiFailDialog.dismiss();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    apiFailDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every switch to visible reloads the whole list and shows the blocking dialog again;
        // switching away does nothing.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            getData();
        }
    }
}
