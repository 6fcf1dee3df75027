package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
   boolean loaded2;
   static final byte LAST_SLOT = 11;
   byte state;
   GameCanvas2 game;
   Image[] ballImages;
   Image[] images;
   Image[] bubbleImages;
   Image mapBuffer;
   Image[] baseImages;
   boolean actionPending;
   int frame;
   byte mapWidth;
   byte mapHeight;
   byte[] mapData;
   int offsetX;
   int offsetY;
   int slotWidth;
   static final int TILE_SIZE = 16;
   int cameraX;
   int cameraY;
   static final byte ACT_WAIT = 2;
   static final byte MODE_THREE = 3;
   static final byte CODE_EXIT = -3;
   static final byte DEFAULT_OFFSET = -4;
   int cursorIndex;
   int bubbleBaseX;
   byte[][] animTable;
   int delay;
   int frameCount2;
   int actionParam;
   Hero[] effects;
   Menu menu;
   BattleMenu world;
   Actor cursor;
   int[] lastScores;
   String[] messages2;
   static final byte MODE_SIX = 6;
   int[][] stats;
   int[] itemCounts;
   int[] itemTotals;
   int[] cooldowns;
   int score;
   byte[] flags2;
   byte phase2;
   byte stage2;
   byte[][] actionMeta;
   byte stage;
   int[] cooldownTicks;
   int charIndex;
   int pauseTimer;
   int introStep;
   Image[] icons;
   boolean dirty4;
   boolean dirty3;

   public void drawHud() {
      int spareX = 0;
      int spareY = 0;
      int spareIndex = 0;
      if(this.game.actionCount % 8 < 4) {
         if(this.cooldowns[3] > 0) {
            this.game.drawImageRegion(this.images[0], this.game.boxWidth - 4 - this.images[19].getWidth() + 30, this.game.boxHeight - this.bubbleImages[0 + this.game.bonusFlag * 7].getWidth() - 12, 32, 0, 8, 8);
         }

         if(this.stats[this.game.bonusFlag][1] > 0) {
            this.game.drawImageRegion(this.images[19], this.game.boxWidth - 4 - this.images[19].getWidth(), this.game.boxHeight - this.bubbleImages[0 + this.game.bonusFlag * 7].getWidth(), 0, 0, 19, 14);
         }

         if(this.stats[this.game.bonusFlag][0] > 0) {
            this.game.drawImageRegion(this.images[19], this.game.boxWidth - 2 - this.images[19].getWidth() / 2, this.game.boxHeight - this.bubbleImages[0 + this.game.bonusFlag * 7].getWidth(), 19, 0, 19, 14);
         }
      }

      if(this.dirty4) {
         this.applyItemEffects();
      }

      int activeCount = 0;

      for(int index = 0; index < 12; ++index) {
         if(this.cooldowns[index] > 0) {
            int bonus = this.stats[this.game.bonusFlag][11] / 5;
            if(bonus >= 50) {
               bonus = 50;
            }

            if(index == 1 && this.game.actionCount % (10 + bonus) == 0 && this.game.lastMenu < 0) {
               int drain;
               if(this.game.bonusFlag == 0) {
                  drain = this.cursor.attack * 3 / 100;
               } else {
                  drain = this.cursor.guard * 3 / 100;
               }

               if(this.state != 3) {
                  this.attemptAttack(-drain, true);
               }
            }

            if(index == 0 && this.game.actionCount % 10 == 0) {
               if(this.game.bonusFlag == 0) {
                  this.cursor.hp -= this.cursor.attack * 3 / 100;
                  if(this.cursor.hp < 1) {
                     this.cursor.hp = 1;
                  }
               } else {
                  this.cursor.mp -= this.cursor.guard * 3 / 100;
                  if(this.cursor.mp < 1) {
                     this.cursor.mp = 1;
                  }
               }
            }

            ++activeCount;
            if(this.state != 3) {
               if(this.pauseTimer == 0 && this.game.lastMenu < 0 && !this.game.paused2) {
                  --this.cooldowns[index];
               }

               if(this.effects[0] != null && this.cooldowns[1] > 0 && !this.effects[0].visible) {
                  this.addUnit(69, this.cursor.x, this.cursor.y, 0, -16, (byte)-1, 0);
               }

               if(this.effects[2] != null && this.cooldowns[7] > 0 && !this.effects[2].visible) {
                  this.addUnit(71, this.cursor.x, this.cursor.y, 0, 0, (byte)-1, 0);
               }

               if(this.effects[3] != null && this.cooldowns[0] > 0 && !this.effects[3].visible) {
                  this.addUnit(68, this.cursor.x, this.cursor.y, 0, 8, (byte)-1, 0);
               }

               if(this.effects[4] != null && this.cooldowns[5] > 0 && !this.effects[4].visible) {
                  this.addUnit(97, this.cursor.x, this.cursor.y, 0, 0, (byte)-1, 0);
               }
            }
         } else if(this.cooldowns[index] == 0) {
            if(index != 6 && index != 9 && index != 10) {
               if(index == 5) {
                  this.cooldowns[index] = -1;
                  this.effects[4].visible = false;
                  this.effects[4] = null;
               } else if(index == 0) {
                  this.cooldowns[index] = -1;
                  this.effects[3].visible = false;
                  this.effects[3] = null;
               } else if(index != 2 && index != 1) {
                  if(index == 7) {
                     if(this.cursor.maxSlots == 4 && this.cursor.maxSlots == this.cursor.capacity) {
                        Hero hero = this.cursor;
                        this.cursor.maxSlots = 2;
                        hero.capacity = 2;
                        this.slotWidth = 16 / this.cursor.maxSlots;
                        this.cooldowns[index] = -1;
                        this.effects[2].visible = false;
                        this.effects[2] = null;
                     }
                  } else {
                     this.cooldowns[index] = -1;
                  }
               } else {
                  if(this.cooldowns[1] == 0) {
                     this.cooldowns[1] = -1;
                     this.effects[0].visible = false;
                     this.effects[0] = null;
                  }

                  if(this.cooldowns[2] == 0) {
                     this.cooldowns[2] = -1;
                     this.effects[1].visible = false;
                     this.effects[1] = null;
                  }
               }
            } else {
               this.calcHp();
               this.calcPower();
               this.calcAccuracy();
               this.calcDamage();
               this.cooldowns[index] = -1;
            }
         }
      }

      this.drawHud2();
      if(this.cooldownTicks[0] > 0) {
         if(this.cooldownTicks[1] > 0) {
            this.cooldownTicks[1] = 0;
         }

         if(this.cooldownTicks[2] > 0) {
            this.cooldownTicks[2] = 0;
         }

         this.drawPanel(2);
         --this.cooldownTicks[0];
      } else if(this.cooldownTicks[1] > 0) {
         if(this.cooldownTicks[0] > 0) {
            this.cooldownTicks[0] = 0;
         }

         if(this.cooldownTicks[2] > 0) {
            this.cooldownTicks[2] = 0;
         }

         this.drawPanel(3);
         --this.cooldownTicks[1];
      } else if(this.cooldownTicks[2] > 0) {
         if(this.cooldownTicks[0] > 0) {
            this.cooldownTicks[0] = 0;
         }

         if(this.cooldownTicks[1] > 0) {
            this.cooldownTicks[1] = 0;
         }

         this.drawPanel(5);
         --this.cooldownTicks[2];
      }

      if(this.delay > 0) {
         this.drawPanel(1);
         --this.delay;
         if(this.delay == 0) {
            ;
         }
      }

      for(int line = 0; line < 4; ++line) {
         if(this.lastScores[line] > 0) {
            int length = this.messages2[line].length();
            if(length > 5) {
               this.game.drawBorderedBox(4, line * 21 + 4, 18 * length, 24, 1840384, 15701088, 15906886);
               this.game.drawTextCentered(this.messages2[line], -this.game.centerX + 9 * length + 6 - 4, 4 + 21 * line + 5, 11417088);
            } else {
               this.game.drawBorderedBox(4, line * 21 + 4, 100, 24, 1840384, 15701088, 15906886);
               this.game.drawTextCentered(this.messages2[line], -this.game.centerX + 50 + 6 + 4 - 4, 4 + 21 * line + 5, 11417088);
            }

            --this.lastScores[line];
         }
      }

      if(this.actionPending) {
         this.drawPanel(this.frame);
         this.checkIntro();
      }

      if(this.game.dirty3) {
         this.game.drawNumber(this.game.iconImages[1], 0, 1, 5, 7, this.game.checksum, 1, 0);
         this.game.drawNumber(this.game.iconImages[1], this.game.centerX, 1, 5, 7, this.cursor.x, 0, -1);
         this.game.drawNumber(this.game.iconImages[1], this.game.centerX + 10, 1, 5, 7, this.cursor.y, 0, -1);
         this.game.drawNumber(this.game.iconImages[1], this.game.centerX + 22, 1, 5, 7, this.cursor.maxSlots, 0, -1);
      }

   }

   private void checkIntro() {
      if(this.game.actionCount > 5) {
         this.actionPending = false;
         if(this.frame == 3 && this.frameCount2 >= this.actionParam) {
            this.stage = 0;
            this.actionParam = 0;
            this.frameCount2 = 0;
         } else if(this.frame == 0 && this.game.checksum == 53 && !this.loaded2) {
            this.loaded2 = true;
            this.game.loadTalk(-1, 310);
         } else if(this.introStep == 0) {
            ++this.introStep;
            this.game.showMessage(0, 67);
         }
      }

   }

   private void drawDialog() {
      int rowOffset = 0;
      int boxX = (this.game.boxWidth - 115) / 2;
      int boxY = this.game.centerY * 3 / 2 + 16;
      this.drawPanel(0);
      int mapX = (this.game.boxWidth - this.mapWidth * this.game.cellGap) / 2;
      int mapY = (this.game.boxHeight - this.mapHeight * this.game.cellGap) / 2;
      this.game.fillCellRect(this.game.centerX - (50 * this.game.cellGap + 8 + 8) / 2, this.game.centerY - (50 * this.game.cellGap + 8 - 4) / 2, 50 * this.game.cellGap + 8 + 8, 50 * this.game.cellGap + 8, 14612735);
      this.game.fillCellRect(this.game.centerX - (50 * this.game.cellGap + 4 + 8) / 2, this.game.centerY - (50 * this.game.cellGap + 4 - 4) / 2, 50 * this.game.cellGap + 4 + 8, 50 * this.game.cellGap + 4, 3223601);
      this.game.fillCellRect(mapX - 2, mapY - 2 + 2, this.mapWidth * this.game.cellGap + 4, this.mapHeight * this.game.cellGap + 4, 16711680);
      this.game.drawBorderedBox(boxX, boxY + rowOffset - 2, 116, 19, 1840384, 11706488, 4069402);
      this.game.drawImageAt(this.world.sprites[0][14], 15 + boxX - 6, boxY + 2 + rowOffset);
      this.game.drawImageAt(this.game.iconImages[11], 83 + boxX - 1, boxY + 2 + rowOffset);
      this.game.drawImageAt(this.mapBuffer, mapX, mapY + 2);
      int spareX = 0;
      int spareY = 0;
      if(this.game.checksum == 7 && this.stage2 == 2 && this.phase2 == 1 && this.menu.current != 5 && !this.game.hasItemAmount(198, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 6 * this.game.cellGap, mapY + 12 * this.game.cellGap);
      } else if(this.game.checksum == 24 && this.flags2[7] == 1 && this.menu.current != 46 && !this.game.hasItemAmount(194, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 25 * this.game.cellGap, mapY + 19 * this.game.cellGap);
      } else if(this.game.checksum == 28 && this.stage2 == 14 && this.phase2 == 1 && this.menu.current != 16 && !this.game.hasItemAmount(206, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 32 * this.game.cellGap, mapY + 21 * this.game.cellGap);
      } else if(this.game.checksum == 39 && this.flags2[13] == 1 && this.menu.current != 47 && !this.game.hasItemAmount(196, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 23 * this.game.cellGap, mapY + 14 * this.game.cellGap);
      } else if(this.game.checksum == 49 && this.flags2[19] == 1 && this.menu.current != 48 && !this.game.hasItemAmount(197, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 11 * this.game.cellGap, mapY + 25 * this.game.cellGap);
      } else if(this.game.checksum == 54 && this.stage2 == 0 && this.phase2 == 1 && this.menu.current != 2 && !this.game.hasItemAmount(184, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 22 * this.game.cellGap, mapY + 7 * this.game.cellGap);
      } else if(this.game.checksum == 64 && this.stage2 == 12 && this.phase2 == 1 && this.menu.current != 14 && !this.game.hasItemAmount(191, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 15 * this.game.cellGap, mapY + 4 * this.game.cellGap);
      }

      GameCanvas2 game = this.game;
      // blink the cursor marker on the map
      if(GameCanvas2.bannerTimer % 3 == 0) {
         this.game.drawImageRegion(this.baseImages[1], mapX + this.cursor.x * this.game.cellGap, mapY + this.cursor.y * this.game.cellGap, 1 * this.game.cellGap, 0, this.game.cellGap, this.game.cellGap);
      }

   }

   private void drawSprite(Hero hero) {
      int spareX = 0;
      int spareY = 0;
      int lift = 0;
      int spareIndex = 0;
      if(hero.capacity < hero.maxSlots) {
         if(hero.kind < 2) {
            char[] digits = Integer.toString(hero.experience).toCharArray();
            int drawX = hero.x * 16 + 8 - this.cameraX + this.offsetX;
            int drawY = hero.y * 16 - this.cameraY - 32 + this.offsetY;
            if(hero.capacity < hero.maxSlots - 3) {
               int halfWidth = digits.length * 9 / 2;

               // digits already shown sit raised, the current one drops in
               for(int digit = 0; digit < hero.capacity; ++digit) {
                  this.game.drawImageRegion(this.ballImages[hero.kind], drawX - halfWidth + digit * 9, drawY - 5, (digits[digit] - 48) * 9, 0, 9, 11);
               }

               this.game.drawImageRegion(this.ballImages[hero.kind], drawX - halfWidth + hero.capacity * 9, drawY, (digits[hero.capacity] - 48) * 9, 0, 9, 11);
            } else {
               this.game.drawNumber(this.ballImages[hero.kind], drawX, drawY - 3, 9, 11, hero.experience, 0, 0);
            }
         } else {
            int drawX = hero.x * 16 + 8 - this.cameraX + this.offsetX;
            int drawY = hero.y * 16 - this.cameraY - 35 + this.offsetY;
            if(hero.capacity == 0) {
               lift = 0;
            } else if(hero.capacity == 1) {
               lift = 6;
            } else if(hero.capacity == 2) {
               lift = 8;
            }

            this.game.drawImageAt(this.ballImages[hero.kind], drawX - this.ballImages[hero.kind].getWidth() / 2, drawY - this.ballImages[hero.kind].getHeight() / 2 - lift);
         }

         ++hero.capacity;
      } else {
         hero.visible = false;
         hero.gold = 0;
      }

   }
}
