/*
 * Wraps a possibly null reference in an arrow Optional: absent for null, present holding the
 * instance otherwise.
 */
package com.ralsario.android.util.rx;

import androidx.annotation.Nullable;

import com.fernandocejas.arrow.optional.Optional;

public final class OptionalUtils {

    private OptionalUtils() {}

    public static <T> Optional<T> optionalOf(@Nullable T instance) {
        if (instance != null) {
            return Optional.of(instance);
        }
        return Optional.absent();
    }
}
