/*
 * Declares a contract for types that report their size as an integer.
 */
package app.measure

interface Sized {
    fun size(): Int
}
