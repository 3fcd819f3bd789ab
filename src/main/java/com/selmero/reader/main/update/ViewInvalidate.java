/*
 * Redraw helpers for views. The forced refresh through NoteViewHelp is used only when
 * PluginRely.isIReaderSmart() is true. updateView counts calls in one static counter shared by all
 * views and forces a refresh on every tenth call while a system setting is nonzero. invalidate is
 * an ordinary view.invalidate with a null guard.
 */
package com.selmero.reader.main.update;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.View;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.NoteViewHelp;

public class ViewInvalidate {

    public static String refreshSettingKey = "system_refresh_user_1bpp";

    /**
     * One counter for every view and caller, with no locking.
     */
    public static int refreshCount;

    /**
     * 局部刷新
     */
    public static void forceInvalidate(View view) {

        if (view == null){
            return;
        }

        if (PluginRely.isIReaderSmart())
            NoteViewHelp.help().forceInvalidate(view);
    }

    public static void updateView(View view) {
        updateView(view, false);
    }

    /**
     * 每调用十次强制刷新一次，delayed 为 true 时延迟 200 毫秒刷新
     */
    public static void updateView(View view, boolean delayed) {

        if (!PluginRely.isIReaderSmart()){
            return;
        }

        if (view == null) {
            return;
        }

        ContentResolver resolver = MetaApplication.getInstance().getContentResolver();

        // A missing setting reads as 0, which disables forcing and resets the counter.
        int openUser1BppRefresh = Settings.System.getInt(resolver, refreshSettingKey, 0);

        if (openUser1BppRefresh == 0) {

            refreshCount = 0;
            return;
        }
        // The counter goes from 0 to 9 over nine calls; on the tenth call it reads 9, resets to 0
        // and forces the refresh.
        if (refreshCount >= 9) {

            refreshCount = 0;

            if (!delayed){
                NoteViewHelp.help().forceInvalidate(view);
                return;
            }

            // The forced refresh is posted to the view's queue and runs 200 ms later.
            view.postDelayed(() -> NoteViewHelp.help().forceInvalidate(view), 200);
        } else {
            refreshCount++;
        }
    }

    /**
     * 普通刷新
     */
    public static void invalidate(View view){

        if(view == null){
            return;
        }

        view.invalidate();
    }

}
