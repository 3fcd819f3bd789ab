/*
 * Reacts to home page and tenant events by asking the activity's tab frame to refresh its tab
 * text; page changes are only logged.
 */
package listener;

import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.interfaces.OnHomePageChangeListener;
import com.selmero.reader.interfaces.OnTenantChangeListener;
import com.selmero.reader.main.MainActivity;
import com.selmero.reader.main.tab.MainTabFrameLayout;
import com.selmero.reader.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Keeps the home frame in step with its tab fragment: the institution banner follows tenant
 * changes and is checked again whenever the home page comes back.
 */
public class MainTabListener implements OnHomePageChangeListener, OnTenantChangeListener {
    /**
     * Weak, so this listener never keeps a finished activity alive.
     */
    private final WeakReference<MainActivity> mActivity;

    public MainTabListener(MainActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    private void updateBanner() {
        MainActivity activity = mActivity.get();
        // A collected activity or a root layout of another type makes the update a no-op.
        if (activity != null && activity.rootLayout instanceof MainTabFrameLayout) {
            ((MainTabFrameLayout) activity.rootLayout).updateTabText();
        }
    }

    @Override
    public void show(boolean show) {
        // Only showing the home page triggers a refresh; hiding it does nothing.
        if (show) {
            updateBanner();
        }
    }

    @Override
    public void page(int index, String alias) {
        Logger.E("MainTab", "tab=" + index + "," + alias);
    }

    @Override
    public void tenant(Tenant tenant) {
        updateBanner();
    }
}
