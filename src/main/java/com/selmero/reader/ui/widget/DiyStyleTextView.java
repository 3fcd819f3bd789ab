/*
 * A TextView that colors every regex match in its text. The public setText override passes the
 * text through the private helper. The helper finds the matches of colorRegex, records each one's
 * start and matched text, and wraps each range in a ColorSpan painted with the stored color. With
 * an empty regex, the text is copied into a SpannableStringBuilder without spans.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiyStyleTextView extends AppCompatTextView {
    private int color;
    private String colorRegex;
    /**
     * Start offset and matched text of each match, as parallel lists that are cleared on each
     * call.
     */
    private ArrayList<Integer> indexArr;
    private ArrayList<String> strArr;

    public DiyStyleTextView(Context context) {
        super(context);
        color = 0;
        colorRegex = "";
        indexArr = new ArrayList<>();
        strArr = new ArrayList<>();
    }

    public DiyStyleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        color = 0;
        colorRegex = "";
        indexArr = new ArrayList<>();
        strArr = new ArrayList<>();
    }

    private DiyStyleTextView setColorRegex(String colorRegex, int color) {
        this.colorRegex = colorRegex;
        this.color = color;
        return this;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Passing false makes the helper only build the spans, so super.setText runs once, here.
        super.setText(setText(text, false), type);
    }

    //获取加了span的内容
    private CharSequence setText(CharSequence text, Boolean isHeighLight) {
        if (TextUtils.isEmpty(text)) {
            if (isHeighLight) super.setText(text);
            return text;
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // TextUtils.isEmpty treats null as empty, so a call made before the constructors assign
        // colorRegex skips the lists, which are still null then.
        if (!TextUtils.isEmpty(colorRegex)) {
            indexArr.clear();
            strArr.clear();
            // Matching runs on the original text. The offsets stay valid in the builder because it
            // holds the same characters.
            Pattern p = Pattern.compile(colorRegex);
            Matcher m = p.matcher(text);
            while (m.find()) {
                strArr.add(m.group());
                indexArr.add(m.start());
            }
            for (int i = 0; i < indexArr.size(); i++) {
                int startIndex = indexArr.get(i);
                String str = strArr.get(i);
                int length = str.length();
                ColorSpan colorSpan = new ColorSpan(str);
                // Example: the regex \d+ on "Page 12" spans offsets 5 to 7.
                style.setSpan(colorSpan, startIndex, startIndex + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (isHeighLight) super.setText(style);
        return style;
    }

    public class ColorSpan extends ClickableSpan {

        public ColorSpan(String str) {
        }

        @Override
        public void onClick(@NonNull View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass applies the link color and an underline. The color is then replaced
            // with the stored one, and the underline stays.
            super.updateDrawState(ds);
            ds.setColor(DiyStyleTextView.this.color);
        }
    }
}
