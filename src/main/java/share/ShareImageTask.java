/*
 * A background task whose setters return this so calls can be chained. doInBackground returns
 * false, so onPostExecute, which runs on the UI thread, shows a fixed toast once the task
 * finishes.
 */
package share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.selmero.reader.global.rely.PluginRely;

public class ShareImageTask extends AsyncTask<Void, Void, Boolean> {
    public ShareImageTask(Context context) {
    }
    public ShareImageTask build() {
        return this;
    }
    public ShareImageTask setThumbnail(int i, Bitmap bitmap) {
        return this;
    }

    public ShareImageTask setShareParams(int i, String sdkNativeStoryTitle, String text, String extraText, Bitmap bitmap) {
        return this;

    }


    @Override
    public Boolean doInBackground(Void... voids) {
        return false;
    }

    @Override
    public void onPostExecute(Boolean success) {
        // The toast is shown only when the result is false.
        if (!success)
            PluginRely.showToast("请安装微信后操作");
    }
}
