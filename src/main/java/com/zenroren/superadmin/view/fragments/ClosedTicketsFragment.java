/*
 * Shows closed tickets as a paged list. Each time the page becomes visible, or the user swipes to
 * refresh, page 0 is fetched; the list is emptied, refilled and given a new adapter. Scrolling to
 * the end fetches the next page and appends it. Every request sends four session values, read from
 * the stored "spuser" JSON, as headers. The full load and the page load share currentPage and
 * getCloseTicketList, so page numbering and list contents depend on the order in which these calls
 * happen.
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
import com.zenroren.superadmin.models.ClosedTicketModel;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.adapters.ClosedTicketsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClosedTicketsFragment extends Fragment {
    /**
     * Root view from onCreateView; init and both loaders find their widgets in it, so nothing here
     * works before inflation.
     */
    View view;
    private SwipeRefreshLayout closeTicketSwipe;
    RecyclerView recy_close_tickets;
    ClosedTicketsAdapter closedTicketsAdapter;
    private static final String TAG=ClosedTicketsFragment.class.getSimpleName();
    /**
     * Tag passed to the request queue with both kinds of request.
     */
    private String cancel_login_api;
    private Dialog dialog;
    /**
     * The session fields hold empty strings until getData parses them; the swipe handler sends
     * whatever they hold at that moment.
     */
    private String UserId="";
    private String securityHash="";
    private String businessId="";
    private String roleSlug="";
    private boolean loading = true;
    /**
     * Zero-based page index appended to the closeTickets URL. Full loads use it as it stands after
     * a reset to 0; page loads raise it by one and roll it back when they fail.
     */
    private int currentPage=0;


    /**
     * One list shared with the adapter, which keeps the same reference, so notifyDataSetChanged is
     * enough after appends. Full loads clear and refill it; page loads only append.
     */
    public List<ClosedTicketModel> getCloseTicketList=new ArrayList<>();
    private ProgressBar progressBar;
    private int count=0,count1=0;
    /**
     * Scroll metrics, filled on every onScrolled call and read only inside that call.
     */
    int currentItem,totalitem,scrolllitem;
    /**
     * Set on a drag and cleared once a page is requested, so one drag requests at most one page.
     */
    Boolean isScrolling =false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.closed_tickets_fragment,container,false);
        // Must run after the inflation above, because it finds its views in the root view.
        init();

        return view;
    }

    public void init(){
        progressBar=view.findViewById(R.id.progressBar);
        recy_close_tickets=view.findViewById(R.id.recy_close_tickets);
        closeTicketSwipe=view.findViewById(R.id.close_ticket_swipe);
        closeTicketSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe always restarts from the first page, and the full load that follows
                // replaces any pages already appended.
                currentPage=0;
                if (Utils.isNetworkAvailable(getActivity())) {
                    getCloseTicketsAPI(UserId, securityHash, businessId, roleSlug);
                } else {
                    Utils.customDialog(getActivity(), "No Network Connection ");
                }
                // Hides the swipe spinner after a fixed second, whether or not the request has
                // finished; the full-screen dialog shows progress until then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeTicketSwipe.setRefreshing(false);
                    }
                },1000);

            }
        });
    }

    /**
     * Builds a new layout manager and adapter over the whole list and replaces the scroll
     * listener. It runs after every successful full load; page loads only notify the adapter.
     */
    private  void loadRecyclerView(){
        // Final so the scroll listener below can read the same manager that lays out the list.
        final LinearLayoutManager manager=new LinearLayoutManager(getContext());
        recy_close_tickets.setLayoutManager(manager);
        closedTicketsAdapter=new ClosedTicketsAdapter(getContext(),getCloseTicketList);
        recy_close_tickets.setAdapter(closedTicketsAdapter);

        // loadRecyclerView runs after every full load; without clearing, listeners would pile up
        // and one scroll to the end would request several pages.
        recy_close_tickets.clearOnScrollListeners();
        recy_close_tickets.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a user drag arms paging, so scrolls caused by layout or by code never fetch
                // a page.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, 6 rows shown with the first at position 14 and 20 items in total
                // gives 6 + 14 == 20, so the last row is on screen and the next page is requested.
                currentItem = manager.getChildCount();
                totalitem = manager.getItemCount();
                scrolllitem = manager.findFirstVisibleItemPosition();

                // reached the end of the list: load the next page
                if (isScrolling && (currentItem + scrolllitem == totalitem)) {
                    // Lets through downward scrolls, a dy of 0 and a dy of -1; any larger upward
                    // scroll skips the request.
                    if (dy >= -1) {
                        isScrolling = false;
                        // The page number moves on before the network check and steps back when
                        // no request is sent or the request fails.
                        currentPage++;
                        if (Utils.isNetworkAvailable(getActivity())) {
                            getCloseTicketsAPIAccPage(UserId, securityHash,businessId,roleSlug);
                        } else {
                            currentPage--;
                            Utils.customDialog(getActivity(), "No Network Connection ");
                        }
                    }
                }
            }
        });
    }


    private void getData(){
        // Any of the four keys missing, or text that isn't a JSON object, throws JSONException,
        // which is only printed. Fields parsed before the failing key keep their new values, and
        // no request is sent.
        String user_data = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");
        try {
            JSONObject jsonObject=new JSONObject(user_data);
            Log.e(TAG,"TicketData---"+jsonObject.names());
            UserId = jsonObject.getString("id");
            securityHash = jsonObject.getString("securityHash");
            businessId = jsonObject.getString("businessId");
            roleSlug = jsonObject.getString("roleSlug");
            if (Utils.isNetworkAvailable(getActivity())) {
                getCloseTicketsAPI(UserId, securityHash,businessId,roleSlug);
            } else {
                Utils.customDialog(getActivity(), "No Network Connection ");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Full load behind a non-cancelable full-screen dialog. The URL uses currentPage as it stands;
     * the swipe handler and setUserVisibleHint reset it to 0 first.
     */
    private void getCloseTicketsAPI(final String userId, final String securityHash, final String businessId, final String roleSlug){
        // The dialog is non-cancelable, so it blocks input until the response or error listener
        // dismisses it.
        dialog= new Dialog(getActivity(),android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        // For example, with currentPage 0 the URL is BASE_URL + "closeTickets/0".
        String url = ZenroRenConstant.BASE_URL+ "closeTickets/"+currentPage;
        Log.e(TAG,"url---"+url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    Log.e(TAG,"getCloseTickets"+obj);
                    if (API.success(obj)) {
                        // The list is cleared only on success, so a failure code leaves the rows
                        // already shown. The old adapter is told about the clear before
                        // loadRecyclerView swaps in a new one.
                        getCloseTicketList.clear();
                        if (closedTicketsAdapter != null) {
                            closedTicketsAdapter.notifyDataSetChanged();
                        }
                        // Each item needs all eight keys; a missing one throws and is caught
                        // below. Rows added so far stay in the list, loadRecyclerView is skipped,
                        // and the dialog is still dismissed.
                        JSONArray dataArray=obj.getJSONArray("data");
                        for (int i = 0; i <dataArray.length(); i++) {
                            JSONObject object =dataArray.getJSONObject(i);
                            String companyName=object.getString("companyName");
                            String ticketTitle=object.getString("ticketTitle");
                            String fromWeekDay=object.getString("fromWeekDay");
                            String toWeekDay=object.getString("toWeekDay");
                            String fromTime=object.getString("fromTime");
                            String toTime=object.getString("toTime");
                            String createdAt=object.getString("createdAt");
                            String id=object.getString("id");

                            ClosedTicketModel closedTicketModel=new ClosedTicketModel();
                            closedTicketModel.setId(id);
                            closedTicketModel.setCompanyName(companyName);
                            closedTicketModel.setTicketTitle(ticketTitle);
                            closedTicketModel.setFromWeekDay(fromWeekDay);
                            closedTicketModel.setToWeekDay(toWeekDay);
                            closedTicketModel.setFromTime(fromTime);
                            closedTicketModel.setToTime(toTime);
                            closedTicketModel.setCreatedAt(createdAt);

                            getCloseTicketList.add(closedTicketModel);
                        }
                        loadRecyclerView();

                    } else {
                        // A failure code leaves the list and adapter as they were and shows the
                        // server's message.
                        alertDialogueFail(API.rMessage(obj));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed after the try/catch, so a response that fails to parse still closes the
                // dialog.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Network errors only close the dialog; list, adapter and currentPage stay
                // unchanged.
                dialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both requests send the same four session headers.
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", userId);
                params.put("_token", securityHash);
                params.put("_businessId",businessId);
                params.put("roleSlug",roleSlug);
                Log.e(TAG,"params---"+ params.keySet());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, cancel_login_api);
    }

    private void getCloseTicketsAPIAccPage(final String userId, final String securityHash, final String businessId, final String roleSlug){
        // Footer progress bar shows while a page is loading; the full-screen dialog is not used
        // for page loads.
        progressBar.setVisibility(View.VISIBLE);

        // currentPage has already been raised by the scroll listener, so this fetches the page
        // after the last one loaded.
        String url = ZenroRenConstant.BASE_URL+ "closeTickets/"+currentPage;
        Log.e(TAG,"url---"+url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    Log.e(TAG,"getCloseTickets"+obj);
                    if (API.success(obj)) {
                        // Appends without clearing, so the rows of earlier pages stay above the
                        // new ones.
                        JSONArray dataArray=obj.getJSONArray("data");
                        for (int i = 0; i <dataArray.length(); i++) {
                            JSONObject object =dataArray.getJSONObject(i);
                            String companyName=object.getString("companyName");
                            String ticketTitle=object.getString("ticketTitle");
                            String fromWeekDay=object.getString("fromWeekDay");
                            String toWeekDay=object.getString("toWeekDay");
                            String fromTime=object.getString("fromTime");
                            String toTime=object.getString("toTime");
                            String createdAt=object.getString("createdAt");
                            String id=object.getString("id");

                            ClosedTicketModel closedTicketModel=new ClosedTicketModel();
                            closedTicketModel.setId(id);
                            closedTicketModel.setCompanyName(companyName);
                            closedTicketModel.setTicketTitle(ticketTitle);
                            closedTicketModel.setFromWeekDay(fromWeekDay);
                            closedTicketModel.setToWeekDay(toWeekDay);
                            closedTicketModel.setFromTime(fromTime);
                            closedTicketModel.setToTime(toTime);
                            closedTicketModel.setCreatedAt(createdAt);
                            getCloseTicketList.add(closedTicketModel);
                        }
                        // The adapter exists here, because page loads start only from the scroll
                        // listener, which loadRecyclerView installs together with the adapter.
                        closedTicketsAdapter.notifyDataSetChanged();
                        if (getCloseTicketList.size()>0){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            },2000);

                        }
                    } else {
                       // Steps the page back so the next scroll to the end asks for the same page
                       // again.
                       currentPage--;
                       if (getCloseTicketList.size()>0){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            },2000);
                           }

                    }
                } catch (Exception e) {
                      e.printStackTrace();
                }
                // Runs after every response, including one that fails to parse; the delayed hides
                // above run again two seconds later.
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
               // A network error also steps the page back. The bar is hidden after two seconds,
               // and only when the list already has rows.
               currentPage--;
               if (getCloseTicketList.size()>0){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    },2000);
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_userId", userId);
                params.put("_token", securityHash);
                params.put("_businessId",businessId);
                params.put("roleSlug",roleSlug);
                Log.e(TAG,"params---"+ params.keySet());
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, cancel_login_api);
    }
    /**
     * Non-cancelable failure dialog. The OK listener replaces the default dismiss. For the "user
     * not found" message it also clears stored preferences and opens the login screen.
     */
    private void alertDialogueFail(final String message){
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(getActivity());
        String title=getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssBuilder1 = new SpannableStringBuilder(title);
        ssBuilder1.setSpan(colorSpan1,0,title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alert.setCancelable(false);
        alert.setTitle(ssBuilder1);
        alert.setMessage(message);

        alert.setPositiveButton("OK", null);
        final android.support.v7.app.AlertDialog dialog = alert.create();
        dialog.show();

        // getButton is called after show, because an AlertDialog creates its buttons when it is
        // shown.
        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.parseColor("#9385F1"));

        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is compared with the user_not_found string resource, ignoring case;
                // any other message only closes the dialog.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    ZenroRenPreference.clearData(getContext());
                    dialog.dismiss();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }else {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Fires on every switch to this page, so the list is fetched again from the first page each
     * time it becomes visible, not only the first time.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the switch to visible reloads; a switch to hidden does nothing.
        if (isVisibleToUser) {
            currentPage=0;
            getData();
        }
    }
}
