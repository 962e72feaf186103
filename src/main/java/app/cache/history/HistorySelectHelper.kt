/*
 * Builds and shows a popup listing calculation history from one of two repositories, with an edit
 * mode for selecting and deleting records. createPopup keeps all state in local variables captured
 * by nested functions and listeners: the shared items list, the bound views, the adapter, and the
 * edit and select-all flags. The views are only bound inside onInflate, which then calls
 * setBtnStatus; that reloads the repository and rebuilds the list through initRecyclerView.
 * Delete, edit and select-all clicks change these flags, the item flags and the button labels, and
 * after a deletion setBtnStatus is called again to refresh.
 */
package app.cache.history

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calc.HistoryDeleteDialog
import app.calc.LayoutPopupWindow
import app.history.model.HistoryEntity
import app.core.ui.main.agreement.confirmAction
import app.core.ui.main.agreement.setupLayout
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.compute.science.adapter.HistoryAdapter
import app.mode.util.u8a9u8e5u8efu8a9u8e5u60bu8a9u8e5

/**
 * 历史记录弹窗管理
 */
object HistorySelectHelper {
    /**
     * Assigned by the also on createPopup's return value and used by the back branch of the delete
     * button to dismiss the window.
     */
    @SuppressLint("StaticFieldLeak")
    private var popupWindow: LayoutPopupWindow? = null

