/*
 * Builds a map overlay sync request that carries only the sync marker, nested under meta, with no
 * data part.
 */
package com.ralsario.android.services.api;

public final class MapOverlaySyncRequest {
    public final Meta meta;

    public MapOverlaySyncRequest(String syncMarker) {
        meta = new Meta(syncMarker);
    }

    public static class Meta {
        public final String syncMarker;

        public Meta(String syncMarker) {
            this.syncMarker = syncMarker;
        }
    }
}
