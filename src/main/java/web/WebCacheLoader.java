/*
 * Answers .css and .js requests from files already stored in the web view cache directory.
 * toCacheFileName flattens a URL path into a file name, and getCachePath prefixes the cache
 * directory. loadCachedResource opens that file as a UTF-8 response, or returns null for other
 * URLs, absent files or open failures.
 */
package web;

import android.text.TextUtils;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.util.FileUtil;

import java.io.FileInputStream;
import java.net.URL;

import app.webview.WebResponse;

public class WebCacheLoader {
	public static WebResponse loadCachedResource(String url) {
		if (url.endsWith(".css") || url.endsWith(".js")) {
			String cachedFilePath = getCachePath(toCacheFileName(url));
			boolean isCached = FileUtil.isExist(cachedFilePath);
			if (isCached) {
				WebResponse webResourceResponse = null;
				try {
					String mimeType = url.endsWith(".css")? "text/css": "text/javascript";
					webResourceResponse = new WebResponse(mimeType, "utf-8", new FileInputStream(cachedFilePath));
					return webResourceResponse;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public static String toCacheFileName(String url) {
		if (!TextUtils.isEmpty(url)) {
			try {
				URL url1 = new URL(url);
				return url1.getPath().substring(1).replace("/", "_");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static String getCachePath(String fileName) {
		return PathHelper.getWebViewCacheDir() + fileName;
	}
}
