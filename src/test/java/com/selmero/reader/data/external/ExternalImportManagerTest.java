/*
 * Feeds ExternalImportManager files built in a temporary folder and checks what reaches the shelf
 * and the book folders. One test writes a real two-chapter EPUB with epub4j and then loads its
 * chapters. Another wraps a bundled-book package in a password-protected zip and moves the
 * imported inner book to the shelf. A third imports damaged or escaping packages and an invalid
 * EPUB. For EPUBs, import only creates the shelf record; LocalEpubAnalysis.loadChapters later
 * writes the table of contents and the chapter files and records the result in the operate state.
 */
package com.selmero.reader.data.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.dao.DaoManager;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.inner.LocalEpubAnalysis;
import com.selmero.reader.util.security.MD5;

import io.documentnode.epub4j.domain.Book;
import io.documentnode.epub4j.domain.Resource;
import io.documentnode.epub4j.epub.EpubWriter;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.book.file.BookFileUtil;

@RunWith(RobolectricTestRunner.class)
public class ExternalImportManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Builds a minimal XHTML page with the text as both its title and its body. The page links
     * style.css, which the book adds as a separate resource.
     */
    private static String page(String text) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + text + "</title><link href=\"style.css\" rel=\"stylesheet\" type=\"text/css\"/></head><body><p>" + text + "</p></body></html>";
    }

    @Test
    public void epubLandsOnShelfAndItsChaptersAreRead() throws Exception {
        Book book = new Book();
        book.getMetadata().addTitle("春天的书");
        book.getResources().add(new Resource(utf8("p{margin:0}"), "style.css"));
        book.addSection("第一章", new Resource(utf8(page("一")), "chapter1.xhtml"));
        book.addSection("第二章", new Resource(utf8(page("二")), "chapter2.xhtml"));
        File epub = tmp.newFile("spring.epub");
        try (FileOutputStream out = new FileOutputStream(epub)) {
            new EpubWriter().write(book, out);
        }

        // Imports the one file with the EPUB extension constant. The shelf record is then found by
        // the file's absolute path.
        ExternalImportManager.getInstance().importExternalBooks(ExternalImportManager.epub_ext, Collections.singletonList(epub), true);

        ShelfBook shelfBook = ShelfDataManager.getInstance().queryShelf_book_filePath(epub.getAbsolutePath());
        assertNotNull(shelfBook);
        assertEquals(3, shelfBook.getBookSource());
        // The book id is BookFileUtil.md5 of the absolute path, so the same file path always maps
        // to the same id.
        assertEquals(BookFileUtil.md5(epub.getAbsolutePath()), shelfBook.getBookId());

        // After a good parse the operate state is 0. The damaged-file test below shows the value 6
        // after a failed parse.
        LocalEpubAnalysis.loadChapters(shelfBook);
        assertEquals(0, shelfBook.getOperateState());
        String toc = new String(Files.readAllBytes(new File(PathHelper.getBookCataloguePath(shelfBook.getBookId()) + "/toc").toPath()), StandardCharsets.UTF_8);
        assertTrue(toc, toc.contains("第一章") && toc.contains("第二章"));
        File[] chapters = new File(PathHelper.getBookPath(shelfBook.getBookId()) + "/Chapter").listFiles();
        // One file is written per section. The stylesheet does not count as a chapter.
        assertEquals(2, chapters.length);
    }

    @Test
    public void passwordZipOfBundledBooksLandsOnShelf() throws Exception {
        // The inner package is a plain zip holding BookInfo.json and the chapter files named by
        // each chapter's pathStr.
        File meta = new File(tmp.getRoot(), "b100" + ExternalImportManager.meta_book_ext);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(meta))) {
            zip.putNextEntry(new ZipEntry("BookInfo.json"));
            // The info block gives the id b100 and version 1.0 that the shelf check uses. The
            // single chapter points at c1.html, which is the next entry in the zip.
            zip.write(utf8("{\"info\":{\"id\":\"b100\",\"name\":\"内置书\",\"bookType\":\"epub\",\"version\":\"1.0\",\"authors\":\"甲\"},"
                    + "\"secretkey\":\"k1\",\"toc\":[],\"chapter\":[{\"id\":\"c1\",\"pathStr\":\"c1.html\"}],\"category\":[{\"id\":7,\"name\":\"小说\"}]}"));
            zip.putNextEntry(new ZipEntry("c1.html"));
            zip.write(utf8("<p>一</p>"));
        }
        File books = new File(tmp.newFolder("usb"), "books" + ExternalImportManager.meta_books_ext);
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        // The outer archive is encrypted with ZIP_STANDARD, and its password is the MD5 of
        // "books", the same text as the archive's base name.
        try (ZipFile zip = new ZipFile(books, MD5.md5("books").toCharArray())) {
            zip.addFile(meta, parameters);
        }

        ExternalImportManager.getInstance().importExternalBooks(ExternalImportManager.meta_books_ext, Collections.singletonList(books), true);
        // Importing stores the inner book. The shelf entry appears only after innerBookToShelf,
        // which is why both the inner record and the shelf are checked.
        InnerDataManager.getInstance().innerBookToShelf();

        assertNotNull(InnerDataManager.getInstance().queryBook_bookId("b100"));
        assertTrue(ShelfDataManager.getInstance().isShelf("b100", "1.0"));
        assertTrue(new File(PathHelper.getChapterDIRPath("b100")).isDirectory());
    }

    @Test
    public void brokenFilesDoNotLand() throws Exception {
        // This file has the package extension but is not a zip at all.
        File meta = tmp.newFile("broken" + ExternalImportManager.meta_book_ext);
        Files.write(meta.toPath(), utf8("not a zip"));
        // A book id that would leave the books folder is refused like a damaged file.
        File escaping = new File(tmp.getRoot(), "escaping" + ExternalImportManager.meta_book_ext);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(escaping))) {
            zip.putNextEntry(new ZipEntry("BookInfo.json"));
            zip.write(utf8("{\"info\":{\"id\":\"../b200\",\"name\":\"越界\",\"version\":\"1.0\"},\"chapter\":[]}"));
        }
        // Both packages must be refused, so the inner-book count is taken before the import and
        // compared after it.
        int before = DaoManager.getInstance().getInnerBookDao().loadAll().size();
        ExternalImportManager.getInstance().importExternalBooks(ExternalImportManager.meta_book_ext, Arrays.asList(meta, escaping), true);
        assertEquals(before, DaoManager.getInstance().getInnerBookDao().loadAll().size());

        File epub = tmp.newFile("broken.epub");
        Files.write(epub.toPath(), utf8("not an epub"));
        // An invalid EPUB still gets a shelf record, since it is queried by path and parsed below.
        // The failure shows only when loadChapters runs.
        ExternalImportManager.getInstance().importExternalBooks(ExternalImportManager.epub_ext, Collections.singletonList(epub), true);
        ShelfBook shelfBook = ShelfDataManager.getInstance().queryShelf_book_filePath(epub.getAbsolutePath());
        LocalEpubAnalysis.loadChapters(shelfBook);
        // State 6 marks the failed parse, and no Chapter folder may be left behind.
        assertEquals(6, shelfBook.getOperateState());
        assertFalse(new File(PathHelper.getBookPath(shelfBook.getBookId()) + "/Chapter").exists());
    }
}
