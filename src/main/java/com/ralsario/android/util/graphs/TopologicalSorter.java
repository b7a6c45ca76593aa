/*
 * Orders a graph's vertices so that each vertex comes before all of its neighbors. It runs a
 * depth-first search that pushes vertices onto a stack in post-order, then pops the stack to build
 * the result. It throws an exception when it finds a cycle.
 */
package com.ralsario.android.util.graphs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class TopologicalSorter {

    public static <Vertex> List<Vertex> topologicalSort(Graph<Vertex> graph) throws CyclicGraphException {

        final Search<Vertex> search = new Search<>();

        // Starting a search from each unvisited vertex also covers vertices that no earlier root
        // reaches.
        for (Vertex vertex : graph.getVertices()){
            if (!search.visited.contains(vertex)){
                depthFirstSearch(graph, search, vertex);
            }
        }

        return search.createInOrderSortedList();
    }

    private static <Vertex> void depthFirstSearch(Graph<Vertex> graph, Search<Vertex> search, Vertex root) throws CyclicGraphException{
        search.visited.add(root);
        search.active.add(root);

        final Iterable<Vertex> neighbors = graph.getNeighbors(root);

        if (neighbors != null){
            for (Vertex neighbor : neighbors){
                // The active set holds the vertices on the current recursion path, so a neighbor
                // in it closes a cycle, including a vertex listed as its own neighbor.
                if (search.active.contains(neighbor)){
                    throw new CyclicGraphException("Cycle detected", root, neighbor);
                }
                if (!search.visited.contains(neighbor)){
                    depthFirstSearch(graph, search, neighbor);
                }
            }
        }

        search.active.remove(root);
        // A vertex is pushed only after all its descendants, so popping reverses the order: with
        // an edge from A to B, B is pushed first and A is popped first.
        search.sorted.push(root);
    }

    private static class Search<Vertex> {
        final Set<Vertex> visited = new HashSet<>();
        final Stack<Vertex> sorted = new Stack<>();
        final Set<Vertex> active = new HashSet<>();

        List<Vertex> createInOrderSortedList(){
            final List<Vertex> result = new ArrayList<>(sorted.size());

            while (!sorted.empty()){
                result.add(sorted.pop());
            }

            return result;
        }
    }

    public static class CyclicGraphException extends Exception {
        /**
         * Parent is the vertex being searched, and child is its neighbor that was already on the
         * path.
         */
        public final transient Object parent;
        public final transient Object child;

        CyclicGraphException(String message, Object parent, Object child) {
            super(message);
            this.parent = parent;
            this.child = child;
        }
    }
}
