package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas implements Runnable {

    int idleTicks = 0;
    boolean flagA6 = false;
    byte mode = 0;
    boolean dirty2 = false;
    int menuCursor = 0;
    int menuValue = 0;
    byte bonusFlag = 0;
    int selectCount;
    int[] cardIds;
    int[] cellIds;
    int[] buffer = null;
    int hintIndex = 0;
    boolean fresh = false;
    byte displayMode = 0;
    Image[] icons;
    Image[] images;
    public static final int keyUp = -4;
    int viewWidth;
    int height;
    int screenState = -1;
    static final int RESET_STATE = 9;
    int frameDelay = 50;
    byte[] choices = new byte[14];
    SoundPlayer delayer;
    Listener scene;
    TitleAnim dialog;
    GameCanvas gameData;
    Equipment itemTable;
    byte[] cachedData;
    public boolean paused2 = false;
    static int bannerTimer;
    int pendingScreen = -1;
    int actionCount = 0;
    boolean canStart = true;
    int checksum;
    int keyState;
    byte[] chunkA;
    byte[] chunkB;
    byte[] chunkC;
    byte[] chunkD;
    byte difficulty2;
    private int introTicks = 0;
    private int introStep = 20;
    private boolean initialized = false;
    private Image[] introImages;

    public void keyPressed(int keyCode) {
        idleTicks = 0;
        if (this.pendingScreen > -1) {
            return;
        }
        if (this.dirty2) {
            switch (keyCode) {
                case -1000:
                    this.dirty2 = false;
                    break;
                case -5:
                    this.gameData.moveHero(this.menuValue / 100, this.menuValue % 100);
                    this.dirty2 = false;
                    break;
                case -4:
                    this.menuCursor--;
                    if (this.menuCursor < 0) {
                        this.menuCursor = 3;
                    }
                    break;
                case -3:
                    this.menuCursor++;
                    if (this.menuCursor > 3) {
                        this.menuCursor = 0;
                    }
                    break;
                case -2:
                    switch (this.menuCursor) {
                        case 0:
                            this.menuValue--;
                            break;
                        case 1:
                            this.menuValue -= 10;
                            break;
                        case 2:
                            this.menuValue -= 100;
                            break;
                        case 3:
                            this.menuValue -= 1000;
                            break;
                    }
                    if (this.menuValue < 0) {
                        this.menuValue = 0;
                    }
                    break;
                case -1:
                    switch (this.menuCursor) {
                        case 0:
                            this.menuValue++;
                            break;
                        case 1:
                            this.menuValue += 10;
                            break;
                        case 2:
                            this.menuValue += 100;
                            break;
                        case 3:
                            this.menuValue += 1000;
                            break;
                    }
                    if (this.menuValue > 4949) {
                        this.menuValue = 4949;
                    }
                    break;
                case 35:
                    int mapType = this.menuValue;
                    int slot = 1;
                    this.addItem(mapType, slot, 0, false, 0);
            }
        } else if (this.paused2) {
            if (keyCode == -5 || keyCode == 53) {
                if (actionCount > 2) {
                    actionCount = 0;
                    advanceTalk();
                    gameData.inBattle = false;
                }
            } else if (keyCode == 35) {
                if (actionCount > 2) {
                    actionCount = 0;
                    if (gameData != null && gameData.state == 3) {
                        gameData.menu.open = true;
                        gameData.inBattle = false;
                    }
                    unloadResources();
                }
            }
        } else if (this.screenState == 0) {
            if ((introTicks >= introStep) && (introTicks < introStep * 2)) {
                if (keyCode == -6) {
                    introTicks = introStep * 2;
                    choices[0] = 3;
                    choices[1] = 1;
                    choices[2] = 1;
                    persistSettings(2);
                    bannerTimer = 0;
                } else if (keyCode == -7) {
                    introTicks = introStep * 2;
                    choices[0] = 0;
                    persistSettings(2);
                    bannerTimer = 0;
                }
            }
        } else if (this.screenState == 111) {
            if (keyCode == -6) {
                choices[0] = 3;
                choices[1] = 1;
                choices[2] = 1;
                persistSettings(2);
                changeState(5);
                bannerTimer = 0;
            } else if (keyCode == -7) {
                choices[1] = 0;
                choices[2] = 0;
                persistSettings(2);
                changeState(5);
                bannerTimer = 0;
            }
        } else {
            try {
                this.scene.onPlay(keyCode);
            } catch (Exception ex) {
                // Ignored
            }
        }
    }

    protected void keyReleased(int keyCode) {
        if (this.pendingScreen > -1) {
            return;
        }
        if (this.screenState > 4) {
            if (this.screenState != 111) {
                this.scene.onVolumeChange(keyCode);
            }
        }
    }

    protected void keyRepeated(int keyCode) {
        if (this.pendingScreen > -1) {
            return;
        }
        if (this.screenState > 4) {
            this.scene.onSelect(keyCode);
        }
    }

    public void setScene(Listener scene) {
        this.scene = scene;
    }

    public void loadIcons() {
        if (this.icons == null) {
            loadImageFile(19, "u/ic.ida", 0, 0);
        }
    }

    public void clearIcons() {
        this.icons = null;
    }

    public void changeState(int newState) {
        this.delayer.stopMusic();
        switch (this.screenState) {
            case 5:
            case 6:
                this.cellIds = null;
                this.dialog.release();
                this.dialog = null;
                if (this.flagA6) {
                    this.checksum = 111;
                } else {
                    this.checksum = 103;
                }
                this.keyState = 0;
                break;
            case RESET_STATE:
                this.gameData.clearImages();
                this.gameData = null;
                this.itemTable.clearArrays();
                break;
            case 111:
                this.images = null;
                this.introImages = null;
                break;
        }
        this.screenState = newState;
        System.gc();
        startPhase(0);
    }

    public void startPhase(int phase) {
        this.hintIndex = randomInt(0, 13) * 3;
        bannerTimer = 1;
        this.pendingScreen = phase;
        repaint(0, 0, viewWidth, height);
    }

    // Performs one loading step of the current screen; pendingScreen tracks the progress.
    public void runStage() {
        int i = 0;
        switch (this.screenState) {
            case 5:
            case 6:
                switch (this.pendingScreen) {
                    case 0:
                        dialog = new TitleAnim(this);
                        setScene(dialog);
                        cellIds = new int[24];
                        pendingScreen = 20;
                        break;

                    case 20:
                        delayer.handleEvent(0, 0);
                        delayer.handleEvent(1, 0);
                        pendingScreen = 40;
                        break;

                    case 40:
                        loadImageFile(11, "title.ida", 0, 0);
                        pendingScreen = 60;
                        break;

                    case 60:
                        loadImageFile(16, "ts1.ida", 0, 0);
                        dialog.loadFirstAnim("/ts1.ani", 0);
                        loadImageFile(16, "ts2.ida", 1, 0);
                        dialog.loadSecondAnim("/ts2.ani", 0);
                        pendingScreen = 80;
                        break;

                    case 80:
                        delayer.playMusic(-1);
                        if (screenState == 6) {
                            dialog.begin();
                            if (hasAnySave()) {
                                dialog.startFrame = 1;
                            }
                        }
                        this.actionCount = 0;
                        pendingScreen = 100;
                        break;
                }
                break;

            case RESET_STATE:
                switch (this.pendingScreen) {
                    case 0:
                        gameData = new GameCanvas(this);
                        setScene(gameData);
                        gameData.tileImages = new Image[20][];
                        itemTable.slotTextures = new byte[20][];
                        itemTable.slotIcons = new byte[20][];
                        itemTable.slotModels = new byte[20][];
                        itemTable.slotSounds = new byte[20][];
                        itemTable.slotStats = new byte[20][];
                        itemTable.slotFlags = new byte[20][];
                        itemTable.slotColors = new byte[20][];
                        itemTable.slotOffsets = new byte[20][];
                        itemTable.slotSizes = new byte[20][];
                        itemTable.slotLevels = new byte[20][];
                        itemTable.slotRanges = new byte[20][];
                        itemTable.slotCosts = new byte[20][];
                        itemTable.itemStats = new byte[8][];
                        itemTable.itemFlags = new byte[8][];
                        itemTable.itemColors = new byte[8][];
                        itemTable.itemOffsets = new byte[8][];
                        pendingScreen = 10;
                        break;

                    case 10:
                        System.gc();
                        gameData.initialize();
                        pendingScreen = 25;
                        System.gc();
                        gameData.loadImages();
                        pendingScreen = 30;
                        System.gc();
                        gameData.ballImages = new Image[6];
                        for (i = 0; i < 2; i++) {
                            loadImageFrame(99, "e/ce_0.idb", i, i);
                        }
                        try {
                            gameData.ballImages[2] = Image.createImage("/img/ce_1.png");
                            gameData.ballImages[3] = Image.createImage("/img/ce_1_0.png");
                        } catch (Exception ex) {
                        }
                        for (i = 4; i < 6; i++) {
                            loadImageFrame(99, "e/ce_2.idb", i, i - 4);
                        }
                        pendingScreen = 35;
                        loadImageFile(7, "u/mi.ida", 0, 0);
                        loadImageFile(8, "u/pi.ida", 0, 0);
                        pendingScreen = 40;
                        break;

                    case 40:
                        System.gc();
                        gameData.initLevel(this.checksum);
                        pendingScreen = 50;
                        break;

                    case 50:
                        System.gc();
                        gameData.backImages = new Image[gameData.tileCount];
                        for (i = 0; i < gameData.tileCount; i++) {
                            if (gameData.rowFlagsD[i] > 0) {
                                loadImageFrame(101, gameData.rowFlagsC[i] + ".idb", i, gameData.rowFlagsD[i] - 1);
                            } else {
                                loadImageFile(3, "tile.ida", i, gameData.rowFlagsC[i]);
                            }
                        }
                        pendingScreen = 60;
                        break;

                    case 60:
                        System.gc();
                        gameData.updateUnlocks(this.checksum);
                        pendingScreen = 70;
                        break;

                    case 70:
                        System.gc();
                        gameData.collectHotspots();
                        pendingScreen = 75;
                        System.gc();
                        if (checksum < 101) {
                            loadData(26, checksum, 0, 0);
                        }
                        gameData.buildMapImage();
                        gameData.movePlayer(this.keyState);
                        pendingScreen = 80;
                        break;

                    case 80:
                        System.gc();
                        for (i = 0; i < itemTable.count; i++) {
                            loadCharacterSprite(i + 2, itemTable.itemSizes[i][0], itemTable.itemSizes[i][4]);
                        }
                        for (i = 0; i < itemTable.index; i++) {
                            byte levelA = itemTable.itemLevels[i][0];
                            byte levelB = itemTable.itemLevels[i][4];
                            if (levelB == 40) {
                                if (levelA == 49) {
                                    loadCharacterSprite(i + 2 + itemTable.count, 49, 0);
                                } else {
                                    loadImageBytes(i + 2 + itemTable.count, "c/56.idc", 0);
                                    loadImageFile(18, "c/56.ida", i + 2 + itemTable.count, levelA - 56);
                                }
                            } else if (levelB == 41) {
                                if (checksum > 90) {
                                    loadCharacterSprite(i + 2 + itemTable.count, 49, 0);
                                } else {
                                    loadImageBytes(i + 2 + itemTable.count, "c/80.idc", 0);
                                    loadImageFile(18, "c/80.ida", i + 2 + itemTable.count, levelA - 80);
                                }
                            } else {
                                loadCharacterSprite(i + 2 + itemTable.count, levelA, levelB);
                            }
                        }
                        pendingScreen = 90;
                        break;

                    case 90:
                        System.gc();
                        if (!canStart) {
                            gameData.centerCamera(gameData.cursor.posX, gameData.cursor.posY);
                            if (gameData.stage2 == -1) {
                                gameData.stage2 = 0;
                                mode = 1;
                                gameData.resetForNewGame();
                                loadData(16, gameData.stage2, 0, 0);
                                gameData.updateStates();
                                loadData(19, 0, 0, 0);
                                gameData.menu.code = 0;
                                delayer.playMusic(-1);
                                gameData.changeState((byte) 3);
                                gameData.loadImage(0, 0, false, 0);
                                gameData.loadImage(2, -1, false, 0);
                                gameData.loadImage(3, -1, false, 0);
                            } else {
                                gameData.selectIndex(0);
                                gameData.updateStates();
                                if (gameData.state == 3) {
                                    gameData.menu.show();
                                } else {
                                    actionCount = 5;
                                    gameData.changeState((byte) 1);
                                }
                                if (gameData.menu.code == 42) {
                                    this.bonusFlag = 1;
                                    for (i = 0; i < 3; i++) {
                                        gameData.itemTotals[i] = -1;
                                    }
                                    gameData.spawnWave(false);
                                    if (gameData.fastMode) {
                                        gameData.fastMode = false;
                                    }
                                }
                            }
                        } else if (flagA6) {
                            gameData.centerCamera(gameData.cursor.posX, gameData.cursor.posY);
                            canStart = false;
                            mode = 0;
                            this.fresh = false;
                            if (selectCount == 1) {
                                gameData.stage2 = 26;
                                gameData.phase2 = 1;
                            } else {
                                gameData.hardMode = true;
                                gameData.stage2 = 34;
                                gameData.phase2 = 1;
                            }
                            delayer.playMusic(-1);
                            actionCount = 5;
                            loadData(16, gameData.stage2, 0, 0);
                            gameData.updateStates();
                            if ((int) difficulty2 > 0) {
                                flagA6 = true;
                            }
                            gameData.changeState((byte) 1);
                        } else {
                            gameData.centerCamera(gameData.cursor.posX, gameData.cursor.posY);
                            canStart = false;
                            mode = 1;
                            fresh = true;
                            gameData.stage2 = 0;
                            loadData(16, gameData.stage2, 0, 0);
                            gameData.updateStates();
                            loadData(19, 0, 0, 0);
                            gameData.menu.code = 0;
                            delayer.playMusic(-1);
                            actionCount = 5;
                            gameData.changeState((byte) 3);
                        }
                        System.gc();
                        pendingScreen = 100;
                        break;
                }
                break;

        }
    }

    public void loadCharacterSprite(int imageIndex, int directory, int frame) {
        if (frame > -1) {
            if (frame < 30) {
                gameData.tileImages[imageIndex] = new Image[1];
                loadImageBytes(imageIndex, "c/" + directory + ".idc", 0);
                loadImageFrame(imageIndex, "c/" + directory + ".idb", 0, frame);
            } else if (frame < 40) {
                gameData.tileImages[imageIndex] = new Image[2];
                loadImageBytes(imageIndex, "c/" + directory + "_0.idc", 0);
                loadImageFrame(imageIndex, "c/" + directory + "_0.idb", 0, frame - 30);
                loadImageBytes(imageIndex, "c/" + directory + "_1.idc", 1);
                loadImageFrame(imageIndex, "c/" + directory + "_1.idb", 1, frame - 30);
            }
        } else {
            loadImageFile(0, "c/" + directory + ".ida", imageIndex, 0);
        }
    }

    public void loadImageBytes(int i1, String fileName, int i2) {
        InputStream is = null;
        try {
            is = GameCanvas.getResourceStream(getClass(), "/img/" + fileName);
            byte[] buffer = new byte[4];
            is.read(buffer, 0, 1);
            if (i1 == 0) {
                itemTable.clearItem(i2);
                itemTable.itemStats[i2] = new byte[buffer[0]];
                is.read(itemTable.itemStats[i2], 0, buffer[0]);
                itemTable.itemFlags[i2] = new byte[buffer[0]];
                is.read(itemTable.itemFlags[i2], 0, buffer[0]);
                itemTable.itemColors[i2] = new byte[buffer[0]];
                is.read(itemTable.itemColors[i2], 0, buffer[0]);
                itemTable.itemOffsets[i2] = new byte[buffer[0]];
                is.read(itemTable.itemOffsets[i2], 0, buffer[0]);
            } else if (i1 < 100) {
                switch (i2) {
                    case 0:
                        itemTable.slotTextures[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotTextures[i1], 0, buffer[0]);
                        itemTable.slotIcons[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotIcons[i1], 0, buffer[0]);
                        itemTable.slotModels[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotModels[i1], 0, buffer[0]);
                        itemTable.slotSounds[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotSounds[i1], 0, buffer[0]);
                        break;
                    case 1:
                        itemTable.slotStats[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotStats[i1], 0, buffer[0]);
                        itemTable.slotFlags[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotFlags[i1], 0, buffer[0]);
                        itemTable.slotColors[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotColors[i1], 0, buffer[0]);
                        itemTable.slotOffsets[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotOffsets[i1], 0, buffer[0]);
                        break;
                    case 2:
                        itemTable.slotSizes[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotSizes[i1], 0, buffer[0]);
                        itemTable.slotLevels[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotLevels[i1], 0, buffer[0]);
                        itemTable.slotRanges[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotRanges[i1], 0, buffer[0]);
                        itemTable.slotCosts[i1] = new byte[buffer[0]];
                        is.read(itemTable.slotCosts[i1], 0, buffer[0]);
                        break;
                }
            } else {
                switch (i1) {
                    case 100:
                        itemTable.itemTextures[i2] = new byte[buffer[0]];
                        is.read(itemTable.itemTextures[i2], 0, buffer[0]);
                        itemTable.itemIcons[i2] = new byte[buffer[0]];
                        is.read(itemTable.itemIcons[i2], 0, buffer[0]);
                        itemTable.itemModels[i2] = new byte[buffer[0]];
                        is.read(itemTable.itemModels[i2], 0, buffer[0]);
                        itemTable.itemSounds[i2] = new byte[buffer[0]];
                        is.read(itemTable.itemSounds[i2], 0, buffer[0]);
                        break;
                    case 101:
                        this.chunkA = new byte[buffer[0]];
                        is.read(this.chunkA, 0, buffer[0]);
                        this.chunkB = new byte[buffer[0]];
                        is.read(this.chunkB, 0, buffer[0]);
                        this.chunkC = new byte[buffer[0]];
                        is.read(this.chunkC, 0, buffer[0]);
                        this.chunkD = new byte[buffer[0]];
                        is.read(this.chunkD, 0, buffer[0]);
                        break;
                }
            }
            is.close();
            is = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                // Ignored
            }
        }
    }

    // Reads the base image; for i3 > 0 the i3-th stored chunk is copied over the base data at its offset.
    public void loadImageFrame(int i1, String fileName, int i2, int i3) {
        Image[] images = null;
        InputStream is = null;
        try {
            is = GameCanvas.getResourceStream(getClass(), "/img/" + fileName);
            byte[] buffer = new byte[4];
            is.read(buffer, 0, 4);
            int imageloc = SaveData.readInt(buffer, 0);
            byte[] imageData = new byte[imageloc];
            is.read(imageData, 0, imageloc);
            if (i1 < 99) {
                images = gameData.tileImages[i1];
            } else {
                switch (i1) {
                    case 99:
                        images = gameData.ballImages;
                        break;
                    case 100:
                        gameData.dataImages[i2] = new Image[1];
                        images = gameData.dataImages[i2];
                        break;
                    case 101:
                        images = gameData.backImages;
                        break;
                }
            }
            if (i3 > 0) {
                is.read(buffer, 0, 4);
                int tempint = SaveData.readInt(buffer, 0);
                is.read(buffer, 0, 4);
                int imagelen = SaveData.readInt(buffer, 0);
                is.skip(imagelen * (i3 - 1));
                byte[] tempbuffer = new byte[imagelen];
                is.read(tempbuffer, 0, imagelen);
                System.arraycopy(tempbuffer, 0, imageData, tempint, tempbuffer.length);
            }
            if (i1 < 100) {
                images[i2] = Image.createImage(imageData, 0, imageData.length);
            } else if (i1 == 100) {
                images[0] = Image.createImage(imageData, 0, imageData.length);
            } else {
                images[i2] = Image.createImage(imageData, 0, imageData.length);
            }
            is.close();
            is = null;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                // Ignored
            }
        }
    }

 
}
