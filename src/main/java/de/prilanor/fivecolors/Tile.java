package de.prilanor.fivecolors;

import app.game.AttributeUtils;
import app.game.Color;
import app.game.Game;
import app.game.HitBox;
import app.game.SpriteBatch;
import app.game.Texture;
import app.game.Vec2;

import java.util.Vector;

public final class Tile {
   MainActivity activity;
   SpriteBatch graphics;
   GameBoard board;
   Texture image;
   public HitBox bounds;
   public int value;
   int type;
   int gridX;
   int gridY;
   boolean placed;
   int pendingX;
   int pendingY;
   float fadeIn;
   float scale;
   float highlightScale;
   Vec2 position;
   int phase;
   boolean birthSoundPlayed;
   Vector neighbors;
   float flashTime;
   Color normalColor;
   Color highlightColor;

   public Tile(MainActivity activity) {
      this.placed = false;
      this.pendingX = 0;
      this.pendingY = 0;
      this.fadeIn = 0.0F;
      this.scale = 1.0F;
      this.highlightScale = 1.0F;
      this.position = new Vec2();
      this.phase = 1;
      this.birthSoundPlayed = false;
      this.neighbors = null;
      this.flashTime = 2.0F;
      this.normalColor = new Color(0.8F, 0.8F, 0.8F, 0.8F);
      this.highlightColor = new Color(Color.WHITE);
      this.activity = activity;
      this.graphics = Game.renderQueue;
      this.bounds = new HitBox(0, 0, 176, 176);
   }

   public final void drawTile(Color color) {
      // highlightColor is scratch space that is recomputed from the caller's color on every draw.
      // The flash step below overwrites it again before it is used there.
      AttributeUtils.clampTo(color, this.highlightColor, this.fadeIn);
      this.graphics.drawRotatedTexture(this.image, this.position, this.highlightColor, this.board.tileOrigin, this.scale);
      if (this.phase == 5 && this.neighbors != null) {
         Tile below = null;
         Tile right;
         // The last column and the last row have no neighbour, so the lookup is skipped there
         // instead of reading past the array.
         if ((float)this.gridX < this.board.gridSize.x - 1.0F) {
            right = this.board.grid[this.gridX + 1][this.gridY];
         } else {
            right = null;
         }

         if ((float)this.gridY < this.board.gridSize.y - 1.0F) {
            below = this.board.grid[this.gridX][this.gridY + 1];
         }

         // A connector is drawn only when both this tile and its neighbour are in phase 5.
         if (right != null && right.phase == 5) {
            this.graphics.drawRotatedTexture(this.board.connectHorizTexture, this.position, color, this.board.connectHorizOrigin, this.scale);
         }

         if (below != null && below.phase == 5) {
            this.graphics.drawRotatedTexture(this.board.connectVertTexture, this.position, color, this.board.connectVertOrigin, this.scale);
         }
      }

      // flashTime runs from 0 to 2: brightening up to 1, then fading out again
      if (this.flashTime < 2.0F) {
         // The additive mode is switched back to alpha blending right after the flash sprite, so
         // later draws are not lit up.
         this.graphics.addAdditiveCommand();
         Color flashColor = this.highlightColor;
         float flash = this.flashTime;
         float alpha;
         // For example, flashTime 1.5 gives alpha 0.5, the same as flashTime 0.5.
         if (flash > 1.0F) {
            alpha = 2.0F - flash;
         } else {
            alpha = flash;
         }

         AttributeUtils.clampTo(color, flashColor, alpha);
         this.graphics.drawRotatedTexture(this.board.flashTexture, this.position, this.highlightColor, this.board.flashOrigin, 1.0F);
         this.graphics.addAlphaBlendCommand();
      }

   }

   public final void drawHighlight() {
      this.graphics.drawRotatedTexture(this.image, this.position, this.normalColor, this.board.tileOrigin, this.highlightScale);
   }

   // Puts the tile on a random free cell; returns false when the board is full.
   public final boolean place(int type, GameBoard board) {
      // These fields are reset before the board is checked, so they change even when the call
      // returns false.
      this.board = board;
      this.birthSoundPlayed = false;
      // For example, a roll of 50 gives a fadeIn of -0.5.
      this.fadeIn = (float)Game.nextRandom(100) / 100.0F - 1.0F;
      this.phase = 1;
      this.value = 1;
      this.type = type;
      this.scale = 1.0F;
      boolean hasFreeCell = false;

      // This scan makes sure a free cell exists, so the random retry loop below has a cell to
      // find.
      for(int y = 0; y < board.gridSize.y; ++y) {
         for(int x = 0; (float)x < board.gridSize.x; ++x) {
            if (board.grid[x][y] == null) {
               hasFreeCell = true;
               break;
            }
         }

         if (hasFreeCell) {
            break;
         }
      }

      if (!hasFreeCell) {
         return false;
      } else {
         int freeY;
         int freeX;
         do {
            // The index is drawn over gridSize.x * gridSize.y cells and split by 6, so index 14
            // gives gridX 2, gridY 2. Occupied cells are simply drawn again.
            int index = Game.nextRandom((int)(board.gridSize.x * board.gridSize.y));
            this.gridX = index / 6;
            this.gridY = index % 6;
            freeX = this.gridX;
            freeY = this.gridY;
         } while(board.grid[freeX][freeY] != null);

         board.grid[freeX][freeY] = this;
         this.placed = true;
         this.setGridPosition(freeX, freeY);
         // By this point the tile is already stored in the grid, so type 0 throws with the cell
         // still taken.
         if (type == 0) {
            throw new NullPointerException();
         }
         // Type 6 and any other value keep whatever image the tile already had.
         switch(type) {
         case 1:
            this.image = board.blueTexture;
            break;
         case 2:
            this.image = board.greenTexture;
            break;
         case 3:
            this.image = board.magentaTexture;
            break;
         case 4:
            this.image = board.redTexture;
            break;
         case 5:
            this.image = board.yellowTexture;
            break;
         case 7:
            this.image = board.blockTexture;
            break;
         default:
            break;
         }

         return true;
      }
   }

   /**
    * board must be set first, because the hit box uses its tileOrigin.
    */
   final void setGridPosition(int gridX, int gridY) {
      this.gridX = gridX;
      this.gridY = gridY;
      // cells are 176 px apart, the grid starts at (327, 630)
      Vec2 tilePosition = this.position;
      // For example, gridX 2 and gridY 1 give a position of (679, 806).
      tilePosition.x = (float)(gridX * 176 + 327);
      tilePosition.y = (float)(gridY * 176 + 630);
      HitBox box = this.bounds;
      Vec2 origin = this.board.tileOrigin;
      // The hit box is offset by the same origin that drawRotatedTexture is given, so it covers
      // the sprite as drawn.
      box.x = (int)(tilePosition.x - origin.x);
      box.y = (int)(tilePosition.y - origin.y);
   }

   /**
    * This also moves the hit box, so board must already be assigned.
    */
   public final void setPosition(Vec2 target) {
      this.position.x = target.x;
      this.position.y = target.y;
      HitBox box = this.bounds;
      box.x = (int)(target.x - this.board.tileOrigin.x);
      box.y = (int)(target.y - this.board.tileOrigin.y);
   }
}
