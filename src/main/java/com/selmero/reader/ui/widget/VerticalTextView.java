/*
 * Draws a string one character per row, top to bottom, in a view whose width defaults to one
 * character. setText precomputes contentHeight for vertical centering. Gravity CENTER centers both
 * ways, CENTER_HORIZONTAL only horizontally, and any other value starts at the top-left corner.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.selmero.reader.common.R;

public class VerticalTextView extends View {

    private final Paint textPaint = new Paint();

    /**
     * Width of one full-width character, used as the column width and the wrap width.
     */
    private float charWidth;
    //字符之间距离的高度
    private float lineHeight;
    /**
     * Total height of the laid-out text, used only to center it vertically.
     */
    private float contentHeight;
    private int textSize;
    private int textGravity;

    private String text;

    public VerticalTextView(Context context) {
        super(context);
        init();
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        textPaint.setColor(Color.BLACK);
        textSize = getResources().getDimensionPixelSize(R.dimen.sp_11);
        textPaint.setTextSize(textSize);
        charWidth = textPaint.measureText("回");
        lineHeight = textSize*0.3f;
        textGravity = Gravity.START;
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(TextUtils.isEmpty(text)){
            return;
        }
        float startX = 0;
        float startY = 0;
        // Horizontal centering waits until the view has a width.
        if((textGravity == Gravity.CENTER || textGravity == Gravity.CENTER_HORIZONTAL) && getWidth()!=0){
            startX = (getWidth()-charWidth)/2f;
        }
        // Vertical centering applies only when the text is shorter than the view.
        if(textGravity == Gravity.CENTER && getHeight()!=0 && getHeight()>contentHeight){
            startY = (getHeight()-contentHeight)/2f;
        }
        for(int i=0;i<text.length();i++){
           char c = text.charAt(i);
            Log.e("测试回事文字","c="+c);
            String chars = String.valueOf(c);
           // Example: textSize 30 and lineHeight 9 put baselines at 21, 60 and 99, a step of
           // textSize plus lineHeight.
           canvas.drawText(chars,startX,startY+(i+1)*textSize+(i-1)*lineHeight,textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A negative width (MATCH_PARENT or WRAP_CONTENT) is forced to exactly charWidth; layout
        // params must already be set when measuring.
        if(getLayoutParams().width<0){
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)charWidth,MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setGravity(int gravity){
        textGravity = gravity;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        // The text must be non-null. Example: 4 characters at textSize 30 with lineHeight 9 give
        // 120 + 27 = 147.
        contentHeight = text.length()*textSize+(text.length()-1)*lineHeight;
        invalidate();
    }

    public void setTextColor(int color){
        textPaint.setColor(color);
    }

    /**
     * Updates the paint, charWidth and lineHeight; contentHeight is computed only in setText.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        charWidth = textPaint.measureText("回");
        lineHeight = this.textSize*0.3f;
    }
}
