package com.fenrivex.showcase.dev.newui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.fenrivex.showcase.dev.newmodel.AppStrings
import com.fenrivex.showcase.dev.newmodel.TranslationId

/**
 * Activity shown behind the system splash screen, which starts the initialization through
 * [SplashScreenViewModel] and shows the splash screen content.
 */
class SplashScreenComposeActivity : ComponentActivity() {

    private val viewModel: SplashScreenViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate so the system splash screen is attached to this activity
        // first.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        FirebaseCrashlytics.getInstance().log("SplashScreen onCreate().")

        viewModel.initialize(getDeepLinkKioskId())

        // Translations are looked up once per onCreate and handed to the composable as plain
        // strings.
        val uiStrings = SplashScreenStrings(
            AppStrings.getInstance().get(TranslationId.error_google_store_required),
            AppStrings.getInstance().get(TranslationId.error_no_network_message),
            AppStrings.getInstance().get(TranslationId.error_try_again_button),
        )

        val view = ComposeView(this).apply {
            // Dispose the composition when the view tree lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { SplashScreen(uiStrings) }
        }
        setContentView(view)
    }

    private fun getDeepLinkKioskId(): String? {
        // Any other launch action, or a VIEW intent without data or host, yields null.
        return if (Intent.ACTION_VIEW == intent.action) {
            // The kiosk id is the host of the deep link URI.
            intent.data?.host
        } else null
    }
}
