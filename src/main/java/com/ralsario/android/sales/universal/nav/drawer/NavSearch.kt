/*
 * Searches a forest of NavItem trees breadth-first. Each visited item is wrapped in a SearchResult
 * that links to its parent's result, so a caller can walk back up to the top-level item. first
 * stops at the earliest match in level order, while all collects every match, and the lambda
 * overload adapts a plain function to Predicate.
 */
package com.ralsario.android.sales.universal.nav.drawer

import java.util.ArrayDeque

object NavSearch {

  interface Predicate {
    fun match(item: NavItem): Boolean
  }

  class SearchResult(
    val parent: SearchResult?,
    val node: NavItem
  )

  fun first(
    items: Collection<NavItem>,
    predicate: Predicate
  ): SearchResult? {
    val queue = ArrayDeque<SearchResult>(items.size)
    items.forEach { queue.add(SearchResult(null, it)) }
    while (!queue.isEmpty()) {
      // pop removes from the head of the deque and add appends to the tail, so items are visited
      // level by level.
      val searchResult = queue.pop()
      if (predicate.match(searchResult.node)) {
        return searchResult
      }
      searchResult.node.children?.forEach { queue.add(SearchResult(searchResult, it)) }
    }
    return null
  }

  fun all(
    items: Collection<NavItem>,
    predicate: Predicate
  ): Collection<SearchResult> {
    val results = mutableListOf<SearchResult>()
    val queue = ArrayDeque<SearchResult>(items.size)

    items.forEach { queue.add(SearchResult(null, it)) }

    while (!queue.isEmpty()) {
      val searchResult = queue.pop()
      if (predicate.match(searchResult.node)) {
        results.add(searchResult)
      }

      searchResult.node.children?.forEach { queue.add(SearchResult(searchResult, it)) }
    }

    return results
  }

  fun all(
    items: Collection<NavItem>,
    predicate: (NavItem) -> Boolean
  ): Collection<SearchResult> {
    return all(items, object : Predicate {
      override fun match(item: NavItem): Boolean {
        return predicate(item)
      }
    })
  }
}
