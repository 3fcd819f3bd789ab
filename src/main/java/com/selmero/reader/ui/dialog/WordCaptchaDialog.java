/*
 * Runs a click-the-words captcha. build binds the views, shows a bundled placeholder image and at
 * once requests a challenge from the send endpoint. A successful load stores the image, token and
 * secret key, lists the words to click and hands the word count to the WordImageView. When the
 * view reports the clicked points, checkCaptcha RSA-encrypts them with the key and posts them with
 * the token. A passed check dismisses the dialog and gives the verification string to the
 * OnResultsListener; a failed or rejected check loads a new challenge after one second.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.selmero.reader.ui.widget.WordImageView;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.RsaUtils;
import com.selmero.reader.util.ViewUtil;

public class WordCaptchaDialog extends BaseDialog {
    public interface OnResultsListener {
        void onResultsClick(String captchaType, String captchaVerification);
    }

    /**
     * Sent with every request and passed back to the listener when a check succeeds.
     */
    private static final String captchaType = "clickWord";

    private IconView tvDelete, tvRefresh;
    private TextView bottomTitle;


    private OnResultsListener mOnResultsListener;
    private WordImageView wordView;
    private String baseImageBase64;

    /**
     * Replaced on each successful load, so a check always uses the token and key of the most
     * recent challenge.
     */
    private String token, key;

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the dialog; it schedules the delayed retry and the success dismiss.
     */
    private final Handler handler = new Handler();

    private final int progressColor = Color.parseColor("#198CFF");
    private final int okColor = Color.parseColor("#39BF66");
    private final int failColor = Color.parseColor("#E63939");

    public WordCaptchaDialog(Context context) {
        super(context);
        build();
    }


    private void build() {
        setContentView(R.layout.dialog_word_captcha);
        setCanceledOnTouchOutside(false);

        initView();
        loadCaptcha();

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button runs the same steps as a failed check, without the one-second
                // delay.
                wordView.fail();
                loadCaptcha();
            }
        });
    }

    /**
     * 用密钥加密点选坐标后提交校验
     *
     * @param pointJson
     */
    private void checkCaptcha(String pointJson) {
        // Posts captchaType, the token and the encrypted points as one JSON body, and parses the
        // reply with fastjson into NetInfo<CaptchaCheckIt>.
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
                        settingBottomTitle(2, "验证失败");
                        wordView.fail();
                        // The one-second delay keeps the failure message visible before
                        // loadCaptcha replaces it with the loading text.
                        handler.postDelayed(() -> retryCaptcha(), 1000);
                    }

                    @Override
                    public void showView(NetInfo<CaptchaCheckIt> data, boolean isCache) {

                        // A reply whose result is false is routed through showError with code -1,
                        // so a wrong answer takes the same fail-and-reload path as a network
                        // error.
                        if (data.getData().isResult()) {
                            settingBottomTitle(1, "验证成功");
                            wordView.ok();
                            handler.post(() -> dismissOnSuccess());
                            if (mOnResultsListener != null) {
                                mOnResultsListener.onResultsClick(captchaType, data.getData().getCaptchaVerification());
                            }
                        } else {
                            showError(-1, data.getData().getMsg());
                        }
                    }

                    private void dismissOnSuccess() {
                        WordCaptchaDialog.this.dismiss();
                    }

                    private void retryCaptcha() {
                        loadCaptcha();
                    }
                })
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<CaptchaCheckIt>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/dynamic/captcha/check");
    }

    private void initView() {
        tvDelete = findViewById(R.id.tv_delete);
        tvRefresh = findViewById(R.id.tv_refresh);
        wordView = findViewById(R.id.wordView);
        bottomTitle = findViewById(R.id.bottomTitle);


        // A bundled image fills the view until the first challenge arrives.
        Bitmap bitmap = BitmapUtil.getBitmap(getContext(), R.drawable.bg_default);

        wordView.setUp(bitmap);
    }

    private void loadCaptcha() {
        settingBottomTitle(0, "数据加载中......");
        // clientUid and ts each come from their own System.currentTimeMillis call.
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
                        settingBottomTitle(2, "加载失败,请刷新");
                        wordView.setSize(-1);
                        PluginRely.showToast(msg);
                    }

                    @Override
                    public void showView(NetInfo<CaptchaGetIt> data, boolean isCache) {

                        if (data.getData().isResult()) {
                            CaptchaGetIt captchaGetIt = data.getData();
                            baseImageBase64 = captchaGetIt.getOriginalImageBase64();
                            token = captchaGetIt.getToken();
                            key = captchaGetIt.getSecretKey();
                            // Joins the words with commas but no trailing comma: ["A","B","C"]
                            // becomes "A,B,C", because ins counts the words appended so far and a
                            // comma is added only while it is below the list size.
                            String wordListText = "";
                            int ins = 0;
                            for (int i = 0; i < captchaGetIt.getWordList().size(); i++) {
                                ins++;
                                wordListText += captchaGetIt.getWordList().get(i);
                                if (ins < captchaGetIt.getWordList().size()) {
                                    wordListText += ",";
                                }
                            }
                            wordView.setSize(captchaGetIt.getWordList().size());
                            settingBottomTitle(0, "请依此点击【" + wordListText + "】");
                            wordView.setUp(BitmapUtil.base64ToBitmap(baseImageBase64));
                            // The word listener is attached only after a challenge has loaded, so
                            // clicks cannot reach checkCaptcha before token and key are set; each
                            // later load attaches it again.
                            WordCaptchaDialog.this.initEvent();
                        } else {
                            showError(-1, data.getData().getMsg());
                        }
                    }
                })
                .build(s -> JSON.parseObject(s, new TypeReference<NetInfo<CaptchaGetIt>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/dynamic/captcha/send");
    }

    /**
     * Status 0 is neutral and uses theme colors, 1 uses okColor, and any other value uses
     * failColor. The two colored cases build the frame from the status color passed through
     * percentageAlphaColor with 0.6 and 0.1. A null or empty text keeps the previous message and
     * changes only the styling.
     */
    private void settingBottomTitle(int status, String text) {
        if (!TextUtils.isEmpty(text)) {
            bottomTitle.setText(text);
        }

        if (status == 0) {
            bottomTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one_level_color));
            bottomTitle.setBackground(
                    ViewUtil.frameDrawable2(
                            0.5f
                            , 4
                            , ContextCompat.getColor(getContext(), R.color.segment_line_color)
                            , ContextCompat.getColor(getContext(), R.color.bg_color)
                    ));
        } else if (status == 1) {
            bottomTitle.setTextColor(okColor);
            bottomTitle.setBackground(
                    ViewUtil.frameDrawable2(
                            0.5f
                            , 4
                            , ViewUtil.percentageAlphaColor(okColor, 0.6f)
                            , ViewUtil.percentageAlphaColor(okColor, 0.1f))
            );

        } else {
            bottomTitle.setTextColor(failColor);
            bottomTitle.setBackground(
                    ViewUtil.frameDrawable2(
                            0.5f
                            , 4
                            , ViewUtil.percentageAlphaColor(failColor, 0.6f)
                            , ViewUtil.percentageAlphaColor(failColor, 0.1f)
                    )
            );

        }
    }

    private void initEvent() {
        wordView.setWordListenner(s -> {
            checkCaptcha(s);
        });
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;

    }

    @Override
    public int getDialogWidth() {
        // Nine tenths of the display width in integer pixels; a width of 1080 gives 972.
        return Device.DisplayWidth() * 9 / 10;

    }

    public void setOnResultsListener(OnResultsListener mOnResultsListener) {
        this.mOnResultsListener = mOnResultsListener;
    }


}
