package de.zalrarix.core.files.kxio

import java.io.File

import kotlinx.io.files.Path

/**
 * JVM extensions
 */

/**
 * Converts the given [Path] to a [File]
 */
fun Path.toFile(): File = File(toString())
