package com.dorvivio.apptv.data.remote

import java.io.IOException
import okhttp3.Request
import org.json.JSONObject

/** Reads a live scoreboard: a JSON object whose "games" array holds [LiveGame]'s fields by name. */
object ScoreboardClient {

    fun fetch(url: String, userAgent: String): List<LiveGame> {
        val request = Request.Builder().url(url).header("User-Agent", userAgent).build()
        val body = StreamHttp.standard.newCall(request).execute().use { r ->
            if (!r.isSuccessful) throw IOException("Server error ${r.code}")
            r.body.string()
        }
        val games = JSONObject(body).getJSONArray("games")
        return List(games.length()) { i ->
            val g = games.getJSONObject(i)
            LiveGame(
                g.getString("sport"), g.getString("league"), g.getString("state"), g.getString("clock"),
                g.getLong("startMs"), g.getString("home"), g.getString("homeShort"), g.getString("homeScore"),
                g.getString("away"), g.getString("awayShort"), g.getString("awayScore"),
            )
        }
    }
}
