/*
 * Robolectric tests of the movie catalogue and the movie and series detail screens, built on real
 * ViewModels, a VodRepository that loads from a local IptvServer, a SettingsStore and an in-memory
 * Room database. Each test gets fresh fields: `@Before` points the playlist config at the server,
 * a test sets one screen into the Compose rule, and `@After` clears the shared DataStore and
 * closes the database and server. Assertions poll the semantics tree through `waitForText` and
 * `gone`, and `top` compares on-screen positions. The RuleChain registers the host activity before
 * the Compose rule starts it.
 */
package com.dorvivio.apptv.ui.catalog

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.datastore.preferences.core.edit
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.dorvivio.apptv.data.local.AppDatabase
import com.dorvivio.apptv.data.model.PlaylistConfig
import com.dorvivio.apptv.data.remote.IptvClient
import com.dorvivio.apptv.data.repository.SettingsStore
import com.dorvivio.apptv.data.repository.dataStore
import com.dorvivio.apptv.ui.live.settled
import com.dorvivio.apptv.data.repository.VodRepository
import com.dorvivio.apptv.ui.common.AppSection
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.IptvServer

/** The catalogue and detail screens against the IPTV stand-in, with the ViewModels as Hilt builds them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1280dp-h800dp")
class CatalogTest {
    /**
     * This rule is not annotated itself; it runs inside the RuleChain below, so the activity is
     * registered before the Compose rule launches `ComponentActivity`.
     */
    val compose = createAndroidComposeRule<ComponentActivity>()

    // The build merges no library manifests, so the host activity is registered by hand.
    @get:Rule val rules: TestRule = RuleChain.outerRule { base, _ ->
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Registration happens when the chain is applied to each test; the "IfNotPresent" form
        // keeps later tests from adding the same component twice.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        // The statement is returned unchanged, so the outer rule only does setup and leaves the
        // test to the Compose rule.
        base
    }.around(compose)

    /**
     * JUnit creates a new instance for every test, so each test gets its own server, settings
     * wrapper, repository and in-memory database.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = IptvServer.start(0)
    private val settings = SettingsStore(app)
    private val repo = VodRepository(settings, IptvClient())
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    /**
     * The titles are already in alphabetical order, which is the order the sort test expects them
     * to appear on screen.
     */
    private val moviesByName = listOf("Deep Blue Planet", "Iron Harbour", "Night Runner", "Office Plants", "The Wrong Wedding")

    /**
     * The test `aFailedLoadShowsItsErrorAndRetryLoadsTheMovies` calls this again to restore the
     * correct credentials after starting with a wrong password.
     */
    @Before fun provider() = runBlocking {
        settings.updateConfig(PlaylistConfig("Stand-in", server.baseUrl(), IptvServer.USER, IptvServer.PASS, false))
    }

    // The settings live in one DataStore for the whole test run: they are left empty for the next test.
    @After fun stop() {
        settled { app.dataStore.edit { it.clear() } }
        db.close()
        server.stop()
    }

    /**
     * `onAllNodes(...).fetchSemanticsNodes()` returns an empty list instead of throwing when
     * nothing matches, so it can serve as a polling condition for up to 15 s.
     */
    private fun waitForText(text: String) = compose.waitUntil(15_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * This checks absence only at the current moment; tests wrap it in `waitUntil` when the text
     * must first disappear.
     */
    private fun gone(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()

    @Composable
    private fun Movies(model: MoviesViewModel) {
        // Collecting the flow as state recomposes the screen whenever the stored adult PIN
        // changes.
        val adultPin by model.adultPin.collectAsStateWithLifecycle()
        // `model::reload` is the only live callback, so the screen's Retry button calls the
        // ViewModel's reload.
        CatalogScreen(AppSection.MOVIES, "Movies", model.browser, adultPin, "1010", {}, {}, {}, model::reload, false, false)
    }

    /**
     * The default waits for a movie title, meaning the grid has loaded; the failure test instead
     * waits for "Retry".
     */
    private fun showMovies(firstText: String = "Night Runner") {
        val model = MoviesViewModel(db.favorites(), settings, repo)
        compose.setContent { Movies(model) }
        waitForText(firstText)
    }

    /**
     * The position is returned as (y, x) so pairs compare row first, then column. For example,
     * (100, 300) comes before (100, 600), which comes before (400, 0).
     */
    private fun SemanticsNodeInteraction.top() = fetchSemanticsNode().positionInRoot.let { it.y to it.x }

    @Test fun movieGridShowsTheServersMoviesAndSortsThemByName() {
        showMovies()
        moviesByName.forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("Name").performClick()
        compose.waitUntil(5_000) {
            val places = moviesByName.map { compose.onNodeWithText(it).top() }
            // The list equals its sorted copy only when the alphabetical titles appear in reading
            // order, left to right and then row by row.
            places == places.sortedWith(compareBy({ it.first }, { it.second }))
        }
    }

    @Test fun searchLeavesTheOneMatchingTitle() {
        showMovies()
        // The search field is matched by its set-text action together with "Search titles". Typing
        // lower-case "wedding" must still find "The Wrong Wedding".
        compose.onNode(hasSetTextAction() and hasText("Search titles")).performTextInput("wedding")
        compose.waitUntil(5_000) { gone("Night Runner") }
        compose.onNodeWithText("The Wrong Wedding").assertExists()
        // Each title is passed as the assertion message, so a failure names the movie that is
        // still shown.
        moviesByName.filter { it != "The Wrong Wedding" }.forEach { assertTrue(it, gone(it)) }
    }

    @Test fun adultCategoryStaysHiddenUntilTheAdultPin() {
        // The PIN is stored before the ViewModel is built, so the model's `adultPin` flow already
        // holds "2468" when the screen appears.
        runBlocking { settings.setAdultPin("2468") }
        showMovies()
        assertTrue(gone("Velvet Hours") && gone("Adult 18+"))
        // Digits are pressed only inside the dialog; `hasAnyAncestor(isDialog())` keeps the click
        // off any matching text in the grid behind it.
        fun type(pin: String) = pin.forEach {
            compose.onNode(hasText(it.toString()) and hasAnyAncestor(isDialog())).performClick()
        }
        compose.onNodeWithContentDescription("Adult content").performClick()
        // "1010", the value passed to `CatalogScreen`, is not the stored PIN here, and the
        // category must stay hidden after it is entered.
        type("1010")
        compose.waitForIdle()
        assertTrue(gone("Velvet Hours") && gone("Adult 18+"))
        type("2468")
        waitForText("Velvet Hours")
        compose.onNodeWithText("Adult 18+").assertExists()
    }

    @Test fun aFailedLoadShowsItsErrorAndRetryLoadsTheMovies() {
        // A wrong password makes the first load fail, so the screen shows "Retry" instead of the
        // grid.
        runBlocking { settings.updateConfig(PlaylistConfig("Stand-in", server.baseUrl(), IptvServer.USER, "wrong", false)) }
        showMovies("Retry")
        assertTrue(gone("Night Runner"))
        // The correct config is restored before Retry; otherwise the reload would fail again.
        provider()
        compose.onNodeWithText("Retry").performClick()
        waitForText("Night Runner")
    }

    @Test fun favouriteAndPlayInTheDetailFillFavoritesAndContinueWatching() {
        // The movie is chosen in the repository before the detail ViewModel is built and the
        // screen is shown.
        repo.selectedMovie.value = runBlocking { repo.loadMovies() }.first { it.name == "Iron Harbour" }
        val detail = MovieDetailViewModel(db.favorites(), settings, repo)
        val movies = MoviesViewModel(db.favorites(), settings, repo)
        // The Compose rule allows `setContent` only once per test, so this state switches from the
        // detail screen to the catalogue within the same content.
        var catalog by mutableStateOf(false)
        // Both ViewModels share `db.favorites()` and `repo`, so the favourite and the play made on
        // the detail screen are visible in the catalogue.
        compose.setContent { if (catalog) Movies(movies) else MovieDetailScreen({}, {}, detail) }
        waitForText("Dock workers stand against a smuggling ring.")
        compose.onNodeWithContentDescription("Favorites").performClick()
        compose.onNodeWithText("Play").performClick()
        catalog = true
        // The catalogue shows these entries after the detail screen has added a favourite and
        // started playback.
        waitForText("\u2665 Favorites")
        compose.onNodeWithText("⟳ Continue watching").assertExists()
        compose.onNodeWithText("\u2665 Favorites").performClick()
        // Selecting the favourites entry filters the grid to the single favourite movie.
        compose.waitUntil(5_000) { gone("Night Runner") }
        compose.onNodeWithText("Iron Harbour").assertExists()
    }

    @Test fun movieDetailShowsThePlotAndPlaySetsTheMovieStream() {
        val movie = runBlocking { repo.loadMovies() }.first { it.name == "Night Runner" }
        repo.selectedMovie.value = movie
        // The second callback only flips this flag; the stream URL checked below comes from
        // `repo.nowPlaying`.
        var played = false
        compose.setContent {
            MovieDetailScreen({}, { played = true }, MovieDetailViewModel(db.favorites(), settings, repo))
        }
        waitForText("A courier races across the city before dawn.")
        compose.onNodeWithText("Play").performClick()
        compose.waitForIdle()
        assertTrue(played)
        assertEquals("${server.baseUrl()}/movie/stub/s3cret/1001.mp4", repo.nowPlaying.value?.streamUrl)
    }

    @Test fun seriesDetailListsTheSeasonsAndPlaysAnEpisodeWithTheRestQueued() {
        repo.selectedSeries.value = runBlocking { repo.loadSeries() }.first { it.name == "Harbour Lights" }
        var played = false
        compose.setContent {
            SeriesDetailScreen({ played = true }, {}, SeriesDetailViewModel(db.favorites(), settings, repo))
        }
        // The last episode of season 2 is awaited, so both seasons' episodes are loaded before the
        // checks.
        waitForText("Harbour Lights S02E02 - Storm")
        listOf("Season 1", "Season 2", "Harbour Lights S01E01 - Arrival", "Harbour Lights S01E02 - The Tide")
            .forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("Harbour Lights S02E01 - Return").performClick()
        compose.waitForIdle()
        assertTrue(played)
        val now = repo.nowPlaying.value!!
        // Playing S02E01 queues the rest of that season, so the queued item after it is S02E02's
        // stream.
        assertEquals("${server.baseUrl()}/series/stub/s3cret/3003.mp4", now.streamUrl)
        assertEquals("${server.baseUrl()}/series/stub/s3cret/3004.mp4", now.next(false)?.streamUrl)
    }
}
