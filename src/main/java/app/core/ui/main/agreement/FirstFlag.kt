/*
 * Holds one app-wide, reassignable key string, starting as "isFirst1".
 */
package app.core.ui.main.agreement

object FirstFlag {
    var isFirstKey = "isFirst1"
}
