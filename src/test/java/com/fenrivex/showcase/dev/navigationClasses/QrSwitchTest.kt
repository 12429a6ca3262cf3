/*
 * Tests switching to another kiosk by scanning a code: the drawer opens the scanner, a result is
 * fed to the scanner view, and the main screen that follows is checked. The camera feature and
 * permission are set before the main screen is built. After the switch, the new kiosk's tabs must
 * show, its hash must be stored and the server must have been asked for that kiosk.
 */
package com.fenrivex.showcase.dev.navigationClasses

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.widget.FrameLayout
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector
import com.fenrivex.showcase.dev.newmodel.TranslationId
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QrSwitchTest {

    @After
    fun close() = AppHost.close()
    private val server = AppHost.server

    @Test
    fun aScannedKioskIsSyncedAndItsTabsShow() {
        shadowOf(AppHost.app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.CAMERA)
        val main = Drawer.mainScreen()

        Drawer.open(main, TranslationId.menu_scan_code_button)
        assertTrue(main.findViewById<View>(R.id.rl_navigation_zbarscanner).isShown)
        // The scanner is expected to be the first child of the content frame, and the cast fails
        // the test otherwise.
        val scanner = main.findViewById<FrameLayout>(R.id.content_frame).getChildAt(0) as ZBarScannerView

        // The scanned result is the kiosk hash, and the call must accept it.
        assertTrue(scanner.scanned(Result("second-kiosk")))
        val switched = AppHost.mainScreen(main)

        assertEquals(listOf("Harbour", "Harbour web"), Drawer.tabs(switched))
        assertEquals("second-kiosk", AppDependencyInjector.INSTANCE.authRepository.getKioskHash())
        assertTrue(server.requests().any { it.path == "/kiosk/second-kiosk" })
    }
}
