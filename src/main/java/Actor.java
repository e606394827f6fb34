import java.util.Vector;

/**
 * The map script's actor block for the hero: the actor id as an Integer, then one Vector of
 * Commands per phase. The scene plays it on entering the map and then clears it.
 */
public final class Actor {
    public static Vector pendingEffects;
}
