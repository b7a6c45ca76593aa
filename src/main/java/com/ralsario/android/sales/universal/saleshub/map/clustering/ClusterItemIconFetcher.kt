/*
 * Supplies map marker icons for cluster items and picks one of four looks: a numbered waypoint
 * with the contact name, a numbered waypoint, a name label, or the item's own default marker.
 * Rendered icons and their pixel sizes are kept in three LRU caches, each keyed by lead id and
 * selection. When an unselected icon is not cached, the lookup returns null and the default icon
 * shows. Meanwhile a coroutine renders the icon in the background, caches it and then runs the
 * caller's callback. Selected icons are instead rendered at once on the caller's thread. EventBus
 * handlers and checkDisplayDensity drop cached entries when leads, the show-names setting or the
 * screen density change, so the next lookup renders again.
 */
package com.ralsario.android.sales.universal.saleshub.map.clustering

import androidx.collection.LruCache
import com.fernandocejas.arrow.strings.Strings
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.events.Events
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.transients.Customer
import com.ralsario.android.sales.universal.saleshub.map.Size
import com.ralsario.android.util.iconrendering.IconRenderer
import com.ralsario.android.util.iconrendering.RenderIconWithName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ClusterItemIconFetcher {

    /**
     * This is the density at construction, or at the last change that checkDisplayDensity saw. It
     * decides whether the cached bitmaps still match the screen.
     */
    private var displayDensity = Application.getInstance().resources.displayMetrics.density

    /**
     * No sizeOf override is given, so each cache counts entries rather than bytes. The selected
     * and unselected icons of one lead are two separate entries.
     */
    private val nameIconCache = LruCache<String, Pair<BitmapDescriptor, Size>>(NAME_CACHE_SIZE)
    private val waypointIconCache = LruCache<String, Pair<BitmapDescriptor, Size>>(WAYPOINT_CACHE_SIZE)
    private val namedWaypointIconCache = LruCache<String, Pair<BitmapDescriptor, Size>>(WAYPOINT_CACHE_SIZE)
    /**
     * These maps hold the waypoint number each cached icon was drawn with, under the same key as
     * that icon. The number is not part of the cache key.
     */
    private val waypointIconNumbers = ConcurrentHashMap<String, Int>()
    private val namedWaypointIconNumbers = ConcurrentHashMap<String, Int>()
    /**
     * These sets hold the leads whose icon is being rendered in the background, one set per icon
     * kind, so a lead is not queued twice. Leads are added and removed only inside the main-thread
     * coroutine in renderBitmapIfNecessary.
     */
    private val renderingName = HashSet<Lead>()
    private val renderingWaypoint = HashSet<Lead>()
    private val renderingNamedWaypoint = HashSet<Lead>()

    /**
     * Every cached bitmap was drawn at the density in force when it was rendered. So a changed
     * density empties all three caches and the status and customer drawable caches, and an
     * unchanged density does nothing.
     */
    fun checkDisplayDensity() {
        val newDensity = Application.getInstance().resources.displayMetrics.density
        if (newDensity != displayDensity) {
            nameIconCache.evictAll()
            waypointIconCache.evictAll()
            namedWaypointIconCache.evictAll()

            //Also clear the drawable caches
            val cache = Application.getGlobalCache()
            for (status in cache.leadStatusesAllOrdered) {
                status.resetCachedIcons()
            }
            Customer.resetCachedIcons()

            displayDensity = newDensity
        }
    }

    private fun isShowName(clusterItem: ClusterItem, shouldShowName: Boolean): Boolean {
        // A name of only spaces passes this check, but renderNameBitmap's isNotBlank rejects it,
        // so such a lead ends up with the default icon.
        return shouldShowName && clusterItem is Lead && clusterItem.primaryContact.fullName.isNotEmpty()
    }

    private fun isWaypoint(clusterItem: ClusterItem, waypointNumber: Int?): Boolean {
        return waypointNumber != null && clusterItem is Lead
    }

    /**
     * The order of the checks matters. A Lead with a number and a non-empty name gets the named
     * waypoint icon; with only a number it gets the plain waypoint icon. Any item that is not a
     * Lead always gets the default icon, because both checks require a Lead.
     */
    fun getBitmapDescriptor(clusterItem: ClusterItem, selected: Boolean, shouldShowName: Boolean, waypointNumber: Int?, callback: () -> Unit): BitmapDescriptor {
        val isWaypoint = isWaypoint(clusterItem, waypointNumber)
        val isShowName = isShowName(clusterItem, shouldShowName)

        return when {
            // isWaypoint has already confirmed that waypointNumber is non-null and the item is a
            // Lead, so the casts and the !! hold.
            isWaypoint && isShowName -> getWaypointBitmapDescriptorWithName(clusterItem as Lead, selected, waypointNumber!!, callback)
            isWaypoint -> getWaypointBitmapDescriptor(clusterItem as Lead, selected, waypointNumber!!, callback)
            isShowName -> getNameBitmapDescriptor(clusterItem as Lead, selected, callback)
            else -> getDefaultBitmapDescriptor(clusterItem, selected)
        }
    }

    /**
     * This mirrors the choice made in getBitmapDescriptor, so the size reported matches the icon
     * shown. While a render is pending, the default size is returned.
     */
    fun getSize(lead: Lead, selected: Boolean, shouldShowName: Boolean, waypointNumber: Int?): Size {
        return when {
            isWaypoint(lead, waypointNumber) && isShowName(lead, shouldShowName) -> getNamedWaypointBitmapPair(lead, selected, waypointNumber!!, null)?.second ?: getDefaultSize(lead, selected)
            isWaypoint(lead, waypointNumber) -> getWaypointSize(lead, selected, waypointNumber!!)
            isShowName(lead, shouldShowName) -> getNameSize(lead, selected)
            else -> getDefaultSize(lead, selected)
        }
    }

    /**
     * The default icon comes from the item itself, so it is always available without rendering.
     */
    private fun getDefaultBitmapDescriptor(lead: ClusterItem, selected: Boolean): BitmapDescriptor {
        //Get default icon, depending on whether selected
        return if (selected)
            lead.markerSelectedImageDescriptor
        else
            lead.markerImageDescriptor
    }

    private fun getDefaultSize(lead: Lead, selected: Boolean): Size {
        //Get default size, depending on whether selected
        return if (selected)
            lead.markerSelectedSize
        else
            lead.markerSize
    }

    private fun getWaypointBitmapDescriptor(lead: Lead, selected: Boolean, waypointNumber: Int, callback: () -> Unit): BitmapDescriptor {
        // A null pair means the icon is still being rendered, and the default marker stands in
        // until the callback fires.
        return getWaypointBitmapPair(lead, selected, waypointNumber, callback)?.first ?: getDefaultBitmapDescriptor(lead, selected)
    }

    private fun getWaypointBitmapDescriptorWithName(lead: Lead, selected: Boolean, waypointNumber: Int, callback: () -> Unit): BitmapDescriptor {
        return getNamedWaypointBitmapPair(lead, selected, waypointNumber, callback)?.first ?: getDefaultBitmapDescriptor(lead, selected)
    }

    private fun getWaypointSize(lead: Lead, selected: Boolean, waypointNumber: Int): Size {
        // Only the size is wanted here, so no callback is passed. A cache miss still starts a
        // background render, or renders and caches at once when selected.
        return getWaypointBitmapPair(lead, selected, waypointNumber, null)?.second ?: getDefaultSize(lead, selected)
    }

    private fun getWaypointBitmapPair(lead: Lead, selected: Boolean, waypointNumber: Int, callback: (() -> Unit)?): Pair<BitmapDescriptor, Size>? {
        val key = getKey(lead.id!!, selected)
        // Suppose lead 42 is cached unselected with number 3 and is now asked for with number 5.
        // The map holds 3, not 5, so entry "42" is dropped, the lookup misses and the icon is
        // rendered again. A lead with no recorded number always misses.
        if (waypointIconNumbers[key] != waypointNumber) waypointIconCache.remove(key)
        return getBitmapPair(
                lead,
                selected,
                waypointIconCache,
                renderingWaypoint,
                { renderWaypointBitmap(lead, selected, waypointNumber) },
                callback
        )
    }

    private fun getNamedWaypointBitmapPair(lead: Lead, selected: Boolean, waypointNumber: Int, callback: (() -> Unit)?): Pair<BitmapDescriptor, Size>? {
        val key = getKey(lead.id!!, selected)
        if (namedWaypointIconNumbers[key] != waypointNumber) namedWaypointIconCache.remove(key)
        return getBitmapPair(
            lead,
            selected,
            namedWaypointIconCache,
            renderingNamedWaypoint,
            { renderNamedWaypointBitmap(lead, selected, waypointNumber) },
            callback
        )
    }

    private fun renderWaypointBitmap(lead: Lead, selected: Boolean, waypointNumber: Int): Pair<BitmapDescriptor, Size> {
        val markerType = if (selected) IconRenderer.MarkerType.OwnedSelected else IconRenderer.MarkerType.Owned
        // The route number, status icon and status color are drawn into the marker, and the
        // company's primary color is passed in as well.
        val bitmap = IconRenderer.renderRouteNumberedIcon(
                waypointNumber,
                markerType,
                lead.status.iconSafe,
                lead.status.color,
                Application.getGlobalCache().company.primaryColor
        )

        val result = Pair(BitmapDescriptorFactory.fromBitmap(bitmap), Size(bitmap.width, bitmap.height))
        // The key is the lead id and selection only; the number is recorded beside it, so a lookup
        // for another waypoint number renders again. A null id throws here.
        waypointIconNumbers[getKey(lead.id!!, selected)] = waypointNumber
        waypointIconCache.put(getKey(lead.id!!, selected), result)
        return result
    }

    private fun renderNamedWaypointBitmap(lead: Lead, selected: Boolean, waypointNumber: Int): Pair<BitmapDescriptor, Size> {
        val markerType = if (selected) IconRenderer.MarkerType.OwnedSelected else IconRenderer.MarkerType.Owned
        val bitmap = IconRenderer.renderRouteNumberedIconWithName(
                waypointNumber,
                markerType,
                lead.status.iconSafe,
                lead.status.color,
                Application.getGlobalCache().company.primaryColor,
                lead.primaryContact.fullName,
            !lead.isOwned,
            selected
        )

        val result = Pair(BitmapDescriptorFactory.fromBitmap(bitmap), Size(bitmap.width, bitmap.height))
        // These numbers are recorded apart from the plain waypoint numbers, so one lead can have
        // both kinds of icon cached with different numbers.
        namedWaypointIconNumbers[getKey(lead.id!!, selected)] = waypointNumber
        namedWaypointIconCache.put(getKey(lead.id!!, selected), result)
        return result
    }

    private fun getNameBitmapDescriptor(lead: Lead, selected: Boolean, callback: () -> Unit): BitmapDescriptor {
        return getNameBitmapPair(lead, selected, callback)?.first ?: getDefaultBitmapDescriptor(lead, selected)
    }

    private fun getNameSize(lead: Lead, selected: Boolean): Size {
        return getNameBitmapPair(lead, selected, null)?.second ?: getDefaultSize(lead, selected)
    }

    private fun getNameBitmapPair(lead: Lead, selected: Boolean, callback: (() -> Unit)?): Pair<BitmapDescriptor, Size>? {
        return getBitmapPair(
                lead,
                selected,
                nameIconCache,
                renderingName,
                { renderNameBitmap(lead, selected) },
                callback
        )
    }

    private fun renderNameBitmap(lead: Lead, selected: Boolean): Pair<BitmapDescriptor, Size>? {
        //If no name, we'll default to the regular cluster item icon
        return if (Strings.isNotBlank(lead.primaryContact.fullName)) {
            // The owner color is passed only for leads the user does not own; for owned leads it
            // is 0.
            val bitmap = RenderIconWithName.renderBitmapWithName(
                lead.status.iconSafe,
                lead.primaryContact.fullName,
                lead.status.color,
                !lead.isOwned,
                if (!lead.isOwned) lead.ownerColor else 0,
                selected
            )

            //Put in cache and return rendered bitmap
            val result = Pair(BitmapDescriptorFactory.fromBitmap(bitmap), Size(bitmap.width, bitmap.height))
            nameIconCache.put(getKey(lead.id!!, selected), result)
            result
        } else  {
            // Nothing is cached for a blank name, so every later lookup tries to render again and
            // keeps returning the default icon.
            null
        }
    }

    //Retrieve bitmap from cache, if exists, else render and put in cache
    private fun getBitmapPair(lead: Lead, selected: Boolean, cache: LruCache<String, Pair<BitmapDescriptor, Size>>, currentlyRendering: MutableSet<Lead>, performRender: () -> Pair<BitmapDescriptor, Size>?, callback: (() -> Unit)?): Pair<BitmapDescriptor, Size>? {
        //See if bitmapPair is in cache
        val cached = cache.get(getKey(lead.id!!, selected))

        //If not, start rendering and return null so the caller falls back to the default marker icon
        if (cached == null) {
            // The render runs on the caller's thread and does not check currentlyRendering. For a
            // name icon, it can return null when the name is blank.
            if (selected) { //Selected icons are rendered immediately
                return performRender()
            } else {
                // This may start a background render that fills the cache and then fires the
                // callback.
                renderBitmapIfNecessary(lead, currentlyRendering, performRender, callback)
                // The null makes the public getters fall back to the item's default descriptor or
                // size.
                return null
            }
        }

        //If we found in the cache, return it directly
        return cached
    }

    /**
     * For example, lead 42 gives "42s" when selected and "42" when not, so both states can be
     * cached side by side.
     */
    private fun getKey(leadId: Long, selected: Boolean): String {
        return if (selected) {
            "${leadId}s"
        } else {
            "$leadId"
        }
    }

    private fun renderBitmapIfNecessary(lead: Lead, currentlyRendering: MutableSet<Lead>, renderMethod: () -> Pair<BitmapDescriptor, Size>?, callback: (() -> Unit)?) {
        // The guard is checked on the caller's thread. It only holds back duplicates once the
        // coroutine below has added the lead.
        if (!currentlyRendering.contains(lead)) { // If we're not currently rendering the icon for this lead...
            // With Main.immediate and a main-thread caller, the coroutine runs at once up to
            // withContext. The lead is therefore added to the set before this call returns, and a
            // second lookup in the same pass sees it.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                currentlyRendering.add(lead)
                // Rendering runs off the main thread. renderMethod puts its own result in the
                // cache, so only success is carried back here.
                val rendered = withContext(Dispatchers.Default) {
                    renderMethod() != null
                }
                // The lead is removed whether or not the render worked, so a later miss can try
                // again.
                currentlyRendering.remove(lead)
                // The callback fires only when a bitmap was produced and cached. A blank name
                // never triggers it.
                if (rendered) {
                    callback?.invoke()
                }
            }
        }
    }

    /**
     * EventBus delivers higher-priority subscribers first within a thread mode. These caches are
     * therefore cleared before subscribers with a lower priority on the main thread handle the
     * same event.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    fun onLeadsChangedEvent(event: SyncEvents.LeadsChangedEvent) {
        //When leads change, remove the updated leads from the cache
        for (lead in event.updatedLeads) {
            // An updated lead loses its selected and unselected entries in all three caches, so
            // its next lookup re-renders with the new data. The recorded waypoint numbers are left
            // in place.
            removeFromCaches(lead)
        }

        //And remove the deleted leads from the cache
        for (lead in event.deletedLeads) {
            removeFromCaches(lead)
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    fun onShowNamedLeadsSettingChangeEvent(event: Events.ShowNamedLeadsSettingChanged) {
        // Only turning names off empties the name cache. Turning names on leaves it as it is and
        // renders on demand.
        if (!event.showNamedLeads) {
            this.nameIconCache.evictAll()
        }
    }

    /**
     * This covers all three icon kinds, so no stale named or numbered icon survives a lead change.
     */
    private fun removeFromCaches(lead: Lead) {
        removeFromCache(lead, nameIconCache)
        removeFromCache(lead, waypointIconCache)
        removeFromCache(lead, namedWaypointIconCache)
    }

    //Removes both the selected and unselected entries of the lead from the given cache
    private fun removeFromCache(lead: Lead, cache: LruCache<String, Pair<BitmapDescriptor, Size>>) {
        // A lead with a null id throws here, as it does in every getKey call.
        cache.remove(getKey(lead.id!!, false))
        cache.remove(getKey(lead.id!!, true))
    }

    companion object {
        /**
         * Name icons may be needed for many leads at once, while waypoint icons are held only for
         * the 40 most recently used entries.
         */
        private const val NAME_CACHE_SIZE = 1000
        private const val WAYPOINT_CACHE_SIZE = 40
    }
}
