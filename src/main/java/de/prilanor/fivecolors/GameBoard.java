/*
 * Runs the tile board: a 6 by 6 grid of pooled tiles that the player drags onto same-type tiles to
 * merge them, with phases adding up to a cap of 5, and taps on clusters of three or more phase-5
 * tiles to clear them for points. update reads touch input each frame, advances per-tile
 * animations, and treats a release either as a tap or as the end of a drag. draw renders cells,
 * tiles, the move counter, the score and overlays from the same state. Tiles placed during update
 * enter through pendingTiles and leave through removedTiles, and both lists are merged into
 * activeTiles only at the end of update, after its loops over activeTiles. grid, activeTiles and
 * the pool's placed flags must agree, and reset clears all three together.
 */
package de.prilanor.fivecolors;

import app.game.AttributeUtils;
import app.game.Color;
import app.game.Game;
import app.game.HitBox;
import app.game.SoundEffect;
import app.game.SpriteBatch;
import app.game.Texture;
import app.game.Vec2;

import java.util.Iterator;
import java.util.Vector;

public final class GameBoard {
	MainActivity activity;
	SpriteBatch batch;
	Texture cellTexture;
	Texture greenTexture;
	Texture magentaTexture;
	Texture blueTexture;
	Texture connectHorizTexture;
	Texture blockTexture;
	Texture connectVertTexture;
	/**
	 * Indexed [x][y]; a null cell is empty, and removeTile nulls a cell at once even though the
	 * tile stays in activeTiles until the end of update.
	 */
	Tile[][] grid;
	/**
	 * Fixed pool of TILE_POOL_SIZE tiles; a tile counts as free while its placed flag is false.
	 */
	Tile[] tilePool;
	/**
	 * Tiles that are drawn and updated; update iterates it, so it is changed only through
	 * pendingTiles and removedTiles at the end of update.
	 */
	Vector activeTiles;
	Vector removedTiles;
	Vector pendingTiles;
	Vec2 movesLabelPosition;
	Vec2 movesPosition;
	Vec2 gridSize;
	Vec2 connectHorizOrigin;
	int score;
	int movesLeft;
	Texture moveIconTexture;
	Texture movesTexture;
	float moveAnimTime;
	Vec2 moveIconOffset;
	Texture redTexture;
	Color tint;
	// coordinate value meaning "no touch started"
	float noTouch;
	Vec2 touchStart;
	/**
	 * Set while the player holds a tile; it is drawn on top and follows the finger once dragMode
	 * is set.
	 */
	Tile selectedTile;
	Vec2 connectVertOrigin;
	Texture coronaTexture;
	SoundEffect removeSound;
	boolean dragMode;
	SoundEffect matchSound;
	Vec2 pauseButtonPosition;
	Texture pauseButtonTexture;
	HitBox pauseButtonBounds;
	Texture resumeTexture;
	HitBox resumeBounds;
	Texture menuTexture;
	HitBox menuBounds;
	boolean menuOpen;
	boolean gameOver;
	Texture flashTexture;
	Texture gameOverTexture;
	Vec2 gameOverPosition;
	Vec2 flashOrigin;
	Texture lockedTexture;
	float gameOverAlpha;
	Vec2 cellOrigin;
	Vec2 scorePosition;
	SoundEffect[] birthSounds;
	Vec2 coronaOrigin;
	Vec2 tileOrigin;
	Vec2 scratchPoint;
	Texture yellowTexture;
	Vec2 scoreLabelPosition;
	private static final int MAX_MOVES = 5;
	private static final int TILE_POOL_SIZE = 100;
	SoundCooldown wrongSound;

