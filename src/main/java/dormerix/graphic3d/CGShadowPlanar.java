package dormerix.graphic3d;

/**
 * Planar shadows of meshes; nothing in the game casts one, so there is nothing to set up.
 */
public class CGShadowPlanar {
    /**
     * Calling it has no effect, so it may be called any number of times.
     */
    public static void Init() {
    }
}
