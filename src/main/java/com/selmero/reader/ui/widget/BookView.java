/*
 * Draws a book cover tile whose height is derived from its width. A placeholder image fades out
 * while the loaded cover fades in, and the tile can add a rank badge, coupon badge, text tag,
 * score label, magazine-style stacked edges, shadows and a bottom line. initRect computes the
 * layout rectangles once per size change and every draw step reuses them, so drawing relies on
 * onSizeChanged having run. setImageBitmap puts the cover into a rounded drawable, then either
 * sets the blend factor mT straight to 1 or runs a ValueAnimator that drives it from 0 to 1
 * through updatePaint. bindType switches the aspect ratio and tag style per content type, and
 * resetCover clears per-item state so the view can be reused.
 */
package com.selmero.reader.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.drawable.RoundedDrawable;
import com.selmero.reader.util.PaintUtil;
import com.selmero.reader.util.Util;

/**
 * Overrides CoverView's image setters and resetCover, keeping the cover and placeholder in its own
 * rounded drawables instead of a single image.
 */
public class BookView extends CoverView {
    /**
     * Type codes passed to bindType: TYPE_AUDIO changes the aspect ratio, TYPE_CARTOON the tag
     * style, TYPE_MAGAZINE enables the stacked background, TYPE_NORMAL alone shows the score
     * label, and TYPE_TING and TYPE_AUDIO draw no text tag.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TING = 2;
    public static final int TYPE_CARTOON = 3;
    public static final int TYPE_MAGAZINE = 4;
    /**
     * Length in milliseconds of the cover fade-in run by startCoverAnimation.
     */
    private static final int ANIM_DURATION = 500;
    /**
     * Pixel sizes shared by all instances, filled once in the static block from the application
     * context.
     */
    private static int sBookShadowR;
    private static int sBookShadowL;
    private static int sBookShadowTop;
    private static int sBookShadowBottom;
    private static int sRightShadowWidth;
    private static int sBottomLineHeight;
    private static int sTagPaddingTB;
    private static int sTagPaddingLR;

    private static int sTagPaddingTBCartoon;
    private static int sTagPaddingLRCartoon;

    private static int sTagMarginBottom;
    private static int sTagMarginBottomCartoon;
    private static int sTagMarginRight;
    private static int sBookMagazineBgDxDy;
    /**
     * One dip in pixels; drawBookScore sizes and places the score box in multiples of it.
     */
    private static int sUnit;

    /**
     * Set on the canvas before the cover is drawn so that scaled bitmaps are filtered and
     * anti-aliased; it stays on the canvas for the later draw steps.
     */
    private PaintFlagsDrawFilter pfd;
    /**
     * Centre, radius and colours of the radial gradient laid over the cover; initRect computes the
     * geometry from the book rectangle.
     */
    public float centerX, centerY;
    public float radius;
    public int centerColor, edgeColor;

    private int sVoiceDrawableWH = Util.dipToPixel(PluginRely.getAppContext(), 20);

    /**
     * Content area inside the padding.
     */
    private Rect mRcBounds;
    /**
     * Area the cover occupies: the content area minus sRightShadowWidth on the right when the
     * right effect is on. Nearly every draw step positions against it.
     */
    private Rect mRcBook;
    /**
     * Float copy of mRcBook, needed by drawRoundRect for the gradient overlay.
     */
    private RectF mTmpRectF;
    private RectF mRcLogo;
    private RectF mRcRightShadow;
    private RectF mRcLeftShadow;

    private RectF mRcBottomShadow;
    private RectF mRcBottomLine;
    /**
     * Shared by drawTagIcon and drawBookScore, each of which sets it before drawing.
     */
    private Rect mRcTag;
    /**
     * Shared by drawRank and drawCoupons; drawCoupons returns early whenever a rank drawable
     * exists, so only one of them uses it in a pass.
     */
    private Rect mRcRank;

    private Bitmap mBpLeftShadow;

    private RadialGradient mCoverGradient;

    private Paint mPaintCover;
    private Paint mPaintDefault;

    private Paint mPaintShaderCover;
    private Paint mPaintRightShadow;
    private Paint mPaintBottomLine;
    private Paint mPaintTag;
    private Drawable mDrawableScore;
    private Drawable mDrawableTag;

