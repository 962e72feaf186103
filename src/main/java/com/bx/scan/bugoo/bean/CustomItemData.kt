/*
 * Holds one list item, and every field has a default, so it can be built with no arguments.
 */
package com.bx.scan.bugoo.bean

import android.graphics.drawable.Drawable

data class CustomItemData(var name: String?=null, val path: String?=null, val size:Long=0, var isSelect:Boolean=false, val drawable: Drawable?=null,val type:Int=0)
