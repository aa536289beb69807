/*
 * Pairs a file name with raw bytes; data-class equality compares the ByteArray by reference, not
 * contents.
 */
package de.zalrarix.core.container

import kotlinx.serialization.Serializable

@Serializable
data class ContainerItem(val file: String, val data: ByteArray)
