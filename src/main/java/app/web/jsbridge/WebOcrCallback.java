/*
 * Carries the JsBridge that started an OCR request through WebStateHelper.recognize.
 */
package app.web.jsbridge;

public final class WebOcrCallback implements WebStateHelper.OcrCallback {
    public final JsBridge jsBridge;

    public WebOcrCallback(JsBridge bridge) {
        this.jsBridge = bridge;
    }
}
