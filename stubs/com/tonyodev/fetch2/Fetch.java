// Stand-in for the Fetch2 download library (com.tonyodev.fetch2*): downloads for real through OkHttp, at most
// the configured number at a time, writing to the request's file; pause keeps the partial file and resume goes on
// from it with a Range request; delete stops and removes the file. Listener events arrive on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import com.tonyodev.fetch2core.Func2;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Fetch {
    private final FetchConfiguration config;
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Downloads live only in this map and are gone with the instance; the library keeps them in
     * its database across restarts.
     */
    private final Map<Integer, Item> downloads = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<FetchListener> listeners = new CopyOnWriteArrayList<>();

    private Fetch(FetchConfiguration config) {
        this.config = config;
        this.executor = Executors.newFixedThreadPool(config.concurrentLimit, r -> {
            Thread t = new Thread(r, "fetch-" + config.namespace);
            t.setDaemon(true);
            return t;
        });
    }

    public static Fetch getInstance(FetchConfiguration config) { return new Fetch(config); }

    private final class Item implements Download {
        final Request request;
        volatile Status status = Status.ADDED;
        volatile Error error = Error.NONE;
        volatile long downloaded;
        volatile long total = -1;
        volatile Call call;
        volatile boolean stop;

        Item(Request request) { this.request = request; }

        public int getId() { return request.getId(); }
        public String getNamespace() { return config.namespace; }
        public String getUrl() { return request.getUrl(); }
        public String getFile() { return request.getFile(); }
        public Status getStatus() { return status; }
        public Error getError() { return error; }
        public long getDownloaded() { return downloaded; }
        public long getTotal() { return total; }
        public int getProgress() { return total > 0 ? (int) (downloaded * 100 / total) : (status == Status.COMPLETED ? 100 : -1); }
        public Request getRequest() { return request; }
    }

    private void emit(Item item, BiConsumer<FetchListener, Item> event) {
        main.post(() -> { for (FetchListener l : listeners) event.accept(l, item); });
    }

    public Fetch enqueue(Request request) {
        Item old = downloads.get(request.getId());
        if (old != null && (old.status == Status.QUEUED || old.status == Status.DOWNLOADING)) return this;
        Item item = new Item(request);
        downloads.put(request.getId(), item);
        emit(item, FetchListener::onAdded);
        start(item, false);
        return this;
    }

    private void start(Item item, boolean resume) {
        item.stop = false;
        item.status = Status.QUEUED;
        if (resume) emit(item, FetchListener::onResumed);
        // Always passes false: the stub never waits for a network connection, while the library
        // holds downloads until the configured network type is available.
        emit(item, (l, d) -> l.onQueued(d, false));
        executor.execute(() -> run(item, resume));
    }

    private void run(Item item, boolean resume) {
        if (item.stop) return;
        File file = new File(item.request.getFile());
        long from = resume && file.exists() ? file.length() : 0;
        okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(item.request.getUrl());
        for (Map.Entry<String, String> h : item.request.getHeaders().entrySet()) rb.header(h.getKey(), h.getValue());
        if (from > 0) rb.header("Range", "bytes=" + from + "-");
        OkHttpClient client = config.downloader.getClient();
        try {
            item.call = client.newCall(rb.build());
            try (Response response = item.call.execute()) {
                if (!response.isSuccessful()) {
                    fail(item, response.code() == 404 ? Error.HTTP_NOT_FOUND : Error.REQUEST_NOT_SUCCESSFUL, null);
                    return;
                }
                boolean append = from > 0 && response.code() == 206;
                ResponseBody body = response.body();
                item.downloaded = append ? from : 0;
                long length = body == null ? -1 : body.contentLength();
                item.total = length < 0 ? -1 : item.downloaded + length;
                item.status = Status.DOWNLOADING;
                emit(item, (l, d) -> l.onStarted(d, Collections.emptyList(), 1));
                File parent = file.getAbsoluteFile().getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) { fail(item, Error.FILE_NOT_CREATED, null); return; }
                long started = System.currentTimeMillis(), lastReport = 0;
                try (InputStream in = body == null ? InputStream.nullInputStream() : body.byteStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[16 * 1024];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        if (item.stop) return;
                        out.write(buf, 0, n);
                        item.downloaded += n;
                        long now = System.currentTimeMillis();
                        // Progress is reported every 500 ms whatever the configuration; the
                        // library uses the configured reporting interval.
                        if (now - lastReport >= 500) {
                            lastReport = now;
                            long rate = item.downloaded * 1000 / Math.max(1, now - started);
                            long eta = item.total > 0 && rate > 0 ? (item.total - item.downloaded) * 1000 / rate : -1;
                            emit(item, (l, d) -> l.onProgress(d, eta, rate));
                        }
                    }
                }
                if (item.stop) return;
                item.total = item.downloaded;
                item.status = Status.COMPLETED;
                emit(item, (l, d) -> l.onProgress(d, 0, 0));
                emit(item, FetchListener::onCompleted);
            }
        } catch (IOException e) {
            if (!item.stop) fail(item, e instanceof java.net.UnknownHostException ? Error.UNKNOWN_HOST
                    : e instanceof java.net.SocketTimeoutException ? Error.CONNECTION_TIMED_OUT : Error.UNKNOWN_IO_ERROR, e);
        }
    }

    private void fail(Item item, Error error, Throwable t) {
        item.status = Status.FAILED;
        item.error = error;
        emit(item, (l, d) -> l.onError(d, error, t));
    }

    private void halt(Item item) {
        item.stop = true;
        Call c = item.call;
        if (c != null) c.cancel();
    }

    public Fetch pause(int id) {
        Item item = downloads.get(id);
        if (item != null && (item.status == Status.QUEUED || item.status == Status.DOWNLOADING)) {
            halt(item);
            item.status = Status.PAUSED;
            emit(item, FetchListener::onPaused);
        }
        return this;
    }

    public Fetch resume(int id) {
        Item item = downloads.get(id);
        if (item != null && item.status == Status.PAUSED) start(item, true);
        return this;
    }

    public Fetch cancel(int id) {
        Item item = downloads.get(id);
        if (item != null && item.status != Status.COMPLETED) {
            halt(item);
            item.status = Status.CANCELLED;
            emit(item, FetchListener::onCancelled);
        }
        return this;
    }

    public Fetch remove(int id) {
        Item item = downloads.remove(id);
        if (item != null) {
            halt(item);
            item.status = Status.REMOVED;
            emit(item, FetchListener::onRemoved);
        }
        return this;
    }

    public Fetch delete(int id) {
        Item item = downloads.remove(id);
        if (item != null) {
            halt(item);
            new File(item.request.getFile()).delete();
            item.status = Status.DELETED;
            emit(item, FetchListener::onDeleted);
        }
        return this;
    }

    public Fetch getDownload(int id, Func2<Download> func) {
        Item item = downloads.get(id);
        main.post(() -> func.call(item));
        return this;
    }

    public Fetch addListener(FetchListener listener) { listeners.addIfAbsent(listener); return this; }

    public Fetch removeListener(FetchListener listener) { listeners.remove(listener); return this; }

    public void close() {
        for (Item item : downloads.values()) halt(item);
        executor.shutdownNow();
    }
}
