/*
 * Logs level start and end events to Firebase Analytics, turning each event object into a Bundle
 * under a fixed event name.
 */
package app.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

object LevelAnalytics {
    @JvmStatic
    fun logLevelStart(context: Context, levelStartEvent: LevelStartEvent) {
        FirebaseAnalytics.getInstance(context).logEvent("level_start", levelStartEvent.toBundle())
    }

    @JvmStatic
    fun logLevelEnd(context: Context, levelEndEvent: LevelEndEvent) {
        FirebaseAnalytics.getInstance(context).logEvent("level_end", levelEndEvent.toBundle())
    }
}
