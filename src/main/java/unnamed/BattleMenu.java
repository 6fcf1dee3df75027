package unnamed;

import javax.microedition.lcdui.Image;

public class BattleMenu {
   GameCanvas2 canvas2;
   GameCanvas game;
   Equipment info;
   Image[][] sprites;
   Image[] icons;
   String[] menuLabels = new String[]{"Сохранить", "Помощь", "Настройки", "Главное меню", "Выход"};
   String[] categoryLabels = new String[]{"Расходные материалы ", "Броня ", "Шлем ", "Перчатки ", "Обувь ", "Кольцо ", "Продается ", "Свойства "};
   String[] actionLabels = new String[]{"Ярлыки ", "Использовать ", "Бросить ", "Добавить?", "Укрепление "};
   String[] swordNames = new String[]{"Небесный Меч ", "Меч Света ", "Меч Метеор ", "Меч Света ", "Меч Молнии ", "Меч Ангела Неба ", "Огненный Меч ", "Грозовой Меч ", "Сияющий Меч ", "Меч Архангела", "Адский Меч ", "Кровавый Меч ", "Меч Победителя ", "Мин Змея Меч ", "Меч Демона ", "Звездный Меч ", "Меч Пламени ", "Рунный Меч ", "Меч Дьявола ", "Божья Кара"};
   String[] labels;
   int mode;
   int tab;
   int selected;
   int canvas;
   boolean active;
   int active3 = 1;
   boolean changed = false;
   int activeIndex = -1;
   boolean confirmed = false;
   boolean actionDone2 = false;
   boolean actionPending = false;
   int capacity;
   int focus;
   boolean busy2 = false;
   boolean hasMoved;
   boolean active2;
   int count;
   int originX;
   int originY;
   int focusIndex;
   boolean busy = false;
   int gotoLevel;
   boolean closing;
   int cursor;
   int columns;
   int[] indices;
   int actionDone;
   int[] values;
   int tick;

   BattleMenu(GameCanvas2 canvas2, GameCanvas g) {
      this.canvas2 = canvas2;
      this.active2 = false;
      this.hasMoved = false;
      this.count = 0;
      this.focus = -1;
      this.gotoLevel = 0;
      this.cursor = 1;
      this.columns = 0;
      this.actionDone = 0;
      this.capacity = 1;
      this.closing = false;
      this.game = g;
      this.info = canvas2.itemTable;
      this.originX = (canvas2.boxWidth - 120 + 2) / 2;
      this.originY = (canvas2.boxHeight - 144 + 2) / 2;
   }

   public void loadFrames() {
      int i = 0;
      this.sprites = new Image[8][];
      for(int frame = 0; frame < 8; ++frame) {
         this.canvas2.loadImageFrame(6, "u/i_" + frame + ".ida", frame, 0);
      }
   }

   public void loadIcons() {
      try {
         this.values = new int[6];
         this.icons = new Image[4];
         this.icons[0] = Image.createImage("/img/u/p0.png");
         this.icons[1] = Image.createImage("/img/u/p1.png");
         this.icons[2] = Image.createImage("/img/u/ics.png");
         this.icons[3] = Image.createImage("/img/u/icm.png");
      } catch (Exception e) {
      }

   }

   public void releaseImages() {
      this.values = null;
      this.icons = null;
   }

   public void enter(int mode, boolean active) {
      this.active = active;
      this.mode = mode;
      this.tab = 0;
      this.selected = -1;
      this.canvas = 1;
      this.active3 = 1;
      this.changed = false;
      this.activeIndex = -1;
      this.confirmed = false;
      this.actionDone2 = false;
      this.actionPending = false;
      this.capacity = 1;
      this.focus = -1;
      this.busy2 = false;
      this.indices = null;
      this.indices = new int[this.canvas2.slotCount];
      if (this.active) {
         this.tab = 1;
         if (this.mode == 8) {
            this.canvas2.itemIds = null;
            this.canvas2.itemIds = new int[this.canvas2.slotCount];
            this.focusIndex = -1;
         } else {
            if (this.mode < 7) {
               this.canvas2.buildMenu(this.mode - 1, false, false);
            }

            this.selected = 0;
            this.drawSelectedIcons();
         }
      } else {
         this.canvas2.itemIds = null;
         this.canvas2.itemIds = new int[this.canvas2.slotCount];
         this.labels = new String[11];
      }

      this.canvas2.loadIcons();
      this.loadIcons();
   }

