/*
 * Tests the progress handler through its reporter interface: which events it keeps, which it only
 * shows as current, and how it treats the terminal event and cancel.
 */
package de.zalrarix.core.progress

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertSame
import kotlin.test.assertTrue
import kotlin.time.Clock

class BasicProgressHandlerTest {
    @Test
    fun `keeps events but transient ones, and takes one terminal event`() {
        val handler = BasicProgressHandler("task")
        val reporter: ProgressReporter = handler
        val now = Clock.System.now()
        reporter.setProgress(ProgressEventType.INFO, "started", now, progress = 0.0)
        // A transient event becomes the current event but is not kept in progressEvents.
        reporter.setProgress(ProgressEventType.TRANSIENT, "half", now, progress = 0.5)
        assertEquals("half", handler.currentProgressEvent.value?.message)
        reporter.setProgress(ProgressEventType.TERMINAL, "done", now, data = 42)

        assertEquals(listOf("started", "done"), handler.progressEvents.map { it.message })
        assertSame(handler.terminalProgressEvent, handler.currentProgressEvent.value)
        assertEquals(42, handler.terminalProgressEvent?.data)

        // A second terminal event is refused and leaves the current event and the kept list as
        // they were.
        assertFailsWith<IllegalArgumentException> { reporter.setProgress(ProgressEventType.TERMINAL, "again", now) }
        assertEquals("done", handler.currentProgressEvent.value?.message)
        assertEquals(2, handler.progressEvents.size)

        handler.cancel()
        assertTrue(reporter.isCanceled())
    }
}
