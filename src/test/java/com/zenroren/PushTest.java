/*
 * Feeds push messages into NotificationService and reads back the posted notification and its tap
 * intent. The tests check which screen each message type opens and with which extras, and that
 * with no signed-in user login opens instead of a notification. Another test refreshes the token
 * through TokenService, logs in, and reads the token kept on the backend's user record by
 * reflection. push cancels earlier notifications first, so each check sees only the latest one.
 */
package com.zenroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import backendstub.BackendStub;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.notification.NotificationService;
import com.zenroren.notification.TokenService;
import com.zenroren.superadmin.view.activities.InvoiceActivity;
import com.zenroren.superadmin.view.activities.LoginActivity;
import com.zenroren.superadmin.view.activities.NotificationsActivity;
import com.zenroren.superadmin.view.activities.SuperAdminHomeActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push message (and the announcement list it opens), push token. */
public class PushTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Every message has the same title and description; only type, companyId and a message text
     * starting with "Message for " vary, and that text is how the posted notification is
     * recognised.
     */
    private void push(String type, String companyId) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Title");
        data.put("description", "Description");
        data.put("message", "Message for " + type);
        data.put("type", type);
        data.put("companyId", companyId);
        // Clearing first lets tapIntentOfOnlyNotification demand exactly one posted notification.
        notifications.cancelAll();
        // The service is built and created through Robolectric and handed a RemoteMessage made
        // from the map.
        Robolectric.buildService(NotificationService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private Intent tapIntentOfOnlyNotification() {
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Message for "));
        // The content intent is unwrapped through its shadow to the Intent it was created from.
        return shadowOf(posted.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void announcementPushOpensTheAnnouncementList() throws Exception {
        signIn(MANAGER);
        push("announcement", "");
        Intent tap = tapIntentOfOnlyNotification();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());
        // The extra key and value are both announcement; started with this intent, the screen must
        // select tab 1 and lay out its first row on screen.
        assertEquals("announcement", tap.getStringExtra("announcement"));

        NotificationsActivity screen = start(NotificationsActivity.class, tap);
        RecyclerView list = screen.findViewById(R.id.recy_announcement_notification);
        waitForRows(list, 4);
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.notification_tablayout)).getSelectedTabPosition());
        Rect shown = new Rect();
        assertTrue(list.getChildAt(0).getGlobalVisibleRect(shown));
        // A visible area over 100 by 20 pixels shows the row is really laid out, not just bound.
        assertTrue(shown.toString(), shown.width() > 100 && shown.height() > 20);
        assertEquals("Harbor Tower\nHoliday opening hours\n", texts(list.getChildAt(0)));
    }

    @Test
    public void messageTypeChoosesTheScreenAndNoUserMeansLogin() throws Exception {
        push("public", "1");
        // With no user stored, a public push starts login directly and posts nothing.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        signIn(COMPANY);
        push("public", "1");
        Intent invoice = tapIntentOfOnlyNotification();
        assertEquals(InvoiceActivity.class.getName(), invoice.getComponent().getClassName());
        // Public and autoReminder both open invoices, each flagged by an extra named after its
        // type; a birthday type posts nothing and starts nothing.
        assertEquals("invoice", invoice.getStringExtra("invoice"));
        assertEquals("1", invoice.getStringExtra("companyId"));

        push("autoReminder", "1");
        Intent reminder = tapIntentOfOnlyNotification();
        assertEquals(InvoiceActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("autoReminder", reminder.getStringExtra("autoReminder"));

        push("birthday", "1");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refreshedTokenIsStoredAndSentByLogin() throws Exception {
        Robolectric.buildService(TokenService.class).create().get().onTokenRefresh();
        // The token read after the refresh must equal the value stored under deviceToc.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, app.getSharedPreferences("MyPref", 0).getString("deviceToc", null));

        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_login_username)).setText(OWNER);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText("owner123");
        login.findViewById(R.id.linear_login_button).performClick();
        waitFor(login::isFinishing);
        assertEquals(SuperAdminHomeActivity.class.getName(), nextStarted(login));
        assertNotNull(ZenroRenPreference.getUserPreferences(login, "spuser"));
        // Login sends the stored token, which must now sit on the owner's user record.
        assertEquals(token, deviceTokenKeptByBackend(OWNER));
    }

    /** The stand-in keeps the token that login sent on the user; no call gives it back. */
    @SuppressWarnings("unchecked")
    private String deviceTokenKeptByBackend(String email) throws Exception {
        // The users list is a private field, so it is read by reflection; the user is matched by
        // email, and a JSON null token gives null.
        Field users = BackendStub.class.getDeclaredField("users");
        users.setAccessible(true);
        JsonObject user = ((List<JsonObject>) users.get(backend)).stream()
                .filter(u -> email.equals(u.get("email").getAsString())).findFirst().get();
        return user.get("userDeviceToken").isJsonNull() ? null : user.get("userDeviceToken").getAsString();
    }

    @Test
    public void publicPushesForTwoCompaniesEachOpenTheirOwnInvoices() throws Exception {
        signIn(COMPANY);
        push("public", "1");
        Intent first = tapIntentOfOnlyNotification();
        push("public", "2");
        assertEquals("2", tapIntentOfOnlyNotification().getStringExtra("companyId"));
        // The first intent still holds company 1 after the second push, so each notification keeps
        // its own company id.
        assertEquals("1", first.getStringExtra("companyId"));
    }
}
