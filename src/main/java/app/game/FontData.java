package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A bitmap font made at run time from the device's default typeface: the 256 character codes sit
 * in a 16 by 16 grid of cells on one texture, each centred in its cell.
 */
public final class FontData {
    public Texture texture;
    /** The quad of one cell, shared by every glyph. */
    public FloatBuffer vertices;
    public int cellSize = 64;
    public int[] advances = new int[256];
    public float lineHeight = 64.0F;
    /** Texture coordinates of each code's cell. */
    public FloatBuffer[] glyphUvs = new FloatBuffer[256];
    /** Per-glyph meshes, for fonts without a shared cell quad; this font has none. */
    public Mesh[] glyphMeshes;
    public Transform scratch = new Transform();

    public static FontData load(Game game) {
        FontData font = new FontData();
        int size = font.cellSize;
        Bitmap bitmap = Bitmap.createBitmap(16 * size, 16 * size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(size * 0.75F);
        paint.setColor(0xFFFFFFFF);
        for (int code = 32; code < 256; code++) {
            String glyph = String.valueOf((char) code);
            font.advances[code] = Math.round(paint.measureText(glyph));
            float x = (code & 15) * size + (size - font.advances[code]) / 2.0F;
            float y = (code >> 4) * size + size * 0.75F;
            canvas.drawText(glyph, x, y, paint);
        }
        for (int code = 0; code < 256; code++) {
            float u0 = (code & 15) / 16.0F;
            float v0 = (code >> 4) / 16.0F;
            float step = 1.0F / 16.0F;
            font.glyphUvs[code] = floatBuffer(new float[]{u0, v0, u0 + step, v0, u0 + step, v0 + step, u0, v0 + step});
        }
        font.vertices = floatBuffer(new float[]{0, 0, 1, size, 0, 1, size, size, 1, 0, size, 1});
        font.texture = new Texture(game);
        font.texture.source = bitmap;
        font.texture.width = bitmap.getWidth();
        font.texture.height = bitmap.getHeight();
        font.texture.reload();
        game.textureCache.keep(font.texture);
        return font;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** The width of the widest line and the height of all lines, from the advances. */
    public Vec2 measure(String text) {
        Vec2 size = new Vec2(0.0F, lineHeight);
        float line = 0.0F;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                line = 0.0F;
                size.y += lineHeight;
            } else if (c < advances.length) {
                line += advances[c];
                size.x = Math.max(size.x, line);
            }
        }
        return size;
    }
}
