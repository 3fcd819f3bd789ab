package app.dictionary;

import download.Downloader;

import java.io.File;

import oa.h0_2;
import oa.j0_2;

/**
 * Wraps an HTTP client; a download runs asynchronously and reports to the listener through a
 * DownloadCallback that writes to savePath.
 */
public final class DownloadManager {
    public static DownloadManager instance;
    public final h0_2 client;

    public DownloadManager() {

        this.client = new h0_2();
    }

    public final void download(String url, String savePath, Downloader.DownloadListener listener) {
        j0_2 request = new j0_2.search_2().search(url).e();
        client.a(request).K(new DownloadCallback(listener, savePath));

    }


    public static final class InstanceHolder {
        /**
         * Lazy creation without locking; two threads calling at once may each build an instance.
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
