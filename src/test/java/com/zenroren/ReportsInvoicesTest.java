/*
 * Robolectric tests for the reports screen and the invoice screens, run against the backend stub.
 * Expected report numbers come from the stub's own seed.json: seedFinancial and seedTickets count
 * the same records the server answers from. shown reads the three numbers back from the screen and
 * returns -1 for anything not yet numeric, so the waits in openReports and choose pass only once
 * real counts are displayed. The invoice tests walk the building, company and invoice lists
 * through list. They then check the ACTION_VIEW intent, or the toast, that the download button
 * produces. The remaining tests check that progress dialogs close after HTTP error answers and
 * after the user leaves early.
 */
package com.zenroren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import backendstub.BackendStub;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.superadmin.view.activities.InvoiceActivity;
import com.zenroren.superadmin.view.activities.ReportsActivity;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reports, invoices (the company manager's too). */
public class ReportsInvoicesTest extends AppTestSupport {
    /**
     * The id order matches the arrays built by seedFinancial ({paid, notPaid, total}) and
     * seedTickets ({open, closed, total}), so screen values and seed counts compare index by index
     * with Arrays.equals.
     */
    private static final int[] FINANCIAL = {R.id.tv_finanical_report_paid, R.id.tv_finanical_report_nopaid, R.id.tv_finanical_report_no_company};
    private static final int[] TICKETS = {R.id.tv_ticket_report_open, R.id.tv_ticket_report_close, R.id.tv_ticket_report_total};

    /**
     * Parses the whole seed resource and returns the named top-level array. The array is fully in
     * memory, so callers can still iterate it after try-with-resources closes the reader.
     */
    private static Iterable<JsonElement> seed(String name) throws Exception {
        try (InputStreamReader in = new InputStreamReader(BackendStub.class.getResourceAsStream("/backendstub/seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray(name);
        }
    }

    /** Paid, not paid and total of the seed invoices of a spinner entry such as "Nov-2026". */
    private static int[] seedFinancial(String monthYear) throws Exception {
        // Turns a spinner label into a calendar month. The "MMM" part is parsed with the default
        // locale, so the label must use that locale's short month names.
        Calendar month = Calendar.getInstance();
        month.setTime(new SimpleDateFormat("MMM-yyyy").parse(monthYear));
        int paid = 0, notPaid = 0;
        for (JsonElement e : seed("invoices")) {
            JsonObject i = e.getAsJsonObject();
            // Calendar.MONTH counts from zero and the seed's "month" from one, hence the +1. For
            // example, "Nov-2026" parses to MONTH 10, which matches seed invoices with month 11
            // and year 2026.
            if (i.get("month").getAsInt() == month.get(Calendar.MONTH) + 1 && i.get("year").getAsInt() == month.get(Calendar.YEAR)) {
                // Only the exact status "paid" counts as paid; every other status, whatever its
                // value, is added to notPaid.
                if ("paid".equals(i.get("status").getAsString())) paid++; else notPaid++;
            }
        }
        return new int[] {paid, notPaid, paid + notPaid};
    }

    /** Open, closed and total of the seed tickets created in the last n months (0 = all). */
    private static int[] seedTickets(int months) throws Exception {
        // Tickets created at or after this moment are counted (!isBefore at the filter). When
        // months is 0, the filter is skipped entirely and the cutoff is unused.
        LocalDateTime since = LocalDateTime.now().minusMonths(months);
        int open = 0, closed = 0;
        for (JsonElement e : seed("tickets")) {
            JsonObject t = e.getAsJsonObject();
            // The seed's createdAt must be in "yyyy-MM-dd HH:mm:ss" form; any other form makes
            // LocalDateTime.parse throw and fails the test.
            LocalDateTime created = LocalDateTime.parse(t.get("createdAt").getAsString(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            if (months == 0 || !created.isBefore(since)) {
                // Only ticketStatus "1" counts as open; every other value counts as closed.
                if ("1".equals(t.get("ticketStatus").getAsString())) open++; else closed++;
            }
        }
        return new int[] {open, closed, open + closed};
    }

    private static int[] shown(Activity activity, int[] ids) {
        int[] values = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            String text = ((TextView) activity.findViewById(ids[i])).getText().toString();
            // Text that is not purely digits, such as an empty label or one with a placeholder,
            // becomes -1. A -1 never equals a seed count, so waits keep polling until the numbers
            // arrive.
            values[i] = text.matches("\\d+") ? Integer.parseInt(text) : -1;
        }
        return values;
    }

    /**
     * Selects a spinner entry and then polls until the progress dialog is gone and all three shown
     * values equal the expected triple. A screen that still shows the previous selection's numbers
     * keeps the wait going.
     */
    private static void choose(Activity activity, int spinnerId, int index, int[] ids, int[] expected) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(index);
        idle();
        waitFor(() -> shownDialog() == null && Arrays.equals(expected, shown(activity, ids)));
    }

    private static int monthsOf(String label) {
        // Collects every digit of the label into one number: "Last 3 months" gives 3 and "Last 12
        // months" gives 12. A label without digits gives 0, which seedTickets treats as all
        // tickets.
        return label.matches(".*\\d.*") ? Integer.parseInt(label.replaceAll("\\D", "")) : 0;
    }

    private ReportsActivity openReports() throws Exception {
        signIn(OWNER);
        ReportsActivity activity = start(ReportsActivity.class);
        // Checking only index 0 of each block is enough to know loading finished, because shown
        // maps each field independently and index 0 is the first to be filled with a number.
        waitFor(() -> shownDialog() == null && shown(activity, FINANCIAL)[0] >= 0 && shown(activity, TICKETS)[0] >= 0);
        return activity;
    }

    @Test
    public void reportsShowFinancialCountsOfAMonthAndTicketCountsOfAPeriod() throws Exception {
        ReportsActivity activity = openReports();
        // The ticket block's initial figures are compared with the unfiltered seed counts (months
        // 0).
        assertArrayEquals(seedTickets(0), shown(activity, TICKETS));

        Spinner months = activity.findViewById(R.id.financial_report_spinner);
        // Entry 1 is chosen instead of the initial entry, so the selection actually changes and
        // the report must reload.
        assertEquals(12, months.getCount());
        int[] november = seedFinancial((String) months.getItemAtPosition(1));
        choose(activity, R.id.financial_report_spinner, 1, FINANCIAL, november);

        ((ViewPager) activity.findViewById(R.id.reports_viewpager)).setCurrentItem(1);
        // Lets the pager settle on its second page before the ticket spinner is looked up and
        // driven.
        idle();
        Spinner periods = activity.findViewById(R.id.ticket_report_spinner);
        assertEquals("Last 3 months", periods.getItemAtPosition(3));
        // Position 3 is asserted to read "Last 3 months" just before, so the expected counts are
        // those of the last three months.
        choose(activity, R.id.ticket_report_spinner, 3, TICKETS, seedTickets(3));
    }

    @Test
    public void reportTotalsAreTheSumsForAMonthAndForAPeriod() throws Exception {
        ReportsActivity activity = openReports();
        Spinner months = activity.findViewById(R.id.financial_report_spinner);
        // The search starts at entry 1 and skips any month where paid, not paid or total is 0. A
        // total is then only accepted as a real sum of two nonzero parts.
        int month = 1;
        while (month < months.getCount() && Arrays.stream(seedFinancial((String) months.getItemAtPosition(month))).anyMatch(v -> v == 0)) {
            month++;
        }
        // Fails with a message instead of letting choose index past the end of the spinner when no
        // month in the seed fits.
        assertTrue("no month with paid and unpaid invoices", month < months.getCount());
        choose(activity, R.id.financial_report_spinner, month, FINANCIAL, seedFinancial((String) months.getItemAtPosition(month)));

        Spinner periods = activity.findViewById(R.id.ticket_report_spinner);
        int period = 1;
        // Same search for ticket periods, converting each label to a month count with monthsOf
        // before counting open and closed tickets.
        while (period < periods.getCount() && Arrays.stream(seedTickets(monthsOf((String) periods.getItemAtPosition(period)))).anyMatch(v -> v == 0)) {
            period++;
        }
        assertTrue("no period with open and closed tickets", period < periods.getCount());
        choose(activity, R.id.ticket_report_spinner, period, TICKETS, seedTickets(monthsOf((String) periods.getItemAtPosition(period))));
    }

    private static RecyclerView list(Activity activity, int id) {
        // The list view may be inflated only after data loads, so its presence is awaited before
        // rows is applied to it. The result of rows is discarded.
        waitFor(() -> activity.findViewById(id) != null);
        RecyclerView list = activity.findViewById(id);
        rows(list);
        return list;
    }

    @Test
    public void buildingRoleGoesFromBuildingToCompanyToItsInvoicesAndOpensTheFile() throws Exception {
        signIn(OWNER);
        InvoiceActivity activity = start(InvoiceActivity.class);
        RecyclerView buildings = list(activity, R.id.invoice_building_recycler);
        // The owner sees a building list first; tapping row 0 replaces it with that building's
        // companies.
        assertEquals(2, buildings.getAdapter().getItemCount());
        assertTrue(texts(row(buildings, 0)).contains("Harbor Tower"));
        buildings.findViewHolderForAdapterPosition(0).itemView.performClick();

        RecyclerView companies = list(activity, R.id.invoice_companies_recycler);
        assertEquals(2, companies.getAdapter().getItemCount());
        assertTrue(texts(row(companies, 1)).contains("Blue Fin Logistics"));
        companies.findViewHolderForAdapterPosition(1).itemView.performClick();

        RecyclerView invoices = list(activity, R.id.recy_invoices);
        assertEquals(2, invoices.getAdapter().getItemCount());
        // Rows are compared as exact text, including line breaks, to pin both the order (newest
        // month first) and the format.
        assertEquals("Invoices for Dec\n, 2026\n", texts(row(invoices, 0)));
        assertEquals("Invoices for Nov\n, 2026\n", texts(row(invoices, 1)));
        invoices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.invoice_download).performClick();
        Intent view = nextIntent(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The expected file URL is the stub's base URL with its "/api/" segment swapped for the
        // invoice file path. This ties the download to the server and the file of the first row.
        assertEquals(backend.baseUrl().replace("/api/", "/files/invoices/6.pdf"), view.getDataString());
    }

    @Test
    public void companyRolesSeeTheirOwnInvoicesDirectly() throws Exception {
        // Each role signs in afresh and starts its own activity, so nothing from the previous
        // iteration's screen carries over.
        for (String user : new String[]{COMPANY, COMPANY_MANAGER}) {
            signIn(user);
            InvoiceActivity activity = start(InvoiceActivity.class);
            RecyclerView invoices = list(activity, R.id.recy_invoices);
            assertEquals(4, invoices.getAdapter().getItemCount());
            assertTrue(texts(row(invoices, 0)).contains("Dec"));
            assertTrue(texts(row(invoices, 3)).contains("Sep"));
            // For company roles the building list is absent from the screen altogether, not just
            // empty.
            assertNull(activity.findViewById(R.id.invoice_building_recycler));
            invoices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.invoice_download).performClick();
            // Only the prefix of the file URL is checked here, because which invoice file row 0
            // maps to depends on the role's data.
            assertTrue(nextIntent(activity).getDataString().startsWith(backend.baseUrl().replace("/api/", "/files/invoices/")));
        }
    }

    @Test
    public void pushExtrasOpenTheInvoicesOfTheCompany() throws Exception {
        signIn(OWNER);
        // These are the extras of an invoice notification. With companyId "3", the owner lands
        // directly on that company's two invoices and skips the building and company steps.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity.class)
                .putExtra("invoice", "invoice").putExtra("companyId", "3");
        InvoiceActivity activity = start(InvoiceActivity.class, push);
        RecyclerView invoices = list(activity, R.id.recy_invoices);
        assertEquals(2, invoices.getAdapter().getItemCount());
        assertTrue(texts(row(invoices, 0)).contains("Dec") && texts(row(invoices, 1)).contains("Oct"));
        assertNull(activity.findViewById(R.id.invoice_building_recycler));

        signIn(COMPANY_MANAGER);
        // An intent with the "autoReminder" extra still opens the company manager's own four
        // invoices.
        activity = start(InvoiceActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvoiceActivity.class)
                .putExtra("autoReminder", "autoReminder"));
        assertEquals(4, list(activity, R.id.recy_invoices).getAdapter().getItemCount());
    }

    /** Waits until a dialog was shown after the given count and none is showing. */
    private static void dialogsClosedAfter(int shownBefore) {
        // Requiring more shown dialogs than before means the wait cannot pass before the progress
        // dialog has even appeared; requiring none showing means it was also dismissed.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > shownBefore
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void anHttpErrorAnswerClosesTheProgressOfReportsAndOfInvoiceBuildings() throws Exception {
        signIn(OWNER);
        answerWithHttpError();
        start(ReportsActivity.class);
        dialogsClosedAfter(0);
        // The running count is taken after the reports screen, so the invoice screen must show and
        // close a dialog of its own.
        int shown = ShadowDialog.getShownDialogs().size();
        start(InvoiceActivity.class);
        dialogsClosedAfter(shown);
    }

    @Test
    public void leavingReportsBeforeAnExpiredSessionAnswerShowsNoAlert() throws Exception {
        signIn(OWNER);
        // Logging the same user in again directly through the API, with the app's stored session
        // left as is, makes the reports requests meet a session the server no longer accepts.
        ZenroRenConstant.retrofitApiInterface().loginModel(OWNER, "owner123", "token", "android").execute();
        synchronized (backend) { // the stand-in answers once the user has left
            // The activity is built, shown and destroyed while the backend's lock is held, so
            // every reply reaches a screen that has already been destroyed.
            ActivityController<ReportsActivity> reports = Robolectric.buildActivity(ReportsActivity.class).setup();
            reports.pause().stop().destroy();
        }
        dialogsClosedAfter(0);
    }

    @Test
    public void invoicesListWithShortMonthNamesAndAFileNoAppOpensGivesAMessage() throws Exception {
        Locale saved = Locale.getDefault();
        // The default locale changes month name formatting in the invoice rows. It is restored in
        // finally, so a failing assertion cannot leak it into other tests.
        Locale.setDefault(Locale.JAPAN);
        try {
            signIn(COMPANY);
            InvoiceActivity activity = start(InvoiceActivity.class);
            RecyclerView invoices = list(activity, R.id.recy_invoices);
            assertEquals("Invoices for 12\u6708\n, 2026\n", texts(row(invoices, 0)));
            // With checkActivities on, Robolectric makes startActivity throw when no activity can
            // handle the intent. This drives the app into its "no app" branch and the toast
            // checked next.
            shadowOf(activity.getApplication()).checkActivities(true);
            invoices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.invoice_download).performClick();
            assertEquals("No app can open this invoice", ShadowToast.getTextOfLatestToast());
        } finally {
            Locale.setDefault(saved);
        }
    }
}
