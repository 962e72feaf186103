/*
 * Holder takes a remote data source in its constructor but stores nothing.
 */
package feedback.repository

class RemoteDataSourceHolder(
    mainDatasource: RemoteDataSource
) {

}
