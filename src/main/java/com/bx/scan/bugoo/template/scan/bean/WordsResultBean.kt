/*
 * Wraps a single recognized text string so that it can pass through an Android Parcel as one
 * nullable string.
 */
package com.bx.scan.bugoo.template.scan.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Description : 识别返回结果实体类
 */
data class WordsResultBean(
    /**
     * words:识别结果字符串
     */
    var words:String?=null
):Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
       parcel.writeString(words)
    }

    override fun describeContents(): Int {
       return 0
    }

    companion object CREATOR : Parcelable.Creator<WordsResultBean> {
      override fun createFromParcel(parcel: Parcel): WordsResultBean {
          // Reads back the one string that writeToParcel wrote, so a null words value stays null.
          return WordsResultBean(parcel.readString())
      }
      override fun newArray(size: Int): Array<WordsResultBean?> {
           return arrayOfNulls(size)
       }
   }
}
