/*
 * Pairs a sound effect with a cooldown that the board counts down between plays.
 */
package de.prilanor.fivecolors;

import app.game.SoundEffect;

public final class SoundCooldown {

	SoundEffect sound;
	float cooldown;

	public SoundCooldown(SoundEffect sound) {
		this.sound = sound;
	}
}
