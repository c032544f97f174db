/*
 * Hosts an invoice list fragment in invoice_container, chosen first by the stored user's role and
 * then by launch extras. onCreate runs getData, which parses the "spuser" preference JSON and
 * commits a fragment for the role. It then runs getStringInvoiceIntent, which may commit a second
 * replace. Transactions apply in commit order, so an extra-driven fragment replaces the role's
 * one. init only binds the toolbar and wires the back icon.
 */
package com.zenroren.superadmin.view.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenroren.R;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.view.fragments.InvoiceBuildingFragment;
import com.zenroren.superadmin.view.fragments.InvoiceFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = InvoiceActivity.class.getSimpleName();

    private TextView toolbarTitle;
    private FrameLayout invoiceContainer;
    private ImageView toolbarBack;

    private FragmentTransaction tx;

    /**
     * Credentials read from the "spuser" preference; only roleSlug is used here, to pick the
     * fragment.
     */
    private String UserId = "", securityHash = "", businessId = "", roleSlug = "";

    /**
     * Filled only from extras in getStringInvoiceIntent; companyId is passed on to InvoiceFragment
     * when present.
     */
    private String companyId = "", invoice = "", autoReminder = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);

        // Order matters: the role fragment is committed first, so a fragment committed by
        // getStringInvoiceIntent replaces it.
        getData();
        getStringInvoiceIntent();
        init();
    }

    private void init() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.home_invoices_txt));
        invoiceContainer = (FrameLayout) findViewById(R.id.invoice_container);
        toolbarBack = (ImageView) findViewById(R.id.toolbar_back);

        toolbarBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.toolbar_back:
                super.onBackPressed();
                break;

        }
    }

    private void getData() {
        String userData = ZenroRenPreference.getUserPreferences(InvoiceActivity.this, "spuser");
        try {
            JSONObject jsonObject = new JSONObject(userData);

            UserId = jsonObject.getString("id");
            securityHash = jsonObject.getString("securityHash");
            businessId = jsonObject.getString("businessId");
            roleSlug = jsonObject.getString("roleSlug");

            // Building owners and managers share InvoiceBuildingFragment, and a company owner or
            // manager gets InvoiceFragment. Any other role leaves the container empty unless an
            // extra applies.
            switch (roleSlug) {

                case "building-owner":

                    tx = getSupportFragmentManager().beginTransaction();
                    tx.replace(R.id.invoice_container, new InvoiceBuildingFragment());
                    tx.commit();
                    break;


                case "building-manager":

                    tx = getSupportFragmentManager().beginTransaction();
                    tx.replace(R.id.invoice_container, new InvoiceBuildingFragment());
                    tx.commit();
                    break;

                case "company-owner":
                case "company-manager":

                    tx = getSupportFragmentManager().beginTransaction();
                    tx.replace(R.id.invoice_container, new InvoiceFragment());
                    tx.commit();

                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getStringInvoiceIntent() {
        // Matches the "invoice" extra ignoring case, e.g. "INVOICE" also qualifies.
        if (getIntent().getStringExtra("invoice") != null
                && getIntent().getStringExtra("invoice").equalsIgnoreCase("invoice")) {
            invoice = getIntent().getStringExtra("invoice");
            companyId = getIntent().getStringExtra("companyId");

            // The push names the company whose invoices to show.
            InvoiceFragment fragment = new InvoiceFragment();
            // Without a companyId extra the fragment is committed with no arguments at all.
            if (companyId != null) {
                Bundle arguments = new Bundle();
                arguments.putString("companyId", companyId);
                fragment.setArguments(arguments);
            }
            tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.invoice_container, fragment);
            tx.commit();
        } else if (getIntent().getStringExtra("autoReminder") != null
                && getIntent().getStringExtra("autoReminder").equalsIgnoreCase("autoReminder")) {
            autoReminder = getIntent().getStringExtra("autoReminder");
            tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.invoice_container, new InvoiceFragment());
            tx.commit();
        }

    }
}
