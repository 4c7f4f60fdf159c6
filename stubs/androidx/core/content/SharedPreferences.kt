// Stand-in for androidx core-ktx's SharedPreferences.edit { } helper; not the real library. It
// runs the block on a fresh Editor, then applies it, or commits it when commit = true.
package androidx.core.content

import android.content.SharedPreferences

inline fun SharedPreferences.edit(
    commit: Boolean = false,
    action: SharedPreferences.Editor.() -> Unit
) {
    val editor = edit()
    editor.action()
    if (commit) editor.commit() else editor.apply()
}
