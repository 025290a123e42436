/*
 * Models a major.minor.patch version that is compared, equated and hashed through one packed
 * integer.
 */
package app.version

class Version(
    private val major: Int,
    private val minor: Int,
    private val patch: Int,
) : Comparable<Version> {
    private val packed = pack(major, minor, patch)

    private fun pack(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Each component takes one byte, so 1.6.20 packs to 65536 + 1536 + 20 = 67092, and larger
        // packed values mean later versions.
        return (major shl 16) + (minor shl 8) + patch
    }

    /**
     * Subtraction cannot overflow, since packed values stay within 0..16777215.
     */
    override fun compareTo(other: Version) =
        packed - other.packed

    override fun equals(other: Any?) =
        this === other || other is Version && packed == other.packed

    override fun hashCode() =
        packed

    override fun toString() = "$major.$minor.$patch"

    companion object {
        @JvmField
        val currentVersion = VersionFactory.createCurrent()
    }

}