   public void close() {
      this.sprites = (Image[][])null;
      this.icons = null;
      this.canvas2.clearIcons();
   }

   private void applyEffect(int effect, int amount) {
      switch (effect) {
         case 1:
            this.game.calcHp();
            this.game.calcPower();
            break;
         case 2:
            this.game.calcAccuracy();
            break;
         case 3:
            if (this.canvas2.bonusFlag == 0) {
               this.game.cursor.capacity += 25 * amount;
               this.game.cursor.icons += 25 * amount;
            } else if (this.canvas2.bonusFlag == 1) {
               this.game.cursor.hasMoved += 25 * amount;
               this.game.cursor.tick += 25 * amount;
            }
            break;
         case 4:
            this.game.calcDamage();
            this.game.barLimit[this.canvas2.bonusFlag] += 15 * amount;
            int[] row = this.game.stats[this.canvas2.bonusFlag];
            GameCanvas owner = this.game;
            row[2] += 15 * amount;
            break;
         case 5:
            this.game.calcHp();
            break;
         case 6:
            this.game.calcDefense();
      }

   }

   public void handleKeyPress(int key) {
      Object ico = null;
      if (GameCanvas.checkChecksum0()) {
         return;
      }

      if (this.tab == 0) {
         switch (key) {
            case -1000:
            case -7:
               this.gotoLevel = 0;
               this.game.gameOver = false;
               if (this.canvas2.actionCount < 4) {
                  break;
               }

               this.canvas2.compactInventory(0);
               this.game.changeState((byte)1);
               System.gc();
               break;
            case -5:
            case -6:
            case 53:
               if (this.busy) {
                  this.busy = false;
                  this.tab = 1;
               } else {
                  this.busy = true;
               }
               break;
            case -4:
            case 54:
               ++this.mode;
               if (this.mode > 6) {
                  this.mode = 1;
               }

               this.onModeChanged();
               this.canvas2.loadData(27, this.gotoLevel, 0, 0);
               this.busy = true;
               break;
            case -3:
            case 52:
               --this.mode;
               if (this.mode < 1) {
                  this.mode = 6;
               }

               this.onModeChanged();
               this.canvas2.loadData(27, this.gotoLevel, 0, 0);
               this.busy = true;
               break;
            case -2:
            case 56:
               if (this.busy) {
                  this.canvas2.handleOption(4);
               }
               break;
            case -1:
            case 50:
               if (this.busy) {
                  this.canvas2.runCommand(4);
               }
               break;
            case 35:
               if (this.busy) {
                  this.canvas2.handleOption(4);
               }
         }
      } else {
         switch(this.mode) {
            case 1:
               if (this.selected < 0) {
                  this.handleOptionKey(key);
               } else {
                  this.handleSelectKey(key);
               }
               break;
            case 2:
               if (!this.active2) {
                  if (this.selected < 0) {
                     this.handleKey(key);
                  } else {
                     this.handleMenuKey(key);
                  }
               } else {
                  this.handleCursorKey2(key);
               }
               break;
            case 3:
               if (this.selected < 0) {
                  this.handleNavigation(key);
               } else if (this.tab == 1) {
                  this.handleListKey(key);
               } else if (this.tab == 2) {
                  this.handleGridKey2(key);
               }
               break;
            case 4:
               if (this.selected < 0) {
                  this.handleMenuKey2(key);
               } else if (this.tab == 1) {
                  this.handleCursorKey(key);
               } else if (this.tab == 2) {
                  this.handleGridKey(key);
               }
               break;
            case 5:
               this.handleKey2(key);
               break;
            case 6:
               this.handleNavKey(key);
               break;
            default:
               break;
         }
      }

   }

