/*
 * Contract for a store of named files saved as strings or bytes, with per-name modification times
 * and single or bulk deletion.
 */
package de.zalrarix.core.filevault

import kotlin.time.Instant

interface FileVault {
    suspend fun allFiles(): Set<String>
    suspend fun exists(name: String): Boolean
    suspend fun deleteAll()
    suspend fun delete(name: String)

    suspend fun lastModified(name: String): Instant

    suspend fun storeString(name: String, data: String)
    suspend fun storeBytes(name: String, data: ByteArray)

    suspend fun retrieveString(name: String): String?
    suspend fun retrieveBytes(name: String): ByteArray?
}
