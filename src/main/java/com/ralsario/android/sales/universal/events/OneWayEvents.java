/*
 * Value holders for chat, area-user and shared-lead-owner selections. Each constructor keeps the
 * reference it is given, and each getter returns it unchanged, except the group name, which is
 * never null.
 */
package com.ralsario.android.sales.universal.events;

import java.util.Set;

public class OneWayEvents {

    public static class StartNewChatEvent {

        private Set<String> selectedUserIds;
        private String groupName;

        public StartNewChatEvent(final Set<String> selectedUserIds, String groupName) {
            this.selectedUserIds = selectedUserIds;
            this.groupName = groupName;
        }

        public Set<String> getSelectedUserIds() {
            return selectedUserIds;
        }

        public String getGroupName() {
            // A null group name is reported as an empty string, so callers of this getter never
            // receive null.
            return groupName != null ? groupName : "";
        }
    }

    public static class AreaUserSelectionEvent {

        /**
         * Package-private, unlike the other fields, so classes in this package can read or replace
         * it directly.
         */
        Set<String> orgUserIds;

        public AreaUserSelectionEvent(Set<String> orgUserIds) {
            this.orgUserIds = orgUserIds;
        }

        public Set<String> getOrgUserIds() {
            return orgUserIds;
        }
    }

    public static class SelectedSharedLeadOwnersChanged {

        private int numberOfSharedLeadOwners;

        public SelectedSharedLeadOwnersChanged(int numberOfSharedLeadOwners) {
            this.numberOfSharedLeadOwners = numberOfSharedLeadOwners;
        }

        public int getNumberOfSharedLeadOwners() {
            return numberOfSharedLeadOwners;
        }
    }

}
