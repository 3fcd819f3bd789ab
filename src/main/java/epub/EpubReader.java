package epub;

import ia.j_2;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EpubReader {
    public static final sb.judian_2 LOGGER = sb.cihai_2.f(EpubReader.class);
    public BookProcessor bookProcessor;

    public EpubReader() {
        this.bookProcessor = BookProcessor.DEFAULT;
    }

    public final ja.g_2 loadResource(String href, ja.judian_2 book, ja.i_2 source) {
        ja.g_2 res = source.n(href);

        try {
            PackageReader.read(res, this, book, source);
        } catch (Exception ex) {
            LOGGER.judian(ex.getMessage(), ex);
        }

        return res;
    }

    public final ja.judian_2 applySearch(ja.judian_2 search) {
        // With no processor the book passes through unchanged.
        return this.bookProcessor != null ? this.bookProcessor.process(search) : search;
    }

    public ja.judian_2 readBook(ja.i_2 source, ja.judian_2 search) {
        // A null book is replaced by a fresh one, so callers may pass null.
        if (search == null) {
            search = new ja.judian_2();
        }

        checkMimetype(search, source);
        String contentPath = findContentPath(source);
        ja.g_2 ncxResource = this.loadResource(contentPath, search, source);
        search.j(ncxResource);
        search.i(postProcess(ncxResource, search));
        return applySearch(search);
    }

    public final String findContentPath(ja.i_2 source) {
        ja.g_2 containerResource = source.n("META-INF/container.xml");
        if (containerResource == null) {
            // Without container.xml the conventional package path is assumed.
            return "OEBPS/content.opf";
        } else {
            String packageName = "OEBPS/content.opf";

            try {
                Document packageResource = ma.judian_2.judian(containerResource);
                // Only the first rootfile counts; a missing element throws and is caught below,
                // keeping the default.
                Element rootfilesElement = (Element) packageResource.getDocumentElement().getElementsByTagName("rootfiles").item(0);
                Element rootfileElement = (Element) rootfilesElement.getElementsByTagName("rootfile").item(0);
                packageName = rootfileElement.getAttribute("full-path");
            } catch (Exception ex) {
                LOGGER.judian(ex.getMessage(), ex);
            }

            // Paths rejected by ma.cihai_2.d also fall back to the default package path.
            return ma.cihai_2.d(packageName) ? "OEBPS/content.opf" : packageName;
        }
    }

    public final ja.g_2 postProcess(ja.g_2 resource, ja.judian_2 search) {
        return UpdateDialogs.read(search, this);
    }

    public ja.judian_2 readFromReader(j_2 r, String encoding) throws IOException {
        ja.i_2 dataSource = VersionStore.load(r, encoding);
        return this.readFromSource(dataSource);
    }

    public ja.judian_2 readFromSource(ja.i_2 source) {
        ja.judian_2 book = new ja.judian_2();
        book = this.readBook(source, book);
        return book;
    }

    public ja.judian_2 readFromStream(InputStream in) throws IOException {
        // Streams without a stated encoding are read as UTF-8.
        return this.readFromStreamWithEncoding(in, "UTF-8");
    }

    public ja.judian_2 readFromStreamWithEncoding(InputStream in, String encoding) throws IOException {
        j_2 r = new j_2(in);
        return this.readFromReader(r, encoding);
    }

    public final void checkMimetype(ja.judian_2 book, ja.i_2 source) {
        ja.g_2 mimeResource = source.n("mimetype");
    }
}
