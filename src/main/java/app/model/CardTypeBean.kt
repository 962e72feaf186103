package app.model

/** One entry of the camera's card-type chooser. */
data class CardTypeBean(var type: String, var isSelected: Boolean)
