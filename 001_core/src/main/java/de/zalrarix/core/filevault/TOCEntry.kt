/*
 * Serializable record of one file's name, modification Instant and isString flag; the Instant
 * needs a contextual serializer registered at runtime.
 */
package de.zalrarix.core.filevault

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import kotlin.time.Instant

@Serializable
internal data class TOCEntry(
    val fileName: String,
    @Contextual val lastModified: Instant,
    val isString: Boolean
) {
    companion object
}
