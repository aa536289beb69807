package de.zalrarix.core.files

// Converts the given int values into a byte array
private fun byteArrayOf(vararg elements: Int): ByteArray {
    return elements.map { it.toByte() }.toByteArray()
}

// PNG header: 89 50 4E 47 0D 0A 1A 0A
private val PNG_HEADER = byteArrayOf(0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)

// JPEG header: FF D8 FF
private val JPEG_HEADER = byteArrayOf(0xFF, 0xD8, 0xFF)

// WebP header: "RIFF" at offset 0, "WEBP" at offset 8
private val WEBP_HEADER_PART1 = byteArrayOf(0x52, 0x49, 0x46, 0x46) // "RIFF"
private val WEBP_HEADER_PART2 = byteArrayOf(0x57, 0x45, 0x42, 0x50) // "WEBP"

// TIFF headers: little-endian "II" or big-endian "MM"
private val TIFF_HEADER_LE = byteArrayOf(0x49, 0x49, 0x2A, 0x00) // II*\0
private val TIFF_HEADER_BE = byteArrayOf(0x4D, 0x4D, 0x00, 0x2A) // MM\0*

// PDF header: %PDF-
private val PDF_HEADER = byteArrayOf(0x25, 0x50, 0x44, 0x46, 0x2D) // %PDF-

/**
 * Checks whether the byte array represents a PNG image by examining its magic number.
 *
 * @return `true` if the data begins with a valid PNG signature, otherwise `false`.
 */
fun ByteArray.isPNG(): Boolean {
    return size >= PNG_HEADER.size && sliceArray(PNG_HEADER.indices).contentEquals(PNG_HEADER)
}

/**
 * Checks whether the byte array represents a JPEG image by examining its magic number.
 *
 * @return `true` if the data begins with a valid JPEG signature, otherwise `false`.
 */
fun ByteArray.isJPEG(): Boolean {
    return size >= JPEG_HEADER.size && sliceArray(JPEG_HEADER.indices).contentEquals(JPEG_HEADER)
}

/**
 * Checks whether the byte array represents a WebP image by examining its magic number.
 *
 * WebP files start with "RIFF" at offset 0, followed by 4 size bytes, then "WEBP" at offset 8.
 *
 * @return `true` if the data begins with a valid WebP signature, otherwise `false`.
 */
fun ByteArray.isWEBP(): Boolean {
    return size >= WEBP_HEADER_PART1.size + 4 + WEBP_HEADER_PART2.size &&
           sliceArray(WEBP_HEADER_PART1.indices).contentEquals(WEBP_HEADER_PART1) &&
           sliceArray(8..8 + WEBP_HEADER_PART2.size - 1).contentEquals(WEBP_HEADER_PART2)
}

/**
 * Checks whether the byte array represents a TIFF image by examining its magic number.
 *
 * TIFF files can start with either little-endian ("II*\0") or big-endian ("MM\0*") byte order markers.
 *
 * @return `true` if the data begins with a valid TIFF signature, otherwise `false`.
 */
fun ByteArray.isTIFF(): Boolean {
    require(TIFF_HEADER_LE.size == TIFF_HEADER_BE.size)
    return size >= TIFF_HEADER_LE.size && 
           (sliceArray(TIFF_HEADER_LE.indices).contentEquals(TIFF_HEADER_LE) ||
            sliceArray(TIFF_HEADER_BE.indices).contentEquals(TIFF_HEADER_BE))
}

/**
 * Checks whether the byte array represents a PDF document by examining its magic number.
 *
 * @return `true` if the data begins with a valid PDF signature, otherwise `false`.
 */
fun ByteArray.isPDF(): Boolean {
    return size >= PDF_HEADER.size && sliceArray(PDF_HEADER.indices).contentEquals(PDF_HEADER)
}
