package de.zalrarix.core.filevault

import de.zalrarix.core.files.okio.deleteContentRecursively
import kotlin.time.Clock
import okio.FileSystem
import okio.Path
import okio.buffer

/**
 * Creates a new file vault instance.
 *
 * Since this implementation uses the supplied [fileSystem], all kind of virtual file systems
 * can be used as backends for the file vault.
 *
 * @property rootPath Indicates where the vault should be stored (e.g. `/sdcard`).
 * @property fileSystem The [FileSystem] instance providing the I/O operations on the file
 *   system holding the vault.
 */
class OkioFileSystemFileVault(
	private val rootPath: Path,
	private val fileSystem: FileSystem
) : AbstractFileVault() {
	private val tocFilePath = rootPath.resolve(tocFileName)

	init {
		if (rootPath.parent == null) throw IllegalArgumentException("Parent path of root path '$rootPath' must not be null.")
		if (!fileSystem.exists(rootPath.parent!!)) throw IllegalArgumentException("Parent path of root path '$rootPath' does not exist.")
		if (!fileSystem.exists(rootPath)) fileSystem.createDirectories(rootPath)
		retrieveTOC()
	}

	override suspend fun deleteAll() {
		try {
			toc.files.forEach { fileSystem.delete(rootPath.resolve(it.value.fileName)) }
			fileSystem.delete(tocFilePath)
		} catch (e: Exception) {
			// any failure triggers a complete removal of all files (including the TOC in any case)
			if (fileSystem.exists(rootPath)) fileSystem.deleteContentRecursively(rootPath)
		}
		toc = TableOfContents()
	}

	override suspend fun delete(name: String) {
		fileSystem.delete(rootPath.resolve(name))
		toc = toc.copy(files = toc.files.remove(name))
		if (toc.files.isEmpty())
			fileSystem.delete(tocFilePath)
		else storeTOC()
	}

	override suspend fun storeString(name: String, data: String) {
		val file = rootPath.resolve(name)
		fileSystem.sink(file).buffer().use { it.writeUtf8(data) }
		toc = toc.copy(files = toc.files.put(name, TOCEntry(name, Clock.System.now(), true)))
		storeTOC()
	}

	override suspend fun storeBytes(name: String, data: ByteArray) {
		val file = rootPath.resolve(name)
		fileSystem.sink(file).buffer().use { it.write(data) }
		toc = toc.copy(files = toc.files.put(name, TOCEntry(name, Clock.System.now(), false)))
		storeTOC()
	}

	override suspend fun retrieveString(name: String): String {
		val tocEntry = toc.files[name]
			?: throw IllegalArgumentException("File '$name' does not exist.")
		if (!tocEntry.isString)
			throw IllegalArgumentException("File '$name' is not stored as a character string.")
		val file = rootPath.resolve(name)
		return fileSystem.source(file).buffer().use { it.readUtf8() }
	}

	override suspend fun retrieveBytes(name: String): ByteArray {
		val tocEntry = toc.files[name]
			?: throw IllegalArgumentException("File '$name' does not exist.")
		if (tocEntry.isString)
			throw IllegalArgumentException("File '$name' is not stored as a byte array.")
		val file = rootPath.resolve(name)
		return fileSystem.source(file).buffer().use { it.readByteArray() }
	}

	private fun retrieveTOC() {
		if (fileSystem.exists(tocFilePath)) {
			val s = fileSystem.source(tocFilePath).buffer().use { it.readUtf8() }
			toc = json.decodeFromString(TableOfContents.serializer(),s)
		}
	}

	private fun storeTOC() {
		fileSystem.sink(tocFilePath).buffer().use { it.writeUtf8(json.encodeToString(TableOfContents.serializer(), toc)) }
	}

}
