/*
 * Receives the reply to an area sync through mutable public fields filled in by whatever reads the
 * response. meta reports whether the sync completed and the next marker. data carries changed
 * areas and histories, an id-to-id mapping per kind under permanentIds, and deleted ids. Every
 * scalar is boxed, so a field missing from the reply stays null and must be checked before
 * unboxing.
 */
package com.ralsario.android.services.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AreaSyncResponse {
    public Meta meta;
    public Data data;

    public static class Meta {
        public Boolean completed;
        public String syncMarker;
    }

    public static class Data {
        public Objects objects;
        public PermanentIds permanentIds;
        public DeletedIds deletedIds;

        public static class Objects {
            public Map<String, Area> areas;
            public Map<String, History> areaUserHistories;
            public static class Area {
                public List<Point> points;
                public String orgUnitId;
                public Long visibleCreated;
                public Long visibleModified;

                public static class Point {
                    public Double latitude;
                    public Double longitude;

                    public Point(Double latitude, Double longitude) {
                        this.latitude = latitude;
                        this.longitude = longitude;
                    }
                }
            }

            public static class History {
                public String areaId;
                public String userId;
                public Long start;
                public Long end;
            }
        }

        public static class PermanentIds {
            public Map<String, String> areas;
            public Map<String, String> areaUserHistories;
        }

        public static class DeletedIds {
            /**
             * areas is typed as Object, unlike areaUserHistories, so readers must check its
             * runtime type before using it.
             */
            public Object areas;
            public ArrayList<String> areaUserHistories;
        }
    }
}
