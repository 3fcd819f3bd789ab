/*
 * Imports books into the app's databases from local files and from a network update. A local
 * import walks a book directory recursively. Password-protected .yyZip archives are extracted into
 * sibling folders, each .yymeta file is parsed on the LocalEpubAnalysis pool and stored as an
 * inner book, and then group.json and update.json adjust groups and removals. EPUB and PDF files
 * go straight onto the shelf. The network path downloads archives into the inner book directory
 * and sends them through the same directory import. Every stage reports through one mutable
 * JSONObject holding name, max and cur, posted to the registered Handler, and processed meta files
 * are deleted.
 */
package com.selmero.reader.data.external;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.InnerGroup;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.inner.LocalEpubAnalysis;
import com.selmero.reader.model.bean.InnerUpdateInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.ui.dialog.ProgressDialog;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.security.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import net.lingala.zip4j.ZipFile;

import net.lingala.zip4j.progress.ProgressMonitor;

import app.book.file.BookFileUtil;

public class ExternalImportManager {
    public static final String pdf_ext =".pdf";
    public static final String txt_ext =".txt";
    public static final String epub_ext =".epub";
    public static final String meta_book_ext = ".yymeta";
    public static final String meta_books_ext = ".yyZip";
    public static final String meta_group = "group.json";//分组信息//解压路径/group.json
    public static final String meta_update = "update.json";
    public static final String mete_book_img ="images";
    /**
     * Keys of the progress JSONObject that is posted to the Handler and read back by
     * showProgressDialog.
     */
    public static final String progress_max="max";
    public static final String progress_cur="cur";
    public static final String progress_name="name";
    /**
     * The what code of every progress message; setImportListener also uses it to clear pending
     * messages.
     */
    public static final int IMPORT_PROGRESS = 9898989;

    /**
     * Returns the part before the first dot, so "a.b.epub" gives "a", and a name with no dot comes
     * back unchanged. Callers pass bare file names; a full path whose folder name has a dot would
     * be cut at that folder.
     */
    public static String fileRealName(String filePath){
        //security.epub
        if(filePath.contains(".")){
            return filePath.split("\\.")[0];
        }else {
            return filePath;
        }
    }
    /**
     * Takes the last segment after a backslash, or after a slash when there is no backslash:
     * D:\x.epub gives x.epub, and /sd/books/ gives books because split drops trailing empty parts.
     */
    public static String fileName(String filePath){
        //D:\security.epub
        String[] names = filePath.split("\\\\");
        if(names.length==1){
            names = filePath.split("/");
        }
        return names[names.length-1];
    }

    /**
     * Passing null first drops the old handler's queued progress messages and sends it one empty
     * IMPORT_PROGRESS message. That message carries no JSONObject, which showProgressDialog treats
     * as the signal to hide the dialog.
     */
    public void setImportListener(Handler importListener) {
        if(importListener==null){
            if(progressHandler!=null){
                progressHandler.removeMessages(IMPORT_PROGRESS);
                progressHandler.sendEmptyMessage(IMPORT_PROGRESS);
            }
        }
        this.progressHandler = importListener;
    }

    /**
     * Receiver for progress messages; while it is null, progress is silently dropped.
     */
    private Handler progressHandler=null;

    /**
     * The same JSONObject instance is posted every time and keeps changing afterwards, so the
     * receiver sees its values as they are when the message is handled, not when it was sent.
     */
    private void sendProgress(JSONObject progress){
        if(progressHandler!=null){
            Message msg = progressHandler.obtainMessage(IMPORT_PROGRESS,progress);
            progressHandler.sendMessage(msg);
        }
    }

    /**
     * Creates and shows the dialog on the first JSONObject, and afterwards only updates its title,
     * max and progress. Anything else, such as the empty message from setImportListener, closes
     * it. A missing max or cur reads as 0.
     */
    public  void showProgressDialog(Context context,Object object) {
        if(!(object instanceof JSONObject)){
            hideProgressDialog();
            return;
        }
        JSONObject progress = (JSONObject) object;
        String name = progress.getString(progress_name);
        int max = progress.getIntValue(progress_max);
        int cur = progress.getIntValue(progress_cur);
        if(dialog==null) {
            dialog = new ProgressDialog(context);
            dialog.show();
        }
        if(dialog!=null){
            dialog.setTitle(name);
            dialog.setMax(max);
            dialog.setProgress(cur);
        }
    }

