/*
 * Holds one task's progress state: optional bounds, a cancel flag, the latest event exposed as a
 * StateFlow, the terminal event and a history of non-transient events. Reporters push events
 * through setProgress, while consumers observe currentProgressEvent or read progressEvents. cancel
 * only sets the flag that reporters poll through isCanceled.
 */
package de.zalrarix.core.progress

import de.zalrarix.core.progress.internal.ProgressEventImpl
import kotlin.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

open class BasicProgressHandler(
    override val name: String?
) : ProgressHandler {

    protected var _minProgress: Double? = null
    protected var _maxProgress: Double? = null
    protected var _isCanceled: Boolean = false
    protected var _currentProgressEvent: MutableStateFlow<ProgressEvent?> = MutableStateFlow(null)
    protected var _terminalProgressEvent: ProgressEvent? = null
    protected val _progressEvents: MutableList<ProgressEvent> = mutableListOf()

    override val currentProgressEvent: StateFlow<ProgressEvent?> = _currentProgressEvent.asStateFlow()

    override val minProgress: Double?
        get() = _minProgress

    override val maxProgress: Double?
        get() = _maxProgress

    override fun isCanceled(): Boolean = _isCanceled

    override val terminalProgressEvent: ProgressEvent?
        get() = _terminalProgressEvent

    override fun setMinProgress(minProgress: Double?) {
        _minProgress = minProgress
    }

    override fun setMaxProgress(maxProgress: Double?) {
        _maxProgress = maxProgress
    }

    override fun setProgress(
        type: ProgressEventType,
        message: String,
        timestamp: Instant,
        context: String?,
        progress: Double?,
        data: Any?
    ) {
        // Only one TERMINAL event is allowed, and a second one throws. Other event types are still
        // accepted after it.
        if (type == ProgressEventType.TERMINAL && _terminalProgressEvent != null) {
            throw IllegalArgumentException("Progress is in terminal state already.")
        }
        // Builds a new immutable event and publishes it with compareAndSet, retrying if the flow
        // value changed between the read and the write.
        do {
            val currentValue = _currentProgressEvent.value
            val newValue = ProgressEventImpl(type, message, timestamp, context, progress, data)
        } while (!_currentProgressEvent.compareAndSet(currentValue, newValue))

        if (type == ProgressEventType.TERMINAL) {
            _terminalProgressEvent = _currentProgressEvent.value
        }

        // TRANSIENT events only replace the current value, while every other type is also appended
        // to the history.
        if (type != ProgressEventType.TRANSIENT) {
            _currentProgressEvent.value?.let { _progressEvents.add(it) }
        }
    }

    override val progressEvents: List<ProgressEvent>
        get() = _progressEvents.toList()

    override fun cancel() {
        _isCanceled = true
    }

    /**
     * Empties only the history. The current and terminal events, the bounds and the cancel flag
     * are kept, so a further TERMINAL event still throws.
     */
    fun clear() {
        _progressEvents.clear()
    }
}
