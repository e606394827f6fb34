import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads each frame file once and hands it to the map objects, and makes the entities the scene
 * updates and draws.
 */
public final class AnimationManager {
    private static AnimationManager instance;
    private Hashtable loaded = new Hashtable();
    public Vector entities = new Vector();

    public static AnimationManager getInstance() {
        if (instance == null) {
            instance = new AnimationManager();
        }
        return instance;
    }

    public Animation get(String path) {
        Animation anim = (Animation) loaded.get(path);
        if (anim == null) {
            anim = new Animation(path);
            loaded.put(path, anim);
        }
        return anim;
    }

    public void loadAnimation(Object owner, String path) {
        if (owner instanceof Bonus) {
            ((Bonus) owner).animation = get(path);
        } else {
            ((Box) owner).animation = get(path);
        }
    }

    /**
     * A new entity, already in the list the scene updates and draws; the caller starts it.
     */
    public Entity spawnEntity(int type, int variant) {
        Entity entity = new Entity((byte) type);
        entity.variant = (byte) variant;
        entities.addElement(entity);
        return entity;
    }
}
