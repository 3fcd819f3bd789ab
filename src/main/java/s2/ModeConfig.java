/*
 * Wraps a PDF COSDictionary, reading and writing the keys S for the mode name, W for the scale, D
 * for a dash array and C for a color array. Getters for D and C write a default array into the
 * dictionary when the key is missing, so reading can change the dictionary. Setters write straight
 * through to the store, and getCOSObject returns the same dictionary, which the second constructor
 * shares with its caller.
 */
package s2;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSInteger;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

import v2.LineDashPattern;

import colorspace.DeviceRgbColorSpace;
import colorspace.PdColor;

public class ModeConfig implements COSObjectable {
    public static final String MODE_S = "S";
    public static final String MODE_D = "D";

    final private COSDictionary store;

    public ModeConfig() {
        this.store = new COSDictionary();
    }

    public ModeConfig(COSDictionary store) {
        this.store = store;
    }

    public LineDashPattern getPrimaryConfig() {
        // A missing dash entry is created with the one default value 3 and saved.
        COSArray stored = (COSArray)this.store.getDictionaryObject(COSName.D);
        if (stored == null) {
            stored = new COSArray();
            stored.add(COSInteger.THREE);
            this.store.setItem(COSName.D, stored);
        }
        // Each call builds a new pattern from the stored array, with phase 0.
        int phase = 0;
        return new LineDashPattern(stored, phase);
    }

    public PdColor getSecondaryConfig() {
        // The default color is three zeros, which is black in DeviceRGB, and it is saved back into
        // the dictionary like the dash default.
        COSArray stored = (COSArray)this.store.getDictionaryObject(COSName.C);
        if (stored == null) {
            stored = new COSArray();
            stored.add(COSInteger.ZERO);
            stored.add(COSInteger.ZERO);
            stored.add(COSInteger.ZERO);
            this.store.setItem(COSName.C, stored);
        }
        // The array is always read as DeviceRGB, whatever the number of components it holds.
        return new PdColor(stored.toFloatArray(), DeviceRgbColorSpace.DEFAULT);
    }

    public String getMode() {
        // A missing S entry reads as "S", the same value as MODE_S.
        return this.store.getNameAsString(COSName.S, "S");
    }

    public float getScale() {
        // A missing W entry reads as a scale of 1.
        return this.store.getFloat(COSName.W, 1f);
    }

    public void setMode(String mode) {
        this.store.setName(COSName.S, mode);
    }

    public void setPrimaryData(COSArray data) {
        COSArray value = null;
        // Passing null hands null to the store; getPrimaryConfig() rebuilds the default whenever
        // getDictionaryObject returns null.
        if (data != null) {
            value = data;
        }
        this.store.setItem(COSName.D, value);
    }

    public void setScale(float scale) {
        this.store.setFloat(COSName.W, scale);
    }

    public void setSecondaryConfig(PdColor color) {
        COSArray value = null;
        // As with the dash array, a null color hands null to the store, and the next
        // getSecondaryConfig call rebuilds the black default.
        if (color != null) {
            value = color.toColor();
        }
        this.store.setItem(COSName.C, value);
    }

    @Override
    public COSDictionary getCOSObject() {
        return this.store;
    }
}
