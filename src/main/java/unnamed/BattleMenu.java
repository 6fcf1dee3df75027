/*
 * Runs the pause menu and the shop and stone-reinforcement screens for a game with two heroes.
 * handleInput, or handleGuideKey during the guided walkthrough, routes each key by shopMode, then
 * tab, then mode, to a per-panel handler. Those handlers change the shared cursor fields and the
 * inventory arrays owned by engine. drawScreen or drawGuide read the same fields on each call to
 * paint the matching panel. enter must run first, because it resets the cursors and sizes
 * stoneSlots and engine.itemIds. Saves and result messages finish on later draw calls, counted by
 * engine.paintCount, autosaveStep or selected.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class BattleMenu {
   /**
    * Engine that owns the bag, quest, equipment and shop-list arrays, gold, the message box and
    * dialog state, and every drawing helper this class paints through.
    */
   GameCanvas2 engine;

   /**
    * Scene holding hero stats, skill levels, quest journal and quick slots; menus return it to
    * state 1 when they close.
    */
   GameCanvas scene;

   /**
    * Item table taken from the engine in the constructor; decodeItem fills its digits, and the
    * panels print its title and labels.
    */
   Equipment itemTable;

   /**
    * Sprite rows indexed [row][frame]; loadFrames allocates eight rows, and close drops them, so
    * loadFrames must run again before the next draw.
    */
   Image[][] sprites;

   /**
    * Four strips loaded by loadIcons: [0] and [1] are the passive-skill icons (learned or guide,
    * and locked), [2] and [3] the sword-form icons for the first and second hero.
    */
   Image[] icons;

   /**
    * System menu labels; paintSystemMenu draws the first four, so index 4 is not drawn by this
    * class.
    */
   String[] menuLabels = new String[]{"Сохранить", "Помощь", "Настройки", "Главное меню", "Выход"};

   /**
    * Section titles; drawScreen shows categoryLabels[mode - 1] above a shop, so shop modes 1 to 8
    * map to indexes 0 to 7, and drawSlots reuses some entries as slot names in the guide.
    */
   String[] categoryLabels = new String[]{"Расходные материалы ", "Броня ", "Шлем ", "Перчатки ", "Обувь ", "Кольцо ", "Продается ", "Свойства "};

   /**
    * Action menu labels: indexes 0 to 2 form the three rows for consumables, 4 and 2 the two rows
    * for equipment, 2 alone any other item, and 3 (with 0) the skill menu rows.
    */
   String[] actionLabels = new String[]{"Ярлыки ", "Использовать ", "Бросить ", "Добавить?", "Укрепление "};

   /**
    * Twenty names: drawSwordName uses index form + 10 for the second hero, with form 0 to 9, so
    * the first ten belong to the first hero and the last ten to the second.
    */
   String[] swordNames = new String[]{"Небесный Меч ", "Меч Света ", "Меч Метеор ", "Меч Света ", "Меч Молнии ", "Меч Ангела Неба ", "Огненный Меч ", "Грозовой Меч ", "Сияющий Меч ", "Меч Архангела", "Адский Меч ", "Кровавый Меч ", "Меч Победителя ", "Мин Змея Меч ", "Меч Демона ", "Звездный Меч ", "Меч Пламени ", "Рунный Меч ", "Меч Дьявола ", "Божья Кара"};

   /**
    * Quest titles: index 0 is the main quest and 1 to 10 the journal entries; enter allocates
    * eleven outside shops, and paintTaskPage draws a null entry as an empty slot.
    */
   String[] labels;

   /**
    * Current page. In the pause menu 1 is status, 2 equipment, 3 items, 4 skills, 5 quests and 6
    * system. In shops 1 to 6 are shop lists, 7 sells from the bag and 8 is stone reinforcement.
    */
   int mode;

   /**
    * Sub-focus within a page; 0 means the page selector row has focus, and each handler wraps it
    * over its own range, such as 1-2, 1-5, 1-6 or 1-7.
    */
   int tab;

   /**
    * Cursor inside the current tab; -1 means no cell has focus, so keys go to the tab handler
    * instead of the panel.
    */
   int selected;

   /**
    * Purchase or sale count in shops; on the item page it is also the reinforcement result flag (2
    * success, 3 failure) that drawScreen acts on.
    */
   int quantity;

   boolean shopMode;

   /**
    * Stone picker cursor; it indexes stoneSlots, wraps over pickerSize, and is set to -1 after a
    * pick so no highlight is drawn.
    */
   int pickerCursor = 1;

   /**
    * True while the player chooses one of three quick slots for an item or skill; keys then go to
    * handleShortcutKey.
    */
   boolean choosingShortcut = false;

   /**
    * Quick slot 0 to 2 under the cursor while choosingShortcut is set.
    */
   int shortcutSlot = -1;

   /**
    * Cleared on entry and after equipping; drawInfoPanel uses it to take the title colour from
    * engine.itemIds[pickerCursor - 1] instead of the equipped id.
    */
   boolean confirmed = false;

   /**
    * Detail view flag for quests and the anvil; while it is set, keys go to handleDetailKey.
    */
   boolean detailOpen = false;

   /**
    * True while the action menu for an item or skill is open; actionChoice is its highlighted row.
    */
   boolean actionPending = false;

    /**
     * 1-based row of the action menu, wrapped over the option count that handleActionMenuKey
     * computes from the item id or skill tab.
     */
    int actionChoice = 1;

    /**
     * drawFrame draws the page icon only while this is negative; it is -1 from construction and
     * after every enter.
     */
    int focus = -1;

   /**
    * Toggles the full description overlay for the focused stat, item, skill, slot or stone; most
    * cursor moves leave it as is.
    */
   boolean infoShown = false;

    /**
     * Written by paintTaskPage with the condition result of the last title drawn, and cleared when
     * a detail view closes.
     */
    boolean questFulfilled = false;

    /**
     * True while the stone picker is shown over the equipment sockets; keys then go to
     * handlePickerKey.
     */
    boolean pickerOpen = false;

    /**
     * Quest list page: 0 shows the main quest and journal entries 0-1 (tabs 1-3), 1 shows entries
     * 2-4 (tabs 4-6).
     */
    int questPage = 0;

   /**
    * Left edge of the 120-wide menu box centred in engine.boxWidth; every panel position is an
    * offset from this and originY.
    */
   int originX;

   /**
    * Top of the 144-high box, centred the same way: boxHeight 320 gives (320 - 144 + 2) / 2 = 89.
    */
   int originY;

   /**
    * Bag index of the stone on the anvil, or -1. While held, its bag id is -1 so it leaves the
    * picker, but its count and bonus code stay at this index.
    */
   int heldStoneSlot;

   /**
    * In the guide, whether the explanation box is showing; while it is, vertical keys and 35
    * scroll its text instead of moving the cursor.
    */
   boolean bannerShown = false;

    /**
     * Topic number that drawGuide switches on and that back keys reload; set from the page by
     * setGuideTopic.
     */
    int guideTopic = 0;

    /**
     * True while the drop amount dialog is open; its keys go to handleAmountKey.
     */
    boolean dropDialogOpen = false;

	/**
	 * Amount to drop, kept between 1 and the item's limit by handleAmountKey.
	 */
	int dropAmount = 1;

    /**
     * Number of picker cells: the bag's stone count rounded up to a multiple of six by
     * computePickerSize.
     */
    int pickerSize = 0;

   /**
    * Bag indexes plus one of every stone, filled by collectStoneSlots; 0 marks an unused entry.
    */
   int[] stoneSlots;

    /**
     * Two-step save: a purchase or reinforcement sets 1, the next panel draw calls saveGame and
     * moves to 2, and the one after saves slot 0 and returns to 0.
     */
    int autosaveStep = 0;

   /**
    * Points spent on each of the six base stats in the current stat session, used to refund them;
    * loadIcons allocates it and handleStatusTabKey zeroes it.
    */
   int[] spentPoints;

   /**
    * Scroll step for titles too long to centre; draw methods raise it when paintCount % 4 is 0 and
    * restart it once it passes 1.5 times the title length.
    */
   int marqueeStep;

   int state;

   int cardIndex;

   int value;

   int enteredNumber;

   int digitCursor;


   /**
    * Keeps the engine and scene, takes the engine's item table and centres the box. The flag
    * assignments give the same values as the field initialisers.
    */
   BattleMenu(GameCanvas2 engine, GameCanvas scene) {
      this.engine = engine;
      this.pickerOpen = false;
      this.questFulfilled = false;
      this.questPage = 0;
      this.focus = -1;
      this.guideTopic = 0;
      this.dropAmount = 1;
      this.pickerSize = 0;
      this.autosaveStep = 0;
      this.actionChoice = 1;
      this.dropDialogOpen = false;
      this.scene = scene;
      this.itemTable = engine.itemTable;
      // Example: boxWidth 240 gives (240 - 120 + 2) / 2 = 61.
      this.originX = (engine.boxWidth - 120 + 2) / 2;
      this.originY = (engine.boxHeight - 144 + 2) / 2;
   }


   public void loadFrames() {
      // Eight rows are reserved, and each call names file u/i_N.ida, passing N both in the file
      // name and as the third argument to engine.loadFrames.
      this.sprites = new Image[8][];
      for(int frame = 0; frame < 8; ++frame) {
         this.engine.loadFrames(6, "u/i_" + frame + ".ida", frame, 0);
      }
   }


   public void loadIcons() {
      try {
         // spentPoints is allocated here rather than in enter, so the stat handlers depend on
         // loadIcons having run; enter calls it on every entry.
         this.spentPoints = new int[6];
         this.icons = new Image[4];
         // If any createImage call throws, for example on a missing resource, the empty catch
         // leaves that entry and the later ones null.
         this.icons[0] = Image.createImage("/img/u/p0.png");
         this.icons[1] = Image.createImage("/img/u/p1.png");
         this.icons[2] = Image.createImage("/img/u/ics.png");
         this.icons[3] = Image.createImage("/img/u/icm.png");
      } catch (Exception e) {
      }

   }


   /**
    * Drops spentPoints and icons; the next enter recreates both through loadIcons.
    */
   public void releaseImages() {
      this.spentPoints = null;
      this.icons = null;
   }


   /**
    * Starts a new visit: shopMode picks the shop screens or the pause menu, and mode the shop type
    * or page. Cursors and dialog flags are reset, so they start over instead of carrying state
    * from a previous visit.
    */
   public void enter(int mode, boolean shopMode) {
      this.shopMode = shopMode;
      this.mode = mode;
      this.tab = 0;
      this.selected = -1;
      this.quantity = 1;
      this.pickerCursor = 1;
      this.choosingShortcut = false;
      this.shortcutSlot = -1;
      this.confirmed = false;
      this.detailOpen = false;
      this.actionPending = false;
      this.actionChoice = 1;
      this.focus = -1;
      this.infoShown = false;
      this.stoneSlots = null;
      // stoneSlots is sized to the current engine.slotCount so collectStoneSlots has one entry per
      // bag slot.
      this.stoneSlots = new int[this.engine.slotCount];
      // Shops open with tab 1, so keys go straight to the list instead of the shop-type row.
      if (this.shopMode) {
         this.tab = 1;
         // Mode 8 starts with an empty anvil: a fresh engine.itemIds and no held stone.
         if (this.mode == 8) {
            this.engine.itemIds = null;
            this.engine.itemIds = new int[this.engine.slotCount];
            this.heldStoneSlot = -1;
         } else {
            // Modes 1 to 6 rebuild shop list mode - 1; mode 7 sells straight from the bag and
            // builds no list.
            if (this.mode < 7) {
               this.engine.buildShopList(this.mode - 1, false, false);
            }

            // The cursor starts on the first entry and its text is loaded, so drawPanel has a
            // title on its first call.
            this.selected = 0;
            this.loadShopItemInfo();
         }
      } else {
         // The pause menu gets a fresh engine.itemIds for filterByCategory and eleven quest title
         // slots: the main quest plus ten journal entries.
         this.engine.itemIds = null;
         this.engine.itemIds = new int[this.engine.slotCount];
         this.labels = new String[11];
      }

      // Engine icons load before the local strips; close frees the engine ones again through
      // clearIcons.
      this.engine.loadIcons();
      this.loadIcons();
   }


   /**
    * Drops the sprite rows and icon strips and asks the engine to free its icons; loadFrames and
    * enter must run again before the menu is drawn.
    */
   public void close() {
      this.sprites = (Image[][])null;
      this.icons = null;
      this.engine.clearIcons();
   }


   /**
    * Applies the side effect of raising or lowering base stat effect - 1 by amount points. Effects
    * 1, 2, 5 and 6 only call the scene's recomputations; 3 and 4 also change resource pools by a
    * fixed step per point.
    */
   private void applyEffect(int effect, int amount) {
      switch (effect) {
         case 1:
            this.scene.calcAttack();
            this.scene.calcArmor();
            break;
         case 2:
            this.scene.calcAccuracy();
            break;
         case 3:
            // Effect 3 changes only the active hero: 25 per point on both current and maximum HP,
            // so a refund call with amount -1 takes 25 off each.
            if (this.engine.heroIndex == 0) {
               this.scene.player.maxHp += 25 * amount;
               this.scene.player.hp += 25 * amount;
            } else if (this.engine.heroIndex == 1) {
               this.scene.player.secondMaxHp += 25 * amount;
               this.scene.player.secondHp += 25 * amount;
            }
            break;
         case 4:
            this.scene.calcResistance();
            // Effect 4 adds 15 per point to maximum MP and to stats[hero][2], the current value
            // that drawBars draws against maxMp.
            this.scene.maxMp[this.engine.heroIndex] += 15 * amount;
            int[] row = this.scene.stats[this.engine.heroIndex];
            row[2] += 15 * amount;
            break;
         case 5:
            this.scene.calcAttack();
            break;
         case 6:
            this.scene.calcCritical();
      }

   }


   /**
    * Key handler for the guided walkthrough. With tab 0 the keys cycle the six pages and toggle
    * the explanation banner; with a tab open each page's normal handler is reused, and those
    * handlers check scene.guideMode to explain instead of act. Returns at once when
    * GameCanvas.checkChecksum0 reports true.
    */
   public void handleGuideKey(int key) {
      if (GameCanvas.checkChecksum0()) {
         return;
      }

      if (this.tab == 0) {
         switch (key) {
            // Back leaves the walkthrough; the menu itself closes only once engine.paintCount has
            // reached 4, so earlier presses just clear the guide flag and topic.
            case -1000:
            case -7:
               this.guideTopic = 0;
               this.scene.guideMode = false;
               if (this.engine.paintCount < 4) {
                  break;
               }

               this.engine.compactInventory(0);
               this.scene.changeState((byte)1);
               System.gc();
               break;
            case -5:
            case -6:
            // Confirm shows the banner, and a second confirm hides it and opens tab 1 of the page.
            case 53:
               if (this.bannerShown) {
                  this.bannerShown = false;
                  this.tab = 1;
               } else {
                  this.bannerShown = true;
               }
               break;
            case -4:
            case 54:
               // Pages wrap 6 to 1; setGuideTopic maps the new page to its topic, whose text is
               // loaded and shown. Example: mode 6 plus one wraps to 1, topic 0.
               ++this.mode;
               if (this.mode > 6) {
                  this.mode = 1;
               }

               this.setGuideTopic();
               this.engine.loadData(27, this.guideTopic, 0, 0);
               this.bannerShown = true;
               break;
            case -3:
            case 52:
               --this.mode;
               if (this.mode < 1) {
                  this.mode = 6;
               }

               this.setGuideTopic();
               this.engine.loadData(27, this.guideTopic, 0, 0);
               this.bannerShown = true;
               break;
            // Vertical keys and 35 scroll the banner by 4 only while it is shown; otherwise they
            // do nothing on this row.
            case -2:
            case 56:
               if (this.bannerShown) {
                  this.engine.scrollDown(4);
               }
               break;
            case -1:
            case 50:
               if (this.bannerShown) {
                  this.engine.scrollUp(4);
               }
               break;
            case 35:
               if (this.bannerShown) {
                  this.engine.scrollDown(4);
               }
         }
      } else {
         // With a tab open, routing mirrors handleKeyInput without its dialog checks: selected < 0
         // means the tab row has focus, otherwise the inner panel does.
         switch(this.mode) {
            case 1:
               if (this.selected < 0) {
                  this.handleStatusTabKey(key);
               } else {
                  this.handleStatKey(key);
               }
               break;
            case 2:
               if (!this.pickerOpen) {
                  if (this.selected < 0) {
                     this.handleEquipTabKey(key);
                  } else {
                     this.handleSocketKey(key);
                  }
               } else {
                  this.handlePickerKey(key);
               }
               break;
            case 3:
               if (this.selected < 0) {
                  this.handleItemTabKey(key);
               } else if (this.tab == 1) {
                  this.handleItemGridKey(key);
               } else if (this.tab == 2) {
                  this.handleQuestItemKey(key);
               }
               break;
            case 4:
               if (this.selected < 0) {
                  this.handleSkillTabKey(key);
               } else if (this.tab == 1) {
                  this.handlePassiveSkillKey(key);
               } else if (this.tab == 2) {
                  this.handleActiveSkillKey(key);
               }
               break;
            case 5:
               this.handleQuestKey(key);
               break;
            case 6:
               this.handleSystemKey(key);
               break;
            default:
               break;
         }
      }

   }


   /**
    * Public key entry point. Keys go through handleKeyInput unless the path prompt below takes
    * them. Returns at once when GameCanvas.checkChecksum1 reports true.
    */
   public void handleInput(int key) {
      if (GameCanvas.checkChecksum1()) {
         return;
      }

      // a counter at 20 whose flag is still unset opens the choice prompt
      if (this.scene.player.level >= 20 && this.engine.heroPaths[0] == 0 || this.scene.player.secondLevel >= 20 && this.engine.heroPaths[1] == 0) {
         // Shops bypass the path prompt and handle keys as usual.
         if (this.shopMode) {
            this.handleKeyInput(key);
         } else if (key != -3 && key != 52) {
            // -4/54 moves the choice with engine.switchChoice, -3/52 with engine.toggleChoice, and
            // a confirm key stores it.
            if (key == -4 || key == 54) {
               this.engine.switchChoice();
            } else if (key == -5 || key == 53 || key == -6) {
               // Choice 1 or 2 becomes heroPaths[heroIndex], written for the active hero index.
               // Sprites reload so the new sword path shows at once.
               if (this.engine.messageBox == 1) {
                  this.engine.heroPaths[this.engine.heroIndex] = 1;
               } else if (this.engine.messageBox == 2) {
                  this.engine.heroPaths[this.engine.heroIndex] = 2;
               }

               // Once the active hero's path is no longer 0 and no other hero is waiting, the
               // prompt condition fails and keys fall through to handleKeyInput.
               this.engine.messageBox = -1;
               this.scene.reloadHeroSprites(false);
            }
         } else {
            this.engine.toggleChoice();
         }
      } else {
         this.handleKeyInput(key);
      }

   }


   /**
    * Routes a key by shopMode, then tab, then mode. Tab 0 is the page or shop-type row in both
    * screens. Any other tab hands the key to the page's handler, picking among several per page by
    * which dialog or cursor is active.
    */
   private void handleKeyInput(int key) {
      if (this.shopMode) {
         switch(this.tab) {
            case 0:
               switch (key) {
                  case -1000:
                  case -7:
                     // Same close gate as the guide: back is ignored until engine.paintCount has
                     // reached 4 since it was last reset.
                     if (this.engine.paintCount < 4) {
                        break;
                     }

                     // Leaving a shop clears the smith and stealing flags, packs the bag, returns
                     // the scene to state 1 and requests garbage collection.
                     this.scene.smithDialog = false;
                     this.scene.stealing = false;
                     this.engine.compactInventory(0);
                     this.scene.changeState((byte)1);
                     System.gc();
                     break;
                  case -5:
                  case -6:
                  case 53:
                     // Confirm moves into the shop list at its first entry and loads its text;
                     // marqueeStep restarts so a long title scrolls in from the right.
                     this.tab = 1;
                     this.selected = 0;
                     this.marqueeStep = 0;
                     this.loadShopItemInfo();
                     break;
                  case -4:
                  case 54:
                     // Only shop types 2 to 6 cycle, wrapping 6 to 2 and rebuilding the list each
                     // time; types 1, 7 and 8 ignore left and right here. Example: mode 2 moving
                     // back wraps to 6, list 5.
                     if (this.mode >= 2 && this.mode <= 6) {
                        ++this.mode;
                        if (this.mode > 6) {
                           this.mode = 2;
                        }

                        this.engine.buildShopList(this.mode - 1, false, false);
                     }
                     break;
                  case -3:
                  case 52:
                     if (this.mode >= 2 && this.mode <= 6) {
                        --this.mode;
                        if (this.mode < 2) {
                           this.mode = 6;
                        }

                        this.engine.buildShopList(this.mode - 1, false, false);
                     }
               }
               break;
            default:
               // Mode 8 uses the anvil handler until the stone cell is opened, then the picker.
               if (this.mode == 8) {
                  if (this.selected < 0) {
                     this.handleReinforceKey(key);
                  } else {
                     // The picker's wrapping reads pickerSize, so it is recomputed from the
                     // current bag before each picker key.
                     this.computePickerSize();
                     this.handlePickerKey(key);
                  }
               } else if (this.mode == 7) {
                  // Selling browses the whole bag, slotCount cells long; the other shops browse
                  // engine.itemIds, menuSize cells long.
                  this.handleShopKey(key, this.engine.bagIds, this.engine.slotCount);
               } else {
                  this.handleShopKey(key, this.engine.itemIds, this.engine.menuSize);
               }
         }
      } else {
         switch(this.tab) {
            case 0:
               switch (key) {
                  case -1000:
                  case -7:
                     if (this.engine.paintCount < 4) {
                        break;
                     }

                     // Closing the pause menu frees unused animations, packs the bag, applies the
                     // equipment penalty if one is active, recomputes stats and frees resources
                     // before returning the scene to state 1.
                     this.scene.releaseUnusedAnims();
                     this.engine.compactInventory(0);
                     if (this.scene.gearPenalty) {
                        this.scene.updateEquipPenalty();
                     }

                     this.scene.recalcStats();
                     this.scene.unloadUnusedResources();
                     this.scene.changeState((byte)1);
                     break;
                  case -5:
                  case -6:
                  case 53:
                     // Entering a page resets engine.paintCount, which also restarts the close
                     // gate and counter-driven animations.
                     this.tab = 1;
                     this.engine.paintCount = 0;
                     this.marqueeStep = 0;
                     if (this.mode == 1) {
                     }
                     break;
                  case -4:
                  case 54:
                     // Pages wrap 6 to 1. Arriving on the quest page outside the guide loads the
                     // chapter data and the journal titles that paintTaskPage shows.
                     ++this.mode;
                     this.engine.paintCount = 0;
                     if (this.mode > 6) {
                        this.mode = 1;
                     }

                     if (this.mode == 5) {
                        if (!this.scene.guideMode) {
                           this.engine.loadData(14, this.scene.chapter, 0, 0);
                           this.reloadQuestTitles();
                        }
                     } else if (this.mode == 2 && this.tab > 2 && this.engine.equipIds[this.tab - 3] > -1) {
                        this.engine.loadData(11, this.engine.equipIds[this.tab - 3], this.engine.equipCounts[this.tab - 3], this.engine.equipBonusCodes[this.tab - 3]);
                     }
                     break;
                  case -3:
                  case 52:
                     // The reverse of the forward key: 1 wraps to 6, and the quest page reloads
                     // its titles in the same way.
                     --this.mode;
                     this.engine.paintCount = 0;
                     if (this.mode < 1) {
                        this.mode = 6;
                     }

                     if (this.mode == 5) {
                        if (!this.scene.guideMode) {
                           this.engine.loadData(14, this.scene.chapter, 0, 0);
                           this.reloadQuestTitles();
                        }
                     } else if (this.mode == 2 && this.tab > 2 && this.engine.equipIds[this.tab - 3] > -1) {
                        this.engine.loadData(11, this.engine.equipIds[this.tab - 3], this.engine.equipCounts[this.tab - 3], this.engine.equipBonusCodes[this.tab - 3]);
                     }
                     break;
                  case -2:
                  case 56:
                     if (this.mode == 2 && this.tab > 2 && this.engine.equipIds[this.tab - 3] > -1) {
                        this.engine.loadData(11, this.engine.equipIds[this.tab - 3], this.engine.equipCounts[this.tab - 3], this.engine.equipBonusCodes[this.tab - 3]);
                     }
                     break;
                  case -1:
                  case 50:
                     if (this.mode == 2 && this.tab > 2 && this.engine.equipIds[this.tab - 3] > -1) {
                        this.engine.loadData(11, this.engine.equipIds[this.tab - 3], this.engine.equipCounts[this.tab - 3], this.engine.equipBonusCodes[this.tab - 3]);
                     }
               }
               break;
            default:
               // Inside a page each mode checks its dialogs in a fixed order and the first active
               // one takes the key, so an open info overlay swallows keys before any cursor
               // handler sees them.
               switch(this.mode) {
                  case 1:
                     if (this.infoShown) {
                        this.handleInfoKey(key);
                     } else if (this.selected < 0) {
                        this.handleStatusTabKey(key);
                     } else {
                        this.handleStatKey(key);
                     }
                     break;
                  case 2:
                     // Equipment page order: tab row, then the stone picker, then the sockets
                     // (hero button tabs 1-2 with a cursor), then the bag list for slots 3-7
                     // together with its message box.
                     if (this.tab > 0 && this.selected < 0) {
                        this.handleEquipTabKey(key);
                     } else if (this.pickerOpen) {
                        this.computePickerSize();
                        this.handlePickerKey(key);
                     } else if (this.tab < 3 && this.selected > -1) {
                        this.handleSocketKey(key);
                     } else if (this.tab > 2 && this.selected > -1) {
                        // A plain message over the slot list closes on confirm or -1000, clears
                        // the list cursor and reloads the equipped item's text.
                        if (this.engine.messageBox > -1) {
                           if (this.engine.messageBox == 0) {
                              switch (key) {
                                 case -1000:
                                 case -5:
                                 case 53:
                                    this.engine.messageBox = -1;
                                    this.selected = -1;
                                    if (this.engine.equipIds[this.tab - 3] > -1) {
                                       this.engine.loadData(11, this.engine.equipIds[this.tab - 3], this.engine.equipCounts[this.tab - 3], this.engine.equipBonusCodes[this.tab - 3]);
                                    }
                              }
                           }
                        } else {
                           this.handleEquipListKey(key);
                        }
                     }
                     break;
                  case 3:
                     // Item page order: info overlay, then message boxes, then whichever of the
                     // action menu, drop dialog or quick-slot chooser is open, and finally the bag
                     // grid (tab 1) or quest grid (tab 2).
                     if (this.infoShown) {
                        this.handleInfoKey(key);
                     } else if (this.engine.messageBox <= -1) {
                        if (this.selected < 0) {
                           this.handleItemTabKey(key);
                        } else if (this.actionPending) {
                           this.handleActionMenuKey(key);
                        } else if (this.dropDialogOpen) {
                           this.handleAmountKey(key);
                        } else if (this.choosingShortcut) {
                           this.handleShortcutKey(key);
                        } else if (this.tab == 1) {
                           this.handleItemGridKey(key);
                        } else if (this.tab == 2) {
                           this.handleQuestItemKey(key);
                        }
                     } else if (this.engine.messageBox == 0) {
                        // A plain message closes on any confirm or back key and also closes the
                        // action menu it came from.
                        switch (key) {
                           case -1000:
                           case -7:
                           case -6:
                           case -5:
                           case 53:
                              this.engine.messageBox = -1;
                              this.actionPending = false;
                              this.actionChoice = 1;
                        }
                     } else if (this.engine.messageBox > 0) {
                        // A choice prompt here is the reinforcement offer raised from the action
                        // menu; itemIndex is looked up from the bag only for choice 2.
                        int itemIndex = 0;
                        if (key != -5 && key != 53 && key != -6) {
                           if (key != -3 && key != 52) {
                              if (key == -4 || key == 54) {
                                 this.engine.switchChoice();
                              }
                           } else {
                              this.engine.toggleChoice();
                           }
                        } else {
                           if (this.engine.messageBox == 0) {
                              this.reinforceItem(itemIndex, false);
                           } else if (this.engine.messageBox == 1) {
                              this.scene.consumeItem(210);
                              this.reinforceItem(itemIndex, true);
                           } else if (this.engine.messageBox == 2) {
                              itemIndex = this.scene.findBagSlot(21);
                              if (itemIndex > -1) {
                                 this.reinforceItem(itemIndex, false);
                              }
                           }

                           this.engine.messageBox = -1;
                           this.actionPending = false;
                           this.actionChoice = 1;
                        }
                     }
                     break;
                  case 4:
                     // Skill page order: info overlay, plain message, tab row, quick-slot chooser,
                     // action menu, then the passive grid (tab 1) or active grid (tab 2).
                     if (this.infoShown) {
                        this.handleInfoKey(key);
                     } else if (this.engine.messageBox == 0) {
                        switch (key) {
                           case -1000:
                           case -7:
                           case -6:
                           case -5:
                           case 53:
                              this.engine.messageBox = -1;
                        }
                     } else if (this.selected < 0) {
                        this.handleSkillTabKey(key);
                     } else if (this.choosingShortcut) {
                        this.handleShortcutKey(key);
                     } else if (this.actionPending) {
                        this.handleActionMenuKey(key);
                     } else if (!this.actionPending) {
                        if (this.tab == 1 && this.selected > -1) {
                           this.handlePassiveSkillKey(key);
                        } else if (this.tab < 4 && this.selected > -1) {
                           this.handleActiveSkillKey(key);
                        }
                     }
                     break;
                  case 5:
                     this.handleQuestKey(key);
                     break;
                  case 6:
                     this.handleSystemKey(key);
               }
         }
      }

   }


   /**
    * Anvil keys for the reinforcement shop while no picker is open. Tab 1 is the stone cell, whose
    * confirm opens the stone picker; tab 2 is the reinforce button. quantity is zeroed on every
    * key.
    */
   private void handleReinforceKey(int key) {
      this.quantity = 0;
      // Any open message box takes the key first and closes on confirm or back.
      if (this.engine.messageBox > -1) {
         switch (key) {
            case -1000:
            case -7:
            case -6:
            case -5:
            case 53:
               this.engine.messageBox = -1;
         }
      } else if (this.selected < 0) {
         switch (key) {
            case -1000:
            case -7:
               // Leaving with a stone still on the anvil puts it in the first empty bag slot. The
               // held stone's bonus code still sits at its old index, because picking it up
               // cleared only its id, so it is copied from there.
               if (this.heldStoneSlot != -1) {
                  for(int i = 0; i < this.engine.slotCount; ++i) {
                     if (this.engine.bagIds[i] == -1) {
                        this.engine.bagBonusCodes[i] = this.engine.bagBonusCodes[this.heldStoneSlot];
                        this.engine.bagCounts[i] = 1;
                        this.engine.bagIds[i] = 20;
                        this.heldStoneSlot = -1;
                        break;
                     }
                  }
               }

               this.scene.changeState((byte)1);
               break;
            case -6:
            case -5:
            case 53:
               if (this.tab == 2) {
                  // Reinforcing needs 1000 gold and a held stone; without enough gold message 49
                  // shows, and with no stone nothing happens and no gold is taken.
                  if (this.engine.gold >= 1000) {
                     if (this.heldStoneSlot > -1) {
                        this.engine.gold -= 1000;
                        // If the stone survives, its id and count are written back at its own
                        // index; if it broke, the bag is packed. Either way autosaveStep 1 starts
                        // the two-call save in drawReinforcementPanel.
                        this.reinforceStone();
                        if (this.heldStoneSlot > -1) {
                           this.engine.bagBonusCodes[this.heldStoneSlot] = this.engine.bagBonusCodes[this.heldStoneSlot];
                           this.engine.bagCounts[this.heldStoneSlot] = 1;
                           this.engine.bagIds[this.heldStoneSlot] = 20;
                        } else {
                           this.engine.compactInventory(1);
                        }

                        this.autosaveStep = 1;
                     }
                  } else {
                     this.engine.showMessage(0, 49);
                  }
               } else {
                  // On the stone tab confirm opens the picker at cell 0; selected 0 routes the
                  // following keys to handlePickerKey.
                  this.pickerCursor = 0;
                  this.selected = 0;
               }
               break;
            case -2:
            case 56:
               // Vertical keys toggle between the two tabs, wrapping 2 to 1 and 1 to 2.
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
      } else if (this.detailOpen) {
         this.handleDetailKey(key);
      } else {
         // Grid branch for a five-column list of menuSize cells; confirm and back both clear the
         // cursor.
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
               if (this.selected > this.engine.menuSize - 1) {
                  this.selected = 0;
               }
               break;
            case -3:
            case 52:
               --this.selected;
               if (this.selected < 0) {
                  this.selected = this.engine.menuSize - 1;
               }
               break;
            case -2:
            case 56:
               // Down moves one row and, past the end, wraps to the same column of row 0. Example:
               // menuSize 12 and selected 9 give 14, then 14 % 5 = 4.
               this.selected += 5;
               if (this.selected > this.engine.menuSize - 1) {
                  this.selected %= 5;
               }
               break;
            case -1:
            case 50:
               this.selected -= 5;
               if (this.selected < 0) {
                  // Up past the top wraps to the same column of the last full row. Example:
                  // menuSize 12 and selected 2 give -3, then 12 - 5 + (-3 + 5) % 5 = 9.
                  this.selected = this.engine.menuSize - 5 + (this.selected + 5) % 5;
               }
         }
      }

   }


   /**
    * Rolls one upgrade of the held stone. Its bonus code keeps a stat kind in the hundreds and a
    * level in the last two digits, the split that drawStonePanel uses for its icon and +N figure.
    * Success needs randomInt(0, 100) below 100 - level * 10: level 3 succeeds below 70, and level
    * 10 or more gives a threshold of zero or less.
    */
   private void reinforceStone() {
      int code = this.engine.bagBonusCodes[this.heldStoneSlot];
      if (this.engine.randomInt(0, 100) < 100 - code % 100 * 10) {
         // A blank stone (code below 1) first receives a kind, randomInt(0, 6) times 100, so a
         // success makes it level 1 of that kind.
         if (code < 1) {
            code = this.engine.randomInt(0, 6) * 100;
         }

         this.engine.bagBonusCodes[this.heldStoneSlot] = code + 1;
      } else {
         this.engine.bagBonusCodes[this.heldStoneSlot] = 0;
         this.engine.bagCounts[this.heldStoneSlot] = 0;
         this.heldStoneSlot = -1;
      }

   }


   /**
    * Any confirm, back or 35 closes the info overlay and restarts engine.paintCount and the title
    * scroll.
    */
   private void handleInfoKey(int key) {
      if (key == -5 || key == 53 || key == -1000 || key == 35 || key == -6 || key == -7) {
         this.engine.paintCount = 0;
         this.marqueeStep = 0;
         this.infoShown = false;
      }

   }


   /**
    * Tab handler for the item page, tab 1 the bag and tab 2 quest items, while no cell has focus.
    * In the guide, confirm first hides the banner and then enters the grid; back returns to the
    * page row and reloads the page's topic text.
    */
   private void handleItemTabKey(int key) {
      if (this.scene.guideMode) {
         switch (key) {
            case -1000:
            case -7:
               this.bannerShown = true;
               this.tab = 0;
               this.selected = -1;
               this.engine.loadData(27, this.guideTopic, 0, 0);
               break;
            case -6:
            case -5:
            case 53:
               if (this.bannerShown) {
                  this.bannerShown = false;
               } else {
                  this.selected = 0;
               }
               break;
            case -2:
            case 56:
               // Vertical keys scroll the banner while it is shown, and otherwise toggle tabs 1
               // and 2.
               if (this.bannerShown) {
                  this.engine.scrollDown(4);
               } else {
                  ++this.tab;
                  if (this.tab > 2) {
                     this.tab = 1;
                  }
               }
               break;
            case -1:
            case 50:
               if (this.bannerShown) {
                  this.engine.scrollUp(4);
               } else {
                  --this.tab;
                  if (this.tab < 1) {
                     this.tab = 2;
                  }
               }
               break;
            case 35:
               if (this.bannerShown) {
                  this.engine.scrollDown(4);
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
               // Confirm enters the grid at cell 0 and loads that cell's text: from the bag on tab
               // 1, from the quest list on tab 2 if the cell is filled.
               this.selected = 0;
               if (this.tab == 1) {
                  loadItemInfo();
               } else if (this.engine.questIds[this.selected] > -1) {
                  this.engine.loadData(11, this.engine.questIds[this.selected], this.engine.questCounts[this.selected], this.engine.bagBonusCodes[this.selected]);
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


   /**
    * Tab handler for the skill page, tab 1 passive and tab 2 active. In the guide, confirm loads
    * topic tab + 7 (8 or 9), shows the banner and enters the grid; outside it, confirm enters the
    * grid at cell 0 and loads that skill's text.
    */
   private void handleSkillTabKey(int key) {
      if (this.scene.guideMode) {
         switch (key) {
            case -1000:
            case -7:
               this.bannerShown = true;
               this.tab = 0;
               this.selected = -1;
               this.engine.loadData(27, this.guideTopic, 0, 0);
               break;
            case -6:
            case -5:
            case 53:
               if (!this.bannerShown) {
                  this.engine.loadData(27, this.tab + 7, 0, 0);
                  this.bannerShown = true;
                  this.selected = 0;
               } else {
                  this.bannerShown = false;
               }
               break;
            case -2:
            case 56:
               if (this.bannerShown) {
                  this.engine.scrollDown(4);
               } else {
                  ++this.tab;
                  if (this.tab > 2) {
                     this.tab = 1;
                  }
               }
               break;
            case -1:
            case 50:
               if (this.bannerShown) {
                  this.engine.scrollUp(4);
               } else {
                  --this.tab;
                  if (this.tab < 1) {
                     this.tab = 2;
                  }
               }
               break;
            case 35:
               if (this.bannerShown) {
                  this.engine.scrollDown(4);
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


   /**
    * Cursor over the twelve passive cells drawn as three rows of four. Keys that move the cursor
    * fall out of the switch to reload the skill text, while every other case returns and leaves
    * the text as it is.
    */
   private void handlePassiveSkillKey(int key) {
      switch (key) {
         case -1000:
         case -7:
            if (this.scene.guideMode) {
               this.bannerShown = false;
            }

            this.selected = -1;
            return;
         case -6:
         case -5:
         case 53:
            if (this.scene.guideMode) {
               this.bannerShown = !this.bannerShown;
            } else {
               // Outside the guide, confirm opens the action menu at its first row.
               this.actionChoice = 1;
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
            if (this.scene.guideMode && this.bannerShown) {
               this.engine.scrollDown(4);
               return;
            }

            // Vertical moves add or subtract 4 modulo 12, keeping the column. Example: 10 + 4 =
            // 14, minus 12 is 2.
            this.selected += 4;
            if (this.selected > 11) {
               this.selected -= 12;
            }
            break;
         case -1:
         case 50:
            if (this.scene.guideMode && this.bannerShown) {
               this.engine.scrollUp(4);
               return;
            }

            this.selected -= 4;
            if (this.selected < 0) {
               this.selected += 12;
            }
            break;
         case 35:
            if (this.scene.guideMode) {
               if (this.bannerShown) {
                  this.engine.scrollDown(4);
               }
            } else {
               // Outside the guide, 35 toggles the full description overlay.
               this.infoShown = !this.infoShown;
            }
            return;
         default:
            return;
      }

      if (!this.scene.guideMode) {
         this.loadSkillInfo();
      }

   }


   /**
    * Cursor over the twelve active cells: 0-1 form the basic row, 2-6 the first hero's path row
    * and 7-11 the second hero's. Vertical moves jump to the nearest cell of the next row as
    * paintActiveSkills places them, and moves reload the skill text outside the guide.
    */
   private void handleActiveSkillKey(int key) {
      switch (key) {
         case -1000:
         case -7:
            if (this.scene.guideMode) {
               this.bannerShown = false;
            }

            this.selected = -1;
            return;
         case -6:
         case -5:
         case 53:
            if (this.scene.guideMode) {
               this.bannerShown = !this.bannerShown;
            } else {
               this.actionChoice = 1;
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
            if (this.scene.guideMode && this.bannerShown) {
               this.engine.scrollDown(4);
               return;
            }

            // Down: basic 0 goes to 3 and basic 1 to 5, the middle cells drawn under them; middle
            // cells drop five to the bottom row; bottom cells wrap to basic 0 (7-9) or basic 1
            // (10-11).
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
            if (this.scene.guideMode && this.bannerShown) {
               this.engine.scrollUp(4);
               return;
            }

            // Up reverses that: basic 0 goes to 8 and basic 1 to 10 on the bottom row, middle 2-4
            // to basic 0 and 5-6 to basic 1, and bottom cells rise five.
            if (this.selected < 2) {
               this.selected = this.selected * 2 + 8;
            } else if (this.selected < 7) {
               this.selected = this.selected < 5 ? 0 : 1;
            } else {
               this.selected -= 5;
            }
            break;
         case 35:
            if (this.scene.guideMode) {
               if (this.bannerShown) {
                  this.engine.scrollDown(4);
               }
            } else {
               this.infoShown = !this.infoShown;
            }
            return;
         default:
            return;
      }

      if (!this.scene.guideMode) {
         this.loadSkillInfo();
      }

   }


   /**
    * Maps the skill cursor to an index into scene.skillLevels. Passive cell s is 24 + s, and the
    * second hero's first four move up by 12 to 36-39. Active cells use the basic, first-path or
    * second-path block below, so each row keeps to one hero's range.
    */
   private int getSkillIndex() {
      int index;
      if (this.tab == 1) {
         index = 24 + this.selected;
         if (this.engine.heroIndex == 1 && this.selected < 4) {
            index += 12;
         }
      } else if (this.selected < 2) {
         // Basic cells: 0-1 for the first hero, 12-13 for the second.
         index = this.selected + this.engine.heroIndex * 12;
      } else if (this.selected < 7) {
         // Middle row: 2-6, or 7-11 when the first hero took path 2.
         index = this.selected;
         if (this.engine.heroPaths[0] == 2) {
            index += 5;
         }
      } else {
         // Bottom row: 19-23, or 14-18 when the second hero took path 1. Example: cell 8 gives 20,
         // and with heroPaths[1] == 1 it becomes 15.
         index = 12 + this.selected;
         if (this.engine.heroPaths[1] == 1) {
            index -= 5;
         }
      }

      return index;
   }


   /**
    * Loads text for the cursor's skill. Indexes 12-23 and 32 up go to table 24 at index - 12 or
    * index - 20; the rest go to table 12, with 24-31 moved down by 12. Examples: 15 loads (24, 3),
    * 36 loads (24, 16), 26 loads (12, 14) and 5 loads (12, 5).
    */
   private void loadSkillInfo() {
      int index = this.getSkillIndex();
      if (index >= 12 && (index < 24 || index >= 32)) {
         this.engine.loadData(24, index < 24 ? index - 12 : index - 20, 0, 0);
      } else {
         this.engine.loadData(12, index < 12 ? index : index - 12, 0, 0);
      }

   }


   /**
    * Runs the action menu opened on an item or skill. The option count sets how far actionChoice
    * wraps and which action a confirm runs, and it matches the rows that paintActionMenu draws for
    * the same id.
    */
   private void handleActionMenuKey(int key) {
      int options = 1;
      int id = -1;
      if (this.mode == 3) {
         if (this.tab == 1) {
            id = this.engine.bagIds[this.selected];
         } else {
            id = this.engine.questIds[this.selected];
         }

         // Ids 2-19 and 215 up get three rows (quick slot, use, drop); ids 22-181 get two
         // (reinforce, drop); any other item gets drop alone. On the skill page tab 2 gets two
         // rows and tab 1 one.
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
            this.actionChoice = 1;
            break;
         case -6:
         case -5:
         case 53:
            if (this.mode == 3) {
               if (options == 3 && this.actionChoice == 1) {
                  // Only bag items can go to a quick slot or be used; quest items get message 23.
                  if (this.tab == 1) {
                     this.beginShortcut();
                  } else {
                     this.engine.showMessage(0, 23);
                  }
               } else if (options == 3 && this.actionChoice == 2) {
                  if (this.tab == 1) {
                     // The cell's text reloads after use, since its count or its item may have
                     // changed.
                     this.scene.useItem(this.selected, false);
                     loadItemInfo();
                  } else {
                     this.engine.showMessage(0, 23);
                  }
               } else if (options == 2 && this.actionChoice == 1) {
                  // Holding item 210 raises the reinforcement prompt instead, answered in
                  // handleKeyInput; the early return leaves the action menu open until that prompt
                  // closes it.
                  if (this.scene.hasItem(210)) {
                     this.engine.showMessage(2, 16);
                     return;
                  }

                  // Without item 210, an ordinary reinforcement needs item 21 somewhere in the
                  // bag; otherwise message 14 shows.
                  int itemIndex = this.scene.findBagSlot(21);
                  if (itemIndex > -1) {
                     this.reinforceItem(itemIndex, false);
                  } else {
                     this.engine.showMessage(0, 14);
                  }
               } else {
                  // Every other confirm falls on the last row, drop, which opens the amount dialog
                  // at 1.
                  this.dropDialogOpen = true;
                  this.dropAmount = 1;
               }
            } else {
               int index = this.getSkillIndex();
               int b = this.engine.heroIndex;
               // A hero may change only its own skills: the first hero owns 0-11 and 24-31, the
               // second 12-23 and 32 up, matching getSkillIndex.
               boolean own = b == 0 ? index < 12 || index >= 24 && index < 32 : index >= 12 && index < 24 || index >= 32;
               if (own) {
                  if (this.actionChoice == 1) {
                     if (this.scene.stats[b][1] > 0) {
                        int need = 0;
                        // Learning an unlearned active skill needs a hero level: basics (s + 1) *
                        // 5, so 5 or 10; middle cells 10 * s, 20 to 60; bottom cells 10 * (s - 5),
                        // also 20 to 60. Path cells need 999 until that hero has a path.
                        if (this.tab == 2 && this.scene.skillLevels[index] < 1) {
                           if (this.selected < 2) {
                              need = (this.selected + 1) * 5;
                           } else if (this.selected < 7) {
                              need = 10 * this.selected;
                           } else {
                              need = 10 * (this.selected - 5);
                           }

                           if (this.selected > 1 && this.engine.heroPaths[b] == 0) {
                              need = 999;
                           }
                        }

                        // Example: bottom cell 9 needs level 40, so at level 38 message 39 shows
                        // and no point is spent. Passive skills and learned ones have need 0.
                        if ((b == 0 ? this.scene.player.level : this.scene.player.secondLevel) < need) {
                           this.engine.showMessage(0, 39);
                        } else {
                           // Success spends one skill point, raises the skill by one level and
                           // recomputes derived stats.
                           --this.scene.stats[b][1];
                           ++this.scene.skillLevels[index];
                           this.scene.recalcStats();
                        }
                     }
                  } else if (this.scene.skillLevels[index] > 0) {
                     // Choice 2 assigns a learned skill to a quick slot, starting at slot 0.
                     this.choosingShortcut = true;
                     this.shortcutSlot = 0;
                  }
               }
            }

            // Every confirm path except the early return above closes the menu and resets its row.
            this.actionPending = false;
            this.actionChoice = 1;
            break;
         case -2:
         case 56:
            // Vertical keys wrap actionChoice over 1..options. Example: with 3 options, 3 plus one
            // wraps to 1.
            ++this.actionChoice;
            if (this.actionChoice > options) {
               this.actionChoice = 1;
            }
            break;
         case -1:
         case 50:
            --this.actionChoice;
            if (this.actionChoice < 1) {
               this.actionChoice = options;
            }
      }

   }


   /**
    * Amount dialog for dropping. The limit is the stack count, or 1 for bag items whose decoded
    * digits[0] is 1, which are dropped whole; an empty count still allows 1.
    */
   private void handleAmountKey(int key) {
      int max;
      if (this.tab == 1) {
         // The bag item is decoded first, because both the limit and the confirm branch read
         // digits[0].
         this.itemTable.decodeItem(this.engine.bagIds[this.selected]);
         if (this.itemTable.digits[0] == 1) {
            max = 1;
         } else {
            max = this.engine.bagCounts[this.selected];
         }
      } else {
         max = this.engine.questCounts[this.selected];
      }

      if (max < 1) {
         max = 1;
      }

      switch (key) {
         case -1000:
         case -7:
            this.dropDialogOpen = false;
            this.dropAmount = 1;
            break;
         case -6:
         case -5:
         case 53:
            if (this.tab == 1) {
               if (this.itemTable.digits[0] == 1) {
                  this.engine.bagCounts[this.selected] = 0;
               } else {
                  // Subtracting can bring the count to zero, which clears the slot; the bag is
                  // then packed, so the text reloads for whatever now sits under the cursor.
                  this.engine.bagCounts[this.selected] -= this.dropAmount;
               }

               if (this.engine.bagCounts[this.selected] <= 0) {
                  this.engine.bagIds[this.selected] = -1;
                  this.engine.bagCounts[this.selected] = 0;
                  this.engine.bagBonusCodes[this.selected] = 0;
               }

               this.engine.compactInventory(1);
               if (this.engine.bagIds[this.selected] > -1) {
                  this.engine.loadData(11, this.engine.bagIds[this.selected], this.engine.bagCounts[this.selected], this.engine.bagBonusCodes[this.selected]);
               }
            } else {
               // Quest items are removed through the engine by id and amount, and the quest list
               // is packed with compactInventory(2).
               this.engine.removeQuestItem(this.engine.questIds[this.selected], this.dropAmount);
               this.engine.compactInventory(2);
               if (this.engine.questIds[this.selected] > -1) {
                  this.engine.loadData(11, this.engine.questIds[this.selected], this.engine.questCounts[this.selected], this.engine.bagBonusCodes[this.selected]);
               }
            }

            // Confirm closes the dialog and the action menu behind it.
            this.dropDialogOpen = false;
            this.actionPending = false;
            this.actionChoice = 1;
            this.dropAmount = 1;
            break;
         case -4:
         case 54:
            // Left and right step by 1 and wrap around 1..max; up and down step by 10 and clamp.
            // Example: max 25 and amount 20, up gives 30, clamped to 25.
            ++this.dropAmount;
            if (this.dropAmount > max) {
               this.dropAmount = 1;
            }
            break;
         case -3:
         case 52:
            --this.dropAmount;
            if (this.dropAmount < 1) {
               this.dropAmount = max;
            }
            break;
         case -2:
         case 56:
            this.dropAmount -= 10;
            if (this.dropAmount < 1) {
               this.dropAmount = 1;
            }
            break;
         case -1:
         case 50:
            this.dropAmount += 10;
            if (this.dropAmount > max) {
               this.dropAmount = max;
            }
      }

   }


   /**
    * Rolls an equipment upgrade. A premium roll uses chance 100; otherwise one item 21 is consumed
    * and the chance is 90 minus ten per current level, never below 10.
    */
   private void reinforceItem(int slot, boolean premium) {
      int chance = 100;
      if (!premium) {
         this.scene.consumeItem(21);
         // The level read here is bagCounts[selected]. Example: level 3 gives 90 - 30 = 60; level
         // 9 gives 0, raised to 10.
         chance = 90 - this.engine.bagCounts[this.selected] * 10;
         if (chance < 10) {
            chance = 10;
         }
      }

      if (this.engine.randomInt(0, 100) < chance) {
         // Success raises the count by one level. quantity 2 or 3 then marks success or failure
         // for drawScreen, which saves and reports on later calls.
         ++this.engine.bagCounts[this.selected];
         this.quantity = 2;
      } else {
         this.quantity = 3;
      }

      // Resetting paintCount starts drawScreen's sequence at 0, so its save and result steps run
      // at counts 1, 2 and 3.
      this.engine.paintCount = 0;
   }


    /**
     * Moves focus among seven targets on the equipment page: tabs 1 and 2 are the hero buttons, 3
     * the upper slot, 4-5 the middle pair and 6-7 the lower pair, as drawSlots lays them out. Left
     * and right step through 1-7 in order, while up and down follow a fixed map over the layout.
     */
    private void handleEquipTabKey(int key) {
        if (this.scene.guideMode) {
            switch (key) {
            case -1000:
            case -7:
                this.bannerShown = true;
                this.tab = 0;
                this.selected = -1;
                this.engine.loadData(27, this.guideTopic, 0, 0);
                return;
            case -6:
            case -5:
            case 53:
                if (this.tab < 3) {
                    if (!this.bannerShown) {
                        // In the guide, confirm on a hero button toggles the banner with topic tab
                        // + 3, so 4 or 5.
                        this.engine.loadData(27, this.tab + 3, 0, 0);
                        this.bannerShown = true;
                        this.selected = 0;
                    } else {
                        this.bannerShown = false;
                    }
                } else {
                    this.bannerShown = false;
                }
                return;
            case -4:
            case 54:
                this.tab++;
                if (this.tab > 7) {
                    this.tab = 1;
                }
                if (this.tab < 3) {
                    this.engine.loadData(27, this.tab + 3, 0, 0);
                }
                return;
            case -3:
            case 52:
                --this.tab;
                if (this.tab < 1) {
                    this.tab = 7;
                }
                if (this.tab < 3) {
                    this.engine.loadData(27, this.tab + 3, 0, 0);
                }
                return;
            case -2:
            case 56:
                if (this.bannerShown) {
                    this.engine.scrollDown(4);
                    return;
                }
                // Guide down map: 1 and 2 go to 3, 3 to 4, 4 to 6, 5 to 7, 6 back to 1 and 7 to 2.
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
                if (this.bannerShown) {
                    this.engine.scrollUp(4);
                    return;
                }
                // Guide up map: 1 to 6, 6 to 4, 4 to 3, 3 to 1, 2 to 7, 7 to 5 and 5 to 3.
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
                if (this.bannerShown) {
                    this.engine.scrollDown(4);
                    return;
                }
                return;
            default:
                return;
            }
        } else if (this.engine.messageBox > -1) {
            // A plain message closes on confirm or back and reloads the focused slot's item text.
            if (this.engine.messageBox == 0) {
                switch (key) {
                case -5:
                case -7:
                case -6:
                case -1000:
                case 53:
                    if (this.tab > 2 && this.engine.equipIds[this.tab - 3] > -1) {
                        this.engine.loadData(11, this.engine.equipIds[this.tab - 3]
                                                , this.engine.equipCounts[this.tab - 3]
                                                , this.engine.equipBonusCodes[this.tab - 3]);
                    }
                    this.engine.messageBox = -1;
                    return;
                }
                return;
            } else if ((key == -1000 || key == -7)) {
                this.engine.messageBox = -1;
            } else if ((key == -3 || key == 52)) {
                this.engine.toggleChoice();
            } else if ((key == -4 || key == 54)) {
                this.engine.switchChoice();
            } else if (key == -5 || key == 53 || key == -6) {
                // Switching heroes is allowed only while engine.prologue is 0; during the prologue
                // the prompt just closes.
                if (this.engine.prologue == 0) {
                    if (this.engine.messageBox == 1) {
                        int i = 0;
                        // Choice 1 makes the button's hero active; choosing the second hero also
                        // ends status timer 5. Auras are hidden and all three skill slots emptied
                        // before the sprites reload.
                        if (this.tab == 1) {
                            this.engine.heroIndex = 0;
                        } else if (this.tab == 2) {
                            this.engine.heroIndex = 1;
                            if (this.scene.statusTimers[5] > 0) {
                                this.scene.statusTimers[5] = 0;
                            }
                        }
                        this.scene.hideAuras = true;
                        do {
                            this.scene.skillSlots[i] = -1;
                            ++i;
                        } while (i < 3);
                        this.scene.reloadHeroSprites(false);
                        // With an equipment penalty active the sockets stay closed and message 62
                        // follows; otherwise the sockets open at cell 0.
                        if (this.scene.gearPenalty) {
                            this.engine.messageBox = -1;
                        } else {
                            this.selected = 0;
                            this.engine.messageBox = -1;
                        }
                        this.scene.recalcStats();
                    } else if (this.engine.messageBox == 2) {
                        this.engine.messageBox = -1;
                    }
                    if (this.scene.gearPenalty) {
                        this.engine.showMessage(0, 62);
                    }
                } else {
                    this.engine.messageBox = -1;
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
                // Outside the guide, each move that lands on a slot (tab 3 and up) with no list
                // cursor loads the equipped item's text.
                if (this.tab > 2 && this.selected < 0 && this.engine.equipIds[this.tab - 3] > -1) {
                    this.engine.loadData(11, this.engine.equipIds[this.tab - 3]
                                            , this.engine.equipCounts[this.tab - 3]
                                            , this.engine.equipBonusCodes[this.tab - 3]);
                }
                return;
            case -4:
            case 54:
                this.tab++;
                if (this.tab > 7) {
                    this.tab = 1;
                }
                if (this.tab > 2 && this.selected < 0 && this.engine.equipIds[this.tab - 3] > -1) {
                    this.engine.loadData(11, this.engine.equipIds[this.tab - 3]
                                            , this.engine.equipCounts[this.tab - 3]
                                            , this.engine.equipBonusCodes[this.tab - 3]);
                }
                return;
            case -3:
            case 52:
                --this.tab;
                if (this.tab < 1) {
                    this.tab = 7;
                }
                if (this.tab > 2 && this.selected < 0 && this.engine.equipIds[this.tab - 3] > -1) {
                    this.engine.loadData(11, this.engine.equipIds[this.tab - 3]
                                            , this.engine.equipCounts[this.tab - 3]
                                            , this.engine.equipBonusCodes[this.tab - 3]);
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
                if (this.tab > 2 && this.selected < 0 && this.engine.equipIds[this.tab - 3] > -1) {
                    this.engine.loadData(11, this.engine.equipIds[this.tab - 3]
                                            , this.engine.equipCounts[this.tab - 3]
                                            , this.engine.equipBonusCodes[this.tab - 3]);
                }
                return;
            case 35:
                this.engine.scrollDown(2);
                return;
            case -6:
            case -5:
            case 53:
                // Confirm on a slot opens its filtered bag list at entry 0; engine.itemIds holds
                // bag indexes, rebuilt by filterByCategory while drawSlots runs.
                if (this.tab > 2) {
                    this.selected = 0;
                    this.questPage = 0;
                    if (this.engine.itemIds[this.selected] > -1) {
                        this.engine.loadData(11, this.engine.bagIds[this.engine.itemIds[this.selected]]
                                                , this.engine.bagCounts[this.engine.itemIds[this.selected]]
                                                , this.engine.bagBonusCodes[this.engine.itemIds[this.selected]]);
                    }
                    return;
                }
                // Confirm on the active hero's button opens its sockets; on the other hero's
                // button it raises showMessage(2, 97), whose choice 1 switches. During the
                // prologue message 66 shows instead.
                if (this.engine.prologue == 0) {
                    if (this.tab == 1
                            && this.engine.heroIndex == 0) {
                        this.selected = 0;
                        return;
                    }
                    if (this.tab == 2
                            && this.engine.heroIndex == 1) {
                        this.selected = 0;
                        return;
                    }
                    this.engine.showMessage(2, 97);
                    return;
                }
                this.engine.showMessage(0, 66);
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


    /**
     * Closes the detail view and clears questFulfilled. In the guide only confirm, back and 35
     * act; otherwise vertical keys scroll the text by 5.
     */
    private void handleDetailKey(int key) {
        if (this.scene.guideMode) {
            switch (key) {
            case 35:
            case 53:
            case -6:
            case -5:
            case -7:
            case -1000:
                this.detailOpen = false;
                this.questFulfilled = false;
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
            this.detailOpen = false;
            this.questFulfilled = false;
            return;
        case -1:
        case 50:
            this.engine.scrollUp(5);
            return;
        case -2:
        case 56:
            this.engine.scrollDown(5);
            return;
        // 35 scrolls the quest page's text but closes the view on other pages and in shops.
        case 35:
            if (!this.shopMode && this.mode == 5) {
                this.engine.scrollDown(5);
                return;
            }
            this.detailOpen = false;
            this.questFulfilled = false;
            return;
        default:
            return;
        }
    }


    /**
     * Finds the first bag slot holding the same id as shop entry slot, or -1. The purchase limits
     * use it so the combined stack stays within 99.
     */
    private int findSlot(int slot) {
        for (int i = 0; i < this.engine.slotCount; ++i) {
            if (this.engine.bagIds[i] == this.engine.itemIds[slot]) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Buy and sell keys for shops 1-7. engine.dialogIndex below 0 means the list is being browsed;
     * 0 or 1 means the buying or selling quantity dialog is open, and the keys change quantity.
     * items and listSize describe the list on screen: the bag when selling, engine.itemIds
     * otherwise.
     */
    private void handleShopKey(int key, int[] items, int listSize) {
        // allowed drops to 0 when a theft fails, which blocks the purchase and shows message 65.
        int allowed = 1;
        if (this.engine.messageBox > -1) {
            if (this.engine.messageBox == 0) {
                switch (key) {
                case -5:
                case -7:
                case -6:
                case -1000:
                case 53:
                    this.engine.messageBox = -1;
                    return;
                }
            }
            return;
        }
        switch (key) {
        case -7:
        case -1000:
            // Back while browsing packs the bag; shops 2-6 return to the shop-type row, while 1
            // and 7 leave the shop. Back inside the dialog only closes it and resets quantity.
            if (this.engine.dialogIndex < 0) {
                this.engine.compactInventory(1);
                if (this.mode != 1 && this.mode != 7) {
                    this.selected = -1;
                    this.tab = 0;
                    return;
                }
                this.scene.stealing = false;
                this.scene.changeState((byte) 1);
                return;
            }
            this.engine.dialogIndex = -1;
            this.quantity = 1;
            return;
        case -6:
        case -5:
        case 53: {
            // The entry is decoded first so digits is ready for the checks below and for the
            // quantity keys while the dialog stays open.
            this.itemTable.decodeItem(items[this.selected]);
            if (this.engine.dialogIndex < 0) {
                // A filled entry opens dialog 0 for buying or dialog 1 for selling; a stackable
                // entry with count 0 cannot be sold and shows message 14.
                if (this.selected > -1 && items[this.selected] > 0) {
                    if (this.mode == 1) {
                        this.engine.dialogIndex = 0;
                        this.engine.messages[0] = "";
                        return;
                    }
                    if (this.mode >= 2 && this.mode <= 6) {
                        this.engine.dialogIndex = 0;
                        this.engine.messages[0] = "";
                        return;
                    }
                    if (this.mode == 7) {
                        if (this.itemTable.digits[0] != 1) {
                            if (this.engine.bagCounts[this.selected] == 0) {
                                this.engine.showMessage(0, 14);
                                return;
                            }
                            this.engine.dialogIndex = 1;
                            this.engine.messages[0] = "";
                            return;
                        }
                        this.engine.dialogIndex = 1;
                        this.engine.messages[0] = "";
                    }
                }
                return;
            }
            if (this.mode != 1 && (this.mode < 2 || this.mode > 6)) {
                if (this.mode == 7) {
                    // Items with these ids cannot be sold
                    if (this.engine.bagIds[this.selected] < 209
                            && (this.engine.bagIds[this.selected] < 50 || this.engine.bagIds[this.selected] > 53)
                            && (this.engine.bagIds[this.selected] < 82 || this.engine.bagIds[this.selected] > 85)
                            && (this.engine.bagIds[this.selected] < 114 || this.engine.bagIds[this.selected] > 117)
                            && (this.engine.bagIds[this.selected] < 146 || this.engine.bagIds[this.selected] > 149)
                            && (this.engine.bagIds[this.selected] < 178 || this.engine.bagIds[this.selected] > 181)) {
                        // Single items (digits[0] == 1) sell once at list price and empty the
                        // slot; stacks sell quantity units at price * quantity and need at least
                        // that many. Example: price 30 and quantity 4 add 120 gold.
                        if (this.itemTable.digits[0] == 1) {
                            this.engine.gold += this.itemTable.prices[items[this.selected]];
                            items[this.selected] = -1;
                            this.engine.bagCounts[this.selected] = 0;
                            this.engine.bagBonusCodes[this.selected] = 0;
                            this.engine.showMessage(0, 12);
                        } else if (this.engine.bagCounts[this.selected] < this.quantity) {
                            this.engine.showMessage(0, 14);
                        } else {
                            this.engine.gold += this.itemTable.prices[items[this.selected]] * this.quantity;
                            this.engine.bagCounts[this.selected] -= this.quantity;
                            if (this.engine.bagCounts[this.selected] <= 0) {
                                items[this.selected] = -1;
                            }
                            this.engine.showMessage(0, 12);
                        }
                    } else {
                        this.engine.showMessage(0, 13);
                    }
                }
            } else {
                // Buying costs four times the list price per unit. Example: price 25 and quantity
                // 3 give 300.
                int price = this.itemTable.prices[items[this.selected]] * 4 * this.quantity;
                // Stealing: on success the item is free, on failure the price is tripled and nothing is bought
                if (this.scene.stealing && this.engine.gold >= price) {
                    // Theft chance is 10, plus one per level of skill 32 for the second hero,
                    // capped at 50. The attempt happens only when the gold covers the normal
                    // price.
                    int chance = 10 + (this.engine.heroIndex == 1 ? this.scene.skillLevels[32] * 1 : 0);
                    if (chance >= 50) {
                        chance = 50;
                    }
                    if (this.engine.randomInt(0, 100) < chance) {
                        price = 0;
                    } else {
                        // A failed theft charges three times the price, taking gold down to zero
                        // if it cannot cover that, and buys nothing.
                        price = 3 * price;
                        allowed = 0;
                        if (this.engine.gold - price < 0) {
                            price = 0;
                            this.engine.gold = 0;
                            onGoldDepleted();
                        } else {
                            this.engine.gold -= price;
                        }
                    }
                }
                // The first hero, when not stealing, gets 5 percent off per level of skill 28,
                // counting at most 10 levels. Example: 300 at level 4 becomes 300 - 300 * 20 / 100
                // = 240.
                if (this.engine.heroIndex == 0 && !this.scene.stealing) {
                    price -= price * ((this.scene.skillLevels[28] >= 10 ? 10 : this.scene.skillLevels[28]) * 5) / 100;
                }
                if (allowed != 0) {
                    // Without enough gold nothing is bought and no message shows. Shop 1 adds
                    // quantity units; the other shops pass a count of 0.
                    if (this.engine.gold >= price) {
                        int result;
                        if (this.mode == 1) {
                            result = this.engine.addItem(items[this.selected], this.quantity, 0, false, 0);
                        } else {
                            result = this.engine.addItem(items[this.selected], 0, 0, false, 0);
                        }
                        // Gold is taken only when addItem returns 1; results 0 and 2 show message
                        // 58 for shop 1 or message 2 otherwise and cost nothing.
                        if (result == 1) {
                            this.engine.gold -= price;
                            if (this.scene.stealing) {
                                this.engine.showMessage(0, 64);
                            } else {
                                this.engine.showMessage(0, 10);
                            }
                        } else if (result == 0 || result == 2) {
                            if (this.mode == 1) {
                                this.engine.showMessage(0, 58);
                            } else {
                                this.engine.showMessage(0, 2);
                            }
                        }
                    }
                } else {
                    this.engine.showMessage(0, 65);
                }
                // Every buy attempt sets autosaveStep 1; drawPanel carries out the save only while
                // stealing.
                this.autosaveStep = 1;
            }
            // Every confirm inside the dialog closes it and resets quantity to 1.
            this.engine.dialogIndex = -1;
            this.quantity = 1;
            return;
        }
        case -4:
        case 54:
            // Browsing steps to the next entry, wrapping, and loads its text: table 21 with count
            // and bonus when selling, table 20 otherwise.
            if (this.engine.dialogIndex < 0 && this.selected > -1) {
                this.selected++;
                if (this.selected > listSize - 1) {
                    this.selected = 0;
                }
                if (items[this.selected] > -1) {
                    if (this.mode == 7) {
                        this.engine.loadData(21, items[this.selected]
                                                , this.engine.bagCounts[this.selected]
                                                , this.engine.bagBonusCodes[this.selected]);
                        return;
                    }
                    this.engine.loadData(20, items[this.selected], 0, 0);
                }
                return;
            }
            if (this.engine.dialogIndex > -1 && this.selected > -1) {
                if (mode == 1) {
                    // Shop 1 raises quantity by 1 up to 99 minus what the bag already holds,
                    // wrapping to 1 beyond that. Example: the bag holds 95, so 4 plus one wraps to
                    // 1. Items with digits[1] == 6 stay at 1.
                    int slot = this.findSlot(this.selected);
                    if (slot != -1) {
                        quantity++;
                        if (quantity > 99 - engine.bagCounts[slot]) {
                            quantity = 1;
                        }
                        if (this.itemTable.digits[1] == 6) {
                            quantity = 1;
                        }
                        return;
                    }
                    quantity++;
                    if (quantity > 99) {
                        quantity = 1;
                    }
                    if (this.itemTable.digits[1] == 6) {
                        quantity = 1;
                    }
                    return;
                }
                // Selling a stack raises quantity up to the stack size, wrapping to 1.
                if (mode == 7
                        && itemTable.digits[0] != 1) {
                    quantity++;
                    if (quantity > engine.bagCounts[selected]) {
                        quantity = 1;
                    }
                }
            }
            return;
        case -3:
        case 52:
            if (this.engine.dialogIndex < 0 && this.selected > -1) {
                this.selected--;
                if (this.selected < 0) {
                    this.selected = listSize - 1;
                }
                if (items[this.selected] > -1) {
                    if (this.mode == 7) {
                        this.engine.loadData(21, items[this.selected]
                                                , this.engine.bagCounts[this.selected]
                                                , this.engine.bagBonusCodes[this.selected]);
                        return;
                    }
                    this.engine.loadData(20, items[this.selected], 0, 0);
                }
                return;
            }
            if (this.engine.dialogIndex > -1 && this.selected > -1
                    && (mode == 1 || (mode == 7 && itemTable.digits[0] != 1))) {
                // Shop 1 below 1 wraps to the highest allowed amount: 99 minus the stack held (at
                // least 1), or 99 when none is held.
                if (mode == 1) {
                    this.quantity--;
                    if (this.quantity < 1) {
                        int slot = this.findSlot(this.selected);
                        if (slot != -1) {
                            quantity = 99 - engine.bagCounts[slot];
                            if (quantity < 1) {
                                quantity = 1;
                            }
                        }
                        else {
                            quantity = 99;
                        }
                        if (this.itemTable.digits[1] == 6) {
                            quantity = 1;
                        }
                    }
                    return;
                }
                if (mode == 7
                        && itemTable.digits[0] != 1) {
                    quantity--;
                    if (quantity < 1) {
                        // Selling below 1 wraps to the full stack count.
                        quantity = engine.bagCounts[selected];
                    }
                    if (this.itemTable.digits[1] == 6) {
                        quantity = 1;
                    }
                }
            }
            return;
        case -2:
        case 56:
            if (this.engine.dialogIndex > -1) {
                if (mode != 1 && (mode != 7 || itemTable.digits[0] == 1)) {
                    return;
                }
                if (mode == 1) {
                    // Down lowers quantity by 10, clamped at 1, with digits[1] == 6 items held at
                    // 1.
                    quantity -= 10;
                    if (quantity < 1) {
                        quantity = 1;
                    }
                    if (this.itemTable.digits[1] == 6) {
                        quantity = 1;
                    }
                    return;
                }
                if (mode == 7 && itemTable.digits[0] != 1) {
                    quantity -= 10;
                    if (quantity < 1) {
                        quantity = 1;
                    }
                    if (this.itemTable.digits[1] == 6) {
                        quantity = 1;
                    }
                }
                return;
            }
            // Browsing down moves one row of five and wraps by the list length. Example: listSize
            // 20 and selected 17 give 22, minus 20 is 2.
            this.selected += 5;
            if (this.selected > listSize - 1) {
                this.selected -= listSize;
            }
            if (items[this.selected] > -1) {
                if (this.mode == 7) {
                    this.engine.loadData(21, items[this.selected]
                                            , this.engine.bagCounts[this.selected]
                                            , this.engine.bagBonusCodes[this.selected]);
                    return;
                }
                this.engine.loadData(20, items[this.selected], 0, 0);
            }
            return;
        case -1:
        case 50:
            if (this.engine.dialogIndex > -1) {
                if (mode != 1 && (mode != 7 || itemTable.digits[0] == 1)) {
                    return;
                }
                if (mode == 1) {
                    // Up raises quantity by 10, clamped instead of wrapped: to 99 minus the stack
                    // held (at least 1), to 99 when buying a new item, or to the stack size when
                    // selling.
                    int slot = this.findSlot(this.selected);
                    if (slot != -1) {
                        quantity += 10;
                        if (quantity > 99 - engine.bagCounts[slot]) {
                            quantity = 99 - engine.bagCounts[slot];
                            if (quantity < 1) {
                                quantity = 1;
                            }
                        }
                        if (this.itemTable.digits[1] == 6) {
                            quantity = 1;
                        }
                        return;
                    }
                    quantity += 10;
                    if (quantity > 99) {
                        quantity = 99;
                    }
                    if (this.itemTable.digits[1] == 6) {
                        quantity = 1;
                    }
                    return;
                }
                if (mode == 7
                        && itemTable.digits[0] != 1) {
                    quantity += 10;
                    if (quantity > engine.bagCounts[selected]) {
                        quantity = engine.bagCounts[selected];
                    }
                    if (this.itemTable.digits[1] == 6) {
                        quantity = 1;
                    }
                }
                return;
            }
            // Browsing up moves one row back, wrapping by list length. Example: listSize 20 and
            // selected 3 give -2, plus 20 is 18.
            this.selected -= 5;
            if (this.selected < 0) {
                this.selected += listSize;
            }
            if (items[this.selected] > -1) {
                if (this.mode == 7) {
                    this.engine.loadData(21, items[this.selected]
                                            , this.engine.bagCounts[this.selected]
                                            , this.engine.bagBonusCodes[this.selected]);
                    return;
                }
                this.engine.loadData(20, items[this.selected], 0, 0);
            }
            return;
        case 35:
            // 35 scrolls the description only while browsing.
            if (this.engine.dialogIndex < 0) {
                this.engine.scrollDown(2);
            }
            return;
        default:
            return;
        }
    }


    private void onGoldDepleted() {
    }


    /**
     * Loads text for the bag cell under the cursor when it holds an item; nothing happens for an
     * empty cell or when GameCanvas.checkChecksum2 reports true.
     */
    private void loadItemInfo() {
        if (GameCanvas.checkChecksum2()) {
            return;
        }
        if (engine.bagIds[this.selected] > -1) {
            this.engine.loadData(11, this.engine.bagIds[this.selected]
                                    , this.engine.bagCounts[this.selected]
                                    , this.engine.bagBonusCodes[this.selected]);
        }
    }


    /**
     * Starts quick-slot selection for the bag item under the cursor. Only ids 2 to 19 may go to a
     * quick slot; others get message 23.
     */
    private void beginShortcut() {
        if (GameCanvas.checkChecksum1()) {
            return;
        }
        if (this.engine.bagIds[this.selected] > -1) {
            if (this.engine.bagIds[this.selected] >= 2
                    && this.engine.bagIds[this.selected] <= 19) {
                this.choosingShortcut = true;
                this.shortcutSlot = 0;
                // Three passes step past occupied slots, wrapping, so the cursor stops on the
                // first free slot from 0. Example: slots [5, -1, 7] stop on 1, and three filled
                // slots wrap back to 0.
                for (int i = 0; i < 3; ++i) {
                    if (this.scene.quickItemIds[this.shortcutSlot] > -1) {
                        ++this.shortcutSlot;
                    }
                    if (this.shortcutSlot > 2) {
                        this.shortcutSlot = 0;
                    }
                }
            } else {
                this.engine.showMessage(0, 23);
            }
        }
    }


    /**
     * Cursor over the ten quest cells, two rows of five. Each move wraps within 0-9 and loads the
     * new cell's text; confirm opens the action menu outside the guide, and 35 toggles the
     * overlay.
     */
    private void handleQuestItemKey(int key) {
        switch (key) {
        case -4:
        case 54:
            this.selected++;
            if (this.selected > 9) {
                this.selected = 0;
            }
            this.engine.loadData(11, this.engine.questIds[this.selected]
                                    , this.engine.questCounts[this.selected]
                                    , this.engine.bagBonusCodes[this.selected]);
            return;
        case -3:
        case 52:
            this.selected--;
            if (this.selected < 0) {
                this.selected = 9;
            }
            this.engine.loadData(11, this.engine.questIds[this.selected]
                                    , this.engine.questCounts[this.selected]
                                    , this.engine.bagBonusCodes[this.selected]);
            return;
        case -2:
        case 56:
            // Vertical keys switch rows by adding or taking 5 modulo 10. Example: 7 + 5 = 12,
            // minus 10 is 2.
            this.selected += 5;
            if (this.selected > 9) {
                this.selected -= 10;
            }
            this.engine.loadData(11, this.engine.questIds[this.selected]
                                    , this.engine.questCounts[this.selected]
                                    , this.engine.bagBonusCodes[this.selected]);
            return;
        case -1:
        case 50:
            this.selected -= 5;
            if (this.selected < 0) {
                this.selected += 10;
            }
            this.engine.loadData(11, this.engine.questIds[this.selected]
                                    , this.engine.questCounts[this.selected]
                                    , this.engine.bagBonusCodes[this.selected]);
            return;
        case 35:
            if (this.infoShown) {
                this.infoShown = false;
            } else {
                this.infoShown = true;
            }
            return;
        case -6:
        case -5:
        case 53:
            if (!this.scene.guideMode) {
                this.actionChoice = 1;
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


    /**
     * Cursor over the bag grid, five cells per row and slotCount cells in all. Moves wrap by
     * slotCount and load the new cell's text even when it is empty; confirm opens the action menu
     * at row 1.
     */
    private void handleItemGridKey(int key) {
        if (GameCanvas.checkChecksum1()) {
            return;
        } else {
            switch (key) {
            case -4:
            case 54:
                this.selected++;
                if (this.selected > this.engine.slotCount - 1) {
                    this.selected = 0;
                }
                this.engine.loadData(11, this.engine.bagIds[this.selected]
                                        , this.engine.bagCounts[this.selected]
                                        , this.engine.bagBonusCodes[this.selected]);
                return;
            case -3:
            case 52:
                this.selected--;
                if (this.selected < 0) {
                    this.selected = this.engine.slotCount - 1;
                }
                this.engine.loadData(11, this.engine.bagIds[this.selected]
                                        , this.engine.bagCounts[this.selected]
                                        , this.engine.bagBonusCodes[this.selected]);
                return;
            case -2:
            case 56:
                // Example: slotCount 20 and selected 18 moving down give 23, minus 20 is 3.
                this.selected += 5;
                if (this.selected > this.engine.slotCount - 1) {
                    this.selected -= this.engine.slotCount;
                }
                this.engine.loadData(11, this.engine.bagIds[this.selected]
                                        , this.engine.bagCounts[this.selected]
                                        , this.engine.bagBonusCodes[this.selected]);
                return;
            case -1:
            case 50:
                this.selected -= 5;
                if (this.selected < 0) {
                    this.selected += this.engine.slotCount;
                }
                this.engine.loadData(11, this.engine.bagIds[this.selected]
                                        , this.engine.bagCounts[this.selected]
                                        , this.engine.bagBonusCodes[this.selected]);
                return;
            case 35:
                if (this.infoShown) {
                    this.infoShown = false;
                } else {
                    this.infoShown = true;
                }
                return;
            case -6:
            case -5:
            case 53:
                this.actionChoice = 1;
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


    /**
     * Quest page keys. Tab 1 is the main quest and tabs 2-6 journal entries 0-4, with tabs 4-6 on
     * page 1. Confirm opens the detail view; 42 offers to abandon the focused entry, and choice 1
     * on that prompt does so.
     */
    private void handleQuestKey(int keyCode) {
        if (scene.guideMode) {
            if (detailOpen) {
                handleDetailKey(keyCode);
            }
            else {
                switch (keyCode) {
                    case -1000:
                    case -7:
                        bannerShown = true;
                        tab = 0;
                        questPage = 0;
                        engine.loadData(27, guideTopic, 0, 0);
                        break;

                    case -6:
                    case -5:
                    case 53:
                        if (bannerShown) {
                            bannerShown = false;
                        }
                        else {
                            detailOpen = true;
                        }
                        break;

                    case -2:
                    case 56:
                        if (bannerShown) {
                            engine.scrollDown(4);
                            break;
                        }
                        // Moving into tabs 4-6 turns to page 1, and moving back into 1-3 turns to
                        // page 0.
                        tab++;
                        if (tab > 6) {
                            tab = 1;
                        }
                        if (tab > 3) {
                            questPage = 1;
                        } else {
                            questPage = 0;
                        }
                        break;

                    case -1:
                    case 50:
                        if (bannerShown) {
                            engine.scrollUp(4);
                            break;
                        }
                        tab--;
                        if (tab < 1) {
                            tab = 6;
                        }
                        if (tab > 3) {
                            questPage = 1;
                        } else {
                            questPage = 0;
                        }
                        break;

                    case 35:
                        engine.scrollDown(4);
                        break;
                }
            }
        } else if (detailOpen) {
            handleDetailKey(keyCode);
        } else if (engine.messageBox > -1) {
            if (engine.messageBox == 0) {
                // Закрываем по OK/Назад, но не по Влево/Вправо
                if (keyCode == -5 || keyCode == 53 || keyCode == -1000 || keyCode == -6 || keyCode == -7) {
                    engine.messageBox = -1;
                }
            }
            else {
                switch (keyCode) {
                    case -5:
                    case 53:
                    case -6:
                        // Choice 1 abandons journal entry tab - 2 and reloads the titles so the
                        // list matches the shorter journal.
                        if (engine.messageBox == 1) {
                            scene.abandonQuest(scene.journalIds[tab - 1 - 1], scene.journalTypes[tab - 1 - 1]);
                            reloadQuestTitles();
                        }
                        engine.messageBox = -1;
                        break;

                    case -3:
                    case 52:
                        engine.toggleChoice();
                        break;

                    case -4:
                    case 54:
                        engine.switchChoice();
                        break;

                    case -1000:
                    case -7:
                        engine.messageBox = -1;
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
                    questPage = 0;
                    break;

                case -6:
                case -5:
                case 35:
                case 53:
                    if (tab == 1) {
                        // Tab 1 loads the main quest's data. When mainQuestCond[0] is 1, the first
                        // label is replaced by the count of item mainQuestInfo[6] held, capped at
                        // the limit.
                        engine.loadData(14, scene.chapter, 0, 0);
                        engine.loadData(13, scene.chapter, 0, 0);
                        if (scene.mainQuestCond[0] == 1) {
                            int max = 0;
                            max = getLimit(tab);
                            // Example: limit 5 with 7 held shows 5; with 3 held it shows 3.
                            if (engine.getQuestItemCount(scene.mainQuestInfo[6]) > max) {
                                itemTable.labels[0] = "Количество: " + max;
                            } else {
                                itemTable.labels[0] = "Количество: " + engine.getQuestItemCount(scene.mainQuestInfo[6]);
                            }
                        }
                    }
                    else {
                        // Journal entries show stored progress when it is above 0; otherwise
                        // entries of type 1 whose condition flag is 1 show the held count of their
                        // item, capped at the limit.
                        engine.loadData(13, scene.journalIds[tab - 2], scene.journalTypes[tab - 2], 0);
                        if (scene.journalProgress[tab - 2] > 0) {
                            itemTable.labels[0] = ": " + scene.journalProgress[tab - 2];
                        }
                        else if (scene.journalTypes[tab - 2] == 1 && scene.sideQuestConds[scene.journalIds[tab - 2]][0] == 1) {
                            int max = 0;
                            max = getLimit(tab);

                            if (engine.getQuestItemCount(scene.sideQuestInfo[scene.journalIds[tab - 2]][6]) > max) {
                                itemTable.labels[0] = ": " + max;
                            } else {
                                itemTable.labels[0] = ": " + engine.getQuestItemCount(scene.sideQuestInfo[scene.journalIds[tab - 2]][6]);
                            }
                        }
                    }
                    // The detail view opens whether or not an extra line was set.
                    detailOpen = true;
                    break;

                case -2:
                case 56:
                    tab++;
                    if (tab > 6) {
                        tab = 1;
                    }
                    if (tab > 3) {
                        questPage = 1;
                    } else {
                        questPage = 0;
                    }
                    break;

                case -1:
                case 50:
                    tab--;
                    if (tab < 1) {
                        tab = 6;
                    }
                    if (tab > 3) {
                        questPage = 1;
                    } else {
                        questPage = 0;
                    }
                    break;

                case 42:
                    // 42 on the main quest shows message 26; on a tab within the journal count it
                    // raises showMessage(2, 25), answered above.
                    if (tab == 1) {
                        engine.showMessage(0, 26);
                    } else if (tab - 1 <= scene.journalCount) {
                        engine.showMessage(2, 25);
                    }
                    break;
            }
        }
    }


    /**
     * Returns a quest's target count. The main quest's limit is used when the field tab is 1 or
     * questTab is -1; otherwise questTab - 2 indexes the journal.
     */
    public int getLimit(int questTab) {
        int max = 0;
        if (tab == 1 || questTab == -1) {
            max = scene.mainQuestCond[1];
        } else {
            max = scene.sideQuestConds[scene.journalIds[questTab - 2]][1];
        }
        return max;
    }


    /**
     * Requests each journal entry's title, passing j + 1 as the last argument, then nulls
     * scene.battleMenu.labels from journalCount + 1 to 10, which paintTaskPage draws as empty
     * side-quest slots.
     */
    private void reloadQuestTitles() {
        for (int j = 0; j < scene.journalCount; j++) {
            engine.loadData(14, scene.journalIds[j], scene.journalTypes[j], j + 1);
        }
        for (int j = scene.journalCount; j < 10; j++) {
            scene.battleMenu.labels[j + 1] = null;
        }
    }


    /**
     * Places the chosen item or skill in quick slot shortcutSlot, or moves between the three
     * slots. Every confirm ends the selection and redraws the inventory bar.
     */
    private void handleShortcutKey(int keyCode) {
        switch (keyCode) {
            case -1000:
            case -7:
                choosingShortcut = false;
                shortcutSlot = 0;
                break;

            case -6:
            case -5:
            case 42:
            case 53:
                int to = 0;
                if (mode == 3) {
                    boolean unique = true;
                    // The duplicate check runs only when the target slot is occupied: if the same
                    // item sits on another slot, message 19 shows and the selection ends.
                    if (scene.quickItemIds[shortcutSlot] > -1) {
                        for (int i = 0; i < 3; i++) {
                            if (i != shortcutSlot && engine.bagIds[selected] == scene.quickItemIds[i]) {
                                unique = false;
                            }
                        }
                        if (unique) {
                            // The same item merges into the slot up to 99 and the rest stays in
                            // the bag. Example: slot 90 and bag 15 move 9 and leave 6; a slot at
                            // 99 takes nothing.
                            if (engine.bagIds[selected] == scene.quickItemIds[shortcutSlot]) {
                                if (scene.quickItemCounts[shortcutSlot] != 99) {
                                    if ((scene.quickItemCounts[shortcutSlot] + engine.bagCounts[selected]) > 99) {
                                        to = 99 - scene.quickItemCounts[shortcutSlot];
                                        scene.quickItemCounts[shortcutSlot] += to;
                                        engine.bagCounts[selected] -= to;
                                    } else {
                                        scene.quickItemCounts[shortcutSlot] += engine.bagCounts[selected];
                                        engine.bagBonusCodes[selected] = 0;
                                        engine.bagCounts[selected] = 0;
                                        engine.bagIds[selected] = -1;
                                    }
                                }
                            } else {
                                // A different item swaps places with the bag cell, ids and counts
                                // together; the bag cell's bonus code is cleared.
                                to = scene.quickItemIds[shortcutSlot];
                                scene.quickItemIds[shortcutSlot] = engine.bagIds[selected];
                                engine.bagIds[selected] = to;
                                to = scene.quickItemCounts[shortcutSlot];
                                scene.quickItemCounts[shortcutSlot] = engine.bagCounts[selected];
                                engine.bagCounts[selected] = to;
                                engine.bagBonusCodes[selected] = 0;
                            }
                        } else {
                            choosingShortcut = false;
                            shortcutSlot = 0;
                            engine.showMessage(0, 19);
                        }
                    } else {
                        // An empty slot takes the whole stack, and the bag cell is emptied.
                        scene.quickItemIds[shortcutSlot] = engine.bagIds[selected];
                        scene.quickItemCounts[shortcutSlot] = engine.bagCounts[selected];
                        engine.bagIds[selected] = -1;
                        engine.bagCounts[selected] = 0;
                        engine.bagBonusCodes[selected] = 0;
                    }
                    // The bag is packed and the cell's text reloaded, since the cursor may now sit
                    // on a different item.
                    engine.compactInventory(1);
                    engine.loadData(11, engine.bagIds[selected], engine.bagCounts[selected], engine.bagBonusCodes[selected]);
                }
                else if (mode == 4) {
                    // For skills, the cursor cell is stored in the slot unless scene.isOnHotbar
                    // reports it is already there.
                    if (!scene.isOnHotbar(selected, true)) {
                        scene.skillSlots[shortcutSlot] = selected;
                    }
                }
                choosingShortcut = false;
                shortcutSlot = 0;
                scene.drawInventoryBar();
                break;

            case -3:
            case 52:
                shortcutSlot--;
                if (shortcutSlot < 0) {
                    shortcutSlot = 2;
                }
                break;

            case -4:
            case 54:
                shortcutSlot++;
                if (shortcutSlot > 2) {
                    shortcutSlot = 0;
                }
                break;
        }
    }


    /**
     * System page keys. Tab 1 saves, 2 opens help, 3 settings, and 4 raises a prompt whose choice
     * 1 moves the engine to state 6. selected above -1 means a sub-screen is open, and its keys go
     * to the engine's help or settings handler.
     */
    private void handleSystemKey(int keyCode) {
        if (engine.messageBox > -1) {
            switch (keyCode) {
                case -5:
                case 53:
                case -6:
                    // Choice 1 with tab 4 changes the engine to state 6; with tab 5 it quits the
                    // application. Any confirm closes the prompt.
                    if (engine.messageBox == 1) {
                        switch (tab) {
                            case 4:
                                engine.changeState(6);
                                break;

                            case 5:
                                engine.app.quit();
                                break;
                        }
                    }
                    engine.messageBox = -1;
                    break;

                case -3:
                case 52:
                    if (engine.messageBox > 0) {
                        engine.toggleChoice();
                    }
                    break;

                case -4:
                case 54:
                    if (engine.messageBox > 0) {
                        engine.switchChoice();
                    }
                    break;

                case -1000:
                case -7:
                    engine.messageBox = -1;
                    break;
            }
        }
        else if (scene.guideMode) {
            // In the guide the keys only toggle the banner, scroll it, or cycle tabs 1-5.
            if (selected < 0) {
                switch (keyCode) {
                    case -6:
                    case -5:
                    case 53:
                        if (bannerShown) {
                            bannerShown = false;
                            break;
                        }
                        bannerShown = true;
                        break;

                    case -2:
                    case 56:
                        if (bannerShown) {
                            engine.scrollDown(4);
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
                        if (bannerShown) {
                            engine.scrollUp(4);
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
                        bannerShown = true;
                        tab = 0;
                        selected = -1;
                        break;
                }
            }
        }
        else if (selected > -1) {
            // Tab 1 has no key handler while its save runs; drawScreen finishes it.
            if (tab == 2) {
                engine.handleHelpKey(keyCode);
            }
            else if (tab == 3) {
                engine.handleSettingsKey(keyCode);
            }
        }
        else {
            switch (keyCode) {
                case -6:
                case -5:
                case 53:
                    switch (tab) {
                        case 1:
                            // Saving is refused with message 37 when scene.areaInfo[0] is 1;
                            // otherwise selected becomes 0, and drawScreen runs the save over its
                            // next calls.
                            if (scene.areaInfo[0] == 1) {
                                engine.showMessage(0, 37);
                            }
                            else {
                                selected++;
                            }
                            break;

                        case 2:
                            // Help starts at page 0: selected goes from -1 to 0, that page is
                            // loaded, and the overlay index resets with overlayOwner set to 1.
                            selected++;
                            engine.loadData(22, selected, 0, 0);
                            engine.overlayIndex = 0;
                            engine.overlayOwner = 1;
                            break;

                        case 3:
                            selected++;
                            engine.overlayIndex = 0;
                            engine.overlayOwner = 1;
                            break;

                        case 4:
                            engine.showMessage(2, 1);
                            break;

                        case 5:
                            engine.showMessage(2, 305);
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
                    // Outside the guide the cursor cycles tabs 1-4.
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


    /**
     * Maps an equipment slot number (tab - 2, so 1-5) to the category digit that filterByCategory
     * matches: 1, 2, 3, 5 and 8; any other number gives 0.
     */
    private int getSlotCategory(int slotTab) {
        int category = 0;
        switch (slotTab) {
            case 1:
                category = 1;
                break;
            case 2:
                category = 2;
                break;
            case 3:
                category = 3;
                break;
            case 4:
                category = 5;
                break;
            case 5:
                category = 8;
                break;
        }
        return category;
    }


    /**
     * Counts stones (id 20) in the bag and rounds up to a multiple of 6, the cells on one picker
     * page.
     */
    private void computePickerSize() {
        int stones = 0;
        stones = 0;
        for (int i = 0; i < engine.slotCount; i++) {
            if (engine.bagIds[i] == 20) {
                stones++;
            }
        }
        pickerSize = stones;
        // An exact multiple still gains a whole page: 4 stones give 6, 6 give 12, and none gives
        // 6.
        pickerSize += (6 - pickerSize % 6);
    }


    /**
     * Rebuilds engine.itemIds with the bag indexes of items whose category digit matches the
     * focused slot, then sets menuSize to the count rounded up to a multiple of 12.
     */
    private void filterByCategory() {
        int category = 0;
        category = getSlotCategory(tab - 2);
        for (int i = 0; i < engine.slotCount; i++) {
            engine.itemIds[i] = -1;
        }
        int found = 0;
        boolean matches = false;
        for (int i = 0; i < engine.slotCount; i++) {
            // The category digit is the hundreds digit of itemCodes[id] modulo 1000: code 1523
            // gives 5. Bag ids of 0 or less are skipped.
            matches = (engine.bagIds[i] > 0 && itemTable.itemCodes[engine.bagIds[i]] % 1000 / 100 == category) ? true : false;
            if (matches) {
                engine.itemIds[found] = i;
                found++;
            }
        }
        engine.menuSize = found;
        // Example: 5 matches give 12, and 12 matches give 24, as with the picker.
        engine.menuSize += (12 - engine.menuSize % 12);
    }


    /**
     * Returns the first bag index whose id is negative, or -1 when there is none.
     */
    private int findEmptySlot() {
        int i = 0;
        for (i = 0; i < engine.slotCount; i++) {
            if (engine.bagIds[i] < 0) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Draws the map text panel: a layered frame, the current page of up to five info lines and a
     * page counter.
     */
    public void drawMapPanel() {
        engine.fillRectAt(engine.panelX - 9, engine.panelY - 2, 136, 147, 14077861);
        engine.fillRectAt(engine.panelX + 1 - 9, engine.panelY + 1 - 2, 134, 145, 12094244);
        engine.fillRectAt(engine.panelX + 1 + 1 - 9, engine.panelY + 1 + 2 + 15, 134, 110, 9734738);
        engine.fillRectAt(engine.panelX + 1 + 1 + 1 - 10, engine.panelY + 1 + 2 + 16, 132, 110, 9734737);
        engine.fillRectAt(engine.panelX + 1 + 1 + 1 + 1 - 10, engine.panelY + 1 + 2 + 17, 130, 108, 12094244);
        engine.fillRectAt(engine.panelX + 1 + 1 + 1 + 1 + 1 - 10, engine.panelY + 1 + 2 + 18, 128, 106, 11882562);
        engine.drawTextCentered("Карта ", 0, engine.panelY + 1, 16645885);
        engine.drawImageAt(sprites[2][4], originX + 90, originY + 131);
        engine.drawIcon(5, 106, originY + 135);
        engine.drawImageAt(engine.iconImages[6], 113, originY + 135);
        engine.drawImageAt(sprites[0][14], 116, originY + 131);
        // Число строк на текущей странице
        int lineCount;
        // The last page shows the remainder of mapInfoLineCount / 5, or a full 5 when it divides
        // evenly. Example: 13 lines over 3 pages leave 3 on page 3.
        if (scene.mapInfoPage == scene.mapInfoPageCount) {
            if (scene.mapInfoLineCount > 0 && scene.mapInfoLineCount % 5 == 0) {
                lineCount = 5;
            } else {
                lineCount = scene.mapInfoLineCount % 5;
            }
        } else {
            lineCount = 5;
        }
        // Maps numbered 101 and up draw a fixed notice instead of lines.
        if (engine.currentMap < 101) {
            // Lines from (page - 1) * 5 onward are drawn 18 pixels apart.
            for (int j = (scene.mapInfoPage - 1) * 5; j < 5 * (scene.mapInfoPage - 1) + lineCount; j++) {
                engine.drawTextLeft(scene.mapInfoLines[j], engine.panelX + 11 - 10, engine.panelY + 35 + 3 + 18 * (j - (scene.mapInfoPage - 1) * 5), 16777215);
            }
        } else {
            engine.drawTextLeft("Нет информации ", engine.panelX + 11 - 10, engine.panelY + 35 + 7 + 3, 16777215);
        }
        // Counter reads mapInfoPage, a separator from the digit strip, then mapInfoPageCount.
        engine.drawNumber(engine.iconImages[1], engine.panelX + 81 + 7, engine.panelY + 23 + 3, 5, 7, scene.mapInfoPage, -1, -1);
        engine.drawImageRegion(engine.iconImages[1], engine.panelX + 91 + 7, engine.panelY + 23 + 3, 50, 0, 5, 7);
        engine.drawNumber(engine.iconImages[1], engine.panelX + 101 + 7, engine.panelY + 23 + 3, 5, 7, scene.mapInfoPageCount, 1, -1);
    }


    /**
     * Draws one page of a grid, `rows` high and five wide, from table.
     */
    private void drawGrid(int x, int y, int rows, int cursorIndex, int[] table, int[] counts, int listSize) {
        int j = 0;
        // Example: rows 1 and cursor 12 give page 2, cells 10-14.
        int page = cursorIndex / 5 / rows;
        for (int i = 0; i < rows; i += 1) {
            for (j = 0 + page * 5 * rows + i * 5; j < 0 + page * 5 * rows + i * 5 + 5; j++) {
                engine.fillRectAt(x + j % 5 * 17, y + i * (16 - 2), 16, 16, 0);
                if (table[j] > -1) {
                    engine.drawCell(x + j % 5 * 17 + 2, y + i * 14 + 2, table[j]);
                    // Counts appear for cells whose count is above 0, unless the item decoded last
                    // in itemTable has digits[0] == 1, and in shops only when selling.
                    if (((shopMode && mode == 7 && itemTable.digits[0] != 1) || (!shopMode && itemTable.digits[0] != 1)) && counts[j] > 0) {
                        engine.drawNumber(engine.iconImages[1], x + 8 + j % 5 * (16 + 1) + 3, y + 6 + i * (16 - 2) + 3, 5, 7, counts[j], -1, -1);
                    }
                }
            }
        }
        // Short lists count as one page: listSize is raised to 5 * rows before the counter divides
        // it.
        if (listSize < 5 * rows) {
            listSize = 5 * rows;
        }
        engine.drawCounter(x + 4 + 3 + 4, y - 14 * 4 + 1 + 6, page + 1, listSize / 5 / rows);
    }


    /**
     * Draws the shop strip: gold, one row of five cells from the cursor's page, the highlight with
     * the entry's title and description, and the page counter. It also carries out the autosave
     * set by a purchase while stealing.
     */
    private void drawPanel(int x, int y, int[] table, int listSize) {
        int j = 0;
        engine.fillAndOutlineRect(originX + 14 + 1, originY + 31 + 3, 16 * 5 + 6, 16 + 2, 8226211, 8226211);
        for (j = 0; j < 5; j++) {
            engine.fillRectAt(originX + 14 + 1 + 1 + j % 5 * 17, originY + 31 + 3 + 1, 16, 16, 0);
        }
        engine.drawImageAt(sprites[0][12], originX + 54 + 1, originY + 52 + 2);
        engine.drawImageAt(sprites[0][13], originX + 54 + 1, originY + 26 + 3);
        engine.drawNumber(engine.iconImages[1], originX + 47 + 54 - 5 - 2, originY + 17 + 3, 5, 7, engine.gold, -1, -1);
        engine.drawImageAt(engine.iconImages[9], originX + 47 + 54, originY + 18 - 2 + 3);
        // With no cursor the first page is shown; page = selected / 5.
        int cell = selected > -1 ? selected : 0;
        int page = cell / 5;
        for (j = page * 5; j < page * 5 + 5; j++) {
            if (table[j] > -1) {
                engine.drawCell(x + 18 + j % 5 * 17, y + 37, table[j]);
                // Selling shows stack counts from engine.bagCounts for stackable items.
                if (mode == 7 && itemTable.digits[0] != 1) {
                    engine.drawNumber(engine.iconImages[1], x + 22 + j % 5 * 17, y + 35 + 8, 5, 7, engine.bagCounts[j], 1, -1);
                }
            }
        }
        // The title and description appear only when the cursor is on a filled entry, coloured by
        // that entry's item.
        if (selected > -1) {
            engine.drawRectAt(x + 16 + selected % 5 * (16 + 1), y + 35, 16, 16, 16711680);
            if (table[selected] > -1) {
                engine.drawTextCentered(itemTable.title, 0, y + 6 + 64 - 5, engine.getItemColor(table[selected]));
                engine.drawPagedListSmall(x, y - 8, 92, 2);
            }
        }
        // Сохранение выполняется за два вызова
        if (scene.stealing && autosaveStep > 0) {
            // The first call saves the game; the next recomputes escape and saves slot 0, then
            // clears the step.
            if (autosaveStep == 1) {
                engine.saveGame();
                autosaveStep = 2;
            } else if (autosaveStep == 2) {
                scene.calcEscape();
                engine.saveSlot(0);
                autosaveStep = 0;
            }
        }
        // Counter shows page + 1 of listSize / 5 pages.
        engine.drawCounter(x - 60, y + 4 + 0, page + 1, listSize / 5);
    }


    /**
     * Paints the frame shared by every page: background, borders, corner pieces, separator lines
     * and the two arrows beside the title. Outside shops, while focus is negative, the current
     * page's icon is centred on top.
     */
    public void drawFrame() {
        engine.fillRectAt(originX - 12, originY - 20 - 10, 142, 192, 7966);
        engine.fillRectAt(originX - 12, originY + 17 - 10 - 10, 142, 143, 2796464);
        engine.drawRectAt(originX - 12, originY - 20 - 10, 142, 192, 3355950);
        engine.drawRectAt(originX + 1 - 12, originY + 1 - 20 - 10, 140, 190, 14407837);
        engine.drawRectAt(originX + 2 - 12, originY + 2 - 20 - 10, 138, 188, 7966);
        if (tab < 1) {
            // Стрелки покачиваются, пока вкладка не выбрана
            if (engine.paintCount % 4 < 2) {
                engine.drawImageAt(sprites[0][19], originX + 33 - 10, originY + 6 - 15 - 10);
                engine.drawImageAt(sprites[0][20], originX + 80 + 10, originY + 6 - 15 - 10);
            } else {
                engine.drawImageAt(sprites[0][19], originX + 32 - 10, originY + 6 - 15 - 10);
                engine.drawImageAt(sprites[0][20], originX + 81 + 10, originY + 6 - 15 - 10);
            }
        } else {
            engine.drawImageAt(sprites[0][19], originX + 33 - 10, originY + 6 - 15 - 10);
            engine.drawImageAt(sprites[0][20], originX + 80 + 10, originY + 6 - 15 - 10);
        }
        if (!shopMode && focus < 0) {
            // Only sprites[0][mode - 1] is drawn, so modes outside 1-6 draw no icon.
            for (int i = 0; i < 6; i++) {
                if (i == mode - 1) {
                    engine.drawImageAt(sprites[0][i], originX + 60 - sprites[0][i].getWidth() / 2 - 2, originY + 3 - 15 - 10);
                }
            }
        }
        engine.drawImageAt(sprites[0][15], originX - 1 - 12, originY - 1 - 20 - 10);
        engine.drawImageAt(sprites[0][16], originX + 106 + 12, originY - 1 - 20 - 10);
        engine.drawImageAt(sprites[0][17], originX - 1 - 12, originY + 130 + 20);
        engine.drawImageAt(sprites[0][18], originX + 106 + 12, originY + 130 + 20);
        engine.drawLineAt(originX + 2 - 12, originY + 15 - 10 - 10, originX + 3 + 113 + 12, originY + 15 - 10 - 10, 14407837);
        engine.drawLineAt(originX + 2 - 12, originY + 131 + 10, originX + 3 + 113 + 12, originY + 131 + 10, 14407837);
        engine.drawImageAt(sprites[2][1], originX + 14 - 14, originY + 131 + 1 + 1 + 12);
        engine.drawImageAt(sprites[2][4], originX + 84 + 10, originY + 131 + 1 + 1 + 12);
    }


    /**
     * Lists the bag indexes of stones (id 20) in bag order, stored plus one so that 0 marks an
     * empty entry. Example: stones at 2 and 7 give [3, 8, 0, ...]. Readers subtract 1 to reach the
     * bag index.
     */
    public void collectStoneSlots() {
        int b = 0;
        stoneSlots = null;
        stoneSlots = new int[engine.slotCount];
        for (int i = 0; i < engine.slotCount; i++) {
            if (engine.bagIds[i] == 20) {
                stoneSlots[b++] = i + 1;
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

		// Example: 30 of 60 gives 30 * 48 / 60 = 24 pixels.
		expFill = scene.stats[engine.heroIndex][2] * 48 / scene.maxMp[engine.heroIndex];

		if (engine.heroIndex == 0) {
			// Example: 75 of 100 HP gives 75 * 48 / 100 = 36 pixels of 48.
			mpFill = scene.player.hp * 48 / scene.player.maxHp;
		} else {
			mpFill = scene.player.secondHp * 48 / scene.player.secondMaxHp;
		}

		// ── Stat panel background ─────────────────────────────────────────────

		engine.drawBorderedBox(originX + 6, (originY + 18) - 15, 107, 65, 65793, 14407837, 475197);

		// Stat icons and separators.
		for (int s = 0; s < 4; s++) {
			// Four icon rows 13 pixels apart; their values follow below in the order stats 4, 5, 7
			// and 6.
			engine.drawImageAt(sprites[3][s + 7], originX + 65, (originY + 28 + s * 13) - 3 - 15);
			engine.drawImageAt(sprites[2][5],     originX + 89, originY + 28 + s * 13 - 15);
		}

		// The bonus reads the first hero's stats[0][5] whichever hero is shown: 42 gives 42 / 5 =
		// 8.
		if (scene.statusTimers[5] > 0) {
			chargeFill = scene.stats[0][5] * 1 / 5;
		}

		// Stat values column (right panel).
		engine.drawNumber(sprites[1][2], originX + 93, originY + 28      - 15, 5, 9,
			scene.stats[engine.heroIndex][4], 1, 0);
		engine.drawNumber(sprites[1][2], originX + 93, originY + 28 + 13 - 15, 5, 9,
			scene.stats[engine.heroIndex][5] + chargeFill, 1, 0);
		engine.drawNumber(sprites[1][2], originX + 93, originY + 28 + 26 - 15, 5, 9,
			scene.stats[engine.heroIndex][7], 1, 0);
		engine.drawNumber(sprites[1][2], originX + 93, originY + 28 + 39 - 15, 5, 9,
			scene.stats[engine.heroIndex][6], 1, 0);

		// ── First bar ────────────────────────────────────────────────────────

		engine.graphics.translate(0, -5);
		engine.drawLineAt(originX + 12,      originY + 90,     originX + 12 + 50, originY + 90,     0);
		engine.drawLineAt(originX + 12,      originY + 90 + 1, originX + 12,      originY + 90 + 4, 0);
		engine.drawLineAt(originX + 12 + 51, originY + 90 + 1, originX + 12 + 51, originY + 90 + 4, 0);
		engine.drawLineAt(originX + 12,      originY + 90 + 5, originX + 12 + 50, originY + 90 + 5, 0);
		engine.drawLineAt(originX + 13, originY + 90 + 1, originX + 13 + 49, originY + 90 + 1, 746842);
		engine.drawLineAt(originX + 13, originY + 90 + 2, originX + 13 + 49, originY + 90 + 2, 746842);
		engine.drawLineAt(originX + 13, originY + 90 + 3, originX + 13 + 49, originY + 90 + 3, 746842);
		engine.drawLineAt(originX + 13, originY + 90 + 4, originX + 13 + 49, originY + 90 + 4, 746842);
		// A zero fill skips the coloured lines and leaves the empty track; a fill runs from one
		// pixel inside the frame to fill + 14.
		if (mpFill != 0) {
			engine.drawLineAt(originX + 12 + 1, originY + 90 + 1, originX + 13 + 1 + mpFill, originY + 90 + 1, 11865611);
			engine.drawLineAt(originX + 12 + 1, originY + 90 + 2, originX + 13 + 1 + mpFill, originY + 90 + 2, 15550273);
			engine.drawLineAt(originX + 12 + 1, originY + 90 + 3, originX + 13 + 1 + mpFill, originY + 90 + 3, 14619405);
			engine.drawLineAt(originX + 12 + 1, originY + 90 + 4, originX + 13 + 1 + mpFill, originY + 90 + 4, 11865611);
		}

		// Current/max values of the first bar.
		engine.drawNumber(sprites[1][1], originX + 84, originY + 91, 3, 7,
			engine.heroIndex == 0 ? scene.player.hp : scene.player.secondHp, -1, 1);
		engine.drawImageAt(sprites[2][7], originX + 88, originY + 91);
		engine.drawNumber(sprites[1][1], originX + 94, originY + 91, 3, 7,
			engine.heroIndex == 0 ? scene.player.maxHp : scene.player.secondMaxHp, 1, 1);

		// ── Second bar ───────────────────────────────────────────────────────

		engine.graphics.translate(0, 5);
		// The translates in this method net to zero: -5, then +5 and +11, then -11 before the
		// labels.
		engine.graphics.translate(0, 11);
		engine.drawLineAt(originX + 12,      originY + 97,     originX + 12 + 50, originY + 97,     0);
		engine.drawLineAt(originX + 12,      originY + 97 + 1, originX + 12,      originY + 97 + 4, 0);
		engine.drawLineAt(originX + 12 + 51, originY + 97 + 1, originX + 12 + 51, originY + 97 + 4, 0);
		engine.drawLineAt(originX + 12,      originY + 97 + 5, originX + 12 + 50, originY + 97 + 5, 0);
		engine.drawLineAt(originX + 13, originY + 97 + 1, originX + 13 + 49, originY + 97 + 1, 746842);
		engine.drawLineAt(originX + 13, originY + 97 + 2, originX + 13 + 49, originY + 97 + 2, 746842);
		engine.drawLineAt(originX + 13, originY + 97 + 3, originX + 13 + 49, originY + 97 + 3, 746842);
		engine.drawLineAt(originX + 13, originY + 97 + 4, originX + 13 + 49, originY + 97 + 4, 746842);
		if (expFill != 0) {
			engine.drawLineAt(originX + 12 + 1, originY + 97 + 1, originX + 13 + 1 + expFill, originY + 97 + 1, 1472954);
			engine.drawLineAt(originX + 12 + 1, originY + 97 + 2, originX + 13 + 1 + expFill, originY + 97 + 2, 10275838);
			engine.drawLineAt(originX + 12 + 1, originY + 97 + 3, originX + 13 + 1 + expFill, originY + 97 + 3, 3651839);
			engine.drawLineAt(originX + 12 + 1, originY + 97 + 4, originX + 13 + 1 + expFill, originY + 97 + 4, 1472954);
		}

		// Current/limit values of the second bar.
		engine.drawNumber(sprites[1][1], originX + 84, originY + 98, 3, 7,
			scene.stats[engine.heroIndex][2], -1, 1);
		engine.drawImageAt(sprites[2][7], originX + 88, originY + 98);
		engine.drawNumber(sprites[1][1], originX + 94, originY + 98, 3, 7,
			scene.maxMp[engine.heroIndex], 1, 1);

		// ── Bar labels ───────────────────────────────────────────────────────

		engine.graphics.translate(0, -11);
		engine.drawImageAt(sprites[0][6], originX + 12, (originY + 88) - 17);
		engine.drawImageAt(sprites[0][7], originX + 12, originY + 95 - 1);

		// Tab buttons: highlight the active panel tab.
		if (tab > 0) {
			// In the guide the focused tab's button is highlighted; otherwise the active hero's
			// button is, whichever tab has focus.
			if (scene.guideMode) {
				if (tab == 1) {
					engine.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
					engine.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
				} else if (tab == 2) {
					engine.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
					engine.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
				}
			} else if (engine.heroIndex == 0) {
				engine.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
				engine.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
			} else {
				engine.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
				engine.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
			}
		} else {
			engine.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
			engine.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
		}

		// Tab label icons.
		engine.drawImageAt(sprites[3][12], originX + 18 + 8, originY + 114 + 6);
		engine.drawImageAt(sprites[3][13], originX + 73 + 8, originY + 114 + 6);
	}


	// ── Stat list panel ─────────────────────────────────────────────────────────

	/**
	 * Draw the stat list with the selected row highlighted, the bar values
	 * and the bottom bar.
	 */
	public void drawStatList() {

		// Panel background.
		engine.drawBorderedBox(originX + 9 - 10, (originY + 20 - 12) - 5, 121, 24, 65793, 14407837, 0);

		// Shows the active hero's sword form name at the top.
		drawSwordName();

		// Bar labels and values.
		engine.drawImageAt(sprites[0][6], originX + 12 + 46 + 10 - 6, originY + 88 - 15);
		engine.drawNumber(sprites[1][1], originX + 84, originY + 91 - 2, 3, 7,
			engine.heroIndex == 0 ? scene.player.hp : scene.player.secondHp, -1, 1);
		engine.drawImageAt(sprites[2][7], originX + 88, originY + 91 - 2);
		engine.drawNumber(sprites[1][1], originX + 94, originY + 91 - 2, 3, 7,
			engine.heroIndex == 0 ? scene.player.maxHp : scene.player.secondMaxHp, 1, 1);

		engine.drawImageAt(sprites[0][7], originX + 12 + 46 + 10 - 6, originY + 95);
		engine.drawNumber(sprites[1][1], originX + 84, originY + 98 + 14 - 2, 3, 7,
			scene.stats[engine.heroIndex][2], -1, 1);
		engine.drawImageAt(sprites[2][7], originX + 88, originY + 98 + 14 - 2);
		engine.drawNumber(sprites[1][1], originX + 94, originY + 98 + 14 - 2, 3, 7,
			scene.maxMp[engine.heroIndex], 1, 1);

		// Fill width of the bottom bar.
		int expFill = scene.stats[engine.heroIndex][3] * 67 / scene.nextLevelXp[engine.heroIndex];
		// The translates in this method net to zero, each pair shifting one group of rows into
		// place.
		engine.graphics.translate(5, -5);

		// Draw 6 stat rows.
		for (int r = 0; r < 6; r++) {
			// Six stat rows 14 pixels apart; the row matching selected gets the highlight fill.
			engine.fillRectAt(originX + 8 - 15, (originY + 40 + r * 14) - 5 + 1, 60, 13,
				r == selected ? 1617582 : 475197);
			engine.drawImageAt(sprites[3][r],    originX + 8 - 13, (originY + 41 + r * 14) - 5);
			engine.drawImageAt(sprites[2][5],    originX + 31 - 8, (originY + 42 + r * 14) - 3);
		}

		// Bonus for each of the six stats.
		int b0 = scene.sumBonus(0);
		// Each row's value is base stats[hero][9 + n] plus sumBonus(n), drawn below.
		int b1 = scene.sumBonus(1);
		int b2 = scene.sumBonus(2);
		int b3 = scene.sumBonus(3);
		int b4 = scene.sumBonus(4);
		int b5 = scene.sumBonus(5);

		// Stat values with bonus applied.
		engine.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 0)  - 3, 5, 9,
			scene.stats[engine.heroIndex][9]  + b0, -1, 0);
		engine.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 14) - 3, 5, 9,
			scene.stats[engine.heroIndex][10] + b1, -1, 0);
		engine.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 28) - 3, 5, 9,
			scene.stats[engine.heroIndex][11] + b2, -1, 0);
		engine.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 42) - 3, 5, 9,
			scene.stats[engine.heroIndex][12] + b3, -1, 0);
		engine.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 56) - 3, 5, 9,
			scene.stats[engine.heroIndex][13] + b4, -1, 0);
		engine.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 70) - 3, 5, 9,
			scene.stats[engine.heroIndex][14] + b5, -1, 0);

		engine.graphics.translate(-10, 0);

		// Stat icon column (3 rows).
		for (int s = 0; s < 3; s++) {
			engine.fillRectAt(originX + 66, (originY + 40 + s * 14) - 5 + 1, 60, 13, 475197);
			engine.drawImageAt(sprites[3][s + 7], originX + 68, (originY + 41 + s * 14) - 5);
			engine.drawImageAt(sprites[2][5],     originX + 90 + 5, originY + 42 + s * 14 - 3);
		}

		// Stat values.
		int chargeBonus = 0;
		// Same bonus as in drawBars: one fifth of the first hero's stats[0][5] while status timer
		// 5 runs.
		if (scene.statusTimers[5] > 0) {
			chargeBonus = scene.stats[0][5] * 1 / 5;
		}
		engine.drawNumber(sprites[1][2], originX + 104 + 15, (originY + 41)     - 3, 5, 9,
			scene.stats[engine.heroIndex][4], -1, 0);
		engine.drawNumber(sprites[1][2], originX + 104 + 15, (originY + 41 + 14) - 3, 5, 9,
			scene.stats[engine.heroIndex][5] + chargeBonus, -1, 0);
		engine.drawNumber(sprites[1][2], originX + 104 + 15, (originY + 41 + 28) - 3, 5, 9,
			scene.stats[engine.heroIndex][7], -1, 0);

		engine.graphics.translate(5, 5);

		// Value of stat 0.
		engine.drawImageAt(sprites[0][8], originX + 44, originY + 120 - 3);
		engine.drawImageAt(sprites[2][6], (originX + 65) - 8, originY + 123 - 3);
		engine.drawNumber(sprites[1][1], (originX + 74) - 6 - 8, originY + 123 - 3, 3, 7,
			scene.stats[engine.heroIndex][0], 1, 1);

		engine.graphics.translate(-12, 13);

		// Bottom bar.
		engine.drawLineAt(originX + 9,          originY + 119,     originX + 9 + 16 + 52, originY + 119,     0);
		engine.drawLineAt(originX + 9,          originY + 119 + 1, originX + 9,           originY + 119 + 4, 0);
		engine.drawLineAt(originX + 9 + 16 + 53, originY + 119 + 1, originX + 9 + 16 + 53, originY + 119 + 4, 0);
		engine.drawLineAt(originX + 9,          originY + 119 + 5, originX + 9 + 16 + 52, originY + 119 + 5, 0);
		for (int a = 0; a < 4; a++) {
			engine.drawLineAt(originX + 8,               originY + 119 + 1 + a,
			                   originX + 8 + 16 + 53,      originY + 119 + 1 + a, 746842);
		}
		if (expFill != 0) {
			engine.drawLineAt(originX + 8 + 2, originY + 119 + 1, originX + 8 + 2 + expFill, originY + 119 + 1, 12107776);
			engine.drawLineAt(originX + 8 + 2, originY + 119 + 2, originX + 8 + 2 + expFill, originY + 119 + 2, 15924529);
			engine.drawLineAt(originX + 8 + 2, originY + 119 + 3, originX + 8 + 2 + expFill, originY + 119 + 3, 14739968);
			engine.drawLineAt(originX + 8 + 2, originY + 119 + 4, originX + 8 + 2 + expFill, originY + 119 + 4, 12107776);
		}

		// Restores the offset so the level figure and hint icons are placed without it.
		engine.graphics.translate(12, -13);
		engine.drawImageAt(sprites[0][10], (originX - 8) + 6, originY + 123 - 5);
		engine.drawImageAt(sprites[0][11], ((originX + 85) - 20) - 7 + 17, (originY + 117) + 5 + 1);
		// The level figure comes from the active hero.
		if (engine.heroIndex == 0) {
			engine.drawNumber(sprites[1][0], originX + 85 + 17, (originY + 117 + 2) + 7, 6, 9, scene.player.level, 1, 0);
		} else {
			engine.drawNumber(sprites[1][0], originX + 85 + 17, (originY + 117 + 2) + 7, 6, 9, scene.player.secondLevel, 1, 0);
		}

		// Bottom hint icons.
		engine.drawIcon(5, 106, 238);
		engine.drawImageAt(engine.iconImages[6], 113, 238);
		engine.drawImageAt(sprites[0][14], 116, 234);

		// Highlight selected row.
		if (selected > -1) {
			// The outline follows selected; the description overlay covers the list when info is
			// toggled outside the guide.
			engine.drawRectAt(originX + 8 - 10, (originY + 40 + selected * 14) - 10, 60, 15, 16711680);
			if (infoShown && !scene.guideMode) {
				drawStatInfo();
			}
		}
	}


	// ── Equipment slots and item grid ──────────────────────────────────────────

	/**
	 * Draw the five equipment slots, the 4×3 item grid and the details of the
	 * focused slot or selected cell.
	 */
	public void drawSlots() {

		// Skips drawing when GameCanvas.checkChecksum1 reports true.
		if (GameCanvas.checkChecksum1()) {
			return;
		}

		int highlightX = 0;
		int highlightY = 0;
		int highlightW = 0;
		int highlightH = 0;

		// Compute the highlight rectangle around the focused equipment slot.
		if (tab > 0) {
			// Slot outlines follow the layout: tab 3 the upper slot, 4-5 the middle pair 36 pixels
			// apart, 6-7 the lower pair 21 apart. Example: tab 5 gives x offset 6 + 36 = 42, and
			// tab 7 gives 14 + 21 = 35.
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
		engine.graphics.translate(0, -10);

		// Tab toggle buttons.
		if (tab > 0) {
			// Hero buttons: with tab 1 or 2 the focused one is highlighted; otherwise the active
			// hero's button gets its own colour.
			if (tab == 1) {
				engine.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   11534348);
				engine.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
			} else if (tab == 2) {
				engine.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
				engine.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   11534348);
			} else if (engine.heroIndex == 0) {
				engine.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
				engine.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
			} else {
				engine.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
				engine.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
			}
		} else {
			if (engine.heroIndex == 0) {
				engine.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
				engine.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
			} else {
				engine.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
				engine.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
			}
		}
		engine.drawImageAt(sprites[3][12], (originX + 10) + 8 + 8, (originY + 23) - 5);
		engine.drawImageAt(sprites[3][13], (originX + 65) + 8 + 8, (originY + 23) - 5);

		// Clear and outline the 5 equipment slots.
		engine.fillRectAt(originX + 24, originY + 38, 14, 14, 0);
		engine.fillRectAt(originX + 6,  originY + 61, 14, 14, 0);
		engine.fillRectAt(originX + 42, originY + 61, 14, 14, 0);
		engine.fillRectAt(originX + 14, originY + 81, 14, 14, 0);
		engine.fillRectAt(originX + 35, originY + 81, 14, 14, 0);

		engine.drawRectAt(originX + 24, originY + 38, 14, 14, 8838625);
		engine.drawRectAt(originX + 6,  originY + 61, 14, 14, 8838625);
		engine.drawRectAt(originX + 42, originY + 61, 14, 14, 8838625);
		engine.drawRectAt(originX + 14, originY + 81, 14, 14, 8838625);
		engine.drawRectAt(originX + 35, originY + 81, 14, 14, 8838625);

		engine.drawImageAt(sprites[0][13], originX + 83, originY + 36);

		// 4×3 item grid.
		for (int r = 0; r < 3; r++) {
			engine.fillRectAt(originX + 61, originY + 44 + 16 * r, 53, 14, 475197);
			for (int c = 0; c < 4; c++) {
				engine.fillRectAt(originX + 62 + 13 * c, (originY + 44 + 16 * r) + 1, 12, 12, 0);
			}
		}
		engine.drawImageAt(sprites[0][12], originX + 83, originY + 93);

		// Highlighted equipment slot.
		if (tab > 2) {
			engine.drawRectAt(highlightX, highlightY, highlightW, highlightH, 16711680);
		}

		// Selected grid cell highlight.
		if (selected >= 0) {
			// Grid cell from selected: column selected % 4, row selected % 12 / 4, so 17 is column
			// 1, row 1.
			engine.drawRectAt(originX + 62 + (selected % 4) * 13 - 1,
			                   originY + 44 + (selected % 12 / 4) * 16,
			                   14, 14, 15847430);
		}

		// Contents of the five equipment slots.
		if (engine.equipIds[0] > -1) {
			engine.drawCell(originX + 24 + 1, originY + 38 + 1, engine.equipIds[0]);
		}
		if (engine.equipIds[1] > -1) {
			engine.drawCell(originX + 6  + 1, originY + 61 + 1, engine.equipIds[1]);
		}
		if (engine.equipIds[2] > -1) {
			engine.drawCell(originX + 42 + 1, originY + 61 + 1, engine.equipIds[2]);
		}
		if (engine.equipIds[3] > -1) {
			engine.drawCell(originX + 14 + 1, originY + 81 + 1, engine.equipIds[3]);
		}
		if (engine.equipIds[4] > -1) {
			engine.drawCell(originX + 35 + 1, originY + 81 + 1, engine.equipIds[4]);
		}

		// Lower panel background.
		int descY = originY + 101;
		engine.fillRectAt(originX + 3 - 12, descY, 136, 49, 475197);

		// filterByCategory runs on every draw while a slot or cell has focus, so engine.itemIds
		// and menuSize match the bag before the next key reads them.
		if (tab > 2 || selected > -1) {
			filterByCategory();
			engine.drawIcon(5, 106, 248);
			engine.drawImageAt(engine.iconImages[6], 113, 248);
			engine.drawImageAt(sprites[0][14], 116, 244);

			if (scene.guideMode) {
				// Category label.
				engine.drawBorderedBox(originX + 61, originY + 44 + 14, 53, 42, 65793, 14407837, 0);
				// Guide slot names: slot 1 uses categoryLabels[2], slot 2 uses [1], and slots 3-5
				// their own index.
				if (tab - 2 == 1) {
					engine.drawTextCentered(categoryLabels[2], 29, (originY + 44 + 8 + 11), 16777215);
				} else if (tab - 2 == 2) {
					engine.drawTextCentered(categoryLabels[1], 29, (originY + 44 + 8 + 11), 16777215);
				} else {
					engine.drawTextCentered(categoryLabels[tab - 2], 29, (originY + 44 + 8 + 11), 16777215);
				}
				engine.drawTextCentered("Снаряжение ", 29, (originY + 44 + 8 + 11) + 18, 16777215);
			} else if (selected > -1) {
				if (engine.itemIds[selected] > -1) {
					engine.drawPagedListAlt(originX + -1, originY + 48, 54, 2, -5, 0);
				} else {
					engine.fillRectAt(originX + 3, originY + 101, 112, 37, 475197);
				}
			} else {
				// Without a list cursor, the focused slot's text shows under a plain message;
				// otherwise the text area is cleared before it is redrawn.
				if (engine.messageBox == 0) {
					if (engine.equipIds[tab - 3] > -1) {
						engine.drawPagedListAlt(originX + -1, originY + 48, 54, 2, -5, 0);
					} else {
						engine.fillRectAt(originX + 3, originY + 101, 112, 37, 475197);
					}
				} else {
					for (int x = 0; x < 5; x++) {
						if (x == tab - 3) {
							engine.fillRectAt(originX + 3, originY + 101, 112, 37, 475197);
							if (engine.equipIds[x] > -1) {
								engine.drawPagedListAlt(originX + -1, originY + 48, 54, 2, -5, 0);
							}
						}
					}
				}
			}

			// The info overlay is drawn first, then the page of filtered items.
			drawEquippedInfo();
			drawIconGrid(originX + 62, originY + 44, engine.itemIds, engine.menuSize, selected);
		}

		// The hero's figure is drawn between the slots.
		scene.drawUnitFrame(scene.player, originX + 30, (originY + 80) + 2);

		// Horizontal rule.
		engine.drawLineAt(originX + 3 - 12, descY - 3, originX + 3 + 111 + 12, descY - 3, 1840384);
		engine.drawLineAt(originX + 3 - 12, descY - 2, originX + 3 + 111 + 12, descY - 2, 14407837);
		engine.drawLineAt(originX + 3 - 12, descY - 1, originX + 3 + 111 + 12, descY - 1, 794646);

		// Undoes the upward shift applied before the buttons.
		engine.graphics.translate(0, 10);
	}


   /**
    * Draws the sword form tree: the first form on top, the second below it, and a branch of four
    * on each side, right for path 1 (frames 2-5) and left for path 2 (frames 6-9). Forms the
    * hero's level has reached are drawn, and the current one is outlined.
    */
   private void drawSwordForms(int baseX, int baseY) {
      int offsetX = 0;
      int offsetY = 0;
      int frame = 0;
      this.engine.drawLineAt(this.originX + 54 + 6, this.originY + 40 + 12, this.originX + 54 + 6, this.originY + 40 + 12 + 5, 16777215);
      this.engine.drawLineAt(this.originX + 54 - 18 - 12, this.originY + 40 + 18 + 6, this.originX + 54 - 18 - 12 + 68, this.originY + 40 + 18 + 6, 16777215);
      this.engine.drawLineAt(this.originX + 54 - 18 - 12, this.originY + 40 + 18 + 5, this.originX + 54 - 18 - 12, this.originY + 40 + 18 + 5 + 30, 16777215);
      this.engine.drawLineAt(this.originX + 54 + 18 + 18 + 5, this.originY + 40 + 18 + 5, this.originX + 54 + 18 + 18 + 5, this.originY + 40 + 18 + 5 + 30, 16777215);
      this.engine.fillRectAt(baseX + 54, baseY + 40, 12, 12, 0);

      // Blank cells first: three across the middle and a column of three down each side.
      for(int row = 0; row < 3; ++row) {
         if (row == 0) {
            this.engine.fillRectAt(baseX + 54 - 18 + 18 * row - 1, baseY + 40 + 18, 12, 12, 0);
         } else {
            this.engine.fillRectAt(baseX + 54 - 18 + 18 * row, baseY + 40 + 18, 12, 12, 0);
         }

         this.engine.fillRectAt(baseX + 54 - 18 - 18 - 1, baseY + 40 + 18 + 18 * row, 12, 12, 0);
         this.engine.fillRectAt(baseX + 54 + 18 + 18, baseY + 40 + 18 + 18 * row, 12, 12, 0);
      }

      // Slot positions and frames depend on the current hero
      for(int slot = 0; slot < 6; ++slot) {
         // Without a path, forms 2-5 fall back to the second form's cell and frame.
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
            if (this.engine.heroPaths[this.engine.heroIndex] == 2) {
               offsetX = 35;
               offsetY = 58;
               frame = 6;
            } else if (this.engine.heroPaths[this.engine.heroIndex] == 1) {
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
            if (this.engine.heroPaths[this.engine.heroIndex] == 2) {
               offsetX = 17;
               offsetY = 58;
               frame = 7;
            } else if (this.engine.heroPaths[this.engine.heroIndex] == 1) {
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
            if (this.engine.heroPaths[this.engine.heroIndex] == 2) {
               offsetX = 17;
               offsetY = 76;
               frame = 8;
            } else if (this.engine.heroPaths[this.engine.heroIndex] == 1) {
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
            if (this.engine.heroPaths[this.engine.heroIndex] == 2) {
               offsetX = 17;
               offsetY = 94;
               frame = 9;
            } else if (this.engine.heroPaths[this.engine.heroIndex] == 1) {
               offsetX = 89;
               offsetY = 94;
               frame = 5;
            } else {
               offsetX = 54;
               offsetY = 58;
               frame = 1;
            }
         }

         // In the guide the loop breaks after the first form, drawing one plain icon for the tab's
         // hero.
         if (this.scene.guideMode) {
            if (this.tab == 1) {
               this.engine.drawImageRegion(this.icons[2], baseX + offsetX, baseY + offsetY, 0, 0, 12, 12);
               break;
            }

            if (this.tab == 2) {
               this.engine.drawImageRegion(this.icons[3], baseX + offsetX, baseY + offsetY, 0, 0, 12, 12);
               break;
            }
         } else {
            if (this.engine.heroIndex == 0) {
               // A form slot is unlocked from level 10 * slot: level 25 shows slots 0, 1 and 2,
               // and 25 / 10 == 2 outlines slot 2.
               if (this.scene.player.level > 10 * slot - 1) {
                  this.engine.drawImageRegion(this.icons[2], baseX + offsetX, baseY + offsetY, frame * 12, 0, 12, 12);
               }

               if (this.scene.player.level / 10 == slot) {
                  this.engine.drawRectAt(baseX + offsetX - 2, baseY + offsetY - 2, 16, 16, 16240640);
               } else if (this.scene.player.level / 10 > 5) {
                  if (this.engine.heroPaths[this.engine.heroIndex] == 2) {
                     offsetX = 17;
                     offsetY = 94;
                     frame = 9;
                  } else if (this.engine.heroPaths[this.engine.heroIndex] == 1) {
                     offsetX = 90;
                     offsetY = 94;
                     frame = 5;
                  } else {
                     offsetX = 54;
                     offsetY = 58;
                     frame = 1;
                  }

                  this.engine.drawRectAt(baseX + offsetX - 2, baseY + offsetY - 2, 16, 16, 16240640);
               }
            }

            if (this.engine.heroIndex == 1) {
               if (this.scene.player.secondLevel > 10 * slot - 1) {
                  this.engine.drawImageRegion(this.icons[3], baseX + offsetX, baseY + offsetY, frame * 12, 0, 12, 12);
               }

               if (this.scene.player.secondLevel / 10 == slot) {
                  this.engine.drawRectAt(baseX + offsetX - 2, baseY + offsetY - 2, 16, 16, 16240640);
               } else if (this.scene.player.secondLevel / 10 > 5) {
                  if (this.engine.heroPaths[this.engine.heroIndex] == 2) {
                     offsetX = 17;
                     offsetY = 94;
                     frame = 9;
                  } else if (this.engine.heroPaths[this.engine.heroIndex] == 1) {
                     offsetX = 90;
                     offsetY = 94;
                     frame = 5;
                  } else {
                     offsetX = 54;
                     offsetY = 58;
                     frame = 1;
                  }

                  this.engine.drawRectAt(baseX + offsetX - 2, baseY + offsetY - 2, 16, 16, 16240640);
               }
            }
         }
      }

      // Cell borders are drawn last so they sit over the icons.
      this.engine.drawRectAt(baseX + 53, baseY + 39, 14, 14, 15720373);

      for(int row = 0; row < 3; ++row) {
         if (row == 0) {
            this.engine.drawRectAt(baseX + 54 - 18 + 18 * row - 2, baseY + 40 + 18 - 1, 14, 14, 15720373);
         } else {
            this.engine.drawRectAt(baseX + 54 - 18 + 18 * row - 1, baseY + 40 + 18 - 1, 14, 14, 15720373);
         }

         this.engine.drawRectAt(baseX + 54 - 18 - 18 - 2, baseY + 40 + 18 + 18 * row - 1, 14, 14, 15720373);
         this.engine.drawRectAt(baseX + 54 + 18 + 18 - 1, baseY + 40 + 18 + 18 * row - 1, 14, 14, 15720373);
      }

   }


   /**
    * Draws the socket view for the active hero: sword name, three stat values, the form tree and
    * the three stone sockets held in equipIds[5] to [7].
    */
   private void drawEquipment() {
      this.engine.drawBorderedBox(this.originX + 9, this.originY + 20 - 10, 101, 25, 65793, 14407837, 0);
      this.drawSwordName();
      this.engine.drawImageAt(this.sprites[3][6], this.originX + 15, this.originY + 42 - 3);
      this.engine.drawImageAt(this.sprites[3][11], this.originX + 77, this.originY + 42 - 3);

      for(int row = 0; row < 3; ++row) {
         this.engine.drawImageAt(this.sprites[3][row + 7], this.originX + 40 - 3, this.originY + 74 + row * 14 - 2);
         this.engine.drawImageAt(this.sprites[2][5], this.originX + 62 + 1, this.originY + 75 + row * 14);
      }

      this.engine.drawNumber(this.sprites[1][2], this.originX + 68, this.originY + 74, 5, 9, this.scene.stats[this.engine.heroIndex][4], 1, 0);
      this.engine.drawNumber(this.sprites[1][2], this.originX + 68, this.originY + 74 + 14, 5, 9, this.scene.stats[this.engine.heroIndex][5], 1, 0);
      this.engine.drawNumber(this.sprites[1][2], this.originX + 68, this.originY + 74 + 14 + 14, 5, 9, this.scene.stats[this.engine.heroIndex][7], 1, 0);
      this.drawSwordForms(this.originX, this.originY);
      this.engine.fillRectAt(this.originX + 24 - 8, this.originY + 118 - 5, 87, 16, 475197);
      if (this.selected > -1) {
         // The socket cursor changes colour while the picker is open.
         this.engine.fillRectAt(this.originX + 36 - 1 + 19 * this.selected - 3, this.originY + 118 - 4, 14, 14, this.pickerOpen ? 13948116 : 16711680);
      }

      this.engine.fillRectAt(this.originX + 36 - 3, this.originY + 118 - 3, 12, 12, 0);
      this.engine.fillRectAt(this.originX + 55 - 3, this.originY + 118 - 3, 12, 12, 0);
      this.engine.fillRectAt(this.originX + 74 - 3, this.originY + 118 - 3, 12, 12, 0);

      for(int slot = 0; slot < 3; ++slot) {
         // Only sockets holding a stone (id 20) draw an icon.
         if (this.engine.equipIds[slot + 5] == 20) {
            this.engine.drawCell(this.originX + 36 + 19 * slot - 3, this.originY + 118 - 3, this.engine.equipIds[slot + 5]);
         }
      }

      this.engine.drawIcon(5, 6 + 100, 240 - 2);
      this.engine.drawImageAt(this.engine.iconImages[6], 13 + 100, 240 - 2);
      this.engine.drawImageAt(this.sprites[0][14], 16 + 100, 236 - 2);
      // The overlay describes the socket's stone: icon sprites[3][code / 100] and +code % 100.
      // Example: code 304 shows icon 3 and +4; a code of 0 or less shows +0 text.
      if (this.infoShown && !this.pickerOpen && this.selected > -1 && this.engine.equipIds[this.selected + 5] == 20) {
         this.engine.drawBorderedBox(this.originX + 2, this.originY + 40 - 7, 114, 44, 65793, 14407837, 8855070);
         this.engine.drawTextCentered("Камень ", 0, this.originY + 40 - 7 + 7, this.engine.getItemColor(this.engine.equipIds[this.selected + 5]));
         if (this.engine.equipBonusCodes[this.selected + 5] > 0) {
            this.engine.drawImageAt(this.sprites[3][this.engine.equipBonusCodes[this.selected + 5] / 100], this.originX + 30 + 9, this.originY + 40 - 7 + 7 - 1 + 17);
            this.engine.drawImageAt(this.sprites[2][10], this.originX + 52 + 9, this.originY + 40 - 7 + 7 + 17);
            this.engine.drawNumber(this.sprites[1][2], this.originX + 57 + 9, this.originY + 40 - 7 + 7 - 1 + 17, 5, 9, this.engine.equipBonusCodes[this.selected + 5] % 100, 1, 1);
         } else {
            this.engine.drawTextCentered("Укрепление +0", 0, this.originY + 40 - 7 + 7 + 18, 16777215);
         }
      }

      // The picker is drawn on top after its size is recomputed.
      if (this.pickerOpen) {
         this.computePickerSize();
         this.drawStonePanel();
      }

   }


   /**
    * Draws one page of the stone picker, two rows of three cells, with page = pickerCursor / 6.
    * Example: cursor 8 is on page 1, column 2, row 0.
    */
   public void drawStonePanel() {
      int current = this.pickerCursor;
      int page = current / 6;
      this.engine.drawBorderedBox(this.originX + 16 - 10, this.originY + 43, 107, 70, 65793, 14407837, 8855070);
      this.engine.fillRectAt(this.originX + 26, this.originY + 57 - 1, 67, 31, 4329231);
      if (current > -1) {
         // Highlight position: column cursor % 3, row cursor / 3 % 2.
         this.engine.fillRectAt(this.originX + 35 + current % 3 * 17 - 1, this.originY + 57 + current / 3 % 2 * 16 - 1, 14, 14, 16711680);
      }

      for(int row = 0; row < 2; ++row) {
         for(int column = 0; column < 3; ++column) {
            this.engine.fillRectAt(this.originX + 35 + column % 3 * 17, this.originY + 57 + row * 16, 12, 12, 0);
         }
      }

      // stoneSlots is rebuilt from the bag on every draw, so the grid follows pickups and swaps at
      // once.
      this.collectStoneSlots();

      // Two rows of three cells for the current page
      for(int row = 0; row < 2; ++row) {
         for(int index = page * 6 + row * 3; index < page * 6 + row * 3 + 3; ++index) {
            if (this.stoneSlots[index] > 0) {
               // Entries are bag index plus one; a cell is drawn only if that bag slot still holds
               // a stone.
               if (this.engine.bagIds[this.stoneSlots[index] - 1] == 20) {
                  this.engine.drawCell(this.originX + 35 + index % 3 * 17, this.originY + 57 + row * 16, this.engine.bagIds[this.stoneSlots[index] - 1]);
               } else {
                  this.engine.fillRectAt(this.originX + 35 + index % 3 * 17, this.originY + 57 + row * 16, 12, 12, 0);
               }
            } else {
               this.engine.fillRectAt(this.originX + 35 + index % 3 * 17, this.originY + 57 + row * 16, 12, 12, 0);
            }
         }
      }

      if (this.scene.guideMode) {
         this.engine.drawTextCentered("Выберите камень ", 0, this.originY + 99 + 8 - 14, 16777215);
      } else if (this.stoneSlots[current] > 0) {
         if (this.engine.bagBonusCodes[this.stoneSlots[current] - 1] < 1) {
            if (this.engine.bagIds[this.stoneSlots[current] - 1] == 20) {
               this.engine.drawTextCentered("Укрепление +0", 0, this.originY + 99 + 8 - 14, 16777215);
            }
         } else if (this.engine.bagBonusCodes[this.stoneSlots[current] - 1] > 0) {
            this.engine.drawImageAt(this.sprites[3][this.engine.bagBonusCodes[this.stoneSlots[current] - 1] / 100], this.originX + 60 - 22, this.originY + 99 + 8 - 14);
            this.engine.drawImageAt(this.sprites[2][10], this.originX + 84 - 22, this.originY + 99 + 8 - 14 + 2);
            this.engine.drawNumber(this.sprites[1][2], this.originX + 96 - 22, this.originY + 99 + 8 - 14, 5, 9, this.engine.bagBonusCodes[this.stoneSlots[current] - 1] % 100, 1, 1);
         }
      }

      // Counter: page + 1 of pickerSize / 6.
      this.engine.drawCounter(this.originX + 1, this.originY - 1, page + 1, this.pickerSize / 6);
      if (this.infoShown) {
         // The overlay closes itself when the cursor is on an empty cell.
         if (this.stoneSlots[current] > 0) {
            this.showItemInfo(1, this.stoneSlots[current] - 1);
         } else {
            this.infoShown = false;
         }
      }

   }


   /**
    * Draws the item page: gold, the bag row and quest row with their cursor, the three quick
    * slots, and the name panel or guide box for the cursor. Everything is shifted up 5 and
    * restored at the end.
    */
   public void drawItemTabs() {
      this.engine.graphics.translate(0, -5);
      this.engine.drawNumber(this.engine.iconImages[1], this.originX + 47 + 54 - 2 - 5, this.originY + 20 - 8, 5, 7, this.engine.gold, -1, -1);
      this.engine.drawImageAt(this.engine.iconImages[9], this.originX + 47 + 54, this.originY + 19 - 8);
      this.engine.drawBorderedBox(this.originX + 10, this.originY + 24, 99, 22, 65793, 14407837, 36238);
      this.engine.drawBorderedBox(this.originX + 10, this.originY + 24 + 52, 99, 22, 65793, 14407837, 36238);
      if (this.tab > 0) {
         if (this.tab == 1) {
            this.engine.drawBorderedBox(this.originX + 10, this.originY + 24, 99, 22, 65793, 14407837, 11534348);
         } else {
            this.engine.drawBorderedBox(this.originX + 10, this.originY + 24 + 52, 99, 22, 65793, 14407837, 11534348);
         }
      }

      this.engine.drawTextCentered("Вещи ", 1, this.originY + 28, 16777215);
      this.engine.drawTextCentered("Целевые вещи ", 1, this.originY + 28 + 52, 16777215);
      this.engine.fillRectAt(this.originX + 10 - 2, this.originY + 23 + 26, 86, 18, 8226211);
      this.engine.fillRectAt(this.originX + 10 - 2, this.originY + 23 + 78, 86, 18, 8226211);
      int cardSelected;
      int bagSelected;
      // Only the tab with focus pages with the cursor; the other grid stays on page 0.
      if (this.tab == 1) {
         cardSelected = this.selected;
         bagSelected = 0;
      } else {
         cardSelected = 0;
         bagSelected = this.selected;
      }

      // Each grid shows a single row of five: the bag with slotCount cells and the quest list with
      // questBagSize.
      this.drawGrid(this.originX + 15 - 6, this.originY + 24 + 26, 1, cardSelected, this.engine.bagIds, this.engine.bagCounts, this.engine.slotCount);
      this.drawGrid(this.originX + 15 - 6, this.originY + 24 + 78, 1, bagSelected, this.engine.questIds, this.engine.questCounts, this.engine.questBagSize);
      if (this.tab == 1) {
         if (this.selected > -1) {
            this.engine.drawRectAt(this.originX + 15 - 6 + this.selected % 5 * 17, this.originY + 24 + 26 + this.selected / 5 % 1 * 26, 16, 16, this.choosingShortcut ? 13750737 : 16711680);
         }
      } else if (this.tab == 2 && this.selected > -1) {
         this.engine.drawRectAt(this.originX + 15 - 6 + this.selected % 5 * 17, this.originY + 24 + 78, 16, 16, 16711680);
      }

      this.engine.fillRectAt(this.originX + 33 - 1 - 5, this.originY + 118 - 2 - 1 + 10, 14, 14, 13367197);
      this.engine.fillRectAt(this.originX + 52 - 1 - 5, this.originY + 118 - 2 - 1 + 10, 14, 14, 13367197);
      this.engine.fillRectAt(this.originX + 71 - 1 - 5, this.originY + 118 - 2 - 1 + 10, 14, 14, 13367197);
      this.engine.fillRectAt(this.originX + 33 - 5, this.originY + 118 - 1 - 1 + 10, 12, 12, 0);
      this.engine.fillRectAt(this.originX + 52 - 5, this.originY + 118 - 1 - 1 + 10, 12, 12, 0);
      this.engine.fillRectAt(this.originX + 71 - 5, this.originY + 118 - 1 - 1 + 10, 12, 12, 0);
      // The quick-slot cursor appears only while an item is being assigned.
      if (this.choosingShortcut) {
         this.engine.drawRectAt(this.originX + 33 - 1 - 5 + 19 * this.shortcutSlot, this.originY + 118 - 2 - 1 + 10, 14, 14, 16711680);
      }

      for(int slot = 0; slot < 3; ++slot) {
         if (this.scene.quickItemIds[slot] > -1) {
            this.engine.drawCell(this.originX + 33 - 5 + slot * 19, this.originY + 118 - 1 - 1 + 10, this.scene.quickItemIds[slot]);
            this.engine.drawNumber(this.engine. iconImages[1], this.originX + 33 - 5 + slot * 18 + 6, this.originY + 118 - 1 + 6 - 1 + 10, 5, 7, this.scene.quickItemCounts[slot], 1, -1);
         }

      }

      // The guide shows a fixed box for the focused tab instead of item names.
      if (this.scene.guideMode) {
         if (this.selected > -1) {
            if (this.tab == 1) {
               this.engine.drawBorderedBox(this.originX + 2, this.originY + 40 + 0 + 50 - 7 - 9 - 1, 114, 48, 65793, 14407837, 8855070);
               this.engine.drawTextCentered("Основные вещи ", 0, this.originY + 40 + 0 + 50 - 9 - 1, 16777215);
               this.engine.drawTextCentered("Справка ", 0, this.originY + 40 + 0 + 50 + 18 - 9 - 1, 16777215);
            } else if (this.tab == 2) {
               this.engine.drawBorderedBox(this.originX + 2, this.originY + 40 - 15, 114, 48, 65793, 14407837, 8855070);
               this.engine.drawTextCentered("Быстрые слоты ", 0, this.originY + 40 - 8, 16777215);
               this.engine.drawTextCentered("Справка ", 0, this.originY + 40 + 10, 16777215);
            }
         }
      } else if (this.tab == 1) {
         // Name panels appear only for filled cells: bag items as kind 0, quest items as kind 1.
         if (this.selected > -1 && this.engine.bagIds[this.selected] > -1) {
            this.paintPanel(0, -10, 50);
         }
      } else if (this.tab == 2 && this.selected > -1 && this.engine.questIds[this.selected] > -1) {
         this.paintPanel(1, -3, -7);
      }

      // showItemInfo draws the description overlay when infoShown is set.
      if (this.mode == 3 && this.selected > -1 && !this.choosingShortcut && !this.actionPending) {
         this.showItemInfo(1, this.selected);
      }
      this.engine.graphics.translate(0, 5);
      this.engine.drawIcon(5, 6 + 100, 240 - 2);
      this.engine.drawImageAt(this.engine.iconImages[6], 13 + 100, 240 - 2);
      this.engine.drawImageAt(this.sprites[0][14], 16 + 100, 236 - 2);
   }


   /**
    * Draws the skill page header with free skill points (stats[hero][1]) and the passive and
    * active tab buttons; the focused button is highlighted and its label drops one pixel.
    */
   public void drawSkillTabs() {
      this.engine.fillRectAt(this.originX + 29 + 5, this.originY + 27 - 6 - 10, 50, 20, 475197);
      this.engine.drawRectAt(this.originX + 29 + 5, this.originY + 27 - 6 - 10, 50, 20, 14605212);
      this.engine.drawImageAt(this.sprites[0][9], this.originX + 33 + 5, this.originY + 30 - 5 - 10);
      this.engine.drawImageAt(this.sprites[2][5], this.originX + 65 - 8, this.originY + 31 - 3 - 10);
      this.engine.drawNumber(this.sprites[1][2], this.originX + 81 - 5, this.originY + 30 - 3 - 10, 5, 9, this.scene.stats[this.engine.heroIndex][1], -1, 0);
      if (this.tab > 0) {
         if (this.tab == 1) {
            this.engine.drawBorderedBox(this.originX + 10, this.originY + 57 - 6, 99, 23, 65793, 14407837, 11534348);
            this.engine.drawBorderedBox(this.originX + 10, this.originY + 85 + 12 - 13, 99, 23, 65793, 14407837, 36238);
         } else {
            this.engine.drawBorderedBox(this.originX + 10, this.originY + 57 - 6, 99, 23, 65793, 14407837, 36238);
            this.engine.drawBorderedBox(this.originX + 10, this.originY + 85 + 12 - 13, 99, 23, 65793, 14407837, 11534348);
         }
      } else {
         this.engine.drawBorderedBox(this.originX + 10, this.originY + 57 - 6, 99, 23, 65793, 14407837, 36238);
         this.engine.drawBorderedBox(this.originX + 10, this.originY + 85 + 12 - 13, 99, 23, 65793, 14407837, 36238);
      }

      // Label heights shift by one pixel for the focused tab.
      this.engine.drawTextCentered("Пассивные навыки ", 1, this.tab == 1 ? this.originY + 60 + 2 - 6 : this.originY + 60 + 1 - 6, 16777215);
      this.engine.drawTextCentered("Активные навыки ", 1, this.tab == 2 ? this.originY + 88 + 2 + 12 - 13 : this.originY + 88 + 1 + 12 - 13, 16777215);
   }


   // Skills panel
   public void paintPassiveSkills() {

        // Draws the passive grid: three rows of four for general, first-path and second-path
        // skills. Locked icons come from icons[1] and learned ones from icons[0] with their level,
        // while the guide draws everything from icons[0].
        int column = 0;
      
      engine.fillRectAt(originX + 29 + 5, originY + 25 - 10 - 6 - 5, 50, 20, 475197);
      engine.drawRectAt(originX + 29 + 5, originY + 25 - 10 - 6 - 5, 50, 20, 0xDEDB9C);
      
      engine.drawImageAt(sprites[0][9], originX + 33 + 5, originY + 28 - 10 - 5 - 5);
      
      engine.drawImageAt(sprites[2][5], originX + 65 - 8, originY + 29 - 10 - 3 - 5);
      engine.drawNumber(sprites[1][2], originX + 81 - 5, originY + 28 - 10 - 3 - 5, 5, 9, scene.stats[engine.heroIndex][1], -1, 0);
      
      engine.fillRectAt(originX - 3, originY + 55 - 10 - 3, 124, 14, 475197);
      
      engine.fillRectAt(originX - 3, originY + 85 - 6 - 3, 124, 14, 475197);
      
      engine.fillRectAt(originX - 3, originY + 115 - 2 + 10, 124, 14, 475197);
      
      engine.drawTextCentered("Общие навыки ", 0, originY + 55 - 13 - 10 - 2 - 3, 0xCBF79D);
      engine.drawTextCentered("Навыки меча Неба ", 0, originY + 85 - 13 - 6 - 2 - 3, 0xCBF79D);
      engine.drawTextCentered("Навыки меча Ада ", 0, originY + 115 - 13 - 2 - 2 + 10, 0xCBF79D);
      
      // offset into the skill levels for the second sword
      int skillOffset = 0;
       // The second hero's general row reads skillLevels 36-39 instead of 24-27, matching
       // getSkillIndex.
       if (engine.heroIndex == 1){
            skillOffset = 12;
        }
      
      while (column < 4) {
        engine.fillRectAt(originX + 15 + column * 26, originY + 56 - 10 - 3, 12, 12, 0);
        engine.fillRectAt(originX + 15 + column * 26, originY + 56 - 10 + 34 - 3, 12, 12, 0);
        engine.fillRectAt(originX + 15 + column * 26, originY + 56 - 10 + 34 + 34 + 10, 12, 12, 0);
        
          if (scene.guideMode) {
              engine.drawImageRegion(icons[0], originX + 15 + column * 26, originY + 56 - 10 - 3, column * 12, 0, 12, 12);
              engine.drawImageRegion(icons[0], originX + 15 + column * 26, originY + 56 - 10 + 34 - 3, (column + 4) * 12, 0, 12, 12);
              engine.drawImageRegion(icons[0], originX + 15 + column * 26, originY + 56 - 10 + 34 + 34 + 10, (column + 8) * 12, 0, 12, 12);
          } else {
              engine.drawImageRegion(icons[1], originX + 15 + column * 26, originY + 56 - 10 - 3, column * 12, 0, 12, 12);
              engine.drawImageRegion(icons[1], originX + 15 + column * 26, originY + 56 - 10 + 34 - 3, (column + 4) * 12, 0, 12, 12);
              engine.drawImageRegion(icons[1], originX + 15 + column * 26, originY + 56 - 10 + 34 + 34 + 10, (column + 8) * 12, 0, 12, 12);
          
          if (scene.skillLevels[column + 24 + skillOffset] > 0) {
              engine.drawImageRegion(icons[0], originX + 15 + column * 26, originY + 56 - 10 - 3, column * 12, 0, 12, 12);
              engine.drawNumber(engine.iconImages[1], originX + 15 + column * 26 + 8, originY + 56 + 6 - 10 - 3, 5, 7, scene.skillLevels[column + 24 + skillOffset], -1, -1);
          } 
          
           // The first hero's own row is the second (skills 28-31) and the second hero's the third
           // (32-35); the other row keeps locked icons.
           switch(engine.heroIndex) {
               case 0:
                   if (scene.skillLevels[column + 24 + 4] > 0) {
                     engine.drawImageRegion(icons[0], originX + 15 + column * 26, originY + 56 - 10 + 34 - 3, (column + 4) * 12, 0, 12, 12);
                     engine.drawNumber(engine.iconImages[1], originX + 15 + column * 26 + 8, originY + 56 - 10 + 34 + 6 - 3, 5, 7, scene.skillLevels[column + 4 + 24], -1, -1);
                 }
                   break;
               default:
                   if (scene.skillLevels[column + 24 + 8] > 0) {
                     engine.drawImageRegion(icons[0], originX + 15 + column * 26, originY + 56 - 10 + 34 + 34 + 10, (column + 8) * 12, 0, 12, 12);
                     engine.drawNumber(engine.iconImages[1], originX + 15 + column * 26 + 8, originY + 56 - 10 + 34 + 34 + 6 + 10, 5, 7, scene.skillLevels[column + 8 + 24], -1, -1);
                 }
                   break;
            }
          }

        column++;
      }
      
       // Guide boxes and name panels sit below the grid for rows 0-1 and above it for row 2.
       if (scene.guideMode) {
           if (selected > -1) {
               if (selected < 8) {
                   
                 engine.drawBorderedBox(originX + 2 - 5, originY + 68 + 39 - 7 - 5, 124, 48, 65793, 0xDBD89D, 0x871E1E);
                 engine.drawTextCentered("Общие навыки ", 0, originY + 68 + 39 - 5 , 0xFFFFFF);
                 engine.drawTextCentered("и особые навыки ", 0, originY + 68 + 18 + 39 - 5, 0xFFFFFF);

               } else {
                 engine.drawBorderedBox(originX + 2 - 5, originY + 68 - 7 - 3, 124, 48, 65793, 0xDBD89D, 0x871E1E);
                 engine.drawTextCentered("Общие навыки ", 0, originY + 0 + 68 - 3 , 0xFFFFFF);
                 engine.drawTextCentered("и особые навыки ", 0, originY + 0 + 68 + 18 - 3, 0xFFFFFF);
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
       
      engine.drawIcon(5, 106, 238);
      engine.drawImageAt(engine.iconImages[6], 113, 238);
      engine.drawImageAt(sprites[0][14], 116, 234);
        
       if (selected > -1) {        
           if (selected < 8) {
          // Row offset is selected / 4 * 34, with 10 more pixels on the third row.
          engine.drawRectAt(originX + 15 + 26 * (selected % 4), originY + 56 - 10 + selected / 4 * 34 - 3, 14, 14, 0xff0000);
          } else {
              engine.drawRectAt(originX + 15 + 26 * (selected % 4), originY + 56 - 10 + selected / 4 * 34 + 10, 14, 14, 0xff0000);
          }
          if (!scene.guideMode && infoShown) {
              drawSkillInfo(false);
          }
      }
  }

  
  /**
   * Draws the name panel for the cursor: kind 0 bag item, 1 quest item, 2 active skill, 3 passive
   * skill; baseY and shiftY place the box. Titles longer than nine characters scroll left through
   * a clipped area by marqueeStep.
   */
  private void paintPanel(int kind, int baseY, int shiftY) {
    if(kind < 2) {
        engine.drawBorderedBox(originX + 2-7, originY + 40 + baseY + shiftY-7, 128, 50, 65793, 0xDBD89D, 0x871E1E);
        int length = itemTable.title.length();
        // long labels scroll inside a clipped area
        if (length > 9) {
            // Example: a 12-character title restarts after step 19, past 12 + 6. The clip is then
            // restored to the whole view.
            if (engine.paintCount % 4 == 0) 
                marqueeStep++;
            
            engine.graphics.setClip(originX + 2 + 2, originY + 40 + baseY + shiftY - 7, 110, 40);
            engine.drawTextLeft(itemTable.title, originX + 114 - 18*marqueeStep, originY + 40 + baseY + shiftY, engine.getItemColor((kind == 0 ? engine.bagIds : engine.questIds)[selected]));
            engine.graphics.setClip(0, 0, engine.viewWidth, engine.height);
            if (marqueeStep > length + (length/2))
                marqueeStep = 0;
        }else{
            engine.drawTextCentered(itemTable.title, 0, originY + 40 + baseY + shiftY, engine.getItemColor((kind == 0 ? engine.bagIds : engine.questIds)[selected]));
        }
        if(kind == 0) {
            // Bag items get a second line by decoded kind: digits[0] 0 shows labels[0], or a fixed
            // rune book line when digits[1] is 7; digits[0] 1 shows labels[1], or a stone's stat
            // icon and level (+0 when blank) when digits[2] is 6.
            itemTable.decodeItem(engine.bagIds[selected]);
            switch(itemTable.digits[0]) {
                case 0:
                    if(itemTable.digits[1] == 7) {
                        engine.drawTextCentered("Рунная книга ", 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                        return;
                    }
                    engine.drawTextCentered(itemTable.labels[0], 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                    return;
                case 1:
                 if(itemTable.digits[2] != 6) {
                      engine.drawTextCentered(itemTable.labels[1], 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                        return;
                    }
                   if(engine.bagBonusCodes[selected] > 0) {
                        engine.drawImageAt(sprites[3][engine.bagBonusCodes[selected] / 100], originX + 30 + 9, originY + 40 + baseY + shiftY + 20 - 1 + 3);
                        engine.drawImageAt(sprites[2][10], originX + 52 + 9, originY + 40 + baseY + shiftY + 20 + 3);
                        engine.drawNumber(sprites[1][2], originX + 57 + 9, originY + 40 + baseY + shiftY + 20 - 1 + 3, 5, 9, engine.bagBonusCodes[selected] % 100, 1, 1);
                        return;
                    }
                    engine.drawTextCentered("Укрепление +0", 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF);
                    return;
                default:
                    break;
           }
        }else{
            // Quest items show their first label when the table holds one.
            for(int line = 0; line < 1; line++) {
            if(itemTable.labelCount > 0) 
                engine.drawTextCentered(itemTable.labels[line], 0, originY + 40 + baseY + shiftY + 20, 0xFFFFFF); 
         }
        }
    }else if(kind < 4){
        
         // Skill panels are wider and use a fixed title colour.
         engine.drawBorderedBox(originX + 2-10, originY +  baseY + shiftY - 7, 134, 50, 65793, 0xDBD89D, 0x871E1E);
         
         int length = itemTable.title.length();
         if (length > 9) {
            if (engine.paintCount % 4 == 0) 
                marqueeStep++;
            
            engine.graphics.setClip(originX +2+2, originY + baseY + shiftY - 7, 110, 40);
            engine.drawTextLeft(itemTable.title, originX + 114 - 14*marqueeStep, originY + baseY + shiftY - 1, 0xF7FF66);
            engine.graphics.setClip(0, 0, engine.viewWidth, engine.height);
            if (marqueeStep > length + (length/2))
                marqueeStep = 0;
         }else{
             engine.drawTextCentered(itemTable.title, 0, originY + baseY + shiftY - 7 + 6, 0xF7FF66);
         }
         
        if(kind == 2) {        
            // First hero: learned skills show their mana cost, with a fixed minimum line for cell
            // 6 on path 1; unlearned basics show level (s + 1) * 5, middle cells 10 * s and bottom
            // cells nothing.
            if(engine.heroIndex == 0) {
                if(scene.skillLevels[selected] > 0) {
                  if(engine.heroPaths[0] == 1 && selected == 6) {
                      engine.drawTextCentered("Мин.расход маны:100 ", 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                      return;
                  }
                  engine.drawTextCentered("Расход маны: " + scene.skillCost(selected), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                  return;
                }
                if(selected < 2) {
                    engine.drawTextCentered("Особые навыки: " +  (selected + 1)* 5, 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                    return;
                }
                
                    if(selected < 7) {
                        engine.drawTextCentered("Трюк уровень: " + 10*selected, 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
                        return;
                    }else{  
                      return;
                    }
            }else{
                
               // Second hero: learned skills (skillLevels[s + 12]) show their cost; unlearned
               // basics show 5 * (s + 1) and bottom cells 10 * (s - 5).
               if(scene.skillLevels[selected + 12] > 0) {
                  engine.drawTextCentered("Расход маны: " + scene.skillCost(selected), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
               }else if(selected < 2) {
                  engine.drawTextCentered("Особые навыки: " + 5*(selected + 1), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
               }else if(selected > 6 && selected < 12) {
                  engine.drawTextCentered("Особые навыки: " + 10*(selected - 5), 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
               }
            // An arrow sprite follows, chosen by whether the cell is in the lower row.
            if(selected < 7) {
              engine.drawImageAt(sprites[0][12], engine.centerX - (sprites[0][12]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
              return;
            }else{
               engine.drawImageAt(sprites[0][13], engine.centerX - (sprites[0][13]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
               return;
            }
         }
      }else{    
            // Passive level comes from skillLevels[24 + s], with the second hero's first four
            // cells shifted by 12; the hero is read from scene.game.heroIndex.
            int skill = selected;
            if(scene.game.heroIndex == 0) {
             engine.drawTextCentered("Трюк уровень: " + scene.skillLevels[24 + skill], 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
            }else{
                if(skill < 4)  {
                    skill += 12;
                }
             engine.drawTextCentered("Трюк уровень: " + scene.skillLevels[24 +  skill], 0, originY + baseY + shiftY - 7 + 14 + 6 + 4, 0xFFFFFF);
       }
        
       if(selected < 8) {
         engine.drawImageAt(sprites[0][12], engine.centerX - (sprites[0][12]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
       }else{
         engine.drawImageAt(sprites[0][13], engine.centerX - (sprites[0][13]).getWidth() / 2, originY + baseY + shiftY - 7 + 14 + 6 + 13 + 6);
       }
      }
    }
  }


	///////////////////////////////
	
	public void paintActiveSkills() 
	{
		/*****************************************************************************/
		/**	[ Draw 'SkillBar' Sprite ] [Top Slot Panel] **/		
		/*****************************************************************************/		

		engine.fillRectAt(originX+29+5,
		originY+20-15-6,
		50,17,
		475197);
		
		// Draws the active skill page: free points, the three hotbar slots, the basic row and the
		// two path rows, then the name panel and overlay for the cursor.
		engine.drawRectAt(originX+29+5,
		originY+20-15-6,
		50,17,
		14605212);
		
		// [Draw 'player_stats' Icon] 
		engine.drawImageAt(sprites[0][9], 
		originX+33+5, 
		originY+21-15-5);

		// [Draw 'experience' Icon]
		engine.drawImageAt(sprites[2][5], 
		originX+65-5-3+3, 
		originY+22-15-3);		

		// [Draw 'playerpoints' Number]
		engine.drawNumber(sprites[1][2], 
		originX+81-5-3+3, 
		originY+21-15-3,
		5,9, 
		scene.stats[engine.heroIndex][1], 
		-1,0);
		
		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ Draw 'SkillGrids' Panels ] [Middle Panels] **/		
		/*****************************************************************************/
		/*****************************************************************************/
		
		// Draw 'Basic Skills' Bar 
		engine.fillRectAt(originX-5,
		originY+55+4-3+2-12,
		128,14,475197);		
		
		// Draw 'Sky Sword Skills' Bar 
		engine.fillRectAt(originX-5,
		originY+85+2+1+2-14,
		128,14,475197);		

		// Draw 'Hell Sword Skills' Bar 
		engine.fillRectAt(originX-5,
		originY+115+5+2+2,
		128,14,475197);

		// Draw 'Basic Skills' Text	
		engine.drawTextCentered("Общие навыки ", 0,
		originY+55-13+5-3-1-11,13367197);

		// Draw 'Sky Sword Skills' Text	
		engine.drawTextCentered("Навыки меча Неба ", 0,
		originY+85-13+3+1-4+2-13,13367197);

		// Draw 'Hell Sword Skills' Text	
		engine.drawTextCentered("Навыки меча Ада ", 0,
		originY+115-13+1+5+2,13367197);
		
		// Draw Performance Slots
		engine.fillRectAt(originX+34-2, originY+32-15,54,14, 8838625);
		// The hotbar cursor appears while a skill is being assigned.
		if(choosingShortcut!=false) 
		{
			engine.fillRectAt(originX+34+19*shortcutSlot-1,
			originY+33-1-15,14,14,16711680);
		}
		
		engine.fillRectAt(originX+34, originY+33-15,12,12,0);
		engine.fillRectAt(originX+34+19, originY+33-15,12,12,0);
		engine.fillRectAt(originX+34+38, originY+33-15,12,12,0);
		
		// Each filled hotbar slot shows its skill from sheet baseImages[4 + heroIndex] at column
		// skillIconColumn(skill).
		for(int i = 0; i < 3; i++ )
		{
			if(scene.skillSlots[i]>-1)
			engine.drawImageRegion(scene.baseImages[4+engine.heroIndex], 
			originX+34+19*i,
			originY+33-15,
			scene.skillIconColumn(scene.skillSlots[i])*12,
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
			// The cursor outline follows the row layout that handleActiveSkillKey navigates:
			// basics 40 apart, path cells 20 apart.
			if(selected<2)	
			{
				// Draw 'Basic Skill' Grid
				engine.drawRectAt(originX+34+selected*40-1,
				originY+56-1+4-3+2-12,14,14,choosingShortcut!=false?16044294:16711680);
			}else if(selected<7)
			{
				// Draw 'Sky Sword Skill' Grid
				engine.drawRectAt(originX+13+(selected-2)*20-1,
				originY+56+32+2-14,14,14,choosingShortcut!=false?16044294:16711680);
			}else if(selected<12)
			{
				// Draw 'Hell Sword Skill' Grid
				engine.drawRectAt(originX+13+(selected-7)*20-1,
				originY+56+32+32+2+2,14,14,choosingShortcut!=false?16044294:16711680);
			}
		}

		// [Basic Skill Grids] 	
		for(int i = 0; i < 2; i++ )
		{	
			engine.fillRectAt(originX+34+i*40,
			originY+56+4-3+2-12, 12,12,0);
			if(scene.guideMode==false)
			{	
				// Basic cells are drawn only while a cell is selected: learned ones from
				// baseImages[4 + hero] with their level, unlearned ones from baseImages[2 + hero].
				if(selected>-1&&scene.skillLevels[i+engine.heroIndex*12]>0)
				{	
					// [Show Empty/Filled Skill Grid
					engine.drawImageRegion
					(scene.baseImages[4+engine.heroIndex], 
					originX+34+i*40,
					originY+56+4-3+2-12,
					i*12,0, 12,12);
					
					// [Show Skill Level ] 	
					if(engine.heroIndex==0)
					{
						engine.drawNumber(engine.iconImages[1], 
						originX+34+i*40+8,
						originY+56+6+4-3+2-12,
						5,7,
						scene.skillLevels[i],
						-1,-1);
					}else 
					{
						engine.drawNumber(engine.iconImages[1], 
						originX+34+i*40+8,
						originY+56+6+4-3+2-12,
						5,7,
						scene.skillLevels[12+i],
						-1,-1);										
					}		
				}else if(selected>-1&&scene.skillLevels[i+engine.heroIndex*12]<1)
				{
					engine.drawImageRegion
					(scene.baseImages[2+engine.heroIndex], 
					originX+34+i*40,
					originY+56+4-3+2-12,
					i*12,0, 12,12);								
				}
			}				
		}

		// [Equip Skill Grids] 
		for(int i = 0; i < 5; i++ )
		{
			engine.fillRectAt(originX+13+20*i,
			originY+56+32+2+2-15, 12,12,0);

			engine.fillRectAt(originX+13+20*i,
			originY+56+32+32+4+1, 12,12,0);
			
			// Path cells appear only once the hero has a path and level 20. The skill index is i +
			// 2 + (path - 1) * 5 + hero * 12, and the icon column is 12 times that index without
			// the hero term. Example: first hero, path 2, i 1 gives skill 8 and column 96.
			if(selected>-1&&engine.heroPaths[engine.heroIndex]>0)
			{
				if((engine.heroIndex==0&&scene.player.level>=20)
				||engine.heroIndex==1&&scene.player.secondLevel>=20)
				{					
					if(scene.skillLevels[i+2+(engine.heroPaths[engine.heroIndex]-1)*5+engine.heroIndex*12]>0)
					{
						// The first hero's path cells sit in the middle row and the second hero's
						// in the bottom row.
						if(engine.heroIndex==0)
						{
							// [Show Empty/Filled Skill Grid
							engine.drawImageRegion(scene.baseImages[4+engine.heroIndex], 
							originX+13+20*i,
							originY+56+32+2+2-15,
							i*12+24+12*(engine.heroPaths[engine.heroIndex]-1)*5,0, 12,12);	
																										
							// [Show Skill Level ] 	
							engine.drawNumber(engine.iconImages[1], 
							originX+13+20*i+8,
							originY+56+32+6+2+2-15,
							5,7,
							scene.skillLevels[i+2+(engine.heroPaths[engine.heroIndex]-1)*5+engine.heroIndex*12],
							-1,-1);																							
						}else
						{
							// [Show Empty/Filled Skill Grid
							engine.drawImageRegion(scene.baseImages[4+engine.heroIndex], 
							originX+13+20*i,
							originY+56+32+2+32+3,
							i*12+24+12*(engine.heroPaths[engine.heroIndex]-1)*5,0, 12,12);	
														
							// [Show Skill Level ]						
							engine.drawNumber(engine.iconImages[1], 
							originX+13+20*i+8,
							originY+56+32+6+2+32+3,
							5,7,
							scene.skillLevels[i+2+(engine.heroPaths[engine.heroIndex]-1)*5+engine.heroIndex*12],
							-1,-1);												
						}
					}else 
					{
						// [Show Unlearned Skill Grid]
						if(engine.heroIndex==0){
						engine.drawImageRegion(scene.baseImages[2+engine.heroIndex], 
						originX+13+20*i,
						originY+56+32+2+2-15,
						i*12+24+12*(engine.heroPaths[engine.heroIndex]-1)*5,0, 12,12);}
						else 
						{
						engine.drawImageRegion(scene.baseImages[2+engine.heroIndex], 
						originX+13+20*i,
						originY+56+32+2+32+3,
						i*12+24+12*(engine.heroPaths[engine.heroIndex]-1)*5,0, 12,12);							
						}
					}
					
					// [Inactive Skill Grids]
					if(scene.skillLevels[i+2+12+((engine.heroPaths[engine.heroIndex]-1)*5)-engine.heroIndex*12]>0)
					{
						// The other row shows the other hero's learned path skills from
						// baseImages[3 - hero], with the column chosen by that hero's path.
						if(engine.heroIndex==0)
						{
							engine.drawImageRegion(scene.baseImages[3-engine.heroIndex],
							originX+13+20*i,
							originY+56+32+2+32+3,
							i*12+24+12*(engine.heroPaths[1-engine.heroIndex]-1)*5,0, 12,12);							
						}else 
						{
							engine.drawImageRegion(scene.baseImages[3-engine.heroIndex], 
							originX+13+20*i,
							originY+56+32+2+2-15,
							i*12+24+12*(engine.heroPaths[1-engine.heroIndex]-1)*5,0, 12,12);							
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
		
		if(scene.guideMode!=false)
		{
			// Guide boxes sit below the grid for cells 0-6 and above it for 7 and up.
			if(selected>-1)
			{
				if(selected<7)
				{
					// Draw 'Bottom Panel'
					engine.drawBorderedBox(
						originX+2-5,
						originY+69+39-7-10,
						124,48, 0x00010101,0xDBD89D, 0x871E1E);						
						
					// Draw 'Basic Skills' Text	
					 engine.drawTextCentered("Общие навыки ", 0,
					 originY+69+39-10, 0xFFFFFF);

					 engine.drawTextCentered("ЗлойДанте навыки ", 0,
					 originY+69+39+18-10, 0xFFFFFF);				
				}else 
				{
					// Draw 'Top Panel'
					engine.drawBorderedBox(
						originX+2-5,
						originY+69+0-7-10,
						124,48, 0x00010101,0xDBD89D, 0x871E1E);						
						
					// Draw 'Basic Skills' Text	
					 engine.drawTextCentered("Общие навыки ", 0,
					 originY+69+0, 0xFFFFFF);

					 engine.drawTextCentered("ЗлойДанте навыки ", 0,
					 originY+69+0+18, 0xFFFFFF);
				}
			}
		}else
		{
			// Outside the guide the name panel goes below the grid for cells 0-6 and above it for
			// 7-11.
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
					
		engine.drawIcon(5,106,238);

		engine.drawImageAt(engine.iconImages[6],113,238);		

		// Draw SkillMenu Button [Icon]
		engine.drawImageAt(sprites[0][14], 116,
		234);		
		
		/*****************************************************************************/
		/*****************************************************************************/		
		/**	[ Draw Skill Info Panels - Skill Info ] **/
		/*****************************************************************************/	
		/*****************************************************************************/			
		if(selected>-1&&actionPending==false&&choosingShortcut==false
		&&scene.guideMode==false&&infoShown!=false)
		{
			// The overlay appears only when no menu or chooser is open and the cursor is on a
			// cell; both hero branches draw it the same way.
			if(engine.heroIndex==0) 
			{
				drawSkillInfo( true);
			}else if(engine.heroIndex==1) drawSkillInfo(true );
		}
	}

		
	/*******************************************************************************/	
	private void paintSystemMenu() 
	{	
		// Draws the first four system labels as buttons 26 pixels apart; the row for tab - 1 gets
		// the highlight colour, so tab 0 highlights none.
		int textColor = 0xFFFFFF;
		int rowHeight = 23;
		int rowWidth = 105;
		int itemY = 25;
		int listX = originX + 26;
					
		// Four menu entries, the one matching 'tab' is highlighted
		for(int j = 0; j < 4; j++ )
		{ 
			engine.drawBorderedBox
			(listX-2-18, originY+23+j*26-4-4-10, rowWidth,  rowHeight,
			0x00010101,0xDBD89D,
			tab-1==j?0xB0000C:0x008D8E);

			if(j==tab-1)
			{
				engine.drawTextCentered(menuLabels[j], 0,
				originY+itemY+j*26-2-4-10, textColor);
			}else engine.drawTextCentered(menuLabels[j], 0,
			originY+itemY-2+j*26-2-2-10, textColor);
		}
	}

			
	/**
	 * Draws one page of quest titles. Page 0 shows the main quest and journal entries 0-1, and
	 * page 1 shows entries 2-4; a null title draws as the plain side-quest placeholder.
	 */
	public void paintTaskPage() 
	{
		// textColor starts at 0 and changes only when a condition is checked, so with
		// scene.mainQuestState 0 an unfocused main quest title is drawn with 0.
		int textColor = 0;
		int shiftX = 9;
		int extraWidth = 18;
		
		// Task backgrounds
		if(questPage==0)
		{
			// Main task BG
			engine.drawBorderedBox
			(originX+10-shiftX, originY+24-6-10, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0xFFB549);

			// Sub task BG
			engine.drawBorderedBox
			(originX+10-shiftX, originY+67-4-7, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Sub task BG
			engine.drawBorderedBox
			(originX+10-shiftX, originY+97-2-5, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Separator between main and side tasks
			engine.drawLineAt(
			originX+3-13,
			originY+49-10,
			originX+3+111+13,
			originY+49-10,
			0x1C1500);	

			engine.drawLineAt(
			originX+3-13,
			originY+50-10,
			originX+3+111+13,
			originY+50-10,
			0xDBD89D);			

			engine.drawLineAt(
			originX+3-13,
			originY+51-10,
			originX+3+111+13,
			originY+51-10,
			0x0C2016);				

			// Following Arrow
			engine.drawImageAt(sprites[0][12], originX+55, 
			originY+118+2);	
		}else
		{	
			// Sub task BG
			engine.drawBorderedBox
			(originX+10-shiftX, originY+30-4-8, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Sub task BG
			engine.drawBorderedBox
			(originX+10-shiftX, originY+60-2-3, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Sub task BG
			engine.drawBorderedBox
			(originX+10-shiftX, originY+90+2, 99+extraWidth, 23,
			0x00010101,0xDBD89D,0x008D8E);

			// Previous page Arrow
			engine.drawImageAt(sprites[0][13], originX+55, 
			originY+22-10-5);
		}
		
		// Each of the three rows maps to labels[j + questPage * 3] and tab j + 1 + questPage * 3.
		for(int j = 0; j < 3; j++ )
		{	
			if(questPage==0)
			{
				if(j==0)
				{
					if(labels[0]==null)
					{
						if(tab==1)
						{
							engine.drawBorderedBox
							(originX+10-shiftX, originY+24-6-10, 99+extraWidth, 23,
							0x00010101,0xDBD89D,0xB0000C);
							// Main task
							engine.drawTextCentered
							("Основная задача ", 1, 
							originY+24+3+2-7-10, 0xFFFFFF);
						}
						else
						{
							engine.drawTextCentered
							("Основная задача ", 1, 
							originY+24+3+2-7-10, 0xFFFFFF);
						}
					}else
					{			
						if(scene.mainQuestState!=0)
						{
							// questFulfilled is rewritten on every draw, so it holds the result
							// for the last title checked.
							questFulfilled = scene.isQuestConditionMet(0, scene.chapter);
							if(questFulfilled) textColor=0xFF;
							else textColor=0xEC0000;
						}
																				
						if(tab==1)
						{ 
							engine.drawBorderedBox
							(originX+10-shiftX, originY+24-6-10, 99+extraWidth, 23,
							0x00010101,0xDBD89D,0xB0000C);
													
							engine.drawTextCentered(labels[0], 1, 
							originY+24+3+2-7-10, questFulfilled?0xFF:0xFFFFFF);
						}
						else
						{	
							engine.drawTextCentered(labels[0], 1, 
							originY+24+3+2-7-10, textColor);
						}
					}										
				}else if(labels[j+questPage*3]==null)
				{
					// Sub Tasks
					engine.drawTextCentered
					("Побочные задачи ", 1, 
					originY+37+3+34*j+2-7-9, 0xFFFFFF);
					
					if(tab==j+1+questPage*3) 
					{
						engine.drawBorderedBox
						(originX+10-shiftX,
						originY+37+34*j-6-9,
						99+extraWidth,23,0x00010101,
						0xDBD89D,0xB0000C);
					  	
						// Sub Tasks
						engine.drawTextCentered("Побочные задачи ", 1,
						originY+37+3+34*j+2-7-9, 0xFFFFFF);
					}
				}else											
				{					
					// Title j + page * 3 belongs to journal entry j + page * 3 - 1, and a met
					// condition gets its own colour. Example: page 1, j 0 checks entry 2 and draws
					// labels[3] as tab 4.
					questFulfilled = scene.isQuestConditionMet(scene.journalTypes[j+questPage*3-1],
					scene.journalIds[j+questPage*3-1]);
					if(questFulfilled) textColor=0x00BFE1;
					else textColor=0xFFFFFF;
					
					if(tab==j+1+questPage*3)
					{
						engine.drawBorderedBox
						(originX+10-shiftX,
						originY+37+34*j-6-9,
						99+extraWidth,23,0x00010101,
						0xDBD89D,0xB0000C);
																	
						// Sub Tasks	
						engine.drawTextCentered(labels[j+questPage*3], 1,
						originY+37+3+34*j+2-7-9, textColor);
					}
					else
					{											
						engine.drawTextCentered
						(labels[j+questPage*3], 1,
						originY+37+3+34*j+2-7-9, textColor);
					}					
				}
			}else if(labels[j+questPage*3]==null)
			{	
				// Sub Tasks
				engine.drawTextCentered
				("Побочные задачи ", 1, 
				originY+30+3+37*j+2-5-8, 0xFFFFFF);
			 
				// Page 1 rows sit 37 pixels apart instead of 34.
				if(tab==j+1+questPage*3) 
				{
					engine.drawBorderedBox
					(originX+10-shiftX, originY+30+37*j-12, 99+extraWidth, 23,
					0x00010101,0xDBD89D,0xB0000C);
					// Sub Tasks
					engine.drawTextCentered
					("Побочные задачи ", 1, 
					originY+30+3+37*j+2-13, 0xFFFFFF);
				}		
			}else
			{	
				questFulfilled = scene.isQuestConditionMet(scene.journalTypes[j+questPage*3-1],
				scene.journalIds[j+questPage*3-1]);
				if(questFulfilled) textColor=0x00BFE1;
				else textColor=0xFFFFFF;
													
				if(tab==j+1+questPage*3)
				{
					engine.drawBorderedBox
					(originX+10-shiftX, originY+30+37*j-12, 99+extraWidth, 23,
					0x00010101,0xDBD89D,0xB0000C);
									
					// Sub Tasks	
					engine.drawTextCentered(labels[j+questPage*3], 1,
					originY+30+3+37*j+2-13, textColor);
				}
				else
				{																		
					// Sub Tasks	
					engine.drawTextCentered(labels[j+questPage*3], 1,
					originY+30+3+37*j+2-8-3, textColor);
				}								
			}
		}
		// Bottom Button
		engine.drawIcon(4, originX-7, originY+121+10);

		engine.drawImageAt(engine.iconImages[6],originX+8-7,originY+121+10);		

		// Draw Button [Icon]
		engine.drawImageAt(sprites[2][11], 
		originX+12-7,
		originY+121+10-5);		
		drawButtonBar();	
	}

	
	// Draw one page of 12 icons (3 rows of 4) with a scroll bar
	private void drawIconGrid(int gridX,int gridY, int[] iconList, int listSize, int selIndex) 
	{
		// Skips drawing when GameCanvas.checkChecksum1 reports true.
		if (GameCanvas.checkChecksum1()) 
		{
			return;
		}
		int cellSize = 13;

		// page = selIndex / 12, so selIndex 14 shows entries 12-23. Entries are bag indexes drawn
		// through engine.bagIds, and negative entries are skipped.
		int currentPageIdx = selIndex > -1 ? selIndex : 0;
		int pageNumber = currentPageIdx / 12;
		
		// Draw 12 slots
		for (int row = 0; row < 3; row++) 
		{
			for (int col = pageNumber * 12 + row * 4; col < pageNumber * 12 + row * 4 + 4; col++) 
			{
				if (iconList[col] > -1) 
				{
				engine.drawCell(gridX + (col % 4) * cellSize,
				gridY + row * cellSize + row * 3 + 1,engine.bagIds[iconList[col]]);
				}
			}
		}

		// [ Draw "Scroll Bar" ]
		engine.drawCounter(gridX-32-9,  gridY - 50 - 5,
		pageNumber + 1, listSize / 12);
	}


/**
 * Draws the action menu. source 1 or 2 draws the item menu for the bag or quest cell, with rows
 * chosen by id in the same ranges handleActionMenuKey counts. source 3 draws the skill menu: one
 * row on the passive tab and two on the active tab.
 */
public void paintActionMenu(int source) 
{	
	int row = 0;

		engine.drawBorderedBox
		(originX, originY-1,118, 128+11,0x00010101,
		0xDBD89D,0x426EB5);
		
		// The highlight sits on row actionChoice - 1, 30 pixels per row.
		if(source<3)
		{
			// Highlight of the chosen option
			engine.fillRectAt(originX+10+25-2-20, 
			originY+27+29+(actionChoice-1)*30-20,
			94,22,0xF3081F);

			int[] ids;
			if(source==1)
			{
				ids = engine.bagIds;
			}else
			{
				ids = engine.questIds;
			}
			
			if(ids[selected]>-1) 
			{								
				// Draw 'Item/Card Background Elements'
				engine.fillRectAt(originX+53, originY+27+10-20, 14, 
				14,0x10391C);
				engine.fillRectAt(originX+53+1, originY+27+10+1-20, 12, 
				12,0x10458D);
				
				// Draw 'Item/Card Texture' In Box
				engine.drawCell(originX+53+1, 
				originY+27+10+1-20,ids[selected]);
				
				// Draw 'Item Option Text Panels'
				if(ids[selected]>=2&&ids[selected]<=19||ids[selected]>=215)
				{
					// Consumables (2-19 and 215 up) list actionLabels 0-2; equipment (22-181)
					// lists 4 then 2; any other item lists 2 alone.
					for(int i = 0; i < 3; i++ )
					{
					engine.fillRectAt(originX+10+25-1-20, originY+27+29+i*30+1-20, 
					92, 20,0x10391C);
					
					engine.fillRectAt(originX+10+25-20, originY+28+29+i*30+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					engine.drawTextCentered(actionLabels[i], 
					2, 
					originY+28+29+i*30+2+2-21,
					0xFFFFFF);
					}				
				}else if(ids[selected]>=22&&ids[selected]<=181)
				{
					engine.fillRectAt(originX+10+25-1-20, originY+27+29+1-20, 
					92, 20,0x10391C);
					
					engine.fillRectAt(originX+10+25-20, originY+28+29+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					engine.drawTextCentered(actionLabels[4], 
					2, 
					originY+28+29+2-20,
					0xFFFFFF);
					
					engine.fillRectAt(originX+10+25-1-20, originY+27+29+30+1-20, 
					92, 20,0x10391C);
					
					engine.fillRectAt(originX+10+25-20, originY+28+29+30+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					engine.drawTextCentered(actionLabels[2], 
					2, 
					originY+28+29+30+2-20,
					0xFFFFFF);
				}else	
				{
					engine.fillRectAt(originX+10+25-1-20, originY+27+29+1-20, 
					92, 20,0x10391C);
					
					engine.fillRectAt(originX+10+25-20, originY+28+29+1-20, 
					90, 18,0x10458D);
					
					// Draw 'Option Button Text'
					engine.drawTextCentered(actionLabels[2], 
					2,originY+28+29+2-20,
					0xFFFFFF);								
				}	
			}		
		}else if(tab==1)
		{	
			// The passive tab has a single fixed row, so its highlight ignores actionChoice.
			engine.fillRectAt(originX+10+25-2-20, 
			originY+27+29-2,94,21,0xF3081F);

			engine.fillRectAt(originX+10+25-1-20, 
			originY+27+29+row*20+1-2,
			92,19,0x10391C);
			
			engine.fillRectAt(originX+10+25-20, 
			originY+28+29+row*20+1-2,
			90,17,0x10458D);
			
			engine.drawTextCentered(actionLabels[3],2, 
			originY+28+29+row*20+1,0xFFFFFF);
		}else
		{											
			// The active tab lists actionLabels[3], then [0].
			engine.fillRectAt(originX+10+25-2-20, 
			originY+27+29+((actionChoice-1)*30-5),94,21,0xF3081F);
			
			for(int i = 0; i < 2; i++)
			{
				engine.fillRectAt(originX+10+25-1-20, 
				originY+27+29+i*30+1-5,
				92,19,0x10391C);
				
				engine.fillRectAt(originX+10+25-20, 
				originY+28+29+i*30+1-5,
				90,17,0x10458D);
				
				engine.drawTextCentered(actionLabels[3-3*i],2, 
				originY+28+29+i*30+2-5,0xFFFFFF);	
			}			
		}
}


    /**
     * Stat list keys. Confirm spends one free point (stats[hero][0]) on base stat 9 + selected and
     * records it in spentPoints so the session can be undone. Back with points spent raises
     * showMessage(1, 4), and choice 2 on it refunds them.
     */
    private void handleStatKey(int key) {
        if (scene.guideMode) {
            switch (key) {
            case -1000:
            case -7:
                bannerShown = false;
                selected = -1;
                break;
            case -6:
            case -5:
            case 53:
                if (bannerShown) {
                    bannerShown = false;
                } else {
                    bannerShown = true;
                }

                // Each guide toggle reloads table 15 text for the cursor row.
                engine.loadData(15, selected, 0, 0);

                break;
            case -2:
            case 56:
                if (bannerShown) {
                    engine.scrollDown(4);
                } else {
                    selected += 1;

                    if (selected > 5) {
                        selected = 0;
                    }

                    engine.loadData(15, selected, 0, 0);
                }

                break;
            case -1:
            case 50:
                if (bannerShown) {
                    engine.scrollUp(4);
                } else {
                    selected -= 1;

                    if (selected < 0) {
                        selected = 5;
                    }

                    engine.loadData(15, selected, 0, 0);
                }
                break;
            case 35:
                if (bannerShown) {
                    engine.scrollDown(4);
                }

                break;
            default:
                break;
            }

        } else if (engine.messageBox == 0) {

            if ((key == -5) || (key == 53) || (key == -1000)
                    || (key == -6) || (key == -7)) {
                engine.messageBox = -1;
            }

        } else if (engine.messageBox > 0) {

            // On the refund prompt, back closes it and left or right move the choice.
            if ((key == -1000) || (key == -7)) {

                engine.messageBox = -1;

            } else if ((key == -3) || (key == 52)) {

                engine.toggleChoice();

            } else if ((key == -4) || (key == 54)) {

                engine.switchChoice();

            }

            else if ((key == -5) || (key == 53) || (key == -6)) {

                // Dialog state 2 takes back the points given in this session
                if (engine.messageBox == 2) {
                    for (int i = 0; i < 6; i++) {

                        // Example: spentPoints[2] = 2 returns two points from stat 11 to the free
                        // pool and calls applyEffect(3, -1) twice, removing 50 HP and max HP.
                        // Other stats call applyEffect once, since their effects only recompute.
                        scene.stats[engine.heroIndex][9 + i] -= spentPoints[i];
                        scene.stats[engine.heroIndex][0] += spentPoints[i];

                        if ((i == 2) || (i == 3)) {
                            for (int j = 0; j < spentPoints[i]; j++) {
                                applyEffect(i + 1, -1);
                            }
                        } else {
                            applyEffect(i + 1, -1);
                        }

                    }

                }

                engine.messageBox = -1;
                // Any confirm on the prompt also closes the list.
                selected = -1;
            }

        } else {
            switch (key) {

            case -1000:
            case -7:
                // Back leaves directly only when nothing was spent in this session.
                boolean pending = false;
                for (int j = 0; j < 6; j++) {
                    if (spentPoints[j] > 0) {
                        pending = true;
                        break;
                    }
                }

                if (pending) {
                    engine.showMessage(1, 4);
                } else {
                    selected = -1;
                }

                break;
            case -6:
            case -5:
            case 53:
                // Tabs 1 and 2 behave alike; with no free points, confirm does nothing.
                if (tab == 1) {
                    if (scene.stats[engine.heroIndex][0] > 0) {
                        if (selected == 0) {
                            scene.stats[engine.heroIndex][9] += 1;
                        } else if (selected == 1) {
                            scene.stats[engine.heroIndex][10] += 1;
                        } else if (selected == 2) {
                            scene.stats[engine.heroIndex][11] += 1;
                        } else if (selected == 3) {
                            scene.stats[engine.heroIndex][12] += 1;
                        } else if (selected == 4) {
                            scene.stats[engine.heroIndex][13] += 1;
                        } else if (selected == 5) {
                            scene.stats[engine.heroIndex][14] += 1;
                        }

                        scene.stats[engine.heroIndex][0] -= 1;
                        // Each point triggers its effect once: row 2 adds 25 HP and row 3 adds 15
                        // MP, while the others recompute.
                        spentPoints[selected] += 1;

                        applyEffect(selected + 1, 1);
                    }

                } else if (tab == 2) {
                    if (scene.stats[engine.heroIndex][0] > 0) {
                        if (selected == 0) {
                            scene.stats[engine.heroIndex][9] += 1;
                        } else if (selected == 1) {
                            scene.stats[engine.heroIndex][10] += 1;
                        } else if (selected == 2) {
                            scene.stats[engine.heroIndex][11] += 1;
                        } else if (selected == 3) {
                            scene.stats[engine.heroIndex][12] += 1;
                        } else if (selected == 4) {
                            scene.stats[engine.heroIndex][13] += 1;
                        } else if (selected == 5) {
                            scene.stats[engine.heroIndex][14] += 1;
                        }

                        scene.stats[engine.heroIndex][0] -= 1;
                        spentPoints[selected] += 1;

                        applyEffect(selected + 1, 1);
                    }
                }
                break;
            case -2:
            case 56:
                // Rows wrap over 0-5, and each move loads the table 15 text for the new row.
                selected += 1;
                if (selected > 5) {
                    selected = 0;
                }

                engine.loadData(15, selected, 0, 0);

                break;
            case -1:
            case 50:
                selected -= 1;

                if (selected < 0) {
                    selected = 5;
                }

                engine.loadData(15, selected, 0, 0);

                break;
            case 35:
                if (infoShown) {
                    infoShown = false;
                } else {
                    infoShown = true;
                }

                break;
            default:
                break;
            }

        }

    }


    /**
     * Tab row of the status page. In the guide, left and right cycle tabs 1-2 and load topic tab,
     * and confirm shows the banner and enters the list. Outside it, confirm enters the stat list
     * at row 0 and starts a fresh undo session.
     */
    private void handleStatusTabKey(int key) {
        if (this.scene.guideMode) {
            switch (key) {
            case -1000:
            case -7:
                this.bannerShown = true;
                this.tab = 0;
                this.selected = -1;

                this.engine.loadData(27, this.tab, 0, 0);
                break;
            case -6:
            case -5:
            case 53:
                if (!this.bannerShown) {
                    this.selected = 0;

                    this.engine.loadData(27, this.tab, 0, 0);

                    this.bannerShown = true;
                }

                break;
            case -3:
            case 52:
                this.tab -= 1;

                if (this.tab < 1) {
                    this.tab = 2;
                }

                this.engine.loadData(27, this.tab, 0, 0);

                break;
            case -4:
            case 54:
                this.tab += 1;

                if (this.tab > 2) {
                    this.tab = 1;
                }

                this.engine.loadData(27, this.tab, 0, 0);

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

                this.engine.loadData(15, this.selected, 0, 0);

                // Zeroing spentPoints means a later refund covers only points spent after this
                // confirm.
                for (int i = 0; i < 6; i++) {
                    this.spentPoints[i] = 0;
                }

                break;
            case 42:
                // 42 adds 10,000,000 gold when engine.debugEnabled is set.
                if (this.engine.debugEnabled) {
                    this.engine.gold += 10000000;
                }

                break;
            default:
                break;
            }
        }
    }


    /**
     * Keys in a slot's filtered bag list, four cells wide. Confirm swaps the chosen bag item into
     * the slot when the active hero's level reaches its itemLevels entry; on an empty cell it
     * moves the equipped item back to the bag. Entries in engine.itemIds are bag indexes.
     */
    private void handleEquipListKey(int key) {

        int equipSlot;
        switch (key) {

        case -1000:
        case -7:
            this.questPage = 0;
            this.selected = -1;
            if (this.engine.equipIds[(tab - 3)] > -1) {
                this.engine.loadData(11, this.engine.equipIds[(tab - 3)], this.engine.equipCounts[(tab - 3)],
                        this.engine.equipBonusCodes[(tab - 3)]);
            }
            break;
        case -5:
        case -6:
        case 53:
            equipSlot = 0;
            // The slot index is tab - 3, so tabs 3 to 7 give 0 to 4.
            switch (tab) {
            case 3:
                equipSlot = 0;
                break;
            case 4:
                equipSlot = 1;
                break;
            case 5:
                equipSlot = 2;
                break;
            case 6:
                equipSlot = 3;
                break;
            case 7:
                equipSlot = 4;
                break;
            }

            // A negative entry is an empty cell of the padded list, which means unequip.
            int bagIndex = this.engine.itemIds[this.selected];
            int temp;
            if (bagIndex > -1) {
                temp = this.itemTable.itemLevels[this.engine.bagIds[bagIndex]];

                // The item needs the active hero's level: the first hero's level, or the second hero's
                if (this.engine.heroIndex == 0) {

                    // All three arrays swap together, so the previously equipped item lands in the
                    // same bag cell.
                    if (this.scene.player.level >= temp) {
                        temp = this.engine.bagIds[bagIndex];
                        this.engine.bagIds[bagIndex] = this.engine.equipIds[equipSlot];
                        this.engine.equipIds[equipSlot] = temp;

                        temp = this.engine.bagCounts[bagIndex];
                        this.engine.bagCounts[bagIndex] = this.engine.equipCounts[equipSlot];
                        this.engine.equipCounts[equipSlot] = temp;

                        temp = this.engine.bagBonusCodes[bagIndex];
                        this.engine.bagBonusCodes[bagIndex] = this.engine.equipBonusCodes[equipSlot];
                        this.engine.equipBonusCodes[equipSlot] = temp;

                        GameCanvas.lastKey = -5;

                        this.selected = -1;
                    } else {
                        this.engine.showMessage(0, 39);
                    }
                } else if (this.scene.player.secondLevel >= temp) {
                    temp = this.engine.bagIds[bagIndex];
                    this.engine.bagIds[bagIndex] = this.engine.equipIds[equipSlot];
                    this.engine.equipIds[equipSlot] = temp;

                    temp = this.engine.bagCounts[bagIndex];
                    this.engine.bagCounts[bagIndex] = this.engine.equipCounts[equipSlot];
                    this.engine.equipCounts[equipSlot] = temp;

                    temp = this.engine.bagBonusCodes[bagIndex];
                    this.engine.bagBonusCodes[bagIndex] = this.engine.equipBonusCodes[equipSlot];
                    this.engine.equipBonusCodes[equipSlot] = temp;

                    GameCanvas.lastKey = -5;

                    this.selected = -1;
                } else {
                    this.engine.showMessage(0, 39);
                }
            } else if (this.engine.equipIds[equipSlot] > -1) {
                temp = 0;
                for (int index = 0; index < this.engine.slotCount; index++) {
                    if (this.engine.bagIds[index] > -1) {
                        temp++;
                    }
                }

                // Unequipping needs a free bag slot; with every slot filled, message 59 shows.
                if (temp == this.engine.slotCount) {
                    this.engine.showMessage(0, 59);
                } else {
                    // The freed item goes into the first empty bag slot, and the slot's id, count
                    // and bonus are cleared.
                    this.engine.itemIds[this.selected] = findEmptySlot();
                    if (this.engine.itemIds[this.selected] > -1) {
                        this.engine.bagIds[this.engine.itemIds[this.selected]] = this.engine.equipIds[equipSlot];
                        this.engine.equipIds[equipSlot] = -1;
                        this.engine.bagCounts[this.engine.itemIds[this.selected]] = this.engine.equipCounts[equipSlot];
                        this.engine.equipCounts[equipSlot] = 0;
                        this.engine.bagBonusCodes[this.engine.itemIds[this.selected]] = this.engine.equipBonusCodes[equipSlot];
                        this.engine.equipBonusCodes[equipSlot] = 0;

                        this.selected = -1;
                    }

                }

            }

            // After any confirm, stats and the equipment penalty are recomputed and the cursors
            // reset, even when nothing moved.
            this.scene.player.frameTick = 0;
            GameCanvas.lastKey = -5;
            this.scene.recalcStats();
            this.scene.updateEquipPenalty();

            this.pickerCursor = 1;
            this.confirmed = false;
            this.engine.paintCount = 0;
            this.marqueeStep = 0;
            this.questPage = 0;

            break;
        case -3:
        case 52:
            this.selected -= 1;
            if (this.selected < 0) {
                this.selected = (this.engine.menuSize - 1);
            }

            if (this.engine.itemIds[this.selected] > -1) {
                this.engine
                        .loadData(11,
                                this.engine.bagIds[this.engine.itemIds[this.selected]],
                                this.engine.bagCounts[this.engine.itemIds[this.selected]],
                                this.engine.bagBonusCodes[this.engine.itemIds[this.selected]]);
            }

            break;
        case -4:
        case 54:
            this.selected += 1;
            if (this.selected > this.engine.menuSize - 1) {
                this.selected = 0;
            }

            if (this.engine.itemIds[this.selected] > -1) {
                this.engine
                        .loadData(11,
                                this.engine.bagIds[this.engine.itemIds[this.selected]],
                                this.engine.bagCounts[this.engine.itemIds[this.selected]],
                                this.engine.bagBonusCodes[this.engine.itemIds[this.selected]]);
            }

            break;
        case -1:
        case 50:
            // Vertical moves step one row of four, wrapping by menuSize. Example: menuSize 12 and
            // selected 2 moving up give -2, plus 12 is 10.
            this.selected -= 4;
            if (this.selected < 0) {
                this.selected += this.engine.menuSize;
            }

            if (this.engine.itemIds[this.selected] > -1) {
                this.engine
                        .loadData(11,
                                this.engine.bagIds[this.engine.itemIds[this.selected]],
                                this.engine.bagCounts[this.engine.itemIds[this.selected]],
                                this.engine.bagBonusCodes[this.engine.itemIds[this.selected]]);
            }

            break;
        case -2:
        case 56:
            this.selected += 4;
            if (this.selected > this.engine.menuSize - 1) {
                this.selected -= this.engine.menuSize;
            }

            if (this.engine.itemIds[this.selected] > -1) {
                this.engine
                        .loadData(11,
                                this.engine.bagIds[this.engine.itemIds[this.selected]],
                                this.engine.bagCounts[this.engine.itemIds[this.selected]],
                                this.engine.bagBonusCodes[this.engine.itemIds[this.selected]]);
            }

            break;
        case 35:
            this.engine.scrollDown(2);
            break;
        default:
            break;
        }
    }


    /**
     * Cursor over the three stone sockets, wrapping over 0-2; confirm opens the picker at cell 0.
     */
    private void handleSocketKey(int key) {
        if (this.scene.guideMode) {
            switch (key) {
            case -1000:
            case -7:
                this.bannerShown = false;
                this.pickerOpen = false;
                this.selected = -1;
                break;
            case -6:
            case -5:
            case 53:
                if (this.bannerShown) {
                    this.bannerShown = false;
                } else {
                    this.pickerOpen = true;
                    this.pickerCursor = 0;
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
                if (this.bannerShown) {
                    this.engine.scrollDown(4);
                }
                break;
            case -1:
            case 50:
                if (this.bannerShown) {
                    this.engine.scrollUp(4);
                }
                break;
            case 35:
                if (this.bannerShown) {
                    this.engine.scrollDown(4);
                }
                break;
            default:
                break;
            }

        } else {
            // Outside the guide each move also closes the info overlay, and 35 toggles it.
            switch (key) {
            case -1000:
            case -7:
                this.infoShown = false;
                this.selected = -1;
                break;
            case -6:
            case -5:
            case 53:
                this.pickerOpen = true;
                this.infoShown = false;
                this.pickerCursor = 0;
                break;
            case -4:
            case 54:
                this.infoShown = false;
                this.selected += 1;

                if (this.selected > 2) {
                    this.selected = 0;
                }

                break;
            case -3:
            case 52:
                this.infoShown = false;
                this.selected -= 1;

                if (this.selected < 0) {
                    this.selected = 2;
                }

                break;
            case 35:
                if (this.infoShown) {
                    this.infoShown = false;
                } else {
                    this.infoShown = true;
                }
                break;
            default:
                break;
            }

        }

    }


    /**
     * Stone picker keys. In the guide, outside mode 8, confirm and back just close it. Otherwise
     * confirm in mode 8 picks up, returns or swaps a stone on the anvil, and on the equipment page
     * it moves stones between the bag and socket selected.
     */
    private void handlePickerKey(int key) {
        if (this.scene.guideMode && this.mode != 8) {
            switch (key) {

            case -1000:
            case -7:
            case -6:
            case -5:
            case 53:
                this.pickerOpen = false;
                this.pickerCursor = -1;
                break;
            case -4:
            case 54:
                this.pickerCursor += 1;
                if (this.pickerCursor > this.pickerSize - 1) {
                    this.pickerCursor = 0;
                }

                break;
            case -3:
            case 52:
                this.pickerCursor -= 1;
                if (this.pickerCursor < 0) {
                    this.pickerCursor = (this.pickerSize - 1);
                }

                break;
            case -2:
            case 56:
                this.pickerCursor += 3;

                if (this.pickerCursor > this.pickerSize - 1) {
                    this.pickerCursor -= this.pickerSize;
                }

                break;
            case -1:
            case 50:
                this.pickerCursor -= 3;
                if (this.pickerCursor < 0) {
                    this.pickerCursor += this.pickerSize;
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
                    this.pickerOpen = false;
                }

                // pickerCursor -1 keeps the highlight off until the picker reopens at 0.
                this.pickerCursor = -1;
                break;
            case -6:
            case -5:
            case 53:
                // stoneSlots is rebuilt before it is read, so the cursor maps to the current bag.
                collectStoneSlots();

                if (this.mode == 8) {
                    this.infoShown = false;

                    // Pick up, drop or swap a bag item of type 20
                    if (this.heldStoneSlot == -1) {
                        if ((this.stoneSlots[this.pickerCursor] > 0)
                                && (this.engine.bagIds[(stoneSlots[pickerCursor] - 1)] == 20)) {
                            // Taking a stone clears only its bag id; its count and bonus code stay
                            // at heldStoneSlot for the anvil to read.
                            this.heldStoneSlot = (this.stoneSlots[this.pickerCursor] - 1);
                            this.engine.bagIds[(stoneSlots[pickerCursor] - 1)] = -1;
                        }
                    } else if (this.stoneSlots[this.pickerCursor] <= 0) {
                        // Confirm on an empty cell returns the held stone to the first empty bag
                        // slot, which may be its own freed slot.
                        for (int index = 0; index < this.engine.slotCount; index++) {
                            if (this.engine.bagIds[index] == -1) {
                                this.engine.bagIds[index] = 20;
                                this.engine.bagCounts[index] = 1;
                                this.engine.bagBonusCodes[index] = this.engine.bagBonusCodes[this.heldStoneSlot];
                                this.heldStoneSlot = -1;

                                break;
                            }
                        }

                    } else if (this.engine.bagIds[(this.stoneSlots[this.pickerCursor] - 1)] != 20) {
                        for (int index = 0; index < this.engine.slotCount; index++) {
                            if (this.engine.bagIds[index] == -1) {
                                this.engine.bagIds[index] = 20;
                                this.engine.bagCounts[index] = 1;
                                this.engine.bagBonusCodes[index] = this.engine.bagBonusCodes[this.heldStoneSlot];
                                this.heldStoneSlot = -1;

                                break;
                            }
                        }
                    } else {
                        // Confirm on another stone while holding one swaps the two bonus codes,
                        // leaving both stones where they are.
                        int d = this.engine.bagBonusCodes[this.heldStoneSlot];
                        this.engine.bagBonusCodes[this.heldStoneSlot] = this.engine.bagBonusCodes[(this.stoneSlots[this.pickerCursor] - 1)];
                        this.engine.bagBonusCodes[(this.stoneSlots[this.pickerCursor] - 1)] = d;
                    }

                    this.selected = -1;
                } else {
                    // Socket holding a stone, cursor on an empty cell: the stone moves to the
                    // first empty bag slot and the socket is cleared with bonus code -1.
                    if (this.engine.equipIds[(this.selected + 5)] > 0) {
                        if (this.stoneSlots[this.pickerCursor] <= 0) {
                            for (int index = 0; index < this.engine.slotCount; index++) {
                                if (this.engine.bagIds[index] == -1) {
                                    this.engine.bagIds[index] = 20;
                                    this.engine.bagCounts[index] = 1;
                                    this.engine.bagBonusCodes[index] = this.engine.equipBonusCodes[(this.selected + 5)];

                                    this.engine.equipIds[(this.selected + 5)] = -1;
                                    this.engine.equipCounts[(this.selected + 5)] = 0;
                                    this.engine.equipBonusCodes[(this.selected + 5)] = -1;

                                    break;
                                }
                            }

                        } else if (this.engine.bagIds[(this.stoneSlots[this.pickerCursor] - 1)] != 20) {
                            for (int index = 0; index < this.engine.slotCount; index++) {
                                if (this.engine.bagIds[index] == -1) {
                                    this.engine.bagIds[index] = 20;
                                    this.engine.bagCounts[index] = 1;
                                    this.engine.bagBonusCodes[index] = this.engine.equipBonusCodes[(this.selected + 5)];

                                    this.engine.equipIds[(this.selected + 5)] = -1;
                                    this.engine.equipCounts[(this.selected + 5)] = 0;
                                    this.engine.equipBonusCodes[(this.selected + 5)] = -1;

                                    break;
                                }
                            }
                        } else {
                            // Socket holding a stone, cursor on a stone: their bonus codes swap.
                            if (this.engine.equipIds[(this.selected + 5)] > -1) {
                                int i = this.engine.bagBonusCodes[(this.stoneSlots[this.pickerCursor] - 1)];
                                this.engine.bagBonusCodes[(this.stoneSlots[this.pickerCursor] - 1)] = this.engine.equipBonusCodes[(this.selected + 5)];
                                this.engine.equipBonusCodes[(this.selected + 5)] = i;
                            } else {
                                this.engine.equipIds[(this.selected + 5)] = this.engine.bagIds[(this.stoneSlots[this.pickerCursor] - 1)];
                                this.engine.equipCounts[(this.selected + 5)] = this.engine.bagCounts[(this.stoneSlots[this.pickerCursor] - 1)];
                                this.engine.equipBonusCodes[(this.selected + 5)] = this.engine.bagBonusCodes[(this.stoneSlots[this.pickerCursor] - 1)];

                                this.engine.bagIds[(this.stoneSlots[this.pickerCursor] - 1)] = -1;
                                this.engine.bagCounts[(this.stoneSlots[this.pickerCursor] - 1)] = 0;
                                this.engine.bagBonusCodes[(this.stoneSlots[this.pickerCursor] - 1)] = 0;
                            }
                        }
                    } else if ((this.stoneSlots[this.pickerCursor] > 0)
                            && (this.engine.bagIds[(this.stoneSlots[this.pickerCursor] - 1)] == 20)) {
                        // Empty socket, cursor on a stone: the stone moves into the socket and its
                        // bag cell is emptied.
                        if (this.engine.equipIds[(this.selected + 5)] > -1) {
                            int i = this.engine.bagIds[(this.stoneSlots[this.pickerCursor] - 1)];
                            this.engine.bagIds[(this.stoneSlots[this.pickerCursor] - 1)] = this.engine.equipIds[(this.selected + 5)];
                            this.engine.equipIds[(this.selected + 5)] = i;

                            i = this.engine.bagCounts[(this.stoneSlots[this.pickerCursor] - 1)];
                            this.engine.bagCounts[(this.stoneSlots[this.pickerCursor] - 1)] = this.engine.equipCounts[(this.selected + 5)];
                            this.engine.equipCounts[(this.selected + 5)] = i;

                            i = this.engine.bagBonusCodes[(this.stoneSlots[this.pickerCursor] - 1)];
                            this.engine.bagBonusCodes[(this.stoneSlots[this.pickerCursor] - 1)] = this.engine.equipBonusCodes[(this.selected + 5)];
                            this.engine.equipBonusCodes[(this.selected + 5)] = i;
                        } else {
                            this.engine.equipIds[(this.selected + 5)] = this.engine.bagIds[(this.stoneSlots[this.pickerCursor] - 1)];
                            this.engine.equipCounts[(this.selected + 5)] = this.engine.bagCounts[(this.stoneSlots[this.pickerCursor] - 1)];
                            this.engine.equipBonusCodes[(this.selected + 5)] = this.engine.bagBonusCodes[(this.stoneSlots[this.pickerCursor] - 1)];

                            this.engine.bagIds[(this.stoneSlots[this.pickerCursor] - 1)] = -1;
                            this.engine.bagCounts[(this.stoneSlots[this.pickerCursor] - 1)] = 0;
                            this.engine.bagBonusCodes[(this.stoneSlots[this.pickerCursor] - 1)] = 0;
                        }
                    }

                    // Socket changes recompute the picker size and the stats, then close the
                    // picker.
                    computePickerSize();
                    this.scene.recalcStats();

                    this.pickerOpen = false;
                }

                this.pickerCursor = -1;
                break;
            case -4:
            case 54:
                this.pickerCursor += 1;
                if (this.pickerCursor > this.pickerSize - 1) {
                    this.pickerCursor = 0;
                }

                break;
            case -3:
            case 52:
                this.pickerCursor -= 1;
                if (this.pickerCursor < 0) {
                    this.pickerCursor = (this.pickerSize - 1);
                }

                break;
            case -2:
            case 56:
                // Vertical moves step three cells, one picker row, wrapping by pickerSize.
                // Example: pickerSize 12 and cursor 10 give 13, minus 12 is 1.
                this.pickerCursor += 3;

                if (this.pickerCursor > this.pickerSize - 1) {
                    this.pickerCursor -= this.pickerSize;
                }

                break;
            case -1:
            case 50:
                this.pickerCursor -= 3;
                if (this.pickerCursor < 0) {
                    this.pickerCursor += this.pickerSize;
                }

                break;
            default:
                break;
            }

        }

    }


    /**
     * Draws the quest detail view: a header with the quest title and the engine's paged body text.
     * The guide shows fixed labels for the main quest (tab 1) or the side quests instead.
     */
    public void drawTaskHeader(int i) {
        engine.drawBorderedBox(originX + 10 - 12, originY + 22 - 10 - 7, 123, 23, 65793, 14407837, 794646);
        engine.fillRectAt(originX + 10 - 15, originY + 44 - 10, 129, 102, 475197);
        if (scene.guideMode) {
            if (tab == 1) {
                engine.drawTextCentered("Основная задача ", 1, originY + 25 - 9 - 7, 9699278);
                engine.drawTextCentered("Справка ", 1, originY + 8 + 49, 16777215);
            } else {
                engine.drawTextCentered("Побочные задачи ", 1, originY + 25 - 9 - 7, 9699278);
                engine.drawTextCentered("Справка ", 1, originY + 8 + 49, 16777215);
            }
        } else {
            engine.drawTextCentered(itemTable.title, 1, originY + 25 - 9 - 7, 9699278);
            engine.drawPagedList(originX + 1, originY + 8 + 49 - 4 - 3, 0, 5, 0);
        }
    }


    /**
     * Draws an info panel whose parts depend on kind: 5 adds a title strip with labels[tab - 1]
     * and the paged body, 0 adds a skill cost figure, and 3 colours the title by the item it
     * describes.
     */
    public void drawInfoPanel(int kind) {
        if (kind == 5) {
            engine.fillRectAt(originX + 33, originY + 12, 112, 16, 16709047);
            engine.fillRectAt(originX + 34, originY + 13, 110, 14, 16103752);
            engine.drawTextCentered(labels[tab - 1], 2, originY + 15, 11679751);
            engine.drawTextCentered(itemTable.title, 2, originY + 15, 11679751);
            engine.drawLineAt(originX + 34, originY + 28, originX + 34 + 109, originY + 28, 0);
            engine.drawPagedList(originX + 25, originY + 38 + 35, 0, 5, 0);
        }
        if (kind == 0) {
            engine.drawImageAt(sprites[1][7], engine.panelX + 98, engine.panelY + 148);
            engine.drawImageAt(engine.iconImages[6], engine.panelX + 112, engine.panelY + 148);
            // Kind 0 shows the cost of skill 24 * 0 + selected, which is skill selected.
            engine.drawNumber(engine.iconImages[1], engine.panelX + 117, engine.panelY + 148, 5, 7, scene.skillCost(24 * kind + selected), 1, -1);
        }
        int titleColor = 13024908;
        // Title colour for kind 3 on the equipment page comes from the picked entry when
        // confirmed, otherwise from equipIds[tab - 1]; on the item page it comes from the bag
        // cell.
        if (kind == 3) {
            if (mode == 2) {
                if (confirmed) {
                    titleColor = engine.getItemColor(engine.itemIds[pickerCursor - 1]);
                } else {
                    titleColor = engine.getItemColor(engine.equipIds[tab - 1]);
                }
            } else if (mode == 3) {
                titleColor = engine.getItemColor(engine.bagIds[selected]);
            }
        } else {
            titleColor = 16755200;
        }
        engine.drawTextCentered(itemTable.title, 0, engine.panelY + 45, titleColor);
        engine.drawPagedList(engine.panelX + 25, engine.panelY + 38 + 35, 0, 5, 0);
    }


    /**
     * Maps the page to the topic drawGuide switches on: pages 0 and 1 to 0, 2 to 3, 3 to 6, 4 to
     * 7, 5 to 10 and 6 to 11. The numbers in between are per-tab topics the handlers load.
     */
    private void setGuideTopic() {
        if (GameCanvas.checkChecksum1()) {
            return;
        }
        if (mode == 1 || mode == 0) {
            guideTopic = 0;
        } else if (mode == 2) {
            guideTopic = 3;
        } else if (mode == 3) {
            guideTopic = 6;
        } else if (mode == 4) {
            guideTopic = 7;
        } else if (mode == 5) {
            guideTopic = 10;
        } else if (mode == 6) {
            guideTopic = 11;
        }
    }


    /**
     * Draws the guide explanation box with itemTable.title and the engine's paged list, positioned
     * from boxWidth and boxHeight.
     */
    public void drawBanner() {
        int textX = (engine.boxWidth - 116) / 2;
        int textY = (engine.boxHeight - 138) / 2;
        engine.drawBorderedBox(originX + 6 - 15, originY + 4 + 13 - 20, 136, 143, 65793, 14407837, 7171762);
        engine.drawTextCentered(itemTable.title, 0, textY + 17 + 6 - 10, 16776960);
        engine.drawPagedList(textX - 1, textY - 2 - 10, 54, 4, -5);
    }


    /**
     * Loads text for the shop cursor: sale data (table 21) from the bag in mode 7, otherwise shop
     * data (table 20) with engine.menuCounts. Nothing loads for an empty entry or with no cursor.
     */
    private void loadShopItemInfo() {
        if (GameCanvas.checkChecksum0()) {
            return;
        }
        if (mode == 7) {
            if (selected > -1 && engine.bagIds[selected] > -1) {
                engine.loadData(21, engine.bagIds[selected], engine.bagCounts[selected], engine.bagBonusCodes[selected]);
            }
        } else if (selected > -1 && engine.itemIds[selected] > -1) {
            engine.loadData(20, engine.itemIds[selected], 0, engine.menuCounts[selected]);
        }
    }


    /**
     * Draws the description overlay for a cell. source 1 is the bag or quest list, or a stone in
     * mode 8; source 2 is the quick slot under the shortcut cursor, whose overlay opens by itself
     * once paintCount passes 15.
     */
    private void showItemInfo(int source, int slot) {
        if (source == 1) {
            if (mode == 8) {
                if (engine.bagIds[selected] > -1) {
                    // In mode 8 the stone's data is reloaded on every draw before the overlay is
                    // painted.
                    engine.loadData(11, engine.bagIds[slot], engine.bagCounts[slot], engine.bagBonusCodes[slot]);
                    if (infoShown) {
                        drawScrollingText(engine.bagIds, slot);
                    }
                }
            } else if (tab == 1) {
                if (engine.bagIds[selected] > -1 && infoShown) {
                    drawScrollingText(engine.bagIds, slot);
                }
            } else if (engine.questIds[slot] > -1 && infoShown) {
                drawScrollingText(engine.questIds, slot);
            }
        } else if (source == 2) {
            // The quick-slot path loads the item's text once when the overlay opens and draws it
            // on the following calls.
            if (scene.quickItemIds[shortcutSlot] > -1) {
                if (infoShown) {
                    drawScrollingText(scene.quickItemIds, shortcutSlot);
                } else if (engine.paintCount > 15) {
                    infoShown = true;
                    engine.loadData(11, scene.quickItemIds[shortcutSlot], scene.quickItemCounts[shortcutSlot], engine.bagBonusCodes[shortcutSlot]);
                }
            }
        }
    }


    public void drawScrollingText(int[] ids, int index) {
        int top = (engine.boxHeight - 138) / 2;
        engine.drawBorderedBox(originX + 6 - 15, originY + 4 + 2, 136, 136, 65793, 14407837, 7171762);
        if (index > -1 && ids[index] > -1) {
            int length = itemTable.title.length();
            // Titles longer than eight characters scroll through a clipped strip and restart past
            // 1.5 times their length.
            if (length > 8) {
                if (engine.paintCount % 4 == 0) {
                    marqueeStep++;
                }
                engine.graphics.setClip(originX + 6 + 2, originY + 17, 102, 50);
                engine.drawTextLeft(itemTable.title, originX + 108 - 14 * marqueeStep, originY + 17, engine.getItemColor(ids[index]));
                engine.graphics.setClip(0, 0, engine.viewWidth, engine.height);
                if (marqueeStep > length + length / 2) {
                    marqueeStep = 0;
                }
            } else {
                engine.drawTextCentered(itemTable.title, 0, top + 17, engine.getItemColor(ids[index]));
            }
            for (int line = 0; line < itemTable.labelCount; line++) {
                if (itemTable.labelCount > 0) {
                    engine.drawTextCentered(itemTable.labels[line], 0, top + 42 + line * 18, 16777215);
                }
            }
        }
    }


    /**
     * Shows the overlay for the focused slot's equipped item while info is toggled.
     */
    private void drawEquippedInfo() {
        if (tab > 2) {
            if (engine.equipIds[tab - 3] > -1 && infoShown) {
                drawScrollingText(engine.equipIds, tab - 3);
            }
        } else if (tab > 2 && selected > -1 && engine.itemIds[selected] > -1 && infoShown) {
            drawScrollingText(engine.itemIds, selected);
        }
    }


    /**
     * Draws the stat description overlay: the title, then label lines left-aligned 18 pixels
     * apart.
     */
    public void drawStatInfo() {
        int top = (engine.boxHeight - 138) / 2;
        engine.drawBorderedBox(originX + 6 - 15, originY + 2 + 4 - 5, 136, 136, 65793, 14407837, 7171762);
        engine.drawTextCentered(itemTable.title, 0, top + 7 + 10 - 5, 16252774);
        for (int line = 0; line < itemTable.labelCount; line++) {
            engine.drawTextLeft(itemTable.labels[line], originX + 6 + 10 - 5, top + 26 + 18 * line + 10 - 5, 16777215);
        }
    }


    /**
     * Draws the skill description overlay, with a scrolling title past eight characters.
     */
    public void drawSkillInfo(boolean activeSkill) {
        int top = (engine.boxHeight - 138) / 2;
        engine.drawBorderedBox(originX + 6 - 15, originY + 4 + 2 - 8, 136, 141, 65793, 14407837, 7171762);
        int length = itemTable.title.length();
        if (length > 8) {
            if (engine.paintCount % 4 == 0) {
                marqueeStep++;
            }
            engine.graphics.setClip(originX + 6 + 2, originY + 4, 102, 50);
            engine.drawTextLeft(itemTable.title, originX + 108 - 14 * marqueeStep, top + 7 + 3, 16252774);
            engine.graphics.setClip(0, 0, engine.viewWidth, engine.height);
            if (marqueeStep > length + length / 2) {
                marqueeStep = 0;
            }
        } else {
            engine.drawTextCentered(itemTable.title, 0, top + 7 + 3, 16252774);
        }
        // Active skills show mana cost from scene.skillCost(selected), except the first hero's
        // cell 6, which shows a fixed minimum; passive skills use skillCost(24 + selected) and
        // wider line spacing.
        if (activeSkill) {
            if (engine.heroIndex == 0) {
                if (selected == 6) {
                    engine.drawTextCentered("Мин.расход маны:100 ", 0, top + 24 + 3, 16777215);
                } else {
                    engine.drawTextCentered("Расход маны: " + scene.skillCost(selected), 0, top + 24 + 3, 16777215);
                }
                for (int line = 0; line < itemTable.labelCount; line++) {
                    engine.drawTextCentered(itemTable.labels[line], 0, top + 42 + 15 * line + 3, 16777215);
                }
            } else {
                engine.drawTextCentered("Расход маны: " + scene.skillCost(selected), 0, top + 24 + 3, 16777215);
                for (int line = 0; line < itemTable.labelCount; line++) {
                    engine.drawTextCentered(itemTable.labels[line], 0, top + 42 + 15 * line + 3, 16777215);
                }
            }
        } else {
            engine.drawTextCentered("Расход маны: " + scene.skillCost(24 + selected), 0, top + 24 + 3 + 4, 16777215);
            for (int line = 0; line < itemTable.labelCount; line++) {
                engine.drawTextCentered(itemTable.labels[line], 0, top + 42 + 18 * line + 3 + 4, 16777215);
            }
        }
    }


    /**
     * Draws a bar with an icon at the left and amount right-aligned at the end.
     */
    public void drawButton(int x, int y, int amount) {
        engine.fillRectAt(x + 30, y, 111, 12, 0);
        engine.fillRectAt(x + 31, y + 1, 109, 10, 7012393);
        engine.drawImageRegion(scene.images[1], x + 2, y - 2, 0, 0, 12, 12);
        engine.drawNumber(sprites[6][0], x + 121, y + 3, 7, 6, amount, -1, 1);
    }


    /**
     * The game world keeps updating under the pause menu but not under a shop.
     */
    public void updateScene() {
        if (!shopMode) {
            scene.updateGame();
        }
    }


    /**
     * Per-frame entry point: the frame, then the panel for the shop type or page. Some pages also
     * advance multi-step sequences here, so saves and result messages complete only while this
     * keeps being called.
     */
    public void drawScreen() {
        drawFrame();
        if (shopMode) {
            engine.drawTextCentered(categoryLabels[mode - 1], 0, originY + 3 - 25, 16777215);
            engine.drawIcon(5, 106, 238);
            engine.drawImageAt(engine.iconImages[6], 113, 238);
            engine.drawImageAt(sprites[0][14], 116, 234);
            // Shops: mode 8 draws the anvil, mode 7 the bag strip for selling, and the rest the
            // shop list.
            if (mode == 8) {
                drawReinforcementPanel();
            } else if (mode == 7) {
                drawPanel(originX, originY, engine.bagIds, engine.slotCount);
            } else {
                drawPanel(originX, originY, engine.itemIds, engine.menuSize);
            }
        } else {
            switch (mode) {
                case 0:
                default:
                    break;
                case 1:
                    // Status page: bars and portraits with no cursor, the stat list once a row is
                    // selected.
                    if (selected < 0) {
                        drawBars();
                        drawPortraits();
                        break;
                    } else if (tab < 3 && selected > -1) {
                        drawStatList();
                        break;
                    }
                    break;
                case 2:
                    // Equipment page: the slot view for the tab row and slots 3-7, the socket view
                    // for a hero button with a cursor.
                    if (selected < 0 || tab > 2) {
                        drawSlots();
                    } else if (tab < 3 && selected > -1) {
                        drawEquipment();
                    }
                    break;
                case 3:
                    drawItemTabs();
                    if (actionPending) {
                        // An action menu over an empty cell shows message 14 instead of drawing.
                        if (tab == 1 && engine.bagIds[selected] > 0) {
                            paintActionMenu(1);
                        } else if (tab == 2 && engine.questIds[selected] > 0) {
                            paintActionMenu(2);
                        } else {
                            engine.showMessage(0, 14);
                        }
                    }
                    // The drop dialog is drawn in its bag or quest form.
                    if (dropDialogOpen) {
                        if (tab == 1) {
                            engine.drawConfirmDialog(false);
                        } else {
                            engine.drawConfirmDialog(true);
                        }
                    }
                    if (detailOpen) {
                        drawInfoPanel(3);
                    }
                    // Reinforcement result, quantity 2 or 3, keyed on paintCount after
                    // reinforceItem reset it: at 1 the game saves, at 2 slot 0 is saved, at 3
                    // success reloads the text with message 17 or failure shows message 18 with
                    // sound 18, and quantity returns to 1.
                    if (quantity > 1) {
                        switch (engine.paintCount) {
                            case 1:
                                engine.saveGame();
                                break;
                            case 2:
                                scene.calcEscape();
                                engine.saveSlot(0);
                                break;
                            case 3:
                                if (quantity == 2) {
                                    loadItemInfo();
                                    engine.showMessage(0, 17);
                                } else if (quantity == 3) {
                                    engine.showMessage(0, 18);
                                    engine.sound.playSound(18);
                                }
                                quantity = 1;
                                break;
                            default:
                                break;
                        }
                        engine.drawBusyBox(2);
                    }
                    break;
                case 4:
                    if (selected < 0) {
                        drawSkillTabs();
                    } else if (tab == 1 && selected > -1) {
                        paintPassiveSkills();
                    } else if (tab == 2 && selected > -1) {
                        paintActiveSkills();
                    }
                    // The skill action menu is drawn over the grid.
                    if (actionPending) {
                        paintActionMenu(3);
                        break;
                    }
                    break;
                case 5:
                    // Quest page: the title list, or the detail view outside the guide.
                    if (!detailOpen) {
                        paintTaskPage();
                        break;
                    } else if (!scene.guideMode) {
                        drawTaskHeader(5);
                        break;
                    }
                    break;
                case 6:
                    if (selected > -1) {
                        // System tab 1 runs the save over three calls through selected: 0 shows
                        // the busy box, 1 saves, and 2 closes with message 0.
                        switch (tab) {
                            case 1:
                                paintSystemMenu();
                                engine.drawBusyBox(7);
                                if (selected == 0) {
                                    selected++;
                                    break;
                                } else if (selected == 1) {
                                    engine.saveGame();
                                    scene.calcEscape();
                                    engine.saveSlot(0);
                                    selected++;
                                    break;
                                } else if (selected == 2) {
                                    selected = -1;
                                    engine.showMessage(0, 0);
                                    break;
                                }
                                break;
                            case 2:
                                // Help: arrows, title and paged text, shifted up 3 and restored.
                                engine.graphics.translate(0, -3);
                                engine.drawImageAt(engine.iconImages[2], originX, 26 + originY - 15);
                                engine.drawImageAt(engine.iconImages[3], 84 + originX + 30, 26 + originY - 15);
                                engine.drawTextCentered(itemTable.title, 1, originY + 32 - 6 - 1 - 15, 16755200);
                                engine.drawPagedList(originX + 1 - 4 - 5, originY - 2 - 10, 50, 5, 0);
                                engine.graphics.translate(0, 3);
                                break;
                            case 3:
                                // Settings are drawn by the engine with sprite row 7 and the
                                // current overlay index.
                                engine.drawSettingsMenu(sprites[7], originX + 1 - 3, originY - 7 - 15 - 5, engine.overlayIndex);
                                break;
                        }
                    } else {
                        paintSystemMenu();
                    }
                    break;
            }
        }
    }


    /**
     * Draws the anvil screen: gold, the stone cell and reinforce button with the focused one
     * highlighted, the held stone with its cost and stats, and the picker when open. It also
     * finishes the two-call save started by a reinforcement.
     */
    public void drawReinforcementPanel() {
        engine.drawBorderedBox(originX + 20 - 2, originY + 100 - 1 + 7 - 2, 81, 24, 65793, 14407837, 36238);
        engine.drawNumber(engine.iconImages[1], originX + 47 + 54 - 2 - 5, originY + 20, 5, 7, engine.gold, -1, -1);
        engine.drawImageAt(engine.iconImages[9], originX + 47 + 54, originY + 19);
        if (tab != 0) {
            if (tab == 2) {
                engine.drawBorderedBox(originX + 20 - 2, originY + 100 - 1 + 7 - 2, 81, 24, 65793, 14407837, 11534348);
            } else {
                engine.drawRectAt(originX + 50, originY + 44 - 16 + 4, 16, 16, 16711680);
            }
        }
        engine.drawTextCentered("Укрепление ", 0, originY + 103 + 7, 16777215);
        engine.fillRectAt(originX + 51, originY + 45 - 16 + 4, 14, 14, 2628614);
        engine.fillRectAt(originX + 15, originY + 66 - 16 + 4 + 2, 90, 16, 475197);
        // Step 1 saves the game; step 2 saves slot 0 and then clears the held slot's id and count,
        // or zeroes quantity when no stone is held.
        if (autosaveStep > 0) {
            if (autosaveStep == 1) {
                engine.saveGame();
                autosaveStep = 2;
            } else if (autosaveStep == 2) {
                scene.calcEscape();
                engine.saveSlot(0);
                if (heldStoneSlot > -1) {
                    engine.bagCounts[heldStoneSlot] = 0;
                    engine.bagIds[heldStoneSlot] = -1;
                } else {
                    quantity = 0;
                }
                autosaveStep = 0;
            }
        }
        if (heldStoneSlot > -1) {
            // A held stone shows its icon, the 1000 gold cost and, when reinforced, its stat icon
            // and level.
            engine.drawCell(originX + 52 + 1, originY + 45 + 1 - 16 + 4, 20);
            engine.drawTextCentered("-1000 G", 0, originY + 103 - 14, 16777215);
            if (engine.bagBonusCodes[heldStoneSlot] > 0) {
                engine.drawImageAt(sprites[3][engine.bagBonusCodes[heldStoneSlot] / 100], originX + 30 + 9, originY + 57 - 1 + 4);
                engine.drawImageAt(sprites[2][10], originX + 52 + 9, originY + 57 + 4);
                engine.drawNumber(sprites[1][2], originX + 57 + 9, originY + 57 - 1 + 4, 5, 9, engine.bagBonusCodes[heldStoneSlot] % 100, 1, 1);
            }
        }
        engine.drawLineAt(originX + 3, originY + 79, originX + 3 + 111, originY + 79, 1840384);
        engine.drawLineAt(originX + 3, originY + 80, originX + 3 + 111, originY + 80, 14407837);
        engine.drawLineAt(originX + 3, originY + 81, originX + 3 + 111, originY + 81, 794646);
        // The picker opens over the anvil while selected is set.
        if (selected > -1) {
            computePickerSize();
            drawStonePanel();
        }
    }


    /**
     * Draws the walkthrough: the panel for guideTopic, using the same draw methods as the menu,
     * with the explanation banner on top when it is shown.
     */
    public void drawGuide() {
        drawFrame();
        switch (guideTopic) {
            case 0:
                if (selected < 0) {
                    drawBars();
                    drawPortraits();
                    break;
                } else if (selected > -1) {
                    drawStatList();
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
                    paintPassiveSkills();
                    break;
                } else if (selected > -1 && tab == 2) {
                    paintActiveSkills();
                    break;
                }
                break;
            case 10:
                if (detailOpen) {
                    drawTaskHeader(5);
                    break;
                } else {
                    paintTaskPage();
                    break;
                }
            case 11:
                paintSystemMenu();
                break;
        }
        // The banner goes last so it covers the panel.
        if (bannerShown) {
            drawBanner();
        }
        engine.drawIcon(5, 106, 238);
        engine.drawImageAt(engine.iconImages[6], 113, 238);
        engine.drawImageAt(sprites[0][14], 116, 234);
    }


    /**
     * Loads each portrait sheet when its first entry is null, then draws both faces.
     */
    private void drawPortraits() {
        if (engine.faceImages[0] == null) {
            engine.loadFrames(13, "c/face.ida", 0, 0);
        }
        if (engine.extraImages[0] == null) {
            engine.loadFrames(17, "c/rian.ida", 0, 0);
        }
        engine.drawImageAt(engine.faceImages[0], originX + 9, originY + 21 - 15);
        engine.drawImageAt(engine.extraImages[0], originX + 9 + 12, originY + 21 + 23 - 15);
    }


    /**
     * Draws the active hero's sword form name. Levels 0-19 use forms 0 and 1; from 20, each ten
     * levels move along path 1 (forms 2-5) or path 2 (forms 6-9), staying on the last from 60,
     * while no path keeps form 1. The second hero adds 10 to the index.
     */
    private void drawSwordName() {
        int form = 0;
        int swordLevel;
        if (engine.heroIndex == 0) {
            swordLevel = scene.player.level;
        } else {
            swordLevel = scene.player.secondLevel;
        }
        // Example: level 34 on path 2 is form 7, and for the second hero that reads
        // swordNames[17].
        switch (swordLevel / 10) {
            case 0:
                form = 0;
                break;
            case 1:
                form = 1;
                break;
            case 2:
                if (engine.heroPaths[engine.heroIndex] == 2) {
                    form = 6;
                } else if (engine.heroPaths[engine.heroIndex] == 1) {
                    form = 2;
                } else {
                    form = 1;
                }
                break;
            case 3:
                if (engine.heroPaths[engine.heroIndex] == 2) {
                    form = 7;
                } else if (engine.heroPaths[engine.heroIndex] == 1) {
                    form = 3;
                } else {
                    form = 1;
                }
                break;
            case 4:
                if (engine.heroPaths[engine.heroIndex] == 2) {
                    form = 8;
                } else if (engine.heroPaths[engine.heroIndex] == 1) {
                    form = 4;
                } else {
                    form = 1;
                }
                break;
            case 5:
                if (engine.heroPaths[engine.heroIndex] == 2) {
                    form = 9;
                } else if (engine.heroPaths[engine.heroIndex] == 1) {
                    form = 5;
                } else {
                    form = 1;
                }
                break;
            default:
                if (engine.heroPaths[engine.heroIndex] == 2) {
                    form = 9;
                } else if (engine.heroPaths[engine.heroIndex] == 1) {
                    form = 5;
                } else {
                    form = 1;
                }
                break;
        }
        // The guide shows the first name of the tab's hero.
        if (scene.guideMode) {
            if (tab == 1) {
                engine.drawTextCentered(swordNames[0], 3, originY + 11, 9699278);
            } else if (tab == 2) {
                engine.drawTextCentered(swordNames[10], 3, originY + 11, 9699278);
            }
        } else {
            int nameBase = 0;
            if (engine.heroIndex == 1) {
                nameBase = 10;
            }
            int length = swordNames[form + nameBase].length();
            // Names over eight characters scroll in a clipped strip; shorter ones are centred,
            // higher on the status page.
            if (length > 8) {
                if (engine.paintCount % 4 == 0) {
                    marqueeStep++;
                }
                engine.graphics.setClip(originX + 9 - 2, originY + 20 - 8, 105, 17);
                engine.drawTextLeft(swordNames[form + nameBase], originX + 112 - 14 * marqueeStep, originY + 23 - 15, 9699278);
                engine.graphics.setClip(0, 0, engine.viewWidth, engine.height);
                if (marqueeStep > length + length / 2) {
                    marqueeStep = 0;
                }
            } else if (mode == 1) {
                engine.drawTextCentered(swordNames[form + nameBase], 3, originY + 23 - 15, 9699278);
            } else {
                engine.drawTextCentered(swordNames[form + nameBase], 3, originY + 23 - 8, 9699278);
            }
        }
    }


    /**
     * Draws the confirm hint icons at the right of the quest page.
     */
    private void drawButtonBar() {
        engine.drawIcon(5, originX + 82, originY + 121 + 10);
        engine.drawImageAt(engine.iconImages[6], originX + 8 + 82, originY + 121 + 10);
        engine.drawImageAt(sprites[0][14], originX + 12 + 82, originY + 121 + 5);
    }


    /**
     * Lowers both heroes: each base stat above 1 and one free point drop by one, then fixed cuts
     * to the HP and MP pools, followed by a stats recompute.
     */
    private void lowerStats() {
        for (int i = 0; i < 2; i++) {
            if (scene.stats[i][9] > 1) {
                scene.stats[i][9]--;
            }
            if (scene.stats[i][10] > 1) {
                scene.stats[i][10]--;
            }
            if (scene.stats[i][11] > 1) {
                scene.stats[i][11]--;
            }
            if (scene.stats[i][12] > 1) {
                scene.stats[i][12]--;
            }
            if (scene.stats[i][13] > 1) {
                scene.stats[i][13]--;
            }
            if (scene.stats[i][14] > 1) {
                scene.stats[i][14]--;
            }
            if (scene.stats[i][0] > 0) {
                scene.stats[i][0]--;
            }
        }
        scene.player.maxHp -= 6;
        scene.player.hp -= 6;
        // The floor test subtracts the step again, so a value whose reduced total is 6 or less
        // becomes 1. Example: maxHp 12 becomes 6, then 6 - 6 <= 0 sets it to 1.
        if (scene.player.maxHp - 6 <= 0) {
            scene.player.maxHp = 1;
        }
        if (scene.player.hp - 6 <= 0) {
            scene.player.hp = 1;
        }
        // The same pattern uses steps of 16 for the first hero's MP and the second hero's HP, and
        // 6 for the second hero's MP.
        scene.maxMp[0] -= 16;
        if (scene.maxMp[0] - 16 <= 0) {
            scene.maxMp[0] = 1;
        }
        scene.stats[0][2] -= 16;
        if (scene.stats[0][2] - 16 <= 0) {
            scene.stats[0][2] = 1;
        }
        scene.player.secondMaxHp -= 16;
        if (scene.player.secondMaxHp - 16 <= 0) {
            scene.player.secondMaxHp = 1;
        }
        scene.player.secondHp -= 16;
        if (scene.player.secondHp - 16 <= 0) {
            scene.player.secondHp = 1;
        }
        scene.maxMp[1] -= 6;
        if (scene.maxMp[1] - 6 <= 0) {
            scene.maxMp[1] = 1;
        }
        scene.stats[1][2] -= 6;
        if (scene.stats[1][2] - 6 <= 0) {
            scene.stats[1][2] = 1;
        }
        scene.recalcStats();
    }
}
