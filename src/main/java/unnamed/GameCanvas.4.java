package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {

    int level;
    private static final byte MAX_HP_BASE = 10;
    int actionDelay;
    int actionStep;
    int pendingAction;
    static final byte MAX_CURSOR = 5;
    static final byte LAST_SLOT = 11;
    GameCanvas2 parent;
    Image[][] tileImages;
    Image[] equipImages;
    Image[][] dataImages;
    byte[][] actionTable;
    byte[][] extraBodies;
    Image[] baseImages;
    byte[] colorBuffer;
    byte mapWidth;
    byte[] backBuffer;
    byte[] cellCodes;
    byte[] mapData;
    int viewLeft;
    int viewTop;
    int viewRight;
    int viewBottom;
    int slotWidth;
    static final int TILE_SIZE = 16;
    static final byte ACT_WAIT = 2;
    static final byte MODE_SELECT = 5;
    static final byte DEFAULT_OFFSET = -4;
    static final byte KEY_BACK = -6;
    Equipment equipment;
    int unitCount;
    Enemy[] units;
    int actionTick;
    int cursorIndex;
    int enemyCount2;
    byte[][] animTable;
    byte[][] animDataBackup;
    int delay;
    boolean busy2;
    Hero[] sprites;
    Hero[] effects;
    byte[] imageBank;
    int effectIndex;
    int effectCount;
    int flagCount;
    boolean[] flags;
    boolean[] resourcePending;
    Menu menu;
    BattleMenu world;
    static final byte HERO_TYPE_MIN = 40;
    Actor cursor;
    Actor pendingUnit;
    Actor focus;
    int idleTicks;
    int actionCounter;
    Hero[] enemies2;
    int[] lastScores;
    String[] messages2;
    byte enemyCount;
    int[] actionThreshold;
    int[] barLimit;
    static final byte ACT_STEP = 4;
    static final byte ACT_ATTACK = 9;
    static final byte ACT_MOVE = 3;
    static final byte ACT_JUMP = 9;
    int[][] stats;
    int[] skillLevels;
    int[] itemCounts;
    int[] itemTotals;
    int[] cooldowns;
    int[] buffActive;
    int[] buffDurations;
    int[] actionData;
    int turnCount;
    int score;
    int gracePeriod;
    int lastCheck;
    int graceWindow;
    int lastAction;
    int lastKey2;
    byte[] cursorX2;
    byte[] cursorY;
    byte[] entryCount;
    byte[] dropBuffer;
    byte[] flags2;
    byte[] buttonState;
    byte[] attackCounts;
    byte[] bonusValues;
    byte phase2;
    byte stage2;
    byte curStep;
    byte count;
    byte arraySize;
    byte lastTile;
    byte tickY;
    byte toggleA;
    byte toggleB;
    String[] messages;
    boolean paused;
    int failTimer;
    int hitCount;
    int missCount;
    boolean fastScroll;
    boolean autoPlay;
    boolean gameOver;
    int[] cooldownTicks;
    int charIndex;
    int attackDir;
    int animFrame2;
    Image[] icons;
    boolean loaded;

    public void initialize() {
        int k = 0;

        cursor = new Actor();
        cursor.maxHp = 120;
        cursor.tier = 2;
        cursor.hp = cursor.mp = cursor.maxSp = cursor.sp = 100;
        cursor.facing = 0;
        tileImages[0] = new Image[4];
        menu = new Menu(this);
        world = new BattleMenu(parent, this);
        world.loadFrames();
        pendingUnit = focus = null;
        lastScores = new int[4];
        messages2 = new String[4];
        cooldownTicks = new int[3];
        for (int i = 0; i < 2; i++) {
            stats[i] = new int[15];
        }
        parent.allocStepTables();
        itemTotals = new int[3];
        buffActive = new int[3];
        buffDurations = new int[3];
        itemCounts = new int[40];
        skillLevels = new int[40];
        cursorY = new byte[arraySize];
        cursorX2 = new byte[arraySize];
        entryCount = new byte[arraySize];
        dropBuffer = new byte[arraySize];
        buttonState = new byte[4];
        actionData = new int[26];
        attackCounts = new byte[5];
        parent.loadData(17, 0, 0, 0);
        sprites = new Hero[effectCount];
        for (int i = 0; i < effectCount; i++) {
            sprites[i] = new Hero();
            sprites[i].active = false;
            sprites[i].capacity = 0;
        }
        effects = new Hero[5];
        for (int i = 0; i < 5; i++) {
            effects[i] = null;
        }
        parent.loadData(3, 0, 0, 0);
        flags = new boolean[flagCount];
        resourcePending = new boolean[flagCount];
        actionTable = new byte[flagCount][];
        extraBodies = new byte[flagCount][];
        cooldowns = new int[12];
        for (int i = 0; i < 12; i++) {
            cooldowns[i] = -1;
        }
        if (parent.canStart) {
            parent.allocArrays();
            if (parent.difficulty2 == 0) {
                gameOver = true;
            }
            parent.flags[0] = 0;
            parent.flags[1] = 0;
            for (int i = 0; i < 8; i++) {
                parent.buffer[i] = -1;
                parent.partyKinds[i] = 0;
                parent.levelCodes[i] = 0;
            }
            for (int i = 0; i < 3; i++) {
                itemTotals[i] = -1;
                buffActive[i] = -1;
                buffDurations[i] = 0;
                parent.itemCounts[0] = 0;
            }
            for (int i = 0; i < 24; i++) {
                if (parent.flagBj) {
                    itemCounts[i] = 10;
                    skillLevels[i] = 10;
                } else {
                    itemCounts[i] = 0;
                    skillLevels[i] = 0;
                }
            }
            for (int i = 24; i < 40; i++) {
                if (parent.flagBj) {
                    itemCounts[i] = 10;
                    skillLevels[i] = 10;
                } else {
                    itemCounts[i] = 0;
                    skillLevels[i] = 0;
                }
            }
            buffActive[0] = -1;
            buffDurations[0] = 0;
            parent.itemCounts[0] = 0;
            for (int i = 0; i < parent.slotCount; i++) {
                parent.cardIds[i] = -1;
                parent.itemKinds[i] = 0;
                parent.itemCounts[i] = 0;
            }
            for (int i = 0; i < parent.bagCount; i++) {
                parent.bagItemIds[i] = -1;
                parent.bagItemCounts[i] = 0;
            }
            for (int i = 0; i < 5; i++) {
                cursorY[i] = -1;
                cursorX2[i] = -1;
            }
            for (int i = 0; i < 5; i++) {
                attackCounts[i] = 0;
            }
            turnCount = 0;
            score = 0;
            curStep = phase2 = 0;
            stage2 = -1;
            lastKey2 = lastAction = -1;
            tickY = lastTile = toggleA = toggleB = 0;
            initDifficulty(true);
            parent.gold = 0;
            if ((!parent.dialogOpen) && (!parent.flagAy)) {
                buffActive[0] = 5;
                buffDurations[0] = 5;
                buffActive[1] = 11;
                buffDurations[1] = 3;
                buffActive[2] = 18;
                buffDurations[2] = 1;
            }
            if (parent.flagBi) {
                parent.gold = 10030000;
                int count = 0;
                for (int i = 0; i < 10; i++) {
                    parent.cardIds[count] = i + 2;
                    parent.itemKinds[count] = 20;
                    count++;
                }
                for (int i = 0; i < 5; i++) {
                    parent.cardIds[count] = 22 + i * 26;
                    parent.itemKinds[count] = 1;
                    count++;
                }
                parent.cardIds[count] = 20;
                parent.itemKinds[count] = 1;
                count++;
                parent.cardIds[count] = 176;
                parent.itemKinds[count] = 1;
                count++;
                parent.cardIds[count] = 25;
                parent.itemKinds[count] = 99;
                count++;
                k = 0;
                parent.bagItemIds[k] = 182;
                parent.bagItemCounts[k] = 20;
                k++;
                parent.bagItemIds[k] = 183;
                parent.bagItemCounts[k] = 20;
                k++;
                if (parent.flagM) {
                }
            }
            performAction();
            for (int i = 0; i < 3; i++) {
                loadImage(i, 0, true, 0);
            }
            loadImage(3, 0, true, 0);
            if (!parent.flagAy) {
                loadImage(2, -1, false, 0);
                loadImage(3, -1, false, 0);
            }
            if (parent.flagA6) {
                spawnWave(false);
                gameOver = false;
                cursor.turnMeter = 85;
                cursor.turnMax = 85;
                stats[0][0] += 255;
                stats[1][0] += 255;
                stats[0][1] += 200;
                stats[1][1] += 200;
                parent.flags[0] = 2;
                parent.flags[1] = 1;
                for (int i = 0; i < 24; i++) {
                    skillLevels[i] = 1;
                }
            }
            if (parent.flagAy) {
                spawnWave(false);
                gameOver = false;
                cursor.turnMeter = 10;
                cursor.turnMax = 10;
                parent.buffer[0] = 56;
                parent.partyKinds[0] = 0;
                parent.levelCodes[0] = 0;
                parent.buffer[1] = 24;
                parent.partyKinds[1] = 0;
                parent.levelCodes[1] = 0;
                parent.buffer[2] = 88;
                parent.partyKinds[2] = 0;
                parent.levelCodes[2] = 0;
                parent.buffer[3] = 120;
                parent.partyKinds[3] = 0;
                parent.levelCodes[3] = 0;
                buffActive[0] = 5;
                buffDurations[0] = 10;
                buffActive[1] = 11;
                buffDurations[1] = 10;
                buffActive[2] = 18;
                buffDurations[2] = 10;
                stats[0][9] += 10;
                stats[0][10] += 10;
                stats[0][14] += 7;
                stats[1][9] += 10;
                stats[1][10] += 10;
                stats[1][14] += 7;
                for (int i = 24; i < 40; i++) {
                    itemCounts[i] = 0;
                    skillLevels[i] = 1;
                }
                skillLevels[0] = 2;
                skillLevels[1] = 1;
                skillLevels[12] = 2;
                skillLevels[13] = 1;
                parent.cardIds[0] = 209;
                parent.itemKinds[0] = 10;
                parent.bagItemIds[0] = 193;
                parent.bagItemCounts[0] = 1;
                pushEntry((byte) 1, (byte) 1);
                flags2[1] = 1;
            }
            animTable = new byte[40][];
            animDataBackup = new byte[40][];
            for (int i = 0; i < 40; i++) {
                animTable[i] = null;
                animDataBackup[i] = null;
            }
            equipment.buffer[0] = 0;
            equipment.buffer[1] = 20;
            for (int i = 0; i < 7; i++) {
                loadFrameData(-2, new StringBuffer().append("h/").
                        append(i).append(".ani").toString(), i, 0);
            }
            loadFrameData(-2, "h/19.ani", 19, 0);
            parent.bonusFlag = 0;
            parent.soundState = 0;
        } else {
            parent.loadGameState();
            parent.loadSlot(0);
            for (int i = 0; i < 4; i++) {
                loadImage(i, 0, true, 0);
            }
            spawnWave(false);
            if (parent.difficulty == 1) {
                loadImage(0, 0, true, 0);
                loadImage(2, -1, false, 0);
                loadImage(3, -1, false, 0);
            }
            animTable = new byte[40][];
            animDataBackup = new byte[40][];
            equipment.buffer[0] = 0;
            equipment.buffer[1] = 20;
            for (int i = 0; i < 7; i++) {
                loadFrameData(-2, new StringBuffer().append("h/").
                        append(i).append(".ani").toString(), i, 0);
            }
            loadFrameData(-2, "h/19.ani", 19, 0);
            if (stage2 < 35) {
                parent.loadData(16, stage2, 0, 0);
            }
        }
        parent.difficulty2 = parent.soundState;
        graceWindow = 6;
        gracePeriod = lastCheck = 0;
        cursor.capacity = 2;
        slotWidth = 16 / cursor.capacity;
        bonusValues = new byte[2];
        bonusValues[0] = bonusValues[1] = 0;
        enemies2 = new Hero[enemyCount];
        for (int i = 0; i < enemyCount; i++) {
            enemies2[i] = new Hero();
            enemies2[i].active = false;
        }
        releaseUnusedAnims();
        equipment.buffer[2] = equipment.buffer[1];
        equipment.buffer[2] += 2;
        recalcStats();
        backBuffer = new byte[1800];
        cellCodes = new byte[1800];
    }

    public void releaseUnusedAnims() {
        int contador = 0;

        for (int i = 7; i < 19; i++) {
            if (containsVoid(i - 7)) {
                if (animTable[i] == null) {
                    loadFrameData(-2, new StringBuffer().append("h/").
                            append(i).append(".ani").toString(), i, 0);
                }
            } else if (parent.flags[parent.bonusFlag] == 2) {
                for (int j = 0; j < 3; j++) {
                    if (itemTotals[j] > -1) {
                        if (animTable[8] == null) {
                            loadFrameData(-2, "h/8.ani", 8, 0);
                        }
                    }
                }
            } else {
                animTable[i] = null;
                animDataBackup[i] = null;
            }
        }
        System.gc();
    }

    public void unloadUnusedResources() {
        int bonusCount = 0;

        updateLoadFlags();
        for (int i = 0; i < flagCount; i++) {
            if (flags[i]) {
                if (dataImages[imageBank[i]] == null) {
                    parent.loadImageFile(1, new StringBuffer().append("e/").
                            append(imageBank[i]).append(".ida").toString(),
                            imageBank[i], 0);
                }
                if (actionTable[i] == null) {
                    loadFrames(-1, i);
                }
            } else {
                if (!isResourceInUse(imageBank[i])) {
                    dataImages[imageBank[i]] = null;
                }
                actionTable[i] = null;
                extraBodies[i] = null;
            }
        }
        for (int i = 0; i < effectCount; i++) {
            if (sprites[i].active) {
                if (!flags[sprites[i].kind]) {
                    sprites[i].active = false;
                    if ((sprites[i].kind == 9) ||
                            ((sprites[i].kind >= 33) &&
                            (sprites[i].kind <= 36)) ||
                            (sprites[i].kind == 52) || (sprites[i].kind == 65) ||
                            (sprites[i].kind == 66)) {
                        busy2 = false;
                    }
                }
            }
        }
        System.gc();
    }

    public boolean isResourceInUse(int id) {
        int contador = 0;

        for (int j = 0; j < flagCount; j++) {
            if (flags[j]) {
                if (imageBank[j] == id) {
                    return true;
                }
            }
        }
        return false;
    }

    public void updateLoadFlags() {
        for (int i = 0; i < flagCount; i++) {
            if (isCoreResource(i)) {
                flags[i] = true;
            } else if (isSlotResource(i)) {
                flags[i] = true;
            } else if (resourcePending[i]) {
                flags[i] = true;
            } else {
                flags[i] = false;
            }
        }
    }

    public boolean canUseSkill(int skillId) {
        if (parent.choices[6] > 0) {
            if (colorBuffer[0] == 0 && colorBuffer[1] == 6) {
                if (skillId == 99 || skillId == 101) {
                    return true;
                }
            } else if (colorBuffer[0] == 0 && colorBuffer[1] == 4 ||
                    colorBuffer[0] == 4 && colorBuffer[1] == 0) {
                if (skillId == 100) {
                    return true;
                }
            } else if (colorBuffer[0] == 0 && colorBuffer[1] == 5) {
                if (skillId == 101) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCoreResource(int id) {
        if (id == 0 || id == 96 || (id >= 68 && id <= 75) || id == 97 ||
                id == 102) {
            return true;
        }
        return false;
    }

    public boolean isSlotResource(int id) {
        int bonusCount = 0;

        for (int j = 0; j < 3; j++) {
            switch (itemTotals[j]) {
                case 0:
                    if (parent.bonusFlag == 0) {
                        if (id == 1) {
                            return true;
                        }
                        break;
                    }
                    if (parent.bonusFlag == 1) {
                        if (id == 18) {
                            return true;
                        }
                    }
                    break;
                case 1:
                    if (parent.bonusFlag == 0) {
                        if (id >= 10 && id <= 17) {
                            return true;
                        }
                        break;
                    }
                    if (parent.bonusFlag == 1) {
                        if (id >= 37 && id <= 44) {
                            return true;
                        }
                    }
                    break;
                case 2:
                    if (parent.flags[0] == 1) {
                        if (id >= 2 && id <= 5) {
                            return true;
                        }
                        break;
                    }
                    if (parent.flags[0] == 2) {
                        if (id == 45 || id == 67) {
                            return true;
                        }
                    }
                    break;
                case 3:
                    if (parent.flags[0] == 1) {
                        if (id == 6 || id == 66) {
                            return true;
                        }
                        break;
                    }
                    if (parent.flags[0] == 2) {
                        if (id == 46) {
                            return true;
                        }
                    }
                    break;
                case 4:
                    if (parent.flags[0] == 1) {
                        if (id == 7) {
                            return true;
                        }
                        break;
                    }
                    if (parent.flags[0] == 2) {
                        if (id >= 47 && id <= 50) {
                            return true;
                        }
                    }
                    break;
                case 5:
                    if (parent.flags[0] == 1) {
                        if (id == 8 || id == 67) {
                            return true;
                        }
                        break;
                    }
                    if (parent.flags[0] == 2) {
                        if (id == 51) {
                            return true;
                        }
                    }
                    break;
                case 6:
                    if (parent.flags[0] == 1) {
                        if (id == 9) {
                            return true;
                        }
                        break;
                    }
                    if (parent.flags[0] == 2) {
                        if (id == 52) {
                            return true;
                        }
                    }
                    break;
                case 7:
                    if (parent.flags[1] == 1) {
                        if (id >= 19 && id <= 26) {
                            return true;
                        }
                        break;
                    }
                    if (parent.flags[1] == 2) {
                        if (id >= 53 && id <= 60) {
                            return true;
                        }
                    }
                    break;
                case 8:
                    if (parent.flags[1] == 1) {
                        if (id >= 27 && id <= 30) {
                            return true;
                        }
                        break;
                    }
                    if (parent.flags[1] == 2) {
                        if (id == 61 || id == 62) {
                            return true;
                        }
                    }
                    break;
                case 9:
                    if (parent.flags[1] == 1) {
                        if (id == 31) {
                            return true;
                        }
                        break;
                    }
                    if (parent.flags[1] == 2) {
                        if (id == 63) {
                            return true;
                        }
                    }
                    break;
                case 10:
                    if (parent.flags[1] == 1) {
                        if (id == 32) {
                            return true;
                        }
                        break;
                    }
                    if (parent.flags[1] == 2) {
                        if (id == 64) {
                            return true;
                        }
                    }
                    break;
                case 11:
                    if (parent.flags[1] == 1) {
                        if (id >= 33 && id <= 36 || id == 78 || id == 79) {
                            return true;
                        }
                        break;
                    }
                    if (parent.flags[1] == 2) {
                        if (id == 65) {
                            return true;
                        }
                    }
                    break;
            }
        }
        return false;
    }

    // code / 10 selects the target, code % 10 the kind of action
    public void queueAction(int code, int step) {
        if ((code == 0 || code == 1) &&
                (cursor.usedSlots <
                cursor.capacity ||
                actionCounter > 0)) {
            return;
        }
        int group = code / 10;
        int sub = code % 10;
        if (sub >= 5 && sub <= 7) {
            hitCount = 0;
            missCount = 0;
            if (group == 900) {
                fastScroll = true;
            } else if (group == 800) {
                fastScroll = false;
                focus = cursor;
            } else {
                fastScroll = false;
                focus = findUnitByImage(group);
            }
            if (sub == 5) {
                pendingAction = sub;
                actionDelay = 0;
                actionStep = 4;
            } else if (sub == 6) {
                pendingAction = sub;
            }
            if (focus == null) {
                focus = cursor;
            }
        } else if (pendingAction == -1) {
            if (sub == 4) {
                pendingAction = code;
                if (menu.state == 33) {
                    for (int j = 0; j < 3; j++) {
                        itemTotals[j] = -1;
                    }
                    loadImage(0, 0, false, 0);
                    loadImage(2, -1, false, 0);
                    loadImage(3, -1, false, 0);
                }
            } else if (sub == 14) {
                pendingAction = code;
            } else {
                pendingAction = sub;
            }
            actionDelay = 0;
            actionStep = step;
        }
    }

    public void resetAction() {
        pendingAction = -1;
        focus = null;
        fastScroll = false;
        hitCount = missCount = 0;
    }

    public void addEffect(int x, int y, int kind, int amount) {
        if (amount < 0) {
            return;
        }
        sprites[effectIndex].tileX = x;
        sprites[effectIndex].tileY = y;
        sprites[effectIndex].kind = (byte) kind;
        sprites[effectIndex].experience = amount;
        sprites[effectIndex].capacity = 0;
        if (kind < 2) {
            String s = Integer.toString(amount);
            sprites[effectIndex].maxSlots = s.length() + 3;
        } else {
            sprites[effectIndex].maxSlots = 3;
        }
        sprites[effectIndex].gold = -100;
        sprites[effectIndex].active = true;
        advanceSlot();
    }

    private void processSpritesInView(int amount) {
        int bonusCount = 0;

        for (int j = 0; j < unitCount; j++) {
            if ((units[j].active) &&
                    (units[j].tileX >= viewLeft) &&
                    (units[j].tileX <= viewRight) &&
                    (units[j].tileY >= viewTop) &&
                    (units[j].tileY <= viewBottom)) {
                hurtUnit(j, amount);
            }
        }
    }

    private void applyToArea(int x1, int y1, int x2, int y2, int value) {
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                activateSprite(x, y, value, (byte) -1, 0);
            }
        }
    }

    private void triggerIfInRect(int x1, int y1, int x2, int y2, int value) {
        if (cursor.tileX >= x1 &&
                cursor.tileX <= x2) {
            if (cursor.tileY >= y1 &&
                    cursor.tileY <= y2) {
                attemptAttack(value, false);
            }
        }
    }

    private void activateSprite(int x, int y, int damage, byte mode,
            int amount) {
        byte index = resolveTile(y * mapWidth + x);
        if (index <= -1 || index >= 30) {
            return;
        }
        if (units[index].usedSlots >= units[index].capacity) {
            cursor.target = units[index];
            delay = 10;
            if (units[index].target == null) {
                units[index].target = cursor;
            }
            if (amount > 0) {
                dispatchAction(units[index], mode, amount);
            }
            hurtUnit(index, damage);
        } else {
            addEffect(units[index].tileX, units[index].tileY, 2, 0);
            return;
        }
    }
}
