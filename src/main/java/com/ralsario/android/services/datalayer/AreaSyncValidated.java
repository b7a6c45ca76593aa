/*
 * Copies a sync response about areas and their user histories into final fields and nested value
 * objects. The deleted-id lists and permanent-id maps are unmodifiable views over the response's
 * own collections. The area and history maps are rebuilt as fresh HashMaps of new objects. The
 * constructor dereferences each nested branch directly, so a null meta, data or inner collection
 * ends in a NullPointerException.
 */
package com.ralsario.android.services.datalayer;

import com.ralsario.android.services.api.AreaSyncResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaSyncValidated
{
	public final boolean completed;
	public final String syncMarker;
	public final List<String> deletedAreaIds;
	public final List<String> deletedHistoryIds;
	public final Map<String, String> permanentAreaIds;
	public final Map<String, String> permanentHistoryIds;

	public final Map<String, Area> areas;
	public final Map<String, History> histories;

	public static class Area
	{
		public static class Point {
			public final double latitude;
			public final double longitude;

			public Point(double latitude, double longitude)
			{
				this.latitude = latitude;
				this.longitude = longitude;
			}
		}

		public final String orgUnitId;
		public final List<Point> points;
		public final long visibleCreated;
		public final long visibleModified;

		public Area(String orgUnitId, List<Point> points, long visibleCreated, long visibleModified) {
			this.orgUnitId = orgUnitId;
			// The list is wrapped, not copied. The only caller shown passes a list it has just
			// built, so nothing else holds that list.
			this.points = Collections.unmodifiableList(points);
			this.visibleCreated = visibleCreated;
			this.visibleModified = visibleModified;
		}
	}

	public static class History
	{
		public final String areaId;
		public final String userId;
		public final long start;
		/**
		 * Boxed so that a null end from the source passes through, while start is primitive.
		 */
		public final Long end;

		public History(String areaId, String userId, long start, Long end)
		{
			this.areaId = areaId;
			this.userId = userId;
			this.start = start;
			this.end = end;
		}
	}

	public AreaSyncValidated(AreaSyncResponse response) {
		completed = response.meta.completed;
		syncMarker = response.meta.syncMarker;
		// These are views, not copies, so later changes to the response's lists or maps show
		// through these fields.
		deletedAreaIds = Collections.unmodifiableList((List<String>) response.data.deletedIds.areas);
		deletedHistoryIds = Collections.unmodifiableList(response.data.deletedIds.areaUserHistories);
		permanentAreaIds = Collections.unmodifiableMap(response.data.permanentIds.areas);
		permanentHistoryIds = Collections.unmodifiableMap(response.data.permanentIds.areaUserHistories);

		Map<String, Area> areas = new HashMap<>();
		for(Map.Entry<String, AreaSyncResponse.Data.Objects.Area> entry : response.data.objects.areas.entrySet()) {
			AreaSyncResponse.Data.Objects.Area src = entry.getValue();
			// Sized to the point count. Each source point becomes a new Point, so the result keeps
			// no reference to the response's point objects.
			List<Area.Point> convertedPoints = new ArrayList<>(src.points.size());
			for(AreaSyncResponse.Data.Objects.Area.Point p : src.points) {
				convertedPoints.add(new Area.Point(p.latitude, p.longitude));
			}
			areas.put(entry.getKey(),
				new Area(src.orgUnitId, convertedPoints, src.visibleCreated, src.visibleModified)
			);
		}
		this.areas = Collections.unmodifiableMap(areas);

		// Sized to the entry count so the map does not rehash while the entries are copied.
		Map<String, History> histories = new HashMap<>(response.data.objects.areaUserHistories.size());
		for(Map.Entry<String, AreaSyncResponse.Data.Objects.History> entry : response.data.objects.areaUserHistories.entrySet()) {
			AreaSyncResponse.Data.Objects.History src = entry.getValue();
			histories.put(entry.getKey(), new History(src.areaId, src.userId, src.start, src.end));
		}
		this.histories = Collections.unmodifiableMap(histories);
	}
}
