package skin;

import com.selmero.reader.common.R;

public class SkinStatusBarHelper {
    /**
     * The flag is read through SkinManager so a theme package can override it.
     */
    public static boolean needsStatusCover() {
        return SkinManager.getInstance().getBoolean(R.bool.theme_need_add_statuscover);
    }

    /**
     * The status bar takes the title bar's colour of the current theme.
     */
    public static int getStatusBarColor() {
        return SkinManager.getInstance().getColor(R.color.title_bar_bg_color);
    }
}
