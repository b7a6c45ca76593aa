/*
 * Builds a directed graph from a flat list of records that each name their own key and their
 * parent's key. Edges run from a parent to every vertex whose parent key equals the parent's own
 * key. The children are grouped once at construction, so each neighbor query is a single hash
 * lookup.
 */
package com.ralsario.android.util.graphs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Graphs {

    /**
     * The keys index a HashMap, so they need consistent equals and hashCode.
     */
    public interface KeyGetter<Key, Vertex> {
        Key getKey(Vertex vertex);
        Key getParentKey(Vertex vertex);
    }

    public static <Key, Vertex> Graph<Vertex> createFromAssociationTree(List<Vertex> vertices, KeyGetter<Key, Vertex> keyGetter){
        return new AdjacencyListGraph<>(vertices, keyGetter);
    }

    //note: one could generate Graphs in other ways, not just association structures (e.g. Lists, arrays, iterators, anything)

    private static class AdjacencyListGraph<Key, Vertex> implements Graph<Vertex> {

        private final KeyGetter<Key, Vertex> mKeyGetter;
        private final List<Vertex> mVertices;
        private final Map<Key, List<Vertex>> mAdjacencyList = new HashMap<>();

        private AdjacencyListGraph(List<Vertex> vertices, KeyGetter<Key, Vertex> keyGetter){
            mVertices = vertices;
            mKeyGetter = keyGetter;

            //build adjacency list
            for (Vertex vertex : vertices){
                // For example, a vertex B whose parent key is a is added to the list stored under
                // a.
                final Key key = keyGetter.getParentKey(vertex);

                List<Vertex> neighbors = mAdjacencyList.get(key);

                if (neighbors == null){
                    neighbors = new ArrayList<>();
                    mAdjacencyList.put(key, neighbors);
                }

                neighbors.add(vertex);
            }
        }

        @Override
        public Iterable<Vertex> getVertices() {
            return mVertices;
        }

        @Override
        public Iterable<Vertex> getNeighbors(Vertex vertex) {
            final Key key = mKeyGetter.getKey(vertex);
            // Returns null rather than an empty list when no vertex names this one as its parent,
            // and TopologicalSorter checks for that.
            return mAdjacencyList.get(key);
        }
    }
}