    /**
     * Clearing the field lets the next progress message create a fresh dialog.
     */
    public void hideProgressDialog(){
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }

    private ProgressDialog dialog;

    private static ExternalImportManager instance;

    /**
     * Lazily creates the single instance, checking again inside the class lock.
     */
    public static ExternalImportManager getInstance() {
        if (instance == null) {
            synchronized (ExternalImportManager.class) {
                if (instance == null) {
                    instance = new ExternalImportManager();
                }
            }
        }
        return instance;
    }

    private ExternalImportManager() {
    }



    public boolean scanning(){
        return scanning(PathHelper.getBookDir());
    }

    /**
     * Reports whether there is anything to import. It is true when the directory directly holds a
     * .yymeta or .yyZip file, or has any subdirectory, even an empty one; the subdirectories
     * themselves are not inspected. A path that is not a directory gives false.
     */
    public boolean scanning(String dir) {
        File file = new File(dir);
        if (file.isDirectory()) {//目录
            File[] bookFiles = file.listFiles((dir1, name) -> name.endsWith(meta_book_ext) || name.endsWith(meta_books_ext));
            if (bookFiles == null || bookFiles.length <= 0) {
                File[] dirs = file.listFiles(File::isDirectory);
                if (dirs != null && dirs.length > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public void importInnerBooks(){
        importInnerBooks(PathHelper.getBookDir());
    }

    /**
     * A directory is scanned recursively. Any other path is treated as a single .yyZip archive,
     * which is deleted after a successful extraction; other file types are ignored.
     */
    public void importInnerBooks(String dir){
        File file = new File(dir);
        JSONObject progress = new JSONObject();
        if (file.isDirectory()) {//目录
            importInnerBooks(dir,progress);
        }else{
            importInnerBooks(file,progress,false);
        }
    }

    private void importInnerBooks(File file, JSONObject progress, boolean keepMetaZip) {
        if(file==null||!file.exists()) return;
        String filePath = file.getAbsolutePath();
        if (!filePath.endsWith(meta_books_ext)){
            return;
        }
        File parentFile = file.getParentFile();
        // Extracts next to the archive into a folder named by its base name, e.g.
        // /books/pack.yyZip goes to /books/pack. That folder is then scanned like any book
        // directory.
        String targetDir = parentFile.getAbsolutePath() + "/" + ExternalImportManager.fileRealName(file.getName());
        boolean unZipped = unZip(file, targetDir,progress);
        // A failed extraction keeps the archive, but the partly extracted folder is still scanned
        // below.
        if(!keepMetaZip && unZipped){//删除书籍压缩包
            file.delete();
        }
        importInnerBooks(targetDir, progress);
    }

    /**
     * Processes one directory in a fixed order. Archives are extracted first so their folders show
     * up in the subdirectory listing taken next. Subdirectories are then handled depth-first,
     * followed by this level's .yymeta books, then group.json, then update.json. The progress
     * object is shared down the recursion, and its name is overwritten at each stage.
     */
    private void importInnerBooks(String dir, JSONObject progress) {
        File file = new File(dir);
        if (!file.isDirectory()) return;//只扫描目录
        if(progress==null){
            progress = new JSONObject();
        }
        progress.put(progress_name,"导入"+fileName(dir)+"目录");
        File[] metaBookZipFiles = file.listFiles((dir1, name) -> name.endsWith(meta_books_ext));
        if (metaBookZipFiles != null && metaBookZipFiles.length >0) {
            analysis(dir,metaBookZipFiles,progress);
            Log.e("测试内置", "解压完成");
        }

        File[] subDirs = file.listFiles(File::isDirectory);
        if(subDirs!=null&&subDirs.length>0){
            for (File subFile : subDirs) {
                importInnerBooks( subFile.getAbsolutePath(), progress);
                // A subdirectory left empty after its meta files were consumed and deleted is
                // removed.
                File[] alls = subFile.listFiles();
                if(alls.length==0){//删除空目录
                    subFile.delete();
                }
            }
        }

        File[] metaBookFiles = file.listFiles((dir1, name) -> name.endsWith(meta_book_ext));
        if (metaBookFiles != null && metaBookFiles.length > 0) {
            progress.put(progress_name,"导入"+fileName(dir)+"下"+metaBookFiles.length+"本书");
            // cur starts at 0 here, and analysis adds one per finished book, so it ends at max.
            progress.put(progress_max,metaBookFiles.length);
            progress.put(progress_cur,0);
            sendProgress(progress);
            analysis(dir,metaBookFiles,progress);
            Log.e("测试内置", "导入书籍完成");
        }
        File[] groupFiles = file.listFiles((dir1, name) -> name.equals(meta_group));
        if(groupFiles!=null&&groupFiles.length>0){
            progress.put(progress_name,"导入"+fileName(dir)+"下分组信息");
            progress.put(progress_max,1);
            progress.put(progress_cur,0);
            sendProgress(progress);
            Log.e("测试内置", "开始分组信息加载");
            // Passing null progress works only because group.json and update.json never reach the
            // parts of analysis that use it.
            analysis(dir,groupFiles,null);
            Log.e("测试内置", "分组完成");
            progress.put(progress_cur,1);
            sendProgress(progress);
        }
        File[] updateInfoFiles = file.listFiles((dir1, name) -> name.equals(meta_update));
        if(updateInfoFiles!=null&&updateInfoFiles.length>0){
            progress.put(progress_name,"导入"+fileName(dir)+"下更新信息");
            progress.put(progress_max,1);
            progress.put(progress_cur,0);
            sendProgress(progress);
            analysis(dir,updateInfoFiles,null);
            progress.put(progress_cur,1);
            sendProgress(progress);
        }
    }

    /**
     * Dispatches each file by its name. Archives are extracted synchronously and deleted only on
     * success. .yymeta files are parsed on the LocalEpubAnalysis pool and deleted afterwards,
     * whether or not they loaded. group.json and update.json are applied synchronously and then
     * deleted. It then waits for the pool tasks in submission order and adds one to cur per task,
     * failed ones included, so the caller must set cur beforehand.
     */
    private void analysis(String dir, File[] metaFiles, JSONObject progress) {
        List<Future<?>> futureList = new ArrayList<>();
        for (File metaBookFile : metaFiles) {
            Logger.E("书简检测","获取书架所有图书,内置书=每本书-"+metaBookFile.getName());
            if(metaBookFile.getName().endsWith(meta_books_ext)){
                String targetDir = fileRealName(metaBookFile.getName());
                // Extracted folders land inside dir, with a slash added only when dir lacks one:
                // dir /books and pack.yyZip give /books/pack.
                if(unZip(metaBookFile,dir+(dir.endsWith("/")?"":"/")+targetDir,progress)) metaBookFile.delete();
                progress.put(progress_name,"解压完成:"+targetDir);
                sendProgress(progress);
            }
            if(metaBookFile.getName().endsWith(meta_book_ext)){
                Future<?> submit = LocalEpubAnalysis.getPoll().submit((Runnable) () -> {
                    analysisBook(metaBookFile);
                    metaBookFile.delete();//直接删除下
                });
                futureList.add(submit);
            }
            if(metaBookFile.getName().equals(meta_group)){
                analysisGroupInfo(metaBookFile);
                metaBookFile.delete();
            }
            if(metaBookFile.getName().equals(meta_update)){
                analysisUpdateInfo(metaBookFile);
                metaBookFile.delete();
            }
        }
        for (Future<?> future : futureList) {
            try {
                future.get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            int cur = progress.getIntValue(progress_cur);
            progress.put(progress_cur,cur + 1);
            sendProgress(progress);
        }
    }


    /**
     * Imports a batch of files of one type, chosen by bookExt; an unrecognised extension does
     * nothing. EPUB and PDF files are added to the shelf, .yymeta files become inner books, and
     * .yyZip archives go through the directory import. It blocks until every pool task finishes,
     * counting progress per task. keepSource decides whether .yymeta and .yyZip sources are
     * deleted.
     */
    public void importExternalBooks(String bookExt, List<File> books, boolean keepSource) {
        List<Future<?>> futureList = new ArrayList<>();
        JSONObject progress = new JSONObject();
        if(epub_ext.equals(bookExt)){
            progress.put(progress_name,"导入外部资源");
            progress.put(progress_max,books.size());
            progress.put(progress_cur,0);
            sendProgress(progress);
            for (File book : books) {
                Future<?> submit = LocalEpubAnalysis.getPoll().submit((Runnable) () -> {
                    // Any shelf entry already pointing at this absolute path is deleted first, so
                    // importing the same file again replaces the entry instead of adding a second
                    // one.
                    ShelfBook shelf_book = ShelfDataManager.getInstance().queryShelf_book_filePath(book.getAbsolutePath());
                    if(shelf_book!=null){
                        ShelfDataManager.getInstance().deleteShelf_book_local(shelf_book);
                    }
                    shelf_book = new ShelfBook();
                    shelf_book.setBookType("epub");
                    shelf_book.setBookSource(3);
                    shelf_book.setFilePath(book.getAbsolutePath());
                    LocalEpubAnalysis.loadBookInfo(shelf_book);
                    ShelfDataManager.getInstance().addShelf(shelf_book);
                });
                futureList.add(submit);
            }
        }else if (meta_book_ext.equals(bookExt)){
            progress.put(progress_name,"导入内置书籍资源");
            progress.put(progress_max,books.size());
            progress.put(progress_cur,0);
            sendProgress(progress);
            for (File book : books) {
                Future<?> submit = LocalEpubAnalysis.getPoll().submit((Runnable) () -> {
                    analysisBook(book);
                    if(!keepSource){
                        book.delete();//删除源
                    }
                });
                futureList.add(submit);
            }
        }else if (meta_books_ext.equals(bookExt)){
            // No max or cur is set here; unZip and the directory scan fill in progress as they go.
            for (File book : books) {
                importInnerBooks(book,progress,keepSource);
            }
        }else if (pdf_ext.equals(bookExt)){
            progress.put(progress_name,"导入外部资源");
            progress.put(progress_max,books.size());
            progress.put(progress_cur,0);
            sendProgress(progress);
            for (File book : books) {
                Future<?> submit = LocalEpubAnalysis.getPoll().submit((Runnable) () -> {
                    // Same replace-by-path step as for EPUB, with details filled by BookFileUtil
                    // instead of LocalEpubAnalysis.
                    ShelfBook shelf_book = ShelfDataManager.getInstance().queryShelf_book_filePath(book.getAbsolutePath());
                    if(shelf_book!=null){
                        ShelfDataManager.getInstance().deleteShelf_book_local(shelf_book);
                    }
                    shelf_book = new ShelfBook();
                    shelf_book.setBookType("pdf");
                    shelf_book.setBookSource(3);
                    shelf_book.setFilePath(book.getAbsolutePath());
                    BookFileUtil.fillLocalBook(shelf_book);
                    ShelfDataManager.getInstance().addShelf(shelf_book);
                });
                futureList.add(submit);
            }
        }
        for (Future<?> future : futureList) {
            try {
                future.get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            int cur = progress.getIntValue(progress_cur);
            progress.put(progress_cur,cur + 1);
            sendProgress(progress);
        }
    }



    /**
     * Imports a single book synchronously on the calling thread. The .yymeta file is deleted even
     * when it could not be loaded, and other paths are ignored.
     */
    public void importInnerBook(String path){
        File target = new File(path);
        if(!target.exists()) return;
        String absolutePath = target.getAbsolutePath();
        if(absolutePath.endsWith(meta_book_ext)){
            analysisBook(target);
            target.delete();
        }
    }

    /**
     * Only a book whose info loads is given its local meta and inserted. A failed load leaves no
     * record, yet the callers still delete the file.
     */
    private void analysisBook(File metaBookFile){
        InnerBook target = new InnerBook();
        target.setFilePath(metaBookFile.getPath());
        boolean loaded = LocalEpubAnalysis.loadInnerBookInfo(target);
        if(loaded){//加载并储存书籍数据
            LocalEpubAnalysis.loadMetaLocal(target);
            InnerDataManager.getInstance().insertInnerBook(target);
        }
    }

    /**
     * Reads the whole file in 1 KB chunks and parses it as a JSON array of groups, decoding with
     * the platform default charset. Only IOException is caught, so a parse error propagates to the
     * caller.
     */
    private void analysisGroupInfo(File metaBookFile) {
        try {
            FileInputStream fi = new FileInputStream(metaBookFile);
            byte[] buf = new byte[1024];
            int len;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while ((len = fi.read(buf, 0, 1024)) != -1) {
                b.write(buf, 0, len);
            }
            b.close();
            fi.close();
            List<InnerGroup> read = JSON.parseArray(b.toString(),InnerGroup.class);
            Log.e("测试内置","检测到分组-"+read.size());
            InnerDataManager.getInstance().newGroups(read);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Applies update.json. It stores the sync key under i_u_k with putMaxLong, then removes books
     * and groups before updating and adding groups. A non-numeric key is stored as 0. Any other
     * failure, including a parse error, is caught as Throwable and skips the remaining steps.
     */
    private void analysisUpdateInfo(File metaBookFile) {
        try {
            FileInputStream fi = new FileInputStream(metaBookFile);
            byte[] buf = new byte[1024];
            int len;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while ((len = fi.read(buf, 0, 1024)) != -1) {
                b.write(buf, 0, len);
            }
            b.close();
            fi.close();
            InnerUpdateInfo read = JSON.parseObject(b.toString(),InnerUpdateInfo.class);
            long info_update_key = 0;
            try{
                info_update_key = Long.parseLong(read.getSynckey());
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            SmallDataManager.getInstance().putMaxLong("i_u_k",info_update_key);
            //移除书籍 移除分组
            InnerDataManager.getInstance().removedBooks(read.getRemovedBooks());
            InnerDataManager.getInstance().removedGroups(read.getRemovedArchives());
            //更新的分组了就更新,归属关系
            InnerDataManager.getInstance().updateGroups(read.getUpdateArchives());
            //新增的分组就新增分组
            InnerDataManager.getInstance().newGroups(read.getNewArchives());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when the whole archive was extracted.
     */
    private boolean unZip(File source, String sourceZipPath, JSONObject progress) {
        try {
            File zipFile = new File(sourceZipPath);
            // The target folder is created if needed; an existing one is reused and the files are
            // extracted into it.
            if (!zipFile.isDirectory()) zipFile.mkdirs();
            String realName = fileRealName(source.getName());
            progress.put(progress_name,"开始解压"+realName);
            //解压
            ZipFile zipExtractor = new ZipFile(source, MD5.md5(realName).toCharArray());// 第二个参数解压密码。
            // With run-in-thread set, extractAll returns at once and the work continues on zip4j's
            // own thread, which is why the loop below polls the monitor.
            zipExtractor.setRunInThread(true);
            ProgressMonitor progressInfo = zipExtractor.getProgressMonitor();
            zipExtractor.extractAll(sourceZipPath);
            // Every 100 ms the monitor's total and completed work are copied into max and cur and
            // posted. An interrupt is logged and polling goes on until the state leaves BUSY.
            while (progressInfo.getState()== ProgressMonitor.State.BUSY){//忙则一直获取进程
                progress.put(progress_max,progressInfo.getTotalWork());
                progress.put(progress_cur,progressInfo.getWorkCompleted());
                sendProgress(progress);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return progressInfo.getResult() == ProgressMonitor.Result.SUCCESS;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }





    //同步获取书籍
    private void downloadInnerBook(String url, String filePath) {
        HttpHandler handler = new HttpHandler();
        handler.sync = true;
        handler.sendRequestForFile(url, filePath);
    }

    /**
     * Requests inner shelf update data. A response without data is routed to showError, so the
     * user sees a toast saying there is no update.
     */
    public void netUpdateInnerBook() {
        Shelf.requestInnerShelfData_thread(true, new Fetcher.OnFetchFinishListener<NetInfo<InnerUpdateInfo>>() {
            @Override
            public void showView(NetInfo<InnerUpdateInfo> result, boolean haveNet) {
                if(result.getData()!=null) {
                    downloadInnerBooks(result.getData());
                }else{
                    showError(-1,"当前无更新！");
                }
            }

            @Override
            public void showError(int errorCode, String errorMsg) {
                PluginRely.showToast(errorMsg);
            }
        });
    }

    /**
     * Runs the whole update. It marks i_u_e as 1, stores the sync key and applies removals. It
     * then downloads new and updated archives in parallel and imports them through the directory
     * scan. After that it applies group changes, deletes the download folder, moves inner books to
     * the shelf and resets i_u_e to 0. Both the early and the normal exit reset the flag and post
     * the same completion message.
     */
    private void downloadInnerBooks(InnerUpdateInfo data) {
        //设置为更新状态了,这样可以检索到更新,之后需要主动关闭
        SmallDataManager.getInstance().putInt("i_u_e",1);
        long info_update_key = 0;
        try{
            // A non-numeric key falls back to 0.
            info_update_key = Long.parseLong(data.getSynckey());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        SmallDataManager.getInstance().putMaxLong("i_u_k",info_update_key);
        //移除书籍 移除分组
        InnerDataManager.getInstance().removedBooks(data.getRemovedBooks());
        InnerDataManager.getInstance().removedGroups(data.getRemovedArchives());


        List<String> bookUrls = data.getNewBooks();
        if(bookUrls!=null){
            // Update URLs are appended to the data's own new-books list, so that list is changed
            // in place.
            if(data.getUpdateBooks()!=null) bookUrls.addAll(data.getUpdateBooks());
        }else{
            bookUrls = data.getUpdateBooks();
        }
        // With nothing to download, only the group changes are applied before finishing.
        if(bookUrls==null||bookUrls.size()==0){//没更新了
            //更新的分组了就更新,归属关系
            InnerDataManager.getInstance().updateGroups(data.getUpdateArchives());
            //新增的分组就新增分组
            InnerDataManager.getInstance().newGroups(data.getNewArchives());
            PluginRely.showToast("更新完成");
            APP.sendMessage2(13,1);
            //关闭更新
            SmallDataManager.getInstance().putInt("i_u_e",0);
            return;
        }
        String bookDir = PathHelper.getInnerBookDir();
        FileUtil.createDir(bookDir);
        int max = bookUrls.size();
        JSONObject progress = new JSONObject();
        progress.put(progress_name,"下载内置书");
        progress.put(progress_max,max);
        progress.put(progress_cur,0);
        sendProgress(progress);
        List<Future<?>> futureList = new ArrayList<>(max);
        for (String url : bookUrls) {
            URL url1 = null;
            try {
                url1 = new URL(url);
                // The file name is the last path segment of the URL, appended directly to bookDir:
                // a URL path ending in /x/pack.yyZip gives bookDir followed by pack.yyZip. A
                // malformed URL is skipped, so fewer tasks than max may run and cur can end below
                // max.
                String filePath = bookDir+new File(url1.getFile()).getName();
                Future<?> submit = LocalEpubAnalysis.getPoll().submit((Runnable) () -> downloadInnerBook(url, filePath));
                futureList.add(submit);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        int cur = 0;
        // Tasks are awaited in submission order, and cur counts finished tasks, failed downloads
        // included.
        for (Future<?> future : futureList) {
            try {
                future.get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            cur++;
            progress.put(progress_cur,cur);
            sendProgress(progress);
        }
        // Groups are applied only after the downloaded archives have been extracted and their
        // books imported here.
        importInnerBooks(bookDir);
        //更新的分组了就更新,归属关系
        InnerDataManager.getInstance().updateGroups(data.getUpdateArchives());
        //新增的分组就新增分组
        InnerDataManager.getInstance().newGroups(data.getNewArchives());

        // The whole download folder is removed afterwards, including any archive that failed to
        // extract.
        FileUtil.deleteDirectory(new File(bookDir));
        InnerDataManager.getInstance().innerBookToShelf();


        PluginRely.showToast("更新完成");
        APP.sendMessage2(13,1);
        //关闭更新
        SmallDataManager.getInstance().putInt("i_u_e",0);
    }


}
