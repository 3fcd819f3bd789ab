/*
 * Builds small EPUB archives in memory and checks that EpubReader turns them into a Book with
 * metadata, spine, table of contents and OPF location, and that a cut-off archive is rejected. The
 * epub helper zips alternating name and content strings. The constants form the chain the reader
 * follows: container.xml names book/package.opf, whose manifest and spine list the chapters and
 * point to the NCX, whose navPoints give the contents titles.
 */
package epub;

import static org.junit.Assert.assertEquals;

import io.documentnode.epub4j.domain.Book;
import io.documentnode.epub4j.domain.TOCReference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class EpubReaderTest {

    /**
     * Arguments alternate entry name and entry content; an odd count fails with an index error
     * after the last name. Entries are written in the order given, each as UTF-8.
     */
    static byte[] epub(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The title appears both in the head and as the body's single paragraph.
     */
    static String chapter(String title) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + title + "</title></head><body><p>" + title + "</p></body></html>";
    }

    /**
     * playOrder fixes the entry's position in the contents; src is relative to the NCX's folder.
     */
    static String navPoint(String id, int order, String label, String src) {
        return "<navPoint id=\"" + id + "\" playOrder=\"" + order + "\"><navLabel><text>" + label
                + "</text></navLabel><content src=\"" + src + "\"/></navPoint>";
    }

    static final String CONTAINER = "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
            + "<rootfiles><rootfile full-path=\"book/package.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>";

    /**
     * Manifest hrefs are relative to the OPF's folder, so one.xhtml resolves to book/one.xhtml;
     * the spine's toc="ncx" ties the NCX item to the spine.
     */
    static final String OPF = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
            + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>The Quiet Harbour</dc:title>"
            + "<dc:creator>Ann Reed</dc:creator><dc:identifier id=\"id\">urn:uuid:1234</dc:identifier><dc:language>en</dc:language></metadata>"
            + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
            + "<item id=\"c1\" href=\"one.xhtml\" media-type=\"application/xhtml+xml\"/>"
            + "<item id=\"c2\" href=\"two.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
            + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>";

    static final String NCX = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/><docTitle><text>The Quiet Harbour</text></docTitle><navMap>"
            + navPoint("n1", 1, "Arrival", "one.xhtml") + navPoint("n2", 2, "Departure", "two.xhtml") + "</navMap></ncx>";

    @Test
    public void bookReadsWithTitleSpineAndContents() throws IOException {
        byte[] file = epub("mimetype", "application/epub+zip", "META-INF/container.xml", CONTAINER,
                "book/package.opf", OPF, "book/toc.ncx", NCX,
                "book/one.xhtml", chapter("Arrival"), "book/two.xhtml", chapter("Departure"));

        Book book = new EpubReader().readFromStream(new ByteArrayInputStream(file));

        assertEquals("The Quiet Harbour", book.getTitle());
        // The creator element is split into first and last name.
        assertEquals("Reed", book.getMetadata().getAuthors().get(0).getLastname());
        assertEquals(2, book.getSpine().size());
        // Spine resources keep the href as written in the manifest, while the OPF resource checked
        // below keeps its full path in the archive.
        assertEquals("one.xhtml", book.getSpine().getResource(0).getHref());
        assertEquals(Arrays.asList("Arrival", "Departure"), Arrays.asList(
                book.getTableOfContents().getTocReferences().stream().map(TOCReference::getTitle).toArray()));
        assertEquals("book/package.opf", book.getOpfResource().getHref());
    }

    @Test(expected = IOException.class)
    public void truncatedFileIsRefused() throws IOException {
        // This archive also lacks container.xml, but halving it means the zip itself ends partway.
        byte[] file = epub("mimetype", "application/epub+zip", "book/package.opf", OPF);

        // Reading must end in an IOException rather than yield a partial book.
        new EpubReader().readFromStream(new ByteArrayInputStream(Arrays.copyOf(file, file.length / 2)));
    }
}