    /**
     * type 0 reads BasicHistoryRepository and any other value reads HistoryRepository. Only 0 and 1 are handled
     * by the delete paths below.
     */
    fun createPopup(activity: Activity, style: Int, type: Int): LayoutPopupWindow {
        // The adapter gets this same list object, so clearing and refilling it and then notifying
        // the adapter updates what is shown; the select-all count and the deletions also read it.
        val items = ArrayList<HistoryEntity>()
        // These stay null until onInflate binds them, which is why every use goes through a safe
        // call.
        var checkBox:CheckBox?=null
        var tvSelectNum: TextView?=null
        var recyclerView: RecyclerView?=null
        var llSelect:RelativeLayout?=null

        var btnEdit:TextView?=null
        var btnDelete:TextView?=null
        var adapter:HistoryAdapter?=null
        // isEditMode tracks the edit button state; isAllSelect is the only thing the select-all
        // checkbox listener reads, and it chooses between clearing the whole repository and
        // deleting by id.
        var isEditMode=false
        var isAllSelect=false
        fun initRecyclerView(){
            items.clear()
            val list = if(type==0){
                BasicHistoryRepository.loadHistory()
            }else{
                HistoryRepository.loadHistory()
            }

            u8a9u8e5u8efu8a9u8e5u60bu8a9u8e5.`ࢩࢩࢩࣥ`(list)
            if (!list.isNullOrEmpty())
                // Inserts a fixed extra entry at index 1 when the list is non-empty; with one
                // record, index 1 is the end. It ends up in items too, so 3 loaded records give
                // items.size 4.
                list.add(1,HistoryEntity(
                2,
                -2,
              "",
                "",
                -2L,
                false))
            items .addAll(list)

            var infoList = items
            // The adapter is created once and bound; later refreshes only notify it, because it
            // already holds items.
            if(adapter==null){
                adapter = HistoryAdapter(
                    activity,
                    infoList
                )
                recyclerView?.adapter=adapter
            }else{
                adapter?.notifyDataSetChanged()
            }
            adapter?.setHeader( object : HistoryAdapter.HeaderCallback() {
            } )
        }


        // Checks the latest repository contents first; an empty history disables Edit, resets the
        // labels to the non-edit state and hides the selection bar, and then the list is rebuilt
        // either way.
        fun setBtnStatus() {
            // 先拿取最新数据
            val history = when(type){
                0-> BasicHistoryRepository.loadHistory()
                else-> HistoryRepository.loadHistory()
            }
            Log.e("historyList ", history.toString())

            if (history.size > 0) {
                btnEdit?.isEnabled = true
            } else {
                btnEdit?.isEnabled = false
                btnDelete?.isEnabled = true
                btnEdit?.text = "编辑"
                btnDelete?.text = "返回"
                llSelect?.visibility = View.GONE
            }
            initRecyclerView()
        }

         // onInflate runs when the layout is inflated; only then are the views available, so all
         // listener wiring and the first setBtnStatus call happen there.
         return LayoutPopupWindow(activity, object : LayoutPopupWindow.InflateCallback {
            @SuppressLint("NotifyDataSetChanged")
            override fun onInflate(view: View) {
                llSelect=view?.findViewById(R.id.ll_select)
                checkBox=view?.findViewById(R.id.checkbox)
                tvSelectNum=view?.findViewById(R.id.tv_select_num)
                recyclerView=view?.findViewById(R.id.rv_history_list)

                btnEdit = view?.findViewById(R.id.btn_edit)
                btnDelete = view?.findViewById(R.id.btn_delete)
                val lottiePopupBgView = view?.findViewById<FrameLayout>(R.id.lottie_popup_bg)
                // The !! means the layout must contain lottie_popup_bg, or inflation throws.
                setupLayout(activity,lottiePopupBgView!!)
                recyclerView?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                btnDelete?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        confirmAction(activity) {
                            // The label picks the action: it reads 删除 only after entering edit
                            // mode, otherwise it is 返回 and the click closes the popup.
                            if (btnDelete?.getText().toString()=="删除") {
                                //弹出删除弹窗
                                val historyDeleteDialog = HistoryDeleteDialog(activity)
                                historyDeleteDialog.setCallback(object :HistoryDeleteDialog.DeleteCallback{
                                    @SuppressLint("NotifyDataSetChanged")
                                    override fun onDelete() {
                                        //获取已经选中的列表
                                        var nameStr=""
                                        // Select-all clears the whole repository for type 0 or 1
                                        // instead of deleting records one by one.
                                        if (isAllSelect) {
                                            //执行全部删除
                                            if (items.size > 0) {
                                                for (item in items) {
                                                    nameStr = nameStr + item.id.toString() + ","
                                                }
                                                checkBox?.isChecked= false
                                                tvSelectNum?.text = "已选择0项"
                                                btnDelete?.isEnabled = false
                                                when(type){
                                                    0-> BasicHistoryRepository.clear()
                                                    1-> HistoryRepository.clearHistory()
                                                }
                                                setBtnStatus()
                                            }

                                        } else {
                                            //批量删除
                                            if (items.size > 0) {
                                                // Builds a comma-terminated id string from the
                                                // flagged items, e.g. ids 5 and 9 give 5,9, which
                                                // splits into 5, 9 and an empty part that the
                                                // isEmpty check skips.
                                                for (item in items) {
                                                    // The !! means any item whose flag is null throws
                                                    // here.
                                                    if (item.flag!!) {
                                                        nameStr = nameStr + item.id.toString() + ","
                                                    }
                                                }
                                                checkBox?.isChecked= false
                                                tvSelectNum?.text = "已选择0项"
                                                btnDelete?.isEnabled = false
                                                if (!TextUtils.isEmpty(nameStr)) {
                                                    val nameSp = nameStr.split(",")
                                                    for (value in nameSp) {
                                                        if (!TextUtils.isEmpty(value)) {

                                                            when(type){
                                                                0->{
                                                                    // The !! means an id that the repository cannot find
                                                                    // throws, and the remaining ids are not deleted.
                                                                    val strings = BasicHistoryRepository.findById(value)!!
                                                                    BasicHistoryRepository.remove(strings)
                                                                }
                                                                1-> {
                                                                    val strings = HistoryRepository.findById(value)!!
                                                                    HistoryRepository.deleteHistory(strings)
                                                                }
                                                            }



                                                            // Runs after each deleted id, so three ids reload
                                                            // and rebuild the list three times; the loop walks
                                                            // the id strings already collected, so rebuilding
                                                            // items does not affect it.
                                                            setBtnStatus()
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                })
                               historyDeleteDialog.show()
                            } else {
                                // 返回
                                popupWindow?.dismiss();
                            }
                        }
                    }
                })
                //编辑事件 点击编辑 需要修改编辑按钮和删除按钮的状态
                btnEdit?.setOnClickListener(object:View.OnClickListener{
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onClick(p0: View?) {
                        confirmAction(activity) {
                            // isEditMode is flipped only after this branch, so the check sees the
                            // value from before the click: false means the click enters edit mode.
                            if (!isEditMode) {
                                //处于编辑状态
                                btnEdit?.text="取消"
                                btnDelete?.text="删除"
                                llSelect?.visibility = View.VISIBLE

                            } else {
                                //恢复到非编辑状态
                                btnEdit?.text="编辑"
                                btnDelete?.text="返回"
                                // Leaving edit mode turns Delete back into an enabled back button,
                                // undoing a disable caused by deselecting or deleting.
                                btnDelete?.isEnabled = true
                                llSelect?.visibility = View.GONE
                            }
                            isEditMode=!isEditMode
                            // 通知适配器刷新
                            adapter?.setEditMode(isEditMode)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                })

                checkBox?.setOnClickListener(object:View.OnClickListener{
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onClick(p0: View?) {
                        // The new state is flipped from isAllSelect rather than read from the
                        // checkbox, and then written back to the checkbox so the two match.
                        isAllSelect=!isAllSelect
                        Log.e("全选",isAllSelect.toString())
                        checkBox?.isChecked=isAllSelect

                        //全选按钮需要修改删除按钮的状态和已选择的item个数
                        if (isAllSelect) {
                            if (items.isNotEmpty()) {
                                // The count includes the inserted extra entry, since it is part of
                                // items.
                                tvSelectNum?.text = "已选择${items.size}项"
                            } else {
                                tvSelectNum?.text = "已选择0项"
                            }
                            btnDelete?.isEnabled = true
                        } else {
                            //未全选时 删除按钮不可用

                            tvSelectNum?.text = "已选择0项"
                            btnDelete?.isEnabled = false
                        }

                        // Every item's flag, the extra entry's too, follows the select-all state,
                        // so the batch delete sees the same selection the checkbox shows.
                        for (item in items) {
                            item.flag = isAllSelect
                        }
                        adapter?.notifyDataSetChanged()
                    }
                })

                // The first load has to happen here, after the views and the RecyclerView layout
                // manager are set, so the adapter attaches to a ready list.
                setBtnStatus()
            }
        }, R.layout.history_select_layout,  style).also { popupWindow = it }
    }
}
