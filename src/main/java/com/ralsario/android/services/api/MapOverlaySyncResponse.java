/*
 * Receives the reply to a map overlay sync: a completion flag and next marker under meta, and
 * under data the changed overlays keyed by id plus a list of deleted overlay ids. Each overlay
 * carries only its file type, MIME type and title.
 */
package com.ralsario.android.services.api;

import java.util.List;
import java.util.Map;

public class MapOverlaySyncResponse {
    public Meta meta;
    public Data data;

    public static class Meta {
        public Boolean completed;
        public String syncMarker;
    }

    public static class Data {
        public Objects objects;
        public DeletedIds deletedIds;
    }

    public static class Objects {
        public Map<String, MapOverlayObject> mapOverlays;
    }

    public static class DeletedIds {
        public List<String> mapOverlays;
    }

    public static class MapOverlayObject {
        public String fileType;
        public String mimeType;
        public String title;
    }
}
