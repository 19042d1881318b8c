/*
 * Walks the app from its launcher activity through whichever activity each screen starts, stopping
 * after MAX_SCREENS. For each screen it prints every visible text or hint and saves a PNG under
 * target/screens. Every activity is built from the intent the previous one started and settled
 * before it is dumped; then waitForNext polls for up to WAIT_MS for the next intent, and the walk
 * ends when none comes. The checkout server's URL and API key are stored before the walk, and the
 * server is stopped in finally.
 */
package com.solmelor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinex.stub.checkout.CheckoutStubServer;
import com.solmelor.stub.StubServerRule;
import com.solmelor.utils.AppSharedPref;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app here, under Robolectric (this machine's Android host): launches the manifest's
 * launcher activity, follows each activity that the app starts, and for each prints its class and
 * the texts on its screen and saves a PNG of the screen under target/screens/. The backend
 * stand-in (BackendStub) and the checkout stand-in (CheckoutStubServer) run meanwhile, and the
 * app's API and checkout settings point at them.
 * Run it with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Caps the walk, so a screen that keeps starting another can't run it forever; at most 10
     * screens.
     */
    private static final int MAX_SCREENS = 10;
    /**
     * How long, in milliseconds, waitForNext polls after each screen before the walk ends.
     */
    private static final long WAIT_MS = 5000;

    @Rule
    public final StubServerRule backend = new StubServerRule();

    @Test
    public void start() throws Exception {
        CheckoutStubServer checkout = CheckoutStubServer.startTrusted();
        AppSharedPref.getInstance().setCheckoutEnvironment(checkout.url());
        AppSharedPref.getInstance().setCheckoutApiKey("stub-api-key");
        try {
            run();
        } finally {
            checkout.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity of this package and takes the first match; with no
        // match, get(0) throws IndexOutOfBoundsException.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        Intent next = new Intent(launch).setClassName(app, launchers.get(0).activityInfo.name);
        File dir = new File("target/screens");
        // The path is relative to the working directory, which is the project root under Maven.
        dir.mkdirs();
        for (int screen = 1; next != null && screen <= MAX_SCREENS; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // A 300 ms sleep and a looper idle give the first posted work time to fill the screen
            // before it is dumped.
            settle(300);
            View root = activity.getWindow().getDecorView();
            System.out.println("== screen " + screen + ": " + type.getName());
            printTexts(root);
            // Screen 3 from SplashActivity becomes 03-SplashActivity.png; the two-digit number
            // keeps the files in order.
            save(root, new File(dir, String.format("%02d-%s.png", screen, type.getSimpleName())));
            next = waitForNext(activity);
        }
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            settle(100);
            // Checks the activity first, then the application, since a screen may be started from
            // either context.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents without a component, such as implicit ones, are taken off the queue and
            // skipped, and polling goes on.
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    private static void settle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // An invisible view hides its whole subtree, so recursion stops here. Text wins over a
        // hint, and an empty field with no hint prints nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("   [" + view.getClass().getSimpleName() + "] " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("   [" + view.getClass().getSimpleName() + ", hint] " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) {
        try {
            // A view that was never laid out has zero size, and createBitmap would throw on it, so
            // no picture is made.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (screen saved as " + file.getPath() + ")");
        } catch (Throwable e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }
}
