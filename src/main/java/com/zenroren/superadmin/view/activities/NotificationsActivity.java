/*
 * Hosts a two-page tabbed screen with tickets first and announcements second, and each tab
 * switches between a coloured icon and a black one. init builds the pager adapter, links the tab
 * bar to the pager, sets the starting icons, and then installs the listener that keeps the icons
 * in step with the chosen tab. An "announcement" intent extra can open the screen on the second
 * page.
 */
package com.zenroren.superadmin.view.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.superadmin.view.adapters.ViewPagerAdapter;
import com.zenroren.superadmin.view.fragments.AnnouncementsFragment;
import com.zenroren.superadmin.view.fragments.TicketNotificationFragment;

public class NotificationsActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * A single adapter owns both page fragments and is filled once, in setupViewPager.
     */
    ViewPagerAdapter adapter;
    private String UserId = "";
    private String securityHash = "";
    private String businessId = "";
    private String roleSlug = "";
    private String companyId = "";
    private String announcement = "";
    private TextView toolbar_title;
    private TabLayout notification_tablayout;
    private ViewPager notification_viewpager;
    private ImageView toolbarBack;


    /**
     * Icon ids by tab position: index 0 is the ticket page and index 1 the announcement page,
     * matching the order in which setupViewPager adds the fragments.
     */
    int[] tabsUnselected = {R.drawable.black_icon_ticket, R.drawable.black_icon_announcement
                             };
    int[] tabSelected = {R.drawable.icon_ticket, R.drawable.icon_announcement
                           };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        init();
        // Runs after init, since it selects a page of the view pager.
        getStringInvoiceIntent();
    }


    private void init() {

        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.home_notification_txt));
        notification_tablayout = findViewById(R.id.notification_tablayout);
        notification_viewpager = findViewById(R.id.notification_viewpager);
        toolbarBack = findViewById(R.id.toolbar_back);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // setPagerAdapter must run before setupTabIcon. setupWithViewPager creates the tabs from
        // the adapter's pages, and getTabAt returns null for tabs that do not exist yet.
        setPagerAdapter();
        setupTabIcon();

        ClickMethod();


        // Choosing a tab gives it the coloured icon and the other tab the black one. For example,
        // position 1 sets tab 0 to black_icon_ticket and tab 1 to icon_announcement. Any other
        // position turns both tabs black.
        notification_tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {

                    case 0:
                        // Tab indices are hard-coded to 0 and 1, so adding or reordering pages
                        // means changing both icon arrays and every case here.
                        notification_tablayout.getTabAt(0).setIcon(tabSelected[0]);
                        notification_tablayout.getTabAt(1).setIcon(tabsUnselected[1]);
                        break;

                    case 1:
                        notification_tablayout.getTabAt(0).setIcon(tabsUnselected[0]);
                        notification_tablayout.getTabAt(1).setIcon(tabSelected[1]);
                        break;
                    default:
                        notification_tablayout.getTabAt(0).setIcon(tabsUnselected[0]);
                        notification_tablayout.getTabAt(1).setIcon(tabsUnselected[1]);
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

    private void ClickMethod() {
        toolbarBack.setOnClickListener(this);
    }


    private void setPagerAdapter() {
        setupViewPager(notification_viewpager);
        notification_tablayout.setupWithViewPager(notification_viewpager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_back:
                super.onBackPressed();
                break;
        }
    }


    private void setupViewPager(ViewPager viewPager) {

        // The order of these adds fixes the page positions: ticket at 0 and announcement at 1,
        // which the icon arrays and getStringInvoiceIntent depend on.
        adapter.addFragment(new TicketNotificationFragment(), getResources().getString(R.string.home_ticket_txt));
        adapter.addFragment(new AnnouncementsFragment(), getResources().getString(R.string.home_announcement));
        viewPager.setAdapter(adapter);
    }

    public void setupTabIcon() {
        // The starting icons mark tab 0 as selected, matching the pager's first page, because the
        // listener only reacts to later selections.
        notification_tablayout.getTabAt(0).setIcon(R.drawable.icon_ticket);
        notification_tablayout.getTabAt(1).setIcon(R.drawable.black_icon_announcement);


    }

    private void getStringInvoiceIntent() {
        // Only an extra equal to "announcement" (any case) triggers this. Tab 1 is selected once
        // the pager has laid out its pages, so the AnnouncementsFragment is attached when it is
        // shown and loads then.
        if (getIntent().getStringExtra("announcement") != null) {
            if (getIntent().getStringExtra("announcement").equalsIgnoreCase("announcement")) {
                // The matched extra value is also kept in the announcement field.
                announcement = getIntent().getStringExtra("announcement");
                notification_viewpager.post(new Runnable() {
                    @Override
                    public void run() {
                        notification_viewpager.setCurrentItem(1, false);
                    }
                });
            }
        }

    }
}
