package de.prilanor.fivecolors;

import app.game.DispatchKt;
import app.game.GameActivity;
import app.game.SpriteBatch;
import game.Texture;

/**
 * alpha starts at 0. Drawing goes through the shared batch from GameActivity.inputState.
 */
public final class InfoScreen extends DispatchKt {
	MainActivity activity;
	Texture texture;
	SpriteBatch batch;
	float alpha = 0.0F;

	public InfoScreen(MainActivity activity) {
		this.activity = activity;
		this.batch = GameActivity.inputState;

	}
}
