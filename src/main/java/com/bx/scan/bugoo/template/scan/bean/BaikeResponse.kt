/*
 * Three nullable strings, a link, a description and an image link, that can be written to and
 * rebuilt from a Parcel.
 */
package com.bx.scan.bugoo.template.scan.bean

import android.os.Parcel
import android.os.Parcelable

// 百科数据
data class BaikeResponse(
    var baike_url: String? = null,

    var description: String? = null,

    var image_url: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(baike_url)
        parcel.writeString(description)
        parcel.writeString(image_url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BaikeResponse> {
        override fun createFromParcel(parcel: Parcel): BaikeResponse {
            // Positional reads must follow the write order in writeToParcel exactly, since a
            // Parcel stores no field names.
            return BaikeResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BaikeResponse?> {
            return arrayOfNulls(size)
        }
    }


}
