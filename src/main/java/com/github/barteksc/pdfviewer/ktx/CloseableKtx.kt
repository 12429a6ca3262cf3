package com.github.barteksc.pdfviewer.ktx

import android.util.Log
import java.io.Closeable

/**
 * Function which tries to close an unknown stream using [Closeable.close] function.
 */
fun Closeable.tryToClose() = try {
    // Any Throwable is logged as a warning and swallowed, so callers never see a close failure.
    close()
} catch (t: Throwable) {
    Log.w(Closeable::class.java.simpleName, "Unable to close stream object: ${t.localizedMessage}")
}
