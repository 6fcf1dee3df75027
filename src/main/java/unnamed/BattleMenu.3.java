package unnamed;

import javax.microedition.lcdui.Image;

public class BattleMenu {

    GameCanvas2 canvas;
    int actionDone = 0;
    Image[] icons;
    boolean busy = false;
    int gotoLevel = 0;
    boolean active;
    int columns = 0;
    boolean changed = false;
    int activeIndex = -1;
    boolean active2 = false;
    int count = 0;
    Image[][] sprites;
    int originX;
    int tab;
    int selected;
    int originY;
    int mode;
    Equipment info;
    int[] indices;
    GameCanvas game;
    boolean busy2 = false;
    boolean actionDone2 = false;
    int focus = -1;
    boolean hasMoved = false;

    private void handleKey2(int keyCode) {
        if (game.gameOver) {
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
                        canvas.loadData(27, gotoLevel, 0, 0);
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
                            canvas.openMenu(4);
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
                            canvas.closeMenu(4);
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
                        canvas.openMenu(4);
                        break;
                }
            }
        } else if (actionDone2) {
            handleAux(keyCode);
        } else if (canvas.lastMenu > -1) {
            if (canvas.lastMenu == 0) {
                // Закрываем по OK/Назад, но не по Влево/Вправо
                if (keyCode == -5 || keyCode == 53 || keyCode == -1000 || keyCode == -6 || keyCode == -7) {
                    canvas.lastMenu = -1;
                }
            }
            else {
                switch (keyCode) {
                    case -5:
                    case 53:
                    case -6:
                        if (canvas.lastMenu == 1) {
                            game.resetEntry(game.cursorX2[tab - 1 - 1], game.cursorY[tab - 1 - 1]);
                            refreshSlots();
                        }
                        canvas.lastMenu = -1;
                        break;

                    case -3:
                    case 52:
                        canvas.toggleChoice();
                        break;

                    case -4:
                    case 54:
                        canvas.switchChoice();
                        break;

                    case -1000:
                    case -7:
                        canvas.lastMenu = -1;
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
                        canvas.loadData(14, game.stage2, 0, 0);
                        canvas.loadData(13, game.stage2, 0, 0);
                        if (game.buttonState[0] == 1) {
                            int max = 0;
                            max = getLimit(tab);
                            if (canvas.getBagCount(game.actionData[6]) > max) {
                                info.labels[0] = "Количество: " + max;
                            } else {
                                info.labels[0] = "Количество: " + canvas.getBagCount(game.actionData[6]);
                            }
                        }
                    }
                    else {
                        canvas.loadData(13, game.cursorX2[tab - 2], game.cursorY[tab - 2], 0);
                        if (game.entryCount[tab - 2] > 0) {
                            info.labels[0] = ": " + game.entryCount[tab - 2];
                        }
                        else if (game.cursorY[tab - 2] == 1 && game.actionMeta[game.cursorX2[tab - 2]][0] == 1) {
                            int max = 0;
                            max = getLimit(tab);

                            if (canvas.getBagCount(game.actionStats[game.cursorX2[tab - 2]][6]) > max) {
                                info.labels[0] = ": " + max;
                            } else {
                                info.labels[0] = ": " + canvas.getBagCount(game.actionStats[game.cursorX2[tab - 2]][6]);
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
                        canvas.showMessage(0, 26);
                    } else if (tab - 1 <= game.curStep) {
                        canvas.showMessage(2, 25);
                    }
                    break;
            }
        }
    }

    public int getLimit(int p_tab) {
        int max = 0;
        if (tab == 1 || p_tab == -1) {
            max = game.buttonState[1];
        } else {
            max = game.actionMeta[game.cursorX2[p_tab - 2]][1];
        }
        return max;
    }

    private void refreshSlots() {
        for (int j = 0; j < game.curStep; j++) {
            canvas.loadData(14, game.cursorX2[j], game.cursorY[j], j + 1);
        }
        for (int j = game.curStep; j < 10; j++) {
            game.world.slots[j + 1] = null;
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
                    if (game.buffActive[activeIndex] > -1) {
                        for (int i = 0; i < 3; i++) {
                            if (i != activeIndex && canvas.cardIds[selected] == game.buffActive[i]) {
                                equal = false;
                            }
                        }
                        if (equal) {
                            if (canvas.cardIds[selected] == game.buffActive[activeIndex]) {
                                if (game.buffDurations[activeIndex] != 99) {
                                    if ((game.buffDurations[activeIndex] + canvas.itemKinds[selected]) > 99) {
                                        to = 99 - game.buffDurations[activeIndex];
                                        game.buffDurations[activeIndex] += to;
                                        canvas.itemKinds[selected] -= to;
                                    } else {
                                        game.buffDurations[activeIndex] += canvas.itemKinds[selected];
                                        canvas.itemCounts[selected] = 0;
                                        canvas.itemKinds[selected] = 0;
                                        canvas.cardIds[selected] = -1;
                                    }
                                }
                            } else {
                                to = game.buffActive[activeIndex];
                                game.buffActive[activeIndex] = canvas.cardIds[selected];
                                canvas.cardIds[selected] = to;
                                to = game.buffDurations[activeIndex];
                                game.buffDurations[activeIndex] = canvas.itemKinds[selected];
                                canvas.itemKinds[selected] = to;
                                canvas.itemCounts[selected] = 0;
                            }
                        } else {
                            changed = false;
                            activeIndex = 0;
                            canvas.showMessage(0, 19);
                        }
                    } else {
                        game.buffActive[activeIndex] = canvas.cardIds[selected];
                        game.buffDurations[activeIndex] = canvas.itemKinds[selected];
                        canvas.cardIds[selected] = -1;
                        canvas.itemKinds[selected] = 0;
                        canvas.itemCounts[selected] = 0;
                    }
                    canvas.compactInventory(1);
                    canvas.loadData(11, canvas.cardIds[selected], canvas.itemKinds[selected], canvas.itemCounts[selected]);
                }
                else if (mode == 4) {
                    if (!game.isItemEquipped(selected, true)) {
                        game.itemTotals[activeIndex] = selected;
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
        if (canvas.lastMenu > -1) {
            switch (keyCode) {
                case -5:
                case 53:
                case -6:
                    if (canvas.lastMenu == 1) {
                        switch (tab) {
                            case 4:
                                canvas.changeState(6);
                                break;

                            case 5:
                                canvas.app.quit();
                                break;
                        }
                    }
                    canvas.lastMenu = -1;
                    break;

                case -3:
                case 52:
                    if (canvas.lastMenu > 0) {
                        canvas.toggleChoice();
                    }
                    break;

                case -4:
                case 54:
                    if (canvas.lastMenu > 0) {
                        canvas.switchChoice();
                    }
                    break;

                case -1000:
                case -7:
                    canvas.lastMenu = -1;
                    break;
            }
        }
        else if (game.gameOver) {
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
                            canvas.openMenu(4);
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
                            canvas.closeMenu(4);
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
                canvas.handleActiveKey(keyCode);
            }
            else if (tab == 3) {
                canvas.handleSubKey(keyCode);
            }
        }
        else {
            switch (keyCode) {
                case -6:
                case -5:
                case 53:
                    switch (tab) {
                        case 1:
                            if (game.colorBuffer[0] == 1) {
                                canvas.showMessage(0, 37);
                            }
                            else {
                                selected++;
                            }
                            break;

                        case 2:
                            selected++;
                            canvas.loadData(22, selected, 0, 0);
                            canvas.lastPhase = 0;
                            canvas.lastSub = 1;
                            break;

                        case 3:
                            selected++;
                            canvas.lastPhase = 0;
                            canvas.lastSub = 1;
                            break;

                        case 4:
                            canvas.showMessage(2, 1);
                            break;

                        case 5:
                            canvas.showMessage(2, 305);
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
        for (int i = 0; i < canvas.slotCount; i++) {
            if (canvas.cardIds[i] == 20) {
                to++;
            }
        }
        columns = to;
        columns += (6 - columns % 6);
    }

    private void filterByCategory() {
        int to = 0;
        to = getStepSize(tab - 2);
        for (int i = 0; i < canvas.slotCount; i++) {
            canvas.itemIds[i] = -1;
        }
        int tab = 0;
        boolean equal = false;
        for (int i = 0; i < canvas.slotCount; i++) {
            equal = (canvas.cardIds[i] > 0 && info.itemIds[canvas.cardIds[i]] % 1000 / 100 == to) ? true : false;
            if (equal) {
                canvas.itemIds[tab] = i;
                tab++;
            }
        }
        canvas.menuSize = tab;
        canvas.menuSize += (12 - canvas.menuSize % 12);
    }

    private int findEmptySlot() {
        int i = 0;
        for (i = 0; i < canvas.slotCount; i++) {
            if (canvas.cardIds[i] < 0) {
                return i;
            }
        }
        return -1;
    }

    public void drawMapPanel() {
        canvas.fillCellRect(canvas.panelX - 9, canvas.panelY - 2, 136, 147, 14077861);
        canvas.fillCellRect(canvas.panelX + 1 - 9, canvas.panelY + 1 - 2, 134, 145, 12094244);
        canvas.fillCellRect(canvas.panelX + 1 + 1 - 9, canvas.panelY + 1 + 2 + 15, 134, 110, 9734738);
        canvas.fillCellRect(canvas.panelX + 1 + 1 + 1 - 10, canvas.panelY + 1 + 2 + 16, 132, 110, 9734737);
        canvas.fillCellRect(canvas.panelX + 1 + 1 + 1 + 1 - 10, canvas.panelY + 1 + 2 + 17, 130, 108, 12094244);
        canvas.fillCellRect(canvas.panelX + 1 + 1 + 1 + 1 + 1 - 10, canvas.panelY + 1 + 2 + 18, 128, 106, 11882562);
        canvas.drawTextCentered("Карта ", 0, canvas.panelY + 1, 16645885);
        canvas.drawImageAt(sprites[2][4], originX + 90, originY + 131);
        canvas.drawDigit(5, 106, originY + 135);
        canvas.drawImageAt(canvas.iconImages[6], 113, originY + 135);
        canvas.drawImageAt(sprites[0][14], 116, originY + 131);
        int i = 0;
        // Число строк на текущей странице
        int lineCount;
        if (game.mapPage == game.mapPageCount) {
            if (game.mapLineCount == 5) {
                lineCount = game.mapLineCount % 6;
            } else {
                lineCount = game.mapLineCount % 5;
            }
        } else {
            lineCount = 5;
        }
        if (canvas.mapStatus < 101) {
            for (int j = (game.mapPage - 1) * 5; j < 5 * (game.mapPage - 1) + lineCount; j++) {
                canvas.drawTextLeft(game.mapLines[j], canvas.panelX + 11 - 10, canvas.panelY + 35 + 3 + 18 * (j - (game.mapPage - 1) * 5), 16777215);
            }
        } else {
            canvas.drawTextLeft("Нет информации ", canvas.panelX + 11 - 10, canvas.panelY + 35 + 7 + 3, 16777215);
        }
        canvas.drawNumber(canvas.iconImages[1], canvas.panelX + 81 + 7, canvas.panelY + 23 + 3, 5, 7, game.mapPage, -1, -1);
        canvas.drawRegion(canvas.iconImages[1], canvas.panelX + 91 + 7, canvas.panelY + 23 + 3, 50, 0, 5, 7);
        canvas.drawNumber(canvas.iconImages[1], canvas.panelX + 101 + 7, canvas.panelY + 23 + 3, 5, 7, game.mapPageCount, 1, -1);
    }

    private void drawGrid(int x, int y, int rows, int total, int[] table, int[] indices, int extraFlag) {
        int j = 0;
        int c = 0;
        int to = total / 5 / rows;
        for (int i = 0; i < rows; i += 1) {
            for (j = 0 + to * 5 * rows + i * 5; j < 0 + to * 5 * rows + i * 5 + 5; j++) {
                canvas.fillCellRect(x + j % 5 * 17, y + i * (16 - 2), 16, 16, 0);
                if (table[j] > -1) {
                    canvas.drawCell(x + j % 5 * 17 + 2, y + i * 14 + 2, table[j]);
                    if (((active && mode == 7 && info.digits[0] != 1) || (!active && info.digits[0] != 1)) && indices[j] > 0) {
                        canvas.drawNumber(canvas.iconImages[1], x + 8 + j % 5 * (16 + 1) + 3, y + 6 + i * (16 - 2) + 3, 5, 7, indices[j], -1, -1);
                    }
                }
            }
        }
        if (extraFlag < 5 * rows) {
            extraFlag = 5 * rows;
        }
        canvas.drawSlider(x + 4 + 3 + 4, y - 14 * 4 + 1 + 6, to + 1, extraFlag / 5 / rows);
    }

    private void drawPanel(int x, int y, int[] table, int cols) {
        int j = 0;
        int i = 0;
        int c = 0;
        canvas.fillAndOutlineRect(originX + 14 + 1, originY + 31 + 3, 16 * 5 + 6, 16 + 2, 8226211, 8226211);
        for (j = 0; j < 5; j++) {
            canvas.fillCellRect(originX + 14 + 1 + 1 + j % 5 * 17, originY + 31 + 3 + 1, 16, 16, 0);
        }
        canvas.drawImageAt(sprites[0][12], originX + 54 + 1, originY + 52 + 2);
        canvas.drawImageAt(sprites[0][13], originX + 54 + 1, originY + 26 + 3);
        canvas.drawNumber(canvas.iconImages[1], originX + 47 + 54 - 5 - 2, originY + 17 + 3, 5, 7, canvas.gold, -1, -1);
        canvas.drawImageAt(canvas.iconImages[9], originX + 47 + 54, originY + 18 - 2 + 3);
        int k = selected > -1 ? selected : 0;
        int i1 = k / 5;
        for (j = i1 * 5; j < i1 * 5 + 5; j++) {
            if (table[j] > -1) {
                canvas.drawCell(x + 18 + j % 5 * 17, y + 37, table[j]);
                if (mode == 7 && info.digits[0] != 1) {
                    canvas.drawNumber(canvas.iconImages[1], x + 22 + j % 5 * 17, y + 35 + 8, 5, 7, canvas.itemKinds[j], 1, -1);
                }
            }
        }
        if (selected > -1) {
            canvas.drawRectAt(x + 16 + selected % 5 * (16 + 1), y + 35, 16, 16, 16711680);
            if (table[selected] > -1) {
                canvas.drawTextCentered(info.label, 0, y + 6 + 64 - 5, canvas.getLevelColor(table[selected]));
                canvas.drawDivider(x, y - 8, 92, 2);
            }
        }
        // Сохранение выполняется за два вызова
        if (game.rewardGiven && actionDone > 0) {
            if (actionDone == 1) {
                canvas.saveGame();
                actionDone = 2;
            } else if (actionDone == 2) {
                game.calcEscape();
                canvas.saveSlot(0);
                actionDone = 0;
            }
        }
        canvas.drawSlider(x - 60, y + 4 + 0, i1 + 1, cols / 5);
    }

    public void drawFrame() {
        canvas.fillCellRect(originX - 12, originY - 20 - 10, 142, 192, 7966);
        canvas.fillCellRect(originX - 12, originY + 17 - 10 - 10, 142, 143, 2796464);
        canvas.drawRectAt(originX - 12, originY - 20 - 10, 142, 192, 3355950);
        canvas.drawRectAt(originX + 1 - 12, originY + 1 - 20 - 10, 140, 190, 14407837);
        canvas.drawRectAt(originX + 2 - 12, originY + 2 - 20 - 10, 138, 188, 7966);
        if (tab < 1) {
            // Стрелки покачиваются, пока вкладка не выбрана
            if (canvas.tick % 4 < 2) {
                canvas.drawImageAt(sprites[0][19], originX + 33 - 10, originY + 6 - 15 - 10);
                canvas.drawImageAt(sprites[0][20], originX + 80 + 10, originY + 6 - 15 - 10);
            } else {
                canvas.drawImageAt(sprites[0][19], originX + 32 - 10, originY + 6 - 15 - 10);
                canvas.drawImageAt(sprites[0][20], originX + 81 + 10, originY + 6 - 15 - 10);
            }
        } else {
            canvas.drawImageAt(sprites[0][19], originX + 33 - 10, originY + 6 - 15 - 10);
            canvas.drawImageAt(sprites[0][20], originX + 80 + 10, originY + 6 - 15 - 10);
        }
        if (!active && focus < 0) {
            for (int i = 0; i < 6; i++) {
                if (i == mode - 1) {
                    canvas.drawImageAt(sprites[0][i], originX + 60 - sprites[0][i].getWidth() / 2 - 2, originY + 3 - 15 - 10);
                }
            }
        }
        canvas.drawImageAt(sprites[0][15], originX - 1 - 12, originY - 1 - 20 - 10);
        canvas.drawImageAt(sprites[0][16], originX + 106 + 12, originY - 1 - 20 - 10);
        canvas.drawImageAt(sprites[0][17], originX - 1 - 12, originY + 130 + 20);
        canvas.drawImageAt(sprites[0][18], originX + 106 + 12, originY + 130 + 20);
        canvas.drawLineAt(originX + 2 - 12, originY + 15 - 10 - 10, originX + 3 + 113 + 12, originY + 15 - 10 - 10, 14407837);
        canvas.drawLineAt(originX + 2 - 12, originY + 131 + 10, originX + 3 + 113 + 12, originY + 131 + 10, 14407837);
        canvas.drawImageAt(sprites[2][1], originX + 14 - 14, originY + 131 + 1 + 1 + 12);
        canvas.drawImageAt(sprites[2][4], originX + 84 + 10, originY + 131 + 1 + 1 + 12);
    }

    public void collectIndices() {
        int b = 0;
        indices = null;
        indices = new int[canvas.slotCount];
        for (int i = 0; i < canvas.slotCount; i++) {
            if (canvas.cardIds[i] == 20) {
                indices[b++] = i + 1;
            }
        }
    }
}
