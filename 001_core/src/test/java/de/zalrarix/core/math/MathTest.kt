/*
 * Tests number formatting with fixed decimals and zero-padded integer digits, and conversion
 * between degrees and radians.
 */
package de.zalrarix.core.math

import kotlin.math.PI
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class MathTest {
    @Test
    fun `formats with decimal places and zero padding`() {
        assertEquals("2.000", 1.9996.toFormattedString(3))
        // The integer part is padded to three digits, with the minus sign before the padding.
        assertEquals("-003.14", (-3.14159).toFormattedString(2, 3))
        assertEquals("0.05", 0.05.toFormattedString(2))
        // Rounding 9.996 to two decimals carries into a new integer digit.
        assertEquals("10.00", 9.996.toFormattedString(2, 2))
        assertEquals("12", 11.5.toFormattedString(0))
        assertEquals("007", toFormattedString(7, 0, 3))
        // Seven decimal places are refused.
        assertFailsWith<IllegalArgumentException> { 1.0.toFormattedString(7) }
    }

    @Test
    fun `converts between degrees and radians`() {
        assertEquals(PI, 180.0.toRadians(), 1e-15)
        assertEquals(90.0, (PI / 2).toDegrees(), 1e-12)
    }
}
