/*
 * Carries a document's file paths, metadata and optional QR text as a Parcelable, so it can pass
 * through Parcel-based channels such as Intents. writeToParcel and CREATOR must write and read the
 * same fields in the same order and with the same types. Adding, removing or reordering a property
 * means changing both together.
 */
package com.bx.scan.bugoo.template.scan.dao

import android.os.Parcel
import android.os.Parcelable

data class Photo(
   var paths: MutableList<String>?=null,
   val type: String ="",
   var title: String="",
    val cardType:String="",
        var level:Int=0,
        var creatTime: Long=0,
        var images: MutableList<String>? = null,
   val qrtext :String?=null,
   // The stored row the document came from (0 until saved).
   var id: Int = 0
) :   Parcelable {




    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeStringList records a null list as null, and createStringArrayList reads it back as
        // null, so a null paths or images survives the round trip.
        parcel.writeStringList(paths)
        parcel.writeString(this.type)
        parcel.writeString(this.title)
        parcel.writeString(this.cardType)
        parcel.writeInt(this.level)
        parcel.writeLong(this.creatTime)
        parcel.writeStringList(images)
        parcel.writeString(qrtext)
        parcel.writeInt(id)
    }


    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo = with(parcel) {
            // type, title and cardType are always written from non-null Strings, so the !! reads
            // hold.
            Photo(
                    createStringArrayList(),
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readLong(),
                    createStringArrayList(),
                    readString(),
                    readInt()
            )
        }

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }


}
