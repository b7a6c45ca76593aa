/*
 * Receives the reply to an organization sync. meta holds a completion flag and the next marker.
 * data holds changed org units, levels and users keyed by id, plus a list of deleted ids of each
 * kind.
 */
package com.ralsario.android.services.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class OrganizationSyncResponse {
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
        public Map<String, OrgUnitObject> orgUnits;
        public Map<String, OrgLevelObject> orgLevels;

        /**
         * Gson reads the JSON key users into orgUsers, so the field can be renamed only while this
         * annotation stays.
         */
        @SerializedName("users")
        public Map<String, OrgUserObject> orgUsers;
    }

    public static class DeletedIds {
        public List<String> orgUnits;
        public List<String> orgLevels;

        @SerializedName("users")
        public List<String> orgUsers;
    }

    public static class OrgUnitObject {
        public String name;
        public String parentId;
        /**
         * level is boxed, so a unit without a level reads as null and must be checked before
         * unboxing.
         */
        public Integer level;
    }

    public static class OrgLevelObject {
        public String name;
        public Integer level;
    }

    public static class OrgUserObject {
        public String firstName;
        public String lastName;
        public String color;
        public String roleId;
        public String orgUnitId;
        /**
         * Boxed, so a reply without this flag leaves it null rather than false.
         */
        public Boolean loggedInUser;
    }
}
