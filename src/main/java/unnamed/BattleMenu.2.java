package unnamed;

import javax.microedition.lcdui.Image;

public class BattleMenu {
    GameCanvas2 canvas2;
    GameCanvas game;
    Equipment info;
    Image[][] sprites;
    int mode;
    int tab;
    int selected;
    int canvas;
    boolean active;
    boolean changed = false;
    int activeIndex = -1;
    boolean actionDone2 = false;
    boolean actionPending = false;
    int capacity = 1;
    boolean busy2 = false;
    boolean hasMoved = false;
    boolean actionDone = false;
    int count = 0;
    boolean busy = false;
    int gotoLevel = 0;
    int purchaseFlag = 0;
    int[] values;

    private void handleKey(int key) {
        if (this.game.gameOver) {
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
                    this.canvas2.showScreen(4);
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
                    this.canvas2.selectScreen(4);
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
                    this.canvas2.showScreen(4);
                    return;
                }
                return;
            default:
                return;
            }
        } else if (this.canvas2.lastMenu > -1) {
            if (this.canvas2.lastMenu == 0) {
                switch (key) {
                case -5:
                case -7:
                case -6:
                case -1000:
                case 53:
                    if (this.tab - 3 > 0) {
                        this.canvas2.loadData(11, this.canvas2.buffer[this.tab - 3]
                                                , this.canvas2.partyKinds[this.tab - 3]
                                                , this.canvas2.levelCodes[this.tab - 3]);
                    }
                    this.canvas2.lastMenu = -1;
                    return;
                }
                return;
            } else if ((key == -1000 || key == -7)) {
                this.canvas2.lastMenu = -1;
            } else if ((key == -3 || key == 52)) {
                this.canvas2.toggleChoice();
            } else if ((key == -4 || key == 54)) {
                this.canvas2.switchChoice();
            } else if (key == -5 || key == 53 || key == -6) {
                if (this.canvas2.difficulty == 0) {
                    if (this.canvas2.lastMenu == 1) {
                        int i = 0;
                        if (this.tab == 1) {
                            this.canvas2.bonusFlag = 0;
                        } else if (this.tab == 2) {
                            this.canvas2.bonusFlag = 1;
                            if (this.game.cooldowns[5] > 0) {
                                this.game.cooldowns[5] = 0;
                            }
                        }
                        this.game.dirty = true;
                        do {
                            this.game.itemTotals[i] = -1;
                            ++i;
                        } while (i < 3);
                        this.game.spawnWave(false);
                        if (this.game.fastMode) {
                            this.canvas2.lastMenu = -1;
                        } else {
                            this.selected = 0;
                            this.canvas2.lastMenu = -1;
                        }
                        this.game.recalcStats();
                    } else if (this.canvas2.lastMenu == 2) {
                        this.canvas2.lastMenu = -1;
                    }
                    if (this.game.fastMode) {
                        this.canvas2.showMessage(0, 62);
                    }
                } else {
                    this.canvas2.lastMenu = -1;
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
                if (this.tab > 2 && this.selected < 0 && this.canvas2.buffer[this.tab - 3] > -1) {
                    this.canvas2.loadData(11, this.canvas2.buffer[this.tab - 3]
                                            , this.canvas2.partyKinds[this.tab - 3]
                                            , this.canvas2.levelCodes[this.tab - 3]);
                }
                return;
            case -4:
            case 54:
                this.tab++;
                if (this.tab > 7) {
                    this.tab = 1;
                }
                if (this.tab > 2 && this.selected < 0 && this.canvas2.buffer[this.tab - 3] > -1) {
                    this.canvas2.loadData(11, this.canvas2.buffer[this.tab - 3]
                                            , this.canvas2.partyKinds[this.tab - 3]
                                            , this.canvas2.levelCodes[this.tab - 3]);
                }
                return;
            case -3:
            case 52:
                --this.tab;
                if (this.tab < 1) {
                    this.tab = 7;
                }
                if (this.tab > 2 && this.selected < 0 && this.canvas2.buffer[this.tab - 3] > -1) {
                    this.canvas2.loadData(11, this.canvas2.buffer[this.tab - 3]
                                            , this.canvas2.partyKinds[this.tab - 3]
                                            , this.canvas2.levelCodes[this.tab - 3]);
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
                if (this.tab > 2 && this.selected < 0 && this.canvas2.buffer[this.tab - 3] > -1) {
                    this.canvas2.loadData(11, this.canvas2.buffer[this.tab - 3]
                                            , this.canvas2.partyKinds[this.tab - 3]
                                            , this.canvas2.levelCodes[this.tab - 3]);
                }
                return;
            case 35:
                this.canvas2.showScreen(2);
                return;
            case -6:
            case -5:
            case 53:
                if (this.tab > 2) {
                    this.selected = 0;
                    this.count = 0;
                    this.canvas2.loadData(11, this.canvas2.cardIds[this.canvas2.itemIds[this.selected]]
                                            , this.canvas2.itemKinds[this.canvas2.itemIds[this.selected]]
                                            , this.canvas2.itemCounts[this.canvas2.itemIds[this.selected]]);
                    return;
                }
                if (this.canvas2.difficulty == 0) {
                    if (this.tab == 1
                            && this.canvas2.bonusFlag == 0) {
                        this.selected = 0;
                        return;
                    }
                    if (this.tab == 2
                            && this.canvas2.bonusFlag == 1) {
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
        if (this.game.gameOver) {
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
            this.canvas2.selectScreen(5);
            return;
        case -2:
        case 56:
            this.canvas2.showScreen(5);
            return;
        case 35:
            if (!this.active && this.mode == 5) {
                this.canvas2.showScreen(5);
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
            if (this.canvas2.cardIds[i] == this.canvas2.itemIds[slot]) {
                return i;
            }
        }
        return -1;
    }

    private void navigateItems(int key, int[] items, int maxPage) {
        int allowed = 1;
        if (this.canvas2.lastMenu > -1) {
            if (this.canvas2.lastMenu == 0) {
                switch (key) {
                case -5:
                case -7:
                case -6:
                case -1000:
                case 53:
                    this.canvas2.lastMenu = -1;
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
                this.game.rewardGiven = false;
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
                            if (this.canvas2.itemKinds[this.selected] == 0) {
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
                    if (this.canvas2.cardIds[this.selected] < 209
                            && (this.canvas2.cardIds[this.selected] < 50 || this.canvas2.cardIds[this.selected] > 53)
                            && (this.canvas2.cardIds[this.selected] < 82 || this.canvas2.cardIds[this.selected] > 85)
                            && (this.canvas2.cardIds[this.selected] < 114 || this.canvas2.cardIds[this.selected] > 117)
                            && (this.canvas2.cardIds[this.selected] < 146 || this.canvas2.cardIds[this.selected] > 149)
                            && (this.canvas2.cardIds[this.selected] < 178 || this.canvas2.cardIds[this.selected] > 181)) {
                        if (this.info.digits[0] == 1) {
                            this.canvas2.gold += this.info.prices[items[this.selected]];
                            items[this.selected] = -1;
                            this.canvas2.itemKinds[this.selected] = 0;
                            this.canvas2.itemCounts[this.selected] = 0;
                            this.canvas2.showMessage(0, 12);
                        } else if (this.canvas2.itemKinds[this.selected] < this.canvas) {
                            this.canvas2.showMessage(0, 14);
                        } else {
                            this.canvas2.gold += this.info.prices[items[this.selected]] * this.canvas;
                            this.canvas2.itemKinds[this.selected] -= this.canvas;
                            if (this.canvas2.itemKinds[this.selected] <= 0) {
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
                if (this.game.rewardGiven && this.canvas2.gold >= price) {
                    int chance = 10 + (this.canvas2.bonusFlag == 1 ? this.game.skillLevels[32] * 1 : 0);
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
                if (this.canvas2.bonusFlag == 0 && !this.game.rewardGiven) {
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
                            if (this.game.rewardGiven) {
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
                this.purchaseFlag = 1;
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
                                                , this.canvas2.itemKinds[this.selected]
                                                , this.canvas2.itemCounts[this.selected]);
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
                        if (canvas > 99 - canvas2.itemKinds[slot]) {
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
                    if (canvas > canvas2.itemKinds[selected]) {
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
                                                , this.canvas2.itemKinds[this.selected]
                                                , this.canvas2.itemCounts[this.selected]);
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
                            canvas = 99 - canvas2.itemKinds[slot];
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
                        canvas = canvas2.itemKinds[selected];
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
                                            , this.canvas2.itemKinds[this.selected]
                                            , this.canvas2.itemCounts[this.selected]);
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
                        if (canvas > 99 - canvas2.itemKinds[slot]) {
                            canvas = 99 - canvas2.itemKinds[slot];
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
                    if (canvas > canvas2.itemKinds[selected]) {
                        canvas = canvas2.itemKinds[selected];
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
                                            , this.canvas2.itemKinds[this.selected]
                                            , this.canvas2.itemCounts[this.selected]);
                    return;
                }
                this.canvas2.loadData(20, items[this.selected], 0, 0);
            }
            return;
        case 35:
            if (this.canvas2.dialogIndex < 0) {
                this.canvas2.showScreen(2);
            }
            return;
        default:
            return;
        }
    }

    private void showSelected() {
        if (GameCanvas.isInfoLocked()) {
            return;
        }
        if (canvas2.cardIds[this.selected] > -1) {
            this.canvas2.loadData(11, this.canvas2.cardIds[this.selected]
                                    , this.canvas2.itemKinds[this.selected]
                                    , this.canvas2.itemCounts[this.selected]);
        }
    }

    private void assignSlots() {
        if (GameCanvas.isInputLocked()) {
            return;
        }
        if (this.canvas2.cardIds[this.selected] > -1) {
            if (this.canvas2.cardIds[this.selected] >= 2
                    && this.canvas2.cardIds[this.selected] <= 19) {
                this.changed = true;
                this.activeIndex = 0;
                for (int i = 0; i < 3; ++i) {
                    if (this.game.buffActive[this.activeIndex] > -1) {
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
            this.canvas2.loadData(11, this.canvas2.bagItemIds[this.selected]
                                    , this.canvas2.bagItemCounts[this.selected]
                                    , this.canvas2.itemCounts[this.selected]);
            return;
        case -3:
        case 52:
            this.selected--;
            if (this.selected < 0) {
                this.selected = 9;
            }
            this.canvas2.loadData(11, this.canvas2.bagItemIds[this.selected]
                                    , this.canvas2.bagItemCounts[this.selected]
                                    , this.canvas2.itemCounts[this.selected]);
            return;
        case -2:
        case 56:
            this.selected += 5;
            if (this.selected > 9) {
                this.selected -= 10;
            }
            this.canvas2.loadData(11, this.canvas2.bagItemIds[this.selected]
                                    , this.canvas2.bagItemCounts[this.selected]
                                    , this.canvas2.itemCounts[this.selected]);
            return;
        case -1:
        case 50:
            this.selected -= 5;
            if (this.selected < 0) {
                this.selected += 10;
            }
            this.canvas2.loadData(11, this.canvas2.bagItemIds[this.selected]
                                    , this.canvas2.bagItemCounts[this.selected]
                                    , this.canvas2.itemCounts[this.selected]);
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
            if (!this.game.gameOver) {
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
        if (GameCanvas.isInputLocked()) {
            return;
        } else {
            switch (key) {
            case -4:
            case 54:
                this.selected++;
                if (this.selected > this.canvas2.slotCount - 1) {
                    this.selected = 0;
                }
                this.canvas2.loadData(11, this.canvas2.cardIds[this.selected]
                                        , this.canvas2.itemKinds[this.selected]
                                        , this.canvas2.itemCounts[this.selected]);
                return;
            case -3:
            case 52:
                this.selected--;
                if (this.selected < 0) {
                    this.selected = this.canvas2.slotCount - 1;
                }
                this.canvas2.loadData(11, this.canvas2.cardIds[this.selected]
                                        , this.canvas2.itemKinds[this.selected]
                                        , this.canvas2.itemCounts[this.selected]);
                return;
            case -2:
            case 56:
                this.selected += 5;
                if (this.selected > this.canvas2.slotCount - 1) {
                    this.selected -= this.canvas2.slotCount;
                }
                this.canvas2.loadData(11, this.canvas2.cardIds[this.selected]
                                        , this.canvas2.itemKinds[this.selected]
                                        , this.canvas2.itemCounts[this.selected]);
                return;
            case -1:
            case 50:
                this.selected -= 5;
                if (this.selected < 0) {
                    this.selected += this.canvas2.slotCount;
                }
                this.canvas2.loadData(11, this.canvas2.cardIds[this.selected]
                                        , this.canvas2.itemKinds[this.selected]
                                        , this.canvas2.itemCounts[this.selected]);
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

}
