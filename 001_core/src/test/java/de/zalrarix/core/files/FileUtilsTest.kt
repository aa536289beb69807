/*
 * Checks the format tests on byte arrays. Every check runs against every header and must accept
 * only its own format. It must also answer false on a two-byte prefix of any header.
 */
package de.zalrarix.core.files

import kotlin.test.Test
import kotlin.test.assertEquals

class FileUtilsTest {
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun `each format is told by its magic number`() {
        val headers = mapOf(
            "PNG" to bytes(0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0),
            "JPEG" to bytes(0xFF, 0xD8, 0xFF, 0xE0),
            "WEBP" to "RIFF\u0000\u0000\u0000\u0000WEBPVP8 ".toByteArray(),
            "TIFF" to bytes(0x4D, 0x4D, 0x00, 0x2A, 0),
            "PDF" to "%PDF-1.7".toByteArray(),
        )
        val checks = mapOf<String, (ByteArray) -> Boolean>(
            "PNG" to { it.isPNG() }, "JPEG" to { it.isJPEG() }, "WEBP" to { it.isWEBP() },
            "TIFF" to { it.isTIFF() }, "PDF" to { it.isPDF() },
        )
        for ((format, check) in checks) {
            for ((other, header) in headers) {
                assertEquals(format == other, check(header), "$format check on $other")
                // copyOf(2) keeps only the first two bytes, so each check must give false on input
                // shorter than its header.
                assertEquals(false, check(header.copyOf(2)), "$format check on 2 bytes of $other")
            }
        }
        // A second TIFF header form is accepted as well.
        assertEquals(true, bytes(0x49, 0x49, 0x2A, 0x00).isTIFF())
    }
}
