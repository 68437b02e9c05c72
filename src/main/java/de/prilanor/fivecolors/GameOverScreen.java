/*
 * Draws the screen shown between games: logo, play, help, high score, sound and link buttons, plus
 * the last and best scores as centred text. The constructor lays out hit boxes in design units;
 * the row of small buttons at y 1756 gains a privacy button when consent is needed. The high score
 * button is drawn only when a play client exists.
 */
package de.prilanor.fivecolors;

import app.game.Color;
import app.game.Game;
import app.game.HitBox;
import app.game.SpriteBatch;
import app.game.Texture;
import app.game.Vec2;

public final class GameOverScreen {
	Texture tutorialTexture;
	Vec2 tutorialPosition;
	Texture logoTexture;
	Vec2 logoPosition;
	Texture adFreeTexture;
	HitBox adFreeBounds;
	Texture playTexture;
	HitBox playBounds;
	HitBox highscoreBounds;
	Texture moreGamesTexture;
	HitBox moreGamesBounds;
	Texture soundOnTexture;
	Texture soundOffTexture;
	HitBox soundBounds;
	Texture facebookTexture;
	HitBox facebookBounds;
	Texture helpTexture;
	HitBox helpBounds;
	Texture privacyTexture;
	HitBox privacyBounds;
	Texture highscoreTexture;
	Vec2 lastScorePosition;
	Vec2 highscorePosition;
	SpriteBatch batch;
	MainActivity activity;

	HitBox tutorialBounds;

	public final void draw(Color tint) {
		batch.addAlphaBlendCommand();
		batch.drawTextureAt(activity.backdrop, Vec2.ZERO, tint);
		batch.drawTextureAt(logoTexture, logoPosition, tint);
		batch.drawTexture(adFreeTexture, adFreeBounds, tint);
		batch.drawTexture(playTexture, playBounds, tint);
		batch.drawTexture(helpTexture, helpBounds, tint);
		batch.drawTextureAt(tutorialTexture, tutorialPosition, tint);
		if (activity.playClient != null) {
			batch.drawTexture(highscoreTexture, highscoreBounds, tint);
		}
		// The off icon is shown while soundDisabled is set.
		batch.drawTexture(!activity.soundDisabled ? soundOnTexture : soundOffTexture, soundBounds, tint);
		batch.drawTexture(moreGamesTexture, moreGamesBounds, tint);
		batch.drawTexture(facebookTexture, facebookBounds, tint);

		if (activity.needsConsent)
			batch.drawTexture(privacyTexture, privacyBounds, tint);
		String scoreText = "Last score: " + activity.lastScoreText;
		// Centres across a width of 1536: text 536 wide starts at x 500.
		lastScorePosition.x = (1536.0F - activity.textFont.measure(scoreText).x) / 2.0F;
		batch.drawText(activity.textFont, scoreText, lastScorePosition, tint);
		scoreText = "Highscore: " + activity.highScoreText;
		highscorePosition.x = (1536.0F - activity.textFont.measure(scoreText).x) / 2.0F;
		batch.drawText(activity.textFont, scoreText, highscorePosition, tint);
	}

	GameOverScreen(MainActivity disp) {
		activity = disp;
		batch = Game.renderQueue;
		logoPosition = new Vec2(511.0F, 220.0F);
		adFreeBounds = new HitBox(0, 0, 0, 0);
		playBounds = new HitBox(468, 680, 600, 128);
		moreGamesBounds = new HitBox(468, 1295, 600, 128);
		// Four 100-wide buttons are placed 200 apart, so the row spans 700 units and starts at
		// (designWidth - 700) / 2; for a width of 1536 that puts them at 418, 618, 818 and 1018.
		if (activity.needsConsent) {
			int ty = 1756;
			int tx = (int) ((activity.designWidth - 700) / 2.0F);
			privacyBounds = new HitBox(tx, ty, 100, 100);
			soundBounds = new HitBox((int) (privacyBounds.width + 100 + tx), ty, 100, 100);
			facebookBounds = new HitBox((int) (soundBounds.width + 100 + soundBounds.x), ty, 100, 100);
			helpBounds = new HitBox((int) (facebookBounds.width + 100 + facebookBounds.x), ty, 100, 100);
		} else {
			// Without the privacy button, three buttons sit 214 apart at fixed positions.
			soundBounds = new HitBox(504, 1756, 100, 100);
			facebookBounds = new HitBox(718, 1756, 100, 100);
			helpBounds = new HitBox(932, 1756, 100, 100);
		}
		highscoreBounds = new HitBox(468, 910, 600, 128);
		lastScorePosition = new Vec2(0.0F, 1468.0F);
		highscorePosition = new Vec2(0.0F, 1532.0F);
	}
}
