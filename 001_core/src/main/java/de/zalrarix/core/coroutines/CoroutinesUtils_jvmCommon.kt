package de.zalrarix.core.coroutines

import kotlinx.coroutines.runBlocking

actual fun runSuspend(block: suspend () -> Unit) {
    runBlocking {
        block()
    }
}
