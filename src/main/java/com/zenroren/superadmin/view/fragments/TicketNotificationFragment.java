/*
 * Loads ticket notifications from the server one page at a time and shows them in a list with
 * paging on scroll and pull-to-refresh. getData reads the stored "spuser" JSON for the caller's
 * id, token, business and role, then fetches page 0 behind a blocking dialog. A successful first
 * page replaces the shared list, and loadRecyclerView builds a new adapter and scroll listener
 * over it. Reaching the bottom after a user drag advances currentPage and appends the next page
 * under a progress bar. Pull-to-refresh empties the list, resets the page to 0 and fetches the
 * first page again.
 */
package com.zenroren.superadmin.view.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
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
import com.zenroren.superadmin.models.TicketNotificationModel;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.adapters.TicketNotificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketNotificationFragment extends Fragment {
    private static final String TAG = TicketNotificationFragment.class.getSimpleName();
    View view;
    private ProgressBar progressBar;
    RecyclerView recy_notification;
    TicketNotificationAdapter ticketNotificationAdapter;
    private SwipeRefreshLayout notificationSwipe;
    private Dialog dialog;
    /**
     * Written on every scroll event: the count of visible children, the total adapter items and
     * the first visible position, compared in onScrolled to detect the end of the list.
     */
    int currentItem, totalitem, scrolllitem;
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "";
    /**
     * The same list object is handed to the adapter, so adding to or clearing it and then
     * notifying the adapter is what changes the screen.
     */
    private ArrayList<TicketNotificationModel.Datum> notificationModelsList = new ArrayList<>();
    /**
     * Page index sent as the last URL path segment; 0 is the first page, set back to 0 by
     * pull-to-refresh and moved up or down by the scroll paging.
     */
    private int currentPage = 0;
    private boolean loading = true;
    private int count = 0, count1 = 0;
    /**
     * Set only by a user drag and cleared when a page request is triggered, so one drag to the end
     * asks for at most one more page.
     */
    Boolean isScrolling = false;

    public TicketNotificationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before getData: the first-page response calls loadRecyclerView, which uses
        // the RecyclerView bound in init.
        view = inflater.inflate(R.layout.fragment_ticket_notification, container, false);
        init();
        getData();
        return view;
    }

    public void init() {
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recy_notification = (RecyclerView) view.findViewById(R.id.recy_notification);
        notificationSwipe = (SwipeRefreshLayout) view.findViewById(R.id.notification_swipe);
        //Swipe pull to refresh
        notificationSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is notified right after clearing so the rows disappear at once,
                // before the new first page arrives; the null check covers a refresh before any
                // page has loaded.
                notificationModelsList.clear();
                if (ticketNotificationAdapter != null) {
                    ticketNotificationAdapter.notifyDataSetChanged();
                }
                currentPage = 0;
                // Show a dialog when no network connection is available
                if (Utils.isNetworkAvailable(getActivity())) {
                    getNotificationAPI(UserId, securityHash, businessId, roleSlug);
                } else {
                    Utils.customDialog(getActivity(), "No Network Connection ");
                }
                //Refresh done
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notificationSwipe.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Runs after every successful first-page load and builds a new layout manager, adapter and
     * scroll listener over the shared list. Later pages are appended to that list and only
     * notify the adapter.
     */
    private void loadRecyclerView() {
        // A fresh layout manager is needed because the scroll listener below reads positions from
        // this exact instance.
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recy_notification.setLayoutManager(manager);
        ticketNotificationAdapter = new TicketNotificationAdapter(getContext(), notificationModelsList);
        recy_notification.setAdapter(ticketNotificationAdapter);

        // Removing earlier listeners keeps repeated first-page loads (for example after each
        // refresh) from stacking several paging listeners on the same view.
        recy_notification.clearOnScrollListeners();
        recy_notification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This flag is set only by a user drag, not by a fling settling.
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
                // End test, for example 5 visible children starting at position 15 in a list of 20
                // items: 5 + 15 = 20, so the last row is on screen.
                if (isScrolling && (currentItem + scrolllitem == totalitem)) {
                    // dy >= -1 accepts downward or almost zero movement and skips upward scrolls
                    // of 2 pixels or more.
                    if (dy >= -1) {
                        isScrolling = false;
                        // The page number moves forward before the request and steps back when
                        // no request is sent or the request fails.
                        currentPage++;
                        // Show a dialog when no network connection is available
                        if (Utils.isNetworkAvailable(getActivity())) {
                            getNotificationAPIAccPage(UserId, securityHash, businessId, roleSlug);
                        } else {
                            currentPage--;
                            Utils.customDialog(getActivity(), "No Network Connection ");
                        }
                    }
                }
            }
        });
    }

    private void getData() {
        // The stored value must be a JSON object with id, securityHash, businessId and roleSlug;
        // if any is missing, getString throws, the catch only prints it, and no request is sent.
        String userData = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");
        try {
            JSONObject userObject = new JSONObject(userData);
            Log.e(TAG, "TicketData---" + userObject.optString("id"));
            UserId = userObject.getString("id");
            securityHash = userObject.getString("securityHash");
            businessId = userObject.getString("businessId");
            roleSlug = userObject.getString("roleSlug");

            // Show a dialog when no network connection is available
            if (Utils.isNetworkAvailable(getActivity())) {
                getNotificationAPI(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(getActivity(), "No Network Connection ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getNotificationAPI(final String userId, final String securityHash, final String businessId, final String roleSlug) {
        // A translucent, non-cancelable dialog blocks the screen until the response or error
        // handler dismisses it.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        // With currentPage 0 this asks for BASE_URL + "notification/0"; after a refresh the page
        // is always 0 here.
        String url = ZenroRenConstant.BASE_URL + "notification/" + currentPage;
        Log.e(TAG, "url---" + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject NotificationObject = new JSONObject(response);
                            Log.e(TAG, "getAnnouncement" + NotificationObject);
                            // API.success decides from the parsed body whether the server accepted
                            // the call; any other answer goes to the failure alert with the
                            // server's message.
                            if (API.success(NotificationObject)) {
                                // The list is cleared again after a successful response; a
                                // pull-to-refresh has already emptied it before the request.
                                notificationModelsList.clear();
                                final JSONArray dataArray = NotificationObject.getJSONArray("data");
                                // Each entry must carry companyName, ticketTitle and id. A missing
                                // key throws, the catch prints it, the entries already added stay
                                // in the list, and loadRecyclerView is not called.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject notificationDataobject = dataArray.getJSONObject(i);
                                    String companyName = notificationDataobject.getString("companyName");
                                    String ticketTitle = notificationDataobject.getString("ticketTitle");
                                    String ticketId = notificationDataobject.getString("id");

                                    TicketNotificationModel.Datum datum = new TicketNotificationModel.Datum();
                                    datum.setCompanyName(companyName);
                                    datum.setTicketTitle(ticketTitle);
                                    datum.setId(ticketId);
                                    notificationModelsList.add(datum);
                                }
                                loadRecyclerView();
                            } else {
                                String rMessage = API.rMessage(NotificationObject);
                                alertDialogueFail(rMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after success, server failure or a parse exception, so the blocking
                        // dialog always closes once a response arrives.
                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A network or HTTP error only logs and closes the dialog; the list keeps whatever
                // it held.
                dialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The caller's identity goes in HTTP headers rather than the URL; only the header
                // names are logged.
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", userId);
                params.put("_token", securityHash);
                params.put("_businessId", businessId);
                params.put("roleSlug", roleSlug);
                Log.e(TAG, "params---" + params.keySet());
                return params;
            }
        };
        // The tag groups this request in the app's shared Volley queue.
        AppController.getInstance().addToRequestQueue(strReq, "Ticket Notification");
    }

    /**
     * Called only from the scroll listener, which exists only after loadRecyclerView has run, so
     * ticketNotificationAdapter is set by the time a later page arrives.
     */
    private void getNotificationAPIAccPage(final String userId, final String securityHash, final String businessId, final String roleSlug) {
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        // Later pages use the inline progress bar instead of the blocking dialog, so the list
        // stays usable while loading.
        progressBar.setVisibility(View.VISIBLE);

        String url = ZenroRenConstant.BASE_URL + "notification/" + currentPage;
        Log.e(TAG, "url---" + url);
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject NotificationObject = new JSONObject(response);
                            Log.e(TAG, "getAnnouncement" + NotificationObject);
                            if (API.success(NotificationObject)) {
                                // Unlike the first page, nothing is cleared: the new entries go
                                // after the existing ones, so page 2 follows page 1 in the same
                                // list.
                                final JSONArray dataArray = NotificationObject.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject notificationDataobject = dataArray.getJSONObject(i);
                                    String companyName = notificationDataobject.getString("companyName");
                                    String ticketTitle = notificationDataobject.getString("ticketTitle");
                                    String ticketId = notificationDataobject.getString("id");

                                    TicketNotificationModel.Datum datum = new TicketNotificationModel.Datum();
                                    datum.setCompanyName(companyName);
                                    datum.setTicketTitle(ticketTitle);
                                    datum.setId(ticketId);
                                    notificationModelsList.add(datum);
                                }
                                // Notifying the existing adapter keeps the scroll position;
                                // rebuilding it as loadRecyclerView does would jump back to the
                                // top.
                                ticketNotificationAdapter.notifyDataSetChanged();
                                if (notificationModelsList.size() > 0) {
                                    // The bar stays visible for 2 more seconds before hiding, and
                                    // only while the list holds at least one item.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }, 2000);
                                }
                            } else {
                                // A server-side failure on a later page shows no alert here. It
                                // steps the page back and hides the bar, under the same non-empty
                                // condition.
                                currentPage--;
                                if (notificationModelsList.size() > 0) {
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
                            // A parse or missing-key exception hides the bar at once and leaves
                            // currentPage on the page that failed.
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // A network or HTTP error steps the page back so the next drag to the end requests
                // the same page again.
                currentPage--;
                if (notificationModelsList.size() > 0) {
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
                params.put("_userId", userId);
                params.put("_token", securityHash);
                params.put("_businessId", businessId);
                params.put("roleSlug", roleSlug);
                Log.e(TAG, "params---" + params.keySet());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "Ticket Notification");
    }

    /**
     * Builds a non-cancelable alert whose title comes from api_fail_dialog in black and whose body
     * is the server message.
     */
    private void alertDialogueFail(final String message1) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        String title = getResources().getString(R.string.api_fail_dialog);
        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        ssBuilder.setSpan(foregroundColorSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(ssBuilder);
        alertDialogBuilder.setMessage(message1);
        alertDialogBuilder.setPositiveButton("OK", null);
        final AlertDialog dialogapi = alertDialogBuilder.create();
        dialogapi.show();
        // The button exists only after show(), so its color and click handler are set afterwards;
        // replacing the handler means the dialog closes only through the explicit dismiss calls
        // below.
        Button pbutton = dialogapi.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.parseColor("#9385F1"));
        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A message matching user_not_found (ignoring case) also clears stored preferences
                // and opens the login screen. Any other message just closes the dialog.
                if (message1.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    ZenroRenPreference.clearData(getContext());
                    dialogapi.dismiss();
                    Intent sendLogin = new Intent(getContext(), LoginActivity.class);
                    startActivity(sendLogin);
                } else {
                    dialogapi.dismiss();
                }
            }
        });
    }
}