   public void handleInput(int key) {
      Object ico = null;
      if (GameCanvas.checkChecksum1()) {
         return;
      }

      // a counter at 20 whose flag is still unset opens the choice prompt
      if (this.game.cursor.stepCount >= 20 && this.canvas2.flags[0] == 0 || this.game.cursor.count >= 20 && this.canvas2.flags[1] == 0) {
         if (this.active) {
            this.handleKeyInput(key);
         } else if (key != -3 && key != 52) {
            if (key == -4 || key == 54) {
               this.canvas2.switchChoice();
            } else if (key == -5 || key == 53 || key == -6) {
               if (this.canvas2.lastMenu == 1) {
                  this.canvas2.flags[this.canvas2.bonusFlag] = 1;
               } else if (this.canvas2.lastMenu == 2) {
                  this.canvas2.flags[this.canvas2.bonusFlag] = 2;
               }

               this.canvas2.lastMenu = -1;
               this.game.spawnWave(false);
            }
         } else {
            this.canvas2.toggleChoice();
         }
      } else {
         this.handleKeyInput(key);
      }

   }

   private void handleKeyInput(int key) {
      if (this.active) {
         switch(this.tab) {
            case 0:
               switch (key) {
                  case -1000:
                  case -7:
                     if (this.canvas2.actionCount < 4) {
                        break;
                     }

                     this.game.busy3 = false;
                     this.game.rewardGiven = false;
                     this.canvas2.compactInventory(0);
                     this.game.changeState((byte)1);
                     System.gc();
                     break;
                  case -5:
                  case -6:
                  case 53:
                     this.tab = 1;
                     this.selected = 0;
                     this.tick = 0;
                     this.drawSelectedIcons();
                     break;
                  case -4:
                  case 54:
                     if (this.mode >= 2 && this.mode <= 6) {
                        ++this.mode;
                        if (this.mode > 6) {
                           this.mode = 2;
                        }

                        this.canvas2.buildMenu(this.mode - 1, false, false);
                     }
                     break;
                  case -3:
                  case 52:
                     if (this.mode >= 2 && this.mode <= 6) {
                        --this.mode;
                        if (this.mode < 2) {
                           this.mode = 6;
                        }

                        this.canvas2.buildMenu(this.mode - 1, false, false);
                     }
               }
               break;
            default:
               if (this.mode == 8) {
                  if (this.selected < 0) {
                     this.handleSlotKey2(key);
                  } else {
                     this.computeSlotCount();
                     this.handleCursorKey2(key);
                  }
               } else if (this.mode == 7) {
                  this.navigateItems(key, this.canvas2.cardIds, this.canvas2.slotCount);
               } else {
                  this.navigateItems(key, this.canvas2.itemIds, this.canvas2.menuSize);
               }
         }
      } else {
         switch(this.tab) {
            case 0:
               switch (key) {
                  case -1000:
                  case -7:
                     if (this.canvas2.actionCount < 4) {
                        break;
                     }

                     this.game.releaseUnusedAnims();
                     this.canvas2.compactInventory(0);
                     if (this.game.fastMode) {
                        this.game.updateBlocked();
                     }

                     this.game.recalcStats();
                     this.game.unloadUnusedResources();
                     this.game.changeState((byte)1);
                     break;
                  case -5:
                  case -6:
                  case 53:
                     this.tab = 1;
                     this.canvas2.actionCount = 0;
                     this.tick = 0;
                     if (this.mode == 1) {
                     }
                     break;
                  case -4:
                  case 54:
                     ++this.mode;
                     this.canvas2.actionCount = 0;
                     if (this.mode > 6) {
                        this.mode = 1;
                     }

                     if (this.mode == 5) {
                        if (!this.game.gameOver) {
                           this.canvas2.loadData(14, this.game.stage2, 0, 0);
                           this.refreshSlots();
                        }
                     } else if (this.mode == 2 && this.tab > 2 && this.canvas2.buffer[this.tab - 3] > -1) {
                        this.canvas2.loadData(11, this.canvas2.buffer[this.tab - 3], this.canvas2.partyKinds[this.tab - 3], this.canvas2.levelCodes[this.tab - 3]);
                     }
                     break;
                  case -3:
                  case 52:
                     --this.mode;
                     this.canvas2.actionCount = 0;
                     if (this.mode < 1) {
                        this.mode = 6;
                     }

                     if (this.mode == 5) {
                        if (!this.game.gameOver) {
                           this.canvas2.loadData(14, this.game.stage2, 0, 0);
                           this.refreshSlots();
                        }
                     } else if (this.mode == 2 && this.tab > 2 && this.canvas2.buffer[this.tab - 3] > -1) {
                        this.canvas2.loadData(11, this.canvas2.buffer[this.tab - 3], this.canvas2.partyKinds[this.tab - 3], this.canvas2.levelCodes[this.tab - 3]);
                     }
                     break;
                  case -2:
                  case 56:
                     if (this.mode == 2 && this.tab > 2 && this.canvas2.buffer[this.tab - 3] > -1) {
                        this.canvas2.loadData(11, this.canvas2.buffer[this.tab - 3], this.canvas2.partyKinds[this.tab - 3], this.canvas2.levelCodes[this.tab - 3]);
                     }
                     break;
                  case -1:
                  case 50:
                     if (this.mode == 2 && this.tab > 2 && this.canvas2.buffer[this.tab - 3] > -1) {
                        this.canvas2.loadData(11, this.canvas2.buffer[this.tab - 3], this.canvas2.partyKinds[this.tab - 3], this.canvas2.levelCodes[this.tab - 3]);
                     }
               }
               break;
            default:
               switch(this.mode) {
                  case 1:
                     if (this.busy2) {
                        this.resetOnKey(key);
                     } else if (this.selected < 0) {
                        this.handleOptionKey(key);
                     } else {
                        this.handleSelectKey(key);
                     }
                     break;
                  case 2:
                     if (this.tab > 0 && this.selected < 0) {
                        this.handleKey(key);
                     } else if (this.active2) {
                        this.computeSlotCount();
                        this.handleCursorKey2(key);
                     } else if (this.tab < 3 && this.selected > -1) {
                        this.handleMenuKey(key);
                     } else if (this.tab > 2 && this.selected > -1) {
                        if (this.canvas2.lastMenu > -1) {
                           if (this.canvas2.lastMenu == 0) {
                              switch (key) {
                                 case -1000:
                                 case -5:
                                 case 53:
                                    this.canvas2.lastMenu = -1;
                                    this.selected = -1;
                                    this.canvas2.loadData(11, this.canvas2.buffer[this.tab - 3], this.canvas2.partyKinds[this.tab - 3], this.canvas2.levelCodes[this.tab - 3]);
                              }
                           }
                        } else {
                           this.handlePlaceKey(key);
                        }
                     }
                     break;
                  case 3:
                     if (this.busy2) {
                        this.resetOnKey(key);
                     } else if (this.canvas2.lastMenu <= -1) {
                        if (this.selected < 0) {
                           this.handleNavigation(key);
                        } else if (this.actionPending) {
                           this.handleKeyByPhase(key);
                        } else if (this.closing) {
                           this.handleAmountKey(key);
                        } else if (this.changed) {
                           this.handleSlotKey(key);
                        } else if (this.tab == 1) {
                           this.handleListKey(key);
                        } else if (this.tab == 2) {
                           this.handleGridKey2(key);
                        }
                     } else if (this.canvas2.lastMenu == 0) {
                        switch (key) {
                           case -1000:
                           case -7:
                           case -6:
                           case -5:
                           case 53:
                              this.canvas2.lastMenu = -1;
                              this.actionPending = false;
                              this.capacity = 1;
                        }
                     } else if (this.canvas2.lastMenu > 0) {
                        int itemIndex = 0;
                        if (key != -5 && key != 53 && key != -6) {
                           if (key != -3 && key != 52) {
                              if (key == -4 || key == 54) {
                                 this.canvas2.switchChoice();
                              }
                           } else {
                              this.canvas2.toggleChoice();
                           }
                        } else {
                           if (this.canvas2.lastMenu == 0) {
                              this.useCharge(itemIndex, false);
                           } else if (this.canvas2.lastMenu == 1) {
                              this.game.consumeItem(210);
                              this.useCharge(itemIndex, true);
                           } else if (this.canvas2.lastMenu == 2) {
                              itemIndex = this.game.indexOfValue(21);
                              if (itemIndex > -1) {
                                 this.useCharge(itemIndex, false);
                              }
                           }

                           this.canvas2.lastMenu = -1;
                           this.actionPending = false;
                           this.capacity = 1;
                        }
                     }
                     break;
                  case 4:
                     if (this.busy2) {
                        this.resetOnKey(key);
                     } else if (this.selected < 0) {
                        this.handleMenuKey2(key);
                     } else if (this.changed) {
                        this.handleSlotKey(key);
                     } else if (this.actionPending) {
                        this.handleKeyByPhase(key);
                     } else if (!this.actionPending) {
                        if (this.tab == 1 && this.selected > -1) {
                           this.handleCursorKey(key);
                        } else if (this.tab < 4 && this.selected > -1) {
                           this.handleGridKey(key);
                        }
                     }
                     break;
                  case 5:
                     this.handleKey2(key);
                     break;
                  case 6:
                     this.handleNavKey(key);
               }
         }
      }

   }

