/*
 * Works on search results whose matched text is wrapped in hl tags. removeTag strips the tags.
 * spannable shows the text in a TextView, colors each match with the PluginRely highlight color,
 * and can attach match data to a view tag. toTextPosition builds the same match data without a
 * view: the matched strings, plus three context strings for each match.
 */
package com.selmero.reader.model.bean;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selmero.reader.global.rely.PluginRely;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextPosition implements Serializable {

    /**
     * The lazy .*? makes each match stop at the nearest closing tag, so adjacent tagged words stay
     * separate matches. Group 1 is the text between the tags.
     */
    private static final Pattern pattern = Pattern.compile("<hl>(.*?)</hl>");
    /**
     * Results are cut at the first occurrence of this separator before parsing. searchCoe is the
     * number of context characters taken on each side of a match.
     */
    private static final String dd = " ... ";
    private static final int searchCoe = 2;

    public String bookId;
    public String chapterId;
    public List<String> hlPosition;
    public Map<Integer, List<String>> searchContent;
    public String keyWord;

    /**
     * Matcher offsets refer to the original string, but each replace shortens the builder, so
     * ddLength keeps the total removed and shifts later offsets back. Example:
     * "a<hl>bc</hl>d<hl>e</hl>": the first match 1..12 becomes "bc" and ddLength becomes 9; the
     * second match 13..23 shifts to 4..14, giving "abcde". Input without tags is returned
     * unchanged.
     */
    public static String removeTag(String str){
        if (TextUtils.isEmpty(str)){
            return str;
        }
        StringBuilder td = null;
        Matcher matcher = pattern.matcher(str);
        int ddLength = 0;
        while (matcher.find()){
            if (td == null){
                td = new StringBuilder(str);
            }
            String val = matcher.group(1);
            int start = matcher.start() - ddLength;
            int end = matcher.end() - ddLength;
            td.replace(start,end,val);
            ddLength += end - start - val.length();
        }

        return td != null ? td.toString() : str;
    }

    /**
     * When postion is true, a TextPosition for the matches is built and stored on v under tag. For
     * non-empty content, textView gets the text as tag highlights, as keyword highlights, or as
     * plain text.
     */
    public static void spannable(boolean postion, View v, int tag, TextView textView, String content,String keyWord){
        if (TextUtils.isEmpty(content)){
            return;
        }
        //格式如下,关键词|搜索结果中 <hl> <hl/> 间的匹配，关键字|搜索结果中 <hl> <hl/>前的匹配，关键字|结果中<hl> <hl/>后的匹配
        if (content.indexOf(dd) >= 0){
            // Pattern.quote keeps the dots in the separator literal, because split takes a regex.
            // Only the part before the first separator is kept.
            content = content.split(Pattern.quote(dd))[0];
        }
        Matcher matcher = pattern.matcher(content);
        SpannableStringBuilder td = null;
        int ddLength = 0;
        TextPosition textPosition = null;
        List<String> hlPosition = null;
        Map<Integer,List<String>> searchContent = null;
        int count = 0;
        while (matcher.find()){
            if (postion && textPosition == null){
                textPosition = new TextPosition();
                hlPosition = new ArrayList<>();
                searchContent = new HashMap<>();
                textPosition.hlPosition = hlPosition;
                textPosition.searchContent = searchContent;
                textPosition.keyWord = keyWord;
            }
            if (td == null){
                td = new SpannableStringBuilder(content);
            }
            String val = matcher.group(1);
            int start = matcher.start() - ddLength;
            int end = matcher.end() - ddLength;
            td.replace(start,end,val);
            int valEnd = start + val.length();
            td.setSpan(new ForegroundColorSpan(PluginRely.getHighlightColor()),start,valEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (postion){
                hlPosition.add(val);
                // The context window is clamped to the builder: realStart is no lower than 0 and
                // realEnd no higher than the builder's current length.
                int realStart = start - searchCoe;
                realStart = realStart < 0 ? 0 : realStart;

                int realEnd = valEnd + searchCoe;
                realEnd = realEnd > td.length() ? td.length() : realEnd;
                List<String> data = searchContent.get(count);
                if (data == null){
                    data = new ArrayList<>();
                    searchContent.put(count,data);
                }
                // Each match stores three strings under its index: both sides of context, the
                // context before plus the match, and the match plus the context after.
                data.add(td.toString().substring(realStart,realEnd));
                data.add(td.toString().substring(realStart,valEnd));
                data.add(td.toString().substring(start,realEnd));
            }

            ddLength += end - start - val.length();
            count++;
        }
        if (td != null){
            if (textPosition != null){
                textPosition.keyWord = keyWord;
                if (v != null){
                    v.setTag(tag,textPosition);
                }
            }
            textView.setText(td);
        }else if (!TextUtils.isEmpty(keyWord)){
            SpannableStringBuilder tmp = new SpannableStringBuilder(content);
            int index = 0;
            while ((index  = content.indexOf(keyWord,index)) != -1){
                index += keyWord.length();
                tmp.setSpan(new ForegroundColorSpan(PluginRely.getHighlightColor()),index - keyWord.length(),index,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(tmp);
        }else {
            textView.setText(content);
        }
    }

    /**
     * content must not be null. Example: "xyab<hl>kw</hl>cdz" becomes "xyabkwcdz" with the match
     * at 4..6 and the window at 2..8, stored as "abkwcd", "abkw" and "kwcd" under key 0. Without
     * tags the lists stay empty, and bookId and chapterId are never set here.
     */
    public static TextPosition toTextPosition(String content, String keyWord){
        //格式如下,关键词|搜索结果中 <hl> <hl/> 间的匹配，关键字|搜索结果中 <hl> <hl/>前的匹配，关键字|结果中<hl> <hl/>后的匹配
        if (content.indexOf(dd) >= 0){
            content = content.split(Pattern.quote(dd))[0];
        }
        Matcher matcher = pattern.matcher(content);
        int ddLength = 0;

        TextPosition textPosition = new TextPosition();
        List<String> hlPosition = new ArrayList<>();
        Map<Integer,List<String>> searchContent = new HashMap<>();
        textPosition.hlPosition = hlPosition;
        textPosition.searchContent = searchContent;
        textPosition.keyWord = keyWord;

        int count = 0;
        StringBuilder td = new StringBuilder(content);
        while (matcher.find()){
            String val = matcher.group(1);
            int start = matcher.start() - ddLength;
            int end = matcher.end() - ddLength;
            td.replace(start,end,val);
            int valEnd = start + val.length();
            hlPosition.add(val);
            int realStart = start - searchCoe;
            realStart = realStart < 0 ? 0 : realStart;

            int realEnd = valEnd + searchCoe;
            realEnd = realEnd > td.length() ? td.length() : realEnd;
            List<String> data = searchContent.get(count);
            if (data == null){
                data = new ArrayList<>();
                searchContent.put(count,data);
            }
            data.add(td.toString().substring(realStart,realEnd));
            data.add(td.toString().substring(realStart,valEnd));
            data.add(td.toString().substring(start,realEnd));
            ddLength += end - start - val.length();
            count++;
        }
        return textPosition;
    }



}
