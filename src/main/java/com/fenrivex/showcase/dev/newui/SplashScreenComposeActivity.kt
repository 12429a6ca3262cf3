/*
 * Runs the launch flow behind the system splash screen. onCreate installs the splash screen,
 * starts the view model's initialization with any deep-link kiosk id, reads the localized strings
 * once and hosts a ComposeView. SplashScreen collects the view model's uiState and renders one
 * branch per SplashScreenState. Error branches show indefinite snackbars whose action calls back
 * into the model to retry. The permission branch reports back to the model once the question is
 * settled. The Loaded and NoActivePlan branches start the next activity and finish this one.
 */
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
import android.Manifest
import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.rememberPermissionState
import com.google.accompanist.permissions.shouldShowRationale
import com.fenrivex.presentation.common.theme.FenrivexTheme
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.extentions.findActivity
import com.fenrivex.showcase.dev.newmodel.migration.runner.DataMigrationRunner
import com.fenrivex.showcase.dev.newui.theme.components.FenrivexSnackbar
import kotlinx.coroutines.launch

/**
 * Activity shown behind the system splash screen, which starts the initialization through
 * [SplashScreenViewModel] and shows the splash screen content.
 */
class SplashScreenComposeActivity : ComponentActivity() {

    /**
     * Keyed by class in this activity's ViewModelStore; the default viewModel() in SplashScreen,
     * composed inside this activity's content view, resolves from that same store and key.
     */
    private val viewModel: SplashScreenViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate, as the core-splashscreen library requires, so the
        // system splash hands over to this activity's theme correctly.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        FirebaseCrashlytics.getInstance().log("SplashScreen onCreate().")

        // Runs on every onCreate; the kiosk id is null unless the activity was opened by an
        // ACTION_VIEW intent that carries a URI with a host.
        viewModel.initialize(getDeepLinkKioskId())

        // Translated once at creation and passed down as plain strings; recompositions do not look
        // them up again. Argument order must match the SplashScreenStrings constructor.
        val uiStrings = SplashScreenStrings(
            AppStrings.instance.get(TranslationId.error_google_store_required),
            AppStrings.instance.get(TranslationId.error_no_network_message),
            AppStrings.instance.get(TranslationId.error_try_again_button),
        )

        val view = ComposeView(this).apply {
            // Dispose the composition when the view tree lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { SplashScreen(uiStrings) }
        }
        setContentView(view)
    }

    private fun getDeepLinkKioskId(): String? {
        return if (Intent.ACTION_VIEW == intent.action) {
            // The kiosk id is the host of the deep link URI.
            intent.data?.host
        } else null
    }
}

/**
 * Renders the spinner state with fixed preview strings and the default no-op callbacks.
 */
@Composable
fun SplashScreenLoadingPreview() {
    FenrivexTheme {
        SplashScreenContent(
            strings = previewStrings,
            state = SplashScreenState.Loading
        )
    }
}

/**
 * Shows the migration bar at progress 25, drawn as 25 / DataMigrationRunner.MAX_PROGRESS of the
 * full width.
 */
@Composable
fun SplashScreenMigrationPreview() {
    FenrivexTheme {
        SplashScreenContent(
            strings = previewStrings,
            state = SplashScreenState.MigrationRequired(25)
        )
    }
}

/**
 * Shows the no-network snackbar. Its retry action does nothing here because the callback defaults
 * to a no-op.
 */
@Composable
fun SplashScreenErrorPreview() {
    FenrivexTheme {
        SplashScreenContent(
            strings = previewStrings,
            state = SplashScreenState.LoadingError
        )
    }
}

/**
 * Splash screen driven by the UI state of [SplashScreenViewModel]:
 * shows loading and migration progress, error snackbars with retry actions
 * and asks for the notifications permission.
 */
@Composable
internal fun SplashScreen(
    strings: SplashScreenStrings,
    model: SplashScreenViewModel = viewModel()
) {
    // Each new value emitted by uiState recomposes the content with the matching branch.
    val state by model.uiState.collectAsState()

    FenrivexTheme {
        SplashScreenContent(
            strings = strings,
            state = state,
            onRetryLoading = { model.retryLoading() },
            onRetryToConnectToGooglePlay = { model.onRetryToConnectToGooglePlay() },
            onNotificationsPermissionAsked = { model.onNotificationsPermissionResponse() }
        )
    }
}

/**
 * A [Scaffold] containing all the UI related to [SplashScreen]
 */
@Composable
private fun SplashScreenContent(
    strings: SplashScreenStrings,
    state: SplashScreenState,
    onRetryLoading: () -> Unit = {},
    onRetryToConnectToGooglePlay: () -> Unit = {},
    onNotificationsPermissionAsked: () -> Unit = {}
) {

    // Remembered across state changes, so both error branches post to the one host that the
    // Scaffold displays.
    val snackbarHostState = remember { SnackbarHostState() }

    // FenrivexSnackbar draws each snackbar data the host currently holds.
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) { FenrivexSnackbar(it) } }) { contentPadding ->

        val modifier = Modifier
            .padding(contentPadding)
            .background(colorResource(id = R.color.white))

        Box(modifier = modifier) {

            // Drawn first in the Box, so every state's UI is layered over the centered icon.
            AppIcon()

            when (state) {

                is SplashScreenState.Loading -> Loading()

                is SplashScreenState.MigrationRequired -> MigrationLoader(state.progress)

                is SplashScreenState.LoadingError -> LoadingError(
                    strings = strings,
                    state = snackbarHostState,
                    onRetryLoading = onRetryLoading
                )

                is SplashScreenState.NoGooglePlay -> NoGooglePlay(
                    strings = strings,
                    snackbarHostState = snackbarHostState,
                    onRetryToConnectToGooglePlay = onRetryToConnectToGooglePlay
                )

                is SplashScreenState.AskNotificationsPermission -> AskNotificationsPermission(
                    onNotificationsPermissionAsked
                )

                is SplashScreenState.Loaded -> { val activity = LocalContext.current.findActivity()
                    // findActivity unwraps the composition's context to the hosting Activity;
                    // openMainScreen replaces the whole task with the main screen.
                    activity.openMainScreen() }

                is SplashScreenState.NoActivePlan -> {val activity = LocalContext.current.findActivity()
                    // Unlike the Loaded branch, no task flags are set here; the splash is only
                    // finished, so back does not return to it.
                    activity.openNoActivePlanScreen()}

                else -> Unit
            }
        }
    }
}

