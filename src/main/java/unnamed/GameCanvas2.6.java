package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas implements Runnable
{
    private static String gameName;
    boolean started = false;
    boolean dialogOpen = false;
    boolean ready = false;
    int cursor;
    byte difficulty = 0;
    boolean busy = false;
    int menuValue = 0;
    byte bonusFlag = 0;
    byte[] flags = new byte[2];
    int slotCount = 40;
    int bagCount = 10;
    int gold = 0;
    int bonusGold = 0;
    int selectCount;
    int[] cardIds;
    int[] itemKinds;
    int[] itemCounts;
    int[] cellIds;
    int[] bagItemIds;
    int[] bagItemCounts;
    int[] buffer = null;
    int[] partyKinds;
    int[] levelCodes;
    int selectedIndex = -1;
    byte mode = 0;
    int counter;
    static final int LIMIT = 9;
    byte[] choices = new byte[14];
    Random random;
    SoundPlayer delayer;
    GameCanvas gameData;
    byte[] cachedData;
    byte[] faceIds;
    int[] slotIndexes;
    int frameTick;
    int mapWidth;
    int cursorPos;
    int activeIndex;
    Actor[] slotPanels;
    public boolean paused2 = false;
    Image[] faceImages;
    Image[] extraImages;
    String[] faceNames;
    boolean canStart = true;
    boolean canExit = true;
    int checksum;
    byte difficulty2;
    char[][][] mapTiles;
    int[] pageCounts;
    private boolean initialized = false;
    
    public void drawSlotMenu(Image[] images, int x, int y, int n) {
        for (int i = 0; i < 7; ++i) {
            this.drawTextRight(settingNames[i], 10 + x - 5, 39 + y + i * 18 - 3, (i == n) ? 16762710 : 15990732);
            this.drawFrameSprite(8, 60 + x + 8 + 5, 41 + y + i * 18 - 1);
            this.drawFrameSprite(9, 100 + x + 8 + 5, 41 + y + i * 18 - 1);
        }
        if (this.choices[0] == 0) {
            this.drawImageAt(images[2], 77 + x + 8 + 5, 41 + y + 0 - 3);
        }
        else {
            this.drawNumber(images[1], 77 + x + 3 + 8 + 5, 41 + y + 0 - 1, 4, 5, this.choices[0], 1, -1);
        }
        this.drawImageAt(images[2 + this.choices[1]], 77 + x + 8 + 5, 41 + y + 18 - 3);
        this.drawImageAt(images[2 + this.choices[2]], 77 + x + 8 + 5, 41 + y + 36 - 3);
        this.drawImageAt(images[2 + this.choices[3]], 77 + x + 8 + 5, 41 + y + 54 - 3);
        this.drawImageAt(images[4 + this.choices[4]], 74 + x + 4 + 5, 41 + y + 72 - 3);
        this.drawImageAt(images[2 + this.choices[5]], 77 + x + 8 + 5, 41 + y + 90 - 3);
        this.drawImageAt(images[2 + this.choices[6]], 77 + x + 8 + 5, 41 + y + 108 - 3);
    }
    
    public void advanceTalk() {
        this.frameTick += 2;
        if (this.frameTick >= this.pageCounts[this.mapWidth]) {
            this.frameTick = 0;
            ++this.mapWidth;
            if (this.mapWidth >= this.cursorPos) {
                this.unloadResources();
            }
            else if (this.frameTick >= this.pageCounts[this.mapWidth]) {
                this.advanceTalk();
            }
        }
    }
    
    public void unloadResources() {
        this.storePosition(0, 0);
        if (this.activeIndex > 0 && this.activeIndex < 3) {
            this.gameData.confirmCommand();
        }
        else if (this.activeIndex == -2) {
            this.canStart = true;
            this.canExit = true;
            this.changeState(9);
        }
        this.pageCounts = null;
        this.mapTiles = null;
        this.activeIndex = -1;
        this.paused2 = false;
        this.slotIndexes = null;
        this.cachedData = null;
        this.slotPanels = null;
        for (int i = 0; i < 11; ++i) {
            this.faceImages[i] = null;
        }
        for (int i = 0; i < 82; ++i) {
            this.faceNames[i] = null;
        }
        for (int i = 0; i < 7; ++i) {
            this.extraImages[i] = null;
        }
        System.gc();
    }
    
    // A group below 100 loads a talk script; 100 and above loads a single face entry.
    public void loadTalk(int group, int index) {
        if (index < 0) {
            return;
        }
        if (index > 350) {
            return;
        }
        System.gc();
        InputStream resourceStream = null;
        try {
            final byte[] array = new byte[4];
            if (group < 100) {
                this.activeIndex = group;
                if (this.activeIndex == 1 || this.activeIndex == 2) {
                    this.gameData.pendingUnit = this.gameData.cursor.unit;
                }
                if (this.gameData == null || this.gameData.state != 3 || !this.gameData.menu.visible) {
                    resourceStream = GameCanvas.getResourceStream(this.getClass(), "/dat/talk.gtr");
                    resourceStream.skip(index * 4);
                    resourceStream.read(array, 0, 4);
                    resourceStream.skip(SaveData.readInt(array, 0));
                    resourceStream.read(array, 0, 1);
                    this.cursorPos = array[0];
                    this.mapTiles = new char[this.cursorPos][][];
                    this.slotIndexes = new int[this.cursorPos];
                    this.cachedData = new byte[this.cursorPos];
                    this.slotPanels = new Actor[this.cursorPos];
                    this.pageCounts = new int[this.cursorPos];
                    for (int i = 0; i < this.cursorPos; ++i) {
                        resourceStream.read(array, 0, 1);
                        this.slotIndexes[i] = SaveData.toUnsigned(array[0]);
                        if (index == 29 && i == 5) {
                            this.slotIndexes[i] = 17;
                        }
                        resourceStream.read(array, 0, 2);
                        final int unsignedShort = SaveData.readUnsignedShort(array, 0);
                        if (unsignedShort > 60000) {
                            this.cachedData[i] = -1;
                        }
                        else {
                            this.cachedData[i] = (byte)(unsignedShort % 10);
                        }
                        if (this.activeIndex > -1) {
                            this.slotPanels[i] = this.gameData.findUnitByImage(unsignedShort % 10000 / 10);
                        }
                        resourceStream.read(array, 0, 1);
                        final byte b = array[0];
                        this.mapTiles[i] = new char[b][];
                        this.pageCounts[i] = b;
                        for (int j = 0; j < b; ++j) {
                            resourceStream.read(array, 0, 1);
                            final byte[] array2 = new byte[array[0]];
                            resourceStream.read(array2, 0, array2.length);
                            final String trim = this.readUtf(array2, array[0]).trim();
                            this.mapTiles[i][j] = new char[trim.length()];
                            trim.getChars(0, trim.length(), this.mapTiles[i][j], 0);
                        }
                    }
                    resourceStream.close();
                    resourceStream = null;
                    if (this.activeIndex > -1 || this.gameData.inBattle) {
                        for (int k = 0; k < this.cursorPos; ++k) {
                            if (this.slotIndexes[k] > -1) {
                                if (this.faceNames[this.slotIndexes[k]] == null) {
                                    this.loadTalk(100, this.slotIndexes[k]);
                                }
                            }
                        }
                    }
                    this.paused2 = true;
                    this.frameTick = 0;
                    this.mapWidth = 0;
                }
                else {
                    return;
                }
            }
            else {
                resourceStream = GameCanvas.getResourceStream(this.getClass(), "/dat/face.gfr");
                resourceStream.skip(index * 4);
                resourceStream.read(array, 0, 4);
                resourceStream.skip(SaveData.readInt(array, 0));
                resourceStream.read(array, 0, 1);
                final byte[] array3 = new byte[array[0]];
                resourceStream.read(array3, 0, array[0]);
                this.faceNames[index] = this.readUtf(array3, array[0]);
                resourceStream.read(array, 0, 1);
                this.faceIds[index] = array[0];
                resourceStream.close();
                resourceStream = null;
                if (this.faceIds[index] > -1) {
                    if (this.faceImages[this.faceIds[index]] == null) {
                        this.loadImageResource(13, "c/face.ida", this.faceIds[index], this.faceIds[index]);
                    }
                    if (index < 7 && this.extraImages[index] == null) {
                        this.loadImageResource(17, "c/rian.ida", index, index);
                    }
                }
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                if (resourceStream != null) {
                    resourceStream.close();
                }
            }
            catch (Exception obj) {}
        }
        try {
            if (resourceStream != null) {
                resourceStream.close();
            }
        }
        catch (Exception obj2) {}
        resourceStream = null;
        System.gc();
    }
    
    public int randomInt(final int n, final int n2) {
        if (n == n2) {
            return 0;
        }
        return (this.random.nextInt() >>> 1) % (n - n2) + n;
    }
    
    // 1 loads the settings record (writing defaults when missing), 2 stores it.
    public final void persistSettings(final int n) {
        switch (n) {
            case 1: {
                final byte[] records = SaveData.loadRecords(GameCanvas2.gameName + ".mcf", -1, -1);
                if (records != null) {
                    System.arraycopy(SaveData.decrypt(records), 0, this.choices, 0, 14);
                }
                else {
                    this.choices[0] = 5;
                    this.choices[1] = 1;
                    this.choices[2] = 1;
                    this.choices[3] = 1;
                    this.choices[4] = 1;
                    if (!this.dialogOpen) {
                        this.choices[5] = 1;
                    }
                    this.choices[6] = 1;
                    this.choices[7] = 0;
                    this.choices[8] = 0;
                    this.choices[9] = 0;
                    this.choices[10] = 0;
                    this.choices[11] = 0;
                    this.choices[12] = 0;
                    this.choices[13] = 0;
                    this.persistSettings(2);
                    break;
                }
                break;
            }
            case 2: {
                final byte[] encrypt = SaveData.encrypt(this.choices);
                SaveData.saveRecords(GameCanvas2.gameName + ".mcf", -1, -1, encrypt, 0, encrypt.length);
                break;
            }
        }
        this.delayer.applySettings(this.choices);
    }
    
    public void saveSlot(final int n) {
        int n3 = 0;
        final String string = GameCanvas2.gameName + ".s";
        int n4;
        if (this.choices[9 + this.selectCount * 2] == 2) {
            n4 = 3;
        }
        else {
            n4 = 4;
        }
        final byte[] array2 = new byte[21 + this.slotCount * 7 + 35+2+1];
        if (n == 0) {
            array2[n3++] = this.bonusFlag;
            array2[n3++] = this.flags[0];
            array2[n3++] = this.flags[1];
            SaveData.writeInt(array2, n3, this.gameData.cursor.level);
            n3 += 4;
            SaveData.writeInt(array2, n3, this.gameData.cursor.experience);
            n3 += 4;
            array2[n3++] = this.difficulty2;
            array2[n3++] = this.gameData.stage2;
        }
        else {
            array2[n3++] = (byte)this.cellIds[1 + this.selectCount * 8];
            array2[n3++] = (byte)this.cellIds[2 + this.selectCount * 8];
            array2[n3++] = (byte)this.cellIds[3 + this.selectCount * 8];
            SaveData.writeInt(array2, n3, this.cellIds[4 + this.selectCount * 8]);
            n3 += 4;
            SaveData.writeInt(array2, n3, this.cellIds[5 + this.selectCount * 8]);
            n3 += 4;
            array2[n3++] = (byte)this.cellIds[6 + this.selectCount * 8];
            array2[n3++] = (byte)this.cellIds[7 + this.selectCount * 8];
            this.cellIds[0 + this.selectCount * 8] = 1;
            if (n == 2) {
                return;
            }
        }
        SaveData.writeInt(array2, n3, this.gold);
        n3+=4;
        SaveData.writeInt(array2, n3, this.bonusGold);
        n3+=4;
        for (int i = 0; i < 5; ++i) {
            SaveData.writeInt(array2, n3, this.buffer[i]);
            n3+=4;
            array2[n3++] = (byte)this.partyKinds[i];
            SaveData.writeShort(array2, n3, this.levelCodes[i]);
            n3+=2;
        }
        array2[n3++] = (byte)this.slotCount;
        for (int j = 0; j < this.slotCount; ++j) {
            SaveData.writeInt(array2, n3, this.cardIds[j]);
            n3+=4;
            array2[n3++] = (byte)this.itemKinds[j];
            SaveData.writeShort(array2, n3, this.itemCounts[j]);
            n3+=2;
        }
        final byte[] encrypt = SaveData.encrypt(array2);
        SaveData.saveRecords(string, this.selectCount, n4, encrypt, 0, encrypt.length);
        
        if (n == 0) {
            if (this.choices[8 + this.selectCount * 2] == 2) {
                this.choices[8 + this.selectCount * 2] = 1;
            }
            else {
                this.choices[8 + this.selectCount * 2] = 2;
            }
        }
        if (this.choices[9 + this.selectCount * 2] == 2) {
            this.choices[9 + this.selectCount * 2] = 1;
        }
        else {
            this.choices[9 + this.selectCount * 2] = 2;
        }
        this.persistSettings(2);
    }
    
    public void saveGame() {
        if (GameCanvas.checkChecksum0()) {
            return;
        }
        int n = 0;
        final String string = GameCanvas2.gameName + ".s";
        int n3;
        if (this.choices[8 + this.selectCount * 2] == 2) {
            n3 = 1;
        }
        else {
            n3 = 2;
        }
        final byte[] array3 = new byte[516 + this.bagCount * 5 + 3 + 20 + 21 + this.gameData.count + 5 + 12+9 + 1];
        SaveData.writeInt(array3, n, this.checksum);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.hp);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.maxHp);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.mp);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.maxMp);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.attack);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.defense);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.barLimit[0]);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.barLimit[1]);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.actionThreshold[0]);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.actionThreshold[1]);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.turnCount);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.score);
        n += 4;
        for (int i = 0; i < 3; ++i) {
            SaveData.writeInt(array3, n, this.gameData.equipment[i]);
            n += 4;
        }
        for (int j = 0; j < 3; ++j) {
            SaveData.writeInt(array3, n, this.gameData.buffActive[j]);
            n += 4;
            array3[n++] = (byte)this.gameData.buffDurations[j];
        }
        for (int k = 0; k < this.bagCount; ++k) {
            SaveData.writeInt(array3, n, this.bagItemIds[k]);
            n += 4;
            array3[n++] = (byte)this.bagItemCounts[k];
        }
        for (int l = 0; l < 2; ++l) {
            for (int n4 = 0; n4 < 15; ++n4) {
                SaveData.writeInt(array3, n, this.gameData.stats[l][n4]);
                n += 4;
            }
        }
        for (int n5 = 0; n5 < 40; ++n5) {
            SaveData.writeInt(array3, n, this.gameData.itemCounts[n5]);
            n += 4;
            SaveData.writeInt(array3, n, this.gameData.skillLevels[n5]);
            n += 4;
        }
        for (int n6 = 5; n6 < 8; ++n6) {
            SaveData.writeInt(array3, n, this.buffer[n6]);
            n += 4;
            array3[n++] = (byte)this.partyKinds[n6];
            SaveData.writeShort(array3, n, this.levelCodes[n6]);
            n += 2;
        }
        for (int n7 = 0; n7 < 5; ++n7) {
            array3[n] = this.gameData.cursorY[n7];
            array3[n + 1] = this.gameData.cursorX2[n7];
            array3[n + 2] = this.gameData.entryCount[n7];
            array3[n + 3] = this.gameData.dropBuffer[n7];
            n += 4;
        }
        System.arraycopy(this.gameData.flags2, 0, array3, n, this.gameData.count);
        n += this.gameData.count;
        for (int n8 = 0; n8 < 5; ++n8) {
            array3[n++] = this.gameData.attackCounts[n8];
        }
        SaveData.writeInt(array3, n, this.gameData.lastAction);
        n += 4;
        array3[n++] = this.gameData.lastTile;
        array3[n++] = this.gameData.tickY;
        SaveData.writeInt(array3, n, this.gameData.lastKey2);
        n += 4;
        array3[n++] = this.gameData.toggleA;
        array3[n++] = this.gameData.toggleB;
        array3[n++] = this.gameData.phase2;
        array3[n++] = this.gameData.stage;
        array3[n++] = this.gameData.rank;
        array3[n++] = (byte)this.gameData.frameCount2;
        array3[n++] = (byte)this.gameData.actionParam;
        SaveData.writeInt(array3, n, this.gameData.bossType);
        n += 4;
        array3[n++] = this.difficulty;
        
        final byte[] encrypt = SaveData.encrypt(array3);
        SaveData.saveRecords(string, this.selectCount, n3, encrypt, 0, encrypt.length);
        int n9 = 0;
        final byte[] array5 = new byte[5 + 12 + 4];
        SaveData.writeInt(array5, n9, this.gameData.cooldowns[1]);
        n9 += 4;
        SaveData.writeInt(array5, n9, this.gameData.cooldowns[7]);
        n9 += 4;
        SaveData.writeInt(array5, n9, this.gameData.cooldowns[0]);
        n9 += 4;
        SaveData.writeInt(array5, n9, this.gameData.cooldowns[5]);
        n9 += 4;
        SaveData.writeInt(array5, n9, this.gameData.cooldowns[3]);
        n9 += 4;
        array5[n9++] = (byte)this.gameData.cooldowns[2];
        final byte[] encrypt2 = SaveData.encrypt(array5);
        SaveData.saveRecords("state.s", this.selectCount, -1, encrypt2, 0, encrypt2.length);
    }
    
    public boolean hasAnySave() {
        boolean b = false;
        for (int i = 0; i < 3; ++i) {
            if (this.choices[8 + i * 2] > 0) {
                b = true;
                break;
            }
        }
        return b;
    }
    
    public boolean hasSave(final int n) {
        return this.choices[8 + n * 2] > 0;
    }
    
    public void loadAllSlots() {
        for (int i = 0; i < 3; ++i) {
            if (this.hasSave(i)) {
                this.selectCount = i;
                this.loadSlot(2);
            }
        }
        this.selectCount = 0;
    }
    
    public void clearSlot() {
        this.choices[8 + this.selectCount * 2] = 0;
        this.choices[9 + this.selectCount * 2] = 0;
        this.persistSettings(2);
        this.cellIds[0 + this.selectCount * 8] = 0;
    }
    
    public void loadSlot(final int n) {
        int n2 = 0;
        final String string = GameCanvas2.gameName + ".s";
        int n4;
        if (this.choices[9 + this.selectCount * 2] == 1) {
            n4 = 3;
        }
        else {
            n4 = 4;
        }
        final byte[] decrypt = SaveData.decrypt(SaveData.loadRecords(string, this.selectCount, n4));
        if (n == 0) {
            this.bonusFlag = decrypt[n2++];
            this.flags[0] = decrypt[n2++];
            this.flags[1] = decrypt[n2++];
            this.gameData.cursor.level = SaveData.readInt(decrypt, n2);
            n2 += 4;
            this.gameData.cursor.experience = SaveData.readInt(decrypt, n2);
            n2 += 4;
            this.difficulty2 = decrypt[n2++];
            this.gameData.stage2 = decrypt[n2++];
        }
        else {
            this.cellIds[1 + this.selectCount * 8] = decrypt[n2++];
            this.cellIds[2 + this.selectCount * 8] = decrypt[n2++];
            this.cellIds[3 + this.selectCount * 8] = decrypt[n2++];
            this.cellIds[4 + this.selectCount * 8] = SaveData.readInt(decrypt, n2);
            n2 += 4;
            this.cellIds[5 + this.selectCount * 8] = SaveData.readInt(decrypt, n2);
            n2 += 4;
            this.cellIds[6 + this.selectCount * 8] = decrypt[n2++];
            this.cellIds[7 + this.selectCount * 8] = decrypt[n2++];
            this.cellIds[0 + this.selectCount * 8] = 1;
            if (n == 2) {
                return;
            }
        }
        this.gold = SaveData.readInt(decrypt, n2);
        n2 += 4;
        this.bonusGold = SaveData.readInt(decrypt, n2);
        n2 += 4;
        for (int i = 0; i < 5; ++i) {
            this.buffer[i] = SaveData.readInt(decrypt, n2);
            n2 += 4;
            this.partyKinds[i] = decrypt[n2++];
            this.levelCodes[i] = SaveData.readUnsignedShort(decrypt, n2);
            n2 += 2;
        }
        this.slotCount = decrypt[n2++];
        this.freeArrays();
        this.cardIds = new int[this.slotCount];
        this.itemKinds = new int[this.slotCount];
        this.itemCounts = new int[this.slotCount];
        for (int j = 0; j < this.slotCount; ++j) {
            this.cardIds[j] = SaveData.readInt(decrypt, n2);
            n2 += 4;
            this.itemKinds[j] = decrypt[n2++];
            this.itemCounts[j] = SaveData.readUnsignedShort(decrypt, n2);
            n2 += 2;
        }
    }
    
    static {
        GameCanvas2.gameName = "twosword";
    }
}
