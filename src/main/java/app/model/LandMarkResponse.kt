package app.model

/**
 * The landmark recognition answer: {"log_id":..., "result":{"landmark":"..."}}.
 */
data class LandMarkResponse(
    var log_id: Long? = null,
    var result: LandMarkResult? = null
) {
    data class LandMarkResult(var landmark: String? = null)
}
