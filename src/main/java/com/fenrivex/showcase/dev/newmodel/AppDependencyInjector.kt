package com.fenrivex.showcase.dev.newmodel

import timber.log.Timber

inline fun printDebugLog(log: String) {
}

inline fun printErrorLog(log: String) {
    // Errors always go to Timber under the shared NEWMODEL tag.
    Timber.tag(NEWMODEL_TAG).e(log)
}

inline fun printErrorLog(e: Throwable) {
    Timber.tag(NEWMODEL_TAG).e(e)
}

const val ENABLE_DEBUG_LOGS = true
const val NEWMODEL_TAG = "NEWMODEL"
