/*
 * Holds a log id, an optional result count and a list of DishResultsResponse entries. It writes
 * them to a Parcel in a fixed order that createFromParcel reads back: log id, null flag, count if
 * present, list size, then each entry.
 */
package com.bx.scan.bugoo.template.scan.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 菜品返回消息体
 */
data class DishResponse(
    val log_id: String?,

    val result_num: Int?,

    var result: ArrayList<DishResultsResponse>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(log_id)
        // 1 marks a present value, 0 a null one
        if (result_num != null) {
            parcel.writeInt(1)
            parcel.writeInt(result_num)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(result.size)
        for (item in result) {
            item.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DishResponse> {
        override fun createFromParcel(parcel: Parcel): DishResponse {
            val logId = parcel.readString()
            // Reads the flag first. With flag 1 the next int is the count, so 1 then 5 gives 5,
            // while flag 0 gives null and consumes no further int.
            val resultNum = if (parcel.readInt() != 0) parcel.readInt() else null
            var size = parcel.readInt()
            val result = ArrayList<DishResultsResponse>(size)
            while (size != 0) {
                result.add(DishResultsResponse.CREATOR.createFromParcel(parcel))
                size--
            }
            return DishResponse(logId, resultNum, result)
        }

        override fun newArray(size: Int): Array<DishResponse?> {
            return arrayOfNulls(size)
        }
    }


}
