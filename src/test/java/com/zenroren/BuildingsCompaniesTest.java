/*
 * Robolectric tests of the buildings list, the companies list with its building spinner filter,
 * and company details. Details are opened either from a companies row through intent extras, or
 * loaded from the server for company roles. Each test signs in first, because the screens read the
 * stored user. Helpers wait on the main looper until progress dialogs close and adapters hold the
 * expected counts. They then lay lists out so rows are bound before their visible texts are
 * compared.
 */
package com.zenroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenroren.superadmin.view.activities.BuildingsActivity;
import com.zenroren.superadmin.view.activities.CompaniesActivity;
import com.zenroren.superadmin.view.activities.CompanyDetailsActivity;

import org.junit.Test;

/** Buildings, companies, company details (the company manager's too). */
public class BuildingsCompaniesTest extends AppTestSupport {

    /**
     * Matches substrings, so the row's other texts may be present, and the message prints the full
     * text on failure.
     */
    private static void assertShows(String shown, String... parts) {
        for (String part : parts) {
            assertTrue("missing " + part + " in:\n" + shown, shown.contains(part));
        }
    }

    /** Companies screen with its building spinner loaded and its first (unfiltered) reload done. */
    private CompaniesActivity companies() {
        CompaniesActivity activity = start(CompaniesActivity.class);
        Spinner spinner = activity.findViewById(R.id.companies_spinner);
        // Idling and then waiting a second time covers the unfiltered reload that can follow the
        // spinner load, so one wait cannot return between the two loads.
        waitFor(() -> spinner.getAdapter() != null && shownDialog() == null);
        idle();
        waitFor(() -> shownDialog() == null);
        // The count is 3: the "Select Building" placeholder plus the two buildings that the
        // buildings test lists.
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("Select Building", spinner.getSelectedItem());
        return activity;
    }

    private RecyclerView select(CompaniesActivity activity, int position, int expectedRows) {
        ((Spinner) activity.findViewById(R.id.companies_spinner)).setSelection(position);
        idle();
        RecyclerView list = activity.findViewById(R.id.companies_recycler);
        // Waits for the exact count, because the adapter may still hold the previous filter's rows
        // while the reload runs; rows then lays the list out so holders exist.
        waitFor(() -> shownDialog() == null && list.getAdapter() != null && list.getAdapter().getItemCount() == expectedRows);
        rows(list);
        return list;
    }

    @Test
    public void buildingsAreListedWithNameAddressAndCity() throws Exception {
        signIn(OWNER);
        BuildingsActivity activity = start(BuildingsActivity.class);
        RecyclerView list = activity.findViewById(R.id.building_recycler);
        // The owner sees two buildings, each row carrying name, address and city.
        assertEquals(2, rows(list));
        assertShows(texts(row(list, 0)), "Harbor Tower", "12 Quay Street", "Hamburg");
        assertShows(texts(row(list, 1)), "Park Plaza", "5 Garden Avenue", "Munich");
    }

    @Test
    public void buildingSpinnerFiltersCompaniesAndARowOpensItsDetails() throws Exception {
        signIn(OWNER);
        CompaniesActivity activity = companies();
        RecyclerView list = activity.findViewById(R.id.companies_recycler);
        assertEquals(3, rows(list));
        assertShows(texts(list), "Acme Consulting", "Blue Fin Logistics", "Cedar Dental");

        // Position 2, the second building, leaves one company; position 1 leaves the other two.
        list = select(activity, 2, 1);
        assertShows(texts(row(list, 0)), "Cedar Dental", "Park Plaza", "Floor : 1");

        list = select(activity, 1, 2);
        assertShows(texts(list), "Acme Consulting", "Blue Fin Logistics");
        assertFalse(texts(list).contains("Cedar Dental"));
        // Tapping a row starts details with the company's fields as extras, which are checked here
        // by name.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = nextIntent(activity);
        assertEquals(CompanyDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Blue Fin Logistics", intent.getStringExtra("companyName"));

        // Started with that intent, details show the extras directly, and the second phone field
        // stays empty.
        CompanyDetailsActivity details = start(CompanyDetailsActivity.class, intent);
        assertShows(texts(details.getWindow().getDecorView()), "Blue Fin Logistics", "Harbor Tower", "Floor : 5",
                "Freight forwarding and warehousing.", "Ben Fisher", "+49 40 1234562", "bluefin@example.com");
        assertEquals("", ((TextView) details.findViewById(R.id.compnay_contactPhone1)).getText().toString());
    }

    @Test
    public void companyRolesSeeTheirOwnCompanyFromTheServer() throws Exception {
        // Company roles start details without an intent, so the text only appears after the server
        // answer, hence the wait.
        for (String user : new String[]{COMPANY, COMPANY_MANAGER}) {
            signIn(user);
            CompanyDetailsActivity details = start(CompanyDetailsActivity.class);
            waitFor(() -> texts(details.getWindow().getDecorView()).contains("Acme Consulting"));
            assertShows(texts(details.getWindow().getDecorView()), "Harbor Tower", "Floor : 3",
                    "Management consulting for small firms.", "Carla Company", "+49 170 1234561", "company@example.com");
        }
    }

    @Test
    public void unfilteredRowPassesItsOwnBuildingAndManagerDetailsReadTheExtras() throws Exception {
        signIn(MANAGER);
        CompaniesActivity activity = companies();
        RecyclerView list = activity.findViewById(R.id.companies_recycler);
        rows(list);
        // The third unfiltered row carries its own building name in the intent, not a spinner
        // choice.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = nextIntent(activity);
        assertEquals("Park Plaza", intent.getStringExtra("buildingName"));

        CompanyDetailsActivity details = start(CompanyDetailsActivity.class, intent);
        assertShows(texts(details.getWindow().getDecorView()), "Cedar Dental", "Park Plaza", "Dana Cedar", "cedar@example.com");
    }

    @Test
    public void httpErrorAnswersCloseTheProgressOfBuildingsCompaniesAndCompanyDetails() throws Exception {
        signIn(COMPANY);
        // With every call answering 404, each screen's progress dialog must still close.
        answerWithHttpError();
        start(BuildingsActivity.class);
        waitFor(() -> shownDialog() == null);
        start(CompaniesActivity.class);
        waitFor(() -> shownDialog() == null);
        start(CompanyDetailsActivity.class);
        waitFor(() -> shownDialog() == null);
    }

    @Test
    public void aFailedCompanyReloadTakesTheShownRowsAway() throws Exception {
        signIn(OWNER);
        CompaniesActivity activity = companies();
        Spinner spinner = activity.findViewById(R.id.companies_spinner);
        RecyclerView list = activity.findViewById(R.id.companies_recycler);
        spinner.setSelection(1);
        waitFor(() -> shownDialog() == null && list.getAdapter().getItemCount() == 2);
        frames();
        // The new sign-in replaces the stored session, so this screen's next request is refused.
        signIn(OWNER); // signing in again ends the session this screen holds
        // Returning to the placeholder triggers a reload that fails with an alert.
        spinner.setSelection(0);
        waitFor(() -> shownDialog() instanceof AlertDialog);
        frames();
        // After that failure, no rows are laid out in the list anymore.
        assertEquals(0, list.getChildCount());
    }
}