   private void handleSlotKey2(int key) {
      this.canvas = 0;
      if (this.canvas2.lastMenu > -1) {
         switch (key) {
            case -1000:
            case -7:
            case -6:
            case -5:
            case 53:
               this.canvas2.lastMenu = -1;
         }
      } else if (this.selected < 0) {
         switch (key) {
            case -1000:
            case -7:
               if (this.focusIndex != -1) {
                  for(int i = 0; i < this.canvas2.slotCount; ++i) {
                     if (this.canvas2.cardIds[i] == -1) {
                        this.canvas2.itemCounts[i] = this.canvas2.itemCounts[this.focusIndex];
                        this.canvas2.itemKinds[i] = 1;
                        this.canvas2.cardIds[i] = 20;
                        this.focusIndex = -1;
                        break;
                     }
                  }
               }

               this.game.changeState((byte)1);
               break;
            case -6:
            case -5:
            case 53:
               if (this.tab == 2) {
                  if (this.canvas2.gold >= 1000) {
                     if (this.focusIndex > -1) {
                        this.canvas2.gold -= 1000;
                        this.decaySlot();
                        if (this.focusIndex > -1) {
                           this.canvas2.itemCounts[this.focusIndex] = this.canvas2.itemCounts[this.focusIndex];
                           this.canvas2.itemKinds[this.focusIndex] = 1;
                           this.canvas2.cardIds[this.focusIndex] = 20;
                        } else {
                           this.canvas2.compactInventory(1);
                        }

                        this.actionDone = 1;
                     }
                  } else {
                     this.canvas2.showMessage(0, 49);
                  }
               } else {
                  this.active3 = 0;
                  this.selected = 0;
               }
               break;
            case -2:
            case 56:
               ++this.tab;
               if (this.tab > 2) {
                  this.tab = 1;
               }
               break;
            case -1:
            case 50:
               --this.tab;
               if (this.tab < 1) {
                  this.tab = 2;
               }
         }
      } else if (this.actionDone2) {
         this.handleAux(key);
      } else {
         switch (key) {
            case -1000:
            case -7:
               this.selected = -1;
               break;
            case -6:
            case -5:
            case 53:
               this.selected = -1;
               break;
            case -4:
            case 54:
               ++this.selected;
               if (this.selected > this.canvas2.menuSize - 1) {
                  this.selected = 0;
               }
               break;
            case -3:
            case 52:
               --this.selected;
               if (this.selected < 0) {
                  this.selected = this.canvas2.menuSize - 1;
               }
               break;
            case -2:
            case 56:
               this.selected += 5;
               if (this.selected > this.canvas2.menuSize - 1) {
                  this.selected %= 5;
               }
               break;
            case -1:
            case 50:
               this.selected -= 5;
               if (this.selected < 0) {
                  this.selected = this.canvas2.menuSize - 5 + (this.selected + 5) % 5;
               }
         }
      }

   }

   private void resetOnKey(int key) {
      if (key == -5 || key == 53 || key == -1000 || key == 35 || key == -6 || key == -7) {
         this.canvas2.actionCount = 0;
         this.tick = 0;
         this.busy2 = false;
      }

   }
}
