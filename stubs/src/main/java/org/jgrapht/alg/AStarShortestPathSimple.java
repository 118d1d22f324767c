/*
 * STAND-IN: an A* helper that the served jgrapht-core 0.9.2 lacks. It hands the search to that
 * release's AStarShortestPath.
 */
package org.jgrapht.alg;

import java.util.Collections;

import org.jgrapht.Graph;
import org.jgrapht.GraphPath;
import org.jgrapht.alg.interfaces.AStarAdmissibleHeuristic;
import org.jgrapht.graph.GraphPathImpl;

public class AStarShortestPathSimple {

    /**
     * A shortest path from start to goal: empty when they are equal, null when the goal cannot be
     * reached or either end is not in the graph.
     */
    public static <V, E> GraphPath<V, E> findPathBetween(Graph<V, E> graph,
            AStarAdmissibleHeuristic<V> heuristic, V start, V goal) {
        // AStarShortestPath recognises the goal by identity, so it gets the graph's own objects.
        V source = null;
        V target = null;
        for (V vertex : graph.vertexSet()) {
            if (vertex.equals(start)) {
                source = vertex;
            }
            if (vertex.equals(goal)) {
                target = vertex;
            }
        }
        if (source == null || target == null) {
            return null;
        }
        if (source == target) {
            return new GraphPathImpl<V, E>(graph, source, target, Collections.<E>emptyList(), 0);
        }
        return new AStarShortestPath<V, E>(graph).getShortestPath(source, target, heuristic);
    }
}
