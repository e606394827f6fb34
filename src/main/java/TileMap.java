/*
 * Builds and draws a level of 16-pixel tiles. load reads the level through LevelLoader, loads
 * tile-set images by label, and turns the cell records into a per-layer grid of tile ids.
 * updateView derives the first visible tile, its pixel shift and the visible tile counts from the
 * camera, and draw uses exactly those values. So load must precede both, and updateView must run
 * after each camera move and before draw. unload drops the data and images, and load must run
 * again before draw.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class TileMap {
    public Icon[] tileSets;
    private Spec[] tileDefs;
    public Rect[][] regions;
    /**
     * Per-layer cell records, each placing a tileId at a gridX, gridY position.
     */
    private Record[][] cells;
    public int width, height;
    private byte cols, rows;
    /**
     * Indexed as [layer][col][row]. A value of 0 marks an empty cell that draw skips.
     */
    private short[][][] tileIds;
    private int offsetX, offsetY;
    private int startCol, startRow, viewCols, viewRows, pixelOffsetX, pixelOffsetY;
    
    public final void load(String levelName) {
        // Requests garbage collection before the level data is allocated.
        System.gc();
        GameController.updateLoadBar(1, false);
        
        LevelLoader loader = new LevelLoader();
        GameController.updateLoadBar(1, false);
        loader.load(levelName);
        loader.readTileSets();
        loader.readTileDefs();
        loader.readRegions();
        loader.readCells();
        loader.finish();
        GameController.updateLoadBar(1, false);
        
        // Pixel origin of the map, used by updateView to find the first visible tile.
        offsetX = loader.getOffsetX();
        offsetY = loader.getOffsetY();
        Icon[] loadedSets = loader.tileSets;
        tileDefs = loader.tileDefs;
        cells = loader.cells;
        regions = loader.regions;
        GameController.updateLoadBar(1, false);
        
        // Images are loaded before tileSets is published, so draw never sees a set whose missing
        // image has not yet been requested.
        loadImages(loadedSets);
        GameController.updateLoadBar(1, false);
        
        tileSets = loadedSets;
        width = loader.width;
        height = loader.height;
        
        // Clears the loader's references so only this map holds the level data.
        loader.tileSets = null;
        loader.tileDefs = null;
        loader.cells = null;
        loader.regions = null;
        GameController.updateLoadBar(1, false);
        
        // Tile counts are pixel sizes divided by 16, for example a width of 320 gives 20 columns.
        cols = (byte) (width >> 4);
        rows = (byte) (height >> 4);
        tileIds = new short[cells.length][cols][rows];
        GameController.updateLoadBar(1, false);
        
        // Null cells and cells outside the grid are skipped. A later cell at the same position
        // overwrites an earlier one.
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                if (cells[i][j] != null && 
                    cells[i][j].gridX < cols && cells[i][j].gridX >= 0 &&
                    cells[i][j].gridY < rows && cells[i][j].gridY >= 0) {
                    tileIds[i][cells[i][j].gridX][cells[i][j].gridY] = cells[i][j].tileId;
                }
            }
        }
        
        GameController.updateLoadBar(1, false);
    }
    
    /**
     * After this, tileIds is null, so draw needs a new load first.
     */
    public final void unload() {
        tileDefs = null;
        cells = null;
        regions = null;
        
        if (tileSets != null) {
            for (int i = 0; i < tileSets.length; i++) {
                tileSets[i].image = null;
            }
        }
        
        tileSets = null;
        tileIds = null;
    }
    
    /**
     * Finds the first visible tile and its pixel shift. With offsetX 0 and cameraX 40, startCol is
     * 40 >> 4 = 2 and pixelOffsetX is 32 - 40 = -8.
     */
    public final void updateView() {
        int camX = GameController.cameraX;
        int camY = GameController.cameraY;
        
        // A camera left of or above the map origin clamps to the first column or row.
        startCol = (camX < offsetX) ? 0 : (camX - offsetX >> 4);
        
        startRow = (camY < offsetY) ? 0 : (camY - offsetY >> 4);
        
        pixelOffsetX = (startCol << 4) - camX;
        pixelOffsetY = (startRow << 4) - camY;
        
        // With a screen width of 176 and a shift of -8, 184 / 16 = 11, so 12 columns are drawn to
        // cover the partial tile.
        int estimatedCols = (GameCanvas.screenWidth - pixelOffsetX) / 16;
        // One extra tile is added when at least one full tile fits, to cover the partly shown tile
        // at the edge.
        viewCols = (estimatedCols == 0) ? 
                   (GameCanvas.screenWidth - pixelOffsetX >> 4) : 
                   (GameCanvas.screenWidth - pixelOffsetX >> 4) + 1;
        
        int estimatedRows = (GameCanvas.screenHeight - pixelOffsetY) / 16;
        viewRows = (estimatedRows == 0) ? 
                   (GameCanvas.screenHeight - pixelOffsetY >> 4) : 
                   (GameCanvas.screenHeight - pixelOffsetY >> 4) + 1;
    }
    
    public final void draw(Graphics g) {
        for (int layer = 0; layer < tileIds.length; layer++) {
            for (int row = 0; row < viewRows; row++) {
                for (int col = 0; col < viewCols; col++) {
                    // Skips view cells past the right or bottom edge of the map and empty tiles.
                    if (col + startCol < cols && row + startRow < rows && 
                        tileIds[layer][col + startCol][row + startRow] != 0) {
                        
                        int drawX = (col << 4) + pixelOffsetX;
                        // The shake offset moves tiles only vertically.
                        int drawY = (row << 4) + pixelOffsetY + Player.shakeOffset;
                        
                        short tileId = tileIds[layer][col + startCol][row + startRow];
                        
                        Spec tileDef = null;
                        // Searches from the end, so the last definition with this tile id wins.
                        for (int i = tileDefs.length - 1; i >= 0; i--) {
                            if (tileDefs[i].tileId == tileId) {
                                tileDef = tileDefs[i];
                                break;
                            }
                        }
                        
                        // Every nonzero tile id needs a definition, and its set kind needs a tile
                        // set. Otherwise tileDef or tileSet is null here.
                        byte setKind = tileDef.setKind;
                        Icon tileSet = null;
                        
                        // The tile set is the last one whose kind equals the definition's set kind.
                        for (int i = tileSets.length - 1; i >= 0; i--) {
                            if (tileSets[i].kind == setKind) {
                                tileSet = tileSets[i];
                                break;
                            }
                        }
                        
                        byte flip = tileDef.flipMode;
                        byte rotation = tileDef.rotation;
                        int transform = Sprite.TRANS_NONE;
                        
                        // map the two flag bytes to a drawing transform
                        if (flip == 0 && rotation == 0) {
                            transform = Sprite.TRANS_NONE;
                        } else if (flip == 1 && rotation == 0) {
                            transform = Sprite.TRANS_MIRROR;
                        } else if (flip == 0 && rotation == 1) {
                            transform = Sprite.TRANS_MIRROR_ROT180;
                        } else if (flip == 1 && rotation == 1) {
                            transform = Sprite.TRANS_ROT180;
                        }
                        
                        MathUtil.drawRegion(g, tileSet.image, tileDef.offsetX, tileDef.offsetY, 
                                   tileDef.srcWidth, tileDef.srcHeight, transform, 
                                   drawX, drawY, 0);
                    }
                }
            }
        }
        
        // Region outlines are drawn in cyan only while GameCanvas.isActive is set.
        if (GameCanvas.isActive) {
            g.setColor(0x00FFFF);
            for (int i = 0; i < regions.length; i++) {
                for (int j = 0; j < regions[i].length; j++) {
                    g.drawRect(regions[i][j].x - GameController.cameraX, 
                               regions[i][j].y - GameController.cameraY, 
                               regions[i][j].width, 
                               regions[i][j].height);
                }
            }
        }
    }
    
    /**
     * Loads only entries whose image is still null, so images that are already loaded are kept. A
     * null array is ignored.
     */
    public static void loadImages(Icon[] imageRecords) {
        if (imageRecords == null) {
            return;
        }
        
        for (int i = 0; i < imageRecords.length; i++) {
            if (imageRecords[i].image == null) {
                imageRecords[i].image = MathUtil.loadImage(imageRecords[i].label);
            }
        }
    }
}
