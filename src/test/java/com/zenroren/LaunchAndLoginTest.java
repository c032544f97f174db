/*
 * Checks where the splash screen routes with no user and for each role, and how login stores the
 * user and opens the home for that user's role. It also checks how login handles empty fields, a
 * wrong password and an HTTP error, and that the splash writes no security hash to the log.
 * splashRoute advances the main looper in two steps to pin the splash delay at 3 s.
 */
package com.zenroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenroren.buildingmanager.view.activities.BuildingManagerHomeActivity;
import com.zenroren.companyadmin.view.activities.CompanyAdminHomeActivity;
import com.zenroren.companyowner.view.activities.CompanyOwnerHomeActivity;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.activities.SplashActivity;
import com.zenroren.superadmin.view.activities.SuperAdminHomeActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Launch and route, log in. */
public class LaunchAndLoginTest extends AppTestSupport {

    private String splashRoute() {
        Activity splash = start(SplashActivity.class);
        // Advancing 2900 ms and then 100 more checks both sides of the delay: nothing may start
        // before 3 s, and at 3 s the splash finishes and starts its route.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull("routes before 3 s", nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return nextStarted(splash);
    }

    @Test
    public void splashOpensLoginWithoutUserAndTheHomeOfEachRole() throws Exception {
        // No signIn comes first, so no user is stored and the splash must open login.
        assertEquals(LoginActivity.class.getName(), splashRoute());
        String[][] homes = {{OWNER, SuperAdminHomeActivity.class.getName()},
                {MANAGER, BuildingManagerHomeActivity.class.getName()},
                {COMPANY, CompanyOwnerHomeActivity.class.getName()},
                {COMPANY_MANAGER, CompanyAdminHomeActivity.class.getName()}};
        for (String[] home : homes) {
            signIn(home[0]);
            assertEquals(home[1], splashRoute());
        }
    }

    @Test
    public void loginStoresTheUserAndOpensTheHomeOfItsRole() throws Exception {
        // A device token is stored under the same preference key that TokenService writes, before
        // the credentials are typed.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putString("deviceToc", "device-1").commit();
        LoginActivity login = typeLogin(COMPANY, "company123");
        // Login completes asynchronously, so the test waits for the stored user before reading its
        // role slug and security hash.
        waitFor(() -> ZenroRenPreference.getUserPreferences(login, "spuser") != null);
        JSONObject user = new JSONObject(ZenroRenPreference.getUserPreferences(login, "spuser"));
        assertEquals("company-owner", user.getString("roleSlug"));
        assertTrue(user.getString("securityHash").length() > 0);
        assertEquals(CompanyOwnerHomeActivity.class.getName(), nextStarted(login));

        LoginActivity second = typeLogin(MANAGER, "manager123");
        // Waiting for the second login screen to finish ensures it has already routed to the
        // manager home.
        waitFor(() -> second.isFinishing());
        assertEquals(BuildingManagerHomeActivity.class.getName(), nextStarted(second));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServerRefusal() {
        LoginActivity login = typeLogin("", "");
        // Both fields empty gives a toast; an empty password alone instead sets an error on the
        // password field.
        assertEquals("Please fill all field.", ShadowToast.getTextOfLatestToast());

        login = typeLogin(OWNER, "");
        assertNotNull(((EditText) login.findViewById(R.id.edit_login_password)).getError());

        login = typeLogin(OWNER, "wrong");
        // The refusal arrives as a dialog, so the test waits until it has a message view, then
        // checks the text mentions Invalid and that no user was stored.
        waitFor(() -> shownDialog() != null && shownDialog().findViewById(android.R.id.message) != null);
        TextView message = shownDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Invalid"));
        assertNull(ZenroRenPreference.getUserPreferences(login, "spuser"));
    }

    @Test
    public void splashLogsNoSecurityHash() throws Exception {
        signIn(OWNER);
        String hash = new JSONObject(ZenroRenPreference.getUserPreferences(RuntimeEnvironment.getApplication(), "spuser")).getString("securityHash");
        assertEquals(SuperAdminHomeActivity.class.getName(), splashRoute());
        // Every captured log line is scanned for the stored hash.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(hash));
        }
    }

    @Test
    public void loginTakesATouchWithNoFocusAndClosesItsProgressOnAnHttpError() {
        LoginActivity login = start(LoginActivity.class);
        long time = SystemClock.uptimeMillis();
        // A touch down on the root layout while no field has focus must still be consumed, so
        // dispatch returns true.
        assertTrue(login.findViewById(R.id.login_layout_ll).dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0)));

        // With the backend answering an HTTP error, login shows the status line as a toast and its
        // progress dialog must be gone.
        answerWithHttpError();
        typeLogin(OWNER, "owner123");
        waitFor(() -> "404 Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shownDialog());
    }
}
