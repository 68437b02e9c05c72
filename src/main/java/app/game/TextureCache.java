package app.game;

/**
 * Keeps every texture loaded from assets in a slot, so that onSurfaceCreated can load them again
 * after the GL context was lost.
 */
public final class TextureCache {

    public static final class Slot {
        public Texture resource;
    }

    public final Slot[] slots = new Slot[1000];

    final Game game;

    public TextureCache(Game game) {
        this.game = game;
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot();
        }
    }

    /**
     * Loads the asset of that name (Texture.load tries it bare, with ".jpg" and with ".png").
     * Returns null when it can't be loaded.
     */
    public Texture loadTexture(String name) {
        Texture texture = new Texture(game);
        if (!texture.load(name, false)) {
            return null;
        }
        return keep(texture);
    }

    /** Puts a loaded texture in the first free slot, so that it is loaded again with the others. */
    public Texture keep(Texture texture) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].resource == null) {
                slots[i].resource = texture;
                texture.index = i;
                break;
            }
        }
        texture.loaded = true;
        return texture;
    }

    public Texture getBackgroundTexture() {
        return loadTexture("gfx/background");
    }
}
