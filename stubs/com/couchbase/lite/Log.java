// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): the three log sinks (console, file, custom); the stand-in sends its messages to the custom one.
package com.couchbase.lite;


public final class Log {
    private final ConsoleLogger console = new ConsoleLogger();
    private final FileLogger file = new FileLogger();
    private Logger custom;

    Log() {}

    public ConsoleLogger getConsole() { return console; }
    public FileLogger getFile() { return file; }
    public Logger getCustom() { return custom; }
    public void setCustom(Logger custom) { this.custom = custom; }

    void log(LogLevel level, LogDomain domain, String message) {
        Logger c = custom;
        if (c != null && c.getLevel() != null && level.ordinal() >= c.getLevel().ordinal()) c.log(level, domain, message);
    }
}
