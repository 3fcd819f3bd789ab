/*
 * Reads a barcode from a Bitmap with the ZBar scanner and returns the text of the first symbol
 * found, or null when the scan finds none.
 */
package com.selmero.reader.ui.widget;

import android.graphics.Bitmap;
import android.util.Log;

import cn.bertsir.zbar.Qr.Image;
import cn.bertsir.zbar.Qr.ImageScanner;
import cn.bertsir.zbar.Qr.Symbol;

import java.util.Iterator;

public class Quote {

    public static String zBarDecode(Bitmap bitmap) {
        ImageScanner scanner = new ImageScanner();
        scanner.setConfig(0, 256, 3);
        scanner.setConfig(0, 257, 3);
        scanner.setConfig(0, 0, 0);
        scanner.setConfig(128, 0, 1);
        scanner.setConfig(39, 0, 1);
        scanner.setConfig(13, 0, 1);
        scanner.setConfig(8, 0, 1);
        scanner.setConfig(12, 0, 1);
        scanner.setConfig(9, 0, 1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Image imageZbar = new Image(width, height, "RGB4");
        int[] pixels = new int[width * height];
        // Copies the packed ARGB pixels with a stride equal to the width, so the rows are
        // contiguous. The image is then converted to the "Y800" format for scanning.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        imageZbar.setData(pixels);
        int result = scanner.scanImage(imageZbar.convert("Y800"));
        Log.e("测试zbar","saomiao jieguo " + result);
        // scanImage returns zero when it finds no symbol. Otherwise only the first result is read
        // and the rest are ignored.
        if (result != 0) {
            Iterator<Symbol> iterator = scanner.getResults().iterator();
            if (iterator.hasNext()) {
                Symbol symbol = iterator.next();
                String data = symbol.getData();
                return data;
            }
        }
        return null;
    }

    public static void initCVLoader() {


    }
    public static Bitmap openCvBitmap (Bitmap bitmap, float fromLeft) {
        return null;
    }
    public static int[] screensaver() {
        return new int[0];
    }

}
