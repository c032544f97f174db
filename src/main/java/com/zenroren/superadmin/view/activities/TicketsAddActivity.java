/*
 * Hosts the My Tickets screen: two tabs, open tickets and closed tickets, each backed by a
 * fragment in a ViewPager. init builds the adapter, attaches it to the pager, links the TabLayout
 * to the pager, and then sets the tab icons. A tab listener then swaps each tab's icon between its
 * selected and unselected drawable.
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
import com.zenroren.superadmin.view.fragments.ClosedTicketsFragment;
import com.zenroren.superadmin.view.fragments.OpenTicketsFragment;

public class TicketsAddActivity extends AppCompatActivity implements View.OnClickListener {

    TabLayout my_ticket_tablayout;
    ViewPager my_tickets_viewpager;
    private static final String TAG = TicketsAddActivity.class.getSimpleName();
    ViewPagerAdapter adapter;
    /**
     * The icon arrays are indexed by tab position; both tabs use the same drawable pair, black
     * when unselected and colored when selected.
     */
    int tabsUnselected[] = {R.drawable.black_icon_ticket, R.drawable.black_icon_ticket};
    int tabSelected[] = {R.drawable.icon_ticket, R.drawable.icon_ticket};
    private ImageView toolbarBack;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tickets_add);
        init();

    }

    private void init() {
        my_ticket_tablayout = (TabLayout) findViewById(R.id.my_ticket_tablayout);
        my_tickets_viewpager = (ViewPager) findViewById(R.id.my_tickets_viewpager);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.home_my_ticket_txt));
        toolbarBack = (ImageView) findViewById(R.id.toolbar_back);

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        setupViewPager(my_tickets_viewpager);
        // setupWithViewPager builds the tabs from the adapter's page titles, so it needs the
        // adapter set first. The icons can only be set after it runs.
        my_ticket_tablayout.setupWithViewPager(my_tickets_viewpager);
        setupTabIcon();
        ClickMethod();


        // setOnTabSelectedListener replaces the listener set up by setupWithViewPager, so this one
        // has to handle the icon swap on its own.
        my_ticket_tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:

                        // Selecting the first tab gives it the colored icon and turns the second
                        // tab black; selecting the second tab does the reverse.
                        my_ticket_tablayout.getTabAt(0).setIcon(tabSelected[0]);
                        my_ticket_tablayout.getTabAt(1).setIcon(tabsUnselected[1]);
                        break;
                    case 1:

                        my_ticket_tablayout.getTabAt(0).setIcon(tabsUnselected[0]);
                        my_ticket_tablayout.getTabAt(1).setIcon(tabSelected[1]);
                        break;

                    default:

                        my_ticket_tablayout.getTabAt(0).setIcon(tabsUnselected[0]);
                        my_ticket_tablayout.getTabAt(1).setIcon(tabsUnselected[1]);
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

    private void setupViewPager(ViewPager viewPager) {

        // Adding order sets the tab positions: open tickets at 0, closed tickets at 1, which
        // matches the icon indexes.
        adapter.addFragment(new OpenTicketsFragment(), getResources().getString(R.string.home_open_ticket_txt));
        adapter.addFragment(new ClosedTicketsFragment(), getResources().getString(R.string.home_closed_ticket_txt));

        viewPager.setAdapter(adapter);
    }


    private void setupTabIcon() {


        // Sets the starting icons: the first tab, which is selected at first, is colored and the
        // second is black.
        my_ticket_tablayout.getTabAt(0).setIcon(R.drawable.icon_ticket);
        my_ticket_tablayout.getTabAt(1).setIcon(R.drawable.black_icon_ticket);


    }


    private void ClickMethod() {
        toolbarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                super.onBackPressed();
                break;
        }
    }
}
