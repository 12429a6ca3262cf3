/*
 * Closed set of splash screen states. Only MigrationRequired carries data, its progress; the
 * others are singletons matched by type.
 */
package com.fenrivex.showcase.dev.newui

/**
 * State of the splash screen.
 */
sealed class SplashScreenState {

    object Loading: SplashScreenState()

    class MigrationRequired(val progress: Int): SplashScreenState()

    object Loaded: SplashScreenState()

    object LoadingError: SplashScreenState()

    object NoGooglePlay: SplashScreenState()

    object NoActivePlan: SplashScreenState()

    object AskNotificationsPermission: SplashScreenState()

}
