/*
 * Switches the status bar between dark icons (the light-status-bar appearance) and the default. It
 * uses WindowInsetsController on API 30 and above, and systemUiVisibility flags on older versions.
 */
package co.elvivex.android.template.ui.ktx

import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsetsController

fun Window.setLightStatusBar(value: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        if (value) {
            decorView.windowInsetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            // The mask limits the change to the light-status-bar bit, and a value of 0 clears it.
            decorView.windowInsetsController?.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        }
    } else {
        if (value) {
            // This is an assignment, not a bitwise OR, so it replaces every other
            // systemUiVisibility flag.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decorView.systemUiVisibility = 0
        }
    }
}
