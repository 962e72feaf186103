/*
 * Models a list reply: status and count fields wrap a nullable list of Data entries.
 */
package com.bx.scan.bugoo.bean

class ColumnListBean(
    var data: List<Data>?,
    var desc: String,
    var retcode: String,
    var retdesc: String,
    var total: Int,
    var px: String,
    var more: String,
    var time: Long
) {

    /**
     * Each entry keeps its text fields as non-null Strings and adds a mutable isPlaying flag.
     */
    class Data(
        var audiourl: String,
        var aword: String,
        var charge: String,
        var duration: String,
        var icon: String,
        var id: String,
        var imgurl: String,
        var listencount: String,
        var mp3sz: String,
        var singer: String,
        var tfns: String,
        var title: String,
        var isPlaying:Boolean,
    )
}
