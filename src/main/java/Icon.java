/*
 * Plain holder pairing an image with a label and a kind byte.
 */
import javax.microedition.lcdui.Image;

public final class Icon {
    public byte kind;
    public Image image;
    public String label;
}
