/*
 * Turns an organization sync response into final fields. Deleted user, unit and level ids are
 * read-only views of the response lists. Users and levels become read-only maps keyed by the
 * response ids. Units become a read-only list, with each id stored inside its object. Hex colour
 * strings are parsed here. Running OrganizationSyncResponseValidator on the same response first
 * checks colours in base 16 and replaces null names with empty strings. Nothing here is
 * null-checked, so a missing branch throws NullPointerException.
 */
package com.ralsario.android.services.datalayer;

import com.ralsario.android.services.api.OrganizationSyncResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationSyncValidated
{
	public final boolean completed;
	public final String syncMarker;
	public final List<String> deletedUserIds;
	public final List<String> deletedOrgUnitIds;
	public final List<String> deletedOrgLevelIds;
	public final Map<String, OrgUserObject> updatedOrgUsers;
	public final List<OrgUnitObject> updatedOrgUnits;
	public final Map<String, OrgLevelObject> updatedOrgLevels;

	public static class OrgUserObject
	{
		public final String firstName;
		public final String lastName;
		public final String orgUnitId;
		public final String roleId;
		/**
		 * An ARGB int built from the hex string, with the alpha byte always set to ff.
		 */
		public final int color;
		public final boolean loggedInUser;

		public OrgUserObject(
			String firstName,
			String lastName,
			String orgUnitId,
			String roleId,
			int color,
			boolean loggedInUser
		)
		{
			this.firstName = firstName;
			this.lastName = lastName;
			this.orgUnitId = orgUnitId;
			this.roleId = roleId;
			this.color = color;
			this.loggedInUser = loggedInUser;
		}
	}

	public static class OrgUnitObject
	{
		public final String id;
		public final String name;
		public final String parentId;
		public final int level;

		public OrgUnitObject(String id, String name, String parentId, int level)
		{
			this.id = id;
			this.name = name;
			this.parentId = parentId;
			this.level = level;
		}
	}

	public static class OrgLevelObject
	{
		public final String name;
		public final int level;

		public OrgLevelObject(String name, int level)
		{
			this.name = name;
			this.level = level;
		}
	}

	public OrganizationSyncValidated(OrganizationSyncResponse response) {
		completed = response.meta.completed;
		syncMarker = response.meta.syncMarker;
		deletedUserIds = Collections.unmodifiableList(response.data.deletedIds.orgUsers);
		deletedOrgUnitIds = Collections.unmodifiableList(response.data.deletedIds.orgUnits);
		deletedOrgLevelIds = Collections.unmodifiableList(response.data.deletedIds.orgLevels);

		Map<String, OrgUserObject> orgUsers = new HashMap<>(response.data.objects.orgUsers.size());
		for(Map.Entry<String, OrganizationSyncResponse.OrgUserObject> entry
			: response.data.objects.orgUsers.entrySet()
		)
		{
			OrganizationSyncResponse.OrgUserObject user = entry.getValue();
			// Example: "ff0000" parses to 0x00ff0000 and becomes 0xffff0000, which is -65536 as an
			// int. "7f00ff00" gives 0xff00ff00, so any supplied alpha byte is replaced.
			// Eight-digit values above 7fffffff overflow an int and make parseInt throw
			// NumberFormatException.
			int color = Integer.parseInt(user.color, 16) | 0xff000000; // hex color with a fully opaque alpha added
			orgUsers.put(
				entry.getKey(),
				new OrgUserObject(user.firstName, user.lastName, user.orgUnitId, user.roleId, color, user.loggedInUser)
			);
		}
		updatedOrgUsers = Collections.unmodifiableMap(orgUsers);

		// Units become a list rather than a map, so each key is stored as OrgUnitObject.id. The
		// order follows the source map's iteration order.
		List<OrgUnitObject> orgUnits = new ArrayList<>(response.data.objects.orgUnits.size());
		for(Map.Entry<String, OrganizationSyncResponse.OrgUnitObject> entry
			: response.data.objects.orgUnits.entrySet()
		)
		{
			OrganizationSyncResponse.OrgUnitObject unit = entry.getValue();
			OrgUnitObject processedEntry = new OrgUnitObject(
				entry.getKey(),
				unit.name,
				unit.parentId,
				unit.level
			);
			orgUnits.add(processedEntry);
		}
		updatedOrgUnits = Collections.unmodifiableList(orgUnits);

		Map<String, OrgLevelObject> orgLevels = new HashMap<>(response.data.objects.orgLevels.size());
		for(Map.Entry<String, OrganizationSyncResponse.OrgLevelObject> entry
			: response.data.objects.orgLevels.entrySet()
		)
		{
			OrganizationSyncResponse.OrgLevelObject level = entry.getValue();
			orgLevels.put(entry.getKey(), new OrgLevelObject(level.name, level.level));
		}
		updatedOrgLevels = Collections.unmodifiableMap(orgLevels);
	}
}
