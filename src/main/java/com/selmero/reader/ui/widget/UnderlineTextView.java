/*
 * Draws an optional underline under each laid-out line of text, and reports size changes to an
 * optional listener. The lines are drawn in onDraw after the text, from the Layout's baseline,
 * bottom, left and right for each line, using a paint that starts black with a dp_1 stroke.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.ITextSizeChangedListener;

public class UnderlineTextView extends AppCompatTextView {

    private final Paint underlinePaint = new Paint();
    //是否绘制下划线
    private boolean drawUnderline = false;

    private ITextSizeChangedListener mITextSizeChangedListener;


    public UnderlineTextView(Context context) {
        super(context);
        init(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        underlinePaint.setAntiAlias(true);
        underlinePaint.setColor(Color.BLACK);
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_1));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(drawUnderline && getLayout()!=null && canvas!=null){
           float dis = 0;
           // Each line is drawn only between its own left and right text extents, so short lines
           // get short underlines.
           for(int i=0;i<getLayout().getLineCount();i++){
               float baseline = getLayout().getLineBaseline(i);
               float bottom = getLayout().getLineBottom(i);
               if(dis==0){
                   dis = (bottom-baseline)/2;
               }
               float drawLine = baseline + dis;
               float startX = getLayout().getLineLeft(i);
               float endX = getLayout().getLineRight(i);
               canvas.drawLine(startX,drawLine,endX,drawLine,underlinePaint);
           }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forwards the new width and height in pixels to the listener, if one is set.
        if(mITextSizeChangedListener!=null){
            mITextSizeChangedListener.sizeChanged(w,h);
        }
    }

    /**
     * Takes effect on the next draw; this setter does not request one.
     */
    public void setDrawUnderline(boolean drawUnderline) {
        this.drawUnderline = drawUnderline;
    }

    public void setITextSizeChangedListener(ITextSizeChangedListener iTextSizeChangedListener){
        this.mITextSizeChangedListener = iTextSizeChangedListener;
    }

    public void setUnderlineColor(int color){
        underlinePaint.setColor(color);
    }

    /**
     * The height in pixels becomes the stroke width of the underline.
     */
    public void setUnderlineHeight(int height){
        underlinePaint.setStrokeWidth(height);
    }

}
