/**
 * Record of public fields with no behavior of its own.
 */
public final class Spec {
    public short width;
    public byte layer;
    public int offsetX;
    public int offsetY;
    public byte flipMode;
    public byte rotation;
    public int startTime;
    public int endTime;
}
