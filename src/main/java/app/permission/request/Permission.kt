package app.permission.request

/** The outcome of a permission request: granted when every named permission was granted. */
class Permission(val name: String, val granted: Boolean)
