/*
 * Draws barcodes with ZXing into PNG files and hands each to ScanActivity as a picked picture. A
 * QR code and an EAN-13 code must end the activity with RESULT_OK and the decoded text under
 * resultStr, while a blank picture leaves it open with a dialog showing. Native graphics mode
 * gives the bitmaps real pixels, so the test can also draw the screen and sample the colours at
 * its middle and at the two buttons.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a white bitmap 80 pixels larger than the code in each direction and draws the matrix
     * at offset 40, which leaves a 40-pixel white margin on every side; for the 300 by 300 QR code
     * the file is 380 by 380. A null matrix gives a plain white picture.
     */
    private Uri image(String name, BitMatrix matrix, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width + 80, height + 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (matrix != null) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // BitMatrix is indexed (x, y), with true marking a dark module.
                    if (matrix.get(x, y)) bitmap.setPixel(x + 40, y + 40, Color.BLACK);
                }
            }
        }
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoder sees exactly these black and white pixels; the
            // quality argument is ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the image as the gallery page would and waits until the scan screen has handled it. */
    private ScanActivity pick(Uri uri) throws Exception {
        // Only create and visible are run, and the picked uri is handed straight to
        // onActivityResult instead of coming back from a real picker.
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).create().visible().get();
        activity.onActivityResult(777, Activity.RESULT_OK, new Intent().setData(uri));
        // The loop sleeps and drains the main looper up to 200 times, 25 ms apart, about 5 seconds
        // in all, so work posted from another thread can arrive. It stops as soon as the activity
        // finishes or any dialog appears.
        for (int i = 0; i < 200 && !activity.isFinishing() && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** The colour drawn at the middle of the view in a picture of the screen. */
    private static int pixel(Bitmap shot, View screen, View view) {
        // Both locations are window coordinates, so their difference is the view's offset inside
        // the content view, where the shot starts; adding half the width and height moves the
        // point to the view's centre.
        int[] s = new int[2], v = new int[2];
        screen.getLocationInWindow(s);
        view.getLocationInWindow(v);
        return shot.getPixel(v[0] - s[0] + view.getWidth() / 2, v[1] - s[1] + view.getHeight() / 2);
    }

    @Test
    public void pickedImagesAreDecodedOrRefused() throws Exception {
        MultiFormatWriter writer = new MultiFormatWriter();
        ScanActivity qr = pick(image("qr.png", writer.encode("https://books.local/b/42", BarcodeFormat.QR_CODE, 300, 300), 300, 300));
        ShadowActivity shadow = shadowOf(qr);
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("https://books.local/b/42", shadow.getResultIntent().getStringExtra("resultStr"));

        ScanActivity bar = pick(image("ean.png", writer.encode("9787020002207", BarcodeFormat.EAN_13, 400, 160), 400, 160));
        assertTrue(bar.isFinishing());
        assertEquals("9787020002207", shadowOf(bar).getResultIntent().getStringExtra("resultStr"));

        ScanActivity none = pick(image("blank.png", null, 300, 300));
        assertFalse(none.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        // The white title and the scan area lie on the screen's black, which the preview leaves in place.
        View screen = none.findViewById(android.R.id.content);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        assertEquals(Color.WHITE, none.titleBar.getTitleView().getCurrentTextColor());
        assertEquals(Color.BLACK, shot.getPixel(screen.getWidth() / 2, screen.getHeight() / 2));
        // The torch (off) and the picture button show on the black, in different colours.
        int torch = pixel(shot, screen, none.torchButton), picture = pixel(shot, screen, none.pictureButton);
        // Sampling the centres shows only that something other than black is drawn there and that
        // the two colours differ; the exact colours are not fixed by the test.
        assertTrue(torch != Color.BLACK && picture != Color.BLACK && torch != picture);
    }
}
