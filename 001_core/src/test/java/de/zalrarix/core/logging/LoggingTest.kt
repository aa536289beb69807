/*
 * Checks that logging() names its java.util.logging logger after the calling class, and that debug
 * and error reach it at FINE and SEVERE, with the throwable attached to the error.
 */
package de.zalrarix.core.logging

import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class LoggingTest {
    @Test
    fun `a logger is named after its caller and passes the throwable on`() {
        val records = mutableListOf<LogRecord>()
        val julLogger = java.util.logging.Logger.getLogger(LoggingTest::class.java.name).apply {
            // The logger must pass FINE, or the debug record would be dropped before reaching the
            // handler.
            level = Level.FINE
            addHandler(object : Handler() {
                override fun publish(record: LogRecord) { records += record }
                override fun flush() {}
                override fun close() {}
            })
        }
        val failure = IllegalStateException("boom")

        val log = logging()
        log.debug { "step" }
        log.error(failure) { "failed" }

        assertEquals(listOf(Level.FINE to "step", Level.SEVERE to "failed"), records.map { it.level to it.message })
        assertEquals(LoggingTest::class.java.name, records.first().loggerName)
        assertSame(failure, records.last().thrown)
        // Setting the level back to null makes the shared logger inherit its parent's level again.
        julLogger.level = null
    }
}
