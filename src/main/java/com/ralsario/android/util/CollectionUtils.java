/*
 * Static collection helpers: a membership test that tolerates null, a read-only set snapshot, and
 * paging of a list into consecutive sublists of a fixed size. listPageIterator wraps the list in
 * Pages. For a null or empty list, Pages returns a shared empty iterator; otherwise it returns a
 * PageIterator that walks the list by index.
 */
package com.ralsario.android.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public final class CollectionUtils {
    private CollectionUtils() {}

    public static boolean contains(final Object needle, final Collection<Object> haystack) {
        // A null haystack counts as containing every needle, so null means no restriction:
        // contains(x, null) is true.
        return haystack == null || haystack.contains(needle);
    }

    public static <T> Set<T> toSet(Collection<T> input) {
        if (input == null || input.isEmpty()) {
            // Null and empty input both give the shared immutable empty set. Other input is
            // copied, so later changes to input do not show up in the returned set.
            return Collections.emptySet();
        }

        return Collections.unmodifiableSet(new HashSet<>(input));
    }


    /**
     * Creates an iterator which iterates over a smaller (size defined by the pageSize
     * parameter) list.
     *
     * <p>This is handy for when you want to perform a complex task against a large list
     * without needing to keep everything in memory.</p>
     */
    public static <E> Iterable<List<E>> listPageIterator(List<E> pageable, int pageSize) {
        return new Pages(pageable, pageSize);
    }

    private static class Pages<E> implements Iterable<List<E>> {
        private final List<E> mItems;
        private final int mPageSize;

        private Pages(List<E> items, int pageSize) {
            mItems = items;
            mPageSize = pageSize;
        }

        @Override public Iterator<List<E>> iterator() {
            if (mItems == null || mItems.size() == 0) {
                return EmptyIterator.get();
            }

            // Each call starts a new PageIterator at index 0, so the Iterable can be looped over
            // more than once.
            return new PageIterator(mItems, mPageSize);
        }
    }

    private static class PageIterator<E> implements Iterator<List<E>> {
        private final List<E> mItems;
        private final int mPageSize;

        private int mIndex;

        private PageIterator(List<E> items, int pageSize) {
            mItems = items;
            mPageSize = pageSize;
        }

        @Override public boolean hasNext() {
            return mIndex < mItems.size();
        }

        @Override public List<E> next() {
            // The last page is clamped to the list end: 10 items with a page size of 4 give [0,4),
            // [4,8) and [8,10).
            int end = Math.min(mIndex + mPageSize, mItems.size());

            // subList returns a view backed by mItems, not a copy, so each page reads through to
            // the original list.
            List<E> result = mItems.subList(mIndex, end);

            // The index advances by the full page size. After the clamped last page, mIndex
            // reaches or passes size, which makes hasNext false.
            mIndex += mPageSize;

            return result;
        }
    }

    private static class EmptyIterator<E> implements Iterator<E> {
        static final EmptyIterator<Object> EMPTY_ITERATOR = new EmptyIterator<>();

        static <T> Iterator<T> get() {
            // The unchecked cast holds for any T because next never returns an element.
            return (Iterator<T>) EMPTY_ITERATOR;
        }

        @Override public boolean hasNext() {
            return false;
        }

        @Override public E next() {
            throw new NoSuchElementException();
        }
    }
}