	public final void draw(Color tint) {
		batch.addAlphaBlendCommand();
		batch.drawTextureAt(activity.backdrop, Vec2.ZERO, tint);
		for (int yi = 0; yi < gridSize.y; yi++) {
			for (int xi = 0; xi < gridSize.x; xi++) {
				// Each cell sits at a 176-unit pitch from (327, 630); for example cell (2, 1) is
				// drawn at (679, 806).
				batch.drawRotatedTexture(cellTexture, new Vec2(xi * 176 + 327, yi * 176 + 630), tint, cellOrigin,
						1.0F);
			}
		}

		// draw non-selected tiles
		for (Object t : activeTiles) {
			if (t == selectedTile)
				continue;
			((Tile) t).drawTile(tint);
		}

		// Second pass so phase labels and coronas overlay every non-selected tile; tiles above
		// phase 1 show their phase number, and phase-5 tiles also get a corona.
		for (Object t : activeTiles) {
			if (t == selectedTile)
				continue;
			if (((Tile) t).phase > 1) {
				if (((Tile) t).phase == 5) {
					((Tile) t).graphics.drawRotatedTexture(((Tile) t).board.coronaTexture, ((Tile) t).position, tint,
							((Tile) t).board.coronaOrigin, 1.0F);
				}
				// The label uses additive blending, and the mode is switched back so later sprites
				// draw alpha-blended again.
				batch.addAdditiveCommand();
				scratchPoint.x = ((Tile) t).position.x - 23.0F;
				scratchPoint.y = ((Tile) t).position.y - 55.0F;
				batch.drawTextDefault(activity.textFont, Integer.toString(((Tile) t).phase), scratchPoint, tint);
				batch.addAlphaBlendCommand();
			}
		}

		// draw selected tile last
		if (selectedTile != null) {
			// Drawn after the other tiles so a dragged tile stays above the ones it crosses.
			selectedTile.drawTile(tint);
			selectedTile.drawHighlight();
		}

		batch.drawTextDefault(activity.textFont, "Moves", movesLabelPosition, tint);
		batch.drawTextureAt(movesTexture, movesPosition, tint);
		// The moves texture itself shows one move, so movesLeft - 1 extra icons follow at 110-unit
		// steps; with 4 moves left, icons sit at +110, +220 and +330.
		for (int i = 1; i < movesLeft; i++) {
			scratchPoint.y = movesPosition.y;
			scratchPoint.x = movesPosition.x + i * 110;
			batch.drawTextureAt(moveIconTexture, scratchPoint, tint);
		}
		// On the last move the icon pulses: at moveAnimTime 1.5 it is drawn at scale 1.5 with
		// factor 0.5, fading out as the time nears 2.
		if (movesLeft == 1 && moveAnimTime >= 1.0F) {
			scratchPoint.x = movesPosition.x + moveIconOffset.x;
			scratchPoint.y = movesPosition.y + moveIconOffset.y;
			AttributeUtils.clampTo(tint, this.tint, 1.0F - (moveAnimTime - 1.0F));
			batch.drawRotatedTexture(moveIconTexture, scratchPoint, this.tint, moveIconOffset, moveAnimTime);
		}

		batch.drawTextDefault(activity.textFont, "score", scoreLabelPosition, tint);
		String scoreText = Integer.toString(score);
		// Centres the score on x 768 using 1.5 times its measured width; text 100 wide starts at
		// 693.
		scorePosition.x = 768.0F - activity.textFont.measure(scoreText).x * 1.5F / 2.0F;
		batch.drawTextDefault(activity.textFont, scoreText, scorePosition, tint);

		if (gameOver) {
			AttributeUtils.clampTo(tint, this.tint, gameOverAlpha);
			batch.drawTextureAt(gameOverTexture, gameOverPosition, this.tint);
		}
		batch.drawTextureAt(pauseButtonTexture, pauseButtonPosition, tint);
		if (menuOpen) {
			AttributeUtils.clampTo(tint, this.tint, 0.8F);
			batch.drawTexture(menuTexture, menuBounds, this.tint);
			batch.drawTexture(resumeTexture, resumeBounds, this.tint);
		}
	}

