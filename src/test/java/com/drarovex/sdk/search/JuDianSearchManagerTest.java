/*
 * Runs the word search manager against a local DictServer that answers from a temporary word file,
 * whose address reaches the manager through the dictsearch.host system property. Before each test
 * the file is written and the server started; after it the property is cleared and the server
 * stopped. The test opens the search dialog for a known word and waits for its text, then looks up
 * an unknown word through a callback and checks the not-found reply. Network work finishes off the
 * main thread, so every check goes through waitFor.
 */
package com.drarovex.sdk.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.TextView;

import com.drarovex.R;
import com.drarovex.sdk.bean.WordSearchContentInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubdict.DictServer;

/**
 * A plain Application is configured, so the app's own application class is not created for this
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JuDianSearchManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private DictServer server;

    @Before
    public void startServer() throws Exception {
        // Each line is a word, a tab, then the XML entry the server returns for it; here one word
        // with one sense.
        File words = tmp.newFile("words.txt");
        Files.write(words.toPath(), ("书\t<entry>书<definition><pinyin>shū</pinyin><section id=\"1\">"
                + "<sense id=\"1\"><df>装订成册的著作。</df></sense></section></definition></entry>\n")
                .getBytes(StandardCharsets.UTF_8));
        server = new DictServer(words.toPath());
        System.setProperty("dictsearch.host", server.origin());
    }

    @After
    public void stopServer() {
        System.clearProperty("dictsearch.host");
        server.stop();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms each time, about 5 s in
     * all, then asserts the condition so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void wordIsLookedUpAndShownAndUnknownWordIsNotFound() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager is initialised with the activity before any search call.
        JuDianSearchManager.INSTANCE.sdkInit("YOUR_JUDIAN_SDK_TOKEN", activity);

        JuDianSearchManager.INSTANCE.sdkTextSearchDialog(activity, "书", 600, 800);
        // Idling commits the dialog fragment so it can be found by its word_search_dialog tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("word_search_dialog");
        assertNotNull(dialog);
        TextView content = dialog.getView().findViewById(R.id.tv_content);
        // The content view is filled after the server answers, so the test waits for any text
        // before checking it.
        waitFor(() -> content.getText().length() > 0);
        assertTrue(content.getText().toString(), content.getText().toString().contains("装订成册的著作。"));
        assertEquals("书", ((TextView) dialog.getView().findViewById(R.id.tv_title)).getText().toString());

        // A one-element array lets the callback hand its result out of the anonymous class.
        WordSearchContentInfoBean[] result = new WordSearchContentInfoBean[1];
        JuDianSearchManager.INSTANCE.sdkGetWordInfoByModules("无此词", new WordSearchInfoCallback() {
            @Override
            public void onFailed(int code, String message) {
                // A failure callback throws; if no success arrives, waitFor fails the test.
                throw new AssertionError(code + " " + message);
            }

            @Override
            public void onSuccess(WordSearchContentInfoBean bean) {
                result[0] = bean;
            }
        }, "");
        waitFor(() -> result[0] != null);
        // An unknown word still comes back as success with code 200, the not-found notice carried
        // in the body.
        assertEquals(200, result[0].getCode());
        assertTrue(result[0].getBody(), result[0].getBody().contains("未找到相关数据"));
    }
}
