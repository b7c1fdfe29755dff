/*
 * Shows the share page for a power station's statistics. It builds a one-line summary string from
 * the view model's statistics and hands it to Android's share chooser. It reuses StatisticsLines
 * for the on-screen values and pops the navigation back stack to return.
 */
package com.mibetro.powerstation.ui.compose

import android.content.Intent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.mibetro.powerstation.R
import com.mibetro.powerstation.ui.compose.vm.StatisticsViewModel

/**
 * The share page: the statistics as a card, sent as text through the system's share sheet.
 */
@Composable
fun ShareContent(navController: NavHostController, viewModel: StatisticsViewModel) {
    val context = LocalContext.current
    val statistics = viewModel.statistics
    // The text is rebuilt on each recomposition from the charging count and time. While statistics
    // is null it is empty, and that empty text is what the share button would send.
    val text = if (statistics == null) "" else context.getString(R.string.ps_share_text,
        statistics.sunChargingTotalCount, statistics.sunChargingTotalTime)
    Column(Modifier.padding(16.dp)) {
        Text(stringResource(R.string.ps_share_title))
        StatisticsLines(viewModel)
        Button(onClick = {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            context.startActivity(Intent.createChooser(send, context.getString(R.string.ps_share)))
        }) {
            Text(stringResource(R.string.ps_share))
        }
        // Returns to whatever page is below on the back stack, normally the statistics page.
        Button(onClick = { navController.popBackStack() }) {
            Text(stringResource(R.string.ps_back))
        }
    }
}
