/*
 * Launches the app under Robolectric as a launcher tap would, following each activity start by
 * building that activity, then optionally taps the consent button and opens a url. server() picks
 * the server address once before the class runs; start() launches, calls settle() until starts
 * stop, prints the top activity and every visible text, and saves a screenshot. rootViews() reads
 * every attached window root through WindowManagerGlobal's private mViews list; both the text dump
 * and saveScreen walk those roots in stacking order, and windowX and windowY place each root on
 * the picture by its gravity.
 */
package com.selmero.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Start command (not a test): starts the app as a launcher tap would, runs the main looper until
 * the start chain settles, prints the top activity and the texts on screen and saves the screen as
 * a PNG. Run: mvn -DbuildDir=DIR test -Dtest=StartApp [-Dagree=true] [-Dscreen=FILE.png]
 * With -Dagree=true the consent dialog's agree button is tapped; -Dopen=URL then opens that page
 * (page://main/..., a web address) through the app's Router, as a tap on a link would. -Dselmero.server=URL points the
 * app at a server; unset, the server stand-in is started when the build has it, else the app gets
 * a closed local port (every request fails at once).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    /**
     * Held as Object because its class is loaded by reflection and may be absent from the build.
     */
    private static Object server;
    /**
     * The most recently built activity; settle reads the next started intent from it and follow
     * replaces it.
     */
    private Activity top;

    /**
     * Starts the server stand-in (stubserver.StubServer) when the build has it and points the app
     * at it; without it the app gets a closed local port. Runs before the application starts.
     */
    @BeforeClass
    public static void server() throws Exception {
        // An address already given on the command line is kept and no server is started.
        if (System.getProperty("selmero.server") != null) return;
        String url = "http://127.0.0.1:9";
        try {
            Class<?> stub = Class.forName("stubserver.StubServer");
            Class<?> store = Class.forName("stubserver.Store");
            // Store.load is called with a null seed; the Object cast passes null as one argument
            // rather than as the argument array.
            server = stub.getConstructor(store).newInstance(store.getMethod("load", String.class).invoke(null, (Object) null));
            // start(0) returns the port the server bound, which the address is built from.
            url = "http://127.0.0.1:" + stub.getMethod("start", int.class).invoke(server, 0);
        } catch (ClassNotFoundException e) {
            // no server stand-in in this build
        }
        System.setProperty("selmero.server", url);
        System.out.println("Server: " + url);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        if (server != null) server.getClass().getMethod("stop").invoke(server);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launcher intent names the first activity, as a home-screen tap
        // would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        follow(launch);
        settle();
        // Boolean.getBoolean reads the agree system property; the button is only clicked when a
        // dialog was shown.
        if (Boolean.getBoolean("agree") && ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
            settle();
        }
        if (System.getProperty("open") != null && top != null) {
            // The url opens from the current top activity, and settle then follows whatever it
            // starts.
            com.selmero.reader.router.Router.startActivityOrFragment(top, System.getProperty("open"), null);
            settle();
        }
        System.out.println("Top activity: " + (top == null ? "none" : top.getClass().getName()));
        for (View root : rootViews()) {
            printTexts(root);
        }
        // Without -Dscreen the picture goes to start-screen.png in the JVM temp directory.
        File png = new File(System.getProperty("screen", new File(System.getProperty("java.io.tmpdir"), "start-screen.png").getPath()));
        saveScreen(png);
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /** Starts the activity the intent names, as the system would. */
    private void follow(Intent intent) throws ClassNotFoundException {
        // Only the component's class name is used; a class that is not an Activity throws from
        // asSubclass.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so the new activity's views exist before the next
        // idle.
        top = Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Idles the main looper (and waits for background work) until no activity starts for 5 s. */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        // Stops after 60 s in all, or once 5 s pass with no new start; each start resets the quiet
        // timer, so starts at 1 s and 3 s end the loop near 8 s.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 5000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = top == null ? null : shadowOf(top).getNextStartedActivity();
            // Intents without a component are not followed, since follow needs a class name.
            if (next != null && next.getComponent() != null) {
                follow(next);
                quietSince = System.currentTimeMillis();
            }
            // Sleeping between idles gives background threads time to post their results to the
            // main looper.
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() throws Exception {
        // WindowManagerGlobal is a hidden framework class, so both it and its mViews field are
        // reached by reflection.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> list = new ArrayList<>();
        for (View v : (List<View>) views.get(instance)) {
            if (v.isShown()) list.add(v);
        }
        // Windows stack by type (the activity's base window lowest).
        list.sort((a, b) -> Integer.compare(type(a), type(b)));
        return list;
    }

    private static int type(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        // Roots without window layout params count as type 0 and sort below every typed window.
        return lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).type : 0;
    }

    private static int gravity(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        return lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).gravity : 0;
    }

    /** Where the window manager would put the window, from its gravity. */
    private static int windowX(View root, int width) {
        int g = gravity(root) & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Right gravity puts the window at the right edge, left at 0, anything else centres it; a
        // 400 px window on a 540 px screen centres at x 70.
        return g == Gravity.RIGHT ? width - root.getWidth() : g == Gravity.LEFT ? 0 : (width - root.getWidth()) / 2;
    }

    private static int windowY(View root, int height) {
        int g = gravity(root) & Gravity.VERTICAL_GRAVITY_MASK;
        // Top and bottom gravity pin the window to that edge; any other value, including 0,
        // centres it vertically.
        return g == Gravity.TOP ? 0 : g == Gravity.BOTTOM ? height - root.getHeight() : (height - root.getHeight()) / 2;
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so the walk stops there.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("  text: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth first, so texts print in layout order.
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    /** Draws the windows bottom to top; a window that dims what lies behind it dims the picture. */
    private static void saveScreen(File png) throws Exception {
        android.util.DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The picture is the display size from the configured qualifiers, on a white background.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : rootViews()) {
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            if (lp instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) lp).flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // The dim amount, from 0 to 1, becomes black alpha over everything drawn so far;
                // 0.6 gives alpha 153.
                canvas.drawColor(Color.argb((int) (255 * ((WindowManager.LayoutParams) lp).dimAmount), 0, 0, 0));
            }
            // save and restore keep each window's translation from shifting the ones drawn after
            // it.
            canvas.save();
            canvas.translate(windowX(root, dm.widthPixels), windowY(root, dm.heightPixels));
            root.draw(canvas);
            canvas.restore();
        }
        // The parent directory is created first so writing to a new path does not fail.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