	/**
	 * Depth-first flood fill over the four neighbours of (gx, gy). Each occupied neighbour gets
	 * its grid coordinates stored in pendingX and pendingY, and neighbours are followed only when
	 * both tiles are phase 5. Tiles already in visited are skipped, so the caller must put the
	 * start tile in visited first.
	 */
	final void collectConnected(int gx, int gy, Vector visited) {
		Vector neighbors = new Vector();
		Tile current = grid[gx][gy];
		if (gy > 0 && grid[gx][gy - 1] != null) {
			(grid[gx][gy - 1]).pendingX = gx;
			(grid[gx][gy - 1]).pendingY = gy - 1;
			if ((grid[gx][gy - 1]).phase == 5 && current.phase == 5)
				neighbors.add(grid[gx][gy - 1]);
		}
		if (gy < gridSize.y - 1.0F && grid[gx][gy + 1] != null) {
			(grid[gx][gy + 1]).pendingX = gx;
			(grid[gx][gy + 1]).pendingY = gy + 1;
			if ((grid[gx][gy + 1]).phase == 5 && current.phase == 5)
				neighbors.add(grid[gx][gy + 1]);
		}
		if (gx > 0 && grid[gx - 1][gy] != null) {
			(grid[gx - 1][gy]).pendingX = gx - 1;
			(grid[gx - 1][gy]).pendingY = gy;
			if ((grid[gx - 1][gy]).phase == 5 && current.phase == 5)
				neighbors.add(grid[gx - 1][gy]);
		}
		if (gx < gridSize.x - 1.0F && grid[gx + 1][gy] != null) {
			(grid[gx + 1][gy]).pendingX = gx + 1;
			(grid[gx + 1][gy]).pendingY = gy;
			if ((grid[gx + 1][gy]).phase == 5 && current.phase == 5)
				neighbors.add(grid[gx + 1][gy]);
		}
		// The coordinates stored above let the recursion continue from each neighbour's cell
		// without a grid search.
		if (neighbors.size() > 0) {
			for (int i = neighbors.size(); --i >= 0;) {
				Tile neighbor = (Tile) neighbors.elementAt(i);
				if (!visited.contains(neighbor)) {
					visited.add(neighbor);
					collectConnected(neighbor.pendingX, neighbor.pendingY, visited);
				}
			}
		}
	}

	/**
	 * Returns every tile to the pool by clearing placed, and drops cluster links so no old chain
	 * survives into the next game.
	 */
	final void reset() {
		movesLeft = MAX_MOVES;
		gameOverAlpha = 0.0F;
		gameOver = false;
		menuOpen = false;
		score = 0;
		removedTiles.clear();
		pendingTiles.clear();
		for (int y = 0; y < gridSize.y; ++y) {
			for (int x = 0; x < gridSize.x; ++x) {
				grid[x][y] = null;
			}
		}
		Iterator i = activeTiles.iterator();
		for (; i.hasNext();) {
			Tile tile = (Tile) i.next();
			tile.placed = false;
			tile.neighbors = null;
		}
		activeTiles.clear();
		selectedTile = null;
		touchStart.y = touchStart.x = noTouch;
	}

