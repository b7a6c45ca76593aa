/*
 * Holds marker events for finished syncs; NewsSyncFinished is an object, so one shared instance is
 * posted.
 */
package com.ralsario.android.sales.universal.events

object NotificationEvents {
  class AreaSyncFinished
  class LeadSyncFinished
  class LocationSyncFinished
  class MapOverlaySyncFinished
  class UserSyncFinished
  class ProfileSyncFinished
  object NewsSyncFinished
  class RouteSyncFinished
}
