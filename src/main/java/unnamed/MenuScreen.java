package unnamed;

import javax.microedition.lcdui.Image;

public class MenuScreen {
    Renderer canvas2;
    GameCanvas game;
    InfoText info;
    Image[][] sprites;
    Image[] icons;
    String[] labels;

    // Menu state and selection indices.
    int mode;
    int tab;
    int selected;
    int canvas;
    boolean closing;
    int active3 = 1;
    int activeIndex = -1;
    boolean confirmed = false;
    boolean actionDone2 = false;
    boolean actionPending = false;
    int columns = 1;
    boolean busy2 = false;
    boolean hasMoved = false;
    boolean marked = false;
    int offset = 0;
    int originX;
    int originY;
    int focusIndex;
    boolean busy = false;
    int gotoLevel = 0;
    boolean showConfirm = false;
    int count = 1;
    int capacity = 0;
    int actionDone = 0;
    int[] values;
    // Scroll step of long titles.
    int tick;

    public void drawTaskHeader(int i) {
        canvas2.drawBorderedBox(originX + 10 - 12, originY + 22 - 10 - 7, 123, 23, 65793, 14407837, 794646);
        canvas2.fillCellRect(originX + 10 - 15, originY + 44 - 10, 129, 102, 475197);
        if (game.gameOver) {
            if (tab == 1) {
                canvas2.drawTextCentered("Основная задача ", 1, originY + 25 - 9 - 7, 9699278);
                canvas2.drawTextCentered("Справка ", 1, originY + 8 + 49, 16777215);
            } else {
                canvas2.drawTextCentered("Побочные задачи ", 1, originY + 25 - 9 - 7, 9699278);
                canvas2.drawTextCentered("Справка ", 1, originY + 8 + 49, 16777215);
            }
        } else {
            canvas2.drawTextCentered(info.label, 1, originY + 25 - 9 - 7, 9699278);
            canvas2.drawPatch(originX + 1, originY + 8 + 49 - 4 - 3, 0, 5, 0);
        }
    }

    public void drawInfoPanel(int i) {
        if (i == 5) {
            canvas2.fillCellRect(originX + 33, originY + 12, 112, 16, 16709047);
            canvas2.fillCellRect(originX + 34, originY + 13, 110, 14, 16103752);
            canvas2.drawTextCentered(labels[tab - 1], 2, originY + 15, 11679751);
            canvas2.drawTextCentered(info.label, 2, originY + 15, 11679751);
            canvas2.drawLineAt(originX + 34, originY + 28, originX + 34 + 109, originY + 28, 0);
            canvas2.drawPatch(originX + 25, originY + 38 + 35, 0, 5, 0);
        }
        if (i == 0) {
            canvas2.drawImageAt(sprites[1][7], canvas2.offsetM + 98, canvas2.offsetL + 148);
            canvas2.drawImageAt(canvas2.iconImages[6], canvas2.offsetM + 112, canvas2.offsetL + 148);
            canvas2.drawNumber(canvas2.iconImages[1], canvas2.offsetM + 117, canvas2.offsetL + 148, 5, 7, game.skillCost(24 * i + selected), 1, -1);
        }
        int i1 = 13024908;
        if (i == 3) {
            if (mode == 2) {
                if (confirmed) {
                    i1 = canvas2.getLevelColor(canvas2.itemIds[active3 - 1]);
                } else {
                    i1 = canvas2.getLevelColor(canvas2.buffer[tab - 1]);
                }
            } else if (mode == 3) {
                i1 = canvas2.getLevelColor(canvas2.cardIds[selected]);
            }
        } else {
            i1 = 16755200;
        }
        canvas2.drawTextCentered(info.label, 0, canvas2.offsetL + 45, i1);
        canvas2.drawPatch(canvas2.offsetM + 25, canvas2.offsetL + 38 + 35, 0, 5, 0);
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
        canvas2.drawTextCentered(info.label, 0, i1 + 17 + 6 - 10, 16776960);
        canvas2.drawPatch(i - 1, i1 - 2 - 10, 54, 4, -5);
    }

    private void drawSelectedIcons() {
        Object o = null;
        if (GameCanvas.checkChecksum0()) {
            return;
        }
        if (mode == 7) {
            if (selected > -1 && canvas2.cardIds[selected] > -1) {
                canvas2.loadData(21, canvas2.cardIds[selected], canvas2.itemKinds[selected], canvas2.itemCounts[selected]);
            }
        } else if (selected > -1 && canvas2.itemIds[selected] > -1) {
            canvas2.loadData(20, canvas2.itemIds[selected], 0, canvas2.menuCounts[selected]);
        }
    }

