// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): file log options.
package com.couchbase.lite;


public class LogFileConfiguration {
    private final String directory;
    private long maxSize = 500 * 1024L;
    private int maxRotateCount = 1;
    private boolean usePlaintext;

    public LogFileConfiguration(String directory) { this.directory = directory; }

    public String getDirectory() { return directory; }
    /**
     * Unlike Couchbase Lite, the setters never throw for a read-only copy held by the file logger.
     */
    public LogFileConfiguration setMaxSize(long maxSize) { this.maxSize = maxSize; return this; }
    public long getMaxSize() { return maxSize; }
    public LogFileConfiguration setMaxRotateCount(int count) { this.maxRotateCount = count; return this; }
    public int getMaxRotateCount() { return maxRotateCount; }
    public LogFileConfiguration setUsePlaintext(boolean plaintext) { this.usePlaintext = plaintext; return this; }
    public boolean usesPlaintext() { return usePlaintext; }
}
