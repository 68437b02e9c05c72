package app.game;

/**
 * The engine's render queue (Game.renderQueue). Each draw call of a screen fills the next node of
 * the current layer; GameRenderer.onDrawFrame draws the layer's nodes in order and empties it.
 */
public final class SpriteBatch {
    static final int CAPACITY = 1000;

    public int layer = 0;
    public int[] counts = new int[1];
    public RenderNode[][] commands = new RenderNode[1][CAPACITY];

    final Game game;
    /** The whole texture, corner to corner. */
    final Mesh mesh = new Mesh();

    public SpriteBatch(Game game) {
        this.game = game;
        mesh.allocate();
        for (int i = 0; i < CAPACITY; i++) {
            commands[0][i] = new RenderNode();
        }
    }

    /** Takes the next node of the layer, or null when the layer is full. */
    private RenderNode add(int type, Color color) {
        if (counts[layer] >= CAPACITY) {
            return null;
        }
        RenderNode node = commands[layer][counts[layer]++];
        node.type = type;
        node.context = game;
        if (color != null) {
            node.color.copyFrom(color);
        }
        node.mesh = mesh;
        node.overlayMesh = mesh;
        node.rotation = 0.0F;
        node.index = 0;
        node.texture = null;
        node.text = null;
        node.font = null;
        return node;
    }

    private void addBlendCommand(BlendMode mode) {
        RenderNode node = add(2, null);
        if (node != null) {
            node.blendMode = mode;
        }
    }

    public void addAlphaBlendCommand() {
        addBlendCommand(BlendMode.AlphaBlend);
    }

    public void addAdditiveCommand() {
        addBlendCommand(BlendMode.Additive);
    }

    /** Draws the texture with its top left corner at position. */
    public void drawTextureAt(Texture texture, Vec2 position, Color color) {
        drawRotatedTexture(texture, position, color, Vec2.ZERO, 1.0F);
    }

    /** Draws the texture with its top left corner at the box's corner. */
    public void drawTexture(Texture texture, HitBox box, Color color) {
        drawRotatedTexture(texture, new Vec2(box.x, box.y), color, Vec2.ZERO, 1.0F);
    }

    /** Draws the texture with its point origin at position, scaled about that point. */
    public void drawRotatedTexture(Texture texture, Vec2 position, Color color, Vec2 origin, float scale) {
        RenderNode node = add(1, color);
        if (node != null) {
            node.texture = texture;
            node.offsetX = position.x;
            node.offsetY = position.y;
            node.originX = origin.x;
            node.originY = origin.y;
            node.scaleX = scale;
            node.scaleY = scale;
        }
    }

    public void drawText(FontData font, String text, Vec2 position, Color color) {
        addText(font, text, position, color, 1.0F);
    }

    /** Text at 1.5 times the font's size. */
    public void drawTextDefault(FontData font, String text, Vec2 position, Color color) {
        addText(font, text, position, color, 1.5F);
    }

    private void addText(FontData font, String text, Vec2 position, Color color, float scale) {
        RenderNode node = add(4, color);
        if (node != null) {
            node.font = font;
            node.text = text;
            node.offsetX = position.x;
            node.offsetY = position.y;
            node.originX = 0.0F;
            node.originY = 0.0F;
            node.scaleX = scale;
            node.scaleY = scale;
        }
    }
}
