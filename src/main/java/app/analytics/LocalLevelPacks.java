/*
 * Builds the fixed list of bundled level pack registries and reads each pack's JSON into a
 * LevelPack with Gson. loadAllPacks walks defaultPacks in order and calls readPack for each, so
 * the result holds one entry per registry in the same order.
 */
package app.analytics;

import android.content.Context;

import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;
import com.lorsavia.api.model.PlayMode;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

public class LocalLevelPacks {

    /**
     * A new list is returned on each call, so callers may change it; each entry names its JSON
     * file and play mode.
     */
    public static ArrayList<LevelPackRegistry> defaultPacks() {
        ArrayList<LevelPackRegistry> full = new ArrayList<>();

        full.add(LevelPackRegistry.createLocal("Insane", "insane.json", PlayMode.PLAY, 50, 40, 1, -5));
        full.add(LevelPackRegistry.createLocal("Ludicrous", "ludicrous.json", PlayMode.PLAY, 100, 40, 1, -4));
        full.add(LevelPackRegistry.createLocal("Timed", "timed.json", PlayMode.TIMED, 200, 14, 1, -3));
        full.add(LevelPackRegistry.createLocal("Difficult", "difficult.json", PlayMode.PLAY, 100, 16, 1, -2));
        full.add(LevelPackRegistry.createLocal("Default", "default.json", PlayMode.PLAY, 60, 11, 1, -1));

        return full;
    }

    public static List<LevelPack> loadAllPacks(Context context) {
        var registries = defaultPacks();
        List<LevelPack> levelPacks = new ArrayList<>();

        for (var registry: registries) {
            // A pack that cannot be opened or parsed adds null here, so the returned list can hold
            // nulls.
            levelPacks.add(readPack(context, registry));
        }

        return levelPacks;
    }

    private static LevelPack readPack(Context context, LevelPackRegistry registry) {
        InputStream inputStream = null;

        // Local registries resolve their path inside the app's assets; others are opened as a file
        // path on the device.
        if (registry.isLocal()) {
            try {
                inputStream = context.getAssets().open(registry.getPath());
            }
            catch (IOException e) {
                // Open failures are reported to Crashlytics and leave the stream null, which makes
                // the method return null.
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        else {
            try {
                inputStream = new FileInputStream(registry.getPath());
            }
            catch (FileNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        if (inputStream != null) {
            Gson gson = new Gson();

            // The try-with-resources closes the reader and with it the opened stream; any
            // exception while parsing is reported and also ends in null.
            try (var reader = new InputStreamReader(inputStream)) {
                return gson.fromJson(reader, LevelPack.class);
            }
            catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return null;
    }
}
