/**
 * Plain record of a tile placement: tile, offset, flip, rotation and source size.
 */
public final class Spec {
    public short tileId;
    public byte setKind;
    public int offsetX;
    public int offsetY;
    public byte flipMode;
    public byte rotation;
    public int srcWidth;
    public int srcHeight;
}
