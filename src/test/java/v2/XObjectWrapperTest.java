/*
 * Checks that XObjectWrapper.create picks the wrapper class from a COSStream's Subtype. Image
 * gives SearchBookFile and writes Type XObject into the stream. Form gives ConfigWrapper, unless
 * its Group dictionary has S Transparency, which gives DefaultConfigWrapper. PS gives FormXObject.
 * A null stream yields null, and an unrecognised subtype such as Video makes create throw
 * IOException.
 */
package v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSInteger;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSStream;

import java.io.IOException;

import org.junit.Test;

import x2.ConfigWrapper;
import x2.DefaultConfigWrapper;
import y2.SearchBookFile;

public class XObjectWrapperTest {

    /**
     * Builds a bare stream whose only entry is the Subtype that create dispatches on.
     */
    static COSStream stream(COSName subtype) {
        COSStream stream = new COSStream();
        stream.setItem(COSName.SUBTYPE, subtype);
        return stream;
    }

    @Test
    public void streamsBecomeTheWrapperOfTheirSubtype() throws IOException {
        COSStream image = stream(COSName.IMAGE);
        image.setItem(COSName.WIDTH, COSInteger.get(4));
        COSStream form = stream(COSName.FORM);
        COSStream group = stream(COSName.FORM);
        COSDictionary transparency = new COSDictionary();
        transparency.setItem(COSName.S, COSName.TRANSPARENCY);
        group.setItem(COSName.GROUP, transparency);

        XObjectWrapper wrapped = XObjectWrapper.create(image, null);
        assertTrue(wrapped instanceof SearchBookFile);
        assertEquals("XObject", image.getNameAsString(COSName.TYPE));
        // The wrapper's result field is still null right after creation.
        assertNull(((SearchBookFile) wrapped).result);
        assertEquals(ConfigWrapper.class, XObjectWrapper.create(form, null).getClass());
        assertEquals(DefaultConfigWrapper.class, XObjectWrapper.create(group, null).getClass());
        assertEquals(FormXObject.class, XObjectWrapper.create(stream(COSName.PS), null).getClass());
        assertNull(XObjectWrapper.create(null, null));
    }

    @Test(expected = IOException.class)
    public void unknownSubtypeIsRefused() throws IOException {
        XObjectWrapper.create(stream(COSName.getPDFName("Video")), null);
    }
}
