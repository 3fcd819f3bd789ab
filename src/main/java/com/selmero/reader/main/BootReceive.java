/*
 * Broadcast receiver that logs every action it gets and opens WelcomeActivity when the system
 * finishes booting, but only if PluginRely.isStartingUp() returns true.
 */
package com.selmero.reader.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Logger;

public class BootReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.E("启动测试","开机="+intent.getAction());
        if (PluginRely.isStartingUp() &&
                Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent bootActivity = new Intent(context, WelcomeActivity.class);
            // The new-task flag is needed because the activity is started from a receiver context,
            // not from an activity.
            bootActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(bootActivity);
        }
    }
}
