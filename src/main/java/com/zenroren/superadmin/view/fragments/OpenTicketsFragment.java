/*
 * Shows open tickets in a list that loads one page at a time. On creation the stored user record
 * is parsed for the user id, hash, business id and role slug, and page 0 is fetched; those four
 * values go out as headers on every request. A full fetch, run first and on pull to refresh,
 * clears the shared list, refills it and rebuilds the adapter. Dragging to the end of the list
 * fetches the next page and appends it. currentPage is the one cursor both fetch paths put in the
 * URL, and the paging path steps it back whenever a page does not arrive.
 */
package com.zenroren.superadmin.view.fragments;

import android.app.Dialog;
import android.content.Intent;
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
import android.widget.ProgressBar;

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
import com.zenroren.superadmin.models.OpenTicketsModel;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.adapters.OpenTicketsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenTicketsFragment extends Fragment {

    View view;
    RecyclerView recy_open_tickets;
    OpenTicketsAdapter openTicketsAdapter;
    private Dialog dialog;
    private SwipeRefreshLayout openTicketSwipe;
    /**
     * Filled by getData from the stored user record and empty until then. The fetch methods take
     * them as final parameters that shadow these fields, so the refresh and scroll listeners pass
     * in whatever the fields hold when they fire.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "";
    private String cancel_login_api;
    private static final String TAG = "OpenTicketsFragment";
    private ProgressBar progressBar;
    private boolean loading = true;
    /**
     * Zero-based page number appended to the URL. Refresh resets it to 0, each end-of-list drag
     * adds 1 before fetching, and a failed page fetch subtracts 1. For example, after pages 0, 1
     * and 2 have loaded it holds 2, and the next drag asks for page 3.
     */
    private int currentPage = 0;
    /**
     * Shared backing list. The full fetch clears and refills it, the page fetch appends to it, and
     * every adapter built in loadRecyclerView wraps this same list.
     */
    public List<OpenTicketsModel> getOpenTicketList = new ArrayList<OpenTicketsModel>();
    private int count = 0, count1 = 0;
    /**
     * These three are refreshed on each onScrolled call: visible child count, total item count and
     * first visible position.
     */
    int currentItem;
    int totalitem;
    int scrolllitem;
    /**
     * Set when a drag begins and cleared once a page load starts, so one drag triggers at most one
     * page request even though onScrolled fires many times.
     */
    Boolean isScrolling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.open_tickets_fragment, container, false);
        // Views are looked up before getData starts a fetch, because the response later uses
        // recy_open_tickets and the paging path uses progressBar.
        init();
        getData();
        return view;
    }

    public void init() {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recy_open_tickets = (RecyclerView) view.findViewById(R.id.recy_open_tickets);
        openTicketSwipe = (SwipeRefreshLayout) view.findViewById(R.id.open_ticket_swipe);
        openTicketSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always starts again from page 0, so the next end-of-list drag asks for
                // page 1.
                currentPage = 0;
                if (Utils.isNetworkAvailable(getActivity()) == true) {
                    getOpenTicketsAPI(UserId, securityHash, businessId, roleSlug);
                } else {
                    Utils.customDialog(getActivity(), "No Network Connection ");
                }
                // The spinner is stopped after a fixed 1000 ms, not when the request finishes; the
                // full-screen progress dialog covers the wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openTicketSwipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Builds a fresh layout manager, adapter and scroll listener over getOpenTicketList each call,
     * so the adapter always shows the shared list.
     */
    private void loadRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recy_open_tickets.setLayoutManager(manager);
        openTicketsAdapter = new OpenTicketsAdapter(getContext(), getOpenTicketList);
        recy_open_tickets.setAdapter(openTicketsAdapter);
        // Old listeners are removed first. This method runs after every successful fetch, so
        // without the clear the listeners would pile up and one scroll would start several page
        // loads.
        recy_open_tickets.clearOnScrollListeners();
        recy_open_tickets.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                currentItem = manager.getChildCount();
                totalitem = manager.getItemCount();
                scrolllitem = manager.findFirstVisibleItemPosition();
                // The end counts as reached when visible count plus first visible index equals the
                // total. For example, 5 visible children starting at index 15 of 20 items gives 5
                // + 15 = 20.
                if (isScrolling && (currentItem + scrolllitem == totalitem)) {
                    // Accepts downward scrolls and movements of zero or one pixel upward, so
                    // scrolling up from the end does not start a load.
                    if (dy >= -1) {
                        isScrolling = false;
                        //recyclerview is scrolled down to the last item, load the next page
                        currentPage = currentPage + 1;
                        if (Utils.isNetworkAvailable(getActivity()) == true) {
                            getOpenTicketsAPIAccPage(UserId, securityHash, businessId, roleSlug);
                        } else {
                            // The page step is undone when offline, so the next attempt asks for
                            // the same page.
                            currentPage = currentPage - 1;
                            Utils.customDialog(getActivity(), "No Network Connection ");
                        }
                    }
                }
            }
        });
    }

    private void getData() {
        try {
            // The stored record is parsed as JSON. A missing key makes getString throw
            // JSONException, which is only logged; later fields stay empty and no fetch starts.
            String userData = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");
            JSONObject jsonObject = new JSONObject(userData);
            if (jsonObject != null) {
                UserId = jsonObject.getString("id");
                securityHash = jsonObject.getString("securityHash");
                businessId = jsonObject.getString("businessId");
                roleSlug = jsonObject.getString("roleSlug");

                if (Utils.isNetworkAvailable(getActivity()) == true) {
                    getOpenTicketsAPI(UserId, securityHash, businessId, roleSlug);
                } else {
                    Utils.customDialog(getActivity(), "No Network Connection ");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /*get open tickets list api*/
    private void getOpenTicketsAPI(final String UserId, final String securityHash, final String businessId, final String roleSlug) {
        // A non-cancelable, full-screen dialog blocks input until the response or error callback
        // dismisses it.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        // The page number is the last path segment; with currentPage 0 the URL ends in
        // openTickets/0.
        String url = ZenroRenConstant.BASE_URL + "openTickets/" + currentPage;
        Log.e(TAG, "url---" + url);

        StringRequest getDataRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "getopenTickets" + jsonObject);
                    if (API.success(jsonObject)) {
                        // On success the list is cleared and the adapter notified before parsing,
                        // so the old rows disappear even if parsing then fails. A failure response
                        // leaves the list untouched and shows the server message instead.
                        getOpenTicketList.clear();
                        if (openTicketsAdapter != null) {
                            openTicketsAdapter.notifyDataSetChanged();
                        }
                        // Each element must carry all eight keys. If one is missing, the catch
                        // below logs it, and the rows parsed so far stay in the list without
                        // loadRecyclerView running.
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


                            OpenTicketsModel openTicketsModel = new OpenTicketsModel();

                            openTicketsModel.setId(id);
                            openTicketsModel.setCompanyName(companyName);
                            openTicketsModel.setTicketTitle(ticketTitle);
                            openTicketsModel.setFromWeekDay(fromWeekDay);
                            openTicketsModel.setToWeekDay(toWeekDay);
                            openTicketsModel.setFromTime(fromTime);
                            openTicketsModel.setToTime(toTime);
                            openTicketsModel.setCreatedAt(createdAt);

                            getOpenTicketList.add(openTicketsModel);
                        }
                        Log.e(TAG + "getOpenTicketListSize", getOpenTicketList.size() + "");
                        loadRecyclerView();
                    } else {
                        alertDialogueFail(API.rMessage(jsonObject));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success, a failure response or a parse exception, so the blocking
                // dialog goes away once any response arrives.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                dialog.dismiss();

            }
        }) {

            // Volley calls this when the request is sent, so the headers use the values captured
            // as final parameters when the fetch was started.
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

    /*get next page of open tickets api*/
    private void getOpenTicketsAPIAccPage(final String UserId, final String securityHash, final String businessId, final String roleSlug) {
        // No blocking dialog here. The inline bar marks the page load and the list stays
        // scrollable.
        progressBar.setVisibility(View.VISIBLE);
        String url = ZenroRenConstant.BASE_URL + "openTickets/" + currentPage;
        Log.e(TAG, "url---" + url);

        StringRequest getDataRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "getopenTickets" + jsonObject);
                    // New rows are appended after the existing ones; the list is not cleared on
                    // this path.
                    if (API.success(jsonObject)) {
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


                            OpenTicketsModel openTicketsModel = new OpenTicketsModel();

                            openTicketsModel.setId(id);
                            openTicketsModel.setCompanyName(companyName);
                            openTicketsModel.setTicketTitle(ticketTitle);
                            openTicketsModel.setFromWeekDay(fromWeekDay);
                            openTicketsModel.setToWeekDay(toWeekDay);
                            openTicketsModel.setFromTime(fromTime);
                            openTicketsModel.setToTime(toTime);
                            openTicketsModel.setCreatedAt(createdAt);

                            getOpenTicketList.add(openTicketsModel);
                        }
                        Log.e(TAG + "getOpenSizeAcc", getOpenTicketList.size() + "");
                        // Besides the hide at the end of this callback, a second hide is scheduled
                        // 2000 ms later when the list has rows.
                        if (getOpenTicketList.size() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }, 2000);

                        }
                        // A fresh adapter and scroll listener are attached over the grown list,
                        // and the view then scrolls toward the end of it.
                        loadRecyclerView();
                        recy_open_tickets.smoothScrollToPosition(getOpenTicketList.size());

                    } else {
                        // A failure response for a page undoes the increment, so the next
                        // end-of-list drag asks for the same page number again.
                        currentPage = currentPage - 1;
                        if (getOpenTicketList.size() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every branch of the response handler, including a parse exception, so
                // the bar is hidden right away whatever happened.
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network error the bar is hidden only when the list already has items.
                // currentPage steps back, so the next drag asks for the same page again.
                currentPage = currentPage - 1;
                if (getOpenTicketList.size() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 2000);
                }

            }
        }) {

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
        // Shows the server's message in a non-cancelable dialog. The title is drawn black by a
        // span that covers its whole length.
        AlertDialog.Builder alertDialogue = new AlertDialog.Builder(getActivity());
        String title = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        ssBuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogue.setCancelable(false);
        alertDialogue.setTitle(ssBuilder);
        alertDialogue.setMessage(message);
        alertDialogue.setPositiveButton("OK", null);
        final AlertDialog dialog = alertDialogue.create();
        dialog.show();
        // getButton only returns the button once the dialog is shown, so the listener is attached
        // after show. Replacing the button's click listener also stops the dialog from closing by
        // itself, which is why each branch dismisses it.
        Button pbutton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.parseColor("#9385F1"));
        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison ignores case. On a match, stored data is cleared, this dialog is
                // dismissed and login is opened.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    ZenroRenPreference.clearData(getContext());
                    dialog.dismiss();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    dialog.dismiss();
                }
            }
        });
    }


}
