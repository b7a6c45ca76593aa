package com.ralsario.android.sales.universal.saleshub.streetview

import com.google.common.annotations.VisibleForTesting

@VisibleForTesting
object IndexFinder {
    /**
     * Direction values double as the step added to the index while walking.
     */
    const val UP = 1
    const val DOWN = -1

    fun <T> getAdapterIndex(
        adapterData: List<T>,
        currentIndex: Int,
        direction: Int,
        currentValue: T,
        targetValue: T,
        cmp: (T, T) -> Int?
    ) = getAdapterIndex(
        adapterData,
        0,
        adapterData.size - 1,
        currentIndex,
        direction,
        currentValue,
        targetValue,
        cmp
    )

    fun <T> getAdapterIndex(
        adapterData: List<T>,
        startIndex: Int,
        endIndex: Int,
        currentIndex: Int,
        direction: Int,
        currentValue: T,
        targetValue: T,
        cmp: (T, T) -> Int?
    ): IndexAction {
        val isIncrement = direction == UP
        var count = currentIndex + direction

        // Step 0: short circuit checking with the immediately-before entity.
        if (count in startIndex..endIndex) {
            // If the neighbour equals currentValue, the current item is updated in place and the
            // target is never searched for.
            cmp(currentValue, adapterData[count])
                ?.also {
                    if (it == 0) return Update(count)
                }
        }

        do {
            // Step 1: find the target value from the adapter data, or the last value whose
            // comparison result is the reverse of the strategy direction.
            if (count !in startIndex..endIndex) break

            // A null comparison skips that entry and the walk continues.
            cmp(targetValue, adapterData[count])
                ?.also {
                    when (direction) {
                        DOWN ->
                            when {
                                it == 0 -> return Update(count)
                                // Walking down, the first smaller entry marks the slot just after
                                // it, e.g. [1,3,5], currentIndex 2, target 2: 3 is skipped, 1
                                // gives Insert(1).
                                it > 0 -> return Insert(count + 1)
                            }

                        UP ->
                            when {
                                it == 0 -> return Update(count)
                                // Walking up, the first larger entry marks the slot just before
                                // it, so the target takes its index.
                                it < 0 -> return Insert(count)
                            }
                    }
                }

            count += direction
        } while (true)

        if (isIncrement) {
            // Step 1.5: check with the last entity of the adapter data
            cmp(targetValue, adapterData[endIndex])
                ?.also {
                    // Without this, the clamp below would cap an append at endIndex instead of
                    // endIndex + 1.
                    if (it > 0) return Insert(endIndex + 1)
                }
        }

        // Step 2: give the last position just before/after
        return Insert(count.coerceAtMost(endIndex).coerceAtLeast(startIndex))
    }
}
