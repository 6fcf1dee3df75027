package unnamed;

import javax.microedition.lcdui.Image;

public class BattleMenu {
   GameCanvas2 canvas2;
   GameCanvas game;
   Image[][] sprites;
   Image[] icons;
   int mode;
   int tab;
   int selected;
   int active3 = 1;
   boolean changed = false;
   int activeIndex = -1;
   boolean actionPending = false;
   boolean busy2 = false;
   boolean active2 = false;
   int count = 0;
   int originX;
   int originY;
   int columns = 0;
   int[] indices;
   int[] values;
   int tick;

   private void drawSlotGrid(int baseX, int baseY) {
      int offsetX = 0;
      int offsetY = 0;
      int frame = 0;
      this.canvas2.drawLineAt(this.originX + 54 + 6, this.originY + 40 + 12, this.originX + 54 + 6, this.originY + 40 + 12 + 5, 16777215);
      this.canvas2.drawLineAt(this.originX + 54 - 18 - 12, this.originY + 40 + 18 + 6, this.originX + 54 - 18 - 12 + 68, this.originY + 40 + 18 + 6, 16777215);
      this.canvas2.drawLineAt(this.originX + 54 - 18 - 12, this.originY + 40 + 18 + 5, this.originX + 54 - 18 - 12, this.originY + 40 + 18 + 5 + 30, 16777215);
      this.canvas2.drawLineAt(this.originX + 54 + 18 + 18 + 5, this.originY + 40 + 18 + 5, this.originX + 54 + 18 + 18 + 5, this.originY + 40 + 18 + 5 + 30, 16777215);
      this.canvas2.fillCellRect(baseX + 54, baseY + 40, 12, 12, 0);

      for(int row = 0; row < 3; ++row) {
         if (row == 0) {
            this.canvas2.fillCellRect(baseX + 54 - 18 + 18 * row - 1, baseY + 40 + 18, 12, 12, 0);
         } else {
            this.canvas2.fillCellRect(baseX + 54 - 18 + 18 * row, baseY + 40 + 18, 12, 12, 0);
         }

         this.canvas2.fillCellRect(baseX + 54 - 18 - 18 - 1, baseY + 40 + 18 + 18 * row, 12, 12, 0);
         this.canvas2.fillCellRect(baseX + 54 + 18 + 18, baseY + 40 + 18 + 18 * row, 12, 12, 0);
      }

      // Slot positions and frames depend on the current bonus flag
      for(int slot = 0; slot < 6; ++slot) {
         switch(slot) {
         case 0:
            offsetX = 54;
            offsetY = 40;
            frame = 0;
            break;
         case 1:
            offsetX = 54;
            offsetY = 58;
            frame = 1;
            break;
         case 2:
            if (this.canvas2.flags[this.canvas2.bonusFlag] == 2) {
               offsetX = 35;
               offsetY = 58;
               frame = 6;
            } else if (this.canvas2.flags[this.canvas2.bonusFlag] == 1) {
               offsetX = 71;
               offsetY = 58;
               frame = 2;
            } else {
               offsetX = 54;
               offsetY = 58;
               frame = 1;
            }
            break;
         case 3:
            if (this.canvas2.flags[this.canvas2.bonusFlag] == 2) {
               offsetX = 17;
               offsetY = 58;
               frame = 7;
            } else if (this.canvas2.flags[this.canvas2.bonusFlag] == 1) {
               offsetX = 89;
               offsetY = 58;
               frame = 3;
            } else {
               offsetX = 54;
               offsetY = 58;
               frame = 1;
            }
            break;
         case 4:
            if (this.canvas2.flags[this.canvas2.bonusFlag] == 2) {
               offsetX = 17;
               offsetY = 76;
               frame = 8;
            } else if (this.canvas2.flags[this.canvas2.bonusFlag] == 1) {
               offsetX = 89;
               offsetY = 76;
               frame = 4;
            } else {
               offsetX = 54;
               offsetY = 58;
               frame = 1;
            }
            break;
         case 5:
            if (this.canvas2.flags[this.canvas2.bonusFlag] == 2) {
               offsetX = 17;
               offsetY = 94;
               frame = 9;
            } else if (this.canvas2.flags[this.canvas2.bonusFlag] == 1) {
               offsetX = 89;
               offsetY = 94;
               frame = 5;
            } else {
               offsetX = 54;
               offsetY = 58;
               frame = 1;
            }
         }

         if (this.game.gameOver) {
            if (this.tab == 1) {
               this.canvas2.drawImageRegion(this.icons[2], baseX + offsetX, baseY + offsetY, 0, 0, 12, 12);
               break;
            }

            if (this.tab == 2) {
               this.canvas2.drawImageRegion(this.icons[3], baseX + offsetX, baseY + offsetY, 0, 0, 12, 12);
               break;
            }
         } else {
            if (this.canvas2.bonusFlag == 0) {
               if (this.game.cursor.points > 10 * slot - 1) {
                  this.canvas2.drawImageRegion(this.icons[2], baseX + offsetX, baseY + offsetY, frame * 12, 0, 12, 12);
               }

               if (this.game.cursor.points / 10 == slot) {
                  this.canvas2.drawRectAt(baseX + offsetX - 2, baseY + offsetY - 2, 16, 16, 16240640);
               } else if (this.game.cursor.points / 10 > 5) {
                  if (this.canvas2.flags[this.canvas2.bonusFlag] == 2) {
                     offsetX = 17;
                     offsetY = 94;
                     frame = 9;
                  } else if (this.canvas2.flags[this.canvas2.bonusFlag] == 1) {
                     offsetX = 90;
                     offsetY = 94;
                     frame = 5;
                  } else {
                     offsetX = 54;
                     offsetY = 58;
                     frame = 1;
                  }

                  this.canvas2.drawRectAt(baseX + offsetX - 2, baseY + offsetY - 2, 16, 16, 16240640);
               }
            }

            if (this.canvas2.bonusFlag == 1) {
               if (this.game.cursor.extraPoints > 10 * slot - 1) {
                  this.canvas2.drawImageRegion(this.icons[3], baseX + offsetX, baseY + offsetY, frame * 12, 0, 12, 12);
               }

               if (this.game.cursor.extraPoints / 10 == slot) {
                  this.canvas2.drawRectAt(baseX + offsetX - 2, baseY + offsetY - 2, 16, 16, 16240640);
               } else if (this.game.cursor.extraPoints / 10 > 5) {
                  if (this.canvas2.flags[this.canvas2.bonusFlag] == 2) {
                     offsetX = 17;
                     offsetY = 94;
                     frame = 9;
                  } else if (this.canvas2.flags[this.canvas2.bonusFlag] == 1) {
                     offsetX = 90;
                     offsetY = 94;
                     frame = 5;
                  } else {
                     offsetX = 54;
                     offsetY = 58;
                     frame = 1;
                  }

                  this.canvas2.drawRectAt(baseX + offsetX - 2, baseY + offsetY - 2, 16, 16, 16240640);
               }
            }
         }
      }

      this.canvas2.drawRectAt(baseX + 53, baseY + 39, 14, 14, 15720373);

      for(int row = 0; row < 3; ++row) {
         if (row == 0) {
            this.canvas2.drawRectAt(baseX + 54 - 18 + 18 * row - 2, baseY + 40 + 18 - 1, 14, 14, 15720373);
         } else {
            this.canvas2.drawRectAt(baseX + 54 - 18 + 18 * row - 1, baseY + 40 + 18 - 1, 14, 14, 15720373);
         }

         this.canvas2.drawRectAt(baseX + 54 - 18 - 18 - 2, baseY + 40 + 18 + 18 * row - 1, 14, 14, 15720373);
         this.canvas2.drawRectAt(baseX + 54 + 18 + 18 - 1, baseY + 40 + 18 + 18 * row - 1, 14, 14, 15720373);
      }

   }

