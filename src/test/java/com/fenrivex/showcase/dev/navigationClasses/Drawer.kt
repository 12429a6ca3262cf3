package com.fenrivex.showcase.dev.navigationClasses

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.fenrivex.host.AppHost
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.adapter.NavigationMenuAdapter
import com.fenrivex.showcase.dev.newmodel.AppStrings
import com.fenrivex.showcase.dev.newmodel.TranslationId
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers

/** From the launcher to the main screen, and the drawer's rows tapped as a user would. */
internal object Drawer {

    fun mainScreen(): MainActivity_Dynamic {
        shadowOf(AppHost.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        return AppHost.mainScreen(AppHost.launch())
    }

    /** Waits until the server got a request after the first [sent] and the app's progress dialog is gone. */
    fun answered(sent: Int) {
        AppHost.idleUntil { AppHost.server.requests().size > sent && ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    /** The device is on Wi-Fi (Robolectric's default network has no type name). */
    fun wifi() {
        val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
        shadowOf(AppHost.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(wifi)
    }

    fun tabs(main: MainActivity_Dynamic): List<String> {
        val bar = main.findViewById<ViewGroup>(R.id.ll_dynamic_tabs)!!
        return (0 until bar.childCount).map { bar.getChildAt(it).findViewById<TextView>(R.id.tv_text_tabs).text.toString() }
    }

    /** Opens the drawer with the top bar's menu button and taps the row titled [row]. */
    fun open(main: MainActivity_Dynamic, row: TranslationId) {
        main.findViewById<View>(R.id.topBarActionView)!!.performClick()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)!!
        // The slide runs on the frames that draw the drawer; these are the frames.
        AppHost.idleUntil(5_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawer.computeScroll()
            drawer.isDrawerOpen(GravityCompat.START)
        }
        val list = main.findViewById<ListView>(R.id.navigationListView)!!
        val position = (list.adapter as NavigationMenuAdapter).menuTitles.indexOf(AppStrings.instance[row])
        check(position >= 0) { "No row ${AppStrings.instance[row]}" }
        list.performItemClick(list.adapter.getView(position, null, list), position, 0)
        AppHost.idleUntil { true }
    }
}
