package unnamed;

import javax.microedition.lcdui.Canvas;

public class GameCanvas extends Canvas implements Listener, Runnable {
    int level;
    boolean dirty5;

    GameCanvas2 game;
    byte[] mapData;
    int imageIndex;
    int viewLeft;
    int viewTop;
    int viewRight;
    int viewBottom;
    static final byte ACT_WAIT = 2;
    Equipment gameData;
    int unitCount;
    Enemy[] units;
    int delay;
    int frameCount2;
    boolean firing;
    Hero[] effects;
    boolean[] flags;

    static final byte HERO_TYPE_MIN = 40;
    static final byte MODE_MULTI = 1;

    Actor cursor;
    byte attackRange;
    static final byte ACT_MOVE = 3;
    int[][] stats;
    int[] cooldowns;
    int[] actionData;
    byte lastTile;
    int[][] actionStats;
    byte stage;
    byte rank;
    int bossType;
    boolean busy3;

    // Spawns the effects and hits that belong to the cursor's current action step.
    private void addActionsChar() {
        int attackDmg = computeRange(0);

        int xOffset = 0;
        int yOffset = 0;

        int xProj = 0;
        int yProj = 0;

        switch (cursor.direction) {
        case 0:
            yOffset = -1;
            xProj = 1;
            break;
        case 1:
            xOffset = 1;
            yProj = 1;
            break;
        case 2:
            yOffset = 1;
            xProj = 1;
            break;
        case 3:
            xOffset = -1;
            yProj = 1;
            break;
        }
        switch (cursor.action) {
        case 1:
            if (cursor.step == 4) {
                queueAction((cursor.direction % 2), 4);
                int tx = cursor.tileX + xOffset;
                int ty = cursor.tileY + yOffset;

                if (this.game.bonusFlag == 0) {
                    this.addUnit(1, tx, ty, 0, 0, (byte) -1, attackDmg);
                } else {
                    this.addUnit(18, tx, ty, 0, 0, (byte) -1, attackDmg);
                }
                this.game.delayer.triggerEffect(4);
            }
            break;
        case 2:
            if (cursor.step == 0) {
                if (this.game.bonusFlag == 0) {
                    this.addUnit(14 + cursor.direction, cursor.tileX,
                            cursor.tileY, 0, 0, (byte) -1, 0);
                } else {
                    this.addUnit(41 + cursor.direction, cursor.tileX,
                            cursor.tileY, 0, 0, (byte) -1, 0);
                }
            }
            break;
        default:
            break;
        }
        if (this.game.flags[this.game.bonusFlag] == 1) {
            switch (cursor.action) {

            case 3:
                if (cursor.step == 0) {
                    this.queueAction(2, 2);
                } else if (cursor.step == 1) {
                    if (cursor.direction == 0) {
                        this.addUnit(2 + cursor.direction, cursor.tileX,
                                cursor.tileY - 1, 0, 0, (byte) -1, 0);
                    } else {
                        this.addUnit(2 + cursor.direction, cursor.tileX,
                                cursor.tileY, 0, 0, (byte) -1, 0);
                    }
                    this.activateSprite(cursor.tileX + xOffset,
                            cursor.tileY + yOffset, attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX + xOffset + xProj,
                            cursor.tileY + yOffset + yProj, attackDmg,
                            (byte) -1, 0);
                    this.activateSprite(cursor.tileX + xOffset - xProj,
                            cursor.tileY + yOffset - yProj, attackDmg,
                            (byte) -1, 0);

                    this.activateSprite(cursor.tileX + xOffset * 2,
                            cursor.tileY + yOffset * 2, attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX + xOffset * 2 + xProj * 2,
                            cursor.tileY + yOffset * 2 + yProj * 2, attackDmg,
                            (byte) -1, 0);
                    this.activateSprite(cursor.tileX + xOffset * 2 - xProj * 2,
                            cursor.tileY + yOffset * 2 - yProj * 2, attackDmg,
                            (byte) -1, 0);

                    this.game.delayer.triggerEffect(11);
                }
                break;
            case 4:
                if (cursor.step == 0) {
                    this.addUnit(66, cursor.tileX, cursor.tileY, 0, 0,
                            (byte) -1, 0);
                    this.addUnit(6, cursor.tileX, cursor.tileY, 0, 0, (byte) -1,
                            0);
                    this.game.delayer.triggerEffect(18);
                } else if (cursor.step == 9) {
                    this.queueAction(2, 2);
                    this.game.delayer.triggerEffect(10);
                }
                break;
            case 5:
                if (cursor.step == 2) {
                    this.queueAction(2, 2);
                }
                if (cursor.step == 3) {
                    this.addUnit(7, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
                    this.activateSprite(cursor.tileX + 1, cursor.tileY - 1,
                            attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX, cursor.tileY - 1,
                            attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX - 1, cursor.tileY - 1,
                            attackDmg, (byte) -1, 0);

                    this.activateSprite(cursor.tileX + 1, cursor.tileY,
                            attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX - 1, cursor.tileY,
                            attackDmg, (byte) -1, 0);

                    this.activateSprite(cursor.tileX + 1, cursor.tileY + 1,
                            attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX, cursor.tileY + 1,
                            attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX - 1, cursor.tileY + 1,
                            attackDmg, (byte) -1, 0);

                    this.game.delayer.triggerEffect(8);
                }
                if ((cursor.step == 6) || (cursor.step == 10)) {
                    this.queueAction(2, 2);
                }
                break;
            case 6:
                if (cursor.step == 0) {
                    this.addUnit(8, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
                    this.addUnit(67, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
                    this.game.delayer.triggerEffect(18);
                } else if (cursor.step == 9) {
                    this.game.delayer.triggerEffect(10);
                }
                break;
            case 7:
                if (cursor.step == 0) {
                    this.addUnit(9, cursor.tileX, cursor.tileY, 0, 0, (byte) -1,
                            attackDmg);
                } else if ((cursor.step == 4) || (cursor.step == 26)
                        || (cursor.step == 28)) {
                    if (cursor.step == 4) {
                        this.queueAction(2, 2);
                    } else if (cursor.step == 26) {
                        this.game.delayer.triggerEffect(6);
                        int adjustedRange = attackDmg
                                + (this.stats[this.game.bonusFlag][2] * 4);

                        this.activateSprite(cursor.tileX + xOffset, cursor.tileY
                                + yOffset, adjustedRange, (byte) -1, 0);
                    } else if (cursor.step == 28) {
                        this.queueAction(2, 2);
                        this.stats[this.game.bonusFlag][2] = 0;
                    }
                }
                if (cursor.step == 25) {
                    this.queueAction(2, 2);
                }
                break;
            case 8:
                if (cursor.step == 0) {
                    this.addUnit(23 + cursor.direction, cursor.tileX, cursor.tileY
                            + yOffset, 0, 0, (byte) -1, attackDmg);
                } else if (cursor.step == 3) {
                    if (cursor.direction == 0) {
                        this.addUnit(19 + cursor.direction, cursor.tileX - 1,
                                cursor.tileY + 1, 8, -4, cursor.direction,
                                0);
                        this.addUnit(19 + cursor.direction, cursor.tileX,
                                cursor.tileY, 0, 0, cursor.direction,
                                attackDmg);
                        this.addUnit(19 + cursor.direction, cursor.tileX + 1,
                                cursor.tileY + 1, -8, -4,
                                cursor.direction, 0);
                    } else if (cursor.direction == 1) {
                        this.addUnit(19 + cursor.direction, cursor.tileX - 1,
                                cursor.tileY - 1, 4, 8, cursor.direction,
                                0);
                        this.addUnit(19 + cursor.direction, cursor.tileX,
                                cursor.tileY, 0, 0, cursor.direction,
                                attackDmg);
                        this.addUnit(19 + cursor.direction, cursor.tileX - 1,
                                cursor.tileY + 1, 4, -8, cursor.direction,
                                0);
                    } else if (cursor.direction == 2) {
                        this.addUnit(19 + cursor.direction, cursor.tileX - 1,
                                cursor.tileY - 1, 8, 4, cursor.direction,
                                0);
                        this.addUnit(19 + cursor.direction, cursor.tileX,
                                cursor.tileY, 0, 0, cursor.direction,
                                attackDmg);
                        this.addUnit(19 + cursor.direction, cursor.tileX + 1,
                                cursor.tileY - 1, -8, 4, cursor.direction,
                                0);
                    } else if (cursor.direction == 3) {
                        this.addUnit(19 + cursor.direction, cursor.tileX + 1,
                                cursor.tileY - 1, -4, 8, cursor.direction,
                                0);
                        this.addUnit(19 + cursor.direction, cursor.tileX,
                                cursor.tileY, 0, 0, cursor.direction,
                                attackDmg);
                        this.addUnit(19 + cursor.direction, cursor.tileX + 1,
                                cursor.tileY + 1, -4, -8, cursor.direction,
                                0);
                    }
                }
                break;
            case 9:
                if (cursor.step == 3) {
                    this.queueAction(2, 2);
                } else if (cursor.step == 4) {
                    this.firing = true;
                    if (cursor.direction == 0) {
                        this.addUnit(27 + cursor.direction, cursor.tileX + xOffset,
                                cursor.tileY + yOffset, 0, 0, (byte) -1, attackDmg);
                    } else {
                        this.addUnit(27 + cursor.direction, cursor.tileX,
                                cursor.tileY, 0, 0, (byte) -1, attackDmg);
                    }
                    this.game.delayer.triggerEffect(13);
                    this.activateSprite(cursor.tileX + xOffset, cursor.tileY
                            + yOffset, attackDmg, (byte) -1, 0);
                    this.firing = false;
                }
                if (cursor.step == 10) {
                    this.game.delayer.triggerEffect(14);
                }
                break;
            case 10:
                if ((cursor.step == 1) || (cursor.step == 4)
                        || (cursor.step == 8) || (cursor.step == 11)) {
                    this.game.delayer.triggerEffect(2);
                } else if (cursor.step == 13) {
                    this.queueAction(2, 2);
                } else if (cursor.step == 14) {
                    this.addUnit(31, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
                    this.game.delayer.triggerEffect(9);
                    this.activateSprite(cursor.tileX + 1, cursor.tileY - 1,
                            attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX, cursor.tileY - 1, attackDmg,
                            (byte) -1, 0);
                    this.activateSprite(cursor.tileX - 1, cursor.tileY - 1,
                            attackDmg, (byte) -1, 0);

                    this.activateSprite(cursor.tileX + 1, cursor.tileY, attackDmg,
                            (byte) -1, 0);
                    this.activateSprite(cursor.tileX - 1, cursor.tileY, attackDmg,
                            (byte) -1, 0);

                    this.activateSprite(cursor.tileX + 1, cursor.tileY + 1,
                            attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX, cursor.tileY + 1, attackDmg,
                            (byte) -1, 0);
                    this.activateSprite(cursor.tileX - 1, cursor.tileY + 1,
                            attackDmg, (byte) -1, 0);
                }
                break;
            case 11:
                if (cursor.step == 4) {
                    this.queueAction(2, 2);
                    this.addUnit(32, cursor.tileX, cursor.tileY, 0, 0, (byte) -1,
                            attackDmg);
                    this.game.delayer.triggerEffect(26);
                }
                break;
            case 12:
                if (cursor.step == 4) {
                    this.addUnit(33 + cursor.direction, cursor.tileX, cursor.tileY,
                            0, 0, (byte) -1, 0);
                    this.game.delayer.triggerEffect(19);
                } else if (cursor.step == 10) {
                    attackDmg += cursor.charge;
                    cursor.charge -= (cursor.charge * 9 / 10);
                    this.addUnit(78, cursor.tileX + xOffset, cursor.tileY + yOffset,
                            0, 0, (byte) -1, 0);
                    this.activateSprite(cursor.tileX + xOffset, cursor.tileY
                            + yOffset, attackDmg, cursor.direction, 0);
                } else if ((cursor.step == 12)) {
                    this.addUnit(79, cursor.tileX - 2, cursor.tileY - 3, 0, 0,
                            (byte) -1, 0);
                } else if (cursor.step == 14) {
                    this.addUnit(79, cursor.tileX + 1, cursor.tileY + 1, 0, 0,
                            (byte) -1, 0);
                    this.queueAction(2, 2);
                    this.game.delayer.triggerEffect(7);
                } else if (cursor.step == 25) {
                    this.addUnit(79, cursor.tileX + 1, cursor.tileY + 1, 0, 0,
                            (byte) -1, 0);
                } else if (cursor.step == 18) {
                    this.addUnit(79, cursor.tileX + 3, cursor.tileY - 1, 0, 0,
                            (byte) -1, 0);
                }
                break;
            default:
                break;
            }
        } else if (this.game.flags[this.game.bonusFlag] == 2) {
            switch (cursor.action) {
            case 3:
                if (cursor.step == 0) {
                    this.addUnit(45, cursor.tileX, cursor.tileY, 0, 0, (byte) -1,
                            0);
                    this.addUnit(67, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
                    this.game.delayer.triggerEffect(18);
                }
                break;
            case 4:
                if (cursor.step == 0) {
                    this.addUnit(46, cursor.tileX, cursor.tileY, 0, 0, (byte) -1,
                            0);
                }
                break;
            case 5:
                if (cursor.step == 0) {
                    if (cursor.direction == 0) {
                        this.addUnit(47 + cursor.direction, cursor.tileX - 1,
                                cursor.tileY - 2, 0, 0, (byte) -1, 0);
                        this.addUnit(47 + cursor.direction, cursor.tileX,
                                cursor.tileY - 2, 0, 0, (byte) -1, 0);
                        this.addUnit(47 + cursor.direction, cursor.tileX + 1,
                                cursor.tileY - 2, 0, 0, (byte) -1, 0);
                    } else if (cursor.direction == 1) {
                        this.addUnit(47 + cursor.direction, cursor.tileX + 2,
                                cursor.tileY - 1, 0, 0, (byte) -1, 0);
                        this.addUnit(47 + cursor.direction, cursor.tileX + 2,
                                cursor.tileY, 0, 0, (byte) -1, 0);
                        this.addUnit(47 + cursor.direction, cursor.tileX + 2,
                                cursor.tileY + 1, 0, 0, (byte) -1, 0);
                    } else if (cursor.direction == 2) {
                        this.addUnit(47 + cursor.direction, cursor.tileX - 1,
                                cursor.tileY + 2, 0, 0, (byte) -1, 0);
                        this.addUnit(47 + cursor.direction, cursor.tileX,
                                cursor.tileY + 2, 0, 0, (byte) -1, 0);
                        this.addUnit(47 + cursor.direction, cursor.tileX + 1,
                                cursor.tileY + 2, 0, 0, (byte) -1, 0);
                    } else if (cursor.direction == 3) {
                        this.addUnit(47 + cursor.direction, cursor.tileX - 2,
                                cursor.tileY - 1, 0, 0, (byte) -1, 0);
                        this.addUnit(47 + cursor.direction, cursor.tileX - 2,
                                cursor.tileY, 0, 0, (byte) -1, 0);
                        this.addUnit(47 + cursor.direction, cursor.tileX - 2,
                                cursor.tileY + 1, 0, 0, (byte) -1, 0);
                    }
                }
                break;
            case 6:
                if (cursor.step == 0) {
                    this.queueAction((cursor.direction % 2), 4);

                    this.addUnit(51, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
                }
                break;
            case 7:
                if (cursor.step == 0) {
                    this.addUnit(52, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
                }
                break;
            case 8:
                if (cursor.step == 0) {
                    this.addUnit(57 + cursor.direction, cursor.tileX,
                            cursor.tileY, 0, 0, (byte) -1, 0);
                }
                break;
            case 9:
                if (cursor.step == 0) {
                    this.queueAction(2, 2);
                    this.queueAction(cursor.direction % 2, 4);
                    this.addUnit(61 + cursor.direction % 2, cursor.tileX + xOffset,
                            cursor.tileY + yOffset, 0, 0, (byte) -1, 0);
                    this.game.delayer.triggerEffect(15);
                }
                break;
            case 10:
                if (cursor.step == 0) {
                    this.queueAction(cursor.direction % 2, 4);
                    this.queueAction(2, 2);
                    this.addUnit(63, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
                }
                break;
            case 11:
                if (cursor.step == 0) {
                    this.addUnit(64, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
                    this.game.delayer.triggerEffect(20);

                    this.activateSprite(cursor.tileX + 1, cursor.tileY - 1,
                            attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX, cursor.tileY - 1, attackDmg,
                            (byte) -1, 0);
                    this.activateSprite(cursor.tileX - 1, cursor.tileY - 1,
                            attackDmg, (byte) -1, 0);

                    this.activateSprite(cursor.tileX + 1, cursor.tileY, attackDmg,
                            (byte) -1, 0);
                    this.activateSprite(cursor.tileX - 1, cursor.tileY, attackDmg,
                            (byte) -1, 0);

                    this.activateSprite(cursor.tileX + 1, cursor.tileY + 1,
                            attackDmg, (byte) -1, 0);
                    this.activateSprite(cursor.tileX, cursor.tileY + 1, attackDmg,
                            (byte) -1, 0);
                    this.activateSprite(cursor.tileX - 1, cursor.tileY + 1,
                            attackDmg, (byte) -1, 0);
                }
                break;
            case 12:
                if (cursor.step == 0) {
                    this.addUnit(65, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
                    this.game.delayer.triggerEffect(16);
                }
                break;
            default:
                break;
            }
        }
    }

    // Every fourth tick, picks a move direction for each unit: towards its target when close, else at random.
    public void planMoves() {
        int tmp1 = 0;
        int directionX = 0;
        Actor target = null;

        if (GameCanvas2.bannerTimer % 4 == 0) {
            for (int i = 0; i < unitCount; i++) {
                if (units[i].dead) {
                    units[i].moveDir = (byte) this.game.randomInt(1, 10);
                    if (units[i].moveDir > 4) {
                        units[i].moveDir = 0;
                    }
                    continue;
                }
                if (units[i].justSpawned) {
                    units[i].justSpawned = false;
                    continue;
                }
                if ((units[i].x < viewLeft) || (units[i].x > viewRight)
                        || (units[i].y < viewTop) || (units[i].y > viewBottom)
                        || (!units[i].active) || (units[i].state != 0)
                        || (units[i].spawnCount < units[i].spawnLimit)) {
                    continue;
                }

                if (units[i].target == null) {
                    target = cursor;
                    units[i].target = target;
                } else {
                    if (units[i].target.active == false) {
                        units[i].target = null;
                    }
                    target = units[i].target;
                }

                if (target == null) {
                    continue;
                }

                int xPosition;
                int directionY;

                xPosition = target.tileX - units[i].x;
                if (xPosition < 0) {
                    directionX = 4;
                    xPosition *= -1;
                } else if (xPosition == 0) {
                    directionX = 0;
                } else {
                    directionX = 2;
                }
                int yPosition = target.tileY - units[i].y;
                if (yPosition < 0) {
                    directionY = 1;
                    yPosition *= -1;
                } else if (yPosition == 0) {
                    directionY = 0;
                } else {
                    directionY = 3;
                }

                boolean close = false;

                int dx = units[i].width - units[i].x;
                if (dx < 0) {
                    dx *= -1;
                }
                int dy = units[i].height - units[i].y;
                if (dy < 0) {
                    dy *= -1;
                }

                if ((dx < 7) && (dy < 7)) {
                    close = true;
                } else if ((xPosition < 2) && (yPosition < 2)) {
                    close = true;
                }

                if ((close) && (xPosition + yPosition < attackRange)) {
                    if (this.game.randomInt(0, 100) < 50) {
                        if (directionX != 0) {
                            units[i].moveDir = (byte) directionX;
                        } else if (directionY != 0) {
                            units[i].moveDir = (byte) directionY;
                        }
                    } else {
                        if (directionY != 0) {
                            units[i].moveDir = (byte) directionY;
                        } else if (directionX != 0) {
                            units[i].moveDir = (byte) directionX;
                        }
                    }
                } else {
                    units[i].moveDir = (byte) this.game.randomInt(1, 10);
                    if (units[i].moveDir > 4) {
                        units[i].moveDir = 0;
                    }
                }
            }
        }
    }

    // Applies damage to a unit and, when it dies, hands out the rewards.
    private void hurtUnit(int unitIndex, int amount) {
        int tmp1 = 0;

        if (units[unitIndex].state == 4) {
            return;
        }

        int unitType = units[unitIndex].type;

        if (dirty5) {
            amount += 10000;
        }

        if (this.cooldowns[0] > 0) {
            amount = amount * 3 / 2;
        }

        units[unitIndex].health -= amount;
        this.addEffect(units[unitIndex].x, units[unitIndex].y, 0, amount);

        if (firing) {
            if (game.bonusFlag == 0) {
                this.cursor.drainEnergy(amount * 2 / 5);
            } else {
                this.cursor.drainFocus(amount / 3);
            }
        }
        if (units[unitIndex].health <= 0) {
            byte width = this.gameData.itemSizes[unitType][0];
            byte height = this.gameData.itemSizes[unitType][5];
            byte mon = this.gameData.itemSizes[unitType][9];

            this.markMatch(width, height, mon, this.gameData.itemSizes[unitType][4]);

            if ((units[unitIndex].state != 4) && (mon >= 5) && (mon < 10)) {
                units[unitIndex].phase = 0;
                units[unitIndex].state = 4;
                return;
            }
            this.dropEnemy(units[unitIndex], true);
            units[unitIndex].onDefeat();
            this.delay = 0;
            units[unitIndex].target = null;

            if ((this.game.checksum >= 53) && (this.game.checksum <= 83)) {
                units[unitIndex].score = 100;
            } else {
                units[unitIndex].score = 250;
            }
            this.planMonsterTurn(units[unitIndex]);

            if (this.stage == 2) {
                if (this.actionData[6] / 10000 == 0) {
                    if (mon < 10) {
                        if (width == this.bossType) {
                            this.frameCount2++;
                            this.rank++;
                            this.selectIndex(3);
                        }
                    }
                }
            }

            int xp = 0;

            if ((mon >= 10) && (mon < 50)) {
                int monl = (units[unitIndex].level);
                xp = (8 * monl + (monl - 1) * 5) * 10;
            } else {
                if (gameData.itemSizes[units[unitIndex].type][5] == 0) {
                    xp = (units[unitIndex].level) * 8
                            + (units[unitIndex].level - 1);
                } else {
                    xp = (units[unitIndex].level) * 8
                            + (units[unitIndex].level - 1) * 3;
                }
                if (mon == 1) {
                    xp = xp * 21 / 8;
                } else if (mon == 2) {
                    xp = xp * 5 / 4;
                }
            }

            int powerRank = 0;
            if (this.game.bonusFlag == 0) {
                powerRank = cursor.unitLevel - units[unitIndex].level;
                if (powerRank < 0) {
                    powerRank = powerRank / 4;
                } else {
                    powerRank = powerRank / 8;
                }
            } else if (this.game.bonusFlag == 1) {
                powerRank = cursor.playerLevel - units[unitIndex].level;
                if (powerRank < 0) {
                    powerRank = powerRank / 4;
                } else {
                    powerRank = powerRank / 8;
                }
            }
            if (powerRank > 3) {
                powerRank = 3;
            }
            if (powerRank < -3) {
                powerRank = -3;
            }
            if (this.game.difficulty2 >= 1) {
                this.advanceTime(xp * 2);
            } else {
                if (powerRank >= 0) {
                    this.advanceTime((xp + (xp * powerRank / 10)) * 2);
                } else {
                    this.advanceTime((xp + (xp * powerRank / 5)) * 2);
                }
            }
            if ((mon >= 10) && (mon < 50)) {
                if (this.stage == 2) {
                    if (this.bossType == mon) {
                        this.rank++;
                        this.frameCount2++;
                    }
                }
                this.setPilotAction(mon, false);
            }
        }
    }
}
