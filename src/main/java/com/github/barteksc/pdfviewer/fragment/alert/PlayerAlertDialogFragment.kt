/*
 * Shows a Material alert dialog whose title, message, up to three buttons with callbacks and
 * optional custom body and title views are all passed to newInstance and kept in plain fields, not
 * in the arguments bundle. Since those fields would be lost if the fragment were recreated,
 * onCreate retains the instance across configuration changes, and onCreateDialog rebuilds the
 * dialog from them each time. show and onDestroyView share the isShowing flag, so repeated show
 * calls add the fragment only once until its view is destroyed.
 */
package com.github.barteksc.pdfviewer.fragment.alert

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.github.barteksc.pdfviewer.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class PlayerAlertDialogFragment : DialogFragment() {

    private var titleText: String? = null

    private var message: String? = null

    private var positiveText: String? = null

    private var negativeText: String? = null

    private var neutralText: String? = null

    private var positiveAction: (() -> Unit)? = null

    private var negativeAction: (() -> Unit)? = null

    private var neutralAction: (() -> Unit)? = null

    private var customView: View? = null

    private var customTitleView: View? = null

    private var title: String? = null

    /**
     * Set by the first accepted show and cleared in onDestroyView; while it is true, further show
     * calls do nothing.
     */
    private var isShowing: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        retainInstance = true
    }

    override fun show(manager: FragmentManager, tag: String?) {
        if (isShowing.not()) {
            isShowing = true
            super.show(manager, tag)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val builder = MaterialAlertDialogBuilder(requireActivity(), R.style.Player_Themes_AlertDialog)

        customTitleView?.let { titleView ->
            builder.setCustomTitle(titleView)

            val titleTextView = titleView.findViewById<TextView>(R.id.dialogTitleView)

            // With a custom title, titleText is preferred over title for dialogTitleView. If that
            // view is absent, neither text is set.
            if (titleText != null && titleTextView != null) {
                titleTextView.text = titleText
            } else {
                titleTextView?.text = title
            }

        } ?: run {
            // With no custom title, a non-null titleText is used; a null titleText falls back to
            // title, which may itself be null and leave the dialog untitled.
            if (titleText == null || builder.setTitle(titleText) == null) {
                builder.setTitle(title)
            }
        }

        message?.let { text ->
            builder.setMessage(text)
        }

        positiveText?.let { text ->
            builder.setPositiveButton(text) { _, _ ->
                positiveAction?.invoke()
            }
        }

        negativeText?.let { text ->
            builder.setNegativeButton(text) { _, _ ->
                negativeAction?.invoke()
            }
        }

        neutralText?.let { text ->
            builder.setNeutralButton(text) { _, _ ->
                neutralAction?.invoke()
            }
        }


        customView?.let { view ->
            builder.setView(view)
        }

        return builder.create()
    }

    override fun onDestroyView() {
        // For a retained instance, the dialog's dismiss message is cleared here, so tearing down
        // the view sends no stored dismiss Message.
        if (dialog != null && retainInstance) {
            dialog?.setDismissMessage(null)
        }
        isShowing = false

        (customView?.parent as ViewGroup?)?.removeAllViews()
        (customTitleView?.parent as ViewGroup?)?.removeAllViews()
        // The custom views were detached from their parents just above, because a View that still
        // has a parent cannot be added to the next dialog's layout; removeAllViews clears every
        // child of that parent, not only the custom view.
        super.onDestroyView()
    }

    companion object {
        fun newInstance(
            titleText: String? = null,
            message: String? = null,
            positiveText: String? = null,
            negativeText: String? = null,
            neutralText: String? = null,
            positiveAction: (() -> Unit)? = null,
            negativeAction: (() -> Unit)? = null,
            neutralAction: (() -> Unit)? = null,
            title: String? = null,
            customView: View? = null,
            customTitleView: View? = null,
        ): PlayerAlertDialogFragment {
            // Every argument defaults to null, so a button appears only when its text is given;
            // its action may still be null, and the button then just closes the dialog.
            return PlayerAlertDialogFragment().apply {
                this.titleText = titleText
                this.message = message
                this.positiveText = positiveText
                this.negativeText = negativeText
                this.neutralText = neutralText
                this.positiveAction = positiveAction
                this.negativeAction = negativeAction
                this.neutralAction = neutralAction
                this.title = title
                this.customView = customView
                this.customTitleView = customTitleView
            }
        }
    }
}
