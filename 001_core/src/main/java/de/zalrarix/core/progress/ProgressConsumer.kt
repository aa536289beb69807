package de.zalrarix.core.progress

import kotlinx.coroutines.flow.StateFlow

interface ProgressConsumer {

    val name: String?

    val minProgress: Double?

    val maxProgress: Double?

    val currentProgressEvent: StateFlow<ProgressEvent?>

    fun isCanceled(): Boolean

    val terminalProgressEvent: ProgressEvent?

    /**
     * Returns a list of all past progress events; if none, then the list is empty.
     */
    val progressEvents: List<ProgressEvent>

    /**
     * Requests cancellation of the task.
     */
    fun cancel()
}
