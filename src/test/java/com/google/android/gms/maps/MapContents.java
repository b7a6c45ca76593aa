/*
 * Walks map.shapes in order and collects every entry that is an instance of kind, cast to it. The
 * result is a new list, which is empty when nothing matches.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

/** Test helper: what the stand-in GoogleMap holds (its list is package-private), of one kind. */
public final class MapContents {
    private MapContents() {}

    public static <T> List<T> of(GoogleMap map, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (Object shape : map.shapes) if (kind.isInstance(shape)) found.add(kind.cast(shape));
        return found;
    }
}
