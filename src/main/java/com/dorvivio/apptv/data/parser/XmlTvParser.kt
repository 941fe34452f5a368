package com.dorvivio.apptv.data.parser

import android.util.Xml
import com.dorvivio.apptv.data.model.Program
import java.io.InputStream
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import org.xmlpull.v1.XmlPullParser

/**
 * Streams an XMLTV guide: each `<programme start stop channel>` with its `<title>` and `<desc>`
 * becomes a [Program] keyed by the channel's tvg id. Only programmes overlapping [fromMs, toMs)
 * are kept, so a large guide is never held whole.
 */
object XmlTvParser {
    private val stamp = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

    fun parse(input: InputStream, fromMs: Long, toMs: Long): List<Program> {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(input, null)
        val out = ArrayList<Program>()
        var channel: String? = null
        var start: Instant? = null
        var stop: Instant? = null
        var title: String? = null
        var desc: String? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) when (parser.name) {
                "programme" -> {
                    channel = parser.getAttributeValue(null, "channel")
                    start = time(parser.getAttributeValue(null, "start"))
                    stop = time(parser.getAttributeValue(null, "stop"))
                    title = null
                    desc = null
                }
                // The first title and description win; guides may repeat them per language.
                "title" -> if (channel != null) parser.nextText().trim().let { if (title == null) title = it }
                "desc" -> if (channel != null) parser.nextText().trim().let { if (desc == null) desc = it.ifEmpty { null } }
            } else if (event == XmlPullParser.END_TAG && parser.name == "programme") {
                val s = start
                val e = stop
                if (channel != null && s != null && e != null &&
                    e.toEpochMilli() > fromMs && s.toEpochMilli() < toMs
                ) out += Program(channel, title.orEmpty(), desc, s, e)
                channel = null
            }
            event = parser.next()
        }
        return out
    }

    /** "yyyyMMddHHmmss +hhmm"; a missing offset means UTC; null when unreadable. */
    private fun time(raw: String?): Instant? = runCatching {
        val v = raw!!.trim()
        val local = LocalDateTime.parse(v.take(14), stamp)
        val off = v.drop(14).trim()
        val zone = if (off.isEmpty()) ZoneOffset.UTC else ZoneOffset.of(off.take(3) + ":" + off.drop(3).take(2))
        local.toInstant(zone)
    }.getOrNull()
}
