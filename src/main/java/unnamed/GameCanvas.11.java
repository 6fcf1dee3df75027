package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
    static int lastKey;
    static final byte LAST_SLOT = 11;
    GameCanvas2 game;
    byte[] battleState;
    byte mapWidth;
    byte mapHeight;
    byte[] cellCodes;
    byte[] mapData;
    int[] itemIds2;
    int[] actionIds;
    int[] itemIds;
    int menuIdBeforeDialog;
    int menuCursorBeforeDialog;
    int cycleLength;
    int lastKey3;
    static final byte ACT_WAIT = 2;
    Equipment gameData;
    Enemy[] units;
    int unitCount;
    Hero[] effects;
    Menu menu;
    Actor cursor;
    int actionCounter;
    Hero[] enemies2;
    int[] lastScores;
    byte enemyCount;
    int[] hpBarX;
    static final byte GRID_COLS = 9;
    static final byte LAYER_COUNT = 3;
    static final byte GRID_ROWS = 9;
    int[][] stats;
    int[] skillLevels;
    int[] equipSlots;
    int[] cooldowns;
    byte[] dropBuffer;
    byte[] flags2;
    byte[] attackCounts;
    byte phase2;
    byte stage2;
    byte curStep;
    String[] messages;
    byte lastAction2;
    boolean hardMode;
    boolean inBattle;
    int frameCount2;
    int moveDir2;
    Image[] icons;
    String[][] dialogTexts;

    public void triggerTile(byte tileType, int dx, int dy, int direction) {
        int index = neighborIndexOf(cursor, tileType, direction);
        byte code;
        if (index > -1) {
            code = cellCodes[index];
        } else {
            code = -1;
        }
        if (code == -6) {
            moveHero(cursor.x + dx, cursor.y + dy);
        }
    }

    public void moveHero(int x, int y) {
        swapObject(cursor, cursor.y * mapWidth + cursor.x, y * mapWidth + x);
        cursor.x = x;
        cursor.y = y;
        cursor.team = cursor.myTeam;
        updatePixelPosition(cursor);
        lastKey3 = -1;
        centerCamera(cursor.x, cursor.y);
    }

    private void wanderMonster(Enemy enemy) {
        int index = 0;
        int x = enemy.width + game.randomInt(1, 10) - 5;
        int y = enemy.height + game.randomInt(1, 10) - 5;
        if (x < 0) {
            x = 0;
        } else if (x > mapWidth - 1) {
            x = mapWidth - 1;
        }
        if (y < 0) {
            y = 0;
        } else if (y > mapHeight - 1) {
            y = mapHeight - 1;
        }
        byte type = gameData.itemSizes[enemy.type][9];
        index = y * mapWidth + x;
        if (cellCodes[index] == -6) {
            enemy.x = x;
            enemy.y = y;
            if (type == 4) {
                enemy.dead = true;
            }
            enterTile(enemy);
            enemy.moveState = 0;
        }
    }

    private void queueAction(int x, int y, int actionId, int amount) {
        int neighbor = 0;
        int neighbor2 = 0;
        byte i = 0;
        while (i < enemyCount) {
            if (enemies2[i].active) {
                i++;
            } else {
                enemies2[i].active = true;
                enemies2[i].capacity = 0;
                if (actionId == 1) {//normal attack
                    enemies2[i].kind = 0;
                } else {
                    if (gameData.itemIds[actionId] / 100000 == 0) {
                        enemies2[i].kind = 1;
                    } else {
                        enemies2[i].kind = 2;
                    }
                }
                enemies2[i].actionId = actionId;
                enemies2[i].amount = amount;
                enemies2[i].x = x;
                enemies2[i].y = y;
                break;
            }
        }
    }

    public void planMonsterTurn(Actor monster) {
        int chanceBonus = 0;
        int actions = 0;
        int marked = 0;
        if (battleState[2] > 2) {
            return;
        }
        int r = game.randomInt(0, 100);
        int skillTarget = -1;
        byte type = gameData.itemSizes[monster.type][5];
        byte skillType = gameData.itemSizes[monster.type][6];
        byte itemSize = gameData.itemSizes[monster.type][9];
        int x2 = 0;
        if (r < 60) {
            byte pos = cellCodes[(monster.y + 1) * mapWidth + monster.x];
            int rowOffset;
            if (pos != -1 && (pos < 40 || pos >= 110)) {
                rowOffset = monster.y + 1;
            } else {
                rowOffset = monster.y;
            }
            if (r >= 20) {//attack
                int damageBonus = 0;
                if (itemSize >= 10) {
                    castSpell(1, monster.strength * 7);
                } else if (type == 0) {
                    int damage = monster.strength * 4 - game.randomInt(1, monster.strength + 1);
                    if (game.bonusFlag == 1 && skillLevels[35] > 0) {
                        damage = damage + damage * (skillLevels[35] >= 10 ? 10 : skillLevels[35]) / 10;
                    }
                    queueAction(monster.x, rowOffset, 1, damage);
                } else if (type == 1) {
                    int damage = monster.strength * 5 - game.randomInt(1, monster.strength + 1);
                    if (game.bonusFlag == 1 && skillLevels[35] > 0) {
                        damage = damage + damage * (skillLevels[35] >= 10 ? 10 : skillLevels[35]) / 10;
                    }
                    queueAction(monster.x, rowOffset, 1, damage);
                } else {
                    int damage = monster.strength * 6 - game.randomInt(1, monster.strength + 1);
                    if (game.bonusFlag == 1 && skillLevels[35] > 0) {
                        damage = damage + damage * (skillLevels[35] >= 10 ? 10 : skillLevels[35]) / 10;
                    }
                    queueAction(monster.x, rowOffset, 1, damage);
                }
                actions++;
            }
        }
        int column = 0;
        int towards = -1;
        r = game.randomInt(0, 100);
        int extraChance = 0;
        int skillBonus = 0;
        int step = 0;
        skillTarget = gameData.costs[monster.type];
        if (stage2 != 6 && skillTarget == 183 || stage2 != 9 && skillTarget == 182 || stage2 != 17 && skillTarget == 208 || flags2[0] != 1 && skillTarget == 204 || flags2[6] != 1 && skillTarget == 199 || flags2[8] != 1 && skillTarget == 200 || flags2[10] != 1 && skillTarget == 201 || flags2[16] != 1 && skillTarget == 202 || flags2[20] != 1 && skillTarget == 205) {
            skillTarget = -1;
        }
        int supportSkill = gameData.rarities[monster.type];
        if (flags2[6] != 1 && gameData.rarities[monster.type] == 199) {
            supportSkill = -1;
        } else if (flags2[6] == 1 && gameData.rarities[monster.type] == 199) {
            extraChance = 30;
        }
        if (r < 40 + chanceBonus && skillTarget > -1) {
            int id = skillTarget;
            boolean good = gameData.itemIds[id] / 100000 != 1;
            if (itemSize >= 10) {
                castSpell(id, (good ? 1 : 0));
            } else {
                byte pos = cellCodes[monster.y * mapWidth + monster.x - 1];
                int targetX;
                if (pos != -1 && (pos < 40 || pos >= 110)) {
                    targetX = monster.x - 1;
                } else {
                    targetX = monster.x;
                }
                queueAction(targetX, monster.y, id, (good ? 1 : 0));
            }
            actions++;
        }
        if (game.randomInt(0, 100) < 10 + chanceBonus + extraChance && supportSkill > -1 && actions < 2) {
            int id = supportSkill;
            boolean good = gameData.itemIds[id] / 100000 != 1;
            if (itemSize >= 10) {
                castSpell(id, (good ? 1 : 0));
            } else {
                queueAction(monster.x, monster.y, id, (good ? 1 : 0));
            }
            actions++;
        }
        r = game.randomInt(0, 100);
        if (r < 10 + chanceBonus && gameData.prices[monster.type] > -1 && actions < 2) {
            int id = gameData.prices[monster.type];
            boolean has = gameData.itemIds[id] / 100000 != 1;
            boolean head = true;
            if (gameData.temp[id] > 0 && r > 1) {
                head = false;
            }
            if (!has && game.difficulty2 >= 1 && gameData.temp[id] > 0 && r > 1) {
                if (gameData.temp[id] == 1) {
                    if (game.bonusFlag == 0 && cursor.strength >= gameData.itemValues[id + 1] || game.bonusFlag == 1 && cursor.intellect >= gameData.itemValues[id + 1]) {
                        id++;
                        if (game.bonusFlag == 0 && cursor.strength >= gameData.itemValues[id + 1] || game.bonusFlag == 1 && cursor.intellect >= gameData.itemValues[id + 1]) {
                            id++;
                        }
                    }
                } else if (gameData.temp[id] == 3
                        && (game.bonusFlag == 0 && cursor.strength >= gameData.itemValues[id + 1] || game.bonusFlag == 1 && cursor.intellect >= gameData.itemValues[id + 1])) {
                    id++;
                    if (game.bonusFlag == 0 && cursor.strength >= gameData.itemValues[id + 1] || game.bonusFlag == 1 && cursor.intellect >= gameData.itemValues[id + 1]) {
                        id++;
                    }
                }
            }
            if (head) {
                if (itemSize >= 10) {
                    castSpell(id, (has ? 1 : 0));
                } else {
                    byte pos = cellCodes[monster.y * mapWidth + monster.x + 1];
                    int targetX;
                    if (pos != -1 && (pos < 40 || pos >= 110)) {
                        targetX = monster.x + 1;
                    } else {
                        targetX = monster.x;
                    }
                    queueAction(targetX, monster.y, id, (has ? 1 : 0));
                }
            }
        }
    }

    public void castSpell(int itemId, int target) {
        int unused = -1;
        int result = game.addItem(itemId, target, 0, false, 0);
        if (result >= 1) {
            addMessage(itemId, target);
        } else if (result == 0) {
            addMessage(-1, 0);
        }
    }

    public void enterTile(Actor actor) {
        byte index = cellCodes[actor.y * mapWidth + actor.x];
        if (index > -1 && index < 30) {
            leaveTile(units[index], false);
            index = cellCodes[actor.y * mapWidth + actor.x];
        }
        actor.savedCell = index;
        cellCodes[actor.y * mapWidth + actor.x] = actor.cell;
        actor.active = true;
        actor.delay = actor.maxDelay;
        updatePixelPosition(actor);
    }

    public void leaveTile(Actor actor, boolean isMonster) {
        cellCodes[actor.y * mapWidth + actor.x] = actor.savedCell;
        actor.active = false;
        byte swampTile = -1;
        if (actor.cell < 20) {
            swampTile = gameData.itemSizes[actor.type][0];
        }
        if (game.checksum != 183 && (swampTile <= 40 || swampTile >= 49) && isMonster) {
            if (cursor.level < 10) {
                addUnit(75, actor.x, actor.y, 0, 0, (byte) -1, 0);
            }
        }
    }

    public boolean checkCondition(int id) {
        int n = -1;
        switch (id / 100000000) {
            case 0:
                n = gameData.indexOfItem(id);
                if (n > -1) {
                    return game.hasItemAmount(n, (byte) 1, false);
                }
                break;
            case 1:
                if (stage2 >= id % 100) {
                    return true;
                } else {
                    if (!hardMode) {
                        if (stage2 >= 18) {
                            return true;
                        }
                    }
                }
                break;
            case 2:
                if (stage2 < id % 100) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    // Event codes are passed as -7 - index.
    public void triggerEvent(int n) {
        int i = -7 - n;
        if (i >= 0 && i < cycleLength) {
            if (actionIds[i] > -1 && !checkCondition(actionIds[i])) {
                if (itemIds2[i] > -1) {
                    game.loadTalk(0, itemIds2[i]);
                } else {
                    inBattle = true;
                    if (game.randomInt(0, 10) < 5) {
                        game.loadImageFrame(13, "c/face.ida", 2, 2);
                        game.drawImageAt(game.faceImages[2], 17, 100);
                        game.loadTalk(-1, 297);
                    } else {
                        game.loadImageFrame(13, "c/face.ida", 3, 3);
                        game.drawImageAt(game.faceImages[3], 17, 100);
                        game.loadTalk(-1, 298);
                    }
                }
                lastKey = 0;
                return;
            }
            if (mapData[i * 3 + 2] < 0 && !game.paused2) {
                if (itemIds2[i] > -1) {
                    game.loadTalk(0, itemIds2[i]);
                }
                lastKey = 0;
                return;
            }
            if (game.checksum != itemIds[i] || game.keyState != mapData[i * 3 + 2]) {
                if (itemIds2[i] == 1000) {//start battle
                    if (stage2 == 3 || stage2 == 15 || stage2 == 20 || stage2 == 28 || stage2 == 25 || stage2 == 26 || stage2 == 32 || stage2 == 34 || stage2 == 30 && phase2 < 2 || stage2 == 22 && phase2 < 2) {
                        game.mode = 1;
                        game.levelSelect = i;
                        game.showMessage(2, 33);
                    } else {
                        game.showMessage(0, 21);
                    }
                } else {
                    openScreen(itemIds[i], mapData[i * 3 + 2]);
                }
            }
        }
    }

    private void tryCastSkill(byte type, Actor actor) {
        if (actor.actionState == 2) {
            return;
        }
        int p = game.randomInt(0, 100);
        byte kind = gameData.itemSizes[actor.type][5];
        int unused = 0;
        if (kind == 0) {
            if (p > 30) {
                return;
            }
        } else {
            if (p > 10) {
                return;
            }
        }
        actor.actionState = 2;
        actor.waitCounter = 0;
        p = game.randomInt(0, 100);
        if (p < 70) {
            Actor bullet = null;
            if (type == 120) {
                bullet = cursor;
                byte skill = gameData.itemSizes[actor.type][6];
                if (skill >= 2 && p < 15) {
                    switch (skill) {
                        case 2:
                            activateCooldown(1);
                            break;
                        case 4:
                            activateCooldown(7);
                            break;
                        case 5:
                            attemptAttack(-actor.direction, false);
                            activateCooldown(2);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (bullet.targetId < 0) {
                bullet.targetId = actor.ownerIndex;
                bullet.moveState = 0;
            }
        } else if (type == 120 && kind == 0) {
            addEffect(cursor.x, cursor.y, 3, 0);
        }
    }

    private void activateCooldown(int index) {
        switch (index) {
            case 1:
                if (cooldowns[1] < 0) {
                    if (game.bonusFlag == 0) {
                        cooldowns[1] = 1200 - stats[game.bonusFlag][7] * 10 - (skillLevels[29] >= 10 ? 10 : skillLevels[29]) * 5 * 10;
                    } else {
                        cooldowns[1] = 1200 - stats[game.bonusFlag][7] * 10;
                    }
                    if (game.dialogOpen && cooldowns[1] > 100) {
                        cooldowns[1] = 100;
                    }
                    if (effects[0] == null) {
                        addUnit(69, cursor.x, cursor.y, 0, -16, (byte) -1, 0);
                    }
                }
                break;
            case 2:
                if (cooldowns[2] < 0) {
                    cooldowns[2] = 30;
                    lastKey = 0;
                    addUnit(70, cursor.x, cursor.y, 0, 0, (byte) -1, 0);
                }
                break;
            case 7:
                if (cooldowns[7] < 0 && cursor.team == cursor.myTeam) {
                    if (game.bonusFlag == 0) {
                        cooldowns[7] = 1200 - stats[game.bonusFlag][7] * 10 - (skillLevels[29] >= 10 ? 10 : skillLevels[29]) * 5 * 10;
                    } else {
                        cooldowns[7] = 1200 - stats[game.bonusFlag][7] * 10;
                    }
                    if (effects[2] == null) {
                        addUnit(71, cursor.x, cursor.y, 0, 0, (byte) -1, 0);
                    }
                }
                break;
            default:
                break;
        }
    }

    private int findTargetTile(Actor actor, byte range) {
        int index = 0;
        int res = -1;
        for (int i = 1; i < game.cellCount; i++) {
            res = probeTileIndex(actor.x, actor.y, range, i);
            if (res >= 0) {
                if (actor.cell >= 120) {
                    if (cellCodes[res] >= 0 && cellCodes[res] < 30) {
                        return res;
                    }
                } else if (cellCodes[res] >= 120) {
                    return res;
                }
            }
        }
        return -1;
    }

    public void removeItem(byte index) {
        int slot = 0;
        for (byte i = 0; i < 5; i++) {
            if (attackCounts[i] == index) {
                attackCounts[i] = 0;
                return;
            }
        }
        for (byte i = 0; i < curStep; i++) {
            if (dropBuffer[i] == index) {
                dropBuffer[i] = 0;
            }
        }
    }

    private void requireItem(byte index) {
        int slot = 0;
        boolean owned = false;
        for (byte i = 0; i < 5; i++) {
            if (attackCounts[i] == index) {
                owned = true;
                break;
            }
        }
        if (!owned) {
            for (byte i = 0; i < curStep; i++) {
                if (dropBuffer[i] == index) {
                    owned = true;
                    break;
                }
            }
        }
        if (!owned) {
            game.loadData(19, -27 - index, 0, 100);
            if (menu.itemCount > 0) {
                menu.pendingItem = -27 - index;
                changeState((byte) 3);
            }
        }
        lastAction2 = -1;
    }

    private boolean applyStatus(byte type, Actor actor, byte index) {
        if (actor.cell > 120 && actor.targetId < 0) {
            if (type < 30) {
                actor.ownerIndex = index;
                actor.moveState = 5;
                actor.waitCounter = 0;
                stepUnit(actor);
            } else if (type == 120) {
                actor.sprite = null;
            } else {
                actor.moveState = (byte) (index + 2);
                if (actor.moveState == 5) {
                    actor.moveState = 1;
                }
                actor.moving = true;
            }
            return true;
        }
        if (actor.cell < 30) {
            actor.moveState = (byte) (index + 2);
            if (actor.moveState == 5) {
                actor.moveState = 1;
            }
            actor.moving = true;
            return true;
        }
        return false;
    }

    private byte tileAt(int n) {
        if (n >= 0 && n <= mapWidth * mapHeight - 1) {
            return cellCodes[n];
        }
        return -1;
    }

    private byte resolveTile(int n) {
        if (n >= 0 && n <= mapWidth * mapHeight - 1) {
            if (cellCodes[n] >= 20 && cellCodes[n] < 30) {
                switch (cellCodes[n] % 4) {
                    case 0:
                        return cellCodes[n - mapWidth];
                    case 1:
                        return cellCodes[n + 1];
                    case 2:
                        return cellCodes[n - mapWidth];
                    case 3:
                        return cellCodes[n - 1];
                    default:
                        break;
                }
            }
            return cellCodes[n];
        }
        return -1;
    }
}
