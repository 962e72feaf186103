package app.core.ui.main.widget

object HostUrls {

    /**
     * Ends with a slash, as Retrofit's baseUrl requires for relative paths.
     */
    private const val RELEASE_URL = "https://app-api.scan.example/"


    fun getHost(serverType: Int): String {
        // Only the release server type (1) is known; any other type leaves host unset and throws
        lateinit var host: String
        when (serverType) {
            1 -> host = RELEASE_URL
        }
        return host
    }

}
