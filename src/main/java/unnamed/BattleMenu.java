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

    int capacity = 1;

    int focus = -1;

   boolean busy2 = false;

    boolean hasMoved = false;

    boolean active2 = false;

    int count = 0;

   int originX;

   int originY;

   int focusIndex;

   boolean busy = false;

    int gotoLevel = 0;

    boolean closing = false;

	int cursor = 1;

    int columns = 0;

   int[] indices;

    int actionDone = 0;

   int[] values;

   int tick;

   int state;

   int cardIndex;

   int value;

   int number;

   int digitCursor;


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
         this.canvas2.loadFrames(6, "u/i_" + frame + ".ida", frame, 0);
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
               this.canvas2.buildShopList(this.mode - 1, false, false);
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
            this.game.calcAttack();
            this.game.calcArmor();
            break;
         case 2:
            this.game.calcAccuracy();
            break;
         case 3:
            if (this.canvas2.heroIndex == 0) {
               this.game.player.maxHp += 25 * amount;
               this.game.player.hp += 25 * amount;
            } else if (this.canvas2.heroIndex == 1) {
               this.game.player.secondMaxHp += 25 * amount;
               this.game.player.secondHp += 25 * amount;
            }
            break;
         case 4:
            this.game.calcResistance();
            this.game.maxMp[this.canvas2.heroIndex] += 15 * amount;
            int[] row = this.game.stats[this.canvas2.heroIndex];
            GameCanvas owner = this.game;
            row[2] += 15 * amount;
            break;
         case 5:
            this.game.calcAttack();
            break;
         case 6:
            this.game.calcCritical();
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
               this.game.guideMode = false;
               if (this.canvas2.paintCount < 4) {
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

               this.setStateFromMode();
               this.canvas2.loadData(27, this.gotoLevel, 0, 0);
               this.busy = true;
               break;
            case -3:
            case 52:
               --this.mode;
               if (this.mode < 1) {
                  this.mode = 6;
               }

               this.setStateFromMode();
               this.canvas2.loadData(27, this.gotoLevel, 0, 0);
               this.busy = true;
               break;
            case -2:
            case 56:
               if (this.busy) {
                  this.canvas2.scrollDown(4);
               }
               break;
            case -1:
            case 50:
               if (this.busy) {
                  this.canvas2.scrollUp(4);
               }
               break;
            case 35:
               if (this.busy) {
                  this.canvas2.scrollDown(4);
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
      if (this.game.player.level >= 20 && this.canvas2.heroPaths[0] == 0 || this.game.player.secondLevel >= 20 && this.canvas2.heroPaths[1] == 0) {
         if (this.active) {
            this.handleKeyInput(key);
         } else if (key != -3 && key != 52) {
            if (key == -4 || key == 54) {
               this.canvas2.switchChoice();
            } else if (key == -5 || key == 53 || key == -6) {
               if (this.canvas2.messageBox == 1) {
                  this.canvas2.heroPaths[this.canvas2.heroIndex] = 1;
               } else if (this.canvas2.messageBox == 2) {
                  this.canvas2.heroPaths[this.canvas2.heroIndex] = 2;
               }

               this.canvas2.messageBox = -1;
               this.game.reloadHeroSprites(false);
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
                     if (this.canvas2.paintCount < 4) {
                        break;
                     }

                     this.game.smithDialog = false;
                     this.game.stealing = false;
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

                        this.canvas2.buildShopList(this.mode - 1, false, false);
                     }
                     break;
                  case -3:
                  case 52:
                     if (this.mode >= 2 && this.mode <= 6) {
                        --this.mode;
                        if (this.mode < 2) {
                           this.mode = 6;
                        }

                        this.canvas2.buildShopList(this.mode - 1, false, false);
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
                  this.navigateItems(key, this.canvas2.bagIds, this.canvas2.slotCount);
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
                     if (this.canvas2.paintCount < 4) {
                        break;
                     }

                     this.game.releaseUnusedAnims();
                     this.canvas2.compactInventory(0);
                     if (this.game.gearPenalty) {
                        this.game.updateEquipPenalty();
                     }

                     this.game.recalcStats();
                     this.game.unloadUnusedResources();
                     this.game.changeState((byte)1);
                     break;
                  case -5:
                  case -6:
                  case 53:
                     this.tab = 1;
                     this.canvas2.paintCount = 0;
                     this.tick = 0;
                     if (this.mode == 1) {
                     }
                     break;
                  case -4:
                  case 54:
                     ++this.mode;
                     this.canvas2.paintCount = 0;
                     if (this.mode > 6) {
                        this.mode = 1;
                     }

                     if (this.mode == 5) {
                        if (!this.game.guideMode) {
                           this.canvas2.loadData(14, this.game.chapter, 0, 0);
                           this.refreshSlots();
                        }
                     } else if (this.mode == 2 && this.tab > 2 && this.canvas2.equipIds[this.tab - 3] > -1) {
                        this.canvas2.loadData(11, this.canvas2.equipIds[this.tab - 3], this.canvas2.equipCounts[this.tab - 3], this.canvas2.equipBonusCodes[this.tab - 3]);
                     }
                     break;
                  case -3:
                  case 52:
                     --this.mode;
                     this.canvas2.paintCount = 0;
                     if (this.mode < 1) {
                        this.mode = 6;
                     }

                     if (this.mode == 5) {
                        if (!this.game.guideMode) {
                           this.canvas2.loadData(14, this.game.chapter, 0, 0);
                           this.refreshSlots();
                        }
                     } else if (this.mode == 2 && this.tab > 2 && this.canvas2.equipIds[this.tab - 3] > -1) {
                        this.canvas2.loadData(11, this.canvas2.equipIds[this.tab - 3], this.canvas2.equipCounts[this.tab - 3], this.canvas2.equipBonusCodes[this.tab - 3]);
                     }
                     break;
                  case -2:
                  case 56:
                     if (this.mode == 2 && this.tab > 2 && this.canvas2.equipIds[this.tab - 3] > -1) {
                        this.canvas2.loadData(11, this.canvas2.equipIds[this.tab - 3], this.canvas2.equipCounts[this.tab - 3], this.canvas2.equipBonusCodes[this.tab - 3]);
                     }
                     break;
                  case -1:
                  case 50:
                     if (this.mode == 2 && this.tab > 2 && this.canvas2.equipIds[this.tab - 3] > -1) {
                        this.canvas2.loadData(11, this.canvas2.equipIds[this.tab - 3], this.canvas2.equipCounts[this.tab - 3], this.canvas2.equipBonusCodes[this.tab - 3]);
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
                        if (this.canvas2.messageBox > -1) {
                           if (this.canvas2.messageBox == 0) {
                              switch (key) {
                                 case -1000:
                                 case -5:
                                 case 53:
                                    this.canvas2.messageBox = -1;
                                    this.selected = -1;
                                    if (this.canvas2.equipIds[this.tab - 3] > -1) {
                                       this.canvas2.loadData(11, this.canvas2.equipIds[this.tab - 3], this.canvas2.equipCounts[this.tab - 3], this.canvas2.equipBonusCodes[this.tab - 3]);
                                    }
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
                     } else if (this.canvas2.messageBox <= -1) {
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
                     } else if (this.canvas2.messageBox == 0) {
                        switch (key) {
                           case -1000:
                           case -7:
                           case -6:
                           case -5:
                           case 53:
                              this.canvas2.messageBox = -1;
                              this.actionPending = false;
                              this.capacity = 1;
                        }
                     } else if (this.canvas2.messageBox > 0) {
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
                           if (this.canvas2.messageBox == 0) {
                              this.useCharge(itemIndex, false);
                           } else if (this.canvas2.messageBox == 1) {
                              this.game.consumeItem(210);
                              this.useCharge(itemIndex, true);
                           } else if (this.canvas2.messageBox == 2) {
                              itemIndex = this.game.findBagSlot(21);
                              if (itemIndex > -1) {
                                 this.useCharge(itemIndex, false);
                              }
                           }

                           this.canvas2.messageBox = -1;
                           this.actionPending = false;
                           this.capacity = 1;
                        }
                     }
                     break;
                  case 4:
                     if (this.busy2) {
                        this.resetOnKey(key);
                     } else if (this.canvas2.messageBox == 0) {
                        switch (key) {
                           case -1000:
                           case -7:
                           case -6:
                           case -5:
                           case 53:
                              this.canvas2.messageBox = -1;
                        }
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
      if (this.canvas2.messageBox > -1) {
         switch (key) {
            case -1000:
            case -7:
            case -6:
            case -5:
            case 53:
               this.canvas2.messageBox = -1;
         }
      } else if (this.selected < 0) {
         switch (key) {
            case -1000:
            case -7:
               if (this.focusIndex != -1) {
                  for(int i = 0; i < this.canvas2.slotCount; ++i) {
                     if (this.canvas2.bagIds[i] == -1) {
                        this.canvas2.bagBonusCodes[i] = this.canvas2.bagBonusCodes[this.focusIndex];
                        this.canvas2.bagCounts[i] = 1;
                        this.canvas2.bagIds[i] = 20;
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
                           this.canvas2.bagBonusCodes[this.focusIndex] = this.canvas2.bagBonusCodes[this.focusIndex];
                           this.canvas2.bagCounts[this.focusIndex] = 1;
                           this.canvas2.bagIds[this.focusIndex] = 20;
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


   private void decaySlot() {
      int code = this.canvas2.bagBonusCodes[this.focusIndex];
      if (this.canvas2.randomInt(0, 100) < 100 - code % 100 * 10) {
         if (code < 1) {
            code = this.canvas2.randomInt(0, 6) * 100;
         }

         this.canvas2.bagBonusCodes[this.focusIndex] = code + 1;
      } else {
         this.canvas2.bagBonusCodes[this.focusIndex] = 0;
         this.canvas2.bagCounts[this.focusIndex] = 0;
         this.focusIndex = -1;
      }

   }


   private void resetOnKey(int key) {
      if (key == -5 || key == 53 || key == -1000 || key == 35 || key == -6 || key == -7) {
         this.canvas2.paintCount = 0;
         this.tick = 0;
         this.busy2 = false;
      }

   }


   private void handleNavigation(int key) {
      if (this.game.guideMode) {
         switch (key) {
            case -1000:
            case -7:
               this.busy = true;
               this.tab = 0;
               this.selected = -1;
               this.canvas2.loadData(27, this.gotoLevel, 0, 0);
               break;
            case -6:
            case -5:
            case 53:
               if (this.busy) {
                  this.busy = false;
               } else {
                  this.selected = 0;
               }
               break;
            case -2:
            case 56:
               if (this.busy) {
                  this.canvas2.scrollDown(4);
               } else {
                  ++this.tab;
                  if (this.tab > 2) {
                     this.tab = 1;
                  }
               }
               break;
            case -1:
            case 50:
               if (this.busy) {
                  this.canvas2.scrollUp(4);
               } else {
                  --this.tab;
                  if (this.tab < 1) {
                     this.tab = 2;
                  }
               }
               break;
            case 35:
               if (this.busy) {
                  this.canvas2.scrollDown(4);
               }
         }
      } else {
         switch (key) {
            case -1000:
            case -7:
               this.tab = 0;
               this.selected = -1;
               break;
            case -6:
            case -5:
            case 53:
               this.selected = 0;
               if (this.tab == 1) {
                  showSelected();
               } else if (this.canvas2.questIds[this.selected] > -1) {
                  this.canvas2.loadData(11, this.canvas2.questIds[this.selected], this.canvas2.questCounts[this.selected], this.canvas2.bagBonusCodes[this.selected]);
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
      }

   }


   private void handleMenuKey2(int key) {
      if (this.game.guideMode) {
         switch (key) {
            case -1000:
            case -7:
               this.busy = true;
               this.tab = 0;
               this.selected = -1;
               this.canvas2.loadData(27, this.gotoLevel, 0, 0);
               break;
            case -6:
            case -5:
            case 53:
               if (!this.busy) {
                  this.canvas2.loadData(27, this.tab + 7, 0, 0);
                  this.busy = true;
                  this.selected = 0;
               } else {
                  this.busy = false;
               }
               break;
            case -2:
            case 56:
               if (this.busy) {
                  this.canvas2.scrollDown(4);
               } else {
                  ++this.tab;
                  if (this.tab > 2) {
                     this.tab = 1;
                  }
               }
               break;
            case -1:
            case 50:
               if (this.busy) {
                  this.canvas2.scrollUp(4);
               } else {
                  --this.tab;
                  if (this.tab < 1) {
                     this.tab = 2;
                  }
               }
               break;
            case 35:
               if (this.busy) {
                  this.canvas2.scrollDown(4);
               }
         }
      } else {
         switch (key) {
            case -1000:
            case -7:
               this.tab = 0;
               this.selected = -1;
               break;
            case -6:
            case -5:
            case 53:
               this.selected = 0;
               this.loadSkillInfo();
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
      }

   }


   private void handleCursorKey(int key) {
      switch (key) {
         case -1000:
         case -7:
            if (this.game.guideMode) {
               this.busy = false;
            }

            this.selected = -1;
            return;
         case -6:
         case -5:
         case 53:
            if (this.game.guideMode) {
               this.busy = !this.busy;
            } else {
               this.capacity = 1;
               this.actionPending = true;
            }
            return;
         case -4:
         case 54:
            ++this.selected;
            if (this.selected > 11) {
               this.selected = 0;
            }
            break;
         case -3:
         case 52:
            --this.selected;
            if (this.selected < 0) {
               this.selected = 11;
            }
            break;
         case -2:
         case 56:
            if (this.game.guideMode && this.busy) {
               this.canvas2.scrollDown(4);
               return;
            }

            this.selected += 4;
            if (this.selected > 11) {
               this.selected -= 12;
            }
            break;
         case -1:
         case 50:
            if (this.game.guideMode && this.busy) {
               this.canvas2.scrollUp(4);
               return;
            }

            this.selected -= 4;
            if (this.selected < 0) {
               this.selected += 12;
            }
            break;
         case 35:
            if (this.game.guideMode) {
               if (this.busy) {
                  this.canvas2.scrollDown(4);
               }
            } else {
               this.busy2 = !this.busy2;
            }
            return;
         default:
            return;
      }

      if (!this.game.guideMode) {
         this.loadSkillInfo();
      }

   }


   private void handleGridKey(int key) {
      switch (key) {
         case -1000:
         case -7:
            if (this.game.guideMode) {
               this.busy = false;
            }

            this.selected = -1;
            return;
         case -6:
         case -5:
         case 53:
            if (this.game.guideMode) {
               this.busy = !this.busy;
            } else {
               this.capacity = 1;
               this.actionPending = true;
            }
            return;
         case -4:
         case 54:
            ++this.selected;
            if (this.selected > 11) {
               this.selected = 0;
            }
            break;
         case -3:
         case 52:
            --this.selected;
            if (this.selected < 0) {
               this.selected = 11;
            }
            break;
         case -2:
         case 56:
            if (this.game.guideMode && this.busy) {
               this.canvas2.scrollDown(4);
               return;
            }

            if (this.selected < 2) {
               this.selected = this.selected * 2 + 3;
            } else if (this.selected < 7) {
               this.selected += 5;
            } else {
               this.selected = this.selected < 10 ? 0 : 1;
            }
            break;
         case -1:
         case 50:
            if (this.game.guideMode && this.busy) {
               this.canvas2.scrollUp(4);
               return;
            }

            if (this.selected < 2) {
               this.selected = this.selected * 2 + 8;
            } else if (this.selected < 7) {
               this.selected = this.selected < 5 ? 0 : 1;
            } else {
               this.selected -= 5;
            }
            break;
         case 35:
            if (this.game.guideMode) {
               if (this.busy) {
                  this.canvas2.scrollDown(4);
               }
            } else {
               this.busy2 = !this.busy2;
            }
            return;
         default:
            return;
      }

      if (!this.game.guideMode) {
         this.loadSkillInfo();
      }

   }


   private int getSkillIndex() {
      int index;
      if (this.tab == 1) {
         index = 24 + this.selected;
         if (this.canvas2.heroIndex == 1 && this.selected < 4) {
            index += 12;
         }
      } else if (this.selected < 2) {
         index = this.selected + this.canvas2.heroIndex * 12;
      } else if (this.selected < 7) {
         index = this.selected;
         if (this.canvas2.heroPaths[0] == 2) {
            index += 5;
         }
      } else {
         index = 12 + this.selected;
         if (this.canvas2.heroPaths[1] == 1) {
            index -= 5;
         }
      }

      return index;
   }


   private void loadSkillInfo() {
      int index = this.getSkillIndex();
      if (index >= 12 && (index < 24 || index >= 32)) {
         this.canvas2.loadData(24, index < 24 ? index - 12 : index - 20, 0, 0);
      } else {
         this.canvas2.loadData(12, index < 12 ? index : index - 12, 0, 0);
      }

   }


   private void handleKeyByPhase(int key) {
      int options = 1;
      int id = -1;
      if (this.mode == 3) {
         if (this.tab == 1) {
            id = this.canvas2.bagIds[this.selected];
         } else {
            id = this.canvas2.questIds[this.selected];
         }

         if (id >= 2 && id <= 19 || id >= 215) {
            options = 3;
         } else if (id >= 22 && id <= 181) {
            options = 2;
         }
      } else if (this.tab == 2) {
         options = 2;
      }

      switch (key) {
         case -1000:
         case -7:
            this.actionPending = false;
            this.capacity = 1;
            break;
         case -6:
         case -5:
         case 53:
            if (this.mode == 3) {
               if (options == 3 && this.capacity == 1) {
                  if (this.tab == 1) {
                     this.assignSlots();
                  } else {
                     this.canvas2.showMessage(0, 23);
                  }
               } else if (options == 3 && this.capacity == 2) {
                  if (this.tab == 1) {
                     this.game.useItem(this.selected, false);
                     showSelected();
                  } else {
                     this.canvas2.showMessage(0, 23);
                  }
               } else if (options == 2 && this.capacity == 1) {
                  if (this.game.hasItem(210)) {
                     this.canvas2.showMessage(2, 16);
                     return;
                  }

                  int itemIndex = this.game.findBagSlot(21);
                  if (itemIndex > -1) {
                     this.useCharge(itemIndex, false);
                  } else {
                     this.canvas2.showMessage(0, 14);
                  }
               } else {
                  this.closing = true;
                  this.cursor = 1;
               }
            } else {
               int index = this.getSkillIndex();
               int b = this.canvas2.heroIndex;
               boolean own = b == 0 ? index < 12 || index >= 24 && index < 32 : index >= 12 && index < 24 || index >= 32;
               if (own) {
                  if (this.capacity == 1) {
                     if (this.game.stats[b][1] > 0) {
                        int need = 0;
                        if (this.tab == 2 && this.game.skillLevels[index] < 1) {
                           if (this.selected < 2) {
                              need = (this.selected + 1) * 5;
                           } else if (this.selected < 7) {
                              need = 10 * this.selected;
                           } else {
                              need = 10 * (this.selected - 5);
                           }

                           if (this.selected > 1 && this.canvas2.heroPaths[b] == 0) {
                              need = 999;
                           }
                        }

                        if ((b == 0 ? this.game.player.level : this.game.player.secondLevel) < need) {
                           this.canvas2.showMessage(0, 39);
                        } else {
                           --this.game.stats[b][1];
                           ++this.game.skillLevels[index];
                           this.game.recalcStats();
                        }
                     }
                  } else if (this.game.skillLevels[index] > 0) {
                     this.changed = true;
                     this.activeIndex = 0;
                  }
               }
            }

            this.actionPending = false;
            this.capacity = 1;
            break;
         case -2:
         case 56:
            ++this.capacity;
            if (this.capacity > options) {
               this.capacity = 1;
            }
            break;
         case -1:
         case 50:
            --this.capacity;
            if (this.capacity < 1) {
               this.capacity = options;
            }
      }

   }


   private void handleAmountKey(int key) {
      int max;
      if (this.tab == 1) {
         this.info.decodeItem(this.canvas2.bagIds[this.selected]);
         if (this.info.digits[0] == 1) {
            max = 1;
         } else {
            max = this.canvas2.bagCounts[this.selected];
         }
      } else {
         max = this.canvas2.questCounts[this.selected];
      }

      if (max < 1) {
         max = 1;
      }

      switch (key) {
         case -1000:
         case -7:
            this.closing = false;
            this.cursor = 1;
            break;
         case -6:
         case -5:
         case 53:
            if (this.tab == 1) {
               if (this.info.digits[0] == 1) {
                  this.canvas2.bagCounts[this.selected] = 0;
               } else {
                  this.canvas2.bagCounts[this.selected] -= this.cursor;
               }

               if (this.canvas2.bagCounts[this.selected] <= 0) {
                  this.canvas2.bagIds[this.selected] = -1;
                  this.canvas2.bagCounts[this.selected] = 0;
                  this.canvas2.bagBonusCodes[this.selected] = 0;
               }

               this.canvas2.compactInventory(1);
               if (this.canvas2.bagIds[this.selected] > -1) {
                  this.canvas2.loadData(11, this.canvas2.bagIds[this.selected], this.canvas2.bagCounts[this.selected], this.canvas2.bagBonusCodes[this.selected]);
               }
            } else {
               this.canvas2.removeQuestItem(this.canvas2.questIds[this.selected], this.cursor);
               this.canvas2.compactInventory(2);
               if (this.canvas2.questIds[this.selected] > -1) {
                  this.canvas2.loadData(11, this.canvas2.questIds[this.selected], this.canvas2.questCounts[this.selected], this.canvas2.bagBonusCodes[this.selected]);
               }
            }

            this.closing = false;
            this.actionPending = false;
            this.capacity = 1;
            this.cursor = 1;
            break;
         case -4:
         case 54:
            ++this.cursor;
            if (this.cursor > max) {
               this.cursor = 1;
            }
            break;
         case -3:
         case 52:
            --this.cursor;
            if (this.cursor < 1) {
               this.cursor = max;
            }
            break;
         case -2:
         case 56:
            this.cursor -= 10;
            if (this.cursor < 1) {
               this.cursor = 1;
            }
            break;
         case -1:
         case 50:
            this.cursor += 10;
            if (this.cursor > max) {
               this.cursor = max;
            }
      }

   }


   private void useCharge(int slot, boolean premium) {
      int chance = 100;
      if (!premium) {
         this.game.consumeItem(21);
         chance = 90 - this.canvas2.bagCounts[this.selected] * 10;
         if (chance < 10) {
            chance = 10;
         }
      }

      if (this.canvas2.randomInt(0, 100) < chance) {
         ++this.canvas2.bagCounts[this.selected];
         this.canvas = 2;
      } else {
         this.canvas = 3;
      }

      this.canvas2.paintCount = 0;
   }


    private void handleKey(int key) {
        if (this.game.guideMode) {
            switch (key) {
            case -1000:
            case -7:
                this.busy = true;
                this.tab = 0;
                this.selected = -1;
                this.canvas2.loadData(27, this.gotoLevel, 0, 0);
                return;
            case -6:
            case -5:
            case 53:
                if (this.tab < 3) {
                    if (!this.busy) {
                        this.canvas2.loadData(27, this.tab + 3, 0, 0);
                        this.busy = true;
                        this.selected = 0;
                    } else {
                        this.busy = false;
                    }
                } else {
                    this.busy = false;
                }
                return;
            case -4:
            case 54:
                this.tab++;
                if (this.tab > 7) {
                    this.tab = 1;
                }
                if (this.tab < 3) {
                    this.canvas2.loadData(27, this.tab + 3, 0, 0);
                }
                return;
            case -3:
            case 52:
                --this.tab;
                if (this.tab < 1) {
                    this.tab = 7;
                }
                if (this.tab < 3) {
                    this.canvas2.loadData(27, this.tab + 3, 0, 0);
                }
                return;
            case -2:
            case 56:
                if (this.busy) {
                    this.canvas2.scrollDown(4);
                    return;
                }
                if (this.tab == 1) {
                    this.tab = 3;
                    return;
                }
                if (this.tab == 4) {
                    this.tab = 6;
                    return;
                }
                if (this.tab == 6) {
                    this.tab = 1;
                    return;
                }
                if (this.tab == 2) {
                    this.tab = 3;
                    return;
                }
                if (this.tab == 5) {
                    this.tab = 7;
                    return;
                }
                if (this.tab == 7) {
                    this.tab = 2;
                    return;
                }
                if (this.tab == 3) {
                    this.tab = 4;
                    return;
                }
                return;
            case -1:
            case 50:
                if (this.busy) {
                    this.canvas2.scrollUp(4);
                    return;
                }
                if (this.tab == 1) {
                    this.tab = 6;
                    return;
                }
                if (this.tab == 6) {
                    this.tab = 4;
                    return;
                }
                if (this.tab == 4) {
                    this.tab = 3;
                    return;
                }
                if (this.tab == 2) {
                    this.tab = 7;
                    return;
                }
                if (this.tab == 7) {
                    this.tab = 5;
                    return;
                }
                if (this.tab == 5) {
                    this.tab = 3;
                    return;
                }
                if (this.tab == 3) {
                    this.tab = 1;
                    return;
                }
                return;
            case 35:
                if (this.busy) {
                    this.canvas2.scrollDown(4);
                    return;
                }
                return;
            default:
                return;
            }
        } else if (this.canvas2.messageBox > -1) {
            if (this.canvas2.messageBox == 0) {
                switch (key) {
                case -5:
                case -7:
                case -6:
                case -1000:
                case 53:
                    if (this.tab > 2 && this.canvas2.equipIds[this.tab - 3] > -1) {
                        this.canvas2.loadData(11, this.canvas2.equipIds[this.tab - 3]
                                                , this.canvas2.equipCounts[this.tab - 3]
                                                , this.canvas2.equipBonusCodes[this.tab - 3]);
                    }
                    this.canvas2.messageBox = -1;
                    return;
                }
                return;
            } else if ((key == -1000 || key == -7)) {
                this.canvas2.messageBox = -1;
            } else if ((key == -3 || key == 52)) {
                this.canvas2.toggleChoice();
            } else if ((key == -4 || key == 54)) {
                this.canvas2.switchChoice();
            } else if (key == -5 || key == 53 || key == -6) {
                if (this.canvas2.prologue == 0) {
                    if (this.canvas2.messageBox == 1) {
                        int i = 0;
                        if (this.tab == 1) {
                            this.canvas2.heroIndex = 0;
                        } else if (this.tab == 2) {
                            this.canvas2.heroIndex = 1;
                            if (this.game.statusTimers[5] > 0) {
                                this.game.statusTimers[5] = 0;
                            }
                        }
                        this.game.hideAuras = true;
                        do {
                            this.game.skillSlots[i] = -1;
                            ++i;
                        } while (i < 3);
                        this.game.reloadHeroSprites(false);
                        if (this.game.gearPenalty) {
                            this.canvas2.messageBox = -1;
                        } else {
                            this.selected = 0;
                            this.canvas2.messageBox = -1;
                        }
                        this.game.recalcStats();
                    } else if (this.canvas2.messageBox == 2) {
                        this.canvas2.messageBox = -1;
                    }
                    if (this.game.gearPenalty) {
                        this.canvas2.showMessage(0, 62);
                    }
                } else {
                    this.canvas2.messageBox = -1;
                }
            }
        } else {
            switch (key) {
            case -1:
            case 50:
                if (this.tab == 1) {
                    this.tab = 6;
                } else if (this.tab == 6) {
                    this.tab = 4;
                } else if (this.tab == 4) {
                    this.tab = 3;
                } else if (this.tab == 2) {
                    this.tab = 7;
                } else if (this.tab == 7) {
                    this.tab = 5;
                } else if (this.tab == 5) {
                    this.tab = 3;
                } else if (this.tab == 3) {
                    this.tab = 1;
                }
                if (this.tab > 2 && this.selected < 0 && this.canvas2.equipIds[this.tab - 3] > -1) {
                    this.canvas2.loadData(11, this.canvas2.equipIds[this.tab - 3]
                                            , this.canvas2.equipCounts[this.tab - 3]
                                            , this.canvas2.equipBonusCodes[this.tab - 3]);
                }
                return;
            case -4:
            case 54:
                this.tab++;
                if (this.tab > 7) {
                    this.tab = 1;
                }
                if (this.tab > 2 && this.selected < 0 && this.canvas2.equipIds[this.tab - 3] > -1) {
                    this.canvas2.loadData(11, this.canvas2.equipIds[this.tab - 3]
                                            , this.canvas2.equipCounts[this.tab - 3]
                                            , this.canvas2.equipBonusCodes[this.tab - 3]);
                }
                return;
            case -3:
            case 52:
                --this.tab;
                if (this.tab < 1) {
                    this.tab = 7;
                }
                if (this.tab > 2 && this.selected < 0 && this.canvas2.equipIds[this.tab - 3] > -1) {
                    this.canvas2.loadData(11, this.canvas2.equipIds[this.tab - 3]
                                            , this.canvas2.equipCounts[this.tab - 3]
                                            , this.canvas2.equipBonusCodes[this.tab - 3]);
                }
                return;
            case -2:
            case 56:
                if (this.tab == 1) {
                    this.tab = 3;
                } else if (this.tab == 4) {
                    this.tab = 6;
                } else if (this.tab == 6) {
                    this.tab = 1;
                } else if (this.tab == 2) {
                    this.tab = 3;
                } else if (this.tab == 5) {
                    this.tab = 7;
                } else if (this.tab == 7) {
                    this.tab = 2;
                } else if (this.tab == 3) {
                    this.tab = 4;
                }
                if (this.tab > 2 && this.selected < 0 && this.canvas2.equipIds[this.tab - 3] > -1) {
                    this.canvas2.loadData(11, this.canvas2.equipIds[this.tab - 3]
                                            , this.canvas2.equipCounts[this.tab - 3]
                                            , this.canvas2.equipBonusCodes[this.tab - 3]);
                }
                return;
            case 35:
                this.canvas2.scrollDown(2);
                return;
            case -6:
            case -5:
            case 53:
                if (this.tab > 2) {
                    this.selected = 0;
                    this.count = 0;
                    if (this.canvas2.itemIds[this.selected] > -1) {
                        this.canvas2.loadData(11, this.canvas2.bagIds[this.canvas2.itemIds[this.selected]]
                                                , this.canvas2.bagCounts[this.canvas2.itemIds[this.selected]]
                                                , this.canvas2.bagBonusCodes[this.canvas2.itemIds[this.selected]]);
                    }
                    return;
                }
                if (this.canvas2.prologue == 0) {
                    if (this.tab == 1
                            && this.canvas2.heroIndex == 0) {
                        this.selected = 0;
                        return;
                    }
                    if (this.tab == 2
                            && this.canvas2.heroIndex == 1) {
                        this.selected = 0;
                        return;
                    }
                    this.canvas2.showMessage(2, 97);
                    return;
                }
                this.canvas2.showMessage(0, 66);
                return;
            case -7:
            case -1000:
                this.tab = 0;
                this.selected = -1;
                return;
            default:
                return;
            }
        }
    }


    private void handleAux(int key) {
        if (this.game.guideMode) {
            switch (key) {
            case 35:
            case 53:
            case -6:
            case -5:
            case -7:
            case -1000:
                this.actionDone2 = false;
                this.hasMoved = false;
                return;
            }
            return;
        }
        switch (key) {
        case -6:
        case -5:
        case -7:
        case -1000:
        case 53:
            this.actionDone2 = false;
            this.hasMoved = false;
            return;
        case -1:
        case 50:
            this.canvas2.scrollUp(5);
            return;
        case -2:
        case 56:
            this.canvas2.scrollDown(5);
            return;
        case 35:
            if (!this.active && this.mode == 5) {
                this.canvas2.scrollDown(5);
                return;
            }
            this.actionDone2 = false;
            this.hasMoved = false;
            return;
        default:
            return;
        }
    }


    private int findSlot(int slot) {
        for (int i = 0; i < this.canvas2.slotCount; ++i) {
            if (this.canvas2.bagIds[i] == this.canvas2.itemIds[slot]) {
                return i;
            }
        }
        return -1;
    }


    private void navigateItems(int key, int[] items, int maxPage) {
        int allowed = 1;
        if (this.canvas2.messageBox > -1) {
            if (this.canvas2.messageBox == 0) {
                switch (key) {
                case -5:
                case -7:
                case -6:
                case -1000:
                case 53:
                    this.canvas2.messageBox = -1;
                    return;
                }
            }
            return;
        }
        switch (key) {
        case -7:
        case -1000:
            if (this.canvas2.dialogIndex < 0) {
                this.canvas2.compactInventory(1);
                if (this.mode != 1 && this.mode != 7) {
                    this.selected = -1;
                    this.tab = 0;
                    return;
                }
                this.game.stealing = false;
                this.game.changeState((byte) 1);
                return;
            }
            this.canvas2.dialogIndex = -1;
            this.canvas = 1;
            return;
        case -6:
        case -5:
        case 53: {
            this.info.decodeItem(items[this.selected]);
            if (this.canvas2.dialogIndex < 0) {
                if (this.selected > -1 && items[this.selected] > 0) {
                    if (this.mode == 1) {
                        this.canvas2.dialogIndex = 0;
                        this.canvas2.messages[0] = "";
                        return;
                    }
                    if (this.mode >= 2 && this.mode <= 6) {
                        this.canvas2.dialogIndex = 0;
                        this.canvas2.messages[0] = "";
                        return;
                    }
                    if (this.mode == 7) {
                        if (this.info.digits[0] != 1) {
                            if (this.canvas2.bagCounts[this.selected] == 0) {
                                this.canvas2.showMessage(0, 14);
                                return;
                            }
                            this.canvas2.dialogIndex = 1;
                            this.canvas2.messages[0] = "";
                            return;
                        }
                        this.canvas2.dialogIndex = 1;
                        this.canvas2.messages[0] = "";
                    }
                }
                return;
            }
            if (this.mode != 1 && (this.mode < 2 || this.mode > 6)) {
                if (this.mode == 7) {
                    // Items with these ids cannot be sold
                    if (this.canvas2.bagIds[this.selected] < 209
                            && (this.canvas2.bagIds[this.selected] < 50 || this.canvas2.bagIds[this.selected] > 53)
                            && (this.canvas2.bagIds[this.selected] < 82 || this.canvas2.bagIds[this.selected] > 85)
                            && (this.canvas2.bagIds[this.selected] < 114 || this.canvas2.bagIds[this.selected] > 117)
                            && (this.canvas2.bagIds[this.selected] < 146 || this.canvas2.bagIds[this.selected] > 149)
                            && (this.canvas2.bagIds[this.selected] < 178 || this.canvas2.bagIds[this.selected] > 181)) {
                        if (this.info.digits[0] == 1) {
                            this.canvas2.gold += this.info.prices[items[this.selected]];
                            items[this.selected] = -1;
                            this.canvas2.bagCounts[this.selected] = 0;
                            this.canvas2.bagBonusCodes[this.selected] = 0;
                            this.canvas2.showMessage(0, 12);
                        } else if (this.canvas2.bagCounts[this.selected] < this.canvas) {
                            this.canvas2.showMessage(0, 14);
                        } else {
                            this.canvas2.gold += this.info.prices[items[this.selected]] * this.canvas;
                            this.canvas2.bagCounts[this.selected] -= this.canvas;
                            if (this.canvas2.bagCounts[this.selected] <= 0) {
                                items[this.selected] = -1;
                            }
                            this.canvas2.showMessage(0, 12);
                        }
                    } else {
                        this.canvas2.showMessage(0, 13);
                    }
                }
            } else {
                int price = this.info.prices[items[this.selected]] * 4 * this.canvas;
                // Stealing: on success the item is free, on failure the price is tripled and nothing is bought
                if (this.game.stealing && this.canvas2.gold >= price) {
                    int chance = 10 + (this.canvas2.heroIndex == 1 ? this.game.skillLevels[32] * 1 : 0);
                    if (chance >= 50) {
                        chance = 50;
                    }
                    if (this.canvas2.randomInt(0, 100) < chance) {
                        price = 0;
                    } else {
                        price = 3 * price;
                        allowed = 0;
                        if (this.canvas2.gold - price < 0) {
                            price = 0;
                            this.canvas2.gold = 0;
                            onGoldDepleted();
                        } else {
                            this.canvas2.gold -= price;
                        }
                    }
                }
                if (this.canvas2.heroIndex == 0 && !this.game.stealing) {
                    price -= price * ((this.game.skillLevels[28] >= 10 ? 10 : this.game.skillLevels[28]) * 5) / 100;
                }
                if (allowed != 0) {
                    if (this.canvas2.gold >= price) {
                        int result;
                        if (this.mode == 1) {
                            result = this.canvas2.addItem(items[this.selected], this.canvas, 0, false, 0);
                        } else {
                            result = this.canvas2.addItem(items[this.selected], 0, 0, false, 0);
                        }
                        if (result == 1) {
                            this.canvas2.gold -= price;
                            if (this.game.stealing) {
                                this.canvas2.showMessage(0, 64);
                            } else {
                                this.canvas2.showMessage(0, 10);
                            }
                        } else if (result == 0 || result == 2) {
                            if (this.mode == 1) {
                                this.canvas2.showMessage(0, 58);
                            } else {
                                this.canvas2.showMessage(0, 2);
                            }
                        }
                    }
                } else {
                    this.canvas2.showMessage(0, 65);
                }
                this.actionDone = 1;
            }
            this.canvas2.dialogIndex = -1;
            this.canvas = 1;
            return;
        }
        case -4:
        case 54:
            if (this.canvas2.dialogIndex < 0 && this.selected > -1) {
                this.selected++;
                if (this.selected > maxPage - 1) {
                    this.selected = 0;
                }
                if (items[this.selected] > -1) {
                    if (this.mode == 7) {
                        this.canvas2.loadData(21, items[this.selected]
                                                , this.canvas2.bagCounts[this.selected]
                                                , this.canvas2.bagBonusCodes[this.selected]);
                        return;
                    }
                    this.canvas2.loadData(20, items[this.selected], 0, 0);
                }
                return;
            }
            if (this.canvas2.dialogIndex > -1 && this.selected > -1) {
                if (mode == 1) {
                    int slot = this.findSlot(this.selected);
                    if (slot != -1) {
                        canvas++;
                        if (canvas > 99 - canvas2.bagCounts[slot]) {
                            canvas = 1;
                        }
                        if (this.info.digits[1] == 6) {
                            canvas = 1;
                        }
                        return;
                    }
                    canvas++;
                    if (canvas > 99) {
                        canvas = 1;
                    }
                    if (this.info.digits[1] == 6) {
                        canvas = 1;
                    }
                    return;
                }
                if (mode == 7
                        && info.digits[0] != 1) {
                    canvas++;
                    if (canvas > canvas2.bagCounts[selected]) {
                        canvas = 1;
                    }
                }
            }
            return;
        case -3:
        case 52:
            if (this.canvas2.dialogIndex < 0 && this.selected > -1) {
                this.selected--;
                if (this.selected < 0) {
                    this.selected = maxPage - 1;
                }
                if (items[this.selected] > -1) {
                    if (this.mode == 7) {
                        this.canvas2.loadData(21, items[this.selected]
                                                , this.canvas2.bagCounts[this.selected]
                                                , this.canvas2.bagBonusCodes[this.selected]);
                        return;
                    }
                    this.canvas2.loadData(20, items[this.selected], 0, 0);
                }
                return;
            }
            if (this.canvas2.dialogIndex > -1 && this.selected > -1
                    && (mode == 1 || (mode == 7 && info.digits[0] != 1))) {
                if (mode == 1) {
                    this.canvas--;
                    if (this.canvas < 1) {
                        int slot = this.findSlot(this.selected);
                        if (slot != -1) {
                            canvas = 99 - canvas2.bagCounts[slot];
                            if (canvas < 1) {
                                canvas = 1;
                            }
                        }
                        else {
                            canvas = 99;
                        }
                        if (this.info.digits[1] == 6) {
                            canvas = 1;
                        }
                    }
                    return;
                }
                if (mode == 7
                        && info.digits[0] != 1) {
                    canvas--;
                    if (canvas < 1) {
                        canvas = canvas2.bagCounts[selected];
                    }
                    if (this.info.digits[1] == 6) {
                        canvas = 1;
                    }
                }
            }
            return;
        case -2:
        case 56:
            if (this.canvas2.dialogIndex > -1) {
                if (mode != 1 && (mode != 7 || info.digits[0] == 1)) {
                    return;
                }
                if (mode == 1) {
                    canvas -= 10;
                    if (canvas < 1) {
                        canvas = 1;
                    }
                    if (this.info.digits[1] == 6) {
                        canvas = 1;
                    }
                    return;
                }
                if (mode == 7 && info.digits[0] != 1) {
                    canvas -= 10;
                    if (canvas < 1) {
                        canvas = 1;
                    }
                    if (this.info.digits[1] == 6) {
                        canvas = 1;
                    }
                }
                return;
            }
            this.selected += 5;
            if (this.selected > maxPage - 1) {
                this.selected -= maxPage;
            }
            if (items[this.selected] > -1) {
                if (this.mode == 7) {
                    this.canvas2.loadData(21, items[this.selected]
                                            , this.canvas2.bagCounts[this.selected]
                                            , this.canvas2.bagBonusCodes[this.selected]);
                    return;
                }
                this.canvas2.loadData(20, items[this.selected], 0, 0);
            }
            return;
        case -1:
        case 50:
            if (this.canvas2.dialogIndex > -1) {
                if (mode != 1 && (mode != 7 || info.digits[0] == 1)) {
                    return;
                }
                if (mode == 1) {
                    int slot = this.findSlot(this.selected);
                    if (slot != -1) {
                        canvas += 10;
                        if (canvas > 99 - canvas2.bagCounts[slot]) {
                            canvas = 99 - canvas2.bagCounts[slot];
                            if (canvas < 1) {
                                canvas = 1;
                            }
                        }
                        if (this.info.digits[1] == 6) {
                            canvas = 1;
                        }
                        return;
                    }
                    canvas += 10;
                    if (canvas > 99) {
                        canvas = 99;
                    }
                    if (this.info.digits[1] == 6) {
                        canvas = 1;
                    }
                    return;
                }
                if (mode == 7
                        && info.digits[0] != 1) {
                    canvas += 10;
                    if (canvas > canvas2.bagCounts[selected]) {
                        canvas = canvas2.bagCounts[selected];
                    }
                    if (this.info.digits[1] == 6) {
                        canvas = 1;
                    }
                }
                return;
            }
            this.selected -= 5;
            if (this.selected < 0) {
                this.selected += maxPage;
            }
            if (items[this.selected] > -1) {
                if (this.mode == 7) {
                    this.canvas2.loadData(21, items[this.selected]
                                            , this.canvas2.bagCounts[this.selected]
                                            , this.canvas2.bagBonusCodes[this.selected]);
                    return;
                }
                this.canvas2.loadData(20, items[this.selected], 0, 0);
            }
            return;
        case 35:
            if (this.canvas2.dialogIndex < 0) {
                this.canvas2.scrollDown(2);
            }
            return;
        default:
            return;
        }
    }


    private void onGoldDepleted() {
    }


    private void showSelected() {
        if (GameCanvas.checkChecksum2()) {
            return;
        }
        if (canvas2.bagIds[this.selected] > -1) {
            this.canvas2.loadData(11, this.canvas2.bagIds[this.selected]
                                    , this.canvas2.bagCounts[this.selected]
                                    , this.canvas2.bagBonusCodes[this.selected]);
        }
    }


    private void assignSlots() {
        if (GameCanvas.checkChecksum1()) {
            return;
        }
        if (this.canvas2.bagIds[this.selected] > -1) {
            if (this.canvas2.bagIds[this.selected] >= 2
                    && this.canvas2.bagIds[this.selected] <= 19) {
                this.changed = true;
                this.activeIndex = 0;
                for (int i = 0; i < 3; ++i) {
                    if (this.game.quickItemIds[this.activeIndex] > -1) {
                        ++this.activeIndex;
                    }
                    if (this.activeIndex > 2) {
                        this.activeIndex = 0;
                    }
                }
            } else {
                this.canvas2.showMessage(0, 23);
            }
        }
    }


    private void handleGridKey2(int key) {
        switch (key) {
        case -4:
        case 54:
            this.selected++;
            if (this.selected > 9) {
                this.selected = 0;
            }
            this.canvas2.loadData(11, this.canvas2.questIds[this.selected]
                                    , this.canvas2.questCounts[this.selected]
                                    , this.canvas2.bagBonusCodes[this.selected]);
            return;
        case -3:
        case 52:
            this.selected--;
            if (this.selected < 0) {
                this.selected = 9;
            }
            this.canvas2.loadData(11, this.canvas2.questIds[this.selected]
                                    , this.canvas2.questCounts[this.selected]
                                    , this.canvas2.bagBonusCodes[this.selected]);
            return;
        case -2:
        case 56:
            this.selected += 5;
            if (this.selected > 9) {
                this.selected -= 10;
            }
            this.canvas2.loadData(11, this.canvas2.questIds[this.selected]
                                    , this.canvas2.questCounts[this.selected]
                                    , this.canvas2.bagBonusCodes[this.selected]);
            return;
        case -1:
        case 50:
            this.selected -= 5;
            if (this.selected < 0) {
                this.selected += 10;
            }
            this.canvas2.loadData(11, this.canvas2.questIds[this.selected]
                                    , this.canvas2.questCounts[this.selected]
                                    , this.canvas2.bagBonusCodes[this.selected]);
            return;
        case 35:
            if (this.busy2) {
                this.busy2 = false;
            } else {
                this.busy2 = true;
            }
            return;
        case -6:
        case -5:
        case 53:
            if (!this.game.guideMode) {
                this.capacity = 1;
                this.actionPending = true;
                return;
            }
            return;
        case -7:
        case -1000:
            this.selected = -1;
            return;
        default:
            return;
        }
    }


    private void handleListKey(int key) {
        if (GameCanvas.checkChecksum1()) {
            return;
        } else {
            switch (key) {
            case -4:
            case 54:
                this.selected++;
                if (this.selected > this.canvas2.slotCount - 1) {
                    this.selected = 0;
                }
                this.canvas2.loadData(11, this.canvas2.bagIds[this.selected]
                                        , this.canvas2.bagCounts[this.selected]
                                        , this.canvas2.bagBonusCodes[this.selected]);
                return;
            case -3:
            case 52:
                this.selected--;
                if (this.selected < 0) {
                    this.selected = this.canvas2.slotCount - 1;
                }
                this.canvas2.loadData(11, this.canvas2.bagIds[this.selected]
                                        , this.canvas2.bagCounts[this.selected]
                                        , this.canvas2.bagBonusCodes[this.selected]);
                return;
            case -2:
            case 56:
                this.selected += 5;
                if (this.selected > this.canvas2.slotCount - 1) {
                    this.selected -= this.canvas2.slotCount;
                }
                this.canvas2.loadData(11, this.canvas2.bagIds[this.selected]
                                        , this.canvas2.bagCounts[this.selected]
                                        , this.canvas2.bagBonusCodes[this.selected]);
                return;
            case -1:
            case 50:
                this.selected -= 5;
                if (this.selected < 0) {
                    this.selected += this.canvas2.slotCount;
                }
                this.canvas2.loadData(11, this.canvas2.bagIds[this.selected]
                                        , this.canvas2.bagCounts[this.selected]
                                        , this.canvas2.bagBonusCodes[this.selected]);
                return;
            case 35:
                if (this.busy2) {
                    this.busy2 = false;
                } else {
                    this.busy2 = true;
                }
                return;
            case -6:
            case -5:
            case 53:
                this.capacity = 1;
                this.actionPending = true;
                return;
            case -7:
            case -1000:
                this.selected = -1;
                return;
            default:
                return;
            }
        }
    }


    private void handleKey2(int keyCode) {
        if (game.guideMode) {
            if (actionDone2) {
                handleAux(keyCode);
            }
            else {
                switch (keyCode) {
                    case -1000:
                    case -7:
                        busy = true;
                        tab = 0;
                        count = 0;
                        canvas2.loadData(27, gotoLevel, 0, 0);
                        break;

                    case -6:
                    case -5:
                    case 53:
                        if (busy) {
                            busy = false;
                        }
                        else {
                            actionDone2 = true;
                        }
                        break;

                    case -2:
                    case 56:
                        if (busy) {
                            canvas2.scrollDown(4);
                            break;
                        }
                        tab++;
                        if (tab > 6) {
                            tab = 1;
                        }
                        if (tab > 3) {
                            count = 1;
                        } else {
                            count = 0;
                        }
                        break;

                    case -1:
                    case 50:
                        if (busy) {
                            canvas2.scrollUp(4);
                            break;
                        }
                        tab--;
                        if (tab < 1) {
                            tab = 6;
                        }
                        if (tab > 3) {
                            count = 1;
                        } else {
                            count = 0;
                        }
                        break;

                    case 35:
                        canvas2.scrollDown(4);
                        break;
                }
            }
        } else if (actionDone2) {
            handleAux(keyCode);
        } else if (canvas2.messageBox > -1) {
            if (canvas2.messageBox == 0) {
                // Закрываем по OK/Назад, но не по Влево/Вправо
                if (keyCode == -5 || keyCode == 53 || keyCode == -1000 || keyCode == -6 || keyCode == -7) {
                    canvas2.messageBox = -1;
                }
            }
            else {
                switch (keyCode) {
                    case -5:
                    case 53:
                    case -6:
                        if (canvas2.messageBox == 1) {
                            game.abandonQuest(game.journalIds[tab - 1 - 1], game.journalTypes[tab - 1 - 1]);
                            refreshSlots();
                        }
                        canvas2.messageBox = -1;
                        break;

                    case -3:
                    case 52:
                        canvas2.toggleChoice();
                        break;

                    case -4:
                    case 54:
                        canvas2.switchChoice();
                        break;

                    case -1000:
                    case -7:
                        canvas2.messageBox = -1;
                        break;

                    default:
                        break;
                }
            }
        } else {
            switch (keyCode) {
                case -1000:
                case -7:
                    tab = 0;
                    selected = -1;
                    count = 0;
                    break;

                case -6:
                case -5:
                case 35:
                case 53:
                    if (tab == 1) {
                        canvas2.loadData(14, game.chapter, 0, 0);
                        canvas2.loadData(13, game.chapter, 0, 0);
                        if (game.mainQuestCond[0] == 1) {
                            int max = 0;
                            max = getLimit(tab);
                            if (canvas2.getQuestItemCount(game.mainQuestInfo[6]) > max) {
                                info.labels[0] = "Количество: " + max;
                            } else {
                                info.labels[0] = "Количество: " + canvas2.getQuestItemCount(game.mainQuestInfo[6]);
                            }
                        }
                    }
                    else {
                        canvas2.loadData(13, game.journalIds[tab - 2], game.journalTypes[tab - 2], 0);
                        if (game.journalProgress[tab - 2] > 0) {
                            info.labels[0] = ": " + game.journalProgress[tab - 2];
                        }
                        else if (game.journalTypes[tab - 2] == 1 && game.sideQuestConds[game.journalIds[tab - 2]][0] == 1) {
                            int max = 0;
                            max = getLimit(tab);

                            if (canvas2.getQuestItemCount(game.sideQuestInfo[game.journalIds[tab - 2]][6]) > max) {
                                info.labels[0] = ": " + max;
                            } else {
                                info.labels[0] = ": " + canvas2.getQuestItemCount(game.sideQuestInfo[game.journalIds[tab - 2]][6]);
                            }
                        }
                    }
                    actionDone2 = true;
                    break;

                case -2:
                case 56:
                    tab++;
                    if (tab > 6) {
                        tab = 1;
                    }
                    if (tab > 3) {
                        count = 1;
                    } else {
                        count = 0;
                    }
                    break;

                case -1:
                case 50:
                    tab--;
                    if (tab < 1) {
                        tab = 6;
                    }
                    if (tab > 3) {
                        count = 1;
                    } else {
                        count = 0;
                    }
                    break;

                case 42:
                    if (tab == 1) {
                        canvas2.showMessage(0, 26);
                    } else if (tab - 1 <= game.journalCount) {
                        canvas2.showMessage(2, 25);
                    }
                    break;
            }
        }
    }


    public int getLimit(int p_tab) {
        int max = 0;
        if (tab == 1 || p_tab == -1) {
            max = game.mainQuestCond[1];
        } else {
            max = game.sideQuestConds[game.journalIds[p_tab - 2]][1];
        }
        return max;
    }


    private void refreshSlots() {
        for (int j = 0; j < game.journalCount; j++) {
            canvas2.loadData(14, game.journalIds[j], game.journalTypes[j], j + 1);
        }
        for (int j = game.journalCount; j < 10; j++) {
            game.battleMenu.labels[j + 1] = null;
        }
    }


    private void handleSlotKey(int keyCode) {
        switch (keyCode) {
            case -1000:
            case -7:
                changed = false;
                activeIndex = 0;
                break;

            case -6:
            case -5:
            case 42:
            case 53:
                int to = 0;
                if (mode == 3) {
                    boolean equal = true;
                    if (game.quickItemIds[activeIndex] > -1) {
                        for (int i = 0; i < 3; i++) {
                            if (i != activeIndex && canvas2.bagIds[selected] == game.quickItemIds[i]) {
                                equal = false;
                            }
                        }
                        if (equal) {
                            if (canvas2.bagIds[selected] == game.quickItemIds[activeIndex]) {
                                if (game.quickItemCounts[activeIndex] != 99) {
                                    if ((game.quickItemCounts[activeIndex] + canvas2.bagCounts[selected]) > 99) {
                                        to = 99 - game.quickItemCounts[activeIndex];
                                        game.quickItemCounts[activeIndex] += to;
                                        canvas2.bagCounts[selected] -= to;
                                    } else {
                                        game.quickItemCounts[activeIndex] += canvas2.bagCounts[selected];
                                        canvas2.bagBonusCodes[selected] = 0;
                                        canvas2.bagCounts[selected] = 0;
                                        canvas2.bagIds[selected] = -1;
                                    }
                                }
                            } else {
                                to = game.quickItemIds[activeIndex];
                                game.quickItemIds[activeIndex] = canvas2.bagIds[selected];
                                canvas2.bagIds[selected] = to;
                                to = game.quickItemCounts[activeIndex];
                                game.quickItemCounts[activeIndex] = canvas2.bagCounts[selected];
                                canvas2.bagCounts[selected] = to;
                                canvas2.bagBonusCodes[selected] = 0;
                            }
                        } else {
                            changed = false;
                            activeIndex = 0;
                            canvas2.showMessage(0, 19);
                        }
                    } else {
                        game.quickItemIds[activeIndex] = canvas2.bagIds[selected];
                        game.quickItemCounts[activeIndex] = canvas2.bagCounts[selected];
                        canvas2.bagIds[selected] = -1;
                        canvas2.bagCounts[selected] = 0;
                        canvas2.bagBonusCodes[selected] = 0;
                    }
                    canvas2.compactInventory(1);
                    canvas2.loadData(11, canvas2.bagIds[selected], canvas2.bagCounts[selected], canvas2.bagBonusCodes[selected]);
                }
                else if (mode == 4) {
                    if (!game.isOnHotbar(selected, true)) {
                        game.skillSlots[activeIndex] = selected;
                    }
                }
                changed = false;
                activeIndex = 0;
                game.drawInventoryBar();
                break;

            case -3:
            case 52:
                activeIndex--;
                if (activeIndex < 0) {
                    activeIndex = 2;
                }
                break;

            case -4:
            case 54:
                activeIndex++;
                if (activeIndex > 2) {
                    activeIndex = 0;
                }
                break;
        }
    }


    private void handleNavKey(int keyCode) {
        if (canvas2.messageBox > -1) {
            switch (keyCode) {
                case -5:
                case 53:
                case -6:
                    if (canvas2.messageBox == 1) {
                        switch (tab) {
                            case 4:
                                canvas2.changeState(6);
                                break;

                            case 5:
                                canvas2.app.quit();
                                break;
                        }
                    }
                    canvas2.messageBox = -1;
                    break;

                case -3:
                case 52:
                    if (canvas2.messageBox > 0) {
                        canvas2.toggleChoice();
                    }
                    break;

                case -4:
                case 54:
                    if (canvas2.messageBox > 0) {
                        canvas2.switchChoice();
                    }
                    break;

                case -1000:
                case -7:
                    canvas2.messageBox = -1;
                    break;
            }
        }
        else if (game.guideMode) {
            if (selected < 0) {
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53:
                        if (busy) {
                            busy = false;
                            break;
                        }
                        busy = true;
                        break;

                    case -2:
                    case 56:
                        if (busy) {
                            canvas2.scrollDown(4);
                        }
                        else {
                            tab++;
                            if (tab > 5) {
                                tab = 1;
                            }
                        }
                        break;

                    case -1:
                    case 50:
                        if (busy) {
                            canvas2.scrollUp(4);
                        }
                        else {
                            tab--;
                            if (tab < 1) {
                                tab = 5;
                            }
                        }
                        break;

                    case -1000:
                    case -7:
                        busy = true;
                        tab = 0;
                        selected = -1;
                        break;
                }
            }
        }
        else if (selected > -1) {
            if (tab == 2) {
                canvas2.handleHelpKey(keyCode);
            }
            else if (tab == 3) {
                canvas2.handleSettingsKey(keyCode);
            }
        }
        else {
            switch (keyCode) {
                case -6:
                case -5:
                case 53:
                    switch (tab) {
                        case 1:
                            if (game.areaInfo[0] == 1) {
                                canvas2.showMessage(0, 37);
                            }
                            else {
                                selected++;
                            }
                            break;

                        case 2:
                            selected++;
                            canvas2.loadData(22, selected, 0, 0);
                            canvas2.overlayIndex = 0;
                            canvas2.overlayOwner = 1;
                            break;

                        case 3:
                            selected++;
                            canvas2.overlayIndex = 0;
                            canvas2.overlayOwner = 1;
                            break;

                        case 4:
                            canvas2.showMessage(2, 1);
                            break;

                        case 5:
                            canvas2.showMessage(2, 305);
                            break;
                    }
                    break;

                case -1000:
                case -7:
                    tab = 0;
                    selected = -1;
                    break;

                case -2:
                case 56:
                    tab++;
                    if (tab > 4) {
                        tab = 1;
                    }
                    break;

                case -1:
                case 50:
                    tab--;
                    if (tab < 1) {
                        tab = 4;
                    }
                    break;
            }
        }
    }


    private int getStepSize(int pTab) {
        int to = 0;
        switch (pTab) {
            case 1:
                to = 1;
                break;
            case 2:
                to = 2;
                break;
            case 3:
                to = 3;
                break;
            case 4:
                to = 5;
                break;
            case 5:
                to = 8;
                break;
        }
        return to;
    }


    private void computeSlotCount() {
        int to = 0;
        to = 0;
        for (int i = 0; i < canvas2.slotCount; i++) {
            if (canvas2.bagIds[i] == 20) {
                to++;
            }
        }
        columns = to;
        columns += (6 - columns % 6);
    }


    private void filterByCategory() {
        int to = 0;
        to = getStepSize(tab - 2);
        for (int i = 0; i < canvas2.slotCount; i++) {
            canvas2.itemIds[i] = -1;
        }
        int tab = 0;
        boolean equal = false;
        for (int i = 0; i < canvas2.slotCount; i++) {
            equal = (canvas2.bagIds[i] > 0 && info.itemCodes[canvas2.bagIds[i]] % 1000 / 100 == to) ? true : false;
            if (equal) {
                canvas2.itemIds[tab] = i;
                tab++;
            }
        }
        canvas2.menuSize = tab;
        canvas2.menuSize += (12 - canvas2.menuSize % 12);
    }


    private int findEmptySlot() {
        int i = 0;
        for (i = 0; i < canvas2.slotCount; i++) {
            if (canvas2.bagIds[i] < 0) {
                return i;
            }
        }
        return -1;
    }


    public void drawMapPanel() {
        canvas2.fillRectAt(canvas2.panelX - 9, canvas2.panelY - 2, 136, 147, 14077861);
        canvas2.fillRectAt(canvas2.panelX + 1 - 9, canvas2.panelY + 1 - 2, 134, 145, 12094244);
        canvas2.fillRectAt(canvas2.panelX + 1 + 1 - 9, canvas2.panelY + 1 + 2 + 15, 134, 110, 9734738);
        canvas2.fillRectAt(canvas2.panelX + 1 + 1 + 1 - 10, canvas2.panelY + 1 + 2 + 16, 132, 110, 9734737);
        canvas2.fillRectAt(canvas2.panelX + 1 + 1 + 1 + 1 - 10, canvas2.panelY + 1 + 2 + 17, 130, 108, 12094244);
        canvas2.fillRectAt(canvas2.panelX + 1 + 1 + 1 + 1 + 1 - 10, canvas2.panelY + 1 + 2 + 18, 128, 106, 11882562);
        canvas2.drawTextCentered("Карта ", 0, canvas2.panelY + 1, 16645885);
        canvas2.drawImageAt(sprites[2][4], originX + 90, originY + 131);
        canvas2.drawIcon(5, 106, originY + 135);
        canvas2.drawImageAt(canvas2.iconImages[6], 113, originY + 135);
        canvas2.drawImageAt(sprites[0][14], 116, originY + 131);
        int i = 0;
        // Число строк на текущей странице
        int lineCount;
        if (game.mapInfoPage == game.mapInfoPageCount) {
            if (game.mapInfoLineCount > 0 && game.mapInfoLineCount % 5 == 0) {
                lineCount = 5;
            } else {
                lineCount = game.mapInfoLineCount % 5;
            }
        } else {
            lineCount = 5;
        }
        if (canvas2.currentMap < 101) {
            for (int j = (game.mapInfoPage - 1) * 5; j < 5 * (game.mapInfoPage - 1) + lineCount; j++) {
                canvas2.drawTextLeft(game.mapInfoLines[j], canvas2.panelX + 11 - 10, canvas2.panelY + 35 + 3 + 18 * (j - (game.mapInfoPage - 1) * 5), 16777215);
            }
        } else {
            canvas2.drawTextLeft("Нет информации ", canvas2.panelX + 11 - 10, canvas2.panelY + 35 + 7 + 3, 16777215);
        }
        canvas2.drawNumber(canvas2.iconImages[1], canvas2.panelX + 81 + 7, canvas2.panelY + 23 + 3, 5, 7, game.mapInfoPage, -1, -1);
        canvas2.drawImageRegion(canvas2.iconImages[1], canvas2.panelX + 91 + 7, canvas2.panelY + 23 + 3, 50, 0, 5, 7);
        canvas2.drawNumber(canvas2.iconImages[1], canvas2.panelX + 101 + 7, canvas2.panelY + 23 + 3, 5, 7, game.mapInfoPageCount, 1, -1);
    }


    private void drawGrid(int x, int y, int rows, int total, int[] table, int[] indices, int extraFlag) {
        int j = 0;
        int c = 0;
        int to = total / 5 / rows;
        for (int i = 0; i < rows; i += 1) {
            for (j = 0 + to * 5 * rows + i * 5; j < 0 + to * 5 * rows + i * 5 + 5; j++) {
                canvas2.fillRectAt(x + j % 5 * 17, y + i * (16 - 2), 16, 16, 0);
                if (table[j] > -1) {
                    canvas2.drawCell(x + j % 5 * 17 + 2, y + i * 14 + 2, table[j]);
                    if (((active && mode == 7 && info.digits[0] != 1) || (!active && info.digits[0] != 1)) && indices[j] > 0) {
                        canvas2.drawNumber(canvas2.iconImages[1], x + 8 + j % 5 * (16 + 1) + 3, y + 6 + i * (16 - 2) + 3, 5, 7, indices[j], -1, -1);
                    }
                }
            }
        }
        if (extraFlag < 5 * rows) {
            extraFlag = 5 * rows;
        }
        canvas2.drawCounter(x + 4 + 3 + 4, y - 14 * 4 + 1 + 6, to + 1, extraFlag / 5 / rows);
    }


    private void drawPanel(int x, int y, int[] table, int cols) {
        int j = 0;
        int i = 0;
        int c = 0;
        canvas2.fillAndOutlineRect(originX + 14 + 1, originY + 31 + 3, 16 * 5 + 6, 16 + 2, 8226211, 8226211);
        for (j = 0; j < 5; j++) {
            canvas2.fillRectAt(originX + 14 + 1 + 1 + j % 5 * 17, originY + 31 + 3 + 1, 16, 16, 0);
        }
        canvas2.drawImageAt(sprites[0][12], originX + 54 + 1, originY + 52 + 2);
        canvas2.drawImageAt(sprites[0][13], originX + 54 + 1, originY + 26 + 3);
        canvas2.drawNumber(canvas2.iconImages[1], originX + 47 + 54 - 5 - 2, originY + 17 + 3, 5, 7, canvas2.gold, -1, -1);
        canvas2.drawImageAt(canvas2.iconImages[9], originX + 47 + 54, originY + 18 - 2 + 3);
        int k = selected > -1 ? selected : 0;
        int i1 = k / 5;
        for (j = i1 * 5; j < i1 * 5 + 5; j++) {
            if (table[j] > -1) {
                canvas2.drawCell(x + 18 + j % 5 * 17, y + 37, table[j]);
                if (mode == 7 && info.digits[0] != 1) {
                    canvas2.drawNumber(canvas2.iconImages[1], x + 22 + j % 5 * 17, y + 35 + 8, 5, 7, canvas2.bagCounts[j], 1, -1);
                }
            }
        }
        if (selected > -1) {
            canvas2.drawRectAt(x + 16 + selected % 5 * (16 + 1), y + 35, 16, 16, 16711680);
            if (table[selected] > -1) {
                canvas2.drawTextCentered(info.title, 0, y + 6 + 64 - 5, canvas2.getItemColor(table[selected]));
                canvas2.drawPagedListSmall(x, y - 8, 92, 2);
            }
        }
        // Сохранение выполняется за два вызова
        if (game.stealing && actionDone > 0) {
            if (actionDone == 1) {
                canvas2.saveGame();
                actionDone = 2;
            } else if (actionDone == 2) {
                game.calcEscape();
                canvas2.saveSlot(0);
                actionDone = 0;
            }
        }
        canvas2.drawCounter(x - 60, y + 4 + 0, i1 + 1, cols / 5);
    }


    public void drawFrame() {
        canvas2.fillRectAt(originX - 12, originY - 20 - 10, 142, 192, 7966);
        canvas2.fillRectAt(originX - 12, originY + 17 - 10 - 10, 142, 143, 2796464);
        canvas2.drawRectAt(originX - 12, originY - 20 - 10, 142, 192, 3355950);
        canvas2.drawRectAt(originX + 1 - 12, originY + 1 - 20 - 10, 140, 190, 14407837);
        canvas2.drawRectAt(originX + 2 - 12, originY + 2 - 20 - 10, 138, 188, 7966);
        if (tab < 1) {
            // Стрелки покачиваются, пока вкладка не выбрана
            if (canvas2.paintCount % 4 < 2) {
                canvas2.drawImageAt(sprites[0][19], originX + 33 - 10, originY + 6 - 15 - 10);
                canvas2.drawImageAt(sprites[0][20], originX + 80 + 10, originY + 6 - 15 - 10);
            } else {
                canvas2.drawImageAt(sprites[0][19], originX + 32 - 10, originY + 6 - 15 - 10);
                canvas2.drawImageAt(sprites[0][20], originX + 81 + 10, originY + 6 - 15 - 10);
            }
        } else {
            canvas2.drawImageAt(sprites[0][19], originX + 33 - 10, originY + 6 - 15 - 10);
            canvas2.drawImageAt(sprites[0][20], originX + 80 + 10, originY + 6 - 15 - 10);
        }
        if (!active && focus < 0) {
            for (int i = 0; i < 6; i++) {
                if (i == mode - 1) {
                    canvas2.drawImageAt(sprites[0][i], originX + 60 - sprites[0][i].getWidth() / 2 - 2, originY + 3 - 15 - 10);
                }
            }
        }
        canvas2.drawImageAt(sprites[0][15], originX - 1 - 12, originY - 1 - 20 - 10);
        canvas2.drawImageAt(sprites[0][16], originX + 106 + 12, originY - 1 - 20 - 10);
        canvas2.drawImageAt(sprites[0][17], originX - 1 - 12, originY + 130 + 20);
        canvas2.drawImageAt(sprites[0][18], originX + 106 + 12, originY + 130 + 20);
        canvas2.drawLineAt(originX + 2 - 12, originY + 15 - 10 - 10, originX + 3 + 113 + 12, originY + 15 - 10 - 10, 14407837);
        canvas2.drawLineAt(originX + 2 - 12, originY + 131 + 10, originX + 3 + 113 + 12, originY + 131 + 10, 14407837);
        canvas2.drawImageAt(sprites[2][1], originX + 14 - 14, originY + 131 + 1 + 1 + 12);
        canvas2.drawImageAt(sprites[2][4], originX + 84 + 10, originY + 131 + 1 + 1 + 12);
    }


    public void collectIndices() {
        int b = 0;
        indices = null;
        indices = new int[canvas2.slotCount];
        for (int i = 0; i < canvas2.slotCount; i++) {
            if (canvas2.bagIds[i] == 20) {
                indices[b++] = i + 1;
            }
        }
    }


	// ── Bar panel ──────────────────────────────────────────────────────────────

	/**
	 * Draw the stat panel with its two bars and the two tab buttons.
	 */
	public void drawBars() {

		/** Fill width of the second bar in pixels. */
		int expFill    = 0;
		/** Fill width of the first bar in pixels. */
		int mpFill     = 0;
		/** Bonus added to stat 5 while effect 5 is active. */
		int chargeFill = 0;

		expFill = game.stats[canvas2.heroIndex][2] * 48 / game.maxMp[canvas2.heroIndex];

		if (canvas2.heroIndex == 0) {
			mpFill = game.player.hp * 48 / game.player.maxHp;
		} else {
			mpFill = game.player.secondHp * 48 / game.player.secondMaxHp;
		}

		// ── Stat panel background ─────────────────────────────────────────────

		canvas2.drawBorderedBox(originX + 6, (originY + 18) - 15, 107, 65, 65793, 14407837, 475197);

		// Stat icons and separators.
		for (int s = 0; s < 4; s++) {
			canvas2.drawImageAt(sprites[3][s + 7], originX + 65, (originY + 28 + s * 13) - 3 - 15);
			canvas2.drawImageAt(sprites[2][5],     originX + 89, originY + 28 + s * 13 - 15);
		}

		if (game.statusTimers[5] > 0) {
			chargeFill = game.stats[0][5] * 1 / 5;
		}

		// Stat values column (right panel).
		canvas2.drawNumber(sprites[1][2], originX + 93, originY + 28      - 15, 5, 9,
			game.stats[canvas2.heroIndex][4], 1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 93, originY + 28 + 13 - 15, 5, 9,
			game.stats[canvas2.heroIndex][5] + chargeFill, 1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 93, originY + 28 + 26 - 15, 5, 9,
			game.stats[canvas2.heroIndex][7], 1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 93, originY + 28 + 39 - 15, 5, 9,
			game.stats[canvas2.heroIndex][6], 1, 0);

		// ── First bar ────────────────────────────────────────────────────────

		canvas2.graphics.translate(0, -5);
		canvas2.drawLineAt(originX + 12,      originY + 90,     originX + 12 + 50, originY + 90,     0);
		canvas2.drawLineAt(originX + 12,      originY + 90 + 1, originX + 12,      originY + 90 + 4, 0);
		canvas2.drawLineAt(originX + 12 + 51, originY + 90 + 1, originX + 12 + 51, originY + 90 + 4, 0);
		canvas2.drawLineAt(originX + 12,      originY + 90 + 5, originX + 12 + 50, originY + 90 + 5, 0);
		canvas2.drawLineAt(originX + 13, originY + 90 + 1, originX + 13 + 49, originY + 90 + 1, 746842);
		canvas2.drawLineAt(originX + 13, originY + 90 + 2, originX + 13 + 49, originY + 90 + 2, 746842);
		canvas2.drawLineAt(originX + 13, originY + 90 + 3, originX + 13 + 49, originY + 90 + 3, 746842);
		canvas2.drawLineAt(originX + 13, originY + 90 + 4, originX + 13 + 49, originY + 90 + 4, 746842);
		if (mpFill != 0) {
			canvas2.drawLineAt(originX + 12 + 1, originY + 90 + 1, originX + 13 + 1 + mpFill, originY + 90 + 1, 11865611);
			canvas2.drawLineAt(originX + 12 + 1, originY + 90 + 2, originX + 13 + 1 + mpFill, originY + 90 + 2, 15550273);
			canvas2.drawLineAt(originX + 12 + 1, originY + 90 + 3, originX + 13 + 1 + mpFill, originY + 90 + 3, 14619405);
			canvas2.drawLineAt(originX + 12 + 1, originY + 90 + 4, originX + 13 + 1 + mpFill, originY + 90 + 4, 11865611);
		}

		// Current/max values of the first bar.
		canvas2.drawNumber(sprites[1][1], originX + 84, originY + 91, 3, 7,
			canvas2.heroIndex == 0 ? game.player.hp : game.player.secondHp, -1, 1);
		canvas2.drawImageAt(sprites[2][7], originX + 88, originY + 91);
		canvas2.drawNumber(sprites[1][1], originX + 94, originY + 91, 3, 7,
			canvas2.heroIndex == 0 ? game.player.maxHp : game.player.secondMaxHp, 1, 1);

		// ── Second bar ───────────────────────────────────────────────────────

		canvas2.graphics.translate(0, 5);
		canvas2.graphics.translate(0, 11);
		canvas2.drawLineAt(originX + 12,      originY + 97,     originX + 12 + 50, originY + 97,     0);
		canvas2.drawLineAt(originX + 12,      originY + 97 + 1, originX + 12,      originY + 97 + 4, 0);
		canvas2.drawLineAt(originX + 12 + 51, originY + 97 + 1, originX + 12 + 51, originY + 97 + 4, 0);
		canvas2.drawLineAt(originX + 12,      originY + 97 + 5, originX + 12 + 50, originY + 97 + 5, 0);
		canvas2.drawLineAt(originX + 13, originY + 97 + 1, originX + 13 + 49, originY + 97 + 1, 746842);
		canvas2.drawLineAt(originX + 13, originY + 97 + 2, originX + 13 + 49, originY + 97 + 2, 746842);
		canvas2.drawLineAt(originX + 13, originY + 97 + 3, originX + 13 + 49, originY + 97 + 3, 746842);
		canvas2.drawLineAt(originX + 13, originY + 97 + 4, originX + 13 + 49, originY + 97 + 4, 746842);
		if (expFill != 0) {
			canvas2.drawLineAt(originX + 12 + 1, originY + 97 + 1, originX + 13 + 1 + expFill, originY + 97 + 1, 1472954);
			canvas2.drawLineAt(originX + 12 + 1, originY + 97 + 2, originX + 13 + 1 + expFill, originY + 97 + 2, 10275838);
			canvas2.drawLineAt(originX + 12 + 1, originY + 97 + 3, originX + 13 + 1 + expFill, originY + 97 + 3, 3651839);
			canvas2.drawLineAt(originX + 12 + 1, originY + 97 + 4, originX + 13 + 1 + expFill, originY + 97 + 4, 1472954);
		}

		// Current/limit values of the second bar.
		canvas2.drawNumber(sprites[1][1], originX + 84, originY + 98, 3, 7,
			game.stats[canvas2.heroIndex][2], -1, 1);
		canvas2.drawImageAt(sprites[2][7], originX + 88, originY + 98);
		canvas2.drawNumber(sprites[1][1], originX + 94, originY + 98, 3, 7,
			game.maxMp[canvas2.heroIndex], 1, 1);

		// ── Bar labels ───────────────────────────────────────────────────────

		canvas2.graphics.translate(0, -11);
		canvas2.drawImageAt(sprites[0][6], originX + 12, (originY + 88) - 17);
		canvas2.drawImageAt(sprites[0][7], originX + 12, originY + 95 - 1);

		// Tab buttons: highlight the active panel tab.
		if (tab > 0) {
			if (game.guideMode) {
				if (tab == 1) {
					canvas2.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
					canvas2.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
				} else if (tab == 2) {
					canvas2.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
					canvas2.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
				}
			} else if (canvas2.heroIndex == 0) {
				canvas2.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
				canvas2.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
			} else {
				canvas2.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
				canvas2.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
			}
		} else {
			canvas2.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
			canvas2.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
		}

		// Tab label icons.
		canvas2.drawImageAt(sprites[3][12], originX + 18 + 8, originY + 114 + 6);
		canvas2.drawImageAt(sprites[3][13], originX + 73 + 8, originY + 114 + 6);
	}


	// ── Stat list panel ─────────────────────────────────────────────────────────

	/**
	 * Draw the stat list with the selected row highlighted, the bar values
	 * and the bottom bar.
	 */
	public void drawItemList() {

		// Panel background.
		canvas2.drawBorderedBox(originX + 9 - 10, (originY + 20 - 12) - 5, 121, 24, 65793, 14407837, 0);

		drawUnitText();

		// Bar labels and values.
		canvas2.drawImageAt(sprites[0][6], originX + 12 + 46 + 10 - 6, originY + 88 - 15);
		canvas2.drawNumber(sprites[1][1], originX + 84, originY + 91 - 2, 3, 7,
			canvas2.heroIndex == 0 ? game.player.hp : game.player.secondHp, -1, 1);
		canvas2.drawImageAt(sprites[2][7], originX + 88, originY + 91 - 2);
		canvas2.drawNumber(sprites[1][1], originX + 94, originY + 91 - 2, 3, 7,
			canvas2.heroIndex == 0 ? game.player.maxHp : game.player.secondMaxHp, 1, 1);

		canvas2.drawImageAt(sprites[0][7], originX + 12 + 46 + 10 - 6, originY + 95);
		canvas2.drawNumber(sprites[1][1], originX + 84, originY + 98 + 14 - 2, 3, 7,
			game.stats[canvas2.heroIndex][2], -1, 1);
		canvas2.drawImageAt(sprites[2][7], originX + 88, originY + 98 + 14 - 2);
		canvas2.drawNumber(sprites[1][1], originX + 94, originY + 98 + 14 - 2, 3, 7,
			game.maxMp[canvas2.heroIndex], 1, 1);

		// Fill width of the bottom bar.
		int expFill = game.stats[canvas2.heroIndex][3] * 67 / game.nextLevelXp[canvas2.heroIndex];
		canvas2.graphics.translate(5, -5);

		// Draw 6 stat rows.
		for (int r = 0; r < 6; r++) {
			canvas2.fillRectAt(originX + 8 - 15, (originY + 40 + r * 14) - 5 + 1, 60, 13,
				r == selected ? 1617582 : 475197);
			canvas2.drawImageAt(sprites[3][r],    originX + 8 - 13, (originY + 41 + r * 14) - 5);
			canvas2.drawImageAt(sprites[2][5],    originX + 31 - 8, (originY + 42 + r * 14) - 3);
		}

		// Bonus for each of the six stats.
		int b0 = game.sumBonus(0);
		int b1 = game.sumBonus(1);
		int b2 = game.sumBonus(2);
		int b3 = game.sumBonus(3);
		int b4 = game.sumBonus(4);
		int b5 = game.sumBonus(5);

		// Stat values with bonus applied.
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 0)  - 3, 5, 9,
			game.stats[canvas2.heroIndex][9]  + b0, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 14) - 3, 5, 9,
			game.stats[canvas2.heroIndex][10] + b1, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 28) - 3, 5, 9,
			game.stats[canvas2.heroIndex][11] + b2, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 42) - 3, 5, 9,
			game.stats[canvas2.heroIndex][12] + b3, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 56) - 3, 5, 9,
			game.stats[canvas2.heroIndex][13] + b4, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 70) - 3, 5, 9,
			game.stats[canvas2.heroIndex][14] + b5, -1, 0);

		canvas2.graphics.translate(-10, 0);

		// Stat icon column (3 rows).
		for (int s = 0; s < 3; s++) {
			canvas2.fillRectAt(originX + 66, (originY + 40 + s * 14) - 5 + 1, 60, 13, 475197);
			canvas2.drawImageAt(sprites[3][s + 7], originX + 68, (originY + 41 + s * 14) - 5);
			canvas2.drawImageAt(sprites[2][5],     originX + 90 + 5, originY + 42 + s * 14 - 3);
		}

		// Stat values.
		int chargeBonus = 0;
		if (game.statusTimers[5] > 0) {
			chargeBonus = game.stats[0][5] * 1 / 5;
		}
		canvas2.drawNumber(sprites[1][2], originX + 104 + 15, (originY + 41)     - 3, 5, 9,
			game.stats[canvas2.heroIndex][4], -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 104 + 15, (originY + 41 + 14) - 3, 5, 9,
			game.stats[canvas2.heroIndex][5] + chargeBonus, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 104 + 15, (originY + 41 + 28) - 3, 5, 9,
			game.stats[canvas2.heroIndex][7], -1, 0);

		canvas2.graphics.translate(5, 5);

		// Value of stat 0.
		canvas2.drawImageAt(sprites[0][8], originX + 44, originY + 120 - 3);
		canvas2.drawImageAt(sprites[2][6], (originX + 65) - 8, originY + 123 - 3);
		canvas2.drawNumber(sprites[1][1], (originX + 74) - 6 - 8, originY + 123 - 3, 3, 7,
			game.stats[canvas2.heroIndex][0], 1, 1);

		canvas2.graphics.translate(-12, 13);

		// Bottom bar.
		canvas2.drawLineAt(originX + 9,          originY + 119,     originX + 9 + 16 + 52, originY + 119,     0);
		canvas2.drawLineAt(originX + 9,          originY + 119 + 1, originX + 9,           originY + 119 + 4, 0);
		canvas2.drawLineAt(originX + 9 + 16 + 53, originY + 119 + 1, originX + 9 + 16 + 53, originY + 119 + 4, 0);
		canvas2.drawLineAt(originX + 9,          originY + 119 + 5, originX + 9 + 16 + 52, originY + 119 + 5, 0);
		for (int a = 0; a < 4; a++) {
			canvas2.drawLineAt(originX + 8,               originY + 119 + 1 + a,
			                   originX + 8 + 16 + 53,      originY + 119 + 1 + a, 746842);
		}
		if (expFill != 0) {
			canvas2.drawLineAt(originX + 8 + 2, originY + 119 + 1, originX + 8 + 2 + expFill, originY + 119 + 1, 12107776);
			canvas2.drawLineAt(originX + 8 + 2, originY + 119 + 2, originX + 8 + 2 + expFill, originY + 119 + 2, 15924529);
			canvas2.drawLineAt(originX + 8 + 2, originY + 119 + 3, originX + 8 + 2 + expFill, originY + 119 + 3, 14739968);
			canvas2.drawLineAt(originX + 8 + 2, originY + 119 + 4, originX + 8 + 2 + expFill, originY + 119 + 4, 12107776);
		}

		canvas2.graphics.translate(12, -13);
		canvas2.drawImageAt(sprites[0][10], (originX - 8) + 6, originY + 123 - 5);
		canvas2.drawImageAt(sprites[0][11], ((originX + 85) - 20) - 7 + 17, (originY + 117) + 5 + 1);
		if (canvas2.heroIndex == 0) {
			canvas2.drawNumber(sprites[1][0], originX + 85 + 17, (originY + 117 + 2) + 7, 6, 9, game.player.level, 1, 0);
		} else {
			canvas2.drawNumber(sprites[1][0], originX + 85 + 17, (originY + 117 + 2) + 7, 6, 9, game.player.secondLevel, 1, 0);
		}

		// Bottom hint icons.
		canvas2.drawIcon(5, 106, 238);
		canvas2.drawImageAt(canvas2.iconImages[6], 113, 238);
		canvas2.drawImageAt(sprites[0][14], 116, 234);

		// Highlight selected row.
		if (selected > -1) {
			canvas2.drawRectAt(originX + 8 - 10, (originY + 40 + selected * 14) - 10, 60, 15, 16711680);
			if (busy2 && !game.guideMode) {
				drawList();
			}
		}
	}


	// ── Equipment slots and item grid ──────────────────────────────────────────

	/**
	 * Draw the five equipment slots, the 4×3 item grid and the details of the
	 * focused slot or selected cell.
	 */
	public void drawSlots() {

		if (GameCanvas.checkChecksum1()) {
			return;
		}

		int highlightX = 0;
		int highlightY = 0;
		int highlightW = 0;
		int highlightH = 0;

		// Compute the highlight rectangle around the focused equipment slot.
		if (tab > 0) {
			switch (tab) {
				case 3:
					highlightX = originX + 24;
					highlightY = originY + 38;
					highlightW = 14;
					highlightH = 14;
					break;

				case 4:
				case 5:
					highlightX = originX + 6 + (tab - 4) * 36;
					highlightY = originY + 61;
					highlightW = 14;
					highlightH = 14;
					break;

				case 6:
				case 7:
					highlightX = originX + 14 + (tab - 6) * 21;
					highlightY = originY + 81;
					highlightW = 14;
					highlightH = 14;
					break;
			}
		}

		// Shift everything up by 10 px.
		canvas2.graphics.translate(0, -10);

		// Tab toggle buttons.
		if (tab > 0) {
			if (tab == 1) {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   11534348);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
			} else if (tab == 2) {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   11534348);
			} else if (canvas2.heroIndex == 0) {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
			} else {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
			}
		} else {
			if (canvas2.heroIndex == 0) {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
			} else {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
			}
		}
		canvas2.drawImageAt(sprites[3][12], (originX + 10) + 8 + 8, (originY + 23) - 5);
		canvas2.drawImageAt(sprites[3][13], (originX + 65) + 8 + 8, (originY + 23) - 5);

		// Clear and outline the 5 equipment slots.
		canvas2.fillRectAt(originX + 24, originY + 38, 14, 14, 0);
		canvas2.fillRectAt(originX + 6,  originY + 61, 14, 14, 0);
		canvas2.fillRectAt(originX + 42, originY + 61, 14, 14, 0);
		canvas2.fillRectAt(originX + 14, originY + 81, 14, 14, 0);
		canvas2.fillRectAt(originX + 35, originY + 81, 14, 14, 0);

		canvas2.drawRectAt(originX + 24, originY + 38, 14, 14, 8838625);
		canvas2.drawRectAt(originX + 6,  originY + 61, 14, 14, 8838625);
		canvas2.drawRectAt(originX + 42, originY + 61, 14, 14, 8838625);
		canvas2.drawRectAt(originX + 14, originY + 81, 14, 14, 8838625);
		canvas2.drawRectAt(originX + 35, originY + 81, 14, 14, 8838625);

		canvas2.drawImageAt(sprites[0][13], originX + 83, originY + 36);

		// 4×3 item grid.
		for (int r = 0; r < 3; r++) {
			canvas2.fillRectAt(originX + 61, originY + 44 + 16 * r, 53, 14, 475197);
			for (int c = 0; c < 4; c++) {
				canvas2.fillRectAt(originX + 62 + 13 * c, (originY + 44 + 16 * r) + 1, 12, 12, 0);
			}
		}
		canvas2.drawImageAt(sprites[0][12], originX + 83, originY + 93);

		// Highlighted equipment slot.
		if (tab > 2) {
			canvas2.drawRectAt(highlightX, highlightY, highlightW, highlightH, 16711680);
		}

		// Selected grid cell highlight.
		if (selected >= 0) {
			canvas2.drawRectAt(originX + 62 + (selected % 4) * 13 - 1,
			                   originY + 44 + (selected % 12 / 4) * 16,
			                   14, 14, 15847430);
		}

		// Contents of the five equipment slots.
		if (canvas2.equipIds[0] > -1) {
			canvas2.drawCell(originX + 24 + 1, originY + 38 + 1, canvas2.equipIds[0]);
		}
		if (canvas2.equipIds[1] > -1) {
			canvas2.drawCell(originX + 6  + 1, originY + 61 + 1, canvas2.equipIds[1]);
		}
		if (canvas2.equipIds[2] > -1) {
			canvas2.drawCell(originX + 42 + 1, originY + 61 + 1, canvas2.equipIds[2]);
		}
		if (canvas2.equipIds[3] > -1) {
			canvas2.drawCell(originX + 14 + 1, originY + 81 + 1, canvas2.equipIds[3]);
		}
		if (canvas2.equipIds[4] > -1) {
			canvas2.drawCell(originX + 35 + 1, originY + 81 + 1, canvas2.equipIds[4]);
		}

		// Lower panel background.
		int descY = originY + 101;
		canvas2.fillRectAt(originX + 3 - 12, descY, 136, 49, 475197);

		if (tab > 2 || selected > -1) {
			filterByCategory();
			canvas2.drawIcon(5, 106, 248);
			canvas2.drawImageAt(canvas2.iconImages[6], 113, 248);
			canvas2.drawImageAt(sprites[0][14], 116, 244);

			if (game.guideMode) {
				// Category label.
				canvas2.drawBorderedBox(originX + 61, originY + 44 + 14, 53, 42, 65793, 14407837, 0);
				if (tab - 2 == 1) {
					canvas2.drawTextCentered(categoryLabels[2], 29, (originY + 44 + 8 + 11), 16777215);
				} else if (tab - 2 == 2) {
					canvas2.drawTextCentered(categoryLabels[1], 29, (originY + 44 + 8 + 11), 16777215);
				} else {
					canvas2.drawTextCentered(categoryLabels[tab - 2], 29, (originY + 44 + 8 + 11), 16777215);
				}
				canvas2.drawTextCentered("Снаряжение ", 29, (originY + 44 + 8 + 11) + 18, 16777215);
			} else if (selected > -1) {
				if (canvas2.itemIds[selected] > -1) {
					canvas2.drawPagedListAlt(originX + -1, originY + 48, 54, 2, -5, 0);
				} else {
					canvas2.fillRectAt(originX + 3, originY + 101, 112, 37, 475197);
				}
			} else {
				if (canvas2.messageBox == 0) {
					if (canvas2.equipIds[tab - 3] > -1) {
						canvas2.drawPagedListAlt(originX + -1, originY + 48, 54, 2, -5, 0);
					} else {
						canvas2.fillRectAt(originX + 3, originY + 101, 112, 37, 475197);
					}
				} else {
					for (int x = 0; x < 5; x++) {
						if (x == tab - 3) {
							canvas2.fillRectAt(originX + 3, originY + 101, 112, 37, 475197);
							if (canvas2.equipIds[x] > -1) {
								canvas2.drawPagedListAlt(originX + -1, originY + 48, 54, 2, -5, 0);
							}
						}
					}
				}
			}

			drawActiveEntry();
			drawIconGrid(originX + 62, originY + 44, canvas2.itemIds, canvas2.menuSize, selected);
		}

		game.drawUnitFrame(game.player, originX + 30, (originY + 80) + 2);

		// Horizontal rule.
		canvas2.drawLineAt(originX + 3 - 12, descY - 3, originX + 3 + 111 + 12, descY - 3, 1840384);
		canvas2.drawLineAt(originX + 3 - 12, descY - 2, originX + 3 + 111 + 12, descY - 2, 14407837);
		canvas2.drawLineAt(originX + 3 - 12, descY - 1, originX + 3 + 111 + 12, descY - 1, 794646);

		canvas2.graphics.translate(0, 10);
	}


   private void drawSlotGrid(int baseX, int baseY) {
      int offsetX = 0;
      int offsetY = 0;
      int frame = 0;
      this.canvas2.drawLineAt(this.originX + 54 + 6, this.originY + 40 + 12, this.originX + 54 + 6, this.originY + 40 + 12 + 5, 16777215);
      this.canvas2.drawLineAt(this.originX + 54 - 18 - 12, this.originY + 40 + 18 + 6, this.originX + 54 - 18 - 12 + 68, this.originY + 40 + 18 + 6, 16777215);
      this.canvas2.drawLineAt(this.originX + 54 - 18 - 12, this.originY + 40 + 18 + 5, this.originX + 54 - 18 - 12, this.originY + 40 + 18 + 5 + 30, 16777215);
      this.canvas2.drawLineAt(this.originX + 54 + 18 + 18 + 5, this.originY + 40 + 18 + 5, this.originX + 54 + 18 + 18 + 5, this.originY + 40 + 18 + 5 + 30, 16777215);
      this.canvas2.fillRectAt(baseX + 54, baseY + 40, 12, 12, 0);

      for(int row = 0; row < 3; ++row) {
         if (row == 0) {
            this.canvas2.fillRectAt(baseX + 54 - 18 + 18 * row - 1, baseY + 40 + 18, 12, 12, 0);
         } else {
            this.canvas2.fillRectAt(baseX + 54 - 18 + 18 * row, baseY + 40 + 18, 12, 12, 0);
         }

         this.canvas2.fillRectAt(baseX + 54 - 18 - 18 - 1, baseY + 40 + 18 + 18 * row, 12, 12, 0);
         this.canvas2.fillRectAt(baseX + 54 + 18 + 18, baseY + 40 + 18 + 18 * row, 12, 12, 0);
      }

      // Slot positions and frames depend on the current hero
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
            if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 2) {
               offsetX = 35;
               offsetY = 58;
               frame = 6;
            } else if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 1) {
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
            if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 2) {
               offsetX = 17;
               offsetY = 58;
               frame = 7;
            } else if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 1) {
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
            if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 2) {
               offsetX = 17;
               offsetY = 76;
               frame = 8;
            } else if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 1) {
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
            if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 2) {
               offsetX = 17;
               offsetY = 94;
               frame = 9;
            } else if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 1) {
               offsetX = 89;
               offsetY = 94;
               frame = 5;
            } else {
               offsetX = 54;
               offsetY = 58;
               frame = 1;
            }
         }

         if (this.game.guideMode) {
            if (this.tab == 1) {
               this.canvas2.drawImageRegion(this.icons[2], baseX + offsetX, baseY + offsetY, 0, 0, 12, 12);
               break;
            }

            if (this.tab == 2) {
               this.canvas2.drawImageRegion(this.icons[3], baseX + offsetX, baseY + offsetY, 0, 0, 12, 12);
               break;
            }
         } else {
            if (this.canvas2.heroIndex == 0) {
               if (this.game.player.level > 10 * slot - 1) {
                  this.canvas2.drawImageRegion(this.icons[2], baseX + offsetX, baseY + offsetY, frame * 12, 0, 12, 12);
               }

               if (this.game.player.level / 10 == slot) {
                  this.canvas2.drawRectAt(baseX + offsetX - 2, baseY + offsetY - 2, 16, 16, 16240640);
               } else if (this.game.player.level / 10 > 5) {
                  if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 2) {
                     offsetX = 17;
                     offsetY = 94;
                     frame = 9;
                  } else if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 1) {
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

            if (this.canvas2.heroIndex == 1) {
               if (this.game.player.secondLevel > 10 * slot - 1) {
                  this.canvas2.drawImageRegion(this.icons[3], baseX + offsetX, baseY + offsetY, frame * 12, 0, 12, 12);
               }

               if (this.game.player.secondLevel / 10 == slot) {
                  this.canvas2.drawRectAt(baseX + offsetX - 2, baseY + offsetY - 2, 16, 16, 16240640);
               } else if (this.game.player.secondLevel / 10 > 5) {
                  if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 2) {
                     offsetX = 17;
                     offsetY = 94;
                     frame = 9;
                  } else if (this.canvas2.heroPaths[this.canvas2.heroIndex] == 1) {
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

      this.canvas2.drawNumber(this.sprites[1][2], this.originX + 68, this.originY + 74, 5, 9, this.game.stats[this.canvas2.heroIndex][4], 1, 0);
      this.canvas2.drawNumber(this.sprites[1][2], this.originX + 68, this.originY + 74 + 14, 5, 9, this.game.stats[this.canvas2.heroIndex][5], 1, 0);
      this.canvas2.drawNumber(this.sprites[1][2], this.originX + 68, this.originY + 74 + 14 + 14, 5, 9, this.game.stats[this.canvas2.heroIndex][7], 1, 0);
      this.drawSlotGrid(this.originX, this.originY);
      this.canvas2.fillRectAt(this.originX + 24 - 8, this.originY + 118 - 5, 87, 16, 475197);
      if (this.selected > -1) {
         this.canvas2.fillRectAt(this.originX + 36 - 1 + 19 * this.selected - 3, this.originY + 118 - 4, 14, 14, this.active2 ? 13948116 : 16711680);
      }

      this.canvas2.fillRectAt(this.originX + 36 - 3, this.originY + 118 - 3, 12, 12, 0);
      this.canvas2.fillRectAt(this.originX + 55 - 3, this.originY + 118 - 3, 12, 12, 0);
      this.canvas2.fillRectAt(this.originX + 74 - 3, this.originY + 118 - 3, 12, 12, 0);

      for(int slot = 0; slot < 3; ++slot) {
         if (this.canvas2.equipIds[slot + 5] == 20) {
            this.canvas2.drawCell(this.originX + 36 + 19 * slot - 3, this.originY + 118 - 3, this.canvas2.equipIds[slot + 5]);
         }
      }

      this.canvas2.drawIcon(5, 6 + 100, 240 - 2);
      this.canvas2.drawImageAt(this.canvas2.iconImages[6], 13 + 100, 240 - 2);
      this.canvas2.drawImageAt(this.sprites[0][14], 16 + 100, 236 - 2);
      if (this.busy2 && !this.active2 && this.selected > -1 && this.canvas2.equipIds[this.selected + 5] == 20) {
         this.canvas2.drawBorderedBox(this.originX + 2, this.originY + 40 - 7, 114, 44, 65793, 14407837, 8855070);
         this.canvas2.drawTextCentered("Камень ", 0, this.originY + 40 - 7 + 7, this.canvas2.getItemColor(this.canvas2.equipIds[this.selected + 5]));
         if (this.canvas2.equipBonusCodes[this.selected + 5] > 0) {
            this.canvas2.drawImageAt(this.sprites[3][this.canvas2.equipBonusCodes[this.selected + 5] / 100], this.originX + 30 + 9, this.originY + 40 - 7 + 7 - 1 + 17);
            this.canvas2.drawImageAt(this.sprites[2][10], this.originX + 52 + 9, this.originY + 40 - 7 + 7 + 17);
            this.canvas2.drawNumber(this.sprites[1][2], this.originX + 57 + 9, this.originY + 40 - 7 + 7 - 1 + 17, 5, 9, this.canvas2.equipBonusCodes[this.selected + 5] % 100, 1, 1);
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
      this.canvas2.fillRectAt(this.originX + 26, this.originY + 57 - 1, 67, 31, 4329231);
      if (current > -1) {
         this.canvas2.fillRectAt(this.originX + 35 + current % 3 * 17 - 1, this.originY + 57 + current / 3 % 2 * 16 - 1, 14, 14, 16711680);
      }

      for(int row = 0; row < 2; ++row) {
         for(int column = 0; column < 3; ++column) {
            this.canvas2.fillRectAt(this.originX + 35 + column % 3 * 17, this.originY + 57 + row * 16, 12, 12, 0);
         }
      }

      this.collectIndices();
      int lastPage = this.columns / 6 - 1;
      int firstIndex = lastPage < 0 ? 0 : lastPage * 3;

      // Two rows of three cells for the current page
      for(int row = 0; row < 2; ++row) {
         for(int index = page * 6 + row * 3; index < page * 6 + row * 3 + 3; ++index) {
            if (this.indices[index] > 0) {
               if (this.canvas2.bagIds[this.indices[index] - 1] == 20) {
                  this.canvas2.drawCell(this.originX + 35 + index % 3 * 17, this.originY + 57 + row * 16, this.canvas2.bagIds[this.indices[index] - 1]);
               } else {
                  this.canvas2.fillRectAt(this.originX + 35 + index % 3 * 17, this.originY + 57 + row * 16, 12, 12, 0);
               }
            } else {
               this.canvas2.fillRectAt(this.originX + 35 + index % 3 * 17, this.originY + 57 + row * 16, 12, 12, 0);
            }
         }
      }

      if (this.game.guideMode) {
         this.canvas2.drawTextCentered("Выберите камень ", 0, this.originY + 99 + 8 - 14, 16777215);
      } else if (this.indices[current] > 0) {
         if (this.canvas2.bagBonusCodes[this.indices[current] - 1] < 1) {
            if (this.canvas2.bagIds[this.indices[current] - 1] == 20) {
               this.canvas2.drawTextCentered("Укрепление +0", 0, this.originY + 99 + 8 - 14, 16777215);
            }
         } else if (this.canvas2.bagBonusCodes[this.indices[current] - 1] > 0) {
            this.canvas2.drawImageAt(this.sprites[3][this.canvas2.bagBonusCodes[this.indices[current] - 1] / 100], this.originX + 60 - 22, this.originY + 99 + 8 - 14);
            this.canvas2.drawImageAt(this.sprites[2][10], this.originX + 84 - 22, this.originY + 99 + 8 - 14 + 2);
            this.canvas2.drawNumber(this.sprites[1][2], this.originX + 96 - 22, this.originY + 99 + 8 - 14, 5, 9, this.canvas2.bagBonusCodes[this.indices[current] - 1] % 100, 1, 1);
         }
      }

      this.canvas2.drawCounter(this.originX + 1, this.originY - 1, page + 1, this.columns / 6);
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
      this.canvas2.fillRectAt(this.originX + 10 - 2, this.originY + 23 + 26, 86, 18, 8226211);
      this.canvas2.fillRectAt(this.originX + 10 - 2, this.originY + 23 + 78, 86, 18, 8226211);
      int cardSelected;
      int bagSelected;
      if (this.tab == 1) {
         cardSelected = this.selected;
         bagSelected = 0;
      } else {
         cardSelected = 0;
         bagSelected = this.selected;
      }

      this.drawGrid(this.originX + 15 - 6, this.originY + 24 + 26, 1, cardSelected, this.canvas2.bagIds, this.canvas2.bagCounts, this.canvas2.slotCount);
      this.drawGrid(this.originX + 15 - 6, this.originY + 24 + 78, 1, bagSelected, this.canvas2.questIds, this.canvas2.questCounts, this.canvas2.questBagSize);
      if (this.tab == 1) {
         if (this.selected > -1) {
            this.canvas2.drawRectAt(this.originX + 15 - 6 + this.selected % 5 * 17, this.originY + 24 + 26 + this.selected / 5 % 1 * 26, 16, 16, this.changed ? 13750737 : 16711680);
         }
      } else if (this.tab == 2 && this.selected > -1) {
         this.canvas2.drawRectAt(this.originX + 15 - 6 + this.selected % 5 * 17, this.originY + 24 + 78, 16, 16, 16711680);
      }

      this.canvas2.fillRectAt(this.originX + 33 - 1 - 5, this.originY + 118 - 2 - 1 + 10, 14, 14, 13367197);
      this.canvas2.fillRectAt(this.originX + 52 - 1 - 5, this.originY + 118 - 2 - 1 + 10, 14, 14, 13367197);
      this.canvas2.fillRectAt(this.originX + 71 - 1 - 5, this.originY + 118 - 2 - 1 + 10, 14, 14, 13367197);
      this.canvas2.fillRectAt(this.originX + 33 - 5, this.originY + 118 - 1 - 1 + 10, 12, 12, 0);
      this.canvas2.fillRectAt(this.originX + 52 - 5, this.originY + 118 - 1 - 1 + 10, 12, 12, 0);
      this.canvas2.fillRectAt(this.originX + 71 - 5, this.originY + 118 - 1 - 1 + 10, 12, 12, 0);
      if (this.changed) {
         this.canvas2.drawRectAt(this.originX + 33 - 1 - 5 + 19 * this.activeIndex, this.originY + 118 - 2 - 1 + 10, 14, 14, 16711680);
      }

      for(int slot = 0; slot < 3; ++slot) {
         if (this.game.quickItemIds[slot] > -1) {
            this.canvas2.drawCell(this.originX + 33 - 5 + slot * 19, this.originY + 118 - 1 - 1 + 10, this.game.quickItemIds[slot]);
            this.canvas2.drawNumber(this.canvas2. iconImages[1], this.originX + 33 - 5 + slot * 18 + 6, this.originY + 118 - 1 + 6 - 1 + 10, 5, 7, this.game.quickItemCounts[slot], 1, -1);
         }

      }

      if (this.game.guideMode) {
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
         if (this.selected > -1 && this.canvas2.bagIds[this.selected] > -1) {
            this.paintPanel(0, -10, 50);
         }
      } else if (this.tab == 2 && this.selected > -1 && this.canvas2.questIds[this.selected] > -1) {
         this.paintPanel(1, -3, -7);
      }

      if (this.mode == 3 && this.selected > -1 && !this.changed && !this.actionPending) {
         this.handleSelection(1, this.selected);
      }
      this.canvas2.graphics.translate(0, 5);
      this.canvas2.drawIcon(5, 6 + 100, 240 - 2);
      this.canvas2.drawImageAt(this.canvas2.iconImages[6], 13 + 100, 240 - 2);
      this.canvas2.drawImageAt(this.sprites[0][14], 16 + 100, 236 - 2);
   }


   public void drawSkillTabs() {
      this.canvas2.fillRectAt(this.originX + 29 + 5, this.originY + 27 - 6 - 10, 50, 20, 475197);
      this.canvas2.drawRectAt(this.originX + 29 + 5, this.originY + 27 - 6 - 10, 50, 20, 14605212);
      this.canvas2.drawImageAt(this.sprites[0][9], this.originX + 33 + 5, this.originY + 30 - 5 - 10);
      this.canvas2.drawImageAt(this.sprites[2][5], this.originX + 65 - 8, this.originY + 31 - 3 - 10);
      this.canvas2.drawNumber(this.sprites[1][2], this.originX + 81 - 5, this.originY + 30 - 3 - 10, 5, 9, this.game.stats[this.canvas2.heroIndex][1], -1, 0);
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


   // Skills panel
   public void paintSkills() {

        int _loopIndex = 0;
      
      canvas2.fillRectAt(originX + 29 + 5, originY + 25 - 10 - 6 - 5, 50, 20, 475197);
      canvas2.drawRectAt(originX + 29 + 5, originY + 25 - 10 - 6 - 5, 50, 20, 0xDEDB9C);
      
      canvas2.drawImageAt(sprites[0][9], originX + 33 + 5, originY + 28 - 10 - 5 - 5);
      
      canvas2.drawImageAt(sprites[2][5], originX + 65 - 8, originY + 29 - 10 - 3 - 5);
      canvas2.drawNumber(sprites[1][2], originX + 81 - 5, originY + 28 - 10 - 3 - 5, 5, 9, game.stats[canvas2.heroIndex][1], -1, 0);
      
      canvas2.fillRectAt(originX - 3, originY + 55 - 10 - 3, 124, 14, 475197);
      
      canvas2.fillRectAt(originX - 3, originY + 85 - 6 - 3, 124, 14, 475197);
      
      canvas2.fillRectAt(originX - 3, originY + 115 - 2 + 10, 124, 14, 475197);
      
      canvas2.drawTextCentered("Общие навыки ", 0, originY + 55 - 13 - 10 - 2 - 3, 0xCBF79D);
      canvas2.drawTextCentered("Навыки меча Неба ", 0, originY + 85 - 13 - 6 - 2 - 3, 0xCBF79D);
      canvas2.drawTextCentered("Навыки меча Ада ", 0, originY + 115 - 13 - 2 - 2 + 10, 0xCBF79D);
      
      // offset into the skill levels for the second sword
      int skillOffset = 0;
       if (canvas2.heroIndex == 1){
            skillOffset = 12;
        }
      
      while (_loopIndex < 4) {
        canvas2.fillRectAt(originX + 15 + _loopIndex * 26, originY + 56 - 10 - 3, 12, 12, 0);
        canvas2.fillRectAt(originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 - 3, 12, 12, 0);
        canvas2.fillRectAt(originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 + 34 + 10, 12, 12, 0);
        
          if (game.guideMode == true) {
              canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 - 3, (int)(_loopIndex * 12), 0, 12, 12);
              canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 - 3, (int)((_loopIndex + 4) * 12), 0, 12, 12);
              canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 + 34 + 10, (int)((_loopIndex + 8) * 12), 0, 12, 12);
          } else {
              canvas2.drawImageRegion(icons[1], originX + 15 + _loopIndex * 26, originY + 56 - 10 - 3, (int)(_loopIndex * 12), 0, 12, 12);
              canvas2.drawImageRegion(icons[1], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 - 3, (int)((_loopIndex + 4) * 12), 0, 12, 12);
              canvas2.drawImageRegion(icons[1], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 + 34 + 10, (int)((_loopIndex + 8) * 12), 0, 12, 12);
          
          if (game.skillLevels[(int)(_loopIndex + 24 + skillOffset)] > 0) {
              canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 - 3, (int)(_loopIndex * 12), 0, 12, 12);
              canvas2.drawNumber(canvas2.iconImages[1], originX + 15 + _loopIndex * 26 + 8, originY + 56 + 6 - 10 - 3, 5, 7, game.skillLevels[(int)(_loopIndex + 24 + skillOffset)], -1, -1);
          } 
          
           switch(canvas2.heroIndex) {
               case 0:
                   if (game.skillLevels[(int)(_loopIndex + 24 + 4)] > 0) {
                     canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 - 3, (int)((_loopIndex + 4) * 12), 0, 12, 12);
                     canvas2.drawNumber(canvas2.iconImages[1], originX + 15 + _loopIndex * 26 + 8, originY + 56 - 10 + 34 + 6 - 3, 5, 7, game.skillLevels[(int)(_loopIndex + 4 + 24)], -1, -1);
                 }
                   break;
               default:
                   if (game.skillLevels[(int)(_loopIndex + 24 + 8)] > 0) {
                     canvas2.drawImageRegion(icons[0], originX + 15 + _loopIndex * 26, originY + 56 - 10 + 34 + 34 + 10, (int)((_loopIndex + 8) * 12), 0, 12, 12);
                     canvas2.drawNumber(canvas2.iconImages[1], originX + 15 + _loopIndex * 26 + 8, originY + 56 - 10 + 34 + 34 + 6 + 10, 5, 7, game.skillLevels[(int)(_loopIndex + 8 + 24)], -1, -1);
                 }
                   break;
            }
          }

        _loopIndex++;
      }
      
       if (game.guideMode == true) {
           if (selected > -1) {
               if (selected < 8) {
                   
                 canvas2.drawBorderedBox(originX + 2 - 5, originY + 68 + 39 - 7 - 5, 124, 48, 65793, 0xDBD89D, 0x871E1E);
                 canvas2.drawTextCentered("Общие навыки ", 0, originY + 68 + 39 - 5 , 0xFFFFFF);
                 canvas2.drawTextCentered("и особые навыки ", 0, originY + 68 + 18 + 39 - 5, 0xFFFFFF);

               } else {
                 canvas2.drawBorderedBox(originX + 2 - 5, originY + 68 - 7 - 3, 124, 48, 65793, 0xDBD89D, 0x871E1E);
                 canvas2.drawTextCentered("Общие навыки ", 0, originY + 0 + 68 - 3 , 0xFFFFFF);
                 canvas2.drawTextCentered("и особые навыки ", 0, originY + 0 + 68 + 18 - 3, 0xFFFFFF);
               }
           }
       }else{
           
           if (selected > -1) {
       
            if (selected < 8) {
                 paintPanel(3, 68, 30); 	            
            }else{
                paintPanel(3, 68, -5);
            }
	}
        
            
       }
       
      canvas2.drawIcon(5, 106, 238);
      canvas2.drawImageAt(canvas2.iconImages[6], 113, 238);
      canvas2.drawImageAt(sprites[0][14], 116, 234);
        
       if (selected > -1) {        
           if (selected < 8) {
          canvas2.drawRectAt(originX + 15 + 26 * (selected % 4), originY + 56 - 10 + selected / 4 * 34 - 3, 14, 14, 0xff0000);
          } else {
              canvas2.drawRectAt(originX + 15 + 26 * (selected % 4), originY + 56 - 10 + selected / 4 * 34 + 10, 14, 14, 0xff0000);
          }
          if (game.guideMode == false && busy2 == true) {
              drawCostPanel(false);
          }
      }
  }

  
  private void paintPanel(int kind, int baseY, int shiftY) {
    if(kind < 2) {
        canvas2.drawBorderedBox(originX + 2-7, originY + 40 + baseY + shiftY-7, 128, 50, 65793, 0xDBD89D, 0x871E1E);
        int length = info.title.length();
        // long labels scroll inside a clipped area
        if (length > 9) {
            if (canvas2.paintCount % 4 == 0) 
                tick++;
            
            canvas2.graphics.setClip(originX + 2 + 2, originY + 40 + baseY + shiftY - 7, 110, 40);
            canvas2.drawTextLeft(info.title, originX + 114 - 18*tick, originY + 40 + baseY + shiftY, canvas2.getItemColor((kind == 0 ? canvas2.bagIds : canvas2.questIds)[selected]));
            canvas2.graphics.setClip(0, 0, canvas2.viewWidth, canvas2.height);
            if (tick > length + (length/2))
                tick = 0;
        }else{
            canvas2.drawTextCentered(info.title, 0, originY + 40 + baseY + shiftY, canvas2.getItemColor((kind == 0 ? canvas2.bagIds : canvas2.questIds)[selected]));
        }
        if(kind == 0) {
            info.decodeItem(canvas2.bagIds[selected]);
            switch(info.digits[0]) {
                case 0:
                    if(info.digits[1] == 7) {
                        canvas2.drawTextCentered("Рунная книга ", 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                        return;
                    }
                    canvas2.drawTextCentered(info.labels[0], 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                    return;
                case 1:
                 if(info.digits[2] != 6) {
                      canvas2.drawTextCentered(info.labels[1], 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                        return;
                    }
                   if(canvas2.bagBonusCodes[selected] > 0) {
                        canvas2.drawImageAt(sprites[3][canvas2.bagBonusCodes[selected] / 100], originX + 30 + 9, originY + 40 + baseY + shiftY + 20 - 1 + 3);
                        canvas2.drawImageAt(sprites[2][10], originX + 52 + 9, originY + 40 + baseY + shiftY + 20 + 3);
                        canvas2.drawNumber(sprites[1][2], originX + 57 + 9, originY + 40 + baseY + shiftY + 20 - 1 + 3, 5, 9, canvas2.bagBonusCodes[selected] % 100, 1, 1);
                        return;
                    }
                    canvas2.drawTextCentered("Укрепление +0", 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                    return;
                default:
                    break;
           }
        }else{
            for(int line = 0; line < 1; line++) {
            if(info.labelCount > 0) 
                canvas2.drawTextCentered(info.labels[line], 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF); 
         }
        }
    }else if(kind < 4){
        
         canvas2.drawBorderedBox(originX + 2-10, originY +  baseY + shiftY - 7, 134, 50, 65793, 0xDBD89D, 0x871E1E);
         
         int length = info.title.length();
         if (length > 9) {
            if (canvas2.paintCount % 4 == 0) 
                tick++;
            
            canvas2.graphics.setClip(originX +2+2, originY + baseY + shiftY - 7, 110, 40);
            canvas2.drawTextLeft(info.title, originX + 114 - 14*tick, originY + baseY + shiftY - 1, 0xF7FF66);
            canvas2.graphics.setClip(0, 0, canvas2.viewWidth, canvas2.height);
            if (tick > length + (length/2))
                tick = 0;
         }else{
             canvas2.drawTextCentered(info.title, 0, originY + baseY + shiftY - 7 + 6, 0xF7FF66);
         }
         
        if(kind == 2) {        
            if(canvas2.heroIndex == 0) {
                if(game.skillLevels[selected] > 0) {
                  if(canvas2.heroPaths[0] == 1 && selected == 6) {
                      canvas2.drawTextCentered("Мин.расход маны:100 ", 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                      return;
                  }
                  canvas2.drawTextCentered("Расход маны: " + game.skillCost(selected), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                  return;
                }
                if(selected < 2) {
                    canvas2.drawTextCentered("Особые навыки: " +  (selected + 1)* 5, 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                    return;
                }
                
                    if(selected < 7) {
                        canvas2.drawTextCentered("Трюк уровень: " + 10*selected, 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                        return;
                    }else{  
                      return;
                    }
            }else{
                
               if(game.skillLevels[selected + 12] > 0) {
                  canvas2.drawTextCentered("Расход маны: " + game.skillCost(selected), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
               }else if(selected < 2) {
                  canvas2.drawTextCentered("Особые навыки: " + 5*(selected + 1), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
               }else if(selected > 6 && selected < 12) {
                  canvas2.drawTextCentered("Особые навыки: " + 10*(selected - 5), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
               }
            if(selected < 7) {
              canvas2.drawImageAt(sprites[0][12], canvas2.centerX - (sprites[0][12]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
              return;
            }else{
               canvas2.drawImageAt(sprites[0][13], canvas2.centerX - (sprites[0][13]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
               return;
            }
         }
      }else{    
            int skill = selected;
            if(game.game.heroIndex == 0) {
             canvas2.drawTextCentered("Трюк уровень: " + game.skillLevels[24 + skill], 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
            }else{
                if(skill < 4)  {
                    skill += 12;
                }
             canvas2.drawTextCentered("Трюк уровень: " + game.skillLevels[24 +  skill], 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
       }
        
       if(selected < 8) {
         canvas2.drawImageAt(sprites[0][12], canvas2.centerX - (sprites[0][12]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
       }else{
         canvas2.drawImageAt(sprites[0][13], canvas2.centerX - (sprites[0][13]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
       }
      }
    }
  }


	///////////////////////////////
	
	public void paintSkills2() 
	{
		/*****************************************************************************/
		/**	[ Draw 'SkillBar' Sprite ] [Top Slot Panel] **/		
		/*****************************************************************************/		

		canvas2.fillRectAt(originX+29+5,
		originY+20-15-6,
		50,17,
		475197);
		
		canvas2.drawRectAt(originX+29+5,
		originY+20-15-6,
		50,17,
		14605212);
		
		// [Draw 'player_stats' Icon] 
		canvas2.drawImageAt(sprites[0][9], 
		originX+33+5, 
		originY+21-15-5);

		// [Draw 'experience' Icon]
		canvas2.drawImageAt(sprites[2][5], 
		originX+65-5-3+3, 
		originY+22-15-3);		

		// [Draw 'playerpoints' Number]
		canvas2.drawNumber(sprites[1][2], 
		originX+81-5-3+3, 
		originY+21-15-3,
		5,9, 
		game.stats[canvas2.heroIndex][1], 
		-1,0);
		
		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ Draw 'SkillGrids' Panels ] [Middle Panels] **/		
		/*****************************************************************************/
		/*****************************************************************************/
		
		// Draw 'Basic Skills' Bar 
		canvas2.fillRectAt(originX-5,
		originY+55+4-3+2-12,
		128,14,475197);		
		
		// Draw 'Sky Sword Skills' Bar 
		canvas2.fillRectAt(originX-5,
		originY+85+2+1+2-14,
		128,14,475197);		

		// Draw 'Hell Sword Skills' Bar 
		canvas2.fillRectAt(originX-5,
		originY+115+5+2+2,
		128,14,475197);

		// Draw 'Basic Skills' Text	
		canvas2.drawTextCentered("Общие навыки ", 0,
		originY+55-13+5-3-1-11,13367197);

		// Draw 'Sky Sword Skills' Text	
		canvas2.drawTextCentered("Навыки меча Неба ", 0,
		originY+85-13+3+1-4+2-13,13367197);

		// Draw 'Hell Sword Skills' Text	
		canvas2.drawTextCentered("Навыки меча Ада ", 0,
		originY+115-13+1+5+2,13367197);
		
		// Draw Performance Slots
		canvas2.fillRectAt(originX+34-2, originY+32-15,54,14, 8838625);
		if(changed!=false) 
		{
			canvas2.fillRectAt(originX+34+19*activeIndex-1,
			originY+33-1-15,14,14,16711680);
		}
		
		canvas2.fillRectAt(originX+34, originY+33-15,12,12,0);
		canvas2.fillRectAt(originX+34+19, originY+33-15,12,12,0);
		canvas2.fillRectAt(originX+34+38, originY+33-15,12,12,0);
		
		for(int i = 0; i < 3; i++ )
		{
			if(game.skillSlots[i]>-1)
			canvas2.drawImageRegion(game.baseImages[4+canvas2.heroIndex], 
			originX+34+19*i,
			originY+33-15,
			game.skillIconColumn(game.skillSlots[i])*12,
			0,12,12);		
		}	

		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ SkillGrids + Highlight Selected ! ] [Middle Panels] **/		
		/*****************************************************************************/
		/*****************************************************************************/
		
		// [Highlight Selected Skill] 
		if(selected>-1)
		{
			if(selected<2)	
			{
				// Draw 'Basic Skill' Grid
				canvas2.drawRectAt(originX+34+selected*40-1,
				originY+56-1+4-3+2-12,14,14,changed!=false?16044294:16711680);
			}else if(selected<7)
			{
				// Draw 'Sky Sword Skill' Grid
				canvas2.drawRectAt(originX+13+(selected-2)*20-1,
				originY+56+32+2-14,14,14,changed!=false?16044294:16711680);
			}else if(selected<12)
			{
				// Draw 'Hell Sword Skill' Grid
				canvas2.drawRectAt(originX+13+(selected-7)*20-1,
				originY+56+32+32+2+2,14,14,changed!=false?16044294:16711680);
			}
		}

		// [Basic Skill Grids] 	
		for(int i = 0; i < 2; i++ )
		{	
			canvas2.fillRectAt(originX+34+i*40,
			originY+56+4-3+2-12, 12,12,0);
			if(game.guideMode==false)
			{	
				if(selected>-1&&game.skillLevels[i+canvas2.heroIndex*12]>0)
				{	
					// [Show Empty/Filled Skill Grid
					canvas2.drawImageRegion
					(game.baseImages[4+canvas2.heroIndex], 
					originX+34+i*40,
					originY+56+4-3+2-12,
					i*12,0, 12,12);
					
					// [Show Skill Level ] 	
					if(canvas2.heroIndex==0)
					{
						canvas2.drawNumber(canvas2.iconImages[1], 
						originX+34+i*40+8,
						originY+56+6+4-3+2-12,
						5,7,
						game.skillLevels[i],
						-1,-1);
					}else 
					{
						canvas2.drawNumber(canvas2.iconImages[1], 
						originX+34+i*40+8,
						originY+56+6+4-3+2-12,
						5,7,
						game.skillLevels[12+i],
						-1,-1);										
					}		
				}else if(selected>-1&&game.skillLevels[i+canvas2.heroIndex*12]<1)
				{
					canvas2.drawImageRegion
					(game.baseImages[2+canvas2.heroIndex], 
					originX+34+i*40,
					originY+56+4-3+2-12,
					i*12,0, 12,12);								
				}
			}				
		}

		// [Equip Skill Grids] 
		for(int i = 0; i < 5; i++ )
		{
			canvas2.fillRectAt(originX+13+20*i,
			originY+56+32+2+2-15, 12,12,0);

			canvas2.fillRectAt(originX+13+20*i,
			originY+56+32+32+4+1, 12,12,0);
			
			if(selected>-1&&canvas2.heroPaths[canvas2.heroIndex]>0)
			{
				if((canvas2.heroIndex==0&&game.player.level>=20)
				||canvas2.heroIndex==1&&game.player.secondLevel>=20)
				{					
					if(game.skillLevels[i+2+(canvas2.heroPaths[canvas2.heroIndex]-1)*5+canvas2.heroIndex*12]>0)
					{
						if(canvas2.heroIndex==0)
						{
							// [Show Empty/Filled Skill Grid
							canvas2.drawImageRegion(game.baseImages[4+canvas2.heroIndex], 
							originX+13+20*i,
							originY+56+32+2+2-15,
							i*12+24+12*(canvas2.heroPaths[canvas2.heroIndex]-1)*5,0, 12,12);	
																										
							// [Show Skill Level ] 	
							canvas2.drawNumber(canvas2.iconImages[1], 
							originX+13+20*i+8,
							originY+56+32+6+2+2-15,
							5,7,
							game.skillLevels[i+2+(canvas2.heroPaths[canvas2.heroIndex]-1)*5+canvas2.heroIndex*12],
							-1,-1);																							
						}else
						{
							// [Show Empty/Filled Skill Grid
							canvas2.drawImageRegion(game.baseImages[4+canvas2.heroIndex], 
							originX+13+20*i,
							originY+56+32+2+32+3,
							i*12+24+12*(canvas2.heroPaths[canvas2.heroIndex]-1)*5,0, 12,12);	
														
							// [Show Skill Level ]						
							canvas2.drawNumber(canvas2.iconImages[1], 
							originX+13+20*i+8,
							originY+56+32+6+2+32+3,
							5,7,
							game.skillLevels[i+2+(canvas2.heroPaths[canvas2.heroIndex]-1)*5+canvas2.heroIndex*12],
							-1,-1);												
						}
					}else 
					{
						// [Show Unlearned Skill Grid]
						if(canvas2.heroIndex==0){
						canvas2.drawImageRegion(game.baseImages[2+canvas2.heroIndex], 
						originX+13+20*i,
						originY+56+32+2+2-15,
						i*12+24+12*(canvas2.heroPaths[canvas2.heroIndex]-1)*5,0, 12,12);}
						else 
						{
						canvas2.drawImageRegion(game.baseImages[2+canvas2.heroIndex], 
						originX+13+20*i,
						originY+56+32+2+32+3,
						i*12+24+12*(canvas2.heroPaths[canvas2.heroIndex]-1)*5,0, 12,12);							
						}
					}
					
					// [Inactive Skill Grids]
					if(game.skillLevels[i+2+12+((canvas2.heroPaths[canvas2.heroIndex]-1)*5)-canvas2.heroIndex*12]>0)
					{
						if(canvas2.heroIndex==0)
						{
							canvas2.drawImageRegion(game.baseImages[3-canvas2.heroIndex],
							originX+13+20*i,
							originY+56+32+2+32+3,
							i*12+24+12*(canvas2.heroPaths[1-canvas2.heroIndex]-1)*5,0, 12,12);							
						}else 
						{
							canvas2.drawImageRegion(game.baseImages[3-canvas2.heroIndex], 
							originX+13+20*i,
							originY+56+32+2+2-15,
							i*12+24+12*(canvas2.heroPaths[1-canvas2.heroIndex]-1)*5,0, 12,12);							
						}
					}	
				}
			}
		}

		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ Draw 'Description' Panels ] [Middle Panels] **/		
		/*****************************************************************************/
		/*****************************************************************************/
		
		if(game.guideMode!=false)
		{
			if(selected>-1)
			{
				if(selected<7)
				{
					// Draw 'Bottom Panel'
					canvas2.drawBorderedBox(
						originX+2-5,
						originY+69+39-7-10,
						124,48, 0x00010101,0xDBD89D, 0x871E1E);						
						
					// Draw 'Basic Skills' Text	
					 canvas2.drawTextCentered("Общие навыки ", 0,
					 originY+69+39-10, 0xFFFFFF);

					 canvas2.drawTextCentered("ЗлойДанте навыки ", 0,
					 originY+69+39+18-10, 0xFFFFFF);				
				}else 
				{
					// Draw 'Top Panel'
					canvas2.drawBorderedBox(
						originX+2-5,
						originY+69+0-7-10,
						124,48, 0x00010101,0xDBD89D, 0x871E1E);						
						
					// Draw 'Basic Skills' Text	
					 canvas2.drawTextCentered("Общие навыки ", 0,
					 originY+69+0, 0xFFFFFF);

					 canvas2.drawTextCentered("ЗлойДанте навыки ", 0,
					 originY+69+0+18, 0xFFFFFF);
				}
			}
		}else
		{
			if(selected>-1)
			{
				if(selected<7)
				{
					paintPanel(2,69,39-10);
				}else paintPanel(2,69,18-20);	
			}
		}

		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ Draw Bottom Buttons ] **/		
		/*****************************************************************************/
		/*****************************************************************************/
					
		canvas2.drawIcon(5,106,238);

		canvas2.drawImageAt(canvas2.iconImages[6],113,238);		

		// Draw SkillMenu Button [Icon]
		canvas2.drawImageAt(sprites[0][14], 116,
		234);		
		
		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ Draw Skill Info Panels - Skill Info ] **/
		/*****************************************************************************/	
		/*****************************************************************************/			
		if(selected>-1&&actionPending==false&&changed==false
		&&game.guideMode==false&&busy2!=false)
		{
			if(canvas2.heroIndex==0) 
			{
				drawCostPanel( true);
			}else if(canvas2.heroIndex==1) drawCostPanel(true );
		}
	}

		
	/*******************************************************************************/	
	private void paintTaskList() 
	{	
		int textColor = 0xFFFFFF;
		int bw = 23;
		int bh = 105;
		int itemY = 25;
		int listX = originX + 26;
					
		// Four menu entries, the one matching 'tab' is highlighted
		for(int j = 0; j < 4; j++ )
		{ 
			canvas2.drawBorderedBox
			(listX-2-18, originY+23+j*26-4-4-10, bh,  bw,
			0x00010101,0xDBD89D,
			tab-1==j?0xB0000C:0x008D8E);

			if(j==tab-1)
			{
				canvas2.drawTextCentered(menuLabels[j], 0,
				originY+itemY+j*26-2-4-10, textColor);
			}else canvas2.drawTextCentered(menuLabels[j], 0,
			originY+itemY-2+j*26-2-2-10, textColor);
		}
	}

			
	public void paintTaskPage() 
	{
		int textColor = 0;
		int shiftX = 9;
		int extraWidth = 18;
		
		// Task backgrounds
		if(count==0)
		{
			// Main task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+24-6-10, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0xFFB549);

			// Sub task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+67-4-7, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Sub task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+97-2-5, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Separator between main and side tasks
			canvas2.drawLineAt(
			originX+3-13,
			originY+49-10,
			originX+3+111+13,
			originY+49-10,
			0x1C1500);	

			canvas2.drawLineAt(
			originX+3-13,
			originY+50-10,
			originX+3+111+13,
			originY+50-10,
			0xDBD89D);			

			canvas2.drawLineAt(
			originX+3-13,
			originY+51-10,
			originX+3+111+13,
			originY+51-10,
			0x0C2016);				

			// Following Arrow
			canvas2.drawImageAt(sprites[0][12], originX+55, 
			originY+118+2);	
		}else
		{	
			// Sub task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+30-4-8, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Sub task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+60-2-3, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Sub task BG
			canvas2.drawBorderedBox
			(originX+10-shiftX, originY+90+2, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Previous page Arrow
			canvas2.drawImageAt(sprites[0][13], originX+55, 
			originY+22-10-5);
		}
		
		for(int j = 0; j < 3; j++ )
		{	
			if(count==0)
			{
				if(j==0)
				{
					if(labels[0]==null)
					{
						if(tab==1)
						{
							canvas2.drawBorderedBox
							(originX+10-shiftX, originY+24-6-10, 99+extraWidth, 23,
							0x00010101,0xDBD89D,0xB0000C);
							// Main task
							canvas2.drawTextCentered
							("Основная задача ", 1, 
							originY+24+3+2-7-10, 0xFFFFFF);
						}
						else
						{
							canvas2.drawTextCentered
							("Основная задача ", 1, 
							originY+24+3+2-7-10, 0xFFFFFF);
						}
					}else
					{			
						if(game.mainQuestState!=0)
						{
							hasMoved = game.isQuestConditionMet(0, game.chapter);
							if(hasMoved) textColor=0xFF;
							else textColor=0xEC0000;
						}
																				
						if(tab==1)
						{ 
							canvas2.drawBorderedBox
							(originX+10-shiftX, originY+24-6-10, 99+extraWidth, 23,
							0x00010101,0xDBD89D,0xB0000C);
													
							canvas2.drawTextCentered(labels[0], 1, 
							originY+24+3+2-7-10, hasMoved?0xFF:0xFFFFFF);
						}
						else
						{	
							canvas2.drawTextCentered(labels[0], 1, 
							originY+24+3+2-7-10, textColor);
						}
					}										
				}else if(labels[j+count*3]==null)
				{
					// Sub Tasks
					canvas2.drawTextCentered
					("Побочные задачи ", 1, 
					originY+37+3+34*j+2-7-9, 0xFFFFFF);
					
					if(tab==j+1+count*3) 
					{
						canvas2.drawBorderedBox
						(originX+10-shiftX,
						originY+37+34*j-6-9,
						99+extraWidth,23,0x00010101,
						0xDBD89D,0xB0000C);
					  	
						// Sub Tasks
						canvas2.drawTextCentered("Побочные задачи ", 1,
						originY+37+3+34*j+2-7-9, 0xFFFFFF);
					}
				}else											
				{					
					hasMoved = game.isQuestConditionMet(game.journalTypes[j+count*3-1],
					game.journalIds[j+count*3-1]);
					if(hasMoved) textColor=0x00BFE1;
					else textColor=0xFFFFFF;
					
					if(tab==j+1+count*3)
					{
						canvas2.drawBorderedBox
						(originX+10-shiftX,
						originY+37+34*j-6-9,
						99+extraWidth,23,0x00010101,
						0xDBD89D,0xB0000C);
																	
						// Sub Tasks	
						canvas2.drawTextCentered(labels[j+count*3], 1,
						originY+37+3+34*j+2-7-9, textColor);
					}
					else
					{											
						canvas2.drawTextCentered
						(labels[j+count*3], 1,
						originY+37+3+34*j+2-7-9, textColor);
					}					
				}
			}else if(labels[j+count*3]==null)
			{	
				// Sub Tasks
				canvas2.drawTextCentered
				("Побочные задачи ", 1, 
				originY+30+3+37*j+2-5-8, 0xFFFFFF);
			 
				if(tab==j+1+count*3) 
				{
					canvas2.drawBorderedBox
					(originX+10-shiftX, originY+30+37*j-12, 99+extraWidth, 23,
					0x00010101,0xDBD89D,0xB0000C);
					// Sub Tasks
					canvas2.drawTextCentered
					("Побочные задачи ", 1, 
					originY+30+3+37*j+2-13, 0xFFFFFF);
				}		
			}else
			{	
				hasMoved = game.isQuestConditionMet(game.journalTypes[j+count*3-1],
				game.journalIds[j+count*3-1]);
				if(hasMoved) textColor=0x00BFE1;
				else textColor=0xFFFFFF;
													
				if(tab==j+1+count*3)
				{
					canvas2.drawBorderedBox
					(originX+10-shiftX, originY+30+37*j-12, 99+extraWidth, 23,
					0x00010101,0xDBD89D,0xB0000C);
									
					// Sub Tasks	
					canvas2.drawTextCentered(labels[j+count*3], 1,
					originY+30+3+37*j+2-13, textColor);
				}
				else
				{																		
					// Sub Tasks	
					canvas2.drawTextCentered(labels[j+count*3], 1,
					originY+30+3+37*j+2-8-3, textColor);
				}								
			}
		}
		// Bottom Button
		canvas2.drawIcon(4, originX-7, originY+121+10);

		canvas2.drawImageAt(canvas2.iconImages[6],originX+8-7,originY+121+10);		

		// Draw Button [Icon]
		canvas2.drawImageAt(sprites[2][11], 
		originX+12-7,
		originY+121+10-5);		
		drawButtonBar();	
	}

	
	// Draw one page of 12 icons (3 rows of 4) with a scroll bar
	private void drawIconGrid(int originX_i,int originY_i, int[] iconList, int selMax, int selIndex) 
	{
		if (GameCanvas.checkChecksum1()) 
		{
			return;
		}
		int cellSize = 13;

		int currentPageIdx = selIndex > -1 ? selIndex : 0;
		int pageNumber = currentPageIdx / 12;
		
		// Draw 12 slots
		for (int row = 0; row < 3; row++) 
		{
			for (int col = pageNumber * 12 + row * 4; col < pageNumber * 12 + row * 4 + 4; col++) 
			{
				if (iconList[col] > -1) 
				{
				canvas2.drawCell(originX_i + (col % 4) * cellSize,
				originY_i + row * cellSize + row * 3 + 1,canvas2.bagIds[iconList[col]]);
				}
			}
		}

		// [ Draw "Scroll Bar" ]
		canvas2.drawCounter(originX_i-32-9,  originY_i - 50 - 5,
		pageNumber + 1, selMax / 12);
	}


public void paintSlotPanel(int mode) 
{	
	int row = 0;

		canvas2.drawBorderedBox
		(originX, originY-1,118, 128+11,0x00010101,
		0xDBD89D,0x426EB5);
		
		if(mode<3)
		{
			int[] stats=new int[canvas2.slotCount];

			// Highlight of the chosen option
			canvas2.fillRectAt(originX+10+25-2-20, 
			originY+27+29+(capacity-1)*30-20,
			94,22,0xF3081F);

			int[] ids;
			if(mode==1)
			{
				ids = canvas2.bagIds;
			}else
			{
				ids = canvas2.questIds;
			}
			
			if(ids[selected]>-1) 
			{								
				// Draw 'Item/Card Background Elements'
				canvas2.fillRectAt(originX+53, originY+27+10-20, 14, 
				14,0x10391C);
				canvas2.fillRectAt(originX+53+1, originY+27+10+1-20, 12, 
				12,0x10458D);
				
				// Draw 'Item/Card Texture' In Box
				canvas2.drawCell(originX+53+1, 
				originY+27+10+1-20,ids[selected]);
				
				// Draw 'Item Option Text Panels'
				if(ids[selected]>=2&&ids[selected]<=19||ids[selected]>=215)
				{
					for(int i = 0; i < 3; i++ )
					{
					canvas2.fillRectAt(originX+10+25-1-20, originY+27+29+i*30+1-20, 
					92, 20,0x10391C);
					
					canvas2.fillRectAt(originX+10+25-20, originY+28+29+i*30+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					canvas2.drawTextCentered(actionLabels[i], 
					2, 
					originY+28+29+i*30+2+2-21,
					0xFFFFFF);
					}				
				}else if(ids[selected]>=22&&ids[selected]<=181)
				{
					canvas2.fillRectAt(originX+10+25-1-20, originY+27+29+1-20, 
					92, 20,0x10391C);
					
					canvas2.fillRectAt(originX+10+25-20, originY+28+29+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					canvas2.drawTextCentered(actionLabels[4], 
					2, 
					originY+28+29+2-20,
					0xFFFFFF);
					
					canvas2.fillRectAt(originX+10+25-1-20, originY+27+29+30+1-20, 
					92, 20,0x10391C);
					
					canvas2.fillRectAt(originX+10+25-20, originY+28+29+30+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					canvas2.drawTextCentered(actionLabels[2], 
					2, 
					originY+28+29+30+2-20,
					0xFFFFFF);
				}else	
				{
					canvas2.fillRectAt(originX+10+25-1-20, originY+27+29+1-20, 
					92, 20,0x10391C);
					
					canvas2.fillRectAt(originX+10+25-20, originY+28+29+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					canvas2.drawTextCentered(actionLabels[2], 
					2,originY+28+29+2-20,
					0xFFFFFF);								
				}	
			}		
		}else if(tab==1)
		{	
			canvas2.fillRectAt(originX+10+25-2-20, 
			originY+27+29-2,94,21,0xF3081F);

			canvas2.fillRectAt(originX+10+25-1-20, 
			originY+27+29+row*20+1-2,
			92,19,0x10391C);
			
			canvas2.fillRectAt(originX+10+25-20, 
			originY+28+29+row*20+1-2,
			90,17,0x10458D);
			
			canvas2.drawTextCentered(actionLabels[3],2, 
			originY+28+29+row*20+1,0xFFFFFF);
		}else
		{											
			canvas2.fillRectAt(originX+10+25-2-20, 
			originY+27+29+((capacity-1)*30-5),94,21,0xF3081F);
			
			for(int i = 0; i < 2; i++)
			{
				canvas2.fillRectAt(originX+10+25-1-20, 
				originY+27+29+i*30+1-5,
				92,19,0x10391C);
				
				canvas2.fillRectAt(originX+10+25-20, 
				originY+28+29+i*30+1-5,
				90,17,0x10458D);
				
				canvas2.drawTextCentered(actionLabels[3-3*i],2, 
				originY+28+29+i*30+2-5,0xFFFFFF);	
			}			
		}
}


    private void handleSelectKey(int key) {
        if (game.guideMode) {
            switch (key) {
            case -1000:
            case -7:
                busy = false;
                selected = -1;
                break;
            case -6:
            case -5:
            case 53:
                if (busy) {
                    busy = false;
                } else {
                    busy = true;
                }

                canvas2.loadData(15, selected, 0, 0);

                break;
            case -2:
            case 56:
                if (busy) {
                    canvas2.scrollDown(4);
                } else {
                    selected += 1;

                    if (selected > 5) {
                        selected = 0;
                    }

                    canvas2.loadData(15, selected, 0, 0);
                }

                break;
            case -1:
            case 50:
                if (busy) {
                    canvas2.scrollUp(4);
                } else {
                    selected -= 1;

                    if (selected < 0) {
                        selected = 5;
                    }

                    canvas2.loadData(15, selected, 0, 0);
                }
                break;
            case 35:
                if (busy) {
                    canvas2.scrollDown(4);
                }

                break;
            default:
                break;
            }

        } else if (canvas2.messageBox == 0) {

            if ((key == -5) || (key == 53) || (key == -1000)
                    || (key == -6) || (key == -7)) {
                canvas2.messageBox = -1;
            }

        } else if (canvas2.messageBox > 0) {

            if ((key == -1000) || (key == -7)) {

                canvas2.messageBox = -1;

            } else if ((key == -3) || (key == 52)) {

                canvas2.toggleChoice();

            } else if ((key == -4) || (key == 54)) {

                canvas2.switchChoice();

            }

            else if ((key == -5) || (key == 53) || (key == -6)) {

                // Dialog state 2 takes back the points given in this session
                if (canvas2.messageBox == 2) {
                    for (int i = 0; i < 6; i++) {

                        game.stats[canvas2.heroIndex][9 + i] -= values[i];
                        game.stats[canvas2.heroIndex][0] += values[i];

                        if ((i == 2) || (i == 3)) {
                            for (int j = 0; j < values[i]; j++) {
                                applyEffect(i + 1, -1);
                            }
                        } else {
                            applyEffect(i + 1, -1);
                        }

                    }

                }

                canvas2.messageBox = -1;
                selected = -1;
            }

        } else {
            switch (key) {

            case -1000:
            case -7:
                boolean pending = false;
                for (int j = 0; j < 6; j++) {
                    if (values[j] > 0) {
                        pending = true;
                        break;
                    }
                }

                if (pending) {
                    canvas2.showMessage(1, 4);
                } else {
                    selected = -1;
                }

                break;
            case -6:
            case -5:
            case 53:
                if (tab == 1) {
                    if (game.stats[canvas2.heroIndex][0] > 0) {
                        if (selected == 0) {
                            game.stats[canvas2.heroIndex][9] += 1;
                        } else if (selected == 1) {
                            game.stats[canvas2.heroIndex][10] += 1;
                        } else if (selected == 2) {
                            game.stats[canvas2.heroIndex][11] += 1;
                        } else if (selected == 3) {
                            game.stats[canvas2.heroIndex][12] += 1;
                        } else if (selected == 4) {
                            game.stats[canvas2.heroIndex][13] += 1;
                        } else if (selected == 5) {
                            game.stats[canvas2.heroIndex][14] += 1;
                        }

                        game.stats[canvas2.heroIndex][0] -= 1;
                        values[selected] += 1;

                        applyEffect(selected + 1, 1);
                    }

                } else if (tab == 2) {
                    if (game.stats[canvas2.heroIndex][0] > 0) {
                        if (selected == 0) {
                            game.stats[canvas2.heroIndex][9] += 1;
                        } else if (selected == 1) {
                            game.stats[canvas2.heroIndex][10] += 1;
                        } else if (selected == 2) {
                            game.stats[canvas2.heroIndex][11] += 1;
                        } else if (selected == 3) {
                            game.stats[canvas2.heroIndex][12] += 1;
                        } else if (selected == 4) {
                            game.stats[canvas2.heroIndex][13] += 1;
                        } else if (selected == 5) {
                            game.stats[canvas2.heroIndex][14] += 1;
                        }

                        game.stats[canvas2.heroIndex][0] -= 1;
                        values[selected] += 1;

                        applyEffect(selected + 1, 1);
                    }
                }
                break;
            case -2:
            case 56:
                selected += 1;
                if (selected > 5) {
                    selected = 0;
                }

                canvas2.loadData(15, selected, 0, 0);

                break;
            case -1:
            case 50:
                selected -= 1;

                if (selected < 0) {
                    selected = 5;
                }

                canvas2.loadData(15, selected, 0, 0);

                break;
            case 35:
                if (busy2) {
                    busy2 = false;
                } else {
                    busy2 = true;
                }

                break;
            default:
                break;
            }

        }

    }


    private void handleOptionKey(int key) {
        if (this.game.guideMode) {
            switch (key) {
            case -1000:
            case -7:
                this.busy = true;
                this.tab = 0;
                this.selected = -1;

                this.canvas2.loadData(27, this.tab, 0, 0);
                break;
            case -6:
            case -5:
            case 53:
                if (!this.busy) {
                    this.selected = 0;

                    this.canvas2.loadData(27, this.tab, 0, 0);

                    this.busy = true;
                }

                break;
            case -3:
            case 52:
                this.tab -= 1;

                if (this.tab < 1) {
                    this.tab = 2;
                }

                this.canvas2.loadData(27, this.tab, 0, 0);

                break;
            case -4:
            case 54:
                this.tab += 1;

                if (this.tab > 2) {
                    this.tab = 1;
                }

                this.canvas2.loadData(27, this.tab, 0, 0);

                break;
            default:
                break;
            }

        } else {

            switch (key) {

            case -1000:
            case -7:
                this.tab = 0;
                this.selected = -1;
                break;
            case -6:
            case -5:
            case 53:
                this.selected = 0;

                this.canvas2.loadData(15, this.selected, 0, 0);

                for (int i = 0; i < 6; i++) {
                    this.values[i] = 0;
                }

                break;
            case 42:
                if (this.canvas2.debugEnabled) {
                    this.canvas2.gold += 10000000;
                }

                break;
            default:
                break;
            }
        }
    }


    private void handlePlaceKey(int key) {

        int id = 0;
        int j;
        switch (key) {

        case -1000:
        case -7:
            this.count = 0;
            this.selected = -1;
            if (this.canvas2.equipIds[(tab - 3)] > -1) {
                this.canvas2.loadData(11, this.canvas2.equipIds[(tab - 3)], this.canvas2.equipCounts[(tab - 3)],
                        this.canvas2.equipBonusCodes[(tab - 3)]);
            }
            break;
        case -5:
        case -6:
        case 53:
            j = 0;
            switch (tab) {
            case 3:
                j = 0;
                break;
            case 4:
                j = 1;
                break;
            case 5:
                j = 2;
                break;
            case 6:
                j = 3;
                break;
            case 7:
                j = 4;
                break;
            }

            if (getStepSize(tab - 2) == 1) {
                id = 0;
            } else if (getStepSize(tab - 2) == 2) {
                id = 1;
            } else if (getStepSize(tab - 2) == 3) {
                id = 2;
            } else if (getStepSize(tab - 2) == 5) {
                id = 3;
            }

            else if (getStepSize(tab - 2) == 8) {
                id = 4;
            }

            int equippedIndex = this.canvas2.itemIds[this.selected];
            int placeCost;
            if (equippedIndex > -1) {
                placeCost = this.info.itemLevels[this.canvas2.bagIds[equippedIndex]];
                int itemType = this.info.itemCodes[this.canvas2.bagIds[equippedIndex]] % 100000 / 1000;

                // The first hero pays in gold, the others in the second currency
                if (this.canvas2.heroIndex == 0) {

                    if (this.game.player.level >= placeCost) {
                        placeCost = this.canvas2.bagIds[equippedIndex];
                        this.canvas2.bagIds[equippedIndex] = this.canvas2.equipIds[j];
                        this.canvas2.equipIds[j] = placeCost;

                        placeCost = this.canvas2.bagCounts[equippedIndex];
                        this.canvas2.bagCounts[equippedIndex] = this.canvas2.equipCounts[j];
                        this.canvas2.equipCounts[j] = placeCost;

                        placeCost = this.canvas2.bagBonusCodes[equippedIndex];
                        this.canvas2.bagBonusCodes[equippedIndex] = this.canvas2.equipBonusCodes[j];
                        this.canvas2.equipBonusCodes[j] = placeCost;

                        GameCanvas.lastKey = -5;

                        this.selected = -1;
                    } else {
                        this.canvas2.showMessage(0, 39);
                    }
                } else if (this.game.player.secondLevel >= placeCost) {
                    placeCost = this.canvas2.bagIds[equippedIndex];
                    this.canvas2.bagIds[equippedIndex] = this.canvas2.equipIds[j];
                    this.canvas2.equipIds[j] = placeCost;

                    placeCost = this.canvas2.bagCounts[equippedIndex];
                    this.canvas2.bagCounts[equippedIndex] = this.canvas2.equipCounts[j];
                    this.canvas2.equipCounts[j] = placeCost;

                    placeCost = this.canvas2.bagBonusCodes[equippedIndex];
                    this.canvas2.bagBonusCodes[equippedIndex] = this.canvas2.equipBonusCodes[j];
                    this.canvas2.equipBonusCodes[j] = placeCost;

                    GameCanvas.lastKey = -5;

                    this.selected = -1;
                } else {
                    this.canvas2.showMessage(0, 39);
                }
            } else if (this.canvas2.equipIds[j] > -1) {
                placeCost = 0;
                for (int index = 0; index < this.canvas2.slotCount; index++) {
                    if (this.canvas2.bagIds[index] > -1) {
                        placeCost++;
                    }
                }

                if (placeCost == this.canvas2.slotCount) {
                    this.canvas2.showMessage(0, 59);
                } else {
                    this.canvas2.itemIds[this.selected] = findEmptySlot();
                    if (this.canvas2.itemIds[this.selected] > -1) {
                        this.canvas2.bagIds[this.canvas2.itemIds[this.selected]] = this.canvas2.equipIds[j];
                        this.canvas2.equipIds[j] = -1;
                        this.canvas2.bagCounts[this.canvas2.itemIds[this.selected]] = this.canvas2.equipCounts[j];
                        this.canvas2.equipCounts[j] = 0;
                        this.canvas2.bagBonusCodes[this.canvas2.itemIds[this.selected]] = this.canvas2.equipBonusCodes[j];
                        this.canvas2.equipBonusCodes[j] = 0;

                        this.selected = -1;
                    }

                }

            }

            this.game.player.frameTick = 0;
            GameCanvas.lastKey = -5;
            this.game.recalcStats();
            this.game.updateEquipPenalty();

            this.active3 = 1;
            this.confirmed = false;
            this.canvas2.paintCount = 0;
            this.tick = 0;
            this.count = 0;

            break;
        case -3:
        case 52:
            this.selected -= 1;
            if (this.selected < 0) {
                this.selected = (this.canvas2.menuSize - 1);
            }

            if (this.canvas2.itemIds[this.selected] > -1) {
                this.canvas2
                        .loadData(11,
                                this.canvas2.bagIds[this.canvas2.itemIds[this.selected]],
                                this.canvas2.bagCounts[this.canvas2.itemIds[this.selected]],
                                this.canvas2.bagBonusCodes[this.canvas2.itemIds[this.selected]]);
            }

            break;
        case -4:
        case 54:
            this.selected += 1;
            if (this.selected > this.canvas2.menuSize - 1) {
                this.selected = 0;
            }

            if (this.canvas2.itemIds[this.selected] > -1) {
                this.canvas2
                        .loadData(11,
                                this.canvas2.bagIds[this.canvas2.itemIds[this.selected]],
                                this.canvas2.bagCounts[this.canvas2.itemIds[this.selected]],
                                this.canvas2.bagBonusCodes[this.canvas2.itemIds[this.selected]]);
            }

            break;
        case -1:
        case 50:
            this.selected -= 4;
            if (this.selected < 0) {
                this.selected += this.canvas2.menuSize;
            }

            if (this.canvas2.itemIds[this.selected] > -1) {
                this.canvas2
                        .loadData(11,
                                this.canvas2.bagIds[this.canvas2.itemIds[this.selected]],
                                this.canvas2.bagCounts[this.canvas2.itemIds[this.selected]],
                                this.canvas2.bagBonusCodes[this.canvas2.itemIds[this.selected]]);
            }

            break;
        case -2:
        case 56:
            this.selected += 4;
            if (this.selected > this.canvas2.menuSize - 1) {
                this.selected -= this.canvas2.menuSize;
            }

            if (this.canvas2.itemIds[this.selected] > -1) {
                this.canvas2
                        .loadData(11,
                                this.canvas2.bagIds[this.canvas2.itemIds[this.selected]],
                                this.canvas2.bagCounts[this.canvas2.itemIds[this.selected]],
                                this.canvas2.bagBonusCodes[this.canvas2.itemIds[this.selected]]);
            }

            break;
        case 35:
            this.canvas2.scrollDown(2);
            break;
        default:
            break;
        }
    }


    private void handleMenuKey(int key) {
        if (this.game.guideMode) {
            switch (key) {
            case -1000:
            case -7:
                this.busy = false;
                this.active2 = false;
                this.selected = -1;
                break;
            case -6:
            case -5:
            case 53:
                if (this.busy) {
                    this.busy = false;
                } else {
                    this.active2 = true;
                    this.active3 = 0;
                }
                break;
            case -4:
            case 54:
                this.selected += 1;

                if (this.selected > 2) {
                    this.selected = 0;
                }

                break;
            case -3:
            case 52:
                this.selected -= 1;

                if (this.selected < 0) {
                    this.selected = 2;
                }

                break;
            case -2:
            case 56:
                if (this.busy) {
                    this.canvas2.scrollDown(4);
                }
                break;
            case -1:
            case 50:
                if (this.busy) {
                    this.canvas2.scrollUp(4);
                }
                break;
            case 35:
                if (this.busy) {
                    this.canvas2.scrollDown(4);
                }
                break;
            default:
                break;
            }

        } else {
            switch (key) {
            case -1000:
            case -7:
                this.busy2 = false;
                this.selected = -1;
                break;
            case -6:
            case -5:
            case 53:
                this.active2 = true;
                this.busy2 = false;
                this.active3 = 0;
                break;
            case -4:
            case 54:
                this.busy2 = false;
                this.selected += 1;

                if (this.selected > 2) {
                    this.selected = 0;
                }

                break;
            case -3:
            case 52:
                this.busy2 = false;
                this.selected -= 1;

                if (this.selected < 0) {
                    this.selected = 2;
                }

                break;
            case 35:
                if (this.busy2) {
                    this.busy2 = false;
                } else {
                    this.busy2 = true;
                }
                break;
            default:
                break;
            }

        }

    }


    private void handleCursorKey2(int key) {
        if (this.game.guideMode && this.mode != 8) {
            switch (key) {

            case -1000:
            case -7:
            case -6:
            case -5:
            case 53:
                this.active2 = false;
                this.active3 = -1;
                break;
            case -4:
            case 54:
                this.active3 += 1;
                if (this.active3 > this.columns - 1) {
                    this.active3 = 0;
                }

                break;
            case -3:
            case 52:
                this.active3 -= 1;
                if (this.active3 < 0) {
                    this.active3 = (this.columns - 1);
                }

                break;
            case -2:
            case 56:
                this.active3 += 3;

                if (this.active3 > this.columns - 1) {
                    this.active3 -= this.columns;
                }

                break;
            case -1:
            case 50:
                this.active3 -= 3;
                if (this.active3 < 0) {
                    this.active3 += this.columns;
                }

                break;
            default:
                break;
            }

        } else {

            switch (key) {

            case -1000:
            case -7:
                if (this.mode == 8) {
                    this.selected = -1;
                } else {
                    this.active2 = false;
                }

                this.active3 = -1;
                break;
            case -6:
            case -5:
            case 53:
                collectIndices();

                if (this.mode == 8) {
                    this.busy2 = false;

                    // Pick up, drop or swap a bag item of type 20
                    if (this.focusIndex == -1) {
                        if ((this.indices[this.active3] > 0)
                                && (this.canvas2.bagIds[(indices[active3] - 1)] == 20)) {
                            this.focusIndex = (this.indices[this.active3] - 1);
                            this.canvas2.bagIds[(indices[active3] - 1)] = -1;
                        }
                    } else if (this.indices[this.active3] <= 0) {
                        for (int index = 0; index < this.canvas2.slotCount; index++) {
                            if (this.canvas2.bagIds[index] == -1) {
                                this.canvas2.bagIds[index] = 20;
                                this.canvas2.bagCounts[index] = 1;
                                this.canvas2.bagBonusCodes[index] = this.canvas2.bagBonusCodes[this.focusIndex];
                                this.focusIndex = -1;

                                break;
                            }
                        }

                    } else if (this.canvas2.bagIds[(this.indices[this.active3] - 1)] != 20) {
                        for (int index = 0; index < this.canvas2.slotCount; index++) {
                            if (this.canvas2.bagIds[index] == -1) {
                                this.canvas2.bagIds[index] = 20;
                                this.canvas2.bagCounts[index] = 1;
                                this.canvas2.bagBonusCodes[index] = this.canvas2.bagBonusCodes[this.focusIndex];
                                this.focusIndex = -1;

                                break;
                            }
                        }
                    } else {
                        int d = this.canvas2.bagBonusCodes[this.focusIndex];
                        this.canvas2.bagBonusCodes[this.focusIndex] = this.canvas2.bagBonusCodes[(this.indices[this.active3] - 1)];
                        this.canvas2.bagBonusCodes[(this.indices[this.active3] - 1)] = d;
                    }

                    this.selected = -1;
                } else {
                    if (this.canvas2.equipIds[(this.selected + 5)] > 0) {
                        if (this.indices[this.active3] <= 0) {
                            for (int index = 0; index < this.canvas2.slotCount; index++) {
                                if (this.canvas2.bagIds[index] == -1) {
                                    this.canvas2.bagIds[index] = 20;
                                    this.canvas2.bagCounts[index] = 1;
                                    this.canvas2.bagBonusCodes[index] = this.canvas2.equipBonusCodes[(this.selected + 5)];

                                    this.canvas2.equipIds[(this.selected + 5)] = -1;
                                    this.canvas2.equipCounts[(this.selected + 5)] = 0;
                                    this.canvas2.equipBonusCodes[(this.selected + 5)] = -1;

                                    break;
                                }
                            }

                        } else if (this.canvas2.bagIds[(this.indices[this.active3] - 1)] != 20) {
                            for (int index = 0; index < this.canvas2.slotCount; index++) {
                                if (this.canvas2.bagIds[index] == -1) {
                                    this.canvas2.bagIds[index] = 20;
                                    this.canvas2.bagCounts[index] = 1;
                                    this.canvas2.bagBonusCodes[index] = this.canvas2.equipBonusCodes[(this.selected + 5)];

                                    this.canvas2.equipIds[(this.selected + 5)] = -1;
                                    this.canvas2.equipCounts[(this.selected + 5)] = 0;
                                    this.canvas2.equipBonusCodes[(this.selected + 5)] = -1;

                                    break;
                                }
                            }
                        } else {
                            if (this.canvas2.equipIds[(this.selected + 5)] > -1) {
                                int i = this.canvas2.bagBonusCodes[(this.indices[this.active3] - 1)];
                                this.canvas2.bagBonusCodes[(this.indices[this.active3] - 1)] = this.canvas2.equipBonusCodes[(this.selected + 5)];
                                this.canvas2.equipBonusCodes[(this.selected + 5)] = i;
                            } else {
                                this.canvas2.equipIds[(this.selected + 5)] = this.canvas2.bagIds[(this.indices[this.active3] - 1)];
                                this.canvas2.equipCounts[(this.selected + 5)] = this.canvas2.bagCounts[(this.indices[this.active3] - 1)];
                                this.canvas2.equipBonusCodes[(this.selected + 5)] = this.canvas2.bagBonusCodes[(this.indices[this.active3] - 1)];

                                this.canvas2.bagIds[(this.indices[this.active3] - 1)] = -1;
                                this.canvas2.bagCounts[(this.indices[this.active3] - 1)] = 0;
                                this.canvas2.bagBonusCodes[(this.indices[this.active3] - 1)] = 0;
                            }
                        }
                    } else if ((this.indices[this.active3] > 0)
                            && (this.canvas2.bagIds[(this.indices[this.active3] - 1)] == 20)) {
                        if (this.canvas2.equipIds[(this.selected + 5)] > -1) {
                            int i = this.canvas2.bagIds[(this.indices[this.active3] - 1)];
                            this.canvas2.bagIds[(this.indices[this.active3] - 1)] = this.canvas2.equipIds[(this.selected + 5)];
                            this.canvas2.equipIds[(this.selected + 5)] = i;

                            i = this.canvas2.bagCounts[(this.indices[this.active3] - 1)];
                            this.canvas2.bagCounts[(this.indices[this.active3] - 1)] = this.canvas2.equipCounts[(this.selected + 5)];
                            this.canvas2.equipCounts[(this.selected + 5)] = i;

                            i = this.canvas2.bagBonusCodes[(this.indices[this.active3] - 1)];
                            this.canvas2.bagBonusCodes[(this.indices[this.active3] - 1)] = this.canvas2.equipBonusCodes[(this.selected + 5)];
                            this.canvas2.equipBonusCodes[(this.selected + 5)] = i;
                        } else {
                            this.canvas2.equipIds[(this.selected + 5)] = this.canvas2.bagIds[(this.indices[this.active3] - 1)];
                            this.canvas2.equipCounts[(this.selected + 5)] = this.canvas2.bagCounts[(this.indices[this.active3] - 1)];
                            this.canvas2.equipBonusCodes[(this.selected + 5)] = this.canvas2.bagBonusCodes[(this.indices[this.active3] - 1)];

                            this.canvas2.bagIds[(this.indices[this.active3] - 1)] = -1;
                            this.canvas2.bagCounts[(this.indices[this.active3] - 1)] = 0;
                            this.canvas2.bagBonusCodes[(this.indices[this.active3] - 1)] = 0;
                        }
                    }

                    computeSlotCount();
                    this.game.recalcStats();

                    this.active2 = false;
                }

                this.active3 = -1;
                break;
            case -4:
            case 54:
                this.active3 += 1;
                if (this.active3 > this.columns - 1) {
                    this.active3 = 0;
                }

                break;
            case -3:
            case 52:
                this.active3 -= 1;
                if (this.active3 < 0) {
                    this.active3 = (this.columns - 1);
                }

                break;
            case -2:
            case 56:
                this.active3 += 3;

                if (this.active3 > this.columns - 1) {
                    this.active3 -= this.columns;
                }

                break;
            case -1:
            case 50:
                this.active3 -= 3;
                if (this.active3 < 0) {
                    this.active3 += this.columns;
                }

                break;
            default:
                break;
            }

        }

    }


    public void drawTaskHeader(int i) {
        canvas2.drawBorderedBox(originX + 10 - 12, originY + 22 - 10 - 7, 123, 23, 65793, 14407837, 794646);
        canvas2.fillRectAt(originX + 10 - 15, originY + 44 - 10, 129, 102, 475197);
        if (game.guideMode) {
            if (tab == 1) {
                canvas2.drawTextCentered("Основная задача ", 1, originY + 25 - 9 - 7, 9699278);
                canvas2.drawTextCentered("Справка ", 1, originY + 8 + 49, 16777215);
            } else {
                canvas2.drawTextCentered("Побочные задачи ", 1, originY + 25 - 9 - 7, 9699278);
                canvas2.drawTextCentered("Справка ", 1, originY + 8 + 49, 16777215);
            }
        } else {
            canvas2.drawTextCentered(info.title, 1, originY + 25 - 9 - 7, 9699278);
            canvas2.drawPagedList(originX + 1, originY + 8 + 49 - 4 - 3, 0, 5, 0);
        }
    }


    public void drawInfoPanel(int i) {
        if (i == 5) {
            canvas2.fillRectAt(originX + 33, originY + 12, 112, 16, 16709047);
            canvas2.fillRectAt(originX + 34, originY + 13, 110, 14, 16103752);
            canvas2.drawTextCentered(labels[tab - 1], 2, originY + 15, 11679751);
            canvas2.drawTextCentered(info.title, 2, originY + 15, 11679751);
            canvas2.drawLineAt(originX + 34, originY + 28, originX + 34 + 109, originY + 28, 0);
            canvas2.drawPagedList(originX + 25, originY + 38 + 35, 0, 5, 0);
        }
        if (i == 0) {
            canvas2.drawImageAt(sprites[1][7], canvas2.panelX + 98, canvas2.panelY + 148);
            canvas2.drawImageAt(canvas2.iconImages[6], canvas2.panelX + 112, canvas2.panelY + 148);
            canvas2.drawNumber(canvas2.iconImages[1], canvas2.panelX + 117, canvas2.panelY + 148, 5, 7, game.skillCost(24 * i + selected), 1, -1);
        }
        int i1 = 13024908;
        if (i == 3) {
            if (mode == 2) {
                if (confirmed) {
                    i1 = canvas2.getItemColor(canvas2.itemIds[active3 - 1]);
                } else {
                    i1 = canvas2.getItemColor(canvas2.equipIds[tab - 1]);
                }
            } else if (mode == 3) {
                i1 = canvas2.getItemColor(canvas2.bagIds[selected]);
            }
        } else {
            i1 = 16755200;
        }
        canvas2.drawTextCentered(info.title, 0, canvas2.panelY + 45, i1);
        canvas2.drawPagedList(canvas2.panelX + 25, canvas2.panelY + 38 + 35, 0, 5, 0);
    }


    private void setStateFromMode() {
        Object o = null;
        if (GameCanvas.checkChecksum1()) {
            return;
        }
        if (mode == 1 || mode == 0) {
            gotoLevel = 0;
        } else if (mode == 2) {
            gotoLevel = 3;
        } else if (mode == 3) {
            gotoLevel = 6;
        } else if (mode == 4) {
            gotoLevel = 7;
        } else if (mode == 5) {
            gotoLevel = 10;
        } else if (mode == 6) {
            gotoLevel = 11;
        }
    }


    public void drawBanner() {
        int i = (canvas2.boxWidth - 116) / 2;
        int i1 = (canvas2.boxHeight - 138) / 2;
        canvas2.drawBorderedBox(originX + 6 - 15, originY + 4 + 13 - 20, 136, 143, 65793, 14407837, 7171762);
        canvas2.drawTextCentered(info.title, 0, i1 + 17 + 6 - 10, 16776960);
        canvas2.drawPagedList(i - 1, i1 - 2 - 10, 54, 4, -5);
    }


    private void drawSelectedIcons() {
        Object o = null;
        if (GameCanvas.checkChecksum0()) {
            return;
        }
        if (mode == 7) {
            if (selected > -1 && canvas2.bagIds[selected] > -1) {
                canvas2.loadData(21, canvas2.bagIds[selected], canvas2.bagCounts[selected], canvas2.bagBonusCodes[selected]);
            }
        } else if (selected > -1 && canvas2.itemIds[selected] > -1) {
            canvas2.loadData(20, canvas2.itemIds[selected], 0, canvas2.menuCounts[selected]);
        }
    }


    private void handleSelection(int i, int i1) {
        if (i == 1) {
            if (mode == 8) {
                if (canvas2.bagIds[selected] > -1) {
                    canvas2.loadData(11, canvas2.bagIds[i1], canvas2.bagCounts[i1], canvas2.bagBonusCodes[i1]);
                    if (busy2) {
                        drawScrollingText(canvas2.bagIds, i1);
                    }
                }
            } else if (tab == 1) {
                if (canvas2.bagIds[selected] > -1 && busy2) {
                    drawScrollingText(canvas2.bagIds, i1);
                }
            } else if (canvas2.questIds[i1] > -1 && busy2) {
                drawScrollingText(canvas2.questIds, i1);
            }
        } else if (i == 2) {
            if (game.quickItemIds[activeIndex] > -1) {
                if (busy2) {
                    drawScrollingText(game.quickItemIds, activeIndex);
                } else if (canvas2.paintCount > 15) {
                    busy2 = true;
                    canvas2.loadData(11, game.quickItemIds[activeIndex], game.quickItemCounts[activeIndex], canvas2.bagBonusCodes[activeIndex]);
                }
            }
        }
    }


    public void drawScrollingText(int[] is, int i) {
        int i1 = 0;
        int i2 = (canvas2.boxHeight - 138) / 2;
        canvas2.drawBorderedBox(originX + 6 - 15, originY + 4 + 2, 136, 136, 65793, 14407837, 7171762);
        if (i > -1 && is[i] > -1) {
            int length = info.title.length();
            if (length > 8) {
                if (canvas2.paintCount % 4 == 0) {
                    tick++;
                }
                canvas2.graphics.setClip(originX + 6 + 2, originY + 17, 102, 50);
                canvas2.drawTextLeft(info.title, originX + 108 - 14 * tick, originY + 17, canvas2.getItemColor(is[i]));
                canvas2.graphics.setClip(0, 0, canvas2.viewWidth, canvas2.height);
                if (tick > length + length / 2) {
                    tick = 0;
                }
            } else {
                canvas2.drawTextCentered(info.title, 0, i2 + 17, canvas2.getItemColor(is[i]));
            }
            for (int i3 = 0; i3 < info.labelCount; i3++) {
                if (info.labelCount > 0) {
                    canvas2.drawTextCentered(info.labels[i3], 0, i2 + 42 + i3 * 18, 16777215);
                }
            }
        }
    }


    private void drawActiveEntry() {
        if (tab > 2) {
            if (canvas2.equipIds[tab - 3] > -1 && busy2) {
                drawScrollingText(canvas2.equipIds, tab - 3);
            }
        } else if (tab > 2 && selected > -1 && canvas2.itemIds[selected] > -1 && busy2) {
            drawScrollingText(canvas2.itemIds, selected);
        }
    }


    public void drawList() {
        int i = 0;
        int i1 = (canvas2.boxHeight - 138) / 2;
        canvas2.drawBorderedBox(originX + 6 - 15, originY + 2 + 4 - 5, 136, 136, 65793, 14407837, 7171762);
        canvas2.drawTextCentered(info.title, 0, i1 + 7 + 10 - 5, 16252774);
        for (int i2 = 0; i2 < info.labelCount; i2++) {
            canvas2.drawTextLeft(info.labels[i2], originX + 6 + 10 - 5, i1 + 26 + 18 * i2 + 10 - 5, 16777215);
        }
    }


    public void drawCostPanel(boolean z) {
        int i = 0;
        int i1 = (canvas2.boxHeight - 138) / 2;
        canvas2.drawBorderedBox(originX + 6 - 15, originY + 4 + 2 - 8, 136, 141, 65793, 14407837, 7171762);
        int length = info.title.length();
        if (length > 8) {
            if (canvas2.paintCount % 4 == 0) {
                tick++;
            }
            canvas2.graphics.setClip(originX + 6 + 2, originY + 4, 102, 50);
            canvas2.drawTextLeft(info.title, originX + 108 - 14 * tick, i1 + 7 + 3, 16252774);
            canvas2.graphics.setClip(0, 0, canvas2.viewWidth, canvas2.height);
            if (tick > length + length / 2) {
                tick = 0;
            }
        } else {
            canvas2.drawTextCentered(info.title, 0, i1 + 7 + 3, 16252774);
        }
        if (z) {
            if (canvas2.heroIndex == 0) {
                if (selected == 6) {
                    canvas2.drawTextCentered("Мин.расход маны:100 ", 0, i1 + 24 + 3, 16777215);
                } else {
                    canvas2.drawTextCentered("Расход маны: " + game.skillCost(selected), 0, i1 + 24 + 3, 16777215);
                }
                for (int i2 = 0; i2 < info.labelCount; i2++) {
                    canvas2.drawTextCentered(info.labels[i2], 0, i1 + 42 + 15 * i2 + 3, 16777215);
                }
            } else {
                canvas2.drawTextCentered("Расход маны: " + game.skillCost(selected), 0, i1 + 24 + 3, 16777215);
                for (int i2 = 0; i2 < info.labelCount; i2++) {
                    canvas2.drawTextCentered(info.labels[i2], 0, i1 + 42 + 15 * i2 + 3, 16777215);
                }
            }
        } else {
            canvas2.drawTextCentered("Расход маны: " + game.skillCost(24 + selected), 0, i1 + 24 + 3 + 4, 16777215);
            for (int i2 = 0; i2 < info.labelCount; i2++) {
                canvas2.drawTextCentered(info.labels[i2], 0, i1 + 42 + 18 * i2 + 3 + 4, 16777215);
            }
        }
    }


    public void drawButton(int i, int i1, int i2) {
        canvas2.fillRectAt(i + 30, i1, 111, 12, 0);
        canvas2.fillRectAt(i + 31, i1 + 1, 109, 10, 7012393);
        canvas2.drawImageRegion(game.images[1], i + 2, i1 - 2, 0, 0, 12, 12);
        canvas2.drawNumber(sprites[6][0], i + 121, i1 + 3, 7, 6, i2, -1, 1);
    }


    public void updateCursor() {
        if (!active) {
            game.updateGame();
        }
    }


    public void drawScreen() {
        drawFrame();
        if (active) {
            canvas2.drawTextCentered(categoryLabels[mode - 1], 0, originY + 3 - 25, 16777215);
            canvas2.drawIcon(5, 106, 238);
            canvas2.drawImageAt(canvas2.iconImages[6], 113, 238);
            canvas2.drawImageAt(sprites[0][14], 116, 234);
            if (mode == 8) {
                drawReinforcementPanel();
            } else if (mode == 7) {
                drawPanel(originX, originY, canvas2.bagIds, canvas2.slotCount);
            } else {
                drawPanel(originX, originY, canvas2.itemIds, canvas2.menuSize);
            }
        } else {
            switch (mode) {
                case 0:
                default:
                    break;
                case 1:
                    if (selected < 0) {
                        drawBars();
                        drawIcons();
                        break;
                    } else if (tab < 3 && selected > -1) {
                        drawItemList();
                        break;
                    }
                    break;
                case 2:
                    if (selected < 0 || tab > 2) {
                        drawSlots();
                    } else if (tab < 3 && selected > -1) {
                        drawEquipment();
                    }
                    break;
                case 3:
                    drawItemTabs();
                    if (actionPending) {
                        if (tab == 1 && canvas2.bagIds[selected] > 0) {
                            paintSlotPanel(1);
                        } else if (tab == 2 && canvas2.questIds[selected] > 0) {
                            paintSlotPanel(2);
                        } else {
                            canvas2.showMessage(0, 14);
                        }
                    }
                    if (closing) {
                        if (tab == 1) {
                            canvas2.drawConfirmDialog(false);
                        } else {
                            canvas2.drawConfirmDialog(true);
                        }
                    }
                    if (actionDone2) {
                        drawInfoPanel(3);
                    }
                    if (canvas > 1) {
                        switch (canvas2.paintCount) {
                            case 1:
                                canvas2.saveGame();
                                break;
                            case 2:
                                game.calcEscape();
                                canvas2.saveSlot(0);
                                break;
                            case 3:
                                if (canvas == 2) {
                                    showSelected();
                                    canvas2.showMessage(0, 17);
                                } else if (canvas == 3) {
                                    canvas2.showMessage(0, 18);
                                    canvas2.sound.playSound(18);
                                }
                                canvas = 1;
                                break;
                            default:
                                break;
                        }
                        canvas2.drawBusyBox(2);
                    }
                    break;
                case 4:
                    if (selected < 0) {
                        drawSkillTabs();
                    } else if (tab == 1 && selected > -1) {
                        paintSkills();
                    } else if (tab == 2 && selected > -1) {
                        paintSkills2();
                    }
                    if (actionPending) {
                        paintSlotPanel(3);
                        break;
                    }
                    break;
                case 5:
                    if (!actionDone2) {
                        paintTaskPage();
                        break;
                    } else if (!game.guideMode) {
                        drawTaskHeader(5);
                        break;
                    }
                    break;
                case 6:
                    if (selected > -1) {
                        switch (tab) {
                            case 1:
                                paintTaskList();
                                canvas2.drawBusyBox(7);
                                if (selected == 0) {
                                    selected++;
                                    break;
                                } else if (selected == 1) {
                                    canvas2.saveGame();
                                    game.calcEscape();
                                    canvas2.saveSlot(0);
                                    selected++;
                                    break;
                                } else if (selected == 2) {
                                    selected = -1;
                                    canvas2.showMessage(0, 0);
                                    break;
                                }
                                break;
                            case 2:
                                canvas2.graphics.translate(0, -3);
                                canvas2.drawImageAt(canvas2.iconImages[2], originX, 26 + originY - 15);
                                canvas2.drawImageAt(canvas2.iconImages[3], 84 + originX + 30, 26 + originY - 15);
                                canvas2.drawTextCentered(info.title, 1, originY + 32 - 6 - 1 - 15, 16755200);
                                canvas2.drawPagedList(originX + 1 - 4 - 5, originY - 2 - 10, 50, 5, 0);
                                canvas2.graphics.translate(0, 3);
                                break;
                            case 3:
                                canvas2.drawSettingsMenu(sprites[7], originX + 1 - 3, originY - 7 - 15 - 5, canvas2.overlayIndex);
                                break;
                        }
                    } else {
                        paintTaskList();
                    }
                    break;
            }
        }
    }


    public void drawReinforcementPanel() {
        canvas2.drawBorderedBox(originX + 20 - 2, originY + 100 - 1 + 7 - 2, 81, 24, 65793, 14407837, 36238);
        canvas2.drawNumber(canvas2.iconImages[1], originX + 47 + 54 - 2 - 5, originY + 20, 5, 7, canvas2.gold, -1, -1);
        canvas2.drawImageAt(canvas2.iconImages[9], originX + 47 + 54, originY + 19);
        if (tab != 0) {
            if (tab == 2) {
                canvas2.drawBorderedBox(originX + 20 - 2, originY + 100 - 1 + 7 - 2, 81, 24, 65793, 14407837, 11534348);
            } else {
                canvas2.drawRectAt(originX + 50, originY + 44 - 16 + 4, 16, 16, 16711680);
            }
        }
        canvas2.drawTextCentered("Укрепление ", 0, originY + 103 + 7, 16777215);
        canvas2.fillRectAt(originX + 51, originY + 45 - 16 + 4, 14, 14, 2628614);
        canvas2.fillRectAt(originX + 15, originY + 66 - 16 + 4 + 2, 90, 16, 475197);
        if (actionDone > 0) {
            if (actionDone == 1) {
                canvas2.saveGame();
                actionDone = 2;
            } else if (actionDone == 2) {
                game.calcEscape();
                canvas2.saveSlot(0);
                if (focusIndex > -1) {
                    canvas2.bagCounts[focusIndex] = 0;
                    canvas2.bagIds[focusIndex] = -1;
                } else {
                    canvas = 0;
                }
                actionDone = 0;
            }
        }
        if (focusIndex > -1) {
            canvas2.drawCell(originX + 52 + 1, originY + 45 + 1 - 16 + 4, 20);
            canvas2.drawTextCentered("-1000 G", 0, originY + 103 - 14, 16777215);
            if (canvas2.bagBonusCodes[focusIndex] > 0) {
                canvas2.drawImageAt(sprites[3][canvas2.bagBonusCodes[focusIndex] / 100], originX + 30 + 9, originY + 57 - 1 + 4);
                canvas2.drawImageAt(sprites[2][10], originX + 52 + 9, originY + 57 + 4);
                canvas2.drawNumber(sprites[1][2], originX + 57 + 9, originY + 57 - 1 + 4, 5, 9, canvas2.bagBonusCodes[focusIndex] % 100, 1, 1);
            }
        }
        canvas2.drawLineAt(originX + 3, originY + 79, originX + 3 + 111, originY + 79, 1840384);
        canvas2.drawLineAt(originX + 3, originY + 80, originX + 3 + 111, originY + 80, 14407837);
        canvas2.drawLineAt(originX + 3, originY + 81, originX + 3 + 111, originY + 81, 794646);
        if (selected > -1) {
            computeSlotCount();
            drawStonePanel();
        }
    }


    public void drawState() {
        drawFrame();
        switch (gotoLevel) {
            case 0:
                if (selected < 0) {
                    drawBars();
                    drawIcons();
                    break;
                } else if (selected > -1) {
                    drawItemList();
                    break;
                }
                break;
            case 3:
                if (selected < 0) {
                    drawSlots();
                    break;
                } else if (selected > -1) {
                    drawEquipment();
                    break;
                }
                break;
            case 6:
                drawItemTabs();
                break;
            case 7:
                if (selected < 0) {
                    drawSkillTabs();
                    break;
                } else if (selected > -1 && tab == 1) {
                    paintSkills();
                    break;
                } else if (selected > -1 && tab == 2) {
                    paintSkills2();
                    break;
                }
                break;
            case 10:
                if (actionDone2) {
                    drawTaskHeader(5);
                    break;
                } else {
                    paintTaskPage();
                    break;
                }
            case 11:
                paintTaskList();
                break;
        }
        if (busy) {
            drawBanner();
        }
        canvas2.drawIcon(5, 106, 238);
        canvas2.drawImageAt(canvas2.iconImages[6], 113, 238);
        canvas2.drawImageAt(sprites[0][14], 116, 234);
    }


    private void drawIcons() {
        if (canvas2.faceImages[0] == null) {
            canvas2.loadFrames(13, "c/face.ida", 0, 0);
        }
        if (canvas2.extraImages[0] == null) {
            canvas2.loadFrames(17, "c/rian.ida", 0, 0);
        }
        canvas2.drawImageAt(canvas2.faceImages[0], originX + 9, originY + 21 - 15);
        canvas2.drawImageAt(canvas2.extraImages[0], originX + 9 + 12, originY + 21 + 23 - 15);
    }


    private void drawUnitText() {
        int i = 0;
        int i1 = 0;
        int tabCounter;
        if (canvas2.heroIndex == 0) {
            tabCounter = game.player.level;
        } else {
            tabCounter = game.player.secondLevel;
        }
        switch (tabCounter / 10) {
            case 0:
                i = 0;
                break;
            case 1:
                i = 1;
                break;
            case 2:
                if (canvas2.heroPaths[canvas2.heroIndex] == 2) {
                    i = 6;
                } else if (canvas2.heroPaths[canvas2.heroIndex] == 1) {
                    i = 2;
                } else {
                    i = 1;
                }
                break;
            case 3:
                if (canvas2.heroPaths[canvas2.heroIndex] == 2) {
                    i = 7;
                } else if (canvas2.heroPaths[canvas2.heroIndex] == 1) {
                    i = 3;
                } else {
                    i = 1;
                }
                break;
            case 4:
                if (canvas2.heroPaths[canvas2.heroIndex] == 2) {
                    i = 8;
                } else if (canvas2.heroPaths[canvas2.heroIndex] == 1) {
                    i = 4;
                } else {
                    i = 1;
                }
                break;
            case 5:
                if (canvas2.heroPaths[canvas2.heroIndex] == 2) {
                    i = 9;
                } else if (canvas2.heroPaths[canvas2.heroIndex] == 1) {
                    i = 5;
                } else {
                    i = 1;
                }
                break;
            default:
                if (canvas2.heroPaths[canvas2.heroIndex] == 2) {
                    i = 9;
                } else if (canvas2.heroPaths[canvas2.heroIndex] == 1) {
                    i = 5;
                } else {
                    i = 1;
                }
                break;
        }
        if (game.guideMode) {
            if (tab == 1) {
                canvas2.drawTextCentered(swordNames[0], 3, originY + 11, 9699278);
            } else if (tab == 2) {
                canvas2.drawTextCentered(swordNames[10], 3, originY + 11, 9699278);
            }
        } else {
            int i2 = 0;
            if (canvas2.heroIndex == 1) {
                i2 = 10;
            }
            int length = swordNames[i + i2].length();
            if (length > 8) {
                if (canvas2.paintCount % 4 == 0) {
                    tick++;
                }
                canvas2.graphics.setClip(originX + 9 - 2, originY + 20 - 8, 105, 17);
                canvas2.drawTextLeft(swordNames[i + i2], originX + 112 - 14 * tick, originY + 23 - 15, 9699278);
                canvas2.graphics.setClip(0, 0, canvas2.viewWidth, canvas2.height);
                if (tick > length + length / 2) {
                    tick = 0;
                }
            } else if (mode == 1) {
                canvas2.drawTextCentered(swordNames[i + i2], 3, originY + 23 - 15, 9699278);
            } else {
                canvas2.drawTextCentered(swordNames[i + i2], 3, originY + 23 - 8, 9699278);
            }
        }
    }


    private void drawButtonBar() {
        canvas2.drawIcon(5, originX + 82, originY + 121 + 10);
        canvas2.drawImageAt(canvas2.iconImages[6], originX + 8 + 82, originY + 121 + 10);
        canvas2.drawImageAt(sprites[0][14], originX + 12 + 82, originY + 121 + 5);
    }


    private void updateTimers() {
        for (int i = 0; i < 2; i++) {
            if (game.stats[i][9] > 1) {
                game.stats[i][9]--;
            }
            if (game.stats[i][10] > 1) {
                game.stats[i][10]--;
            }
            if (game.stats[i][11] > 1) {
                game.stats[i][11]--;
            }
            if (game.stats[i][12] > 1) {
                game.stats[i][12]--;
            }
            if (game.stats[i][13] > 1) {
                game.stats[i][13]--;
            }
            if (game.stats[i][14] > 1) {
                game.stats[i][14]--;
            }
            if (game.stats[i][0] > 0) {
                game.stats[i][0]--;
            }
        }
        game.player.maxHp -= 6;
        game.player.hp -= 6;
        if (game.player.maxHp - 6 <= 0) {
            game.player.maxHp = 1;
        }
        if (game.player.hp - 6 <= 0) {
            game.player.hp = 1;
        }
        game.maxMp[0] -= 16;
        if (game.maxMp[0] - 16 <= 0) {
            game.maxMp[0] = 1;
        }
        game.stats[0][2] -= 16;
        if (game.stats[0][2] - 16 <= 0) {
            game.stats[0][2] = 1;
        }
        game.player.secondMaxHp -= 16;
        if (game.player.secondMaxHp - 16 <= 0) {
            game.player.secondMaxHp = 1;
        }
        game.player.secondHp -= 16;
        if (game.player.secondHp - 16 <= 0) {
            game.player.secondHp = 1;
        }
        game.maxMp[1] -= 6;
        if (game.maxMp[1] - 6 <= 0) {
            game.maxMp[1] = 1;
        }
        game.stats[1][2] -= 6;
        if (game.stats[1][2] - 6 <= 0) {
            game.stats[1][2] = 1;
        }
        game.recalcStats();
    }
}
