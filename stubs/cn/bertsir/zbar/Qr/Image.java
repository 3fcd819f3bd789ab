// Stand-in for the ZBar scanner's image (cn.bertsir.zbar.Qr.Image, bertsir's zBarLibary over the
// native ZBar), which is not served: it holds packed ARGB pixels and turns them into the grey
// "Y800" image the scanner reads.
package cn.bertsir.zbar.Qr;

public class Image {
    final int width;
    final int height;
    final String format;
    int[] argb;
    byte[] grey;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(int[] data) {
        argb = data;
    }

    public void setData(byte[] data) {
        grey = data;
    }

    /**
     * Only the conversion to grey ("Y800" / "GREY") is supported.
     */
    public Image convert(String format) {
        if (!"Y800".equals(format) && !"GREY".equals(format)) {
            throw new UnsupportedOperationException("format " + format);
        }
        Image out = new Image(width, height, "Y800");
        if (grey != null) {
            out.grey = grey;
            return out;
        }
        // The format given at construction is never read, so int data is always taken as packed
        // ARGB, whereas ZBar reads pixels by their declared format.
        out.grey = new byte[width * height];
        for (int i = 0; i < out.grey.length; i++) {
            int p = argb[i];
            int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            out.grey[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        return out;
    }
}
