/*
 * Turns a millisecond count into minutes, seconds and tenths by working in whole tenths of a
 * second. The locale is fixed from the resources when the formatter is built.
 */
package app.slider.util;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * Formats an elapsed time as minutes, seconds and tenths, for example 65300 ms as "1:05.3" and
 * 12400 ms as "0:12.4". Digits and the decimal separator follow the resources' locale. Tenths are
 * truncated, so 59999 ms is "0:59.9", never "0:60.0".
 */
public class DurationFormatter {

    private final Locale locale;

    public DurationFormatter(Resources resources) {
        // ConfigurationCompat reads getLocales() on API 24+ and the single locale before it.
        Locale locale = ConfigurationCompat.getLocales(resources.getConfiguration()).get(0);
        this.locale = locale != null ? locale : Locale.getDefault();
    }

    /**
     * Negative durations format as zero. Hours are counted as minutes.
     */
    public String format(long millis) {
        // Counting in tenths: 65300 ms is 653 tenths, 653 / 600 is 1 minute, and 653 % 600 is 53
        // tenths, that is 5.3 seconds.
        long tenths = Math.max(0L, millis) / 100;
        long minutes = tenths / 600;
        double seconds = (tenths % 600) / 10.0;
        // %04.1f pads the seconds to four characters with zeros, so 5.3 prints as 05.3 and 12.4
        // stays 12.4.
        return String.format(locale, "%d:%04.1f", minutes, seconds);
    }
}
