/*
 * Handles a delete click by editing JSON-encoded image and child lists held by
 * ScanCompleteActivity and saving them through its view model. When the current position differs
 * from the word-item count, it removes the selected images from one level; otherwise it removes
 * that level. Tab type 0, 1 or 2 picks the level: the file entity, an entry of its child list or
 * an entry of the second-level list. Edits are serialized bottom-up into each parent's childs
 * field before the entity is saved, and each save is followed by observing the view model's result
 * LiveData.
 */
package com.bx.scan.bugoo.template.scan

import androidx.lifecycle.Observer
import app.core.ui.main.agreement.withActivity
import app.core.ui.main.util.AppPreferences
import app.util.ClickBinder
import com.bx.scan.bugoo.template.scan.utils.deleteFile
import com.bx.scan.bugoo.template.scan.utils.updateFile
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Holds the activity whose state, reached through ScanCompleteActivity's static getters, is read
 * and changed on every click.
 */
class DeleteClickCallback(val activity: ScanCompleteActivity) : ClickBinder.Callback {
    override fun onClick() {
        activity.withActivity {
            // Nothing happens unless a photo is loaded, since both branches index into it or
            // compare with it.
            if (ScanCompleteActivity.getPhoto(activity) != null) {
                // Example: with three word items, positions 0 to 2 take the image-removal path and
                // position 3 takes the level-removal path.
                if (ScanCompleteActivity.getCurrentPosition(activity) != ScanCompleteActivity.getWordsItems(activity).size) {
                    // Remove the selected images from the image list of the current level
                    if (ScanCompleteActivity.getTabType(activity) == 0) {
                        // Runs only when the stored images JSON is non-empty, so Gson is never
                        // handed a null or blank string to parse.
                        if (!ScanCompleteActivity.getFileEntity(activity)?.images.isNullOrEmpty()) {
                            // The TypeToken keeps the generic List<String> type so Gson builds a
                            // list of strings rather than untyped objects.
                            val type = object : TypeToken<List<String>>() {}.type
                            val gson = Gson()
                            val delData = gson.fromJson<MutableList<String>>(ScanCompleteActivity.getFileEntity(activity)?.images, type)
                            // Paths are walked from the highest index down over a reversed copy,
                            // so removing an entry never shifts an index still to be visited. Word
                            // items are looked up with the same index, so the two lists are
                            // expected to line up. Example: with paths [a, b, c] and b and c
                            // selected, c is removed at 2 first, then b at 1.
                            for ((position,value) in ScanCompleteActivity.getPhoto(activity)?.paths!!.withIndex().reversed()) {
                                if (ScanCompleteActivity.getWordsItems(activity).get(position).isSelected){
                                    for ((position2,value2) in delData.withIndex().reversed()){
                                        // A selected item is dropped from both the parsed list and
                                        // the photo's paths only when its path matches an entry; a
                                        // selected path missing from the JSON list stays in place.
                                        if (ScanCompleteActivity.getWordsItems(activity).get(position).path!! == value2){
                                            delData.removeAt(position2)
                                            ScanCompleteActivity.getPhoto(activity)?.paths!!.removeAt(position)
                                        }
                                    }
                                }
                            }

                            // Writing the trimmed list back as JSON replaces the entity's images,
                            // so the save below persists the change.
                            ScanCompleteActivity.getFileEntity(activity)?.images = gson.toJson(delData)
                        }

                    }else if (ScanCompleteActivity.getTabType(activity) == 1){
                        val data2 :MutableList<String>
                        // The size check guards the get calls that follow. If childIndex is out of
                        // range or that child has no images, nothing is removed, but the save
                        // below still runs.
                        if (ScanCompleteActivity.getChildDatas(activity).size>ScanCompleteActivity.getChildIndex(activity)
                            && !ScanCompleteActivity.getChildDatas(activity).get(ScanCompleteActivity.getChildIndex(activity)).images.isNullOrEmpty()){
                            val type = object : TypeToken<List<String>>() {}.type
                            val gson = Gson()
                            data2 = gson.fromJson<MutableList<String>>(ScanCompleteActivity.getChildDatas(activity).get(ScanCompleteActivity.getChildIndex(activity)).images, type)

                            for ((position,value) in ScanCompleteActivity.getPhoto(activity)?.paths!!.withIndex().reversed()) {
                                if (ScanCompleteActivity.getWordsItems(activity).get(position).isSelected){
                                    for ((position2,value2) in data2.withIndex().reversed()){
                                        if (ScanCompleteActivity.getWordsItems(activity).get(position).path!! == value2){
                                            data2.removeAt(position2)
                                            ScanCompleteActivity.getPhoto(activity)?.paths!!.removeAt(position)
                                        }
                                    }
                                }
                            }

                            ScanCompleteActivity.getChildDatas(activity).get(ScanCompleteActivity.getChildIndex(activity)).images=gson.toJson(data2)
                            // The entity stores its children as one JSON string, so the whole
                            // child list is re-serialized to carry the edited entry upward.
                            ScanCompleteActivity.getFileEntity(activity)?.childs = gson.toJson(ScanCompleteActivity.getChildDatas(activity))
                        }
                    }else if (ScanCompleteActivity.getTabType(activity) == 2){
                        val data2:MutableList<String>
                        // This applies the same guard as the first level to the second-level list
                        // and its index.
                        if (ScanCompleteActivity.getChildTwoDatas(activity).size>ScanCompleteActivity.getChildTwoIndex(activity)
                            && !ScanCompleteActivity.getChildTwoDatas(activity).get(ScanCompleteActivity.getChildTwoIndex(activity)).images.isNullOrEmpty()){
                            val type = object : TypeToken<List<String>>() {}.type
                            val gson = Gson()
                            data2 = gson.fromJson<MutableList<String>>(ScanCompleteActivity.getChildTwoDatas(activity).get(ScanCompleteActivity.getChildTwoIndex(activity)).images, type)

                            for ((position,value) in ScanCompleteActivity.getPhoto(activity)?.paths!!.withIndex().reversed()) {
                                if (ScanCompleteActivity.getWordsItems(activity).get(position).isSelected){
                                    for ((position2,value2) in data2.withIndex().reversed()){
                                        if (ScanCompleteActivity.getWordsItems(activity).get(position).path!! == value2){
                                            data2.removeAt(position2)
                                            ScanCompleteActivity.getPhoto(activity)?.paths!!.removeAt(position)
                                        }
                                    }
                                }
                            }

                            // Three writes run from the bottom up: the second-level entry's
                            // images, then the enclosing child's childs, then the entity's childs.
                            // Skipping any one of them would leave the saved entity holding stale
                            // JSON.
                            ScanCompleteActivity.getChildTwoDatas(activity).get(ScanCompleteActivity.getChildTwoIndex(activity)).images=gson.toJson(data2)

                            ScanCompleteActivity.getChildDatas(activity).get(ScanCompleteActivity.getChildIndex(activity)).childs=gson.toJson(ScanCompleteActivity.getChildTwoDatas(activity))
                            ScanCompleteActivity.getFileEntity(activity)?.childs = gson.toJson(ScanCompleteActivity.getChildDatas(activity))
                        }

                    }

                    // The save runs on every route through the image-removal branch, even when no
                    // tab matched or nothing was removed. The inline observers further down
                    // compare the result with this same tag.
                    activity.viewModel.updateFile(ScanCompleteActivity.getFileEntity(activity), "delete_iamge")

                    // A new observer is attached on each click, and
                    // ScanCompleteDeletePagesObserver receives this callback to act on the result.
                    activity.viewModel.resultLiveData.observe(activity, ScanCompleteDeletePagesObserver(this))
                } else {

                    // On tab 0 the whole file is deleted only when the loaded photo's id equals
                    // the file entity's id. The !! calls throw if either of them is null.
                    if (ScanCompleteActivity.getTabType(activity) == 0 && ScanCompleteActivity.getFileEntity(
                            activity
                        )!!.id == ScanCompleteActivity.getPhoto(
                            activity
                        )!!.id
                    ) {
                        // Unlike the other routes, this one deletes the file instead of updating
                        // it, and it uses its own tag and observer.
                        activity.viewModel.deleteFile(ScanCompleteActivity.getFileEntity(activity), "delete_all")
                        activity.viewModel.resultLiveData.observe(activity, ScanCompleteDeleteAllObserver(this))
                    } else if (ScanCompleteActivity.getTabType(activity) == 1) {
                        if (ScanCompleteActivity.getChildDatas(activity).size > ScanCompleteActivity.getChildIndex(activity)) {
                            // Removing the child by index and re-serializing the list drops that
                            // child, along with its own images and childs JSON, from the entity.
                            ScanCompleteActivity.getChildDatas(activity).removeAt(ScanCompleteActivity.getChildIndex(activity))
                            val gson = Gson()
                            ScanCompleteActivity.getFileEntity(activity).childs = gson.toJson(ScanCompleteActivity.getChildDatas(activity))

                            activity.viewModel.updateFile(ScanCompleteActivity.getFileEntity(activity), "delete_iamge")
                            // Once the result equals the tag, a refresh flag is stored in
                            // preferences and the activity finishes; any other result value is
                            // ignored.
                            activity.viewModel.resultLiveData.observe(activity, Observer {
                                if (it == "delete_iamge") {
                                    AppPreferences.put("isrefresh", true)
                                    activity.finish()
                                }
                            })

                        }

                    } else if (ScanCompleteActivity.getTabType(activity) == 2) {
                        if (ScanCompleteActivity.getChildTwoDatas(activity).size > ScanCompleteActivity.getChildTwoIndex(activity)) {
                            val gson = Gson()
                            // The second-level entry is removed first. The shortened list is then
                            // written into the current child, and the child list into the entity,
                            // mirroring the writes made when removing images.
                            ScanCompleteActivity.getChildTwoDatas(activity).removeAt(ScanCompleteActivity.getChildTwoIndex(activity))
                            ScanCompleteActivity.getChildDatas(activity).get(ScanCompleteActivity.getChildIndex(activity))
                                .childs = gson.toJson(ScanCompleteActivity.getChildTwoDatas(activity))
                            ScanCompleteActivity.getFileEntity(activity)!!
                                .childs = gson.toJson(ScanCompleteActivity.getChildDatas(activity))
                            activity.viewModel.updateFile(ScanCompleteActivity.getFileEntity(activity), "delete_iamge")
                            activity.viewModel.resultLiveData.observe(activity, Observer {
                                if (it == "delete_iamge") {
                                    AppPreferences.put("isrefresh", true)
                                    activity.finish()
                                }
                            })
                        }
                    }
                }
            }

        }
    }

}
