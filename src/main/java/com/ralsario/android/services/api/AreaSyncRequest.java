/*
 * Builds the body of an area sync request: a meta part carrying the sync marker, and a data part
 * carrying changed areas, area-user histories and deleted ids. The top-level constructor builds
 * Meta from the marker and Data from the two maps plus deletedIds, and Data wraps the maps in
 * Objects. All fields are public and final, but the maps, lists and sets are stored by reference,
 * so a caller that changes a collection afterwards changes the request too.
 */
package com.ralsario.android.services.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class AreaSyncRequest {
    public final Meta meta;
    public final Data data;

    public AreaSyncRequest(String syncMarker, Map<String, Data.Objects.Area> areas,
                           Map<String, Data.Objects.History> areaUserHistories, Data.DeletedIds deletedIds) {
        meta = new Meta(syncMarker);
        data = new Data(areas, areaUserHistories, deletedIds);
    }

    public static class Meta {
        public final String syncMarker;

        public Meta(String syncMarker) {
            this.syncMarker = syncMarker;
        }
    }

    public static class Data {
        public final Objects objects;
        public final DeletedIds deletedIds;

        public Data(Map<String, Data.Objects.Area> areas, Map<String, Data.Objects.History> areaUserHistories, DeletedIds deletedIds) {
            // Areas and histories sit one level deeper under objects, while deletedIds sits beside
            // objects, giving the tree data.objects.areas next to data.deletedIds.
            objects = new Objects(areas, areaUserHistories);
            this.deletedIds = deletedIds;
        }

        public static class Objects {
            public final Map<String, Area> areas;
            public final Map<String, History> areaUserHistories;

            public Objects(Map<String, Area> areas, Map<String, History> areaUserHistories) {
                this.areas = areas;
                this.areaUserHistories = areaUserHistories;
            }

            public static class Area {

                public final String orgUnitId;
                public final List<Point> points;
                /**
                 * visibleCreated is a primitive and always has a value, while visibleModified is a
                 * boxed Long and may be null.
                 */
                public final long visibleCreated;
                public final Long visibleModified;

                public Area(String orgUnitId, List<Point> points, long visibleCreated, Long visibleModified) {
                    this.orgUnitId = orgUnitId;
                    this.points = points;
                    this.visibleCreated = visibleCreated;
                    this.visibleModified = visibleModified;
                }

                public static class Point {
                    public final double latitude;
                    public final double longitude;

                    public Point(double latitude, double longitude) {
                        this.latitude = latitude;
                        this.longitude = longitude;
                    }
                }
            }

            public static class History {

                public final String areaId;
                public final String userId;
                public final long start;
                /**
                 * end is boxed and may be null, unlike start, which is a primitive.
                 */
                public final Long end;

                public History(String areaId, String userId, long start, Long end) {
                    this.areaId = areaId;
                    this.userId = userId;
                    this.start = start;
                    this.end = end;
                }
            }
        }

        public static class DeletedIds {
            /**
             * Deleted ids are sets of id strings, so each id appears at most once per kind.
             */
            public final Set<String> areas;
            public final Set<String> areaUserHistories;

            public DeletedIds(Set<String> areas, Set<String> areaUserHistories) {
                this.areas = areas;
                this.areaUserHistories = areaUserHistories;
            }
        }
    }
}
