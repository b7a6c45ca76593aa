/*
 * Copies a map overlay sync response into a read-only result. It holds the completion flag, the
 * sync marker, the deleted ids as an unmodifiable view, and each overlay rebuilt as a new title,
 * MIME type and file type triple keyed by the response id.
 */
package com.ralsario.android.services.datalayer;

import com.ralsario.android.services.api.MapOverlaySyncResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapOverlaySyncValidated
{
	public final boolean completed;
	public final String syncMarker;
	public final List<String> deletedMapOverlayIds;
	public final Map<String, MapOverlayObject> updatedMapOverlays;

	public static class MapOverlayObject
	{
		public final String title;
		public final String mimeType;
		public final String fileType;

		public MapOverlayObject(String title, String mimeType, String fileType)
		{
			this.title = title;
			this.mimeType = mimeType;
			this.fileType = fileType;
		}
	}

	public MapOverlaySyncValidated(MapOverlaySyncResponse response) {
		completed = response.meta.completed;
		syncMarker = response.meta.syncMarker;
		deletedMapOverlayIds = Collections.unmodifiableList(response.data.deletedIds.mapOverlays);

		// Sized to the source map. Each entry is copied field by field, so the result holds no
		// response objects.
		Map<String, MapOverlayObject> updatedMapOverlays = new HashMap<>(response.data.objects.mapOverlays.size());
		for(Map.Entry<String, MapOverlaySyncResponse.MapOverlayObject> entry
			: response.data.objects.mapOverlays.entrySet()
		)
		{
			MapOverlaySyncResponse.MapOverlayObject dirtyOverlay = entry.getValue();
			MapOverlayObject cleanOverlay = new MapOverlayObject(dirtyOverlay.title, dirtyOverlay.mimeType, dirtyOverlay.fileType);
			updatedMapOverlays.put(entry.getKey(), cleanOverlay);
		}
		this.updatedMapOverlays = Collections.unmodifiableMap(updatedMapOverlays);
	}
}
