/*
 * Writes a 30 by 40 solid blue PNG, attaches a BookView with a fixed 300 by 400 size to a started
 * activity, and passes the file path to GlideLoader.setCover. It then alternates short sleeps with
 * main looper idles until the view holds a bitmap, and checks one pixel of it. The NATIVE graphics
 * mode makes bitmaps hold real pixels, so the colour can be read back.
 */
package com.selmero.reader.global.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.selmero.reader.ui.widget.BookView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void coverFromALocalFileReachesTheBookView() throws Exception {
        File file = folder.newFile("cover.png");
        Bitmap source = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BookView cover = new BookView(activity);
        // Glide sizes the request from the view; a fixed size lets it start before layout.
        activity.setContentView(cover, new ViewGroup.LayoutParams(300, 400));

        GlideLoader.setCover(cover, file.getAbsolutePath());
        // Waits for up to 200 rounds of 20 ms. Glide decodes off the main thread and delivers the
        // result through the main looper, so both the sleep and the idle are needed.
        for (int i = 0; i < 200 && cover.getCover() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = cover.getCover();
        assertNotNull(shown);
        // Point (15, 20) is the centre of the source image. Because the whole source is one
        // colour, scaling to the view's size does not change the expected value.
        assertEquals(Color.BLUE, shown.getPixel(15, 20));
    }
}
