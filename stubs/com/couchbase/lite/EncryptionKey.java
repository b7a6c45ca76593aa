// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): database encryption key (kept, not used: the stand-in does not encrypt).
package com.couchbase.lite;


public final class EncryptionKey {
    private final String password;

    public EncryptionKey(String password) { this.password = password; }
    public EncryptionKey(byte[] key) { this.password = new String(key, java.nio.charset.StandardCharsets.ISO_8859_1); }

    String getPassword() { return password; }
}
