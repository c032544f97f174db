/*
 * Hosts a two-page tabbed reports screen, with the financial report first and the ticket report
 * second. Each tab switches between a coloured icon and a black one. init fills the pager adapter,
 * links the tab bar to the pager, sets the starting icons, and then installs the listener that
 * keeps the icons in step with the chosen tab.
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
import com.zenroren.superadmin.view.fragments.FinancialReportFragment;
import com.zenroren.superadmin.view.fragments.TicketReportFragment;

public class ReportsActivity extends AppCompatActivity implements View.OnClickListener {


    ViewPagerAdapter adapter;
    private TextView toolbar_title;
    private TabLayout reports_tablayout;
    private ViewPager reports_viewpager;
    private ImageView toolbarBack;


    /**
     * Icon ids by tab position: index 0 is the financial page and index 1 the ticket page, in the
     * order setupViewPager adds the fragments.
     */
    int[] tabsUnselected = {R.drawable.black_icon_financial, R.drawable.black_icon_ticket};
    int[] tabSelected = {R.drawable.icon_financial, R.drawable.icon_ticket};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        init();
    }


    private void init() {

        toolbar_title = findViewById(R.id.toolbar_title);

        reports_tablayout = findViewById(R.id.reports_tablayout);
        reports_viewpager = findViewById(R.id.reports_viewpager);
        toolbarBack = findViewById(R.id.toolbar_back);
        toolbar_title.setText(getResources().getString(R.string.home_reports_txt));
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The pager must be linked first. setupWithViewPager creates the tabs from the adapter,
        // and setupTabIcon's getTabAt calls need those tabs to exist.
        setPagerAdapter();
        setupTabIcon();

        ClickMethod();

        // Choosing a tab gives it the coloured icon and the other tab the black one. For example,
        // position 0 sets tab 0 to icon_financial and tab 1 to black_icon_ticket. Any other
        // position turns both tabs black.
        reports_tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {

                    case 0:
                        reports_tablayout.getTabAt(0).setIcon(tabSelected[0]);
                        reports_tablayout.getTabAt(1).setIcon(tabsUnselected[1]);
                        break;

                    case 1:
                        reports_tablayout.getTabAt(0).setIcon(tabsUnselected[0]);
                        reports_tablayout.getTabAt(1).setIcon(tabSelected[1]);
                        break;
                    default:
                        reports_tablayout.getTabAt(0).setIcon(tabsUnselected[0]);
                        reports_tablayout.getTabAt(1).setIcon(tabsUnselected[1]);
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
        setupViewPager(reports_viewpager);
        reports_tablayout.setupWithViewPager(reports_viewpager);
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


        // The order of these adds fixes the page positions, financial at 0 and ticket at 1, which
        // the icon arrays and the tab listener assume.
        adapter.addFragment(new FinancialReportFragment(), getResources().getString(R.string.report_financial_txt));
        adapter.addFragment(new TicketReportFragment(), getResources().getString(R.string.home_ticket_txt));

        viewPager.setAdapter(adapter);
    }

    public void setupTabIcon() {
        // The starting icons mark tab 0 as selected, matching the pager's first page, because the
        // listener only reacts to later selections.
        reports_tablayout.getTabAt(0).setIcon(R.drawable.icon_financial);
        reports_tablayout.getTabAt(1).setIcon(R.drawable.black_icon_ticket);
    }

}
