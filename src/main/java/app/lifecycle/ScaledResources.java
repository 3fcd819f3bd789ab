/*
 * A Resources subclass that rewrites the display density reported for two kinds of host. For
 * IReader hosts, a density of 1 is raised to 1.5 and anything above 2 is lowered to 2. Big-screen
 * hosts not forced to landscape get density 2 when the system reports 1. All other cases return
 * the metrics unchanged.
 */
package app.lifecycle;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.selmero.reader.global.rely.PluginRely;

public class  ScaledResources extends Resources {

	@Override
	public DisplayMetrics getDisplayMetrics() {
		if (PluginRely.isIReader()) {
			// The changes are written into the object that super returns, not into a copy.
			DisplayMetrics metrics = super.getDisplayMetrics();
			if (metrics.scaledDensity == 1) {
				metrics.scaledDensity = 1.5f;
				metrics.density = 1.5f;
				return metrics;
			} else if (metrics.scaledDensity > 2) {
				metrics.scaledDensity = 2f;
				metrics.density = 2f;
				// Only this branch sets densityDpi: 320 matches density 2 on the 160-dpi baseline.
				// The 1.5 branch leaves densityDpi as it was.
				metrics.densityDpi=320;
				return metrics;
			}
		}
		if(PluginRely.isBigScreen()&&!PluginRely.isForceLandscape()){
			DisplayMetrics metrics = super.getDisplayMetrics();
			if (metrics.scaledDensity == 1) {
				metrics.scaledDensity = 2f;
				metrics.density = 2f;
				return metrics;
			}
		}
		return super.getDisplayMetrics();
	}

    public ScaledResources(AssetManager assets, DisplayMetrics metrics,
                           Configuration config) {
        super(assets, metrics, config);
    }

}
