/*
 * Shows an error state made of an icon, a title, an optional message and an optional retry button,
 * all inflated from one layout. Each constructor inflates the same layout into this view and looks
 * up the four child views, so those references are set before any setter runs. Plain setters
 * change one part at a time. The three show*Error presets fill parts from translated strings and
 * icons, decide whether the message and button stay visible, and then make the whole view visible.
 * hide removes the view from layout.
 */
package com.fenrivex.showcase.dev.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.google.android.material.button.MaterialButton
import com.fenrivex.showcase.dev.R
import com.fenrivex.showcase.dev.newmodel.TranslationId
import com.fenrivex.showcase.dev.newmodel.getString

class ErrorView : LinearLayout {

    private val iconView: AppCompatImageView
    private val titleView: AppCompatTextView
    private val messageView: AppCompatTextView
    private val retryButton: MaterialButton

    constructor(context: Context) : super(context) {
        // Attaching to this view (third argument true) makes the layout's children children of
        // this view, which the findViewById lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_connectivity_error, this, true)

        iconView = findViewById(R.id.errorIconView)
        titleView = findViewById(R.id.errorTitleView)
        messageView = findViewById(R.id.errorMessageView)
        retryButton = findViewById(R.id.retryButton)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_connectivity_error, this, true)

        iconView = findViewById(R.id.errorIconView)
        titleView = findViewById(R.id.errorTitleView)
        messageView = findViewById(R.id.errorMessageView)
        retryButton = findViewById(R.id.retryButton)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_connectivity_error, this, true)

        iconView = findViewById(R.id.errorIconView)
        titleView = findViewById(R.id.errorTitleView)
        messageView = findViewById(R.id.errorMessageView)
        retryButton = findViewById(R.id.retryButton)
    }

    fun setTitle(title: String) {
        titleView.setText(title)
    }

    fun setTitle(@StringRes titleResId: Int) {
        titleView.setText(titleResId)
    }

    fun setMessage(message: String) {
        messageView.setText(message)
    }

    fun setMessage(@StringRes messageResId: Int) {
        messageView.setText(messageResId)
    }

    fun setIconSource(@DrawableRes iconResId: Int) {
        iconView.setImageResource(iconResId)
    }

    fun setButtonText(text: String) {
        retryButton.setText(text)
    }

    fun setButtonText(@StringRes textResId: Int) {
        retryButton.setText(textResId)
    }

    fun setOnRetryButtonClickListener(onClick: (View) -> Unit) {
        retryButton.setOnClickListener(onClick)
    }

    fun showButton(show: Boolean) {
        retryButton.isVisible = show
    }

    fun showMessageText(show: Boolean) {
        messageView.isVisible = show
    }

    /**
     * With a handler, the button gets it and is shown; with null the button is hidden but any
     * earlier listener stays attached.
     */
    fun showGeneralError(onButtonClick: ((View) -> Unit)? = null) {
        iconView.setImageResource(R.drawable.ic_error)
        titleView.setText(getString(TranslationId.error_no_data_title))
        messageView.setText(getString(TranslationId.error_no_data_message))
        retryButton.setText(getString(TranslationId.error_try_again_button))

        if (onButtonClick != null) {
            retryButton.setOnClickListener(onButtonClick)
            showButton(true)
        } else {
            showButton(false)
        }
        showMessageText(true)
        show()
    }

    /**
     * Puts the search term into the translated title; the button is hidden in every case, and the
     * button text is left as it was.
     */
    fun showSearchResultsError(term: String) {
        iconView.setImageResource(R.drawable.ic_search_error)
        titleView.setText(getString(TranslationId.search_error_no_search_results_title, term))
        messageView.setText(getString(TranslationId.search_error_no_search_results_message))

        showMessageText(true)
        showButton(false)
        show()
    }

    /**
     * Only the icon and title change; the message is hidden rather than cleared, so earlier text
     * reappears if showMessageText(true) is called later.
     */
    fun showInvalidSearchTermError() {
        iconView.setImageResource(R.drawable.ic_search_error)
        titleView.setText(getString(TranslationId.search_error_invalid_search_term_title))

        showMessageText(false)
        showButton(false)
        show()
    }

    fun show() {
        visibility = VISIBLE
    }

    /**
     * GONE, not INVISIBLE, so the view also stops taking space in its parent.
     */
    fun hide() {
        visibility = GONE
    }
}
