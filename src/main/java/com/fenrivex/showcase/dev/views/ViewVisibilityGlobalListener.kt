/*
 * Reports a view's visibility to a listener once on construction, then after each global layout
 * pass only when the value has changed since the last pass. The view and the listener are held
 * weakly, so once either is collected, each later pass returns without reporting.
 */
package com.fenrivex.showcase.dev.views

import android.view.View
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import timber.log.Timber

class ViewVisibilityGlobalListener(view: View, listener: ViewVisibilityListener) : ViewTreeObserver.OnGlobalLayoutListener {

    private val viewRef: WeakReference<View> = WeakReference(view)
    private val listenerRef: WeakReference<ViewVisibilityListener> = WeakReference(listener)

    private var lastVisibility: Int

    init {
        lastVisibility = view.visibility
        listener.onVisibilityChange(lastVisibility)
    }

    override fun onGlobalLayout() {
        val targetView: View = viewRef.get() ?: return
        val visibilityListener: ViewVisibilityListener = listenerRef.get() ?: return

        val currentVisibility: Int = targetView.visibility

        // A change from VISIBLE to GONE notifies once, and later passes that still see GONE stay
        // silent.
        if (currentVisibility != lastVisibility) {
            Timber.tag("PROGRESS").d("new visibility: $currentVisibility")
            visibilityListener.onVisibilityChange(currentVisibility)
        }

        lastVisibility = currentVisibility
    }
}
