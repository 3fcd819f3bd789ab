/*
 * Static web helpers. openExternalLink hands a URL to whichever app handles ACTION_VIEW, first
 * lowercasing an upper-case HTTP or HTTPS scheme, since Android matches schemes case-sensitively.
 */
package web;

import android.content.Intent;
import android.net.Uri;

import com.selmero.reader.app.APP;
import com.selmero.reader.util.Logger;
import com.selmero.reader.web.view.MetaWebView;

public class WebNavigationHelper {
	public static void setSkipExitCheck(boolean skip) {
	}

	public static void handleIntent(MetaWebView view, Intent data) {
	}

	public static boolean openExternalLink(String url) {
		try {
			if (url.startsWith("HTTPS://")) {
				url = url.replaceFirst("HTTPS://", "https://");
			} else if (url.startsWith("HTTP://")) {
				url = url.replaceFirst("HTTP://", "http://");
			}
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			if(APP.getCurrentActivity() != null) {
				APP.getCurrentActivity().startActivity(intent);
			}
			// Reports success even when there is no current activity; only a thrown error returns
			// false.
			return true;
		} catch (Throwable e) {
			Logger.e(e);
		}
		return false;
	}
}
