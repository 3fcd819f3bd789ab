/*
 * Collects shared string key constants in one interface so every caller uses the same spelling;
 * each value is a short code distinct from the others, and changing one changes the key for all
 * users.
 */
package com.selmero.reader.data.key;

public interface KEY {


    //处理进程ID
    String PROCESS_ID           = "p_d";

    //当前用户
    String CURRENT_USER         = "c_u";

    //用户是否同意用户协议
    String USER_AGREEMENT       = "u_a";

    //apk更新
    String APP_UPDATE           = "a_u";

    //昼夜主题
    String APP_DRAK             = "m_m_i0";

    //图书内置更新标识集合
    String INNER_UPDATE_KEY = "i_u_k";
    //图书内置更新是否至少有一本完成全部更新
    String INNER_UPDATE_END = "i_u_e";

    //表示内置本是否更新
    String INNER_BOOK = "i_b";


    //屏保开启状态
    String SCREENSAVER_OPEN = "sso";
    //屏保开始时间
    String SCREENSAVER_START_TIME = "ssst";
    //屏保间隔时间
    String SCREENSAVER_INTERVAL_TIME = "ssit";
    //屏保索引
    String SCREENSAVER_INDEX = "ssi";
}