   private void drawEquipment() {
      int unused = 0;
      this.canvas2.drawBorderedBox(this.originX + 9, this.originY + 20 - 10, 101, 25, 65793, 14407837, 0);
      this.drawUnitText();
      this.canvas2.drawImageAt(this.sprites[3][6], this.originX + 15, this.originY + 42 - 3);
      this.canvas2.drawImageAt(this.sprites[3][11], this.originX + 77, this.originY + 42 - 3);

      for(int row = 0; row < 3; ++row) {
         this.canvas2.drawImageAt(this.sprites[3][row + 7], this.originX + 40 - 3, this.originY + 74 + row * 14 - 2);
         this.canvas2.drawImageAt(this.sprites[2][5], this.originX + 62 + 1, this.originY + 75 + row * 14);
      }

      this.canvas2.drawNumber(this.sprites[1][2], this.originX + 68, this.originY + 74, 5, 9, this.game.stats[this.canvas2.bonusFlag][4], 1, 0);
      this.canvas2.drawNumber(this.sprites[1][2], this.originX + 68, this.originY + 74 + 14, 5, 9, this.game.stats[this.canvas2.bonusFlag][5], 1, 0);
      this.canvas2.drawNumber(this.sprites[1][2], this.originX + 68, this.originY + 74 + 14 + 14, 5, 9, this.game.stats[this.canvas2.bonusFlag][7], 1, 0);
      this.drawSlotGrid(this.originX, this.originY);
      this.canvas2.fillCellRect(this.originX + 24 - 8, this.originY + 118 - 5, 87, 16, 475197);
      if (this.selected > -1) {
         this.canvas2.fillCellRect(this.originX + 36 - 1 + 19 * this.selected - 3, this.originY + 118 - 4, 14, 14, this.active2 ? 13948116 : 16711680);
      }

      this.canvas2.fillCellRect(this.originX + 36 - 3, this.originY + 118 - 3, 12, 12, 0);
      this.canvas2.fillCellRect(this.originX + 55 - 3, this.originY + 118 - 3, 12, 12, 0);
      this.canvas2.fillCellRect(this.originX + 74 - 3, this.originY + 118 - 3, 12, 12, 0);

      for(int slot = 0; slot < 3; ++slot) {
         if (this.canvas2.buffer[slot + 5] == 20) {
            this.canvas2.drawCell(this.originX + 36 + 19 * slot - 3, this.originY + 118 - 3, this.canvas2.buffer[slot + 5]);
         }
      }

      this.canvas2.drawFrameSprite(5, 6 + 100, 240 - 2);
      this.canvas2.drawImageAt(this.canvas2.iconImages[6], 13 + 100, 240 - 2);
      this.canvas2.drawImageAt(this.sprites[0][14], 16 + 100, 236 - 2);
      if (this.busy2 && !this.active2 && this.selected > -1 && this.canvas2.buffer[this.selected + 5] == 20) {
         this.canvas2.drawBorderedBox(this.originX + 2, this.originY + 40 - 7, 114, 44, 65793, 14407837, 8855070);
         this.canvas2.drawTextCentered("Камень ", 0, this.originY + 40 - 7 + 7, this.canvas2.getLevelColor(this.canvas2.buffer[this.selected + 5]));
         if (this.canvas2.levelCodes[this.selected + 5] > 0) {
            this.canvas2.drawImageAt(this.sprites[3][this.canvas2.levelCodes[this.selected + 5] / 100], this.originX + 30 + 9, this.originY + 40 - 7 + 7 - 1 + 17);
            this.canvas2.drawImageAt(this.sprites[2][10], this.originX + 52 + 9, this.originY + 40 - 7 + 7 + 17);
            this.canvas2.drawNumber(this.sprites[1][2], this.originX + 57 + 9, this.originY + 40 - 7 + 7 - 1 + 17, 5, 9, this.canvas2.levelCodes[this.selected + 5] % 100, 1, 1);
         } else {
            this.canvas2.drawTextCentered("Укрепление +0", 0, this.originY + 40 - 7 + 7 + 18, 16777215);
         }
      }

      if (this.active2) {
         this.computeSlotCount();
         this.drawStonePanel();
      }

   }

