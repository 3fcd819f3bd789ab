/*
 * Pushes pending local shelf and reading-time changes to the server from one background thread.
 * Callers put an integer code on a bounded queue with sendRequest or sendAll. The worker loop
 * takes each code, and postLog maps it to one or more post methods. Each post method queries rows
 * in a given state flag from ShelfDataManager or ReaderTimeOrProgressManager and writes a JSON
 * body into the shared paramMap and headParams. It then fires a Fetcher request whose callback
 * marks those rows as synced or deletes them locally. Every request clears and refills paramMap
 * and headParams, so the two maps only ever hold the body of the request being built.
 */
package com.selmero.reader.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.ReaderTimeOrProgressManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ReaderTimeOrProgress;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.fetcher.ReaderTime;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.TimeOrProgress;
import com.selmero.reader.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

//负责主动上报所有东西
public class RequestManager {
    /**
     * Set once by getInstance; the constructor it calls also starts the worker thread, so creating
     * the instance is what starts reporting.
     */
    public static RequestManager instance;
    /**
     * Private so that getInstance is the only way in, which means init and its worker thread run
     * once per instance.
     */
    private RequestManager(){
        init();
    }
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads racing on the first call from each building a manager with its
     * own worker.
     */
    public static RequestManager getInstance(){
        if(instance==null){
            synchronized (RequestManager.class){
                if(instance==null){
                    instance=new RequestManager();
                }
            }
        }
        return instance;
    }
    /**
     * Holds at most 60 pending codes; sendRequest uses offer, so once 60 are waiting, further
     * codes are dropped instead of blocking the caller.
     */
    public BlockingQueue<Integer> requestQueue=new ArrayBlockingQueue<>(60);
    /**
     * Holds a single "params" entry with the JSON body of the current request, and is reused by
     * every post method.
     */
    public Map<String,String> paramMap;
    /**
     * Holds only the Content-Type header, which each post method puts back after clearing.
     */
    public Map<String,String> headParams;
    public ExecutorService executor;
    /**
     * Set true in init; the worker loop keeps taking codes while this stays true.
     */
    public boolean running=false;
    private void init() {
        paramMap=new HashMap<>();
        headParams=new HashMap<>();
        running=true;
        // A single-thread executor runs codes strictly one after another in queue order; the
        // thread gets priority NORM_PRIORITY-1, which is 4.
        executor= Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread mThread=new Thread(r,"main-static-log-service#post");
                //线程优先级
                mThread.setPriority(Thread.NORM_PRIORITY-1);
                return mThread;
            }
        });
        // logTask loops instead of returning, so it occupies the executor's only thread for as
        // long as running is true.
        executor.execute(logTask);
    }
    /**
     * take blocks until a code arrives. Any Throwable from a post method, including a
     * NullPointerException from a null query result, is printed and the loop goes on, so one
     * failed report does not stop later ones.
     */
    public Runnable logTask=()->{
        while (running){
            try {
                Integer forType=requestQueue.take();
                postLog(forType);
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
    };
    /**
     * Maps queue codes to reports: 1 add, 2 book delete, 3 top, 4 untop, 5/6/18 visibility 3/2/1,
     * 7 new group, 13 and 15 move into group, 14 back to shelf, 8 group delete, 16 reading time,
     * 17 group rename. -1 runs all of them in the fixed order below. Any other code does nothing.
     */
    private void postLog(int forType) {
       switch (forType){
           case -1:
               postSf_book_add();
               postSf_delete(0);
               postSf_top(0,true);
               postSf_top(0,false);
               postSf_book_private(3);
               postSf_book_private(2);
               postSf_book_private(1);
               postSf_group(0);
               postSf_group(1);
               postSf_group(2);
               postSf_delete(1);
               postTimeProgress();
               postSf_group_name();
               break;
           case 5:
               postSf_book_private(3);
               break;
           case 6:
               postSf_book_private(2);
               break;
           case 8:
               postSf_delete(1);
               break;
           case 17:
               postSf_group_name();
               break;
           case 16:
               postTimeProgress();
               break;
           case 18:
               postSf_book_private(1);
               break;
           case 2:
               postSf_delete(0);
               break;
           case 7:
               postSf_group(0);
               break;
           case 14:
               postSf_group(2);
               break;
           case 1:
               postSf_book_add();
               break;
           case 13:
           case 15:
               postSf_group(1);
               break;
           case 3:
               postSf_top(0,true);
               break;
           case 4:
               postSf_top(0,false);
               break;
       }
    }
    //发送书本加入
    private void postSf_book_add() {
        // State 1 marks books added locally but not yet reported.
        List<ShelfBook> books=ShelfDataManager.getInstance().queryShelf_state_books(1);
        if(books==null||books.size()==0){
            return;
        }
        JSONArray mArray=new JSONArray();
        for(ShelfBook book:books){
            JSONObject mObject=new JSONObject();
            String bookId=book.getBookId();
            String bookVersion=book.getBookVersion();
            mObject.put("bookId",bookId);
            mObject.put("bookVersion",bookVersion);
            mArray.add(mObject);
        }
        paramMap.clear();
        headParams.clear();
        headParams.put("Content-Type", "application/json");
        paramMap.put("params", mArray.toJSONString());
        // The response maps each bookId to a server id, which is stored per book as archiveBookId;
        // a book whose id is missing from the map gets the null that results.get returns.
        new Fetcher.Build<NetInfo<Map<String, Long>>>()
                .setSync(true).setPostParamsType(0)
                .setParams(paramMap)
                .setCacheType(CacheMode.NET_ONLY).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Map<String, Long>>>() {
            @Override
            public void showView(NetInfo<Map<String, Long>> result, boolean fromCache) {
                // A null or empty map leaves every book in state 1, so the next add report sends
                // them again.
                if(result.getData()==null||result.getData().size()<=0){
                    return;
                }
                Map<String,Long> results=result.getData();
                //书本id  bookId   书本版本  bookVersion
                for(ShelfBook book:books){
                    String bookId=book.getBookId();
                    String bookVersion=book.getBookVersion();
                    Long archiveBookId=results.get(book.getBookId());
                    ShelfDataManager.getInstance().updateShelf_book_addSuccess(bookId,bookVersion,archiveBookId);
                }
            }
        }).setHeadParams(headParams).build(Shelf.AddShelfFetcher.class).fetch();
    }

    //上报书本可见性修改
    private void postSf_book_private(int visible) {
        // Picks the state flag from visible: 3 reads state 16, 2 reads state 32, and any other
        // positive value (1 from postLog) reads state 512; zero or negative returns before any
        // query.
        if(visible<=0){
            return;
        }
        List<ShelfBook> books;
        if(visible==3){
            books=ShelfDataManager.getInstance().queryShelf_state_books(16);
        }else if(visible==2){
            books=ShelfDataManager.getInstance().queryShelf_state_books(32);
        }else {
            books=ShelfDataManager.getInstance().queryShelf_state_books(512);
        }
        if(books==null||books.size()==0){
            return;
        }
        // The body carries local row ids from getId, while the callback updates rows by bookId and
        // bookVersion.
        List<Long> bookIds=new ArrayList<>();
        for(ShelfBook book:books){
            bookIds.add(book.getId());
        }
        JSONObject mObject=new JSONObject();
        mObject.put("ids",bookIds);
        mObject.put("visible",visible);
        paramMap.clear();
        headParams.clear();
        headParams.put("Content-Type", "application/json");
        paramMap.put("params", mObject.toJSONString());
        // Copied into a local so that the anonymous callback can capture it.
        List<ShelfBook> shelfBooks=books;
        new Fetcher.Build<NetInfo<Boolean>>()
                .setSync(true)
                .setParams(paramMap)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showView(NetInfo<Boolean> result, boolean fromCache) {
                // Only a true result marks the rows; false or null leaves them in their pending
                // state for the next run.
                if(result.getData()==null||!result.getData()){
                    return;
                }
                for(ShelfBook book:shelfBooks){
                    ShelfDataManager.getInstance().updateShelf_book_PvSuccess(book.getBookId(),book.getBookVersion(),visible);
                }
            }
        }).setHeadParams(headParams).build(Shelf.PrivateShelfFetcher.class).fetch();
    }
    /**
     * forType 0 reports books in state 2 by row id under "ids"; forType 1 reports groups in state
     * 2 by archiveId under "archiveIds". postLog calls only these two values.
     */
    private void postSf_delete(int forType) {
        List<Long> bookIds=new ArrayList<>();
        JSONObject mObject=new JSONObject();
        List<ShelfBook> shelfBooks=null;
        List<ShelfGroup> groups=null;
        if(forType==0){
            shelfBooks=ShelfDataManager.getInstance().queryShelf_state_books(2);
            if(shelfBooks==null||shelfBooks.size()==0){
                return;
            }
            for(ShelfBook book:shelfBooks){
                bookIds.add(book.getId());
            }
            mObject.put("ids",bookIds);
        }
        if(forType==1){
            bookIds.clear();
            groups=ShelfDataManager.getInstance().queryShelf_state_groups(2);
            if(groups==null||groups.size()==0){
                return;
            }
            for(ShelfGroup group:groups){
                bookIds.add(group.getArchiveId());
            }
            mObject.put("archiveIds",bookIds);
        }
        paramMap.clear();
        headParams.clear();
        headParams.put("Content-Type", "application/json");
        paramMap.put("params", mObject.toJSONString());
        List<ShelfBook> finalShelfBooks = shelfBooks;
        List<ShelfGroup> finalGroups = groups;
        new Fetcher.Build<NetInfo<Boolean>>()
        .setSync(true).setParams(paramMap).setHeadParams(headParams)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showView(NetInfo<Boolean> result, boolean fromCache) {
                if(result.getData()==null||!result.getData()){
                    return;
                }
                // Rows are removed from the local store only after a true result; on failure they
                // stay in state 2 and are sent again later.
                if(forType ==0){
                    for(ShelfBook book: finalShelfBooks){
                        ShelfDataManager.getInstance().deleteShelf_book_local(book);
                    }
                }
                if(forType==1){
                    for(ShelfGroup group:finalGroups){
                        ShelfDataManager.getInstance().deleteShelf_group_local(group);
                    }
                }
            }
        }).build(Shelf.DeleteShelfFetcher.class).fetch();
    }
    /**
     * Three modes matching sendGroupUpdate's sendType: 0 creates groups in state 1, 1 moves
     * archived books in states 256 or 64 into their groups, and 2 returns non-archived books in
     * state 128 to the shelf.
     */
    private void postSf_group(int forType) {
        if(forType==0){
            List<ShelfGroup> groups= ShelfDataManager.getInstance().queryShelf_state_groups(1);
            if(groups==null||groups.size()==0){
                return;
            }
            // One list is reused for every group. It is cleared before each group's books are
            // collected, and sendGroupUpdate turns it into the JSON body before the next clear.
            List<Long> bookIds=new ArrayList<>();
            for(ShelfGroup group:groups){
                List<ShelfBook> books=ShelfDataManager.getInstance().queryShelf_group_books(group.getArchiveId());
                bookIds.clear();
                if(books!=null&&books.size()>0){
                    for(ShelfBook book:books){
                        bookIds.add(book.getId());
                    }
                }
                // archiveId 0 is sent for a new group; the callback uses the group's own local
                // archiveId to store the server's id.
                sendGroupUpdate(forType,0L,bookIds,group);
            }
        }
        if(forType==1){
            List<ShelfBook> books0;
            List<ShelfBook> books2;
            List<ShelfBook> books1=new ArrayList<>();
            books0=ShelfDataManager.getInstance().queryShelf_state_books(256);
            books2=ShelfDataManager.getInstance().queryShelf_state_books(64);
            // The two state lists are merged so that books in either state are grouped together
            // below.
            books1.addAll(books0);
            books1.addAll(books2);
            // Collects book row ids per archiveId; for example, archived books with archive ids 7,
            // 7 and 9 give {7: [a, b], 9: [c]}, which means one request for group 7 and one for
            // group 9.
            Map<Long,List<Long>> mMap=new HashMap<>();
            for(ShelfBook book:books1){
                // Only books flagged as archived belong to a group here; the rest are skipped.
                if(!book.getIsArchive()){
                    continue;
                }
                long archiveId=book.getArchiveId();
                if(!mMap.containsKey(archiveId)){
                    List<Long> bookIds=new ArrayList<>();
                    bookIds.add(book.getId());
                    mMap.put(archiveId,bookIds);
                }else {
                    List<Long> mIds=mMap.get(archiveId);
                    if(mIds!=null){
                        mIds.add(book.getId());
                    }else {
                        mIds=new ArrayList<>();
                        mIds.add(book.getId());
                        mMap.put(archiveId,mIds);
                    }
                }
            }
            // When no archived book is pending, no request is sent.
            if(mMap.size()==0){
                return;
            }
            for(Long archiveId: mMap.keySet()) {
                // The group is looked up by archiveId so that its name goes into the body and the
                // callback can mark it.
                sendGroupUpdate(forType,archiveId,mMap.get(archiveId),ShelfDataManager.getInstance().queryShelf_group(archiveId));
            }
        }
        if(forType==2){
            List<ShelfBook> books=ShelfDataManager.getInstance().queryShelf_state_books(128);
            List<Long> bookIds=new ArrayList<>();
            // Unlike mode 1, archived books are skipped here, so only books already out of a group
            // are reported back to the shelf.
            for(ShelfBook book:books){
                if(book.getIsArchive()){
                    continue;
                }
                bookIds.add(book.getId());
            }
            if(bookIds.size()==0){
                return;
            }
            // All books go in one request with no group; the callback marks them by the same id
            // list.
            sendGroupUpdate(forType,0L,bookIds,null);
        }
    }
    private void postSf_group_name() {
        // State 16 marks groups renamed locally; each one is sent in its own request.
        List<ShelfGroup> groups=ShelfDataManager.getInstance().queryShelf_state_groups(16);
        if(groups==null||groups.size()==0){
            return;
        }
        for(ShelfGroup group:groups){
            sendGroupUpdateName(group.getArchiveId(),group.getName());
        }
    }
    /**
     * isTop picks state 4 (pinned) or 8 (unpinned). forType 0 sends books by row id under "ids",
     * and forType 1 sends groups by archiveId under "archiveIds". postLog calls it only with
     * forType 0.
     */
    private void postSf_top(int forType, boolean isTop) {
        List<ShelfBook> books = null;
        List<ShelfGroup> groups = null;
        if(isTop){
            if(forType==0){
                books=ShelfDataManager.getInstance().queryShelf_state_books(4);
            }
            if(forType==1){
                groups=ShelfDataManager.getInstance().queryShelf_state_groups(4);
            }
        }else {
            if(forType==0){
                books=ShelfDataManager.getInstance().queryShelf_state_books(8);
            }
            if(forType==1){
                groups=ShelfDataManager.getInstance().queryShelf_state_groups(8);
            }
        }
        List<Long> bookIds=new ArrayList<>();
        if(forType==0){
            if(books==null||books.size()==0){
                return;
            }
            for(ShelfBook book:books){
                bookIds.add(book.getId());
            }
        }
        if(forType==1){
            if(groups==null||groups.size()==0){
                return;
            }
            for(ShelfGroup group:groups){
                bookIds.add(group.getArchiveId());
            }
        }
        // This guard also catches a forType other than 0 or 1, where nothing was collected.
        if(bookIds.size()==0){
            return;
        }
        JSONObject mObject=new JSONObject();
        mObject.put("isTop",isTop);
        if(forType==0){
            mObject.put("ids",bookIds);
        }
        if(forType==1){
            mObject.put("archiveIds",bookIds);
        }
        paramMap.clear();
        headParams.clear();
        headParams.put("Content-Type", "application/json");
        paramMap.put("params", mObject.toJSONString());
        List<ShelfBook> finalBooks = books;
        List<ShelfGroup> finalGroups = groups;
        new Fetcher.Build<NetInfo<Boolean>>()
                .setSync(true).setParams(paramMap)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showView(NetInfo<Boolean> result, boolean fromCache) {
                if(result.getData()==null||!result.getData()){
                    return;
                }
                // The callback uses the same success update for pin and unpin, since it does not
                // look at isTop.
                if(forType==0){
                    for(ShelfBook book:finalBooks){
                        ShelfDataManager.getInstance().updateShelf_book_topSuccess(book.getBookId(),book.getBookVersion());
                    }
                }
                if(forType==1){
                    for(ShelfGroup group: finalGroups){
                        ShelfDataManager.getInstance().updateShelf_group_topSuccess(group.getArchiveId());
                    }
                }
            }
        }).setHeadParams(headParams).build(Shelf.TopShelfFetcher.class).fetch();
    }

    /**
     * Reads time/progress records in state 1. It deletes any whose bookId is not numeric, groups
     * the rest by reading date, and sends one report per date, deleting a date's records once its
     * callback runs.
     */
    private void postTimeProgress() {
        List<ReaderTimeOrProgress> records=ReaderTimeOrProgressManager.getInstance().queryReaderTimeOrProgress(1);
        if(records==null||records.size()==0){
            return;
        }
        Map<String , List<ReaderTimeOrProgress>> dateMap=new HashMap<>();
        for(ReaderTimeOrProgress record:records){
            String bookId=record.getBookId();
            // parseLong is used only to check the id: "12a" or null throws NumberFormatException,
            // and that record is deleted locally without ever being reported.
            try{
                Long.parseLong(bookId);
            }catch (Throwable throwable){
                ReaderTimeOrProgressManager.getInstance().deleteReaderTimeOrProgress(record);
                continue;
            }
            // Records dated d1, d1 and d2 end up in two lists, so two reports are sent.
            String date = record.getReaderDate();
            List<ReaderTimeOrProgress> mInfos = dateMap.get(date);
            if (mInfos == null) {
                mInfos = new ArrayList<>();
                dateMap.put(date, mInfos);
            }
            mInfos.add(record);
        }
        for (String date : dateMap.keySet()) {
            List<ReaderTimeOrProgress> records1 = dateMap.get(date);
            if(records1==null||records1.size()==0){
                continue;
            }
            // Each record becomes one entry with reading time and a clientTime formatted by
            // DateUtil. Position fields are added only when a ReadRecord_Book exists for the same
            // bookId, bookType and bookVersion.
            TimeOrProgress mTimeOrProgress = new TimeOrProgress();
            mTimeOrProgress.setDate(date);
            for(ReaderTimeOrProgress record:records1){
                JSONObject result = new JSONObject();
                result.put("bookId", record.getBookId());
                result.put("bookType", record.getBookType());
                result.put("bookVersion", record.getBookVersion());
                result.put("chainId", record.getChainId());
                result.put("time",record.getReaderTime());
                result.put("clientTime",DateUtil.getDateYMDHMS(record.getTime()));
                ReadRecord_Book readRecordBook=ReaderDataManager.getInstance().queryReaderRecord(record.getBookId(),record.getBookType(),record.getBookVersion());
                if (readRecordBook != null) {
                    result.put("progress", readRecordBook.getProgress());
                    result.put("chapterId", readRecordBook.getChapterId());
                    result.put("paragraphIndex", readRecordBook.getParaIndex());
                    result.put("elementIndex", readRecordBook.getElemIndex());
                }
                mTimeOrProgress.add(result);
            }
            // Serialized with fastjson into the JSON string that ReaderTime.reportTimeOrProgress
            // sends.
            String json=JSON.toJSONString(mTimeOrProgress);
            List<ReaderTimeOrProgress> finalRecords = records1;
            ReaderTime.reportTimeOrProgress(json,new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                @Override
                public void showView(NetInfo<Boolean> result, boolean fromCache) {
                    for(ReaderTimeOrProgress record: finalRecords){
                        ReaderTimeOrProgressManager.getInstance().deleteReaderTimeOrProgress(record);
                    }
                }
            });
        }
    }

    //新建组0 放入组1 放入书架2
    private void sendGroupUpdate(int sendType, long archiveId, List<Long> bookIds, ShelfGroup group) {
        // Maps sendType to the server's bizType: 0→10, 1→20, 2→30. Any other value keeps 0.
        int bizType = 0;
        switch (sendType) {
            case 0:
                bizType = 10;
                break;
            case 1:
                bizType = 20;
                break;
            case 2:
                bizType = 30;
                break;
            default:
                break;
        }
        JSONObject mObject=new JSONObject();
        // archiveId is 0 for new groups and for back-to-shelf; "name" is added only when a group
        // is given.
        mObject.put("archiveId",archiveId);
        mObject.put("bizType",bizType);
        mObject.put("ids",bookIds);
        if(group!=null){
            mObject.put("name",group.getName());
        }
        paramMap.clear();
        headParams.clear();
        headParams.put("Content-Type", "application/json");
        paramMap.put("params", mObject.toJSONString());
        int finalSendType = sendType;
        List<Long> finalBookIds = bookIds;
        new Fetcher.Build<NetInfo<Long>>()
                .setSync(true).setParams(paramMap).setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
               .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Long>>() {
            @Override
            public void showView(NetInfo<Long> result, boolean fromCache) {
                // sendType 0 stores the returned Long as the new group's server id against its
                // local archiveId, 1 marks the group as synced, and 2 marks the listed books as
                // back on the shelf; none of them checks result.getData() for null first.
                if (finalSendType == 0){
                    ShelfDataManager.getInstance().updateShelf_group_newGroupSuccess(group.getArchiveId(),result.getData());
                }
                if (finalSendType == 1){
                    ShelfDataManager.getInstance().updateShelf_group_toGroupSuccess(group.getArchiveId());
                }
                if (finalSendType == 2){
                    ShelfDataManager.getInstance().updateShelf_group_toShelfSuccess(finalBookIds);
                }
            }
        }).setHeadParams(headParams).build(Shelf.AddShelfGroupFetcher.class).fetch();
    }

    /**
     * The archive id goes under "id" here, not "archiveId" as in sendGroupUpdate; the group is
     * marked only on a true result.
     */
    private void sendGroupUpdateName(long archiveId, String name) {
        paramMap.clear();
        headParams.clear();
        JSONObject mObject=new JSONObject();
        mObject.put("id",archiveId);
        mObject.put("name",name);
        headParams.put("Content-Type", "application/json");
        paramMap.put("params", mObject.toJSONString());
        new Fetcher.Build<NetInfo<Boolean>>()
                .setSync(true).setParams(paramMap).setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showView(NetInfo<Boolean> result, boolean fromCache) {
                if(result.getData()==null||!result.getData()){
                    return;
                }
                ShelfDataManager.getInstance().updateShelf_group_nameSuccess(archiveId);
            }
        }).setHeadParams(headParams).build(Shelf.UpdateGroupNameFetcher.class).fetch();
    }
    /**
     * Queues -1, which makes postLog run every report in its fixed order.
     */
    public void sendAll(){
        sendRequest(-1);
    }
    /**
     * Can be called from any thread, and the work runs later on the worker. offer returns false
     * and drops the code when 60 are already queued, and that result is not passed back to the
     * caller.
     */
    public void sendRequest(int forType){
        requestQueue.offer(forType);
    }
}