    private RoundedDrawable mBookCoverDrawable;
    private RoundedDrawable mBookDefaultDrawable;
    private Resources mResources;
    private Drawable mDrawableLeft;
    private Drawable mDrawableRight;
    private Drawable mDrawableCoupons;
    private Drawable mDrawableTop;
    private Drawable mDrawableBottom;
    private Drawable mDrawableBg;
    private Drawable mDrawableRank;
    /**
     * Blend factor between placeholder and cover: 0 shows only the placeholder, 1 only the cover.
     * It is changed through updatePaint and clamped to 1 in the draw steps.
     */
    private float mT;
    private int mRadius;
    private int mTagColor;
    private int mPriceColor;
    private int mTagStartX;
    private int mTagBaseline;
    private int mRankWidth;
    private int mRankHeight;
    private int mRankLeftMargin;
    private int mCouponTopMargin;
    private int mTagPaddingTB;
    private int mTagPaddingLR;
    private int mTagMarginBottom;

    /**
     * Chosen by bindType; onMeasure, drawBg, drawTagIcon and drawBookScore all branch on it.
     */
    private int mType = TYPE_NORMAL;
    //当前音频是否在播放
    private boolean mIsPlaying = false;
    private ValueAnimator mCoverAnimator;

    private Drawable mMagazineBgDrawableATop;
    private Drawable mMagazineBgDrawableALeft;
    private Drawable mMagazineBgDrawableBTop;
    private Drawable mMagazineBgDrawableBLeft;
    /**
     * Gates both the placeholder and the gradient overlay; it stays false until setShadow turns it
     * on.
     */
    private boolean needBookCover = false;
    /**
     * The four effect flags start from the XML attributes and can be replaced through setShadow.
     */
    private boolean needLeftEffect;
    private boolean needRightEffect;
    private boolean needBottomEffect;
    private boolean needBottomLine;
    private boolean mNeedRightShadow = false;
    private boolean mNeedLeftShadow = false;
    private boolean mNeedBg = true;

    private String mScoreStr;
    private String mStrTag;
    /**
     * Width-to-height ratio, used as the divisor in onMeasure.
     */
    private float mHwRatio = 0.75F;

    public BookView(Context context) {
        this(context, null);
    }

    public BookView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each effect flag defaults to off when the attribute is absent; the TypedArray is
        // recycled before init runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BookView, defStyleAttr, 0);
        needLeftEffect = a.getBoolean(R.styleable.BookView_leftShadow, false);
        needRightEffect = a.getBoolean(R.styleable.BookView_rightShadow, false);
        needBottomEffect = a.getBoolean(R.styleable.BookView_bottomShadow, false);
        needBottomLine = a.getBoolean(R.styleable.BookView_bottomLine, false);
        a.recycle();