   public void drawStonePanel() {
      int unused = -1;
      int current = this.active3;
      int page = current / 6;
      this.canvas2.drawBorderedBox(this.originX + 16 - 10, this.originY + 43, 107, 70, 65793, 14407837, 8855070);
      this.canvas2.fillCellRect(this.originX + 26, this.originY + 57 - 1, 67, 31, 4329231);
      if (current > -1) {
         this.canvas2.fillCellRect(this.originX + 35 + current % 3 * 17 - 1, this.originY + 57 + current / 3 % 2 * 16 - 1, 14, 14, 16711680);
      }

      for(int row = 0; row < 2; ++row) {
         for(int column = 0; column < 3; ++column) {
            this.canvas2.fillCellRect(this.originX + 35 + column % 3 * 17, this.originY + 57 + row * 16, 12, 12, 0);
         }
      }

      this.collectIndices();
      int lastPage = this.columns / 6 - 1;
      int firstIndex = lastPage < 0 ? 0 : lastPage * 3;

      // Two rows of three cells for the current page
      for(int row = 0; row < 2; ++row) {
         for(int index = page * 6 + row * 3; index < page * 6 + row * 3 + 3; ++index) {
            if (this.indices[index] > 0) {
               if (this.canvas2.cardIds[this.indices[index] - 1] == 20) {
                  this.canvas2.drawCell(this.originX + 35 + index % 3 * 17, this.originY + 57 + row * 16, this.canvas2.cardIds[this.indices[index] - 1]);
               } else {
                  this.canvas2.fillCellRect(this.originX + 35 + index % 3 * 17, this.originY + 57 + row * 16, 12, 12, 0);
               }
            } else {
               this.canvas2.fillCellRect(this.originX + 35 + index % 3 * 17, this.originY + 57 + row * 16, 12, 12, 0);
            }
         }
      }

      if (this.game.gameOver) {
         this.canvas2.drawTextCentered("Выберите камень ", 0, this.originY + 99 + 8 - 14, 16777215);
      } else if (this.indices[current] > 0) {
         if (this.canvas2.itemCounts[this.indices[current] - 1] < 1) {
            if (this.canvas2.cardIds[this.indices[current] - 1] == 20) {
               this.canvas2.drawTextCentered("Укрепление +0", 0, this.originY + 99 + 8 - 14, 16777215);
            }
         } else if (this.canvas2.itemCounts[this.indices[current] - 1] > 0) {
            this.canvas2.drawImageAt(this.sprites[3][this.canvas2.itemCounts[this.indices[current] - 1] / 100], this.originX + 60 - 22, this.originY + 99 + 8 - 14);
            this.canvas2.drawImageAt(this.sprites[2][10], this.originX + 84 - 22, this.originY + 99 + 8 - 14 + 2);
            this.canvas2.drawNumber(this.sprites[1][2], this.originX + 96 - 22, this.originY + 99 + 8 - 14, 5, 9, this.canvas2.itemCounts[this.indices[current] - 1] % 100, 1, 1);
         }
      }

      this.canvas2.drawSlider(this.originX + 1, this.originY - 1, page + 1, this.columns / 6);
      if (this.busy2) {
         if (this.indices[current] > 0) {
            this.handleSelection(1, this.indices[current] - 1);
         } else {
            this.busy2 = false;
         }
      }

   }

