/*
 * Mutable holder of a message, a BarResult and an integer status.
 */
package app.model

data class BarBean(
	var msg: String? = null,
	var result: BarResult? = null,
	var status: Int = 0
)
