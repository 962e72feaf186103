package app.core.ui.main.agreement

import androidx.fragment.app.FragmentActivity

/** The album's gate: runs block once storage may be read. */
fun scanMedia(activity: FragmentActivity, block: () -> Unit) = activity.checkPermisssion(storagePermissions, 2, onGranted = block)
