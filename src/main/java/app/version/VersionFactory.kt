/*
 * Supplies the app's current version, 1.6.20, read by Version.currentVersion.
 */
package app.version

internal object VersionFactory {
    @JvmStatic
    fun createCurrent(): Version =
        Version(
            major = 1,
            minor = 6,
            patch = 20,
        )
}
