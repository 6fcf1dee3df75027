package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
    boolean loaded2;
    int frameCount;
    int animFrame;
    boolean busy;
    int pendingAction;
    static int lastKey;
    byte state;
    GameCanvas2 game;
    Image[] images;
    boolean actionPending;
    int frame;
    byte[] mapData;
    int[] itemIds;
    int cycleLength;
    static final byte ACT_WAIT = 2;
    static final byte DEFAULT_OFFSET = -4;
    Equipment gameData;
    Hero[] effects;
    Menu menu;
    BattleMenu world;
    Actor cursor;
    int hintTimer;
    int actionCounter;
    int[] actionThreshold;
    int[] barLimit;
    int[][] stats;
    int[] skillLevels;
    int[] itemCounts;
    int[] itemTotals;
    int[] cooldowns;
    int[] buffActive;
    int score;
    byte phase2;
    byte stage2;
    byte lastTile;
    boolean flagCo;
    byte phase;
    int failTimer;
    int failCount;
    boolean autoPlay;
    int cycleIndex;
    int cycleLimit;
    boolean rewardGiven;
    boolean gameOver;
    boolean hardMode;
    boolean busy3;
    int pauseTimer;
    boolean dirty;
    int introStep;
    Image[] icons;
    boolean awaitingChoice;
    String[][] labels;
    boolean dirty2;

    private void openDialog(byte index) {
        if (game.dialogIndex < 0) {
            byte kind = gameData.itemLevels[index][3];
            if (kind == 0) {
                game.loadTalk(0, gameData.thresholds[index]);
            } else if (kind != 9) {
                game.dialogIndex = 1;
                game.phase = index;
                if (kind == 10) {
                    busy3 = true;
                } else {
                    busy3 = false;
                }
                switch (kind) {
                    case 1:
                        game.messages[0] = "Покупка материалов ";
                        game.messages[1] = "Продажа вещей ";
                        game.messages[2] = "Кража ";
                        break;

                    case 2:
                        game.messages[0] = "Покупка снаряжения ";
                        game.messages[1] = "Продажа вещей ";
                        game.messages[2] = "Кража ";
                        break;

                    case 3:
                        game.messages[0] = "Укажите возвращения ";
                        game.messages[1] = "Диалог ";
                        game.messages[2] = "";
                        break;

                    case 4:
                        game.messages[0] = "Запрещено ";
                        game.messages[1] = "Диалог ";
                        game.messages[2] = "";
                        break;

                    case 10:
                        game.messages[0] = "Укрепление";
                        game.messages[1] = "Диалог ";
                        game.messages[2] = "";
                        break;
                }
            }
        }
    }

    public void onPlay(int key) {
        if (busy || pauseTimer > 0) {
            return;
        }

        if (state == 2 || state == 8 || state == 9 || state == 10 || state == 11 || state == 3 ||
                game.lastMenu >= 0 || game.dialogIndex >= 0
                || cursor.activeSkill >= 1 || cursor.action == 2 || cursor.action == 5 ||
                game.blocked) {
        } else {
            switch(key) {
            default:
                break;
            }
        }

        if (pauseTimer > 0) {
            return;
        }

        if (state == 4 && autoPlay &&
            autoPlay) {
            switch(key) {
            case 35:
                cycleIndex++;
                if(cycleIndex > cycleLimit) {
                    cycleIndex = 1;
                }
                break;
            default:
                break;
            }
        }

        if(game.needsRedraw) {
            return;
        }

        if(cursor.activeSkill > 0 || (actionPending && frame%10 == 0) || actionCounter > 0 || pendingAction > -1 || cursor.action == 2) {
            return;
        }

        if (state != 2 && game.lastMenu == 0) {
            if (key == -5 || key == -1000 || key == 53 || key == -6 || key == -7) {
                game.lastMenu = -1;
                if(phase == 1) {
                    if(!hardMode) {
                        if(stage2 < 26) {
                            nextTurn();
                        } else {
                            phase = 2;
                        }
                    } else {
                        if(stage2 < 34) {
                            nextTurn();
                        } else {
                            phase = 2;
                        }
                    }
                } else if(state == 5) {
                    game.delayer.restart();
                    if(game.bonusFlag == 0) {
                        cursor.firstCurrent = cursor.firstMaximum;
                        stats[0][2] = this.barLimit[0];
                    } else {
                        cursor.secondCurrent = cursor.secondMaximum;
                        stats[1][2] = this.barLimit[1];
                    }
                    if(stage2 > 33) {
                        openScreenWithState(98, 1, 24);
                    } else if(stage2 > 32) {
                        openScreenWithState(96, 16, 33);
                    } else if(stage2 > 31) {
                        openScreenWithState(93, 18, 1);
                    } else if(stage2 > 29) {
                        openScreenWithState(92, 32, 1);
                    } else if(stage2 > 26) {
                        openScreenWithState(91, 8, 38);
                    } else if(stage2 > 25) {
                        openScreenWithState(98, 1, 24);
                    } else if(stage2 > 24) {
                        openScreenWithState(93, 18, 1);
                    } else if(stage2 > 23) {
                        openScreenWithState(91, 8, 38);
                    } else if(stage2 > 21) {
                        openScreenWithState(97, 18, 1);
                    } else if(stage2 > 18) {
                        openScreenWithState(96, 38, 14);
                    } else if(stage2 > 17) {
                        openScreenWithState(90, 20, 1);
                    } else if(stage2 > 13) {
                        openScreenWithState(89, 34, 1);
                    } else if(stage2 > 4) {
                        openScreenWithState(86, 30, 1);
                    } else if(stage2 > 1) {
                        openScreenWithState(85, 21, 1);
                    } else {
                        openScreenWithState(84, 20, 1);
                    }
                    if(stage2 == 26 || stage2 == 34) {
                        this.phase2 = 0;
                    }
                    for (int i = 0; i < 12; i++) {
                        if (cooldowns[i] > 0) {
                            this.cooldowns[i] = 0;
                        }
                        this.dirty = true;
                    }
                    int bonus = 0;
                    stats[game.bonusFlag][3] -= this.actionThreshold[game.bonusFlag] / 2;
                    if (stats[game.bonusFlag][3] < 0) {
                        stats[game.bonusFlag][3] = 0;
                    }
                    if (game.bonusFlag == 0 && skillLevels[30] > 0) {
                        bonus = actionThreshold[game.bonusFlag] / 2 * (skillLevels[30] >= 10 ? 10 : skillLevels[30]) / 100;
                    }
                    stats[game.bonusFlag][3] += bonus;
                    if(introStep == -1) {
                        introStep = 0;
                    }
                    state = 1;
                } else if ((!hardMode && stage2 >= 26 && phase == 2) || (hardMode && stage2 >= 34 && phase == 2)) {
                    resetGame();
                } else if (awaitingChoice) {
                    int blocked = 0;
                    if (game.bonusFlag == 0) {
                        if (cursor.firstLevel == 20 && game.flags[0] == 0) {
                            blocked = 1;
                        } else {
                            game.bonusFlag = 1;
                            if(cooldowns[5] > 0) {
                                cooldowns[5] = 0;
                            }
                            this.dirty = true;
                        }
                    } else if (game.bonusFlag == 1) {
                        if (cursor.secondLevel == 20 && game.flags[1] == 0) {
                            blocked = 1;
                        } else {
                            game.bonusFlag = 0;
                            if(cooldowns[3] > 0) {
                                cooldowns[3] = 0;
                            }
                            this.dirty = true;
                        }
                    }
                    if (blocked == 0) {
                        spawnWave(false);
                        for (int k = 0; k < 3; k++) {
                            this.itemTotals[k] = -1;
                        }
                    }
                    blocked = 0;
                    awaitingChoice = false;
                } else if (dirty2) {
                    game.changeState(6);
                }
            }
            return;
        }

        switch(state) {
        case 0:
            world.handleMainKey(key);
            break;
        case 1:
            if (game.lastMenu > 0) {
                if (key != -5 &&
                    key != 53 &&
                    key != -6) {
                    if (key == -3 || key == 52) {
                        game.toggleChoice();
                    } else if (key != -4 && key != 54) {
                        if (key == -1000 || key == -6) {
                            if (!hardMode && stage2 == 18 && phase == 1) {
                                nextTurn();
                            }
                            if (this.gameOver) {
                                this.gameOver = false;
                            } else {
                                if (this.game.mode == 10) {
                                    this.changeState((byte) 2);
                                }
                                this.game.mode = 0;
                            }
                            this.game.lastMenu = -1;
                        }
                    } else {
                        this.game.switchChoice();
                    }
                } else {
                    if (this.game.lastMenu == 1) {
                        if (!hardMode && this.stage2 == 18 && this.phase == 1) {
                            this.nextTurn();
                        }

                        if (this.gameOver) {
                            this.game.loadImageFrame(27, this.world.levelId, 0, 0);
                            this.changeState((byte)0);
                        } else {
                            switch(this.game.mode) {
                            case 1:
                                this.game.saveGame();
                                this.calcEscape();
                                this.game.saveSlot(0);
                                break;
                            case 20:
                                this.game.showMessage(0, 49);
                                break;
                            default:
                                break;
                            }
                        }
                    } else {
                        if (!hardMode && this.stage2 == 18) {
                            hardMode = true;
                            this.nextTurn();
                        }

                        if (this.gameOver) {
                            this.gameOver = false;
                        } else if (this.game.mode == 10) {
                            this.changeState((byte) 2);
                        }
                    }

                    if (this.game.mode == 1) {
                        this.openScreen(this.itemIds[this.game.levelSelect], this.mapData[this.game.levelSelect * 3 + 2]);
                    }

                    this.game.lastMenu = -1;
                    this.game.mode = 0;
                }

                return;
            }

            if (this.game.dialogIndex > -1) {
                if (key != -1 && key != 50) {
                    if (key == -2 || key == 56) {
                        this.game.selectNextMenu();
                        return;
                    }

                    if (key != -1000 && key != -7) {
                        if (key != -5 && key != 53 && key != -6) {
                            return;
                        }

                        if (this.game.dialogIndex != 1 && this.game.dialogIndex != 3) {
                            if (this.game.dialogIndex == 2) {
                                switch(this.gameData.itemLevels[this.game.phase][3]) {
                                case 1:
                                case 2:
                                    this.changeState((byte) 10);
                                    break;
                                case 3:
                                    this.game.loadTalk(20, this.gameData.thresholds[this.game.phase]);
                                    break;
                                case 4:
                                case 10:
                                    this.game.loadTalk(0, this.gameData.thresholds[this.game.phase]);
                                }
                            }
                        } else {
                            if (this.game.dialogIndex == 3) {
                                this.rewardGiven = true;
                                this.game.showMessage(0, 63);
                            }

                            switch(this.gameData.itemLevels[this.game.phase][3]) {
                            case 1:
                                this.changeState((byte) 8);
                                break;
                            case 2:
                                this.changeState((byte) 9);
                                break;
                            case 10:
                                this.changeState((byte) 11);
                            }
                        }

                        this.game.dialogIndex = -1;
                        return;
                    }

                    this.game.dialogIndex = -1;
                    return;
                }

                this.game.selectPreviousMenu();
                return;
            }

            if (this.cooldowns[2] > -1 && (key == -1 || key == -4 || key == -2 ||
                    key == -3 || key == -5 || key == 54 || key == 50 || key == 56 || key == 52 ||
                    key == 53 || key == 55 || key == 49 || key == 42)) {
                return;
            }

            if (this.flagCo && (key == -1 || key == -4 || key == -2 || key == -3 || key == 50 || key == 56 || key == 52 || key == 54)) {
                return;
            }

            if (this.cursor.action == 5 && (key == 53 || key == -5)) {
                return;
            }

            lastKey = key;
            switch(key) {
            case -1000:
            case -6:
                if (cursor.action != 2 && cursor.position ==
                    cursor.targetPosition) {
                    if (gameOver) {
                        game.showMessage(2,
                                20);
                    } else {
                        changeState((
                            byte) 2);
                    }
                }
                break;
            case -7:
                if (cursor.action != 2 &&
                    cursor.position ==
                    cursor.targetPosition) {
                    changeState((byte) 4);
                    game.delayer.paused = true;
                    game.delayer.restart();
                }
                break;
            case 35:
                if (buffActive[2] > -1) {
                    useItem(2, true);
                }
                break;
            case 42:
                if (cursor.action != 2 && cursor.position ==
                    cursor.targetPosition && itemTotals[2] > -1 && itemCounts[adjustY(2)] <= 0) {
                    int cost = skillCost(itemTotals[2]);
                    if (stats[game.bonusFlag][2] >= cost) {
                        game.delayer.restart();
                        stats[game.bonusFlag][2] -= cost;
                        cursor.skillTimer = 0;
                        cursor.activeSkill =
                            (byte)(itemTotals[2] + 1);
                        activateSkill(2);
                        hintTimer = 0;
                        cursor.action = 2;
                        break;
                    }
                    failTimer = 10;
                    failCount = 4;
                    break;
                }

                failTimer = 10;
                failCount = 4;
                break;
            case 48:
                if (game.debugEnabled) {
                    changeState((byte) 12);
                    break;
                }

                if (!game.debugEnabled && game.difficulty == 0 && cursor.action != 5) {
                    awaitingChoice = true;
                    if (game.bonusFlag == 0) {
                        if (cursor.firstLevel == 20 && game.flags[0] == 0) {
                            game.showMessage(0, 22);
                        } else {
                            game.showMessage(0, 32);
                        }
                    } else if (game.bonusFlag == 1) {
                        if (cursor.secondLevel == 20 && game.flags[1] == 0) {
                            game.showMessage(0, 22);
                        } else {
                            game.showMessage(0, 31);
                        }
                    }
                }
                break;
            case 49:
                if (cursor.action != 2 && cursor.position == cursor.targetPosition
                        && itemTotals[0] > -1 && itemCounts[adjustY(0)] <= 0) {
                    int cost = skillCost(itemTotals[0]);
                    if (stats[game.bonusFlag][2] >= cost) {
                        game.delayer.restart();
                        stats[game.bonusFlag][2] -= cost;
                        cursor.skillTimer = 0;
                        cursor.activeSkill =
                            (byte)(itemTotals[0] + 1);
                        activateSkill(0);
                        hintTimer = 0;
                        cursor.action = 2;
                        break;
                    }
                    failTimer = 10;
                    failCount = 4;
                    break;
                }

                failTimer = 10;
                failCount = 4;
                break;
            case 51:
                if (buffActive[0] > -1) {
                    useItem(0, true);
                }
                break;
            case 55:
                if (this.cursor.action != 2 && this.cursor.position == this.cursor.targetPosition
                        && this.itemTotals[1] > -1 && this.itemCounts[this.adjustY(1)] <= 0) {
                    int cost = this.skillCost(this.itemTotals[1]);
                    if (stats[this.game.bonusFlag][2] >= cost) {
                        this.game.delayer.restart();
                        stats[this.game.bonusFlag][2] -= cost;
                        this.cursor.skillTimer = 0;
                        this.cursor.activeSkill = (byte)(this.itemTotals[1] + 1);
                        this.activateSkill(1);
                        this.hintTimer = 0;
                        this.cursor.action = 2;
                        break;
                    }
                    this.failTimer = 10;
                    this.failCount = 4;
                    break;
                }

                this.failTimer = 10;
                this.failCount = 4;
                break;
            case 57:
                if (buffActive[1] > -1) {
                    useItem(1, true);
                }
                break;
            default:
                break;
            }
            break;
        case 2:
        case 8:
        case 9:
        case 10:
        case 11:
            world.handleInput(key);
            break;
        case 3:
            menu.handleKey(key);
            break;
        case 4:
            if (!autoPlay) {
                if (key == -1000 || key == -7) {
                    changeState((byte) 1);
                    game.delayer.paused = false;
                }
                if (game.actionCount > 3) {
                    game.actionCount = 0;
                    if (key == 53 || key == -5 || key == -6) {
                        autoPlay = true;
                    }
                }
            } else {
                if (game.actionCount > 5) {
                    game.actionCount = 0;
                    if (key == -1000 || key == -7) {
                        autoPlay = false;
                    }
                }
            }

            if (game.debugEnabled && key >= 49 && key <= 57 && 42 - key < cycleLength) {
                triggerEvent(42 - key);
            }
            break;
        case 5:
            if (game.lastMenu > -1) {
                if (key == -5 || key == 53 || key == -7) {
                    game.delayer.restart();
                    if (game.lastMenu == 1) {
                        resetTurn();
                        consumeItem(209);
                        changeState((byte) 1);
                    } else {
                        game.delayer.restart();
                        if (game.bonusFlag == 0) {
                            cursor.firstCurrent = cursor.firstMaximum;
                            stats[0][2] = this.barLimit[0];
                        } else {
                            cursor.secondCurrent = cursor.secondMaximum;
                            stats[1][2] = this.barLimit[1];
                        }
                        if (stage2 > 33) {
                            openScreenWithState(98, 1, 24);
                        } else if (stage2 > 32) {
                            openScreenWithState(96, 16, 33);
                        } else if (stage2 > 31) {
                            openScreenWithState(93, 18, 1);
                        } else if (stage2 > 29) {
                            openScreenWithState(92, 32, 1);
                        } else if (stage2 > 26) {
                            openScreenWithState(91, 8, 38);
                        } else if (stage2 > 25) {
                            openScreenWithState(98, 1, 24);
                        } else if (stage2 > 24) {
                            openScreenWithState(93, 18, 1);
                        } else if (stage2 > 23) {
                            openScreenWithState(91, 8, 38);
                        } else if (stage2 > 21) {
                            openScreenWithState(97, 18, 1);
                        } else if (stage2 > 18) {
                            openScreenWithState(96, 38, 14);
                        } else if (stage2 > 17) {
                            openScreenWithState(90, 20, 1);
                        } else if (stage2 > 13) {
                            openScreenWithState(89, 34, 1);
                        } else if (stage2 > 4) {
                            openScreenWithState(86, 30, 1);
                        } else if (stage2 > 1) {
                            openScreenWithState(85, 21, 1);
                        } else {
                            openScreenWithState(84, 20, 1);
                        }
                        if (stage2 == 26 || stage2 == 34) {
                            phase2 =
                                    0;
                        }
                        this.game.startPhase(40);
                        int a2 = 0;
                        stats[game.bonusFlag][3] -=
                            actionThreshold[game.bonusFlag] / 2;
                        if (stats[game.bonusFlag][3] < 0) {
                            stats[game.bonusFlag][3] = 0;
                        }
                        if (game.bonusFlag == 0 && skillLevels[30] > 0) {
                            a2 = actionThreshold[game.bonusFlag] / 2 *
                                    skillLevels[30] / 100;
                        }
                        stats[game.bonusFlag][3] += a2;
                        if (introStep == -1) {
                            introStep = 0;
                        }
                    }
                    for (int i = 0; i < 12; i++) {
                        if (cooldowns[i] > 0) {
                            cooldowns[i] = 0;
                        }
                        dirty = true;
                    }
                    game.lastMenu = -1;
                } else if (key == -3 || key == 52) {
                    if (hasItem(209)) {
                        game.toggleChoice();
                    }
                } else if ((key == -4 || key == 54) && hasItem(209)) {
                    game.switchChoice();
                }
            }
            break;
        case 12:
            if(game.debugEnabled) {
                handleCommand(key);
                switch(key) {
                case -1000:
                case -6:
                    changeState((byte) 1);
                    break;
                case -5:
                    if(validateIndex(animFrame) > -1) {
                        state = 1;
                        openScreen(validateIndex(animFrame), 0);
                    }
                    break;
                case -4:
                    animFrame += 5;
                    if (animFrame > 114) {
                        animFrame = 0;
                    }
                    break;
                case -3:
                    animFrame -= 5;
                    if (animFrame < 0) {
                        animFrame = 114;
                    }
                    break;
                case -2:
                    animFrame++;
                    if (animFrame > 114) {
                        animFrame = 0;
                    }
                    break;
                case -1:
                    animFrame--;
                    if (animFrame < 0) {
                        animFrame = 114;
                    }
                    break;
                default:
                    break;
                }
            }
            break;
        default:
            break;
        }

    }

}
