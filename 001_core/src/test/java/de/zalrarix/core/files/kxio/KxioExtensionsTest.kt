/*
 * Exercises the kotlinx-io Path helpers in a temporary folder: string and byte writes and reads,
 * type checks, conversion to java.io.File and to an okio path, and the two recursive deletes.
 */
package de.zalrarix.core.files.kxio

import java.nio.file.Path as NioPath
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import org.junit.jupiter.api.io.TempDir

class KxioExtensionsTest {
    @TempDir
    lateinit var dir: NioPath

    @Test
    fun `writes, reads and deletes files`() {
        val root = Path(dir.toString())
        val sub = Path(root, "sub").also { SystemFileSystem.createDirectories(it) }
        val text = Path(sub, "a.txt").apply { writeString("äbc") }
        val data = Path(root, "b.bin").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        // The non-ASCII character must survive the write and read unchanged.
        assertEquals("äbc", text.readString())
        assertContentEquals(byteArrayOf(1, 2, 3), data.readBytes())
        assertTrue(sub.isDirectory() && text.isRegularFile() && !text.isDirectory())
        // The converted File must equal the one the NIO path gives for the same location.
        assertEquals(dir.resolve("sub/a.txt").toFile(), text.toFile())
        assertEquals(text.toString(), text.toOkioPath().toString())

        // deleteContentRecursively empties the folder but keeps it, while deleteRecursively below
        // removes the folder itself.
        SystemFileSystem.deleteContentRecursively(root)
        assertTrue(root.isDirectory())
        assertEquals(emptyList(), SystemFileSystem.list(root).toList())
        SystemFileSystem.deleteRecursively(root)
        assertFalse(SystemFileSystem.exists(root))
    }
}
