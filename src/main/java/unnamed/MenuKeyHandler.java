package unnamed;

// Key codes: -7 and -1000 cancel; -5, -6 and 53 confirm; -1/50 up, -2/56 down,
// -3/52 left, -4/54 right; 35 is '#', 42 is '*'.
public class MenuKeyHandler {
    Hud hud;
    Game game;
    ItemData items;
    int mode;
    int tab;
    int selected;
    boolean active;
    int gridCursor = 1;
    boolean locked = false;
    int pendingIndex = -1;
    boolean confirmed = false;
    boolean changed = false;
    boolean busy2 = false;
    boolean closing = false;
    int count = 0;
    int posY;
    int heldSlot;
    boolean busy = false;
    boolean dirty = false;
    int columns = 0;
    int[] indices;
    int stepCount = 0;
    int[] values;
    int tick;

    private void handleSelectKey(int key) {
        if (game.altInput) {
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

                hud.showInfo(15, selected, 0, 0);

                break;
            case -2:
            case 56:
                if (busy) {
                    hud.nextPage(4);
                } else {
                    selected += 1;

                    if (selected > 5) {
                        selected = 0;
                    }

                    hud.showInfo(15, selected, 0, 0);
                }

                break;
            case -1:
            case 50:
                if (busy) {
                    hud.prevPage(4);
                } else {
                    selected -= 1;

                    if (selected < 0) {
                        selected = 5;
                    }

                    hud.showInfo(15, selected, 0, 0);
                }
                break;
            case 35:
                if (busy) {
                    hud.nextPage(4);
                }

                break;
            default:
                break;
            }

        } else if (hud.dialogState == 0) {

            if ((key == -5) || (key == 53) || (key == -1000)
                    || (key == -6) || (key == -7)) {
                hud.dialogState = -1;
            }

        } else if (hud.dialogState > 0) {

            if ((key == -1000) || (key == -7)) {

                hud.dialogState = -1;

            } else if ((key == -3) || (key == 52)) {

                hud.dialogPrev();

            } else if ((key == -4) || (key == 54)) {

                hud.dialogNext();

            }

            else if ((key == -5) || (key == 53) || (key == -6)) {

                // Dialog state 2 takes back the points given in this session
                if (hud.dialogState == 2) {
                    for (int i = 0; i < 6; i++) {

                        game.heroStats[hud.heroIndex][9 + i] -= values[i];
                        game.heroStats[hud.heroIndex][0] += values[i];

                        if ((i == 2) || (i == 3)) {
                            for (int j = 0; j < values[i]; j++) {
                                applyEffect(i + 1, -1);
                            }
                        } else {
                            applyEffect(i + 1, -1);
                        }

                    }

                }

                hud.dialogState = -1;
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
                    hud.showMessage(1, 4);
                } else {
                    selected = -1;
                }

                break;
            case -6:
            case -5:
            case 53:
                if (tab == 1) {
                    if (game.heroStats[hud.heroIndex][0] > 0) {
                        if (selected == 0) {
                            game.heroStats[hud.heroIndex][9] += 1;
                        } else if (selected == 1) {
                            game.heroStats[hud.heroIndex][10] += 1;
                        } else if (selected == 2) {
                            game.heroStats[hud.heroIndex][11] += 1;
                        } else if (selected == 3) {
                            game.heroStats[hud.heroIndex][12] += 1;
                        } else if (selected == 4) {
                            game.heroStats[hud.heroIndex][13] += 1;
                        } else if (selected == 5) {
                            game.heroStats[hud.heroIndex][14] += 1;
                        }

                        game.heroStats[hud.heroIndex][0] -= 1;
                        values[selected] += 1;

                        applyEffect(selected + 1, 1);
                    }

                } else if (tab == 2) {
                    if (game.heroStats[hud.heroIndex][0] > 0) {
                        if (selected == 0) {
                            game.heroStats[hud.heroIndex][9] += 1;
                        } else if (selected == 1) {
                            game.heroStats[hud.heroIndex][10] += 1;
                        } else if (selected == 2) {
                            game.heroStats[hud.heroIndex][11] += 1;
                        } else if (selected == 3) {
                            game.heroStats[hud.heroIndex][12] += 1;
                        } else if (selected == 4) {
                            game.heroStats[hud.heroIndex][13] += 1;
                        } else if (selected == 5) {
                            game.heroStats[hud.heroIndex][14] += 1;
                        }

                        game.heroStats[hud.heroIndex][0] -= 1;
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

                hud.showInfo(15, selected, 0, 0);

                break;
            case -1:
            case 50:
                selected -= 1;

                if (selected < 0) {
                    selected = 5;
                }

                hud.showInfo(15, selected, 0, 0);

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
        if (this.game.altInput) {
            switch (key) {
            case -1000:
            case -7:
                this.busy = true;
                this.tab = 0;
                this.selected = -1;

                this.hud.showInfo(27, this.tab, 0, 0);
                break;
            case -6:
            case -5:
            case 53:
                if (!this.busy) {
                    this.selected = 0;

                    this.hud.showInfo(27, this.tab, 0, 0);

                    this.busy = true;
                }

                break;
            case -3:
            case 52:
                this.tab -= 1;

                if (this.tab < 1) {
                    this.tab = 2;
                }

                this.hud.showInfo(27, this.tab, 0, 0);

                break;
            case -4:
            case 54:
                this.tab += 1;

                if (this.tab > 2) {
                    this.tab = 1;
                }

                this.hud.showInfo(27, this.tab, 0, 0);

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

                this.hud.showInfo(15, this.selected, 0, 0);

                for (int i = 0; i < 6; i++) {
                    this.values[i] = 0;
                }

                break;
            case 42:
                if (this.hud.cheatsEnabled) {
                    this.hud.money += 10000000;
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
            if (this.hud.equipItems[(tab - 3)] > -1) {
                this.hud.showInfo(11, this.hud.equipItems[(tab - 3)], this.hud.equipCounts[(tab - 3)],
                        this.hud.equipExtras[(tab - 3)]);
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

            int equippedIndex = this.hud.bagSlotMap[this.selected];
            int placeCost;
            if (equippedIndex > -1) {
                placeCost = this.items.prices[this.hud.bagItems[equippedIndex]];
                int itemType = this.items.itemCodes[this.hud.bagItems[equippedIndex]] % 100000 / 1000;

                // The first hero pays in gold, the others in the second currency
                if (this.hud.heroIndex == 0) {

                    if (this.game.player.goldAmount >= placeCost) {
                        placeCost = this.hud.bagItems[equippedIndex];
                        this.hud.bagItems[equippedIndex] = this.hud.equipItems[j];
                        this.hud.equipItems[j] = placeCost;

                        placeCost = this.hud.bagCounts[equippedIndex];
                        this.hud.bagCounts[equippedIndex] = this.hud.equipCounts[j];
                        this.hud.equipCounts[j] = placeCost;

                        placeCost = this.hud.bagExtras[equippedIndex];
                        this.hud.bagExtras[equippedIndex] = this.hud.equipExtras[j];
                        this.hud.equipExtras[j] = placeCost;

                        Game.nextState = -5;

                        this.selected = -1;
                    } else {
                        this.hud.showMessage(0, 39);
                    }
                } else if (this.game.player.count >= placeCost) {
                    placeCost = this.hud.bagItems[equippedIndex];
                    this.hud.bagItems[equippedIndex] = this.hud.equipItems[j];
                    this.hud.equipItems[j] = placeCost;

                    placeCost = this.hud.bagCounts[equippedIndex];
                    this.hud.bagCounts[equippedIndex] = this.hud.equipCounts[j];
                    this.hud.equipCounts[j] = placeCost;

                    placeCost = this.hud.bagExtras[equippedIndex];
                    this.hud.bagExtras[equippedIndex] = this.hud.equipExtras[j];
                    this.hud.equipExtras[j] = placeCost;

                    Game.nextState = -5;

                    this.selected = -1;
                } else {
                    this.hud.showMessage(0, 39);
                }
            } else if (this.hud.equipItems[j] > -1) {
                placeCost = 0;
                for (int index = 0; index < this.hud.bagSize; index++) {
                    if (this.hud.bagItems[index] > -1) {
                        placeCost++;
                    }
                }

                if (placeCost == this.hud.bagSize) {
                    this.hud.showMessage(0, 59);
                } else {
                    this.hud.bagSlotMap[this.selected] = findEmptySlot();
                    if (this.hud.bagSlotMap[this.selected] > -1) {
                        this.hud.bagItems[this.hud.bagSlotMap[this.selected]] = this.hud.equipItems[j];
                        this.hud.equipItems[j] = -1;
                        this.hud.bagCounts[this.hud.bagSlotMap[this.selected]] = this.hud.equipCounts[j];
                        this.hud.equipCounts[j] = 0;
                        this.hud.bagExtras[this.hud.bagSlotMap[this.selected]] = this.hud.equipExtras[j];
                        this.hud.equipExtras[j] = 0;

                        this.selected = -1;
                    }

                }

            }

            this.game.player.tab = 0;
            this.game.selectedAction = 0;
            this.game.actionActive = false;
            Game.nextState = -5;
            this.game.refreshStats();
            this.game.refreshEquipment();
            this.game.refreshInventory();

            this.gridCursor = 1;
            this.confirmed = false;
            this.hud.listOffset = 0;
            this.tick = 0;
            this.count = 0;

            break;
        case -3:
        case 52:
            this.selected -= 1;
            if (this.selected < 0) {
                this.selected = (this.hud.slotCount - 1);
            }

            this.hud
                    .showInfo(11,
                            this.hud.bagItems[this.hud.bagSlotMap[this.selected]],
                            this.hud.bagCounts[this.hud.bagSlotMap[this.selected]],
                            this.hud.bagExtras[this.hud.bagSlotMap[this.selected]]);

            break;
        case -4:
        case 54:
            this.selected += 1;
            if (this.selected > this.hud.slotCount - 1) {
                this.selected = 0;
            }

            this.hud
                    .showInfo(11,
                            this.hud.bagItems[this.hud.bagSlotMap[this.selected]],
                            this.hud.bagCounts[this.hud.bagSlotMap[this.selected]],
                            this.hud.bagExtras[this.hud.bagSlotMap[this.selected]]);

            break;
        case -1:
        case 50:
            this.selected -= 4;
            if (this.selected < 0) {
                this.selected += this.hud.slotCount;
            }

            this.hud
                    .showInfo(11,
                            this.hud.bagItems[this.hud.bagSlotMap[this.selected]],
                            this.hud.bagCounts[this.hud.bagSlotMap[this.selected]],
                            this.hud.bagExtras[this.hud.bagSlotMap[this.selected]]);

            break;
        case -2:
        case 56:
            this.selected += 4;
            if (this.selected > this.hud.slotCount - 1) {
                this.selected -= this.hud.slotCount;
            }

            this.hud
                    .showInfo(11,
                            this.hud.bagItems[this.hud.bagSlotMap[this.selected]],
                            this.hud.bagCounts[this.hud.bagSlotMap[this.selected]],
                            this.hud.bagExtras[this.hud.bagSlotMap[this.selected]]);

            break;
        case 35:
            this.hud.nextPage(2);
            break;
        default:
            break;
        }
    }

    private void handleMenuKey(int key) {
        if (this.game.altInput) {
            switch (key) {
            case -1000:
            case -7:
                this.busy = false;
                this.closing = false;
                this.selected = -1;
                break;
            case -6:
            case -5:
            case 53:
                if (this.busy) {
                    this.busy = false;
                } else {
                    this.closing = true;
                    this.gridCursor = 0;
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
                    this.hud.nextPage(4);
                }
                break;
            case -1:
            case 50:
                if (this.busy) {
                    this.hud.prevPage(4);
                }
                break;
            case 35:
                if (this.busy) {
                    this.hud.nextPage(4);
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
                this.closing = true;
                this.busy2 = false;
                this.gridCursor = 0;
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
        if (this.game.altInput && this.mode != 8) {
            switch (key) {

            case -1000:
            case -7:
            case -6:
            case -5:
            case 53:
                this.closing = false;
                this.gridCursor = -1;
                break;
            case -4:
            case 54:
                this.gridCursor += 1;
                if (this.gridCursor > this.columns - 1) {
                    this.gridCursor = 0;
                }

                break;
            case -3:
            case 52:
                this.gridCursor -= 1;
                if (this.gridCursor < 0) {
                    this.gridCursor = (this.columns - 1);
                }

                break;
            case -2:
            case 56:
                this.gridCursor += 3;

                if (this.gridCursor > this.columns - 1) {
                    this.gridCursor -= this.columns;
                }

                break;
            case -1:
            case 50:
                this.gridCursor -= 3;
                if (this.gridCursor < 0) {
                    this.gridCursor += this.columns - 1;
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
                    this.closing = false;
                }

                this.gridCursor = -1;
                break;
            case -6:
            case -5:
            case 53:
                collectIndices();

                if (this.mode == 8) {
                    this.busy2 = false;

                    // Pick up, drop or swap a bag item of type 20
                    if (this.heldSlot == -1) {
                        if ((this.indices[this.gridCursor] > 0)
                                && (this.hud.bagItems[(indices[gridCursor] - 1)] == 20)) {
                            this.heldSlot = (this.indices[this.gridCursor] - 1);
                            this.hud.bagItems[(indices[gridCursor] - 1)] = -1;
                        }
                    } else if (this.indices[this.gridCursor] <= 0) {
                        for (int index = 0; index < this.hud.bagSize; index++) {
                            if (this.hud.bagItems[index] == -1) {
                                this.hud.bagItems[index] = 20;
                                this.hud.bagCounts[index] = 1;
                                this.hud.bagExtras[index] = this.hud.bagExtras[this.heldSlot];
                                this.heldSlot = -1;

                                break;
                            }
                        }

                    } else if (this.hud.bagItems[(this.indices[this.gridCursor] - 1)] != 20) {
                        for (int index = 0; index < this.hud.bagSize; index++) {
                            if (this.hud.bagItems[index] == -1) {
                                this.hud.bagItems[index] = 20;
                                this.hud.bagCounts[index] = 1;
                                this.hud.bagExtras[index] = this.hud.bagExtras[this.heldSlot];
                                this.heldSlot = -1;

                                break;
                            }
                        }
                    } else {
                        int d = this.hud.bagExtras[this.heldSlot];
                        this.hud.bagExtras[this.heldSlot] = this.hud.bagExtras[(this.indices[this.gridCursor] - 1)];
                        this.hud.bagExtras[(this.indices[this.gridCursor] - 1)] = d;
                    }

                    this.selected = -1;
                } else {
                    if (this.hud.equipItems[(this.selected + 5)] > 0) {
                        if (this.indices[this.gridCursor] <= 0) {
                            for (int index = 0; index < this.hud.bagSize; index++) {
                                if (this.hud.bagItems[index] == -1) {
                                    this.hud.bagItems[index] = 20;
                                    this.hud.bagCounts[index] = 1;
                                    this.hud.bagExtras[index] = this.hud.equipExtras[(this.selected + 5)];

                                    this.hud.equipItems[(this.selected + 5)] = -1;
                                    this.hud.equipCounts[(this.selected + 5)] = 0;
                                    this.hud.equipExtras[(this.selected + 5)] = -1;

                                    break;
                                }
                            }

                        } else if (this.hud.bagItems[(this.indices[this.gridCursor] - 1)] != 20) {
                            for (int index = 0; index < this.hud.bagSize; index++) {
                                if (this.hud.bagItems[index] == -1) {
                                    this.hud.bagItems[index] = 20;
                                    this.hud.bagCounts[index] = 1;
                                    this.hud.bagExtras[index] = this.hud.equipExtras[(this.selected + 5)];

                                    this.hud.equipItems[(this.selected + 5)] = -1;
                                    this.hud.equipCounts[(this.selected + 5)] = 0;
                                    this.hud.equipExtras[(this.selected + 5)] = -1;

                                    break;
                                }
                            }
                        } else {
                            if (this.hud.equipItems[(this.selected + 5)] > -1) {
                                int i = this.hud.bagExtras[(this.indices[this.gridCursor] - 1)];
                                this.hud.bagExtras[(this.indices[this.gridCursor] - 1)] = this.hud.equipExtras[(this.selected + 5)];
                                this.hud.equipExtras[(this.selected + 5)] = i;
                            } else {
                                this.hud.equipItems[(this.selected + 5)] = this.hud.bagItems[(this.indices[this.gridCursor] - 1)];
                                this.hud.equipCounts[(this.selected + 5)] = this.hud.bagCounts[(this.indices[this.gridCursor] - 1)];
                                this.hud.equipExtras[(this.selected + 5)] = this.hud.bagExtras[(this.indices[this.gridCursor] - 1)];

                                this.hud.bagItems[(this.indices[this.gridCursor] - 1)] = -1;
                                this.hud.bagCounts[(this.indices[this.gridCursor] - 1)] = 0;
                                this.hud.bagExtras[(this.indices[this.gridCursor] - 1)] = 0;
                            }
                        }
                    } else if ((this.indices[this.gridCursor] > 0)
                            && (this.hud.bagItems[(this.indices[this.gridCursor] - 1)] == 20)) {
                        if (this.hud.equipItems[(this.selected + 5)] > -1) {
                            int i = this.hud.bagItems[(this.indices[this.gridCursor] - 1)];
                            this.hud.bagItems[(this.indices[this.gridCursor] - 1)] = this.hud.equipItems[(this.selected + 5)];
                            this.hud.equipItems[(this.selected + 5)] = i;

                            i = this.hud.bagCounts[(this.indices[this.gridCursor] - 1)];
                            this.hud.bagCounts[(this.indices[this.gridCursor] - 1)] = this.hud.equipCounts[(this.selected + 5)];
                            this.hud.equipCounts[(this.selected + 5)] = i;

                            i = this.hud.bagExtras[(this.indices[this.gridCursor] - 1)];
                            this.hud.bagExtras[(this.indices[this.gridCursor] - 1)] = this.hud.equipExtras[(this.selected + 5)];
                            this.hud.equipExtras[(this.selected + 5)] = i;
                        } else {
                            this.hud.equipItems[(this.selected + 5)] = this.hud.bagItems[(this.indices[this.gridCursor] - 1)];
                            this.hud.equipCounts[(this.selected + 5)] = this.hud.bagCounts[(this.indices[this.gridCursor] - 1)];
                            this.hud.equipExtras[(this.selected + 5)] = this.hud.bagExtras[(this.indices[this.gridCursor] - 1)];

                            this.hud.bagItems[(this.indices[this.gridCursor] - 1)] = -1;
                            this.hud.bagCounts[(this.indices[this.gridCursor] - 1)] = 0;
                            this.hud.bagExtras[(this.indices[this.gridCursor] - 1)] = 0;
                        }
                    }

                    computeSlotCount();
                    this.game.refreshParty();

                    this.closing = false;
                }

                this.gridCursor = -1;
                break;
            case -4:
            case 54:
                this.gridCursor += 1;
                if (this.gridCursor > this.columns - 1) {
                    this.gridCursor = 0;
                }

                break;
            case -3:
            case 52:
                this.gridCursor -= 1;
                if (this.gridCursor < 0) {
                    this.gridCursor = (this.columns - 1);
                }

                break;
            case -2:
            case 56:
                this.gridCursor += 3;

                if (this.gridCursor > this.columns - 1) {
                    this.gridCursor -= this.columns;
                }

                break;
            case -1:
            case 50:
                this.gridCursor -= 3;
                if (this.gridCursor < 0) {
                    this.gridCursor += this.columns - 1;
                }

                break;
            default:
                break;
            }

        }

    }
}
