/*
 * Keeps a text field's raw text and its parsed value in step, and publishes each change as a new
 * TextFieldState on a StateFlow. Typed text comes in through the state's set callback and is
 * parsed with stringToValue, while values set from code are rendered with valueToString. Each
 * write recomputes validity, and an exception from either conversion becomes the state's message.
 */
package de.zalrarix.core.guisupport

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

open class TextFieldValue<T>(
    label: String = "",
    private val stringToValue: (String) -> T,
    private val valueToString: (T?) -> String,
    initialValue: T? = null,
    private var undefinedValue: T? = null,
    private var isValid: (T?) -> Boolean = { it != null && it != undefinedValue },
) {
    // Must come before the init block, since set writes here; ::set binds to the String overload.
    private val _stateFlow = MutableStateFlow(
        TextFieldState<T>(
            label = label,
            set = ::set,
        )
    )
    val stateFlow: StateFlow<TextFieldState<T>> = _stateFlow

    init {
        initialValue?.also {
            set(initialValue)
        }
    }

    fun setLabel(label: String) {
        _stateFlow.value = _stateFlow.value.copy(
            label = label
        )
    }

    fun setUndefinedValue(undefinedValue: T?) {
        // Only validity is recomputed here; the text and the value stay as they were.
        this.undefinedValue = undefinedValue
        _stateFlow.value = _stateFlow.value.copy(
            isValid = isValid(_stateFlow.value.value)
        )
    }

    fun setIsValid(isValid: (T?) -> Boolean) {
        this.isValid = isValid
        _stateFlow.value = _stateFlow.value.copy(
            isValid = isValid(_stateFlow.value.value)
        )
    }

    fun set(newStringValue: String) {
        // If the parse throws, value stays at undefinedValue, which the default check rejects, but
        // the typed text is still kept.
        var newValue: T? = undefinedValue
        var message = ""
        try {
            newValue = stringToValue(newStringValue)
        } catch (e: Exception) {
            message = e.message ?: ""
        }
        _stateFlow.value = _stateFlow.value.copy(
            stringValue = newStringValue,
            value = newValue,
            isValid = isValid(newValue),
            message = message,
        )
    }

    fun set(newValue: T?) {
        var stringValue = ""
        var message = ""
        try {
            // Invalid values show as empty text.
            stringValue = if (isValid(newValue)) valueToString(newValue) else ""
        } catch (e: Exception) {
            message = e.message ?: ""
        }
        _stateFlow.value = _stateFlow.value.copy(
            stringValue = stringValue,
            value = newValue,
            isValid = isValid(newValue),
            message = message,
        )
    }

    override fun toString() = stateFlow.value.stringValue
}
