/*
 * Wraps a WebSettings instance, fixes its file-access policy at construction and exposes setters
 * that forward to it. Text size arrives as a percentage and toTextSize maps it to the
 * WebSettings.TextSize enum, so callers never handle the enum themselves.
 */
package app.webview;

import android.webkit.WebSettings;

public class SettingsWrapper {

    public final WebSettings settings;

    public SettingsWrapper(WebSettings webSettings) {
        settings = webSettings;
        // File URLs stay loadable, but scripts in pages loaded from file URLs may not reach other
        // file URLs or content from any origin.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    public void setDomStorageEnabled(boolean domStorageEnabled) {
        // Every setter below uses the same guard and forwards only when the settings reference is
        // non-null.
        if (settings != null) {
            settings.setDomStorageEnabled(domStorageEnabled);
        }
    }

    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        if (settings != null) {
            settings.setJavaScriptEnabled(javaScriptEnabled);
        }
    }

    public void setSaveFormData(boolean saveFormData) {
        if (settings != null) {
            settings.setSaveFormData(saveFormData);
        }
    }

    public void setCacheMode(int mode) {
        if (settings != null) {
            settings.setCacheMode(mode);
        }
    }

    public void setSavePassword(boolean savePassword) {
        if (settings != null) {
            settings.setSavePassword(savePassword);
        }
    }

    public void setSupportZoom(boolean supportZoom) {
        if (settings != null) {
            settings.setSupportZoom(supportZoom);
        }
    }

    public void setTextSize(int size) {
        if (settings != null) {
            // The percentage is first reduced to one of five enum sizes.
            settings.setTextSize(toTextSize(size));
        }
    }

    public void setUseWideViewPort(boolean useWideViewPort) {
        if (settings != null) {
            settings.setUseWideViewPort(useWideViewPort);
        }
    }

    public void setLoadWithOverviewMode(boolean overviewMode) {
        if (settings != null) {
            settings.setLoadWithOverviewMode(overviewMode);
        }
    }

    public void setDatabaseEnabled(boolean enabled) {
        if (settings != null) {
            settings.setDatabaseEnabled(enabled);
        }
    }

    public void setTextZoom(int textZoom) {
        if (settings != null) {
            // Unlike setTextSize, the value is passed on unchanged as a percentage, for example
            // 150 for text one and a half times the normal size.
            settings.setTextZoom(textZoom);
        }
    }

    /**
     * Maps 50, 75, 100, 150 and 200 to SMALLEST, SMALLER, NORMAL, LARGER and LARGEST. Default
     * shares the case 100 branch, so any other value, such as 120 or 0, gives NORMAL.
     */
    public final WebSettings.TextSize toTextSize(int size) {
        switch (size) {
            default:
            case 100:
                return WebSettings.TextSize.NORMAL;
            case 50:
                return WebSettings.TextSize.SMALLEST;
            case 75:
                return WebSettings.TextSize.SMALLER;
            case 150:
                return WebSettings.TextSize.LARGER;
            case 200:
                return WebSettings.TextSize.LARGEST;
        }
    }

    public void setBlockNetworkImage(boolean blockNetworkImage) {
        if (settings != null) {
            settings.setBlockNetworkImage(blockNetworkImage);
        }
    }

    public void setAppCacheEnabled(boolean enabled) {
        if (settings != null) {
            settings.setAppCacheEnabled(enabled);
        }
    }
}
