package daltedex.lifestyle.beautyfit;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import daltedex.lifestyle.beautyfit.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: the manifest's Application is created by Robolectric,
 * the launcher activity is looked up through the package manager and started, the main looper
 * runs through the splash's timers, and each activity that is started is followed. Prints the
 * activity in front and saves a screenshot of it to target/start.png. On a first start the splash
 * leads to the guide, which waits for the user: its screenshot goes to target/guide.png, and the
 * runner then answers it as a user would (first program, the time it shows, Start).
 * Run with: mvn -B test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity front = launch(10);
        if (front instanceof GuideActivity) {
            System.out.println("First start: guide screenshot " + screenshot(front, new File("target/guide.png")));
            System.out.println("Answering the guide: first program, its time, Start");
            front = follow(finishGuide(front), 10);
        }
        // Pictures load on background threads (Glide): give them real time, then deliver them.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("In front: " + (front == null ? "nothing" : front.getClass().getName()));
        if (front != null) {
            File png = screenshot(front, new File("target/start.png"));
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
    }

    /** Starts the launcher activity and follows the started activities; returns the one in front. */
    public static Activity launch(int seconds) throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("No launcher activity in the manifest");
            return null;
        }
        String name = found.get(0).activityInfo.name;
        System.out.println("Launcher: " + name);
        return follow(new Intent(main).setClassName(RuntimeEnvironment.getApplication(), name), seconds);
    }

    /** Picks the guide's first program and presses Start; returns the activity that it starts. */
    public static Intent finishGuide(Activity guide) {
        RecyclerView list = guide.findViewById(R.id.guide_program_recyclerview);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        guide.findViewById(R.id.btn_guide_start).performClick();
        return shadowOf(guide).getNextStartedActivity();
    }

    /** Starts the activity of the intent and each one it starts in turn; returns the one in front. */
    public static Activity follow(Intent intent, int seconds) throws Exception {
        Activity front = null;
        for (int hops = 0; intent != null && hops < 5; hops++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            front = controller.get();
            System.out.println("Started: " + cls.getName());
            for (int i = 0; i < seconds * 10 && !front.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            intent = shadowOf(front).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent != null && intent.getComponent() == null) {
                return front;
            }
        }
        return front;
    }

    public static File screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