	/**
	 * Input logic runs only when no menu or game-over state is shown; both return early. A
	 * touch-down records touchStart, and a release, seen as input A up while input B is down, acts
	 * once and resets touchStart to noTouch.
	 */
	public final void update(float dt) {
		int x;
		int y;
		// menu logic
		if (menuOpen) {
			// back closes the menu
			if (activity.consumeBackPress()) {
				this.menuOpen = false;
			}

			// buttons
			if (!this.activity.sensorInputA.isPressed() && this.activity.sensorInputB.isPressed()) {
				Vec2 press = this.activity.sensorInputA.getPosition();
				if (this.resumeBounds.contains(press)) {
					this.menuOpen = false;
				} else if (this.menuBounds.contains(press)) {
					this.activity.saveScore();
					this.activity.setState(4);
				}
			}
			return;
		}
		if (activity.consumeBackPress()) {
			this.menuOpen = true;
		}
		if (gameOver) {
			if (gameOverAlpha < 1.0F) {
				// The game over image fades in over 0.25 s. Input only counts once it is fully shown.
				gameOverAlpha = gameOverAlpha + dt * 4.0F;
				if (gameOverAlpha >= 1.0F)
					gameOverAlpha = 1.0F;
			} else if (!activity.sensorInputA.isPressed() && activity.sensorInputB.isPressed()) {
				activity.saveScore();
				activity.setState(4);
			}
			return;
		}
		// On the last move the pulse time runs from 1 to 2 and then wraps to 0.5, so the icon
		// stays hidden for half a second between pulses.
		if (movesLeft == 1) {
			moveAnimTime += dt;
			if (moveAnimTime > 2.0F)
				moveAnimTime = 0.5F;
		}
		Iterator i = activeTiles.iterator();
		for (; i.hasNext();) {
			Tile tile = (Tile) i.next();
			// flashTime rises at 4 per second to a cap of 2, half a second from 0.
			if (tile.flashTime < 2.0F) {
				tile.flashTime = tile.flashTime + dt * 4.0F;
				if (tile.flashTime > 2.0F)
					tile.flashTime = 2.0F;
			}
			// fadeIn reaches 1 in 0.2 s at 5 per second.
			if (tile.fadeIn < 1.0F) {
				// birthSoundPlayed makes the birth sound play only once, on the first frame fadeIn
				// is above 0.
				if (tile.fadeIn > 0.0F && !tile.birthSoundPlayed) {
					int r = Game.nextRandom(300);
					(r > 200 ? tile.board.birthSounds[0]
							: r > 100 ? tile.board.birthSounds[1] : tile.board.birthSounds[2]).play();
					tile.birthSoundPlayed = true;
				}
				tile.fadeIn = tile.fadeIn + dt * 5.0F;
				if (tile.fadeIn > 1.0F)
					tile.fadeIn = 1.0F;
			}
			// The selected tile's highlight grows from 1 to 1.5 in 0.05 s, and every other tile is
			// reset to 1.
			if (tile.board.selectedTile == tile) {
				if (tile.highlightScale < 1.5F) {
					tile.highlightScale = tile.highlightScale + dt * 10.0F;
					if (tile.highlightScale > 1.5F) {
						tile.highlightScale = 1.5F;
						continue;
					}
				}
				continue;
			}
			tile.highlightScale = 1.0F;
		}

		if (selectedTile != null) {
			Vec2.subtract(activity.sensorInputA.getPosition(), touchStart, scratchPoint);
			// A squared offset above 700, roughly 26.5 units, turns the hold into a drag.
			if (scratchPoint.lengthSquared() > 700.0F) {
				selectedTile.setPosition(activity.sensorInputA.getPosition());
				dragMode = true;
			}
		}
		if (touchStart.x != noTouch && touchStart.y != noTouch) {
			if (!activity.sensorInputA.isPressed() && activity.sensorInputB.isPressed()) {
				Vec2 press = activity.sensorInputB.getPosition();
				if (!dragMode) {
					if (selectedTile == null) {
						i = activeTiles.iterator();
						for (; i.hasNext();) {
							Tile tile = (Tile) i.next();
							if (tile.bounds.contains(press)) {
								// A tap on a tile in a cluster removes every member, gives back
								// one move per member up to MAX_MOVES, and removes one random
								// type-7 tile per member.
								if (tile.phase >= 5 && tile.neighbors != null) {
									Vector chain = tile.neighbors;
									int updateScore = 0;
									Iterator iter = chain.iterator();
									for (; iter.hasNext();) {
										Tile member = (Tile) iter.next();
										removeTile(member);
										updateScore += member.value;
										member.neighbors = null;
										if (movesLeft < MAX_MOVES)
											movesLeft += 1;
										removeRandomBomb();
									}
									// updateScore is added once per member, so three members of
									// value 32 total 96, which is added three times for 288.
									iter = chain.iterator();
									for (; iter.hasNext();) {
										iter.next();
										score += updateScore;
										if (score < 0)
											score = 0;
									}
									// One refill per cleared cluster, whatever its size.
									refillTile();
									removeSound.play();
									continue;
								}
								// A tap on a tile outside a cluster plays the wrong sound at most
								// once every 0.1 s.
								if (wrongSound.cooldown > 0.0F)
									continue;
								wrongSound.sound.play();
								wrongSound.cooldown = 0.1F;
							}
						}
					} else {
						// A release without a drag on a held tile removes it for its value and
						// costs a move. A phase-1 tile also adds two refills and one type-7 tile,
						// while phases 2 to 4 get only the refill inside useMove.
						removeTile(selectedTile);
						score += selectedTile.value;
						if (score < 0)
							score = 0;
						useMove();
						if (selectedTile.phase > 1) {
							if (selectedTile.phase == 5) {
								refillTile();
								removeRandomBomb();
							}
						} else {
							refillTile();
							refillTile();
							spawnTile();
						}
					}
				} else if (selectedTile != null) {
					// Merge targets overlap the dragged tile, share its type and are below
					// phase 5. The nearest by centre distance wins.
					Vector matches = new Vector();
					Iterator iter = activeTiles.iterator();
					for (; iter.hasNext();) {
						Tile tile = (Tile) iter.next();
						if (tile.bounds.intersects(selectedTile.bounds)
								&& tile != selectedTile
								&& tile.type == selectedTile.type
								&& tile.phase < 5)
							matches.add(tile);
					}
					// Without a match the held tile snaps back to its grid cell and no move is
					// used.
					if (matches.size() > 0) {
						Tile nearTile = null;
						// Start distance above any on-screen gap, so the first candidate always
						// wins the first comparison.
						float minDist = 900000.0F;
						Iterator iter3 = matches.iterator();
						for (; iter3.hasNext();) {
							Tile candidate = (Tile) iter3.next();
							Vec2.subtract(candidate.position, selectedTile.position, scratchPoint);
							float dist = (float) Math
									.sqrt(scratchPoint.y * scratchPoint.y + scratchPoint.x * scratchPoint.x);
							if (dist == 0.0F)
								dist = 0.0F;
							if (dist < minDist) {
								minDist = dist;
								nearTile = candidate;
							}
						}
						removeTile(selectedTile);
						touchStart.y = touchStart.x = noTouch;
						// Phases add and cap at 5; phase 3 dropped on phase 4 gives 5, which locks
						// the tile.
						nearTile.phase += selectedTile.phase;
						if (nearTile.phase > 5)
							nearTile.phase = 5;
						if (nearTile.phase == 5) {
							nearTile.phase = 5;
							nearTile.image = lockedTexture;
							matchSound.play();
						} else {
							nearTile.flashTime = 0.0F;
						}
						// value becomes 2 to the power of phase; phase 3 gives 8 and phase 5 gives
						// 32.
						nearTile.value = 1;
						for (int i2 = 0; i2 < nearTile.phase; ++i2) {
							nearTile.value *= 2;
						}
						nearTile.scale = 1.05F;
						selectedTile = null;
					}
					if (selectedTile != null) {
						selectedTile.setGridPosition(selectedTile.gridX, selectedTile.gridY);
						selectedTile.flashTime = 0.0F;
					} else {
						useMove();
					}
				}
				touchStart.y = touchStart.x = noTouch;
				selectedTile = null;
				dragMode = false;
				// rebuild the clusters of maxed tiles
				for (y = 0; y < gridSize.y; ++y) {
					// Clusters are rebuilt after every release, so links are cleared on all
					// phase-5 tiles before any is regrouped.
					for (x = 0; x < gridSize.x; ++x) {
						if (grid[x][y] != null && grid[x][y].phase == 5)
							grid[x][y].neighbors = null;
					}
				}
				for (y = 0; y < gridSize.y; ++y) {
					for (x = 0; x < gridSize.x; ++x) {
						if (grid[x][y] != null && grid[x][y].phase == 5) {
							if (grid[x][y].neighbors != null)
								continue;
							Vector connected = new Vector();
							connected.add(grid[x][y]);
							collectConnected(x, y, connected);
							// Groups of one or two stay unlinked, leaving neighbors null, so
							// tapping them plays the wrong sound.
							if (connected.size() <= 2)
								continue;
							Iterator iter4 = connected.iterator();
							for (; iter4.hasNext();) {
								((Tile) iter4.next()).neighbors = connected;
							}
						}
					}
				}
			} else if (activity.sensorInputA.isPressed()) {
				if (selectedTile == null) {
					i = activeTiles.iterator();
					for (; i.hasNext();) {
						Tile tile = (Tile) i.next();
						// Phase-5 and type-7 tiles can't be picked up. With no break, the last
						// matching tile in activeTiles wins.
						if (tile.phase >= 5 || tile.type == 7 || !tile.bounds.contains(touchStart))
							continue;
						selectedTile = tile;
					}
				}
			} else {
				// The release came with no pending touch-down, so any selection is dropped.
				touchStart.y = touchStart.x = noTouch;
				selectedTile = null;
				dragMode = false;
			}
		}
		if (activity.sensorInputA.isPressed() && !activity.sensorInputB.isPressed()) {
			final Vec2 press = activity.sensorInputA.getPosition();
			// The pause button opens the menu and returns early. Pending and removed tiles are
			// then merged on a later update.
			if (pauseButtonBounds.contains(press)) {
				menuOpen = true;
				return;
			}
			// Stored each frame while held, so touchStart tracks the finger until release.
			touchStart.x = press.x;
			touchStart.y = press.y;
		}
		if (pendingTiles.size() > 0) {
			i = pendingTiles.iterator();
			for (; i.hasNext();) {
				activeTiles.add((Tile) i.next());
			}
			pendingTiles.clear();
		}
		// Removed tiles go back to the pool here, once the loops over activeTiles are done, since
		// changing the Vector inside them would break its iterator.
		i = removedTiles.iterator();
		for (; i.hasNext();) {
			Tile tile = (Tile) i.next();
			tile.placed = false;
			tile.neighbors = null;
			activeTiles.remove(tile);
		}
		removedTiles.clear();
		// The cooldown falls by dt until the next play.
		if (wrongSound.cooldown > 0.0F)
			wrongSound.cooldown = wrongSound.cooldown - dt;
	}

