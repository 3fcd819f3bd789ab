/*
 * Shows a plain page of build facts: onCreateView makes one full-size TextView listing the app
 * name, version, platform and log folders, with no layout file.
 */
package subpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.util.Device;

/**
 * The hidden page opened by repeated taps (home tab, status bar): the app's build and platform.
 */
public class SubPageFragment extends BaseFragment<FragmentPresenter> {

    @Override
    public boolean isUseToolbar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // 16 dp converted to pixels: at density 2.0 this is 32 px on each side.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        // An opaque white fill, since the page draws its own background.
        view.setBackgroundColor(0xFFFFFFFF);
        view.setText(Device.APP_NAME + "\nversion " + Device.APP_UPDATE_VERSION
                + "\nplatform " + Device.PLATFORM + "\nlogs " + PathHelper.getLogDirs());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
