/*
 * Annotation holding the string codes for a book's shelf state: new, on shelf or off shelf.
 */
package com.selmero.reader.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desc 书籍状态类型
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface BookState {
        String newShelf="new"; //初始化
        String onShelf="onShelf";   //已上架
        String offShelf="offShelf"; //已下架

}
