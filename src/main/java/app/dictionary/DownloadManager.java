/*
 * Downloads a URL asynchronously with one shared OkHttpClient, handing the response to a
 * DownloadCallback built from the caller's Listener and target path.
 */
package app.dictionary;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class DownloadManager {
    public static DownloadManager instance;
    public final OkHttpClient client;

    public DownloadManager() {

        this.client = new OkHttpClient();
    }

    public final void download(String url, String savePath, Listener listener) {
        // Builds a GET request; a malformed url makes Request.Builder throw here, on the caller's
        // thread, before anything is enqueued.
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new DownloadCallback(listener, savePath));

    }


    public static final class InstanceHolder {
        /**
         * Creates the instance on the first call and returns that same one afterwards.
         */
        public static DownloadManager getInstance() {
            if (instance == null)
                instance = new DownloadManager();
            return instance;
        }

    }

    public interface Listener {

        void onStart();

        void onComplete(File file);

        void onFailure();


    }
}
