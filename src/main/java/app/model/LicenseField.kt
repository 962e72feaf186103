package app.model

import java.io.Serializable

/** One recognised field of a licence: its text and where it stands in the picture. */
data class LicenseField(
    var words: String? = null,
    var location: LocationResponse? = null
) : Serializable
