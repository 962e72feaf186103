/*
 * Binder subclass that adds no members, so it behaves exactly as android.os.Binder.
 */
package app.model

import android.os.Binder

class WineBinder : Binder() {}
