/*
 * Runs the building manager's home screen: a navigation drawer whose header shows the stored
 * user's name, email and round profile picture, a three-column grid of six option tiles, and a
 * toolbar with a drawer button and an overflow icon. onCreate builds the views in init, which also
 * fills the drawer header, and then loads the grid. Drawer items, grid tiles and the overflow
 * popup each start another activity or open the logout dialog. Logging out clears stored
 * preference data and returns to the login screen, while pressing back with the drawer closed asks
 * whether to exit instead.
 */
package com.zenroren.buildingmanager.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.zenroren.buildingmanager.view.adapters.BuildingManagerHomeOptionsAdapter;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.models.HomeOptionsModel;
import com.zenroren.superadmin.view.activities.BuildingsActivity;
import com.zenroren.superadmin.view.activities.ChangePasswordActivity;
import com.zenroren.superadmin.view.activities.CompaniesActivity;
import com.zenroren.superadmin.view.activities.InvoiceActivity;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.activities.NotificationsActivity;
import com.zenroren.superadmin.view.activities.ReportsActivity;
import com.zenroren.superadmin.view.activities.TicketActivity;
import com.zenroren.superadmin.view.activities.TicketsAddActivity;
import com.bumptech.glide.Glide;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for drawer menu selections and for toolbar icon clicks, and dispatches
 * both by item or view id.
 */
public class BuildingManagerHomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {

