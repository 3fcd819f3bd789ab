/*
 * Test helper for account pages under Robolectric. start wipes the app's cached singletons and
 * paths, starts a StubServer on a free port and points UrlManager at it; stop undoes the server
 * and the setting, so tests pair them in @Before and @After. open and follow drive the Router and
 * return the page it shows, idle and await turn the main looper while background threads work, run
 * and the login helpers turn listener callbacks into values, and the rest read or edit the
 * server's Store by reflection.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.R;
import com.selmero.reader.account.Account;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.DaoManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.BlockPuzzleDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.Store;
import stubserver.StubServer;

/**
 * For the account screen tests: the server stand-in, pages opened through the Router as the app
 * opens them, waiting for the app's threads, and a person's part of the slide captcha.
 */
public class AccountScreens {
    public StubServer server;

    public AccountScreens start() throws Exception {
        // A new process: no database connection and no user held in memory from an earlier test.
        Field dao = DaoManager.class.getDeclaredField("instance");
        dao.setAccessible(true);
        // A null owner writes the static field.
        dao.set(null, null);
        UserDataManager.instance = null;
        // Nor file paths of an earlier test's folders, the app's own or those its FileProvider shares.
        Field paths = PathHelper.class.getDeclaredField("isInit");
        paths.setAccessible(true);
        paths.set(null, false);
        PathHelper.init();
        // sCache is static, so it is read with a null owner and cleared in place.
        Field shared = FileProvider.class.getDeclaredField("sCache");
        shared.setAccessible(true);
        ((Map<?, ?>) shared.get(null)).clear();
        // Each start loads a fresh Store from the default seed, so edits from addTenant or an
        // earlier test do not carry over.
        server = new StubServer(Store.load(Store.DEFAULT_SEED));
        // Port 0 asks for any free port; the port start returns goes into the server setting that
        // UrlManager reads.
        System.setProperty(UrlManager.SERVER_SETTING, "http://127.0.0.1:" + server.start(0));
        return this;
    }

    public void stop() {
        server.stop();
        // Clearing the property leaves later code with no server address from this test.
        System.clearProperty(UrlManager.SERVER_SETTING);
    }

    /** Opens page://main/&lt;name&gt; from a plain activity and returns the page shown. */
    @SuppressWarnings("unchecked")
    public static <F extends BaseFragment<?>> F open(String name, Bundle bundle) {
        // A plain activity, set up to resumed, serves only as the caller the Router starts from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The Router must report that it handled the page URL; false fails the test here.
        assertTrue(Router.startActivityOrFragment(from, Router.makePageUrl(name), bundle));
        return (F) follow(from);
    }

    /**
     * The page opened last from the activity: the top page of the FragmentContainerActivity it
     * asked for, or its own top page when the page was put over the one it shows.
     */
    public static BaseFragment<?> follow(Activity from) {
        // Idle first, so that a start posted to the looper has been recorded.
        idle();
        // getNextStartedActivity takes the intent off Robolectric's list, so each started activity
        // is followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // No intent and a BaseActivity caller means the page was pushed inside the same activity.
        if (intent == null && from instanceof BaseActivity) {
            return ((BaseActivity<?>) from).getCustomFragmentManager().getTopFragment();
        }
        assertNotNull("no page opened", intent);
        // The intent is replayed into a real FragmentContainerActivity; the second idle lets its
        // fragment work finish before the top page is read.
        FragmentContainerActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        idle();
        return host.getCustomFragmentManager().getTopFragment();
    }

