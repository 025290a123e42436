/*
 * Searches a Level's grid breadth-first, naming each cell by the index x + y * width. solve
 * records, for each cell where a slide stops, the cell it came from, then walks that chain back
 * from the finish to build solution. The getters read solution, so until solve runs they report no
 * solution.
 */
package solver;

import com.lorsavia.api.model.Level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Finds the fewest slides from the start to rest on the finish. A slide runs until the next cell is
 * a wall or the edge, so passing over the finish does not count.
 */
public class LevelSolver {

    /**
     * The four unit steps, as (dx, dy).
     */
    private static final int[][] DIRECTIONS = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};

    private Level level;
    private ArrayList<SolutionStep> solution;

    public LevelSolver(Level level) {
        this.level = level;
    }

    /**
     * Breadth-first over the cells where a slide can stop, so the first time the finish is reached
     * is with the fewest slides.
     */
    public void solve() {
        int width = level.getWidth();
        int height = level.getHeight();
        int[] previous = new int[width * height];
        // -2 marks an unvisited cell and -1 the start, so the walk back from the finish stops at
        // -1.
        Arrays.fill(previous, -2);
        ArrayDeque<Integer> queue = new ArrayDeque<>();

        // Only the first start cell in row order is used. With none, the queue stays empty and
        // solution stays null.
        for (int i = 0; i < width * height; i++) {
            if (level.getElement(i % width, i / width) == Level.BLOCK_START) {
                previous[i] = -1;
                queue.add(i);
                break;
            }
        }

        while (!queue.isEmpty()) {
            int cell = queue.poll();
            // The finish is checked when a cell leaves the queue; breadth-first order still means
            // it is first reached with the fewest slides.
            if (level.getElement(cell % width, cell / width) == Level.BLOCK_END) {
                solution = new ArrayList<>();
                // Follows the previous links from the finish back to the start, then reverses them
                // so the list begins at the start.
                for (int c = cell; c != -1; c = previous[c]) {
                    solution.add(new SolutionStep(c % width, c / width));
                }
                Collections.reverse(solution);
                return;
            }
            for (int[] direction : DIRECTIONS) {
                int x = cell % width;
                int y = cell / width;
                // A slide blocked at once stops on its own cell, which is already marked, so it
                // adds nothing.
                while (isOpen(x + direction[0], y + direction[1])) {
                    x += direction[0];
                    y += direction[1];
                }
                // On a board 5 wide, a slide stopping at (2, 3) is cell 2 + 3 * 5 = 17.
                int stop = x + y * width;
                // Each stop cell is queued once, on the first path to reach it, which is also the
                // shortest.
                if (previous[stop] == -2) {
                    previous[stop] = cell;
                    queue.add(stop);
                }
            }
        }
    }

    private boolean isOpen(int x, int y) {
        return x >= 0 && y >= 0 && x < level.getWidth() && y < level.getHeight()
                && level.getElement(x, y) != Level.BLOCK_OBSTACLE;
    }

    public boolean isSolvable() {
        return solution != null;
    }

    /**
     * The number of slides, or 0 when there is no solution.
     */
    public int getMoveCount() {
        // The start counts as the first step, so a list of 4 steps means 3 slides.
        return solution == null ? 0 : solution.size() - 1;
    }

    /**
     * The start cell and the cell where each slide stops, in the level's own cells.
     */
    public ArrayList<SolutionStep> getLandscapeSolution() {
        return solution;
    }

    /**
     * The same steps in the cells of the level's PortraitLevel: (x, y) becomes (height - 1 - y, x).
     */
    public ArrayList<SolutionStep> getPortraitSolution() {
        if (solution == null) {
            return null;
        }
        ArrayList<SolutionStep> portrait = new ArrayList<>();
        for (SolutionStep step : solution) {
            // With height 6, the step (2, 1) becomes (6 - 1 - 1, 2) = (4, 2).
            portrait.add(new SolutionStep(level.getHeight() - 1 - step.getY(), step.getX()));
        }
        return portrait;
    }

    public static class SolutionStep {
        private int x;
        private int y;

        public SolutionStep(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
