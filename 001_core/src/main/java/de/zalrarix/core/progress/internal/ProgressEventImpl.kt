/*
 * Immutable value for one progress event. As a data class it is equal by all six fields, so the
 * compareAndSet in BasicProgressHandler matches events by value.
 */
package de.zalrarix.core.progress.internal

import de.zalrarix.core.progress.ProgressEvent
import de.zalrarix.core.progress.ProgressEventType
import kotlin.time.Instant

internal data class ProgressEventImpl(
    override val type: ProgressEventType,
    override val message: String,
    override val timestamp: Instant,
    override val context: String?,
    override val progress: Double?,
    override val data: Any?
) : ProgressEvent