    /** Runs the main looper, moving its clock on a little so that layout passes and delayed posts run. */
    public static void idle() {
        // idleFor moves the looper clock on by 20 ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (network and account threads run meanwhile). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 750 rounds of idle plus a 20 ms sleep, so 15 s or more; the sleep gives network
        // and account threads time to post their results.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // A last idle and check: a condition met in the final round still passes, and one never
        // met fails as timed out.
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for a toast with the text and fails if another comes. */
    public static void awaitToast(String text) throws InterruptedException {
        // Any toast ends the wait; the equality check then fails if the latest toast says
        // something else.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        org.junit.Assert.assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Reset so that the next awaitToast needs a toast shown after this one.
        ShadowToast.reset();
    }

    /** Slides the captcha piece to the gap the server drew, as a person would. */
    public void solvePuzzle() throws Exception {
        // The dialog must be a BlockPuzzleDialog with the slider enabled and the background laid
        // out, because the scale below divides by the background's width.
        await(() -> ShadowDialog.getLatestDialog() instanceof BlockPuzzleDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.sb_puzzle).isEnabled()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_puzzle_bg).getWidth() > 0);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's token names the captcha, and the server's captchas map holds the gap x, in
        // image pixels, under that token.
        String token = (String) field(dialog, "token");
        int x = ((JSONObject) ((Map<?, ?>) field(server.store, "captchas")).get(token)).getIntValue("x");
        android.view.View bg = dialog.findViewById(R.id.iv_puzzle_bg);
        android.view.View piece = dialog.findViewById(R.id.iv_puzzle_piece);
        SeekBar slider = dialog.findViewById(R.id.sb_puzzle);
        // Image pixels per view pixel: a 620 px bitmap in a 310 px view gives a scale of 2.
        float scale = (float) ((android.graphics.Bitmap) field(dialog, "background")).getWidth() / bg.getWidth();
        // The piece can travel the background width minus its own width.
        int free = bg.getWidth() - piece.getWidth();
        // Progress maps 0..max onto 0..free view pixels: x = 200 gives 100 view px, and with free
        // 260 and max 100 the progress is round(38.46) = 38.
        slider.setProgress(Math.round(x / scale * slider.getMax() / free));
        // setProgress does not call onStopTrackingTouch, so the release of the slider is played by
        // calling the listener directly.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // The dialog closing is taken as the puzzle passing.
        await(() -> !dialog.isShowing());
    }

    /** Runs an account action and returns "ok" or the error message it reported. */
    public static String run(Consumer<Fetcher.OnFetchFinishListener<NetInfo<?>>> action) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        // showView counts as success whatever code it carries; showError stores its message.
        action.accept(new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
            @Override
            public void showView(NetInfo<?> info, boolean cache) {
                result.set("ok");
            }

            @Override
            public void showError(int code, String msg) {
                result.set(msg);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /** Signs reader01 in, as the tests of the content pages need, and checks the server took it. */
    public static void logIn() throws Exception {
        // MIN_VALUE marks that no answer has come yet; either callback replaces it with a code.
        final int[] code = {Integer.MIN_VALUE};
        Account.getInstance().login("reader01", "Reader#2024", 0, new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
            @Override
            public void showView(NetInfo<?> info, boolean cache) {
                code[0] = info.getCode();
            }

            @Override
            public void showError(int c, String msg) {
                code[0] = c;
            }
        });
        await(() -> code[0] != Integer.MIN_VALUE);
        // Only code 0 counts as a successful login, whether it came through showView or through
        // showError.
        assertEquals(0, code[0]);
    }

    /** Logs in with account and password as the login page does. */
    public static String login(String name, String password) throws InterruptedException {
        return run(l -> Account.getInstance().login(name, password, 0, l));
    }

    @SuppressWarnings("unchecked")
    private Map<Long, JSONObject> tenants() throws Exception {
        return (Map<Long, JSONObject>) field(server.store, "tenants");
    }

    /** The server's record of a tenant. */
    public JSONObject tenant(long id) throws Exception {
        return tenants().get(id);
    }

    /** Adds to the server a tenant like the seed's one, with its own id, name and register limit. */
    public JSONObject addTenant(long id, String name, int registerLimit) throws Exception {
        Map<Long, JSONObject> tenants = tenants();
        // Copies the first tenant in the map's order, then overwrites the id, name and limit; an
        // id already present is replaced.
        JSONObject t = (JSONObject) tenants.values().iterator().next().clone();
        t.put("tenantId", id);
        t.put("name", name);
        t.put("registerLimit", registerLimit);
        tenants.put(id, t);
        return t;
    }

    /** The server's app record: the version and plug-ins its update check offers. */
    public JSONObject app() throws Exception {
        return (JSONObject) field(server.store, "app");
    }

    /** The code the server sent by SMS or e-mail under key. */
    public String code(String key) {
        return server.store.peekCode(key);
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses, and
        // setAccessible opens private fields.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
