package y2;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import l2.BitMatrixSource;
import l2.ConfigKeys;
import l2.UpdateDialogs;

import m2.DecodeResult;

import o2.Resources;

import p2.ContentStream;

import v2.StreamObject;

import w2.ColorSpace;

public final class SearchBookFile extends StreamObject {
    public ColorSpace result;
    public int order = Integer.MAX_VALUE;

    public SearchBookFile(ContentStream readerContext, Resources readerAdvisor)
            throws IOException {
        super(readerContext, ConfigKeys.IMAGE);
        List<ConfigKeys> paths = readerContext.getFilters();
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // Only a stream whose last filter is JPX_DECODE is handled; with any other last filter, or
        // none, result stays null.
        if (!ConfigKeys.JPX_DECODE.equals(paths.get(paths.size() - 1))) {
            return;
        }
        List<ConfigKeys> neededForStart = Arrays.asList(ConfigKeys.WIDTH, ConfigKeys.HEIGHT, ConfigKeys.BITS_PER_COMPONENT);
        BitMatrixSource matrixSource = readerContext.getDictionary();
        // Starts true and turns false at the first of width, height or bits per component that the
        // dictionary lacks; decoding then fills the gap.
        boolean nullResult = true;
        for (ConfigKeys qrStart : neededForStart) {
            if (!matrixSource.containsKey(qrStart)) {
                nullResult = false;
                break;
            }
        }

        // decode only when one of the keys is missing
        if (!nullResult) {
            UpdateDialogs updateDialogs = null;
            try {
                updateDialogs = readerContext.openStream();
                DecodeResult result = updateDialogs.getDecodeResult();
                readerContext.getDictionary().addAll(
                        result.getParameters());
                this.result = result.getColorSpace();
            } finally {
                n2.StreamUtils.closeQuietly(updateDialogs);
            }
        }
    }
}