   public void drawItemTabs() {
      this.canvas2.graphics.translate(0, -5);
      int unusedA = 0;
      int unusedB = 0;
      int unusedC = 0;
      this.canvas2.drawNumber(this.canvas2.iconImages[1], this.originX + 47 + 54 - 2 - 5, this.originY + 20 - 8, 5, 7, this.canvas2.gold, -1, -1);
      this.canvas2.drawImageAt(this.canvas2.iconImages[9], this.originX + 47 + 54, this.originY + 19 - 8);
      this.canvas2.drawBorderedBox(this.originX + 10, this.originY + 24, 99, 22, 65793, 14407837, 36238);
      this.canvas2.drawBorderedBox(this.originX + 10, this.originY + 24 + 52, 99, 22, 65793, 14407837, 36238);
      if (this.tab > 0) {
         if (this.tab == 1) {
            this.canvas2.drawBorderedBox(this.originX + 10, this.originY + 24, 99, 22, 65793, 14407837, 11534348);
         } else {
            this.canvas2.drawBorderedBox(this.originX + 10, this.originY + 24 + 52, 99, 22, 65793, 14407837, 11534348);
         }
      }

      this.canvas2.drawTextCentered("Вещи ", 1, this.originY + 28, 16777215);
      this.canvas2.drawTextCentered("Целевые вещи ", 1, this.originY + 28 + 52, 16777215);
      this.canvas2.fillCellRect(this.originX + 10 - 2, this.originY + 23 + 26, 86, 18, 8226211);
      this.canvas2.fillCellRect(this.originX + 10 - 2, this.originY + 23 + 78, 86, 18, 8226211);
      int cardSelected;
      int bagSelected;
      if (this.tab == 1) {
         cardSelected = this.selected;
         bagSelected = 0;
      } else {
         cardSelected = 0;
         bagSelected = this.selected;
      }

      this.drawGrid(this.originX + 15 - 6, this.originY + 24 + 26, 1, cardSelected, this.canvas2.cardIds, this.canvas2.itemKinds, this.canvas2.slotCount);
      this.drawGrid(this.originX + 15 - 6, this.originY + 24 + 78, 1, bagSelected, this.canvas2.bagItemIds, this.canvas2.bagItemCounts, this.canvas2.bagCount);
      if (this.tab == 1) {
         if (this.selected > -1) {
            this.canvas2.drawRectAt(this.originX + 15 - 6 + this.selected % 5 * 17, this.originY + 24 + 26 + this.selected / 5 % 1 * 26, 16, 16, this.changed ? 13750737 : 16711680);
         }
      } else if (this.tab == 2 && this.selected > -1) {
         this.canvas2.drawRectAt(this.originX + 15 - 6 + this.selected % 5 * 17, this.originY + 24 + 78, 16, 16, 16711680);
      }

      this.canvas2.fillCellRect(this.originX + 33 - 1 - 5, this.originY + 118 - 2 - 1 + 10, 14, 14, 13367197);
      this.canvas2.fillCellRect(this.originX + 52 - 1 - 5, this.originY + 118 - 2 - 1 + 10, 14, 14, 13367197);
      this.canvas2.fillCellRect(this.originX + 71 - 1 - 5, this.originY + 118 - 2 - 1 + 10, 14, 14, 13367197);
      this.canvas2.fillCellRect(this.originX + 33 - 5, this.originY + 118 - 1 - 1 + 10, 12, 12, 0);
      this.canvas2.fillCellRect(this.originX + 52 - 5, this.originY + 118 - 1 - 1 + 10, 12, 12, 0);
      this.canvas2.fillCellRect(this.originX + 71 - 5, this.originY + 118 - 1 - 1 + 10, 12, 12, 0);
      if (this.changed) {
         this.canvas2.drawRectAt(this.originX + 33 - 1 - 5 + 19 * this.activeIndex, this.originY + 118 - 2 - 1 + 10, 14, 14, 16711680);
      }

      for(int slot = 0; slot < 3; ++slot) {
         if (this.game.buffActive[slot] > -1) {
            this.canvas2.drawCell(this.originX + 33 - 5 + slot * 19, this.originY + 118 - 1 - 1 + 10, this.game.buffActive[slot]);
            this.canvas2.drawNumber(this.canvas2. iconImages[1], this.originX + 33 - 5 + slot * 18 + 6, this.originY + 118 - 1 + 6 - 1 + 10, 5, 7, this.game.buffDurations[slot], 1, -1);
         }

      }

      if (this.game.gameOver) {
         if (this.selected > -1) {
            if (this.tab == 1) {
               this.canvas2.drawBorderedBox(this.originX + 2, this.originY + 40 + 0 + 50 - 7 - 9 - 1, 114, 48, 65793, 14407837, 8855070);
               this.canvas2.drawTextCentered("Основные вещи ", 0, this.originY + 40 + 0 + 50 - 9 - 1, 16777215);
               this.canvas2.drawTextCentered("Справка ", 0, this.originY + 40 + 0 + 50 + 18 - 9 - 1, 16777215);
            } else if (this.tab == 2) {
               this.canvas2.drawBorderedBox(this.originX + 2, this.originY + 40 - 15, 114, 48, 65793, 14407837, 8855070);
               this.canvas2.drawTextCentered("Быстрые слоты ", 0, this.originY + 40 - 8, 16777215);
               this.canvas2.drawTextCentered("Справка ", 0, this.originY + 40 + 10, 16777215);
            }
         }
      } else if (this.tab == 1) {
         if (this.selected > -1 && this.canvas2.cardIds[this.selected] > -1) {
            this.paintPanel(0, -10, 50);
         }
      } else if (this.tab == 2 && this.selected > -1 && this.canvas2.bagItemIds[this.selected] > -1) {
         this.paintPanel(1, -3, -7);
      }

      if (this.mode == 3 && this.selected > -1 && !this.changed && !this.actionPending) {
         this.handleSelection(1, this.selected);
      }
      this.canvas2.graphics.translate(0, 5);
      this.canvas2.drawFrameSprite(5, 6 + 100, 240 - 2);
      this.canvas2.drawImageAt(this.canvas2.iconImages[6], 13 + 100, 240 - 2);
      this.canvas2.drawImageAt(this.sprites[0][14], 16 + 100, 236 - 2);
   }

