/*
 * Each broadcast overwrites all three fields of the shared BatteryUtil, so they hold the values of
 * the latest broadcast received.
 */
package re.vilo.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Copies the battery level, scale and status of each battery broadcast into the BatteryUtil.
 */
class BatteryReceiver extends BroadcastReceiver {
    final BatteryUtil batteryUtil;

    BatteryReceiver(BatteryUtil batteryUtil) {
        this.batteryUtil = batteryUtil;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing level extra reads as 0.
        batteryUtil.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        // A missing scale extra reads as 100, so a level read against it stays a percentage; for
        // example, level 57 means 57 of 100.
        batteryUtil.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        batteryUtil.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
    }
}
