package de.zalrarix.core.container

import de.zalrarix.core.files.okio.isDirectory
import de.zalrarix.core.files.okio.readBytes
import de.zalrarix.core.files.okio.startsWith
import de.zalrarix.core.files.okio.systemFileSystem
import de.zalrarix.core.files.okio.writeBytes
import de.zalrarix.core.logging.Logger
import de.zalrarix.core.logging.logging
import kotlinx.serialization.cbor.Cbor
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.encodeToByteArray
import okio.Path
import okio.Path.Companion.toPath

/**
 * Retrieves all regular files recursively from a given resource directory and packs them into a single CBOR archive.
 * The ".*" files will be ignored.
 */

public fun main(args: Array<String>) {
    // Expects exactly three arguments in the order operation, directory, container file; "-c"
    // packs the directory into the container and "-u" unpacks the container into the directory.
    require(args.size == 3) { "Illegal number of arguments." }
    require(args[0] == "-c" || args[0] == "-u") { "Invalide operation: '${args[0]}'." }

    val operation = args[0]
    val directoryPath = args[1].toPath()
    val containerPath = args[2].toPath()

    val containerManager = ContainerManager()
    if (operation == "-c") {
        containerManager.createResourceContainer(directoryPath, containerPath)
    } else {
        containerManager.unpackResourceContainer(directoryPath, containerPath)
    }
}


/**
 * Converts between a directory tree and a single CBOR-encoded Container whose items each pair a
 * relative file path with that file's bytes.
 */
class ContainerManager {

    private companion object {
        val log: Logger = logging()
    }

    /**
     * With alwaysUseByteString, ByteArray fields such as the file data are encoded as CBOR byte
     * strings rather than as arrays of single integers.
     */
    val cbor = Cbor {
        alwaysUseByteString = true
    }

    fun createResourceContainer(sourceDirPath: Path, containerPath: Path) {
        require(systemFileSystem.exists(sourceDirPath)) { "Input directory does not exist." }
        require(systemFileSystem.metadata(sourceDirPath).isDirectory) { "Input directory path exists but is not a directory." }

        // The recursive walk fills this set, and its contents are then wrapped in one Container
        // that is encoded as a whole.
        val items = mutableSetOf<ContainerItem>()
        addDir(sourceDirPath, sourceDirPath, items)
        val container = Container(items)

        systemFileSystem.write(containerPath) {
            write(cbor.encodeToByteArray(container))
        }
    }

    /**
     * Both the target directory and the container file must already exist, so the directory is
     * never created here.
     */
    fun unpackResourceContainer(targetDirPath: Path, containerPath: Path) {
        require(systemFileSystem.exists(targetDirPath)) { "Target directory does not exist." }
        require(systemFileSystem.metadata(targetDirPath).isDirectory) { "Target directory path exists but is not a directory." }
        require(systemFileSystem.exists(containerPath)) { "Container file does not exist." }
        require(systemFileSystem.metadata(containerPath).isRegularFile) { "Container file path exists but is not a regular file." }

        // The whole container is read into memory and decoded before any file is written.
        val container = cbor.decodeFromByteArray<Container>(containerPath.readBytes())
        val normalizedTargetDirPath = targetDirPath.normalized()

        container.items.forEach { item ->
            val outputFile = normalizedTargetDirPath.resolve(item.file).normalized()
            // Paths are normalized before the comparison, so an entry such as "../x" collapses to
            // a location above the target and takes the error branch.
            if (outputFile.startsWith(normalizedTargetDirPath)) {
                if (!outputFile.parent!!.isDirectory()) {
                    systemFileSystem.createDirectories(outputFile.parent!!)
                }
                outputFile.writeBytes(item.data)
            } else {
                // This throws and stops the loop, but any items processed before it have already
                // been written to disk.
                error("Attempt to write outside of target directory.")
            }
        }
    }

    private fun addDir(dir: Path, sourceDirPath: Path, items: MutableSet<ContainerItem>) {
        // The root is always listed even if its own name starts with '.', but a nested directory
        // such as ".git" is skipped together with everything below it.
        if (dir == sourceDirPath || !dir.name.startsWith('.')) {
            systemFileSystem.list(dir).forEach { dirEntry ->
                if (systemFileSystem.metadata(dirEntry).isDirectory) {
                    addDir(dirEntry, sourceDirPath, items)
                } else if (systemFileSystem.metadata(dirEntry).isRegularFile) {
                    addFile(dirEntry, sourceDirPath, items)
                }
            }
        }
    }

    private fun addFile(file: Path, sourceDirPath: Path, items: MutableSet<ContainerItem>) {
        // Hidden files are skipped here, just as hidden directories are skipped in addDir.
        if (!file.name.startsWith('.')) {
            // The stored name is relative to the source root, so /res/img/a.png under /res becomes
            // "img/a.png".
            val item = ContainerItem(
                data = systemFileSystem.read(file) { readByteArray() },
                file = sanitizeAsFilename(file.relativeTo(sourceDirPath).toString()))
            items += item
            log.debug { "file = ${item.file}" }
        }
    }

    /**
     * Invalid names cause the whole packing run to fail instead of being altered; the length limit
     * applies to the full relative path, so a 256-character path is rejected.
     */
    private fun sanitizeAsFilename(filename: String, maxLength: Int = 255): String {
        require(filename.length <= maxLength) { "File name too long." }
        require(!filename.contains(':')) { "File name contains illegal character: ':'." }
        require(!filename.contains('*')) { "File name contains illegal character: '*'." }
        require(!filename.contains('"')) { "File name contains illegal character: '\"'." }

        // Backslash separators become '/', so a path produced on Windows is stored as "img/a.png".
        return filename.replace('\\', '/')
    }
}
