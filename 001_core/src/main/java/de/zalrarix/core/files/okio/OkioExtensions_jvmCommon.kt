/*
 * Packs a directory tree into a zip archive on the JVM, and offers helpers that expose the system
 * file system and open a zip as a read-only FileSystem. zipDirectory checks through okio that the
 * source is a directory, then hands java.io File objects to a recursive file lister and a
 * streaming writer that copies each file into its own entry. Entry names are the file paths cut
 * down to the part below the chosen root, with backslashes turned into slashes. A second writer
 * builds the whole archive in a byte array before writing it out.
 */
package de.zalrarix.core.files.okio

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import okio.FileMetadata
import okio.FileSystem
import okio.Path
import okio.openZip

/**
 * JVM extensions
 */

val systemFileSystem: FileSystem
    get() = FileSystem.SYSTEM

/**
 * Opens the specified zip file as a read-only file-system.
 */
fun FileSystem.openZipFile(zipPath: Path): FileSystem =
    openZip(
        zipPath
    )

fun FileSystem.zipDirectory(directory: Path, zipFile: Path, withParent: Boolean = false) {
    zipDirectoryStreaming(directory, zipFile, withParent)
}

private fun FileSystem.zipDirectoryInMemory(directory: Path, zipFile: Path, withParent: Boolean) {
    val fileMetadata: FileMetadata = metadata(directory)
    if (fileMetadata.isDirectory) {
        val rootDir: Path =
            if (withParent) {
                // With withParent set, the directory's own name becomes the first segment of every
                // entry name.
                directory.parent
                    ?: throw IllegalArgumentException("Path '$directory' has no parent path.")
            } else {
                directory
            }
        // The whole archive stays in memory until finish, so memory use grows with the total
        // compressed size.
        ByteArrayOutputStream().use { fos ->
            ZipOutputStream(fos).use { zos ->
                listFilesRecursively(directory)
                    .forEach { filePath ->
                        val relFilePathString: String =
                            // System-dependent
                            filePath
                                .normalized()
                                .relativeTo(rootDir)
                                .toString()
                                .replace('\\', '/')
                        val ze = ZipEntry(relFilePathString)
                        zos.putNextEntry(ze)
                        val bytes = filePath.readBytes(this@zipDirectoryInMemory)
                        zos.write(bytes, 0, bytes.size)
                    }
                // Complete the archive before taking its bytes
                zos.finish()
                val bs = fos.toByteArray()
                zipFile.writeBytes(bs, this@zipDirectoryInMemory)
            }
        }
    } else {
        throw IllegalArgumentException("Not a directory: '$directory'")
    }
}

private fun FileSystem.zipDirectoryStreaming(directory: Path, zipFile: Path, withParent: Boolean) {
    val fileMetadata: FileMetadata = metadata(directory)
    if (fileMetadata.isDirectory) {
        zipDirectory(directory.toFile(), zipFile.toFile(), withParent)
    } else {
        throw IllegalArgumentException("Not a directory: '$directory'")
    }
}

@Throws(IOException::class)
private fun populateFilesList(dir: File): List<String> =
    doPopulateFilesList(
        dir = dir,
        filesListInDir = mutableListOf()
    ).let { filesListInDir ->
        filesListInDir.toList()
    }

private fun doPopulateFilesList(
    dir: File,
    filesListInDir: MutableList<String>,
): List<String> {
    dir
        .listFiles()
        ?.forEach { file ->
            if (file.isFile && !file.name.startsWith('.')) {
                filesListInDir.add(file.absolutePath)
            } else {
                // Directories land here, and so do hidden files. For a hidden file, listFiles
                // returns null, so that file is skipped rather than added.
                doPopulateFilesList(file, filesListInDir)
            }
        }
    return filesListInDir
}

private fun zipDirectory(
    dir: File,
    zipFile: File,
    withParent: Boolean = false,
) {
    FileOutputStream(zipFile).use { fos ->
        ZipOutputStream(fos).use { zos ->
            val buffer = ByteArray(1024)
            // Entry names drop the root path plus its separator. For dir /a/b and file
            // /a/b/c/d.txt, the cut starts at 5 and gives c/d.txt. With withParent it starts at 3
            // and gives b/c/d.txt.
            populateFilesList(dir).forEach { filePath ->
                val ze =
                    ZipEntry(
                        // System-dependent
                        filePath.substring(
                            // Without preceding slash
                            1 + if (withParent) dir.parentFile.absolutePath.length else dir.absolutePath.length,
                            filePath.length
                        )
                            .replace('\\', '/')
                    )
                zos.putNextEntry(ze)
                FileInputStream(filePath)
                    .use { fis ->
                        var len = fis.read(buffer)
                        // read returns -1 at the end of the stream, which ends the copy. Each
                        // chunk holds up to 1024 bytes.
                        while (len > 0) {
                            zos.write(buffer, 0, len)
                            len = fis.read(buffer)
                        }
                    }
            }
        }
    }
}
