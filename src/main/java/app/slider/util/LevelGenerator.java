package app.slider.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

import com.lorsavia.api.model.Level;

public class LevelGenerator {

    private static class Cell {
        int row = 0, col = 0;

        public Cell(int row, int col) {
            this.row = row;
            this.col = col;
        }

        public Cell(Cell other) {
            this.row = other.row;
            this.col = other.col;
        }

        public Cell() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Cell cell = (Cell) o;
            if (row != cell.row) return false;
            return col == cell.col;
        }

        @Override
        public int hashCode() {
            // Unique for every in-grid cell, since col is always below 31.
            return row * 31 + col;
        }
    }

    /**
     * Prints one line per column index j, each holding the 18 row values of that column.
     */
    private static String toDebugString(int[][] level) {
        StringBuilder sb = new StringBuilder();
        sb.append("**********************\n");
        for (int j = 0; j < 10; j++) {
            for (int i = 0; i < 18; i++) {
                sb.append(level[i][j]);
            }
            sb.append("\n");
        }
        String strs = sb.toString();
        strs = strs.replaceAll("1", "\u2588");
        strs = strs.replaceAll("0", " ");
        strs = strs.replace("2", "S");
        strs = strs.replace("3", "F"); //simple string replacement
        return strs;
    }


    /**
     * seed is both the number of path growths and the exact length the shortest solution must
     * have. Grids are regenerated until one meets it. The result has 180 characters: character j *
     * 18 + i holds level[i][j].
     */
    public static String generateLevelString(int seed) {
        StringBuilder levelString = new StringBuilder();
        boolean isValid = false;
        int[][] level = null;
        while (!isValid) {
            Log.d("LevelGenerator", "makin a level!");
            level = generateGrid(seed);
            isValid = isValidLevel(level, seed);
        }

        for (int j = 0; j < 10; j++) { //cols
            for (int i = 0; i < 18; i++) { //rows
                levelString.append(level[i][j]);
            }
        }
        return levelString.toString();
    }

    private static void clearGrid(int[][] grid) {
        for (int[] i : grid) {
            Arrays.fill(i, Level.BLOCK_EMPTY);
        }
        //this whole loop sets the edges to be walls
        for (int i = 0; i < 36; i++) {
            // Sets columns 0 and 9 on every row. For example, i = 20 gives grid[2][9].
            grid[i - (i / 18) * 18][(i / 18) * 9] = Level.BLOCK_OBSTACLE;
        }
        for (int i = 0; i < 20; i++) {
            // Sets rows 0 and 17 on every column.
            grid[(i / 10) * 17][i - (i / 10) * 10] = Level.BLOCK_OBSTACLE;
        }
    }

    private static boolean inBounds(Cell cell) {
        return !(cell.row < 0 || cell.row >= 18 || cell.col < 0 || cell.col >= 10);
    }

    //value of the grid at the cell, or -1 outside the grid
    private static int cellAt(int[][] grid, Cell cell) {
        if (!inBounds(cell)) {
            return -1;
        }
        return grid[cell.row][cell.col];
    }

    //the direction pointing the other way
    private static int oppositeDirection(int dir) {
        // Maps 0 to 2 and 1 to 3, and back again.
        return (dir + 2) % 4;
    }

    private static void setCell(int[][] grid, Cell cell, int val) {
        grid[cell.row][cell.col] = val;
    }

    //check for immitiate obstructions in a cell's neighborhood, return true if there are any
    private static boolean hasNeighborOf(int[][] grid, Cell cell, int... vals) {
        // Checks the up to eight surrounding cells; cells outside the grid are skipped.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                if (!inBounds(new Cell(cell.row + i, cell.col + j))) {
                    continue;
                }
                if (i == 0 && j == 0) {
                    continue;
                }
                int neighborVal = grid[cell.row + i][cell.col + j];
                for (int aVal = 0; aVal < vals.length; aVal++) {
                    if (vals[aVal] == neighborVal) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //grows the path from start along one direction; returns the new stop, or null if it can't grow
    private static Cell growPath(int[][] grid, Cell start, int dir) {
        //give up unless the cell behind the start is empty or a wall
        Cell backStep = new Cell(start);
        step(backStep, oppositeDirection(dir));
        int nextVal = cellAt(grid, backStep);
        if (nextVal != Level.BLOCK_EMPTY && nextVal != Level.BLOCK_OBSTACLE) {
            return null;
        }
        Cell tmpStep = new Cell(start);
        ArrayList<Cell> stops = new ArrayList<>();
        int steps = 0;
        //work through the grid, looking for points where a branch can spile out
        //so long as you haven't just started, don't pass a square that has a neighbor on fire or near a line
        while (true) {
            step(tmpStep, dir);
            steps++;
            int theVal = cellAt(grid, tmpStep);
            if (theVal == -1) {
                break;
            }
            // A stop must be empty, at least three steps out, and not touch a stop, the frog or
            // the finish.
            if (theVal == Level.BLOCK_EMPTY && steps > 2 && !hasNeighborOf(grid, tmpStep, 6, Level.BLOCK_START, Level.BLOCK_END)) {
                stops.add(new Cell(tmpStep));
            } else if (theVal == Level.BLOCK_OBSTACLE) {
                break;
            }
        }
        if (stops.size() == 0) {
            return null;
        }
        // Walks back from start against dir. It may wall off one empty cell, and stops growth when
        // it returns 2.
        if (probeDirection(grid, start, dir) == 2) {
            return null;
        }
        Cell newStop = stops.get((int) (Math.random() * stops.size()));
        tmpStep = new Cell(start);
        while (!tmpStep.equals(newStop)) {
            step(tmpStep, dir); //mark the empty cells walked over
            if (cellAt(grid, tmpStep) == Level.BLOCK_EMPTY) {
                // 4 marks cells crossed along the row axis (directions 0 and 2); 5 marks cells
                // crossed along the column axis.
                if (dir == 0 || dir == 2) {
                    setCell(grid, tmpStep, 4);
                } else {
                    setCell(grid, tmpStep, 5);
                }
            }
        }
        setCell(grid, newStop, 6);
        // This wall is what makes a slide back from newStop against dir come to rest on start.
        setCell(grid, backStep, Level.BLOCK_OBSTACLE);
        return newStop;
    }

    //walks from start against dir and blocks a random empty cell on the way
    //returns 1 when a block was placed, 2 when there was no room for one, 0 otherwise
    private static int probeDirection(int[][] grid, Cell start, int dir) {
        Cell tmpStep = new Cell(start);
        ArrayList<Cell> stops = new ArrayList<>();
        int rDir = oppositeDirection(dir);
        step(tmpStep, rDir);
        while (true) {
            int val = cellAt(grid, tmpStep);
            if (val == Level.BLOCK_EMPTY) {
                stops.add(new Cell(tmpStep));
            }
            if (val == -1) { //bumped out of grid
                return 0;
            } else if (val == Level.BLOCK_OBSTACLE) {
                int oppDir = oppositeDirection(rDir);
                Cell beforeWall = new Cell(tmpStep);
                step(beforeWall, oppDir);
                // The cell just before this wall carries the other axis's marker, meaning the walk
                // has reached a crossing path.
                if (((rDir == 0 || rDir == 2) && cellAt(grid, beforeWall) == 5) || ((rDir == 1 || rDir == 3) && cellAt(grid, beforeWall) == 4)) { //hit a ground block
                    if (stops.size() == 0) {
                        return 2;
                    }
                    setCell(grid, stops.get((int) (Math.random() * stops.size())), Level.BLOCK_OBSTACLE);
                    return 1;
                }
                return 0;
            } else if (val == Level.BLOCK_START || val == 6) {
                if (stops.size() == 0) {
                    return 2;
                }
                setCell(grid, stops.get((int) (Math.random() * stops.size())), Level.BLOCK_OBSTACLE);
                return 1;
            } else {
                // Also reached for empty cells, markers and the finish, so the walk passes over
                // them.
                step(tmpStep, rDir);
            }
        }
    }

    //moves the cell one square in the given direction
    public static void step(Cell cell, int dir) {
        switch (dir) {
            case 0:
                cell.row++;
                break;
            case 1:
                cell.col--;
                break;
            case 2:
                cell.row--;
                break;
            case 3:
                cell.col++;
                break;
        }
    }

    /**
     * Walls about one sixth of the empty cells that touch no path cell. For example, 60 open spots
     * give 10 walls.
     */
    private static void scatterBlocks(int[][] level) {
        ArrayList<Cell> openSpots = new ArrayList<>();
        for (int i = 0; i < 18; i++) {
            for (int j = 0; j < 10; j++) {
                Cell cell = new Cell(i, j);
                if ((cellAt(level, cell) == Level.BLOCK_EMPTY) && !hasNeighborOf(level, cell, Level.BLOCK_END, 4, 5, 6)) {
                    openSpots.add(cell);
                }
            }
        }
        int spotsToFill = openSpots.size() / 6;
        for (int i = 0; i < spotsToFill && openSpots.size() > 0; i++) {
            int choice = (int) (Math.random() * openSpots.size());
            setCell(level, openSpots.get(choice), Level.BLOCK_OBSTACLE);
            openSpots.remove(choice);
        }
        toDebugString(level);
        return;
    }

    //generate a grid whose path grows up to pathQuality times, with walls on the edges
    public static int[][] generateGrid(int pathQuality) {
        int[][] grid = new int[18][10];
        int pathsCounted = -1;
        // A grid is accepted once a build ends with pathsCounted equal to pathQuality - 1.
        while (pathsCounted != pathQuality - 1) {
            clearGrid(grid);

            //place the finish
            int finishRow = (int) (Math.random() * 14) + 2; //between 2 and 15 inclusive
            int finishCol = (int) (Math.random() * 5) + 2; //between 2 and 6 inclusive
            Cell finish = new Cell(finishRow, finishCol);

            setCell(grid, finish, Level.BLOCK_END);

            Cell cPos = new Cell(finish);
            int lastSteps = pathsCounted;
            int steps = 0;
            while (true) {
                // After pathQuality growths, steps is set to pathQuality - 1, which ends the outer
                // loop. A dead end after exactly pathQuality - 1 growths is also accepted.
                if (steps >= pathQuality) {
                    steps = lastSteps;
                    break;
                }
                boolean grown = false;
                // Picks 0 to 2 as the first direction. The loop below still tries all four
                // directions in turn.
                int dir = (int) (Math.random() * 3);
                for (int i = 0; i <= 3; i++) {
                    Cell newCell = growPath(grid, cPos, (dir + i) % 4);
                    if (newCell != null) {
                        cPos = newCell;
                        grown = true;
                        break;
                    }
                }
                if (!grown) {
                    break;
                }
                toDebugString(grid);
                lastSteps = steps;
                steps++;
            }
            pathsCounted = steps;

            setCell(grid, cPos, Level.BLOCK_START);
            // Probes every direction from the frog, which may wall off cells near it.
            for (int d = 0; d <= 3; d++) {
                probeDirection(grid, cPos, d);
            }

            toDebugString(grid);
            scatterBlocks(grid);

            //clear the temporary path markers
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 18; j++) {
                    if (grid[j][i] == 4 || grid[j][i] == 5 || grid[j][i] == 6) {
                        grid[j][i] = Level.BLOCK_EMPTY;
                    }
                }
            }

        }
        return grid;
    }

    private static boolean isValidLevel(int[][] level, int seed) {
        PathFinder pathFinder = new PathFinder(level, seed);
        // solutions must have the right length
        if (pathFinder.getSolutionSize() != seed) {
            return false;
        }

        for (String sol : pathFinder.getSolution()) {
        }

        return true;

    }

    /**
     * Finds a path to the correct solution to a level, regardless of efficiency.
     **/
    public static class PathFinder {
        private int[][] grid;
        private ArrayList<String> solution;
        private Stack<String> path = new Stack<>();
        private int maxMoves = 0;

        /** This class exists to analyze a given level to be sure that it is
         * logically valid.
         * @param grid - a 2-D array representing the level
         * @param moveCount - the number of moves the solution must be equal to.
         */
        public PathFinder(int[][] grid, int moveCount) {
            this.grid = grid;
            this.maxMoves = moveCount;
            Cell thisFrog = null;
            // If several cells hold 2, the last one in scan order becomes the frog.
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 18; j++) {
                    int val = this.grid[j][i];
                    if (val == Level.BLOCK_START) {
                        thisFrog = new Cell(j, i);
                    }
                }
            }
            if (thisFrog != null) {
                for (int i = 0; i < 4; i++) {
                    path.push(directionName(i));
                    search(this.grid, new Cell(thisFrog), i);
                }
            }
        }

        /** Using a depth-first algorithm and limiting the depth to the level seed,
         * this keeps the shortest solution it finds.
         *
         * @param level - a 2-dimensional array representing the puzzle.
         * @param frog - the position of the frog in that array.
         * @param dir - direction of this move
         */
        private void search(int[][] level, Cell frog, int dir) {
            // Paths longer than maxMoves + 1 moves are abandoned. Every return pops exactly once,
            // matching the push made just before this call.
            if (path.size() > this.maxMoves + 1 ) {
                path.pop();
                return;
            }
            Cell oldPos = new Cell(frog);
            int cellVal = 0;
            while (cellVal != Level.BLOCK_OBSTACLE) {
                step(frog, dir);
                // Sliding off the grid ends this branch with no solution.
                if (!inBounds(frog)) {
                    path.pop();
                    return;
                }
                cellVal = level[frog.row][frog.col];
            }
            step(frog, oppositeDirection(dir)); //backtrack to right before the space is occupied
            cellVal = level[frog.row][frog.col];
            // The finish counts only when the frog comes to rest on it, not when it slides over
            // it. The solution is replaced only by a strictly shorter path.
            if (cellVal == Level.BLOCK_END && (solution == null || path.size() < solution.size())) {
                // Copies the stack bottom to top, which is the order the moves were made.
                solution = new ArrayList<>(path);
                path.pop();
                return;
            }

            // A move that goes nowhere is not expanded further. Repeating the same direction is
            // skipped because it would not move the frog.
            if (!frog.equals(oldPos)) {
                for (int i = 0; i < 4; i++) {
                    if (i == dir) {
                        continue;
                    }
                    path.push(directionName(i));
                    search(level, new Cell(frog), i);

                }
            }
            path.pop();
        }

        private static String directionName(int aDir) {
            switch (aDir) {
                case 0:
                    return "right";
                case 1:
                    return "up";
                case 2:
                    return "left";
                case 3:
                    return "down";
            }
            return "null";
        }

        /** If this returns a non-empty list, then this grid has a solution.
         * @return ArrayList of moves to the end of the level.
         */
        public ArrayList<String> getSolution() {
            if (solution == null) {
                return new ArrayList<>();
            }
            // Returns the internal list itself, so changes made by a caller alter this finder's
            // solution.
            return solution;
        }

        /**
         * Convenience function getting the size of the solution; this will be 0 if
         * the solution is null;
         * @return the size of the solution
         */
        public int getSolutionSize() {
            if (solution == null) {
                return 0;
            }
            return solution.size();
        }
    }

}
