package com.dorvivio.apptv.ui.sports

/** Item key lookup for lazy lists: an index-aware key (kind 0) or a key from the item alone. */
internal class SportsItemKey(
    private val kind: Int,
    private val f: Function<*>,
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * Unchecked: kind 0 needs f taking (index, item), any other kind needs f taking (item).
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(index: Int): Any? =
        if (kind == 0) {
            (f as (Int, Any?) -> Any?).invoke(index, items[index])
        } else {
            (f as (Any?) -> Any?).invoke(items[index])
        }
}
