/*
 * Shows a paged list of announcements in a RecyclerView, loaded with Volley GET requests to
 * getAnnouncements/<page> that send the stored user's id, token, business id and role as headers.
 * getData reads those four values from the saved "spuser" JSON and starts a first-page load. That
 * load shows a blocking progress dialog, replaces getaAnnouncementList and rebuilds the list
 * through loadRecyclerView, which also installs the scroll listener. Dragging to the end of the
 * list advances currentPage and calls getAnnouncementAPIAccPage, which appends the next page under
 * a small progress bar. Pull-to-refresh and each switch to visible restart from page 0. All
 * requests read the shared credential fields, which hold empty strings until getData has run.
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
import com.zenroren.superadmin.models.AnnouncementModel;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.adapters.AnnouncementNotificationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementsFragment extends Fragment {

    private static final String TAG = AnnouncementsFragment.class.getSimpleName();

    View view;

    /**
     * Blocking progress dialog of the latest first-page load; getAnnouncementAPI creates a new one
     * per call, and both response handlers dismiss whatever this field holds at that time.
     */
    private Dialog dialog;
    private String cancel_login_api;

    /**
     * Filled by getData from the stored user JSON. Both request methods send them as headers, so a
     * request made before getData runs carries empty strings.
     */
    private String UserId = "";
    private String securityHash = "";
    private String businessId = "";
    private String roleSlug = "";

    private ProgressBar progressBar;

    private boolean loading = true;

    /**
     * Overwritten on every scroll event from the layout manager: visible child count, total item
     * count and first visible position, compared in onScrolled to detect the end of the list.
     */
    int currentItem, totalitem, scrolllitem;
    /**
     * Set when a drag starts and cleared as soon as a page request fires, so one drag triggers at
     * most one page load however many scroll events follow.
     */
    Boolean isScrolling = false;

    /**
     * Page index appended to the request URL; 0 is the first page. It is reset by refresh and
     * visibility changes and moved by one for each page loaded through scrolling.
     */
    private int currentPage = 0;

    RecyclerView recy_announcement_notification;
    AnnouncementNotificationAdapter announcementNotificationAdapter;
    /**
     * Backing list shared with the adapter: the first-page load clears and refills it, and page
     * loads append to it.
     */
    public List<AnnouncementModel> getaAnnouncementList = new ArrayList<>();

    private SwipeRefreshLayout announcementSwipe;

    private int count = 0, count1 = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's container adds the returned view itself.
        view = inflater.inflate(R.layout.announcement_fragment, container, false);

        init();
        // A new page the pager made visible before it was attached loads here, once it has its
        // activity; a restored one is made visible again by the pager.
        if (getUserVisibleHint() && savedInstanceState == null) {
            getData();
        }
        return view;
    }

    /**
     * Must run after inflation, since it looks up its views in view; it only wires views and the
     * refresh listener and sends no request.
     */
    public void init() {

        progressBar = view.findViewById(R.id.progressBar);
        recy_announcement_notification = view.findViewById(R.id.recy_announcement_notification);
        announcementSwipe = view.findViewById(R.id.announcement_swipe);
        announcementSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Refresh always restarts from page 0, and the first-page load clears the list, so
                // pages appended by scrolling are dropped on refresh.
                currentPage = 0;

                if (Utils.isNetworkAvailable(getActivity())) {
                    getAnnouncementAPI(UserId, securityHash, businessId, roleSlug);
                } else {
                    Utils.customDialog(getActivity(), "No Network Connection ");
                }

                // The spinner is hidden after a fixed 1000 ms, independent of the request; the
                // progress dialog shown by getAnnouncementAPI covers the actual wait.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        announcementSwipe.setRefreshing(false);
                    }
                }, 1000);


            }
        });


    }

    /**
     * Runs after every successful first-page load. Each call sets a new manager and adapter over
     * getaAnnouncementList and replaces the scroll listener of the previous call.
     */
    private void loadRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recy_announcement_notification.setLayoutManager(manager);
        announcementNotificationAdapter = new AnnouncementNotificationAdapter(getContext(), getaAnnouncementList);
        recy_announcement_notification.setAdapter(announcementNotificationAdapter);

        // Only one scroll listener may stay registered, because each listener reads the manager of
        // its own call.
        recy_announcement_notification.clearOnScrollListeners();
        recy_announcement_notification.addOnScrollListener(new RecyclerView.OnScrollListener() {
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

                // The end is reached when visible count plus first visible position equals the
                // total: with 10 items and 4 visible from position 6, 4 + 6 = 10 starts a load. dy
                // >= -1 leaves out upward scrolls of more than one pixel.
                if (isScrolling && (currentItem + scrolllitem == totalitem) && (dy >= -1)) {
                    //data fetch
                    isScrolling = false;

                    // Advanced before the request because getAnnouncementAPIAccPage reads
                    // currentPage to build its URL. It is stepped back when there is no network
                    // or the request fails, so the next drag asks for the same page.
                    currentPage++;
                    if (Utils.isNetworkAvailable(getActivity())) {
                        getAnnouncementAPIAccPage(UserId, securityHash, businessId, roleSlug);
                    } else {
                        currentPage--;
                        Utils.customDialog(getActivity(), "No Network Connection ");
                    }

                }

            }
        });


    }

    private void getData() {

        // If the stored text is not valid JSON or lacks one of the four keys, getString throws,
        // the stack trace is printed and no request is sent.
        String data = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");

        try {
            final JSONObject obj = new JSONObject(data);
            Log.e(TAG, "TicketData---" + obj.optString("id"));
            UserId = obj.getString("id");
            securityHash = obj.getString("securityHash");
            businessId = obj.getString("businessId");
            roleSlug = obj.getString("roleSlug");


            if (Utils.isNetworkAvailable(getActivity())) {
                getAnnouncementAPI(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(getActivity(), "No Network Connection ");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getAnnouncementAPI(final String UserId, final String securityHash, final String businessId, final String roleSlug) {
        // Full-screen and not cancelable, so input is blocked until the response or error handler
        // dismisses it.
        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        // currentPage is read when the request is built; callers reset it to 0 or leave it at its
        // initial 0, giving a URL ending in getAnnouncements/0.
        String url = ZenroRenConstant.BASE_URL + "getAnnouncements/" + currentPage;
        Log.e(TAG, "url---" + url);
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "getAnnouncement" + jsonObject);

                    // Only a response that API.success accepts changes the list; otherwise the
                    // rows already shown stay and the dialog just closes.
                    if (API.success(jsonObject)) {

                        // Cleared only after a successful response, so a failed reload keeps the
                        // previous rows.
                        getaAnnouncementList.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // A missing field makes getString throw, which jumps to the catch and
                        // skips loadRecyclerView.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String buildingName = object.getString("buildingName");
                            String title = object.getString("title");
                            String description = object.getString("description");
                            String createdAt = object.getString("createdAt");
                            String id = object.getString("id");
                            String buildingId = object.getString("buildingId");
                            String companyId = object.getString("companyId");

                            AnnouncementModel announcementModel = new AnnouncementModel();
                            announcementModel.setId(id);
                            announcementModel.setBuildingName(buildingName);
                            announcementModel.setTitle(title);
                            announcementModel.setDescription(description);
                            announcementModel.setCreatedAt(createdAt);
                            announcementModel.setBuildingId(buildingId);
                            announcementModel.setCompanyId(companyId);

                            getaAnnouncementList.add(announcementModel);
                        }
                        // A new layout manager and adapter are built on each call, so the list
                        // scrolls back to the top after every first-page load.
                        loadRecyclerView();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached after both success and a parse failure, since the catch does not return.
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

    private void getAnnouncementAPIAccPage(final String UserId, final String securityHash, final String businessId, final String roleSlug) {

        // Paging shows the inline progress bar rather than the blocking dialog, so the list can
        // still be scrolled while the page loads.
        progressBar.setVisibility(View.VISIBLE);

        // currentPage has already been advanced by the scroll listener: after page 0, the first
        // load by scrolling asks for getAnnouncements/1.
        String url = ZenroRenConstant.BASE_URL + "getAnnouncements/" + currentPage;
        Log.e(TAG, "url---" + url);
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e(TAG, "getAnnouncement" + jsonObject);

                    if (API.success(jsonObject)) {

                        // This page's items are added after the rows already loaded.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String buildingName = object.getString("buildingName");
                            String title = object.getString("title");
                            String description = object.getString("description");
                            String createdAt = object.getString("createdAt");
                            String id = object.getString("id");
                            String buildingId = object.getString("buildingId");
                            String companyId = object.getString("companyId");

                            AnnouncementModel announcementModel = new AnnouncementModel();
                            announcementModel.setId(id);
                            announcementModel.setBuildingName(buildingName);
                            announcementModel.setTitle(title);
                            announcementModel.setDescription(description);
                            announcementModel.setCreatedAt(createdAt);
                            announcementModel.setBuildingId(buildingId);
                            announcementModel.setCompanyId(companyId);

                            getaAnnouncementList.add(announcementModel);
                        }
                        // The list keeps its adapter and scroll position.
                        announcementNotificationAdapter.notifyDataSetChanged();

                        // The bar is hidden after a fixed 2000 ms, and only when the list has
                        // rows; with an empty list it stays visible.
                        if (getaAnnouncementList.size() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }, 2000);
                        }

                    } else {

                        currentPage--;
                        if (getaAnnouncementList.size() > 0) {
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

                // The dialog field belongs to the latest getAnnouncementAPI call; this request
                // shows no dialog of its own.
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                currentPage--;
                if (getaAnnouncementList.size() > 0) {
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
                Log.e(TAG, "params---" + params.keySet());

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, cancel_login_api);

    }

    private void alertDialogueFail(final String message) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String Tittle = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        Spannable sBlack = new SpannableStringBuilder(Tittle);
        sBlack.setSpan(fcsBlack, 0, Tittle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setCancelable(false);
        builder.setTitle(sBlack);
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        final AlertDialog dialog = builder.create();

        dialog.show();
        Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTextColor(Color.parseColor("#9385F1"));

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    ZenroRenPreference.clearData(getContext());
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Reloads from the first page every time the fragment becomes visible while attached,
     * re-reading credentials.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isAdded makes sure getActivity is available for getData and the network check.
        if (isVisibleToUser && isAdded()) {
            currentPage = 0;
            getData();
        }
    }


}
