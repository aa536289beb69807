package de.zalrarix.system

import okio.FileSystem

/**
 * Service for storage.
 */
interface StorageService {

    /**
     * File system for private storage access.
     */
    val privateFileSystem: FileSystem

    /**
     * File system for public storage access.
     */
    val publicFileSystem: FileSystem?

    /**
     * Path for private storage access for this device's user. The path is created,
     * if it doesn't exist.
     * @param subDir Sub directory needed to get the path. While the path is not
     * obtained by calling this function, the directories are not created.
     * @return Path into which private data may be written.
     */
    fun privateStoragePath(subDir: String? = null): String?

    /**
     * Path for giving public read access. The path is created.
     * @param subDir Sub directory needed to get the path. While the path is not
     * obtained by calling this function, the directories are not created.
     * @return Path into which public data may be written.
     */
    fun publicStoragePath(subDir: String? = null): String?
}
