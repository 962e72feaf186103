/*
 * Holds one animal recognition result (score, name and optional encyclopedia info) as a
 * Parcelable. writeToParcel writes score, then name, then an int marker that is followed by the
 * nested BaikeAnimalResponse only when it is present, and the parcel constructor reads them back
 * in that same order.
 */
package com.bx.scan.bugoo.template.scan.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * score String	相似度
 * name String	所识别的名称
 * baike_info	 小百科对应信息
 */
data class ResultsAnimalResponse(
    //相似度
    var score :String,
    //所识别的名称
    val name:String,
    //小百科对应信息，
    val baike_info:BaikeAnimalResponse?
) : Parcelable {
    /**
     * The !! reads assume the parcel came from writeToParcel, where score and name are non-null; a
     * null string here throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().let { if (it != 0) BaikeAnimalResponse.createFromParcel(parcel) else null }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(score)
        parcel.writeString(name)
        baike_info?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResultsAnimalResponse> {
        override fun createFromParcel(source: Parcel?): ResultsAnimalResponse {
            return ResultsAnimalResponse(source!!)
        }

        override fun newArray(size: Int): Array<ResultsAnimalResponse?> {
            return arrayOfNulls(size)
        }

    }
}
