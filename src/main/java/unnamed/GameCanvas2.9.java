package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas implements Runnable{
    Image avatarImage;
    boolean flagM = false;
    long startTime = 0;
    
    int cursor;
    int elapsedSeconds = 0;
    int gold = 0;
    int[] cardIds;
    int[] cellIds;
    int[] bagItemIds;
    int[] itemIds;
    int[] levelCodes;
    
    boolean needsRedraw;
    boolean busy;
    int hitCounter;
    int dropLimit;
    
    int dialogIndex = -1;
    byte mode = 0;
    
    String[] messages;
    Image[] icons;
    Image[] iconImages;
    
    public final static int NO_SELECTION = -5;
    public final static int NO_VALUE = -1000;
    
    //дисплей
    int viewWidth;//ширина экрана
    int height;//высота экрана
    int offsetX;
    int offsetY;
    int lineCount;
    
    int centerX;
    int centerY;
    int boxWidth;
    int boxHeight;
    
    final static int MAX_PAGES = 2;
    Graphics graphics;//графика
    TitleAnim dialog;
    
    GameCanvas gameData;
    Equipment itemTable;
    byte[] cachedData;
    byte[] faceIds;
    int[] slotIndexes;
    
    int frameTick;
    int mapWidth;
    int cursorPos;
    int activeIndex;
    
    Actor[] slotPanels;
    Image[] faceImages;
    Image[] extraImages;
    String[] faceNames;
    
    int actionCount = 0;
    
    char[][][] mapTiles;
    int[] pageCounts;
    
    private boolean initialized = false;
    
    public void drawConfirmDialog(boolean fromBag) {
        int yOffset = 13 - 16;

        this.drawPanel(0);
        this.drawImageAt(this.iconImages[7], this.centerX - 59 + 47, this.centerY - 33 + 22 + yOffset);
        this.drawFrameSprite(6, this.centerX - 59 + 80, this.centerY - 33 + 15 + yOffset);
        this.drawFrameSprite(7, this.centerX - 59 + 80, this.centerY - 33 + 34 + yOffset);
        this.drawFrameSprite(8, this.centerX - 59 + 66, this.centerY - 33 + 24 + yOffset);
        this.drawFrameSprite(9, this.centerX - 59 + 97, this.centerY - 33 + 24 + yOffset);
        this.fillCellRect(this.centerX - 59 + 19 - 2, this.centerY - 33 + 20 - 2 + yOffset, 16, 16, 0);
        this.drawNumber(this.iconImages[1], this.centerX - 59 + 82, this.centerY - 33 + 23 + yOffset, 5, 7, gameData.world.amount, 0, 0);
        this.drawFramedRect(
            this.centerX - 20,
            this.centerY - 33 + 11 + 3 + 15 + 17 - 3 + yOffset - 1,
            40,
            22,
            10033408,
            14670203
        );
        this.drawTextCentered("Ок ", 2, this.centerY - 33 + 11 + 3 + 15 + 18 + yOffset, 16777215);

        int cellId;
        if (!fromBag) {
            cellId = cardIds[gameData.world.selectedIndex];
            this.drawCell(this.centerX - 59 + 18 + 1, this.centerY - 33 + 19 + 1 + yOffset, cellId);
        } else {
            cellId = this.bagItemIds[this.gameData.world.selectedIndex];
            this.drawCell(this.centerX - 59 + 18 + 1, this.centerY - 33 + 19 + 1 + yOffset, cellId);
        }
    }
    
    public void drawMenu() {
        if (gameData != null && gameData.busy3) {
            drawPanel(0);
        } else {
            drawPanel(8);
        }

        if (messages[0].length() == 0) {
            int total = 0;

            if (dialogIndex < 2 && gameData.world == null) {
                drawNumber(iconImages[1], centerX + 44 - 9, centerY - 33 + 5, 5, 7, gold, -1, -1);
                drawImageAt(iconImages[9], centerX + 44 + 7 - 9, centerY - 33 + 4);
            }

            fillCellRect(centerX - 59 + 18, centerY - 33 + 19, 14, 14, 0);
            drawRectAt(centerX - 59 + 18 - 1, centerY - 33 + 19 - 1, 16, 16, 16711680);
            int cellId;
            if (dialogIndex == 0) {
                cellId = itemIds[gameData.world.selectedIndex];
                drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                total = 4 * itemTable.itemCodes[cellId] * gameData.world.quantity;
            } else if (dialogIndex == 1) {
                cellId = cardIds[gameData.world.selectedIndex];
                drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                total = itemTable.itemCodes[cellId] * gameData.world.quantity;
            } else if (dialogIndex == 2) {
                if (dialog.state != 20 && dialog.state != 21) {
                    cellId = cardIds[dialog.cardIndex];
                    drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                }
            } else if (dialogIndex == 3) {
                cellId = cardIds[dialog.cardIndex];
                drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                total = dialog.value;
            }

            if (dialogIndex < 2 || dialogIndex == 3) {
                drawImageAt(iconImages[7], centerX - 59 + 47, centerY - 33 + 22);
                drawFrameSprite(6, centerX - 59 + 80, centerY - 33 + 15);
                drawFrameSprite(7, centerX - 59 + 80, centerY - 33 + 34);
                drawFrameSprite(8, centerX - 59 + 66, centerY - 33 + 24);
                drawFrameSprite(9, centerX - 59 + 97, centerY - 33 + 24);
            }

            if (dialogIndex < 2) {
                drawNumber(iconImages[1], centerX - 59 + 82, centerY - 33 + 23, 5, 7, gameData.world.quantity, 0, -1);
                drawNumber(iconImages[1], centerX - 59 + 17, centerY - 33 + 36, 5, 7, total, 1, -1);
            } else if (dialogIndex == 2) {
                // девятизначное число выводится по одной цифре
                for (int digit = 0; digit < 9; ++digit) {
                    int base = SaveData.pow(10, 8 - digit);
                    int digitValue = dialog.number % (base * 10) / base;
                    drawImageRegion(iconImages[1], 5 + centerX - 59 + 37 + 7 * digit, centerY - 33 + 23, 5 * digitValue, 0, 5, 7);
                }

                // подчёркивание под редактируемой цифрой
                drawLineAt(
                    4 + centerX - 59 + 37 + 7 * (8 - dialog.digitCursor),
                    centerY - 33 + 33,
                    4 + centerX - 59 + 37 + 7 * (8 - dialog.digitCursor) + 6,
                    centerY - 33 + 33,
                    13556612
                );
            } else if (dialogIndex == 3) {
                drawNumber(iconImages[1], centerX - 59 + 82, centerY - 33 + 23, 5, 7, dialog.value, 0, -1);
            }

            drawFramedRect(
                centerX - 15 - 5,
                centerY - 33 + 11 + 3 + 15 + 17 - 3 - 2,
                40,
                24,
                10033408,
                14670203
            );
            drawTextCentered("Ок ", 2, centerY - 33 + 11 + 3 + 15 + 18, 16777215);
        } else if (gameData != null && gameData.busy3) {
            switch (dialogIndex) {
                case 0:
                    drawTextCentered(messages[0], 0, centerY - 33 + 11 + 10 + 7 - 4, 16711680);
                    drawImageAt(iconImages[3], centerX - 45, centerY - 33 + 11 + 11 + 7 - 4);
                    break;
                case 1:
                    drawTextCentered(messages[0], 5, centerY - 33 + 11 + 10 - 4, 16711680);
                    drawTextCentered(messages[1], 5, centerY - 33 + 11 + 10 + 20 - 4, 16777215);
                    drawImageAt(iconImages[3], 5 + centerX - 45, centerY - 33 + 11 + 11 - 4);
                    break;
                case 2:
                    drawTextCentered(messages[0], 5, centerY - 33 + 11 + 10 - 4, 16777215);
                    drawTextCentered(messages[1], 5, centerY - 33 + 11 + 10 + 20 - 4, 16711680);
                    drawImageAt(iconImages[3], 5 + centerX - 45, centerY - 33 + 11 + 31 - 4);
            }
        } else {
            switch (dialogIndex) {
                case 0:
                    drawTextCentered(messages[0], 0, centerY - 33 + 11 + 10 + 7 - 12 - 2, 16711680);
                    drawImageAt(iconImages[3], centerX - 55, centerY - 33 + 11 + 11 + 7 - 12 - 2);
                    break;
                case 1:
                    drawTextCentered(messages[0], 5, centerY - 33 + 11 + 10 - 12 - 2, 16711680);
                    drawTextCentered(messages[1], 5, centerY - 33 + 11 + 10 + 20 - 12 - 2, 16777215);
                    drawTextCentered(messages[2], 5, centerY - 33 + 11 + 10 + 20 + 20 - 12 - 2, 16777215);
                    drawImageAt(iconImages[3], 5 + centerX - 55, centerY - 33 + 11 + 11 - 12 - 2);
                    break;
                case 2:
                    drawTextCentered(messages[0], 5, centerY - 33 + 11 + 10 - 12 - 2, 16777215);
                    drawTextCentered(messages[1], 5, centerY - 33 + 11 + 10 + 20 - 12 - 2, 16711680);
                    drawTextCentered(messages[2], 5, centerY - 33 + 11 + 10 + 20 + 20 - 12 - 2, 16777215);
                    drawImageAt(iconImages[3], 5 + centerX - 55, centerY - 33 + 11 + 31 - 12 - 2);
                    break;
                case 3:
                    drawTextCentered(messages[0], 5, centerY - 33 + 11 + 10 - 12 - 2, 16777215);
                    drawTextCentered(messages[1], 5, centerY - 33 + 11 + 10 + 20 - 12 - 2, 16777215);
                    drawTextCentered(messages[2], 5, centerY - 33 + 11 + 10 + 20 + 20 - 12 - 2, 16711680);
                    drawImageAt(iconImages[3], 5 + centerX - 55, centerY - 33 + 11 + 51 - 12 - 2);
            }
        }
    }
    
    public void selectPreviousMenu() {
        if (gameData.busy3) {
            --dialogIndex;
            if (dialogIndex < 1) {
                dialogIndex = 2;
            }
        } else {
            --dialogIndex;
            if (dialogIndex < 1) {
                dialogIndex = 3;
            }
        }
    }
    
    public void selectNextMenu() {
        if (gameData.busy3) {
            ++dialogIndex;
            if (dialogIndex > 2) {
                dialogIndex = 1;
            }
        } else {
            ++dialogIndex;
            if (dialogIndex > 3) {
                dialogIndex = 1;
            }
        }
    }
    
    public void drawCell(int posX, int posY, int id) {
        itemTable.decodeItem(id);
        switch (itemTable.digits[0]) {
            case 0:
                if (itemTable.digits[1] == 0) {
                    drawImageRegion(iconImages[8], posX, posY, 24, 0, 12, 12);
                    return;
                }

                if (itemTable.digits[1] == 1) {
                    drawImageRegion(iconImages[8], 1 + posX, posY, (3 + itemTable.digits[3]) * 12, 0, 12, 12);
                    return;
                }

                if (itemTable.digits[1] == 3) {
                    drawImageRegion(iconImages[8], 1 + posX, posY, (6 + itemTable.digits[3]) * 12, 0, 12, 12);
                    return;
                }

                if (itemTable.digits[1] == 2) {
                    drawImageRegion(iconImages[8], posX, posY, 12, 0, 12, 12);
                    return;
                }

                if (itemTable.digits[1] == 4) {
                    drawImageRegion(iconImages[8], posX, posY, 0, 0, 12, 12);
                    return;
                }

                if (itemTable.digits[1] == 5) {
                    if (itemTable.digits[3] > 3) {
                        drawImageRegion(iconImages[8], posX, posY, 120, 0, 12, 12);
                        return;
                    }

                    drawImageRegion(iconImages[8], posX, posY, (9 + itemTable.digits[3] % 2) * 12, 0, 12, 12);
                } else {
                    if (itemTable.digits[1] == 7) {
                        drawImageRegion(this.icons[2], posX, posY, 12, 0, 12, 12);
                        return;
                    }

                    drawImageRegion(this.icons[2], posX, posY, (itemTable.digits[1] - 5) * 12, 0, 12, 12);
                }
                break;
            case 1:
                drawCellIcon(posX, posY);
                return;
            case 2:
                drawImageRegion(this.icons[3], posX, posY, (9 - itemTable.digits[1]) * 12, 0, 12, 12);
        }
    }
    
    public void drawCellIcon(int posX, int posY) {
        switch (itemTable.digits[2]) {
            case 1:
                drawImageRegion(this.icons[4], posX, posY, 0, 0, 12, 12);
                return;
            case 2:
                drawImageRegion(this.icons[4], posX, posY, 12, 0, 12, 12);
                return;
            case 3:
                drawImageRegion(this.icons[4], posX, posY, 36, 0, 12, 12);
                return;
            case 5:
                drawImageRegion(this.icons[4], posX, posY, 24, 0, 12, 12);
                return;
            case 6:
                drawImageRegion(this.icons[2], posX, posY, 0, 0, 12, 12);
                return;
            case 8:
                drawImageRegion(this.icons[4], posX, posY, 48, 0, 12, 12);
            default:
        }
    }
    
    public void drawTopBar() {
        int top = this.boxHeight - 60;
        int barWidth = 233;
        if (top < 233) {
            top = this.boxHeight - 60;
            barWidth = this.boxWidth - 12 + 5;
        }

        this.drawBorderedBox(0, top, barWidth + 7, 60, 1840384, 16764705, 4069402);
        this.fillCellRect(2, top + 2, barWidth + 3, 56, 0);
    }
    
    public void drawSlotIcon(byte faceId, int x, int slot) {
        if (slot < 7) {
            drawImageAt(faceImages[0], 25, boxHeight - faceImages[0].getHeight() - 58 - 20);
            drawImageAt(extraImages[slot], 37, boxHeight - extraImages[slot].getHeight() - 58 - 14 - 20);
        } else {
            drawImageAt(faceImages[faceId], x - 17 - 5 - 3, boxHeight - faceImages[faceId].getHeight() - 58 - 20);
        }
    }
    
    public void drawSlotPanel() {
        int yShift = 0;
        int baseX = 0;
        int boxX = 0;
        int slot = -1;
        byte faceId = -1;
        this.storePosition(0, 0);
        this.drawTopBar();
        if (this.activeIndex > -1 || this.gameData.inBattle) {
            slot = this.slotIndexes[this.mapWidth];
            if (slot > -1) {
                faceId = this.faceIds[slot];
            }

            if (faceId > -1) {
                int faceWidth = this.faceImages[this.faceIds[slot]].getWidth();
                boxX = this.boxWidth - faceWidth;
                this.drawSlotIcon(faceId, boxX, slot);
            }
        }

        if (this.activeIndex > -1 || this.gameData.inBattle) {
            if (faceId != 0) {
                boxX = this.boxWidth - 104;
                this.drawBorderedBox(boxX, this.boxHeight - 60 - 22 + yShift, 104, 23, 1840384, 11706488, 6110249);
            } else {
                this.drawBorderedBox(0, this.boxHeight - 60 - 22 + yShift, 104, 23, 1840384, 11706488, 6110249);
            }
        }

        int textX = 16;
        this.drawCharsLeft(this.mapTiles[this.mapWidth][this.frameTick], textX + 1, this.boxHeight - 55 + yShift - 1, 16777215);
        if (this.frameTick + 1 < this.pageCounts[this.mapWidth]) {
            this.drawCharsLeft(this.mapTiles[this.mapWidth][this.frameTick + 1], textX + 1, this.boxHeight - 35 + yShift - 1, 16777215);
        }

        if (this.activeIndex > -1 || this.gameData.inBattle) {
            if (slot > -1) {
                if (faceId == 0) {
                    this.drawTextCentered("ЗлойДанте ", baseX + (-this.boxWidth + 104) / 2 + 2, this.boxHeight - 62 - 14 + yShift - 1, 16758272);
                } else {
                    this.drawTextCentered(this.faceNames[slot], boxX + (-this.boxWidth + 104) / 2 + 2, this.boxHeight - 62 - 14 + yShift - 1, 16758272);
                }
            } else {
                this.drawTextCentered("Резиденты ", boxX + (-this.boxWidth + 104) / 2 + 2, this.boxHeight - 62 - 14 + yShift - 1, 16758272);
            }

            if (this.slotPanels[this.mapWidth] != null) {
                this.gameData.drawSpriteIndicator(this.slotPanels[this.mapWidth], this.cachedData[this.mapWidth]);
            }
        }

        this.drawImageAt(this.avatarImage, this.boxWidth - 38, this.boxHeight - 15);
    }
    
    public void startTimer() {
        Object unused = null;
        long unusedTime = 0L;
        Object unusedOther = null;
        this.startTime = GameCanvas.getTime();
        this.gameData.dirty3 = true;
    }
    
    public void stopTimer() {
        Object unused = null;
        long unusedTime = 0L;
        Object unusedOther = null;
        this.elapsedSeconds = (int)((GameCanvas.getTime() - this.startTime) / 1000L);
    }
    
    public void drawMemoryInfo() {
        int freeMemory = (int)Runtime.getRuntime().freeMemory();
        int totalMemory = (int)Runtime.getRuntime().totalMemory();
        int usedMemory = totalMemory - freeMemory;
        String prefix = "";
        String info = prefix + "F" + freeMemory / 1024 + ",U" + usedMemory + ",T" + totalMemory / 1024 + ":" + this.dropLimit;
        this.fillCellRect(this.boxWidth - 120, 0, 120, 15, 0);
        this.drawTextLeft(info, this.boxWidth - 120, 0, 16777215);
    }
    
    public void clearOverlay(byte id, boolean flag) {}
    
    public void resetState() {
        this.needsRedraw = false;
        this.busy = false;
        this.hitCounter = 0;
    }
    
    public void runGarbageCollection() {
        System.gc();
    }
    
    public int getLevelColor(int id) {
        if (id == -1) {
            id = 22;
        }

        int cost = this.getUnitCost(id);
        int color;
        if (cost == 20) {
            color = 2279172;
        } else if (cost == 40) {
            color = 16711680;
        } else if (cost == 60) {
            color = 16776960;
        } else {
            color = 3195903;
        }

        return color;
    }
    
    public int getUnitCost(int id) {
        return this.itemTable.temp[id] <= 1 ? this.getCategory(id) : this.itemTable.temp[id] * 20;
    }
    
    public boolean isLateStage(int id) {
        if (id >= 209) {
            return true;
        }
        return false;
    }
    
    public int getCategory(int id) {

        if (id == 20) {
            return 1;
        } else if (id >= 2 && id <= 21) {
            return 0;
        } else if (id >= 54 && id <= 85) {
            return 4;
        } else if (id >= 22 && id <= 53) {
            return 5;
        } else if (id >= 86 && id <= 117) {
            return 6;
        } else if (id >= 118 && id <= 149) {
            return 7;
        } else {
            return id >= 150 && id <= 181 ? 9 : -1;
        }
    }
    
    public void drawMessageBox(int messageId) {
        String s = "";
        switch (messageId) {
            case 0:
                s = "В связи 46.40 ";
                break;
            case 1:
                s = " Перейти ";
                break;
            case 2:
                s = " Укрепление ";
                break;
            case 3:
                s = " Платные чтобы ";
                break;
            case 4:
                s = "46.44 в ";
                break;
            case 5:
                s = " В письме ";
                break;
            case 6:
                s = "46.46 в み み 込 ";
                break;
            case 7:
                s = " Сохранение ";
                break;
            case 8:
                s = "46.48 сертификации ";
                break;
            case 9:
                s = " 46.49 в связи 続 ";
                break;
            case 10:
                s = " Золото 46.50конечно подтверждения";
        }

        // число точек меняется по кругу каждые 20 тиков
        String s1;
        if (actionCount % 20 < 5) {
            s1 = s + ".";
        } else if (actionCount % 20 < 10) {
            s1 = s + "..";
        } else if (actionCount % 20 < 15) {
            s1 = s + "...";
        } else {
            s1 = s;
        }

        switch (messageId) {
            case 0:
            case 4:
            case 5:
            case 7:
                this.drawBorderedBox(centerX - 59, centerY - 15, 118, 30, 1840384, 11706488, 0);
                this.drawTextLeft(s1, centerX - 25, centerY - 30 + 24, 14989912);
                break;
            case 1:
            case 2:
            case 6:
                this.drawBorderedBox(centerX - 40 - 5, centerY - 15, 90, 30, 1840384, 11706488, 0);
                this.drawTextLeft(s1, centerX - 25 - 4, centerY - 6, 16777215);
                break;
            case 8:
            case 9:
            case 10:
                this.drawBorderedBox(centerX - 59, centerY - 15, 118, 30, 1840384, 11706488, 0);
                this.drawTextLeft(s1, centerX - 45, centerY - 30 + 24, 14989912);
        }

    }
    
    public void clearText(int id) {
        String text = "";
    }
    
    public void drawInfoDialog(String line1, String line2, String line3) {
        int textShift;
        if (line3.length() == 0 && line2.length() == 0) {
            textShift = 24;
            this.drawBorderedBox(this.centerX - 59, this.centerY - 15, 118, 30, 1840384, 11706488, 0);
        } else if (line3.length() == 0) {
            textShift = 16;
            this.drawBorderedBox(this.centerX - 59, this.centerY - 22, 118, 44, 1840384, 11706488, 0);
        } else {
            this.drawBorderedBox(this.centerX - 59, this.centerY - 32, 118, 64, 1840384, 11706488, 0);
            textShift = 8;
        }

        this.drawTextCentered(line1, 0, this.centerY - 30 + textShift, 14989912);
        this.drawTextCentered(line2, 0, this.centerY - 15 + textShift, 14989912);
        this.drawTextCentered(line3, 0, this.centerY + textShift, 14989912);
    }
    
    public boolean canAcceptInput() {
        return true;
    }

    
    public void fillBackground(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, viewWidth, height);
    }
    
    public void drawGridLines(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, offsetX, height);
        graphics.fillRect(offsetX + boxWidth, 0, viewWidth - offsetX - boxWidth, height);
        graphics.fillRect(0, 0, viewWidth, offsetY);
        for (int i = 0; i < lineCount; ++i)
            graphics.drawLine(0, offsetY + boxHeight + i, viewWidth, offsetY + boxHeight + i);
    }
    
    public void drawTextLeft(String text, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawString(text, x + offsetX - 1, y + offsetY - 1 - 1, Graphics.TOP | Graphics.LEFT);
    }
    
    public void drawTextCentered(String text, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawString(text, x + offsetX + centerX - 1, y + offsetY - 1 - 1, Graphics.TOP | Graphics.HCENTER);
    }
    
    public void drawClippedText(String text, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, int color) {
        this.graphics.setColor(color);
        this.graphics.setClip(clipX + this.offsetX, clipY + this.offsetY, clipWidth, clipHeight);
        this.graphics.drawString(text, x + this.offsetX - 1, y + this.offsetY - 1, Graphics.TOP | Graphics.LEFT);
    }
    
    public void drawCharsLeft(char[] chars, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawChars(chars, 0, chars.length, x + offsetX - 1, y + offsetY - 1, Graphics.TOP | Graphics.LEFT);
    }
    
    public void drawCharsCentered(char[] chars, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawChars(chars, 0, chars.length, x + offsetX + centerX - 1, y + offsetY - 1, Graphics.TOP | Graphics.HCENTER);
    }
    
    public void fillCellRect(int x, int y, int w, int h, int color) {
        graphics.setColor(color);
        graphics.fillRect(x + offsetX, y + offsetY, w, h);
    }
}
