/*
 * Records reading time as one bitmap per book and day: each of the 1440 minutes is one bit in a
 * 180-byte array, saved Base64-encoded through ReaderTimeOrProgressManager under book id, version,
 * type, chain id and date. The public start/read/end/send calls only post messages to one
 * background HandlerThread, whose TimeWorkHandler owns the in-memory ReaderDay, so all marking and
 * saving happens on that thread. start must come first: read marks the minutes since the last mark
 * (at most five), end marks and forces an upload, and a ten-minute cycle sends uploads between
 * them. Static helpers OR bitmaps together and count set bits to turn saved rows into minute
 * totals.
 */
package com.selmero.reader.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.ReaderTimeOrProgressManager;
import com.selmero.reader.dao.bean.ReaderTimeOrProgress;
import com.selmero.reader.request.RequestManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ReaderTimeUtils {

    //每个key的总长度
    public final static int date_minute_threshold = 180;

    //每天的总分钟数
    public final static int day_all_minute = 1440;

    //两次记录间隔时最多补记的分钟数
    public final static int stop_max_minute = 5;

    //每个字节记录的分钟数
    public final static int byte_threshold = 8;

    /**
     * Set by each start(); while false, read, send and end return at once.
     */
    private static boolean isReader = false;

    /**
     * Cleared by end(); read, send and end log and return while it is false.
     */
    private static boolean isStart = false;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ReaderTimeUtils instance = null;
    private final TimeWorkHandler work;

    private ReaderTimeUtils() {
        // The thread is started here and is not quit anywhere in this class, so every message runs
        // on it.
        HandlerThread thread = new HandlerThread("reader_time");
        thread.start();
        work = new TimeWorkHandler(thread.getLooper());
    }
    /**
     * Minute of the day in the range 0..1439, e.g. 10:05 gives 605.
     */
    public static int currentDayMinute() {
        return dayMinute();
    }

    public static String currentDay() {
        return day();
    }

    //查询这本书的的有效阅读时长
    public static int GetBookLocalReadDurations(String bookId, String bookVersion, String bookType) {
        List<ReaderTimeOrProgress> readerTimeOrProgressList = ReaderTimeOrProgressManager.getInstance().
                queryReaderTimeOrProgress(bookId, bookType, bookVersion, 1);
        Map<String, List<String>> tag = new HashMap<>();
        int minute = 0;

        if (readerTimeOrProgressList == null || readerTimeOrProgressList.isEmpty()) {
            return minute;
        }

        //拿到所有的Tag标签
        for (ReaderTimeOrProgress readerTimeOrProgress : readerTimeOrProgressList) {
            if (readerTimeOrProgress.getReaderState() == 0)
                continue;

            String timeOrProgress = readerTimeOrProgress.getReaderTime();

            // Date and chain id are joined without a separator to form the group key.
            String readerDate = readerTimeOrProgress.getReaderDate() + readerTimeOrProgress.getChainId();

            //判断有没有这个Tag
            List<String> tagTime = tag.get(readerDate);

            if (tagTime == null) {
                tagTime = new ArrayList<>();
                tag.put(readerDate, tagTime);
            }
            tagTime.add(timeOrProgress);
        }

        //每个目录的总时长
        byte[] mp = new byte[ReaderTimeUtils.date_minute_threshold];

        for (String key : tag.keySet()) {
            List<String> tagTime = tag.get(key);
            if (tagTime == null || tagTime.isEmpty())
                continue;

            for (String readerTime : tagTime) {
                // Each decoded array must hold at least 180 bytes, because merge reads that many.
                merge(mp, Base64.decode(readerTime, Base64.NO_WRAP));
            }

            minute += (cumulativeMin(mp));
            Log.e("测试计算的时间","minute="+minute);
            //保证下一次循环不会累加
            mp = new byte[ReaderTimeUtils.date_minute_threshold];
        }
        return minute;
    }
    /**
     * Returns null, not an empty map, when there are no rows. Each row is put under its book id,
     * so rows sharing a book id replace one another and the last one in list order remains.
     */
    public static Map<String, byte[]> GetBookReadDurations_day(String bookId){

        List<ReaderTimeOrProgress> readerTimeOrProgressList = ReaderTimeOrProgressManager.getInstance().
                queryReaderTimeOrProgress(bookId);

        if (readerTimeOrProgressList == null || readerTimeOrProgressList.size() == 0)
            return null;
        Map<String, byte[]> dayTime = new HashMap<>();
        for (ReaderTimeOrProgress time :
                readerTimeOrProgressList) {
            dayTime.put(time.getBookId(),Base64.decode(time.getReaderTime(),Base64.NO_WRAP));
        }
        return dayTime;
    }
    /**
     * Sets the bit for minute-of-day minute: byte minute / 8, bit minute % 8. For example minute
     * 605 gives byte 75, mask 0x20. minute must be 0..1439 or the index falls outside the array.
     */
    public static void calculationToSave(byte[] time, int minute) {
        int index = minute / byte_threshold;
        byte f = (byte) (1 << (minute % byte_threshold));
        time[index] |= f;
    }

    /**
     * Formats today as yyyy-MM-dd in the default time zone; this string is the date key saved with
     * each row and compared by isSameDay.
     */
    private static String day() {
        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) SimpleDateFormat.getTimeInstance();
        simpleDateFormat.applyPattern("yyyy-MM-dd");
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    public static ReaderTimeUtils getInstance() {
        if (instance == null) {
            synchronized (ReaderTimeUtils.class) {
                if (instance == null) {
                    instance = new ReaderTimeUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Tracking is off for epub or pdf books whose eBookId is 3; for all others the
     * AccountPermissionManager call decides.
     */
    private static boolean isReader(String bookId, String bookType, int eBookId) {
        return (!bookType.equals("epub") || eBookId != 3) && (!bookType.equals("pdf") || eBookId != 3) && AccountPermissionManager.getInstance().runFunctionExt("meta_net/requestData", false, bookId);
    }

    /**
     * ORs mp2 into mp in place over the first 180 bytes and returns mp, so a minute set in either
     * array is set in the result.
     */
    public static byte[] merge(byte[] mp, byte[] mp2) {
        for (int i = 0; i < date_minute_threshold; i++) {
            mp[i] = (byte) (mp[i] | mp2[i]);
        }
        return mp;
    }

    public void end() {
        if (!isReader)
            return;

        if (work == null)
            return;

        if (!isStart) {
            Logger.e("阅读时长未start");
            return;
        }

        // Message 3 marks the current minute, forces an upload and stops the ten-minute cycle.
        work.sendEmptyMessage(3);

        isStart = false;
    }

    public void read() {
        if (!isReader)
            return;

        if (work == null)
            return;

        if (!isStart) {
            Logger.e("阅读时长未start");
            return;
        }

        work.sendEmptyMessage(2);
    }


    public void send() {
        if (!isReader)
            return;

        if (work == null)
            return;

        if (!isStart) {
            Logger.e("阅读时长未start");
            return;
        }

        // Not forced, so it is dropped while the upload cooldown is active.
        work.requestUpload(false);
    }

    public void start(String bookId, String bookVersion, String bookType, int eBookId, String chainId) {
        // Evaluated again on every start, and stored in a static flag that every later call
        // checks.
        isReader = isReader(bookId, bookType, eBookId);

        if (!isReader) {
            return;
        }

        if (work == null)
            return;

        Message message = work.obtainMessage(1);
        // The arguments travel to the handler thread packed as string pairs.
        message.obj = new BookParams().put("bookId", bookId).put("bookVersion", bookVersion).put("bookType", bookType).put("chainId", chainId);
        work.sendMessage(message);
        // Set after posting, so read or end calls that follow on the same thread find the session
        // started.
        isStart = true;
    }

    //获取当前进度，已阅读时长
    public static int cumulativeMin(byte[] recordArr) {
        int mi = 0;

        for (int z = 0; z < date_minute_threshold; z++) {
            byte b = recordArr[z];
            if (b != 0) {
                for (int i = 0; i < byte_threshold; i++) {
                    // For bit 7 the byte is sign-extended to int, but masking with 128 still
                    // leaves 128, so the shift gives 1.
                    int bs = (b & (1 << i)) >> i;
                    if (bs > 0)
                        mi += bs;
                }
            }
        }

        return mi;
    }

    private static int dayMinute() {
        // Each getTimeInstance call builds a format whose calendar holds the current time; hour ×
        // 60 + minute gives 0..1439.
        return SimpleDateFormat.getTimeInstance().getCalendar().get(Calendar.HOUR_OF_DAY) * 60 + SimpleDateFormat.getTimeInstance().getCalendar().get(Calendar.MINUTE);
    }


    /**
     * Runs on the reader_time thread. Message codes: 1 starts a book, 2 marks minutes, 3 marks,
     * forces an upload and stops the cycle, 4 sends an upload now, 5 ends the upload cooldown, and
     * 600000 is the recurring ten-minute upload.
     */
    public static class TimeWorkHandler extends Handler {
        public final ReaderDay readerDay = new ReaderDay();
        /**
         * Cooldown gate for non-forced uploads; it turns false after each upload and true again
         * when message 5 arrives.
         */
        public boolean uploadEnabled = true;

        public TimeWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    BookParams bookParams = (BookParams) msg.obj;
                    startBook(bookParams);
                    // 600000 also serves as its own delay (600000 ms, ten minutes); removing it
                    // first leaves only one pending.
                    removeMessages(600000);
                    sendEmptyMessageDelayed(600000, 600000);
                    break;
                }

                case 2: {
                    accumulateMinutes();
                    break;
                }

                case 3: {
                    flush();
                    removeMessages(600000);
                    break;
                }

                case 4: {
                    // Sends request 16 through RequestManager, then blocks non-forced uploads for
                    // 120000 ms (two minutes) until message 5.
                    RequestManager.getInstance().sendRequest(16);

                    uploadEnabled = false;

                    removeMessages(5);
                    sendEmptyMessageDelayed(5, (600 * 200));
                    // The ten-minute cycle restarts only while it runs; after case 3 it stays off.
                    if (hasMessages(600000)) {
                        removeMessages(600000);
                        sendEmptyMessageDelayed(600000, 600000);
                    }
                    break;
                }

                case 5: {
                    uploadEnabled = true;
                    break;
                }

                case 600000: {

                    RequestManager.getInstance().sendRequest(16);

                    uploadEnabled = false;

                    removeMessages(5);
                    // 2 × 600 × 100 = 120000 ms, the same two-minute cooldown as message 4.
                    sendEmptyMessageDelayed(5, (2 * 600 * 100));
                    // Reschedules itself, so the cycle keeps running until message 3 removes it.
                    sendEmptyMessageDelayed(600000, 600000);
                    break;
                }
            }
        }


        /**
         * force skips the cooldown check; removing a pending message 4 first merges repeated
         * requests into one.
         */
        public void requestUpload(boolean force) {
            if (force) {
                removeMessages(4);
                sendEmptyMessage(4);
                return;
            }

            if (uploadEnabled) {
                removeMessages(4);
                sendEmptyMessage(4);
            }
        }

        /**
         * For the same book, a new date saves the old day's minutes and starts a fresh date. For
         * another book, the previous book's minutes are saved before its fields are replaced and a
         * zeroed bitmap is created. In both cases the current minute is then marked.
         */
        public final void startBook(BookParams bookParams) {
            String bookId = bookParams.get("bookId");
            String bookVersion = bookParams.get("bookVersion");
            String bookType = bookParams.get("bookType");
            String chainId = bookParams.get("chainId");

            String bookTag = ReaderDay.buildBookTag(bookId, bookVersion, bookType, chainId);

            if (this.readerDay.isSameBook(bookTag)) {
                String day = ReaderTimeUtils.currentDay();

                if (!this.readerDay.isSameDay(day)) {
                    // resetLocal returns true only after saving a non-empty bitmap, so the
                    // in-memory bitmap is cleared only once its minutes are stored.
                    if (readerDay.resetLocal())
                        ReaderDay.resetTime(readerDay);

                    this.readerDay.resetDate(day);
                }
            } else {
                readerDay.resetLocal();

                String day = ReaderTimeUtils.currentDay();

                if (!this.readerDay.isSameDay(day)) {
                    // resetDate also zeroes dayMinute, so the next mark counts as the first mark
                    // of the day.
                    this.readerDay.resetDate(day);
                }

                ReaderDay.startBook(readerDay, bookId, bookVersion, bookType, chainId);
            }

            accumulateMinutes();
        }

        public final void flush() {
            accumulateMinutes();

            requestUpload(true);
        }

        /**
         * dayMinute 0 means no earlier mark: only the current minute is set. On the same day with
         * a later minute, the gap is filled up to five minutes; e.g. last 600, now 603 sets
         * 601..603, and now 620 sets 601..605. Otherwise the old day is saved, the date is reset
         * and a forced upload is requested.
         */
        public final void accumulateMinutes() {
            int nowDayMinute = ReaderTimeUtils.currentDayMinute();

            if (nowDayMinute == ReaderDay.getDayMinute(readerDay)) {
                return;
            }

            int writeDayMinute = nowDayMinute - 1;

            int times = 1;
            if (ReaderDay.getDayMinute(readerDay) > 0) {
                times = stop_max_minute;
                if (isNewerMinute(nowDayMinute)) {
                    //求时间差
                    int timeDifference = Math.abs(nowDayMinute - ReaderDay.getDayMinute(readerDay));


                    times = Math.min(timeDifference, stop_max_minute);
                    writeDayMinute = ReaderDay.getDayMinute(readerDay);
                } else {
                    if (readerDay.resetLocal())
                        ReaderDay.resetTime(readerDay);

                    readerDay.resetDate(ReaderTimeUtils.currentDay());

                    if (nowDayMinute < stop_max_minute) {
                        if (nowDayMinute == 0) {
                            times = 1;
                            writeDayMinute = 0;
                        } else {
                            times = nowDayMinute;
                            writeDayMinute = 0;
                        }
                    } else {
                        // Writes the five minutes before now; e.g. now 20 sets 15..19.
                        writeDayMinute = nowDayMinute - stop_max_minute - 1;
                    }

                    requestUpload(true);
                }
            }

            for (int i = 0; i < times; i++) {
                writeDayMinute += 1;
                Logger.e("每次阅读的分钟数=" + writeDayMinute);
                if (writeDayMinute >= day_all_minute) {
                    // A minute past 1439 wraps to the next day's numbering and starts a new date
                    // row.
                    writeDayMinute = writeDayMinute - day_all_minute;

                    if (readerDay.resetLocal())
                        ReaderDay.resetTime(readerDay);

                    readerDay.resetDate(ReaderTimeUtils.currentDay());
                }

                calculationToSave(ReaderDay.getBookTime(readerDay), writeDayMinute);
                ReaderDay.setDayMinute(readerDay, writeDayMinute);

                // Each marked minute is saved at once; the stored row keeps all earlier minutes
                // because resetLocal ORs them back in before writing.
                if (readerDay.resetLocal())
                    ReaderDay.resetTime(readerDay);
            }

            // The last mark becomes the current minute, whatever the loop wrote.
            ReaderDay.setDayMinute(readerDay, nowDayMinute);
        }

        public final boolean isNewerMinute(int dayMinute) {
            // A minute counts as newer only on the same date string and strictly after the last
            // mark.
            return ReaderTimeUtils.currentDay().equals(ReaderDay.getDate(readerDay))
                    && dayMinute > ReaderDay.getDayMinute(readerDay);
        }
    }

    /**
     * State for the book and date being tracked: identity fields, the bitmap of minutes not yet
     * saved, and the last marked minute of the day.
     */
    public static class ReaderDay {
        /**
         * One shared builder, cleared before each tag is built.
         */
        private static final StringBuilder builder = new StringBuilder();

        private String bookId;
        private String bookType;
        private String bookVersion;
        private String chainId;
        private String date;
        private int dayMinute;
        private String bookTag;
        private byte[] bookTime;

        public static void setDayMinute(ReaderDay readerDay, int dayMinute) {
            readerDay.dayMinute = dayMinute;
        }

        private static String bookTag(String bookId, String bookVersion, String bookType, String chainId) {
            builder.delete(0, builder.length());
            // Tag format is id_version_type_chain, e.g. "12_3_epub_7"; null parts appear as
            // "null".
            return builder.append(bookId).append("_").append(bookVersion).append("_").append(bookType).append("_").append(chainId).toString();
        }

        public static void startBook(ReaderDay readerDay, String bookId, String bookVersion, String bookType, String chainId) {
            readerDay.resetBook(bookId, bookVersion, bookType, chainId);
        }

        public static void resetTime(ReaderDay readerDay) {
            readerDay.resetBookTime();
        }

        public void resetDate(String date) {
            this.date = date;
            this.dayMinute = 0;
        }

        private void resetBook(String bookId, String bookVersion, String bookType, String chainId) {
            this.bookId = bookId;
            this.bookVersion = bookVersion;
            this.bookType = bookType;
            this.chainId = chainId;
            this.bookTag = ReaderDay.bookTag(bookId, bookVersion, bookType, chainId);
            resetBookTime();
        }

        private void resetBookTime() {
            this.bookTime = new byte[ReaderTimeUtils.date_minute_threshold];
        }

        public static int getDayMinute(ReaderDay readerDay) {
            return readerDay.dayMinute;
        }

        public static String buildBookTag(String bookId, String bookVersion, String bookType, String chainId) {
            return ReaderDay.bookTag(bookId, bookVersion, bookType, chainId);
        }

        public static String getDate(ReaderDay readerDay) {
            return readerDay.date;
        }

        public static byte[] getBookTime(ReaderDay readerDay) {
            return readerDay.bookTime;
        }

        public boolean isSameBook(String bookTag) {
            return bookTag.equals(this.bookTag);
        }

        public boolean isSameDay(String dayTag) {
            return dayTag.equals(this.date);
        }

        /**
         * Returns false without writing when the date, book id or bitmap is missing, or when no
         * minute is set after merging. Otherwise it ORs the stored row for the same key into the
         * bitmap, writes the union with its minute count, and returns true so the caller can clear
         * the bitmap.
         */
        public boolean resetLocal() {
            if (TextUtils.isEmpty(this.date)) {
                return false;
            }

            if (TextUtils.isEmpty(this.bookId)) {
                return false;
            }

            if (this.bookTime == null)
                return false;

            ReaderTimeOrProgress timeOrProgress = ReaderTimeOrProgressManager.getInstance().
                    queryReaderTimeOrProgress(this.bookId, this.bookType, this.bookVersion, this.date, this.chainId, 1);

            if (timeOrProgress != null) {
                if (!TextUtils.isEmpty(timeOrProgress.getReaderTime())) {
                    byte[] readerTime = Base64.decode(timeOrProgress.getReaderTime(), Base64.NO_WRAP);
                    // Stored data of any other length is ignored rather than merged.
                    if (readerTime != null && readerTime.length == date_minute_threshold) {
                        ReaderTimeUtils.merge(this.bookTime, readerTime);
                    }
                }
            }

            int totalMinute = cumulativeMin(this.bookTime);

            if (totalMinute == 0)
                return false;

            ReaderTimeOrProgressManager.getInstance().
                    insertReaderTimeOrProgress(this.bookId, this.bookType, this.bookVersion, this.chainId, this.date,
                            totalMinute, Base64.encodeToString(this.bookTime, 2), 1, 0L);
            return true;
        }

        @Override
        public int hashCode() {
            // Equality and hash use only the date, so states for different books on the same date
            // compare equal.
            return Objects.hash(date);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ReaderDay readerDay = (ReaderDay) o;
            return Objects.equals(date, readerDay.date);
        }
    }

    /**
     * String map that carries start() arguments across to the handler thread.
     */
    public static class BookParams {
        public final Map<String, String> params = new HashMap<>();

        public BookParams put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public String get(String key) {
            return params.get(key);
        }
    }
}
