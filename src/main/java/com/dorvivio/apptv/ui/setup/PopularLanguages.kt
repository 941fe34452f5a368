package com.dorvivio.apptv.ui.setup

/** A language the filter offers, by the code its groups carry (as langOf reads it). */
class PopularLanguage(val code: String)

/** The languages the filter screen lists, most common first. */
val PopularLanguages: List<PopularLanguage> =
    listOf("EN", "ES", "FR", "DE", "IT", "PT", "AR", "TR", "NL", "PL", "RU", "HI").map(::PopularLanguage)
