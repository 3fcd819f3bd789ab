/*
 * Runs a background book-download service. Download requests arrive as messages on a dedicated
 * HandlerThread, which checks each book and puts it on a prepare queue of up to 20 books. Two pool
 * threads pass books one at a time through a single-slot download queue to a loop that checks
 * resources, fetches the catalogue and downloads chapters in batches of up to ten on a separate
 * pool. Each step stores the book's state through DownloadBookManager and reports progress as
 * message 13 to an optional callback handler. The constructor queues message 1, so startWork runs
 * on the work thread before any later add request is handled.
 */
package app.download;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.DownloadBookManager;
import com.selmero.reader.dao.bean.BookRes;
import com.selmero.reader.dao.bean.DownloadBook;
import com.selmero.reader.fetcher.Catalogue;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CatalogueInfo;
import com.selmero.reader.model.bean.Chapter;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class DownloadManager {

    public static DownloadManager Instance;
    public Handler callbackHandler;
    /**
     * Bounds the books waiting to start at 20; the add message rejects a book when this is full,
     * and startWork fills it only up to that limit.
     */
    public final BlockingQueue<DownloadBook> prepareQueue = new ArrayBlockingQueue<>(20);
    /**
     * Capacity 1, so prepareLoop blocks in put until downloadLoop has taken the current book; at
     * most one book sits between the two loops.
     */
    public final BlockingQueue<DownloadBook> downloadQueue = new ArrayBlockingQueue<>(1);
    public List<JSONObject> jsonPool;

    /**
     * Written on the work thread and read by both pool threads, hence volatile; the loops read it
     * only at the top of each pass.
     */
    public volatile boolean running = false;

    public final Runnable downloadTask;
    /**
     * Overwritten by every intent; the value 1 marks cancellation (see isCancelled) for whichever
     * book is being processed, not for one particular book.
     */
    public int actionId;

    public final Runnable prepareTask;
    public ExecutorService queueExecutor;
    public ExecutorService chapterExecutor;
    public final Handler workHandler;

    public static DownloadManager getInstance() {
        if (Instance == null) {
            synchronized (DownloadManager.class) {
                if (Instance == null) {
                    Instance = new DownloadManager();
                }
            }
        }
        return Instance;
    }

    public DownloadManager() {
        prepareTask = this::prepareLoop;
        downloadTask = this::downloadLoop;
        HandlerThread thread = new HandlerThread("book_download");
        thread.start();
        workHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                DownloadManager.this.dispatchMessage(msg);
            }
        };
        workHandler.sendEmptyMessage(1);
    }

    public final void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1: { // 初始化
                startWork();
            }
            break;
            case 3: { // 添加下载
                String downloadId = (String) msg.obj;
                if (downloadId == null) return;
                // Books must already be stored by DownloadBookManager; only the id travels in the
                // message.
                DownloadBook book = DownloadBookManager.getInstance().query_book(downloadId);
                if (book == null) {
                    PluginRely.showToast("未添加下载");
                    return;
                }
                String type = book.getBookType();
                if ("html".equals(type) || "pdf".equals(type)) {
                    DownloadBookManager.getInstance().delete(book);
                    PluginRely.showToast("《"+book.getBookName()+"》不允许下载！");
                    return;
                }
                if (book.isRealDownloadEnd()) {
                    PluginRely.showToast("已下载完成");
                    return;
                }
                // Checked before the state change, so a rejected book keeps its stored state. The
                // timed offer below ignores its result, so a book that still does not fit after 10
                // seconds is marked 1 but not queued until the next startWork.
                if (prepareQueue.size() == 20) {
                    PluginRely.showToast("最多添加20本书");
                    return;
                }
                book.setState(1);
                DownloadBookManager.getInstance().update_book(book);
                Logger.E("图书下载", "添加到准备队列中");
                try {
                    prepareQueue.offer(book, 10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 2: { // 停止
                Logger.E("图书下载", "服务停止");
                running = false;
                queueExecutor.shutdown();
                // A book still in the download slot is marked 3, so the next startWork requeues it
                // first. Books left in prepareQueue keep their stored state 1.
                while (!downloadQueue.isEmpty()) {
                    DownloadBook book = downloadQueue.poll();
                    if (book != null) {
                        book.setState(3);
                        DownloadBookManager.getInstance().update_book(book);
                    }
                }
                queueExecutor.shutdown();
            }
            break;
        }
    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) return;
        // Set even when no download_id is present, so an intent carrying only action_id 1 still
        // cancels the current work.
        actionId = intent.getIntExtra("action_id", 0);
        String downloadId = intent.getStringExtra("download_id");
        if (!TextUtils.isEmpty(downloadId)) {
            workHandler.sendMessage(workHandler.obtainMessage(3, downloadId));
        }
    }

    public final boolean isCancelled() {
        return this.actionId == 1;
    }

    public final void startWork() {
        Logger.E("图书下载", "initWork");
        // Both queues are emptied before the loops start, so books are queued again only from
        // their stored states below.
        prepareQueue.clear();
        downloadQueue.clear();
        running = true;
        queueExecutor = Executors.newFixedThreadPool(2);
        queueExecutor.execute(prepareTask);
        queueExecutor.execute(downloadTask);
        // Requeues cancelled, then in-progress, then queued books; books beyond the 20 that fit
        // keep their stored state and are picked up on a later start.
        requeue(DownloadBookManager.getInstance().query_state_books(3));
        requeue(DownloadBookManager.getInstance().query_state_books(2));
        requeue(DownloadBookManager.getInstance().query_state_books(1));
    }

    /**
     * Stops at the first offer that fails, i.e. once prepareQueue is full; the remaining books are
     * not touched.
     */
    private void requeue(Iterable<? extends DownloadBook> books) {
        for (DownloadBook book : books) {
            if (!prepareQueue.offer(book)) return;
        }
    }

    public final void prepareLoop() {
        while (running) {
            try {
                DownloadBook book = prepareQueue.take();
                Logger.E("图书下载", "从准备队列放入下载队列中");
                // Waits until the download slot is free, so no book is dropped.
                downloadQueue.put(book);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void downloadLoop() {
        while (running) {
            try {
                DownloadBook book = downloadQueue.take();
                Logger.E("图书下载", "从下载队列中获取数据开始下载");
                // On cancellation the book is marked 3 and the method returns, so this thread
                // stops taking further books until startWork runs again.
                if (isCancelled()) {
                    sendProgress(book.getBookId(), 3, 0, book.getDownloadCount());
                    book.setState(3);
                    DownloadBookManager.getInstance().update_book(book);
                    return;
                }
                // The max of 10 is a placeholder until the chapter count is known from the
                // catalogue.
                sendProgress(book.getBookId(), 2, 0, 10);
                book.setState(2);
                DownloadBookManager.getInstance().update_book(book);
                // A failed resource check marks the book 5 and moves on to the next book, unlike
                // cancellation.
                if (!ensureResources(book)) {
                    sendProgress(book.getBookId(), 5, 0, 10);
                    book.setState(5);
                    DownloadBookManager.getInstance().update_book(book);
                    continue;
                }
                if (isCancelled()) {
                    sendProgress(book.getBookId(), 3, 0, 10);
                    book.setState(3);
                    DownloadBookManager.getInstance().update_book(book);
                    return;
                }
                // The chapter download runs inside the catalogue listener's showView; a catalogue
                // error marks the book 5 instead.
                fetchCatalogue(book);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean ensureResources(DownloadBook book) {
        // Books of type html, or ones APP.checkRead accepts, need no resource request.
        if ("html".equals(book.getBookType()) || APP.checkRead(book.getBookId()))
            return true;
        // A one-element array lets the anonymous listener write the result. Only a showError
        // delivered before requestResConfig returns turns it false; otherwise true is returned.
        final boolean[] ok = {true};
        Config.requestResConfig(true, book.getBookId(), String.valueOf(1.0), new Fetcher.OnFetchFinishListener<NetInfo<BookRes>>() {
            @Override
            public void showError(int errorCode, String message) {
                ok[0] = false;
            }
        });
        return ok[0];
    }

    public final void fetchCatalogue(DownloadBook book) {
        Catalogue.getBookCatalogue(book.getBookId(), new Fetcher.OnFetchFinishListener<CatalogueInfo>() {
            @Override
            public void showView(CatalogueInfo data, boolean isCacheData) {
                // Cancellation is checked again because the catalogue request may take time.
                if (isCancelled()) {
                    sendProgress(book.getBookId(), 3, 0, 10);
                    book.setState(3);
                    DownloadBookManager.getInstance().update_book(book);
                    return;
                }
                downloadAllChapters(data, book);
                Logger.E("图书下载", "下载结束=" + book.getBookName());
            }

            @Override
            public void showError(int errorCode, String message) {
                Logger.E("图书下载", "下载失败目录获取失败=" + book.getBookName());
                sendProgress(book.getBookId(), 5, 0, 10);
                book.setState(5);
                DownloadBookManager.getInstance().update_book(book);
            }
        });
    }

    public final void downloadAllChapters(CatalogueInfo catalogueInfo, DownloadBook book) {
        if (catalogueInfo == null || catalogueInfo.getChapters() == null || catalogueInfo.getChapters().size() == 0) {
            sendProgress(book.getBookId(), 5, 0, 10);
            book.setState(5);
            DownloadBookManager.getInstance().update_book(book);
            return;
        }
        Logger.E("图书下载", "下载图书中=开始下载全部章节=");
        String type = book.getBookType();
        List<Chapter> raw = catalogueInfo.getChapters();
        // Records the full catalogue size even when only selected chapters are downloaded.
        book.setChapterCount(raw.size());

        List<Chapter> todo;
        List<String> download = book.getDownloadChapterIds();
        // Duplicate requested ids are removed in place and stored back. Each id is matched in the
        // catalogue through Chapter equality; ids absent from it are skipped.
        if (download != null && download.size() > 0) {
            todo = new ArrayList<>();
            HashSet<String> set = new HashSet<>(download);
            // After deduplication the order follows HashSet iteration, not the order in which ids
            // were requested.
            download.clear();
            download.addAll(set);
            set.clear();
            book.setDownloadChapterIds(download);
            Chapter tmp = new Chapter();
            for (String item : download) {
                tmp.setId(item);
                int index = raw.indexOf(tmp);
                if (index >= 0) todo.add(raw.get(index));
            }
        } else {
            todo = raw;
        }

        // Ids of finished chapters are appended to the book's stored list and saved with the final
        // state.
        List<String> ids = book.getEndDownloadChapterIds();
        if (ids == null) ids = new ArrayList<>();
        // 4：全部完成，5：没有进展（失败），3：已取消
        int state = 4;

        int previousSize = 0;
        int complete = 0;
        List<Chapter> pending = new ArrayList<>();
        List<Chapter> finished = new ArrayList<>();
        // Fixed at the start, so progress reports complete out of the original number of chapters
        // to download.
        int max = todo.size();

        while (true) {
            if (todo.isEmpty()) {
                break;
            }
            if (isCancelled()) {
                state = 3;
                break;
            }
            int current = todo.size();
            if (previousSize == current) {
                state = 5;
                break;
            }
            previousSize = current;

            pending.clear();
            finished.clear();
            int limit = Math.min(10, current);
            for (int i = 0; i < limit; i++) {
                Chapter chapter = todo.get(i);
                String path = PathHelper.getChapterPath(chapter.getBookId(), chapter.getId(), type);
                Logger.E("图书下载", "下载图书中=未下载个数=" + pending.size());
                // A chapter whose file is already on disk counts as complete without a request and
                // does not add to the download size.
                if (new File(path).exists()) {
                    complete++;
                    finished.add(chapter);
                    book.setDownloadCount(complete);
                    ids.add(chapter.getId());
                    sendProgress(chapter.getBookId(), 2, complete, max);
                } else {
                    pending.add(chapter);
                }
            }
            Logger.E("图书下载", "下载图书中=未下载个数=" + pending.size());
            Logger.E("图书下载", "下载图书中=已下载个数=" + finished.size());

            if (!pending.isEmpty()) {
                List<Future<Chapter>> tasks = new ArrayList<>(pending.size());
                for (Chapter chapter : pending) {
                    Logger.E("图书下载", "下载图书中=开始单章下载=" + chapter.getName());
                    tasks.add(getChapterExecutor().submit(() -> downloadChapter(chapter, type)));
                }
                Logger.E("图书下载", "下载图书中=等待下载完成=");
                for (Future<Chapter> task : tasks) {
                    try {
                        Chapter chapter = task.get();
                        if (chapter != null) {
                            finished.add(chapter);
                            complete++;
                            book.setDownloadCount(complete);
                            ids.add(chapter.getId());
                            book.addDownSize(FileUtil.getSize(PathHelper.getChapterPath(chapter.getBookId(), chapter.getId(), chapter.getMediaType())));
                            sendProgress(chapter.getBookId(), 2, complete, max);
                        }
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!finished.isEmpty()) {
                for (Chapter chapter : finished) {
                    // Removal relies on Chapter equality, as the indexOf lookup above does.
                    todo.remove(chapter);
                }
            }
        }

        if (state == 4) {
            sendProgress(book.getBookId(), 4, complete, max);
        } else if (state == 5) {
            sendProgress(book.getBookId(), 5, complete, max);
        } else {
            sendProgress(book.getBookId(), 3, complete, max);
        }
        book.setState(state);
        book.setEndDownloadChapterIds(ids);
        DownloadBookManager.getInstance().update_book(book);
    }

    /**
     * Created lazily on first use and shared by every book. Because the work queue is unbounded,
     * the pool never grows past its 10 core threads, so at most 10 chapters download at once.
     */
    public final ExecutorService getChapterExecutor() {
        if (chapterExecutor == null) {
            synchronized (this) {
                if (chapterExecutor == null) {
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(
                            10, 20,
                            0, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<>()
                    );
                    chapterExecutor = executor;
                }
            }
        }
        return chapterExecutor;
    }

    /**
     * 下载单章
     *
     * @param chapter
     * @param type
     * @return 下载成功返回章节，失败返回null
     */
    public static Chapter downloadChapter(Chapter chapter, String type) {
        // ref starts as the chapter and is set to null when the callback reports action 0. The
        // value read after sendRequestForFile is the result, so it reflects only callbacks
        // delivered before that call returns.
        AtomicReference<Chapter> ref = new AtomicReference<>(chapter);
        String path = PathHelper.getChapterPath(ref.get().getBookId(), ref.get().getId(), type);
        Logger.E("图书下载", "下载图书中=开始单章下载=路径" + path);
        HttpHandler handler = new HttpHandler();
        handler.sync = true;

        handler.setOnHttpCallback((handler1, msgAction, obj) -> {
            if (0 == msgAction) {
                Logger.E("图书下载", "下载图书中=" + "当前章节下载失败=" + ref.get().getName());
                ref.set(null);
            }
            if (7 == msgAction) {
                Logger.E("图书下载", "下载图书中==" + "当前章节下载成功=" + ref.get().getName());
            }
        });
        handler.sendRequestForFile(ref.get().getUrl(), path);
        return ref.get();
    }

    /**
     * Returns a pooled object only while it holds no entries; otherwise it appends a new one.
     * Because sendProgress fills each object with four keys, the pool grows by one per call unless
     * entries are removed elsewhere.
     */
    public JSONObject obtainJsonObject() {
        JSONObject json = null;
        if (jsonPool == null) {
            jsonPool = new ArrayList<>();
            json = new JSONObject();
            jsonPool.add(json);
        }
        if (json != null) return json;
        json = findEmptyJson(jsonPool);
        if (json == null) {
            json = new JSONObject();
            jsonPool.add(json);
        }
        return json;
    }

    public final JSONObject findEmptyJson(List<JSONObject> jsons) {
        for (JSONObject json : jsons) {
            if (json.size() == 0) return json;
        }
        return null;
    }


    /**
     * Status uses the same codes as the book state: 2 in progress, 3 cancelled, 4 done, 5 failed.
     * Without a callback handler the progress is only logged.
     */
    public final void sendProgress(String bookId, int status, int completeCount, int chapterCount) {
        Log.e("测试下载", "bId=" + bookId + ",state=" + status + ",curr=" + completeCount + ",max=" + chapterCount);
        Handler handler = callbackHandler;
        if (handler != null) {
            JSONObject json = obtainJsonObject();
            json.put("bookId", bookId);
            json.put("state", status);
            json.put("curr", completeCount);
            json.put("max", chapterCount);
            Message msg = handler.obtainMessage(13);
            msg.obj = json;
            handler.sendMessage(msg);
        }
    }

    /**
     * Drops progress messages that are still pending, so a detached receiver gets no stale
     * updates.
     */
    public void detachHandler() {
        if (callbackHandler != null) {
            callbackHandler.removeMessages(13);
        }
        callbackHandler = null;
    }
}
