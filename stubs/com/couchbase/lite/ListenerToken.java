// Stand-in for the Couchbase Lite Android SDK (com.couchbase.lite): handle returned when a listener is added, used to remove it.
package com.couchbase.lite;


public class ListenerToken {
    final Runnable remover;

    ListenerToken(Runnable remover) { this.remover = remover; }
}
