/*
 * Binds a picture list with several row types. Type 1 rows load the item's image with Glide and
 * show a circle icon from per-position flags. Type 2 rows collapse their container to zero height,
 * and type 4 rows get no binding. Callers store flags through setChecked or setSelected, keyed by
 * adapter position, and clearChecks empties both maps. The mode passed at construction decides
 * which map drives the icon. Flag changes show up only when a row is bound again.
 */
package com.bx.scan.bugoo.template.document

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.cache.TypedItem
import com.bx.scan.bugoo.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class HmcChoosePicAdapter(context: Context, data: MutableList<TypedItem>?,mode: Int) :
    BaseMultiItemQuickAdapter<TypedItem, BaseViewHolder>(data) {
    /**
     * Starts at 3, but init replaces it with the constructor argument. A value of 17 switches the
     * icon source to selectedMap.
     */
    var mode:Int = 3
    /**
     * Keys are adapter positions. While the map is empty, every type 1 row shows the white circle.
     */
    val checkedMap: MutableMap<Int, Boolean> = LinkedHashMap()
    /**
     * Read only when mode is 17 and written only by setSelected.
     */
    val selectedMap: MutableMap<Int, Boolean> = LinkedHashMap()

    init {
        // Item types 1, 2 and 4 choose these layouts, and convert binds types 1 and 2.
        addItemType(1, R.layout.item_hmc_pic)
        addItemType(2, R.layout.item_hmc_time)
        addItemType(4, R.layout.item_hmc_j2s)
        // Taps on either view go to the adapter's child click listener instead of the row click.
        addChildClickViewIds(R.id.iv)
        addChildClickViewIds(R.id.iv_take_photo)
        this.mode = mode
    }
    override fun convert(helper: BaseViewHolder, item: TypedItem) {
        when (helper.itemViewType) {
            1 -> {
                // Uses one image as both placeholder and error, so a slow load and a failed load
                // look the same.
                val options: RequestOptions = RequestOptions().centerCrop()
                    .placeholder(R.mipmap.glide_error_img)
                    .error(R.mipmap.glide_error_img)
                Glide.with(context)
                    .load(item.imageUrl)
                    .apply(options)
                    .into(helper.getView<ImageView>(R.id.iv))
                val checkIcon: ImageView = helper.getView(R.id.check_iv);
                // mode 17 uses the selected map, every other mode the checked map
                if(mode != 17) {
                    if (checkedMap.size == 0) {
                        Glide.with(context)
                            .load(context.resources.getDrawable(R.mipmap.all_circle_solid_white))
                            .into(checkIcon)
                    } else {
                        // The loop body ignores key and tests the row's own position, so each pass
                        // loads the same icon.
                        for ((key) in checkedMap) {
                            // With checkedMap {0=true, 3=false}: row 0 gets the selected green
                            // circle, row 3 the not-selected green circle, and row 1 the white
                            // circle.
                            if (checkedMap.containsKey(helper.adapterPosition)) {
                                // This cannot be null because containsKey just passed and the
                                // values are non-null Booleans.
                                val checked = checkedMap.get(helper.adapterPosition)!!
                                if (checked) {
                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.selected_circle_solid_green))
                                        .into(checkIcon)
                                } else {
                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.not_selected_circle_solid_green))
                                        .into(checkIcon)
                                }
                            } else {
                                Glide.with(context)
                                    .load(context.resources.getDrawable(R.mipmap.all_circle_solid_white))
                                    .into(checkIcon)
                            }
                        }
                    }
                }else{
                    if (selectedMap.size == 0) {
                        Glide.with(context)
                            .load(context.resources.getDrawable(R.mipmap.all_circle_solid_white))
                            .into(checkIcon)
                    } else {
                        // Follows the same rules as the checkedMap branch above, using the
                        // selected flags instead.
                        for ((key) in selectedMap) {
                            if (selectedMap.containsKey(helper.adapterPosition)) {
                                val checked = selectedMap.get(helper.adapterPosition)!!
                                if (checked) {
                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.selected_circle_solid_green))
                                        .into(checkIcon)
                                } else {
                                    Glide.with(context)
                                        .load(context.resources.getDrawable(R.mipmap.not_selected_circle_solid_green))
                                        .into(checkIcon)
                                }
                            } else {
                                Glide.with(context)
                                    .load(context.resources.getDrawable(R.mipmap.all_circle_solid_white))
                                    .into(checkIcon)
                            }
                        }
                    }
                }
            }
            2 -> {
                val container: FrameLayout = helper.getView(R.id.iv_container)
                val params: ViewGroup.LayoutParams = container.layoutParams
                // A height of zero hides the container while the row stays in the data list.
                params.height = 0
                container.layoutParams = params
            }
            else -> {
            }
        }
    }


    fun setChecked(position:Int,checked:Boolean){
        // Overwrites any earlier flag for this position but does not refresh the row.
        checkedMap[position] = checked
    }
    fun clearChecks(){
        // Clears both maps, so every type 1 row goes back to the white circle on its next bind.
        checkedMap.clear()
        selectedMap.clear()
    }
    fun setSelected(position: Int,selected: Boolean){
        // Changes the icon only when mode is 17, because other modes read checkedMap.
        selectedMap[position] = selected
    }



}
