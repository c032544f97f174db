/*
 * Stand-in for the phone's launcher: Robolectric plays the phone. It points the app at a backend
 * (the system property backend.url, e.g. http://127.0.0.1:8080/api/; without it the backend
 * stand-in is started in-process), issues the push token as Firebase would, starts SplashActivity
 * from the launcher, lets the splash route, and prints the screen it lands on with its visible
 * texts. Run: see the README.
 */
package phonestub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backendstub.BackendStub;
import com.zenroren.controller.ZenroRenConstant;
import com.zenroren.notification.TokenService;
import com.zenroren.superadmin.view.activities.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneLauncher {

    @Test
    public void launch() throws Exception {
        String backend = System.getProperty("backend.url");
        BackendStub stub = null;
        if (backend == null || backend.isEmpty()) {
            stub = BackendStub.start(0);
            backend = stub.baseUrl();
        }
        ZenroRenConstant.BASE_URL = backend;
        Robolectric.buildService(TokenService.class).create().get().onTokenRefresh();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = splash;
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        System.out.println("Backend: " + backend);
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        if (stub != null) {
            stub.stop();
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
