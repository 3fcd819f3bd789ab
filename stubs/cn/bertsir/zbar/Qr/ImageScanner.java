// Stand-in for the ZBar image scanner (cn.bertsir.zbar.Qr.ImageScanner over the native ZBar),
// which is not served: it decodes through zxing. setConfig takes ZBar's numbers (symbology 0 =
// all, config 0 = enable; densities 256/257 are accepted and ignored), and the enabled ZBar
// symbologies are mapped to zxing formats.
package cn.bertsir.zbar.Qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private static final int CFG_ENABLE = 0;
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put(8, BarcodeFormat.EAN_8);
        FORMATS.put(9, BarcodeFormat.UPC_E);
        FORMATS.put(12, BarcodeFormat.UPC_A);
        FORMATS.put(13, BarcodeFormat.EAN_13);
        FORMATS.put(25, BarcodeFormat.ITF);
        FORMATS.put(39, BarcodeFormat.CODE_39);
        FORMATS.put(57, BarcodeFormat.PDF_417);
        FORMATS.put(64, BarcodeFormat.QR_CODE);
        FORMATS.put(93, BarcodeFormat.CODE_93);
        FORMATS.put(128, BarcodeFormat.CODE_128);
    }

    private final EnumSet<BarcodeFormat> enabled = EnumSet.copyOf(FORMATS.values());
    private final List<Symbol> results = new ArrayList<>();

    public void setConfig(int symbology, int config, int value) {
        // Every config but enable is ignored, so the x and y densities have no effect here, unlike
        // ZBar, which uses them to space its scan lines.
        if (config != CFG_ENABLE) {
            return;
        }
        if (symbology == 0) {
            if (value == 0) {
                enabled.clear();
            } else {
                enabled.addAll(FORMATS.values());
            }
            return;
        }
        BarcodeFormat format = FORMATS.get(symbology);
        if (format == null) {
            return;
        }
        if (value == 0) {
            enabled.remove(format);
        } else {
            enabled.add(format);
        }
    }

    /**
     * @return the number of symbols found (0 or 1)
     */
    public int scanImage(Image image) {
        results.clear();
        if (enabled.isEmpty() || image.grey == null) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(enabled));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.grey, image.width, image.height,
                0, 0, image.width, image.height, false);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            // At most one symbol is ever reported, because zxing's decode returns a single result,
            // whereas ZBar can return several symbols from one image.
            results.add(new Symbol(typeOf(result.getBarcodeFormat()), result.getText()));
        } catch (ReaderException e) {
            return 0;
        }
        return results.size();
    }

    private static int typeOf(BarcodeFormat format) {
        for (Map.Entry<Integer, BarcodeFormat> e : FORMATS.entrySet()) {
            if (e.getValue() == format) {
                return e.getKey();
            }
        }
        return 0;
    }

    public List<Symbol> getResults() {
        return results;
    }
}
