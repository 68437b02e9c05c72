/*
 * Posted to the UI thread by Game.hideSystemUi, it applies fixed system UI visibility flags to the
 * shared renderer's surface view when one exists.
 */
package app.game;

import android.annotation.TargetApi;
import android.view.View;

final class HideSystemUiTask implements Runnable {
    @Override
    @TargetApi(19)
    public final void run() {
        if (Game.glHolder != null) {
            View contentView = Game.glHolder.surfaceView;
            if (contentView != null) {
                contentView.setSystemUiVisibility(4102);
            }
        }
    }
}
