import java.util.Vector;

/**
 * What the map's stage script sets up: the must phases, the area triggers, the damage areas, the
 * SMS records, and the map's bonuses and boxes. Ended events and taken objects are the saved
 * GameController.endedEvents and removedBoxes lists, each id followed by a comma.
 */
public final class Stage {
    public static Vector pendingEvents;
    public static Vector triggers;
    public static Vector hazards;
    public static Vector bossRecords = new Vector();
    public static Stage instance;
    public Vector bonuses = new Vector();
    public Vector boxes = new Vector();

    public static boolean isEventEnded(String id) {
        return ("," + GameController.endedEvents).indexOf("," + id + ",") != -1;
    }

    public static boolean isBonusTaken(String id) {
        return isBoxOpened(id);
    }

    public static boolean isBoxOpened(String id) {
        return ("," + GameController.removedBoxes).indexOf("," + id + ",") != -1;
    }

    public Bonus addBonus(int id, int kind) {
        Bonus bonus = new Bonus(id, kind);
        bonuses.addElement(bonus);
        return bonus;
    }

    /**
     * A box of the script's @type, which picks its image; its @id is read by nothing.
     */
    public Box addBox(int type, int id) {
        Box box = new Box();
        box.imageIndex = type;
        boxes.addElement(box);
        return box;
    }
}
