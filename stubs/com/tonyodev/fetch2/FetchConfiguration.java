// Stand-in for the Fetch2 download library (com.tonyodev.fetch2*): namespace, parallel download limit and HTTP client of a Fetch.
package com.tonyodev.fetch2;

import android.content.Context;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

public class FetchConfiguration {
    final Context context;
    final String namespace;
    final int concurrentLimit;
    final OkHttpDownloader downloader;

    private FetchConfiguration(Builder b) {
        context = b.context; namespace = b.namespace; concurrentLimit = b.concurrentLimit; downloader = b.downloader;
    }

    public String getNamespace() { return namespace; }

    public static class Builder {
        private final Context context;
        private String namespace = "LibGlobalFetchLib";
        private int concurrentLimit = 1;
        /**
         * When no downloader is set, this stub falls back to an OkHttpDownloader, whereas Fetch2
         * itself falls back to its HttpURLConnection-based downloader.
         */
        private OkHttpDownloader downloader = new OkHttpDownloader();

        public Builder(Context context) { this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context; }

        public Builder setNamespace(String namespace) { if (namespace != null) this.namespace = namespace; return this; }
        public Builder setDownloadConcurrentLimit(int limit) { this.concurrentLimit = Math.max(1, limit); return this; }
        public Builder setHttpDownloader(OkHttpDownloader downloader) { this.downloader = downloader; return this; }
        public FetchConfiguration build() { return new FetchConfiguration(this); }
    }
}
