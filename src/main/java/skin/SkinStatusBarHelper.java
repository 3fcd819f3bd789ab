package skin;

import com.selmero.reader.common.R;

public class SkinStatusBarHelper {
    /**
     * The flag is read through SkinManager so a theme package can override it.
     */
    public static boolean needsStatusCover() {
        return SkinManager.getInstance().getBoolean(R.bool.theme_need_add_statuscover);
    }
}
