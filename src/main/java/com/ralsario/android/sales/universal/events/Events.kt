/*
 * Nests the event types posted on the bus; those without fields act only as signals, while the
 * others carry the values subscribers read.
 */
package com.ralsario.android.sales.universal.events

import com.google.android.gms.maps.model.LatLng
import com.ralsario.android.sales.universal.model.Lead

class Events {
  class ColorChangedEvent
  class SalesMaterialsChangedEvent
  class LeadConnectsChanged
  class OnMapSearchLatLngFound(val latLng: LatLng)

  class OnMapIconSelected(val selectedLead: Lead)
  class DeselectDrawButton
  class DisplaySnackbar(val message: String, val duration: Int)

  class ShowNamedLeadsSettingChanged(val showNamedLeads : Boolean)
}
