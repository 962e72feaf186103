// Stand-in for Anko's Fragment startActivity (on androidx Fragment; Anko 0.10.8 is not on Maven Central).
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import org.jetbrains.anko.putAll

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(requireContext(), T::class.java).putAll(params))