    private void handleSelection(int i, int i1) {
        if (i == 1) {
            if (mode == 8) {
                if (canvas2.cardIds[selected] > -1) {
                    canvas2.loadData(11, canvas2.cardIds[i1], canvas2.itemKinds[i1], canvas2.itemCounts[i1]);
                    if (busy2) {
                        drawScrollingText(canvas2.cardIds, i1);
                    }
                }
            } else if (tab == 1) {
                if (canvas2.cardIds[selected] > -1 && busy2) {
                    drawScrollingText(canvas2.cardIds, i1);
                }
            } else if (canvas2.bagItemIds[i1] > -1 && busy2) {
                drawScrollingText(canvas2.bagItemIds, i1);
            }
        } else if (i == 2) {
            if (game.buffActive[activeIndex] > -1) {
                if (busy2) {
                    drawScrollingText(game.buffActive, activeIndex);
                } else if (canvas2.actionCount > 15) {
                    busy2 = true;
                    canvas2.loadData(11, game.buffActive[activeIndex], game.buffDurations[activeIndex], canvas2.itemCounts[activeIndex]);
                }
            }
        }
    }

    public void drawScrollingText(int[] is, int i) {
        int i1 = 0;
        int i2 = (canvas2.boxHeight - 138) / 2;
        canvas2.drawBorderedBox(originX + 6 - 15, originY + 4 + 2, 136, 136, 65793, 14407837, 7171762);
        if (i > -1 && is[i] > -1) {
            int length = info.label.length();
            if (length > 8) {
                if (canvas2.actionCount % 4 == 0) {
                    tick++;
                }
                canvas2.graphics.setClip(originX + 6 + 2, originY + 17, 102, 50);
                canvas2.drawTextRight(info.label, originX + 108 - 14 * tick, originY + 17, canvas2.getLevelColor(is[i]));
                canvas2.graphics.setClip(0, 0, canvas2.viewWidth, canvas2.height);
                if (tick > length + length / 2) {
                    tick = 0;
                }
            } else {
                canvas2.drawTextCentered(info.label, 0, i2 + 17, canvas2.getLevelColor(is[i]));
            }
            for (int i3 = 0; i3 < info.lastIndex; i3++) {
                if (info.lastIndex > 0) {
                    canvas2.drawTextCentered(info.labels[i3], 0, i2 + 42 + i3 * 18, 16777215);
                }
            }
        }
    }

    private void drawActiveEntry() {
        if (tab > 2) {
            if (canvas2.buffer[tab - 3] > -1 && busy2) {
                drawScrollingText(canvas2.buffer, tab - 3);
            }
        } else if (tab > 2 && selected > -1 && canvas2.itemIds[selected] > -1 && busy2) {
            drawScrollingText(canvas2.itemIds, selected);
        }
    }

    public void drawList() {
        int i = 0;
        int i1 = (canvas2.boxHeight - 138) / 2;
        canvas2.drawBorderedBox(originX + 6 - 15, originY + 2 + 4 - 5, 136, 136, 65793, 14407837, 7171762);
        canvas2.drawTextCentered(info.label, 0, i1 + 7 + 10 - 5, 16252774);
        for (int i2 = 0; i2 < info.lastIndex; i2++) {
            canvas2.drawTextRight(info.labels[i2], originX + 6 + 10 - 5, i1 + 26 + 18 * i2 + 10 - 5, 16777215);
        }
    }

    public void drawCostPanel(boolean z) {
        int i = 0;
        int i1 = (canvas2.boxHeight - 138) / 2;
        canvas2.drawBorderedBox(originX + 6 - 15, originY + 4 + 2 - 8, 136, 141, 65793, 14407837, 7171762);
        int length = info.label.length();
        if (length > 8) {
            if (canvas2.actionCount % 4 == 0) {
                tick++;
            }
            canvas2.graphics.setClip(originX + 6 + 2, originY + 4, 102, 50);
            canvas2.drawTextRight(info.label, originX + 108 - 14 * tick, i1 + 7 + 3, 16252774);
            canvas2.graphics.setClip(0, 0, canvas2.viewWidth, canvas2.height);
            if (tick > length + length / 2) {
                tick = 0;
            }
        } else {
            canvas2.drawTextCentered(info.label, 0, i1 + 7 + 3, 16252774);
        }
        if (z) {
            if (canvas2.bonusFlag == 0) {
                if (selected == 6) {
                    canvas2.drawTextCentered("Мин.расход маны:100 ", 0, i1 + 24 + 3, 16777215);
                } else {
                    canvas2.drawTextCentered("Расход маны: " + game.skillCost(selected), 0, i1 + 24 + 3, 16777215);
                }
                for (int i2 = 0; i2 < info.lastIndex; i2++) {
                    canvas2.drawTextCentered(info.labels[i2], 0, i1 + 42 + 15 * i2 + 3, 16777215);
                }
            } else {
                canvas2.drawTextCentered("Расход маны: " + game.skillCost(selected), 0, i1 + 24 + 3, 16777215);
                for (int i2 = 0; i2 < info.lastIndex; i2++) {
                    canvas2.drawTextCentered(info.labels[i2], 0, i1 + 42 + 15 * i2 + 3, 16777215);
                }
            }
        } else {
            canvas2.drawTextCentered("Расход маны: " + game.skillCost(24 + selected), 0, i1 + 24 + 3 + 4, 16777215);
            for (int i2 = 0; i2 < info.lastIndex; i2++) {
                canvas2.drawTextCentered(info.labels[i2], 0, i1 + 42 + 18 * i2 + 3 + 4, 16777215);
            }
        }
    }

