/*
 * Checks the Checksum tool end to end: its main entry point, which writes to standard output or
 * standard error, and the hashing of a file, a stream and a byte array, plus verification. Output
 * is caught by swapping the process-wide print stream around each call.
 */
package de.zalrarix.core.checksums

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Path
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import okio.Path.Companion.toOkioPath
import org.junit.jupiter.api.io.TempDir

class ChecksumTest {
    @TempDir
    lateinit var dir: Path

    /**
     * Swaps System.out (out = true) or System.err for a buffer, runs the block and returns what it
     * printed. The finally block restores the old stream even if the block throws, so later tests
     * print normally.
     */
    private fun capture(out: Boolean, block: () -> Unit): String {
        val bytes = ByteArrayOutputStream()
        val old = if (out) System.out else System.err
        if (out) System.setOut(PrintStream(bytes, true)) else System.setErr(PrintStream(bytes, true))
        try {
            block()
        } finally {
            if (out) System.setOut(old) else System.setErr(old)
        }
        return bytes.toString()
    }

    @Test
    fun `main prints name, size and SHA-256 of each file`() {
        // "hello\n" is 6 bytes, which is the size main must print.
        val file = dir.resolve("hello.txt").apply { writeText("hello\n") }
        val printed = capture(out = true) { Checksum.main(arrayOf(file.toString())) }
        assertEquals(
            "hello.txt, bytes = 6, SHA-256 = 5891b5b522d5df086d0ff0b110fbd9d21bb4fc7163af34d08286a2e846f6be03",
            printed.trim()
        )
    }

    @Test
    fun `main prints usage after a missing file`() {
        val printed = capture(out = false) { Checksum.main(arrayOf(dir.resolve("missing").toString())) }
        assertTrue(printed.trimEnd().endsWith("Usage: file1 file2 ..."))
    }

    @Test
    fun `checksums of a file, a stream and bytes agree and verify`() {
        val hex = "5891b5b522d5df086d0ff0b110fbd9d21bb4fc7163af34d08286a2e846f6be03"
        val file = dir.resolve("hello.txt").apply { writeText("hello\n") }.toOkioPath()
        val checksum = Checksum()
        assertEquals(hex, checksum.hexChecksum(file))
        assertEquals(hex, checksum.hexChecksum("hello\n".byteInputStream()))
        assertTrue(checksum.verifyHexChecksum(file, hex))
        assertFalse(checksum.verifyHexChecksum("hello".toByteArray(), hex))
        // Verification compares the hex text exactly, so the upper-case form of a correct checksum
        // fails.
        assertFalse(checksum.verifyHexChecksum(file, hex.uppercase()))
    }
}
