/*
 * Receives the reply to a location sync. meta holds a completion flag and the next marker. data
 * holds changed locations and customers keyed by id, deleted location ids and a settings block.
 * Coordinates are boxed Doubles and stay null when absent, while visibleCreated fields are
 * primitives and default to 0.
 */
package com.ralsario.android.services.api;

import java.util.List;
import java.util.Map;

public class LocationSyncResponse {
    public Meta meta;
    public Data data;

    public static class Meta {
        public Boolean completed;
        public String syncMarker;
    }

    public static class Data {
        public Objects objects;
        public DeletedIds deletedIds;
        public Settings settings;
    }

    public static class Settings {
        public String customerLocator;
    }

    /**
     * Only location ids are listed as deleted; customers have no deleted-id list here.
     */
    public static class DeletedIds {
        public List<String> locations;
    }

    public static class Objects {
        public Map<String, Location> locations;
        public Map<String, Customer> customers;
    }

    public static class Location {
        public Double latitude;
        public Double longitude;
        public String userId;
        public int visibleCreated;
    }

    public static class Customer {
        public String firstName;
        public String lastName;
        public String address;
        public String address2;
        public String city;
        public String state;
        public String zip;
        public String status;
        public Double latitude;
        public Double longitude;
        public long visibleCreated;
    }
}
