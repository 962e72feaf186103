/*
 * Declares an open, subclassable holder whose single entry point takes integer flags.
 */
package app.recycler.drag

open class DragFlags {
    fun setFlags(flags: Int): Unit = TODO()
}
