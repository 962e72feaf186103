/*
 * Holds one selectable item's name, count and checked state and can be passed in a Parcel, writing
 * the three fields in the order createFromParcel reads them back.
 */
package com.bx.scan.bugoo.template.compute.bean

import android.os.Parcel
import android.os.Parcelable

class SpecialItem(val name:String,var count:Int,var checked:Boolean):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run{
            writeString(name)
            writeInt(count)
            // The Boolean is stored as an int, 1 or 0, and any nonzero value is read back as true.
            writeInt(if(checked)1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<SpecialItem> {
        override fun createFromParcel(parcel: Parcel): SpecialItem {
            return parcel.run{
                SpecialItem(readString()!!,readInt(),readInt()!=0)
            }

        }

        override fun newArray(size: Int): Array<SpecialItem?> {
            return arrayOfNulls(size)
        }
    }


}
