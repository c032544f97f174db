/*
 * Drives the four role home screens through their tiles, navigation drawer, toolbar popup, and
 * back and logout dialogs. Small helpers wrap the shared steps: alert finds the shown AlertDialog
 * and checks its text, press clicks a button and lets queued work run, tilesOpen clicks each tile
 * and checks the started screen, drawerOpens checks the header and selects each drawer item, popup
 * fires a toolbar menu item, and logsOut confirms logout. Title, screen and item-id arrays are
 * read by index together, so their orders must match.
 */
package com.zenroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zenroren.buildingmanager.view.activities.BuildingManagerHomeActivity;
import com.zenroren.companyadmin.view.activities.CompanyAdminHomeActivity;
import com.zenroren.companyowner.view.activities.CompanyOwnerHomeActivity;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.view.activities.BuildingsActivity;
import com.zenroren.superadmin.view.activities.ChangePasswordActivity;
import com.zenroren.superadmin.view.activities.CompaniesActivity;
import com.zenroren.superadmin.view.activities.CompanyDetailsActivity;
import com.zenroren.superadmin.view.activities.InvoiceActivity;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.activities.NotificationsActivity;
import com.zenroren.superadmin.view.activities.ReportsActivity;
import com.zenroren.superadmin.view.activities.SuperAdminHomeActivity;
import com.zenroren.superadmin.view.activities.TicketActivity;
import com.zenroren.superadmin.view.activities.TicketsAddActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

/** Exit and log out, building-owner home, building-manager home, company-owner home, company-manager home. */
public class HomesTest extends AppTestSupport {
    /**
     * Exact dialog texts, including the space before the first question mark; they are compared
     * with equals, so any change in wording breaks the checks.
     */
    private static final String EXIT = "Do you want to Exit ?", LOGOUT = "Do you want to logout?";
    /**
     * Six titles matched by index with the six screens below, in the order the home grid shows
     * them.
     */
    private static final String[] BUILDING_TILES = {"Buildings", "Companies", "Notifications", "Reports", "Invoices", "Tickets"};
    private static final Class<?>[] BUILDING_TILE_SCREENS = {BuildingsActivity.class, CompaniesActivity.class,
            NotificationsActivity.class, ReportsActivity.class, InvoiceActivity.class, TicketActivity.class};
    /**
     * Screens expected for each drawer item, in the order both building homes pass their item ids
     * to drawerOpens.
     */
    private static final Class<?>[] DRAWER_SCREENS = {BuildingsActivity.class, CompaniesActivity.class, ReportsActivity.class,
            InvoiceActivity.class, NotificationsActivity.class, TicketActivity.class, TicketsAddActivity.class};

