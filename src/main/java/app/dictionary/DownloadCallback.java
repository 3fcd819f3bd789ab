/*
 * Receives a download's response and streams the body into the file at savePath, reporting the
 * outcome to the listener. Failure is reported for a failed call, a non-success status, an empty
 * body or a write error; start is reported only once a usable body exists; completion passes the
 * written file.
 */
package app.dictionary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Writes a download's response body to savePath and reports to the listener.
 */
public final class DownloadCallback implements Callback {
    public final DownloadManager.Listener listener;
    public final String savePath;

    public DownloadCallback(DownloadManager.Listener listener, String savePath) {
        this.listener = listener;
        this.savePath = savePath;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.onFailure();
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A body-less or non-2xx response ends here, before onStart, so the listener never sees a
        // start for it.
        if (!response.isSuccessful() || response.body() == null) {
            listener.onFailure();
            return;
        }
        listener.onStart();
        File file = new File(savePath);
        // Missing parent directories are created first, because FileOutputStream cannot create
        // them.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // try-with-resources closes both streams on success and on error.
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // An error while copying reports failure and skips onComplete.
            listener.onFailure();
            return;
        }
        listener.onComplete(file);
    }
}
