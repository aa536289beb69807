/*
 * Creates a file vault from a given vault name.
 */
package de.zalrarix.core.filevault

interface FileVaultFactory {
    suspend fun createFileVault(fileVaultName: String): FileVault
}
