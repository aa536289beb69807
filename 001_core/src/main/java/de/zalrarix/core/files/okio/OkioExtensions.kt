package de.zalrarix.core.files.okio

import okio.FileSystem
import okio.Path
import okio.buffer
import okio.Path.Companion.toPath
import okio.use

fun Path.toKxPath() = kotlinx.io.files.Path(this.toString())

/** Write given [content] string to the file specified by this [Path]. */
fun Path.writeString(content: String, fileSystem: FileSystem = systemFileSystem): Unit = fileSystem.write(this) {
    writeUtf8(content)
}

/** Write given [content] byte array to the file specified by this [Path]. */
fun Path.writeBytes(content: ByteArray, fileSystem: FileSystem = systemFileSystem): Unit = fileSystem.write(this) {
    write(content)
}

/** Read text of the file specified by this [Path]. */
fun Path.readString(fileSystem: FileSystem = systemFileSystem) = fileSystem.read(this) {
    readUtf8()
}

/** Read bytes of the file specified by this [Path]. */
fun Path.readBytes(fileSystem: FileSystem = systemFileSystem) = fileSystem.read(this) {
    readByteArray()
}

/**
 * Returns true if this [Path] points to a directory.
 */
fun Path.isDirectory(): Boolean = systemFileSystem.metadataOrNull(this)?.isDirectory ?: false

/**
 * Returns true if this [Path] points to a regular file.
 */
fun Path.isRegularFile(): Boolean = systemFileSystem.metadataOrNull(this)?.isRegularFile ?: false

/**
 * Copies the content of a whole directory [sourceDir] to a directory [destDir].
 * The directory [destDir] must already exist.
 */
fun FileSystem.copyContentRecursively(sourceDir: Path, destDir: Path) {
    fun Path.createParentDirectories() =
        parent?.let { parentPath -> createDirectories(parentPath) }

    require(sourceDir.isDirectory())
    require(destDir.isDirectory())

    for (sourceFilePath in listRecursively(sourceDir).filter { metadata(it).isRegularFile }.toList()) {
        source(sourceFilePath).buffer().use { source ->
            val relativeFilePath = sourceFilePath.relativeTo(sourceDir).toString().trimStart('/')
            val fileToWrite = destDir.resolve(relativeFilePath)
            fileToWrite.createParentDirectories()
            sink(fileToWrite).buffer().use { sink ->
                sink.writeAll(source)
            }
        }
    }
}

/**
 * Deletes the content of [fileOrDirectory] or [fileOrDirectory] itself, if it is a file.
 */
fun FileSystem.deleteContentRecursively(fileOrDirectory: Path) {
    val fileMetadata = metadata(fileOrDirectory)
    if (fileMetadata.isDirectory) {
        for (path in list(fileOrDirectory)) {
            deleteRecursively(path)
        }
    } else if (fileMetadata.isRegularFile) {
        delete(fileOrDirectory)
    }
}

/**
 * Extracts all regular files of the zip archive [zipFile] into the directory [destDir].
 */
fun FileSystem.unpackZip(zipFile: Path, destDir: Path) {
    fun Path.createParentDirectories() =
        parent?.let { parentPath -> createDirectories(parentPath) }

    val zipFileSystem = openZipFile(zipFile)
    for (zipFilePath in zipFileSystem.listRecursively("/".toPath()).filter { zipFileSystem.metadata(it).isRegularFile }.toList()) {
        zipFileSystem.source(zipFilePath).buffer().use { source ->
            val relativeFilePath = zipFilePath.toString().trimStart('/')
            val fileToWrite = destDir.resolve(relativeFilePath)
            fileToWrite.createParentDirectories()
            sink(fileToWrite).buffer().use { sink ->
                sink.writeAll(source)
            }
        }
    }
}

/**
 * Lists all regular files under the directory [dir], including those in subdirectories.
 * Symlinks are not followed.
 * Excludes files whose names start with the '.' character.
 */
fun FileSystem.listFilesRecursively(dir: Path): List<Path> =
    listRecursively(dir, followSymlinks = false)
        .filter { metadata(it).isRegularFile && !it.name.startsWith('.') }
        .toList()

/**
 * Returns true if given [other] path is a prefix of this [Path].
 */
fun Path.startsWith(other: Path): Boolean {
    val thisNormalized = normalized()
    val normalizedOther = other.normalized()
    return if (normalizedOther.segments.size <= thisNormalized.segments.size) {
        thisNormalized.segments.slice(0..<normalizedOther.segments.size)
            .filterIndexed { index, s -> normalizedOther.segments[index] != s }.isEmpty()
    } else {
        false
    }
}
