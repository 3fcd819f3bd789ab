/*
 * Reads a border-style dictionary through ModeConfig: S as the mode, W as the scale, D as the dash
 * array with phase 0, and C as a DeviceRGB colour. An empty dictionary falls back to solid, width
 * 1, dash [3] and black, and the D and C defaults are written into it. Setters write through, so a
 * new ModeConfig on the same dictionary sees them.
 */
package s2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;

import colorspace.DeviceRgbColorSpace;
import colorspace.PdColor;

import org.junit.Test;

public class ModeConfigTest {

    /**
     * Wraps the given floats in a COSArray.
     */
    static COSArray numbers(float... values) {
        COSArray array = new COSArray();
        array.setFloatArray(values);
        return array;
    }

    @Test
    public void borderStyleAndColourReadFromADictionary() throws Exception {
        COSDictionary dictionary = new COSDictionary();
        dictionary.setName(COSName.S, "D");
        dictionary.setFloat(COSName.W, 2.5f);
        dictionary.setItem(COSName.D, numbers(3f, 2f));
        dictionary.setItem(COSName.C, numbers(1f, 0.5f, 0f));
        ModeConfig style = new ModeConfig(dictionary);

        assertEquals("D", style.getMode());
        assertEquals(2.5f, style.getScale(), 0f);
        assertArrayEquals(new float[]{3f, 2f}, style.getPrimaryConfig().dashArray, 0f);
        assertEquals(0, style.getPrimaryConfig().phase);

        PdColor colour = style.getSecondaryConfig();
        assertSame(DeviceRgbColorSpace.DEFAULT, colour.colorSpace);
        assertEquals("DeviceRGB", colour.colorSpace.getName());
        // Components 1, 0.5 and 0 scale to 255, 128 and 0, which packed as RGB is 0xFF8000.
        assertEquals(0xFF8000, new PDColor(colour.toColor(), PDDeviceRGB.INSTANCE).toRGB());
    }

    @Test
    public void missingEntriesReadAsSolidBlackAndTheDefaultsAreStored() {
        COSDictionary dictionary = new COSDictionary();
        ModeConfig style = new ModeConfig(dictionary);

        assertEquals("S", style.getMode());
        assertEquals(1f, style.getScale(), 0f);
        assertArrayEquals(new float[]{3f}, style.getPrimaryConfig().dashArray, 0f);
        assertArrayEquals(new float[]{0f, 0f, 0f}, style.getSecondaryConfig().components, 0f);
        // The defaults for D and C are stored back into the dictionary.
        assertArrayEquals(new float[]{3f}, ((COSArray) dictionary.getDictionaryObject(COSName.D)).toFloatArray(), 0f);
        assertEquals(3, ((COSArray) dictionary.getDictionaryObject(COSName.C)).size());
        // The default mode is only returned, not stored.
        assertEquals(null, dictionary.getDictionaryObject(COSName.S));

        style.setMode("U");
        style.setSecondaryConfig(new PdColor(new float[]{0f, 1f, 0f}, DeviceRgbColorSpace.DEFAULT));
        // A fresh ModeConfig on the same dictionary sees the setters' values, so the setters write
        // into the dictionary.
        assertEquals("U", new ModeConfig(dictionary).getMode());
        assertArrayEquals(new float[]{0f, 1f, 0f}, new ModeConfig(dictionary).getSecondaryConfig().components, 0f);
    }
}
