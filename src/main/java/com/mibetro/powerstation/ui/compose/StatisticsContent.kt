/*
 * Shows a power station's statistics page. StatisticsLines reads the view model's loading, error
 * and statistics state and picks one text to show. StatisticsContent puts a title above those
 * lines and a share button below. ShareContent reuses the same lines.
 */
package com.mibetro.powerstation.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.mibetro.midrive.base.service.IPlatformPlugin
import com.mibetro.powerstation.R
import com.mibetro.powerstation.model.DeviceStatistics
import com.mibetro.powerstation.ui.compose.vm.StatisticsViewModel
import device.DeviceLookup

/**
 * The statistics page: the station's name, its solar charging count and time, and a share button.
 */
@Composable
fun StatisticsContent(plugin: IPlatformPlugin?, deviceId: String?, viewModel: StatisticsViewModel, onShare: () -> Unit) {
    val context = LocalContext.current
    // The title falls back in order: the stored nickname, then the plugin's name, then the raw id,
    // then an empty string when the id is null too.
    val name = DeviceLookup.getDevice(context, deviceId).device?.nickName ?: plugin?.pluginName ?: deviceId.orEmpty()
    Column(Modifier.padding(16.dp)) {
        Text(name)
        StatisticsLines(viewModel)
        // The share button stays disabled until statistics have arrived, so onShare is never
        // called with nothing to share.
        Button(onClick = onShare, enabled = viewModel.statistics != null) {
            Text(stringResource(R.string.ps_share))
        }
    }
}

@Composable
internal fun StatisticsLines(viewModel: StatisticsViewModel) {
    val statistics: DeviceStatistics? = viewModel.statistics
    // The branches are checked in order, so the loading text wins while a request is in flight. An
    // error outranks an empty result, and values show only when none of the first three hold.
    when {
        viewModel.loading -> Text(stringResource(R.string.ps_statistics_loading))
        viewModel.error != null -> Text(viewModel.error!!)
        statistics == null -> Text(stringResource(R.string.ps_statistics_none))
        else -> {
            Text(stringResource(R.string.ps_sun_charging_count, statistics.sunChargingTotalCount))
            Text(stringResource(R.string.ps_sun_charging_time, statistics.sunChargingTotalTime))
        }
    }
}
