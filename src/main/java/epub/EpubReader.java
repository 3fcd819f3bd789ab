/*
 * Reads an EPUB archive into a Book by unpacking the zip into a Resources collection and then
 * taking entries out of it in a fixed order. The stream entry points all lead to readBook. It
 * removes the mimetype entry, finds the package document through META-INF/container.xml, reads
 * that document and then the NCX, and finally passes the book through bookProcessor.
 */
package epub;

import io.documentnode.epub4j.domain.Book;
import io.documentnode.epub4j.domain.Resource;
import io.documentnode.epub4j.domain.Resources;
import io.documentnode.epub4j.epub.BookProcessor;
import io.documentnode.epub4j.epub.NCXDocument;
import io.documentnode.epub4j.epub.PackageDocumentReader;
import io.documentnode.epub4j.epub.ResourcesLoader;
import io.documentnode.epub4j.util.ResourceUtil;
import io.documentnode.epub4j.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.sf.jazzlib.ZipInputStream;

public class EpubReader extends io.documentnode.epub4j.epub.EpubReader {
    public static final Logger LOGGER = LoggerFactory.getLogger(EpubReader.class);
    /**
     * Applied to the finished book by applySearch; set to null, the book is returned unprocessed.
     */
    public BookProcessor bookProcessor;

    public EpubReader() {
        this.bookProcessor = BookProcessor.IDENTITY_BOOKPROCESSOR;
    }

    /**
     * The package document is taken out of the resources before PackageDocumentReader fills the
     * book from it and the remaining entries; a read failure is only logged, and the removed
     * resource is still returned.
     */
    public final Resource loadResource(String href, Book book, Resources source) {
        Resource res = source.remove(href);

        try {
            PackageDocumentReader.read(res, this, book, source);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }

        return res;
    }

    public final Book applySearch(Book search) {
        return this.bookProcessor != null ? this.bookProcessor.processBook(search) : search;
    }

    public Book readBook(Resources source, Book search) {
        if (search == null) {
            search = new Book();
        }

        // Order matters: mimetype and container.xml are removed first, and the NCX is read only
        // after the package document has populated the book.
        checkMimetype(search, source);
        String contentPath = findContentPath(source);
        Resource ncxResource = this.loadResource(contentPath, search, source);
        search.setOpfResource(ncxResource);
        search.setNcxResource(postProcess(ncxResource, search));
        return applySearch(search);
    }

    /**
     * Returns the full-path of the first rootfile in container.xml, so a rootfile with
     * full-path="EPUB/package.opf" yields that path. It falls back to OEBPS/content.opf when the
     * container is absent, or when it cannot be parsed or lacks the elements; that exception is
     * logged.
     */
    public final String findContentPath(Resources source) {
        Resource containerResource = source.remove("META-INF/container.xml");
        if (containerResource == null) {
            return "OEBPS/content.opf";
        } else {
            String packageName = "OEBPS/content.opf";

            try {
                Document packageResource = ResourceUtil.getAsDocument(containerResource);
                Element rootfilesElement = (Element) packageResource.getDocumentElement().getElementsByTagName("rootfiles").item(0);
                Element rootfileElement = (Element) rootfilesElement.getElementsByTagName("rootfile").item(0);
                packageName = rootfileElement.getAttribute("full-path");
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
            }

            // Blank paths also fall back to the default package path.
            return StringUtil.isBlank(packageName) ? "OEBPS/content.opf" : packageName;
        }
    }

    public final Resource postProcess(Resource resource, Book search) {
        // NCXDocument.read works from the book and this reader.
        return NCXDocument.read(search, this);
    }

    public Book readFromReader(ZipInputStream r, String encoding) throws IOException {
        Resources dataSource = ResourcesLoader.loadResources(r, encoding);
        return this.readFromSource(dataSource);
    }

    public Book readFromSource(Resources source) {
        Book book = new Book();
        book = this.readBook(source, book);
        return book;
    }

    public Book readFromStream(InputStream in) throws IOException {
        // UTF-8 is the default encoding handed to the resources loader.
        return this.readFromStreamWithEncoding(in, "UTF-8");
    }

    public Book readFromStreamWithEncoding(InputStream in, String encoding) throws IOException {
        // All zip entries are loaded as Resources before the book is assembled.
        ZipInputStream r = new ZipInputStream(in);
        return this.readFromReader(r, encoding);
    }

    public final void checkMimetype(Book book, Resources source) {
        // The entry is only removed; its content is not examined.
        Resource mimeResource = source.remove("mimetype");
    }
}
