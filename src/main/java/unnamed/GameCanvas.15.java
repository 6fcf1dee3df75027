package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
   
    byte state;
    GameCanvas2 game;
   
    Image[][] dataImages;
    byte[][] actionTable;
    byte[][] extraBodies;
    byte[] mapData;
    int[] actionIds;
    int imageIndex;
    int offsetX;
    int offsetY;
    int cameraX;
    int cameraY;


    static final byte ACT_WAIT = 2;
    byte[][] animTable;
    boolean busy2;
    Hero[] effects;
    byte[] imageBank;
    boolean[] flags;
    Actor cursor;
    int[] cooldowns;
   
    boolean dirty;
    boolean clearFlag;
    int idleTime;

    private void drawSprite2(Hero hero) {
      int frame = hero.gold;
      int stripX = 0;
      int stepY = 0;
      byte kind = hero.kind;
      byte layers = this.actionTable[kind][1];
      int tileX;
      int tileY;
      if(kind != 68 && kind != 69 && kind != 70 && kind != 71 && kind != 97) {
         if(kind == 9) {
            tileX = hero.frameIndex * 16 + 8;
            tileY = hero.animSpeed * 16 + 8 + 4 - 35;
         } else if(kind == 52) {
            tileX = hero.frameIndex * 16 + 8;
            tileY = hero.animSpeed * 16 + 8 + 4 - 30;
         } else if(kind == 74) {
            tileX = hero.frameIndex * 16 + 8;
            tileY = hero.animSpeed * 16 + 8 + 6;
         } else {
            tileX = hero.frameIndex * 16 + 8;
            tileY = hero.animSpeed * 16 + 8 + 4;
         }
      } else {
         tileX = this.cursor.posX;
         tileY = this.cursor.posY;
      }

      int drawX = tileX + (hero.posX - this.cameraX + this.offsetX);
      int drawY = tileY + (hero.posY - this.cameraY + this.offsetY);
      int repeat = 1;

      for(int layer = 0; layer < layers; ++layer) {
         byte part = this.extraBodies[kind][this.actionTable[kind][2] * 3 * this.actionTable[kind][1] + frame * layers + layer];
         if(part > -1) {
            // each part holds x offsets, y offsets and image indices, one per frame
            int base = this.actionTable[kind][2] * 3 * part;
            byte image = this.extraBodies[kind][base + this.actionTable[kind][2] * 2 + frame];
            if(image > -1) {
               if(kind == 9 && (image == 0 || image == 1 || image == 3 || image == 4)) {
                  stepY = 15;
                  repeat = 8;
               } else if(kind == 32 && image == 4) {
                  stepY = 15;
                  repeat = 1;
                  stripX = drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] + 1;
                  this.game.fillCellRect(stripX, 0, this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] * 2 - 1,
                        drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 10, 16459605);
                  this.game.drawLineAt(stripX - 1, 0, stripX - 1, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 14, 11665445);
                  this.game.drawLineAt(stripX, 0, stripX, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 17, 15663155);
                  this.game.drawLineAt(stripX + 1, 0, stripX + 1, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 20, 7602457);
                  this.game.drawLineAt(stripX + this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] * 2 - 1 - 1, 0,
                        stripX + this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] * 2 - 1 - 1,
                        drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 14, 11665445);
                  this.game.drawLineAt(stripX + this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] * 2 - 1 - 2, 0,
                        stripX + this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] * 2 - 1 - 2,
                        drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 17, 15663155);
                  this.game.drawLineAt(stripX + this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] * 2 - 1 - 3, 0,
                        stripX + this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] * 2 - 1 - 3,
                        drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 20, 7602457);
               } else if(kind == 46 && (image == 0 || image == 1 || image == 3 || image == 4)) {
                  stepY = 15;
                  repeat = this.game.boxHeight / stepY + 8;
               } else if(kind != 47 && kind != 49) {
                  if(kind != 48 && kind != 50) {
                     if(kind == 52 && image == 3) {
                        stepY = 15;
                        repeat = 1;
                        if(frame < 14 || frame > 14 && frame % 2 == 0) {
                           stripX = drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] + 4;
                           this.game.fillCellRect(stripX, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame], 23, this.game.boxHeight, 16777215);
                           this.game.drawLineAt(stripX, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame], stripX, this.game.boxHeight, 2062250);
                           this.game.drawLineAt(stripX + 1, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame], stripX + 1, this.game.boxHeight,
                                 4701183);
                           this.game.drawLineAt(stripX + 2, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame], stripX + 2, this.game.boxHeight,
                                 9426431);
                           this.game.drawLineAt(stripX + 3, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame], stripX + 3, this.game.boxHeight,
                                 11789311);
                           this.game.drawLineAt(stripX + 23 - 4, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame], stripX + 23 - 4,
                                 this.game.boxHeight, 11789311);
                           this.game.drawLineAt(stripX + 23 - 3, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame], stripX + 23 - 3,
                                 this.game.boxHeight, 9426431);
                           this.game.drawLineAt(stripX + 23 - 2, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame], stripX + 23 - 2,
                                 this.game.boxHeight, 4701183);
                           this.game.drawLineAt(stripX + 23 - 1, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame], stripX + 23 - 1,
                                 this.game.boxHeight, 2062250);
                        }
                     } else if(kind == 65 && image == 2) {
                        repeat = 1;
                        stripX = drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame];
                        this.game.fillCellRect(stripX, 0, 27, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 10, 14036992);
                        this.game.drawLineAt(stripX - 1, 0, stripX - 1, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 10, 11665445);
                        this.game.drawLineAt(stripX, 0, stripX, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 10, 15663155);
                        this.game.drawLineAt(stripX + 1, 0, stripX + 1, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 10, 7602457);
                        this.game.drawLineAt(stripX + 27 - 1, 0, stripX + 27 - 1, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 10,
                              11665445);
                        this.game.drawLineAt(stripX + 27 - 2, 0, stripX + 27 - 2, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 10,
                              15663155);
                        this.game.drawLineAt(stripX + 27 - 3, 0, stripX + 27 - 3, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 10,
                              7602457);
                     } else if(kind != 66 && kind != 67) {
                        if(kind == 74) {
                           repeat = 1;
                           if(frame == 3) {
                              this.game.fillCellRect(0, drawY - 14, this.game.boxWidth, 1, 16777215);
                              this.game.fillCellRect(0, drawY - 10, this.game.boxWidth, 2, 16777215);
                              this.game.fillCellRect(0, drawY - 6, this.game.boxWidth, 6, 16777215);
                              this.game.fillCellRect(0, drawY + 1, this.game.boxWidth, 6, 16777215);
                              this.game.fillCellRect(0, drawY + 8, this.game.boxWidth, 2, 16777215);
                              this.game.fillCellRect(0, drawY + 13, this.game.boxWidth, 1, 16777215);
                           } else if(frame == 4) {
                              this.game.fillCellRect(0, drawY - 6, this.game.boxWidth, 6, 16777215);
                              this.game.fillCellRect(0, drawY + 1, this.game.boxWidth, 6, 16777215);
                           } else if(frame == 5) {
                              this.game.fillCellRect(0, drawY - 10, this.game.boxWidth, 2, 16777215);
                              this.game.fillCellRect(0, drawY - 6, this.game.boxWidth, 6, 16777215);
                              this.game.fillCellRect(0, drawY + 1, this.game.boxWidth, 6, 16777215);
                              this.game.fillCellRect(0, drawY + 8, this.game.boxWidth, 2, 16777215);
                           } else if(frame == 6) {
                              this.game.fillCellRect(0, drawY - 14, this.game.boxWidth, 1, 16777215);
                              this.game.fillCellRect(0, drawY + 13, this.game.boxWidth, 1, 16777215);
                           }
                        } else if(kind == 81 && (image == 0 || image == 1 || image == 3 || image == 4)) {
                           stepY = 15;
                           repeat = this.game.boxHeight / stepY + 8;
                        } else if(kind == 86 && image != 5) {
                           stepY = -15;
                           repeat = this.game.boxHeight / (-1 * stepY) + 8;
                        } else {
                           repeat = 1;
                        }
                     } else {
                        stepY = 15;
                        repeat = 1;
                        // part 3 marks the left edge, part 4 fills up to its own x
                        if(image == 3) {
                           stripX = drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] + 1;
                        } else if(image == 4) {
                           this.game.fillCellRect(stripX, 0, drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] - stripX + 3,
                                 drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15, 16777215);
                           if(hero.gold > 1) {
                              this.game.drawLineAt(stripX - 1, 0, stripX - 1,
                                    drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 14, 2062250);
                              this.game.drawLineAt(stripX, 0, stripX, drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 17,
                                    4701183);
                              this.game.drawLineAt(stripX + 1, 0, stripX + 1,
                                    drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 20, 9426431);
                              this.game.drawLineAt(stripX + 2, 0, stripX + 2,
                                    drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 23, 11789311);
                              this.game.drawLineAt(stripX + drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] - stripX + 3 - 1, 0,
                                    stripX + drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] - stripX + 3 - 1,
                                    drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 14, 2062250);
                              this.game.drawLineAt(stripX + drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] - stripX + 3 - 2, 0,
                                    stripX + drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] - stripX + 3 - 2,
                                    drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 17, 4701183);
                              this.game.drawLineAt(stripX + drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] - stripX + 3 - 3, 0,
                                    stripX + drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] - stripX + 3 - 3,
                                    drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 20, 9426431);
                              this.game.drawLineAt(stripX + drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] - stripX + 3 - 4, 0,
                                    stripX + drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame] - stripX + 3 - 4,
                                    drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] + 15 - 23, 11789311);
                           }
                        }
                     }
                  } else {
                     stepY = 15;
                     if(hero.gold > 15) {
                        if(kind == 48) {
                           this.game.fillCellRect(drawX + 8, drawY - 15 + (hero.gold - 15), this.game.boxWidth, 15 - (hero.gold - 15) * 2,
                                 16777215);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (hero.gold - 15), this.game.boxWidth, drawY - 15 + (hero.gold - 15),
                                 2062250);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (hero.gold - 15) + 1, this.game.boxWidth, drawY - 15 + (hero.gold - 15) + 1,
                                 4701183);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (hero.gold - 15) + 2, this.game.boxWidth, drawY - 15 + (hero.gold - 15) + 2,
                                 9426431);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2, this.game.boxWidth,
                                 drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2, 2062250);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2 - 1, this.game.boxWidth,
                                 drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2 - 1, 4701183);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2 - 2, this.game.boxWidth,
                                 drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2 - 2, 9426431);
                        } else if(kind == 50) {
                           this.game.fillCellRect(0, drawY - 15 + (hero.gold - 15), drawX - 8, 15 - (hero.gold - 15) * 2, 16777215);
                           this.game.drawLineAt(0, drawY - 15 + (hero.gold - 15), drawX - 8, drawY - 15 + (hero.gold - 15), 2062250);
                           this.game.drawLineAt(0, drawY - 15 + (hero.gold - 15) + 1, drawX - 8, drawY - 15 + (hero.gold - 15) + 1,
                                 4701183);
                           this.game.drawLineAt(0, drawY - 15 + (hero.gold - 15) + 2, drawX - 8, drawY - 15 + (hero.gold - 15) + 2,
                                 9426431);
                           this.game.drawLineAt(0, drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2, drawX - 8,
                                 drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2, 2062250);
                           this.game.drawLineAt(0, drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2 - 1, drawX - 8,
                                 drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2 - 1, 4701183);
                           this.game.drawLineAt(0, drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2 - 2, drawX - 8,
                                 drawY - 15 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2 - 2, 9426431);
                        }
                     }
                  }
               } else {
                  stepY = 15;
                  if(hero.gold > 15) {
                     if(kind == 47) {
                        this.game.fillCellRect(drawX - 8 + (hero.gold - 15), 0, 15 - (hero.gold - 15) * 2, drawY - 28 + 8, 16777215);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15), 0, drawX - 8 + (hero.gold - 15), drawY - 28 + 8, 2062250);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15) + 1, 0, drawX - 8 + (hero.gold - 15) + 1, drawY - 28 + 8,
                              4701183);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15) + 2, 0, drawX - 8 + (hero.gold - 15) + 2, drawY - 28 + 8,
                              9426431);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2, 0,
                              drawX - 8 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2, drawY - 28 + 8, 2062250);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15) - 1 + 15 - (hero.gold - 15) * 2, 0,
                              drawX - 8 + (hero.gold - 15) - 1 + 15 - (hero.gold - 15) * 2, drawY - 28 + 8, 4701183);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15) - 2 + 15 - (hero.gold - 15) * 2, 0,
                              drawX - 8 + (hero.gold - 15) - 2 + 15 - (hero.gold - 15) * 2, drawY - 28 + 8, 9426431);
                     } else if(kind == 49) {
                        this.game.fillCellRect(drawX - 8 + (hero.gold - 15), drawY, 15 - (hero.gold - 15) * 2, this.game.boxHeight, 16777215);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15), drawY, drawX - 8 + (hero.gold - 15), this.game.boxHeight, 2062250);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15) + 1, drawY, drawX - 8 + (hero.gold - 15) + 1, this.game.boxHeight, 4701183);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15) + 2, drawY, drawX - 8 + (hero.gold - 15) + 2, this.game.boxHeight, 9426431);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2, drawY,
                              drawX - 8 + (hero.gold - 15) + 15 - (hero.gold - 15) * 2, this.game.boxHeight, 2062250);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15) - 1 + 15 - (hero.gold - 15) * 2, drawY,
                              drawX - 8 + (hero.gold - 15) - 1 + 15 - (hero.gold - 15) * 2, this.game.boxHeight, 4701183);
                        this.game.drawLineAt(drawX - 8 + (hero.gold - 15) - 2 + 15 - (hero.gold - 15) * 2, drawY,
                              drawX - 8 + (hero.gold - 15) - 2 + 15 - (hero.gold - 15) * 2, this.game.boxHeight, 9426431);
                     }
                  }
               }

               for(int copy = 0; copy < repeat; ++copy) {
                  byte bank = this.imageBank[kind];
                  if(kind != 68 && kind != 69 && kind != 71 && kind != 97) {
                     this.game.drawImageAt(this.dataImages[bank][image], drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame],
                           drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] - copy * stepY);
                  } else if(kind == 68 && this.cooldowns[0] < 50 || kind == 97 && this.cooldowns[5] < 50 || kind == 69 && this.cooldowns[1] < 50
                        || kind == 71 && this.cooldowns[7] < 50) {
                     // blink while the cooldown is low
                     if(this.game.actionCount % 4 < 2) {
                        this.game.drawImageAt(this.dataImages[bank][image], drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame],
                              drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] - copy * stepY);
                     }
                  } else {
                     this.game.drawImageAt(this.dataImages[bank][image], drawX - this.extraBodies[kind][base + this.actionTable[kind][2] * 0 + frame],
                           drawY - this.extraBodies[kind][base + this.actionTable[kind][2] * 1 + frame] - copy * stepY);
                  }
               }
            }
         }
      }

      ++hero.capacity;
      if(hero.capacity >= hero.maxSlots) {
         hero.visible = false;
         if(kind == 9 || kind >= 33 && kind <= 36 || kind == 52 || kind == 65 || kind == 66) {
            this.busy2 = false;
         }
      } else if(hero.rank > -1) {
         if(hero.experience != 0) {
            this.checkPosition(hero, hero.frameIndex, hero.animSpeed);
         }

         switch(hero.rank) {
         case 0:
            --hero.animSpeed;
            break;
         case 1:
            ++hero.frameIndex;
            break;
         case 2:
            ++hero.animSpeed;
            break;
         case 3:
            --hero.frameIndex;
            break;
         default:
            break;
         }
      }

      if(this.cursor.mode > 0 && kind >= 1 && kind <= 67 && kind != 97 && (this.game.flags[this.game.bonusFlag] == 2 && this.cursor.mode != 1 || this.cursor.mode == 2)) {
         this.queueAction(kind, hero.gold);
      }

      ++hero.gold;
      if(this.cursor.mode >= 1 && kind != 69 && kind != 70 && kind != 71) {
         if(hero.gold >= this.actionTable[kind][2]) {
            hero.gold = 0;
            if(this.clearFlag) {
               this.clearFlag = false;
            }
         } else if(kind >= 1 && kind <= 67 && this.cursor.mode > 0
               && (this.game.flags[this.game.bonusFlag] == 2 && this.cursor.mode != 1 && kind >= 1 && kind <= 67 || this.cursor.mode == 2) && this.cursor.step >= this.animTable[8][2] - 1) {
            this.cursor.step = 1;
         }
      } else if(hero.gold >= this.actionTable[kind][2]) {
         hero.gold = 0;
         if(this.clearFlag) {
            this.clearFlag = false;
         }
      }

      if(this.state == 3 && (kind == 97 || kind == 71 || kind == 68 || kind == 69)) {
         hero.gold = 0;
         hero.visible = false;
      }

      if(this.dirty) {
         if(kind == 97 || kind == 71 || kind == 68 || kind == 69) {
            hero.gold = 0;
            hero.visible = false;
         }

         if(this.idleTime < 1) {
            this.dirty = false;
         }

         --this.idleTime;
         if(this.idleTime < 0) {
            this.idleTime = 0;
         }
      }
   }
}
