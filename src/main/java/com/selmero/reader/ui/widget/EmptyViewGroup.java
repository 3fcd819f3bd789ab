package com.selmero.reader.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmero.reader.account.NetState;
import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.IconLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Empty view group.
 */
public class EmptyViewGroup extends RelativeLayout implements View.OnClickListener {
    /**
     * The constant EMPTY_VIEW_STATE_SUCCESS.
     */
    public static final int EMPTY_VIEW_STATE_SUCCESS = 0;
    /**
     * The constant EMPTY_VIEW_STATE_NET_ERROR.
     */
    public static final int EMPTY_VIEW_STATE_NET_ERROR = -1;
    /**
     * The constant EMPTY_VIEW_STATE_NO_DATA.
     */
    public static final int EMPTY_VIEW_STATE_NO_DATA = -2;
    /**
     * The constant EMPTY_VIEW_STATE_LOADING.
     */
    public static final int EMPTY_VIEW_STATE_LOADING = -3;

    /**
     * The M tips.
     */
    public TextView mTips;
    /**
     * The M loading ball.
     */
    public BallProgressBar mLoadingBall;
    /**
     * The M bts.
     */
    private LinearLayout mBts;
    /**
     * The M iv icon.
     */
    public ImageView mIvIcon;
    /**
     * Last state passed to handleEmptyView; onClick only reacts while it is NO_DATA or NET_ERROR.
     */
    private int mState;
    private OnReloadListener mOnReloadListener;
    private LinearLayout llContent;
    /**
     * Per-child, per-state tip styles consulted by setChildView; only mTips is ever registered,
     * with defaults for NO_DATA and NET_ERROR.
     */
    private Map<View, Map<Integer, TipsStyle>> childViewParam = new HashMap<>();

    /**
     * Instantiates a new Empty view group.
     *
     * @param context the context
     */
    public EmptyViewGroup(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Empty view group.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public EmptyViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Empty view group.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public EmptyViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("ResourceAsColor")
    private void init(Context context) {
        int margin = getResources().getDimensionPixelSize(R.dimen.dp_15);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The loading ball is a direct child of this RelativeLayout, so it is built with
        // RelativeLayout params rather than LinearLayout ones.
        mLoadingBall = BallProgressBar.getProgressBar(context, LayoutParams.class);
        Map<Integer, TipsStyle> noDataStyle = new HashMap<>();
        noDataStyle.put(EMPTY_VIEW_STATE_NO_DATA, new TipsStyle(getResources().getColor(R.color.text_one_level_color), 14, Typeface.DEFAULT));
        noDataStyle.put(EMPTY_VIEW_STATE_NET_ERROR, new TipsStyle(getResources().getColor(R.color.text_one_level_color), 14, Typeface.DEFAULT));
        mTips = new TextView(context);
        mTips.setTextSize(14);
        mTips.setTextColor(getResources().getColor(R.color.text_one_level_color));
        mTips.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) mTips.getLayoutParams()).topMargin = margin;
        ((LinearLayout.LayoutParams) mTips.getLayoutParams()).bottomMargin = margin;
        ((LinearLayout.LayoutParams) mTips.getLayoutParams()).leftMargin = margin;
        ((LinearLayout.LayoutParams) mTips.getLayoutParams()).rightMargin = margin;
        mTips.setGravity(Gravity.CENTER);
        // Registers the default styles so that switching to NO_DATA or NET_ERROR restores colour,
        // size 14 and the default typeface after any earlier override.
        childViewParam.put(mTips, noDataStyle);
        mIvIcon = new ImageView(context);
        mIvIcon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        llContent = new LinearLayout(getContext());
        llContent.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setGravity(Gravity.CENTER_HORIZONTAL);
        // Fixed child order in llContent: icon at 0, tips at 1, button row after.
        llContent.addView(mIvIcon, 0);
        llContent.addView(mTips, 1);
        mBts = new LinearLayout(context);
        mBts.setOrientation(LinearLayout.HORIZONTAL);
        TextView tips = new TextView(context);
        tips.setTextSize(14);
        tips.setTextColor(getResources().getColor(R.color.text_one_level_color));
        LinearLayout.LayoutParams bts1Param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        bts1Param.gravity = Gravity.CENTER;
        // Child 0 of mBts holds the button text; setContent and extBtTips cast getChildAt(0) to
        // TextView, so this must stay first.
        mBts.addView(tips, bts1Param);
        TextView bts2 = new IconView(context);
        bts2.setTextSize(14);
        bts2.setTextColor(getResources().getColor(R.color.text_one_level_color));
        bts2.setText(getResources().getString(R.string.icon_arrow_right));
        LinearLayout.LayoutParams bts2Param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        bts2Param.gravity = Gravity.CENTER;
        // Child 1 of mBts is the arrow icon; its visibility follows exShowFormat and extBtTips
        // casts it to TextView as well.
        mBts.addView(bts2, bts2Param);

