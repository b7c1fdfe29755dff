/*
 * Loads one power station's statistics from the backend as soon as the model is constructed. The
 * result goes into Compose state, so composables that read statistics, loading or error recompose
 * when a callback changes them.
 */
package com.mibetro.powerstation.ui.compose.vm

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import callback.ApiCallback
import com.mibetro.midrive.base.BaseApplication
import com.mibetro.powerstation.interactor.offlineDeviceApi.DeviceStatistics2
import com.mibetro.powerstation.model.DeviceStatistics

/**
 * A power station's statistics as the backend keeps them, loaded once when the model is made.
 */
class StatisticsViewModel(val deviceId: String?) : ViewModel() {
    /**
     * The setters are private, so only the callbacks in init change this state.
     */
    var statistics by mutableStateOf<DeviceStatistics?>(null)
        private set
    var loading by mutableStateOf(true)
        private set
    var error by mutableStateOf<String?>(null)
        private set

    init {
        // The request is made once per model instance; a failed load is not retried.
        DeviceStatistics2(BaseApplication.getInstance(), object : ApiCallback<DeviceStatistics> {
            override fun onResponse(response: DeviceStatistics?) {
                // A null response leaves statistics null with loading false, which StatisticsLines
                // shows as "no statistics".
                statistics = response
                loading = false
            }

            override fun onError(code: Int, message: String?) {
                // Both callbacks clear loading, otherwise the loading text would outrank the
                // result forever.
                error = message
                loading = false
            }
        }).getOfflineStatistics(deviceId)
    }
}
