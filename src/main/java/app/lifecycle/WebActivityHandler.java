/*
 * A WeakActivityHandler for screens built on a MetaWebView. It also holds the web view weakly,
 * sets webMode, and tracks whether the screen is resumed through onResume and onPause.
 * shouldInterceptBack always returns false here.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;

import com.selmero.reader.web.view.MetaWebView;

import java.lang.ref.WeakReference;

public class WebActivityHandler<T> extends WeakActivityHandler {

	public boolean paused = false;
	public WeakReference<MetaWebView> webViewRef;
	public boolean resumed;
	public boolean backEnabled = true;

	public boolean shouldInterceptBack() {
		return false;
	}

	/**
	 * The web view is held weakly, like the activity, so webViewRef.get() can return null once the
	 * view has been collected.
	 */
	public WebActivityHandler(Activity activity, MetaWebView webView, final Handler.Callback callback, T dataRef) {
		super(activity, callback, dataRef);
		this.webViewRef = new WeakReference<>(webView);
		this.webMode = true;
	}

	public void onConfigChanged(Configuration newConfig) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onResume() {
		resumed = true;
	}

	@Override
	public void onPause() {
		resumed = false;
	}


}
