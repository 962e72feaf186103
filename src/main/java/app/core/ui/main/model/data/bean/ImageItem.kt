package app.core.ui.main.model.data.bean

class ImageItem {
    var isLeft: Double = 0.toDouble()
    var isTop: Double = 0.toDouble()
    var isRight: Double = 0.toDouble()
    var isBottom: Double = 0.toDouble()

    /**
     * Stores the four edges exactly as given, without checking that left ≤ right or top ≤ bottom.
     */
    constructor(left: Double, top: Double, right: Double, bottom: Double) {
        this.isLeft = left
        this.isTop = top
        this.isRight = right
        this.isBottom = bottom
    }
}
