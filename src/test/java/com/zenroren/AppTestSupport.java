package com.zenroren;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import backendstub.BackendStub;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.controller.ZenroRenPreference;
import com.zenroren.superadmin.models.LoginModel;
import com.zenroren.superadmin.view.activities.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test gets a fresh backend stand-in on a free loopback port, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static final String OWNER = "owner@example.com", MANAGER = "manager@example.com",
            COMPANY = "company@example.com", COMPANY_MANAGER = "companymanager@example.com";
    protected BackendStub backend;

    @Before
    public void startBackend() {
        backend = BackendStub.start(0);
        ZenroRenConstant.BASE_URL = backend.baseUrl();
    }

    /** Points the app at a path of the stand-in that answers every call with HTTP 404 and no JSON. */
    protected void answerWithHttpError() {
        ZenroRenConstant.BASE_URL = backend.baseUrl().replace("/api/", "/files/");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Signs in through the app's own login call and stores the user as LoginActivity does. */
    protected LoginModel.Data signIn(String email) throws Exception {
        LoginModel body = ZenroRenConstant.retrofitApiInterface()
                .loginModel(email, email.substring(0, email.indexOf('@')) + "123", "token", "android")
                .execute().body();
        ZenroRenPreference.storeUserPreferences(RuntimeEnvironment.getApplication(), "spuser", new Gson().toJson(body.getData()));
        return body.getData();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive there), 15 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 15 s");
    }

    /** Like waitFor, letting the screen lay itself out (frames) before each look. */
    protected static void waitForLayout(BooleanSupplier condition) {
        waitFor(() -> {
            frames();
            return condition.getAsBoolean();
        });
    }

    /** Waits until a list shows rows and its adapter holds the given count. */
    protected static void waitForRows(RecyclerView list, int count) {
        waitForLayout(() -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == count);
    }

    /** The class name of the activity the given one started last, or null. */
    protected static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    protected static Intent nextIntent(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** The latest dialog still showing, or null. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Texts of the shown TextViews under a view, one per line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lays a list out so its rows are bound, and gives their count once it has at least one. */
    protected static int rows(RecyclerView list) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getAdapter().getItemCount();
    }

    /** The bound view of one row of a list. */
    protected static View row(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pulls a list down as a user would; the layout offers no public way to start a refresh. */
    protected static void swipe(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Adds copies of a row of the stand-in's table, with new ids and older dates, so they list after the seed's rows. */
    @SuppressWarnings("unchecked")
    protected void addCopies(String table, String id, int count) throws Exception {
        Field field = BackendStub.class.getDeclaredField(table);
        field.setAccessible(true);
        synchronized (backend) {
            List<JsonObject> rows = (List<JsonObject>) field.get(backend);
            JsonObject row = rows.stream().filter(r -> id.equals(r.get("id").getAsString())).findFirst().get();
            for (int i = 1; i <= count; i++) {
                JsonObject copy = row.deepCopy();
                copy.addProperty("id", String.valueOf(100 + i));
                copy.addProperty("createdAt", String.format("2025-01-%02d 12:00:00", i));
                rows.add(copy);
            }
        }
    }

    /** Runs the main looper 100 ms ahead, so the screen lays itself out and delayed work (image loads) runs. */
    protected static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Drags a list upwards with a finger, as far as it goes, in the list's own laid-out size. */
    protected static void dragToEnd(RecyclerView list) {
        for (int drag = 0; drag < 10 && list.canScrollVertically(1); drag++) {
            long time = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f, y = list.getHeight() - 1;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 0; step < 10; step++) {
                y -= list.getHeight() / 12f;
                list.dispatchTouchEvent(MotionEvent.obtain(time, time += 50, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
            frames();
        }
    }

    /** Types the credentials into a new login screen and taps Login. */
    protected static LoginActivity typeLogin(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_login_username)).setText(user);
        ((EditText) login.findViewById(R.id.edit_login_password)).setText(password);
        login.findViewById(R.id.linear_login_button).performClick();
        return login;
    }
}
