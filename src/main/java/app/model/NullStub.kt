/*
 * value never returns a string; every call throws NullPointerException.
 */
package app.model

class NullStub {
	fun value(): String {
		return throw NullPointerException()
	}
}
