package com.selmero.reader.ui.toolbar;

import android.view.MenuItem;
import android.view.View;

/**
 * 菜单接口
 */

public interface IToolbar {

    /**
     * 组装菜单
     */
    public void assembleToolbar();

    /**
     * toolbar 菜单项点击事件
     * @param item 菜单项
     * @return true 消费事件，false 不消费
     */
    public boolean onToolMenuItemClick(MenuItem item);

    /**
     * toolbar 导航按钮点击事件
     * @param v View
     */
    public void onNavigationClick(View v);
}
