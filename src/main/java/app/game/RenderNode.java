package app.game;

/**
 * One command of the render queue. Type 2 switches the blend mode, type 4 draws text and any other
 * type draws a sprite: the texture at offset, turned by rotation, scaled about the origin.
 */
public final class RenderNode {
    /** The mesh whose texture coordinates are bound now; null forces the next sprite to bind. */
    public static Mesh sharedState;

    public int type;
    public Color color = new Color();
    public boolean visible;
    public Game context;
    public BlendMode blendMode;
    public float offsetX;
    public float offsetY;
    public float rotation;
    public float scaleX;
    public float scaleY;
    public float originX;
    public float originY;
    /** Mirroring: 2 horizontal, 4 vertical, 6 both, anything else none. */
    public int index;
    public Mesh mesh;
    public Mesh overlayMesh;
    public Texture texture;
    public String text;
    public FontData font;
}
