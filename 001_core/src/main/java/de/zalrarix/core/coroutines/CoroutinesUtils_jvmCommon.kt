/*
 * Blocks the calling thread until the given suspending block has completed.
 */
package de.zalrarix.core.coroutines

import kotlinx.coroutines.runBlocking

fun runSuspend(block: suspend () -> Unit) {
    runBlocking {
        block()
    }
}
