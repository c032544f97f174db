/*
 * Lists the tickets of one category, whose id comes from local preferences, in a pull-to-refresh
 * list with no paging. Each time the fragment becomes visible, getData reads the stored user
 * record and the category id, then starts one fetch. Its response replaces the whole list and
 * rebuilds the adapter. The same four session values go out as request headers. A failure response
 * shows the server message, which can send the user back to login.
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
import com.zenroren.superadmin.view.adapters.OthersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OthersFragment extends Fragment {

    View view;
    Context context;
    private RecyclerView recy_others;
    /**
     * Filled by getData and read by the refresh listener, so a refresh before getData has run
     * sends these as empty strings.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "";
    /**
     * Backing list for every OthersAdapter built here; each successful fetch replaces its whole
     * contents.
     */
    public List<ElectricityModel> getTicketListOther = new ArrayList<ElectricityModel>();
    private static final String TAG = "OthersFragment";
    private String cancel_login_api;
    private SwipeRefreshLayout otherSwipe;
    /**
     * Kept in a field so the button listener can dismiss the dialog it belongs to. Each failure
     * response creates a new dialog and overwrites this reference.
     */
    private AlertDialog apiFailDialog;
    private Dialog dialog;
    OthersAdapter othersAdapter;
    /**
     * Category path segment for the fetch URL. It stays empty until getSharedData runs and becomes
     * null if the preference key is absent.
     */
    String categoryId3 = "";

    public OthersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.others_fragment, null);
        init();
        // A tab selected straight away was not attached when it became visible.
        if (getUserVisibleHint()) {
            getData();
        }
        // Keeps this instance, with its list and session fields, across configuration changes such
        // as rotation; the view itself is still inflated again.
        setRetainInstance(true);

        return view;
    }

    private void init() {
        recy_others = view.findViewById(R.id.recy_others);
        otherSwipe = view.findViewById(R.id.other_swipe);
        otherSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reuses the session fields and the last categoryId3; it does not reread
                // the stored record or preferences.
                if (Utils.isNetworkAvailable(getActivity()) == true)
                {
                    getTicketsAPI(UserId, securityHash, businessId, roleSlug);
                } else {
                    Utils.customDialog(getActivity(), "No Network Connection ");
                }
                // The spinner stops after a fixed 1000 ms; the blocking progress dialog covers the
                // real wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        otherSwipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    private void getSharedData() {
        SharedPreferences preferences = getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // Reread on every getData call, so a category stored elsewhere takes effect the next time
        // this tab becomes visible.
        categoryId3 = preferences.getString("categoryId3", null);
        Log.e(TAG, "categoryId2---" + categoryId3);
    }

    private void loadRecyclerView() {
        // Called after each successful fetch to build a new adapter over the shared list. No
        // scroll listener is added, since this list has no paging.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recy_others.setLayoutManager(manager);
        othersAdapter = new OthersAdapter(getContext(), getTicketListOther);
        recy_others.setAdapter(othersAdapter);
        othersAdapter.notifyDataSetChanged();
    }

    private void getData() {
        try {
            String userData = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");
            // A missing key or unreadable record throws. The broad catch only logs it, so no fetch
            // starts and the fields keep whatever they held before.
            JSONObject jsonObject = new JSONObject(userData);
            if (jsonObject != null) {
                UserId = jsonObject.getString("id");
                securityHash = jsonObject.getString("securityHash");
                businessId = jsonObject.getString("businessId");
                roleSlug = jsonObject.getString("roleSlug");

                // Must run before the fetch, because getTicketsAPI builds its URL from
                // categoryId3.
                getSharedData();

                if (Utils.isNetworkAvailable(getActivity()) == true)
                {
                    getTicketsAPI(UserId, securityHash, businessId, roleSlug);
                } else
                {
                    Utils.customDialog(getActivity(), "No Network Connection ");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*get tickets list api*/
    private void getTicketsAPI(final String UserId, final String securityHash, final String businessId, final String roleSlug) {
        // A non-cancelable, full-screen dialog blocks input until the response or error callback
        // dismisses it.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        // The category id is the last path segment; with categoryId3 equal to 7 the URL ends in
        // getTickets/7.
        String url = ZenroRenConstant.BASE_URL + "getTickets/" + categoryId3;
        Log.e(TAG, "url---" + url);

        StringRequest getDataRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The list is emptied before parsing, so any failure or unsuccessful response
                    // leaves it empty; the shown adapter is told.
                    getTicketListOther.clear();
                    if (othersAdapter != null) {
                        othersAdapter.notifyDataSetChanged();
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "getTickets" + jsonObject);
                    if (API.success(jsonObject)) {
                        // The list was already emptied at the top of this callback, so this clear
                        // finds it empty.
                        getTicketListOther.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            String companyName = jsonObject1.getString("companyName");
                            String ticketTitle = jsonObject1.getString("ticketTitle");
                            String fromWeekDay = jsonObject1.getString("fromWeekDay");
                            String toWeekDay = jsonObject1.getString("toWeekDay");
                            String fromTime = jsonObject1.getString("fromTime");
                            String toTime = jsonObject1.getString("toTime");
                            String createdAt = jsonObject1.getString("createdAt");
                            String id = jsonObject1.getString("id");
                            // Besides the shared ticket fields, each element must carry rate,
                            // rateStatus and ticketStatus. A missing key throws, and the catch
                            // leaves the partly filled list with no new adapter built.
                            String rate = jsonObject1.getString("rate");
                            String rateStatus = jsonObject1.getString("rateStatus");
                            String ticketStatus = jsonObject1.getString("ticketStatus");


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


                            getTicketListOther.add(electricityModel);
                        }
                        loadRecyclerView();
                    } else {
                        alertDialogueFail(API.rMessage(jsonObject));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after success, a failure response or a parse exception, so the blocking
                // dialog is dismissed once any response arrives.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.dismiss();

            }
        }) {

            // Volley reads these when it sends the request, using the values captured when
            // getTicketsAPI was called.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", UserId);
                params.put("_token", securityHash);
                params.put("_businessId", businessId);
                params.put("roleSlug", roleSlug);

                return params;

            }
        };
        AppController.getInstance().addToRequestQueue(getDataRequest, cancel_login_api);
    }

    /*show alert dialog for api failure*/
    private void alertDialogueFail(final String message) {
        AlertDialog.Builder alertDialogue = new AlertDialog.Builder(getActivity());
        String title = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        ssBuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogue.setCancelable(false);
        alertDialogue.setTitle(ssBuilder);
        alertDialogue.setMessage(message);
        alertDialogue.setPositiveButton("OK", null);
        apiFailDialog = alertDialogue.create();
        apiFailDialog.show();
        // getButton only returns the button once the dialog is shown. Replacing its click listener
        // also stops the dialog from closing by itself, so both branches dismiss it.
        Button pbutton = apiFailDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.parseColor("#9385F1"));
        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison ignores case. On a match, stored data is cleared, the dialog is
                // dismissed and login opens.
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
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the tab becomes visible, the record and category are reread and the list is
        // fetched again, so returning to this tab reloads it.
        if (isVisibleToUser) {
            getData();
        }
    }
}
