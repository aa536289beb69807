package de.zalrarix.core.checksums

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import okio.Path
import okio.Path.Companion.toOkioPath

val defaultChecksumAlgorithm = "SHA-256"

/**
 * Utility class to calculate checksums.
 *
 * This helper class provides methods for calculating checksums using specified cryptographic
 * algorithms. The implementation supports various modes such as computing checksums on file paths,
 * input streams, and byte arrays.
 *
 * Modes:
 * - File-based checksum: Use [hexChecksum] for file paths.
 * - Stream-based checksum: Use [hexChecksum] for input streams.
 * - Byte array-based checksum: Use [hexChecksum] for byte arrays.
 *
 * The default checksum algorithm is `SHA-256`. This can be changed during instantiation if necessary.
 *
 * Example:
 *
 * ```
 * val file = "example.txt".toPath()
 * val checksumUtil = Checksum("SHA-256")
 * val checksum = checksumUtil.hexChecksum(file)
 * ```
 *
 * To verify a checksum:
 *
 * ```
 * val isValid = checksumUtil.verifyHexChecksum(file, expectedChecksumHex)
 * ```
 *
 * This class uses `MessageDigest` under the hood.
 */
@Suppress("unused")
class Checksum(
    checksumAlgorithm: String = defaultChecksumAlgorithm
) {
    companion object {
        private const val BUFFER_SIZE = 64 * 1024

        /**
         * Prints name, size and SHA-256 checksum of every file given on the command line.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val checksumAlgorithm = defaultChecksumAlgorithm
            try {
                val checksum = Checksum(checksumAlgorithm)
                args.forEach {
                    val file = File(it)
                    println(
                        "${file.name}, bytes = ${Files.size(file.toPath())}, $checksumAlgorithm = " +
                            "${checksum.hexChecksum(file.toOkioPath())}"
                    )
                }
                // Usage is printed only after an error. With no arguments, nothing is printed at
                // all.
                return
            } catch (e: NoSuchAlgorithmException) {
                System.err.println("No such algorithm: $checksumAlgorithm")
            } catch (e: IOException) {
                e.printStackTrace(System.err)
            }
            System.err.println("Usage: file1 file2 ...")
        }
    }

    /**
     * Fails with NoSuchAlgorithmException at construction if the name is unknown. Every
     * hexChecksum call resets and reuses this one digest, so calls on the same instance must not
     * overlap.
     */
    private val messageDigest: MessageDigest = MessageDigest.getInstance(checksumAlgorithm)

    val algorithm: String
        get() = messageDigest.algorithm

    /**
     * The file must exist on this platform file system.
     */
    @Throws(IOException::class)
    fun hexChecksum(filePath: Path): String =
        FileInputStream(filePath.toFile()).use { hexChecksum(it) }

    @Throws(IOException::class)
    fun hexChecksum(fis: InputStream): String {
        val byteArray = ByteArray(BUFFER_SIZE)
        var bytesCount = 0

        // Resetting first keeps state from an earlier call that threw mid-stream out of this
        // checksum.
        messageDigest.reset()
        // read returns -1 only at end of stream. The stream is never closed here; the caller owns
        // it.
        while (fis.read(byteArray).also { bytesCount = it } != -1) {
            messageDigest.update(byteArray, 0, bytesCount)
        }

        return bytesToHex(messageDigest.digest())
    }

    @Throws(IOException::class)
    fun hexChecksum(byteArray: ByteArray): String {
        messageDigest.reset()
        messageDigest.update(byteArray)

        return bytesToHex(messageDigest.digest())
    }

    /**
     * This is an exact, case-sensitive string match, so an uppercase expected value never
     * verifies.
     */
    @Throws(IOException::class)
    fun verifyHexChecksum(filePath: Path, hexChecksum: String): Boolean =
        hexChecksum == hexChecksum(filePath)

    fun verifyHexChecksum(byteArray: ByteArray, hexChecksum: String): Boolean =
        hexChecksum == hexChecksum(byteArray)

    private fun bytesToHex(hash: ByteArray): String {
        val hexString = StringBuffer()
        for (i in hash.indices) {
            // Masking with 0xff stops sign extension, so byte -1 becomes "ff", not "ffffffff".
            val hex = Integer.toHexString(0xff and hash[i].toInt())
            // Pad single digits so each byte yields exactly two lowercase chars. For example, 0x0a
            // gives "0a", and SHA-256 always gives 64 chars.
            if (hex.length == 1) {
                hexString.append('0')
            }
            hexString.append(hex)
        }

        return hexString.toString()
    }
}
