/*
 * Lays out items and optional icons as a grid of cells and shows visibleRows rows, starting at
 * firstRow. A cursor moves through the grid in response to keys. The static current marks the menu
 * that owns the highlight: show and activate set it, and paint draws cursor panels only for that
 * menu. Each paint advances animFrame, which drives a short opening animation of the panel and
 * blocks handleKey until enough frames have passed. An action key passes the cursor index to the
 * Game screen through touchMenu, and scrollStep moves the rows up pixel by pixel when scrolling is
 * on.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListMenu {

    public String[] items;
    public int titleOffset;
    public String[] tooltips;
    /**
     * Index into the grid, counted row by row: the cell at row r and column c has index r *
     * columns + c.
     */
    public int cursor = -1;
    public boolean autoCenter = true;
    public boolean pressed = false;
    /**
     * Index that is drawn in the normal color and is not reported by the action key; -2 matches no
     * cell.
     */
    public byte lastSelected = -2;
    /**
     * Colors the last item: -1 picks Game.colorWarning, 1 picks Game.colorAlert, and other values
     * leave its color alone.
     */
    public byte edgeState;
    public static ListMenu current;
    /**
     * When true, moves that would leave the grid or cross a row edge are undone, so the cursor
     * stops at the border; when false, it jumps to the opposite side.
     */
    public boolean wrapAround;
    public boolean enabled = true;
    public boolean visible = true;
    public boolean busy = false;
    public boolean moving;
    public int originX;
    public int originY;
    public int visibleRows;
    public int columns;
    public int cellWidth;
    public int cellHeight;
    /**
     * First grid row shown; handleKey and scrollStep move it so that the cursor row stays in view.
     */
    public int firstRow;
    public int rowCount;
    public boolean showFrame = true;
    public String[] titleLines = null;
    public Image[] icons;
    public boolean shown;
    public byte alignment;
    public int highlightColor = 0xffffff;
    public boolean scrolling;
    /**
     * Pixel offset subtracted from each drawn row while scrolling; after cellHeight pixels it
     * returns to 0 and firstRow advances.
     */
    public int scrollOffset;
    public int itemCount;
    /**
     * Number of paints since reset, capped at 10.
     */
    public int animFrame;
    public Image[] selectionIcons;
    public int spacing = 2;
    public boolean keyEnabled = true;
    public int category;
    /**
     * When set, icons are drawn in 20x20 boxes at these per-index positions instead of in grid
     * cells.
     */
    public int[] xPositions;
    public int[] yPositions;
    public int[] labelIndexes = null;

    /**
     * Works like the other constructor, but it also records category and makes the menu current
     * without centering it. cellWidth is set after setGrid, which first puts in a default of 35,
     * and before the title is wrapped, so the title fits the final width minus 16.
     */
    public ListMenu(String title, String[] items, int x, int y, int rows, int columns, int width, int category) {
        this.items = items;
        int itemsLength = 0;
        if (this.items == null) {
            itemsLength = 0;
        } else {
            itemsLength = this.items.length;
        }
        setGrid(itemsLength, x, y, rows, columns);
        cellWidth = width;
        if (title != null) {
            titleLines = Game.wrapText(title, computeWidth() - 16);
        }
        reset();
        activate();
        this.category = category;
    }

    /**
     * Makes the menu current through show, which centers it horizontally while autoCenter is true.
     */
    public ListMenu(String title, String[] items, int x, int y, int rows, int columns, int width) {
        this.items = items;
        int itemsLength = 0;
        if (this.items == null) {
            itemsLength = 0;
        } else {
            itemsLength = this.items.length;
        }
        setGrid(itemsLength, x, y, rows, columns);
        cellWidth = width;
        if (title != null) {
            titleLines = Game.wrapText(title, computeWidth() - 16);
        }
        reset();
        show();
    }

    public void centerHorizontally() {
        originX = (GameCanvas.screenWidth - computeWidth()) / 2;
    }

    public void centerVertically() {
        originY = (GameCanvas.screenHeight - computeHeight()) / 2;
    }

    /**
     * Panel width is the width of the cells plus 8 pixels; e.g. 2 columns of 35 give 78.
     */
    public int computeWidth() {
        return cellWidth * columns + 8;
    }

    /**
     * Counts 14 pixels per title line plus a 16-pixel margin; e.g. 3 rows of 20 with one title
     * line give 60 + 14 + 16 = 90.
     */
    public int computeHeight() {
        int titleHeight = 0;
        if (titleLines == null) {
            titleHeight = 0;
        } else {
            titleHeight = titleLines.length * 14;
        }
        return cellHeight * visibleRows + titleHeight + 16;
    }

    /**
     * rowCount is the item count divided by columns, rounded up: 7 items in 3 columns give 2, and
     * since 6 < 7 it becomes 3. columns must be nonzero, or the division throws.
     */
    private void setGrid(int items, int x, int y, int rows, int columns) {
        originX = x;
        originY = y;
        visibleRows = rows;
        this.columns = columns;
        cellWidth = 35;
        cellHeight = 20;
        itemCount = items;
        rowCount = itemCount / this.columns;
        if (rowCount * this.columns < itemCount) {
            rowCount++;
        }
    }

    /**
     * Restarts the opening animation and puts the cursor and the view back at the top.
     */
    public void reset() {
        animFrame = 0;
        firstRow = 0;
        cursor = 0;
    }

    /**
     * Passes the menu with x set to 0 and the chosen index as y; the Game screen acts on the
     * choice.
     */
    protected final void handleTouch(int x, int y) {
        GameMidlet.screen.touchMenu(this, x, y);
    }

    public void show() {
        current = this;
        setShown(true);
    }

    public void activate() {
        current = this;
        shown = true;
    }

    /**
     * Centers the menu whenever autoCenter is set, before storing the flag, whether shown is true
     * or false.
     */
    public void setShown(boolean shown) {
        if (autoCenter) {
            centerHorizontally();
        }
        this.shown = shown;
    }

    /**
     * animFrame advances even while the menu is hidden, so a menu that has been painted at least
     * twice before it is shown skips the opening steps.
     */
    public void paint(Graphics g) {
        ++animFrame;
        if (animFrame >= 10) {
            animFrame = 10;
        }

        if (!shown) {
            return;
        }
        if (!visible) {
            return;
        }
        int titleHeight;
        if (titleLines == null) {
            titleHeight = 0;
        } else {
            // Title rows take 18 pixels each, plus 2; titleOffset then moves both the title and
            // the cells down.
            titleHeight = titleLines.length * 18 + 2;
        }
        titleHeight += titleOffset;
        if (showFrame) {
            int bottomMargin = 8;
            // A menu with no rows, no columns or no items gets a 6-pixel bottom margin instead of
            // 8.
            if (visibleRows == 0 || columns == 0 || items == null) {
                bottomMargin = 6;
            }
            // opening animation: the panel grows during the first frames
            if (animFrame <= 2) {
                // Frame 1 draws the panel at one sixth of its size and frame 2 at one quarter,
                // both centered on the full panel, and nothing else is drawn yet. With fullW at
                // 120, frame 1 is 20 wide and 50 pixels in; frame 2 is 30 wide and 45 pixels in.
                int fullW = cellWidth * columns + 12;
                int fullH = cellHeight * visibleRows + bottomMargin + titleHeight + 6;
                int curW = fullW / 6;
                int curH = fullH / 6;
                if (animFrame == 2) {
                    curW = fullW / 4;
                    curH = fullH / 4;
                }
                // Only category 0 draws panels here; menus of other categories show their contents
                // without a frame.
                if (category == 0) {
                    Game.drawPanel(g, originX - 2 + (fullW - curW) / 2, originY - 2 + (fullH - curH) / 2, curW, curH, false);
                }
                return;
            } else {
                if (category == 0) {
                    Game.drawPanel(g, originX - 2, originY - 2, cellWidth * columns + 6 + 6, cellHeight * visibleRows + bottomMargin + titleHeight + 6, false);
                }
            }
        }

        if (titleLines != null) {
            for (int i = 0; i < titleLines.length; ++i) {
                // Each title line is drawn in black one pixel down and right, then in
                // highlightColor on top, which gives a drop shadow.
                g.setColor(0);
                g.drawString(titleLines[i], originX + 8, originY + i * 18 + 5 + titleOffset, Graphics.TOP | Graphics.LEFT);
                g.setColor(highlightColor);
                g.drawString(titleLines[i], originX + 7, originY + i * 18 + 4 + titleOffset, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (scrolling) {
            // Clips to the panel interior, so rows that slide up by scrollOffset are cut off at
            // the border.
            g.setClip(originX + 3, originY + 3, computeWidth() - 6, computeHeight() - 6);
        }

        // Visits visibleRows rows from firstRow; cells past the last item are visited too, which
        // is why item and icon lookups check index against their array length.
        for (int r = firstRow; r < firstRow + visibleRows; ++r) {
            for (int c = 0; c < columns; ++c) {
                int itemLeft = originX + cellWidth * c;
                int itemTop = originY + cellHeight * (r - firstRow);
                int index = r * columns + c;
                int color = 0xffffffff;
                if (icons != null) {
                    if (index < icons.length) {
                        if (selectionIcons != null) {
                            // selectionIcons[0] is a backing drawn behind every icon and centered
                            // in its cell like the icon.
                            GameCanvas.drawImageTopLeft(g, selectionIcons[0], itemLeft + (cellWidth - icons[index].getWidth() - 1) / 2,
                                    itemTop + titleHeight - scrollOffset + (cellHeight - icons[index].getHeight() - 1) / 2);
                        }

                        // Highlights the cursor cell of the current menu when not moving: with a
                        // panel sized to the icon, with selectionIcons[1], or with a cell-sized
                        // panel when the icon is null.
                        if (cursor == index && current == this && !moving) {
                            if (icons[index] != null) {
                                if (selectionIcons == null) {
                                    Game.drawPanel(g, itemLeft + (cellWidth - icons[index].getWidth() - 1) / 2 + 2,
                                            itemTop + titleHeight - scrollOffset + 2 + (cellHeight - icons[index].getHeight() - 1) / 2,
                                            icons[index].getWidth() + 5, icons[index].getHeight() + 5, false);
                                } else {
                                    GameCanvas.drawImageTopLeft(g, selectionIcons[1], itemLeft + (cellWidth - icons[index].getWidth() - 1) / 2,
                                            itemTop + titleHeight - scrollOffset + (cellHeight - icons[index].getHeight() - 1) / 2);
                                }
                            } else {
                                Game.drawPanel(g, itemLeft + 4, itemTop + titleHeight - scrollOffset + 3,
                                        cellWidth, cellHeight, false);
                            }
                        }

                        if (cursor == index && current == this) {
                            g.setColor(Game.colorNormal);
                            // In moving mode the cursor icon sits 8 pixels left of the item's
                            // position, so xPositions must be set; otherwise a 20x20 rounded box
                            // marks the item when positions exist.
                            if (moving) {
                                GameCanvas.drawImageTopLeft(g, Game.cursorIcon, xPositions[index] - 8, yPositions[index]);
                            } else if (xPositions != null) {
                                g.drawRoundRect(xPositions[index], yPositions[index], 20, 20, 3, 3);
                            }
                        }

                        // Grid layout: with no text items, labelOffsetX centers the icon in its
                        // cell; with text, the icon stays at the left so the label can follow it.
                        if (xPositions == null) {
                            if (icons[index] != null) {
                                int labelOffsetX = 0;
                                if (items == null) {
                                    labelOffsetX = (cellWidth - icons[index].getWidth() - 1) / 2;
                                }
                                GameCanvas.drawImageTopLeft(g, icons[index], itemLeft + 5 + labelOffsetX, itemTop
                                        + titleHeight - scrollOffset + 5 + (cellHeight - icons[index].getHeight() - 1) / 2);

                                if (labelIndexes != null) {
                                    // Draws the number labelIndexes[Game.indexMap[index]] 14
                                    // pixels right of and 15 pixels below the centered icon
                                    // position.
                                    GameCanvas.drawDigits(g, Game.digitImage, labelIndexes[Game.indexMap[index]] + "",
                                            itemLeft + 14 + (cellWidth - icons[index].getWidth() - 1) / 2,
                                            itemTop + titleHeight - scrollOffset + 15 + (cellHeight - icons[index].getHeight() - 1) / 2, 6, 0);
                                }
                                g.setColor(color);
                                if (color > 0 && color != Game.colorSelected) {
                                    g.fillRect(itemLeft + 5 + (cellWidth - icons[index].getWidth() - 1) / 2, itemTop + titleHeight - scrollOffset + 5 + (cellHeight - icons[index].getHeight() - 1) / 2, 3, 3);
                                }
                            }

                        } else {
                            if (icons[index] != null) {
                                GameCanvas.drawImageTopLeft(g, icons[index], xPositions[index] + (20 - icons[index].getWidth() - 1) / 2 + 1,
                                        yPositions[index] + (20 - icons[index].getHeight()) / 2 + 1);
                                g.setColor(color);
                                if (color > 0 && color != Game.colorSelected) {
                                    g.fillRect(xPositions[index] + (20 - icons[index].getWidth() - 1) / 2 + 1, yPositions[index] + (20 - icons[index].getHeight()) / 2 + 1, 3, 3);
                                }
                            }
                        }
                    } else {
                        // Cells beyond the icon array still show the cursor panel.
                        if (cursor == index && current == this) {
                            Game.drawPanel(g, itemLeft + 4, itemTop + titleHeight - scrollOffset + 3,
                                    cellWidth, cellHeight, false);
                        }
                    }
                }
                if (items != null) {
                    int offsetTextX = 0;
                    g.setColor(0);

                    // The panel behind the cursor cell is drawn only while the menu is enabled and
                    // current.
                    if (enabled && cursor == index && current == this) {
                        Game.drawPanel(g, itemLeft + 4, itemTop + titleHeight - scrollOffset + 2,
                                cellWidth, cellHeight + 3, false);
                    }
                    // alignment 1 centers the text across the whole row width, less 5: with 2
                    // columns of 35 and text 30 wide, offsetTextX is (70 - 30) / 2 - 5 = 15.
                    if (alignment == 1 && index < items.length) {
                        offsetTextX = (cellWidth * columns - Game.textWidth(items[index], GameCanvas.font)) / 2 - 5;
                    }
                    // The cursor item uses Game.colorSelected unless it is lastSelected; a
                    // disabled menu draws every item in colorSelected.
                    if (cursor == index && lastSelected != index) {
                        g.setColor(Game.colorSelected);
                    } else {
                        g.setColor(Game.colorNormal);
                    }
                    if (!enabled) {
                        g.setColor(Game.colorSelected);
                    }
                    if (alignment == 1 && index < items.length) {
                        offsetTextX = (cellWidth * columns - Game.textWidth(items[index], GameCanvas.font)) / 2 - 5;
                    }
                    // With icons, the text on every row is pushed right by the width of the first
                    // icon plus 5.
                    if (icons != null) {
                        offsetTextX += icons[0].getWidth() + 5;
                    }
                    if (index < items.length) {
                        // edgeState recolors only the last item and overrides the selection
                        // colors.
                        if (index == items.length - 1) {
                            if (edgeState == -1) {
                                g.setColor(Game.colorWarning);
                            } else if (edgeState == 1) {
                                g.setColor(Game.colorAlert);
                            }
                        }
                        g.drawString(items[index], itemLeft + 9 + offsetTextX, itemTop + titleHeight - scrollOffset + 5, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // tooltips needs an entry for the cursor index; the tooltip panel is 23 pixels
                // tall and sits just above the top of the cell.
                if (cursor == index && tooltips != null) {
                    Game.drawPanel(g, itemLeft, itemTop + titleHeight - 23, Game.textWidth(tooltips[index], GameCanvas.font) + 4, 23, false);
                    Game.drawText(g, tooltips[index], itemLeft + 3, itemTop + titleHeight - 20, 0, Game.colorSelected, 0);
                }
            }
        }
        // Resets the clip set for scrolling.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Returns -1 for an empty menu or for a cursor at or past itemCount; otherwise returns the
     * cursor.
     */
    public int getCursor() {
        if (itemCount > 0 && cursor < itemCount) {
            return cursor;
        }
        return -1;
    }

    /**
     * Keys are ignored while the menu is disabled and for the first 4 paints after reset, while
     * animFrame is at most 3.
     */
    public void handleKey(int keyCode) {
        if (!enabled) {
            return;
        }
        if (animFrame <= 3) {
            return;
        }

        // An action key on a valid cursor other than lastSelected is reported before the key is
        // handled as a move.
        if (Game.isActionKey(keyCode) && (getCursor() >= 0 && getCursor() < itemCount) && getCursor() != lastSelected) {
            handleTouch(0, getCursor());
        }
        switch (keyCode) {
            case -6:
            case Canvas.KEY_NUM8:
                if (rowCount <= 1) {
                    return;
                }
                // If more rows remain from firstRow than fit and the cursor is on the last visible
                // row, the view scrolls one row before the cursor moves.
                if (rowCount - firstRow > visibleRows) {
                    // Cursor is on the last visible row
                    if (cursor / columns - firstRow >= visibleRows - 1) {
                        firstRow++;
                    }
                }
                cursor = cursor + columns;

                // Past the last item, the cursor either stays where it was (wrapAround) or goes to
                // the same column in row 0: with 7 items in 3 columns, cursor 5 goes to 8, then to
                // 8 % 3 = 2.
                if (cursor > itemCount - 1) {
                    if (wrapAround) {
                        cursor -= columns;
                    } else {
                        firstRow = 0;
                        cursor %= columns;
                    }
                }
                break;
            case -5:
            case Canvas.KEY_NUM6:
                if (columns <= 1) {
                    return;
                }
                // Moving right with wrapAround undoes a step onto column 0, which keeps the cursor
                // in its row. Without it, the view scrolls once the cursor row is past the middle
                // of the view, and a move from the last item jumps back to item 0.
                if (cursor < itemCount - 1) {
                    cursor++;
                    if (wrapAround) {
                        if (cursor % columns == 0) {
                            cursor--;
                        }
                    } else {
                        if (rowCount - firstRow > visibleRows) {
                            if (cursor / columns - firstRow >= visibleRows / 2) {
                                firstRow++;
                            }
                        }
                    }
                } else {
                    if (!wrapAround) {
                        cursor = 0;
                        firstRow = 0;
                    }
                }
                break;
            case -2:
            case Canvas.KEY_NUM4:
                if (columns <= 1) {
                    return;
                }
                if (cursor == 0 && wrapAround) {

                }
                // Moving left mirrors the right key. With wrapAround, a step into the previous
                // row's last column is undone. Without it, the view scrolls up in the upper half,
                // and item 0 jumps to the last item with the last page shown, e.g. 5 rows in a
                // 3-row view give firstRow 2.
                if (cursor >= 1) {
                    cursor--;
                    if (cursor % columns == columns - 1) {
                        if (wrapAround) {
                            cursor++;
                        } else {
                            if (rowCount > visibleRows) {
                                if (cursor / columns - firstRow <= visibleRows / 2) {
                                    if (firstRow > 0) {
                                        firstRow--;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (!wrapAround) {
                        cursor = itemCount - 1;
                        if (rowCount > visibleRows) {
                            firstRow = rowCount - visibleRows;
                        } else {
                            firstRow = 0;
                        }
                    }
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (rowCount <= 1) {
                    return;
                }
                // Moving up first scrolls the view when the cursor is on the top visible row.
                if (firstRow > 0) {
                    if (cursor / columns - firstRow <= 0) {
                        firstRow--;
                    }
                }
                if (cursor >= columns) {
                    cursor -= columns;
                } else {
                    // From row 0 without wrapAround, the cursor goes to the same column of the
                    // last row, or to the last item if that row is shorter. With 8 items in 3
                    // columns the last column index is 1: cursor 0 goes to 7 + 0 - 1 = 6, and
                    // cursor 2 goes to 7.
                    if (!wrapAround) {
                        int column = cursor % columns;
                        int lastColumn = (itemCount - 1) % columns;
                        if (column >= lastColumn) {
                            cursor = itemCount - 1;
                        } else {
                            cursor = itemCount - 1 + column - lastColumn;
                        }
                        // Shows the last page, or row 0 when all rows fit.
                        if (visibleRows > rowCount) {
                            firstRow = 0;
                        } else {
                            firstRow = rowCount - visibleRows;
                        }
                    }
                }
                break;
        }
    }

    /**
     * While scrolling, each call moves the rows up one pixel; after cellHeight calls (20 by
     * default) it advances firstRow, and it stops once the last row is in view.
     */
    public void scrollStep() {
        if (scrolling) {
            if (firstRow < rowCount - visibleRows) {
                ++scrollOffset;
                if (scrollOffset >= cellHeight) {
                    scrollOffset = 0;
                    ++firstRow;
                }
            }
        }
    }

}
