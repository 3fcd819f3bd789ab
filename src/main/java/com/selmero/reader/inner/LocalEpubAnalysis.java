/*
 * Imports books from local files into the reader's on-disk layout: book info, cover, per-chapter
 * files and a JSON catalogue under directories from PathHelper. Source 3 books are plain EPUBs:
 * loadBookInfo gives them an id, and loadChapters later splits each spine page into its own
 * one-chapter EPUB and builds the table of contents from the book's navigation. Source 1 and 2
 * books, and InnerBook entries, are zip packages with a BookInfo.json. Their info is parsed once,
 * kept as raw JSON in the translator field, and reused by loadMetaLocal to extract chapters and
 * write the catalogue. Progress is reported through the book's operate state rather than return
 * values, except for loadInnerBookInfo.
 */
package com.selmero.reader.inner;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.InnerCategory;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CatalogueInfo;
import com.selmero.reader.model.bean.Chapter;
import com.selmero.reader.model.bean.LocalBookInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.Zip;

import io.documentnode.epub4j.domain.Book;
import io.documentnode.epub4j.domain.GuideReference;
import io.documentnode.epub4j.domain.Metadata;
import io.documentnode.epub4j.domain.TOCReference;
import io.documentnode.epub4j.domain.Author;
import io.documentnode.epub4j.domain.Resource;
import io.documentnode.epub4j.domain.Spine;
import io.documentnode.epub4j.domain.SpineReference;
import io.documentnode.epub4j.domain.Resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import epub.EpubReader;
import io.documentnode.epub4j.epub.EpubWriter;

