/*
 * Pairs a mutable name with an Int img, and copies compare by value.
 */
package com.bx.scan.bugoo.bean

data class ServiceBean(var name:String,var img:Int)