    /**
     * Fails if no dialog is shown or if it is not an AlertDialog, then requires an exact match on
     * the message text; it returns the dialog so the caller can press a button.
     */
    private static AlertDialog alert(String message) {
        Dialog dialog = shownDialog();
        assertTrue("no alert shown", dialog instanceof AlertDialog);
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    /**
     * Idling after the click lets posted work, such as dismissal, finishing or starting the next
     * screen, run before the caller asserts.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static String storedUser(Activity activity) {
        // A null result for the spuser key is what the tests read as logged out.
        return ZenroRenPreference.getUserPreferences(activity, "spuser");
    }

    private static void tilesOpen(Activity home, int listId, String[] titles, Class<?>[] screens) {
        RecyclerView list = home.findViewById(listId);
        // The list must hold exactly as many rows as titles, and each tile's text is compared with
        // its title followed by one newline.
        assertEquals(titles.length, rows(list));
        for (int i = 0; i < titles.length; i++) {
            RecyclerView.ViewHolder tile = list.findViewHolderForAdapterPosition(i);
            assertEquals(titles[i] + "\n", texts(tile.itemView));
            tile.itemView.performClick();
            // The title is the assertion message, so a failure names the tile that opened the
            // wrong screen.
            assertEquals(titles[i], screens[i].getName(), nextStarted(home));
        }
    }

    private static void drawerOpens(Activity home, int[] itemIds, String name, String email) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        String header = texts(nav.getHeaderView(0));
        // The header must contain both the name and the email, each followed by a newline.
        assertTrue(header, header.contains(name + "\n") && header.contains(email + "\n"));
        // The menu holds one item beyond the ids passed in; the tests reach logout through the
        // drawer separately.
        assertEquals(itemIds.length + 1, nav.getMenu().size());
        for (int i = 0; i < itemIds.length; i++) {
            ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(nav.getMenu().findItem(itemIds[i]));
            assertEquals(DRAWER_SCREENS[i].getName(), nextStarted(home));
        }
    }

    private static void popup(Activity home, int itemId) {
        home.findViewById(R.id.toolbar_add_img).performClick();
        // The popup is taken from Robolectric's record of the latest menu, and its click listener
        // is invoked directly with the item found by id.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    private static void logsOut(Activity home) {
        press(alert(LOGOUT), DialogInterface.BUTTON_POSITIVE);
        assertNull(storedUser(home));
        assertEquals(LoginActivity.class.getName(), nextStarted(home));
        assertTrue(home.isFinishing());
    }

    /** Runs the drawer's slide (it moves while the window draws) until it is fully open or closed. */
    private static void slide(Activity activity, DrawerLayout drawer, boolean open) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // At most 60 steps of 20 ms each, about 1.2 s of simulated time; drawing the decor view
        // each step lets the drawer move on. The loop stops as soon as the state matches, and the
        // assertion below fails if it never does.
        for (int i = 0; i < 60 && drawer.isDrawerOpen(GravityCompat.START) != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertEquals(open, drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backAsksToExitThenClosesTheTaskKeepingTheUser() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.onBackPressed();
        // Declining leaves no dialog and keeps login open; confirming finishes it.
        press(alert(EXIT), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shownDialog());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        press(alert(EXIT), DialogInterface.BUTTON_POSITIVE);
        assertTrue(login.isFinishing());

        signIn(OWNER);
        SuperAdminHomeActivity owner = start(SuperAdminHomeActivity.class);
        DrawerLayout drawer = owner.findViewById(R.id.drawer_layout);
        // Opening the drawer from the toolbar and then pressing back must close the drawer without
        // showing the exit dialog.
        owner.findViewById(R.id.toolbar_menu).performClick();
        slide(owner, drawer, true);
        owner.onBackPressed();
        slide(owner, drawer, false);
        assertNull(shownDialog());

        // For each home, confirming exit finishes the screen, starts no other and keeps the stored
        // user, unlike logout.
        for (Class<? extends Activity> type : new Class[]{SuperAdminHomeActivity.class, BuildingManagerHomeActivity.class, CompanyOwnerHomeActivity.class}) {
            Activity home = start(type);
            home.onBackPressed();
            press(alert(EXIT), DialogInterface.BUTTON_POSITIVE);
            assertTrue(type.getSimpleName(), home.isFinishing());
            assertNull(nextStarted(home));
            assertNotNull(storedUser(home));
        }
    }

    @Test
    public void buildingOwnerHomeShowsTheUserAndOpensEveryScreen() throws Exception {
        signIn(OWNER);
        SuperAdminHomeActivity home = start(SuperAdminHomeActivity.class);
        tilesOpen(home, R.id.recy_home_options, BUILDING_TILES, BUILDING_TILE_SCREENS);
        drawerOpens(home, new int[]{R.id.nav_buildings, R.id.nav_companies, R.id.nav_reports, R.id.nav_invoice,
                R.id.nav_notifications, R.id.nav_ticket, R.id.nav_my_ticket}, "Olivia Owner", OWNER);

        popup(home, R.id.option_change_pass);
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(home));

        NavigationView nav = home.findViewById(R.id.nav_view);
        // Logout from the drawer asks the same question; declining leaves both the user and the
        // screen in place.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_logout));
        idle();
        press(alert(LOGOUT), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(storedUser(home));
        assertFalse(home.isFinishing());

        // The popup path then confirms logout, which clears the user, opens login and finishes the
        // home.
        popup(home, R.id.option_logout);
        logsOut(home);
    }

    @Test
    public void buildingManagerHomeShowsTheUserAndOpensEveryScreen() throws Exception {
        signIn(MANAGER);
        BuildingManagerHomeActivity home = start(BuildingManagerHomeActivity.class);
        tilesOpen(home, R.id.recy_building_manager_home_options, BUILDING_TILES, BUILDING_TILE_SCREENS);
        drawerOpens(home, new int[]{R.id.nav_building_manager_buildings, R.id.nav_building_manager_companies,
                R.id.nav_building_manager_reports, R.id.nav_building_manager_invoice, R.id.nav_building_manager_notifications,
                R.id.nav_building_manager_ticket, R.id.nav_building_manager_myticket}, "Martin Manager", MANAGER);

        popup(home, R.id.option_change_pass);
        assertEquals(ChangePasswordActivity.class.getName(), nextStarted(home));

        NavigationView nav = home.findViewById(R.id.nav_view);
        // The manager's drawer logout item goes straight to the confirmed logout.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_building_manager_logout));
        idle();
        logsOut(home);
    }

    @Test
    public void companyHomesOpenTheirFourScreensAndLogOut() throws Exception {
        String[] titles = {"Company Details", "Tickets", "Invoices", "Notifications"};
        Class<?>[] screens = {CompanyDetailsActivity.class, TicketActivity.class, InvoiceActivity.class, NotificationsActivity.class};
        // Both company roles share one list id and the same four tiles, so one loop covers them;
        // signIn switches the stored user before each start.
        Object[][] homes = {{COMPANY, CompanyOwnerHomeActivity.class}, {COMPANY_MANAGER, CompanyAdminHomeActivity.class}};
        for (Object[] role : homes) {
            signIn((String) role[0]);
            @SuppressWarnings("unchecked")
            Activity home = start((Class<? extends Activity>) role[1]);
            tilesOpen(home, R.id.recy_company_owner_home_options, titles, screens);
            popup(home, R.id.option_change_pass);
            assertEquals(ChangePasswordActivity.class.getName(), nextStarted(home));
            popup(home, R.id.option_logout);
            logsOut(home);
        }
    }
}
