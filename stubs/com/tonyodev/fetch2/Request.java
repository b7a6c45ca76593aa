// Stand-in for the Fetch2 download library (com.tonyodev.fetch2*): what to download (url) and where to (file); the id derives from both.
package com.tonyodev.fetch2;

import java.util.HashMap;
import java.util.Map;

public class Request {
    private final String url;
    private final String file;
    private final Map<String, String> headers = new HashMap<>();

    public Request(String url, String file) { this.url = url; this.file = file; }

    public int getId() { return url.hashCode() * 31 + file.hashCode(); }
    public String getUrl() { return url; }
    public String getFile() { return file; }
    public Map<String, String> getHeaders() { return headers; }
    public void addHeader(String key, String value) { headers.put(key, value); }
}
