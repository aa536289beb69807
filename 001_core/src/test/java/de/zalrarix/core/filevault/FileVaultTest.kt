/*
 * Runs one scenario against both vault backends, okio and kotlinx-io. It stores a string and
 * bytes, then opens the vault again on the same folder to show that entries and the table of
 * contents persist. It then checks type and name errors and deletes entries one by one and all at
 * once until the folder is empty. A vault's root folder may be missing, but its parent must exist.
 */
package de.zalrarix.core.filevault

import de.zalrarix.core.coroutines.runSuspend
import java.nio.file.Path as NioPath
import kotlin.io.path.exists
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.readText
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlin.time.Clock
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import org.junit.jupiter.api.io.TempDir

class FileVaultTest {
    @TempDir
    lateinit var temp: NioPath

    /**
     * Takes a factory rather than a vault, so each call opens a new vault on the same folder and
     * sees only what was written to disk.
     */
    private fun check(openVault: () -> FileVault) = runSuspend {
        val root = temp.resolve("vault")
        val before = Clock.System.now()
        openVault().apply {
            storeString("note", "hello")
            storeBytes("blob", byteArrayOf(1, 2))
        }
        // The table of contents is a text file in the root, holding each stored name in double
        // quotes.
        assertTrue(root.resolve(AbstractFileVault.tocFileName).readText().contains("\"note\""))

        val vault = openVault()
        assertEquals(setOf("note", "blob"), vault.allFiles())
        assertEquals("hello", vault.retrieveString("note"))
        assertContentEquals(byteArrayOf(1, 2), vault.retrieveBytes("blob"))
        assertTrue(vault.lastModified("note") >= before)
        // An entry must be read as the type it was stored with. Bytes read as a string, a string
        // read as bytes, and an unknown name all fail.
        assertFailsWith<IllegalArgumentException> { vault.retrieveBytes("note") }
        assertFailsWith<IllegalArgumentException> { vault.retrieveString("blob") }
        assertFailsWith<IllegalArgumentException> { vault.retrieveString("none") }
        assertFailsWith<IllegalArgumentException> { vault.lastModified("none") }

        vault.delete("note")
        assertFalse(vault.exists("note") || root.resolve("note").exists())
        assertEquals(setOf("blob"), openVault().allFiles())
        vault.delete("blob")
        // Once the last entry is deleted, the folder has no entries at all, table of contents
        // included.
        assertEquals(emptyList(), root.listDirectoryEntries())

        vault.storeString("again", "x")
        vault.deleteAll()
        assertEquals(emptySet(), vault.allFiles())
        assertEquals(emptyList(), root.listDirectoryEntries())
    }

    @Test
    fun `okio vault keeps its files and table of contents`() =
        check { OkioFileSystemFileVault(temp.resolve("vault").toOkioPath(), FileSystem.SYSTEM) }

    @Test
    fun `kotlinx-io vault keeps its files and table of contents`() =
        check { KxioFileSystemFileVault(Path(temp.resolve("vault").toString()), SystemFileSystem) }

    @Test
    fun `a vault needs an existing parent folder`() {
        assertFailsWith<IllegalArgumentException> {
            OkioFileSystemFileVault(temp.resolve("missing/vault").toOkioPath(), FileSystem.SYSTEM)
        }
        assertFailsWith<IllegalArgumentException> {
            KxioFileSystemFileVault(Path(temp.resolve("missing/vault").toString()), SystemFileSystem)
        }
    }
}
