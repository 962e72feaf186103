/*
 * Runs a bottom dialog in which the user picks a folder, walking down at most two levels: the
 * loaded top-level folders, then the entries decoded from a tapped folder's childs JSON, then one
 * chosen child. The field level, together with parentIndex and childIndex, records where the user
 * is. The item-click, back and create handlers each branch on level to retitle the header, toggle
 * the list and empty views and pass the adapter the list for that level. Folder loads and writes
 * go through CameraViewModel: a top-level folder is inserted as a new row, while a child folder is
 * added by rewriting its parent's childs JSON and updating that row, and each write is matched by
 * a tag on resultLiveData. The save button hands the current position and decoded lists to
 * OnFolderSelectListener, then closes the dialog.
 */
package com.bx.scan.bugoo.template.scan.dialog

import com.bx.scan.bugoo.template.scan.utils.insertFile
import com.bx.scan.bugoo.template.scan.utils.updateFile
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bx.scan.bugoo.R
import com.bx.scan.bugoo.template.scan.ScanSaveActivity
import com.bx.scan.bugoo.template.scan.adapter.JSFolderAdapter
import com.bx.scan.bugoo.template.scan.utils.CameraViewModel
import com.bx.scan.bugoo.view.roundview.RoundTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.ui.dialog.InputDialog
import app.db.file.FileEntity
import app.util.ToastUtil
import app.util.ClickBinder
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * Type 2 switches the header to the move wording, and type 1 makes the save button close without
 * calling the listener.
 */
