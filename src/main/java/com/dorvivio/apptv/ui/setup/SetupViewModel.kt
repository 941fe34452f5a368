/*
 * Backs the setup screen by mirroring saved settings and the playlist library as StateFlows, and
 * by turning user actions into writes on SettingsStore, the playlists DAO and ChannelRepository.
 * Screen state lives in one MutableStateFlow of SetupUiState, which is replaced through copy so
 * each writer changes only its own fields. The init blocks fill that state at start and keep
 * initial in step with the saved config. connect checks the input, fetches channels on the IO
 * dispatcher, then saves the config and a library entry before calling back, while selectPlaylist
 * switches to a stored entry and reloads. Setters launch in viewModelScope and return at once, so
 * their writes finish later.
 */
package com.dorvivio.apptv.ui.setup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorvivio.apptv.data.local.PlaylistEntity
import com.dorvivio.apptv.data.local.PlaylistsDao_Impl
import com.dorvivio.apptv.data.model.AppMode
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.repository.ChannelRepository
import com.dorvivio.apptv.data.repository.SettingsStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Stores the IPTV login. "Connect" verifies the credentials and saves them.
 */
class SetupViewModel(
    private val repo: ChannelRepository,
    private val settings: SettingsStore,
    private val playlistsDao: PlaylistsDao_Impl,
) : ViewModel() {

    /**
     * Eager sharing starts reading the DAO as soon as the view model is built, and the list stays
     * empty until the first emission.
     */
    val playlists: StateFlow<List<com.dorvivio.apptv.data.local.PlaylistEntity>> =
        playlistsDao.all().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Every update reads the current value and copies it, so fields written by other coroutines
     * are kept.
     */
    private val _state = MutableStateFlow(SetupUiState())
    val state: StateFlow<SetupUiState> = _state.asStateFlow()

    init {
        // First load: the saved connection and the counts; channels are loaded only when a
        // connection is set and none are held yet. On failure channelCount keeps its value.
        viewModelScope.launch {
            // first() takes one snapshot, and later config changes reach initial through the
            // second init block.
            val config = settings.config.first()
            val allowedIds = settings.allowedChannelIds.first()
            _state.value = _state.value.copy(
                initial = config,
                channelCount = repo.channels.value.size,
                allowedCount = allowedIds.size,
            )
            // This skips the load when nothing is configured or the repository already holds
            // channels, as it does when the user returns to setup after a load.
            if (!config.isConfigured || repo.channels.value.isNotEmpty()) return@launch
            runCatching { repo.loadChannels() }
                .onSuccess { channels -> _state.value = _state.value.copy(channelCount = channels.size) }
        }
    }

    init {
        // initial follows the saved connection, so a connect made from the form reaches the hub too.
        viewModelScope.launch { settings.config.collect { _state.value = _state.value.copy(initial = it) } }
    }

    init {
        // Starts collecting the admin PIN eagerly; the resulting flow is not kept.
        settings.adminPin.stateIn(viewModelScope, SharingStarted.Eagerly, "1010")
    }

    /**
     * Eager StateFlows give synchronous value reads, which toggleAppMode relies on, and the third
     * argument is the value seen before the store emits.
     */
    val appMode: StateFlow<com.dorvivio.apptv.data.model.AppMode> =
        settings.appMode.stateIn(viewModelScope, SharingStarted.Eagerly, com.dorvivio.apptv.data.model.AppMode.SIMPLE)

    val epgUrl: StateFlow<String> =
        settings.epgUrl.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    val dvrEnabled: StateFlow<Boolean> =
        settings.dvrEnabled.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val sportsEnabled: StateFlow<Boolean> =
        settings.sportsHub.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val lastCrash: StateFlow<String> =
        settings.lastCrash.stateIn(viewModelScope, SharingStarted.Eagerly, "")

    fun clearCrash() {
        viewModelScope.launch { settings.clearLastCrash() }
    }

    fun setDvrEnabled(on: Boolean) {
        viewModelScope.launch { settings.setDvrEnabled(on) }
    }

    val adultPin: StateFlow<String> =
        settings.adultPin.stateIn(viewModelScope, SharingStarted.Eagerly, "1010")

    val adultVisible: StateFlow<Boolean> =
        settings.adultVisible.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun setAdultVisible(visible: Boolean) {
        viewModelScope.launch { settings.setAdultVisible(visible) }
    }

    fun setSportsHub(enabled: Boolean) {
        viewModelScope.launch { settings.setSportsHub(enabled) }
    }

    fun saveEpgUrl(url: String) {
        viewModelScope.launch { settings.setEpgUrl(url) }
    }

    /**
     * Connects (or updates) a playlist. A blank [name] is saved as "My TV"; supplying
     * an existing name replaces that playlist's credentials. Switches to it and logs in.
     */
    fun connect(
        name: String,
        server: String,
        username: String,
        password: String,
        useM3u: Boolean,
        onConnected: () -> Unit,
    ) {
        // The password is not trimmed, unlike the other fields, so any leading or trailing spaces
        // stay part of it.
        val candidate = PlaylistConfig(name.trim(), server.trim(), username.trim(), password, useM3u)
        // The error text depends on useM3u, because an M3U playlist needs its link and the other
        // kind needs a server and a username.
        if (!candidate.isConfigured) {
            _state.value = _state.value.copy(
                error = if (useM3u) "Playlist link is required"
                else "Server address and username are required",
            )
            return
        }
        viewModelScope.launch {
            // Clearing error here removes the message from a previous attempt before the new one
            // starts.
            _state.value = _state.value.copy(connecting = true, error = null)
            runCatching {
                // Only the refresh runs on IO, and if it throws, nothing is saved and onFailure
                // shows the exception message.
                withContext(Dispatchers.IO) { repo.refreshChannels(candidate) }
            }.onSuccess { count ->
                // Persist this as the active connection.
                settings.updateConfig(candidate)
                // Save/refresh it in the playlists library (same name → replaces in place).
                // A failure here does not fail the connection.
                runCatching {
                    // The entry stores the EPG URL saved at this moment, so selectPlaylist can
                    // restore it later.
                    val epg = settings.epgUrl.first()
                    val cleanName = candidate.name.trim().ifBlank { "My TV" }
                    // A matching name supplies its stored id for the insert, and a new name such
                    // as "Home" passes id 0.
                    val existing = playlistsDao.byName(cleanName)
                    playlistsDao.insert(
                        com.dorvivio.apptv.data.local.PlaylistEntity(
                            id = existing?.id ?: 0,
                            name = cleanName,
                            baseUrl = candidate.baseUrl,
                            username = candidate.username,
                            password = candidate.password,
                            m3u = candidate.m3u,
                            epgUrl = epg,
                        )
                    )
                }
                // count is the value returned by refreshChannels, and onConnected runs only on
                // success, after the state is updated.
                _state.value = _state.value.copy(connecting = false, channelCount = count)
                onConnected()
            }.onFailure { e ->
                _state.value = _state.value.copy(
                    connecting = false,
                    error = e.message ?: "Connection failed",
                )
            }
        }
    }

    fun changePin(newPin: String) {
        viewModelScope.launch { settings.setAdminPin(newPin) }
    }

    fun changeAdultPin(pin: String) {
        viewModelScope.launch { settings.setAdultPin(pin) }
    }

    /**
     * This is a suspend function, so callers need a coroutine, and toggleAppMode provides one.
     */
    suspend fun setMode(mode: AppMode) = settings.setAppMode(mode)

    fun toggleAppMode() {
        // Any mode other than SIMPLE switches to SIMPLE, and SIMPLE switches to FULL.
        viewModelScope.launch { setMode(if (appMode.value == AppMode.SIMPLE) AppMode.FULL else AppMode.SIMPLE) }
    }

    /** Makes a saved playlist the active connection and loads its channels. */
    fun selectPlaylist(p: PlaylistEntity) {
        viewModelScope.launch {
            val config = PlaylistConfig(p.name, p.baseUrl, p.username, p.password, p.m3u)
            settings.updateConfig(config)
            settings.setEpgUrl(p.epgUrl)
            // The config and EPG URL are saved before the repository is cleared and reloaded. On
            // failure the exception message becomes the error and channelCount keeps its old
            // value.
            repo.clearForPlaylistSwitch()
            _state.value = _state.value.copy(initial = config, error = null)
            runCatching { repo.loadChannels() }
                .onSuccess { channels -> _state.value = _state.value.copy(channelCount = channels.size) }
                .onFailure { e -> _state.value = _state.value.copy(error = e.message) }
        }
    }

    fun deletePlaylist(p: PlaylistEntity) {
        // Deleting a library entry does not change the saved active connection.
        viewModelScope.launch { playlistsDao.delete(p) }
    }
}
