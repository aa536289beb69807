/*
 * Read-only view of one progress report, where context, progress and data may be absent.
 */
package de.zalrarix.core.progress

import kotlin.time.Instant

interface ProgressEvent {
    val type: ProgressEventType
    val message: String
    val timestamp: Instant
    val context: String?
    val progress: Double?
    val data: Any?
}
