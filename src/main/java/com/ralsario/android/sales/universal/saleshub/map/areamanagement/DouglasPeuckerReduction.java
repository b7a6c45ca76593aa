/*
 * Simplifies a traced path with the Douglas–Peucker method. Both endpoints are kept. Between two
 * kept points, the interior point farthest from the line joining them is also kept, but only if
 * its distance exceeds the tolerance, and each half is then handled the same way. A boolean flag
 * per point records what is kept, and a final pass copies the kept points in their original order.
 */
package com.ralsario.android.sales.universal.saleshub.map.areamanagement;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class DouglasPeuckerReduction {

    public DouglasPeuckerReduction() {
    }


    public static List<Point> reduceWithTolerance(List<Point> points, double tolerance) {
        int pointsLength = points.size();
        // With a non-positive tolerance or fewer than 3 points, the input list object itself is
        // returned rather than a new list.
        if (tolerance <= 0 || pointsLength < 3) {
            return points;
        }

        boolean[] reducedPointsFlags = new boolean[pointsLength];
        for (int i = 1, end = pointsLength - 1; i < end; i++) {
            reducedPointsFlags[i] = false;
        }
        reducedPointsFlags[pointsLength - 1] = true;
        reducedPointsFlags[0] = true;

        douglasPeuckerReduction(points, reducedPointsFlags, tolerance, 0, pointsLength - 1);

        ArrayList<Point> reducedList = new ArrayList<>(pointsLength);
        for (int i = 0; i < pointsLength; i++) {
            if (reducedPointsFlags[i]) {
                reducedList.add(points.get(i));
            }
        }
        return reducedList;
    }

    private static void douglasPeuckerReduction(List<Point> points, boolean[] reducedPointsFlags, double tolerance, int firstPointIndex, int lastPointIndex) {
        // A span with no interior points has nothing to drop.
        if (lastPointIndex <= (firstPointIndex + 1)) {
            return;
        }

        double maxDistance = 0;
        final Point firstPoint = points.get(firstPointIndex);
        final Point lastPoint = points.get(lastPointIndex);
        // Stays 0 only if no interior distance exceeds 0; then maxDistance cannot exceed a
        // positive tolerance, so the index is never used.
        int indexFarthest = 0;
        for (int i = firstPointIndex + 1, end = lastPointIndex; i < end; i++) {
            double distance = orthogonalDistance(points.get(i), firstPoint, lastPoint);
            if (distance > maxDistance) {
                maxDistance = distance;
                indexFarthest = i;
            }
        }

        // Example: points (0,0), (5,4), (10,0) with tolerance 3.2; (5,4) lies 4 from the chord, so
        // it is kept, and both recursive spans end at once.
        if (maxDistance > tolerance) {
            reducedPointsFlags[indexFarthest] = true;
            douglasPeuckerReduction(points, reducedPointsFlags, tolerance, firstPointIndex, indexFarthest);
            douglasPeuckerReduction(points, reducedPointsFlags, tolerance, indexFarthest, lastPointIndex);
        }
    }

    /**
     * Calculates the orthogonal distance of the point 'p' from the line formed by the ('a','b') couple of points.
     */
    public static double orthogonalDistance(Point p, Point a, Point b) {
        // Cross-product form giving twice the signed area of triangle a, b, p; the values are
        // widened to double before multiplying.
        double area = b.x * 1.0 * p.y + p.x * 1.0 * a.y + a.x * 1.0 * b.y - b.x * 1.0 * a.y - p.x * 1.0 * b.y - a.x * 1.0 * p.y;
        area = Math.abs(area / 2);
        // Halving the area and doubling the quotient below cancel out, so the result is |cross| /
        // chord; for p=(5,4), a=(0,0), b=(10,0): 40/2=20, 20/10=2, 2*2=4.
        double chord = Math.hypot(a.x - b.x, a.y - b.y);
        if (chord == 0) {
            // Coincident endpoints: the distance to the line becomes the distance to that point.
            return Math.hypot(p.x - a.x, p.y - a.y);
        }
        double result = area / chord;
        return result * 2;
    }
}