    public void drawButton(int i, int i1, int i2) {
        canvas2.fillCellRect(i + 30, i1, 111, 12, 0);
        canvas2.fillCellRect(i + 31, i1 + 1, 109, 10, 7012393);
        canvas2.drawImageRegion(game.images[1], i + 2, i1 - 2, 0, 0, 12, 12);
        canvas2.drawNumber(sprites[6][0], i + 121, i1 + 3, 7, 6, i2, -1, 1);
    }

    public void updateCursor() {
        if (!closing) {
            game.updateGame2();
        }
    }

    public void drawScreen() {
        drawFrame();
        if (closing) {
            canvas2.drawTextCentered(shopCategoryLabels[mode - 1], 0, originY + 3 - 25, 16777215);
            canvas2.drawFrameSprite(5, 106, 238);
            canvas2.drawImageAt(canvas2.iconImages[6], 113, 238);
            canvas2.drawImageAt(sprites[0][14], 116, 234);
            if (mode == 8) {
                drawReinforcementPanel();
            } else if (mode == 7) {
                drawPanel(originX, originY, canvas2.cardIds, canvas2.slotCount);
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
                        if (tab == 1 && canvas2.cardIds[selected] > 0) {
                            paintSlotPanel(1);
                        } else if (tab == 2 && canvas2.bagItemIds[selected] > 0) {
                            paintSlotPanel(2);
                        } else {
                            canvas2.showMessage(0, 14);
                        }
                    }
                    if (showConfirm) {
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
                        switch (canvas2.actionCount) {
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
                                    canvas2.delayer.schedule(18);
                                }
                                canvas = 1;
                                break;
                            default:
                                break;
                        }
                        canvas2.drawMessageBox(2);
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
                    } else if (!game.gameOver) {
                        drawTaskHeader(5);
                        break;
                    }
                    break;
                case 6:
                    if (selected > -1) {
                        switch (tab) {
                            case 1:
                                paintTaskList();
                                canvas2.drawMessageBox(7);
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
                                canvas2.drawTextCentered(info.label, 1, originY + 32 - 6 - 1 - 15, 16755200);
                                canvas2.drawPatch(originX + 1 - 4 - 5, originY - 2 - 10, 50, 5, 0);
                                canvas2.graphics.translate(0, 3);
                                break;
                            case 3:
                                canvas2.drawAnimationFrame(sprites[7], originX + 1 - 3, originY - 7 - 15 - 5, canvas2.lastPhase);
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
        canvas2.fillCellRect(originX + 51, originY + 45 - 16 + 4, 14, 14, 2628614);
        canvas2.fillCellRect(originX + 15, originY + 66 - 16 + 4 + 2, 90, 16, 475197);
        if (actionDone > 0) {
            if (actionDone == 1) {
                canvas2.saveGame();
                actionDone = 2;
            } else if (actionDone == 2) {
                game.calcEscape();
                canvas2.saveSlot(0);
                if (focusIndex > -1) {
                    canvas2.itemKinds[focusIndex] = 0;
                    canvas2.cardIds[focusIndex] = -1;
                } else {
                    canvas = 0;
                }
                actionDone = 0;
            }
        }
        if (focusIndex > -1) {
            canvas2.drawCell(originX + 52 + 1, originY + 45 + 1 - 16 + 4, canvas2.cardIds[focusIndex]);
            canvas2.drawTextCentered("-1000 G", 0, originY + 103 - 14, 16777215);
            if (canvas2.itemCounts[focusIndex] > 0) {
                canvas2.drawImageAt(sprites[3][canvas2.itemCounts[focusIndex] / 100], originX + 30 + 9, originY + 57 - 1 + 4);
                canvas2.drawImageAt(sprites[2][10], originX + 52 + 9, originY + 57 + 4);
                canvas2.drawNumber(sprites[1][2], originX + 57 + 9, originY + 57 - 1 + 4, 5, 9, canvas2.itemCounts[focusIndex] % 100, 1, 1);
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
        canvas2.drawFrameSprite(5, 106, 238);
        canvas2.drawImageAt(canvas2.iconImages[6], 113, 238);
        canvas2.drawImageAt(sprites[0][14], 116, 234);
    }

    private void drawIcons() {
        if (canvas2.faceImages[0] == null) {
            canvas2.loadImageFrame(13, "c/face.ida", 0, 0);
        }
        if (canvas2.extraImages[0] == null) {
            canvas2.loadImageFrame(17, "c/rian.ida", 0, 0);
        }
        canvas2.drawImageAt(canvas2.faceImages[0], originX + 9, originY + 21 - 15);
        canvas2.drawImageAt(canvas2.extraImages[0], originX + 9 + 12, originY + 21 + 23 - 15);
    }

    private void drawUnitText() {
        int i = 0;
        int i1 = 0;
        int tabCounter;
        if (canvas2.bonusFlag == 0) {
            tabCounter = game.cursor.tabCounter;
        } else {
            tabCounter = game.cursor.subCounter;
        }
        switch (tabCounter / 10) {
            case 0:
                i = 0;
                break;
            case 1:
                i = 1;
                break;
            case 2:
                if (canvas2.flags[canvas2.bonusFlag] == 2) {
                    i = 6;
                } else if (canvas2.flags[canvas2.bonusFlag] == 1) {
                    i = 2;
                } else {
                    i = 1;
                }
                break;
            case 3:
                if (canvas2.flags[canvas2.bonusFlag] == 2) {
                    i = 7;
                } else if (canvas2.flags[canvas2.bonusFlag] == 1) {
                    i = 3;
                } else {
                    i = 1;
                }
                break;
            case 4:
                if (canvas2.flags[canvas2.bonusFlag] == 2) {
                    i = 8;
                } else if (canvas2.flags[canvas2.bonusFlag] == 1) {
                    i = 4;
                } else {
                    i = 1;
                }
                break;
            case 5:
                if (canvas2.flags[canvas2.bonusFlag] == 2) {
                    i = 9;
                } else if (canvas2.flags[canvas2.bonusFlag] == 1) {
                    i = 5;
                } else {
                    i = 1;
                }
                break;
            default:
                if (canvas2.flags[canvas2.bonusFlag] == 2) {
                    i = 9;
                } else if (canvas2.flags[canvas2.bonusFlag] == 1) {
                    i = 5;
                } else {
                    i = 1;
                }
                break;
        }
        if (game.gameOver) {
            if (tab == 1) {
                canvas2.drawTextCentered(costLabels[0], 3, originY + 11, 9699278);
            } else if (tab == 2) {
                canvas2.drawTextCentered(costLabels[10], 3, originY + 11, 9699278);
            }
        } else {
            int i2 = 0;
            if (canvas2.bonusFlag == 1) {
                i2 = 10;
            }
            int length = costLabels[i + i2].length();
            if (length > 8) {
                if (canvas2.actionCount % 4 == 0) {
                    tick++;
                }
                canvas2.graphics.setClip(originX + 9 - 2, originY + 20 - 8, 105, 17);
                canvas2.drawTextRight(costLabels[i + i2], originX + 112 - 14 * tick, originY + 23 - 15, 9699278);
                canvas2.graphics.setClip(0, 0, canvas2.viewWidth, canvas2.height);
                if (tick > length + length / 2) {
                    tick = 0;
                }
            } else if (mode == 1) {
                canvas2.drawTextCentered(costLabels[i + i2], 3, originY + 23 - 15, 9699278);
            } else {
                canvas2.drawTextCentered(costLabels[i + i2], 3, originY + 23 - 8, 9699278);
            }
        }
    }

    private void drawButtonBar() {
        canvas2.drawFrameSprite(5, originX + 82, originY + 121 + 10);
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
        game.cursor.tabOffset -= 6;
        game.cursor.scrollY -= 6;
        if (game.cursor.tabOffset - 6 <= 0) {
            game.cursor.tabOffset = 1;
        }
        if (game.cursor.scrollY - 6 <= 0) {
            game.cursor.scrollY = 1;
        }
        game.barLimit[0] -= 16;
        if (game.barLimit[0] - 16 <= 0) {
            game.barLimit[0] = 1;
        }
        game.stats[0][2] -= 16;
        if (game.stats[0][2] - 16 <= 0) {
            game.stats[0][2] = 1;
        }
        game.cursor.scrollX -= 16;
        if (game.cursor.scrollX - 16 <= 0) {
            game.cursor.scrollX = 1;
        }
        game.cursor.scrollY2 -= 16;
        if (game.cursor.scrollY2 - 16 <= 0) {
            game.cursor.scrollY2 = 1;
        }
        game.barLimit[1] -= 6;
        if (game.barLimit[1] - 6 <= 0) {
            game.barLimit[1] = 1;
        }
        game.stats[1][2] -= 6;
        if (game.stats[1][2] - 6 <= 0) {
            game.stats[1][2] = 1;
        }
        game.recalcStats();
    }
}
