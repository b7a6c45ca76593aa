// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): binary attachment held in memory.
package com.couchbase.lite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Blob {
    private final String contentType;
    private final byte[] content;

    public Blob(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content.clone();
    }

    public Blob(String contentType, InputStream stream) throws IOException {
        this(contentType, readAll(stream));
    }

    /**
     * Any URL is opened here, whereas Couchbase Lite accepts only file URLs and throws
     * IllegalArgumentException for other schemes.
     */
    public Blob(String contentType, URL fileURL) throws IOException {
        this(contentType, fileURL.openStream());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    public byte[] getContent() { return content.clone(); }
    public InputStream getContentStream() { return new ByteArrayInputStream(content); }
    public String getContentType() { return contentType; }
    public long length() { return content.length; }

    public String digest() {
        try {
            return "sha1-" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(content));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Map<String, Object> getProperties() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("@type", "blob");
        m.put("content_type", contentType);
        m.put("length", (long) content.length);
        m.put("digest", digest());
        return m;
    }

    @Override public boolean equals(Object o) { return o instanceof Blob && Arrays.equals(content, ((Blob) o).content); }
    @Override public int hashCode() { return Arrays.hashCode(content); }
    @Override public String toString() { return "Blob[" + contentType + "; " + content.length + " bytes]"; }
}
