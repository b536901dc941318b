package standin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Stands in for the Android device, with Robolectric as its system. It does the host's part and
 * no more: it can play the app's sounds, runs background work and the main thread's messages, and
 * starts the manifest's launcher activity as the launcher would. Time passes only in launch's
 * wait for the intro and where a caller lets it pass.
 * Start the app: mvn -q test -Dtest=DeviceStart  (the screenshot lands in target/screenshot.png)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStart {
    private static PausedExecutorService background;

    /** Starts the launcher activity and lets its intro run out. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Time passes only when the host says so, a frame at a time, as on a device's screen.
        ShadowChoreographer.setPaused(true);
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(main, launcher).setup();
        pass(Duration.ofSeconds(5));
        return activity;
    }

    /** Lets time pass frame by frame, with the background work running beside the main thread. */
    public static void pass(Duration time) {
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (Duration passed = Duration.ZERO; passed.compareTo(time) < 0; passed = passed.plus(frame)) {
            background.runAll();
            shadowOf(getMainLooper()).idleFor(frame);
        }
        settle();
    }

    /** Runs the background work and what it posts to the main thread, a frame at a time, until none is left. */
    public static void settle() {
        do {
            shadowOf(getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        } while (background.runAll() > 0);
    }

    public static void screenshot(Activity activity, String file) throws IOException {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }

    @Test
    public void start() throws Exception {
        screenshot(launch().get(), "target/screenshot.png");
    }
}
