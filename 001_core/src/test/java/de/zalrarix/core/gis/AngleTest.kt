/*
 * Tests converting angles between degrees, minutes and seconds and decimal degrees, the range
 * checks on each part, and formatting and parsing through DMSFormatter.
 */
package de.zalrarix.core.gis

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull

class AngleTest {
    @Test
    fun `degrees, minutes and seconds convert to and from decimal degrees`() {
        // 48 + 8/60 + 15/3600 = 48 + 0.13333 + 0.0041667 = 48.1375. A negative degree part negates
        // the whole angle: -11, 34, 30 gives -11.575.
        assertEquals(48.1375, DMSi.toLatitude(48, 8, 15), 1e-12)
        assertEquals(-11.575, toLongitude(-11, 34, 30), 1e-12)
        assertEquals(48.1375, DMS.toLatitude(48, 8, 15.0), 1e-12)
        assertEquals(-48.1375, DM.toLatitude(-48, 8.25), 1e-12)
        assertEquals(listOf(48, 8, 15), listOf(48.1375.degPart(), 48.1375.minPart(), 48.1375.secPart()))
        assertEquals(-11, (-11.575).degPart())
        // For 12.5125: 0.5125 × 60 = 30.75 minutes, and 0.75 × 60 = 45 seconds.
        assertEquals(listOf(12, 30), listOf(DMS.degPartOf(12.5125), DMS.minPartOf(12.5125)))
        assertEquals(45.0, DMS.secPartOf(12.5125), 1e-9)
        assertEquals(8.25, DM.minPartOf(48.1375), 1e-9)
    }

    @Test
    fun `values out of range are refused`() {
        // Each call breaks one limit: latitude past ±90, longitude past 180, or a minute or second
        // part of 60.
        assertFailsWith<IllegalArgumentException> { toLatitude(90, 0, 1) }
        assertFailsWith<IllegalArgumentException> { DMS.toLatitude(-91, 0) }
        assertFailsWith<IllegalArgumentException> { DM.toLongitude(180, 0.5) }
        assertFailsWith<IllegalArgumentException> { DMSi.toLongitude(10, 60) }
        assertFailsWith<IllegalArgumentException> { DMS.toLongitude(10, 0, 60.0) }
        assertFailsWith<IllegalArgumentException> { DMSFormatter(DMSFormat.III, 1, 2) }
        assertFailsWith<IllegalArgumentException> { DMSFormatter(DMSFormat.F, 1, 1) }
    }

    @Test
    fun `formats in each of the four formats`() {
        // In each case, the second argument sets the decimals of the last part, and the third sets
        // the minimum digits of the degree part, zero-padded after the sign.
        assertEquals("012º30'45.00\"", DMSFormatter(DMSFormat.IIF, 2, 3).format(12.5125))
        assertEquals("48º08.250'", DMSFormatter(DMSFormat.IF, 3, 2).format(48.1375))
        assertEquals("-07º15'00\"", DMSFormatter(DMSFormat.III, 0, 2).format(-7.25))
        assertEquals("-011.25º", DMSFormatter(DMSFormat.F, 2, 3).format(-11.25))
    }

    @Test
    fun `angles between minus one and zero keep their sign, and rounding carries into the next part`() {
        assertEquals("-0º30.00'", DMSFormatter(DMSFormat.IF, 2, 0).format(-0.5))
        // -0.01 degrees is 0.6 minutes, that is 36 seconds; the minus sign stays though the degree
        // part is zero.
        assertEquals("-00º00'36\"", DMSFormatter(DMSFormat.III, 0, 2).format(-0.01))
        // 0.99999 × 60 = 59.9994 minutes, which rounds to 60.00 and carries to 49 degrees 00.00
        // minutes.
        assertEquals("49º00.00'", DMSFormatter(DMSFormat.IF, 2, 2).format(48.99999))
        assertEquals("-12º31'00.0\"", DMSFormatter(DMSFormat.IIF, 1, 2).format(-12.516666))
    }

    @Test
    fun `parses degrees, minutes and seconds`() {
        val formatter = DMSFormatter(DMSFormat.IIF, 0, 0)
        assertEquals(12.5125, formatter.parse("12º30'45\"")!!, 1e-12)
        assertEquals(-48.1375, formatter.parse("-48º08.25'")!!, 1e-12)
        assertEquals(11.5, formatter.parse("11.5º")!!, 1e-12)
        assertEquals(12.5125, formatter.parse("12º 30' 45\"")!!, 1e-12)
        assertNull(formatter.parse("abc"))
        // The parser accepts degrees alone, with minutes, or with seconds, spaces allowed,
        // whatever format the formatter was built with. It returns null for unreadable text or a
        // minute part of 60.
        assertNull(formatter.parse("12º60'"))
    }
}
