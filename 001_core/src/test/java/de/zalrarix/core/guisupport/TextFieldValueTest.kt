/*
 * Tests the text field model, which keeps a label, the typed string, the parsed value and its
 * validity in one state flow. The state is updated from a string through the parser or from a
 * value through the formatter.
 */
package de.zalrarix.core.guisupport

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class TextFieldValueTest {
    private fun intField() = TextFieldValue(
        label = "count",
        stringToValue = { it.toInt() },
        valueToString = { it.toString() },
        undefinedValue = -1,
    )

    @Test
    fun `a string sets the parsed value, its validity and the parser's message`() {
        val field = intField()
        field.set("42")
        // The set callback is copied from the actual state, because lambdas compare only by
        // identity.
        assertEquals(TextFieldState(label = "count", stringValue = "42", value = 42, isValid = true, set = field.stateFlow.value.set), field.stateFlow.value)

        field.set("x")
        val state = field.stateFlow.value
        // When parsing throws, the value falls back to undefinedValue and the exception's message
        // becomes the state's message.
        assertEquals(-1, state.value)
        assertFalse(state.isValid)
        assertEquals("For input string: \"x\"", state.message)

        state.set("7")
        assertEquals(7, field.stateFlow.value.value)
        assertEquals("7", field.toString())
    }

    @Test
    fun `a value sets its string, and validity follows the rules`() {
        val field = TextFieldValue(stringToValue = { it.toInt() }, valueToString = { "#$it" }, initialValue = 5)
        assertEquals("#5", field.stateFlow.value.stringValue)
        field.setIsValid { it != null && it > 5 }
        // A new validity rule is applied at once to the current value 5.
        assertFalse(field.stateFlow.value.isValid)
        field.set(6)
        assertTrue(field.stateFlow.value.isValid)
        field.set(null as Int?)
        assertEquals("", field.stateFlow.value.stringValue)
    }
}
