package com.dorvivio.apptv.ui.sports

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.RecentChannelsDao
import com.dorvivio.apptv.data.local.RecordingEntity
import com.dorvivio.apptv.data.local.RecordingsDao
import com.dorvivio.apptv.data.model.Channel
import com.dorvivio.apptv.data.model.GameMatcher
import com.dorvivio.apptv.data.model.MatchedGame
import com.dorvivio.apptv.data.model.PlaybackSettings
import com.dorvivio.apptv.data.model.Program
import com.dorvivio.apptv.data.model.SportsClassifier
import com.dorvivio.apptv.data.model.isAdultGroup
import com.dorvivio.apptv.data.remote.LiveGame
import com.dorvivio.apptv.data.remote.ScoreboardClient
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.demo.R
import com.dorvivio.apptv.dvr.RecordingService
import java.time.LocalDate
import java.time.ZoneId
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A row of the sports list or an agenda sport chip: the sport's id, its label ("⚽ Soccer") and its count. */
data class SportRow(val id: String?, val label: String, val count: Int)

/** A soccer competition chip; it has a sport row's shape. */
typealias Competition = SportRow

/** A guide programme on a sports channel that the agenda lists. */
data class SportEvent(val channel: Channel, val startMs: Long, val stopMs: Long, val title: String, val key: String)

/** Key of a game that stays the same while its score and clock move on. */
fun gameKey(game: MatchedGame): String = with(game.game) { "$league|$home|$away|$startMs" }

