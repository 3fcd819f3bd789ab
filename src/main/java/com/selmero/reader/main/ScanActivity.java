/*
 * Runs a continuous camera barcode scan and hands the first decoded text back to the caller as the
 * "resultStr" extra with RESULT_OK, or shows a failure dialog when a scan gives no Result. A
 * second path lets the user pick a picture through the router with request code 777. The returned
 * Uri is decoded on a lazily created single-thread executor: the image is made grayscale, its
 * contrast is enhanced, and it is tried at four rotations before the result comes back on the UI
 * thread through the same finishWithResult. CaptureManager is forwarded the resume, pause,
 * destroy, permission and saved-state calls. The status text, tips view and scan frame are
 * repositioned each time the preview is sized.
 */
package com.selmero.reader.main;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.Quote;
import com.selmero.reader.ui.widget.ScanFrameLayout;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import com.google.zxing.common.HybridBinarizer;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanActivity extends BaseActivity {
    public DecoratedBarcodeView barcodeScanner;
    public ScanFrameLayout scanFrame;
    public TextView tipsView;
    public TitleBar titleBar;
    public AppCompatImageButton torchButton;
    public AppCompatImageButton pictureButton;
    /**
     * Created in onCreate; every lifecycle method below that forwards to it assumes onCreate has
     * already run.
     */
    public CaptureManager captureManager;
    /**
     * Filled at the end of onCreate; a non-empty array from PermissionHelper.checkPermission makes
     * onResume show the explanation dialog instead of resuming the camera.
     */
    public String[] requiredPermissions;
    /**
     * Null until the first picked image needs decoding, and reset to null in onDestroy. With one
     * thread, decodes run one after another in the order they were submitted.
     */
    public ExecutorService executor;

    /**
     * Posted through getHandler() 10 seconds after each onResume; when it runs, it reveals
     * tipsView, which onCreate hides.
     */
    public final Runnable timeoutRunnable = ScanActivity.this::showNotRecognizedTip;

    /**
     * from is 0 for the live camera callback and 1 for a decoded picture. A null Result shows the
     * dialog and keeps the activity open, while any other Result ends the activity with its text.
     */
    public final void finishWithResult(int from, Result result) {
        if (result == null) {
            showInvalidScanDialog(from, this);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("resultStr", result.getText());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Reached through runOnUiThread from decodeImageAsync, so it can touch views.
     */
    private void onImageDecoded(Result result) {
        if (isDestroyed()) return;
        finishWithResult(1, result);
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Static, so it needs only an Activity. The left button is hidden, which leaves one button
     * that just dismisses, and every call also tracks a show event for bookScanPage.
     */
    public static void showInvalidScanDialog(int from, Activity activity) {
        new CenterCommentDialog(activity)
                .setTitle("提示")
                .setContent("图片识别失败，请重新扫描或上传书籍条形码、二维码")
                .left(view -> view.setVisibility(View.GONE))
                .setRight("确认")
                .setOnDialogClickListener((dialog, which, v) -> dialog.dismiss())
                .show();
        BuryingPointAPI.trackShow(new JsonObject()
                .put("page", "bookScanPage")
                .put("data", "bookInvalidScan"));
    }

    /**
     * Click handler of the permission explanation dialog: after the dialog closes,
     * CaptureManager.onResume restarts the capture flow.
     */
    private void dismissAndRescan(BaseDialog dialog, int which, View v) {
        dialog.dismiss();
        resumeScanning();
    }

    public final void resumeScanning() {
        captureManager.onResume();
    }

    private void toggleTorch(View v) {
        // Tag null or false turns the torch on; tag true, or any tag that is not a Boolean, turns
        // it off. The tag is written only by the TorchListener set in onCreate.
        if (torchButton.getTag() == null || (torchButton.getTag() instanceof Boolean) && !((Boolean) torchButton.getTag())) {
            barcodeScanner.setTorchOn();
        } else {
            barcodeScanner.setTorchOff();
        }
        BuryingPointAPI.trackClick(new JsonObject()
                .put("page", "bookScanPage")
                .put("element", "flashlightClick"));
    }

    private void pickPictureFromGallery(View v) {
        String url = Router.makePluginUrl("meta_mine") + "/OperPictureFragment";
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        bundle.putBoolean("isShowOutAni", false);
        bundle.putBoolean("isShowInAni", false);
        bundle.putBoolean("crop", false);
        bundle.putInt("from", 1);
        // Request code 777 is the value onActivityResult matches to start an image decode.
        Router.startActivityOrFragmentForResult(this, url, bundle, 777);
        BuryingPointAPI.trackClick(new JsonObject()
                .put("page", "bookScanPage")
                .put("element", "upPicturesClick"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_CANCELED starts a decode of the returned Intent.
        if (requestCode == 777 && resultCode != Activity.RESULT_CANCELED) {
            startDecodeFromIntent(data);
        }
    }

    public final void startDecodeFromIntent(Intent data) {
        // The Uri is read on the calling thread before the task is queued; only the decoding runs
        // on the executor.
        Uri uri = data.getData();
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(() -> decodeImageAsync(uri));
    }

    private void decodeImageAsync(Uri uri) {
        // Runs on the executor thread. A null from decodeUri is still posted, so onImageDecoded
        // can show the failure dialog.
        Result result = decodeUri(uri);
        runOnUiThread(() -> onImageDecoded(result));
    }

    private void showNotRecognizedTip() {
        tipsView.setText("未识别到内容，请换个角度重试");
        tipsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Written into the launching Intent before super.onCreate, so anything super.onCreate
        // reads from getIntent() sees it.
        getIntent().putExtra("isShowOutAni", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_continuous_capture);
        scanFrame = findViewById(R.id.scanView);
        barcodeScanner = findViewById(R.id.barcode_scanner);
        titleBar = findViewById(R.id.title_bar);
        tipsView = findViewById(R.id.tv_tips);

        titleBar.setTitleColor(Color.WHITE);
        titleBar.setTitleCenter("扫一扫");
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(this::onBackClicked);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
        // The layout params object is changed in place, pushing the title bar below the status
        // bar.
        params.topMargin = Util.getStatusBarHeight();

        barcodeScanner.getBarcodeView().setMarginFraction(0.2);
        barcodeScanner.getStatusView().setTextSize(12f);
        barcodeScanner.getStatusView().setText("将需要识别的条形码、二维码放入框内即可自动扫描");

        barcodeScanner.getCameraSettings().setRequestedCameraId(0);
        // Every callback, with or without a result, goes to finishWithResult with from 0; the
        // zxing Result is unwrapped from the BarcodeResult first.
        barcodeScanner.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                finishWithResult(0, result == null ? null : result.getResult());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });

        captureManager = new CaptureManager(this, barcodeScanner);
        // The caller's Intent is rewritten with the SCAN action, the beep flag and the format list
        // before CaptureManager reads it.
        Intent intent = buildScanIntent(getIntent());
        captureManager.initializeFromIntent(intent, savedInstanceState);

        // The Boolean tag stored here is the only torch state toggleTorch reads. torchButton is
        // looked up further down in onCreate, before its click listener can trigger a torch
        // change.
        barcodeScanner.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                torchButton.setTag(true);
                torchButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),   R.drawable.ic_on));
            }

            @Override
            public void onTorchOff() {
                torchButton.setTag(false);
                torchButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(),   R.drawable.ic_off));
            }
        });

        barcodeScanner.getBarcodeView().addStateListener(new CameraPreview.StateListener() {
            @Override
            public void previewStarted() {
                Log.e("测试测试测试", "previewStarted");
            }

            @Override
            public void previewStopped() {
                Log.e("测试测试测试", "previewStopped");
            }

            @Override
            public void cameraError(Exception error) {
                Log.e("测试测试测试", "cameraError");
            }

            @Override
            public void previewSized() {
                Rect framingRect = barcodeScanner.getBarcodeView().getFramingRect();
                // The framing rect is only known once the preview is sized. For example, with a
                // rect bottom of 900 and dp_20 and dp_40 resolving to 60 and 120 pixels, the
                // status text sits at 960 and the tips view at 1080.
                int hintTop = framingRect.bottom + getResources().getDimensionPixelSize(R.dimen.dp_20);
                ((FrameLayout.LayoutParams) barcodeScanner.getStatusView().getLayoutParams()).topMargin = hintTop;
                scanFrame.setRect(framingRect);
                int tipTop = hintTop + getResources().getDimensionPixelSize(R.dimen.dp_40);
                ((FrameLayout.LayoutParams) tipsView.getLayoutParams()).topMargin = tipTop;
            }

            @Override
            public void cameraClosed() {
                Log.e("测试测试测试", "cameraClosed");
            }
        });

        torchButton = findViewById(R.id.bt1);
        pictureButton = findViewById(R.id.bt2);

        torchButton.setOnClickListener(this::toggleTorch);
        pictureButton.setOnClickListener(this::pickPictureFromGallery);

        tipsView.setBackground(ViewUtil.normalDrawable(8f, Color.WHITE));
        tipsView.setVisibility(View.GONE);

        Quote.initCVLoader();
        // 相机权限
        requiredPermissions = new String[]{Manifest.permission.CAMERA};
        // CaptureManager's own missing-permission dialog is switched off; requestCameraPermission
        // shows this activity's explanation instead.
        captureManager.setShowMissingCameraPermissionDialog(false, "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; only keys it does not consume reach the default
        // handling.
        return barcodeScanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PermissionHelper.checkPermission(requiredPermissions).length > 0) {
            requestCameraPermission();
        } else {
            captureManager.onResume();
        }
        getHandler().postDelayed(timeoutRunnable, 10000L);
        BuryingPointAPI.pageShow("bookScanPage");
        // Logged as a click on the bookStore page, on every resume, not just the first.
        BuryingPointAPI.trackClick(new JsonObject()
                .put("page", "bookStore")
                .put("element", "bookScanClick"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so CaptureManager can act on the camera permission result.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The executor is shut down but running tasks are not interrupted. A decode still in
        // progress posts its result after destroy, and onImageDecoded drops it.
        captureManager.onDestroy();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    public void requestCameraPermission() {
        new CenterCommentDialog(getContext())
                .setTitle("扫描需要你的授权")
                .setContent("扫描二维码、条形码需要使用相机功能,请在后续的授权对话框选择[允许],否则将无法扫描")
                .left(view -> view.setVisibility(View.GONE))
                .right(view -> view.setText("我知道了"))
                .setOnDialogClickListener((dialog, which, v) -> {
                    dismissAndRescan(dialog,which,v);
                })
                .show();
    }

    public final Intent buildScanIntent(Intent intent) {
        // A null input gets a fresh Intent; otherwise the given Intent is changed in place and
        // returned.
        if (intent == null) intent = new Intent();
        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("BEEP_ENABLED", true);
        String[] formats = {"QR_CODE","UPC_A","UPC_E","EAN_8","EAN_13","RSS_14","CODE_39","CODE_93","CODE_128","ITF","RSS_14","RSS_EXPANDED"};
        StringBuilder sb = new StringBuilder();
        // Joins the names with commas and no trailing separator: "QR_CODE", then ",UPC_A", and so
        // on up to ",RSS_EXPANDED".
        for (String f : formats) { if (sb.length() > 0) sb.append(','); sb.append(f); }
        intent.putExtra("SCAN_FORMATS", sb.toString());
        return intent;
    }

    /**
     * Returns null when the Uri is null or BitmapUtil cannot load a bitmap from it. A new reader
     * and hint table are built on each call, so decodes share no reader state. The reader is
     * limited to four formats, uses TRY_HARDER, PURE_BARCODE and UTF-8, and gets the enhanced
     * grayscale copy.
     */
    public Result decodeUri(Uri uri) {
        if (uri == null) return null;
        Bitmap bitmap = BitmapUtil.decodeUri(this, uri, 500, 500);
        if (bitmap == null) return null;
        Bitmap gray = toGrayscale(bitmap);
        Bitmap enhanced = BitmapUtil.enhanceContrast(gray);
        MultiFormatReader reader = new MultiFormatReader();
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        EnumSet<BarcodeFormat> formats = EnumSet.of(
                BarcodeFormat.QR_CODE,
                BarcodeFormat.UPC_A,
                BarcodeFormat.EAN_13,
                BarcodeFormat.CODE_128
        );
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        return decodeBitmap(enhanced, reader);
    }

    public final Bitmap toGrayscale(Bitmap src) {
        // RGB_565 has no alpha channel. A saturation of 0 makes the color filter draw each pixel
        // as a gray level, so the copy has the source's size but no color.
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(src, 0, 0, paint);
        return dst;
    }

    // Tries all four rotations; falls back to ZBar when the reader finds nothing.
    public final Result decodeBitmap(Bitmap bitmap, MultiFormatReader reader) {
        // result stays null unless decodeWithState returns null without throwing. So after the
        // angles 0, 90, 180 and 270 all fail in both decoders, null is returned, and
        // finishWithResult turns it into the failure dialog.
        Result result = null;
        for (int angle = 0; angle < 360; angle += 90) {
            Bitmap rotated = BitmapUtil.rotateBitmap(bitmap, angle);
            int width = rotated.getWidth();
            int height = rotated.getHeight();
            // One int per pixel: a 500 by 400 rotation needs 200000 entries, filled row by row
            // with stride width.
            int[] pixels = new int[width * height];
            rotated.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(rotated.getWidth(), rotated.getHeight(), pixels);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                result = reader.decodeWithState(binaryBitmap);
                if (result != null) {
                    return result;
                }
                String text = Quote.zBarDecode(rotated);
                if (text != null) {
                    return new Result(text, null, null, null);
                }
            } catch (NotFoundException e) {
                String text = Quote.zBarDecode(rotated);
                if (text != null) {
                    return new Result(text, null, null, null);
                }
            }
        }
        return result;
    }

}
