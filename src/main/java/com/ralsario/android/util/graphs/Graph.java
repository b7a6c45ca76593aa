/*
 * Directed graph: its vertex set and each vertex's outgoing neighbors.
 */
package com.ralsario.android.util.graphs;

public interface Graph<Vertex> {

    Iterable<Vertex> getVertices();

    Iterable<Vertex> getNeighbors(Vertex vertex);
}
