package render;

/**
 * An entry of the renderer's renderItems table, which initState clears.
 */
public class RenderItem {
}
