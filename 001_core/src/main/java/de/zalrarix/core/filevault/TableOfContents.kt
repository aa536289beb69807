/*
 * Serializable map of TOCEntry records keyed by file name, written as a plain list and empty by
 * default; decoding rebuilds keys from each entry's fileName, so keys must match it.
 */
package de.zalrarix.core.filevault

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentMapOf
import kotlinx.serialization.Serializable

@Serializable
internal data class TableOfContents(
    @Serializable(with = TOCEntryMapAsListSerializer::class)
    val files: PersistentMap<String, TOCEntry> = persistentMapOf()
) {
    companion object
}
