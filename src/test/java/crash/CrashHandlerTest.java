/*
 * Verifies that the crash handler is the process-wide default handler once the app starts. Each
 * reported or uncaught exception must add one JSON file whose name starts with crash_ to the log
 * directory.
 */
package crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selmero.reader.app.PathHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * listFiles returns null when the directory is missing, so that case reads as zero reports.
     */
    private static File[] reports() {
        File[] files = new File(PathHelper.getLogDirs()).listFiles((dir, name) -> name.startsWith("crash_"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void installedAtStartAndWritesAReport() throws Exception {
        // MetaApplication.onCreate installs it as the process's handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // Counts are compared to this baseline, so reports already in the directory do not matter.
        int before = reports().length;

        CrashHandler.reportCrash(new IllegalStateException("plugin refused"));
        File[] after = reports();
        assertEquals(before + 1, after.length);
        // Reads the last listed file as the new report and parses it as JSON.
        JSONObject report = new JSONObject(new String(Files.readAllBytes(after[after.length - 1].toPath()), StandardCharsets.UTF_8));
        // The report's errorMsg carries the DEBUGt_CRASH marker as well as the exception's
        // message.
        assertTrue(report.getString("errorMsg").contains("DEBUGt_CRASH"));
        assertTrue(report.getString("errorMsg").contains("plugin refused"));
        assertEquals("com.selmero.reader", report.getString("packageName"));

        // A crash on an ignored thread is still written, and not passed on.
        Thread worker = new Thread("ignored-worker");
        // The thread is never started; only its id is registered as ignored.
        CrashHandler.getInstance().ignoredThreadIds.add(worker.getId());
        CrashHandler.getInstance().uncaughtException(worker, new RuntimeException("worker died"));
        // Two reports in total: the direct one and the ignored thread's.
        assertEquals(before + 2, reports().length);
    }
}
