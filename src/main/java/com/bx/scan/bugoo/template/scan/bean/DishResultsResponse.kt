/*
 * Holds one dish recognition result (calorie text, calorie flag, dish name, confidence and
 * encyclopedia info) and flattens it into an Android Parcel. The parcel constructor must read the
 * fields in exactly the order writeToParcel writes them, and the nullable Boolean and the nested
 * BaikeResponse are each preceded by an int presence marker.
 */
package com.bx.scan.bugoo.template.scan.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * calorie	String	卡路里
 * has_calorie	bool	是否有卡路里
 * name	String	菜名
 * probability	String	置信度
 * baike_info		百科信息
 */

data class DishResultsResponse(
    //卡路里
    var calorie: String?,
    //是否有卡路里
    val has_calorie: Boolean?,
    //菜名
    val name: String?,
    //置信度
    val probability: String?,
    //百科信息
    val baike_info: BaikeResponse?,
):Parcelable{
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let { if (it!=0) parcel.readInt()!=0 else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it != 0) BaikeResponse.createFromParcel(parcel) else null }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(calorie)
        // A present flag is written as 1 followed by 0 or 1, and null as a lone 0, so the
        // constructor's first readInt decides whether a second int follows: true becomes 1,1 and
        // null becomes 0.
        has_calorie?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it)1 else 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(probability)
        // The nested info is written inline after marker 1 and read back through
        // BaikeResponse.createFromParcel.
        baike_info?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,0)
        } ?: run{
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DishResultsResponse> {
        override fun createFromParcel(parcel: Parcel): DishResultsResponse {
            return DishResultsResponse(parcel)
        }

        override fun newArray(size: Int): Array<DishResultsResponse?> {
            return arrayOfNulls(size)
        }
    }


}
