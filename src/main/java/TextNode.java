/**
 * Command of type 2 that stores a key and value string pair.
 */
public final class TextNode extends Command {
    String key;
    String value;

    public TextNode(short kind, String key, String value) {
        super((short) 2);
        this.key = key;
        this.value = value;
    }
}
