package com.github.barteksc.pdfviewer.ktx

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs [block] holding [mutex], so that blocks launched with the same mutex run one at a time.
 */
fun CoroutineScope.launch(mutex: Mutex, block: suspend CoroutineScope.() -> Unit): Job =
    launch { mutex.withLock { block() } }

/**
 * Hands an exception of [block] to [exceptionHandler]; a cancellation goes on as usual.
 */
fun CoroutineScope.launch(
    exceptionHandler: (Exception) -> Unit,
    block: suspend CoroutineScope.() -> Unit
): Job = launch(onUncaughtException = exceptionHandler, onCancellation = {}, block = block)

/**
 * Hands an exception of [block] to [onUncaughtException], and its cancellation to [onCancellation].
 */
fun CoroutineScope.launch(
    onUncaughtException: (Exception) -> Unit,
    onCancellation: () -> Unit,
    block: suspend CoroutineScope.() -> Unit
): Job = launch {
    try {
        block()
    } catch (e: CancellationException) {
        onCancellation()
        throw e
    } catch (e: Exception) {
        onUncaughtException(e)
    }
}