    private TextView toolbarHomeTitle;
    private ImageView toolBarMenu, toolbarAddImg;
    /**
     * Shared by the back handler, the drawer menu handler and the toolbar menu icon, which all
     * open or close it at the START edge.
     */
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    private RecyclerView recyBuildingManagerHomeOptions;
    private BuildingManagerHomeOptionsAdapter homeOptionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_manager_home);
        // init must run first because it looks up the recycler view that loadOptionsRecycler
        // fills.
        init();
        loadOptionsRecycler();
   }

    private void init() {
        toolbarHomeTitle = findViewById(R.id.toolbar_home_title);
        toolbarHomeTitle.setText(getResources().getString(R.string.home_title_txt));

        drawer = findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle as a drawer listener keeps its state in step as the drawer
        // slides, and syncState sets its starting state to match the drawer.
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        recyBuildingManagerHomeOptions = findViewById(R.id.recy_building_manager_home_options);

        navigationView = findViewById(R.id.nav_view);
        // A null tint list leaves the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        toolBarMenu = findViewById(R.id.toolbar_menu);
        toolbarAddImg = findViewById(R.id.toolbar_add_img);
        // The toolbar's add image is reused as an overflow icon, which opens the popup menu in
        // onClick.
        toolbarAddImg.setImageResource(R.drawable.icon_option_menu);
        toolbarAddImg.setVisibility(View.VISIBLE);
        toolbarAddImg.setOnClickListener(this);

        toolBarMenu.setOnClickListener(this);
        toolBarMenu.setOnClickListener(this);
        // Called last because it reads the header from navigationView, which is assigned above.
        setSliderData();
    }

    /**
     * Fills the drawer header from the JSON string saved under the spuser preference key.
     * getString throws JSONException when userName, email or userProfileImage is missing. Because
     * all three values are read before any view is set, one missing key leaves the name, email and
     * image unfilled, and only the stack trace is printed.
     */
    private void setSliderData() {
        // Index 0 is the first header view. The null check skips the whole fill when the
        // navigation view has no header.
        View hView = navigationView.getHeaderView(0);
        if (hView != null) {
            ImageView ownerImage = hView.findViewById(R.id.buiding_manager_img);
            TextView ownerName = hView.findViewById(R.id.buiding_manager_username);
            TextView ownerEmail = hView.findViewById(R.id.buiding_manager_email);
            String userPreferences = ZenroRenPreference.getUserPreferences(this,"spuser");
            try {
                JSONObject userObject = new JSONObject(userPreferences);
                Log.e("SuperAdmin",""+userObject);
                String userName = userObject.getString("userName");
                String email = userObject.getString("email");
                String userProfileImage = userObject.getString("userProfileImage");

                ownerName.setText(String.valueOf(userName));
                ownerEmail.setText(email);
                // While the image loads, Glide shows home_building as a placeholder. It then crops
                // the loaded bitmap to a circle, reusing bitmaps from Glide's pool.
                Glide.with(this).load(userProfileImage)
                        .placeholder(R.drawable.home_building)
                        .bitmapTransform(new CropCircleTransformation(Glide.get(this).getBitmapPool()))
                        .into(ownerImage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the six option tiles in a fixed order. BuildingManagerHomeOptionsAdapter picks the
     * activity to open by tile position, so position 0 must stay buildings, 1 companies, 2
     * notifications, 3 reports, 4 invoices and 5 tickets. Reordering this array without changing
     * the adapter's switch makes tiles open the wrong screens.
     */
    private void loadOptionsRecycler() {
        HomeOptionsModel[] homeoptions = {
                new HomeOptionsModel(R.drawable.home_building, getResources().getString(R.string.home_building_txt)),
                new HomeOptionsModel(R.drawable.home_companies, getResources().getString(R.string.home_companies_txt)),
                new HomeOptionsModel(R.drawable.home_notifications, getResources().getString(R.string.home_notification_txt)),
                new HomeOptionsModel(R.drawable.home_reports, getResources().getString(R.string.home_reports_txt)),
                new HomeOptionsModel(R.drawable.home_invoces, getResources().getString(R.string.home_invoices_txt)),
                new HomeOptionsModel(R.drawable.home_tickets, getResources().getString(R.string.home_ticket_txt))
        };
        // Three vertical columns lay the six tiles out as two rows of three.
        recyBuildingManagerHomeOptions.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        homeOptionsAdapter = new BuildingManagerHomeOptionsAdapter(this, homeoptions);
        recyBuildingManagerHomeOptions.setAdapter(homeOptionsAdapter);

    }

    /**
     * Back first closes an open drawer, and only with the drawer already closed does it ask
     * whether to exit.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            logoutAlert();
        }
    }

    /**
     * Maps each drawer item id to its activity, and the logout item opens the confirmation dialog
     * instead. The drawer is closed after every selection, including ids not listed, and returning
     * true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.nav_building_manager_buildings) {
            startActivity(new Intent(BuildingManagerHomeActivity.this, BuildingsActivity.class));
        } else if (id == R.id.nav_building_manager_companies) {
            startActivity(new Intent(BuildingManagerHomeActivity.this, CompaniesActivity.class));
        } else if (id == R.id.nav_building_manager_reports) {
            startActivity(new Intent(BuildingManagerHomeActivity.this, ReportsActivity.class));
        } else if (id == R.id.nav_building_manager_invoice) {
            startActivity(new Intent(BuildingManagerHomeActivity.this, InvoiceActivity.class));
        } else if (id == R.id.nav_building_manager_notifications) {
            startActivity(new Intent(BuildingManagerHomeActivity.this, NotificationsActivity.class));
        } else if (id == R.id.nav_building_manager_ticket) {
            startActivity(new Intent(BuildingManagerHomeActivity.this, TicketActivity.class));
        } else if (id==R.id.nav_building_manager_myticket) {
            startActivity(new Intent(BuildingManagerHomeActivity.this,TicketsAddActivity.class));
        } else if (id == R.id.nav_building_manager_logout) {
            alertDialogue("Do you want to logout?");
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shows a confirmation with the given message, where OK logs the user out and Cancel only
     * closes the dialog. It is reached from both the drawer's logout item and the overflow popup's
     * logout option.
     */
    private void alertDialogue(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Building TMS");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clears stored preference data before the login screen opens.
                ZenroRenPreference.clearData(BuildingManagerHomeActivity.this);
                Intent mActivityIntent = new Intent(getApplicationContext(), LoginActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if LoginActivity is already in the task, the
                // activities above it are finished and it is brought forward. finish() then closes
                // this screen in either case.
                mActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mActivityIntent);
                finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Handles the toolbar's two icons: the menu icon toggles the drawer open or closed, and the
     * overflow icon opens a popup menu anchored to itself.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_menu:
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
                break;
            case R.id.toolbar_add_img:
                PopupMenu popupMenu = new PopupMenu(this, v);
                popupMenu.inflate(R.menu.option_menu);
                //register listener
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Change password opens its screen and logout goes through the same
                        // confirmation as the drawer.
                        switch (item.getItemId()) {
                            case R.id.option_change_pass:
                                startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
                                return true;
                            case R.id.option_logout:
                                alertDialogue("Do you want to logout?");
                                return true;
                        }
                        // Any other item is also reported as handled.
                        return true;
                    }
                });
                //show popup menu
                popupMenu.show();
        }
    }
    /**
     * Exit confirmation shown when back is pressed with the drawer closed.
     */
    private void logoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ForegroundColorSpan colorBlack = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder titlemsg = new SpannableStringBuilder("Building TMS");
        // The span runs from 0 to the title's length of 12 characters, so the whole title is drawn
        // black.
        titlemsg.setSpan(colorBlack, 0, "Building TMS".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Not cancelable, so neither back nor a tap outside dismisses it, and only OK or Cancel
        // closes it.
        builder.setCancelable(false);
        builder.setTitle(titlemsg);
        builder.setMessage("Do you want to Exit ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity, which leaves the app's screens. It needs API 16, hence the
                // annotation.
                finishAffinity();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        // The buttons are fetched after show() because the dialog creates them only once shown,
        // and getButton returns null before that.
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        okButton.setTextColor(Color.parseColor("#9385F1"));
        cancelButton.setTextColor(Color.parseColor("#9385F1"));
    }

}
