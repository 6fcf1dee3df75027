package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
    GameCanvas2 game;
    byte[] cellCodes;
    byte[] mapData;
    static final int TILE_SIZE = 16;
    static final byte ACT_WAIT = 2;
    Equipment gameData;
    int unitCount;
    Enemy[] units;
    int actionTick;
    int cursorIndex;
    byte[][] animTable;
    int frameCount2;
    Hero[] effects;
    boolean[] flags;
    Actor cursor;
    int actionCounter;
    static final byte STATE_IDLE = 0;
    static final byte ACT_JUMP = 9;
    int[] itemCounts;
    int[] itemTotals;
    byte curStep;
    byte lastTile;
    int charIndex;
    int attackDir;
    int animFrame2;
    Image[] icons;

    public void updateMonsters() {
        int removed = 0;
        for (int i = 0; i < unitCount; i++) {
            if (!units[i].visible) {
                if (units[i].alive) {
                    units[i].score--;
                    if (units[i].score <= 0) {
                        wanderMonster(units[i]);
                    }
                }
            } else {
                byte size = gameData.itemSizes[units[i].kind][9];
                if (size != 5 && size != 6) {
                    if (units[i].phase == units[i].target) {
                        if (units[i].skipTurn) {
                            units[i].skipTurn = false;
                        } else if (units[i].waitTicks < 0) {
                            if (size >= 10) {
                                int dy = 0;
                                int dx = 0;
                                int pad1 = 0;
                                switch (units[i].facing) {
                                    case 0:
                                        dy = -1;
                                        break;
                                    case 1:
                                        dx = 1;
                                        break;
                                    case 2:
                                        dy = 1;
                                        break;
                                    case 3:
                                        dx = -1;
                                        break;
                                }
                                int pad2 = 0;
                                byte pattern = gameData.itemSizes[units[i].kind][0];
                                if (units[i].stage != 2) {
                                    // Randomly decide whether to start an attack this turn
                                    int roll = game.randomInt(0, 100);
                                    switch (pattern) {
                                        case 21:
                                            if (roll < 10) {
                                                units[i].stage = 2;
                                                units[i].frame = 0;
                                                if (roll < 6) {
                                                    if (!(cursor.frameIndex - units[i].frameIndex < 2 && cursor.frameIndex - units[i].frameIndex > -2 && cursor.animSpeed - units[i].animSpeed < 2 && cursor.animSpeed - units[i].animSpeed > -2)) {
                                                        units[i].stage = 0;
                                                        units[i].frame = 0;
                                                    }
                                                } else {
                                                    units[i].attackState = 1;
                                                }
                                            }
                                            break;
                                        case 22:
                                            if (roll < 10) {
                                                units[i].stage = 2;
                                                units[i].frame = 0;
                                                if (roll < 5) {
                                                    if (cursor.frameIndex - units[i].frameIndex < 2 && cursor.frameIndex - units[i].frameIndex > -2 && cursor.animSpeed - units[i].animSpeed < 3 && cursor.animSpeed - units[i].animSpeed > -3) {
                                                        if (!(roll < 4)) {
                                                            units[i].attackState = 1;
                                                            attackDir = roll;
                                                        }
                                                    } else {
                                                        units[i].stage = 0;
                                                        units[i].frame = 0;
                                                    }
                                                } else if (roll < 8) {
                                                    units[i].attackState = 1;
                                                    attackDir = roll;
                                                } else {
                                                    units[i].stage = 0;
                                                    units[i].frame = 0;
                                                }
                                            }
                                            break;
                                        case 23:
                                            if (roll < 10) {
                                                units[i].stage = 2;
                                                units[i].frame = 0;
                                                if (roll < 5) {
                                                    units[i].attackState = 2;
                                                    actionTick = cursor.frameIndex;
                                                    cursorIndex = cursor.animSpeed;
                                                    attackDir = roll;
                                                } else if (cursor.frameIndex - units[i].frameIndex < 2 && cursor.frameIndex - units[i].frameIndex > -2 && cursor.animSpeed - units[i].animSpeed < 2 && cursor.animSpeed - units[i].animSpeed > -2) {
                                                    units[i].attackState = 1;
                                                } else {
                                                    units[i].stage = 0;
                                                    units[i].frame = 0;
                                                }
                                            }
                                            break;
                                        case 24:
                                            if (roll < 10) {
                                                units[i].stage = 2;
                                                units[i].frame = 0;
                                                if (!(roll < 5)) {
                                                    units[i].attackState = 1;
                                                }
                                            }
                                            break;
                                        case 25:
                                            if (roll < 10) {
                                                units[i].stage = 2;
                                                units[i].frame = 0;
                                                if (roll < 5) {
                                                    if (cursor.frameIndex - units[i].frameIndex < 2 && cursor.frameIndex - units[i].frameIndex > -2 && cursor.animSpeed - units[i].animSpeed < 2 && cursor.animSpeed - units[i].animSpeed > -2) {
                                                        if (roll > 2) {
                                                            activateCooldown(2);
                                                        }
                                                    } else if (roll < 2) {
                                                        activateCooldown(7);
                                                    }
                                                } else {
                                                    units[i].attackState = 1;
                                                    actionTick = cursor.frameIndex;
                                                    cursorIndex = cursor.animSpeed;
                                                }
                                            }
                                            break;
                                        case 26:
                                            if (roll < 10) {
                                                units[i].stage = 2;
                                                units[i].frame = 0;
                                                if (roll < 5) {
                                                    actionTick = cursor.frameIndex;
                                                    cursorIndex = cursor.animSpeed;
                                                    attackDir = roll;
                                                } else if (cursor.frameIndex - units[i].frameIndex < 2 && cursor.frameIndex - units[i].frameIndex > -2 && cursor.animSpeed - units[i].animSpeed < 2 && cursor.animSpeed - units[i].animSpeed > -2) {
                                                    units[i].attackState = 1;
                                                } else {
                                                    actionTick = cursor.frameIndex;
                                                    cursorIndex = cursor.animSpeed;
                                                    attackDir = roll - 5;
                                                }
                                            }
                                            break;
                                        case 27:
                                            if (roll < 10) {
                                                units[i].stage = 2;
                                                units[i].frame = 0;
                                                if (cursor.frameIndex - units[i].frameIndex < 4 && cursor.frameIndex - units[i].frameIndex > -4 && cursor.animSpeed - units[i].animSpeed < 3 && cursor.animSpeed - units[i].animSpeed > -3) {
                                                    if (roll < 2) {
                                                        units[i].attackState = 1;
                                                        attackDir = roll * 4;
                                                    } else if (roll < 5) {
                                                        actionTick = cursor.frameIndex;
                                                        cursorIndex = cursor.animSpeed;
                                                        units[i].attackState = 2;
                                                    }
                                                } else if (roll < 5) {
                                                    units[i].attackState = 1;
                                                    attackDir = roll;
                                                } else if (roll < 7) {
                                                    actionTick = cursor.frameIndex;
                                                    cursorIndex = cursor.animSpeed;
                                                    units[i].attackState = 2;
                                                } else {
                                                    units[i].stage = 0;
                                                    units[i].frame = 0;
                                                }
                                            }
                                            break;
                                        case 28:
                                            if (roll < 10) {
                                                units[i].stage = 2;
                                                units[i].frame = 0;
                                                if (roll < 8) {
                                                    attackDir = roll % 4;
                                                } else {
                                                    units[i].attackState = 1;
                                                }
                                            }
                                            break;
                                    }
                                    if (units[i].attackState == 0 && pattern != 22 && pattern != 24 && pattern != 26 && pattern != 27) {
                                        stepUnit(units[i]);
                                    }
                                } else {
                                    switch (gameData.itemSizes[units[i].kind][0]) {
                                        case 21:
                                            if (units[i].attackState == 0 && units[i].stage == 2) {
                                                if (units[i].frame == 3) {
                                                    triggerIfInRect(units[i].frameIndex, units[i].animSpeed + 1, units[i].frameIndex, units[i].animSpeed + 1, -units[i].power);
                                                    triggerIfInRect(units[i].frameIndex, units[i].animSpeed - 1, units[i].frameIndex, units[i].animSpeed - 1, -units[i].power);
                                                    triggerIfInRect(units[i].frameIndex + 1, units[i].animSpeed, units[i].frameIndex + 1, units[i].animSpeed, -units[i].power);
                                                    triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed, units[i].frameIndex - 1, units[i].animSpeed, -units[i].power);
                                                }
                                            } else if (units[i].attackState == 1 && units[i].frame == 6) {
                                                addUnit(91 + units[i].facing, units[i].frameIndex, units[i].animSpeed, 0, 0, units[i].facing, -units[i].power * 3);
                                            }
                                            break;
                                        case 22:
                                            if (units[i].attackState == 0 && units[i].stage == 2) {
                                                if (units[i].frame == 4) {
                                                    triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed + 1, units[i].frameIndex + 1, units[i].animSpeed + 1, -units[i].power);
                                                    triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed + 2, units[i].frameIndex + 1, units[i].animSpeed + 2, -units[i].power);
                                                    if (attackDir == 4) {
                                                        activateCooldown(1);
                                                    }
                                                }
                                            } else if (units[i].attackState == 1 && units[i].frame == 2) {
                                                addUnit(76, units[i].frameIndex - 1, units[i].animSpeed - 3, 0, 0, (byte) 2, -units[i].power * 5 / 2);
                                                addUnit(76, units[i].frameIndex, units[i].animSpeed - 3, 0, 0, (byte) 2, -units[i].power * 5 / 2);
                                                addUnit(76, units[i].frameIndex + 1, units[i].animSpeed - 3, 0, 0, (byte) 2, -units[i].power * 5 / 2);
                                            }
                                            break;
                                        case 23:
                                            if (units[i].attackState == 0 && units[i].stage == 2) {
                                                if (units[i].frame == 3) {
                                                    attemptAttack(-units[i].power, false);
                                                    dispatchAction(cursor, units[i].facing, 1);
                                                }
                                            } else if (units[i].attackState == 1) {
                                                if (units[i].frame == 4) {
                                                    addUnit(80, units[i].frameIndex, units[i].animSpeed, 0, 0, (byte) -1, 0);
                                                    addUnit(79, units[i].frameIndex, units[i].animSpeed - 1, 0, 0, (byte) -1, 0);
                                                    triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed - 1, units[i].frameIndex + 1, units[i].animSpeed - 1, -units[i].power * 3);
                                                    triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed, units[i].frameIndex + 1, units[i].animSpeed, -units[i].power * 3);
                                                    triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed + 1, units[i].frameIndex + 1, units[i].animSpeed + 1, -units[i].power * 3);
                                                }
                                            } else if (units[i].attackState == 2 && units[i].frame == 4) {
                                                addUnit(80, units[i].frameIndex, units[i].animSpeed, 0, 0, (byte) -1, 0);
                                                if (attackDir == 0) {
                                                    addUnit(81, actionTick, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick - 1, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick + 1, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                } else if (attackDir == 1) {
                                                    addUnit(81, actionTick, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick - 1, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick + 1, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick - 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick + 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                } else if (attackDir == 2) {
                                                    addUnit(81, actionTick - 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick + 1, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                } else if (attackDir == 3) {
                                                    addUnit(81, actionTick - 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick + 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick - 1, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                } else if (attackDir == 4) {
                                                    addUnit(81, actionTick - 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick + 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                    addUnit(81, actionTick, cursorIndex + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                }
                                                attackDir = -1;
                                            }
                                            break;
                                        case 24:
                                            if (units[i].attackState == 0 && units[i].stage == 2) {
                                                if (units[i].frame == 6) {
                                                    addUnit(85, units[i].frameIndex, units[i].animSpeed, 0, 0, (byte) 2, -units[i].power);
                                                }
                                            } else if (units[i].attackState == 1 && units[i].frame == 4) {
                                                addUnit(86, units[i].frameIndex - 1, units[i].animSpeed - 2, 0, 0, (byte) -1, 0);
                                                addUnit(86, units[i].frameIndex, units[i].animSpeed - 1, 0, 0, (byte) -1, 0);
                                                addUnit(86, units[i].frameIndex + 1, units[i].animSpeed - 2, 0, 0, (byte) -1, 0);
                                                for (int row = 0; row < 18; row++) {
                                                    triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed + row, units[i].frameIndex + 1, units[i].animSpeed + row, -units[i].power * 4);
                                                }
                                            }
                                            break;
                                        case 25:
                                            if (units[i].attackState == 0 && units[i].stage == 2) {
                                                if (units[i].frame == 3) {
                                                    queueAction(cursor.facing % 2, 4);
                                                    addUnit(18, units[i].frameIndex + dx, units[i].animSpeed + dy, 0, 0, (byte) -1, -units[i].power * 2 / 3);
                                                }
                                            } else if (units[i].attackState == 1 && units[i].frame == 4) {
                                                addUnit(80, units[i].frameIndex, units[i].animSpeed, 0, 0, (byte) -1, 0);
                                                addUnit(79, actionTick, cursorIndex, 0, 0, (byte) -1, 0);
                                                triggerIfInRect(actionTick - 1, cursorIndex - 1, actionTick + 1, cursorIndex - 1, -units[i].power);
                                                triggerIfInRect(actionTick - 1, cursorIndex, actionTick + 1, cursorIndex, -units[i].power);
                                                triggerIfInRect(actionTick - 1, cursorIndex + 1, actionTick + 1, cursorIndex + 1, -units[i].power);
                                            }
                                            break;
                                        case 26:
                                            if (units[i].attackState == 0 && units[i].stage == 2) {
                                                if (units[i].frame == 5) {
                                                    if (attackDir == 0 || attackDir == 4) {
                                                        addUnit(82, actionTick, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick + 1, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick - 1, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick, cursorIndex + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    } else if (attackDir == 1) {
                                                        addUnit(82, actionTick - 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick + 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick - 1, cursorIndex + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick + 1, cursorIndex + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    } else if (attackDir == 2) {
                                                        addUnit(82, actionTick, cursorIndex, 0, 0, (byte) -1, -units[i].power * 4);
                                                    } else if (attackDir == 3) {
                                                        addUnit(82, actionTick - 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick + 1, cursorIndex - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick - 1, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick + 1, cursorIndex, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick - 1, cursorIndex + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(82, actionTick + 1, cursorIndex + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    }
                                                }
                                            } else if (units[i].attackState == 1) {
                                                if (units[i].frame == 4) {
                                                    addUnit(83, units[i].frameIndex, units[i].animSpeed, 0, 0, (byte) -1, 0);
                                                }
                                                if (units[i].frame >= 5 && units[i].frame % 2 == 0) {
                                                    triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed + 1, units[i].frameIndex + 1, units[i].animSpeed + 1, -units[i].power * 3 / 4);
                                                    triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed + 2, units[i].frameIndex + 1, units[i].animSpeed + 2, -units[i].power * 3 / 4);
                                                }
                                            }
                                            break;
                                        case 27:
                                            if (units[i].attackState == 0 && units[i].stage == 2) {
                                                if (units[i].frame == 3) {
                                                    triggerIfInRect(units[i].frameIndex - 3, units[i].animSpeed, units[i].frameIndex + 3, units[i].animSpeed, -units[i].power * 2);
                                                    triggerIfInRect(units[i].frameIndex - 3, units[i].animSpeed + 1, units[i].frameIndex + 3, units[i].animSpeed + 1, -units[i].power * 2);
                                                    triggerIfInRect(units[i].frameIndex - 3, units[i].animSpeed + 2, units[i].frameIndex + 3, units[i].animSpeed + 2, -units[i].power * 2);
                                                }
                                            } else if (units[i].attackState == 1) {
                                                if (units[i].frame == 5) {
                                                    addUnit(87, units[i].frameIndex + dx, units[i].animSpeed + dy, 0, 0, (byte) -1, 0);
                                                    if (attackDir == 0) {
                                                        addUnit(88, units[i].frameIndex + dx, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        addUnit(88, units[i].frameIndex + dx - 1, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        addUnit(88, units[i].frameIndex + dx + 1, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        addUnit(88, units[i].frameIndex + dx - 4, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        addUnit(88, units[i].frameIndex + dx + 4, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                    } else if (attackDir == 1) {
                                                        addUnit(88, units[i].frameIndex + dx - 1, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        addUnit(88, units[i].frameIndex + dx - 2, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        addUnit(88, units[i].frameIndex + dx + 1, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        addUnit(88, units[i].frameIndex + dx + 2, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        addUnit(88, units[i].frameIndex + dx - 3, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        addUnit(88, units[i].frameIndex + dx - 4, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 1 / 2);
                                                        addUnit(88, units[i].frameIndex + dx + 3, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        addUnit(88, units[i].frameIndex + dx + 4, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 1 / 2);
                                                    } else if (attackDir == 2) {
                                                        addUnit(88, units[i].frameIndex + dx, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        addUnit(88, units[i].frameIndex + dx - 3, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        addUnit(88, units[i].frameIndex + dx - 4, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        addUnit(88, units[i].frameIndex + dx + 3, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        addUnit(88, units[i].frameIndex + dx + 4, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                    } else if (attackDir == 3) {
                                                        addUnit(88, units[i].frameIndex + dx, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        addUnit(88, units[i].frameIndex + dx - 1, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        addUnit(88, units[i].frameIndex + dx + 1, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        addUnit(88, units[i].frameIndex + dx - 2, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        addUnit(88, units[i].frameIndex + dx + 2, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                    } else if (attackDir == 4) {
                                                        addUnit(88, units[i].frameIndex + dx - 1, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        addUnit(88, units[i].frameIndex + dx + 1, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        addUnit(88, units[i].frameIndex + dx - 2, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        addUnit(88, units[i].frameIndex + dx + 2, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        addUnit(88, units[i].frameIndex + dx - 4, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        addUnit(88, units[i].frameIndex + dx + 4, units[i].animSpeed + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                    }
                                                }
                                            } else if (units[i].attackState == 2) {
                                                if (units[i].frame == 4) {
                                                    addUnit(98, actionTick, cursorIndex, 0, 0, (byte) -1, 0);
                                                    triggerIfInRect(actionTick - 1, cursorIndex, actionTick + 1, cursorIndex + 1, -units[i].power * 3);
                                                }
                                            }
                                            break;
                                        case 28:
                                            if (units[i].attackState == 0 && units[i].stage == 2) {
                                                if (attackDir == 3) {
                                                    if (units[i].frame == 9) {
                                                        addUnit(89, units[i].frameIndex + dx, units[i].animSpeed + dy, 0, 0, (byte) -1, -units[i].power * 5 / 4);
                                                    } else if (units[i].frame > 9) {
                                                        triggerIfInRect(units[i].frameIndex + dx, units[i].animSpeed + dy, units[i].frameIndex + dx, units[i].animSpeed + dy, -units[i].power * 5 / 4);
                                                    }
                                                } else if (units[i].frame == 9) {
                                                    if (attackDir == 0) {
                                                        addUnit(89, units[i].frameIndex, units[i].animSpeed + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(89, units[i].frameIndex, units[i].animSpeed - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(89, units[i].frameIndex + 1, units[i].animSpeed, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(89, units[i].frameIndex - 1, units[i].animSpeed, 0, 0, (byte) -1, -units[i].power * 2);
                                                    } else if (attackDir == 1) {
                                                        addUnit(89, units[i].frameIndex + 1, units[i].animSpeed + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(89, units[i].frameIndex - 1, units[i].animSpeed - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(89, units[i].frameIndex + 1, units[i].animSpeed - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(89, units[i].frameIndex - 1, units[i].animSpeed + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(89, units[i].frameIndex, units[i].animSpeed + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(89, units[i].frameIndex, units[i].animSpeed - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(89, units[i].frameIndex + 1, units[i].animSpeed, 0, 0, (byte) -1, -units[i].power * 2);
                                                        addUnit(89, units[i].frameIndex - 1, units[i].animSpeed, 0, 0, (byte) -1, -units[i].power * 2);
                                                    } else if (attackDir == 2) {
                                                        units[i].hp += units[i].maxHp / 10;
                                                        if (units[i].hp >= units[i].maxHp) {
                                                            units[i].hp = units[i].maxHp;
                                                        }
                                                        units[i].stage = 0;
                                                    }
                                                }
                                            } else if (units[i].attackState == 1) {
                                                if (units[i].frame == 4) {
                                                    addUnit(90, units[i].frameIndex + dx, units[i].animSpeed + dy, 0, 0, (byte) -1, 0);
                                                    if (units[i].facing == 0) {
                                                        triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed - 1, units[i].frameIndex + 1, units[i].animSpeed - 1, -units[i].power * 4);
                                                        triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed - 2, units[i].frameIndex + 1, units[i].animSpeed - 2, -units[i].power * 4);
                                                    } else if (units[i].facing == 1) {
                                                        triggerIfInRect(units[i].frameIndex + 1, units[i].animSpeed - 1, units[i].frameIndex + 1, units[i].animSpeed + 1, -units[i].power * 4);
                                                        triggerIfInRect(units[i].frameIndex + 2, units[i].animSpeed - 1, units[i].frameIndex + 2, units[i].animSpeed + 1, -units[i].power * 4);
                                                    } else if (units[i].facing == 2) {
                                                        triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed + 1, units[i].frameIndex + 1, units[i].animSpeed + 1, -units[i].power * 4);
                                                        triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed + 2, units[i].frameIndex + 1, units[i].animSpeed + 2, -units[i].power * 4);
                                                    } else if (units[i].facing == 3) {
                                                        triggerIfInRect(units[i].frameIndex - 1, units[i].animSpeed - 1, units[i].frameIndex - 1, units[i].animSpeed + 1, -units[i].power * 4);
                                                        triggerIfInRect(units[i].frameIndex - 2, units[i].animSpeed - 1, units[i].frameIndex - 2, units[i].animSpeed + 1, -units[i].power * 4);
                                                    }
                                                }
                                            }
                                            break;
                                    }
                                }
                            } else {
                                stepUnit(units[i]);
                            }
                        }
                    }
                    if (units[i].waitTicks > -1) {
                        stepPixelMove(units[i]);
                    } else {
                        stepPixelMoveSlow(units[i]);
                    }
                }
            }
        }
    }

}
