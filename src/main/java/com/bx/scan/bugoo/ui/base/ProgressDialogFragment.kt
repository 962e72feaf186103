package com.bx.scan.bugoo.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bx.scan.bugoo.R

/**
 * A simple [Fragment] subclass.
 */
class ProgressDialogFragment : DialogFragment() {

	/**
	 * Read only in onViewCreated, so set it before the dialog is shown.
	 */
	var messageId:Int? = null

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// Not attached here because the fragment manager attaches the returned view.
		return inflater.inflate(R.layout.fragment_progress_dialog, container,false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Falls back to the default message resource when no message id is set
		view.findViewById<TextView>(R.id.tvMessage).text = getString(messageId?: R.string.loading_message)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}
}
