package app.config

/** Whether the OCR SDK holds a token. */
object TokenState {
    var isReady = false
        private set

    fun setReady(ready: Boolean) {
        isReady = ready
    }
}
