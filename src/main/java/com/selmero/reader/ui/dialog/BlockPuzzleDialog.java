/*
 * loadCaptcha fetches a puzzle and stores its token, key and background, which checkCaptcha then
 * needs; the slider is enabled only while a puzzle is shown and no check is in flight. The slider
 * position feeds pieceOffset, which both moves the piece on screen and gives the offset that is
 * sent. Failures loop back to loadCaptcha, and success ends in dismiss plus the listener call.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.common.R;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CaptchaCheckIt;
import com.selmero.reader.model.bean.CaptchaGetIt;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.RsaUtils;

/**
 * The "slide the piece into the gap" captcha: the server sends a background with a gap and the
 * piece; the slider moves the piece along; on release the offset (in the image's pixels) is sent,
 * encrypted with the captcha's key, to be checked. A pass hands the type and the server's
 * verification to the result listener and closes; a failure loads a new puzzle.
 */
public class BlockPuzzleDialog extends BaseDialog {

    /**
     * Sent as captchaType in both requests and handed to the result listener.
     */
    private static final String captchaType = "blockPuzzle";

    private ImageView backgroundView, pieceView;
    private SeekBar slider;
    private TextView bottomTitle;
    private WordCaptchaDialog.OnResultsListener mOnResultsListener;
    private Bitmap background;
    /**
     * From the latest successful load; still null before the first one, which onStopTrackingTouch
     * checks.
     */
    private String token, key;
    /**
     * Built on the constructing thread; it delays the reload after a failed check and posts the
     * dismiss.
     */
    private final Handler handler = new Handler();

    public BlockPuzzleDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_block_puzzle);
        setCanceledOnTouchOutside(false);
        backgroundView = findViewById(R.id.iv_puzzle_bg);
        pieceView = findViewById(R.id.iv_puzzle_piece);
        slider = findViewById(R.id.sb_puzzle);
        bottomTitle = findViewById(R.id.bottomTitle);
        IconView close = findViewById(R.id.tv_delete);
        IconView refresh = findViewById(R.id.tv_refresh);
        close.setOnClickListener(v -> dismiss());
        refresh.setOnClickListener(v -> loadCaptcha());
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for the setProgress(0) in loadCaptcha, which puts the piece back at
                // the start.
                pieceView.setTranslationX(pieceOffset(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Nothing is sent before a puzzle has loaded.
                if (token != null && background != null) {
                    checkCaptcha(seekBar.getProgress());
                }
            }
        });
        loadCaptcha();
    }

    /** The piece's offset on screen for a slider position (0..max over the free width). */
    private float pieceOffset(int progress) {
        // Example: a 300 px background, a 60 px piece and a max of 100 give 240 px of free width,
        // so progress 50 shifts the piece 120 px.
        int free = backgroundView.getWidth() - pieceView.getWidth();
        return free <= 0 ? 0 : free * (float) progress / slider.getMax();
    }

    private void loadCaptcha() {
        // The slider is reset and disabled so no check can run until the new images are in.
        bottomTitle.setText("数据加载中......");
        slider.setProgress(0);
        slider.setEnabled(false);
        new Fetcher.Build<NetInfo<CaptchaGetIt>>()
                .setDefHeadContent()
                .setJsonParams(new JsonObject()
                        .put("captchaType", captchaType)
                        .put("clientUid", System.currentTimeMillis())
                        .put("ts", System.currentTimeMillis()).toString()
                )
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CaptchaGetIt>>() {
                    @Override
                    public void showError(int errorCode, String msg) {
                        bottomTitle.setText("加载失败,请刷新");
                        PluginRely.showToast(msg);
                    }

                    @Override
                    public void showView(NetInfo<CaptchaGetIt> data, boolean isCache) {
                        // Data that reports no result takes the error path with errorCode -1 and
                        // the server's message.
                        if (!data.getData().isResult()) {
                            showError(-1, data.getData().getMsg());
                            return;
                        }
                        CaptchaGetIt it = data.getData();
                        token = it.getToken();
                        key = it.getSecretKey();
                        // Kept because checkCaptcha reads its pixel width to scale the offset.
                        background = BitmapUtil.base64ToBitmap(it.getOriginalImageBase64());
                        backgroundView.setImageBitmap(background);
                        pieceView.setImageBitmap(BitmapUtil.base64ToBitmap(it.getJigsawImageBase64()));
                        bottomTitle.setText("向右拖动滑块完成拼图");
                        slider.setEnabled(true);
                    }
                })
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<CaptchaGetIt>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/dynamic/captcha/send");
    }

    private void checkCaptcha(int progress) {
        // Disabled so no second check starts while this one is pending; only a successful load
        // enables it again.
        slider.setEnabled(false);
        // The offset in the background image's own pixels.
        float scale = backgroundView.getWidth() == 0 ? 1f : (float) background.getWidth() / backgroundView.getWidth();
        // x is rounded to whole pixels and y is always 5; the point is encrypted with the puzzle's
        // key before sending.
        String pointJson = "{\"x\":" + Math.round(pieceOffset(progress) * scale) + ",\"y\":5}";
        new Fetcher.Build<NetInfo<CaptchaCheckIt>>()
                .setDefHeadContent()
                .setJsonParams(new JsonObject()
                        .put("captchaType", captchaType)
                        .put("pointJson", RsaUtils.encode(pointJson, key))
                        .put("token", token).toString()
                )
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CaptchaCheckIt>>() {
                    @Override
                    public void showError(int errorCode, String msg) {
                        bottomTitle.setText("验证失败");
                        // Any failure, including a rejected check, shows the failure text for 1000
                        // ms and then loads a new puzzle.
                        handler.postDelayed(() -> loadCaptcha(), 1000);
                    }

                    @Override
                    public void showView(NetInfo<CaptchaCheckIt> data, boolean isCache) {
                        if (!data.getData().isResult()) {
                            showError(-1, data.getData().getMsg());
                            return;
                        }
                        bottomTitle.setText("验证成功");
                        // The dismiss is posted, so the listener is called before the dialog
                        // closes.
                        handler.post(() -> dismiss());
                        if (mOnResultsListener != null) {
                            mOnResultsListener.onResultsClick(captchaType, data.getData().getCaptchaVerification());
                        }
                    }
                })
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<CaptchaCheckIt>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/dynamic/captcha/check");
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogWidth() {
        // Nine tenths of the display width, for example 972 px on a 1080 px display.
        return Device.DisplayWidth() * 9 / 10;
    }

    public void setOnResultsListener(WordCaptchaDialog.OnResultsListener listener) {
        mOnResultsListener = listener;
    }
}
