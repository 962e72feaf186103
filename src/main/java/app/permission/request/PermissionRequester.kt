package app.permission.request

import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import reactive.core.functions.Consumer

/**
 * Asks the system for permissions from an activity: request(...) names them, subscribe(...) shows
 * the system prompt and hands the outcome to the consumer once.
 */
class PermissionRequester(private val activity: FragmentActivity) {
    private var permissions: Array<String> = emptyArray()

    fun request(vararg permissions: String): PermissionRequester {
        this.permissions = arrayOf(*permissions)
        return this
    }

    fun subscribe(consumer: Consumer<Permission>) {
        val fragment = RequestFragment()
        fragment.permissions = permissions
        fragment.consumer = consumer
        activity.supportFragmentManager.beginTransaction().add(fragment, "PermissionRequester").commitAllowingStateLoss()
    }

    /** A view-less fragment that holds the system request and removes itself after the answer. */
    class RequestFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var consumer: Consumer<Permission>? = null

        private val launcher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            consumer?.accept(Permission(permissions.joinToString(), permissions.all { result[it] == true }))
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState == null && permissions.isNotEmpty()) launcher.launch(permissions)
        }
    }
}
