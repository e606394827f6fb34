/*
 * Command of type 1 holding a rectangular trigger area: the constructor copies the given position
 * and size into bounds, stores kind as id and starts active.
 */
import java.util.Vector;

public final class AreaTrigger extends Command {
    int id;
    boolean active;
    Vector eventPhases = new Vector();
    Rect bounds = new Rect();

    public AreaTrigger(short classId, int kind, int x, int y, int width, int height, short source, boolean flag) {
        super((short) 1);
        this.id = kind;
        this.bounds.x = x;
        this.bounds.y = y;
        this.bounds.width = width;
        this.bounds.height = height;
        this.active = true;
    }
}
