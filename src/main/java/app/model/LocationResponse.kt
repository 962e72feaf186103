package app.model

import java.io.Serializable

// location结构体
data class LocationResponse(
    var top: Int = 0,
    var left: Int = 0,
    var width: Int = 0,
    var height: Int = 0
) : Serializable
