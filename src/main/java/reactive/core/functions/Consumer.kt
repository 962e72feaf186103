package reactive.core.functions

/** Receives each value a request hands on. */
fun interface Consumer<T> {
    fun accept(t: T)
}
