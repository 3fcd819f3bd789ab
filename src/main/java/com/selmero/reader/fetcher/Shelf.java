/*
 * Declares bookshelf network requests (delete, pin, mark private, add, add group, rename group and
 * add a book list) and the sync that merges the server's shelf into the local database.
 * requestShelfData_thread sends the stored sync key to the shelf list path. When the returned
 * ShelfDataBean.update() reports a change, applyUpdate hands it to updateLocal. updateLocal stores
 * the new sync key, inserts or replaces books and groups only when the server copy is newer, and
 * then deletes removed ids. NetState.SHELF_STATE is set to 1 when a sync starts and back to 0 once
 * a reply with data arrives. copyBookCover separately extracts a cover image from a zip file into
 * the book's folder.
 */
package com.selmero.reader.fetcher;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.account.NetState;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.ShelfGroup;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.InnerUpdateInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.ShelfDataBean;
import com.selmero.reader.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

public class Shelf {

    /**
     * Logs the raw reply before parsing. It has no request method of its own;
     * requestShelfData_thread builds it and calls fetch_Get.
     */
    public static class ShelfDataFetcher extends Fetcher<NetInfo<ShelfDataBean>>{

        @Override
        public NetInfo<ShelfDataBean> parse(String jsonData) {
            Logger.E("测试书架数据",jsonData);
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<ShelfDataBean>>() {
            });
        }

