package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.main.ScanActivity;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.util.DefaultThemeColorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareImageTaskTest {

    @Test
    public void bookShareCardCarriesQrCodeAndImageShareReportsMissingWeChat() throws Exception {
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
        bookDialog.setOnThemeListener(new DefaultThemeColorUtil(activity.getResources())).showShare(1, 2, 3).show();
        Bitmap qr = ((BitmapDrawable) ((ImageView) bookDialog.findViewById(R.id.iv_share_qrCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // The card's code is drawn without a quiet zone, so it is read as a pure barcode.
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(UrlManager.getShareBook("b42"), text);
        bookDialog.dismiss();

        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ShareOrMoreDialog imageDialog = new ShareOrMoreDialog(activity, image);
        imageDialog.setOnThemeListener(new DefaultThemeColorUtil(activity.getResources())).showShare(1, 2, 3).show();
        assertNotNull(imageDialog.findViewById(R.id.share_wx_bt));
        imageDialog.findViewById(R.id.share_wx_bt).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("请安装微信后操作", ShadowToast.getTextOfLatestToast());
    }
}
