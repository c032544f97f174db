/*
 * Hosts the building-owner home screen: a navigation drawer whose header shows the stored user's
 * name, email and circular profile image, a grid of six home options, and toolbar buttons for the
 * drawer and an overflow popup. onCreate calls init, which wires views and listeners and fills the
 * drawer header, and then loadOptionsRecycler, which builds the grid. Drawer items and popup items
 * open other screens, while the logout entries go through alertDialogue, which wipes stored
 * preferences and returns to LoginActivity. Back closes an open drawer first and otherwise asks,
 * through logoutAlert, whether to close the app.
 */
package com.zenroren.superadmin.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.models.HomeOptionsModel;
import com.zenroren.superadmin.view.adapters.HomeOptionsAdapter;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for both drawer items and toolbar clicks, so onNavigationItemSelected
 * and onClick dispatch by menu or view id.
 */
public class SuperAdminHomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private RecyclerView recy_home_options;
    private HomeOptionsAdapter homeOptionsAdapter;
    private TextView toolbarHomeTitle;
    private ImageView toolBarMenu, toolbarAddImg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_admin_home);
        init();
        loadOptionsRecycler();

    }

    private void init() {
        toolbarHomeTitle = findViewById(R.id.toolbar_home_title);
        toolbarHomeTitle.setText(getResources().getString(R.string.home_title_txt));
        drawer = findViewById(R.id.drawer_layout);
        // The toggle is registered as a drawer listener and synced so its state follows the
        // drawer; opening the drawer from the toolbar is handled separately in onClick.
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        recy_home_options = findViewById(R.id.recy_home_options);
        toolBarMenu = findViewById(R.id.toolbar_menu);
        toolbarAddImg = findViewById(R.id.toolbar_add_img);
        // The right-hand toolbar image is reused as an overflow button: it gets the option-menu
        // icon and is made visible, and onClick shows a popup menu for it.
        toolbarAddImg.setImageResource(R.drawable.icon_option_menu);
        toolbarAddImg.setVisibility(View.VISIBLE);
        toolbarAddImg.setOnClickListener(this);
        toolBarMenu.setOnClickListener(this);
        // Passing null removes the default tint, so menu icons keep their own drawable colours.
        navigationView.setItemIconTintList(null);
        setSliderData();

    }

    private void setSliderData() {

        // Index 0 is the header layout declared for the NavigationView; the null check covers a
        // drawer without a header.
        View view = navigationView.getHeaderView(0);
        if (view != null) {
            ImageView profileImage = view.findViewById(R.id.super_admin_name_imageView);
            TextView userName = view.findViewById(R.id.tv_super_admin_name);
            TextView userEmail = view.findViewById(R.id.tv_super_admin_email);
            // Reads the same "spuser" JSON the splash screen parsed. All three keys are read
            // before any view is set, so a single missing key throws and leaves name, email and
            // image at their layout defaults.
            String localPreferData = ZenroRenPreference.getUserPreferences(SuperAdminHomeActivity.this, "spuser");
            JSONObject user;
            try {
                user = new JSONObject(localPreferData);
                Log.e("SuperAdmin", user + "");
                String name = user.getString("userName");
                String email = user.getString("email");
                String image = user.getString("userProfileImage");
                userName.setText(String.valueOf(name));
                userEmail.setText(email);
                // Glide loads the image URL asynchronously, shows the building drawable until it
                // arrives, and crops the result to a circle using Glide's shared bitmap pool.
                Glide.with(this).load(image).placeholder(R.drawable.home_building).bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool())).into(profileImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void loadOptionsRecycler() {

        // The order of this array is the grid order; each entry pairs an icon resource with its
        // label text.
        HomeOptionsModel[] myListData = new HomeOptionsModel[]{
                new HomeOptionsModel(R.drawable.home_building, getResources().getString(R.string.home_building_txt)),
                new HomeOptionsModel(R.drawable.home_companies, getResources().getString(R.string.home_companies_txt)),
                new HomeOptionsModel(R.drawable.home_notifications, getResources().getString(R.string.home_notification_txt)),
                new HomeOptionsModel(R.drawable.home_reports, getResources().getString(R.string.home_reports_txt)),
                new HomeOptionsModel(R.drawable.home_invoces, getResources().getString(R.string.home_invoices_txt)),
                new HomeOptionsModel(R.drawable.home_tickets, getResources().getString(R.string.home_ticket_txt)),
        };

        // 3 vertical spans, so the six options fill two rows of three.
        recy_home_options.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        homeOptionsAdapter = new HomeOptionsAdapter(SuperAdminHomeActivity.this, myListData);
        recy_home_options.setAdapter(homeOptionsAdapter);

    }


    @Override
    public void onBackPressed() {

        // Back is handled in two steps: an open drawer is closed first, and the exit prompt
        // appears only when the drawer is already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {

            drawer.closeDrawer(GravityCompat.START);
        } else {


            logoutAlert();

        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each branch starts the matching screen on top of this one without finishing it, so
        // returning from it lands back on home.
        int id = item.getItemId();

        if (id == R.id.nav_buildings) {
            startActivity(new Intent(this, BuildingsActivity.class));
        } else if (id == R.id.nav_companies) {
            startActivity(new Intent(this, CompaniesActivity.class));
        } else if (id == R.id.nav_reports) {
            startActivity(new Intent(this, ReportsActivity.class));
        } else if (id == R.id.nav_invoice) {
            startActivity(new Intent(this, InvoiceActivity.class));

        } else if (id == R.id.nav_notifications) {
            startActivity(new Intent(this, NotificationsActivity.class));
        } else if (id == R.id.nav_ticket) {
            startActivity(new Intent(this, TicketActivity.class));
        } else if (id == R.id.nav_my_ticket) {
            startActivity(new Intent(this, TicketsAddActivity.class));
        } else if (id == R.id.nav_logout) {

            // Logout does not happen here; only the dialog's OK button clears the preferences.
            alertDialogue("Do you want to logout?");

        }
        // Runs for every item, including logout, so the drawer closes behind any dialog or new
        // screen; returning true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toolbar_add_img:

                // A new popup is built on each click from the option_menu resource and anchored to
                // the tapped image.
                PopupMenu popupMenu = new PopupMenu(this, v);
                popupMenu.inflate(R.menu.option_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {

                            case R.id.option_change_pass:

                                startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
                                break;

                            // Uses the same logout path as the drawer entry, so both behave
                            // identically.
                            case R.id.option_logout:
                                alertDialogue("Do you want to logout?");
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
                break;


            case R.id.toolbar_menu:
                // The toolbar menu icon toggles the drawer both ways, unlike Back, which only
                // closes it.
                if (drawer.isDrawerOpen(GravityCompat.START)) {

                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
                break;


        }

    }

    private void alertDialogue(String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Building TMS");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Preferences are cleared before LoginActivity starts, so the splash and home
                // screens find no "spuser" session afterwards.
                ZenroRenPreference.clearData(SuperAdminHomeActivity.this);
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity in
                // the task, and finish() then removes this home screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void logoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = "Building TMS";
        ForegroundColorSpan fcsBlack = new ForegroundColorSpan(Color.BLACK);
        Spannable spannableMessage = new SpannableStringBuilder(message);
        // The title is wrapped in a black foreground span over its whole length, so it shows black
        // whatever title colour the dialog theme uses.
        spannableMessage.setSpan(fcsBlack, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Not cancelable, so tapping outside does not dismiss it; only OK or Cancel closes the
        // prompt.
        builder.setCancelable(false);
        builder.setTitle(spannableMessage);

        builder.setMessage("Do you want to Exit ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which) {
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity. This exits rather than logs out, so the stored session stays.
                finishAffinity();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The dialog's buttons exist only after show(), so their text colour can be changed only
        // at this point.
        Button btnpositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnnegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btnpositive.setTextColor(Color.parseColor("#9385F1"));
        btnnegative.setTextColor(Color.parseColor("#9385F1"));
    }


}
