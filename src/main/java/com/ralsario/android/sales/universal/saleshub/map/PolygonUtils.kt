package com.ralsario.android.sales.universal.saleshub.map

import android.os.Build
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.ralsario.android.util.Log
import org.kynosarges.tektosyne.geometry.LineD
import org.kynosarges.tektosyne.geometry.LineLocation
import org.kynosarges.tektosyne.geometry.MultiLineIntersection
import org.kynosarges.tektosyne.geometry.PointD

/**
 * Simplifies the polygon and splits it intro one or more other polygons based on what happens after an
 * edge crosses itself in some way. Splits the polygon at that end point.
 * @return a list of simple polygon lists.
 */
fun List<LatLng>.toSimplePolygons(): List<List<LatLng>> {
    if (isEmpty()) return emptyList()
    // Below API 24 the input is returned unchanged, neither simplified nor split.
    if (Build.VERSION.SDK_INT < 24) return listOf(this)
    // Douglas-Peucker simplification with a 0.2 meter tolerance; split results use these
    // simplified points.
    val simplified = PolyUtil.simplify(toMutableList(), 0.2)
    val lines = simplified
        .mapIndexed { i, latLng ->
            val next = if (i < simplified.size - 1) simplified[i + 1] else simplified.first()
            // The last point pairs with the first to close the ring; zero-length edges are
            // dropped.
            if (latLng.latitude == next.latitude && latLng.longitude == next.longitude) null else
                LineD(
                    latLng.latitude,
                    latLng.longitude,
                    next.latitude,
                    next.longitude
                )
        }
        .filterNotNull()
        .toTypedArray()
    val intersections = try {
        MultiLineIntersection.find(lines)
    } catch (ex: Exception) {
        logError(this, ex)
        // Fall back to the brute-force intersection search
        MultiLineIntersection.findSimple(lines)
    }
    // Only crossings strictly inside an edge count, so neighbouring edges sharing a vertex never
    // split.
    val splitPoints = intersections
        .filter { it.lines.first().location == LineLocation.BETWEEN || it.lines.last().location == LineLocation.BETWEEN }
        .map { it.shared }
        .toSet()
    if (splitPoints.isEmpty()) {
        // polygon is already simple
        return listOf(if (this.first() == this.last()) dropLast(1) else this)
    }
    val splitLines = MultiLineIntersection.split(lines, intersections)
    val shapes = mutableListOf<List<PointD>>()
    var currentShape = mutableListOf<PointD>()
    for (line in splitLines) {
        currentShape.add(line.start)
        // A segment ending at a split point closes the current piece, which keeps both endpoints.
        if (line.end in splitPoints) {
            currentShape.add(line.end)
            shapes.add(currentShape)
            currentShape = mutableListOf()
        }
    }
    // The tail after the last split point becomes a final piece.
    currentShape.add(splitLines.last().end)
    shapes.add(currentShape)
    val simpleShapes = mutableListOf<List<PointD>>()
    val complexShapes = mutableListOf<List<PointD>>()
    for (shape in shapes) {
        if (shape.first() == shape.last()) {
            simpleShapes.add(shape.dropLast(1))
        } else {
            complexShapes.add(shape)
        }
    }
    while (complexShapes.isNotEmpty()) {
        val shape = complexShapes.removeAt(0)
        val set = try {
            findPath(shape, complexShapes)
        } catch (ex: Exception) {
            // On failure, return the original polygon
            logError(this, ex)
            return listOf(this)
        }
        complexShapes.removeAll(set.toSet())
        // Each piece's last point repeats the next piece's first, so it is dropped.
        simpleShapes.add(set.map { it.dropLast(1) }.flatten())
    }
    return simpleShapes
        .map { it.map { latLng -> LatLng(latLng.x, latLng.y) } }
        .filter { it.isNotEmpty() }
        .ifEmpty {
            logError(this, IllegalStateException("result is empty"))
            listOf(this) // return original polygon if result is empty
        }
}

/**
 * Finds a path by chaining shapes whose start matches the current end of the path, backtracking when no
 * shape continues it, until the path circles back to the start of [line]
 */
private fun findPath(line: List<PointD>, candidates: List<List<PointD>>): List<List<PointD>> {
    val candidatesList = candidates.toMutableList()
    val shapes = mutableListOf(line)
    while (true) {
        if (shapes.last().last() == line.first()) break
        val nextShape = candidatesList.findAndRemove { it.first() == shapes.last().last() }
        if (nextShape != null) {
            if (shapes.none { it.last() == nextShape.last() }) {
                shapes.add(nextShape)
            }
        } else {
            // Backtrack when nothing continues the path; the dropped piece is already out of the
            // candidates.
            shapes.removeLast()
        }
    }
    return shapes
}

private fun <T> MutableIterable<T>.findAndRemove(predicate: (T) -> Boolean): T? {
    val iterator = iterator()
    while (iterator.hasNext()) {
        val item = iterator.next()
        if (predicate(item)) {
            iterator.remove()
            return item
        }
    }
    return null
}

private fun logError(list: List<LatLng>, e: Throwable) {
    Log.d("PolygonUtils", "Polygon that caused exception:")
    Log.d("PolygonUtils", list.joinToString("\n") { "${it.latitude},${it.longitude}" })
    Log.exception(e)
}
