package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Listener, Runnable {

    Image[] exchImages;

    boolean loaded2;

    private static final int LIMIT_K = 114;

    private static final int LIMIT_L = 112;

    private Image logo;

    private byte headerTag = 2;
    private final byte[] buffer = new byte[256];
    private int rc4I, rc4J;

    private int digestA, digestB, digestD, digestE, digestC;

    private long digestCount;

    private int bufferLen;
    private byte[] digestBuffer;
    private int[] digestW;
    int frameCount;
    private int counter = 0;
    private int frameDelay;
    int level;
    int cursorX;
    int cursorOffset;
    private static final byte ROW_LIMIT = 12;
    private static final byte MAX_HP_BASE = 10;
    private long endTime;

    private static long timeBase;

    byte[] levelIndexTable;
    byte[] cellOffsetTable;
    byte[] animOffsetX;
    byte[] animOffsetY;
    int animFrame;
    boolean dirty5;
    boolean busy;
    int actionDelay;
    int actionStep;
    int pendingAction;
    int cameraX2;
    int cameraY2;
    static int lastKey;

    static final byte KIND_0 = 0;

    static final byte KIND_1 = 1;

    static final byte KIND_2 = 2;

    static final byte KIND_3 = 3;

    static final byte KIND_4 = 4;

    static final byte MAX_CURSOR = 5;

    static final byte KIND_8 = 8;

    static final byte KIND_9 = 9;

    static final byte KIND_10 = 10;

    static final byte LAST_SLOT = 11;

    static final byte KIND_12 = 12;

    byte state;

    GameCanvas2 game;
    Image[][] tileImages;
    Image[] backImages;
    Image[] effectImages;
    Image[] animFrames;
    Image[] ballImages;
    Image[] images;
    Image[] bubbleImages;
    Image[] markerImages;
    Image[][] numberImages;
    byte[][] actionTable;
    byte[][] extraBodies;
    Image mapBuffer;
    Image[] baseImages;
    boolean actionPending;
    int frame;
    byte[] colorBuffer;
    byte mapWidth, mapHeight, tileCount;
    byte[] backBuffer;
    byte[] cellCodes;
    byte[] mapData;

    int[] itemIds2;
    int[] actionIds;
    int[] itemIds;
    int pixelOffsetX;
    int imageIndex;
    int viewLeft;
    int viewTop;
    int viewRight;
    int viewBottom;
    int offsetX, offsetY;
    byte[] rowFlagsA;
    byte[] rowFlagsE;
    byte[] rowFlagsC;
    byte[] rowFlagsD;
    int cycleLength;
    String stageName;
    int slotWidth;

    static final int TILE_SIZE = 16;

    static final byte CODE_NONE = -1;

    private static MIDlet midlet;

    int cameraX, cameraY;
    int lastKey3;
    Image[] backgrounds;
    Graphics[] graphicsLayers;
    byte activeLayer;
    static final byte LAYER_BASE = 0;
    static final byte LAYER_ONE = 1;
    static final byte LAYER_TWO = 2;
    static final byte MODE_THREE = 3;
    static final byte STEP_NONE = 0;
    static final byte STEP_ONE = 1;
    static final byte STEP_TWO = 2;
    static final byte STEP_THREE = 3;
    static final byte STEP_FOUR = 4;
    static final byte MODE_SELECT = 5;
    static final byte CODE_NEG1 = -1;
    static final byte CODE_NEG2 = -2;
    static final byte CODE_EXIT = -3;
    static final byte DEFAULT_OFFSET = -4;
    static final byte CODE_NEG5 = -5;
    static final byte KEY_BACK = -6;
    static final byte softKeyLeft = -7;

    static final byte CODE_NEG27 = -27;
    Equipment gameData;
    int unitCount;
    Enemy[] units;
    int actionTick;
    int cursorIndex;
    int bubbleBaseX;
    int bubbleBaseY;

    int enemyCount2;
    Enemy[] enemies;
    private static String[] strings = new String[20];
    private static byte[] data = new byte[3213];
    static final byte DEFAULT_LIMIT = 40;
    byte[][] animTable;
    byte[][] animDataBackup;
    private static int accessLevel = 0;
    static final byte PHASE_A = 0;
    static final byte PHASE_B = 1;
    static final byte PHASE_C = 2;
    static final byte PHASE_D = 3;
    static final byte MODE_BATTLE = 4;
    static final byte PHASE_F = 5;
    int delay;
    int frameCount2;
    int actionParam;
    boolean flagDe;
    boolean firing;
    Hero[] sprites;
    Hero[] effects;
    byte[] imageBank;
    int effectIndex;
    int effectCount;
    int flagCount;
    boolean[] visitedFlags;
    boolean[] resourcePending;
    int focusX;
    int focusY;
    Menu menu;
    BattleMenu world;

    private static int hashCheck0 = 1402502940;

    private static long hashCheck1 = 815846602;

    private static int hashCheck2 = -745015639;

    private static long hashCheck3 = 456141970;

    private static int hashCheck4 = -746064438;

    private static long hashCheck5 = -72193853;

    private static int hashCheck6 = 333655046;

    private static long hashCheck7 = -72193853;

    private static int hashCheck8 = 3173054;

    private static long hashCheck9 = -500986963;

    private static int hashCheck10 = 1333439271;

    private static long hashCheck11 = 19526;

    private static int hashCheck12 = 408513641;

    private static long hashCheck13 = 466668252;

    private static int hashCheck14 = -72193853;

    private static long hashCheck15 = -108681091;

    private static int hashCheck16 = 3172581;

    private static long hashCheck17 = 19526;

    private static int hashCheck18 = -1484669029;

    private static long hashCheck19 = 1204128796;
    static final byte LIMIT_A = 120;
    static final byte LIMIT_B = 110;
    static final byte LIMIT_C = 50;
    static final byte HERO_TYPE_MIN = 40;
    static final byte LIMIT_D = 30;

    static final byte LIMIT_E = 20;
    static final byte MODE_NONE = 0;
    static final byte LIMIT_F = 28;
    static final byte LIMIT_G = 36;
    static final byte FLAG_OFF = 0;
    static final byte MODE_MULTI = 1;
    static final byte LIMIT_H = 7;
    Actor cursor;
    Actor pendingUnit;
    Actor focus;
    int comboStep;
    int idleTicks;
    int hintTimer;
    int mode;
    int actionCounter;
    int randomRange;
    Hero[] enemies2;
    int[] lastScores;
    String[] messages2;
    byte curMode;
    int difficulty;
    int[] actionThreshold;
    int[] itemLimits;
    int[] barLimit;
    byte attackRange;
    static final byte CMD_0 = 0x0;

    static final byte CMD_1 = 0x1;

    static final byte CMD_2 = 0x2;

    static final byte CMD_3 = 0x3;

    static final byte CMD_4 = 0x4;

    static final byte CMD_5 = 0x5;

    static final byte MODE_SIX = 0x6;

    static final byte CMD_7 = 0x7;

    static final byte CMD_8 = 0x8;

    static final byte ACT_ATTACK = 0x9;

    static final byte CMD_10 = 0xa;

    static final byte CMD_11 = 0xb;

    static final byte CMD_12 = 0xc;

    static final byte CMD_13 = 0xd;

    static final byte CMD_14 = 0xe;

    static final byte SUB_0 = 0x0;

    static final byte SUB_1 = 0x1;

    static final byte SUB_2 = 0x2;

    static final byte SUB_3 = 0x3;

    static final byte STATE_IDLE = 0x0;

    static final byte OP_1 = 0x1;

    static final byte OP_2 = 0x2;

    static final byte ACT_MOVE = 0x3;

    static final byte OP_4 = 0x4;

    static final byte OP_5 = 0x5;

    static final byte OP_6 = 0x6;

    static final byte OP_7 = 0x7;

    static final byte OP_8 = 0x8;

    static final byte ACT_JUMP = 0x9;

    static final byte OP_10 = 0xa;

    static final byte OPT_0 = 0x0;

    static final byte OPT_2 = 0x2;

    static final byte LIMIT_I = 24;
    int[][] statTable;
    boolean inputLocked;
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
    int elapsed;
    int lastKey2;
    byte[] dataBuf;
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
    byte lastRow;
    byte toggleA, toggleB;
    byte[][] actionMeta;
    int[][] actionStats;
    String[] messages;
    int comboCount;
    boolean flagG;
    boolean flagCo;
    boolean paused;
    boolean pending;
    byte stage;
    byte lastAction2;
    byte phase;
    byte actionState;
    byte rank;
    int failTimer;
    int failCount;
    int bossType;
    int hitCount;
    int missCount;
    boolean fastScroll;
    int menuCursor;
    boolean autoPlay;
    int cycleIndex;
    int cycleLimit;
    boolean rewardGiven;
    boolean gameOver;
    boolean hardMode;
    boolean inBattle;
    boolean busy3;
    int[] cooldownTicks;
    int charIndex;
    int rowCount;
    boolean dirty;
    int attackDir;
    int introStep;
    Image[] bubbleImagesList;
    int[] bubbleData;
    int bubbleCount;
    int animFrame2;
    Image[] icons;
    int bonusScore;
    boolean resetFlag;
    boolean clearFlag;
    int[] hotspots;
    int hotspotCount;
    boolean loaded;
    boolean awaitingChoice;
    boolean dirty4;
    int idleTime;
    boolean hasBonus;
    String[][] labels;
    boolean dirty3;
    boolean dirty2;
    // Loads the packed resource table from the jar.
    static {
        lastKey = 0;
        Object holder = null;
        byte[] scratch = new byte[3213];
        try {
            InputStream stream = "".getClass().getResourceAsStream("/_bb");
            stream.read(data, 0, data.length);
            stream.close();
        } catch (final Exception e) {
        }
    }

}
