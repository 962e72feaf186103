/*
 * Holds a log id and a list of ResultsAnimalResponse entries, and flattens them into a Parcel so
 * the object can be passed between Android components.
 */
package com.bx.scan.bugoo.template.scan.bean

import android.os.Parcel
import android.os.Parcelable

data class AnimalResponse(
    val log_id: String?,
    var result: ArrayList<ResultsAnimalResponse>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(log_id)
        // The count is written before the entries so createFromParcel knows how many to read back;
        // for 3 entries it writes 3, then each entry in order.
        parcel.writeInt(result.size)
        for (item in result) {
            item.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnimalResponse> {
        override fun createFromParcel(parcel: Parcel): AnimalResponse {
            val logId = parcel.readString()
            var size = parcel.readInt()
            val result = ArrayList<ResultsAnimalResponse>(size)
            while (size != 0) {
                result.add(ResultsAnimalResponse.CREATOR.createFromParcel(parcel))
                size--
            }
            return AnimalResponse(logId, result)
        }

        override fun newArray(size: Int): Array<AnimalResponse?> {
            return arrayOfNulls(size)
        }
    }

}
