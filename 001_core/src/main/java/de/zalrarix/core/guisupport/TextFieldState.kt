/*
 * Immutable snapshot of one text field's display state plus a callback that receives typed text.
 */
package de.zalrarix.core.guisupport

data class TextFieldState<T>(
    val label: String = "",
    val stringValue: String = "",
    val value: T? = null,
    val isValid: Boolean = false,
    val enabled: Boolean = true,
    val readOnly: Boolean = false,
    val message: String = "",
    val set: (String) -> Unit = {},
)
