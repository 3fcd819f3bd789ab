/*
 * Wraps a PDF image stream and, for JPEG 2000 data, fills in missing image parameters. When the
 * last filter is JPX_DECODE and Width, Height or BitsPerComponent is absent from the stream
 * dictionary, it decodes the stream once. It then merges the decoded parameters into that
 * dictionary and keeps the JPX colour space in result.
 */
package y2;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSInputStream;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.filter.DecodeResult;
import com.tom_roush.pdfbox.io.IOUtils;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColorSpace;

import v2.XObjectWrapper;

public final class SearchBookFile extends XObjectWrapper {
    /**
     * Stays null unless the decode step ran.
     */
    public PDColorSpace result;
    public int order = Integer.MAX_VALUE;

    public SearchBookFile(PDStream readerContext, PDResources readerAdvisor)
            throws IOException {
        super(readerContext, COSName.IMAGE);
        List<COSName> paths = readerContext.getFilters();
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // Only the last filter is checked; JPX_DECODE earlier in the chain leaves the stream
        // untouched.
        if (!COSName.JPX_DECODE.equals(paths.get(paths.size() - 1))) {
            return;
        }
        List<COSName> neededForStart = Arrays.asList(COSName.WIDTH, COSName.HEIGHT, COSName.BITS_PER_COMPONENT);
        COSDictionary matrixSource = readerContext.getCOSObject();
        // Despite its name, true means all three keys are present; the loop sets it false at the
        // first missing one.
        boolean nullResult = true;
        for (COSName qrStart : neededForStart) {
            if (!matrixSource.containsKey(qrStart)) {
                nullResult = false;
                break;
            }
        }

        // decode only when one of the keys is missing
        if (!nullResult) {
            COSInputStream updateDialogs = null;
            try {
                updateDialogs = readerContext.createInputStream();
                DecodeResult result = updateDialogs.getDecodeResult();
                readerContext.getCOSObject().addAll(
                        result.getParameters());
                this.result = result.getJPXColorSpace();
            } finally {
                // Runs even if decoding throws, and the exception still leaves the constructor.
                IOUtils.closeQuietly(updateDialogs);
            }
        }
    }
}