        int radius = getResources().getDimensionPixelSize(R.dimen.dp_22);
        mBts.setBackground(ViewUtil.frameDrawable2(1,
                radius, getResources().getColor(R.color.text_one_level_color),
                Color.TRANSPARENT));

        int padding = getResources().getDimensionPixelSize(R.dimen.dp_28);
        int paddingH = getResources().getDimensionPixelSize(R.dimen.dp_8);
        mBts.setPadding(padding, paddingH, padding, paddingH);
        LinearLayout.LayoutParams bts3Param = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        bts3Param.gravity = Gravity.CENTER_HORIZONTAL;
        bts3Param.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
        llContent.addView(mBts, bts3Param);

        // The button row stays hidden until setContent receives a non-empty ext.
        mBts.setVisibility(GONE);
        ((RelativeLayout.LayoutParams) llContent.getLayoutParams()).addRule(CENTER_IN_PARENT, -1);
        addView(llContent);
        addView(mLoadingBall);
        // Both the content and the loading ball start hidden; handleEmptyView reveals the part
        // that matches the state.
        Util.hideViews(llContent, mLoadingBall);
    }


    /**
     * Applies the stored style for this state to mTips; a missing style map or state entry leaves
     * the current look unchanged.
     */
    private void setChildView(View child, int state) {
        Map<Integer, TipsStyle> styles = childViewParam.get(child);
        if (styles == null) {
            return;
        }
        TipsStyle tipsStyle = styles.get(state);
        if (tipsStyle == null) {
            return;
        }
        // Zero means "not set" for colour and size, so a fully transparent colour (0) cannot be
        // applied through a style.
        if (tipsStyle.textColor != 0) {
            mTips.setTextColor(tipsStyle.textColor);
        }
        if (tipsStyle.textSize != 0) {
            mTips.setTextSize(tipsStyle.textSize);
        }
        if (tipsStyle.typeface != null) {
            mTips.setTypeface(tipsStyle.typeface);
        }
    }

    /**
     * Sets content.
     *
     * @param bitmap       the bitmap
     * @param tips         the tips
     * @param ext          the ext
     * @param exShowFormat the ex show format
     */
    private void setContent(Bitmap bitmap, String tips, String ext, boolean exShowFormat) {
        if (mLoadingBall != null) {
            mLoadingBall.stopLoading();
        }
        if (mIvIcon != null) {
            // A null bitmap hides the icon; the NO_DATA case passes null when showIcon is false.
            if (bitmap != null) {
                mIvIcon.setVisibility(VISIBLE);
                mIvIcon.setImageBitmap(bitmap);
                // When APP.darkMode is 1 a shadow colour filter is applied; it is never cleared
                // here, so it stays on the view for later bitmaps.
                if (APP.darkMode == 1) {
                    mIvIcon.setColorFilter(Util.getNightShadowColor());
                }
            } else {
                mIvIcon.setVisibility(GONE);
            }
        }
        if (mTips != null) {
            // Null or empty tips hide the text view instead of showing a blank line.
            if (TextUtils.isEmpty(tips)) {
                mTips.setVisibility(GONE);
            } else {
                mTips.setVisibility(VISIBLE);
                mTips.setText(tips);
            }
        }
        if (mBts != null) {
            // An empty or null ext hides the whole button row; otherwise child 0 gets the text and
            // the arrow follows exShowFormat.
            if (!TextUtils.isEmpty(ext)) {
                mBts.setVisibility(VISIBLE);
                ((TextView) mBts.getChildAt(0)).setText(ext);
                mBts.getChildAt(1).setVisibility(exShowFormat ?
                        VISIBLE : GONE
                );
            } else {
                mBts.setVisibility(GONE);
            }
        }
    }

    /**
     * Extbt tips.
     *
     * @param textColor  the text color
     * @param textSize   the text size
     * @param typeface   the typeface
     * @param background the background
     * @param padding    the padding
     */
    public void extBtTips(int textColor, int textSize, Typeface typeface, Drawable background, Rect padding) {
        // Zero colour or size and null typeface, background or padding each leave that property as
        // it is; the typeface is applied only to the text child, not the arrow.
        if (textColor != 0) {
            ((TextView) mBts.getChildAt(0)).setTextColor(textColor);
            ((TextView) mBts.getChildAt(1)).setTextColor(textColor);
        }
        if (textSize != 0) {
            ((TextView) mBts.getChildAt(0)).setTextSize(textSize);
            ((TextView) mBts.getChildAt(1)).setTextSize(textSize);
        }
        if (typeface != null) {
            ((TextView) mBts.getChildAt(0)).setTypeface(typeface);
        }

        if (background != null) {
            mBts.setBackground(background);
        }
        if (padding != null) {
            mBts.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
    }

    /**
     * Exttips.
     *
     * @param state     the state
     * @param textColor the text color
     * @param textSize  the text size
     * @param typeface  the typeface
     */
    public void extTips(int state, int textColor, int textSize, Typeface typeface) {
        // Stores a tip style for a state, applied the next time that state is shown; an existing
        // entry is updated in place.
        Map<Integer, TipsStyle> styleTmp = childViewParam.get(mTips);
        // A new map created here is never put into childViewParam, so the style is lost; in
        // practice init always registers mTips, so this branch is not reached.
        if (styleTmp == null) {
            styleTmp = new HashMap<>();
            styleTmp.put(state, new TipsStyle(textColor, textSize, typeface));
        } else {
            TipsStyle tipsStyle = styleTmp.get(state);
            if (tipsStyle == null) {
                styleTmp.put(state, new TipsStyle(textColor, textSize, typeface));
            } else {
                tipsStyle.update(textColor, textSize, typeface);
            }
        }
    }

    /**
     * Handle empty view.
     *
     * @param state the state
     * @param tips  the tips
     */
    public void handleEmptyView(int state, String tips) {
        handleEmptyView(state, tips, null);
    }

    /**
     * Handle empty view.
     *
     * @param state the state
     * @param tips  the tips
     * @param ext   the ext
     */
    public void handleEmptyView(int state, String tips, String ext) {
        handleEmptyView(state, tips, ext, false);
    }

    /**
     * Handle empty view.
     *
     * @param state      the state
     * @param tips       the tips
     * @param ext        the ext
     * @param exShowHint the ex show hint
     */
    public void handleEmptyView(int state, String tips, String ext, boolean exShowHint) {
        // Defaults: the icon is shown and the arrow is shown whenever a button text is given.
        handleEmptyView(state, tips, ext, exShowHint, true, true);
    }

    /**
     * Handle empty view.
     *
     * @param state        the state
     * @param tips         the tips
     * @param ext          the ext
     * @param exShowHint   the ex show hint
     * @param showIcon     the show icon
     * @param exShowFormat the ex show format
     */
    public void handleEmptyView(int state, String tips, String ext, boolean exShowHint,
                                boolean showIcon, boolean exShowFormat) {
        // Recorded before anything else so that onClick sees the state being displayed.
        mState = state;

        // Made visible for every state; SUCCESS hides it again below.
        setVisibility(VISIBLE);
        switch (state) {
            case EMPTY_VIEW_STATE_NO_DATA:
                Util.showViews(llContent);
                Bitmap noDataBitmap = showIcon ?
                        IconLoader.get(PluginRely.getAppContext(), R.mipmap.default_no_data) : null;
                setChildView(mTips, state);
                setContent(noDataBitmap, tips, ext, exShowFormat);
                // In the NO_DATA state a click on the whole view reloads only when exShowHint is
                // true.
                setOnClickListener(
                        exShowHint ? this : null);
                break;
            case EMPTY_VIEW_STATE_NET_ERROR:
                Util.showViews(llContent);
                Bitmap netErrorBitmap = IconLoader.get(PluginRely.getAppContext(), R.mipmap.default_net_error);
                setChildView(mTips, state);
                // The network-error state never shows the button row and is always clickable to
                // retry.
                setContent(netErrorBitmap, tips, null, true);
                setOnClickListener(this);
                break;
            case EMPTY_VIEW_STATE_LOADING:
                // The loading state leaves llContent as it was; callers coming from an error state
                // should expect the previous content to stay visible under the ball.
                mLoadingBall.startLoading();
                if (!TextUtils.isEmpty(tips)) {
                    mLoadingBall.setText(tips);
                }
                setOnClickListener(null);
                break;
            case EMPTY_VIEW_STATE_SUCCESS:
                mLoadingBall.stopLoading();
                // Hides the content and this view itself.
                Util.hideViews(llContent, this);
                setOnClickListener(null);
                break;
            default:
                break;
        }
    }

    /**
     * Gets bt view.
     *
     * @return the bt view
     */
    public View getBtView() {
        return mBts;
    }


    @Override
    public void onClick(View v) {
        if (mState == EMPTY_VIEW_STATE_NO_DATA || mState == EMPTY_VIEW_STATE_NET_ERROR) {
            // In user state 1 a click opens login instead of reloading, and the view stays as it
            // is.
            if (NetState.USER_STATE == 1) {
                PluginRely.openLogin(0);
                return;
            }
            // Content is hidden and the ball started before onReload, so the listener may move
            // straight to another state.
            llContent.setVisibility(GONE);
            mLoadingBall.startLoading();
            if (mOnReloadListener != null) {
                mOnReloadListener.onReload();
            }
        }
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    public int getState() {
        return mState;
    }

    /**
     * Gets tips.
     *
     * @return the tips
     */
    public TextView getTips() {
        return mTips;
    }

    /**
     * Sets on reload listener.
     *
     * @param exOnReloadListener the ex on reload listener
     */
    public void setOnReloadListener(OnReloadListener exOnReloadListener) {
        mOnReloadListener = exOnReloadListener;
    }

    /**
     * The interface On reload listener.
     */
    public interface OnReloadListener {
        /**
         * On reload.
         */
        void onReload();
    }

    /**
     * Text style of the tips for one state.
     */
    public static class TipsStyle {
        /**
         * The Text color.
         */
        public int textColor;

        /**
         * The Text size.
         */
        public int textSize;

        /**
         * The Typeface.
         */
        public Typeface typeface;


        /**
         * The Background.
         */
        public Drawable background;

        /**
         * The Padding.
         */
        public Rect padding;

        /**
         * Instantiates a new Tips style.
         *
         * @param textColor the text color
         * @param textSize  the text size
         * @param typeface  the typeface
         */
        public TipsStyle(int textColor, int textSize, Typeface typeface) {
            super();
            this.textColor = textColor;
            this.textSize = textSize;
            this.typeface = typeface;
        }

        /**
         * Update.
         *
         * @param textColor the text color
         * @param textSize  the text size
         * @param typeface  the typeface
         */
        public void update(int textColor, int textSize, Typeface typeface) {
            this.textColor = textColor;
            this.textSize = textSize;
            this.typeface = typeface;
            background = null;
            padding = null;
        }


    }
}
