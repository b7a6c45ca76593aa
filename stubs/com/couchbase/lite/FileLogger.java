// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): file log settings (kept; the stand-in writes no log files).
package com.couchbase.lite;


public class FileLogger {
    private LogFileConfiguration config;
    private LogLevel level = LogLevel.NONE;

    FileLogger() {}

    public LogFileConfiguration getConfig() { return config; }
    public void setConfig(LogFileConfiguration config) { this.config = config; }
    public LogLevel getLevel() { return level; }
    public void setLevel(LogLevel level) { this.level = level; }
}
