/*
 * Shows a full-screen message that no active plan was found, with a retry button. The activity
 * looks up the texts once, then hosts a Compose tree in which NoActivePlanScreen reads
 * NoActivePlanViewModel's state flow and passes button clicks to it. While a retry runs, the
 * button is disabled and a spinner is drawn just below it, placed from the button's measured
 * position. Once the state says to navigate, the screen starts the main activity in a fresh task
 * and finishes itself.
 */
package com.fenrivex.showcase.dev.newui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.fenrivex.showcase.dev.newmodel.AppStrings
import com.fenrivex.showcase.dev.newmodel.TranslationId
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenrivex.presentation.common.theme.AppTextStyles
import com.fenrivex.presentation.common.theme.FenrivexTheme
import com.fenrivex.showcase.dev.MainActivity_Dynamic
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.extentions.findActivity
import com.fenrivex.showcase.dev.newui.theme.components.SmallButton

class NoActivePlanComposeActivity : ComponentActivity() {

    companion object {
        /**
         * Starts this screen, then finishes the caller together with the activities below it that
         * share its affinity, so back does not return to them.
         */
        fun show(activity: Activity) {
            val intent = Intent(activity, NoActivePlanComposeActivity::class.java)
            activity.startActivity(intent)
            activity.finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Texts are looked up once here, not during composition, so they stay fixed while the
        // activity lives; the button label uses the try-again translation.
        val uiStrings = NoActivePlanScreenStrings(
            error_no_activeplan_title = AppStrings.instance.get(
                TranslationId.error_no_activeplan_title
            ),
            error_no_activeplan_text = AppStrings.instance.get(
                TranslationId.error_no_activeplan_text
            ),
            error_no_activeplan_button = AppStrings.instance.get(
                TranslationId.error_try_again_button
            )
        )

        val composeView = ComposeView(this).apply {
            // Keeps the composition alive until the activity's lifecycle is destroyed, rather than
            // disposing of it when the view detaches.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                NoActivePlanScreen(
                    strings = uiStrings
                )
            }
        }

        setContentView(composeView)
    }
}

/**
 * Renders the content with sample texts and an idle state; no view model is involved and the retry
 * callback stays a no-op.
 */
@Preview
@Composable
fun NoActivePlanScreenPreview() {
    val strings = NoActivePlanScreenStrings(
        error_no_activeplan_title = "Publication access is currently limited",
        error_no_activeplan_text = "Sorry we can not find an active subscription with this account. Please contact the publisher directly or visit us at support@publisher.example",
        error_no_activeplan_button = "Try again",
    )
    val state = NoActivePlanScreenState(
        shouldNavigateToMainScreen = false,
        isLoading = false,
    )
    FenrivexTheme {
        NoActivePlanScreenContent(
            strings = strings,
            state = state,
        )
    }
}

/**
 * The default viewModel() call returns the instance held by the nearest ViewModelStoreOwner, here
 * the activity, so the state survives recreation such as rotation.
 */
@Composable
internal fun NoActivePlanScreen(
    strings: NoActivePlanScreenStrings,
    viewModel: NoActivePlanViewModel = viewModel(),
) {
    // Each new value from the flow triggers recomposition with the latest state.
    val state = viewModel.uiState.collectAsState().value
    FenrivexTheme {
        NoActivePlanScreenContent(
            strings = strings,
            state = state,
            onRetryClicked = {
                viewModel.onRetryClicked()
            },
        )
    }
}

@Composable
private fun NoActivePlanScreenContent(
    strings: NoActivePlanScreenStrings,
    state: NoActivePlanScreenState,
    onRetryClicked: () -> Unit = {},
) {
    // When navigation is due, nothing of this screen is drawn: the main screen is opened and
    // composition returns early.
    if (state.shouldNavigateToMainScreen) {
        openMainScreen(LocalContext.current.findActivity())
        return
    }

    // Both start at zero and are filled in after the first layout; writing them triggers
    // recomposition, so the loader follows the button.
    var buttonSize: IntSize by remember { mutableStateOf(IntSize.Zero) }
    var buttonYPosition: Float by remember { mutableStateOf(0f) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.white)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = strings.error_no_activeplan_title,
                modifier = Modifier.padding(
                    start = 20.dp,
                    end = 20.dp,
                ),
                color = colorResource(R.color.colorText),
                style = AppTextStyles.garamondBold30,
                textAlign = TextAlign.Center,
            )
            Text(
                text = strings.error_no_activeplan_text,
                modifier = Modifier.padding(
                    start = 57.dp,
                    end = 57.dp,
                    top = 7.dp,
                ),
                color = colorResource(R.color.colorTextHint),
                style = AppTextStyles.robotoRegular16,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(51.dp))
            Box(
                // Tracks the button's bounds so the loader can be placed below it
                modifier = Modifier.onGloballyPositioned {
                    buttonSize = it.size
                    buttonYPosition = it.positionInRoot().y
                },
                contentAlignment = Alignment.TopStart,
            ) {
                // Disabled during loading, so a second retry cannot start while one is running.
                SmallButton(
                    text = strings.error_no_activeplan_button,
                    enabled = state.isLoading.not(),
                    onClick = onRetryClicked,
                )
            }
        }
    }

    // The loader is emitted after the outer Box as its sibling, so it is laid over it, measured
    // from the root's top edge. Example: a button at y = 600 px that is 120 px tall puts the
    // loader column at 720 px.
    if (state.isLoading) {
        Loader(buttonSize.height + buttonYPosition)
    }
}

@Composable
private fun Loader(
    yPosition: Float,
) {
    // offset takes Dp, so the pixel position is converted with the current density; at density
    // 2.0, 720 px becomes 360 dp, and the 16 dp spacer then leaves a gap below the button.
    val density = LocalDensity.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .offset(
                y = with(density) { yPosition.toDp() }
            ),
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            color = colorResource(R.color.colorBgButtonRaised),
        )
    }
}

private fun openMainScreen(activity: Activity) {
    val intent = Intent(activity, MainActivity_Dynamic::class.java).apply {
        // CLEAR_TASK with NEW_TASK empties the task before MainActivity_Dynamic starts, so it ends
        // up as the task's only activity; finish() also ends this one.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    }
    activity.startActivity(intent)
    activity.finish()
}
