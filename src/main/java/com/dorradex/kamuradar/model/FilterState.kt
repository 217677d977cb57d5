/*
 * Holds search text, sort order and the values selected in each filter dimension.
 */
package com.dorradex.kamuradar.model

/** The live filter/search/sort state. */
data class FilterState(
    val query: String = "",
    val sort: SortOrder = SortOrder.NEW,
    val selected: Map<FilterDimension, Set<String>> = emptyMap(),
) {
    /**
     * Counts individual selected values across all dimensions, not dimensions.
     */
    val activeCount: Int get() = selected.values.sumOf { it.size }
    /**
     * A whitespace-only query counts as blank.
     */
    val isEmpty: Boolean get() = query.isBlank() && activeCount == 0
}
