/*
 * Lets a type expose the TreeNode from which its tree starts.
 */
package app.measure.tree

interface HasRoot {
    fun root(): TreeNode
}
