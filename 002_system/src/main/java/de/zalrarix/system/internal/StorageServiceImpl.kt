/*
 * Gives storage paths on the system file system. init must run first to set and create a private
 * root under the user's home, and then each path request creates its directories and returns the
 * normalized path string.
 */
package de.zalrarix.system.internal

import de.zalrarix.system.StorageService
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath

internal class StorageServiceImpl: StorageService {

    override val privateFileSystem: FileSystem = FileSystem.SYSTEM

    override val publicFileSystem: FileSystem? = FileSystem.SYSTEM

    private val homePath: Path = System.getProperty("user.home").toPath()

    /**
     * Set only by init, so reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var privateStorageRootPath: Path

    fun init(rootSubDir: String) {
        require(rootSubDir.isNotBlank())
        // If the home path does not exist, metadata throws instead of reaching the else branch.
        if (privateFileSystem.metadata(homePath).isDirectory) {
            privateStorageRootPath = homePath.resolve(rootSubDir)
            privateFileSystem.createDirectories(privateStorageRootPath)
        } else {
            throw RuntimeException("No valid user home directory found.")
        }
    }

    override fun privateStoragePath(subDir: String?): String? {
        // A null or blank subDir yields the root itself; "maps" yields <root>/maps, which is
        // created if missing.
        val privateStoragePath = if (!subDir.isNullOrBlank())
            privateStorageRootPath.resolve(subDir)
        else privateStorageRootPath
        privateFileSystem.createDirectories(privateStoragePath)
        return privateStoragePath.normalized().toString()
    }

    override fun publicStoragePath(subDir: String?): String? {
        val publicStoragePath = if (!subDir.isNullOrBlank()) homePath.resolve(subDir) else homePath
        require(publicFileSystem != null) { "Public file system must not be null." }
        publicFileSystem.createDirectories(publicStoragePath)
        return publicStoragePath.normalized().toString()
    }

}
