/*
 * Checks Device's screen sizes, tablet flag and base request parameters against Robolectric's
 * default display and build values. It also checks how screen sizes in inches are grouped into
 * phone, pad and TV.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.collection.ArrayMap;

import com.selmero.reader.app.APP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs under the app's own MetaApplication; the device info is read once the user agrees to the
 * privacy terms (APP.initDevice).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    @Test
    public void describesThisDeviceAndSdk() {
        Application app = RuntimeEnvironment.getApplication();
        // Called before any Device getter, since the values read below come from what it gathers.
        APP.initDevice();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // Width is always the shorter side and height the longer, so neither value changes with
        // orientation.
        assertEquals(Math.min(dm.widthPixels, dm.heightPixels), Device.DisplayWidth());
        assertEquals(Math.max(dm.widthPixels, dm.heightPixels), Device.DisplayHeight());
        assertFalse(Device.isTabletDevice());

        // Parameter keys are used as the code names them, and text values are URL-encoded with
        // Device.urlEncode.
        ArrayMap<String, String> params = Device.getBaseParams(app);
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), params.get("p26"));
        assertEquals(Device.urlEncode(Build.VERSION.RELEASE), params.get("p22"));
        assertEquals(Device.urlEncode(Build.MODEL), params.get("p16"));
        assertEquals(Device.getLCDType(), params.get("p5"));
    }

    @Test
    public void sortsScreensByInches() {
        // 6 is a phone, 7 and 14 are pads, and 15 is a TV; 0 also falls to TV.
        assertEquals(Device.ScreenType.PHONE, Device.ScreenType.getScreenType(6));
        assertEquals(Device.ScreenType.PAD, Device.ScreenType.getScreenType(7));
        assertEquals(Device.ScreenType.PAD, Device.ScreenType.getScreenType(14));
        assertEquals(Device.ScreenType.TV, Device.ScreenType.getScreenType(15));
        assertEquals(Device.ScreenType.TV, Device.ScreenType.getScreenType(0));
    }
}
