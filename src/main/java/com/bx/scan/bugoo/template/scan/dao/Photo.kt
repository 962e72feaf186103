package com.bx.scan.bugoo.template.scan.dao

import android.os.Parcel
import android.os.Parcelable

import app.model.FileHelper

data class Photo(
   var paths: List<String>?=null,
   val type: String ="",
   var title: String="",
    val cardType:String="",
        var level:Int=0,
        var creatTime: Long=0,
        val images: List<FileHelper>? = null,
   val qrtext :String?=null
) :   Parcelable {




    override fun describeContents() = 0

    /**
     * Fields are written in exactly the order createFromParcel reads them, so adding or reordering
     * one must change both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(paths)
        parcel.writeString(this.type)
        parcel.writeString(this.title)
        parcel.writeString(this.cardType)
        parcel.writeInt(this.level)
        parcel.writeLong(this.creatTime)
        // The marker int separates null (0) from a list. A two-item list writes 1, 2, then two
        // binders.
        if (images != null) {
            parcel.writeInt(1)
            parcel.writeInt(images.size)
            images.forEach { parcel.writeStrongBinder(it) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(qrtext)
    }


    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo = with(parcel) {
            // type, title and cardType are always written from non-null Strings, so the !! reads
            // hold. For images, the first readInt is the marker and the second is the count.
            Photo(
                    createStringArrayList(),
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readLong(),
                    if (readInt() != 0) MutableList(readInt()) { _ -> readStrongBinder() as FileHelper } else null,
                    readString()
            )
        }

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }


}
