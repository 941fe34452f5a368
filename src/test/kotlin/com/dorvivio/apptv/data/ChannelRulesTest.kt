/*
 * Checks the group-title parsers: language and region come from a leading tag, upper-cased; the
 * sub-group comes from the segment after the first bar; and adult detection marks three titles and
 * treats null as not adult.
 */
package com.dorvivio.apptv.data

import com.dorvivio.apptv.data.model.isAdultGroup
import com.dorvivio.apptv.data.model.langOf
import com.dorvivio.apptv.data.model.regionOf
import com.dorvivio.apptv.data.model.subGroupOf
import org.junit.Assert.assertEquals
import org.junit.Test

class ChannelRulesTest {
    @Test fun languageRegionAndAdultOfGroupTitles() {
        assertEquals(listOf("AR", "UK", null), listOf(langOf("[ar] News"), langOf("UK | Sports"), langOf("Sports")))
        // A blank prefix before the bar gives null, not an empty region.
        assertEquals(listOf("UK", null, null), listOf(regionOf("uk | Sports"), regionOf("Sports"), regionOf("| Sports")))
        assertEquals(listOf("SPORTS", "SPORTS"), listOf(subGroupOf("UK | Sports | HD"), subGroupOf("UK|Sports")))
        assertEquals(listOf(true, true, true, false, false),
            listOf("XX | Hot", "Adult Movies", "UK: 18+ Night", "UK | News", null).map { isAdultGroup(it) })
    }
}
