package com.quadevel.transporter.filter

import com.quadevel.transporter.Event

/**
 * Allows to pipe filtering through a list of filters. This filter only matches if all filters match.
 * */
class FilterPipe(
    private var filters: List<Filter>
) : Filter {

    /**
     * Stops at the first filter that rejects; an empty list matches every event.
     */
    override fun matches(event: Event): Boolean {
        return filters.all { it.matches(event) }
    }
}
