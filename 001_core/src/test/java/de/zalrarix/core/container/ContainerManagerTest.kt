/*
 * Drives the container tool through main: "-c" packs a folder into one CBOR file and "-u" unpacks
 * such a file into a target folder. The tests check the round trip and that dot files are left
 * out. They also check that an unknown option fails and that an entry path leading out of the
 * target is refused.
 */
package de.zalrarix.core.container

import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.readText
import kotlin.io.path.writeBytes
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlinx.serialization.encodeToByteArray
import org.junit.jupiter.api.io.TempDir

class ContainerManagerTest {
    @TempDir
    lateinit var dir: Path

    /**
     * Maps each regular file under root to its relative path and text; use closes the Files.walk
     * stream so its directory handles are released.
     */
    private fun filesUnder(root: Path): Map<String, String> = Files.walk(root).use { paths ->
        paths.filter { Files.isRegularFile(it) }.toList()
            .associate { root.relativize(it).toString() to it.readText() }
    }

    @Test
    fun `packs a folder without dot files and unpacks it into another`() {
        val source = dir.resolve("source").createDirectories()
        source.resolve("a.txt").writeText("alpha")
        source.resolve("sub").createDirectories().resolve("b.txt").writeText("beta")
        source.resolve(".hidden").writeText("secret")
        val target = dir.resolve("target").createDirectories()
        val container = dir.resolve("resources.cbor").toString()

        main(arrayOf("-c", source.toString(), container))
        main(arrayOf("-u", target.toString(), container))

        assertEquals(mapOf("a.txt" to "alpha", "sub/b.txt" to "beta"), filesUnder(target))
    }

    @Test
    fun `refuses an unknown operation`() {
        assertFailsWith<IllegalArgumentException> { main(arrayOf("-x", dir.toString(), "c.cbor")) }
    }

    @Test
    fun `refuses to unpack outside the target folder`() {
        val target = dir.resolve("target").createDirectories()
        val container = dir.resolve("evil.cbor")
        val manager = ContainerManager()
        // The container is built with the manager's own cbor instance, so main reads it with the
        // same encoding.
        container.writeBytes(
            manager.cbor.encodeToByteArray(Container(setOf(ContainerItem("../evil.txt", "x".toByteArray()))))
        )

        assertFailsWith<IllegalStateException> { main(arrayOf("-u", target.toString(), container.toString())) }
        // Besides the exception, no file may appear one level above the target.
        assertFalse(dir.resolve("evil.txt").exists())
    }
}
