/*
 * Classifies how much of subset lies in master as None, Some or All.
 */
package com.ralsario.android.widget.organization.userselection

class SetCounter {
	enum class Result {
		None, Some, All
	}

	companion object {
		fun amountContained(master: Set<*>, subset: Set<*>): Result {
			var found = 0
			var missing = 0

			subset.forEach {
				if (master.contains(it)) found++ else missing++

				if (found > 0 && missing > 0)
					return Result.Some
			}


			// An empty subset leaves missing at 0, so it yields All.
			return when {
				missing == 0 -> Result.All
				found > 0 -> Result.Some
				else -> Result.None
			}
		}
	}
}
