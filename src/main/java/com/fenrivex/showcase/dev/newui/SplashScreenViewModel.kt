/*
 * Drives the splash screen through its startup steps and publishes each step as a
 * SplashScreenState on uiState. It first connects to Play billing, then asks for notification
 * permission. Once the UI reports the answer, it runs any data migration, refreshes translations
 * and synchronizes collections. The UI must call onNotificationsPermissionResponse to get past the
 * permission step, and the retry methods restart either the billing step or only the sync.
 */
package com.fenrivex.showcase.dev.newui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenrivex.showcase.dev.interfaces.JsonResultInterface
import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector
import com.fenrivex.showcase.dev.newmodel.network.asApiError
import com.fenrivex.showcase.dev.newmodel.printErrorLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SplashScreenViewModel : ViewModel() {

    /**
     * Set by initialize and read by every sync, including retries.
     */
    private var deepLinkKioskId: String? = null

    private val _uiState = MutableStateFlow<SplashScreenState>(SplashScreenState.Loading)
    val uiState = _uiState.asStateFlow()
    /**
     * The flow's update applies the change atomically, though every caller here ignores the
     * current state.
     */
    private fun updateUi(update: (currentState: SplashScreenState) -> (SplashScreenState)) {
        _uiState.update { update(it) }
    }

    private val billingProvider = AppDependencyInjector.INSTANCE.billingProvider
    private val dataMigrationRunner = AppDependencyInjector.INSTANCE.dataMigrationRunner
    private val authRepository = AppDependencyInjector.INSTANCE.authRepository
    private val updateTranslationsInteractor = AppDependencyInjector.INSTANCE.updateTranslationsInteractor
    private val synchronizeInteractor = AppDependencyInjector.INSTANCE.synchronizeInteractor

    fun initialize(deepLinkKioskId: String?) {
        this.deepLinkKioskId = deepLinkKioskId
        viewModelScope.launch {
            connectToGooglePlay()
        }
    }

    private suspend fun connectToGooglePlay() {
        val receivedBillingResponse = withContext(Dispatchers.Default) {
            billingProvider.connectToPlayBillingService()
        }
        // A false result halts startup at NoGooglePlay until onRetryToConnectToGooglePlay runs.
        if (!receivedBillingResponse) {
            updateUi { SplashScreenState.NoGooglePlay }
            return
        }
        checkNotificationPermissions()
    }

    fun onRetryToConnectToGooglePlay() = viewModelScope.launch {
        updateUi { SplashScreenState.Loading }
        connectToGooglePlay()
    }

    private suspend fun checkNotificationPermissions() {
        // Only emits the state; nothing continues until the UI calls
        // onNotificationsPermissionResponse.
        updateUi { SplashScreenState.AskNotificationsPermission }
    }

    fun onNotificationsPermissionResponse() = viewModelScope.launch {
        withContext(Dispatchers.Default) {
            runMigrationIfRequired()
        }
        // Set after migration ends, so it replaces the last MigrationRequired progress state.
        updateUi { SplashScreenState.Loading }
        updateTranslations()
    }

    private suspend fun runMigrationIfRequired() {
        if (!dataMigrationRunner.isMigrationRequired()) {
            return
        }
        dataMigrationRunner.execute { progress ->
            withContext(Dispatchers.Main) {
                updateUi { SplashScreenState.MigrationRequired(progress) }
            }
        }
    }

    private suspend fun updateTranslations() {
        withContext(Dispatchers.IO) {
            // Failures are logged and then turned into completion, so a failed translation refresh
            // never stops the collection sync that follows.
            updateTranslationsInteractor.execute()
                .doOnError { throwable ->
                    printErrorLog("Failed to update translations from network: ${throwable.localizedMessage}")
                }
                .onErrorComplete()
                .blockingGet()
        }
        updateCollections()
    }

    private suspend fun updateCollections() {
        val error = withContext(Dispatchers.IO) {
            synchronizeInteractor.execute(deepLinkKioskId).blockingGet()
        }
        // A null result means the sync finished; otherwise it holds the failure.
        if (error == null) {
            updateUi { SplashScreenState.Loaded }
            return
        }
        handleUpdateCollectionError(error)
    }

    private suspend fun handleUpdateCollectionError(error: Throwable) {
        val apiError = withContext(Dispatchers.Default) {
            error.asApiError()
        }
        // An expired subscription always ends at NoActivePlan. For any other error, a stored last
        // sync time gives Loaded and no stored time gives LoadingError.
        if (apiError == JsonResultInterface.ApiError.SUB_EXPIRED) {
            updateUi { SplashScreenState.NoActivePlan }
        } else if (!isFirstSync()) {
            updateUi { SplashScreenState.Loaded }
        } else {
            updateUi { SplashScreenState.LoadingError }
        }
    }

    fun retryLoading() = viewModelScope.launch {
        updateUi { SplashScreenState.Loading }
        updateCollections()
    }

    /**
     * No recorded last sync time counts as the first sync.
     */
    private fun isFirstSync() = authRepository.getLastSyncTime() == null
}
