/*
 * Tests the game's data layer. It covers Gson round trips of LevelImpl and LevelSolver's sliding
 * rules on small levels built with level(). It checks that LevelPackDatabase lists bundled packs
 * under negative ids and creates, edits and removes user packs. It also checks that
 * FrictionlessDatabase turns attempts into per-level stats, keeps one timed state per pack, and
 * carries rows from a version 1 database over to pack ids. The helpers level() and solve() are
 * static so other tests can use them.
 */
package com.zaldevo.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lorsavia.api.model.Level;
import com.lorsavia.api.model.LevelAttempt;
import com.lorsavia.api.model.LevelBuilder;
import com.lorsavia.api.model.LevelImpl;
import com.lorsavia.api.model.LevelPack;
import com.lorsavia.api.model.LevelPackRegistry;
import com.lorsavia.api.model.LevelStats;
import com.lorsavia.api.model.PlayMode;
import com.lorsavia.api.model.PortraitLevel;
import com.lorsavia.api.model.TimedState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.analytics.FrictionlessDatabase;
import app.analytics.LevelPackDatabase;
import solver.LevelSolver;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** An 18 x 10 bordered level from rows of '#' wall, 'S' start, 'F' finish, '.' floor. */
    static LevelImpl level(int maxMoves, String... rows) {
        // 18 wide and 10 high; the border takes x 0 and 17 and y 0 and 9, leaving an interior of
        // 16 × 8.
        LevelBuilder builder = new LevelBuilder(18, 10);
        builder.addBorder();
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                // Offsets by one to sit inside the border. indexOf + 1 maps '#' to 1, 'S' to 2 and
                // 'F' to 3, and any other character, being -1 + 1, to 0. Short or empty rows leave
                // the remaining cells as built.
                builder.setElement(x + 1, y + 1, "#SF".indexOf(rows[y].charAt(x)) + 1);
            }
        }
        builder.setMaxMoves(maxMoves);
        return builder.build();
    }

    static LevelSolver solve(Level level) {
        LevelSolver solver = new LevelSolver(level);
        // Solves eagerly so callers can read isSolvable, getMoveCount and the solution straight
        // away.
        solver.solve();
        return solver;
    }

    @Test
    public void levelSurvivesSerialisation() throws Exception {
        LevelImpl built = level(2, "S......#", "......F.", "#.......");
        LevelImpl read = new Gson().fromJson(new Gson().toJson(built), LevelImpl.class);
        // Compares all 180 cells, border included, after a Gson round trip.
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 18; x++) {
                assertEquals(built.getElement(x, y), read.getElement(x, y));
            }
        }
        // Row 0, column 0 lands at (1, 1) inside the border; the '#' at index 7 of the first row
        // lands at (8, 1).
        assertEquals(Level.BLOCK_START, read.getElement(1, 1));
        assertEquals(Level.BLOCK_OBSTACLE, read.getElement(8, 1));
        // Empty cells at the top left, and a level of a later version, read back in place.
        String open = "0023" + "1".repeat(176);
        // The string has 180 digits, one per cell in row-major order at index x + 18 × y. (17, 9)
        // is index 179, the last '1', and the digits use the same codes as level().
        LevelImpl later = new Gson().fromJson(new Gson().toJson(new LevelImpl(1, open, 0, "Open", 1, 1)), LevelImpl.class);
        assertEquals(Level.BLOCK_EMPTY, later.getElement(0, 0));
        assertEquals(Level.BLOCK_START, later.getElement(2, 0));
        assertEquals(Level.BLOCK_END, later.getElement(3, 0));
        assertEquals(Level.BLOCK_OBSTACLE, later.getElement(17, 9));
    }

    @Test
    public void solverSlidesToWallsAndStopsOnlyAtRest() {
        // Right stops before the wall at x 8, down stops above the wall, left reaches the finish.
        LevelSolver solver = solve(level(0,
                "S......#", ".......", ".......", ".......", ".......", ".......", "F......", "#......#"));
        assertTrue(solver.isSolvable());
        // The shortest solution is one move: S is at (1, 1) and F at (1, 7), and down slides over
        // floor until the '#' at (1, 8) stops it on F.
        assertEquals(1, solver.getMoveCount());
        // Sliding over the finish does not count: it must be reached at rest.
        LevelSolver passing = solve(level(0, "S.F"));
        // From S at (1, 1), right slides over F at (3, 1) to rest at (16, 1) beside the border, so
        // no move ends on F and the count is 0.
        assertFalse(passing.isSolvable());
        assertEquals(0, passing.getMoveCount());
        // Right to the wall, down onto the wall below, then left to rest on the finish.
        String[] rows = {"S......#", "", "", "F", "......#"};
        LevelSolver turns = solve(level(0, rows));
        // Rests at (7, 1) before the '#' at (8, 1), then at (7, 4) above the '#' at (7, 5), then
        // at (1, 4), which is F.
        assertEquals(3, turns.getMoveCount());
        Level portrait = new PortraitLevel(level(0, rows));
        // Portrait solution steps use PortraitLevel's coordinates, so they are checked against a
        // PortraitLevel of the same level.
        List<LevelSolver.SolutionStep> steps = turns.getPortraitSolution();
        assertEquals(Level.BLOCK_START, portrait.getElement(steps.get(0).getX(), steps.get(0).getY()));
        LevelSolver.SolutionStep last = steps.get(steps.size() - 1);
        assertEquals(Level.BLOCK_END, portrait.getElement(last.getX(), last.getY()));
        // A finish walled in on all four sides is never reached.
        assertFalse(solve(level(0, "S", "", "..#", ".#F#", "..#")).isSolvable());
    }

    @Test
    public void bundledPacksAreListedWithSolvableLevels() {
        LevelPackDatabase database = new LevelPackDatabase(context);
        ArrayList<LevelPackRegistry> registries = database.getUserRegistries();
        // Five bundled packs, ids -1 to -5; each registry must agree with its pack on level count
        // and mode, and only timed packs have a time limit.
        assertEquals(5, registries.size());
        double easiest = 0;
        for (LevelPackRegistry registry : registries) {
            LevelPack pack = database.getPack(registry.getLevelPackId());
            assertEquals(registry.getLevelCount(), pack.getLevels().size());
            assertEquals(registry.getMode(), pack.getMode());
            assertEquals(registry.getMode() == PlayMode.TIMED, pack.getTimeLimit() > 0);
            double total = 0;
            for (int i = 0; i < pack.getLevels().size(); i++) {
                Level level = pack.get(i);
                assertEquals(i + 1, level.getLevelNumber());
                LevelSolver solver = solve(level);
                assertTrue(solver.isSolvable());
                // Each bundled level's maxMoves must equal the solver's shortest move count.
                assertEquals(level.getMaxMoves(), solver.getMoveCount());
                total += level.getMaxMoves();
            }
            if (registry.getLevelPackId() == -1) {
                // easiest is set when pack -1 is reached; packs -2 and -5 are compared with
                // whatever value it holds at that point, which starts at 0.
                easiest = total / pack.getAmount();
            }
            if (registry.getLevelPackId() == -2 || registry.getLevelPackId() == -5) {
                assertTrue(total / pack.getAmount() > easiest);
            }
        }
        // Before anything is played, PLAY gives pack -1 and TIMED gives -3; after
        // updateLastPlayed(-2), PLAY gives -2.
        assertEquals(-1, database.findRegistryByMode(PlayMode.PLAY).getLevelPackId());
        assertEquals(-3, database.findRegistryByMode(PlayMode.TIMED).getLevelPackId());
        database.updateLastPlayed(-2);
        assertEquals(-2, database.findRegistryByMode(PlayMode.PLAY).getLevelPackId());
    }

    @Test
    public void createdPacksAreMadeEditedAndRemoved() {
        LevelPackDatabase database = new LevelPackDatabase(context);
        LevelPackRegistry created = database.createPack("Mine");
        assertTrue(created.isCreated());
        assertEquals(1, database.getCreatedRegistries().size());

        database.addLevel(created.getLevelPackId(), level(1, "S......F"));
        // addLevel returns the updated registry; difficulty reads 3, the maxMoves of the level
        // just added and the larger of the two.
        LevelPackRegistry registry = database.addLevel(created.getLevelPackId(), level(3, "S......#", "........", "......F#"));
        assertEquals(2, registry.getLevelCount());
        assertEquals(3, registry.getDifficulty());
        LevelImpl edited = level(2, "S#", ".F");
        // Level number 1 picks the level to replace. Its '#' at row 0, index 1 lands at (2, 1);
        // level 2 keeps its number.
        edited.setLevelNumber(1);
        database.updateLevel(created.getLevelPackId(), edited);
        LevelPack pack = database.getPack(created.getLevelPackId());
        assertEquals(2, pack.getAmount());
        assertEquals(Level.BLOCK_OBSTACLE, pack.get(0).getElement(2, 1));
        assertEquals(2, pack.get(1).getLevelNumber());

        assertEquals("Renamed", database.renamePack(created.getLevelPackId(), "Renamed").getName());
        assertEquals("Renamed", database.getPack(created.getLevelPackId()).getName());
        // Bundled packs are neither renamed nor given levels.
        assertEquals("Default", database.renamePack(-1, "Other").getName());
        // Pack -1 keeps its 60 levels; addLevel returns the unchanged registry.
        assertEquals(60, database.addLevel(-1, level(1, "S......F")).getLevelCount());

        LevelPackRegistry liked = database.setLiked(created.getLevelPackId(), true);
        assertEquals(1, liked.getLikes());
        // Liking twice still counts one like, and unliking drops it to 0.
        assertEquals(1, database.setLiked(created.getLevelPackId(), true).getLikes());
        assertEquals(0, database.setLiked(created.getLevelPackId(), false).getLikes());

        // A later pack gets a lower id. After the delete, getPack returns null and only "Second"
        // is left in the created list.
        assertTrue(database.createPack("Second").getLevelPackId() < created.getLevelPackId());
        database.deletePack(created.getLevelPackId());
        assertNull(database.getPack(created.getLevelPackId()));
        assertEquals("Second", ((LevelPackRegistry) database.getCreatedRegistries().get(0)).getName());
    }

    @Test
    public void attemptsBecomeStatsAndTimedRunsAreKept() {
        LevelPackDatabase packs = new LevelPackDatabase(context);
        LevelPack pack = packs.getPack(-1);
        FrictionlessDatabase database = new FrictionlessDatabase(context);
        // With no attempts, the last level number is 1.
        assertEquals(1, database.getLastLevelNumber(-1));
        database.recordAttempt(pack, pack.get(0), new LevelAttempt(5, 9000, new ArrayList<>(), 1));
        database.recordAttempt(pack, pack.get(0), new LevelAttempt(2, 4000, new ArrayList<>(), 2));
        database.recordAttempt(pack, pack.get(1), new LevelAttempt(3, 3000, new ArrayList<>(), 3));
        // From attempts of 5 moves in 9000 and 2 moves in 4000, the stats read 2 and 4000, which
        // are both the newer and the smaller values.
        LevelStats stats = database.getLevelStats(pack, pack.get(0));
        assertEquals(2, stats.getTotalAttempts());
        assertEquals(2, stats.getMoves());
        assertEquals(4000, stats.getTime());
        assertEquals(2, database.getLevelStatsForPack(-1).size());
        // Attempts on levels 1 and 2 give 3, one past the highest level attempted.
        assertEquals(3, database.getLastLevelNumber(-1));
        // A level's stats hold that level's attempts, newest first.
        assertEquals(2, stats.getLevelAttempts().size());
        // The last LevelAttempt argument comes back as getStartTime, so 2 identifies the second
        // attempt.
        assertEquals(2, stats.getLevelAttempts().get(0).getStartTime());
        LevelStats second = database.getLevelStats(pack, pack.get(1));
        assertEquals(1, second.getLevelAttempts().size());
        assertEquals(3, second.getLevelAttempts().get(0).getStartTime());

        database.saveTimedState(new TimedState(-3, 20000, 4));
        database.saveTimedState(new TimedState(-3, 15000, 5));
        // The second save replaces the first: pack -3 keeps one timed state, level index 5 with
        // 15000 left.
        assertEquals(5, database.getTimedState(-3).getLevelIndex());
        assertEquals(15000, database.getTimedState(-3).getTimeLeft());
        database.deleteLevelStats(-3);
        // Deleting the pack's stats also removes its timed state.
        assertNull(database.getTimedState(-3));
    }

    @Test
    public void versionOneProgressIsCarriedOver() {
        // Creates the version 1 schema and rows on disk before FrictionlessDatabase opens the same
        // file. onUpgrade is empty because this helper only ever creates.
        SQLiteOpenHelper old = new SQLiteOpenHelper(context, "frictionless", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE levelStats (id INTEGER PRIMARY KEY, levelPack TEXT, moves INTEGER, attempts INTEGER, times INTEGER, levelindex INTEGER)");
                db.execSQL("CREATE TABLE attempts (id INTEGER PRIMARY KEY, movesTaken INTEGER, moves TEXT, timeTaken INTEGER, startTime INTEGER, levelId TEXT)");
                db.execSQL("CREATE TABLE timed (levelPack TEXT, levelNumber INTEGER, time INTEGER)");
                db.execSQL("INSERT INTO levelStats VALUES (1, 'difficult', 7, 3, 5000, 4)");
                db.execSQL("INSERT INTO attempts VALUES (1, 7, '[{\"direction\":\"UP\"}]', 5000, 100, 'Difficult:4')");
                db.execSQL("INSERT INTO timed VALUES ('Timed', 6, 12000)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening runs onCreate; closing frees the file for FrictionlessDatabase, which then
        // upgrades it.
        old.getWritableDatabase();
        old.close();

        FrictionlessDatabase database = new FrictionlessDatabase(context);
        // The 'difficult' stats row, and the attempt keyed 'Difficult:4', are carried over to pack
        // -2.
        List<LevelStats> stats = database.getLevelStatsForPack(-2);
        assertEquals(1, stats.size());
        assertEquals(4, stats.get(0).getLevelNumber());
        assertEquals(7, stats.get(0).getMoves());
        assertEquals(3, stats.get(0).getTotalAttempts());
        // Carried-over level index 4 gives a last level number of 5, one past it.
        assertEquals(5, database.getLastLevelNumber(-2));
        // The 'Timed' row becomes pack -3's timed state: levelNumber 6 becomes the level index and
        // time 12000 the time left.
        assertEquals(6, database.getTimedState(-3).getLevelIndex());
        assertEquals(12000, database.getTimedState(-3).getTimeLeft());
    }
}
