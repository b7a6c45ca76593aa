/*
 * Builds a location sync request body holding the sync marker under meta and a map of locations
 * under data.objects. The constructor creates that nesting and stores the map by reference.
 */
package com.ralsario.android.services.api;

import java.util.Map;

public class LocationSyncRequest {
    public final Meta meta;
    public final Data data;

    public LocationSyncRequest(String syncMarker, Map<String, Location> locations) {
        this.meta = new Meta(syncMarker);
        this.data = new Data(locations);
    }

    public static class Meta {
        public String syncMarker;

        public Meta(String syncMarker) {
            this.syncMarker = syncMarker;
        }
    }

    public static class Data {
        public Objects objects;

        public Data(Map<String, Location> locations) {
            this.objects = new Objects(locations);
        }
    }

    public static class Objects {
        public Map<String, Location> locations;

        public Objects(Map<String, Location> locations) {
            this.locations = locations;
        }
    }

    /**
     * Location has no constructor and mutable fields, so callers set coordinates and
     * visibleCreated after creating it; any field left unset stays 0.
     */
    public static class Location {
        public double latitude;
        public double longitude;
        public int visibleCreated;
    }
}
