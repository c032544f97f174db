/*
 * Loads the tickets of one category and shows them in a list with rate, rate status and ticket
 * status. The category id comes from the "myPref" shared preferences, and the session headers come
 * from the stored "spuser" JSON. A load runs when the view is created and again on each swipe
 * refresh. Each successful response rebuilds the list and its adapter. A response whose code isn't
 * "1" shows a failure dialog, which can clear stored data and open the login screen. There is no
 * paging: each load requests the whole category.
 */
package com.zenroren.superadmin.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.zenroren.superadmin.view.adapters.ElectricityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElectricityFragment extends Fragment  {

    View view;
    private RecyclerView recyElectricity;
    ElectricityAdapter electricityAdapter;
    private SwipeRefreshLayout electricitySwipe;
    private String UserId="";
    private String securityHash="";
    private String businessId="";
    private String roleSlug="";
    /**
     * Set by getSharedprefData and null when the key was never stored; string concatenation then
     * puts the text "null" into the URL.
     */
    String categoryId1;
    /**
     * Kept in a field so the OK click listener can dismiss it; each failure replaces it with a new
     * dialog.
     */
    private AlertDialog apiFailDialog;
    private static final String TAG=ElectricityFragment.class.getSimpleName();
    private String cancel_login_api;
    Context context;
    private Dialog dialog;


    /**
     * One list shared with the adapter; each response clears it and refills it.
     */
    public List<ElectricityModel> getTicketList=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_electricity,null);
        // Runs before init, yet the list view is ready in time: the request is asynchronous, and
        // its response, which uses recyElectricity, arrives after onCreateView has returned.
        getData();
        init();
        // Keeps the default, so the fragment is recreated along with its activity.
        setRetainInstance(false);
        return  view ;
    }

    private void init(){
        recyElectricity=view.findViewById(R.id.recy_electricity);
        electricitySwipe=view.findViewById(R.id.electricity_swipe);

        electricitySwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reuses the session fields and categoryId1 from the last getData; the
                // preferences are not read again.
                if (Utils.isNetworkAvailable(getActivity())) {
                   getTicketsAPI(UserId, securityHash,businessId,roleSlug);
                } else {
                    Utils.customDialog(getActivity(), "No Network Connection ");
                }
                // Hides the swipe spinner after a fixed second, whether or not the request has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        electricitySwipe.setRefreshing(false);
                    }
                },1000);

            }
        });
    }

    private void getSharedprefData (){
        SharedPreferences preferences= getActivity().getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // Null when "categoryId1" was never stored.
        categoryId1 = preferences.getString("categoryId1", null);
        Log.e(TAG,"categoryId1---"+categoryId1);
    }
    /**
     * Builds a new manager and adapter over the shared list after each successful load.
     */
    private  void loadRecyclerView(){
        LinearLayoutManager manager=new LinearLayoutManager(getContext());
        recyElectricity.setLayoutManager(manager);
        electricityAdapter=new ElectricityAdapter(getContext(),getTicketList);
        recyElectricity.setAdapter(electricityAdapter);
        electricityAdapter.notifyDataSetChanged();
    }

    private void getData(){
        try {
            // Any exception, including a missing key, is only printed. Fields parsed so far keep
            // their new values, and categoryId1 is read only after all four keys parse.
            String user_data = ZenroRenPreference.getUserPreferences(getActivity(), "spuser");
            JSONObject jsonObject=new JSONObject(user_data);
            Log.e(TAG,"TicketData---"+jsonObject.names());

            UserId = jsonObject.getString("id");
            securityHash = jsonObject.getString("securityHash");
            businessId = jsonObject.getString("businessId");
            roleSlug = jsonObject.getString("roleSlug");
            getSharedprefData();

            if (Utils.isNetworkAvailable(getActivity())) {
                getTicketsAPI(UserId, securityHash,businessId,roleSlug);
            } else {
                Utils.customDialog(getActivity(), "No Network Connection ");
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    private void getTicketsAPI(final String userId, final String securityHash, final String businessId, final String roleSlug){
        dialog= new Dialog(getActivity(),android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();

        // For example, a categoryId1 of "3" gives BASE_URL + "getTickets/3".
        String url = ZenroRenConstant.BASE_URL+ "getTickets/"+categoryId1;
        Log.e(TAG,"url---"+url);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Cleared before the code check, so a failed or unparsable response empties
                    // the backing list without rebuilding the adapter; the shown adapter is told.
                    getTicketList.clear();
                    if (electricityAdapter != null) {
                        electricityAdapter.notifyDataSetChanged();
                    }
                    JSONObject obj = new JSONObject(response);
                    Log.e(TAG,"getTicketsElectricity"+obj);

                    // Success requires the code, read as a string, to equal "1" exactly; any other
                    // value goes to the failure dialog.
                    if (obj.getString("code").equals("1")) {
                        Log.e(TAG,"code--"+obj.getString("code"));
                        JSONArray dataArray=obj.getJSONArray("data");
                        // Each item needs all eleven keys; a missing one throws and is caught
                        // below. Rows added so far stay in the list, loadRecyclerView is skipped,
                        // and the adapter isn't told about them.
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
                            String rate=object.getString("rate");
                            String rateStatus=object.getString("rateStatus");
                            String ticketStatus=object.getString("ticketStatus");

                            ElectricityModel electricityModel=new ElectricityModel();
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
                            getTicketList.add(electricityModel);
                        }
                        Log.e(TAG+"getTicketList",""+getTicketList.size());
                        loadRecyclerView();
                    } else {
                       Log.e(TAG,"code--2"+obj.getString("code"));
                        // On a failure code the list has already been emptied above, so the list
                        // shows no rows behind the dialog.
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
                // Network errors only close the dialog; the list keeps its rows.
                dialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the same four session headers on every load.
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
        apiFailDialog = alert.create();
        apiFailDialog.show();

        // getButton is called after show, because an AlertDialog creates its buttons when it is
        // shown.
        Button pbutton = apiFailDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.parseColor("#9385F1"));

        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user_not_found message, compared ignoring case, clears stored data and
                // opens the login screen; any other message just closes the dialog.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    ZenroRenPreference.clearData(getContext());
                    apiFailDialog.dismiss();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }else {
                    apiFailDialog.dismiss();
                }

            }
        });
    }
}
