/*
 * Puts a level's name into a Bundle under the key "Name".
 */
package app.analytics

import android.os.Bundle

data class LevelStartEvent(
    private val name: String,
) {

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("Name", name)
        return bundle
    }
}
