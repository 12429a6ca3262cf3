package com.fenrivex.showcase.dev.newui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.fenrivex.showcase.dev.newmodel.AppStrings
import com.fenrivex.showcase.dev.newmodel.TranslationId

class NoActivePlanComposeActivity : ComponentActivity() {

    companion object {
        fun show(activity: Activity) {
            // finishAffinity() runs after starting this screen, so the caller's task is closed and
            // Back cannot return to it.
            val intent = Intent(activity, NoActivePlanComposeActivity::class.java)
            activity.startActivity(intent)
            activity.finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Strings are resolved once per onCreate. The button label comes from the try-again
        // translation, not a no-active-plan key.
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
            // Disposes the composition when the view tree's lifecycle is destroyed.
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
