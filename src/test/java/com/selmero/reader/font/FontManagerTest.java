package com.selmero.reader.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.selmero.reader.model.bean.TypefaceInfo;
import com.selmero.reader.ui.widget.IconView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    @Test
    public void iconFontFromAssetsIsAppliedToIconViews() {
        Context context = RuntimeEnvironment.getApplication();
        IconView view = new IconView(context);
        assertNotNull(FontManager.getIconTypeface(context.getResources()));
        assertSame(FontManager.getIconTypeface(context.getResources()), view.getTypeface());
        assertNotNull(FontManager.getNumTypeface(context.getResources()));
    }

    @Test
    public void listedReaderTypefaceIsDownloadedOnFirstUse() throws Exception {
        byte[] ttf;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("D-DIN-Bold.ttf")) {
            ttf = in.readAllBytes();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fonts/", exchange -> {
            exchange.sendResponseHeaders(200, ttf.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ttf);
            }
        });
        server.start();
        try {
            TypefaceInfo listed = new TypefaceInfo();
            listed.setName("思源宋体");
            listed.setVersion(1);
            listed.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/fonts/song.ttf");
            FontManager.resetTypefaces();
            FontManager.onTypefacesFetched(Collections.singletonList(listed));

            TypefaceInfo[] done = new TypefaceInfo[1];
            FontManager.getTypeface("思源宋体", (progress, min, max, info) -> {
                if (progress == 100) done[0] = info;
            });
            for (int i = 0; i < 200 && done[0] == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(done[0]);
            assertEquals(1, done[0].getState());
            assertNotNull(FontManager.getLocalTypeface(done[0]));
        } finally {
            server.stop(0);
        }
    }
}
