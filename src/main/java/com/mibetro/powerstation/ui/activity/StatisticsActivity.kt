/*
 * Hosts a Compose screen for one device's statistics and a share screen reached from it. launch
 * builds the intent carrying the device id. onCreate reads that id back, from saved state or the
 * intent, and starts the global Koin context if no other instance is alive. It then builds a
 * two-route NavHost in which both routes use one view model created with that id.
 * onSaveInstanceState keeps the id across recreation, and onDestroy stops Koin once the last live
 * instance is gone.
 */
package com.mibetro.powerstation.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.mibetro.midrive.base.ui.BaseProjectActivity
import com.mibetro.powerstation.ui.compose.ShareContent
import com.mibetro.powerstation.ui.compose.StatisticsContent
import com.mibetro.powerstation.ui.compose.vm.StatisticsViewModel
import com.gyf.immersionbar.ImmersionBar

import device.DeviceLookup
import di.AppModules

import kotlin.jvm.JvmStatic

import org.koin.androidx.compose.koinViewModel
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf

class StatisticsActivity : BaseProjectActivity() {

    companion object {
        @JvmStatic
        fun launch(context: Context, deviceId: String?) {
            Intent(context, StatisticsActivity::class.java).run {
                // A non-Activity context has no task to start into, so Android needs
                // FLAG_ACTIVITY_NEW_TASK for it.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("deviceId", deviceId)
                context.startActivity(this)
            }
        }

        /**
         * Count of live instances sharing the global Koin context; it sits in the companion so it
         * spans all instances, and is changed only in onCreate and onDestroy.
         */
        private var koinUsers = 0
    }

    var deviceId: String? = null

    override fun onBackPressedSupport() {
        // Back first pops the share route back to Statistics; the default back handling runs only
        // when there is nothing left to pop.
        if (!navController.popBackStack()) super.onBackPressedSupport()
    }
    private lateinit var navController: NavHostController
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The global Koin context is started by the first live instance and stopped in onDestroy
        // when the last live instance goes away.
        if (koinUsers++ == 0) startKoin { configureKoin(this) }
        // Saved state comes before the intent, so the id survives recreation even when the intent
        // is not the one that first launched the screen.
        deviceId = if (savedInstanceState != null) {
            savedInstanceState.getString("deviceId")
        } else {
            intent.getStringExtra("deviceId")
        }
        val view = ComposeView(this)
        view.setContent {
            // navController is assigned only once the content composes, and onBackPressedSupport
            // reads it after that.
            navController = rememberNavController()
            // Created outside the NavHost, so both routes get the same view model instance, bound
            // to the same deviceId.
            val viewModel: StatisticsViewModel = koinViewModel(parameters = { parametersOf(deviceId) })
            NavHost(navController, "Statistics") {
                composable("Statistics") {
                    val plugin = DeviceLookup.getDevice(this@StatisticsActivity, deviceId).plugin
                    StatisticsContent(plugin, deviceId, viewModel) {
                        navController.navigate("Statistics_share")
                    }
                }
                composable("Statistics_share") {
                    ShareContent(navController, viewModel)
                }
            }
        }
        setSuperContentView(view)
        ImmersionBar.with(this).transparentStatusBar().init()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("deviceId", deviceId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pre-decrement ties stopping to the last instance: with two live instances, the first
        // destroy leaves 1, and the second reaches 0 and calls stopKoin.
        if (--koinUsers == 0) stopKoin()
    }


    private fun configureKoin(koinApplication: KoinApplication) {
        koinApplication.modules(AppModules.all())
    }
}
