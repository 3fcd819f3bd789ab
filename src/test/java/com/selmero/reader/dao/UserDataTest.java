/*
 * Tests of the signed-in user's local data against a StubServer loaded from the default seed.
 * Before each test the singletons and database handle are dropped, the server starts on a free
 * loopback port, its address is set as a system property and the account logs in. After each test
 * the server stops and the property is cleared. The tests cover the user surviving a restart,
 * token refresh before a request, and shelf add, group, rename and delete syncing. They also cover
 * reading-time upload and a chapter download with its progress messages. The local await helper
 * polls the main looper until the server's answers have been applied.
 */
package com.selmero.reader.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.bean.DownloadBook;
import com.selmero.reader.dao.bean.ReaderTimeOrProgress;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.dao.config.ShelfBookDao;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.ShelfDataBean;
import com.selmero.reader.request.RequestManager;
import com.selmero.reader.util.ReaderTimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.account.AccountScreens;
import app.download.DownloadManager;
import stubserver.StubServer;
import stubserver.Store;

/** The signed-in user's data: login, shelf, reading time and downloads, kept locally and synced with the server. */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
    private StubServer server;

    @Before
    public void logIn() throws Exception {
        // The reset runs before the server starts, so no DAO or user from an earlier test carries
        // into this one.
        restart();
        server = new StubServer(Store.load(Store.DEFAULT_SEED));
        // Port 0 lets the system choose; the port returned by start goes into the base URL that
        // UrlManager reads.
        System.setProperty(UrlManager.SERVER_SETTING, "http://127.0.0.1:" + server.start(0));
        AccountScreens.logIn();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps later tests from being pointed at this stopped server.
        System.clearProperty(UrlManager.SERVER_SETTING);
    }

    @Test
    public void loggedInUserIsKeptAcrossARestart() throws Exception {
        User user = UserDataManager.getInstance().getCurrentUser();
        // 1001 is the account that AccountScreens.logIn signs in with the default seed.
        assertEquals(1001L, user.getId());
        assertNotNull(user.getToken());

        restart();
        UserDataManager restarted = UserDataManager.getInstance();
        // After the reset nothing is held in memory, so getCurrentUser must load the user from
        // storage; equal id, token and nickname show that everything needed was stored.
        assertNull(restarted.currentUser);
        User restored = restarted.getCurrentUser();
        assertEquals(1001L, restored.getId());
        assertEquals(user.getToken(), restored.getToken());
        assertEquals(user.getNickName(), restored.getNickName());
        assertFalse(restarted.isBase());
    }

    @Test
    public void aTokenCloseToItsExpiryIsRefreshedBeforeTheRequest() throws Exception {
        UserDataManager users = UserDataManager.getInstance();
        User user = users.getCurrentUser();
        String oldToken = user.getToken();
        // Expiry one hour ahead (3600 × 1000 = 3,600,000 ms) counts as close to expiry in this
        // test. updateCurrentUser stores it so the request sees it.
        user.setExpiration(System.currentTimeMillis() + 3600 * 1000L);
        users.updateCurrentUser(user);

        // MIN_VALUE marks that neither callback ran; code 0 can only come from a callback.
        final int[] code = {Integer.MIN_VALUE};
        // The request is synchronous and network-only, so the result is set when fetch_Get returns
        // and no cached answer can stand in for the server.
        new Fetcher.Build<NetInfo<User>>()
                .setSync(true)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
                    @Override
                    public void showView(NetInfo<User> info, boolean cache) {
                        code[0] = info.getCode();
                    }

                    @Override
                    public void showError(int c, String msg) {
                        code[0] = c;
                    }
                })
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<User>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/auth/info");

        // The old token was given up by the refresh, so the request only passes with the new one.
        assertEquals(0, code[0]);
        assertNotEquals(oldToken, users.getCurrentUser().getToken());
        // With the new token stored, no further update is needed.
        assertFalse(users.checkTokenUpdate());
    }

    @Test
    public void shelfAddGroupAndRemoveAreStoredAndSynced() throws Exception {
        ShelfDataManager shelf = ShelfDataManager.getInstance();
        ShelfBook book = new ShelfBook();
        book.setBookId("20001");
        book.setBookVersion("3");
        book.setBookName("山海行记");
        book.setBookType("epub");
        // The first add marks the book on the shelf at once; net state 0 is taken as the server
        // having answered.
        shelf.addShelf(book);
        assertTrue(shelf.isShelf("20001", "3"));
        await(() -> shelf.queryShelf_book("20001", "3").getNetState() == 0);
        // The same book is added a second time, and the test goes on without an error.
        shelf.addShelf(book);
        ShelfBook second = new ShelfBook();
        second.setBookId("20002");
        second.setBookVersion("1");
        second.setBookType("epub");
        shelf.addShelf(second);
        await(() -> shelf.queryShelf_book("20002", "1").getNetState() == 0);

        ShelfGroup group = new ShelfGroup();
        group.setName("游记");
        // Group and books start with archive id -1; the server's answer must give the group a
        // positive id.
        group.setArchiveId(-1L);
        List<ShelfBook> both = List.of(shelf.queryShelf_book("20001", "3"), shelf.queryShelf_book("20002", "1"));
        for (ShelfBook stored : both) {
            stored.setArchiveId(-1L);
            stored.setIsArchive(true);
        }
        shelf.updateShelf_books_newGroup_send(group, both);
        await(() -> shelf.queryShelf_group("游记").getNetState() == 0);
        long archiveId = shelf.queryShelf_group("游记").getArchiveId();
        assertTrue(archiveId > 0);
        // A rename is sent once: the server's answer clears its pending flag.
        shelf.editShelf_group_name_send(shelf.queryShelf_group("游记"), "远游");
        await(() -> shelf.queryShelf_group("远游").getNetState() == 0);
        // The rename keeps the archive id, so both books are still found under it.
        assertEquals(2, shelf.queryShelf_group_books(archiveId).size());
        // the server's record (the shelf list the app pulls) holds both books in the group
        List<ShelfBook> remote = new ArrayList<>();
        // The shelf list is pulled synchronously from the network only, and the books whose
        // archive id matches the local group are counted.
        new Fetcher.Build<NetInfo<ShelfDataBean>>().setParams("synckey", "0").setSync(true).setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<ShelfDataBean>>() {
                    @Override
                    public void showView(NetInfo<ShelfDataBean> info, boolean cache) {
                        remote.addAll(info.getData().getBooks());
                    }
                }).build(Shelf.ShelfDataFetcher.class).fetch_Get(UrlManager.getBasePath() + "/api/front/shelf/list");
        assertEquals(2, remote.stream().filter(b -> b.getArchiveId() == archiveId).count());

        shelf.deleteShelf_book_send(shelf.queryShelf_book("20001", "3"));
        // Deleting takes the book off the shelf at once, while its database row is only removed
        // after the server's answer, hence the await.
        assertFalse(shelf.isShelf("20001", "3"));
        await(() -> shelf.shelfBookDao.queryBuilder().where(ShelfBookDao.Properties.BookId.eq("20001")).count() == 0);
    }

    @Test
    public void readingTimeIsQueuedAndUploaded() throws Exception {
        ShelfDataManager shelf = ShelfDataManager.getInstance();
        ShelfBook book = new ShelfBook();
        book.setBookId("20001");
        book.setBookVersion("3");
        book.setBookType("epub");
        shelf.addShelf(book);
        await(() -> shelf.queryShelf_book("20001", "3").getNetState() == 0);

        // Minutes 600 to 611 read, kept as the app keeps them: one bit a minute of the day.
        byte[] minutes = new byte[ReaderTimeUtils.date_minute_threshold];
        for (int m = 600; m < 612; m++) ReaderTimeUtils.calculationToSave(minutes, m);
        ReaderTimeOrProgressManager times = ReaderTimeOrProgressManager.getInstance();
        times.insertReaderTimeOrProgress("20001", "epub", "3", "0", "20240301", 12, Base64.encodeToString(minutes, Base64.NO_WRAP), 1, 0L);
        // The new record is the one found by querying with 1; upload is done when that query comes
        // back empty.
        assertEquals(1, times.queryReaderTimeOrProgress(1).size());
        ReaderTimeOrProgress record = times.queryReaderTimeOrProgress("20001", "epub", "3", "20240301");
        assertEquals(12, record.getReaderMinute());

        RequestManager.getInstance().sendRequest(16);
        await(() -> times.queryReaderTimeOrProgress(1).isEmpty());
        // The server added the 12 minutes to the book's total, which the next shelf sync brings back.
        Shelf.requestShelfData_thread(null);
        assertEquals(12, shelf.queryShelf_book("20001", "3").getReadTotalDuration());

        // Closing the book uploads once more and ends the ten-minute upload cycle.
        ReaderTimeUtils.TimeWorkHandler work = new ReaderTimeUtils.TimeWorkHandler(Looper.getMainLooper());
        // Both messages are handled on the main looper when it idles; afterwards no message with
        // code 600000 may still be queued.
        work.sendMessage(work.obtainMessage(1, new ReaderTimeUtils.BookParams().put("bookId", "20001").put("bookVersion", "3").put("bookType", "epub")));
        work.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(work.hasMessages(600000));
    }

    @Test
    public void downloadWritesEveryChapterToDiskWithItsProgress() throws Exception {
        final List<JSONObject> progress = new ArrayList<>();
        DownloadManager downloads = DownloadManager.getInstance();
        downloads.setCallbackHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each progress object is cloned, keeping a snapshot of every message as it
                // arrived.
                progress.add((JSONObject) ((JSONObject) msg.obj).clone());
            }
        });
        DownloadBookManager.getInstance().insert("20001", "3", "山海行记", "epub", null, null, 120, null);
        downloads.handleIntent(new Intent().putExtra("download_id", "20001"));
        // The download counts as finished at state 4; idling then delivers the progress messages
        // still pending to the handler.
        await(() -> DownloadBookManager.getInstance().query_book("20001").getState() == 4);
        shadowOf(Looper.getMainLooper()).idle();

        DownloadBook book = DownloadBookManager.getInstance().query_book("20001");
        assertEquals(3, book.getDownloadCount());
        assertEquals(3, book.getEndDownloadChapterIds().size());
        for (String chapter : book.getEndDownloadChapterIds()) {
            // Every chapter the book lists as done must have a non-empty file at its chapter path.
            assertTrue(new File(PathHelper.getChapterPath("20001", chapter, "epub")).length() > 0);
        }
        JSONObject last = progress.get(progress.size() - 1);
        assertEquals(4, last.getIntValue("state"));
        assertEquals(3, last.getIntValue("curr"));
        assertEquals(3, last.getIntValue("max"));
        // An earlier message at state 2 with one chapter done shows that progress was reported
        // along the way, not only at the end.
        assertTrue(progress.stream().anyMatch(p -> p.getIntValue("state") == 2 && p.getIntValue("curr") == 1));

        // More books waiting than the queue's 20 (the loops cancelled, so they take no more) do not fail the start.
        downloads.handleIntent(new Intent().putExtra("action_id", 1));
        // Thirty books are saved in state 1 so more are waiting than the queue's limit of 20.
        for (int i = 0; i < 30; i++) {
            DownloadBook waiting = DownloadBookManager.getInstance().insert("3000" + i, "1", "书" + i, "epub", null, null, 10, null);
            waiting.setState(1);
            DownloadBookManager.getInstance().update_book(waiting);
        }
        downloads.startWork();
        assertTrue(downloads.prepareQueue.size() <= 20);
    }

    /** Drops the database connection, the shelf's DAOs and the user held in memory, as a new process starts without them. */
    private static void restart() throws Exception {
        // DaoManager's instance is reached by reflection, while the other two singletons are
        // cleared by direct assignment.
        Field dao = DaoManager.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        ShelfDataManager.instance = null;
        UserDataManager.instance = null;
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 600 tries 50 ms apart, about 30 seconds, each one idling the main looper. The
        // final check fails the test if the condition never held, and any exception from the
        // condition passes up.
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }
}