	GameBoard(MainActivity disp) {
		gameOverAlpha = 0.0F;
		gameOver = false;
		movesLabelPosition = new Vec2(512.0F, 1730.0F);
		movesPosition = new Vec2(512.0F, 1850.0F);
		gridSize = new Vec2(6.0F, 6.0F);
		score = 0;
		activeTiles = new Vector();
		removedTiles = new Vector();
		pendingTiles = new Vector();
		movesLeft = 5;
		moveIconOffset = new Vec2(50.0F, 25.0F);

		tint = new Color(Color.WHITE);
		noTouch = 99999.0F;
		touchStart = new Vec2(99999.0F, 99999.0F);
		selectedTile = null;
		scratchPoint = new Vec2();

		dragMode = false;

		activity = disp;
		batch = Game.renderQueue;
	}

	/**
	 * Places a type-7 tile. When place fails the game ends, and an empty pool does nothing.
	 */
	private void spawnTile() {
		Tile tile = acquireTile();
		if (tile != null) {
			if (tile.place(7, this))
				pendingTiles.add(tile);
			else
				gameOver = true;
		}
	}

	/**
	 * Moves count down from 5; reaching 1 starts the pulse, and reaching 0 resets to 5 and adds a
	 * type-7 tile.
	 */
	private void useMove() {
		--movesLeft;
		refillTile();
		if (movesLeft == 1) {
			moveAnimTime = 1.0F;
		}
		if (movesLeft <= 0) {
			movesLeft = 5;
			spawnTile();
		}
	}

