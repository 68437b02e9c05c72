/*
 * Loads one sample from the app's assets into the game's shared SoundPool and plays it at full
 * volume. Loading happens once, in the constructor; play returns the pool's stream id, or -1 when
 * sound is off or no pool exists.
 */
package app.game;

import android.content.res.AssetFileDescriptor;
import android.os.Environment;

import java.io.IOException;

public final class SoundEffect
{
    Game activity;

    /**
     * SoundPool.play returns 0 when the sample cannot play, such as while it is still loading.
     */
    public int play()
    {
        int n = -1;
        if (activity.soundDisabled)
            return n;
        if (activity.soundPool != null)
            n = activity.soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
        return n;
    }

    public SoundEffect(Game activity, String s)
    {
        this.activity = activity;
        // Without a pool, soundId keeps its default 0; it also stays 0 if all three loads fail.
        if (activity.soundPool == null)
            return;
        Environment.getExternalStorageDirectory().getAbsolutePath();
        // tries the name with ".wav", then as given, then with ".ogg"
        try
        {
            soundId = loadSound(s + ".wav");
        }
        catch (Exception e1)
        {
            try
            {
                soundId = loadSound(s);
            }
            catch (Exception e2)
            {
                try
                {
                    soundId = loadSound(s + ".ogg");
                }
                catch (Exception e3)
                {
                    e3.printStackTrace();
                }
            }
        }

    }

    /**
     * openFd throws IOException for a missing or compressed asset, which sends the constructor on
     * to its next name; 1 is the load priority.
     */
    private int loadSound(String name) throws IOException
    {
        AssetFileDescriptor fd = activity.getAssets().openFd(name);
        int id = activity.soundPool.load(fd, 1);
        fd.close();
        return id;
    }

    int soundId;
}
