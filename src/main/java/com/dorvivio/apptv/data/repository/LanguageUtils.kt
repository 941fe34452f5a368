package com.dorvivio.apptv.data.repository

import com.dorvivio.apptv.data.model.CatalogItem
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.langOf

/** The languages an item is listed under: the language prefix of its group title. */
object LanguageUtils {
    fun resolve(channel: Channel): List<String> = listOfNotNull(langOf(channel.groupTitle))

    fun resolve(item: CatalogItem): List<String> = listOfNotNull(langOf(item.groupTitle))
}
