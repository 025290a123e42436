/*
 * Checks Version's packing, equality, ordering and printing, and that each of the three parts is
 * refused outside 0 to 255.
 */
package app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionTest {

    @Test
    public void packsComparesAndPrints() {
        Version current = Version.currentVersion;
        assertEquals("1.6.20", current.toString());
        // 67092 = 1 × 65536 + 6 × 256 + 20, one byte per part.
        assertEquals(67092, current.hashCode());
        assertEquals(new Version(1, 6, 20), current);
        assertNotEquals(new Version(1, 6, 21), current);
        assertTrue(current.compareTo(new Version(1, 6, 21)) < 0);
        // Packed this way, 2.0.0 is 131072 and 1.255.255 is 131071, so the major part outranks any
        // minor and patch.
        assertTrue(new Version(2, 0, 0).compareTo(new Version(1, 255, 255)) > 0);
    }

    @Test
    public void refusesPartsOutOfRange() {
        // Both ends of the range are accepted; the loop below then tries one step past each end
        // for each part.
        assertEquals("255.255.255", new Version(255, 255, 255).toString());
        assertEquals("0.0.0", new Version(0, 0, 0).toString());
        int[][] bad = {{256, 0, 0}, {0, 256, 0}, {0, 0, 256}, {-1, 0, 0}, {0, -1, 0}, {0, 0, -1}};
        for (int[] parts : bad) {
            try {
                new Version(parts[0], parts[1], parts[2]);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
