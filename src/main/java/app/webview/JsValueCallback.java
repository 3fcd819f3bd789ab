/*
 * Declares a ValueCallback subtype with no added members, which ChromeClient uses for file-chooser
 * results.
 */
package app.webview;

import android.webkit.ValueCallback;

public interface JsValueCallback<T> extends ValueCallback<T> {

}
