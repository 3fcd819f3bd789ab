/*
 * Compound view, inflated from a layout, that shows one of three children at a time: an icon
 * toggled by a boolean, a text label, or an image loaded from a file path. show picks the mode and
 * stores it as the index that getIndex returns. In text mode, count runs a once-per-second
 * countdown on a main-looper Handler, and isClick reports false until it ends. Detaching from the
 * window cancels pending ticks and drops the handler.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;

import java.io.FileNotFoundException;

public class InputNumberView extends RelativeLayout
{

    /**
     * Set from the start of a countdown until it resets; count and isClick both read it.
     */
    private boolean counting = false;

    /**
     * Seconds left to show; each tick displays the current value and then decrements it.
     */
    private int countdown = 60;
    private IconView iconView;
    private TextView textView;
    private Handler handler;

    private int index;
    private ImageView imageView;

    public InputNumberView(Context context)
    {
        super(context);
        init(context);
    }


    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.view_input_number_layout,this,true);
        iconView = findViewById(R.id.show_bt_slect0);
        textView = findViewById(R.id.show_bt_slect1);
        imageView = findViewById(R.id.show_bt_slect2);
    }

    /**
     * Does nothing unless the label is visible, which only show with index 1 makes it, and does
     * nothing while a countdown runs. The handler is created lazily and reused. Trace: the first
     * message shows 60 and leaves 59, and each later message follows 1000 ms after the one before.
     * The message that shows 1 drops the count to 0. That at once swaps in the retry text,
     * restores the highlight color, resets the count to 60 and clears counting.
     */
    public void count()
    {

        if(textView.getVisibility() == GONE){
            return;
        }

        if(counting){

            return ;
        }
        counting = true;
        if(handler == null)
        {
            handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg)
                {
                    textView.setTextColor(getResources().getColor(R.color.text_two_level_color));
                    textView.setText((countdown--) + "s后重新获取");
                    if(countdown == 0){
                        countdown = 60;
                        textView.setTextColor(PluginRely.getHighlightColor());
                        textView.setText("重新获取");
                        counting = false;
                    }
                    else{
                        sendEmptyMessageDelayed(1,1000);
                    }
                }
            };
        }
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * Each branch hides the other two children. Index 0 expects a Boolean that picks the open or
     * closed preview icon. Index 1 expects a String for the label. Any other index expects a
     * String file path for the image. A wrong object type fails its cast, and only the image
     * branch catches that.
     */
    public void show(int index,Object object)
    {
        this.index = index;
        switch (index)
        {
            case 0:
                boolean showContent = (boolean) object;
                iconView.setVisibility(VISIBLE);
                textView.setVisibility(GONE);
                imageView.setVisibility(GONE);
                iconView.setText(showContent ? getResources().getString(R.string.icon_preview_open):getResources().getString(R.string.icon_preview_close));
                break;
            case 1:
                String string = (String) object;
                iconView.setVisibility(GONE);
                textView.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                textView.setText(string);
                textView.setTextColor(PluginRely.getHighlightColor());
                break;
            default:
                try
                {
                    iconView.setVisibility(GONE);
                    textView.setVisibility(GONE);
                    imageView.setVisibility(VISIBLE);
                    GlideLoader.setFileCover(imageView,(String) object);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }

    public InputNumberView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public InputNumberView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public int getIndex()
    {
        return index;
    }

    public boolean isClick()
    {
        return !(counting);
    }
}