	/**
	 * Picks one type-7 tile on the grid and removes it, doing nothing when there are none.
	 */
	private void removeRandomBomb() {
		Vector bombs = new Vector();
		for (int y = 0; y < gridSize.y; ++y) {
			for (int x = 0; x < gridSize.x; ++x) {
				if (grid[x][y] != null && grid[x][y].type == 7)
					bombs.add(grid[x][y]);
			}
		}
		if (bombs.size() > 0) {
			// Decrementing index per element picks the element at that position; index 2 picks the
			// third tile.
			int index = Game.nextRandom(bombs.size());
			Tile chosen = (Tile) bombs.firstElement();
			Iterator iter = bombs.iterator();
			for (; iter.hasNext();) {
				Tile candidate = (Tile) iter.next();
				--index;
				if (index < 0) {
					chosen = candidate;
					break;
				}
			}
			removeTile(chosen);
		}
	}

	private void removeTile(final Tile tile) {
		grid[tile.gridX][tile.gridY] = null;
		removedTiles.add(tile);
	}

	/**
	 * Places a tile of a random type from 1 to 5, ending the game when place fails.
	 */
	final void refillTile() {
		Tile tile = acquireTile();
		if (tile != null) {
			int randomType = randomTileType();
			if (tile.place(randomType, this)) {
				pendingTiles.add(tile);
			} else {
				gameOver = true;
			}
		}
	}

	/**
	 * Returns the first free pool tile, or null when all TILE_POOL_SIZE tiles are placed.
	 */
	final Tile acquireTile() {
		Tile result = null;
		{
			int i = 0;
			for (; i < TILE_POOL_SIZE; ++i) {
				if (!tilePool[i].placed) {
					result = tilePool[i];
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Draws 1 to 4 map to types 2 to 5, and any other draw gives type 1.
	 */
	final int randomTileType() {
		switch (Game.nextRandom(5)) {
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 4;
		case 4:
			return 5;
		default:
			return 1;
		}
	}

	public final void newGame() {
		activity.loadInterstitialAd();
		reset();
		// These tiles go straight into activeTiles, since nothing iterates it here, and a failed
		// place doesn't end the game.
		for (int i = 0; i < 5; ++i) {
			final Tile tile = acquireTile();
			if (tile != null && tile.place(randomTileType(), this))
				activeTiles.add(tile);
		}
	}
}
