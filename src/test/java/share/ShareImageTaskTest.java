/*
 * Opens the share dialog for a book and for an image on a phone-sized screen with native graphics,
 * so views render real pixels. The book card's QR code, read alone and from a capture of the whole
 * card, must give the book's share link. The image dialog's share circles must be opaque and
 * differ in colour, and tapping the first share button must show a toast saying the app is
 * missing.
 */
package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.selmero.reader.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.main.ScanActivity;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.DefaultThemeColorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ShareImageTaskTest {

    @Test
    public void bookShareCardCarriesQrCodeAndImageShareReportsMissingWeChat() throws Exception {
        // A current user is set before any dialog is built.
        User user = new User();
        user.setId(7);
        user.setTenantId(3);
        user.setAppId("app1");
        UserDataManager.getInstance().setCurrentUser(user);
        // Any of the app's BaseActivity screens can host the dialog; its handler shows the toasts.
        Activity activity = Robolectric.buildActivity(ScanActivity.class).create().get();
        BookDetail book = new BookDetail();
        book.setId("b42");
        book.setName("春天的书");
        ShareOrMoreDialog bookDialog = new ShareOrMoreDialog(activity, book);
        // showInfo and showShare fill in the card and the share row before show.
        bookDialog.setOnThemeListener(new DefaultThemeColorUtil(activity.getResources())).showInfo(new Chapter_Sign()).showShare(1, 2, 3).show();
        // The QR view's drawable is a BitmapDrawable, so its bitmap is decoded directly.
        Bitmap qr = ((BitmapDrawable) ((ImageView) bookDialog.findViewById(R.id.iv_share_qrCode)).getDrawable()).getBitmap();
        // The card's code is drawn without a quiet zone, so it is read as a pure barcode.
        assertEquals(UrlManager.getShareBook("b42"), decode(qr, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)));
        // The card as the share buttons capture it for ShareImageTask (on a phone-sized screen, where
        // it shows whole), once laid out: its code must read too.
        shadowOf(Looper.getMainLooper()).idle();
        // screenPicture captures the laid-out card; decoding without hints searches the whole
        // capture for the code.
        assertEquals(UrlManager.getShareBook("b42"), decode(BitmapUtil.screenPicture(bookDialog.findViewById(R.id.info_root_root)), null));
        bookDialog.dismiss();

        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ShareOrMoreDialog imageDialog = new ShareOrMoreDialog(activity, image);
        imageDialog.setOnThemeListener(new DefaultThemeColorUtil(activity.getResources())).showShare(1, 2, 3).show();
        assertNotNull(imageDialog.findViewById(R.id.share_wx_bt));
        // WeChat, Moments and Save image show their marks in their circles, each in its own colour.
        shadowOf(Looper.getMainLooper()).idle();
        // Each circle's centre pixel stands for its colour.
        int wx = centre(imageDialog.findViewById(R.id.share_wx_bg)), moments = centre(imageDialog.findViewById(R.id.share_wx_o_bg));
        int album = centre(imageDialog.findViewById(R.id.share_save_album_bg));
        assertTrue(Color.alpha(wx) == 255 && Color.alpha(moments) == 255 && Color.alpha(album) == 255);
        assertTrue(wx != moments && album != wx && album != moments);
        imageDialog.findViewById(R.id.share_wx_bt).performClick();
        // The toast arrives through the main looper, so the loop sleeps 20 ms and runs queued work
        // up to 100 times, about two seconds, until one appears.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("请安装微信后操作", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Captures the view and returns its middle pixel; for a 40 by 40 capture that is (20, 20).
     */
    private static int centre(android.view.View view) {
        Bitmap picture = BitmapUtil.screenPicture(view);
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    /**
     * Copies out the bitmap's ARGB pixels, then binarises them and lets MultiFormatReader try each
     * format it knows; null hints mean default behaviour.
     */
    private static String decode(Bitmap image, Map<DecodeHintType, ?> hints) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels))), hints).getText();
    }
}
