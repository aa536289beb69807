/*
 * Stores files under a root directory through a kotlinx-io FileSystem and mirrors the inherited
 * table of contents into a pretty-printed JSON file in that directory. Each store or delete
 * changes the file on disk first, then swaps in an updated table and rewrites or removes its JSON,
 * so a failing disk call leaves the table unchanged. Reads check the table to reject unknown names
 * and mismatched string or byte types.
 */
package de.zalrarix.core.filevault

import de.zalrarix.core.files.kxio.deleteContentRecursively
import kotlin.time.Clock
import kotlinx.io.buffered
import kotlinx.io.readByteArray
import kotlinx.io.readString
import kotlinx.io.writeString
import kotlinx.io.files.FileSystem
import kotlinx.io.files.Path

class KxioFileSystemFileVault(
    private val rootPath: Path,
    private val fileSystem: FileSystem,
) : AbstractFileVault() {

    private val tocFilePath: Path = Path(rootPath, tocFileName)

    init {
        // Only the parent must already exist; the root itself is created if missing.
        val parent = requireNotNull(rootPath.parent) { "Parent path of root path '$rootPath' must not be null." }
        require(fileSystem.exists(parent)) { "Parent path of root path '$rootPath' does not exist." }
        if (!fileSystem.exists(rootPath)) fileSystem.createDirectories(rootPath)
        // This is blocking file IO inside the constructor; without a saved table the vault starts
        // empty.
        retrieveTOC()
    }

    override suspend fun deleteAll() {
        try {
            toc.files.forEach { entry ->
                fileSystem.delete(Path(rootPath, entry.value.fileName))
            }
            // Any failing delete, including the one for the table file, falls through to wiping
            // the whole directory content.
            fileSystem.delete(tocFilePath)
        } catch (e: Exception) {
            // Some error occurred. Start over with a fresh directory.
            if (fileSystem.exists(rootPath)) fileSystem.deleteContentRecursively(rootPath)
        }
        // Reached after either branch, leaving the in-memory table empty.
        toc = TableOfContents()
    }

    override suspend fun delete(name: String) {
        fileSystem.delete(Path(rootPath, name))
        toc = toc.copy(
            files = toc.files.remove(name)
        )
        // The JSON file is removed once the last entry goes, so an emptied vault leaves no table
        // file behind.
        if (toc.files.isEmpty()) {
            fileSystem.delete(tocFilePath)
        } else {
            storeTOC()
        }
    }

    override suspend fun storeString(name: String, data: String) {
        val path = Path(rootPath, name)
        path.writeString(data)
        toc = toc.copy(
            files = toc.files.put(name, TOCEntry(name, Clock.System.now(), isString = true))
        )
        storeTOC()
    }

    override suspend fun storeBytes(name: String, data: ByteArray) {
        val path = Path(rootPath, name)
        path.writeBytes(data)
        toc = toc.copy(
            files = toc.files.put(name, TOCEntry(name, Clock.System.now(), isString = false))
        )
        storeTOC()
    }

    override suspend fun retrieveString(name: String): String? {
        val tocEntry = requireNotNull(toc.files[name]) { "File '$name' does not exist." }
        // An unknown name or a type mismatch throws IllegalArgumentException instead of returning
        // null.
        require(tocEntry.isString) { "File '$name' is not stored as a character string." }
        val path = Path(rootPath, name)
        return path.readString()
    }

    override suspend fun retrieveBytes(name: String): ByteArray? {
        val tocEntry = requireNotNull(toc.files[name]) { "File '$name' does not exist." }
        require(!tocEntry.isString) { "File '$name' is not stored as a byte array." }
        val path = Path(rootPath, name)
        return path.readBytes()
    }

    private fun retrieveTOC() {
        if (fileSystem.exists(tocFilePath)) {
            toc = json.decodeFromString<TableOfContents>(tocFilePath.readString())
        }
    }

    private fun storeTOC() {
        tocFilePath.writeString(json.encodeToString(toc))
    }

    private fun Path.writeString(content: String) {
        // use closes the buffered sink, flushing its content to the file before returning.
        fileSystem.sink(this).buffered().use { sink ->
            sink.writeString(content)
        }
    }

    private fun Path.writeBytes(content: ByteArray) {
        fileSystem.sink(this).buffered().use { sink ->
            sink.write(content)
        }
    }

    private fun Path.readString(): String {
        fileSystem.source(this).buffered().use { source ->
            return source.readString()
        }
    }

    private fun Path.readBytes(): ByteArray {
        fileSystem.source(this).buffered().use { source ->
            return source.readByteArray()
        }
    }
}
