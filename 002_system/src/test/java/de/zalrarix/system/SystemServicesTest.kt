/*
 * Tests the system services registered on a resolver: storage paths under the user's home folder,
 * refusal of a blank folder name, and map and URL requests reaching the default browser. Home is
 * pointed at a temporary folder through user.home and restored after each test.
 */
package de.zalrarix.system

import de.zalrarix.core.dependencies.BasicDependencyResolver
import java.io.File
import java.nio.file.Path
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import org.junit.jupiter.api.io.TempDir

class SystemServicesTest {
    @TempDir
    lateinit var home: Path

    private val userHome = System.getProperty("user.home")

    @AfterTest
    fun restoreHome() {
        System.setProperty("user.home", userHome)
    }

    private fun resolver(rootSubDir: String) = BasicDependencyResolver().apply { registerSystemServices(rootSubDir) }

    @Test
    fun `storage paths lie under the home folder and are created`() {
        System.setProperty("user.home", home.toString())
        val storage = resolver("app").resolve(StorageService::class)

        val data = storage.privateStoragePath("data")
        assertEquals(home.resolve("app/data").toString(), data)
        assertTrue(File(data!!).isDirectory)
        // Without an argument, the private path is the root folder itself.
        assertEquals(home.resolve("app").toString(), storage.privateStoragePath())
        val downloads = storage.publicStoragePath("Downloads")
        assertEquals(home.resolve("Downloads").toString(), downloads)
        assertTrue(File(downloads!!).isDirectory)
    }

    @Test
    fun `a blank storage folder name is refused`() {
        // The blank name fails at resolve, because the registered creator calls init with it.
        assertFailsWith<IllegalArgumentException> { resolver(" ").resolve(StorageService::class) }
    }

    @Test
    fun `map and URL reach the default browser`() {
        // The environment variable must name a log file prepared outside the test, in which each
        // URL that reaches the browser is expected as one line. The file is deleted first, so only
        // this test's lines count.
        val log = File(System.getenv("BROWSER_STANDIN_LOG")).apply { delete() }
        val maps = resolver("app").resolve(MapService::class)

        maps.showOnMap(48.1375, 11.575)
        maps.showUrl("https://example.org/a?b=c")

        val expected = listOf(
            "https://www.google.com/maps/search/?api=1&query=48.1375%2C11.575",
            "https://example.org/a?b=c"
        )
        // The lines may arrive after the calls return, so the log is polled for up to 20 seconds
        // and compared as a set, whatever order they land in.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline &&
            (!log.exists() || log.readLines().size < expected.size)
        ) Thread.sleep(100)
        assertEquals(expected.toSet(), log.readLines().toSet())
    }
}
