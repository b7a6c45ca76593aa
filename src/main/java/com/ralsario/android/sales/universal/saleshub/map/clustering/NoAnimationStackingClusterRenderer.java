/*
 * Renders the clusters the ClusterManager hands it and keeps the markers in step with them.
 * onClustersChanged sorts each cluster into a cluster marker, stack markers or single item
 * markers. Then renderItems, renderStacks and renderClusters update their marker maps, in that
 * order. Every marker is held in a pair of maps, one from model to marker and one back. The click
 * listeners set in onAdd use the back maps to find the tapped item, stack or cluster. onAdd and
 * onRemove attach and detach those listeners on the two marker collections.
 */
package com.ralsario.android.sales.universal.saleshub.map.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.collect.ImmutableList;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.collections.MarkerManager;
import com.google.maps.android.ui.IconGenerator;
import com.ralsario.android.sales.universal.saleshub.map.leadstacking.ClusterItemStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cluster renderer that places markers at once (no animation) and draws several items of one
 * type that fall into the same unclustered group as a single "stack" marker, when
 * {@link #shouldRenderAsStack(Class)} allows it for that type.
 * Item and stack markers live in the cluster manager's marker collection, cluster markers in its
 * cluster marker collection.
 */
public class NoAnimationStackingClusterRenderer<T extends ClusterItem>
        implements com.google.maps.android.clustering.view.ClusterRenderer<T> {

    /**
     * Called when a stack marker is tapped; returning true consumes the tap.
     */
    public interface OnClusterItemStackClickListener<T extends ClusterItem> {
        /**
         * Receives the stack whose marker was tapped; returning false lets the map's default
         * marker handling run.
         */
        boolean onClusterItemStackClick(ClusterItemStack<? extends T> stack);
    }

    /**
     * Used by the default shouldRenderAsCluster. A group of three items, say, is split into stacks
     * or single markers instead of getting one cluster marker.
     */
    private static final int MIN_CLUSTER_SIZE = 4;

    private final IconGenerator iconGenerator;
    private final MarkerManager.Collection markerCollection;
    private final MarkerManager.Collection clusterMarkerCollection;

    /**
     * LinkedHashMap keeps first-draw order, which getCurrentlyVisibleClusterItems copies.
     * markerItems mirrors this map, and renderItems changes both together.
     */
    private final Map<T, Marker> itemMarkers = new LinkedHashMap<>();
    private final Map<Marker, T> markerItems = new HashMap<>();
    /**
     * Stacks are the keys, so ClusterItemStack equality decides whether a stack keeps its marker
     * between updates.
     */
    private final Map<ClusterItemStack<T>, Marker> stackMarkers = new LinkedHashMap<>();
    private final Map<Marker, ClusterItemStack<T>> markerStacks = new HashMap<>();
    /**
     * Cluster markers are rebuilt on every change, so these two maps hold only the latest set.
     */
    private final Map<Cluster<T>, Marker> clusterMarkers = new LinkedHashMap<>();
    private final Map<Marker, Cluster<T>> markerClusters = new HashMap<>();

    /**
     * Any listener may stay null; each handler in onAdd checks for that before calling it.
     */
    private ClusterManager.OnClusterClickListener<T> clusterClickListener;
    private ClusterManager.OnClusterInfoWindowClickListener<T> clusterInfoWindowClickListener;
    private ClusterManager.OnClusterInfoWindowLongClickListener<T> clusterInfoWindowLongClickListener;
    private ClusterManager.OnClusterItemClickListener<T> itemClickListener;
    private ClusterManager.OnClusterItemInfoWindowClickListener<T> itemInfoWindowClickListener;
    private ClusterManager.OnClusterItemInfoWindowLongClickListener<T> itemInfoWindowLongClickListener;
    private OnClusterItemStackClickListener<T> stackClickListener;

    /**
     * Markers go only through the cluster manager's two collections, fetched here once, so this
     * renderer must be used with that same manager.
     */
    public NoAnimationStackingClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.iconGenerator = new IconGenerator(context);
        this.markerCollection = clusterManager.getMarkerCollection();
        this.clusterMarkerCollection = clusterManager.getClusterMarkerCollection();
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // The linked sets and the list keep the clusters' iteration order for drawing. The sets
        // also drop an item, or an equal stack, seen twice.
        Set<T> newItems = new LinkedHashSet<>();
        Set<ClusterItemStack<T>> newStacks = new LinkedHashSet<>();
        List<Cluster<T>> newClusters = new ArrayList<>();

        for (Cluster<T> cluster : clusters) {
            // A cluster that qualifies is drawn whole, and its items are not examined.
            if (shouldRenderAsCluster(cluster)) {
                newClusters.add(cluster);
                continue;
            }
            // Items of one group are split by type; a type that stacks and has more than one item
            // becomes one stack, the rest are drawn one by one.
            Map<Class<? extends T>, List<T>> byType = new LinkedHashMap<>();
            for (T item : cluster.getItems()) {
                // Grouping is by exact runtime class, so subclasses of one item class form
                // separate groups.
                @SuppressWarnings("unchecked")
                Class<? extends T> type = (Class<? extends T>) item.getClass();
                List<T> group = byType.get(type);
                if (group == null) {
                    group = new ArrayList<>();
                    byType.put(type, group);
                }
                group.add(item);
            }
            for (Map.Entry<Class<? extends T>, List<T>> entry : byType.entrySet()) {
                // Example: two items of a stacking class give one stack. One item of that class,
                // or three of a non-stacking class, are drawn singly.
                if (entry.getValue().size() > 1 && shouldRenderAsStack(entry.getKey())) {
                    @SuppressWarnings("unchecked")
                    Class<T> type = (Class<T>) entry.getKey();
                    // The items are copied into an immutable list, so later changes to the group
                    // do not reach the stack.
                    newStacks.add(new ClusterItemStack<>(type, ImmutableList.copyOf(entry.getValue())));
                } else {
                    newItems.addAll(entry.getValue());
                }
            }
        }

        // Items come first, then stacks, then clusters; each step touches only its own maps and
        // marker collection.
        renderItems(newItems);
        renderStacks(newStacks);
        renderClusters(newClusters);
    }

    private void renderItems(Set<T> newItems) {
        // Iterates over a copy of the keys because entries are removed from the map inside the
        // loop.
        for (T item : new ArrayList<>(itemMarkers.keySet())) {
            if (!newItems.contains(item)) {
                Marker marker = itemMarkers.remove(item);
                markerItems.remove(marker);
                markerCollection.remove(marker);
            }
        }
        for (T item : newItems) {
            Marker marker = itemMarkers.get(item);
            if (marker != null) {
                // A kept marker is moved only when its position differs, and onClusterItemUpdated
                // runs for it either way.
                if (!marker.getPosition().equals(item.getPosition())) {
                    marker.setPosition(item.getPosition());
                }
                onClusterItemUpdated(item, marker);
                continue;
            }
            // Title and snippet are set only when non-null; otherwise the MarkerOptions defaults
            // stay.
            MarkerOptions markerOptions = new MarkerOptions().position(item.getPosition());
            if (item.getTitle() != null) {
                markerOptions.title(item.getTitle());
            }
            if (item.getSnippet() != null) {
                markerOptions.snippet(item.getSnippet());
            }
            // Subclasses can style the options before the marker exists, and can act on the marker
            // after both maps hold it.
            onBeforeClusterItemRendered(item, markerOptions);
            marker = markerCollection.addMarker(markerOptions);
            itemMarkers.put(item, marker);
            markerItems.put(marker, item);
            onClusterItemRendered(item, marker);
        }
    }

    private void renderStacks(Set<ClusterItemStack<T>> newStacks) {
        // Iterates over a copy for the same reason as in renderItems: stale stacks are removed
        // inside the loop.
        for (ClusterItemStack<T> stack : new ArrayList<>(stackMarkers.keySet())) {
            if (!newStacks.contains(stack)) {
                Marker marker = stackMarkers.remove(stack);
                markerStacks.remove(marker);
                markerCollection.remove(marker);
            }
        }
        for (ClusterItemStack<T> stack : newStacks) {
            // The reused marker's position and options are left as they were;
            // onBeforeClusterItemStackRendered runs only for new stacks.
            Marker marker = stackMarkers.remove(stack);
            if (marker != null) {
                // An equal stack may hold other items: the new one replaces it under the same marker.
                stackMarkers.put(stack, marker);
                markerStacks.put(marker, stack);
                continue;
            }
            MarkerOptions markerOptions = new MarkerOptions().position(stack.getPosition());
            onBeforeClusterItemStackRendered(stack, markerOptions);
            marker = markerCollection.addMarker(markerOptions);
            stackMarkers.put(stack, marker);
            markerStacks.put(marker, stack);
        }
    }

    private void renderClusters(List<Cluster<T>> newClusters) {
        // All old cluster markers are removed and every cluster is redrawn, unlike items and
        // stacks, which are compared and kept where possible.
        for (Marker marker : clusterMarkers.values()) {
            clusterMarkerCollection.remove(marker);
        }
        clusterMarkers.clear();
        markerClusters.clear();
        for (Cluster<T> cluster : newClusters) {
            MarkerOptions markerOptions = new MarkerOptions().position(cluster.getPosition());
            onBeforeClusterRendered(cluster, markerOptions);
            Marker marker = clusterMarkerCollection.addMarker(markerOptions);
            clusterMarkers.put(cluster, marker);
            markerClusters.put(marker, cluster);
        }
    }

    /**
     * By default a cluster is drawn when it holds at least four items.
     */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /**
     * By default no type is stacked.
     */
    protected boolean shouldRenderAsStack(Class<? extends T> type) {
        return false;
    }

    /**
     * Empty hooks for subclasses. This one can set an icon or anchor before the marker is added.
     */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }

    /**
     * Runs for an item whose marker is reused, after any position change.
     */
    protected void onClusterItemUpdated(T item, Marker marker) {
    }

    /**
     * Runs only when a stack gets a new marker.
     */
    protected void onBeforeClusterItemStackRendered(ClusterItemStack<? extends T> stack, MarkerOptions markerOptions) {
    }

    /**
     * Draws the cluster as a bubble showing its item count.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        // IconGenerator renders the count text into a bitmap; a 12-item cluster, for example,
        // shows "12".
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
        // The anchor comes from the same generator that just made the icon.
        markerOptions.anchor(iconGenerator.getAnchorU(), iconGenerator.getAnchorV());
    }

    /**
     * These lookups return null for anything not drawn at the moment; after each change they
     * reflect only the latest render.
     */
    public Marker getMarker(T item) {
        return itemMarkers.get(item);
    }

    public Marker getMarker(ClusterItemStack<? extends T> stack) {
        return stackMarkers.get(stack);
    }

    public Marker getMarker(Cluster<T> cluster) {
        return clusterMarkers.get(cluster);
    }

    public Cluster<T> getCluster(Marker marker) {
        return markerClusters.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }

    public ClusterItemStack<T> getClusterItemStack(Marker marker) {
        return markerStacks.get(marker);
    }

    /**
     * Items drawn with a marker of their own (not in a cluster or stack).
     */
    public Set<T> getCurrentlyVisibleClusterItems() {
        // Returns a copy, so callers cannot change the renderer's maps through it.
        return new LinkedHashSet<>(itemMarkers.keySet());
    }

    /**
     * Stacks drawn at the moment.
     */
    public Set<ClusterItemStack<T>> getCurrentlyVisibleItemsStackItems() {
        // Also a copy, in first-draw order.
        return new LinkedHashSet<>(stackMarkers.keySet());
    }

    public void setOnClusterItemStackClickListener(OnClusterItemStackClickListener<T> listener) {
        stackClickListener = listener;
    }

    /**
     * Like every listener setter here, this takes effect at the next tap, because onAdd's handlers
     * read the field when they are called.
     */
    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    @Override
    public void setOnClusterInfoWindowClickListener(ClusterManager.OnClusterInfoWindowClickListener<T> listener) {
        clusterInfoWindowClickListener = listener;
    }

    @Override
    public void setOnClusterInfoWindowLongClickListener(ClusterManager.OnClusterInfoWindowLongClickListener<T> listener) {
        clusterInfoWindowLongClickListener = listener;
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowClickListener(ClusterManager.OnClusterItemInfoWindowClickListener<T> listener) {
        itemInfoWindowClickListener = listener;
    }

    @Override
    public void setOnClusterItemInfoWindowLongClickListener(ClusterManager.OnClusterItemInfoWindowLongClickListener<T> listener) {
        itemInfoWindowLongClickListener = listener;
    }

    /**
     * Markers are always placed without animation.
     */
    @Override
    public void setAnimation(boolean animate) {
    }

    @Override
    public void onAdd() {
        // A tap is looked up as an item first, then as a stack. True consumes the tap; false lets
        // the map's default marker handling run.
        markerCollection.setOnMarkerClickListener(marker -> {
            T item = markerItems.get(marker);
            if (item != null) {
                return itemClickListener != null && itemClickListener.onClusterItemClick(item);
            }
            ClusterItemStack<T> stack = markerStacks.get(marker);
            return stack != null && stackClickListener != null && stackClickListener.onClusterItemStackClick(stack);
        });
        // Info-window taps are reported only for items; stacks get no info-window callback.
        markerCollection.setOnInfoWindowClickListener(marker -> {
            T item = markerItems.get(marker);
            if (item != null && itemInfoWindowClickListener != null) {
                itemInfoWindowClickListener.onClusterItemInfoWindowClick(item);
            }
        });
        markerCollection.setOnInfoWindowLongClickListener(marker -> {
            T item = markerItems.get(marker);
            if (item != null && itemInfoWindowLongClickListener != null) {
                itemInfoWindowLongClickListener.onClusterItemInfoWindowLongClick(item);
            }
        });
        // Cluster taps go to clusterClickListener only if the marker is still in markerClusters.
        clusterMarkerCollection.setOnMarkerClickListener(marker -> {
            Cluster<T> cluster = markerClusters.get(marker);
            return cluster != null && clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        });
        clusterMarkerCollection.setOnInfoWindowClickListener(marker -> {
            Cluster<T> cluster = markerClusters.get(marker);
            if (cluster != null && clusterInfoWindowClickListener != null) {
                clusterInfoWindowClickListener.onClusterInfoWindowClick(cluster);
            }
        });
        clusterMarkerCollection.setOnInfoWindowLongClickListener(marker -> {
            Cluster<T> cluster = markerClusters.get(marker);
            if (cluster != null && clusterInfoWindowLongClickListener != null) {
                clusterInfoWindowLongClickListener.onClusterInfoWindowLongClick(cluster);
            }
        });
    }

    @Override
    public void onRemove() {
        // Clears all six handlers, so taps after removal reach nothing here.
        markerCollection.setOnMarkerClickListener(null);
        markerCollection.setOnInfoWindowClickListener(null);
        markerCollection.setOnInfoWindowLongClickListener(null);
        clusterMarkerCollection.setOnMarkerClickListener(null);
        clusterMarkerCollection.setOnInfoWindowClickListener(null);
        clusterMarkerCollection.setOnInfoWindowLongClickListener(null);
    }
}
