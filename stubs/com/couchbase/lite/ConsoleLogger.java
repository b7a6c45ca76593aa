// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): console log settings.
package com.couchbase.lite;


import java.util.EnumSet;

public class ConsoleLogger {
    private LogLevel level = LogLevel.WARNING;
    private EnumSet<LogDomain> domains = EnumSet.allOf(LogDomain.class);

    ConsoleLogger() {}

    public LogLevel getLevel() { return level; }
    public void setLevel(LogLevel level) { this.level = level; }
    public EnumSet<LogDomain> getDomains() { return domains; }
    public void setDomains(EnumSet<LogDomain> domains) { this.domains = domains; }
}
