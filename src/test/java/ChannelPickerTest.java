import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChannelPickerTest {
    /**
     * The first channel whose @noID group does not hold the carrier (IMSI digits 4 and 5); 0 when
     * the device reports none.
     */
    @Test
    public void picksTheFirstChannelOpenToTheCarrier() {
        int[][] excluded = {{0, 2}, null, {1}};
        System.clearProperty("IMSI");
        assertEquals(0, ChannelPicker.pickIndex(excluded));
        System.setProperty("IMSI", "460021234567890");
        assertEquals(1, ChannelPicker.pickIndex(excluded));
        System.setProperty("IMSI", "460011234567890");
        assertEquals(0, ChannelPicker.pickIndex(excluded));
        assertEquals(0, ChannelPicker.pickIndex(null));
    }
}
