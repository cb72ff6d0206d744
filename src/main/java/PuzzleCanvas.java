import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the board into an off-screen image, then copies it to the screen, and moves tiles with the
 * game keys.
 */
public class PuzzleCanvas extends Canvas {
    final boolean COLOR_SCREEN = false;

    int chunkX, chunkY; // number of columns and rows to divide source image
    int resultWidth, resultHeight;
    /**
     * playedNum is the tile index that stands for the empty cell.
     */
    int playedNum /* from 0 to len-1 */, playedCol, playedRow;
    Scissors scissors = new Scissors();
    int screenWidth, screenHeight;
    int cellWidth, cellHeight;
    int diam;
    private int[][] matrix, check;
    private Image[] puzzelImages;
    private Image resultImg;

    int col, row;
    volatile int end /* 0=playing;
-1=flashing after a win: drawn as in play, but keys are ignored;
1=won;
2-stop showing finish puzzle (end=1) and continue game;
3-showing correct solution*/;
    private Display display;
    private Puzzle puzzle;
    boolean sound;
    Font myFont;
    int moveRight, moveDown;
    private Graphics g;
    private Image img;

    PuzzleCanvas(Display display, Puzzle puzzle) {
        this.display = display;
        this.puzzle = puzzle;
    }

    /**
     * Creates image chunks
     * @param x number of columns
     * @param y number of rows
     * @param resultImg the image to cut
     */
    public void prepare(int x, int y, Image resultImg) {
        this.resultImg = resultImg;
        chunkX = x;
        chunkY = y;
        scissors.setResultImg(resultImg);
        scissors.chunk(x, y);
        puzzelImages = scissors.getImages();
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Adds one pixel per gap: tiles are spaced at cell size + 1, so the board is x + 1 pixels
        // wider than the tiles alone.
        resultWidth = scissors.getResultWidth() + (x + 1);
        resultHeight = scissors.getResultHeight() + (y + 1);
        if (resultWidth > screenWidth || resultHeight > screenHeight) {
            System.err.println("Image size great than the screen");
        }
        // Assumes at least one tile; all tiles share one size because chunk cuts equal w by h
        // pieces.
        cellWidth = puzzelImages[0].getWidth();
        cellHeight = puzzelImages[0].getHeight();
        diam = cellWidth - 2;
        moveRight = (screenWidth - resultWidth) / 2;
        // Centres the board, then raises it 10 pixels; the result is negative when the board is
        // larger than the screen.
        moveDown = (screenHeight - resultHeight) / 2 - 10;

        // creates bold font
        myFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

        // draws a red border around each image
        for (int i = 0; i < puzzelImages.length; i++) {
            // Draws into the tile images themselves, so the border becomes part of every tile for
            // this game.
            Graphics g = puzzelImages[i].getGraphics();
            g.setColor(255, 0, 0);
            
            g.drawRect(0, 0, cellWidth - 1, cellHeight - 1);
        }
        img = Image.createImage(screenWidth, screenHeight);
        g = img.getGraphics();



        // check holds the solved layout and is compared against matrix to detect a win.
        check = Shuffle.fill(x, y);
        matrix = Shuffle.fill(x, y);
        playedRow = playedCol = playedNum = 0;
    }

    /**
     * Shuffles the board and starts a new game
     */
    public void puzzle() {
        // random tile that becomes the empty space
        playedNum = Shuffle.getRandomInt(chunkX * chunkY);
        // The board is rebuilt around the chosen empty tile.
        matrix = Shuffle.mix(chunkX, chunkY, playedNum);
        end = 0;
        repaint();
    }

    /**
     * Shows the solved image
     */
    public void prompt() {
        end = 3;
        repaint();
    }

