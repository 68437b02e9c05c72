/*
 * Loads an image from external storage or app assets and turns it into a GL texture sized for the
 * game's scaleFactor. load decodes through decodeBitmap, records the logical size and calls
 * uploadTexture. uploadTexture pads the pixels to power-of-two sides, sets filtering and wrap,
 * uploads them, builds a quad vertex buffer and then frees the bitmap. Since the bitmap is gone
 * after upload, reload either decodes the path from assets again or uploads a copy of source.
 * setLinearFilter switches filtering later and uses isSharp to know the current mode.
 */
package app.game;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.Environment;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class Texture {
    public int width, height, uvWidth, uvHeight;
    public FloatBuffer vertexBuffer;
    public int halfWidth, halfHeight;

private boolean isSharp=false;

    Game game;
    public Texture(Game engine) {
        this.game = engine;
    }


    String path;

    boolean loaded=false;

    /** The pool slot that holds this texture. */
    int index;

    final Bitmap decodeBitmap(String path, BitmapFactory.Options opts, boolean external) {
        InputStream s = null;
        Bitmap b = null;

// option is the inverse scale: scaleFactor 0.5 gives 2, 0.75 gives about 1.33, and 1 gives 1.
final float option = 1.0F / this.game.scaleFactor;

// External files are tried as path, then path.png, then path.jpg. Assets are tried as path, then
// path.jpg, then path.png. A failed open leaves the stream null.
if (external)
{
    String extStorage = Environment.getExternalStorageDirectory().getAbsolutePath();

        try {
            s = new FileInputStream(extStorage+"/" + path);
        } catch (Exception e) {
        }

        try {
            if (s == null) s = new FileInputStream(extStorage+ "/" + path+ ".png");
        } catch (Exception e) {
        }

        try {
            if (s == null) s = new FileInputStream(extStorage+  "/" + path+ ".jpg");
        } catch (Exception e) {
        }


}else{
              Context context = this.game;
              AssetManager assets = context.getAssets();
                try {
                      InputStream opened = assets.open(path);
                    s = opened;
                } catch (Exception e) {
                      assets = this.game.getAssets();
                    try {
                        s = assets.open(path + ".jpg");
                    } catch (Exception e22) {
                          assets = this.game.getAssets();
                        try {
                            s = assets.open(path + ".png");
                        } catch (Exception e222) {
                            s = null;
                        }
                    }
                }


}


if (s != null)
{

    // For scaleFactor strictly between 0.5 and 1, the image is decoded whole and resized by
    // scaleFactor, rounding up: 100 by 60 at 0.75 becomes 75 by 45.
    if (option > 1 && option < 2.0f) {
            Bitmap bm = BitmapFactory.decodeStream(s,null,opts);
            // Bitmaps 4 px or smaller on either side are kept at their decoded size, and a failed
            // decode stays null.
            if (bm != null && bm.getWidth() > 4 && bm.getHeight() > 4) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, (int)Math.ceil(bm.getWidth() * this.game.scaleFactor), (int)Math.ceil(bm.getHeight() * this.game.scaleFactor), true);


                // createScaledBitmap can return the same object when the size is unchanged, so the
                // source is recycled only when a new bitmap was made.
                if (scaledBitmap != bm) {
                    bm.recycle();
                }
                b = scaledBitmap;
            } else {
                b = bm;
            }
        } else {
            // Other factors subsample while decoding, and the cast truncates, so 2 reads every
            // second pixel and 3.9 gives 3. inSampleSize is reset to 1 so the caller's options
            // don't subsample later decodes.
            opts.inSampleSize = (int)option;
                Bitmap bm = BitmapFactory.decodeStream(s,null,opts);
                opts.inSampleSize = 1;
                b = bm;
        }

        try {
                s.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        return b;
    } else {
        return null;
    }

}























    /**
     * be selects external storage over assets. The method returns true once a bitmap was decoded
     * and uploadTexture returned; a missing image logs an error and returns false, as does any
     * exception.
     */
    public final boolean load(String path, boolean be) {
        this.path=path;
        boolean success = false;

            try {
                final BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inScaled = false;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

                this.path=path;
                this.bitmap = decodeBitmap(path, opts, be);
                if (this.bitmap == null) {
                    Log.e("Demo Game Engine", path + " not found");
                    return success;
                }
                // These are logical sizes, the decoded size divided by scaleFactor: a 75 by 45
                // bitmap at 0.75 gives 100 by 60.
                this.height = (int)(this.bitmap.getHeight() / this.game.scaleFactor);
                this.width = (int)(this.bitmap.getWidth() / this.game.scaleFactor);

                this.uploadTexture();
                success = true;
                return success;
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return success;

    }


    public Bitmap bitmap;
    /** Pixels drawn at run time (a font's glyphs), which reload uploads again instead of a file. */
    Bitmap source;
    public int textureId;

    /**
     * Needs this.bitmap to be set and leaves it recycled and null, so a further upload needs a new
     * bitmap from load or reload; exceptions are printed, not rethrown.
     */
    public final void uploadTexture() {

try {

    this.textureId = Game.glHolder.generateTextureId();
    Game.glHolder.bindRegion(this);

    // Linear filtering when GL is supported, nearest otherwise; isSharp records which mode is set
    // for setLinearFilter.
    if (!this.game.noGlEsSupport){
        
       Game.glHolder.setTextureFilter(Game.glHolder.linearFilter, Game.glHolder.linearFilter);
       this.isSharp=false;
    }else{
        Game.glHolder.setTextureFilter(Game.glHolder.nearestFilter, Game.glHolder.nearestFilter);
        this.isSharp=true;
    }



    Game.glHolder.setTextureWrap(Game.glHolder.clampToEdge, Game.glHolder.clampToEdge);






    this.bitmap.getWidth();
    this.bitmap.getHeight();

//  Because we update bitmap buffer it is required creations of rectangle formed "POWER of TWO"
int texWidth = this.bitmap.getWidth();
    // Each side is raised to the next power of two that is no smaller than 4: 100 becomes 128, 64
    // stays 64, and 3 becomes 4.
    if (texWidth >= 4) {
        int side = 4;
        while (true) {
            if (texWidth == side) {
                break;
            }
            if (texWidth < side) {
                texWidth = side;
                break;
            }
            side *= 2;
        }
    } else {
        texWidth = 4;
    }
int texHeight = this.bitmap.getHeight();
    if (texHeight >= 4) {
        int sideH = 4;
      while (true) {
            if (texHeight == sideH) {
                break;
            }
            if (texHeight < sideH) {
                texHeight = sideH;
                break;
            }
            sideH *= 2;
        }

    } else {
         texHeight = 4;
    }


    // A padded size is first uploaded as an empty ARGB texture of the full power-of-two size, and
    // then the real pixels are copied into it at 0,0.
    if (texWidth != this.bitmap.getWidth() || texHeight != this.bitmap.getHeight())
    {

         
        Bitmap output = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_8888);
        GLUtils.texImage2D(3553,0,output,0);
        output.recycle();
        GLUtils.texSubImage2D(3553,0,0, 0,this.bitmap);


    } else {
         GLUtils.texImage2D(3553, 0,  this.bitmap, 0);
    }
    

// Halves use the logical size, so a 100 by 60 texture gives 50 and 30.
this.halfHeight = this.height / 2;
this.halfWidth = this.width / 2;

float quadWidth = texWidth;
float quadHeight = texHeight;

float quadVertices[] = new float[12];
    // The quad spans the padded size in logical units: a 75 by 45 bitmap padded to 128 by 64 at
    // scaleFactor 0.75 gives about 170.7 by 85.3, stored as uvWidth 170 and uvHeight 85. Textures
    // 4 or fewer logical pixels on a side keep the padded size unscaled.
    if (this.game.scaleFactor != 1.0f && this.height > 4 && this.width > 4) {
        quadWidth /= this.game.scaleFactor;
        quadHeight /= this.game.scaleFactor;
    }

this.uvWidth = (int)quadWidth;
this.uvHeight = (int)quadHeight;

// Each corner is x, y and a third value of 1, in the order (0,0), (w,0), (w,h), (0,h), the same
// corner order as Mesh's texture coordinates.
quadVertices[0] = 0.0f;       quadVertices[1] = 0.0f;        quadVertices[2] = 1.0f;
quadVertices[3] = quadWidth;  quadVertices[4] = 0.0f;        quadVertices[5] = 1.0f;
quadVertices[6] = quadWidth;  quadVertices[7] = quadHeight;  quadVertices[8] = 1.0f;
quadVertices[9] = 0.0f;       quadVertices[10] = quadHeight; quadVertices[11] = 1.0f;

final ByteBuffer xVbb = ByteBuffer.allocateDirect(quadVertices.length * 4);
        xVbb.order(ByteOrder.nativeOrder());
this.vertexBuffer = xVbb.asFloatBuffer();
this.vertexBuffer.put(quadVertices);
this.vertexBuffer.position(0);

this.bitmap.recycle();

this.bitmap=null;
}catch (Exception e) {
    e.printStackTrace();
}
    }

    int glHandle=-9999;
    /**
     * Reloads from assets, never from external storage, or uploads the pixels drawn at run time.
     */
    public final void reload() {
        if (this.source != null) {
            // A copy is uploaded because uploadTexture recycles the bitmap it uploads, which would
            // otherwise destroy source.
            this.bitmap = this.source.copy(Bitmap.Config.ARGB_8888, false);
            this.uploadTexture();
            return;
        }
        this.load(this.path,false);
    }
    public final void setLinearFilter(boolean sharp) {
        // Linear filtering is used only when GL is supported and sharp is false. Every other case
        // switches to nearest.
        if (!this.game.noGlEsSupport && !sharp)
        {
            // isSharp skips the filter call when the requested mode is already set.
            if (this.isSharp)
            {
                Game.glHolder.setTextureFilter(Game.glHolder.linearFilter, Game.glHolder.linearFilter);
                this.isSharp=false;
            }
        }else{
            if (!this.isSharp)
            {
            Game.glHolder.setTextureFilter(Game.glHolder.nearestFilter, Game.glHolder.nearestFilter);
            this.isSharp=true;
            }

        }

    }
}
