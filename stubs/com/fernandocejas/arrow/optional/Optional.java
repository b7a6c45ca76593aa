// Stand-in for the fernandocejas Arrow library (com.fernandocejas.arrow): a value that may be absent.
package com.fernandocejas.arrow.optional;

import java.util.Objects;

public final class Optional<T> {
    private static final Optional<Object> ABSENT = new Optional<>(null);
    private final T value;

    private Optional(T value) { this.value = value; }

    public static <T> Optional<T> of(T reference) { return new Optional<>(Objects.requireNonNull(reference)); }

    @SuppressWarnings("unchecked")
    public static <T> Optional<T> absent() { return (Optional<T>) ABSENT; }

    public static <T> Optional<T> fromNullable(T reference) { return reference == null ? absent() : new Optional<>(reference); }

    public boolean isPresent() { return value != null; }

    public T get() {
        if (value == null) throw new IllegalStateException("Optional.get() cannot be called on an absent value");
        return value;
    }

    /**
     * Here a null default just comes back, whereas the library's or(T) throws NullPointerException
     * on a null default.
     */
    public T or(T defaultValue) { return value != null ? value : defaultValue; }
    public T orNull() { return value; }

    @Override public boolean equals(Object o) { return o instanceof Optional && Objects.equals(value, ((Optional<?>) o).value); }
    @Override public int hashCode() { return Objects.hashCode(value); }
    @Override public String toString() { return value == null ? "Optional.absent()" : "Optional.of(" + value + ")"; }
}
