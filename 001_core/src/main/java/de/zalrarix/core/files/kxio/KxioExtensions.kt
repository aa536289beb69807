/*
 * Deletes file trees and reads, writes or inspects single files through kotlinx-io. The two delete
 * functions walk a tree depth first through the receiver file system, while the Path helpers
 * always go to SystemFileSystem and close each buffered stream via use. A missing path is silently
 * ignored by the delete and type-check functions.
 */
package de.zalrarix.core.files.kxio

import kotlinx.io.buffered
import kotlinx.io.files.FileMetadata
import kotlinx.io.files.FileSystem
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import kotlinx.io.readByteArray
import kotlinx.io.readString
import kotlinx.io.writeString
import okio.Path.Companion.toPath

/**
 * Convenience extensions for the [FileSystem] class.
 */

fun FileSystem.deleteRecursively(fileOrDirectory: Path) {
    val fileMetadata: FileMetadata? = metadataOrNull(fileOrDirectory)
    when {
        fileMetadata == null -> {
            // Nothing
        }

        // Children are removed first because a directory can only be deleted once it is empty.
        fileMetadata.isDirectory -> {
            list(fileOrDirectory).forEach { child ->
                deleteRecursively(child)
            }
            delete(fileOrDirectory)
        }

        fileMetadata.isRegularFile -> {
            delete(fileOrDirectory)
        }
    }
}

fun FileSystem.deleteContentRecursively(fileOrDirectory: Path) {
    val fileMetadata: FileMetadata? = metadataOrNull(fileOrDirectory)
    when {
        fileMetadata == null -> {
            // Nothing
        }

        // Unlike deleteRecursively, the directory itself is kept and only its children are
        // removed.
        fileMetadata.isDirectory -> {
            list(fileOrDirectory).forEach { child ->
                deleteRecursively(child)
            }
        }

        // A regular file passed in directly is deleted itself, since it has no content to clear.
        fileMetadata.isRegularFile -> {
            delete(fileOrDirectory)
        }
    }
}

/**
 * Converts the given [Path] to an okio [okio.Path].
 */
fun Path.toOkioPath(): okio.Path = toString().toPath()

fun Path.writeString(content: String) {
    SystemFileSystem.sink(this).buffered().use { it.writeString(content) }
}

fun Path.writeBytes(content: ByteArray) {
    SystemFileSystem.sink(this).buffered().use { it.write(content) }
}

fun Path.readString(): String =
    SystemFileSystem.source(this).buffered().use { it.readString() }

fun Path.readBytes(): ByteArray =
    SystemFileSystem.source(this).buffered().use { it.readByteArray() }

fun Path.isDirectory(): Boolean =
    SystemFileSystem.metadataOrNull(this)?.isDirectory ?: false

fun Path.isRegularFile(): Boolean =
    SystemFileSystem.metadataOrNull(this)?.isRegularFile ?: false
