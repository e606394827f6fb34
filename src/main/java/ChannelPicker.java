/**
 * Picks the SMS channel of /tt: the first one whose @noID group does not hold the carrier id the
 * device reports (digits 4 and 5 of its IMSI). A device that reports none takes channel 0.
 */
public final class ChannelPicker {
    public static int pickIndex(int[][] excluded) {
        String imsi = System.getProperty("IMSI");
        if (imsi == null || imsi.length() < 5 || excluded == null) {
            return 0;
        }
        int carrier = Integer.parseInt(imsi.substring(3, 5));
        for (int i = 0; i < excluded.length; i++) {
            boolean held = false;
            for (int j = 0; excluded[i] != null && j < excluded[i].length; j++) {
                held |= excluded[i][j] == carrier;
            }
            if (!held) {
                return i;
            }
        }
        return 0;
    }
}