    protected void paint(Graphics g) {
        // All drawing goes to the off-screen image; the g passed in is used only for the final
        // copy.
        this.g.setColor(255, 255, 255);
        this.g.fillRect(0, 0, screenWidth, screenHeight);
        // end alternates between -1 and 2 in the blinking thread, then becomes 1
        if (end == 1) {
            this.g.setFont(myFont);

            this.g.setColor(0, 120, 0);
            this.g.drawString("Congratulations!",
                    getWidth() / 2,
                    getHeight() / 2 - 5,
                    Graphics.BOTTOM | Graphics.HCENTER);

            this.g.setColor(0xc80000);
            this.g.drawString("You did it !", getWidth() / 2, getHeight() / 2 + 5,
                    Graphics.TOP | Graphics.HCENTER);
            // Runs on every repaint while end is 1, so Prompt stays removed.
            puzzle.removePrompt();
        } else {
            drawBoard(this.g);
        }
        
        g.drawImage(img, 0, 0, Graphics.TOP
                | Graphics.LEFT);
    }

    private void drawBoard(Graphics g) {

        // draws a red border around the board
        g.setColor(0xff0000); // red
        g.drawRect(moveRight-1, moveDown -1, resultWidth+1, resultHeight+1);

        for (row = 0; row < chunkY; row++) {
            for (col = 0; col < chunkX; col++) {
                // In state 2 and 3 the empty tile is drawn as well, showing the full picture.
                // State 3 shows the solved layout from check.
                if (matrix[row][col] != playedNum || end >= 2) {
                    g.drawImage(puzzelImages[end == 3
                            ? check[row][col] : matrix[row][col]],
                            moveRight + col * (cellWidth+1) + 1, moveDown +
                            row * (cellHeight+1) + 1, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    private boolean isGameOver() {
        for (int i = 0; i < chunkY; i++) {
            for (int j = 0; j < chunkX; j++) {
                if (matrix[i][j] != check[i][j]) return false;
            }
        }
        return true;
    }

    /**
     * Keys only take effect while playing (end 0).
     */
    protected void keyPressed(int keyCode) {
        if (end == 0) { // playing, not end
            // find the row and col of playedNum
            for (int i = 0; i < chunkY; i++) {
                for (int j = 0; j < chunkX; j++) {
                    if (matrix[i][j] == playedNum) {
                        playedRow = i;
                        playedCol = j;
                        // Leaves only the inner loop; the outer loop keeps scanning, which is
                        // harmless because the empty tile appears once.
                        break;
                    }
                }
            }
            try {
                switch (getGameAction(keyCode)) {
                    case Canvas.LEFT:
                        // The direction is the way a tile moves into the gap: LEFT pulls in the
                        // tile to the right of the gap.
                        matrix[playedRow][playedCol] = matrix[playedRow][++playedCol];
                        break;
                    case Canvas.RIGHT:
                        matrix[playedRow][playedCol] = matrix[playedRow][--playedCol];
                        break;
                    case Canvas.UP:
                        matrix[playedRow][playedCol] = matrix[++playedRow][playedCol];
                        break;
                    case Canvas.DOWN:
                        matrix[playedRow][playedCol] = matrix[--playedRow][playedCol];
                        break;
                    default:
                        break;
                }
                // At an edge the index throws before this line, so the board is left unchanged.
                matrix[playedRow][playedCol] = playedNum;


            } catch (ArrayIndexOutOfBoundsException e) {
            }
            if (isGameOver()) {
                // Flashes the result 15 times at 200 ms: end switches between -1 and 2 (counter
                // 14 gives -1, 13 gives 2), then settles at 1; keys wait until the next game.
                new Thread() {
                    public void run() {
                        int counter = 15;
                        try {
                            while (counter-- > 0) {
                                // -1 or 2, never 0, so no key moves a tile of the won board
                                end = (counter % 2) * 3 - 1;
                                repaint();
                                serviceRepaints();
                                Thread.sleep(200);
                            }
                            end = 1;
                            repaint();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                .start();
                // Plays while the flashing thread runs, only when the sound is on.
                if (sound) {
                    AlertType.INFO.playSound(display);
                }
            }

            repaint();
        }
    }
}
