/*
 * Holds three optional strings, a link, a description and an image link, and makes them
 * Parcelable.
 */
package com.bx.scan.bugoo.template.scan.bean

import android.os.Parcel
import android.os.Parcelable

data class BaikeAnimalResponse(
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

    companion object CREATOR : Parcelable.Creator<BaikeAnimalResponse> {
        override fun createFromParcel(parcel: Parcel): BaikeAnimalResponse {
            // Reads the strings in the order writeToParcel wrote them: baike_url, description,
            // image_url. Swapping either side would put values in the wrong fields.
            return BaikeAnimalResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BaikeAnimalResponse?> {
            return arrayOfNulls(size)
        }
    }

}
