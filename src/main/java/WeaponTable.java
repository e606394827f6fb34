/*
 * Holds a tier number and a growable list of EnhanceStat entries; a static lookup maps indexes 0
 * to 4 to fixed names.
 */
import java.util.Vector;

public final class WeaponTable {
    public int tier;
    public Vector entries;
    private static String[] names = {"流冰剑", "轰雷锤", "疾风鞭", "爆炎斧", "嗜魂战甲"};

    public WeaponTable(int tier) {
        this.tier = tier;
        entries = new Vector();
    }

    public final void addEntry(EnhanceStat stat) {
        entries.addElement(stat);
    }

    /**
     * Any index outside 0 to 4 returns null, so callers must handle a missing name.
     */
    public static String getName(int index) {
        switch (index) {
            case 0:
                return names[0];
            case 1:
                return names[1];
            case 2:
                return names[2];
            case 3:
                return names[3];
            case 4:
                return names[4];
            default:
                return null;
        }
    }
}
