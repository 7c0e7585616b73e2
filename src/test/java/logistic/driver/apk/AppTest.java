package logistic.driver.apk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import logistic.driver.apk.Fragments.Activity.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import stubserver.Server;

/**
 * Runs the app as its host would: the replacement server on this machine, MainActivity created by
 * Robolectric, and the main looper driven until the screens show what the test waits for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected Server server;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = Server.start(Server.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity launch() {
        // A device has an ANDROID_ID; Robolectric's has none until one is given.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /** Lets the app's clock, its main looper and the network run until the condition holds. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(15); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out waiting for " + what);
    }

    protected Fragment current() {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return activity.getFragmentNavigator().getItem(pager.getCurrentItem());
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitFor(Class<T> screen) {
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(current()) && current().getView() != null);
        return (T) current();
    }

    /** Writes what the window shows to a PNG file. */
    protected void screenshot(String file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