class ScanFileBottomDialog(
    val mContext: Context,
    val mViewModelDS: CameraViewModel,
    val type: Int = 0 //2:移动到文件夹
) : JSCommonDialogJS() {


    /**
     * Top-level folders shown at level 0: only loaded entries whose isSelected is true, in load
     * order. parentIndex indexes this list.
     */
    private var datas = mutableListOf<FileEntity>()

    /**
     * Entries of the parent at parentIndex that have isSelected set, shown at level 1. childIndex
     * indexes this list, so it can be shorter than selectedDatas.
     */
    private var childDatas = mutableListOf<FileEntity>()

    private lateinit var adapter: JSFolderAdapter

    /**
     * Full folder list from the last load, before the isSelected filter is applied.
     */
    private lateinit var allDatas: List<FileEntity>

    /**
     * Every entry decoded from the chosen parent's childs JSON, unfiltered, and the list
     * serialized back when a child folder is created. Example: 3 decoded entries with 2 selected
     * give childDatas 2 items and selectedDatas 3.
     */
    private var selectedDatas: MutableList<FileEntity> = mutableListOf()

    /**
     * Every entry decoded from the chosen child's childs JSON, rebuilt on each level-1 tap and
     * reported to the listener on save.
     */
    private var selectedChildren: MutableList<FileEntity> = mutableListOf()

    /**
     * Rises one step per item tap and drops one step per back tap, and never goes above 2.
     */
    private var level = 0 //0 折叠 1选中父级 2子级dialog

    /**
     * This is not reset when going back to level 0. Save at level 0 therefore reports the id of
     * the last tapped folder, or of datas[0] if none was tapped.
     */
    private var parentIndex = 0

    private var childIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog window is built.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogStyle)
    }

    private var progressDialog: ProgressDialogJS? = null

    /**
     * Creates the progress dialog once and reuses it. Each write shows it, and the matching
     * resultLiveData tag dismisses it.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogJS(mContext, 1)
        }
        progressDialog?.show(childFragmentManager)
    }

    /**
     * Receives the selected top-level folder id plus the whole navigation state, so the caller can
     * tell which level the user stopped at.
     */
    interface OnFolderSelectListener {
        fun onSelect(
            id: Int,
            datas: List<FileEntity>,
            level: Int,
            parentIndex: Int,
            childIndex: Int,
            selectedDatas: MutableList<FileEntity>,
            selectedChildren: MutableList<FileEntity>
        )
    }

    /**
     * When null, the save button only dismisses the dialog.
     */
    var listener: OnFolderSelectListener? = null

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView reads every widget through requireView(), so it can only run once the layout
        // view exists.
        initView()
    }

    private fun initView() {
        // Starts from empty lists because the folder observer appends to datas instead of
        // replacing it.
        datas = ArrayList()
        childDatas = ArrayList()
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { this.dismiss() }
        adapter = JSFolderAdapter(mContext)
        observeViewModel()
        if (type == 2) {
            requireView().findViewById<TextView>(R.id.tv_title).text =
                "移动至所有文档"
        }
        ClickBinder.bind(requireView().findViewById<RoundTextView>(R.id.tv_new_create),
            object : ClickBinder.Callback {
                override fun onClick() {
                    val inputDialog = InputDialog(mContext, "新建文件夹", "新建文件夹")
                    inputDialog.setOnInputListener(object :
                        InputDialog.OnInputListener {
                        @SuppressLint("SuspiciousIndentation")
                        override fun onInput(content: String) {
                            // An empty name is rejected with a toast and no state changes. A
                            // whitespace-only name passes this check.
                            if (!content.isNotEmpty()) {
                                ToastUtil.show("文件夹名称不能为空")
                                return
                            }
                            //父文件夹 子文件夹 0 代表父文件夹 1 代表子文件夹
                            if (mContext is ScanSaveActivity) {
                                // At level 0 the new folder becomes a top-level row. It is marked
                                // isSelected so that the reload filter keeps it, and it gets an
                                // empty childs string so that tapping it later skips JSON parsing.
                                if (level == 0) {
                                    val fileEntity = FileEntity()
                                    fileEntity.isSelected = true
                                    fileEntity.name = content
                                    fileEntity.createTime = System.currentTimeMillis()
                                    fileEntity.state = 0
                                    fileEntity.childs = ""
                                    showProgressDialog()
                                    mViewModelDS.insertFile("dialog_insert", fileEntity)

                                    // The tag separates this insert's result from other results on
                                    // the shared resultLiveData. On a match, the list is rebuilt
                                    // from a fresh load instead of adding the entity locally.
                                    mViewModelDS.resultLiveData.observe(
                                        this@ScanFileBottomDialog
                                    ) { s ->
                                        if (s == "dialog_insert") {
                                            // Cleared before reloading because observeViewModel
                                            // appends loaded entries onto datas.
                                            datas = ArrayList()
                                            observeViewModel()
                                            requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                                View.GONE
                                            progressDialog?.dismiss()
                                        }
                                    }
                                } else if (level == 1) {
                                    // At level 1 the folder exists only inside the parent's childs
                                    // JSON. It goes into childDatas so the visible list shows it
                                    // at once, and into selectedDatas so it is saved along with
                                    // the parent's existing entries. Level 2 has no branch here,
                                    // and the create button is disabled at that level.
                                    val fileEntity = FileEntity()
                                    fileEntity.isSelected = true
                                    fileEntity.name = content
                                    fileEntity.createTime = System.currentTimeMillis()
                                    fileEntity.state = 1
                                    childDatas.add(fileEntity)

                                    selectedDatas.add(fileEntity)


                                    val gson = Gson()
                                    // last is the same object as datas[parentIndex], so assigning
                                    // childs on it changes the entity passed to updateFile.
                                    val last = datas[parentIndex]

                                    // The parent's childrenJson is rewritten from selectedDatas,
                                    // its full decoded list (documents too) plus the folder just
                                    // added.
                                    val jsonString = gson.toJson(selectedDatas)
                                    last.childs = jsonString
                                    showProgressDialog()
                                    mViewModelDS.updateFile(datas[parentIndex], "dialog_update")

                                    // On the update tag only the views and adapter refresh.
                                    // childDatas already holds the new folder, so no reload is
                                    // needed.
                                    mViewModelDS.resultLiveData.observe(
                                        this@ScanFileBottomDialog
                                    ) { s ->
                                        if (s == "dialog_update") {
                                            requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                                                View.VISIBLE
                                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                                View.GONE
                                            adapter.notifyDataSetChanged()

                                            progressDialog?.dismiss()
                                        }
                                    }
                                }
                            }
                        }
                    })
                    // The input dialog is created anew on every tap, so each one carries its own
                    // listener.
                    inputDialog.show()
                }
            })

        ClickBinder.bind(requireView().findViewById<RoundTextView>(R.id.tv_save),
            object : ClickBinder.Callback {
                override fun onClick() {
                    // Type 1 and an empty top-level list both skip the listener, but the dialog
                    // closes in every case. Example: at level 2 with parentIndex 1 and childIndex
                    // 0, the listener gets datas[1].id, level 2 and both decoded lists.
                    if (type != 1 && datas.size >= 1) {
                        listener?.onSelect(
                            datas[parentIndex].id,
                            datas,
                            level,
                            parentIndex,
                            childIndex,
                            selectedDatas,
                            selectedChildren
                        )
                    }
                    dismiss()
                }
            })


        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_back_level),
            object : ClickBinder.Callback {
                override fun onClick() {
                    // Back from level 1 restores the default header and the top-level list.
                    // parentIndex and selectedDatas keep their values.
                    if (level == 1) {
                        requireView().findViewById<RoundTextView>(R.id.tv_new_create).isEnabled =
                            true
                        requireView().findViewById<RoundTextView>(R.id.tv_new_create)
                            .setBackgroundResource(
                                R.drawable.shape_new_create_bg
                            )
                        requireView().findViewById<TextView>(R.id.tv_title).text =
                            "文档保存至'所有文档'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text = ""
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                            View.GONE
                        if (datas.size > 0) {
                            requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.GONE
                            adapter.`ࢩࣥۘࣥ`(datas)
                        } else {
                            requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.VISIBLE
                        }
                        level = 0

                    }
                    // Order matters here. This check runs after the level-1 branch, which sets
                    // level to 0, so one tap moves back exactly one step. If the two branches were
                    // swapped, a tap at level 2 would fall through to level 0.
                    if (level == 2) {
                        requireView().findViewById<RoundTextView>(R.id.tv_new_create).isEnabled =
                            true
                        requireView().findViewById<RoundTextView>(R.id.tv_new_create)
                            .setBackgroundResource(
                                R.drawable.shape_new_create_bg
                            )
                        requireView().findViewById<TextView>(R.id.tv_title).text =
                            "文档保存至'${datas[parentIndex].name}'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                            "${datas[parentIndex].name}"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility =
                            View.GONE
                        // childDatas still contains any folder created at level 1, so the restored
                        // list includes it.
                        if (childDatas.size > 0) {
                            requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.GONE
                            adapter.`ࢩࣥۘࣥ`(childDatas)
                        } else {
                            requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.VISIBLE
                        }
                        level = 1

                    }
                }
            })

        // Item taps drive the descent: a tap on a folder at level 0 opens its children, and a tap
        // at level 1 picks a child.
        adapter.`ࢩۘ؋ࣥۘۘࢩ؋`(object : OnItemClickListener {
            override fun onItemClick(madapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                // Taps are ignored while no top-level folder is loaded.
                if (datas.size > 0) {
                    if (level == 0) {
                        // position indexes datas here because the adapter was last given the
                        // top-level list.
                        parentIndex = position
                        level = 1
                        requireView().findViewById<RoundTextView>(R.id.tv_new_create).isEnabled =
                            true
                        requireView().findViewById<RoundTextView>(R.id.tv_new_create)
                            .setBackgroundResource(
                                R.drawable.shape_new_create_bg
                            )
                        requireView().findViewById<TextView>(R.id.tv_title).text =
                            "文档保存至'${datas[position].name}'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                            "${datas[position].name}"
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility =
                            View.VISIBLE


                        // Both child lists are rebuilt for each tapped parent, so entries from a
                        // previously opened parent do not carry over.
                        childDatas = ArrayList()
                        selectedDatas = mutableListOf()
                        // A null or empty childs string leaves both lists empty, which brings up
                        // the empty view below.
                        if (datas[position].childs?.isNotEmpty() == true) {
                            val tts = object :
                                TypeToken<List<FileEntity>>() {}.type
                            val entries = Gson().fromJson<MutableList<FileEntity>>(
                                datas[position].childs,
                                tts
                            )

                            for (i in 0 until entries.size) {
                                if (entries[i].isSelected) {
                                    childDatas.add(entries[i])
                                }
                            }

                            // selectedDatas keeps the full decoded list, including entries without
                            // isSelected, so writing it back on create does not drop them.
                            selectedDatas = entries
                        }

                        if (childDatas.size > 0) {
                            requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                                View.VISIBLE
                        }

                        adapter.`ࢩࣥۘࣥ`(childDatas)
                    } else if (level == 1) {
                        // position indexes childDatas, the filtered list, not selectedDatas.
                        childIndex = position
                        level = 2
                        // Creating is disabled at level 2 because the create handler only handles
                        // levels 0 and 1.
                        requireView().findViewById<RoundTextView>(R.id.tv_new_create).isEnabled =
                            false
                        requireView().findViewById<RoundTextView>(R.id.tv_new_create)
                            .setBackgroundResource(
                                R.drawable.shape_new_create_bg
                            )
                        requireView().findViewById<TextView>(R.id.tv_title).text =
                            "文档" + (if (type == 2) "移动" else "保存") + "至'${datas[parentIndex].name}>${childDatas[childIndex].name}'"
                        requireView().findViewById<TextView>(R.id.tv_title_tip).text =
                            "${datas[parentIndex].name}"
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_child_title_tip).text =
                            "${childDatas[childIndex].name}"
                        requireView().findViewById<TextView>(R.id.tv_back_level).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tv_title_tip).visibility =
                            View.VISIBLE

                        // Both the list and the empty view are hidden at level 2. The chosen
                        // child's own entries are not listed, only decoded into selectedChildren.
                        requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                            View.GONE

                        selectedChildren = mutableListOf()
                        if (childDatas[childIndex].childs?.isNotEmpty() == true) {
                            val tts = object :
                                TypeToken<List<FileEntity>>() {}.type
                            val entries = Gson().fromJson<MutableList<FileEntity>>(
                                childDatas[childIndex].childs,
                                tts
                            )

                            // All entries are kept here, with no isSelected filter, unlike at the
                            // parent level.
                            for (i in 0 until entries.size) {
                                selectedChildren.add(entries[i])
                            }
                        }
                    } else {
                        // A tap arriving at level 2 leaves level unchanged, keeps creating
                        // disabled and switches to the empty view.
                        requireView().findViewById<RoundTextView>(R.id.tv_new_create).isEnabled =
                            false
                        requireView().findViewById<RoundTextView>(R.id.tv_new_create)
                            .setBackgroundResource(
                                R.drawable.shape_new_create_bg
                            )
                        requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                            View.VISIBLE
                    }

                }

            }


        })


    }


    /**
     * Assigns a new folderLiveData, starts loadFolders, then observes the new instance with this
     * dialog as lifecycle owner. Each call appends onto datas, so callers clear datas first, as
     * initView and the insert handler do.
     */
    private fun observeViewModel() {


        if (mContext is ScanSaveActivity) {
            mViewModelDS.folderLiveData = MutableLiveData()
            mViewModelDS.loadFolders()
            //加载文件夹
            mViewModelDS.folderLiveData.observe(this) {
                if (it != null) {
                    // Keeps the complete list, while datas only receives the selected entries
                    // below.
                    allDatas = it
                    //过滤出来已经选中的
                    for (i in 0 until it.size) {
                        if (it[i].isSelected) {
                            datas.add(it[i])
                        }
                    }
                    // The adapter receives the top-level list even when it is empty.
                    adapter.`ࢩࣥۘࣥ`(datas)
                    //切换文件夹界面
                    if (datas.size > 0) {
                        requireView().findViewById<ViewGroup>(R.id.ry_save_index).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lt_empty).visibility =
                            View.GONE

                        // The RecyclerView gets the adapter only here. If a load finds no selected
                        // folders, the list has no adapter until a later load finds one, such as
                        // after a level-0 insert.
                        requireView().findViewById<RecyclerView>(R.id.ry_save_index)
                            .adapter = adapter
                    }
                }
            }

        }


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This layout must hold every id that initView looks up, such as iv_close, tv_title,
     * ry_save_index and lt_empty. A missing id fails at the first call made on its view.
     */
    override fun getLayoutId(): Int {
        return R.layout.dialog_scan_file_bottom
    }

}
