/*
 * Checks that SkinManager.applyTheme re-skins views registered on a SkinActivity, tells
 * skin-change listeners and sets the window's status bar colour, but ignores modes it does not
 * serve. A TextView is registered with its textColor attribute and a colour resource, then painted
 * red so that any re-skin shows. Mode 2 and then mode 3 are applied. The test ends by applying
 * mode 0, which the stored themeMode preference must then hold.
 */
package skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selmero.reader.common.R;
import com.selmero.reader.ui.skin.callback.OnSkinChangedListener;
import com.selmero.reader.ui.skin.ui.SkinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    @Test
    public void themeSwitchRecoloursRegisteredViewsAndTellsListeners() {
        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class).setup().get();
        TextView title = new TextView(activity);
        activity.addSkinView(title, "textColor", R.color.text_one_level_color);
        int themed = ContextCompat.getColor(activity, R.color.text_one_level_color);
        assertEquals(themed, title.getCurrentTextColor());
        List<Boolean> told = new ArrayList<>();
        // Held here: listeners are kept only weakly.
        OnSkinChangedListener listener = told::add;
        activity.addSkinView(listener);
        // Cleared so that only calls made by the theme switches below are counted.
        told.clear();

        title.setTextColor(Color.RED);
        SkinManager manager = SkinManager.getInstance();
        // Modes 1, 2 and 4 are not served: nothing changes and nobody is told.
        manager.applyTheme(2, null, null);
        assertEquals(0, manager.getThemeMode());
        assertEquals(Color.RED, title.getCurrentTextColor());

        manager.applyTheme(3, null, null);
        assertEquals(3, manager.getThemeMode());
        assertEquals(themed, title.getCurrentTextColor());
        assertTrue(told.contains(true));
        // Keeps the weakly held listener reachable until its call has been checked.
        java.lang.ref.Reference.reachabilityFence(listener);
        assertEquals(SkinStatusBarHelper.getStatusBarColor(), activity.getWindow().getStatusBarColor());
        manager.applyTheme(0, null, null);
        assertEquals(0, x3.SharedPrefs.getInstance().getInt("themeMode", -1));
    }
}
