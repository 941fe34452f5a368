/*
 * Links live games to channels likely to show them, scoring each channel by whether its name or a
 * nearby EPG program title contains a token from both teams. match builds, or reuses, a cached
 * index of sports-like channels and a tvgId-to-channels map, keyed on the identity of the channel
 * list. It then filters programs to a time window and scores channels for each game. Names and
 * titles are normalized and padded with spaces so tokens match only whole words. Each game yields
 * up to five channels, best score first.
 */
package com.dorvivio.apptv.data.model

import com.dorvivio.apptv.data.remote.LiveGame
import java.text.Normalizer
import kotlin.math.abs

/* ================= Matcher (cached channel index) ================= */

object GameMatcher {

    /**
     * padded is the normalized name with a space at each end; sports adds one point to a name
     * match.
     */
    class Cand(val channel: Channel, val padded: String, val sports: Boolean)

    // name index rebuilt only when the channel list changes
    @Volatile private var indexed: Triple<List<Channel>, List<Cand>, Map<String, List<Channel>>>? = null

    private val STOP = setOf(
        "","","","","","","","","SS","","","","","","","","","","","","","",
        "","","","","","","","","","",""
    )

    fun match(
        games: List<LiveGame>,
        channels: List<Channel>,
        allProgs: List<Program>,
        nowMs: Long
    ): List<MatchedGame> {
        data class Prog(val padded: String, val tvgId: String, val startMs: Long, val stopMs: Long)

        if (games.isEmpty()) return emptyList()

        val idx = indexed
        // The index is reused only for the same list instance; an equal but new list rebuilds it.
        val (cands, byTvg) = if (idx != null && idx.first === channels) {
            idx.second to idx.third
        } else {
            val c = ArrayList<Cand>(2048)
            val m = HashMap<String, MutableList<Channel>>()
            for (ch in channels) {
                val sp = SportsClassifier.sportOf(ch) != null
                if (sp || SportsClassifier.matchPattern.containsMatchIn(ch.name)) {
                    c.add(Cand(ch, " ${normalize(ch.name)} ", sp))
                }
                ch.tvgId?.let { m.getOrPut(it) { ArrayList() }.add(ch) }
            }
            indexed = Triple(channels, c, m)
            c to m
        }

        // EPG programs near now only
        val progs = ArrayList<Prog>(512)
        for (p in allProgs) {
            val s = p.start.toEpochMilli(); val e = p.stop.toEpochMilli()
            // Drops programs that ended over 30 minutes ago or start 31 hours or more ahead.
            if (e <= nowMs - 30 * 60_000L || s >= nowMs + 31 * 3600_000L) continue
            val durH = (e - s) / 3_600_000.0
            // Keeps programs of 45 minutes to 4.5 hours, so a 2-hour match passes and a 6-hour
            // block is skipped.
            if (durH < 0.75 || durH > 4.5) continue
            progs.add(Prog(" ${normalize(p.title)} ", p.channelTvgId, s, e))
        }

        return games.map { g ->
            val homeT = teamTokens(g.home, g.homeShort)
            val awayT = teamTokens(g.away, g.awayShort)
            val scores = HashMap<String, Pair<Channel, Int>>()
            for (c in cands) {
                if (c.padded.hasAnyToken(homeT) && c.padded.hasAnyToken(awayT))
                    // A name hit scores 2, or 3 on a sports channel; merge keeps the higher score
                    // per channel id.
                    scores.merge(c.channel.id, c.channel to (2 + if (c.sports) 1 else 0)) { a, b -> if (a.second >= b.second) a else b }
            }
            for (p in progs) {
                // Live games need a program airing now; others need one starting within 45 minutes
                // of the game's start.
                val timeMatches = if (g.live) (p.startMs <= nowMs && p.stopMs > nowMs)
                                else abs(p.startMs - g.startMs) <= 45 * 60_000L
                if (!timeMatches) continue
                if (p.padded.hasAnyToken(homeT) && p.padded.hasAnyToken(awayT)) {
                    byTvg[p.tvgId]?.forEach { ch ->
                        scores.merge(ch.id, ch to 3) { a, b -> if (a.second >= b.second) a else b }
                    }
                }
            }
            // Ties on score go to the shorter channel name.
            val top = scores.values.sortedWith(compareByDescending<Pair<Channel, Int>> { it.second }.thenBy { it.first.name.length })
                .take(5).map { it.first }
            MatchedGame(g, ArrayList(top))
        }
    }

    private fun String.hasAnyToken(tokens: Set<String>): Boolean =
        tokens.any { tok -> contains(" $tok ") }

    private fun normalize(s: String): String =
        Normalizer.normalize(s, Normalizer.Form.NFD)
            .replace("".toRegex(), "")
            .uppercase()
            .replace("".toRegex(), " ")
            .trim()

    private fun teamTokens(vararg names: String): Set<String> {
        val raw = names.flatMap { normalize(it).split(" ") }
        val toks = raw.filter { it.length >= 3 && it !in STOP }
        // If every token was filtered out, falls back to all tokens of three or more characters so
        // the team still has tokens.
        return toks.toSet().ifEmpty { names.flatMap { normalize(it).split(" ") }.filter { it.length >= 3 }.toSet() }
    }
}
