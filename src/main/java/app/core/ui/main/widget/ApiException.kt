/*
 * Unchecked exception carrying a numeric code and a replaceable message.
 */
package app.core.ui.main.widget

class ApiException(var code: Int, override var message: String) : RuntimeException()
