/*
 * Lets a fragment reach the TopBarView that its host activity provides by implementing
 * TopBarViewProvider.
 */
package com.fenrivex.showcase.dev.views

import androidx.fragment.app.Fragment

interface TopBarViewProvider {

    fun topBarView(): TopBarView

}

fun Fragment.requireParentTopBarView(): TopBarView {
    // requireActivity throws if the fragment is not attached, so the type check below only runs
    // for attached fragments.
    val activity = requireActivity()
    return if (activity is TopBarViewProvider) {
        activity.topBarView()
    } else {
        throw java.lang.IllegalArgumentException(
            "Fragment $this" +
                " requested a TopBarView but its parent Activity $activity " +
                "is not implementing a TopBarViewProvider interface. To use " +
                "requireParentTopBarView() fragments parent activity must implement " +
                "TopBarViewProvider interface.",
        )
    }
}
