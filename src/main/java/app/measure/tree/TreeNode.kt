/*
 * Base of a tree in which each node lists its direct children.
 */
package app.measure.tree

abstract class TreeNode {
    abstract fun children(): List<TreeNode>
}
