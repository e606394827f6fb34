/**
 * Bytes limit gridX and gridY to -128..127, and tileId is a short.
 */
public final class Record 
{
    public short tileId;
    public byte gridX;
    public byte gridY;
}
