package de.zalrarix.core.progress

import kotlin.time.Instant

interface ProgressReporter {

    /**
     * Returns `true`, if cancellation of the task is requested.
     */
    fun isCanceled(): Boolean

    /**
     * Sets the min potential value on a progress scale, which represents the starting state.
     */
    fun setMinProgress(minProgress: Double?)

    /**
     * Sets the max potential value on a progress scale, which represents the full completion.
     */
    fun setMaxProgress(maxProgress: Double?)

    /**
     * Sets a progress event to become the current event,
     * which may be retrieved via [ProgressConsumer.currentProgressEvent].
     */
    fun setProgress(
        type: ProgressEventType,
        message: String,
        timestamp: Instant,
        context: String? = null,
        progress: Double? = null,
        data: Any? = null,
    )
}
