/*
 * Tracks which map overlays are visible and keeps one image cache for each overlay. It asks for
 * overlays by posting the overlay filter's event, and the filtered list comes back through the
 * EventBus handler on the main thread. That list replaces the visible set and prunes the caches.
 * Sync events either ask the view to reload a visible overlay whose file has downloaded, or drop
 * deleted overlays. Requests and results are both skipped while the view model's
 * showRouteLeadsOnly is set.
 */
package com.ralsario.android.sales.universal.saleshub.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.maps.android.data.Renderer
import com.ralsario.android.sales.universal.events.FilterEvents
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.MapOverlay
import com.ralsario.android.sales.universal.saleshub.filter.FilterManager
import com.ralsario.android.sales.universal.saleshub.filter.FilterManagerFragment

import kotlinx.coroutines.CoroutineScope

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MapOverlayModule(
    private val viewModel: MapViewModel
) : CoroutineScope by viewModel.viewModelScope {

    /**
     * Fetched once at construction from the fragment's shared instance, so every request goes to
     * that one filter manager.
     */
    private val filterManager: FilterManager = FilterManagerFragment.getInstance().getFilterManager()

    private val _visibleOverlays = MutableLiveData<Set<MapOverlay>>(emptySet())
    val visibleOverlays: LiveData<Set<MapOverlay>> = _visibleOverlays

    /**
     * Caches are created lazily by imageCache and removed when their overlay leaves a filter
     * result or is deleted, so a cache lives only while its overlay stays in the results.
     */
    private val imageCaches = mutableMapOf<MapOverlay, Renderer.ImagesCache>()

    init {
        // Requests the first filter result as soon as the module is built, so overlays can appear
        // without an explicit show call.
        showMapOverlays()
    }

    fun showMapOverlays() {
        if (!viewModel.showRouteLeadsOnly) {
            filterManager.mapOverlaysFilter.postEvent()
        }
    }

    fun hideMapOverlays() {
        // Only clears the visible set; image caches are kept until the next filter result prunes
        // them.
        _visibleOverlays.value = emptySet()
    }

    fun imageCache(mapOverlay: MapOverlay): Renderer.ImagesCache =
        imageCaches.getOrPut(mapOverlay) { Renderer.ImagesCache() }

    private fun setMapOverlayResult(mapOverlays: List<MapOverlay>) {
        if (viewModel.showRouteLeadsOnly) {
            return
        }
        // Drop image caches of overlays that are no longer in the result
        (imageCaches.keys - mapOverlays).forEach { imageCaches.remove(key = it) }
        _visibleOverlays.value = mapOverlays.toSet()
    }

    /**
     * A null LiveData value counts as not visible.
     */
    private fun isVisible(mapOverlay: MapOverlay): Boolean =
        visibleOverlays.value?.contains(mapOverlay) ?: false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMapOverlayFileDownloadedEvent(e: SyncEvents.MapOverlayFileDownloaded) {
        // A downloaded file for an overlay that is filtered out or hidden triggers no reload.
        if (isVisible(e.mapOverlay)) {
            viewModel.viewEvents.sendEvent(ReloadMapOverlays(setOf(e.mapOverlay)))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteOverlayEvent(e: SyncEvents.DeleteOverlayEvent) {
        // Only deleted overlays that are visible are handled: with visible {A, B} and deleted [B,
        // C], the set becomes {A} and only B's cache is removed.
        val visible = e.deletedOverlays.filter { isVisible(it) }
        if (visible.isNotEmpty()) {
            _visibleOverlays.value = visibleOverlays.value?.minus(visible)
                .orEmpty()
            visible.forEach { imageCaches.remove(it) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpToDateFilteredMapOverlaysEvent(e: FilterEvents.UpToDateFilteredMapOverlays) {
        setMapOverlayResult(mapOverlays = e.filteredItems)
    }
}
