/*
 * Converts a location sync response into final fields: deleted ids, a customerLocator setting, a
 * map of user locations keyed by the response ids, and a list of customers. Both object
 * collections are rebuilt from new value objects and exposed read-only. The deleted-id list is the
 * response's own list. No nested branch is null-checked, so a null anywhere along those paths
 * throws NullPointerException.
 */
package com.ralsario.android.services.datalayer;

import com.ralsario.android.services.api.LocationSyncResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationSyncValidated
{
	/**
	 * Boxed, unlike the completion flag in the other sync results, so a null from the response
	 * passes straight through.
	 */
	public final Boolean completed;
	public final String syncMarker;
	public final List<String> deletedLocations;
	public final String customerLocator;

	public final Map<String, LocationObject> updatedLocations;
	public final List<CustomerObject> updatedCustomers;

	public static class LocationObject
	{
		public final String userId;
		public final double latitude;
		public final double longitude;
		/**
		 * Held as an int, while CustomerObject keeps its visibleCreated as a long.
		 */
		public final int visibleCreated;

		public LocationObject(String userId, double latitude, double longitude, int visibleCreated)
		{
			this.userId = userId;
			this.latitude = latitude;
			this.longitude = longitude;
			this.visibleCreated = visibleCreated;
		}
	}

	public static class CustomerObject
	{
		public final String id;
		public final String firstName;
		public final String lastName;
		public final String address;
		public final String address2;
		public final String city;
		public final String state;
		public final String zip;
		/**
		 * Boxed, so a customer's null coordinates pass through unchanged.
		 */
		public final Double latitude;
		public final Double longitude;
		public final String status;
		public final long visibleCreated;

		public CustomerObject(
			String id,
			String firstName,
			String lastName,
			String address,
			String address2,
			String city,
			String state,
			String zip,
			Double latitude,
			Double longitude,
			String status,
			long visibleCreated
		)
		{
			this.id = id;
			this.firstName = firstName;
			this.lastName = lastName;
			this.address = address;
			this.address2 = address2;
			this.city = city;
			this.state = state;
			this.zip = zip;
			this.latitude = latitude;
			this.longitude = longitude;
			this.status = status;
			this.visibleCreated = visibleCreated;
		}
	}

	public LocationSyncValidated(LocationSyncResponse response) {
		completed = response.meta.completed;
		syncMarker = response.meta.syncMarker;
		deletedLocations = response.data.deletedIds.locations; // Shouldn't we make this unmodifiable?
		customerLocator = response.data.settings.customerLocator;

		Map<String, LocationObject> updatedLocations = new HashMap<>();
		// Keyed by the response's location ids, and each value becomes a new LocationObject.
		for(Map.Entry<String, LocationSyncResponse.Location> entry : response.data.objects.locations.entrySet()) {
			LocationSyncResponse.Location apiObj = entry.getValue();
			LocationObject validatedObj = new LocationObject(
				apiObj.userId,
				apiObj.latitude,
				apiObj.longitude,
				apiObj.visibleCreated
			);
			updatedLocations.put(entry.getKey(), validatedObj);
		}
		this.updatedLocations = Collections.unmodifiableMap(updatedLocations);

		List<CustomerObject> updatedCustomers = new ArrayList<>();
		// The map key moves into CustomerObject.id, which turns the map into a list. The list
		// follows the source map's iteration order, so its order is only as fixed as that map's.
		for(Map.Entry<String, LocationSyncResponse.Customer> entry : response.data.objects.customers.entrySet()) {
			LocationSyncResponse.Customer apiObj = entry.getValue();
			CustomerObject validatedObj = new CustomerObject(
				entry.getKey(),
				apiObj.firstName,
				apiObj.lastName,
				apiObj.address,
				apiObj.address2,
				apiObj.city,
				apiObj.state,
				apiObj.zip,
				apiObj.latitude,
				apiObj.longitude,
				apiObj.status,
				apiObj.visibleCreated
			);
			updatedCustomers.add(validatedObj);
		}
		this.updatedCustomers = Collections.unmodifiableList(updatedCustomers);
	}
}
