package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas implements Controller2, Runnable {
    boolean enabled;
    int auxValue;
    boolean busy;
    int scrollIndex;
    int scrollTotal;
    int scrollNext;
    int shakeStepY;
    int shakeStepX;
    // last key code pressed; negative values are game actions, 50..56 are keypad digits
    static int lastKey;
    byte state;
    Game game;
    Image[] imgBit;
    Image[] imgBubble;
    boolean actionPending;
    int frame;
    byte[] bonusID;
    byte[] stageBytes;
    byte[] saveBytes;
    int slotWidth;
    int shakeY;
    int shakeX;
    static final byte SPEED_STEP = 2;
    static final byte SHAKE_STEP = -4;
    boolean busy2;
    Unit[] units;
    Unit[] spareUnits;
    Menu menu;
    Boss curBoss;
    static final byte MAX_ITEMS = 40;
    Cursor cursor;
    int comboStep;
    int idleTicks;
    int hd;
    int menuCursor;
    int actionCounter;
    int[] bpc;
    int[] hdt_maxBonus;
    int[][] pcs;
    boolean speedMode;
    int[] itemCount;
    int[] cooldowns;
    int[] buffActive;
    int[] buffDurations;
    int gracePeriod;
    int lastCheck;
    int threshold;
    byte currentMode;
    byte nextMode;
    int[][] grid;
    int chestCount;
    boolean flagG;
    byte action2;
    byte actionState;
    int comboLimit;
    int chestIndex;
    int chestPages;
    boolean refreshNeeded;
    boolean hasBonus;

    public void drawHud2() {
        int S = 0;
        int barX = 0;
        int maxWidthA = 0;
        int maxWidthB = 0;
        byte type = game.bonusFlag;
        if (type == 0) {
            maxWidthB = 85;
            maxWidthA = 85;
            S = 10;
            barX = game.centerX + imgBubble[0 + type * 7].getWidth() / 2 + 5;
        } else if (type == 1) {
            maxWidthB = 61;
            maxWidthA = 61;
            S = imgBubble[2 + type * 7].getWidth() - 18;
            barX = game.centerX + imgBubble[0 + type * 7].getWidth() / 2 + imgBubble[2 + type * 7].getWidth() + 1;
        }
        int hdt_curWidthA = (game.bonusFlag == 0 ? cursor.countA : cursor.countB) * maxWidthA
                / (game.bonusFlag == 0 ? cursor.limitA : cursor.limitB);
        int hdt_curWidthB = pcs[game.bonusFlag][2] * maxWidthB / hdt_maxBonus[game.bonusFlag];
        int hdt_curWidthC;
        if (type == 0) {
            hdt_curWidthC = pcs[game.bonusFlag][3] * (game.boxWidth - 4 - 8) / bpc[game.bonusFlag];
        } else {
            hdt_curWidthC = pcs[game.bonusFlag][3] * (game.boxWidth - 4) / bpc[game.bonusFlag];
        }

        int hdt_startBonus2 = game.centerX - imgBubble[0 + type * 7].getWidth() / 2
                - imgBubble[1 + type * 7].getWidth();
        int hdt_startBonus = game.centerX + imgBubble[0].getWidth() / 2
                + imgBubble[2 + type * 7].getWidth();

        game.fillCellRect(0, game.boxHeight - imgBubble[0 + type * 7].getHeight() + 9, game.boxWidth,
                imgBubble[0 + type * 7].getHeight() - 8, 0);
        if (hdt_curWidthA != 0) {
            game.drawLineAt(hdt_startBonus2 - hdt_curWidthA + S,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 2,
                    hdt_startBonus2 + S,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 2, 12850705);
            game.drawLineAt(hdt_startBonus2 - hdt_curWidthA + S,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 3,
                    hdt_startBonus2 + S,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 3, 16755879);
            game.drawLineAt(hdt_startBonus2 - hdt_curWidthA + S,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 4,
                    hdt_startBonus2 + S,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 4, 15866644);
            game.drawLineAt(hdt_startBonus2 - hdt_curWidthA + S,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 5,
                    hdt_startBonus2 + S,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 5, 15866644);
            game.drawLineAt(hdt_startBonus2 - hdt_curWidthA + S,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 6,
                    hdt_startBonus2 + S,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 6, 9441280);
        }
        if (hdt_curWidthB != 0) {
            game.drawLineAt(barX,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 2,
                    barX + hdt_curWidthB,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 2, 1667753);
            game.drawLineAt(barX,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 3,
                    barX + hdt_curWidthB,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 3, 9554926);
            game.drawLineAt(barX,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 4,
                    barX + hdt_curWidthB,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 4, 3056360);
            game.drawLineAt(barX,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 5,
                    barX + hdt_curWidthB,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 5, 3056360);
            game.drawLineAt(barX,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 6,
                    barX + hdt_curWidthB,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 6, 1667753);
        }
        if (hdt_curWidthC != 0) {
            game.drawLineAt(2, game.boxHeight - 4, 2 + hdt_curWidthC, game.boxHeight - 4, 11140980);
            game.drawLineAt(2, game.boxHeight - 3, 2 + hdt_curWidthC, game.boxHeight - 3, 7190574);
        }
        game.drawLineAt(0, game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 8, game.boxWidth,
                game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 8, 7566195);
        game.drawLineAt(0, game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 9, game.boxWidth,
                game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1 + 9, 5000268);
        game.drawLineAt(0, game.boxHeight - 7, game.boxWidth, game.boxHeight - 7, 5000268);
        game.drawLineAt(0, game.boxHeight - 6, game.boxWidth, game.boxHeight - 6, 7566195);
        if (type == 0) {
            game.drawLineAt(0, game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1, game.boxWidth,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1, 15197159);
            game.drawLineAt(0, game.boxHeight - 1, game.boxWidth, game.boxHeight - 1, 15198183);
        } else if (type == 1) {
            game.drawLineAt(0, game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1, game.boxWidth,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 1, 8085826);
            game.drawImageAt(imgBubble[14], hdt_startBonus2 + S + 1,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 2);
            game.drawImageAt(imgBubble[14], hdt_startBonus2 + S + 1 - 63,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 2);
            game.drawImageAt(imgBubble[14], barX - 1,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 2);
            game.drawImageAt(imgBubble[14], barX - 1 + 63,
                    game.boxHeight - imgBubble[2 + type * 7].getHeight() + 2);
            game.drawLineAt(0, game.boxHeight - 1, game.boxWidth, game.boxHeight - 1, 6508849);
        }
        for (int i = 0; i < 4; i++) {
            game.drawImageAt(imgBubble[3 + type * 7], hdt_startBonus2 - 2 - 21 * i, game.boxHeight - 22);
            game.drawImageAt(imgBubble[3 + type * 7], hdt_startBonus + 21 * i - 1, game.boxHeight - 22);
        }
        game.drawImageAt(imgBubble[1 + type * 7], hdt_startBonus2,
                game.boxHeight - imgBubble[1 + type * 7].getHeight());
        game.drawImageAt(imgBubble[2 + type * 7], game.centerX + imgBubble[0].getWidth() / 2,
                game.boxHeight - imgBubble[2 + type * 7].getHeight());
        game.drawImageAt(imgBubble[2 + type * 7], hdt_startBonus2 - imgBubble[2 + type * 7].getWidth() - 63 - 1,
                game.boxHeight - imgBubble[2 + type * 7].getHeight());
        game.drawImageAt(imgBubble[1 + type * 7], hdt_startBonus + 63 + 1,
                game.boxHeight - imgBubble[1 + type * 7].getHeight());
        drawInventoryBar();
        game.drawImageRegion(imgBubble[15], hdt_startBonus2 - 63 + 1, game.boxHeight - 16, 3, 0, 3, 5);
        game.drawImageRegion(imgBubble[15], hdt_startBonus2 - 42 + 1, game.boxHeight - 16, 21, 0, 3, 5);
        game.drawImageRegion(imgBubble[15], hdt_startBonus2 - 21 + 1, game.boxHeight - 16, 35, 0, 5, 5);
        game.drawImageRegion(imgBubble[15], hdt_startBonus + 2, game.boxHeight - 16, 9, 0, 3, 5);
        game.drawImageRegion(imgBubble[15], hdt_startBonus + 2 + 21, game.boxHeight - 16, 27, 0, 3, 5);
        game.drawImageRegion(imgBubble[15], hdt_startBonus + 2 + 42, game.boxHeight - 16, 30, 0, 5, 5);
        game.drawImageAt(imgBubble[0 + type * 7], game.centerX - imgBubble[0 + type * 7].getWidth() / 2,
                game.boxHeight - imgBubble[0 + type * 7].getHeight());
        game.drawImageAt(imgBubble[4 + type * 7], 0,
                game.boxHeight - imgBubble[4 + type * 7].getHeight() - 1);
        game.drawImageAt(imgBubble[5 + type * 7], game.boxWidth - imgBubble[5 + type * 7].getWidth(),
                game.boxHeight - imgBubble[5 + type * 7].getHeight() - 1);
        game.drawNumber(imgBit[4 + game.bonusFlag], game.centerX, game.boxHeight - 31, 6, 9,
                game.bonusFlag == 0 ? cursor.scoreA : cursor.scoreB, 0, 0);
    }

    public void changeState(byte newState) {
        lastKey = 0;
        if (game.actionCount < 4 && newState != 3 && newState != 5 && this.state != 3) {
            return;
        }
        game.actionCount = 0;
        switch (this.state) {
            case 2:
            case 8:
            case 9:
            case 10:
                game.clearIcons();
                curBoss.releaseImages();
                break;
            default:
                break;
        }
        System.gc();
        switch (newState) {
            case 0:
                curBoss.busy = true;
                curBoss.enter(1, false);
                cursor.scrollMode = 2;
                cursor.stepCount = 0;
                cursor.stage = 3;
                break;
            case 1: {
                hd = 0;
                cursor.stage = 0;
                int tempIndex2 = -1;
                if (this.bonusID[0] <= 0 || this.bonusID[0] >= 5) {
                    if (this.bonusID[1] == 0) {
                        tempIndex2 = 5;
                    } else if (this.bonusID[1] == 1) {
                        tempIndex2 = 6;
                    } else if (this.bonusID[1] == 2) {
                        tempIndex2 = 7;
                    } else if (this.bonusID[1] == 3) {
                        tempIndex2 = 8;
                    } else if (this.bonusID[1] == 4) {
                        tempIndex2 = 9;
                    } else if (this.bonusID[1] == 5) {
                        tempIndex2 = 10;
                    } else if (this.bonusID[1] == 6) {
                        tempIndex2 = 11;
                    }
                } else {
                    tempIndex2 = 1 + this.bonusID[0];
                    if (this.bonusID[0] == 1) {
                        tempIndex2 += 10;
                        this.hasBonus = true;
                    } else {
                        this.hasBonus = false;
                    }
                }

                game.delayer.handleEvent(0, tempIndex2);
                break;
            }
            case 2:
                if ((cursor.scoreA >= 20 && game.flags[0] == 0)
                        || (cursor.scoreB >= 20 && game.flags[1] == 0)) {
                    game.showMessage(1, 98);
                }
                curBoss.enter(1, false);
                cursor.scrollMode = 2;
                cursor.stepCount = 0;
                cursor.stage = 3;
                break;
            case 3:
                menu.start();
                break;
            case 4: {
                int pageIndex = this.chestCount / 5;
                if (this.chestCount % 5 > 0) {
                    pageIndex = 1;
                }
                this.chestIndex = pageIndex;
                int pageCount = this.chestCount / 5;
                if (this.chestCount % 5 > 0) {
                    pageCount++;
                }
                this.chestPages = pageCount;
                break;
            }
            case 5:
                game.delayer.handleEvent(0, 1);
                game.delayer.playMusic(-1);
                cursor.stage = 4;
                resetGame(false);
                break;
            case 8:
                curBoss.enter(1, true);
                break;
            case 9:
                curBoss.enter(2, true);
                break;
            case 10:
                curBoss.enter(7, true);
                break;
            case 11:
                curBoss.enter(8, true);
                break;
            default:
                break;
        }
        this.state = newState;
        System.gc();
    }

    public void onCancel() {
        if (this.busy) {
            if (game.actionCount > 2) {
                this.busy = false;
            }
            return;
        }
        if (game.needsRedraw) {
            return;
        }
        switch (this.state) {
            case 1:
                updateAnimation();
                break;
            case 2:
                curBoss.updateCursor();
                break;
            case 3:
                menu.update();
                break;
            case 5:
                cursor.waitTimer = 0;
                this.actionPending = false;
                actionCounter = 0;
                this.scrollNext = -1;
                game.lastMenu = -1;
                if (game.lastMenu < 0 && game.actionCount > 20) {
                    if (hasItem(209)) {
                        game.showMessage(1, 80);
                    } else {
                        game.showMessage(0, 85);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void updateAnimation() {
        switch (this.scrollNext) {
            case 0:
                if (this.scrollIndex < this.scrollTotal) {
                    if (this.scrollIndex % 2 == 0) {
                        this.shakeStepX = -4;
                        this.shakeX += this.shakeStepX;
                    } else {
                        this.shakeStepX = 4;
                        this.shakeX += this.shakeStepX;
                    }
                    this.scrollIndex++;
                    if (this.scrollIndex == this.scrollTotal) {
                        this.shakeStepX = 0;
                        finishScroll();
                    }
                    updateGame();
                    return;
                }
                break;
            case 1:
                if (this.scrollIndex < this.scrollTotal) {
                    if (this.scrollIndex % 2 == 0) {
                        this.shakeStepY = -4;
                        this.shakeY += this.shakeStepY;
                    } else {
                        this.shakeStepY = 4;
                        this.shakeY += this.shakeStepY;
                    }
                    this.scrollIndex++;
                    if (this.scrollIndex == this.scrollTotal) {
                        this.shakeStepY = 0;
                        finishScroll();
                    }
                    updateGame();
                    return;
                }
                break;
            default:
                break;
        }
        for (int i2 = 0; i2 < 24; i2++) {
            if (this.speedMode) {
                if (this.itemCount[i2] > 0 && game.actionCount % 2 == 0) {
                    this.itemCount[i2]--;
                }
            } else if (this.itemCount[i2] > 0) {
                this.itemCount[i2]--;
            }
        }
        updateGame();
        if (this.busy2) {
            return;
        }
        if (!this.actionPending || this.frame % 10 != 0) {
            if (this.actionState == 1) {
                this.actionState = 0;
                changeState((byte) 3);
                return;
            } else if (this.actionState == 2) {
                this.actionState = 0;
                changeState((byte) 3);
                return;
            } else {
                planMoves();
                updateMonsters();

                if (cursor.nextAction > -1) {
                    updateCursor(cursor);
                }
            }
        }
    }

    public int addCount(int id, int count) {
        for (int i = 0; i < 3; i++) {
            if (this.buffActive[i] == id && this.buffDurations[i] < 99) {
                if (this.buffDurations[i] + count < 100) {
                    this.buffDurations[i] += count;
                    return 0;
                }
                int r = 99 - this.buffDurations[i];
                this.buffDurations[i] = 99;
                return count - r;
            } else if (this.buffActive[i] == id && this.buffDurations[i] == 99) {
                return count;
            }
        }
        return -1;
    }

    public void updateGame() {
        if (cursor.refresh) {
            cursor.refresh = false;
        }
        if (speedMode) {
            if (cursor.stepIndex == cursor.stepTotal) {
                if (cooldowns[7] > 0) {
                    cursor.stepTotal = 8;
                } else {
                    cursor.stepTotal = 4;
                }
                slotWidth = 16 / cursor.stepTotal;
                cursor.stepIndex = cursor.stepTotal;
            }
        } else if (cooldowns[7] > 0) {
            if (cursor.stepIndex == cursor.stepTotal) {
                cursor.stepTotal = 4;
                slotWidth = 16 / cursor.stepTotal;
                cursor.stepIndex = cursor.stepTotal;
            }
        } else if (cursor.stepIndex == cursor.stepTotal) {
            cursor.stepTotal = 2;
            slotWidth = 16 / cursor.stepTotal;
            cursor.stepIndex = cursor.stepTotal;
        }
        if (actionCounter > 0) {
            switch (cursor.scrollMode) {
                case 0:
                    scrollUp();
                    break;
                case 1:
                    scrollRight();
                    break;
                case 2:
                    scrollDown();
                    break;
                case 3:
                    scrollLeft();
                    break;
                default:
                    break;
            }
            actionCounter--;
            return;
        }
        if (cursor.stepIndex == cursor.stepTotal && cursor.waitTimer == 0) {
            if (flagG) {
                lastKey = -5;
            }
            // game actions or keypad digit codes 5, 6, 4, 8, 2
            switch (lastKey) {
                case -5:
                case 53:
                    hd = 0;
                    if (!handleMonsterContact()) {
                        if (cursor.stage != 2) {
                            comboStep++;
                            if (comboStep > 4) {
                                comboStep = 1;
                            }
                            if (comboStep == 1 && menuCursor < comboLimit) {
                                comboStep = 0;
                            } else {
                                cursor.moveKey = 5;
                                cursor.stepCount = 0;
                                stepUnit(cursor);
                                idleTicks = 0;
                                lastCheck = gracePeriod;
                            }
                            flagG = false;
                        } else {
                            flagG = true;
                        }
                    }
                    lastKey = 0;
                    break;
                case -4:
                case 54:
                    cursor.moveKey = 2;
                    stepUnit(cursor);
                    break;
                case -3:
                case 52:
                    cursor.moveKey = 4;
                    stepUnit(cursor);
                    break;
                case -2:
                case 56:
                    cursor.moveKey = 3;
                    stepUnit(cursor);
                    break;
                case -1:
                case 50:
                    cursor.moveKey = 1;
                    stepUnit(cursor);
                    break;
                default:
                    break;
            }
        }
        if (idleTicks >= threshold + gracePeriod) {
            comboStep = 0;
        }
        idleTicks++;
        if (cursor.stepIndex < cursor.stepTotal) {
            switch (cursor.scrollMode) {
                case 0:
                    scrollUp();
                    break;
                case 1:
                    scrollRight();
                    break;
                case 2:
                    scrollDown();
                    break;
                case 3:
                    scrollLeft();
                    break;
                default:
                    break;
            }
            cursor.stepIndex++;
            cursor.stepCount++;
            if (cursor.stepIndex == cursor.stepTotal) {
                hd = 0;
                if (this.action2 <= -27) {
                    requireItem(this.action2);
                }
            }
        } else if (lastKey == 0 && cursor.stage == 1) {
            cursor.stage = 0;
        }
        if (this.hd < 60) {
            this.hd++;
            if (this.hd > 59) {
                cursor.stage = 3;
            }
        }
        // periodic regeneration while idle on the main screen
        if (this.state == 1 && cursor.stage == 3 && game.actionCount % 10 == 0) {
            int barBonus = 0;
            int countBonus = 0;
            for (int i2 = 0; i2 < 3; i2++) {
                if (game.levelCodes[5 + i2] > 0) {
                    if (game.levelCodes[5 + i2] / 100 == 2) {
                        countBonus += game.levelCodes[5 + i2] % 100;
                    } else if (game.levelCodes[5 + i2] / 100 == 3) {
                        barBonus += game.levelCodes[5 + i2] % 100;
                    }
                }
            }
            if (this.pcs[game.bonusFlag][2] < this.hdt_maxBonus[game.bonusFlag]) {
                this.pcs[game.bonusFlag][2] += this.pcs[game.bonusFlag][12] + barBonus;
                if (this.pcs[game.bonusFlag][2] > this.hdt_maxBonus[game.bonusFlag]) {
                    this.pcs[game.bonusFlag][2] = this.hdt_maxBonus[game.bonusFlag];
                }
            }
            if (game.bonusFlag == 0 && cursor.countA < cursor.limitA) {
                cursor.countA += this.pcs[game.bonusFlag][11] + countBonus;
                if (cursor.countA > cursor.limitA) {
                    cursor.countA = cursor.limitA;
                }
            } else if (game.bonusFlag == 1 && cursor.countB < cursor.limitB) {
                cursor.countB += this.pcs[game.bonusFlag][11] + countBonus;
                if (cursor.countB > cursor.limitB) {
                    cursor.countB = cursor.limitB;
                }
            }
        }

        if (cursor.waitTimer > 0) {
            addTurnActions();
        }
    }
}