   public void drawSkillTabs() {
      this.canvas2.fillCellRect(this.originX + 29 + 5, this.originY + 27 - 6 - 10, 50, 20, 475197);
      this.canvas2.drawRectAt(this.originX + 29 + 5, this.originY + 27 - 6 - 10, 50, 20, 14605212);
      this.canvas2.drawImageAt(this.sprites[0][9], this.originX + 33 + 5, this.originY + 30 - 5 - 10);
      this.canvas2.drawImageAt(this.sprites[2][5], this.originX + 65 - 8, this.originY + 31 - 3 - 10);
      this.canvas2.drawNumber(this.sprites[1][2], this.originX + 81 - 5, this.originY + 30 - 3 - 10, 5, 9, this.game.stats[this.canvas2.bonusFlag][1], -1, 0);
      if (this.tab > 0) {
         if (this.tab == 1) {
            this.canvas2.drawBorderedBox(this.originX + 10, this.originY + 57 - 6, 99, 23, 65793, 14407837, 11534348);
            this.canvas2.drawBorderedBox(this.originX + 10, this.originY + 85 + 12 - 13, 99, 23, 65793, 14407837, 36238);
         } else {
            this.canvas2.drawBorderedBox(this.originX + 10, this.originY + 57 - 6, 99, 23, 65793, 14407837, 36238);
            this.canvas2.drawBorderedBox(this.originX + 10, this.originY + 85 + 12 - 13, 99, 23, 65793, 14407837, 11534348);
         }
      } else {
         this.canvas2.drawBorderedBox(this.originX + 10, this.originY + 57 - 6, 99, 23, 65793, 14407837, 36238);
         this.canvas2.drawBorderedBox(this.originX + 10, this.originY + 85 + 12 - 13, 99, 23, 65793, 14407837, 36238);
      }

      this.canvas2.drawTextCentered("Пассивные навыки ", 1, this.tab == 1 ? this.originY + 60 + 2 - 6 : this.originY + 60 + 1 - 6, 16777215);
      this.canvas2.drawTextCentered("Активные навыки ", 1, this.tab == 2 ? this.originY + 88 + 2 + 12 - 13 : this.originY + 88 + 1 + 12 - 13, 16777215);
   }

}
