// Stand-in for the Fetch2 download library (com.tonyodev.fetch2*): the OkHttp client downloads go through.
package com.tonyodev.fetch2okhttp;

import okhttp3.OkHttpClient;

public class OkHttpDownloader {
    private final OkHttpClient client;

    public OkHttpDownloader() { this(new OkHttpClient()); }
    public OkHttpDownloader(OkHttpClient client) { this.client = client != null ? client : new OkHttpClient(); }

    public OkHttpClient getClient() { return client; }
}
