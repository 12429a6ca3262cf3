package com.fenrivex.showcase.dev.views

/**
 * Implemented by an activity that hosts the top bar, so its fragments can reach the bar through
 * requireParentTopBarView.
 */
interface TopBarViewProvider {

    fun topBarView(): TopBarView

}
