/*
 * Holds one product record keyed by barcode as a Kotlin data class, so equality, hashing, copy and
 * toString cover every field.
 */
package app.model

/**
 * Every field is a nullable mutable String, even measures such as width, price and grossweight, so
 * callers must parse numbers and handle null themselves; mutating a field changes equals and
 * hashCode.
 */
data class BarResult(
    var barcode: String?,
    var name: String?,
    var unspsc: String?,
    var brand: String?,
    var type: String?,
    var width: String?,
    var height: String?,
    var depth: String?,
    var origincountry: String?,
    var barcodetype: String?,
    var catena: String?,
    var isbasicunit: String?,
    var packagetype: String?,
    var grossweight: String?,
    var netcontent: String?,
    var netweight: String?,
    var description: String?,
    var keyword: String?,
    var pic: String?,
    var price: String?,
    var licensenum: String?,
    var healthpermitnum: String?,
    var company: String?
)
