/*
 * Draws the title screen as full-screen frames: the current frame is drawn, and while frame 1
 * shows, frame 0 is laid over it using a tint derived with alpha, so the two frames blend. alpha
 * and frameIndex both start at 0.
 */
package de.prilanor.fivecolors;

import app.game.AttributeUtils;
import app.game.Color;
import app.game.DispatchKt;
import app.game.Game;
import app.game.SpriteBatch;
import app.game.Texture;
import app.game.TextureCache;
import app.game.Vec2;

public final class TitleScreen extends DispatchKt {
	float alpha;
	SpriteBatch batch;
	Texture[] frames;
	int frameIndex;
	Color tint;
	MainActivity activity;
	TextureCache textures;
	int frameCount;

	public final void draw(Color tint) {
		batch.addAlphaBlendCommand();
		batch.drawTextureAt(frames[frameIndex], Vec2.ZERO, tint);
		// this.tint is rebuilt every call from the passed tint and alpha, so the overlay follows
		// both.
		AttributeUtils.clampTo(tint, this.tint, alpha);
		if (frameIndex == 1) {
			batch.drawTextureAt(frames[0], Vec2.ZERO, this.tint);
		}
	}

	public TitleScreen(MainActivity disp) {
		this.tint = new Color();

		this.activity = disp;
		this.batch = Game.renderQueue;
		this.frameCount = 2;

		this.alpha = 0.0F;
		this.frameIndex = 0;

	}
}
