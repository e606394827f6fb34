import java.util.Vector;

/**
 * Reads a level file, a text of whitespace-separated words in this fixed order:
 * width height offsetX offsetY (pixels);
 * the tile set count, then per set: kind imagePath;
 * the tile definition count, then per tile: id setKind srcX srcY srcWidth srcHeight flip rotation;
 * the region group count, then per group: its rect count and x y width height per rect (the
 * solid ground);
 * the layer count, then per layer height/16 rows of width/16 characters, '.' for an empty cell and
 * otherwise the tile id in base 36.
 */
public final class LevelLoader {
    public Icon[] tileSets;
    public Spec[] tileDefs;
    public Rect[][] regions;
    public Record[][] cells;
    public int width, height;
    private int offsetX, offsetY;
    private String[] words;
    private int next;

    public void load(String name) {
        words = MathUtil.readWords(name);
        next = 0;
        width = readInt();
        height = readInt();
        offsetX = readInt();
        offsetY = readInt();
    }

    private int readInt() {
        return Integer.parseInt(words[next++]);
    }

    public void readTileSets() {
        tileSets = new Icon[readInt()];
        for (int i = 0; i < tileSets.length; i++) {
            tileSets[i] = new Icon();
            tileSets[i].kind = (byte) readInt();
            tileSets[i].label = words[next++];
        }
    }

    public void readTileDefs() {
        tileDefs = new Spec[readInt()];
        for (int i = 0; i < tileDefs.length; i++) {
            Spec spec = tileDefs[i] = new Spec();
            spec.tileId = (short) readInt();
            spec.setKind = (byte) readInt();
            spec.offsetX = readInt();
            spec.offsetY = readInt();
            spec.srcWidth = readInt();
            spec.srcHeight = readInt();
            spec.flipMode = (byte) readInt();
            spec.rotation = (byte) readInt();
        }
    }

    public void readRegions() {
        regions = new Rect[readInt()][];
        for (int i = 0; i < regions.length; i++) {
            regions[i] = new Rect[readInt()];
            for (int j = 0; j < regions[i].length; j++) {
                regions[i][j] = new Rect(0, readInt(), readInt(), readInt(), readInt());
            }
        }
    }

    public void readCells() {
        cells = new Record[readInt()][];
        for (int layer = 0; layer < cells.length; layer++) {
            Vector records = new Vector();
            for (int row = 0; row < height >> 4; row++) {
                String line = words[next++];
                for (int col = 0; col < line.length(); col++) {
                    if (line.charAt(col) != '.') {
                        Record record = new Record();
                        record.tileId = (short) Character.digit(line.charAt(col), 36);
                        record.gridX = (byte) col;
                        record.gridY = (byte) row;
                        records.addElement(record);
                    }
                }
            }
            cells[layer] = new Record[records.size()];
            records.copyInto(cells[layer]);
        }
    }

    public void finish() {
        words = null;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }
}
