// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): message endpoint protocol types.
package com.couchbase.lite;

public enum ProtocolType { MESSAGE_STREAM, BYTE_STREAM }