import io.documentnode.epub4j.domain.MediaTypes;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class LocalEpubAnalysis {

    /**
     * Stamped onto source 3 books and onto every chapter built from an external EPUB, through both
     * the spine loop and createChapter.
     */
    public static final String VERSION = "1.0";

    /**
     * Builds the pool on first use. Core size 0 with a 30 second keep-alive lets idle threads die.
     * The SynchronousQueue holds no backlog, so each submitted task is handed straight to a
     * thread, and a new one is started up to 600. Every thread is named book_analysis.
     */
    public static ExecutorService getPoll() {
        if (loadEpubPoll == null) {
            loadEpubPoll = new ThreadPoolExecutor(0,
                    600, 30L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(),
                    runnable -> {
                        Thread t = new Thread(runnable);
                        t.setName("book_analysis");
                        return t;
                    });
        }
        return loadEpubPoll;
    }

    /**
     * Stays null until getPoll first runs; nothing else in this class assigns it.
     */
    private static ExecutorService loadEpubPoll;


    /**
     * Fills the shelf book's identity and metadata from its file, depending on the book source. A
     * missing file only shows a toast and returns with the book unchanged.
     */
    public static void loadBookInfo(ShelfBook shelfBook) {
        File bookFile = new File(shelfBook.getFilePath());
        if (!bookFile.exists()) {
            PluginRely.showToast("文件不存在！");
            return;
        }
        String fileUrl = shelfBook.getFilePath();
        // Source values other than 1, 2 and 3 fall through the switch and leave the book
        // untouched.
        switch (shelfBook.getBookSource()) {
            case 3:
                // The id is the MD5 of the path string, not of the file's bytes, so the same file
                // at two paths gets two ids. Re-importing the same path always gives the same id.
                shelfBook.setBookId(getMD5(fileUrl));
                shelfBook.setBookVersion(VERSION);
                shelfBook.setIsGratis(true);
                Router.loadEpubBook(shelfBook, fileUrl);
                break;
            case 1:
            case 2:
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(fileUrl);
                    // A package without BookInfo.json is treated like any read failure and ends in
                    // operate state -1 below.
                    ZipEntry bookinfoEntry = zipFile.getEntry("BookInfo.json");
                    if (bookinfoEntry == null) {
                        throw new IOException("Missing entry: BookInfo.json");
                    }
                    InputStream in = zipFile.getInputStream(bookinfoEntry);
                    byte[] buffer = new byte[1024];
                    ByteArrayOutputStream out = new ByteArrayOutputStream();

                    int count = 0;
                    while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    out.close();
                    in.close();
                    // The raw JSON is cached in the translator field so that loadMetaLocal can
                    // parse it again without reopening the zip entry. loadMetaLocal clears it
                    // after use.
                    shelfBook.setTranslator(out.toString());
                    LocalBookInfo localInfo = JSON.parseObject(out.toByteArray(), LocalBookInfo.class);
                    // Runs before the id reaches any PathHelper path. An id containing a slash or
                    // backslash, or equal to "..", aborts the import through the IOException
                    // handler.
                    checkPathName(localInfo.getInfo().getId());
                    shelfBook.setBookId(localInfo.getInfo().getId());
                    shelfBook.setBookType(localInfo.getInfo().getBookType());
                    shelfBook.setBookAuthors(localInfo.getInfo().getAuthors());
                    shelfBook.setBookVersion(localInfo.getInfo().getVersion());
                    shelfBook.setBookName(localInfo.getInfo().getName());
                    shelfBook.setWordCount(localInfo.getInfo().getWordCount());
                    shelfBook.setIsGratis(localInfo.getInfo().isGratis());
                    shelfBook.setGratisChapter(localInfo.getInfo().getGratisChapter());
                    shelfBook.setId(localInfo.getInfo().getUserBookId());

                    //解析封面图片
                    try {
                        // When the entry is absent, getEntry returns null and getInputStream
                        // throws. The catch below logs it and the book keeps no cover path, but
                        // the import still continues.
                        ZipEntry coverEntry = zipFile.getEntry("cover.png");
                        in = zipFile.getInputStream(coverEntry);

                        // The cover is copied out of the package into the book's own directory,
                        // and that local path becomes both cover URL and thumbnail in the saved
                        // info.
                        String coverPath = PathHelper.getBookPath(shelfBook.getBookId()) + "/cover/cover.png";
                        FileOutputStream outputStream;
                        File targeFile = new File(coverPath);
                        if (!targeFile.getParentFile().isDirectory()) {
                            targeFile.getParentFile().mkdirs();
                        }
                        outputStream = new FileOutputStream(targeFile);
                        while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                            outputStream.write(buffer, 0, count);
                        }
                        outputStream.close();
                        in.close();
                        shelfBook.setBookCoverUrl(coverPath);
                        localInfo.getInfo().setCoverUrl(coverPath);
                        localInfo.getInfo().setThumbnail(coverPath);
                    } catch (Exception e) {

                        Logger.E("你好","开始移植epub资源-封面不存在");
                    }
                    // Wraps the info in a success envelope with code 0, as if it came from the
                    // network, and writes it to the book info file. This happens after the cover
                    // step, so the cover fields are already filled when the copy worked.
                    NetInfo netInfo = new NetInfo<>();
                    netInfo.setSuccess(true);
                    netInfo.setCode(0);
                    netInfo.setData(localInfo.getInfo());
                    FileUtil.writePathContent(PathHelper.getBookInfoFile(shelfBook.getBookId()), JSON.toJSONString(netInfo));
                    // State 5 is set only once the info file is written. Only IOException is
                    // caught here; other runtime exceptions, such as a null info object, propagate
                    // to the caller.
                    shelfBook.setOperateState((byte) 5);
                } catch (IOException e) {
                    shelfBook.setOperateState((byte) -1);
                    e.printStackTrace();
                    Logger.E("你好","开始移植epub资源-" +shelfBook.getBookName()+"-异常="+e.getMessage());
                }
                break;
        }
    }

    /**
     * Source 3 goes through the EPUB splitter. Every other source is treated as a package carrying
     * BookInfo.json.
     */
    public static void loadChapters(ShelfBook book) {
        if (3 == book.getBookSource()) {
            loadExternalEpub(book);
        } else {
            loadMetaLocal(book);
        }
    }


    /**
     * Reads the whole EPUB and writes one small EPUB per spine page into the book's Chapter
     * directory. Chapters are linked in spine order and named from the table of contents. On
     * success the catalogue JSON is written and the state becomes 0; any Throwable sets state 6
     * and removes the Chapter directory.
     */
    private static void loadExternalEpub(ShelfBook book) {
        Logger.E("你好","开始epub_local加载章节-开始加载");
        File chapterDirFile = null;
        try {
            File bookDirFile;
            Logger.E("你好","开始epub_local加载章节-开始解析书籍");
            String targetBookPath = PathHelper.getBookPath(book.getBookId());
            bookDirFile = new File(targetBookPath);
            if (!bookDirFile.isDirectory()) {
                bookDirFile.mkdirs();
            }

            // The full book, resources included, is loaded into memory before anything is written.
            Book epubBook = new EpubReader().readFromStream(new FileInputStream(book.getFilePath()));

            Resources resources = epubBook.getResources();
            EpubWriter writer = new EpubWriter();

            Logger.E("你好","开始epub_local加载章节-开始判断目录");
            GuideReference tocGuide = null;
            // The guide's toc reference is looked up with the stream API, which the code only
            // calls on API 24 and above. On older devices tocGuide stays null, so isTocResource
            // never skips a spine item.
            if (epubBook.getGuide() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Optional optional = epubBook.getGuide().getReferences().stream().filter(guide -> guide.getType().equals("toc")).findFirst();
                    if (optional.isPresent()) {
                        tocGuide = (GuideReference) optional.get();
                    }
                }
            }
            Spine spine = epubBook.getSpine();
            List<SpineReference> spine1 = spine.getSpineReferences();
            // This directory is the one deleted in the catch block, so a failed run leaves no
            // partial chapter files behind.
            String targeChapterPath = targetBookPath + "/Chapter";
            chapterDirFile = new File(targeChapterPath);
            if (!chapterDirFile.isDirectory()) {
                chapterDirFile.mkdirs();
            }
            Logger.E("你好","开始epub_local加载章节-开始创建目录");
            List<Chapter> chapterList = new ArrayList<>();
            CatalogueInfo catalogueInfo = new CatalogueInfo();
            List<Chapter> chapters = new ArrayList<>();
            List<Chapter> toc = new ArrayList<>();


            catalogueInfo.setChapters(chapters);
            catalogueInfo.setToc(toc);
            // Only two levels of navigation are read. Each top-level entry and its direct children
            // go into the flat chapterList used for name lookup, while toc keeps the nested shape
            // for the catalogue. Grandchildren are not visited.
            for (TOCReference nav : epubBook.getTableOfContents().getTocReferences()) {
                // The id is the current time in milliseconds as text, unrelated to the spine-based
                // ids given to chapters below.
                Chapter tocChapter = createChapter(book.getBookId(), String.valueOf(System.currentTimeMillis()), nav.getTitle(), nav.getResource().getHref(), nav.getFragmentId());
                chapterList.add(tocChapter);
                List<TOCReference> children = nav.getChildren();
                if (children != null && !children.isEmpty()) {
                    List<Chapter> tocChildrenList = new ArrayList<>();
                    for (TOCReference child : children) {
                        Chapter tocChapterChild = createChapter(book.getBookId(), String.valueOf(System.currentTimeMillis()), child.getTitle(), child.getResource().getHref(), child.getFragmentId());
                        tocChildrenList.add(tocChapterChild);
                        chapterList.add(tocChapterChild);
                    }
                    tocChapter.setChildren(tocChildrenList);
                }
                toc.add(tocChapter);
            }

            Logger.E("你好","开始epub_local加载章节-开始章节打包");
            Chapter preItem = null;
            Chapter nextItem = null;
            // Each spine item that is neither the guide's toc page nor a navigation file becomes
            // one chapter file and one catalogue entry, in reading order.
            for (SpineReference item : spine1) {
                // Despite its name, this holds the resource id; it serves as the lookup key, the
                // toc comparison value and the chapter file name.
                String href = item.getResource().getId();
                if (isTocResource(tocGuide, href)) {
                    continue;
                }
                Resource resource = resources.getById(href);
                if (!isChapterResource(resource)) {
                    continue;
                }
                //章节打包
                Resources chapterResource = new Resources();
                // The chapter package starts with the page itself. getSrc and getStatic then add
                // the stylesheets, images and SVG targets it references, drawn from the full
                // book's resources.
                chapterResource.add(resource);
                Book chapterBook = new Book();
                Spine chapterSpine = new Spine();
                Set<String> src = getSrc(resource.getData());
                getStatic(src, resource, chapterResource, resources);
                chapterBook.setResources(chapterResource);
                chapterSpine.addSpineReference(new SpineReference(resource));
                chapterBook.setSpine(chapterSpine);
                //文件路径
                String id = getFileName(href);
                // The file name is the id cut at its first dot. For example, id "ch01.xhtml" gives
                // Chapter/ch01.epub. Two ids sharing the part before the dot write the same file,
                // and the later one wins.
                File outFile = new File(chapterDirFile + "/" + id + ".epub");
                FileOutputStream outFileStream = new FileOutputStream(outFile);
                writer.write(chapterBook, outFileStream);
                outFileStream.close();

                Logger.E("你好","开始epub_local加载章节-开始排序");
                Chapter chapter = new Chapter();
                chapter.setBookId(book.getBookId());
                chapter.setName(item.getResource().getTitle());
                chapter.setHref(item.getResource().getHref());
                chapter.setVersion(VERSION);
                chapter.setId(id);
                // preItem and nextItem both point to the chapter added in the previous pass. The
                // new chapter gets the previous id as preId, and the previous chapter gets the new
                // id as nextId. The first chapter has no preId, and the last keeps no nextId.
                if (preItem != null) {
                    chapter.setPreId(preItem.getId());
                }
                if (nextItem != null) {
                    nextItem.setNextId(chapter.getId());
                }
                if (preItem != null) {
                    Logger.E("你好","开始epub_local加载章节-上一章的id="+preItem.getId()+",prevId="+preItem.getPreId()+",nextId="+preItem.getNextId());
                }
                Logger.E("你好","开始epub_local加载章节-开始设定章节名");
                // Looks the chapter up in the flat TOC list, using Chapter's own equality. If it
                // is absent, the loop walks back through preId links to earlier spine chapters
                // until one matches a TOC entry. Pages between two TOC entries therefore inherit
                // the name of the nearest earlier one.
                int index = chapterList.indexOf(chapter);
                if (index == -1) {
                    Chapter next = chapter;
                    while (index == -1 ) {
                        String preId = next.getPreId();
                        if (TextUtils.isEmpty(preId)) {
                            break;
                        }
                        // indexChapter is a reusable probe: only its id is overwritten at each
                        // step, so it can be compared against the lists without building a new
                        // Chapter.
                        indexChapter.setId(preId);
                        index = chapterList.indexOf(indexChapter);
                        if (index == -1) {
                            next = chapters.get( chapters.indexOf(indexChapter));
                        }
                    }
                    // Reached when no earlier chapter maps to a TOC entry, for example pages
                    // before the first listed heading. These get a fixed placeholder name.
                    if ( index == -1) {
                        chapter.setName("章节");
                    } else {
                        Chapter chapter1 = chapterList.get(index);
                        chapter.setName(chapter1.getName());
                    }

                } else {
                    Chapter chapter1 = chapterList.get(index);
                    chapter.setName(chapter1.getName());
                }
                // chapters holds the spine-ordered list already attached to catalogueInfo, so the
                // walk-back above can find earlier chapters in it.
                chapters.add(chapter);
                preItem = chapter;
                nextItem = preItem;
            }

            Logger.E("你好","开始epub_local加载章节-开始把目录写本地");
            // The catalogue, with both the spine chapters and the nested toc, is saved as a file
            // named toc under the book's catalogue path.
            Util.writeString(PathHelper.getBookCataloguePath(book.getBookId()) + "/" + "toc", JSON.toJSONString(catalogueInfo));
            book.setOperateState((byte) 0);
            Logger.E("你好", "开始epub_local加载章节-完成");
        } catch (Throwable throwable) {
            Logger.E("你好","开始epub_local加载章节-异常="+throwable.getMessage());
            book.setOperateState((byte) 6);
            if (chapterDirFile != null) {
                FileUtil.deleteDirectory(chapterDirFile);
            }
        }
    }

    /**
     * Static and shared across calls, holding only the id set during the last name lookup.
     */
    private static Chapter indexChapter = new Chapter();

    /**
     * Builds a TOC entry; the fragment id keeps the in-page anchor that a navigation point can
     * target.
     */
    private static Chapter createChapter(String bookId, String id, String title, String href, String fragmentId) {
        Chapter chapter = new Chapter();
        chapter.setBookId(bookId);
        chapter.setVersion(VERSION);
        chapter.setName(title);
        chapter.setHref(href);
        chapter.setId(id);
        chapter.setFragmentId(fragmentId);
        return chapter;
    }

    /**
     * With no guide found, nothing counts as the toc page. Otherwise the guide's complete href is
     * compared case-insensitively with the value passed, which in loadExternalEpub is a resource
     * id.
     */
    private static boolean isTocResource(GuideReference guide, String href) {
        if (guide != null) {
            return guide.getCompleteHref().equalsIgnoreCase(href);
        }
        return false;
    }

    /**
     * A null resource, an NCX navigation file, or any href whose lowercase form contains "toc",
     * such as Text/TOC.xhtml, is not treated as a chapter.
     */
    private static boolean isChapterResource(Resource resource) {
        if (resource != null) {
            return !resource.getMediaType().getName().contains("application/x-dtbncx+xml")
                    && !resource.getHref().toLowerCase().contains("toc");
        }
        return false;
    }

    private static String from(Metadata metadata) {
        StringBuilder builder = new StringBuilder();
        for (Author entry : metadata.getAuthors()) {
            if (entry.getRelator() != null) {
                entry.getRelator().getName().length();
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(entry.getLastname() + entry.getFirstname());
                builder.append(TextUtils.isEmpty(entry.getLastname() + entry.getFirstname()) ? "" : "·");
                builder.append(entry.getRelator().getName());
            }
        }
        return builder.toString();
    }

    private static String getSuffix(String url) {
        if ("epub".equals(url)) {
            return "epub";
        }
        return null;
    }

    /**
     * Collects every path a page references through link href, xlink:href and src attributes,
     * after collapsing ".." segments. Empty values are dropped, and the set removes duplicates.
     */
    private static Set<String> getSrc(byte[] bytes) {

        Set<String> list = new HashSet<>();
        try {
            // The page bytes are decoded as UTF-8 whatever encoding the page declares. The catch
            // covers the checked exception of this constructor, and an empty set is returned if it
            // fires.
            String html = new String(bytes, "UTF-8");
            Element doc = Jsoup.parse(html);
            //css文件
            Iterator<Element> iterator = doc.getElementsByTag("link").iterator();
            while (iterator.hasNext()) {
                Element next = iterator.next();
                String src = next.attr("href");
                String s = collapsePathDots(src);
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
            //svg文件
            Iterator<Element> iteratorTemp = doc.select("[xlink:href]").iterator();
            while (iteratorTemp.hasNext()) {
                Element next = iteratorTemp.next();
                String src = next.attr("xlink:href");
                String s = collapsePathDots(src);
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
            //图片
            Iterator<Element> imageIter = doc.select("[src]").iterator();
            while (imageIter.hasNext()) {
                Element next = imageIter.next();
                String src = next.attr("src");
                String s = collapsePathDots(src);
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        } catch (IOException e) {
        }
        return list;
    }

    /**
     * Removes every ".." segment but keeps the segments around it. For example, "../Images/a.png"
     * splits into "..", "Images" and "a.png" and gives "Images/a.png", while "Text/../css/s.css"
     * gives "Text/css/s.css". Paths without "../" are returned unchanged.
     */
    private static String collapsePathDots(String path) {
        if (!path.contains("../")) {
            return path;
        }
        String[] pathParts = path.split("/");
        List<String> collapsedParts = new ArrayList();
        for (String part : pathParts) {
            if (!part.equals("..")) {
                collapsedParts.add(part);
            }
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < collapsedParts.size(); ++i) {
            String part = collapsedParts.get(i);
            builder.append(part);
            if (i < collapsedParts.size() - 1) {
                builder.append('/');
            }
        }
        return builder.toString();
    }

    /**
     * For each referenced path, it first tries the path as an href in the book. If that fails, it
     * tries each directory prefix of the page's own href. Media resources are left out of the
     * chapter package; resources with no media type are kept.
     */
    public static void getStatic(Set<String> strs, Resource pageResources, Resources chapterResource, Resources resources) {
        if (strs.size() > 0) {
            Set<String> ab = getAbPath(pageResources);
            for (String str : strs) {
                if (TextUtils.isEmpty(str)) {
                    continue;
                }
                // Because the prefixes come from a HashSet, when several prefixes would match,
                // which one is tried first is not fixed.
                Resource targetResources = resources.getByHref(str);
                if (targetResources == null && ab != null && ab.size() > 0) {
                    for (String absPath : ab) {
                        targetResources = resources.getByHref(absPath + str);
                        if (targetResources != null) {
                            break;
                        }
                    }
                }
                if (targetResources != null) {
                    // MP3, MP4 and OGG resources are excluded, so audio and video referenced by a
                    // page are not copied into its chapter file.
                    if (targetResources.getMediaType() == null || (!targetResources.getMediaType().equals(MediaTypes.MP3) && !targetResources.getMediaType().equals(MediaTypes.MP4) && !targetResources.getMediaType().equals(MediaTypes.OGG))) {
                        chapterResource.add(targetResources);
                    }
                }
            }
        }
    }

    /**
     * Returns each directory prefix of the page href, each with a trailing slash. For
     * "OEBPS/Text/ch1.xhtml" the loop adds "OEBPS/" and then "OEBPS/Text/", and stops before the
     * file name.
     */
    private static Set<String> getAbPath(Resource pageResources) {
        String[] projectName = pageResources.getHref().split("/");
        Set<String> resultList = new HashSet<>();
        if (projectName.length > 1) {
            StringBuilder buidler = new StringBuilder();
            for (int index = 0; index < projectName.length; index++) {
                if (index == projectName.length - 1) {
                    break;
                }
                buidler.append(projectName[index]);
                if (index < projectName.length - 1) {
                    buidler.append('/');
                }
                resultList.add(buidler.toString());
            }
            return resultList;
        } else {
            // For an href with no slash, the set holds the whole href itself, so getStatic
            // prepends the page's own name to the referenced path.
            resultList.add(projectName[0]);
            return resultList;
        }
    }


    /**
     * Accepts only a single path segment: "b123" passes, while "a/b", "a\b" and ".." throw. A null
     * name passes, since null is not checked here.
     */
    private static void checkPathName(String name) throws IOException {
        if (name != null && (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || "..".equals(name))) {
            throw new IOException("Invalid name: " + name);
        }
    }

    /**
     * Cuts at the first dot, so "ch01.xhtml" gives "ch01" and "a.b.html" gives "a". A name with no
     * dot is returned unchanged.
     */
    private static String getFileName(String title) {
        int i = title.indexOf(".");
        return title.contains(".") ? (title.substring(0, i)) : title;
    }

    /**
     * Does the same info and cover import as loadBookInfo's package branch, for an InnerBook, and
     * also records the book's categories. It returns true once the info file is written and false
     * if the file is missing or reading fails; the book's state is not touched.
     */
    public static boolean loadInnerBookInfo(InnerBook innerBook) {
        File bookFile = new File(innerBook.getFilePath());
        if (!bookFile.exists()) {
            PluginRely.showToast("文件不存在！");
            return false;
        }
        String fileUrl = innerBook.getFilePath();
        ZipFile zipFile;
        try {
            zipFile = new ZipFile(fileUrl);
            ZipEntry bookinfoEntry = zipFile.getEntry("BookInfo.json");
            if (bookinfoEntry == null) {
                throw new IOException("Missing entry: BookInfo.json");
            }
            InputStream in = zipFile.getInputStream(bookinfoEntry);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int count = 0;
            while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            innerBook.setTranslator(out.toString());
            LocalBookInfo localInfo = JSON.parseObject(out.toByteArray(), LocalBookInfo.class);
            checkPathName(localInfo.getInfo().getId());
            innerBook.setBookId(localInfo.getInfo().getId());
            innerBook.setBookType(localInfo.getInfo().getBookType());
            innerBook.setBookAuthors(localInfo.getInfo().getAuthors());
            innerBook.setBookVersion(localInfo.getInfo().getVersion());
            innerBook.setBookClassify(localInfo.getInfo().getCategory());
            innerBook.setBookName(localInfo.getInfo().getName());
            innerBook.setWordCount(localInfo.getInfo().getWordCount());
            innerBook.setIsGratis(localInfo.getInfo().isGratis());
            innerBook.setGratisChapter(localInfo.getInfo().getGratisChapter());
            innerBook.setId(localInfo.getInfo().getUserBookId());
            // Category ids are collected depth-first into a comma-joined string, and each category
            // is stored as it is visited.
            if (localInfo.getCategory()!= null && localInfo.getCategory().size() > 0) {
                StringBuilder ids = new StringBuilder();
                settingCategoryId(localInfo.getCategory(), ids, innerBook.getBookType(), 0);
                // Removes the trailing comma left by settingCategoryId. The size check above
                // ensures at least one id was appended, so the builder is never empty here.
                ids.deleteCharAt(ids.length()-1);
                innerBook.setCategoryId(ids.toString());
            }
            //解析封面图片
            try {
                ZipEntry coverEntry = zipFile.getEntry("cover.png");
                in = zipFile.getInputStream(coverEntry);
                String coverPath = PathHelper.getBookPath(innerBook.getBookId()) + "/cover/cover.png";
                FileOutputStream outputStream;
                File targeFile = new File(coverPath);
                if (!targeFile.getParentFile().isDirectory()) {
                    targeFile.getParentFile().mkdirs();
                }
                outputStream = new FileOutputStream(targeFile);
                while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, count);
                }
                outputStream.close();
                in.close();
                innerBook.setBookCoverUrl(coverPath);
                localInfo.getInfo().setCoverUrl(coverPath);
                localInfo.getInfo().setThumbnail(coverPath);
            } catch (Exception e) {

                Logger.E("你好","开始移植epub资源-封面不存在");
            }
            NetInfo netInfo = new NetInfo<>();
            netInfo.setSuccess(true);
            netInfo.setCode(0);
            netInfo.setData(localInfo.getInfo());
            FileUtil.writePathContent(PathHelper.getBookInfoFile(innerBook.getBookId()), JSON.toJSONString(netInfo));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.E("你好","开始移植epub资源-" + innerBook.getBookName()+"-异常="+e.getMessage());
            return false;
        }
    }

    /**
     * Visits children before their parent and appends "id," for each. For example, A(id 1) with
     * child B(id 2) yields "2,1,". Top-level categories get parent id 0, children get their
     * parent's id, and all get the type derived from the book type.
     */
    private static void settingCategoryId(List<InnerCategory> category, StringBuilder sb, String bookType, long parentId) {
        for (InnerCategory innerCategory : category) {
            if (innerCategory.getChild() != null && innerCategory.getChild().size()>0) {
                settingCategoryId(innerCategory.getChild(),sb,bookType, innerCategory.getId());
            }
            sb.append(innerCategory.getId()).append(",");
            innerCategory.setParentId(parentId);
            innerCategory.setType(bookTypeToCategoryType(bookType));
            // Every visited category is handed to InnerDataManager, children before parents.
            InnerDataManager.getInstance().insertInnerCategory(innerCategory);
        }
    }

    /**
     * Extracts a package's chapters and images into the chapter directory and writes the
     * catalogue. It reads BookInfo.json only when loadBookInfo's cached JSON is absent. On success
     * the state becomes 0; any Exception, including a missing entry, makes it 6.
     */
    private static void loadMetaLocal(ShelfBook shelfBook) {
        try {
            Logger.E("你好", "开始移植epub资源-开始解析封面资源=" + shelfBook.getBookName());
            ZipFile zipFile = new ZipFile(shelfBook.getFilePath());
            LocalBookInfo localInfo;
            // The cached JSON is consumed once and cleared, so a second call reads BookInfo.json
            // from the zip again.
            if (TextUtils.isEmpty(shelfBook.getTranslator())) {
                ZipEntry bookinfoEntry = zipFile.getEntry("BookInfo.json");
                InputStream in = zipFile.getInputStream(bookinfoEntry);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int count = 0;
                while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
                in.close();
                localInfo = JSON.parseObject(out.toString(), LocalBookInfo.class);
            } else {
                localInfo = JSON.parseObject(shelfBook.getTranslator(), LocalBookInfo.class);
                shelfBook.setTranslator(null);
            }
            // Called with the book id and the secret key from the book info before any chapter is
            // extracted.
            PluginRely.oneThere(2, shelfBook.getBookId(), null, localInfo.getSecretkey());
            String targeChapterPath = PathHelper.getChapterDIRPath(shelfBook.getBookId());
            FileUtil.createDir(targeChapterPath);
            // Entries matching the images argument are unzipped into the chapter directory next to
            // the chapter files.
            Zip.unzipFileByRegForPlug(shelfBook.getFilePath(), targeChapterPath + "/", "images", null);
            Logger.E("你好", "开始移植epub资源-开始解析章节资源");
            List<Chapter> chapter = localInfo.getChapter();
            byte[] buffer = new byte[1024];
            // Each chapter entry with a package path is copied out to the location PathHelper
            // gives for that book, chapter id and book type.
            for (Chapter chapterItem : chapter) {
                String chapterId = chapterItem.getId();
                String chapterFileUrl = chapterItem.getPathStr();
                // Chapters without a package path are kept in the catalogue but have no local
                // file.
                if (TextUtils.isEmpty(chapterFileUrl)) {
                    continue;
                }
                ZipEntry coverEntry = zipFile.getEntry(chapterFileUrl);
                InputStream in = zipFile.getInputStream(coverEntry);
                // The chapter id is checked before it reaches a file path. A bad id aborts the
                // whole import with state 6.
                checkPathName(chapterId);
                String coverPath = PathHelper.getChapterPath(shelfBook.getBookId(), chapterId, shelfBook.getBookType());
                FileOutputStream outputStream;
                File targeFile = new File(coverPath);
                if (!targeFile.getParentFile().isDirectory()) {
                    targeFile.getParentFile().mkdirs();
                }
                outputStream = new FileOutputStream(targeFile);
                int counts = 0;
                while ((counts = in.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, counts);
                }
                outputStream.close();
                in.close();
                // For audio books, the chapter's url is replaced with the extracted file path. The
                // catalogue written below reuses the same chapter objects, so it records the local
                // paths.
                if ("mp3".equals(shelfBook.getBookType())) {
                    chapterItem.setUrl(coverPath);
                }
            }
            Logger.E("你好", "开始移植epub资源-开始解析目录资源");

            String bookCatalogueFilePath = PathHelper.getBookCatalogueFile(shelfBook.getBookId());
            CatalogueInfo catalogueInfo = new CatalogueInfo();
            catalogueInfo.setToc(localInfo.getToc());
            // The chapter list here is the same list mutated in the loop above, not a copy taken
            // before extraction.
            catalogueInfo.setChapters(localInfo.getChapter());
            Util.writeString(bookCatalogueFilePath, com.alibaba.fastjson.JSON.toJSONString(catalogueInfo));
            // State 0 is set only after the catalogue file is written.
            shelfBook.setOperateState((byte) 0);

            Logger.E("你好", "开始移植epub资源-完成");
        } catch (Exception e) {
            Logger.E("你好", "开始移植epub资源-" + shelfBook.getBookName() + "-失败=" + e.getMessage());
            shelfBook.setOperateState((byte) 6);
        }

    }

    /**
     * Performs the same extraction for an InnerBook. Nothing records success or failure except the
     * log.
     */
    public static void loadMetaLocal(InnerBook innerBook) {
        try {
            Logger.E("你好", "开始移植epub资源-开始解析封面资源=" + innerBook.getBookName());
            ZipFile zipFile = new ZipFile(innerBook.getFilePath());
            LocalBookInfo localInfo;
            if (TextUtils.isEmpty(innerBook.getTranslator())) {
                ZipEntry bookinfoEntry = zipFile.getEntry("BookInfo.json");
                InputStream in = zipFile.getInputStream(bookinfoEntry);
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int count = 0;
                while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
                in.close();
                localInfo = JSON.parseObject(out.toString(), LocalBookInfo.class);
            } else {
                localInfo = JSON.parseObject(innerBook.getTranslator(), LocalBookInfo.class);
                innerBook.setTranslator(null);
            }
            PluginRely.oneThere(2, innerBook.getBookId(), null, localInfo.getSecretkey());
            String targeChapterPath = PathHelper.getChapterDIRPath(innerBook.getBookId());
            FileUtil.createDir(targeChapterPath);
            Zip.unzipFileByRegForPlug(innerBook.getFilePath(), targeChapterPath + "/", "images", null);
            Logger.E("你好", "开始移植epub资源-开始解析章节资源");
            List<Chapter> chapter = localInfo.getChapter();
            byte[] buffer = new byte[1024];
            for (Chapter chapterItem : chapter) {
                String chapterId = chapterItem.getId();
                String chapterFileUrl = chapterItem.getPathStr();
                if (TextUtils.isEmpty(chapterFileUrl)) {
                    continue;
                }
                ZipEntry coverEntry = zipFile.getEntry(chapterFileUrl);
                InputStream in = zipFile.getInputStream(coverEntry);
                checkPathName(chapterId);
                String coverPath = PathHelper.getChapterPath(innerBook.getBookId(), chapterId, innerBook.getBookType());
                FileOutputStream outputStream;
                File targeFile = new File(coverPath);
                if (!targeFile.getParentFile().isDirectory()) {
                    targeFile.getParentFile().mkdirs();
                }
                outputStream = new FileOutputStream(targeFile);
                int counts = 0;
                while ((counts = in.read(buffer, 0, buffer.length)) != -1) {
                    outputStream.write(buffer, 0, counts);
                }
                outputStream.close();
                in.close();
                if ("mp3".equals(innerBook.getBookType())) {
                    chapterItem.setUrl(coverPath);
                }
            }
            Logger.E("你好", "开始移植epub资源-开始解析目录资源");

            String bookCatalogueFilePath = PathHelper.getBookCatalogueFile(innerBook.getBookId());
            CatalogueInfo catalogueInfo = new CatalogueInfo();
            catalogueInfo.setToc(localInfo.getToc());
            catalogueInfo.setChapters(localInfo.getChapter());
            Util.writeString(bookCatalogueFilePath, com.alibaba.fastjson.JSON.toJSONString(catalogueInfo));

            Logger.E("你好", "开始移植epub资源-完成");
        } catch (Exception e) {
            Logger.E("你好", "开始移植epub资源-" + innerBook.getBookName() + "-失败=" + e.getMessage());
        }
    }

    // The category type column is an int: audio 1 and text 0, as BookView's TYPE_AUDIO and TYPE_NORMAL.
    private static int bookTypeToCategoryType(String bookType) {
        if ("mp3".equals(bookType)) {
            return 1;
        }
        return 0;
    }
    /**
     * A null or empty path returns an empty string. Otherwise the path is encoded with the
     * platform default charset and hashed, and the 16-byte digest becomes 32 lowercase hex
     * characters.
     */
    private static String getMD5(String filePath) {
        if (StringUtil.isEmptyNull(filePath)) {
            return "";
        }
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        instance.update(filePath.getBytes());
        return getString(instance.digest());
    }

    /**
     * Each byte is formatted as two lowercase hex digits, with negative bytes taken as unsigned.
     * For example, -1 gives "ff" and 10 gives "0a".
     */
    private static String getString(byte[] digest) {
        StringBuffer stringBuffer = new StringBuffer();
        String tempStr = "";
        for (int i = 0; i < digest.length; i++) {
            tempStr = String.format("%02x", digest[i]);
            stringBuffer.append(tempStr);
        }
        return stringBuffer.toString();
    }
}
