// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): database options (folder, encryption key; the stand-in stores in memory and does not encrypt).
package com.couchbase.lite;


public class DatabaseConfiguration {
    private String directory;
    private EncryptionKey encryptionKey;

    public DatabaseConfiguration() {}
    public DatabaseConfiguration(DatabaseConfiguration config) {
        if (config != null) { directory = config.directory; encryptionKey = config.encryptionKey; }
    }

    public String getDirectory() { return directory != null ? directory : CouchbaseLite.defaultDirectory().getAbsolutePath(); }
    public void setDirectory(String directory) { this.directory = directory; }
    public EncryptionKey getEncryptionKey() { return encryptionKey; }
    public void setEncryptionKey(EncryptionKey key) { this.encryptionKey = key; }
}
