/*
 * Extends TreeNode with a mutable enabled flag that is true when created.
 */
package app.measure.tree

/**
 * 有効/無効の状態を持つツリーノード。
 */
abstract class Node: TreeNode() {
    var enabled: Boolean = true
}
