// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): log levels.
package com.couchbase.lite;


public enum LogLevel { DEBUG, VERBOSE, INFO, WARNING, ERROR, NONE }
