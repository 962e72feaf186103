/*
 * Marks a type as measurable, adding nothing beyond Sized's size contract.
 */
package app.measure

interface Measurable: Sized
