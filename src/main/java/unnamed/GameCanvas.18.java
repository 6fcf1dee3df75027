package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {

    private static final byte MAX_HP_BASE = 10;

    static final byte ACT_WAIT = 2;

    static final byte KEY_CONFIRM = 0x02;
    static final byte CODE_EXIT = -3;
    static final byte DEFAULT_OFFSET = -4;
    static final byte MODE_BATTLE = 4;
    static final byte MAX_CURSOR = 5;
    static final byte LAST_SLOT = 11;

    GameCanvas2 game;

    Image[] images;
    byte[] mapData;
    String stageName;
    int cameraX;
    int cameraY;

    Equipment gameData;

    int unitCount;
    Enemy[] units;
    int actionTick;
    int enemyCount2;
    Enemy[] enemies;

    Hero[] effects;
    BattleMenu world;
    Actor cursor;
    Hero[] enemies2;
    int[] lastScores;
    String[] messages2;
    byte enemyCount;
    int[] barLimit;
    int[][] stats;
    int[] skillLevels;
    int[] itemCounts;
    int[] itemTotals;
    int[] cooldowns;
    int[] buffActive;
    int[] buffDurations;
    int[] actionData;
    byte[] cursorX2;
    byte[] cursorY;
    byte[] entryCount;
    byte[] buttonState;
    byte[] bonusValues;
    byte stage2;
    byte curStep;
    byte lastTile;
    byte[][] actionMeta;
    int[][] actionStats;
    int[] cooldownTicks;
    int charIndex;
    boolean dirty;
    int idleTime;
    boolean dirty2;

    public void drawPanel(int panel) {
        Actor target = null;
        switch(panel) {
            case 0:
            case 10: {
                int boxX = (game.boxWidth - 175) / 2;
                int boxY;
                if(panel == 0) {
                    boxY = 28;
                } else {
                    boxY = 132;
                }

                if(boxX < 0) {
                    game.drawBorderedBox(0, boxY, game.boxWidth, 20, 1840384, 15701088, 10952250);
                    game.drawTextCentered(this.stageName, 0, boxY + 5, 14411726);
                } else {
                    game.drawBorderedBox(boxX, boxY, 175, 24, 1840384, 15701088, 10952250);
                    game.drawTextCentered(this.stageName, 0, boxY + 5, 14411726);
                }
                break;
            }
            case 1:
                if(this.cursor.target != null) {
                    target = this.cursor.target;
                }

                if(target != null) {
                    int nameLength = this.gameData.names[target.kind].length();
                    int top = 4;
                    int barX;
                    game.graphics.translate(0, 5);
                    if(nameLength > 6) {
                        int boxX = game.boxWidth - 85 - 8 - 25;
                        game.drawBorderedBox(boxX, top - 6, 116, 40, 1840384, 15701088, 7232018);
                        game.drawTextCentered(this.gameData.names[target.kind], boxX - game.centerX + 58 + 2, top + 5 - 6, 16764513);
                        barX = boxX + 9 + 18 + 4 + 20;
                    } else {
                        int boxX = game.boxWidth - 85 - 8;
                        game.drawBorderedBox(boxX - 20, top - 6, 111, 40, 1840384, 15701088, 7232018);
                        game.drawTextCentered(this.gameData.names[target.kind], boxX - game.centerX + 46 - 5, top + 5 - 6, 16764513);
                        barX = boxX + 9 + 18 + 4;
                    }

                    int fill = target.hp * 48 / target.maxHp;
                    game.drawLineAt(barX, top + 19, barX + 48 + 1, top + 19, 1446937);
                    game.drawLineAt(barX, top + 19 + 1, barX + 48 + 1, top + 19 + 1, 1446937);
                    game.drawLineAt(barX, top + 19 + 2, barX + 48 + 1, top + 19 + 2, 1446937);
                    game.drawLineAt(barX, top + 19 + 3, barX + 48 + 1, top + 19 + 3, 1446937);
                    if(fill > 0) {
                        game.drawLineAt(barX + 1, top + 19 + 1, barX + fill, top + 19 + 1, 16711680);
                        game.drawLineAt(barX + 1, top + 19 + 2, barX + fill, top + 19 + 2, 14093577);
                    }

                    game.drawImageAt(this.images[24], barX - 21 - 15, top + 16);
                    game.drawNumber(this.images[2], barX - 5, top + 18, 3, 5, target.value, 0, 1);
                    game.graphics.translate(0, -5);
                }
                break;
            case 2:
            case 3:
            case 5: {
                int boxX = game.boxWidth - 85 - 8;
                int top = 4;
                game.drawBorderedBox(boxX - 20, top - 3, 121, 26, 1840384, 15701088, 0);
                if(panel == 2) {
                    byte goal = this.actionMeta[this.cursorX2[this.charIndex]][1];
                    if(this.entryCount[this.charIndex] > 0) {
                        game.drawTextCentered("Охота: " + this.entryCount[this.charIndex] + " /" + goal, boxX - game.centerX + 42 + 4 - 5, top + 4, 16777215);
                    }
                    break;
                }
                if(panel == 3) {
                    if(this.charIndex > -1 && this.cursorY[this.charIndex] == 1 && this.actionMeta[this.cursorX2[this.charIndex]][0] == 1) {
                        int collected;
                        if(game.getBagCount(this.actionStats[this.cursorX2[this.charIndex]][6]) > this.world.getLimit(this.charIndex + 2)) {
                            collected = this.world.getLimit(this.charIndex + 2);
                        } else {
                            collected = game.getBagCount(this.actionStats[this.cursorX2[this.charIndex]][6]);
                        }

                        game.drawTextCentered("Коллекция: " + collected + " /" + this.world.getLimit(this.charIndex + 2), boxX - game.centerX + 42 + 4 - 5, top + 4, 16777215);
                    }
                    break;
                }
                if(panel == 5 && this.buttonState[0] > 0) {
                    int collected;
                    if(game.getBagCount(this.actionData[6]) > this.world.getLimit(-1)) {
                        collected = this.world.getLimit(-1);
                    } else {
                        collected = game.getBagCount(this.actionData[6]);
                    }

                    game.drawTextCentered("Коллекция: " + collected + " /" + this.world.getLimit(-1), boxX - game.centerX + 42 + 4 - 5, top + 4, 16777215);
                }
                break;
            }
            case 4:
                game.drawMessageBox(1);
                break;
            default:
                break;
        }

    }

    public void drawSpriteIndicator(Actor actor, int icon) {
        if(actor != null) {
            int screenX = actor.posX - this.cameraX;
            int screenY = actor.posY - this.cameraY;
            byte height;
            if(actor == this.cursor) {
                height = 36;
            } else {
                height = this.gameData.itemLevels[actor.kind][2];
            }

            int imageIndex = icon + 5;
            if(imageIndex > 0) {
                game.drawImageAt(this.images[4], screenX - this.images[4].getWidth() / 2, screenY - height - this.images[4].getHeight() - 1);
                game.drawImageAt(this.images[imageIndex], screenX - this.images[imageIndex].getWidth() / 2, screenY - height - this.images[imageIndex].getHeight() - 7);
                if(imageIndex == 5) {
                    game.drawImageAt(this.images[imageIndex + 7], screenX + this.images[imageIndex + 7].getWidth() / 2 - 4, screenY - height - this.images[imageIndex + 7].getHeight() - 17);
                } else if(imageIndex == 6) {
                    game.drawImageAt(this.images[imageIndex + 7], screenX + this.images[imageIndex + 7].getWidth() / 2 + 1, screenY - height - this.images[imageIndex + 7].getHeight() - 16);
                }

                if(imageIndex == 9) {
                    game.drawImageAt(this.images[imageIndex + 5], screenX + this.images[imageIndex + 5].getWidth() / 2 + 5, screenY - height - this.images[imageIndex + 5].getHeight() - 10);
                }
            }

        }
    }

    public Actor findUnitById(int id) {
        for(int i = 0; i < this.unitCount; ++i) {
            if(this.gameData.itemSizes[this.units[i].kind][0] == id) {
                return this.units[i];
            }
        }

        for(int i = 0; i < this.enemyCount2; ++i) {
            if(this.gameData.itemLevels[this.enemies[i].kind][0] == id) {
                return this.enemies[i];
            }
        }

        return null;
    }

    public Actor findUnitByImage(int imageId) {
        for(int i = 0; i < this.enemyCount2; ++i) {
            if(this.gameData.requirements[this.enemies[i].kind] == imageId) {
                return this.enemies[i];
            }
        }

        return null;
    }

    public void addMessage(int type, int amount) {
        int slot = -1;

        for(int i = 0; i < 4; ++i) {
            if(this.lastScores[i] < 1) {
                slot = i;
                break;
            }
        }

        if(slot < 0) {
            slot = 0;
        }

        this.lastScores[slot] = 20;
        if(type == -2) {
            this.messages2[slot] = "Больше нельзя! ";
        } else if(type == -1) {
            this.messages2[slot] = "Не хватает места! ";
        } else if(type == 0) {
            this.messages2[slot] = amount + " Опыт ";
        } else if(type == 1) {
            this.messages2[slot] = amount + " Золото ";
        } else {
            this.gameData.decodeItem(type);
            switch(this.gameData.digits[0]) {
                case 0:
                    if(this.gameData.digits[1] <= 5) {
                        this.messages2[slot] = "Зелье жизни ";
                    } else if(this.gameData.digits[1] == 6) {
                        this.messages2[slot] = "Камень ";
                    } else if(this.gameData.digits[1] == 7) {
                        this.messages2[slot] = "Рунная книга ";
                    }
                    break;
                case 1:
                    if(this.gameData.digits[2] == 6) {
                        this.messages2[slot] = "Камень ";
                    } else {
                        this.messages2[slot] = this.gameData.slotNames[this.gameData.digits[2]];
                    }
                    break;
                case 2:
                    this.messages2[slot] = "Целевые вещи ";
                    break;
                case 4:
                    this.messages2[slot] = "Другие ";
                    break;
                default:
                    this.lastScores[slot] = 0;
            }
        }

    }

    public boolean handleMonsterContact() {
        for(int i = 0; i < this.enemyCount; ++i) {
            if(this.enemies2[i].visible) {
                boolean inReach = false;
                if(game.choices[5] == 0) {
                    if(this.enemies2[i].frameIndex == this.cursor.tileX && this.enemies2[i].animSpeed == this.cursor.tileY) {
                        inReach = true;
                    }
                } else if(this.enemies2[i].frameIndex >= this.cursor.tileX - 1 && this.enemies2[i].frameIndex <= this.cursor.tileX + 1 && this.enemies2[i].animSpeed >= this.cursor.tileY - 1 && this.enemies2[i].animSpeed <= this.cursor.tileY + 1) {
                    inReach = true;
                }

                if(inReach) {
                    int result = game.addItem(this.enemies2[i].posX, this.enemies2[i].posY, 0, false, 0);
                    if(result == 1) {
                        this.enemies2[i].visible = false;
                        this.addMessage(this.enemies2[i].posX, this.enemies2[i].posY);
                        if(this.actionData[6] == this.enemies2[i].posX) {
                            this.cooldownTicks[2] = 10;
                        }

                        for(int step = 0; step < this.curStep; ++step) {
                            if(this.cursorY[step] == 1 && this.actionMeta[this.cursorX2[step]][0] == 1 && this.actionStats[this.cursorX2[step]][6] == this.enemies2[i].posX) {
                                this.cooldownTicks[1] = 10;
                                this.charIndex = step;
                                break;
                            }
                        }
                        return true;
                    }
                    if(result == 0) {
                        this.addMessage(-1, 0);
                        return false;
                    }
                    if(result == 2) {
                        this.addMessage(-2, 0);
                    }
                    return false;
                }
            }
        }

        return false;
    }

    public boolean isItemEquipped(int itemId, boolean matchItem) {
        int index;
        if(matchItem) {
            index = 0;

            while(true) {
                if(index >= 3) {
                    return false;
                }

                if(this.itemTotals[index] == itemId) {
                    return true;
                }

                ++index;
            }
        } else {
            index = 0;

            while(true) {
                if(index >= 3) {
                    return false;
                }

                if(this.buffActive[index] > -1) {
                    return true;
                }

                ++index;
            }
        }
    }

    private boolean isActionCode(int code) {
        return code == 1 || code == 2 || code == 4 || code == 7 || code == 8;
    }

    public int computeBonus(int statIndex) {
        int bonus = 0;

        for(int slot = 9; slot < 11; ++slot) {
            if(this.cooldowns[slot] > 0) {
                if(statIndex == 11) {
                    if(this.bonusValues[slot - 9] % 5 == 0) {
                        bonus += 10 + this.bonusValues[slot - 9] / 5 * 10;
                    }
                } else if(statIndex == 12) {
                    if(this.bonusValues[slot - 9] % 5 == 1) {
                        bonus += 10 + this.bonusValues[slot - 9] / 5 * 10;
                    }
                } else if(statIndex == 10) {
                    if(this.bonusValues[slot - 9] % 5 == 2) {
                        bonus += 10 + this.bonusValues[slot - 9] / 5 * 10;
                    }
                } else if(statIndex == 13) {
                    if(this.bonusValues[slot - 9] % 5 == 3) {
                        bonus += 10 + this.bonusValues[slot - 9] / 5 * 10;
                    }
                } else if(statIndex == 9 && this.bonusValues[slot - 9] % 5 == 4) {
                    bonus += 10 + this.bonusValues[slot - 9] / 5 * 10;
                }
            }
        }

        return bonus;
    }

    public void initDifficulty(boolean reset) {
        if(reset) {
            this.stats[0][9] = 5;
            this.stats[0][10] = 3;
            this.stats[0][11] = 4;
            this.stats[0][12] = 5;
            this.stats[0][13] = 6;
            this.stats[0][14] = 2;
            this.cursor.maxHp = 70;
            this.barLimit[0] = 35;
            this.stats[1][9] = 7;
            this.stats[1][10] = 6;
            this.stats[1][11] = 3;
            this.stats[1][12] = 4;
            this.stats[1][13] = 3;
            this.stats[1][14] = 2;
            this.cursor.maxStamina = 75;
            this.barLimit[1] = 30;
            int hero;
            if(game.cheatStats) {
                for(hero = 0; hero < 2; ++hero) {
                    this.stats[hero][9] = 100;
                    this.stats[hero][10] = 100;
                    this.stats[hero][11] = 100;
                    this.stats[hero][12] = 100;
                    this.stats[hero][13] = 1000;
                    this.stats[hero][14] = 100;
                    this.cursor.maxHp = 9999;
                    this.barLimit[hero] = 9999;
                }
            }

            if(game.cheatPoints) {
                for(hero = 0; hero < 2; ++hero) {
                    this.stats[hero][0] = 99;
                    this.stats[hero][1] = 99;
                }
            }

        }
    }

    public void useItem(int slot, boolean fromBuffs) {
        int itemId;
        if(fromBuffs) {
            itemId = this.buffActive[slot];
        } else {
            itemId = game.cardIds[slot];
        }

        if(itemId < 2) {
            return;
        }

        if(this.cooldowns[2] > 0 && itemId != 19) {
            return;
        }

        int category = this.gameData.itemIds[itemId] % 100000 / 1000;
        int effect = this.gameData.itemIds[itemId] % 100;
        int amount = SaveData.toUnsigned(this.gameData.pending[itemId]) * SaveData.toUnsigned(this.gameData.saved[itemId]);
        if(category < 2) {
            if(game.bonusFlag == 0) {
                this.cursor.addPrimary(amount);
            } else {
                this.cursor.addSecondary(amount);
            }
        } else if(category < 4) {
            this.stats[game.bonusFlag][2] += amount;
            if(this.stats[game.bonusFlag][2] > this.barLimit[game.bonusFlag]) {
                this.stats[game.bonusFlag][2] = this.barLimit[game.bonusFlag];
            }
        } else if(category < 5) {
            switch(effect) {
                case 0:
                case 1:
                case 2:
                    if(game.bonusFlag == 0) {
                        this.cursor.addPrimary(amount);
                    } else {
                        this.cursor.addSecondary(amount);
                    }

                    this.stats[game.bonusFlag][2] += amount;
                    if(this.stats[game.bonusFlag][2] > this.barLimit[game.bonusFlag]) {
                        this.stats[game.bonusFlag][2] = this.barLimit[game.bonusFlag];
                    }
                    break;
                case 3:
                    if(game.bonusFlag == 0) {
                        this.cursor.hp = this.cursor.maxHp;
                    } else {
                        this.cursor.stamina = this.cursor.maxStamina;
                    }

                    this.stats[game.bonusFlag][2] = this.barLimit[game.bonusFlag];
                    break;
                default:
                    break;
            }
        }

        switch(category) {
            case 5:
                switch(effect) {
                    case 0:
                        if(this.cooldowns[1] > 0) {
                            this.cooldowns[1] = 0;
                        }
                        break;
                    case 1:
                        for(int i = 0; i < 11; ++i) {
                            if(this.cooldowns[i] > 0 && this.isActionCode(i)) {
                                this.cooldowns[i] = 0;
                                ++this.idleTime;
                            }
                        }
                        this.dirty = true;
                        break;
                    case 2:
                        this.cooldowns[3] = 360;
                        break;
                    case 4:
                        this.levelUp();
                        break;
                    case 5:
                        this.collectItems();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        if(fromBuffs) {
            this.buffDurations[slot]--;
            if(this.buffDurations[slot] == 0) {
                this.buffActive[slot] = -1;
            }
        } else {
            game.itemKinds[slot]--;
            if(game.itemKinds[slot] == 0) {
                game.cardIds[slot] = -1;
            }
        }
    }

    public void levelUp() {
        int strengthGain;
        int spiritGain;
        if(game.bonusFlag == 0) {
            this.stats[0][0] += this.stats[0][9] + this.stats[0][10] + this.stats[0][11] + this.stats[0][12] + this.stats[0][13] + this.stats[0][14] - 25;
            strengthGain = this.stats[0][11] - 4;
            spiritGain = this.stats[0][12] - 5;
            this.stats[0][9] = 5;
            this.stats[0][10] = 3;
            this.stats[0][11] = 4;
            this.stats[0][12] = 5;
            this.stats[0][13] = 6;
            this.stats[0][14] = 2;
            this.cursor.maxHp = this.cursor.maxHp - 25 * strengthGain;
            this.cursor.hp = this.cursor.maxHp;
            this.barLimit[0] = this.barLimit[0] - 15 * spiritGain;
            this.stats[0][2] = this.barLimit[0];
        } else {
            this.stats[1][0] += this.stats[1][9] + this.stats[1][10] + this.stats[1][11] + this.stats[1][12] + this.stats[1][13] + this.stats[1][14] - 25;
            strengthGain = this.stats[1][11] - 3;
            spiritGain = this.stats[1][12] - 4;
            this.stats[1][9] = 7;
            this.stats[1][10] = 6;
            this.stats[1][11] = 3;
            this.stats[1][12] = 4;
            this.stats[1][13] = 3;
            this.stats[1][14] = 2;
            this.cursor.maxStamina = this.cursor.maxStamina - 25 * strengthGain;
            this.cursor.stamina = this.cursor.maxStamina;
            this.barLimit[1] = this.barLimit[1] - 15 * spiritGain;
            this.stats[1][2] = this.barLimit[1];
        }

        this.recalcStats();
    }

    public void collectItems() {
        int refunded = 0;
        int i;
        if(game.bonusFlag == 0) {
            for(i = 0; i < 12; ++i) {
                if(this.skillLevels[i] > 1) {
                    ++refunded;
                    --this.skillLevels[i];
                    --i;
                }
            }

            for(i = 24; i < 32; ++i) {
                if(this.skillLevels[i] > 0) {
                    ++refunded;
                    --this.skillLevels[i];
                    --i;
                }
            }

            this.stats[0][1] += refunded;
        } else {
            for(i = 12; i < 24; ++i) {
                if(this.skillLevels[i] > 1) {
                    ++refunded;
                    --this.skillLevels[i];
                    --i;
                }
            }

            for(i = 32; i < 40; ++i) {
                if(this.skillLevels[i] > 0) {
                    ++refunded;
                    --this.skillLevels[i];
                    --i;
                }
            }

            this.stats[1][1] += refunded;
        }

    }

    public void collectFrom(int[] levels) {
        int refunded = 0;

        int i;
        for(i = 0; i < 12; ++i) {
            if(levels[i] > 1) {
                ++refunded;
                --levels[i];
                --i;
            }
        }

        for(i = 24; i < 32; ++i) {
            if(levels[i] > 0) {
                ++refunded;
                --levels[i];
                --i;
            }
        }

        this.stats[0][1] += refunded;
        refunded = 0;

        for(i = 12; i < 24; ++i) {
            if(levels[i] > 1) {
                ++refunded;
                --levels[i];
                --i;
            }
        }

        for(i = 32; i < 40; ++i) {
            if(levels[i] > 0) {
                ++refunded;
                --levels[i];
                --i;
            }
        }

        this.stats[1][1] += refunded;
    }

    public void openScreen(int checksum, int keyState) {
        game.delayer.reset();
        game.checksum = checksum;
        game.keyState = keyState;
        game.startPhase(40);
    }

    public void openScreenWithState(int checksum, int tileX, int tileY) {
        game.delayer.reset();
        game.checksum = checksum;
        this.cursor.tileX = tileX;
        this.cursor.tileY = tileY;
        game.canExit = false;
        game.startPhase(40);
    }

    public void openScreenWithStyle(int checksum, int tileX, int tileY, byte style) {
        this.cursor.style = style;
        this.openScreenWithState(checksum, tileX, tileY);
    }
}
