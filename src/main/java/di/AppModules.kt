package di

import com.mibetro.powerstation.ui.compose.vm.StatisticsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The Koin modules of the power station's Compose screens.
 */
object AppModules {
    fun all(): List<Module> = listOf(module {
        viewModel { params -> StatisticsViewModel(params.getOrNull()) }
    })
}
