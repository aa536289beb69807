/*
 * Keeps an in-memory table of contents keyed by file name and answers listing, existence and
 * timestamp queries from it alone, without touching storage. Subclasses load, replace and persist
 * that table.
 */
package de.zalrarix.core.filevault

import kotlin.time.Instant
import kotlinx.serialization.json.Json

abstract class AbstractFileVault : FileVault {

    /**
     * Subclasses replace the whole table on each change rather than editing it.
     */
    internal var toc: TableOfContents = TableOfContents()

    override suspend fun allFiles(): Set<String> {
        return toc.files.map { it.value.fileName }.toSet()
    }

    override suspend fun exists(name: String): Boolean {
        return toc.files.containsKey(name)
    }

    override suspend fun lastModified(name: String): Instant {
        return toc.files[name]?.lastModified ?: throw IllegalArgumentException("File '$name' does not exist.")
    }

    companion object {
        val tocFileName: String = "__FileVaultTableOfContents.json"
        val json: Json = Json { prettyPrint = true }
    }
}
