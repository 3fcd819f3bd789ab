package com.selmero.reader.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @desc 书籍来源
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SourceType {
    /**
     * Sources are ints from 0 to 5, and each value must stay distinct.
     */
    int meta_net = 0; //阅读中心网络书
    int meta_local = 1;  // 共享空间最外层书架
    int meta_local_inner = 2; //共享空间内书籍
    int external = 3; //外部U盘书
    int cip = 4; //cip第三方书
    int collection=5;//集团库书籍

}
