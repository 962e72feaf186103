/*
 * Koin definitions that build the app's view models and the repositories behind them.
 * viewModelModule's factories resolve their repositories from routeModule, so appModules loads
 * both together. One RemoteDataSource instance is shared by FeedbackRepository and by
 * RemoteDataSourceHolder, which MainRepository uses.
 */
package app.scan.routes

import feedback.repository.FeedbackRepository
import app.data.source.store.repository.MainRepository
import feedback.repository.RemoteDataSourceHolder
import app.scan.repository.ScanRepository
import app.config.CameraRepository
import feedback.repository.RemoteDataSource
import com.bx.scan.bugoo.template.scan.utils.CameraViewModel
import com.bx.scan.bugoo.template.scan.utils.ScanViewModel
import com.bx.scan.bugoo.vm.FeedbackViewModel
import com.bx.scan.bugoo.vm.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val viewModelModule = module {
    viewModel {
        FeedbackViewModel(
            repository = get<FeedbackRepository>()
        )
    }

    viewModel {
        MainViewModel(
            mainRepository = get()
        )
    }

    viewModel {
        ScanViewModel(
            repository = get<ScanRepository>()
        )
    }

    // Shares the same ScanRepository singleton as ScanViewModel.
    viewModel {
        CameraViewModel(
            repository = get<ScanRepository>()
        )
    }
}

val routeModule = module {
    single {
        RemoteDataSource()
    }

    // The recognition calls go through the Baidu service client (app.config.CameraRepository).
    single {
        // CameraRepository is constructed here rather than resolved with get(), so it is created
        // once with this singleton and cannot be replaced through Koin.
        ScanRepository(
            cameraRepository = CameraRepository(),
        )
    }

    single {
        FeedbackRepository(
            feedbackRemoteDataSource = get<RemoteDataSource>(),
        )
    }

    single {
        MainRepository(
            holder = get<RemoteDataSourceHolder>(),
        )
    }

    // Declared after MainRepository, which works because Koin resolves get() only when an instance
    // is first requested.
    single {
        RemoteDataSourceHolder(get<RemoteDataSource>())
    }
}

val appModules = listOf(
    viewModelModule,
    routeModule,
)
