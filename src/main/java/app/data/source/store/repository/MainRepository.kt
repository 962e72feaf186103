package app.data.source.store.repository

import feedback.repository.RemoteDataSourceHolder

/** The main screen's repository (MainViewModel's); it holds the shared remote data source. */
class MainRepository(val holder: RemoteDataSourceHolder)
