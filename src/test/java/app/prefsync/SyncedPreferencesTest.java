/*
 * Checks that SyncedPreferences writes a named SharedPreferences file through to an external copy
 * under a directory on external storage, and restores the local file from that copy. The steps run
 * in order: write and commit, start again with the local copy newer, clear the local file and
 * start again to restore, then remove a key.
 */
package app.prefsync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncedPreferencesTest {

    @Test
    public void writesThroughToTheExternalStoreAndRestoresFromIt() {
        // The external copy lives on external storage, which must report mounted for it to be
        // written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();

        // Directory name, preferences name and two flags, as every construction in this test
        // passes them.
        SyncedPreferences prefs = new SyncedPreferences(app, "reader_sync", "user", true, false);
        prefs.putString("uid", "u-1001");
        assertTrue(prefs.commitAndRefresh());
        assertEquals("u-1001", prefs.getString("uid"));
        // commitAndRefresh updates the external store as well as the local one, and creates
        // user.prefs in the store directory.
        assertEquals("u-1001", prefs.externalStore.getString("uid", ""));
        assertTrue(new File(prefs.storeDir.path, "user.prefs").isFile());

        // A second start sees the newer local copy and writes it all out.
        prefs = new SyncedPreferences(app, "reader_sync", "user", true, false);
        // The local timestamp under key t must equal the external one after a start, showing the
        // newer local copy was written out.
        assertEquals(app.getSharedPreferences("user", Context.MODE_PRIVATE).getLong("t", 0),
                prefs.externalStore.getLong("t", 0));

        // With the local prefs gone (a reinstall), the external copy comes back.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().clear().commit();
        prefs = new SyncedPreferences(app, "reader_sync", "user", true, false);
        // The local file was cleared, so the uid can only have come back from the external copy
        // during construction.
        assertEquals("u-1001", app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("uid", ""));

        prefs.remove("uid");
        prefs.commitAndRefresh();
        // A removed key reads as the empty string from both the local and the external store.
        assertEquals("", prefs.getString("uid"));
        assertEquals("", prefs.externalStore.getString("uid", ""));
    }
}
