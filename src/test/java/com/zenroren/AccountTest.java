/*
 * Robolectric tests of the login screen's password recovery, the change-password screen and how
 * screens react to an expired session, each run against the backend that AppTestSupport starts per
 * test. Helpers fill fields, click, then drain or wait on the main looper, because network answers
 * arrive there. Results are read from toasts, the shown dialog, the next started activity and the
 * "spuser" preference. That preference tells whether a session is still held.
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
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.view.activities.BuildingsActivity;
import com.zenroren.superadmin.view.activities.ChangePasswordActivity;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.activities.SuperAdminHomeActivity;
import com.zenroren.superadmin.view.activities.TicketActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recover password, change password, session expiry. */
public class AccountTest extends AppTestSupport {

    /**
     * Null once a logout has cleared the user that signIn stored.
     */
    private static String storedUser() {
        return ZenroRenPreference.getUserPreferences(RuntimeEnvironment.getApplication(), "spuser");
    }

    private static AlertDialog waitForAlert(String message) {
        // Waits for an AlertDialog whose message view exists, since the answer arrives
        // asynchronously, and then compares its message exactly.
        waitFor(() -> shownDialog() instanceof AlertDialog && shownDialog().findViewById(android.R.id.message) != null);
        Dialog dialog = shownDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    private static void ok(AlertDialog dialog) {
        // Drains the looper after the tap so that dismissal or navigation caused by the click is
        // visible to the next assertion.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void recover(LoginActivity login, String email) {
        login.findViewById(R.id.login_forgot_password).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) shownDialog();
        ((EditText) dialog.findViewById(R.id.email_recover_edt)).setText(email);
        ok(dialog);
    }

    @Test
    public void recoverPasswordSendsTheEmailAndShowsTheServerAnswer() {
        LoginActivity login = start(LoginActivity.class);
        // Two spaces count as blank: a toast rejects them and no dialog is left showing.
        recover(login, "  ");
        assertEquals("Please Enter email", ShadowToast.getTextOfLatestToast());
        assertNull(shownDialog());

        // A known email gets the success toast, while the unknown one below gets an alert that,
        // once confirmed, leaves the login screen open.
        recover(login, OWNER);
        waitFor(() -> "A password reset link has been sent to your email.".equals(ShadowToast.getTextOfLatestToast()));

        recover(login, "nobody@example.com");
        ok(waitForAlert("Email not found."));
        assertNull(shownDialog());
        assertFalse(login.isFinishing());
    }

    private static ChangePasswordActivity change(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.edit_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.edit_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.edit_confirm_password)).setText(confirm);
        screen.findViewById(R.id.linear_change_pass_button).performClick();
        idle();
        return screen;
    }

    @Test
    public void changedPasswordIsTheOneThatLogsInNext() throws Exception {
        signIn(OWNER);
        ChangePasswordActivity screen = start(ChangePasswordActivity.class);
        // A blank new password and then a mismatched confirmation are each refused with a toast,
        // and the session survives both.
        change(screen, "owner123", " ", "owner456");
        assertEquals("Please fill all Fields", ShadowToast.getTextOfLatestToast());
        change(screen, "owner123", "owner456", "owner457");
        assertEquals("Password and Confirm password should be same", ShadowToast.getTextOfLatestToast());
        assertNotNull(storedUser());

        // A valid change ends the session and opens login, so the old password is refused and the
        // new one reaches the home screen.
        change(screen, "owner123", "owner456", "owner456");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextStarted(screen));
        assertNull(storedUser());

        LoginActivity refused = typeLogin(OWNER, "owner123");
        ok(waitForAlert("Invalid email or password"));
        assertNull(nextStarted(refused));

        LoginActivity accepted = typeLogin(OWNER, "owner456");
        waitFor(accepted::isFinishing);
        assertEquals(SuperAdminHomeActivity.class.getName(), nextStarted(accepted));
        assertNotNull(storedUser());
    }

    @Test
    public void onlyTheUserNotFoundAlertLogsOut() throws Exception {
        // For each screen, the signed-in user is stored with securityHash "expired", so its first
        // request answers user-not-found. Confirming that alert must clear the session, start
        // login and finish the screen.
        for (Class<? extends Activity> type : new Class[]{BuildingsActivity.class, TicketActivity.class}) {
            JSONObject user = new JSONObject(new Gson().toJson(signIn(OWNER)));
            user.put("securityHash", "expired");
            ZenroRenPreference.storeUserPreferences(RuntimeEnvironment.getApplication(), "spuser", user.toString());
            Activity screen = start(type);
            ok(waitForAlert(screen.getString(R.string.user_not_found)));
            assertNull(type.getSimpleName(), storedUser());
            assertEquals(LoginActivity.class.getName(), nextStarted(screen));
            assertTrue(screen.isFinishing());
        }

        // By contrast, the wrong-old-password alert only closes and keeps the screen, the session
        // and the navigation unchanged.
        signIn(MANAGER);
        ChangePasswordActivity screen = change(start(ChangePasswordActivity.class), "wrong", "new123", "new123");
        ok(waitForAlert("Old password is incorrect."));
        assertNull(shownDialog());
        assertFalse(screen.isFinishing());
        assertNull(nextStarted(screen));
        assertNotNull(storedUser());
    }

    @Test
    public void httpErrorAnswersCloseTheProgressOfRecoveryAndChangePassword() throws Exception {
        signIn(OWNER);
        LoginActivity login = start(LoginActivity.class);
        ChangePasswordActivity screen = start(ChangePasswordActivity.class);
        // From here on every call gets HTTP 404 with no JSON.
        answerWithHttpError();
        recover(login, OWNER);
        // The recovery progress dialog must close even though no answer body arrives.
        waitFor(() -> shownDialog() == null);
        assertFalse(login.isFinishing());

        change(screen, "owner123", "owner456", "owner456");
        // The change screen shows the HTTP status text as a toast, starts nothing and keeps the
        // stored user.
        waitFor(() -> "404 Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shownDialog());
        assertNull(nextStarted(screen));
        assertNotNull(storedUser());
    }
}