class SportsViewModel(
    private val context: Context,
    private val repo: ChannelRepository,
    private val settings: SettingsStore,
    private val recent: RecentChannelsDao,
    private val recordings: RecordingsDao,
) : ViewModel() {
    /** An event of the guide with the sport and the agenda group it falls in. */
    private class Entry(val event: SportEvent, val sport: String?, val group: String)

    private data class Filter(val sport: String?, val comp: String?, val agendaSport: String?)

    /** The chosen sport id, "::agenda" for the agenda, null for none. */
    val activeSport = MutableStateFlow<String?>(null)
    val activeComp = MutableStateFlow<String?>(null)
    private val activeAgendaSport = MutableStateFlow<String?>(null)
    private val loading = MutableStateFlow(false)
    /** Guide programmes and scoreboard games; null until they have been read. */
    private val programs = MutableStateFlow<List<Program>?>(null)
    private val games = MutableStateFlow<List<LiveGame>?>(null)
    private val recordMsg = MutableStateFlow<String?>(null)

    val playback = settings.playbackSettings.stateIn(viewModelScope, SharingStarted.Eagerly, PlaybackSettings())
    val adminPin = settings.adminPin.stateIn(viewModelScope, SharingStarted.Eagerly, "1010")
    val dvrEnabled = settings.dvrEnabled.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val sportsEnabled = settings.sportsHub.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    internal val state: StateFlow<SportsState> = combine(
        repo.viewerChannels,
        combine(activeSport, activeComp, activeAgendaSport) { s, c, a -> Filter(s, c, a) },
        programs,
        games,
        combine(loading, recordMsg) { l, m -> l to m },
    ) { channels, filter, progs, live, (load, msg) ->
        val kinds = channels.mapNotNull { ch -> kindOf(ch)?.let { ch to it } }
        val sports = countRows(kinds.map { it.second })
        val inSport = kinds.filter { it.second == filter.sport }.map { it.first }
        val competitions = if (filter.sport != "soccer") emptyList() else SportsClassifier.SOCCER_COMPS.mapNotNull { d ->
            inSport.count { d.pattern.containsMatchIn(SportsClassifier.textOf(it)) }.takeIf { it > 0 }?.let { SportRow(d.id, d.label, it) }
        }
        val comp = SportsClassifier.SOCCER_COMPS.firstOrNull { it.id == filter.comp }
        val shown = if (comp == null) inSport else inSport.filter { comp.pattern.containsMatchIn(SportsClassifier.textOf(it)) }

        val now = System.currentTimeMillis()
        val endOfDay = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val entries = agendaEntries(kinds, progs.orEmpty(), now)
        val today = entries.filter { it.event.startMs < endOfDay }
        // Each group lists today's events by start; its events of later days are only counted.
        val agenda = entries.filter { filter.agendaSport == null || it.sport == filter.agendaSport }
            .groupBy { it.group }
            .map { (label, list) ->
                val events = list.map { it.event }.sortedBy { it.startMs }
                AgendaGroup(label, ArrayList(events.filter { it.startMs < endOfDay }), events.count { it.startMs >= endOfDay })
            }
            .filter { it.events.isNotEmpty() }
            .sortedBy { it.events.first().startMs }
        val matched = live?.let { GameMatcher.match(it, channels, progs.orEmpty(), now) }.orEmpty()
        SportsState(
            load, sports, filter.sport, competitions, filter.comp, shown,
            progs == null,
            matched.groupBy { it.game.league }.map { LiveGroup(it.key, it.value) },
            live != null,
            agenda, today.size, countRows(today.map { it.sport }), filter.agendaSport, msg,
        )
    }.flowOn(Dispatchers.Default).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        SportsState(true, emptyList(), null, emptyList(), null, emptyList(), true, emptyList(), false, emptyList(), 0, emptyList(), null, null),
    )

    init {
        if (repo.channels.value.isEmpty()) {
            viewModelScope.launch {
                loading.value = true
                runCatching { repo.loadChannels() }
                loading.value = false
            }
        }
        // A guide or scoreboard that cannot be read leaves its part empty.
        viewModelScope.launch(Dispatchers.IO) {
            programs.value = runCatching { repo.loadPrograms() }.getOrDefault(emptyList())
        }
        viewModelScope.launch(Dispatchers.IO) {
            val url = settings.scoreboardUrl.first()
            games.value = if (url.isBlank()) emptyList()
            else runCatching { ScoreboardClient.fetch(url, repo.userAgent()) }.getOrDefault(emptyList())
        }
    }

    fun setAgendaSport(id: String?) {
        activeAgendaSport.value = id
    }

    /** Makes [channel] the one the player opens; the write finishes even when the screen goes away. */
    fun select(channel: Channel) {
        viewModelScope.launch { withContext(NonCancellable) { offer(channel) } }
    }

    /** Schedules a recording of [event] on its channel, unless another one overlaps it; recordMsg says which. */
    fun record(event: SportEvent) {
        viewModelScope.launch {
            val clash = recordings.overlapping(event.startMs, event.stopMs).firstOrNull()
            if (clash != null) {
                recordMsg.value = context.getString(R.string.dvr_overlap, clash.title)
                return@launch
            }
            val ch = event.channel
            val entity = RecordingEntity(
                channelId = ch.id, channelName = ch.name, streamUrl = ch.streamUrl.replace(".m3u8", ".ts"),
                title = event.title, startMs = event.startMs, endMs = event.stopMs,
            )
            RecordingService.schedule(context, entity.copy(id = recordings.insert(entity)))
            recordMsg.value = context.getString(R.string.dvr_notif_recording, event.title)
        }
    }

    suspend fun offer(channel: Channel) {
        settings.setLastChannelId(channel.id)
        recent.touch(channel.id)
    }

    /** The sport id of a channel, or of its pay-per-view kind; null for channels that are no sport. */
    private fun kindOf(ch: Channel): String? {
        if (isAdultGroup(ch.groupTitle)) return null
        val text = SportsClassifier.textOf(ch)
        if (SportsClassifier.ppvPattern.containsMatchIn(text)) {
            return (SportsClassifier.PPV_TYPES.firstOrNull { it.pattern.containsMatchIn(text) } ?: SportsClassifier.PPV_TYPES.last()).id
        }
        return SportsClassifier.sportOf(ch)
    }

    /** One row per sport or pay-per-view kind that occurs in [ids], in the classifier's order. */
    private fun countRows(ids: List<String?>): List<SportRow> =
        (SportsClassifier.SPORTS + SportsClassifier.PPV_TYPES).mapNotNull { d ->
            ids.count { it == d.id }.takeIf { it > 0 }?.let { SportRow(d.id, d.label, it) }
        }

    /**
     * The programmes of sports channels that have not ended and whose title names a competition or
     * reads as a fixture, one entry per channel that carries them. The group is the competition,
     * else the sport.
     */
    private fun agendaEntries(kinds: List<Pair<Channel, String>>, progs: List<Program>, now: Long): List<Entry> {
        val byTvg = kinds.filter { it.first.tvgId != null }.groupBy { it.first.tvgId }
        return progs.flatMap { p ->
            val stop = p.stop.toEpochMilli()
            val comp = SportsClassifier.TITLE_COMPS.firstOrNull { it.second.containsMatchIn(p.title.lowercase(Locale.ROOT)) }?.first
            if (stop <= now || (comp == null && !SportsClassifier.matchPattern.containsMatchIn(p.title))) return@flatMap emptyList()
            val titleSport = SportsClassifier.SPORTS.firstOrNull { it.pattern.containsMatchIn(p.title.uppercase(Locale.ROOT)) }?.id
            val start = p.start.toEpochMilli()
            byTvg[p.channelTvgId].orEmpty().map { (ch, kind) ->
                val sport = titleSport ?: kind
                val label = comp ?: (SportsClassifier.SPORTS + SportsClassifier.PPV_TYPES).first { it.id == sport }.label
                Entry(SportEvent(ch, start, stop, p.title, "${ch.id}@$start"), sport, label)
            }
        }
    }
}
