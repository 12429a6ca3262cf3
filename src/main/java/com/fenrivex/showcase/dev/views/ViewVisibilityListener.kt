/*
 * Callback that receives a View visibility value each time ViewVisibilityGlobalListener reports
 * one.
 */
package com.fenrivex.showcase.dev.views

interface ViewVisibilityListener {
    fun onVisibilityChange(visibility: Int)
}
