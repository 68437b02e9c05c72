package de.prilanor.fivecolors;

import app.game.DispatchKt;
import app.game.Game;
import app.game.SpriteBatch;
import app.game.Texture;

/**
 * alpha starts at 0. Drawing goes through the shared batch from Game.renderQueue.
 */
public final class InfoScreen extends DispatchKt {
	MainActivity activity;
	Texture texture;
	SpriteBatch batch;
	float alpha = 0.0F;

	public InfoScreen(MainActivity activity) {
		this.activity = activity;
		this.batch = Game.renderQueue;

	}
}
