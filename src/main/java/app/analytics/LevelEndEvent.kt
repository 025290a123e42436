/*
 * Converts a finished level's results into an analytics Bundle.
 */
package app.analytics

import android.os.Bundle

data class LevelEndEvent(
    private val name: String,
    private val timeTaken: Long?,
    private val moves: Int?,
) {

    fun toBundle(): Bundle {
        val bundle = Bundle()
        bundle.putString("Name", name)
        // A null time or move count leaves its key out of the Bundle entirely.
        if (timeTaken != null) {
            bundle.putLong("Time", timeTaken)
        }
        if (moves != null) {
            bundle.putInt("Moves", moves)
        }
        return bundle
    }
}
