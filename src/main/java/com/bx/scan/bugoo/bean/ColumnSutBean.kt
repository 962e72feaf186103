/*
 * Holds a response envelope whose Data carries a list of Col entries, and each Col may nest its
 * own Col list, forming a tree. Each class copies its constructor arguments into mutable
 * properties in an init block.
 */
package com.bx.scan.bugoo.bean

class ColumnSutBean(data: Data, desc: String, more: String, px: String, retcode: String, retdesc: String, total: Int) {
    lateinit var data: Data
    var desc: String = ""
    var more: String = ""
    var px: String = ""
    var retcode: String = ""
    var retdesc: String = ""
    var total: Int = 0
    /**
     * Every lateinit property is assigned here, so reading one after construction cannot throw.
     */
    init {
        this.data = data
        this.desc = desc
        this.more = more
        this.px = px
        this.retcode = retcode
        this.retdesc = retdesc
        this.total = total
    }
    class Data(
        cols: List<Col>,
        id: String,
        name: String,
        type: String
    ) {
        lateinit var cols: List<Col>
        lateinit var id: String
        lateinit var name: String
        lateinit var type: String
        init {
            this.cols = cols
            this.id = id
            this.name = name
            this.type = type
        }
        /**
         * Col is recursive: cols holds child entries and stays null for a node without children,
         * while isSelected defaults to false.
         */
        class Col(desc: String, detimg: String, id: String, intro: String, name: String, simg: String, targetid: String, type: String, isSelected: Boolean = false, cols:List<Col>?=null) {
            /**
             * 是否选中
             */
            var isSelected = false

            lateinit var desc: String
            lateinit var detimg: String
            lateinit var id: String
            lateinit var intro: String
            lateinit var name: String
            lateinit var simg: String
            lateinit var targetid: String
            lateinit var type: String
            var cols: List<Col>? = null
            init {
                this.desc = desc
                this.detimg = detimg
                this.id = id
                this.intro = intro
                this.name = name
                this.simg = simg
                this.targetid = targetid
                this.type = type
                // The false initializer above runs first because it is declared before this block,
                // then the constructor value replaces it.
                this.isSelected = isSelected

                this.cols = cols
            }

        }
    }
}
