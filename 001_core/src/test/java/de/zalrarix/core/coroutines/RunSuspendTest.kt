/*
 * Checks that runSuspend blocks the calling thread until the suspending block, delay included, has
 * run to its end.
 */
package de.zalrarix.core.coroutines

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.delay

class RunSuspendTest {
    @Test
    fun `runs a suspending block to its end`() {
        val steps = mutableListOf<Int>()
        runSuspend {
            steps += 1
            delay(20)
            steps += 2
        }
        assertEquals(listOf(1, 2), steps)
    }
}
