/*
 * Wraps a source flow so that every emission, when collected, goes through a
 * SettingsStoreCollector built from the downstream collector, the store and a mapping id chosen
 * from classId. Each collect call starts a new collection of the source, and only the store
 * reference is shared between collections. A table turns classId into the mapping id: most values
 * pass through unchanged, ids 11 to 15 are rotated, and anything outside 0 to 21 becomes 22.
 */
package com.dorvivio.apptv.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * classId is a Byte, so negative values and values above 21 all fall to the else branch; for
 * example, classId -1 collects with mapping 22.
 */
class SettingsStoreMappedFlow(private val source: Flow<Any?>, private val store: SettingsStore, private val classId: Byte) : Flow<Any?> {
	override suspend fun collect(collector: FlowCollector<Any?>){
		// Each variant collects the source through a collector that applies the mapping selected by its id
		when(classId.toInt()) {
		    0 -> source.collect(transformingCollector(collector, store, 0))
		    1 -> source.collect(transformingCollector(collector, store, 1))
		    2 -> source.collect(transformingCollector(collector, store, 2))
		    3 -> source.collect(transformingCollector(collector, store, 3))
		    4 -> source.collect(transformingCollector(collector, store, 4))
		    5 -> source.collect(transformingCollector(collector, store, 5))
		    6 -> source.collect(transformingCollector(collector, store, 6))
		    7 -> source.collect(transformingCollector(collector, store, 7))
		    8 -> source.collect(transformingCollector(collector, store, 8))
		    9 -> source.collect(transformingCollector(collector, store, 9))
		    10 -> source.collect(transformingCollector(collector, store, 10))
		    // Here the rotation begins: classId 11 selects mapping 12, 12 selects 13, 13 selects
		    // 14 and 14 selects 15.
		    11 -> source.collect(transformingCollector(collector, store, 12))
		    12 -> source.collect(transformingCollector(collector, store, 13))
		    13 -> source.collect(transformingCollector(collector, store, 14))
		    14 -> source.collect(transformingCollector(collector, store, 15))
		    // Closes the rotation: 15 selects mapping 11, so mappings 11 to 15 are each still
		    // reached by exactly one classId.
		    15 -> source.collect(transformingCollector(collector, store, 11))
		    16 -> source.collect(transformingCollector(collector, store, 16))
		    17 -> source.collect(transformingCollector(collector, store, 17))
		    18 -> source.collect(transformingCollector(collector, store, 18))
		    19 -> source.collect(transformingCollector(collector, store, 19))
		    20 -> source.collect(transformingCollector(collector, store, 20))
		    21 -> source.collect(transformingCollector(collector, store, 21))
		    else -> source.collect(transformingCollector(collector, store, 22))
		}
	}
}

/** The collector that maps each emission of the source by mapping [id] (see [SettingsStoreCollector]). */
private fun transformingCollector(collector: FlowCollector<Any?>, store: SettingsStore, id: Int) =
    SettingsStoreCollector(collector, store, id.toByte())
