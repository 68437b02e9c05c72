package de.prilanor.fivecolors;

import app.game.DispatchKt;
import app.game.Game;
import app.game.HitBox;
import app.game.SpriteBatch;
import app.game.Texture;
import app.game.Vec2;

public final class MenuScreen extends DispatchKt {
	MainActivity activity;
	Texture backdrop;
	SpriteBatch batch;
	/**
	 * Both buttons are 204 by 178 on one row at y 1616, just below exitBounds, which ends at y
	 * 1600.
	 */
	HitBox moreGamesButton = new HitBox(378, 1616, 204, 178);
	HitBox menuButton = new HitBox(962, 1616, 204, 178);
	HitBox exitBounds = new HitBox(0, 0, 2048, 1600);
	Vec2 position = new Vec2(0.0F, 0.0F);

	MenuScreen(MainActivity disp) {
		this.activity = disp;
		batch = Game.renderQueue;
	}
}