/**
 * A [CircularProgressIndicator] which indicates that loading is in progress
 */
@Composable
private fun Loading() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Centered at the top of the full-width column, 16dp down, over the app icon.
        CircularProgressIndicator(
            color = colorResource(id = R.color.colorBgButtonRaised),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 16.dp)
                .size(30.dp)
        )
    }
}

/**
 * A [LinearProgressIndicator] at the bottom showing the migration progress in percent
 */
@Composable
private fun MigrationLoader(progress: Int) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // progress is converted to Float before dividing. Integer division would give 0 for every
        // value below MAX_PROGRESS, leaving the bar empty until it jumped to full.
        LinearProgressIndicator(
            progress = progress.toFloat() / DataMigrationRunner.MAX_PROGRESS,
            color = colorResource(id = R.color.colorBgButtonRaised),
            modifier = Modifier
                .padding(bottom = 8.dp)
                .fillMaxWidth()
        )
    }
}

/**
 * A [Snackbar] informing the user about a loading error
 */
@Composable
private fun LoadingError(
    strings: SplashScreenStrings,
    state: SnackbarHostState,
    onRetryLoading: () -> Unit
) {
    // The Unit key starts this coroutine once, when the branch enters composition. Moving to
    // another state cancels it, which also ends the wait on the snackbar.
    LaunchedEffect(Unit) {
        // Indefinite, so it stays until the user taps the action or it is dismissed. Only a tap
        // returns ActionPerformed and triggers a retry; a dismissal does nothing.
        state.showSnackbar(
            message = strings.error_no_network_message,
            actionLabel = strings.error_try_again_button,
            duration = SnackbarDuration.Indefinite
        ).also { result ->
            if (result == SnackbarResult.ActionPerformed) {
                onRetryLoading()
            }
        }
    }
}

@Composable
fun NoGooglePlay(
    strings: SplashScreenStrings,
    snackbarHostState: SnackbarHostState,
    onRetryToConnectToGooglePlay: () -> Unit
) {
    // Tied to this composable's place in the composition and cancelled when NoGooglePlay leaves
    // it, for example after a retry changes the state.
    val coroutineScope = rememberCoroutineScope()

    LaunchedEffect(Unit) {
        // The effect only starts the snackbar once. The showSnackbar suspension itself runs in the
        // remembered scope, not in the effect's own coroutine.
        coroutineScope.launch {
            snackbarHostState.showSnackbar(
                message = strings.error_google_store_required,
                actionLabel = strings.error_try_again_button,
                duration = SnackbarDuration.Indefinite
            ).also { result ->
                if (result == SnackbarResult.ActionPerformed) {
                    // Called only when the action button was pressed, not when the snackbar is
                    // dismissed.
                    onRetryToConnectToGooglePlay()
                }
            }
        }
    }
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun AskNotificationsPermission(onNotificationsPermissionAsked: () -> Unit) {
    // The result callback ignores whether access was granted and only tells the model that the
    // dialog has answered.
    val permissionState =
        rememberPermissionState(permission = Manifest.permission.POST_NOTIFICATIONS) { onNotificationsPermissionAsked() }

    // Runs once for this constant key. No request dialog is launched if the permission is granted
    // or a rationale should be shown; the model is told directly instead. Otherwise the model is
    // told when the dialog answers, whatever the answer.
    LaunchedEffect(key1 = "Notifications Permission") {
        if (permissionState.status.isGranted || permissionState.status.shouldShowRationale) onNotificationsPermissionAsked()
        else permissionState.launchPermissionRequest()
    }
}

@Composable
private fun AppIcon() {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // Centered in a full-size Box, so the icon sits in the middle of the padded area whatever
        // the state.
        Image(
            painter = painterResource(id = R.drawable.ic_splash_screen),
            contentDescription = "App Icon"
        )
    }
}

private fun Activity.openMainScreen() {
    val appStartScreenIntent = Intent(this, MainActivity_Dynamic::class.java)
    // CLEAR_TASK together with NEW_TASK makes the main screen the root of a fresh task, removing
    // this splash and anything beneath it from the back stack.
    appStartScreenIntent.flags =
        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    startActivity(appStartScreenIntent)
    // Finishing also covers the case where the flags leave this instance alive for a moment.
    finish()
}

private fun Activity.openNoActivePlanScreen() {
    val intent = Intent(this, NoActivePlanComposeActivity::class.java)
    startActivity(intent)
    // Removes the splash from the current task so back from the no-plan screen does not land here.
    finish()
}

/**
 * Fixed strings used only by the preview composables, so they render without AppStrings.
 */
private val previewStrings = SplashScreenStrings(
    error_google_store_required = "No google play found.",
    error_no_network_message = "No network",
    error_try_again_button = "Try again"
)
