/*
 * Shows a scene of five steps (0 to 4) over the game board, each with its own full-screen image, a
 * sample piece at fixed points and an overlay image that fades. changeState places the overlay and
 * piece for steps 0 to 4. Any other value hands control back to the activity, which either starts
 * a fresh game or switches to state 4. paint draws the image selected by state from whatever
 * changeState left behind. tileImages, overlayImage and piece are not set in the constructor and
 * must be assigned before either method runs.
 */
package de.prilanor.fivecolors;

import app.game.AttributeUtils;
import app.game.Color;
import app.game.DispatchKt;
import app.game.Game;
import app.game.HitBox;
import app.game.SpriteBatch;
import app.game.Texture;
import app.game.Vec2;

public final class GameScene extends DispatchKt {
   Vec2 delta;
   Color fadeColor;
   float fadeTime;
   /**
    * Squared length between targetPos and midPos; only steps 0, 1 and 3 refresh it, and steps 2
    * and 4 keep the previous value.
    */
   float distance;
   Vec2 piecePos;
   HitBox viewport;
   /**
    * Step 0 uses 150, and steps 1 and 3 use 300; steps 2 and 4 leave it unchanged.
    */
   float speed;
   boolean animating;
   Tile piece;
   Texture[] tileImages;
   Texture overlayImage;
   MainActivity activity;
   SpriteBatch graphics;
   /**
    * Indexes tileImages in paint, so it must stay below that array's length; changeState writes it
    * only in its exit branch, where it becomes 4.
    */
   int state;
   Vec2 startPos;
   Vec2 targetPos;
   Vec2 midPos;

   public GameScene(MainActivity activity) {
      this.delta = new Vec2();
      this.fadeColor = new Color();
      this.state = 0;
      this.startPos = new Vec2();
      this.targetPos = new Vec2();
      this.midPos = new Vec2();
      this.fadeTime = 0.0F;
      this.distance = 0.0F;
      this.piecePos = new Vec2();
      this.viewport = new HitBox(607, 738, 316, 148);
      this.speed = 300.0F;
      this.animating = false;
      this.activity = activity;
      this.graphics = Game.renderQueue;
   }

   public final void paint(Color color) {
      // Alpha blending is requested first, so the background is not drawn in a mode left over from
      // an earlier additive draw.
      this.graphics.addAlphaBlendCommand();
      this.graphics.drawTextureAt(this.tileImages[this.state], Vec2.ZERO, color);
      // The piece appears only in steps 0, 1 and 3, the steps where changeState gives it a colour
      // texture and a midPos.
      if (this.state == 0 || this.state == 1 || this.state == 3) {
         this.piece.drawTile(color);
         if (this.animating) {
            this.piece.drawHighlight();
         }
      }

      // fadeTime rises to 1 while fading in, then above 1 the overlay fades back out
      if (this.fadeTime <= 1.0F) {
         AttributeUtils.clampTo(color, this.fadeColor, this.fadeTime);
      } else {
         // Past 1 the factor is 2 minus fadeTime, so 1.25 gives 0.75 and 2 gives 0.
         AttributeUtils.clampTo(color, this.fadeColor, 1.0F - (this.fadeTime - 1.0F));
      }

      this.graphics.drawTextureAt(this.overlayImage, this.startPos, this.fadeColor);
   }

   /**
    * Steps 2 and 4 set fadeTime to 1 and return early, so midPos, speed and distance keep their
    * earlier values. Steps 0, 1 and 3 start at fadeTime 0 with a new texture on the piece.
    */
   final void changeState(int newState) {
      if (newState != 0) {
         if (newState != 1) {
            if (newState != 2) {
               if (newState != 3) {
                  if (newState != 4) {
                     this.state = 4;
                     // A pending restart is consumed once: tutorialShown is saved through
                     // saveConfig before the activity moves to state 2 and the board starts a new
                     // game.
                     if (this.activity.restartRequested) {
                        this.activity.restartRequested = false;
                        this.activity.tutorialShown = true;
                        this.activity.saveConfig();
                        this.activity.setState(2);
                        this.activity.gameBoard.newGame();
                     } else {
                        this.activity.setState(4);
                     }
                     return;
                  } else {
                     this.fadeTime = 1.0F;
                     this.startPos.x = 888.0F;
                     this.targetPos.x = 888.0F;
                     this.startPos.y = 900.0F;
                     this.targetPos.y = 900.0F;
                     this.piecePos.x = 860.0F;
                     this.piecePos.y = 993.0F;
                     // Only moves the existing piece; its texture stays as the last step that
                     // assigned one left it.
                     this.piece.setPosition(this.piecePos);
                     return;
                  }
               } else {
                  this.fadeTime = 0.0F;
                  this.startPos.x = 1217.0F;
                  this.targetPos.x = 1217.0F;
                  this.startPos.y = 630.0F;
                  this.targetPos.y = 630.0F;
                  this.midPos.x = 870.0F;
                  this.midPos.y = 990.0F;
                  this.piecePos.x = this.targetPos.x;
                  this.piecePos.y = this.targetPos.y;
                  this.piece.image = this.activity.gameBoard.blueTexture;
                  this.piece.setPosition(this.piecePos);
                  this.speed = 300.0F;
               }
            } else {
               this.fadeTime = 1.0F;
               this.startPos.x = 512.0F;
               this.targetPos.x = 512.0F;
               this.startPos.y = 721.0F;
               this.targetPos.y = 721.0F;
               this.piecePos.x = 490.0F;
               this.piecePos.y = 627.0F;
               this.piece.setPosition(this.piecePos);
               return;
            }
         } else {
            this.fadeTime = 0.0F;
            this.startPos.x = 307.0F;
            this.targetPos.x = 307.0F;
            this.startPos.y = 815.0F;
            this.targetPos.y = 815.0F;
            this.midPos.x = 680.0F;
            this.midPos.y = 815.0F;
            this.piecePos.x = this.targetPos.x;
            this.piecePos.y = this.targetPos.y;
            this.piece.image = this.activity.gameBoard.redTexture;
            this.piece.setPosition(this.piecePos);
            this.speed = 300.0F;
         }
      } else {
         this.fadeTime = 0.0F;
         this.startPos.x = 500.0F;
         this.targetPos.x = 500.0F;
         this.startPos.y = 990.0F;
         this.targetPos.y = 990.0F;
         this.midPos.x = 680.0F;
         this.midPos.y = 812.0F;
         this.piecePos.x = this.targetPos.x;
         this.piecePos.y = this.targetPos.y;
         this.piece.image = this.activity.gameBoard.redTexture;
         this.piece.setPosition(this.piecePos);
         this.speed = 150.0F;
      }

      Vec2.subtract(this.targetPos, this.midPos, this.delta);
      // For step 0, targetPos (500, 990) and midPos (680, 812) are 180 and 178 apart, giving 32400
      // + 31684 = 64084; step 1 gives 373 squared, 139129.
      this.distance = this.delta.lengthSquared();
   }
}
