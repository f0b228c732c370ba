/*
 * Draws and drives a small selection widget in one of four modes, fixed by the constructor used.
 * The modes are a list of text rows with a nine-slice frame behind the selected row, a background
 * image that slides in from the right with a cursor on one of its hotspots, a bare counter that
 * draws nothing, and a five-point picker around a center point. Callers pass key codes to
 * handleKey, which updates selected and then relativeSelected. paint reads these to place the
 * highlight. In the sliding mode, keys are ignored until paint has finished the slide and set
 * ready.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrameMenu {

    public Image cursorImage;
    public Image[] frameTiles;
    public Image background;
    public int[][] hotspots;
    public int tileWidth;
    public int tileHeight;
    public int rowCount;
    public int colCount;
    // 0: framed text list, 1: sliding image with hotspots, 2: plain counter, 3: five-point picker
    public int mode;
    /**
     * Index moved by handleKey; in the list mode it stays within 0..itemCount-1, the visible rows.
     */
    public int selected;
    /**
     * Set to selected minus scrollOffset after each accepted key; in the list mode it is the index
     * into items, and in the other modes it equals selected.
     */
    public int relativeSelected;
    public int x;
    public int y;
    public int width;
    public int itemCount;
    public int listHeight;
    public boolean showFrame;
    public boolean ready;
    public String[] items;
    /**
     * Zero or negative in the list mode: each step past the last visible row lowers it by one, so
     * row i shows items[i - scrollOffset].
     */
    public int scrollOffset;
    public boolean enabled;

    /**
     * Cuts bg into a 3x3 grid of tiles numbered row by row, so tile i comes from column i % 3 and
     * row i / 3. For a 48x48 image the tiles are 16x16, and tile 5 is read from (32, 16). Tile 4
     * fills the middle, 1 and 7 form the top and bottom edges, 3 and 5 the sides, and 0, 2, 6 and
     * 8 the corners. The visible row count is clamped to the number of items.
     */
    public FrameMenu(Image bg, String[] items, int width, int listH, int itemCount, int x, int y) {
        frameTiles = new Image[9];
        tileWidth = bg.getWidth() / 3;
        tileHeight = bg.getHeight() / 3;

        for (int i = 0; i < 9; i++) {
            int[] data = new int[tileWidth * tileHeight];
            bg.getRGB(data, 0, tileWidth, i % 3 * tileWidth, i / 3 * tileHeight, tileWidth, tileHeight);
            frameTiles[i] = Image.createRGBImage(data, tileWidth, tileHeight, true);
        }
        this.x = x;
        this.y = y;
        this.width = width;
        this.listHeight = listH;
        this.items = items;
        this.itemCount = itemCount;
        if (this.itemCount > items.length) {
            this.itemCount = items.length;
        }
        showFrame = true;
        mode = 0;
        enabled = true;
        ready = true;
    }

    /**
     * Counter mode: paint draws nothing, and handleKey only cycles selected through 0..count-1.
     */
    public FrameMenu(int count, int x, int y) {
        this.x = x;
        this.y = y;
        this.itemCount = count;
        this.mode = 2;
        this.enabled = true;
        this.ready = true;
    }

    /**
     * Sliding mode: x starts at 0 and ready is false, so paint moves the image into place before
     * any key takes effect.
     */
    public FrameMenu(Image bg, int[][] hotspot, Image cursorImage) {
        this.background = bg;
        this.hotspots = hotspot;
        this.cursorImage = cursorImage;
        this.mode = 1;
        this.enabled = true;
        this.ready = false;
    }

    /**
     * Picker mode at a fixed y of 70; hotspots needs at least five entries, since selected ranges
     * over 0..4 and paint indexes hotspots with it.
     */
    public FrameMenu(Image bg, int[][] hotspot, Image cursorImage, int initX) {
        this.background = bg;
        this.hotspots = hotspot;
        this.cursorImage = cursorImage;
        this.x = initX;
        this.y = 70;
        this.mode = 3;
        this.enabled = true;
        this.ready = true;
    }

    /**
     * Tiles the frame over the given box; rowCount and colCount use integer division, so only
     * whole tiles are drawn, e.g. height 20 with 16-pixel tiles gives one row.
     */
    private void drawFrame(Graphics g, int x, int y, int width, int height) {
        rowCount = height / tileHeight;
        colCount = width / tileWidth;
        // The fill and the top and bottom edges are clipped 5 pixels in from each side so they do
        // not run under the corners; the side edges get the same inset vertically.
        g.setClip(x + 5, y, width - 10, height);
        for (int i = 0; i < colCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                g.drawImage(frameTiles[4], i * tileWidth + x, j * tileHeight + y, 0);
            }
        }

        for (int i = 0; i < colCount; i++) {
            g.drawImage(frameTiles[1], i * tileWidth + x, y, 0);
            g.drawImage(frameTiles[7], i * tileWidth + x, height + y - tileHeight, 0);
        }
        g.setClip(x, y + 5, width, height - 10);
        for (int i = 0; i < rowCount; i++) {
            g.drawImage(frameTiles[3], x, y + i * tileHeight, 0);
            g.drawImage(frameTiles[5], x + width - tileWidth, y + i * tileHeight, 0);
        }
        // The clip is reset to the full screen before the corners, which are drawn last, over the
        // ends of the edges.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(frameTiles[0], x, y, 0);
        g.drawImage(frameTiles[2], x + width - tileWidth, y, 0);
        g.drawImage(frameTiles[6], x, y + height - tileHeight, 0);
        g.drawImage(frameTiles[8], x + width - tileWidth, y + height - tileHeight, 0);
    }

    /**
     * Gives a 1-pixel outline by drawing the text four times in the outline color, shifted one
     * pixel left, up, right and down, then once unshifted in the fill color on top.
     */
    public void drawOutlinedText(Graphics g, String text, int x, int y, int color, int outline) {
        g.setColor(outline);
        g.drawString(text, x - 1, y, 0);
        g.drawString(text, x, y - 1, 0);
        g.drawString(text, x + 1, y, 0);
        g.drawString(text, x, y + 1, 0);

        g.setColor(color);
        g.drawString(text, x, y, 0);
    }

    public void paint(Graphics g) {
        if (!enabled) {
            return;
        }
        switch (mode) {
            case 0:
                if (showFrame) {
                    // The frame is one 20-pixel row tall and follows the selected row; item rows
                    // are also 20 pixels apart.
                    drawFrame(g, x, y + selected * 20, width, 20);
                }
                g.setColor(255, 255, 0);
                for (int i = 0; i < itemCount; ++i) {
                    drawOutlinedText(g, items[i - scrollOffset], x + 8, y + i * 20 + 2, 0xffff00, 0x000000);
                }
                break;
            case 1:
                if (!ready) {
                    // Slides 8 pixels left per paint until the image's right edge meets the screen
                    // edge, then snaps there and sets ready. With a 240-wide screen and a 256-wide
                    // image the target is -16: x goes 0, -8, -16, and ready is set on the second
                    // paint. An image narrower than the screen snaps on the first paint, since x
                    // starts at 0.
                    if (x > GameCanvas.screenWidth - background.getWidth()) {
                        x -= 8;
                    }
                    if (x <= GameCanvas.screenWidth - background.getWidth()) {
                        x = GameCanvas.screenWidth - background.getWidth();
                        ready = true;
                    }
                }

                g.drawImage(background, x, y, 0);
                for (int i = 0; i < hotspots.length; ++i) {
                    // The cursor image marks the selected hotspot.
                    if (relativeSelected == i) {
                        g.drawImage(cursorImage, x + hotspots[i][0], y + hotspots[i][1], 0);
                    }
                }
                break;
            case 3:
                if (enabled) {
                    g.drawImage(background, x, y, 0);
                    // The cursor sits at the hotspot of relativeSelected, measured from the
                    // background's top-left corner.
                    g.drawImage(cursorImage, x + hotspots[relativeSelected][0], y + hotspots[relativeSelected][1], 0);
                }
                break;
        }
    }

    /**
     * Ignored while disabled and, in the sliding mode, until the slide has ended.
     */
    public void handleKey(int key) {
        if (!enabled) {
            return;
        }
        if (!ready) {
            return;
        }
        switch (mode) {
            case 0:
                switch (key) {
                    // On the last visible row, moving on lowers scrollOffset instead of selected
                    // until the last item is shown. With 5 items in 3 rows and selected at 2,
                    // scrollOffset goes 0, -1, -2, then stops because 2 - (-2) is 4, the last
                    // index.
                    case -6:
                        if (selected == itemCount - 1) {
                            if (selected - scrollOffset != items.length - 1) {
                                scrollOffset--;
                            }
                        } else {
                            selected++;
                        }
                        break;
                    case -1:
                        // Mirrors the case above: on row 0, scrollOffset rises back toward 0 until
                        // the first item is shown.
                        if (selected == 0) {
                            if (selected - scrollOffset != 0) {
                                scrollOffset++;
                            }
                        } else {
                            selected--;
                        }
                        break;
                }
                break;
            case 1:
                switch (key) {
                    case -6:
                        // The hotspot and counter modes wrap around at both ends.
                        if (selected != hotspots.length - 1) {
                            selected++;
                        } else {
                            selected = 0;
                        }
                        break;

                    case -1:
                        if (selected != 0) {
                            selected--;
                        } else {
                            selected = hotspots.length - 1;
                        }
                        break;
                }
                break;
            case 2:
                switch (key) {
                    case -6:
                        if (selected != itemCount - 1) {
                            selected++;
                        } else {
                            selected = 0;
                        }
                        break;

                    case -1:
                        if (selected != 0) {
                            selected--;
                        } else {
                            selected = itemCount - 1;
                        }
                        break;
                }
                break;
            case 3:
                switch (key) {
                    // Each key moves from the center point 0 to one outer point, and from the
                    // opposite point back to 0. Keys -6 and -1 pair points 4 and 1, and keys -2
                    // and -5 pair points 3 and 2. Outer points are reached only through the
                    // center; any other combination leaves selected unchanged.
                    case -6:
                        if (selected == 1) {
                            selected = 0;
                        } else if (selected == 0) {
                            selected = 4;
                        }
                        break;

                    case -2:
                        if (selected == 2) {
                            selected = 0;
                        } else if (selected == 0) {
                            selected = 3;
                        }
                        break;

                    case -5:
                        if (selected == 3) {
                            selected = 0;
                        } else if (selected == 0) {
                            selected = 2;
                        }
                        break;

                    case -1:
                        if (selected == 0) {
                            selected = 1;
                        } else if (selected == 4) {
                            selected = 0;
                        }
                        break;
                }
        }
        // In every mode except the list, scrollOffset stays 0, so relativeSelected equals
        // selected.
        relativeSelected = selected - scrollOffset;
    }
}
