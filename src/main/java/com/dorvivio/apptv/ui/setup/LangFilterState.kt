/*
 * Pairs the language rows with a loading flag and overrides the hash and text forms.
 */
package com.dorvivio.apptv.ui.setup

data class LangFilterState(val rows: List<LangRow>, val loading: Boolean) {
    override fun hashCode(): Int = rows.hashCode() + loading.hashCode() * 31

    override fun toString(): String = "LangFilterState(loading=$loading, rows=$rows)"
}