        public ShelfDataFetcher(Build<NetInfo<ShelfDataBean>> build) {
            super(build);
        }
    }




    public static class DeleteShelfFetcher extends Fetcher<NetInfo<Boolean>>{

        public void fetch(){
            // The only shelf request here sent as an HTTP DELETE; the rest are POSTs.
            fetch_Delete(UrlManager.getBasePath()+"/api/front/shelf/delete");
        }

        @Override
        public NetInfo<Boolean> parse(String jsonData) {
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<Boolean>>() {
            });
        }

        public DeleteShelfFetcher(Build<NetInfo<Boolean>> build) {
            super(build);
        }
    }

    public static class TopShelfFetcher extends Fetcher<NetInfo<Boolean>>{
        public void fetch(){
            fetch_Post(UrlManager.getBasePath()+"/api/front/shelf/top");
        }

        @Override
        public NetInfo<Boolean> parse(String jsonData) {
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<Boolean>>() {
            });
        }

        public TopShelfFetcher(Build<NetInfo<Boolean>> build) {
            super(build);
        }
    }




    public static class PrivateShelfFetcher extends Fetcher<NetInfo<Boolean>>{
        public void fetch(){
            fetch_Post(UrlManager.getBasePath()+"/api/front/book/secret");
        }

        @Override
        public NetInfo<Boolean> parse(String jsonData) {
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<Boolean>>() {
            });
        }

        public PrivateShelfFetcher(Build<NetInfo<Boolean>> build) {
            super(build);
        }
    }

    /**
     * The reply's data is read as a map from string keys to long values.
     */
    public static class AddShelfFetcher extends Fetcher<NetInfo<Map<String, Long>>>{
        public void fetch(){
            fetch_Post(UrlManager.getBasePath()+"/api/front/shelf/add");
        }

        @Override
        public NetInfo<Map<String, Long> > parse(String jsonData) {
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<Map<String, Long>>>() {
            });
        }

        public AddShelfFetcher(Build<NetInfo<Map<String, Long>>> build) {
            super(build);
        }
    }

    public static class AddShelfGroupFetcher extends Fetcher<NetInfo<Long>>{
        public void fetch() {
            fetch_Post(UrlManager.getBasePath()+"/api/front/archive/books");
        }

        @Override
        public NetInfo<Long> parse(String jsonData) {
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<Long>>() {
            });
        }

        public AddShelfGroupFetcher(Build<NetInfo<Long>> build) {
            super(build);
        }
    }

    /**
     * The request is built with setSync(true) and NET_ONLY cache mode, and the log line records
     * whether the caller is on the main looper.
     */
    public static void requestShelfData_thread(Fetcher.OnFetchFinishListener<Boolean> onFetchFinishListener){
        Logger.E("测试显示","s1==="+(Looper.getMainLooper()==Looper.myLooper()));
        // Stays 1 unless a reply with non-null data arrives, so an error or an empty reply leaves
        // the state at 1.
        NetState.SHELF_STATE=1;
        // The key from UserDataManager is sent as a string param; updateLocal stores the key the
        // server returns, so the next sync sends that one.
        long synckey= UserDataManager.getInstance().getSyncKey();
        Map<String,String> map=new HashMap<>();
        map.put("synckey",String.valueOf(synckey));
        new Fetcher.Build<NetInfo<ShelfDataBean>>()
                .setParams(map)
                .setSync(true)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<ShelfDataBean>>() {
                    @Override
                    public void showError(int errCode, String errMsg) {
                        if (onFetchFinishListener!=null) {
                            onFetchFinishListener.showError(errCode, errMsg);
                        }
                    }

                    @Override
                    public void showView(NetInfo<ShelfDataBean> info, boolean fromCache) {
                        // hasUpdate stays false for a null data reply, and the caller then gets
                        // showViews(false, false).
                        boolean hasUpdate=false;
                        if (info.getData()!=null){
                            Logger.E("测试显示","s2==="+(Looper.getMainLooper()==Looper.myLooper()));
                            NetState.SHELF_STATE=0;
                            ShelfDataBean shelfData=info.getData();
                            // Nothing, not even the new sync key, is written locally unless
                            // update() returns true.
                            hasUpdate=shelfData.update();
                            if (hasUpdate){
                                applyUpdate(shelfData,0);
                            }
                        }
                        if (onFetchFinishListener!=null){
                            // The caller's listener is typed Boolean and receives hasUpdate, not
                            // the shelf data itself.
                            onFetchFinishListener.showViews(hasUpdate, false);
                        }
                    }
                })
                .build(ShelfDataFetcher.class)
                .fetch_Get(UrlManager.getBasePath()+"/api/front/shelf/list");
    }

    public static class UpdateBooksDataFetcher extends Fetcher<NetInfo<InnerUpdateInfo>>{

        @Override
        public NetInfo<InnerUpdateInfo> parse(String jsonData) {
            Logger.E("测试书架数据",jsonData);
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<InnerUpdateInfo>>() {
            });
        }

        public UpdateBooksDataFetcher(Build<NetInfo<InnerUpdateInfo>> build) {
            super(build);
        }
    }

    public static void requestInnerShelfData_thread(boolean isSync, Fetcher.OnFetchFinishListener<NetInfo<InnerUpdateInfo>> onFetchFinishListener){
        // This sync key is read from SmallDataManager under "i_u_k", separate from the user sync
        // key used for the shelf list.
        long synckey= SmallDataManager.getInstance().getLong("i_u_k");
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("synckey",synckey);
        Map<String,String> heads=new HashMap<>();
        heads.put("Content-Type","application/json");
        Map<String,String> map=new HashMap<>();
        // The key is sent as a JSON string under the "params" entry, together with a JSON
        // Content-Type header and setPostParamsType(0). Nothing in this method stores a new key;
        // the caller's listener receives the raw reply.
        map.put("params",jsonObject.toJSONString());
        new Fetcher.Build<NetInfo<InnerUpdateInfo>>()
                .setParams(map)
                .setCacheType(CacheMode.NET_ONLY)
                .setHeadParams(heads)
                .setSync(isSync)
                .setOnFetchListener(onFetchFinishListener)
                .setPostParamsType(0)
                .build(UpdateBooksDataFetcher.class)
                .fetch_Post(UrlManager.getBasePath()+"/api/front/book/inner/update");
    }

    public static class UpdateGroupNameFetcher extends Fetcher<NetInfo<Boolean>>{

        public void fetch() {
            fetch_Post(UrlManager.getBasePath()+"/api/front/archive/update");
        }

        @Override
        public NetInfo<Boolean> parse(String jsonData) {
            return JSON.parseObject(jsonData, new TypeReference<NetInfo<Boolean>>() {
            });
        }

        public UpdateGroupNameFetcher(Build<NetInfo<Boolean>> build) {
            super(build);
        }
    }

    /**
     * Public entry to the local merge, also used by requestShelfData_thread; type is passed on to
     * insert_book.
     */
    public static void applyUpdate(ShelfDataBean shelfData,int type){
        updateLocal(shelfData,type);
    }

    //修改本地数据库
    private static void updateLocal(ShelfDataBean data,int type){
        // The new sync key is stored before any row is written. Removals run last, so an id that
        // is both inserted and removed in one payload ends up deleted.
        UserDataManager.getInstance().syncKey(data.getSynckey());
        List<ShelfBook> books=data.getBooks();
        // Null or empty lists are skipped, so a reply carrying only a sync key changes nothing but
        // the key.
        if (books!=null&&books.size()>0){
            insert_book(books,type);
        }
        List<ShelfGroup> archives=data.getArchives();
        if (archives!=null&&archives.size()>0){
            insert_archives(archives);
        }

        List<ShelfBook> newBooks=data.getNewBooks();
        if (newBooks!=null&&newBooks.size()>0){
            insert_book(newBooks,type);
        }
        List<ShelfGroup> newArchives=data.getNewArchives();
        if (newArchives!=null&&newArchives.size()>0){
            insert_archives(newArchives);
        }
        List<ShelfBook> updates=data.getUpdateBooks();
        if (updates!=null&&updates.size()>0){
            insert_book(updates,type);
        }

        List<ShelfGroup> updateArchives=data.getUpdateArchives();
        if (updateArchives!=null&&updateArchives.size()>0){
            insert_archives(updateArchives);
        }
        List<Long> removeBooks=data.getRemovedBooks();
        if (removeBooks!=null&&removeBooks.size()>0){
            delete_books(removeBooks);
        }

        List<Long> removeArchives=data.getRemovedArchives();
        if (removeArchives!=null&&removeArchives.size()>0){
            delete_archives(removeArchives);
        }
    }

    private static void insert_book(List<ShelfBook> books,int type){
        String userId=ShelfDataManager.getInstance().getUserId();
        List<ShelfBook> insertDatas=new ArrayList<>();
        for (ShelfBook book:books){
            ShelfBook shelfBook=ShelfDataManager.getInstance().queryShelf_book(book.getBookId(),book.getBookVersion());
            if (shelfBook!=null){
                // Newer wins on updateTime, and ties keep the local copy. For example, local 500
                // against incoming 500 is skipped, while incoming 600 replaces it.
                if (shelfBook.getUpdateTime()>=book.getUpdateTime()){
                    continue;
                }
            }
            // Each accepted book is stamped with the current shelf user id and has its reading
            // progress synced before the batch insert.
            book.setUserId(userId);
            ReaderDataManager.getInstance().syncBookProgress(book);
            insertDatas.add(book);
        }
        if (insertDatas.size()>0){
            // One batch insert, done only when at least one book passed the time check.
            ShelfDataManager.getInstance().insertNetBooks_local(insertDatas);
        }
    }

    private static void insert_book(List<ShelfBook> books){
        // Overload that uses type 0.
        insert_book(books,0);
    }

    private static void delete_books(List<Long> removeBooks){
        for (Long bookId:removeBooks){
            // Books are deleted one id at a time, by bookId alone, without a version.
            ShelfDataManager.getInstance().deleteShelf_book_local(bookId);
        }
    }
    private static void delete_archives(List<Long> removeArchives){
        for (Long archiveId:removeArchives){
            ShelfDataManager.getInstance().deleteShelf_group_local(archiveId);
        }
    }

    private static void insert_archives(List<ShelfGroup> shelfGroups){
        String userId=ShelfDataManager.getInstance().getUserId();
        List<ShelfGroup> insertDatas=new ArrayList<>();
        for (ShelfGroup group:shelfGroups){
            // Groups are matched by archiveId alone, with the same newer-wins rule as books.
            ShelfGroup shelfGroup=ShelfDataManager.getInstance().queryShelf_group(group.getArchiveId());
            if (shelfGroup!=null){
                if (shelfGroup.getUpdateTime()>=group.getUpdateTime()){
                    continue;
                }
            }
            group.setUserId(userId);
            insertDatas.add(group);
        }
        if (insertDatas.size()>0){
            ShelfDataManager.getInstance().insertNetGroups_local(insertDatas);
        }
    }

    public static void booklistAddBookShelf(String bookListId,Fetcher.OnFetchFinishListener<NetInfo<Boolean>> onFetchFinishListener){
        // Passes the parser as a lambda instead of a Fetcher subclass. No sync or cache mode is
        // set, so the Build defaults apply.
        new Fetcher.Build<NetInfo<Boolean>>()
                .setParams("id",bookListId)
                .setOnFetchListener(onFetchFinishListener)
                .build(jsonData -> JSON.parseObject(jsonData, new TypeReference<NetInfo<Boolean>>() {
                }))
                .fetch_Post(UrlManager.getBasePath()+"/api/front/book-list/add/shelf");
    }
    /**
     * Opens filePath as a zip, copies its root entry "cover.png" to <book path>/cover/cover.png
     * and returns that path. A missing entry or any I/O error ends in the catch and returns null.
     */
    public static String copyBookCover(String bookId,String filePath){
        try{
            ZipFile epubFile=new ZipFile(filePath);
            InputStream inputStream= epubFile.getInputStream(epubFile.getEntry("cover.png"));
            String targetFilePath=PathHelper.getBookPath(bookId)+"/cover/cover.png";
            File targetFile=new File(targetFilePath);
            // Creates the cover folder first, because FileOutputStream does not create missing
            // parent folders.
            if (!targetFile.getParentFile().isDirectory()){
                targetFile.getParentFile().mkdirs();
            }
            FileOutputStream fileOutputStream=new FileOutputStream(targetFile);
            int len=0;
            byte[] buffer=new byte[1024];
            // read returns -1 at end of stream; the last chunk can be shorter than 1024 bytes, so
            // only len bytes are written each time.
            while ((len=inputStream.read(buffer,0,1024))!=-1){
                fileOutputStream.write(buffer,0,len);
            }
            fileOutputStream.close();
            inputStream.close();
            return targetFilePath;
        }catch (Exception e){
            return null;
        }
    }
}
