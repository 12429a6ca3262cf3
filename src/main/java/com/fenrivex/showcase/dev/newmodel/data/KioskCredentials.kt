/*
 * Mutable holder for a single kiosk hash string.
 */
package com.fenrivex.showcase.dev.newmodel.data

data class KioskCredentials(
    var kioskHash: String
)
