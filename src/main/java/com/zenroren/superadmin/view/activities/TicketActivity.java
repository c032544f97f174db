/*
 * Shows tickets in a tab pager whose three tabs come from ticket categories fetched from the
 * server. onCreate calls getData, which parses the stored "spuser" session and, when the network
 * is up, starts getTicketCategoryAPI; init then wires the toolbar, the tab layout and an empty
 * ViewPagerAdapter. When the category call succeeds with code "1", the first three categories
 * become fragments and their ids are saved to the "myPref" preferences. Only after that is the
 * adapter attached and the tab icons set. A failure code shows alertDialogueFail, which sends the
 * user back to login when the message equals the user_not_found string.
 */
package com.zenroren.superadmin.view.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import android.widget.TabHost;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.controller.Utils;
import com.zenroren.superadmin.models.TicketCategoryModel;
import com.zenroren.superadmin.view.adapters.ViewPagerAdapter;
import com.zenroren.superadmin.view.fragments.CleanlinessFragment;
import com.zenroren.superadmin.view.fragments.ElectricityFragment;
import com.zenroren.superadmin.view.fragments.OthersFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "TicketActivity";
    private ImageView toolbarBack, toolbar_add_img;
    private TextView toolbarTitle;
    private TabLayout ticketTablayout;
    private ViewPager ticketViewpager;
    ViewPagerAdapter adapter;
    Dialog dialog;
    private String UserId = "";
    private String securityHash = "";
    private String businessId = "";
    private String roleSlug = "";
    TabHost tabHost;

    /**
     * Indexed by tab position 0 to 2: tabsUnselected holds the icons for inactive tabs and
     * tabSelected the icons for the active one.
     */
    int[] tabsUnselected = {
            R.drawable.black_icon_electricity,
            R.drawable.black_icon_cleanliness,
            R.drawable.black_icon_other
    };
    int[] tabSelected = {
            R.drawable.icon_electricity,
            R.drawable.icon_cleanliness,
            R.drawable.icon_other
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        // getData runs before init, but the category call is asynchronous and its callback comes
        // after onCreate returns, so the adapter and pager set up in init are ready when
        // onResponse uses them.
        getData();
        init();
    }


    private void init() {
        /*toolbar*/
        toolbar_add_img = findViewById(R.id.toolbar_add_img);
        toolbar_add_img.setVisibility(View.VISIBLE);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.home_ticket_txt));
        ticketTablayout = findViewById(R.id.ticket_tablayout);
        ticketViewpager = findViewById(R.id.ticket_viewpager);
        toolbarBack = findViewById(R.id.toolbar_back);

        // Linked before the pager has an adapter; the tabs are created only when onResponse sets
        // the adapter, which is why icons are applied there rather than here.
        ticketTablayout.setupWithViewPager(ticketViewpager);
        toolbar_add_img.setOnClickListener(this);
        toolbarBack.setOnClickListener(this);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Only onTabSelected changes anything: it gives the chosen position its selected icon and
        // the other two their unselected ones. For example, selecting position 1 shows
        // icon_cleanliness on the middle tab and the black icons on tabs 0 and 2, and a position
        // past 2 sets all three unselected.
        ticketTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        ticketTablayout.getTabAt(0).setIcon(tabSelected[0]);
                        ticketTablayout.getTabAt(1).setIcon(tabsUnselected[1]);
                        ticketTablayout.getTabAt(2).setIcon(tabsUnselected[2]);
                        break;
                    case 1:
                        ticketTablayout.getTabAt(0).setIcon(tabsUnselected[0]);
                        ticketTablayout.getTabAt(1).setIcon(tabSelected[1]);
                        ticketTablayout.getTabAt(2).setIcon(tabsUnselected[2]);
                        break;
                    case 2:
                        ticketTablayout.getTabAt(0).setIcon(tabsUnselected[0]);
                        ticketTablayout.getTabAt(1).setIcon(tabsUnselected[1]);
                        ticketTablayout.getTabAt(2).setIcon(tabSelected[2]);
                        break;

                    default:

                        ticketTablayout.getTabAt(0).setIcon(tabsUnselected[0]);
                        ticketTablayout.getTabAt(1).setIcon(tabsUnselected[1]);
                        ticketTablayout.getTabAt(2).setIcon(tabsUnselected[2]);

                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {


            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Sets the initial state after the adapter is attached, when tab 0 is selected; it is called
     * only after three categories were added, so positions 0 to 2 all have tabs.
     */
    public void setupTabIcon() {
        ticketTablayout.getTabAt(0).setIcon(R.drawable.icon_electricity);
        ticketTablayout.getTabAt(1).setIcon(R.drawable.black_icon_cleanliness);
        ticketTablayout.getTabAt(2).setIcon(R.drawable.black_icon_other);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toolbar_back:
                // Standard back handling, which finishes this activity.
                super.onBackPressed();
                break;

            case R.id.toolbar_add_img:

                // Opens the new-ticket screen without finishing this one, so the loaded tabs are
                // still there when the user returns.
                startActivity(new Intent(TicketActivity.this, TicketNewActivity.class));
                break;

        }
    }

    private void getData() {
        // Reads the same "spuser" JSON the splash screen parses; its four credentials are sent
        // with the category request.
        String userDataprefrence = ZenroRenPreference.getUserPreferences(this, "spuser");

        try {
            JSONObject jsonObject = new JSONObject(userDataprefrence);
            Log.e(TAG, "TicketData---" + jsonObject);
            UserId = jsonObject.getString("id");
            securityHash = jsonObject.getString("securityHash");
            businessId = jsonObject.getString("businessId");
            roleSlug = jsonObject.getString("roleSlug");
            // The request is made only when a connection is available; otherwise a dialog reports
            // no network and the pager stays without an adapter.
            if (Utils.isNetworkAvailable(TicketActivity.this)) {
                getTicketCategoryAPI(UserId, securityHash, businessId, roleSlug);
            } else {
                Utils.customDialog(TicketActivity.this, "No Network Connection ");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getTicketCategoryAPI(String userId, String userSecurityHash, String userBusinessId, String userRoleSlug) {
        // A translucent, full-screen, untitled dialog serves as a blocking progress overlay;
        // setCancelable(false) keeps it up until a response path dismisses it.
        dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_progress_dialog);
        dialog.setCancelable(false);
        dialog.show();
        try {
            // enqueue runs the request in the background, and Retrofit on Android delivers
            // onResponse or onFailure on the main thread, so the callbacks can update views.
            ZenroRenConstant.retrofitApiInterface().getTicketCategoryModel(userId, userSecurityHash, userBusinessId, userRoleSlug).enqueue(new Callback<TicketCategoryModel>() {
                @Override
                public void onResponse(Call<TicketCategoryModel> call, Response<TicketCategoryModel> response) {
                    if (response.body() == null) {
                        // Retrofit gives a null body for a non-success HTTP code or an empty body;
                        // that case is passed to onFailure with the status code and message, which
                        // dismisses the overlay and logs it.
                        onFailure(call, new Throwable(response.code() + " " + response.message()));
                        return;
                    }
                    try {

                        // Code "1" marks success in the response body; any other code carries a
                        // message for the user.
                        if (response.body().getCode().equals("1")) {
                            List<TicketCategoryModel.Datum> list = response.body().getData();
                            ArrayList<String> categoryTitles = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                categoryTitles.add(list.get(i).getTicketCategoryTitle());
                            }
                            // Categories map by position: the first goes to ElectricityFragment,
                            // the second to CleanlinessFragment, the third to OthersFragment. Each
                            // title becomes the tab title; further categories get no tab.
                            for (int i = 0; i < categoryTitles.size(); i++) {
                                switch (i) {
                                    case 0:
                                        adapter.addFragment(new ElectricityFragment(), categoryTitles.get(0));
                                        break;
                                    case 1:
                                        adapter.addFragment(new CleanlinessFragment(), categoryTitles.get(1));
                                        break;
                                    case 2:
                                        adapter.addFragment(new OthersFragment(), categoryTitles.get(2));
                                        break;
                                    default:
                                        break;
                                }
                            }

                            // Reads the first three category ids. Fewer than three categories
                            // throws IndexOutOfBoundsException, which the catch below handles:
                            // no tabs are shown then.
                            String categoryid1 = list.get(0).getId();
                            String categoryid2 = list.get(1).getId();
                            String categoryid3 = list.get(2).getId();
                            // Ids are stored as categoryId1 to categoryId3 in the private "myPref"
                            // file; apply writes to disk asynchronously but updates the in-memory
                            // values at once, so fragments created right after can read them.
                            SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("categoryId1", categoryid1);
                            editor.putString("categoryId2", categoryid2);
                            editor.putString("categoryId3", categoryid3);
                            editor.apply();
                            // Set only now: the pager creates the first fragments at once, and
                            // they read the stored category ids.
                            ticketViewpager.setAdapter(adapter);
                            setupTabIcon();
                            Log.e(TAG, "cccccc--" + categoryid1);
                            dialog.dismiss();

                            response.body().getMessage();

                        } else {

                            // A non-success response shows the server's message, and
                            // alertDialogueFail decides whether it ends the session.
                            String message = response.body().getMessage();
                            alertDialogueFail(message);
                            Log.e(TAG, "data--" + message);
                            dialog.dismiss();

                        }
                    } catch (IndexOutOfBoundsException e) {
                        // The progress overlay is dismissed here too, so a short category list
                        // does not leave the screen blocked.
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<TicketCategoryModel> call, Throwable t) {
                    // Dismissing here also covers the null-body case passed on from onResponse.
                    dialog.dismiss();
                    Log.e("Error", "" + t.getMessage());

                }
            });


        } catch (Exception e) {
            // Catches exceptions thrown while building or enqueuing the call; network errors
            // arrive through onFailure instead.
            e.printStackTrace();
        }


    }

    private void alertDialogueFail(String message) {

        android.support.v7.app.AlertDialog.Builder alertv = new android.support.v7.app.AlertDialog.Builder(TicketActivity.this);

        // The title comes from the api_fail_dialog string and is painted black over its full
        // length.
        String title = getResources().getString(R.string.api_fail_dialog);
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        Spannable spannableMessage = new SpannableStringBuilder(title);
        spannableMessage.setSpan(fcsBlack, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertv.setCancelable(false);
        alertv.setTitle(spannableMessage);

        alertv.setMessage(message);
        // The null listener is replaced after show(), once the button exists; a listener set
        // directly on the button stops the dialog from closing itself, so each branch below must
        // close or leave it.
        alertv.setPositiveButton("OK", null);
        final android.support.v7.app.AlertDialog alertDialog_do = alertv.create();

        alertDialog_do.show();

        Button b = alertDialog_do.getButton(DialogInterface.BUTTON_POSITIVE);
        b.setTextColor(Color.parseColor("#9385F1"));
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Case-insensitive comparison with the user_not_found string, so a reply that
                // differs only in letter case still clears the session and opens LoginActivity;
                // any other message just closes the dialog.
                if (message.equalsIgnoreCase(getResources().getString(R.string.user_not_found))) {
                    TicketActivity.this.finish();
                    ZenroRenPreference.clearData(getApplicationContext());
                    TicketActivity.this.startActivity(new Intent(TicketActivity.this.getApplicationContext(), LoginActivity.class));
                } else {
                    alertDialog_do.dismiss();
                }


            }
        });
    }


}