        init();
    }

    /**
     * Creates all paints, rectangles and drawables once so the draw steps allocate almost nothing;
     * tag padding and margin start from the non-cartoon values until bindType changes them.
     */
    private void init() {
        mRadius = Util.dipToPixel2(PluginRely.getAppContext(), 4);

        mResources = getResources();
        mPaintCover = PaintUtil.getPaint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaintDefault = PaintUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintShaderCover = PaintUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintRightShadow = PaintUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintBottomLine = PaintUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintTag = PaintUtil.getPaint(Paint.ANTI_ALIAS_FLAG);
        mPaintTag.setTextSize(Util.dipToPixel(getContext(), 10));
        mPaintTag.setColor(mResources.getColor(R.color.item_book_tv_tag_operation_color));

        mPriceColor = getResources().getColor(R.color.color_book_tag_price);
        mTagColor = getResources().getColor(R.color.color_book_tag);
        // Initial tag background, a rounded shape filled with the price colour; bindType replaces
        // it.
        mDrawableTag = PaintUtil.getShapeRoundBg(0, mResources.getColor(com.selmero.reader.resources.R.color.transparent), mResources.getDimensionPixelSize(com.selmero.reader.resources.R.dimen.px_4), mPriceColor);

        mBookDefaultDrawable = new RoundedDrawable();
        mBookDefaultDrawable.setCornerRadius(mRadius);

        mPaintBottomLine.setColor(mResources.getColor(R.color.color_book_bottom_line));
        mPaintRightShadow.setColor(mResources.getColor(R.color.color_book_bottom_shadow));

        mRcBounds = new Rect();
        mRcBook = new Rect();
        mTmpRectF = new RectF();

        mRcLogo = new RectF();
        mRcRightShadow = new RectF();
        mRcLeftShadow = new RectF();
        mRcBottomShadow = new RectF();
        mRcBottomLine = new RectF();
        mRcTag = new Rect();
        mRcRank = new Rect();

        centerColor = mResources.getColor(R.color.item_book_cover_gradient_start_color);
        edgeColor = mResources.getColor(R.color.item_book_cover_gradient_end_color);

        mRankWidth = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_34);
        mRankHeight = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_34);
        mRankLeftMargin = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_1);
        mCouponTopMargin = Util.dipToPixel2(getContext(), 6);
        // The static block has already run when the class loaded, so these statics hold their
        // pixel values here.
        mTagPaddingLR = sTagPaddingLR;
        mTagPaddingTB = sTagPaddingTB;
        mTagMarginBottom = sTagMarginBottom;
        pfd = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Two colour layers for the magazine stacked look; drawBg draws the A pair first and the B
        // pair further out.
        mMagazineBgDrawableATop = new ColorDrawable(mResources.getColor(R.color.color_magazine_bg_one));
        mMagazineBgDrawableALeft = new ColorDrawable(mResources.getColor(R.color.color_magazine_bg_one));
        mMagazineBgDrawableBTop = new ColorDrawable(mResources.getColor(R.color.color_magazine_bg_two));
        mMagazineBgDrawableBLeft = new ColorDrawable(mResources.getColor(R.color.color_magazine_bg_two));
    }

    public void bindType(int type) {
        bindType(type, false);
    }

    /**
     * Picks cartoon or default tag padding, margin and background for the type. requestLayout is
     * needed because onMeasure reads mType to choose the aspect ratio.
     */
    public void bindType(int type, boolean isPlaying) {
        mType = type;
        mIsPlaying = isPlaying;

        if(type == TYPE_CARTOON){
            mTagMarginBottom = sTagMarginBottomCartoon;
            mTagPaddingLR = sTagPaddingLRCartoon;
            mTagPaddingTB = sTagPaddingTBCartoon;
            mDrawableTag = PaintUtil.getShapeRoundBg(0, mResources.getColor(com.selmero.reader.resources.R.color.transparent),
                    mResources.getDimensionPixelSize(com.selmero.reader.resources.R.dimen.px_4), Color.parseColor("#F2E8554D"));

        }else {
            mTagMarginBottom = sTagMarginBottom;
            mTagPaddingLR = sTagPaddingLR;
            mTagPaddingTB = sTagPaddingTB;
            mDrawableTag = PaintUtil.getShapeRoundBg(0, mResources.getColor(com.selmero.reader.resources.R.color.transparent),
                    mResources.getDimensionPixelSize(com.selmero.reader.resources.R.dimen.px_4), Color.parseColor("#CCE8554D"));
        }

        requestLayout();
    }

    /**
     * Controls whether drawBg paints the magazine layers.
     */
    public void needBg(boolean mNeedBg) {
        this.mNeedBg = mNeedBg;
        requestLayout();
    }

    public void needLeftShadow(boolean mNeedLeftShadow) {
        this.mNeedLeftShadow = mNeedLeftShadow;
        requestLayout();
    }

    public void needRightShadow(boolean mNeedRightShadow) {
        this.mNeedRightShadow = mNeedRightShadow;
        requestLayout();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored; the height always follows from the width.
        int screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        //根据配置规定宽高比
        // 音频图书为1；其余为75%
        if (mType == TYPE_AUDIO) {
            mHwRatio = 1f;
        } else {
            mHwRatio = 0.75f;
        }

        int heightSpec = screenWidth
                - getPaddingLeft() - getPaddingRight();
        // Integer truncation: 300 px width with 10 px side padding leaves 280, and 280 / 0.75
        // gives 373; an audio item gets 280. Vertical padding is then added back.
        heightSpec = (int) (heightSpec / mHwRatio);
        heightSpec = heightSpec + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(screenWidth, heightSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initRect(getWidth(), getHeight());
    }

    /**
     * Recomputes every layout rectangle for the new size; the effect rectangles are only set when
     * their flag is on at this moment.
     */
    private void initRect(int w, int h) {
        mRcBounds.set(
                getPaddingLeft(),
                getPaddingTop(),
                w - getPaddingRight(),
                h - getPaddingBottom()
        );

        mDrawableBg = null;

        Rect rcBook = mRcBook;

        rcBook.set(mRcBounds);

        if (needRightEffect) {
            // The book shrinks by the right shadow width, and every later rectangle derives from
            // the shrunk box.
            rcBook.right -= sRightShadowWidth;
        }

        if (needBottomEffect) {
            // Integer arithmetic on the bottom coordinate, e.g. bottom 380 gives a top edge of 380
            // * 16 / 19 = 320.
            mRcBottomShadow.set(rcBook.left, rcBook.bottom * 16 / 19, rcBook.right, rcBook.bottom);
        }

        if (needLeftEffect) {
            // Left shadow strip covers the first tenth of the book width, e.g. 28 px of 280.
            mRcLeftShadow.set(rcBook.left, rcBook.top, rcBook.left
                    + rcBook.width() / 10, rcBook.bottom);
        }

        if (needRightEffect) {
            // Right shadow fills the last sRightShadowWidth pixels of the shrunk book rectangle.
            mRcRightShadow.set(rcBook.right - sRightShadowWidth,
                    rcBook.top, rcBook.right, rcBook.bottom);
        }

        if (needBottomLine) {
            mRcBottomLine.set(rcBook.left, rcBook.bottom - sBottomLineHeight,
                    rcBook.right, rcBook.bottom);
        }

        // 默认图：宽为封面宽的15/23，高宽比4:3，居中
        float logoWidth = rcBook.width() * 15 / 23;
        // The integer division runs before the float assignment, e.g. book width 230 gives a box
        // 150 px wide and 200 px tall, centred on the book.
        mRcLogo.set(rcBook.centerX() - logoWidth / 2,
                rcBook.centerY() - (logoWidth * 4 / 3) / 2,
                rcBook.centerX() + logoWidth / 2,
                rcBook.centerY() + (logoWidth * 4 / 3) / 2);

        // Gradient centre sits at 30% and 27.5% of the width, and the radius reaches the far
        // corner: width 280, height 373 gives centre 84, 77 and radius sqrt(196² + 296²) ≈ 355.
        centerX = rcBook.width() * 0.3f;
        centerY = rcBook.width() * 0.275f;
        radius = (float) Math.sqrt((rcBook.width() - centerX) * (rcBook.width() - centerX)
                + (rcBook.height() - centerY) * (rcBook.height() - centerY));
        mTmpRectF.set(mRcBook);
    }

    /**
     * Call order is the stacking order: magazine layers, placeholder, cover, gradient, badges,
     * shadows, line, then tag and score on top. Each step returns early when its feature is off.
     */
    @Override
    public void onDraw(Canvas canvas) {
        drawBg(canvas);
        drawDefault(canvas);
        drawCover(canvas);
        drawCoverShadow(canvas);
        drawRank(canvas);
        drawCoupons(canvas);
        drawBottomShadow(canvas);
        drawRightShadow(canvas);
        drawBottomLine(canvas);
        drawTagIcon(canvas);
        drawBookScore(canvas);
    }

    /**
     * Magazine type only, with the background enabled. The first layer is a top strip and a left
     * strip shifted up-left by one offset; the nested save shifts the second layer by the offset
     * again, so it sits twice as far out, e.g. 3 dp and 6 dp.
     */
    private void drawBg(Canvas canvas) {
        if (!mNeedBg || mType != TYPE_MAGAZINE)
            return;

        canvas.save();
        canvas.translate(-sBookMagazineBgDxDy, -sBookMagazineBgDxDy);

        mMagazineBgDrawableATop.setBounds(
                mRcBook.left,
                mRcBook.top,
                mRcBook.right,
                mRcBook.top + sBookMagazineBgDxDy);
        mMagazineBgDrawableATop.draw(canvas);

        mMagazineBgDrawableALeft.setBounds(
                mRcBook.left,
                mRcBook.top + sBookMagazineBgDxDy,
                mRcBook.left + sBookMagazineBgDxDy,
                mRcBook.bottom);
        mMagazineBgDrawableALeft.draw(canvas);

        canvas.save();
        canvas.translate(-sBookMagazineBgDxDy, -sBookMagazineBgDxDy);

        mMagazineBgDrawableBTop.setBounds(
                mRcBook.left,
                mRcBook.top,
                mRcBook.right,
                mRcBook.top + sBookMagazineBgDxDy);

        mMagazineBgDrawableBTop.draw(canvas);

        mMagazineBgDrawableBLeft.setBounds(
                mRcBook.left,
                mRcBook.top + sBookMagazineBgDxDy,
                mRcBook.left + sBookMagazineBgDxDy,
                mRcBook.bottom);
        mMagazineBgDrawableBLeft.draw(canvas);

        // One restore for each save, so later steps draw unshifted.
        canvas.restore();
        canvas.restore();
    }

    /**
     * Covers the whole book with the radial gradient, using the same corner radius. The gradient
     * is built on first draw from the values initRect computed, then kept.
     */
    private void drawCoverShadow(Canvas canvas) {
        if (!needBookCover || radius <= 0) {
            return;
        }
        if (mCoverGradient == null) {
            mCoverGradient = new RadialGradient(centerX, centerY, radius, centerColor, edgeColor, Shader.TileMode.CLAMP);
            mPaintShaderCover.setShader(mCoverGradient);
        }
        canvas.drawRoundRect(mTmpRectF, mRadius, mRadius, mPaintShaderCover);
    }

    private void drawDefault(Canvas canvas) {

        // The placeholder is skipped only once the cover is fully shown and has a bitmap.
        if (mT == 1) {
            if (mBookCoverDrawable != null && mBookCoverDrawable.getSourceBitmap() != null) {
                return;
            }
        }
        if (mBookDefaultDrawable.getSourceBitmap() != null && needBookCover) {
            mBookDefaultDrawable.setBounds((int) mRcLogo.left, (int)mRcLogo.top, (int) mRcLogo.right, (int)mRcLogo.bottom);
            if (mT > 1) {
                mT = 1;
            }
            // Alpha falls as the cover rises, e.g. mT 0.4 gives 255 * 0.6 = 153.
            mBookDefaultDrawable.setAlpha((int) (255 * (1 - mT)));
            mBookDefaultDrawable.draw(canvas);
        }
    }

    /**
     * Draws the cover over the whole book with alpha 255 * mT; a recycled or missing bitmap is
     * skipped, and any error thrown while drawing is caught so the frame continues.
     */
    private void drawCover(Canvas canvas) {
        if (mBookCoverDrawable == null) {
            return;
        }
        canvas.setDrawFilter(pfd);

        Bitmap bitmap = mBookCoverDrawable == null ? null : mBookCoverDrawable.getSourceBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            mBookCoverDrawable.setBounds(mRcBook);

            if (mT > 1) {
                mT = 1;
            }
            mBookCoverDrawable.setAlpha((int) (255 * mT));

            try {
                mBookCoverDrawable.draw(canvas);
            } catch (Throwable e) {
            }
        }
        // The left shadow is drawn straight after the cover so that it sits on the image.
        drawLeftShadow(canvas);
    }

    private void drawLeftShadow(Canvas canvas) {
        if (!needLeftEffect || mBpLeftShadow == null) {
            return;
        }
        canvas.drawBitmap(mBpLeftShadow, null, mRcLeftShadow, null);
    }

    private void drawBottomShadow(Canvas canvas) {
    }

    private void drawRightShadow(Canvas canvas) {
        // Fills the right strip with the shadow colour.
        if (needRightEffect)
            canvas.drawRect(mRcRightShadow, mPaintRightShadow);
    }

    private void drawBottomLine(Canvas canvas) {
        if (needBottomLine)
            canvas.drawRect(mRcBottomLine, mPaintBottomLine);
    }

    /**
     * Places the rank badge at the top-left of the cover, mRankLeftMargin in, at a fixed 34 dp
     * square.
     */
    private void drawRank(Canvas canvas) {
        if (mDrawableRank != null) {
            mRcRank.set(
                    mRcBook.left + mRankLeftMargin,
                    mRcBook.top,
                    mRcBook.left + mRankLeftMargin + mRankWidth,
                    mRcBook.top + mRankHeight);
            mDrawableRank.setBounds(mRcRank);
            mDrawableRank.draw(canvas);
        }
    }

    public void bindReadingScore(String str){
        mScoreStr = str;
    }

    /**
     * The coupon badge appears only when there is no rank badge; it keeps the drawable's intrinsic
     * size and sits mCouponTopMargin below the top edge.
     */
    private void drawCoupons(Canvas canvas) {
        if (mDrawableRank != null || mDrawableCoupons == null) {
            return;
        }
        mRcRank.set(
                mRcBook.left,
                mRcBook.top + mCouponTopMargin,
                mRcBook.left + mDrawableCoupons.getIntrinsicWidth(),
                mRcBook.top + mCouponTopMargin + mDrawableCoupons.getIntrinsicHeight());
        mDrawableCoupons.setBounds(mRcRank);
        mDrawableCoupons.draw(canvas);
    }

    public void bindCoupons(boolean show) {
    }

    private void drawTagIcon(Canvas canvas) {
        if (mType == TYPE_TING || mType == TYPE_AUDIO) {
            canvas.save();
            canvas.restore();
            if (!TextUtils.isEmpty(mStrTag)) {
                canvas.save();
                canvas.restore();
            }
        } else {
            if (TextUtils.isEmpty(mStrTag)) {
                return;
            }
            // Tag height is twice the vertical padding plus ascent-to-descent; width is twice the
            // side padding plus the text width.
            int h = mTagPaddingTB * 2 + (int) (mPaintTag.getFontMetrics().descent - mPaintTag.getFontMetrics().ascent);
            int w = mTagPaddingLR * 2 + (int) mPaintTag.measureText(mStrTag);
            // mTagMarginBottom is used on both the left and bottom sides, anchoring the tag to the
            // bottom-left corner.
            mRcTag.set(
                    mRcBook.left + mTagMarginBottom,
                    mRcBook.bottom - mTagMarginBottom - h,
                    mRcBook.left + mTagMarginBottom + w,
                    mRcBook.bottom - mTagMarginBottom);

            // Centres text vertically using the mean of the top and bottom metrics: box centre
            // 100, top -12, bottom 3 gives 100 + 4.5, truncated to 104.
            mTagBaseline = (int) (mRcTag.centerY() -
                    (mPaintTag.getFontMetrics().top + mPaintTag.getFontMetrics().bottom) / 2);
            // Starts the text half its width left of the box centre, centring it horizontally.
            mTagStartX = mRcTag.centerX() - (int) (mPaintTag.measureText(mStrTag)) / 2;
            mDrawableTag.setBounds(mRcTag);
            mDrawableTag.draw(canvas);
            canvas.drawText(mStrTag, mTagStartX, mTagBaseline, mPaintTag);
        }
    }

    /**
     * Normal type with a non-empty score only. The background is built once, on first use.
     */
    private void drawBookScore(Canvas canvas) {
        if (mType != TYPE_NORMAL || TextUtils.isEmpty(mScoreStr)) {
            return;
        }
        if (mDrawableScore == null) {
            mDrawableScore = PaintUtil.getShapeRoundBg(0, mResources.getColor(com.selmero.reader.resources.R.color.transparent),
                    mResources.getDimensionPixelSize(com.selmero.reader.resources.R.dimen.px_4), 0x59000000);
        }
        // The box is 32 by 16 units, 4 units in from the cover's left and bottom edges; at 1 dp =
        // 3 px it is 96 by 48 px, 12 px in.
        mRcTag.set(
                sUnit * 4 + mRcBook.left,
                mRcBook.bottom - sUnit * 4 - sUnit * 16,
                sUnit * 4 + mRcBook.left + sUnit * 32,
                mRcBook.bottom - sUnit * 4);

        mTagBaseline = (int) (mRcTag.centerY() -
                (mPaintTag.getFontMetrics().top + mPaintTag.getFontMetrics().bottom) / 2);
        mTagStartX = mRcTag.centerX() - (int) (mPaintTag.measureText(mScoreStr)) / 2;
        mDrawableScore.setBounds(mRcTag);
        mDrawableScore.draw(canvas);
        canvas.drawText(mScoreStr, mTagStartX, mTagBaseline, mPaintTag);
    }

    public void bindTag(boolean show, String tag) {
    }

    /**
     * 重置封面
     */
    @Override
    public void resetCover() {
        // Clears per-item cover, rank and tag for reuse. resetAnimation then cancels any fade and
        // sets mT to 0, so the placeholder shows again when needBookCover is on.
        mBookCoverDrawable = null;
        mDrawableRank = null;
        mStrTag = null;

        resetAnimation();
    }


    /**
     * Returns the cover's source bitmap, or null when no cover drawable exists.
     */
    public Bitmap getCover() {
        return mBookCoverDrawable == null ? null : mBookCoverDrawable.getSourceBitmap();
    }

    @Override
    public void setImageDefault(Bitmap bitmapDefault) {
        // Placeholder bitmap; it is drawn only while needBookCover is on and mT is below 1 or no
        // cover bitmap exists.
        mBookDefaultDrawable.setBitmap(bitmapDefault);
        invalidateView();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    @Override
    public void setImageDefault(BitmapDrawable drawable) {
        // A null drawable clears the placeholder bitmap.
        if (drawable != null) {
            mBookDefaultDrawable.setBitmap(drawable.getBitmap());
        } else {
            mBookDefaultDrawable.setBitmap(null);
        }
        invalidateView();
    }

    /**
     * The rounded cover drawable is created on first use and then kept. When anim is set and the
     * bitmap is not null, the cover fades in over ANIM_DURATION; otherwise mT jumps to 1 at once.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap, boolean anim) {
        if (mBookCoverDrawable == null) {
            mBookCoverDrawable = new RoundedDrawable();
            mBookCoverDrawable.setCornerRadius(mRadius);
        }
        mBookCoverDrawable.setBitmap(bitmap);

        if (anim && bitmap != null) {
            startCoverAnimation();
        } else {
            updatePaint(1f);
        }
    }

    /**
     * While pressed, both drawables are tinted with the pressed colour in SRC_ATOP mode, which
     * colours only opaque pixels so the rounded corners stay clear. Releasing clears the filters.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            if (mBookCoverDrawable != null) {
                mBookCoverDrawable.setColorFilter(new PorterDuffColorFilter(mResources.getColor(R.color.item_book_pressed_color),
                        PorterDuff.Mode.SRC_ATOP));
            }
            mBookDefaultDrawable.setColorFilter(new PorterDuffColorFilter(mResources.getColor(R.color.item_book_pressed_color),
                    PorterDuff.Mode.SRC_ATOP));
        } else {
            if (mBookCoverDrawable != null) {
                mBookCoverDrawable.setColorFilter(null);
            }
            mBookDefaultDrawable.setColorFilter(null);
            mPaintDefault.setColorFilter(null);
        }

        invalidateView();
    }

    /**
     * An unchanged radius returns early. Otherwise both drawables are updated; the gradient
     * overlay reads mRadius when it draws.
     */
    public void setRadius(int radius) {
        if (mRadius == radius)
            return;
        mRadius = radius;

        if (mBookDefaultDrawable != null) {
            mBookDefaultDrawable.setCornerRadius(mRadius);
        }
        if (mBookCoverDrawable != null) {
            mBookCoverDrawable.setCornerRadius(mRadius);
        }

        postInvalidate();
    }

    public void setVoiceWH(int voiceWH) {
        sVoiceDrawableWH = voiceWH;
    }

    /**
     * This four-argument form always turns needBookCover on.
     */
    public void setShadow(boolean needLeftEffect, boolean needRightEffect, boolean needBottomEffect, boolean needBottomLine) {
        setShadow(needLeftEffect, needRightEffect, needBottomEffect, needBottomLine, true);
    }

    /**
     * Only the flags are stored here; the effect rectangles come from initRect, which runs on a
     * size change.
     */
    public void setShadow(boolean needLeftEffect, boolean needRightEffect, boolean needBottomEffect, boolean needBottomLine, boolean needBookCover) {
        this.needLeftEffect = needLeftEffect;
        this.needRightEffect = needRightEffect;
        this.needBottomEffect = needBottomEffect;
        this.needBottomLine = needBottomLine;
        this.needBookCover = needBookCover;
        invalidateView();
    }

    /**
     * 开启封面显示动画；先设定alpha为逐渐显示
     */
    public void startCoverAnimation() {

        // The animator is built once and reused. Each update passes the eased fraction through
        // search to updatePaint, which redraws.
        if (mCoverAnimator == null) {
            mCoverAnimator = ValueAnimator.ofFloat(0, 1f);
            mCoverAnimator.setDuration(ANIM_DURATION);
            mCoverAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mCoverAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    search(BookView.this, animation.getAnimatedFraction());
                }
            });
        }
        // The animator is started only while the view is visible; when hidden, the cover is
        // shown at full alpha at once.
        if (getVisibility() == VISIBLE) {
            mCoverAnimator.start();
        } else {
            updatePaint(1f);
        }
    }

    /**
     * Static bridge from the update listener to updatePaint.
     */
    public static void search(BookView view, float fraction) {
        view.updatePaint(fraction);
    }

    /**
     * Cancelling first keeps a running animator from overwriting mT on its next frame.
     */
    public void resetAnimation() {
        if (mCoverAnimator != null) {
            mCoverAnimator.cancel();
        }
        updatePaint(0);
    }

    /**
     * Schedules a redraw on the next animation frame; it can be called from outside the UI thread.
     */
    public void invalidateView() {
        postInvalidateOnAnimation();
    }

    /**
     * Stores the drawable in mDrawableBg instead of passing it to View; initRect sets the field
     * back to null.
     */
    @Override
    public void setBackground(Drawable background) {
        mDrawableBg = background;
        invalidateView();
    }

    /**
     * Stores the blend factor and sets matching paint alphas, e.g. 0.25 gives the cover paint 63
     * and the default paint 191.
     */
    private void updatePaint(float newR) {
        mT = newR;

        mPaintDefault.setAlpha((int) (255 * (1 - newR)));
        mPaintCover.setAlpha((int) (255 * newR));

        invalidateView();
    }

    static {
        // Runs once at class load, converting fixed dp sizes to pixels through the application
        // context from PluginRely, so that context must be ready before the first BookView is
        // created.
        sBookShadowR = PluginRely.getAppContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_0);
        sBookShadowL = PluginRely.getAppContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_0);
        sRightShadowWidth = Util.dipToPixel(PluginRely.getAppContext(), 1.3f);
        sBottomLineHeight = Util.dipToPixel(PluginRely.getAppContext(), 0.2f);
        sTagPaddingTB = Util.dipToPixel(PluginRely.getAppContext(), 1);
        sTagPaddingLR = Util.dipToPixel(PluginRely.getAppContext(), 3);

        sTagPaddingTBCartoon = Util.dipToPixel(PluginRely.getAppContext(), 2.5f);
        sTagPaddingLRCartoon = Util.dipToPixel(PluginRely.getAppContext(), 5);

        sTagMarginBottom = Util.dipToPixel(PluginRely.getAppContext(), 7);
        sTagMarginBottomCartoon = Util.dipToPixel(PluginRely.getAppContext(), 8);

        sTagMarginRight = Util.dipToPixel(PluginRely.getAppContext(), 6);
        // Offset of each magazine layer, 3 dp.
        sBookMagazineBgDxDy = Util.dipToPixel(PluginRely.getAppContext(), 3);
        sUnit = Util.dipToPixel(PluginRely.getAppContext(), 1);
        sBookShadowTop = PluginRely.getAppContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_0);
        sBookShadowBottom = PluginRely.getAppContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_0);


    }

}
