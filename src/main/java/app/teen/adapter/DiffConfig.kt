package app.teen.adapter

/**
 * The item comparisons and change payloads that DiffTask asks for; prepare runs once, when its
 * DiffDispatcher is built.
 */
abstract class DiffConfig {
    open fun prepare() {}

    abstract fun areItemsTheSame(oldItem: Any?, newItem: Any?): Boolean

    abstract fun areContentsTheSame(oldItem: Any?, newItem: Any?): Boolean

    open fun getChangePayload(oldItem: Any?, newItem: Any?): Any? = null
}
