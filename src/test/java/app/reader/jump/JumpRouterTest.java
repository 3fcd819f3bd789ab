/*
 * Drives jump routing from two entry points, a dialog's confirm button through
 * MainTabFragment.onDialogConfirm and PluginRely.jump or openBook with numeric codes, and checks
 * which activity or service each one starts. Started activities are read from the shadow of the
 * current activity and started services from the shadow of the application, each popped in order.
 * Each test gets a fresh BaseActivity as the current one. The book-opening test resets the
 * DaoManager and UserDataManager singletons, runs a StubServer on the default seed and points
 * UrlManager's server setting at it, undoing all of that in finally so later tests see no server
 * and no leftover user.
 */
package app.reader.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.dao.DaoManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.main.PhotoActivity;
import com.selmero.reader.main.ReadActivity;
import com.selmero.reader.model.bean.CommonDialogInfo;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.service.PlayerService;
import com.selmero.reader.service.ShellService;
import com.selmero.reader.ui.dialog.CenterCommentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.account.AccountScreens;
import app.maintab.MainTabFragment;
import stubserver.StubServer;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class JumpRouterTest {
    private Application app;
    private Activity current;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Routes start from this activity, so its shadow records the intents the assertions pop.
        current = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** A dialog's confirm button as the server sends it: {"type": jump type, "value": href}. */
    private void confirm(String type, String value) {
        // The value is JSON-encoded, so a value that is itself JSON, as in the book detail case,
        // arrives as an escaped string field.
        CommonDialogInfo info = JSON.parseObject("{\"title\":\"通知\",\"intro\":\"内容\",\"confirm\":{\"text\":\"去看看\",\"type\":\""
                + type + "\",\"value\":" + JSON.toJSONString(value) + "}}", CommonDialogInfo.class);
        MainTabFragment.onDialogConfirm(info, new CenterCommentDialog(current), 1, null);
    }

    @Test
    public void webBookDetailAndRestitutionOpenRoutedPages() {
        // Type 6 opens the href in FragmentContainerActivity, carried in the url extra.
        confirm("6", "http://h5.local/pages/notice");
        Intent web = shadowOf(current).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.local/pages/notice", web.getStringExtra("url"));

        // Type 3 carries the book fields as a JSON string; the detail page opens on a plug-in url
        // with bookId copied into the extras.
        confirm("3", "{\"bookId\":\"1001\",\"bookVersion\":\"1.0\",\"bookType\":\"epub\"}");
        Intent detail = shadowOf(current).getNextStartedActivity();
        assertEquals("plugin://meta_bookDetail/BookDetailFragment", detail.getStringExtra("url"));
        assertEquals("1001", detail.getStringExtra("bookId"));

        // Code 1002 needs no extras and opens the restitution page.
        PluginRely.jump(1002, new Intent());
        Intent restitution = shadowOf(current).getNextStartedActivity();
        assertEquals("page://main/restitution", restitution.getStringExtra("url"));
    }

    @Test
    public void photoPlayerAndShellStartTheirComponents() {
        // Type 112 starts PhotoActivity for the image href.
        confirm("112", "http://files.local/a.png");
        assertEquals(PhotoActivity.class.getName(), shadowOf(current).getNextStartedActivity().getComponent().getClassName());

        // Code 113 starts PlayerService with the state, book name and chapter name the
        // notification shows.
        PluginRely.jump(113, new Intent().putExtra("state", 1).putExtra("bookName", "书").putExtra("chapterName", "第一章"));
        Intent player = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), player.getComponent().getClassName());
        // Robolectric only records the start request, so the service is created and given the
        // intent by hand.
        PlayerService playerService = Robolectric.buildService(PlayerService.class, player).create().startCommand(0, 1).get();
        // The player posts notification id 1 on a channel named after the package plus .player;
        // the title is the book name and the text ends with the chapter name.
        Notification playing = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("书", playing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("停止播放:第一章", playing.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getPackageName() + ".player", playing.getChannelId());
        assertEquals(1, playerService.state);

        // Code 111 starts ShellService with the plug-in service url in the extras.
        PluginRely.jump(111, new Intent().putExtra("url", "plugin://meta_voice/VoiceService"));
        Intent shell = shadowOf(app).getNextStartedService();
        assertEquals(ShellService.class.getName(), shell.getComponent().getClassName());
        // The voice plug-in is not installed: the shell service finds no delegate.
        ShellService service = Robolectric.buildService(ShellService.class, shell).create().startCommand(0, 1).get();
        // With no delegate found the service still builds and starts without throwing.
        assertNull(service.shellService);
        assertNotNull(service);
    }

    @Test
    public void openingABookPassesThePermissionAndLicenceChecksBeforeTheReader() throws Exception {
        // The DaoManager singleton is cleared by reflection so it is built again against this
        // test's server.
        Field dao = DaoManager.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        UserDataManager.instance = null;
        StubServer server = new StubServer(Store.load(Store.DEFAULT_SEED));
        // start(0) takes any free port and returns it; the server setting is built from that port.
        System.setProperty(UrlManager.SERVER_SETTING, "http://127.0.0.1:" + server.start(0));
        try {
            AccountScreens.logIn();

            // A pdf needs no book licence: the reader opens on the plug-in's page.
            PluginRely.openBook(-1, "2001", "一本书", "作者", "pdf", "1.0", 0, null, 10, true, 0);
            // The reader is ReadActivity and carries the open request as the serializable
            // OPEN_INFO extra.
            Intent reader = shadowOf(current).getNextStartedActivity();
            assertEquals(ReadActivity.class.getName(), reader.getComponent().getClassName());
            assertNotNull(reader.getSerializableExtra("OPEN_INFO"));

            // A local epub whose certificate key is missing stays closed.
            PluginRely.openBook(-1, "2002", "另一本书", "作者", "epub", "1.0", 1, null, 10, true, 0);
            // No activity may start for this book.
            assertNull(shadowOf(current).getNextStartedActivity());
            // The toast is posted to the main looper, so it only shows after idling.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("本地书籍的证书的密钥丢失！", ShadowToast.getTextOfLatestToast());
        } finally {
            // Runs even when an assertion fails, so the server, the setting and both singletons
            // never outlive this test.
            server.stop();
            System.clearProperty(UrlManager.SERVER_SETTING);
            dao.set(null, null);
            UserDataManager.instance = null;
        }
    }
}
