package de.zalrarix.core.logging

import java.util.logging.Level

/**
 * Logs through java.util.logging under the given name: debug at FINE, error at SEVERE.
 */
class Logger(name: String) {
    private val logger = java.util.logging.Logger.getLogger(name)

    fun debug(message: () -> String) = logger.log(Level.FINE) { message() }

    fun error(throwable: Throwable, message: () -> String) = logger.log(Level.SEVERE, throwable) { message() }
}

/**
 * Returns a [Logger] named after the calling class, as [TagProvider] finds it.
 */
fun logging(): Logger = Logger(TagProvider().createTag(null).second)
