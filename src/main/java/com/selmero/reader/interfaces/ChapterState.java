/*
 * Annotation holding integer chapter state codes: -1 for error, and 0 through 4 for the stages.
 */
package com.selmero.reader.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desc 章节状态
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ChapterState {
    int error = -1;
    int start = 0, receipt = 3, content = 2, info = 1;
    int end = 4;
}
