package com.selmero.reader.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desc 包含外部及内部格式文件类型
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BookType {
        /**
         * Callers match on these string values, not on the field names; audio's value is the
         * suffix mp3 rather than the word audio.
         */
        String inner_html = "inner-html"; // 内部 html框架书籍
        String html = "html"; // 外部html框架书籍

        String epub = "epub"; // 外部 epub
        String pdf = "pdf";  //外部格式
        String txt = "txt";  //外部格式
        String outer_qq="outer-qq";  // 外部qq渠道框架书籍
        String outer_lrts="outer-lrts"; // 外部懒人听书渠道框架书籍
        String outer_sklib = "outer-sklib"; // 外部四库全书框架书籍
        String video = "video"; // 视频
        String audio = "mp3"; // 音频

}
