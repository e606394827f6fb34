/**
 * Bytes limit gridX and gridY to -128..127, and tick is a short.
 */
public final class Record 
{
    public short tick;
    public byte gridX;
    public byte gridY;
}
