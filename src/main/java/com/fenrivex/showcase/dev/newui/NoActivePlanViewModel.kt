/*
 * Runs the retry for the no-active-plan screen and publishes its progress as a read-only state
 * flow that the screen collects.
 */
package com.fenrivex.showcase.dev.newui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenrivex.showcase.dev.newmodel.AppDependencyInjector

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class NoActivePlanViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(NoActivePlanScreenState())
    val uiState: StateFlow<NoActivePlanScreenState> = _uiState.asStateFlow()

    private val synchronizeInteractor = AppDependencyInjector.INSTANCE.synchronizeInteractor

    fun onRetryClicked(): Job = viewModelScope.launch {
        _uiState.update { it.copy(isLoading = true) }

        // The synchronize call is awaited with blockingGet, which holds an IO thread rather than
        // the main thread until it returns.
        val error = withContext(Dispatchers.IO) {
            synchronizeInteractor.execute().blockingGet()
        }

        // A null result counts as success and asks the screen to navigate; any other value only
        // ends loading, so retry is possible again.
        if (null == error) {
            _uiState.update {
                it.copy(
                    isLoading = false,
                    shouldNavigateToMainScreen = true
                )
            }
        } else {
            _uiState.update { it.copy(isLoading = false) }
        }
    }
}
