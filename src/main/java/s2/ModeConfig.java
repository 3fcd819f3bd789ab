package s2;

import l2.BitMatrixSource;
import l2.ConfigKeys;
import l2.PdfDictionary;
import l2.StyleFlag;

import p2.Node2;

import v2.DashPattern;

import colorspace.ColorSpaceObject;
import colorspace.DeviceRgbColorSpace;

/**
 * Getters write defaults into the store on first read, so reading can change the store.
 */
public class ModeConfig implements Node2 {
    public static final String MODE_S = "S";
    public static final String MODE_D = "D";

    final private BitMatrixSource store;

    public ModeConfig() {
        this.store = new BitMatrixSource();
    }

    public ModeConfig(BitMatrixSource store) {
        this.store = store;
    }

    public DashPattern getPrimaryConfig() {
        // A missing primary entry is created with one PRIMARY_DEFAULT value and saved.
        PdfDictionary stored = (PdfDictionary)this.store.getItem(ConfigKeys.PRIMARY);
        if (stored == null) {
            stored = new PdfDictionary();
            stored.add(StyleFlag.PRIMARY_DEFAULT);
            this.store.setItem(ConfigKeys.PRIMARY, stored);
        }
        // Each call builds a new wrapper, but the stored dictionary inside it is shared, with
        // phase 0.
        PdfDictionary wrapper = new PdfDictionary();
        wrapper.add(stored);
        int phase = 0;
        return new DashPattern(wrapper, phase);
    }

    public ColorSpaceObject getSecondaryConfig() {
        PdfDictionary stored = (PdfDictionary)this.store.getItem(ConfigKeys.SECONDARY);
        if (stored == null) {
            // Three default components fill the three RGB channels.
            stored = new PdfDictionary();
            stored.add(StyleFlag.SECONDARY_DEFAULT);
            stored.add(StyleFlag.SECONDARY_DEFAULT);
            stored.add(StyleFlag.SECONDARY_DEFAULT);
            this.store.setItem(ConfigKeys.SECONDARY, stored);
        }
        return new ColorSpaceObject(stored.getValues(), DeviceRgbColorSpace.DEFAULT);
    }

    public String getMode() {
        // Defaults to "S" when unset; this default is not written back.
        return this.store.getString(ConfigKeys.MODE, "S");
    }

    public float getScale() {
        // Defaults to 1 when unset; this default is not written back.
        return this.store.getFloat(ConfigKeys.SCALE, 1f);
    }

    public void setMode(String mode) {
        this.store.setString(ConfigKeys.MODE, mode);
    }

    public void setPrimaryData(PdfDictionary data) {
        PdfDictionary value = null;
        // Passing null hands null to the store; getPrimaryConfig() rebuilds the default whenever
        // getItem returns null.
        if (data != null) {
            value = data;
        }
        this.store.setItem(ConfigKeys.PRIMARY, value);
    }

    public void setScale(float scale) {
        this.store.setFloat(ConfigKeys.SCALE, scale);
    }

    public void setSecondaryConfig(ColorSpaceObject color) {
        PdfDictionary value = null;
        // A null color stores null, and getSecondaryConfig() then rebuilds the three-component
        // default.
        if (color != null) {
            value = color.getDictionary();
        }
        this.store.setItem(ConfigKeys.SECONDARY, value);
    }

    @Override
    public BitMatrixSource getStore() {
        return this.store;
    }
}
