/*
 * Tests the okio helpers in a temporary folder: file reads and writes, copying and emptying trees,
 * zipping and unpacking a folder, and segment-wise path prefixes. Most tests build the same small
 * tree. Its dot file shows which operations skip such files: copying keeps it, while the recursive
 * listing and zipping leave it out.
 */
package de.zalrarix.core.files.okio

import java.nio.file.Path as NioPath
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import okio.Path
import okio.Path.Companion.toOkioPath
import okio.Path.Companion.toPath
import org.junit.jupiter.api.io.TempDir

class OkioExtensionsTest {
    @TempDir
    lateinit var temp: NioPath

    private val fs = systemFileSystem

    /** A folder "tree" with a.txt, sub/b.txt and the dot file .hidden. */
    private fun tree(): Path {
        val dir = temp.toOkioPath() / "tree"
        fs.createDirectories(dir / "sub")
        (dir / "a.txt").writeString("alpha")
        (dir / "sub" / "b.txt").writeString("beta")
        (dir / ".hidden").writeString("secret")
        return dir
    }

    /**
     * Maps each file's relative path to its text. The recursive listing skips dot files, so this
     * map never holds .hidden, even when that file exists.
     */
    private fun contentOf(dir: Path) =
        fs.listFilesRecursively(dir).associate { it.relativeTo(dir).toString() to it.readString() }

    @Test
    fun `writes and reads strings and bytes`() {
        val file = temp.toOkioPath() / "f.bin"
        file.writeBytes(byteArrayOf(0, -1, 7))
        assertContentEquals(byteArrayOf(0, -1, 7), file.readBytes())
        file.writeString("öko")
        assertEquals("öko", file.readString())
        assertTrue(file.isRegularFile() && !file.isDirectory() && file.parent!!.isDirectory())
        assertEquals(file.toString(), file.toKxPath().toString())
    }

    @Test
    fun `copies a tree, lists it without dot files and deletes its content`() {
        val dir = tree()
        val copy = (temp.toOkioPath() / "copy").also { fs.createDirectory(it) }
        fs.copyContentRecursively(dir, copy)
        assertEquals(mapOf("a.txt" to "alpha", "sub/b.txt" to "beta"), contentOf(copy))
        // The copy does hold the dot file, read directly here, so only the listing skips it.
        assertEquals("secret", (copy / ".hidden").readString())

        fs.deleteContentRecursively(copy)
        assertTrue(copy.isDirectory())
        assertEquals(emptyList(), fs.list(copy))
    }

    @Test
    fun `zips a folder with or without its own name and unpacks it`() {
        val dir = tree()
        // With false, the folder's entries sit at the top of the zip; with true, they sit under
        // the folder name "tree", which sets the root checked below.
        for (withParent in listOf(false, true)) {
            val zip = temp.toOkioPath() / "tree-$withParent.zip"
            val out = (temp.toOkioPath() / "out-$withParent").also { fs.createDirectory(it) }
            fs.zipDirectory(dir, zip, withParent)
            fs.unpackZip(zip, out)
            val root = if (withParent) out / "tree" else out
            assertEquals(mapOf("a.txt" to "alpha", "sub/b.txt" to "beta"), contentOf(root))
            assertFalse(fs.exists(root / ".hidden"))
        }
        // Zipping a regular file instead of a folder is refused.
        assertFailsWith<IllegalArgumentException> { fs.zipDirectory(dir / "a.txt", temp.toOkioPath() / "x.zip") }
    }

    @Test
    fun `a path starts with a whole prefix of its segments`() {
        assertTrue("/a/b/c".toPath().startsWith("/a/b".toPath()))
        // A path that steps out with .. and back in still counts as under /a/b. Matching is by
        // whole segments, so /a/bc does not.
        assertTrue("/a/b/../b/c".toPath().startsWith("/a/b".toPath()))
        assertFalse("/a/bc".toPath().startsWith("/a/b".toPath()))
        assertFalse("/a".toPath().startsWith("/a/b".toPath()))
    }
}
