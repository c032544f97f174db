/*
 * Runs the company owner's home screen: a two-column grid of four option tiles, and a toolbar icon
 * that opens a popup for password change or logout. onCreate inflates the layout, init binds the
 * toolbar and the grid, and loadOptionsRecycler hands the tiles to CompanyOwnerHomeAdapter. Back
 * always goes through an exit confirmation. Logout goes through a second dialog that clears stored
 * data and returns to login. The company admin home subclasses this with no changes, so edits here
 * apply to both.
 */
package com.zenroren.companyowner.view.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.companyowner.view.adapters.CompanyOwnerHomeAdapter;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.models.HomeOptionsModel;
import com.zenroren.superadmin.view.activities.ChangePasswordActivity;
import com.zenroren.superadmin.view.activities.LoginActivity;

/**
 * Home screen for the company owner: a grid of option tiles and a toolbar popup for password
 * change and logout.
 */
public class CompanyOwnerHomeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView toolbarHomeTitle;
    private ImageView toolbarAddImg;
    private RecyclerView recyCompanyOwnerHomeOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_owner_home);
        // init must run first, because loadOptionsRecycler uses the grid view that init looks up
        // and would fail on a null view otherwise.
        init();
        loadOptionsRecycler();
    }

    private void init() {
        toolbarHomeTitle = findViewById(R.id.toolbar_home_title);
        toolbarHomeTitle.setText(getResources().getString(R.string.home_title_txt));
        recyCompanyOwnerHomeOptions = findViewById(R.id.recy_company_owner_home_options);
        toolbarAddImg = findViewById(R.id.toolbar_add_img);
        // The toolbar's add icon is reused as an options icon, and its clicks reach onClick below.
        toolbarAddImg.setImageResource(R.drawable.icon_option_menu);
        toolbarAddImg.setVisibility(View.VISIBLE);
        toolbarAddImg.setOnClickListener(this);
    }

    private void loadOptionsRecycler() {
        // The order must match the position switch in CompanyOwnerHomeAdapter: 0 company details,
        // 1 tickets, 2 invoices, 3 notifications.
        HomeOptionsModel[] homeoptions = {
                new HomeOptionsModel(R.drawable.home_companies, getResources().getString(R.string.home_companies_details_txt)),
                new HomeOptionsModel(R.drawable.home_tickets, getResources().getString(R.string.home_ticket_txt)),
                new HomeOptionsModel(R.drawable.home_invoces, getResources().getString(R.string.home_invoices_txt)),
                new HomeOptionsModel(R.drawable.home_notifications, getResources().getString(R.string.home_notification_txt))
        };
        // Two columns, stacked vertically, so the four tiles fill two rows.
        recyCompanyOwnerHomeOptions.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyCompanyOwnerHomeOptions.setAdapter(new CompanyOwnerHomeAdapter(this, homeoptions));
    }

    /**
     * Back never leaves directly; it only opens the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        logoutAlert();
    }

    /**
     * Confirmation dialog for logout, showing the given message. OK dismisses it, clears stored
     * preferences, starts login and finishes this screen; Cancel only dismisses.
     */
    private void alertDialogue(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Building TMS");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ZenroRenPreference.clearData(CompanyOwnerHomeActivity.this);
                Intent mActivityIntent = new Intent(getApplicationContext(), LoginActivity.class);
                // If a login screen is already in the task, the activities above it are closed and
                // it comes to the front.
                mActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mActivityIntent);
                // Finishing here removes this screen even when the task holds no login screen for
                // the flag to clear back to.
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_add_img) {
            // The popup is anchored to the tapped icon.
            PopupMenu popupMenu = new PopupMenu(this, v);
            popupMenu.inflate(R.menu.option_menu);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.option_change_pass:
                            startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
                            return true;
                        case R.id.option_logout:
                            alertDialogue("Do you want to logout?");
                            return true;
                    }
                    // Any other item is still reported as handled.
                    return true;
                }
            });
            popupMenu.show();
        }
    }

    /**
     * Exit confirmation: closes the app's activities without clearing stored data.
     */
    private void logoutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        SpannableStringBuilder titlemsg = new SpannableStringBuilder("Building TMS");
        titlemsg.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titlemsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The dialog is not cancelable: the back key or a tap outside does not close it, so the
        // user must pick OK or Cancel.
        builder.setCancelable(false);
        builder.setTitle(titlemsg);
        builder.setMessage("Do you want to Exit ?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes this activity and those below it in the task with the same affinity,
                // which closes the app's screens.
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

        // The buttons exist only once the dialog is shown, so they are fetched after show();
        // before it, getButton gives null.
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        okButton.setTextColor(Color.parseColor("#9385F1"));
        cancelButton.setTextColor(Color.parseColor("#9385F1"));
    }
}
