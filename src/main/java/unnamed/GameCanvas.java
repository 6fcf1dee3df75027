package unnamed;

import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas extends Canvas implements Listener, Runnable {

    Image[] exchImages;


    boolean map53TalkShown;


    private static final int LIMIT_K = 114;


    private static final int LIMIT_L = 112;


    private Image logo;


    private byte headerTag = 2;

    private final byte[] buffer = new byte[256];


	private int rc4I;


	private int rc4J;


	private int digestA;


	private int digestB;


	private int digestD;


	private int digestE;


	private int digestC;


    private long digestCount;


    private int bufferLen;

    private byte digestBuffer[];

    private int digestW[];

    int frameCount;

    private int counter = 0;

    private int frameDelay;

	int level = 0;

    int cursorX;

    int cursorOffset;

    private static final byte ROW_LIMIT = 12;

    private static final byte MAX_HP_BASE = 10;

    private long endTime;


    private static long timeBase;


    byte[] levelIndexTable;

    byte[] cellOffsetTable;

    byte[] decorOffsetX;

    byte[] decorOffsetY;

    int mapSelectIndex;

    boolean debugOneHitKill;

    boolean busy;

    int screenEffectTick;

    int screenEffectLength;

    int screenEffect;

    int shakeOffsetX;

    int shakeOffsetY;


	static int lastKey = 0;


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

    Image[][] unitImages;

    Image[] tileSheetImages;

    Image[] effectImages;

    Image[] decorImages;

    Image[] ballImages;

    Image[] images;

    Image[] bubbleImages;

    Image[] markerImages;

    byte[][] effectHeaders;

    byte[][] effectData;

    Image mapBuffer;

    Image[] baseImages;

    boolean bannerShown;

    int bannerPanel;

    byte[] areaInfo;


	byte mapWidth;


	byte mapHeight;


	byte tileSheetCount;

    byte[] groundTiles;

    byte[] cellCodes;

    byte[] gateData;


    int[] gateTalks;

    int[] gateConditions;

    int[] gateMaps;

    int subTileX;

    int subTileY;

    int viewLeft;

    int viewTop;

    int viewRight;

    int viewBottom;


	int offsetX;


	int offsetY;

    byte[] tileSheetColumns;

    byte[] tileSheetIds;

    byte[] tileSheetVariants;

    int gateCount;

    String stageName;

    int stepPixels;


    static final int TILE_SIZE = 16;


    static final byte CODE_NONE = -1;


    private static MIDlet midlet;


	int cameraX;


	int cameraY;

    int layerRedraw;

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

    Equipment itemTable;

    int unitCount;

    Actor[] units;

    int bossTargetX;

    int bossTargetY;

    int bubbleBaseX;

    int bubbleBaseY;


    int npcCount;

    Actor[] npcs;

    private static String[] strings = new String[20];

    private static byte[] data = new byte[3213];

    static final byte DEFAULT_LIMIT = 40;

    byte[][] animHeaders;

    byte[][] animData;

    private static int accessLevel = 0;

    static final byte PHASE_A = 0;

    static final byte PHASE_B = 1;

    static final byte PHASE_C = 2;

    static final byte PHASE_D = 3;

    static final byte MODE_BATTLE = 4;

    static final byte PHASE_F = 5;

    int targetPanelTimer;

    int questGoalProgress;

    int questGoalCount;

    boolean lifeDrain;

	Actor[] sprites;

    Actor[] effects;

    byte[] imageBank;

    int effectIndex;

    int effectCount;

    int effectKindCount;

    boolean[] resourcePending;

    int focusX;

    int focusY;

    Menu menu;

    BattleMenu battleMenu;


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

    Actor player;

    Actor questNpc;

    Actor spotlightTarget;

    int comboStep;

    int comboTicks;

    int restTimer;

    int mode;

    int pushScrollTicks;

    int randomRange;

    Actor[] drops;

    int[] noticeTimers;

    String[] noticeLines;

    int difficulty;

    int[] nextLevelXp;

    int[] itemLimits;

    int[] maxMp;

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

    boolean inputLocked;

    int[] skillLevels;

    int[] skillCooldowns;

    int[] skillSlots;

    int[] statusTimers;

    int[] quickItemIds;

    int[] quickItemCounts;

    int[] mainQuestInfo;

    int spareSaveInt0;

    int spareSaveInt1;

    int gracePeriod;

    int attackHoldLeft;

    int graceWindow;

    int spareSaveInt3;

    byte[] dataBuf;

    byte[] journalTypes;

    byte[] journalProgress;

    byte[] journalScenes;

    byte[] sideQuestStates;

    byte[] mainQuestCond;

    byte[] chapterScenes;

    byte[] bonusValues;

    byte mainQuestState;

    byte chapter;

    byte journalCount;

    byte sideQuestCount;

    byte journalSize;

    byte spareSaveByte0;


	byte spareSaveByte2;


	byte spareSaveByte3;

    byte[][] sideQuestConds;

    int[][] sideQuestInfo;

    String[] mapInfoLines;

    boolean attackQueued;

    boolean moveKeysLocked;

    boolean heroHidden;

    boolean pending;

    byte questGoalType;

    byte pendingSceneTile;

    byte mainQuestResult;

    byte sceneRequest;

    byte mainQuestKills;

    int failTimer;

    int failIcon;

    int mainQuestTarget;

    int spotlightScrollX;

    int spotlightScrollY;

    boolean spotlightTracksScroll;

    int menuCursor;

    boolean worldMapShown;

    int mapInfoPage;

    int mapInfoPageCount;

    boolean stealing;

    boolean guideMode;

    boolean secondRoute;

    boolean showSpeaker;

    boolean smithDialog;

    int[] questPanelTimers;

    int questPanelEntry;

    int rowCount;

    boolean hideAuras;

    int bossAttackRoll;

    int introStep;

    Image[] bubbleImagesList;

    int[] bubbleData;

    int bubbleCount;

    int ambientFrame;

    Image[] icons;

    int ambientEffect;

    boolean resetFlag;

    boolean clearFlag;

    int[] hotspots;

    int hotspotCount;

    boolean loaded;

    boolean awaitingChoice;

    boolean restoreAuras;

    int auraHideCount;

    boolean hasBonus;

    String[][] areaNames;

    boolean timerStarted;

    boolean quitToTitle;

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

    boolean started;

    int frameCounter;

    int tickCount;

    int menuIndex;

    // Row and column into labels for each area number
    byte[] areaRows;

    byte[] areaColumns;

    int scrollOffset;

    boolean scrolling;

    boolean dialogOpen;

    byte[] dataBytes;

    int selectedIndex;

    int pageSize;

    byte direction;

    static final byte SOFT_KEY_RIGHT = -7;

    int animationTick;

    int stepCount;

    Actor[] entities;

    int messageTimer;

    int shakeTimer;

    int shakeDelay;

    int itemCount;

    boolean listVisible;

    byte fadeStep;

    byte fadeDirection;

    int textPosition;

    int selectedItem;

    boolean confirmShown;

    int speed;

    boolean keyUp;

    boolean keyDown;

    boolean keyLeft;

    boolean keyRight;

    boolean keyFire;

    boolean keySoft;

    int targetIndex;

    int waitTicks;

    boolean waiting;

    int eventId;

    int eventParam;

    int tradeAmount;

    int tradeIndex;

    boolean tradeOpen;

    boolean tradeConfirmed;

    boolean tradeCancelled;

    int tradeCursor;

    boolean tradeDone;

    boolean nameShown;

    boolean nameRequested;


    GameCanvas(GameCanvas2 root) {
        started = false;
        frameCounter = 0;
        tickCount = 0;
        frameDelay = 45;
        menuIndex = 0;
        areaRows = new byte[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4, 4, 5, 5,
                5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 8, 8, 8, 9, 9, 9, 10, 10, 10, 11};
        areaColumns = new byte[]{0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 0, 1, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 3, 4, 5, 6, 0, 1,
                2, 3, 4, 5, 0, 1, 2, 3, 4, 5, 6, 7, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 0};
        decorOffsetX = new byte[]{-16, -16, 0, 0, -8, 0, 0, -8, 0, 0};
        decorOffsetY = new byte[]{-48, -48, 0, -32, -32, -16, -48, -32, -48, 0};
        scrollOffset = 0;
        scrolling = false;
        dialogOpen = false;
        areaInfo = new byte[3];
        selectedIndex = 0;
        pageSize = 8;
        lastKey = -1;
        direction = 0;
        effectIndex = 0;
        effectCount = 20;
        messageTimer = 0;
        shakeTimer = 0;
        shakeDelay = 20;
        menuCursor = 0;
        screenEffect = -1;
        dropSlots = 15;
        itemCount = 0;
        nextLevelXp = new int[2];
        itemLimits = new int[2];
        maxMp = new int[2];
        stats = new int[2][];
        listVisible = false;
        sideQuestCount = 22;
        journalSize = 5;
        fadeStep = 0;
        fadeDirection = 0;
        textPosition = 0;
        selectedItem = -1;
        confirmShown = false;
        speed = 2;
        keyUp = false;
        keyDown = false;
        keyLeft = false;
        keyRight = false;
        keyFire = false;
        keySoft = false;
        targetIndex = -1;
        waitTicks = 0;
        waiting = false;
        eventId = -1;
        eventParam = -1;
        tradeAmount = 0;
        tradeIndex = 0;
        tradeOpen = false;
        tradeConfirmed = false;
        tradeCancelled = false;
        tradeCursor = 0;
        tradeDone = false;
        areaNames = new String[][]{{"\u041b\u0435\u0441 \u0418\u043d\u0434\u0438\u0430\u043d\u044b",
                "\u042e\u0433 \u043b\u0435\u0441\u0430 \u0418\u043d\u0434\u0438\u0430\u043d\u044b",
                "\u0421\u0435\u0432\u0435\u0440 \u043b\u0435\u0441\u0430 \u0418\u043d\u0434\u0438\u0430\u043d\u044b",
                "\u0412\u044b\u0445\u043e\u0434 \u0438\u0437 \u043b\u0435\u0441\u0430 \u0418\u043d\u0434\u0438\u0430\u043d\u044b",
                "\u042e\u0433 \u041b\u0443\u0430\u0440\u044b",
                "\u0421\u0435\u0432\u0435\u0440 \u041b\u0443\u0430\u0440\u044b",
                "\u042e\u0436\u043d\u0430\u044f \u0441\u0442\u0435\u043f\u044c \u041b\u0443\u0430\u0440\u044b",
                "\u0421\u0442\u0435\u043f\u044c \u041b\u0443\u0430\u0440\u044b, \u0446\u0435\u043d\u0442\u0440"},
                {"\u0421\u0442\u0435\u043f\u044c \u041b\u0443\u0430\u0440\u044b, \u0441\u0435\u0432\u0435\u0440",
                "\u041b\u0435\u0441 \u0417\u0432\u0435\u0440\u044f",
                "\u0421\u0442\u0435\u043f\u044c \u041b\u0443\u0430\u0440\u044b, \u0441\u0435\u0432\u0435\u0440\u043e-\u0432\u043e\u0441\u0442\u043e\u043a",
                "\u041f\u0440\u0435\u0440\u0438\u0438 \u0411\u043b\u044d\u043a\u0442\u0430\u0443\u043d\u0430",
                "\u041f\u0440\u0438\u0433\u043e\u0440\u043e\u0434 \u0411\u043b\u044d\u043a\u0442\u0430\u0443\u043d\u0430",
                "\u041f\u0430\u0441\u0442\u0431\u0438\u0449\u0435",
                "\u0412\u0445\u043e\u0434 \u0432 \u041a\u043e\u0440\u043e\u043b\u0435\u0432\u0441\u043a\u0438\u0439 \u043b\u0435\u0441",
                "\u041a\u043e\u0440\u043e\u043b\u0435\u0432\u0441\u043a\u0438\u0439 \u043b\u0435\u0441, \u0432\u043e\u0441\u0442\u043e\u043a"},
                {"\u0412\u0445\u043e\u0434 \u0432 \u043f\u0435\u0449\u0435\u0440\u0443 \u041a\u043e\u0440\u043e\u043b\u044f",
                "\u041a\u043e\u0440\u043e\u043b\u0435\u0432\u0441\u043a\u0438\u0439 \u043b\u0435\u0441, \u0446\u0435\u043d\u0442\u0440",
                "\u041a\u043e\u0440\u043e\u043b\u0435\u0432\u0441\u043a\u0438\u0439 \u043b\u0435\u0441, \u0437\u0430\u043f\u0430\u0434",
                "\u041f\u0440\u0435\u0440\u0438\u0438 \u041f\u0430\u0440\u043c\u0438\u0438",
                "\u041f\u0440\u0438\u043c\u043e\u0440\u044c\u0435 \u041f\u0430\u0440\u043c\u0438\u0438 1",
                "\u041f\u0440\u0438\u043c\u043e\u0440\u044c\u0435 \u041f\u0430\u0440\u043c\u0438\u0438 2",
                "\u0414\u0440\u0443\u0433\u043e\u0439 \u0431\u0435\u0440\u0435\u0433 \u043c\u043e\u0440\u044f 1",
                "\u0414\u0440\u0443\u0433\u043e\u0439 \u0431\u0435\u0440\u0435\u0433 \u043c\u043e\u0440\u044f 2"},
                {"\u0414\u0440\u0443\u0433\u043e\u0439 \u0431\u0435\u0440\u0435\u0433 \u043c\u043e\u0440\u044f 3",
                "\u041f\u043e\u0440\u0442\u0430\u043b \u042e\u0434\u043e\u043d\u0433",
                "\u0414\u0440\u0443\u0433\u043e\u0439 \u0431\u0435\u0440\u0435\u0433 \u043c\u043e\u0440\u044f 4",
                "\u0414\u0440\u0443\u0433\u043e\u0439 \u0431\u0435\u0440\u0435\u0433 \u043c\u043e\u0440\u044f 5",
                "\u041f\u0440\u0438\u043c\u043e\u0440\u0441\u043a\u0438\u0439 \u043b\u0435\u0441",
                "\u0421\u0442\u0435\u043f\u044c, \u0434\u0440\u0443\u0433\u043e\u0439 \u0431\u0435\u0440\u0435\u0433 \u043c\u043e\u0440\u044f",
                "\u041b\u0435\u0441 \u0425\u0430\u043e\u0441\u0430",
                "\u0414\u0432\u0435\u0440\u044c \u041a\u0430\u0439\u0448\u0438"},
                {"\u0421\u0442\u0430\u0439\u043b \u043a\u0430\u043d\u044c\u043e\u043d 1",
                "\u0421\u0442\u0430\u0439\u043b \u043a\u0430\u043d\u044c\u043e\u043d 2",
                "\u0421\u0442\u0430\u0439\u043b \u043a\u0430\u043d\u044c\u043e\u043d 3",
                "\u0421\u0442\u0430\u0439\u043b \u043a\u0430\u043d\u044c\u043e\u043d 4",
                "\u0423\u0449\u0435\u043b\u044c\u0435 \u0414\u0430\u0440\u043a\u043e\u043d\u0430 1",
                "\u0423\u0449\u0435\u043b\u044c\u0435 \u0414\u0430\u0440\u043a\u043e\u043d\u0430 2",
                "\u0411\u0430\u0448\u043d\u044f \u041c\u0430\u0433\u0438\u0438",
                "\u0423\u0449\u0435\u043b\u044c\u0435 \u0414\u0430\u0440\u043a\u043e\u043d\u0430 3"},
                {"\u0420\u0430\u0432\u043d\u0438\u043d\u0430 \u042d\u0439\u0432\u0435\u0440\u0438 1",
                "\u0420\u0430\u0432\u043d\u0438\u043d\u0430 \u042d\u0439\u0432\u0435\u0440\u0438 2",
                "\u041f\u0440\u0435\u0440\u0438\u0438 \u0410\u0440\u0440\u0438\u0441 1",
                "\u041f\u0440\u0435\u0440\u0438\u0438 \u0410\u0440\u0440\u0438\u0441 2",
                "\u041f\u0440\u0435\u0440\u0438\u0438 \u0410\u0440\u0440\u0438\u0441 3",
                "\u0414\u043e\u043b\u0438\u043d\u0430 \u0410\u043d\u0436\u0435\u043b\u0435\u0441 1",
                "\u0414\u043e\u043b\u0438\u043d\u0430 \u0410\u043d\u0436\u0435\u043b\u0435\u0441 2",
                "\u0414\u043e\u043b\u0438\u043d\u0430 \u0410\u043d\u0436\u0435\u043b\u0435\u0441 3"},
                {"\u041f\u043b\u0430\u0442\u043e \u0412\u044d\u0439 ",
                "\u0414\u043e\u043b\u0438\u043d\u0430 \u0410\u043d\u0436\u0435\u043b\u0435\u0441 4",
                "\u041f\u0440\u0435\u0440\u0438\u0438 \u0420\u0430\u0439\u0442\u043e\u043d\u0430 ",
                "\u041f\u0440\u0438\u0433\u043e\u0440\u043e\u0434 \u0420\u0430\u0439\u0442\u043e\u043d\u0430 ",
                "\u041f\u0440\u0438\u0433\u043e\u0440\u043e\u0434 \u042d\u0439\u0432\u0435\u0440\u0438",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0418\u043d\u0434\u0438\u0430\u043d\u044b 1 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0418\u043d\u0434\u0438\u0430\u043d\u044b 2 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0417\u0432\u0435\u0440\u044f 1 \u044d\u0442\u0430\u0436"},
                {"\u041f\u0435\u0449\u0435\u0440\u0430 \u0417\u0432\u0435\u0440\u044f 2 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0417\u0432\u0435\u0440\u044f 3 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0417\u0432\u0435\u0440\u044f 4 \u044d\u0442\u0430\u0436",
                "\u041b\u043e\u0433\u043e\u0432\u043e \u0417\u0432\u0435\u0440\u044f",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u041a\u043e\u0440\u043e\u043b\u044f 1 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u041a\u043e\u0440\u043e\u043b\u044f 2 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u041a\u043e\u0440\u043e\u043b\u044f 3 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u041a\u043e\u0440\u043e\u043b\u044f 4 \u044d\u0442\u0430\u0436."},
                {"\u041f\u0435\u0449\u0435\u0440\u0430 \u041a\u043e\u0440\u043e\u043b\u044f 5 \u044d\u0442\u0430\u0436",
                "\u042e\u0434\u043e\u043d\u0433 1 \u044d\u0442\u0430\u0436",
                "\u042e\u0434\u043e\u043d\u0433 2 \u044d\u0442\u0430\u0436",
                "\u042e\u0434\u043e\u043d\u0433 3 \u044d\u0442\u0430\u0436.",
                "\u042e\u0434\u043e\u043d\u0433 4 \u044d\u0442\u0430\u0436",
                "\u042e\u0434\u043e\u043d\u0433 5 \u044d\u0442\u0430\u0436",
                "\u0421\u0442\u0430\u0440\u043a\u0438 \u0425\u0440\u0430\u043c 1 \u044d\u0442\u0430\u0436",
                "\u0421\u0442\u0430\u0440\u043a\u0438 \u0425\u0440\u0430\u043c 2 \u044d\u0442\u0430\u0436"},
                {"\u0421\u0442\u0430\u0440\u043a\u0438 \u0425\u0440\u0430\u043c 3 \u044d\u0442\u0430\u0436",
                "\u0421\u0442\u0430\u0440\u043a\u0438 \u0425\u0440\u0430\u043c 4 \u044d\u0442\u0430\u0436",
                "\u0421\u0442\u0430\u0440\u043a\u0438 \u0425\u0440\u0430\u043c 5 \u044d\u0442\u0430\u0436",
                "\u0421\u0442\u0430\u0440\u043a\u0438 \u0425\u0440\u0430\u043c 6 \u044d\u0442\u0430\u0436",
                "\u0421\u0442\u0430\u0440\u043a\u0438 \u0425\u0440\u0430\u043c 7 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0410\u0440\u0440\u0438\u0441 1 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0410\u0440\u0440\u0438\u0441 2 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0410\u0440\u0440\u0438\u0441 3 \u044d\u0442\u0430\u0436"},
                {"\u041f\u0435\u0449\u0435\u0440\u0430 \u0410\u0440\u0440\u0438\u0441 4 \u044d\u0442\u0430\u0436.",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0410\u0440\u0440\u0438\u0441 5 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0410\u0440\u0440\u0438\u0441 6 \u044d\u0442\u0430\u0436",
                "\u041f\u0435\u0449\u0435\u0440\u0430 \u0410\u0440\u0440\u0438\u0441, \u0434\u043d\u043e",
                "\u0414\u0435\u0440\u0435\u0432\u043d\u044f \u0418\u043d\u0434\u0438\u0430\u043d\u0430",
                "\u0414\u0435\u0440\u0435\u0432\u043d\u044f \u041b\u0443\u0430\u0440\u0430",
                "\u0411\u043b\u044d\u043a\u0442\u0430\u0443\u043d, \u0434\u0435\u0440\u0435\u0432\u043d\u044f",
                "\u0411\u043b\u044d\u043a\u0442\u0430\u0443\u043d, \u0433\u043e\u0440\u043e\u0434"},
                {"\u0411\u043b\u044d\u043a\u0442\u0430\u0443\u043d, \u0434\u0432\u043e\u0440\u0435\u0446",
                "\u041f\u0430\u0440\u043c\u0438\u044f, \u0434\u0435\u0440\u0435\u0432\u043d\u044f",
                "\u041a\u0430\u0439\u0448\u0438 \u0432\u043e\u0440\u043e\u0442\u0430",
                "\u0421\u0442\u0430\u0440\u043a\u0438, \u0434\u0435\u0440\u0435\u0432\u043d\u044f",
                "\u0414\u0430\u0440\u043a\u043e\u043d, \u0434\u0435\u0440\u0435\u0432\u043d\u044f",
                "\u042d\u0439\u0432\u0435\u0440\u0438, \u0434\u0435\u0440\u0435\u0432\u043d\u044f",
                "\u0412\u043e\u0440\u043e\u0442\u0430 \u042d\u0439\u0432\u0435\u0440\u0438 ",
                "\u041f\u043e\u0434\u0437\u0435\u043c\u0435\u043b\u044c\u0435 \u042d\u0439\u0432\u0435\u0440\u0438 "},
                {"\u0410\u0440\u0440\u0438\u0441, \u0434\u0435\u0440\u0435\u0432\u043d\u044f",
                "\u0410\u043d\u0436\u0435\u043b\u0435\u0441, \u0434\u0435\u0440\u0435\u0432\u043d\u044f",
                "\u0420\u0430\u0439\u0442\u043e\u043d, \u0434\u0435\u0440\u0435\u0432\u043d\u044f ",
                "\u0412\u043e\u0440\u043e\u0442\u0430 \u0420\u0430\u0439\u0442\u043e\u043d\u0430 ",
                "\u041f\u0430\u043b\u0430\u0442\u0430 \u0420\u0430\u0439\u0442\u043e\u043d\u0430 ",
                "\u041d\u0435\u0431\u0435\u0441\u043d\u0430\u044f \u0411\u0430\u0448\u043d\u044f ",
                "\u042d\u0439\u0432\u0435\u0440\u0438, \u0433\u043e\u0440\u043e\u0434 ",
                "\u041d\u0435\u0431\u0435\u0441\u043d\u0430\u044f \u0411\u0430\u0448\u043d\u044f "},
                {"\u041f\u0435\u0449\u0435\u0440\u0430 \u0418\u043d\u0434\u0438\u0430\u043d\u044b, \u0434\u043d\u043e ",
                "???", "\u041b\u043e\u0433\u043e\u0432\u043e \u0417\u0432\u0435\u0440\u044f",
                "\u0411\u043b\u044d\u043a\u0442\u0430\u0443\u043d, \u0433\u043e\u0440\u043e\u0434",
                "\u041f\u0430\u043b\u0430\u0442\u0430 \u0420\u0430\u0439\u0442\u043e\u043d\u0430 ",
                "\u041f\u0430\u043b\u0430\u0442\u0430 \u0420\u0430\u0439\u0442\u043e\u043d\u0430 ",
                "\u042d\u0439\u0432\u0435\u0440\u0438, \u0433\u043e\u0440\u043e\u0434 ",
                "\u041f\u0430\u043b\u0430\u0442\u0430 \u0420\u0430\u0439\u0442\u043e\u043d\u0430 "},
                {"\u041f\u0435\u0449\u0435\u0440\u0430 \u0410\u0440\u0440\u0438\u0441, \u0434\u043d\u043e"}};
        nameShown = false;
        nameRequested = false;
        this.game = root;
        itemTable = this.game.itemTable;
        stepCount = 0;
        animationTick = 0;
        exchImages = new Image[2];
        int i = 0;
        // Images that fail to load are left null
        try {
            for (; i < 2; i++) {
                exchImages[i] = Image.createImage(new StringBuffer().append("/img/exch_").append(i).append(".png").toString());
            }
        } catch (Exception e) {}
    }

   Image[][] dataImages;

   byte[] tileSheetEnds;

   boolean worldFrozen;

   byte dropSlots;

   boolean bubblesReady;

    int auxValue;


   public void clearImages() {
      this.unitImages = (Image[][])null;
      this.tileSheetImages = null;
      this.effectImages = null;
      this.decorImages = null;
      this.ballImages = null;
      this.images = null;
      this.bubbleImages = null;
      this.markerImages = null;
      this.bubbleImagesList = null;
      this.icons = null;
      this.dataImages = (Image[][])null;
      this.baseImages = null;
      this.exchImages = null;
   }


   public void releaseMapData() {
      int m = 0;
      this.tileSheetColumns = null;
      this.tileSheetEnds = null;
      this.tileSheetIds = null;
      this.tileSheetVariants = null;
      this.gateData = null;
      this.gateTalks = null;
      this.gateConditions = null;
      this.gateMaps = null;
      this.stageName = null;
      this.units = null;
      this.npcs = null;
      this.tileSheetImages = null;

      for(m = 0; m < 12; ++m) {
         this.effectImages[m] = null;
      }

      for(m = 0; m < 10; ++m) {
         this.decorImages[m] = null;
      }

      this.clearTiles();
      this.bubbleImagesList = null;
      this.icons = null;
      this.ambientEffect = 0;
      this.bubblesReady = false;
      this.clearFlag = false;
   }


   private void clearTiles() {
      int k = 2;

      int m;
      for(m = 20; k < m; ++k) {
         this.unitImages[k] = null;
         this.itemTable.spriteFrameX0[k] = null;
         this.itemTable.spriteFrameY0[k] = null;
         this.itemTable.spriteFrameWidth0[k] = null;
         this.itemTable.spriteFrameHeight0[k] = null;
         this.itemTable.spriteFrameX1[k] = null;
         this.itemTable.spriteFrameY1[k] = null;
         this.itemTable.spriteFrameWidth1[k] = null;
         this.itemTable.spriteFrameHeight1[k] = null;
         this.itemTable.spriteFrameX2[k] = null;
         this.itemTable.spriteFrameY2[k] = null;
         this.itemTable.spriteFrameWidth2[k] = null;
         this.itemTable.spriteFrameHeight2[k] = null;
      }

      for(k = this.itemTable.animStarts[2]; k < 40; ++k) {
         this.animHeaders[k] = null;
         this.animData[k] = null;
      }

      System.gc();
   }


   public void loadImages() {
      int m = 0;

      try {
         this.backgrounds = new Image[2];
         this.graphicsLayers = new Graphics[2];

         for(m = 0; m < 2; ++m) {
            this.backgrounds[m] = Image.createImage(16 * this.game.viewCols, 16 * this.game.viewRows);
            this.graphicsLayers[m] = this.backgrounds[m].getGraphics();
         }

         this.baseImages = new Image[8];
         this.baseImages[0] = Image.createImage("/img/sky.png");
         this.baseImages[1] = Image.createImage("/img/mn.png");
         this.baseImages[2] = Image.createImage("/img/u/s0.png");
         this.baseImages[3] = Image.createImage("/img/u/m0.png");
         this.baseImages[4] = Image.createImage("/img/u/s1.png");
         this.baseImages[5] = Image.createImage("/img/u/m1.png");
         this.baseImages[6] = Image.createImage("/img/is.png");
         this.baseImages[7] = Image.createImage("/img/gate.png");
         this.effectImages = new Image[12];
         this.decorImages = new Image[10];
      } catch (Exception e) {
      }

   }


   public void initLevel(int level) {
      int m = 0;
      this.pendingSceneTile = -1;
      this.screenEffect = -1;
      this.shakeOffsetY = 0;
      this.shakeOffsetX = 0;
      this.heroHidden = false;
      this.moveKeysLocked = false;
      this.attackQueued = false;
      this.worldFrozen = false;
      this.lifeDrain = false;
      this.sceneRequest = 0;
      this.targetPanelTimer = 0;
      this.spotlightScrollY = 0;
      this.spotlightScrollX = 0;

      for(m = 0; m < 3; ++m) {
         this.questPanelTimers[m] = 0;
      }

      for(m = 0; m < 4; ++m) {
         this.noticeTimers[m] = 0;
      }

      for(m = 0; m < this.dropSlots; ++m) {
         this.drops[m].visible = false;
      }

      for(m = 0; m < this.effectCount; ++m) {
         if (this.sprites[m].visible && this.sprites[m].kind != 68 && this.sprites[m].kind != 69 && this.sprites[m].kind != 70 && this.sprites[m].kind != 71) {
            this.sprites[m].visible = false;
         }
      }

      this.layerRedraw = -1;
      this.releaseMapData();
      this.loadLevel(level);
      // center the map on screen when it is smaller than the screen
      this.offsetX = this.game.screenWidth - this.mapWidth * 16;
      if (this.offsetX > 0) {
         this.offsetX /= 2;
      } else {
         this.offsetX = 0;
      }

      this.offsetY = this.game.screenHeight - this.mapHeight * 16;
      if (this.offsetY > 0) {
         this.offsetY /= 2;
      } else {
         this.offsetY = 0;
      }

      if (this.areaInfo[0] == 1) {
         this.attackRange = 14;
      } else {
         this.attackRange = 8;
      }

      int musicTrack = -1;
      if (this.areaInfo[0] > 0 && this.areaInfo[0] < 5) {
         musicTrack = 1 + this.areaInfo[0];
         if (this.areaInfo[0] == 1) {
            musicTrack += 10;
            this.hasBonus = true;
         } else {
            this.hasBonus = false;
         }
      } else if (this.areaInfo[1] == 0) {
         musicTrack = 5;
      } else if (this.areaInfo[1] == 1) {
         musicTrack = 6;
      } else if (this.areaInfo[1] == 2) {
         musicTrack = 7;
      } else if (this.areaInfo[1] == 3) {
         musicTrack = 8;
      } else if (this.areaInfo[1] == 4) {
         musicTrack = 9;
      } else if (this.areaInfo[1] == 5) {
         musicTrack = 10;
      } else if (this.areaInfo[1] == 6) {
         musicTrack = 11;
      }

      this.loadAreaEffectImages();
      this.hotspots = new int[12];
      this.hotspotCount = 0;
      if (this.game.currentMap != 88 || this.game.currentMap != 100 || this.game.currentMap != 101 || this.game.currentMap != 103 || this.game.currentMap != 108 || this.game.currentMap != 109 || this.game.currentMap != 111) {
         if (this.areaInfo[0] == 2 && this.areaInfo[1] == 0) {
            this.ambientEffect = 1;
         } else if (this.areaInfo[0] == 0 && this.areaInfo[1] == 1) {
            this.ambientEffect = 1;
         } else if (this.areaInfo[0] == 0 && this.areaInfo[1] == 0) {
            this.ambientEffect = 1;
         } else if (this.areaInfo[0] == 3 && this.areaInfo[1] == 0) {
            this.ambientEffect = 2;
         } else if (this.areaInfo[0] == 0 && this.areaInfo[1] == 3) {
            this.ambientEffect = 2;
         }
      }

      if (this.areaInfo[0] == 0 && (this.areaInfo[1] == 5 || this.areaInfo[1] == 6) || this.areaInfo[0] == 4 && this.areaInfo[1] == 0 || this.areaInfo[0] == 4 && this.areaInfo[1] == 6 || this.areaInfo[0] == 2 && this.areaInfo[1] == 6 || this.areaInfo[0] == 3 && this.areaInfo[1] == 6 || this.areaInfo[0] == 0 && this.areaInfo[1] == 4) {
         this.ambientEffect += 10;
      }

      if (musicTrack > -1) {
         this.game.sound.loadTrack(0, musicTrack);
      }

   }


   public void loadAreaEffectImages() {
      int m = 0;
      if (this.game.options[6] > 0 && this.icons == null) {
         this.icons = new Image[9];
         if (this.areaInfo[0] == 0 && (this.areaInfo[1] == 5 || this.areaInfo[1] == 6) || this.areaInfo[0] == 4 && this.areaInfo[1] == 0 || this.areaInfo[0] == 4 && this.areaInfo[1] == 6 || this.areaInfo[0] == 2 && this.areaInfo[1] == 6 || this.areaInfo[0] == 3 && this.areaInfo[1] == 6 || this.areaInfo[0] == 0 && this.areaInfo[1] == 4) {
            for(m = 0; m < 9; ++m) {
               this.game.loadFrames(20, "Ee.ida", m, m);
            }
         } else {
            this.icons = null;
         }

         if (this.areaInfo[0] == 2 && this.areaInfo[1] == 0 || this.areaInfo[0] == 0 && this.areaInfo[1] == 1 || this.areaInfo[0] == 0 && this.areaInfo[1] == 0 || this.areaInfo[0] == 3 && this.areaInfo[1] == 0 || this.areaInfo[0] == 0 && this.areaInfo[1] == 3) {
            this.bubbleImagesList = new Image[4];
            this.bubbleData = new int[4];

            try {
               if (this.areaInfo[0] == 2 || this.areaInfo[0] == 0 && this.areaInfo[1] == 1) {
                  for(m = 0; m < 4; ++m) {
                     this.bubbleImagesList[m] = Image.createImage("/img/b1.png");
                  }
               } else if (this.areaInfo[0] == 0 && this.areaInfo[1] == 0) {
                  for(m = 0; m < 4; ++m) {
                     this.bubbleImagesList[m] = Image.createImage("/img/b0.png");
                  }
               }

               if (this.areaInfo[0] == 3 || this.areaInfo[0] == 0 && this.areaInfo[1] == 3) {
                  for(m = 0; m < 4; ++m) {
                     this.bubbleImagesList[m] = Image.createImage("/img/c0.png");
                  }
               }
            } catch (Exception e) {
            }
         } else {
            this.bubbleImagesList = null;
            this.bubbleData = null;
         }
      }

   }


   public void spawnBubbles(int mode) {
      int m = 0;
      if (this.game.paintCount % 100 == 0) {
         m = this.game.randomInt(0, 3);
         if (m == 1) {
            this.bubbleCount = this.game.randomInt(3, 5);
            if (mode == 1) {
               m = this.game.randomInt(1, 7);
               this.bubbleBaseY = this.cameraY + (this.game.screenHeight + 5) / 10 + m * this.game.screenHeight / 10;
               this.bubbleBaseX = this.cameraX - 20;
            } else if (mode == 2) {
               m = this.game.randomInt(1, 10);
               this.bubbleBaseY = this.cameraY + m * this.game.screenHeight / 10;
               this.bubbleBaseX = this.cameraX - 20 - 43;
            }

            // each bubble stores its horizontal speed in the tens and vertical speed in the units
            for(m = 0; m < this.bubbleCount; ++m) {
               if (this.bubbleData[m] == 0) {
                  if (mode == 1) {
                     this.bubbleData[m] = this.game.randomInt(1, 5) * 10 + this.game.randomInt(1, 5);
                  } else if (mode == 2) {
                     this.bubbleData[m] = this.game.randomInt(1, 5) * 10 + this.game.randomInt(1, 2);
                  }
               }
            }

            this.bubblesReady = true;
         }
      }
   }


   public void drawBubbles(int mode) {
      ++this.ambientFrame;
      int m = 0;
      if (this.bubbleImagesList != null) {
         for(m = 0; m < this.bubbleCount; ++m) {
            if (mode == 1) {
               if (this.ambientFrame % 4 < 2) {
                  this.game.drawImageRegion(this.bubbleImagesList[m], this.bubbleBaseX - this.cameraX + this.ambientFrame * this.bubbleData[m] / 10 * 4 + m * 22, this.bubbleBaseY - this.cameraY - this.ambientFrame * (this.bubbleData[m] % 10) * 4 - m * 22, 0, 0, 22, 23);
               } else {
                  this.game.drawImageRegion(this.bubbleImagesList[m], this.bubbleBaseX - this.cameraX + this.ambientFrame * this.bubbleData[m] / 10 * 4 + m * 22, this.bubbleBaseY - this.cameraY - this.ambientFrame * (this.bubbleData[m] % 10) * 4 - m * 22, 22, 0, 22, 23);
               }
            } else if (mode == 2) {
               this.game.drawImageRegion(this.bubbleImagesList[m], this.bubbleBaseX - this.cameraX + this.ambientFrame * (this.bubbleData[m] % 10) * 3 + this.bubbleData[m] / 10 * 22, this.bubbleBaseY - this.cameraY - 30 - m * 10 + this.bubbleData[m] % 10 * 22, 0, 0, 43, 17);
            }
         }

      }
   }


   private void queueBossScript(int action, boolean fromQueue) {
      this.menu.scriptId = -1;
      switch(action) {
      case 10:
         this.menu.scriptId = 7;
         break;
      case 11:
         this.menu.scriptId = 17;
         break;
      case 12:
         this.menu.scriptId = 34;
         break;
      case 13:
         this.menu.scriptId = 36;
         break;
      case 14:
         this.menu.scriptId = 24;
         break;
      case 15:
         this.menu.scriptId = 26;
         break;
      case 16:
         if (this.secondRoute) {
            this.menu.scriptId = 38;
         } else {
            this.menu.scriptId = 29;
         }
         break;
      case 17:
         if (this.secondRoute) {
            if (!fromQueue) {
               this.menu.scriptId = 40;
            }
         } else if (!fromQueue) {
            this.menu.scriptId = 31;
         }
      }

      if (this.menu.scriptId < 0) {
         return;
      } else {
         if (!fromQueue) {
            ++this.menu.scriptId;
         }

         this.game.loadData(19, this.menu.scriptId, 0, 1);
         if (this.menu.count > 0) {
            if (fromQueue) {
               if (this.menu.scriptId == 25) {
                  this.sceneRequest = 2;
               } else {
                  this.sceneRequest = 1;
               }
            } else {
               this.sceneRequest = 2;
            }
         }

      }
   }


   public void loadLevel(int level) {
      InputStream stream = null;

      try {
         byte[] header = new byte[4];
         String path = "/dat/m/m" + level / 8 + ".tmb";
         Class cls = this.getClass();
         stream = getResourceStream(cls, path);
         stream.read(header, 0, 4);
         int firstLevel = SaveData.readInt(header, 0);
         stream.read(header, 0, 4);
         int entryCount = SaveData.readInt(header, 0);
         byte[] buffer = new byte[entryCount * 4];
         stream.read(buffer, 0, entryCount * 4);
         int i;
         // jump to this level's record using the offset table
         if ((i = level - firstLevel - 1) > -1) {
            stream.skip((long)SaveData.readInt(buffer, i * 4));
         }

         // the stored name is skipped; the shown name comes from labels
         byte[] name = null;
         stream.read(header, 0, 1);
         name = new byte[header[0]];
         stream.read(name, 0, header[0]);
         this.stageName = this.areaNames[level / 8][level % 8];
         name = null;
         stream.read(this.areaInfo, 0, 3);
         stream.read(header, 0, 4);
         this.mapWidth = header[0];
         this.mapHeight = header[1];
         this.tileSheetCount = header[2];
         this.tileSheetColumns = new byte[this.tileSheetCount];
         this.tileSheetEnds = new byte[this.tileSheetCount];
         this.tileSheetIds = new byte[this.tileSheetCount];
         this.tileSheetVariants = new byte[this.tileSheetCount];
         stream.read(this.tileSheetColumns, 0, this.tileSheetColumns.length);
         stream.read(this.tileSheetEnds, 0, this.tileSheetEnds.length);
         stream.read(this.tileSheetIds, 0, this.tileSheetIds.length);
         stream.read(this.tileSheetVariants, 0, this.tileSheetVariants.length);
         stream.read(this.groundTiles, 0, this.mapWidth * this.mapHeight);
         stream.read(this.cellCodes, 0, this.mapWidth * this.mapHeight);
         this.gateCount = header[3];
         this.gateData = new byte[this.gateCount * 3];
         stream.read(this.gateData, 0, this.gateData.length);
         buffer = new byte[this.gateCount * 4];
         stream.read(buffer, 0, buffer.length);
         this.gateMaps = new int[this.gateCount];

         for(i = 0; i < this.gateCount; ++i) {
            this.gateMaps[i] = SaveData.readInt(buffer, i * 4);
         }

         stream.read(buffer, 0, buffer.length);
         this.gateConditions = new int[this.gateCount];

         for(i = 0; i < this.gateCount; ++i) {
            this.gateConditions[i] = SaveData.readInt(buffer, i * 4);
         }

         stream.read(buffer, 0, buffer.length);
         this.gateTalks = new int[this.gateCount];

         for(i = 0; i < this.gateCount; ++i) {
            this.gateTalks[i] = SaveData.readInt(buffer, i * 4);
         }

         stream.read(header, 0, 2);
         buffer = null;
         System.gc();
         byte[] frames = new byte[header[0]];
         stream.read(frames, 0, frames.length);

         for(i = 0; i < header[0]; ++i) {
            this.game.loadFrames(14, "olow.ida", frames[i], frames[i]);
         }

         frames = null;
         System.gc();
         frames = new byte[header[1]];
         stream.read(frames, 0, frames.length);

         for(i = 0; i < header[1]; ++i) {
            this.game.loadFrames(15, "ohigh.ida", frames[i], frames[i]);
         }

         stream.close();
         stream = null;
         frames = null;
         buffer = null;
         System.gc();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            if (stream != null) {
               stream.close();
            }
         } catch (Exception e) {
         }

      }

   }


   public int npcMinimapIcon(byte cell) {
      Actor npc = null;
      int iconIndex = -1;
      if (cell != 120 && cell >= 30) {
         npc = this.npcs[cell - 30];
      }

      iconIndex = this.itemTable.npcStats[npc.kind][3];
      switch(iconIndex) {
      case 1:
      case 2:
         iconIndex += 19;
         break;
      case 10:
         iconIndex = 22;
         break;
      default:
         iconIndex = -1;
      }

      return iconIndex;
   }


   public void buildMapImage() {
      int col = 0;
      int row = 0;
      int iconIndex = -1;

      try {
         this.mapBuffer = null;
         this.mapBuffer = Image.createImage(this.game.miniMapCell * this.mapWidth, this.game.miniMapCell * this.mapHeight);
      } catch (Exception e) {
      }

      this.game.fillRectOn(0, 0, this.mapWidth * this.game.miniMapCell, this.mapHeight * this.game.miniMapCell, 3223601, this.mapBuffer.getGraphics());

      for(row = 0; row < this.mapHeight; ++row) {
         for(col = 0; col < this.mapWidth; ++col) {
            byte cell = this.cellCodes[row * this.mapWidth + col];
            if (cell != -1 && (cell < 40 || cell >= 110)) {
               if (cell <= -7 && cell >= -27) {
                  if (this.game.currentMap != 90) {
                     this.game.drawImageRegionOn(this.baseImages[1], col * this.game.miniMapCell, row * this.game.miniMapCell, 0 * this.game.miniMapCell, 0, this.game.miniMapCell, this.game.miniMapCell, this.mapBuffer.getGraphics());
                  }
               } else {
                  this.game.drawImageRegionOn(this.baseImages[1], col * this.game.miniMapCell, row * this.game.miniMapCell, 5 * this.game.miniMapCell, 0, this.game.miniMapCell, this.game.miniMapCell, this.mapBuffer.getGraphics());
               }
            }
         }
      }

      // enemy cells are drawn over the base layer
      for(row = 0; row < this.mapHeight; ++row) {
         for(col = 0; col < this.mapWidth; ++col) {
            byte cell = this.cellCodes[row * this.mapWidth + col];
            if (cell >= 30 && cell < 40) {
               if ((iconIndex = this.npcMinimapIcon(cell)) < 0) {
                  this.game.drawImageRegionOn(this.baseImages[1], col * this.game.miniMapCell, row * this.game.miniMapCell, 2 * this.game.miniMapCell, 0, this.game.miniMapCell, this.game.miniMapCell, this.mapBuffer.getGraphics());
               } else {
                  this.game.drawImageOn(this.images[iconIndex], (col - 1) * this.game.miniMapCell, (row - 1) * this.game.miniMapCell + 1, this.mapBuffer.getGraphics());
               }
            }
         }
      }

   }


   public boolean isSkillOnHotkey(int skillId) {
      for(int i = 0; i < 3; ++i) {
         if (this.skillSlots[i] == skillId) {
            return true;
         }
      }

      return false;
   }

    Image[] equipImages;

    static final byte ACT_WAIT = 2;

    boolean[] effectNeeded;

    static final byte ACT_STEP = 4;

    int[][] stats;

    int spareSaveInt2;

    byte[] journalIds;

    byte spareSaveByte1;


    public void initialize() {
        int bagSlot = 0;

        player = new Actor();
        player.cellCode = 120;
        player.stepIndex = 2;
        player.hp = player.secondHp = player.secondMaxHp = player.maxHp = 100;
        player.direction = 0;
        unitImages[0] = new Image[4];
        menu = new Menu(this);
        battleMenu = new BattleMenu(game, this);
        battleMenu.loadFrames();
        questNpc = spotlightTarget = null;
        noticeTimers = new int[4];
        noticeLines = new String[4];
        questPanelTimers = new int[3];
        for (int i = 0; i < 2; i++) {
            stats[i] = new int[15];
        }
        game.allocEquipTables();
        skillSlots = new int[3];
        quickItemIds = new int[3];
        quickItemCounts = new int[3];
        skillCooldowns = new int[40];
        skillLevels = new int[40];
        journalTypes = new byte[journalSize];
        journalIds = new byte[journalSize];
        journalProgress = new byte[journalSize];
        journalScenes = new byte[journalSize];
        mainQuestCond = new byte[4];
        mainQuestInfo = new int[26];
        chapterScenes = new byte[5];
        game.loadData(17, 0, 0, 0);
        sprites = new Actor[effectCount];
        for (int i = 0; i < effectCount; i++) {
            sprites[i] = new Actor();
            sprites[i].visible = false;
            sprites[i].stepIndex = 0;
        }
        effects = new Actor[5];
        for (int i = 0; i < 5; i++) {
            effects[i] = null;
        }
        game.loadData(3, 0, 0, 0);
        effectNeeded = new boolean[effectKindCount];
        resourcePending = new boolean[effectKindCount];
        effectHeaders = new byte[effectKindCount][];
        effectData = new byte[effectKindCount][];
        statusTimers = new int[12];
        for (int i = 0; i < 12; i++) {
            statusTimers[i] = -1;
        }
        if (game.newGame) {
            game.allocBags();
            if (game.gameCycle == 0) {
                guideMode = true;
            }
            game.heroPaths[0] = 0;
            game.heroPaths[1] = 0;
            for (int i = 0; i < 8; i++) {
                game.equipIds[i] = -1;
                game.equipCounts[i] = 0;
                game.equipBonusCodes[i] = 0;
            }
            for (int i = 0; i < 3; i++) {
                skillSlots[i] = -1;
                quickItemIds[i] = -1;
                quickItemCounts[i] = 0;
                game.bagBonusCodes[0] = 0;
            }
            for (int i = 0; i < 24; i++) {
                if (game.cheatSkills) {
                    skillCooldowns[i] = 10;
                    skillLevels[i] = 10;
                } else {
                    skillCooldowns[i] = 0;
                    skillLevels[i] = 0;
                }
            }
            for (int i = 24; i < 40; i++) {
                if (game.cheatSkills) {
                    skillCooldowns[i] = 10;
                    skillLevels[i] = 10;
                } else {
                    skillCooldowns[i] = 0;
                    skillLevels[i] = 0;
                }
            }
            quickItemIds[0] = -1;
            quickItemCounts[0] = 0;
            game.bagBonusCodes[0] = 0;
            for (int i = 0; i < game.slotCount; i++) {
                game.bagIds[i] = -1;
                game.bagCounts[i] = 0;
                game.bagBonusCodes[i] = 0;
            }
            for (int i = 0; i < game.questBagSize; i++) {
                game.questIds[i] = -1;
                game.questCounts[i] = 0;
            }
            for (int i = 0; i < 5; i++) {
                journalTypes[i] = -1;
                journalIds[i] = -1;
            }
            for (int i = 0; i < 5; i++) {
                chapterScenes[i] = 0;
            }
            spareSaveInt0 = 0;
            spareSaveInt1 = 0;
            journalCount = mainQuestState = 0;
            chapter = -1;
            spareSaveInt3 = spareSaveInt2 = -1;
            spareSaveByte1 = spareSaveByte0 = spareSaveByte2 = spareSaveByte3 = 0;
            initBaseStats(true);
            game.gold = 0;
            if ((!game.dialogOpen) && (!game.cheatStart)) {
                quickItemIds[0] = 5;
                quickItemCounts[0] = 5;
                quickItemIds[1] = 11;
                quickItemCounts[1] = 3;
                quickItemIds[2] = 18;
                quickItemCounts[2] = 1;
            }
            if (game.cheatItems) {
                game.gold = 10030000;
                int count = 0;
                for (int i = 0; i < 10; i++) {
                    game.bagIds[count] = i + 2;
                    game.bagCounts[count] = 20;
                    count++;
                }
                for (int i = 0; i < 5; i++) {
                    game.bagIds[count] = 22 + i * 26;
                    game.bagCounts[count] = 1;
                    count++;
                }
                game.bagIds[count] = 20;
                game.bagCounts[count] = 1;
                count++;
                game.bagIds[count] = 176;
                game.bagCounts[count] = 1;
                count++;
                game.bagIds[count] = 25;
                game.bagCounts[count] = 99;
                count++;
                bagSlot = 0;
                game.questIds[bagSlot] = 182;
                game.questCounts[bagSlot] = 20;
                bagSlot++;
                game.questIds[bagSlot] = 183;
                game.questCounts[bagSlot] = 20;
                bagSlot++;
                if (game.flagM) {
                }
            }
            applyLevelUps();
            for (int i = 0; i < 3; i++) {
                loadImage(i, 0, true, 0);
            }
            loadImage(3, 0, true, 0);
            if (!game.cheatStart) {
                loadImage(2, -1, false, 0);
                loadImage(3, -1, false, 0);
            }
            if (game.challengeMode) {
                reloadHeroSprites(false);
                guideMode = false;
                player.level = 85;
                player.secondLevel = 85;
                stats[0][0] += 255;
                stats[1][0] += 255;
                stats[0][1] += 200;
                stats[1][1] += 200;
                game.heroPaths[0] = 2;
                game.heroPaths[1] = 1;
                for (int i = 0; i < 24; i++) {
                    skillLevels[i] = 1;
                }
            }
            if (game.cheatStart) {
                reloadHeroSprites(false);
                guideMode = false;
                player.level = 10;
                player.secondLevel = 10;
                game.equipIds[0] = 56;
                game.equipCounts[0] = 0;
                game.equipBonusCodes[0] = 0;
                game.equipIds[1] = 24;
                game.equipCounts[1] = 0;
                game.equipBonusCodes[1] = 0;
                game.equipIds[2] = 88;
                game.equipCounts[2] = 0;
                game.equipBonusCodes[2] = 0;
                game.equipIds[3] = 120;
                game.equipCounts[3] = 0;
                game.equipBonusCodes[3] = 0;
                quickItemIds[0] = 5;
                quickItemCounts[0] = 10;
                quickItemIds[1] = 11;
                quickItemCounts[1] = 10;
                quickItemIds[2] = 18;
                quickItemCounts[2] = 10;
                stats[0][9] += 10;
                stats[0][10] += 10;
                stats[0][14] += 7;
                stats[1][9] += 10;
                stats[1][10] += 10;
                stats[1][14] += 7;
                for (int i = 24; i < 40; i++) {
                    skillCooldowns[i] = 0;
                    skillLevels[i] = 1;
                }
                skillLevels[0] = 2;
                skillLevels[1] = 1;
                skillLevels[12] = 2;
                skillLevels[13] = 1;
                game.bagIds[0] = 209;
                game.bagCounts[0] = 10;
                game.questIds[0] = 193;
                game.questCounts[0] = 1;
                addJournalEntry((byte) 1, (byte) 1);
                sideQuestStates[1] = 1;
            }
            animHeaders = new byte[40][];
            animData = new byte[40][];
            for (int i = 0; i < 40; i++) {
                animHeaders[i] = null;
                animData[i] = null;
            }
            itemTable.animStarts[0] = 0;
            itemTable.animStarts[1] = 20;
            for (int i = 0; i < 7; i++) {
                loadFrameData(-2, new StringBuffer().append("h/").
                        append(i).append(".ani").toString(), i, 0);
            }
            loadFrameData(-2, "h/19.ani", 19, 0);
            game.heroIndex = 0;
            game.slotCycle = 0;
        } else {
            game.loadSaveData();
            game.loadSlot(0);
            for (int i = 0; i < 4; i++) {
                loadImage(i, 0, true, 0);
            }
            reloadHeroSprites(false);
            if (game.prologue == 1) {
                loadImage(0, 0, true, 0);
                loadImage(2, -1, false, 0);
                loadImage(3, -1, false, 0);
            }
            animHeaders = new byte[40][];
            animData = new byte[40][];
            itemTable.animStarts[0] = 0;
            itemTable.animStarts[1] = 20;
            for (int i = 0; i < 7; i++) {
                loadFrameData(-2, new StringBuffer().append("h/").
                        append(i).append(".ani").toString(), i, 0);
            }
            loadFrameData(-2, "h/19.ani", 19, 0);
            if (chapter < 35) {
                game.loadData(16, chapter, 0, 0);
            }
        }
        game.gameCycle = game.slotCycle;
        graceWindow = 6;
        gracePeriod = attackHoldLeft = 0;
        player.stepTotal = 2;
        stepPixels = 16 / player.stepTotal;
        bonusValues = new byte[2];
        bonusValues[0] = bonusValues[1] = 0;
        drops = new Actor[dropSlots];
        for (int i = 0; i < dropSlots; i++) {
            drops[i] = new Actor();
            drops[i].visible = false;
        }
        releaseUnusedAnims();
        unloadUnusedResources();
        itemTable.animStarts[2] = itemTable.animStarts[1];
        itemTable.animStarts[2] += 2;
        recalcStats();
        groundTiles = new byte[1800];
        cellCodes = new byte[1800];
    }


    public void releaseUnusedAnims() {
        for (int i = 7; i < 19; i++) {
            if (isSkillOnHotkey(i - 7)) {
                if (animHeaders[i] == null) {
                    loadFrameData(-2, new StringBuffer().append("h/").
                            append(i).append(".ani").toString(), i, 0);
                }
            } else if (game.heroPaths[game.heroIndex] == 2) {
                for (int j = 0; j < 3; j++) {
                    if (skillSlots[j] > -1) {
                        if (animHeaders[8] == null) {
                            loadFrameData(-2, "h/8.ani", 8, 0);
                        }
                    }
                }
            } else {
                animHeaders[i] = null;
                animData[i] = null;
            }
        }
        System.gc();
    }


    public void unloadUnusedResources() {
        updateLoadFlags();
        for (int i = 0; i < effectKindCount; i++) {
            if (effectNeeded[i]) {
                if (dataImages[imageBank[i]] == null) {
                    game.loadFrames(1, new StringBuffer().append("e/").
                            append(imageBank[i]).append(".ida").toString(),
                            imageBank[i], 0);
                }
                if (effectHeaders[i] == null) {
                    loadFrames(-1, i);
                }
            } else {
                if (!isResourceInUse(imageBank[i])) {
                    dataImages[imageBank[i]] = null;
                }
                effectHeaders[i] = null;
                effectData[i] = null;
            }
        }
        for (int i = 0; i < effectCount; i++) {
            if (sprites[i].visible) {
                if (!effectNeeded[sprites[i].kind]) {
                    sprites[i].visible = false;
                    if ((sprites[i].kind == 9) ||
                            ((sprites[i].kind >= 33) &&
                            (sprites[i].kind <= 36)) ||
                            (sprites[i].kind == 52) || (sprites[i].kind == 65) ||
                            (sprites[i].kind == 66)) {
                        worldFrozen = false;
                    }
                }
            }
        }
        System.gc();
    }


    public boolean isResourceInUse(int id) {
        for (int j = 0; j < effectKindCount; j++) {
            if (effectNeeded[j]) {
                if (imageBank[j] == id) {
                    return true;
                }
            }
        }
        return false;
    }


    public void updateLoadFlags() {
        for (int i = 0; i < effectKindCount; i++) {
            if (isCoreResource(i)) {
                effectNeeded[i] = true;
            } else if (isSlotResource(i)) {
                effectNeeded[i] = true;
            } else if (resourcePending[i]) {
                effectNeeded[i] = true;
            } else {
                effectNeeded[i] = false;
            }
        }
    }


    public boolean canUseSkill(int skillId) {
        if (game.options[6] > 0) {
            if (areaInfo[0] == 0 && areaInfo[1] == 6) {
                if (skillId == 99 || skillId == 101) {
                    return true;
                }
            } else if (areaInfo[0] == 0 && areaInfo[1] == 4 ||
                    areaInfo[0] == 4 && areaInfo[1] == 0) {
                if (skillId == 100) {
                    return true;
                }
            } else if (areaInfo[0] == 0 && areaInfo[1] == 5) {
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
        for (int j = 0; j < 3; j++) {
            switch (skillSlots[j]) {
                case 0:
                    if (game.heroIndex == 0) {
                        if (id == 1) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroIndex == 1) {
                        if (id == 18) {
                            return true;
                        }
                    }
                    break;
                case 1:
                    if (game.heroIndex == 0) {
                        if (id >= 10 && id <= 17) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroIndex == 1) {
                        if (id >= 37 && id <= 44) {
                            return true;
                        }
                    }
                    break;
                case 2:
                    if (game.heroPaths[0] == 1) {
                        if (id >= 2 && id <= 5) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroPaths[0] == 2) {
                        if (id == 45 || id == 67) {
                            return true;
                        }
                    }
                    break;
                case 3:
                    if (game.heroPaths[0] == 1) {
                        if (id == 6 || id == 66) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroPaths[0] == 2) {
                        if (id == 46) {
                            return true;
                        }
                    }
                    break;
                case 4:
                    if (game.heroPaths[0] == 1) {
                        if (id == 7) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroPaths[0] == 2) {
                        if (id >= 47 && id <= 50) {
                            return true;
                        }
                    }
                    break;
                case 5:
                    if (game.heroPaths[0] == 1) {
                        if (id == 8 || id == 67) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroPaths[0] == 2) {
                        if (id == 51) {
                            return true;
                        }
                    }
                    break;
                case 6:
                    if (game.heroPaths[0] == 1) {
                        if (id == 9) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroPaths[0] == 2) {
                        if (id == 52) {
                            return true;
                        }
                    }
                    break;
                case 7:
                    if (game.heroPaths[1] == 1) {
                        if (id >= 19 && id <= 26) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroPaths[1] == 2) {
                        if (id >= 53 && id <= 60) {
                            return true;
                        }
                    }
                    break;
                case 8:
                    if (game.heroPaths[1] == 1) {
                        if (id >= 27 && id <= 30) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroPaths[1] == 2) {
                        if (id == 61 || id == 62) {
                            return true;
                        }
                    }
                    break;
                case 9:
                    if (game.heroPaths[1] == 1) {
                        if (id == 31) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroPaths[1] == 2) {
                        if (id == 63) {
                            return true;
                        }
                    }
                    break;
                case 10:
                    if (game.heroPaths[1] == 1) {
                        if (id == 32) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroPaths[1] == 2) {
                        if (id == 64) {
                            return true;
                        }
                    }
                    break;
                case 11:
                    if (game.heroPaths[1] == 1) {
                        if (id >= 33 && id <= 36 || id == 78 || id == 79) {
                            return true;
                        }
                        break;
                    }
                    if (game.heroPaths[1] == 2) {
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
    public void startScreenEffect(int code, int step) {
        if ((code == 0 || code == 1) &&
                (player.stepIndex <
                player.stepTotal ||
                pushScrollTicks > 0)) {
            return;
        }
        int group = code / 10;
        int sub = code % 10;
        if (sub >= 5 && sub <= 7) {
            spotlightScrollX = 0;
            spotlightScrollY = 0;
            if (group == 900) {
                spotlightTracksScroll = true;
            } else if (group == 800) {
                spotlightTracksScroll = false;
                spotlightTarget = player;
            } else {
                spotlightTracksScroll = false;
                spotlightTarget = findNpc(group);
            }
            if (sub == 5) {
                screenEffect = sub;
                screenEffectTick = 0;
                screenEffectLength = 4;
            } else if (sub == 6) {
                screenEffect = sub;
            }
            if (spotlightTarget == null) {
                spotlightTarget = player;
            }
        } else if (screenEffect == -1) {
            if (sub == 4) {
                screenEffect = code;
                if (menu.opcode == Menu.CMD_ACTION_DRESS) {
                    for (int j = 0; j < 3; j++) {
                        skillSlots[j] = -1;
                    }
                    loadImage(0, 0, false, 0);
                    loadImage(2, -1, false, 0);
                    loadImage(3, -1, false, 0);
                }
            } else if (sub == 14) {
                screenEffect = code;
            } else {
                screenEffect = sub;
            }
            screenEffectTick = 0;
            screenEffectLength = step;
        }
    }


    public void endScreenEffect() {
        screenEffect = -1;
        spotlightTarget = null;
        spotlightTracksScroll = false;
        spotlightScrollX = spotlightScrollY = 0;
    }


    public void addPopup(int x, int y, int kind, int amount) {
        if (amount < 0) {
            return;
        }
        sprites[effectIndex].tileX = x;
        sprites[effectIndex].tileY = y;
        sprites[effectIndex].kind = (byte) kind;
        sprites[effectIndex].hitDamage = amount;
        sprites[effectIndex].stepIndex = 0;
        if (kind < 2) {
            String amountText = Integer.toString(amount);
            sprites[effectIndex].stepTotal = amountText.length() + 3;
        } else {
            sprites[effectIndex].stepTotal = 3;
        }
        sprites[effectIndex].frameTick = -100;
        sprites[effectIndex].visible = true;
        advanceSlot();
    }


    private void hurtUnitsInView(int amount) {
        for (int j = 0; j < unitCount; j++) {
            if ((units[j].visible) &&
                    (units[j].tileX >= viewLeft) &&
                    (units[j].tileX <= viewRight) &&
                    (units[j].tileY >= viewTop) &&
                    (units[j].tileY <= viewBottom)) {
                hurtUnit(j, amount);
            }
        }
    }


    private void hitUnitsInRect(int x1, int y1, int x2, int y2, int value) {
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                hitUnitAt(x, y, value, (byte) -1, 0);
            }
        }
    }


    private void hurtHeroInRect(int x1, int y1, int x2, int y2, int value) {
        if (player.tileX >= x1 &&
                player.tileX <= x2) {
            if (player.tileY >= y1 &&
                    player.tileY <= y2) {
                hurtHero(value, false);
            }
        }
    }


    private void hitUnitAt(int x, int y, int damage, byte mode,
            int amount) {
        byte index = resolveTile(y * mapWidth + x);
        if (index <= -1 || index >= 30) {
            return;
        }
        if (units[index].stepIndex >= units[index].stepTotal) {
            player.target = units[index];
            targetPanelTimer = 10;
            if (units[index].target == null) {
                units[index].target = player;
            }
            if (amount > 0) {
                knockBack(units[index], mode, amount);
            }
            hurtUnit(index, damage);
        } else {
            addPopup(units[index].tileX, units[index].tileY, 2, 0);
            return;
        }
    }



	Image[] spriteImages;



	byte[] bounds;


	int viewBottom2;



	byte[][] animLen;








	boolean[] switches;


	int dialogId;



















	boolean active;


	boolean questsBlocked;






	boolean ready;





	int dialogCounter;


	Image[] frameImages;


	public boolean applyEffectHit(Actor hero, int tileX, int tileY) {
		if (state == 3) {
			return true;
		}
		byte tileId;
		if (tileX > 0) {
			tileId = resolveTile(tileY * mapWidth + tileX);
		} else {
			tileId = resolveTile(hero.tileY * mapWidth + hero.tileX);
		}
		if (tileId > -1) {
			if (hero.hitDamage > 0
					&& tileId < 30) {
				hurtUnit(tileId, hero.hitDamage);
			}
			if (hero.hitDamage < 0
					&& tileId == 120) {
				hurtHero(hero.hitDamage, false);
			}
		}

		return true;
	}


	public void spawnEffect(int id, int tileX, int tileY, int pixelX, int pixelY,
			byte facing, int experience) {
		if (tileX > 0
				&& tileX < mapWidth - 1
				&& tileY > 0
				&& tileY < mapHeight - 1) {
			sprites[effectIndex].tileX = tileX;
			sprites[effectIndex].tileY = tileY;
			sprites[effectIndex].pixelX = pixelX;
			sprites[effectIndex].pixelY = pixelY;
			sprites[effectIndex].hitDamage = experience;
			int spriteSlot = effectIndex;
			advanceSlot();
			if (experience != 0) {
				if (!applyEffectHit(sprites[spriteSlot], -1, -1)) {
					return;
				}
			}
			if (facing > -1) {
				sprites[spriteSlot].stepTotal = 15;
			} else {
				if (id == 68) {
					sprites[spriteSlot].stepTotal = statusTimers[0];
					effects[3] = sprites[spriteSlot];
				} else if (id == 69) {
					sprites[spriteSlot].stepTotal = statusTimers[1];
					effects[0] = sprites[spriteSlot];
				} else if (id == 70) {
					sprites[spriteSlot].stepTotal = statusTimers[2];
					effects[1] = sprites[spriteSlot];
				} else if (id == 71) {
					sprites[spriteSlot].stepTotal = statusTimers[7];
					effects[2] = sprites[spriteSlot];
				} else if (id == 97) {
					sprites[spriteSlot].stepTotal = statusTimers[5];
					effects[4] = sprites[spriteSlot];
				} else {
					sprites[spriteSlot].stepTotal = effectHeaders[id][2];
				}
			}
			sprites[spriteSlot].visible = true;
			sprites[spriteSlot].stepIndex = 0;
			sprites[spriteSlot].kind = (byte) id;
			sprites[spriteSlot].direction = facing;
			sprites[spriteSlot].frameTick = 0;
			if (id == 9
					|| (id >= 33 && id <= 36)
					|| id == 52
					|| id == 65
					|| id == 66) {
				worldFrozen = true;
			}
			switch (id) {
			case 14:
			case 15:
			case 16:
			case 17:
			case 23:
			case 24:
			case 25:
			case 26:
			case 41:
			case 42:
			case 43:
			case 44:
			case 57:
			case 58:
			case 59:
			case 60:
				game.sound.playSound(5);
				break;
			case 73:
				game.sound.playSound(23);
				break;
			}
		}
	}


	// Moves to the next sprite slot, skipping the ones held by the special units.
	private void advanceSlot() {
		effectIndex++;
		if (effectIndex >= effectCount) {
			effectIndex = 0;
		}
		if (sprites[effectIndex].visible
				&& sprites[effectIndex].frameTick > -1
				&& (sprites[effectIndex].kind == 68
						|| sprites[effectIndex].kind == 69
						|| sprites[effectIndex].kind == 70
						|| sprites[effectIndex].kind == 71 || sprites[effectIndex].kind == 97)) {
			advanceSlot();
		}
	}


	public void updateQuestNpcs() {
		if (chapter < 35) {
			if (mainQuestState == 0) {
				assignNpcQuest(mainQuestInfo[0], chapter, (byte) 0);
			} else if (mainQuestState == 1) {
				assignNpcQuest(mainQuestInfo[1], chapter, (byte) 0);
			}
		}
		for (int i = 0; i < sideQuestCount; i++) {
			if (sideQuestStates[i] == 0) {
				assignNpcQuest(sideQuestInfo[i][0], (byte) i, (byte) 1);
			} else if (sideQuestStates[i] == 1) {
				assignNpcQuest(sideQuestInfo[i][1], (byte) i, (byte) 1);
			}
		}
	}


	private boolean talkToNpcAhead() {
		if (player.blocked != 0) {
			return false;
		}
		Actor actor = player;
		int neighborIndex = neighborIndexOf(actor, actor.direction, 1);
		byte neighborId;
		if (neighborIndex > -1) {
			neighborId = cellCodes[neighborIndex];
		} else {
			neighborId = -1;
		}
		if (neighborId >= 30
				&& neighborId < 40) {
			actor.target = npcs[neighborId - 30];
			byte interactableType = itemTable.npcQuestKinds[npcs[neighborId - 30].kind];
			if (interactableType == 0) {
				if (mainQuestState == 0) {
					if (mainQuestInfo[2] / 1000 == 1) {
						startScript(mainQuestInfo[2] % 1000);
					} else {
						game.loadTalk(1, mainQuestInfo[2]);
					}
				} else if (mainQuestState == 1) {
					tryQuestCondition(
							mainQuestCond[0],
							mainQuestInfo[6],
							mainQuestCond[1],
							mainQuestInfo[4],
							mainQuestInfo[5],
							mainQuestKills, false);
				}
			} else if (interactableType == 1) {
				talkToSideQuestNpc(npcs[neighborId - 30].kind);
			} else {
				openDialog(npcs[neighborId - 30].kind);
			}

			actor.animState = 1;
		} else if (neighborId == -4) {
			neighborIndex = neighborIndexOf(actor, actor.direction, 2);
			if (neighborIndex > -1) {
				neighborId = cellCodes[neighborIndex];
			} else {
				neighborId = -1;
			}
			if (neighborId >= 30
					&& neighborId < 40) {
				openDialog(npcs[neighborId - 30].kind);
				actor.animState = 1;
			}
		} else {
			return false;
		}
		return true;
	}


	// With simulate set only the condition is checked, otherwise the matching talk is started.
	private boolean tryQuestCondition(int conditionType, int conditionParam,
			byte conditionCount, int successTalk, int failureTalk,
			byte conditionRank, boolean simulate) {
		boolean passed = false;
		switch (conditionType) {
		case 0:
			if (simulate) {
				passed = false;
			} else {
				passed = true;
			}
			break;
		case 1:
			if (conditionParam > -1) {
				if (itemTable.itemCodes[conditionParam] / 100000 == 1) {
					if (game.hasItemAmount(conditionParam, (byte) 1, true)) {
						passed = true;
					}
				} else if (game.hasItemAmount(conditionParam, conditionCount,
						false)) {
					passed = true;
				}
			}
			break;
		case 2:
			if (conditionRank >= conditionCount) {
				passed = true;
			}

			if (game.unlockAll) {
				passed = true;
			}
			break;
		}
		if (!simulate) {
			if (passed) {
				if (successTalk / 1000 == 1) {
					startScript(successTalk % 1000);
				} else {
					game.loadTalk(2, successTalk);
				}
			} else {
				game.loadTalk(3, failureTalk);
			}
		}
		return passed;
	}


	public void talkToSideQuestNpc(byte npcKind) {
		byte questIndex = itemTable.npcQuestIds[npcKind];
		if (sideQuestStates[questIndex] == 0) {
			if (questsBlocked) {
				game.showMessage(0, 71);
				return;
			} else {
				game.loadTalk(1, sideQuestInfo[questIndex][2]);
			}
		} else if (sideQuestStates[questIndex] == 1) {
			tryQuestCondition(
					sideQuestConds[questIndex][0],
					sideQuestInfo[questIndex][6],
					sideQuestConds[questIndex][1],
					sideQuestInfo[questIndex][4],
					sideQuestInfo[questIndex][5],
					findJournalProgress(questIndex, 1), false);
		}
	}


	public boolean isQuestConditionMet(int questKind, byte questIndex) {
		if (questKind == 1) {
			return tryQuestCondition(
					sideQuestConds[questIndex][0],
					sideQuestInfo[questIndex][6],
					sideQuestConds[questIndex][1],
					sideQuestInfo[questIndex][4],
					sideQuestInfo[questIndex][5],
					findJournalProgress(questIndex, 1), true);
		} else {
			return tryQuestCondition(
					mainQuestCond[0],
					mainQuestInfo[6],
					mainQuestCond[1],
					mainQuestInfo[4],
					mainQuestInfo[5],
					mainQuestKills, true);
		}
	}


	public void assignNpcQuest(int npcId, byte questIndex, byte questKind) {
		for (int i = 0; i < npcCount; i++) {
			if (itemTable.npcIds[npcs[i].kind] == npcId) {
				itemTable.npcQuestIds[npcs[i].kind] = questIndex;
				itemTable.npcQuestKinds[npcs[i].kind] = questKind;
				break;
			}
		}
	}


	private void addJournalEntry(byte questIndex, byte questKind) {
		journalIds[journalCount] = questIndex;
		journalTypes[journalCount] = questKind;
		journalProgress[journalCount] = 0;
		journalScenes[journalCount] = 0;
		journalCount++;
	}


	private byte findJournalProgress(byte questIndex, int questKind) {
		for (int i = 0; i < journalCount; i++) {
			if (journalTypes[i] == questKind && journalIds[i] == questIndex) {
				return journalProgress[i];
			}
		}
		return -1;
	}


	// Advances the first active side quest whose counting target matches the given ids.
	private void countQuestProgress(int mapId, int enemyId, int itemId, int bookId) {
		int matchTableId = -1;
		byte matchCount = -1;

		for (int i = 0; i < journalCount; i++) {
			matchTableId = -1;
			if (journalTypes[i] == 1
					&& sideQuestConds[journalIds[i]][0] == 2) {
				matchTableId = sideQuestInfo[journalIds[i]][6];
				matchCount = sideQuestConds[journalIds[i]][1];
			}
			if (matchTableId > -1) {
				switch (matchTableId / 10000) {
				case 0:
					if (mapId == matchTableId % 100) {
						if (journalProgress[i] < matchCount) {
							journalProgress[i]++;
						}
						return;
					}
					break;
				case 1:
					if (itemId == matchTableId % 100) {
						if (journalProgress[i] < matchCount) {
							journalProgress[i]++;
						}
						return;
					}
					break;
				case 2:
					if (mapId == matchTableId % 100
							&& bookId == matchTableId % 10000 / 100) {
						questPanelEntry = i;
						if (journalProgress[i] < matchCount) {
							journalProgress[i]++;
						}
						questPanelTimers[0] = 10;
						return;
					}
					break;
				case 3:
					if (mapId == matchTableId % 100
							&& enemyId == matchTableId % 10000 / 100) {
						if (journalProgress[i] < matchCount) {
							journalProgress[i]++;
						}
						return;
					}
					break;
				}
			}
		}
	}


	public void abandonQuest(byte questIndex, byte questKind) {
		if (questKind == 1) {
			sideQuestStates[questIndex] = 0;
			assignNpcQuest(sideQuestInfo[questIndex][0], questIndex, questKind);
		}
		removeJournalEntry(questIndex, questKind);
	}


	public void removeJournalEntry(byte questIndex, byte questKind) {
		int moveUpTo = 0;
		for (int i = 0; i < journalCount; i++) {
			if (journalTypes[i] == questKind && journalIds[i] == questIndex) {
				if (i == journalCount - 1) {
					journalTypes[i] = -1;
					journalIds[i] = -1;
					journalProgress[i] = 0;
					journalScenes[i] = 0;
					journalCount--;
				} else {
					moveUpTo = i + 1;
				}
				break;
			}
		}
		if (moveUpTo > 0) {
			for (int i = moveUpTo; i < journalCount; i++) {
				journalTypes[i - 1] = journalTypes[i];
				journalIds[i - 1] = journalIds[i];
				journalProgress[i - 1] = journalProgress[i];
				journalScenes[i - 1] = journalScenes[i];
			}
			journalCount--;
			journalIds[journalCount] = -1;
			journalTypes[journalCount] = -1;
			journalProgress[journalCount] = 0;
			journalScenes[journalCount] = 0;
		}
	}


	public void finishQuestTalk() {
		int addResult = 0;
		byte questKind = itemTable.npcQuestKinds[questNpc.kind];
		byte questIndex = itemTable.npcQuestIds[questNpc.kind];
		if (questKind == 0) {
			if (game.talkGroup == 1) {
				if (mainQuestInfo[3] > -1) {
					int count = mainQuestInfo[3]
							/ 100000 == 1 ? 0 : 1;
					addResult = game.addItem(mainQuestInfo[3], count,
							1, false, 0);
					if (addResult == 1) {
						addMessage(mainQuestInfo[3], count);
					} else if (addResult == 0) {
						addMessage(-1, 0);
					}
				} else {
					addResult = 1;
				}
				if (addResult == 1) {
					itemTable.npcQuestKinds[questNpc.kind] = -1;
					itemTable.npcQuestIds[questNpc.kind] = -1;
					assignNpcQuest(mainQuestInfo[1], chapter, (byte) 0);
					if (mainQuestCond[0] > 1) {
						questGoalType = mainQuestCond[0];
						questGoalCount = mainQuestCond[1];
						questGoalProgress = 0;
					}
					if (mainQuestCond[0] == 2) {
						mainQuestKills = 0;
						mainQuestTarget = mainQuestInfo[6] % 100;
					}
					mainQuestState = 1;
					game.showMessage(0, 7);
				} else if (addResult == 0) {
					if (state == 3) {
						menu.abort();
					}
					game.showMessage(0, 6);
				}
			} else if (game.talkGroup == 2) {
				if (giveQuestRewards((byte) 0, chapter, mainQuestInfo,
						mainQuestCond, true)) {
					switch (mainQuestCond[0]) {
					case 1:
						game.removeQuestItem(mainQuestInfo[6], mainQuestCond[1]);
						break;
					case 2:
						questGoalType = 0;
						questGoalCount = 0;
						questGoalProgress = 0;
						mainQuestTarget = -1;
						break;
					}
					giveQuestRewards((byte) 0, chapter, mainQuestInfo,
							mainQuestCond, false);
					player.target = questNpc;
					mainQuestState = 2;
					mainQuestResult = 1;
				} else {
					mainQuestResult = 0;
					game.showMessage(0, 55);
					return;
				}
			}
			if (chapter == 18 && mainQuestState == 2) {
				game.showMessage(2, 15);
			}
		} else if (questKind == 1) {
			if (game.talkGroup == 1) {
				if (journalCount < journalSize) {
					acceptQuest((byte) 1, questIndex, sideQuestInfo[questIndex],
							sideQuestConds[questIndex]);
				} else {
					game.showMessage(0, 70);
				}
			} else if (game.talkGroup == 2) {
				if (giveQuestRewards((byte) 1, questIndex, sideQuestInfo[questIndex],
						sideQuestConds[questIndex], true)) {
					switch (sideQuestConds[questIndex][0]) {
					case 1:
						if (sideQuestInfo[questIndex][6] > -1) {
							if (itemTable.itemCodes[sideQuestInfo[questIndex][6]]
									/ 100000 == 1) {
								game.removeSlotItem(sideQuestInfo[questIndex][6]);
							} else {
								game.removeQuestItem(sideQuestInfo[questIndex][6],
										sideQuestConds[questIndex][1]);
							}
						}
						break;
					}
					giveQuestRewards((byte) 1, questIndex, sideQuestInfo[questIndex],
							sideQuestConds[questIndex], false);
					sideQuestStates[questIndex] = 2;
				} else {
					game.showMessage(0, 55);
					return;
				}
			}
		}
		questNpc = null;
	}


	private void acceptQuest(byte questKind, byte questIndex, int[] questInfo,
			byte[] questCond) {
		int id = -1;
		int addResult = 0;
		addResult = 0;
		if (questInfo[3] > -1) {
			int count = questInfo[3]
					/ 100000 == 1 ? 0 : 1;
			addResult = game.addItem(questInfo[3], count, 1, false, 0);
			if (addResult >= 1) {
				addMessage(questInfo[3], count);
			} else if (addResult == 0) {
				addMessage(id, addResult);
			}
		} else {
			addResult = 1;
		}
		if (addResult == 1) {
			addJournalEntry(questIndex, questKind);
			itemTable.npcQuestKinds[questNpc.kind] = -1;
			itemTable.npcQuestIds[questNpc.kind] = -1;
			assignNpcQuest(questInfo[1], questIndex, questKind);
			if (questKind == 1) {
				sideQuestStates[questIndex] = 1;
			}
			game.showMessage(0, 7);
		} else if (addResult == 0) {
			game.showMessage(0, 6);
		}
	}


	// With testOnly set only checks that the three rewards can be given.
	private boolean giveQuestRewards(byte questKind, byte questIndex, int[] questInfo,
			byte[] questCond, boolean testOnly) {
		int id = -1;
		int addResult = 0;
		int factor = 1;
		addResult = 0;
		if (questInfo[7] == 1) {
			factor = 100;
		} else if (questInfo[7] == 0) {
			if (difficulty == 0) {
				factor = 1;
			}
		} else {
			factor = 1;
		}

		addResult = game.addItem(questInfo[7], questInfo[8] * factor, 1,
				testOnly, 0);
		if (testOnly) {
			if (addResult == 0) {
				return false;
			}
		} else {
			if (addResult >= 1) {
				addMessage(questInfo[7], questInfo[8] * factor);
			} else if (addResult == 0) {
				addMessage(id, addResult);
			}
		}

		int count2 = SaveData.toUnsigned(questCond[2]);

		if (questInfo[9] == 1) {
			factor = 100;
		} else if (questInfo[7] == 0) {
			if (difficulty == 0) {
				factor = 1;
			}
		} else {
			factor = 1;
		}
		if (questInfo[9] > -1) {
			if (itemTable.itemCodes[questInfo[9]] / 100000 == 1) {
				count2 = 0;
			}
			addResult = game.addItem(questInfo[9], count2
					* factor, 1, testOnly, 0);
		} else {
			addResult = -1;
		}
		if (testOnly) {
			if (addResult == 0) {
				return false;
			}
		} else {
			if (addResult >= 1) {
				addMessage(questInfo[9], count2 * factor);
			} else if (addResult == 0) {
				addMessage(id, 0);
			}
		}

		int count3 = SaveData.toUnsigned(questCond[3]);

		if (questInfo[10] == 1) {
			factor = 100;
		} else if (questInfo[7] == 0) {
			if (difficulty == 0) {
				factor = 1;
			}
		} else {
			factor = 1;
		}

		if (questInfo[10] > -1) {
			if (itemTable.itemCodes[questInfo[10]] / 100000 == 1) {
				count3 = 0;
			}
			addResult = game.addItem(questInfo[10], count3
					* factor, 1, testOnly, 0);
		} else {
			addResult = -1;
		}
		if (testOnly) {
			if (addResult == 0) {
				return false;
			}
		} else {
			if (addResult >= 1) {
				addMessage(questInfo[10], count3 * factor);
			} else if (addResult == 0) {
				addMessage(id, 0);
			}
		}
		if (!testOnly) {
			if (questKind != 0) {
				itemTable.npcQuestKinds[questNpc.kind] = -1;
				itemTable.npcQuestIds[questNpc.kind] = -1;
				removeJournalEntry(questIndex, questKind);
			}

			game.showMessage(0, 8);
		}
		return true;
	}


	private void nextChapter() {
		if (secondRoute && chapter == 18) {
			chapter += 8;
		}
		mainQuestResult = 0;
		mainQuestState = 0;
		chapter++;
		if (chapter < 35) {
			for (int i = 0; i < 5; i++) {
				chapterScenes[i] = 0;
			}
			game.loadData(16, chapter, 0, 0);
			if (mainQuestInfo[2] / 1000 == 1) {
				startScript(mainQuestInfo[2] % 1000);
			} else {
				game.loadTalk(1, mainQuestInfo[2]);
				assignNpcQuest(mainQuestInfo[0], chapter, (byte) 0);
			}
		}
	}


	public void startScript(int menuId) {
		questNpc = player.target;
		menu.scriptId = menuId;
		game.loadData(19, menu.scriptId, 0, 0);
		changeState((byte) 3);
	}


	public void loadImage(int kind, int altId, boolean useAlt, int slot) {
		if (slot > 3) {
			slot = 3;
		}
		unitImages[0][kind] = null;
		if (useAlt) {
			game.loadImageBytes(0, "h/" + kind + "_" + altId + ".idc",
					kind);
		}
		if (altId == -1) {
			game.loadImageFrame(0, "h/" + kind + ".idb", kind, slot);
		} else {
			game.loadImageFrame(0, "h/" + kind + "_" + altId + ".idb",
					kind, slot);
		}
	}


	private int tierStart(int tierId) {
		switch (tierId) {
		case 0:
			return 0;
		case 1:
			return 4;
		case 2:
			return 29;
		case 3:
			return 41;
		case 4:
			return 61;
		}
		return -1;
	}


	private int tierOf(int levelIndex) {
		if (levelIndex < 4) {
			return 0;
		} else if (levelIndex < 29) {
			return 1;
		} else if (levelIndex < 41) {
			return 2;
		} else {
			return 3;
		}
	}


	private void unlockLevelSkills() {
		if (game.heroIndex == 0) {
			if (player.level == 5) {
				skillLevels[0] = 1;
				skillCooldowns[0] = 0;
			} else if (player.level == 10) {
				skillLevels[1] = 1;
				skillCooldowns[1] = 0;
			} else {
				for (int i = 0; i < 5; i++) {
					if (player.level == 20 + i * 10) {
						skillLevels[2 + i] = 1;
						skillCooldowns[2 + i] = 0;
						skillLevels[7 + i] = 1;
						skillCooldowns[7 + i] = 0;
					}
				}
			}
		} else {
			if (player.secondLevel == 5) {
				skillLevels[12] = 1;
				skillCooldowns[12] = 0;
			} else if (player.secondLevel == 10) {
				skillLevels[13] = 1;
				skillCooldowns[13] = 0;
			} else {
				for (int i = 0; i < 5; i++) {
					if (player.secondLevel == 20 + i * 10) {
						skillLevels[14 + i] = 1;
						skillCooldowns[14 + i] = 0;
						skillLevels[19 + i] = 1;
						skillCooldowns[19 + i] = 0;
					}
				}
			}
		}
	}

    byte[] objectImageIndex;

    byte[] objectFrames;

    Image[] objectImages;

    Image[] groundImages;

    Image[] altGroundImages;

    byte[] tilesPerRow;

    byte[] tileIndexLimits;

    int unitStep;

    int unitTimer;

    int activeIndex;

    boolean[] heroFlags;

    int taskIndex;

    static final byte ACT_TURN = 9;

    static final byte ACT_NONE = 0;

    byte subLevel;

    int markX;

    int markY;

    int modeValue;

    private int loadCounter;


    public void loadMap(int mapId) {
    	int zero = 0;
    	InputStream is = null;
    	try {
	    	itemTable.clearLists();
	    	
	    	byte[] tmp = new byte[4];
    		is = getResourceStream(getClass(), "/dat/m/m"+mapId/1000+".tmn");
    		
    		is.read(tmp, zero, 4);
    		int firstMapId = SaveData.readInt(tmp, zero);
    		
    		is.read(tmp, zero, 4);
    		int recordCount = SaveData.readInt(tmp, zero);
    		
    		byte[] offsets = new byte[4 * recordCount];
    		is.read(offsets, zero, 4 * recordCount);
    		int recordIndex = mapId - firstMapId - 1;
    		if (recordIndex > -1) {
    			is.skip((long)SaveData.readInt(offsets, 4*recordIndex));
    		}
    		
    		offsets = null;
    		byte idSize = 2;
    		
    		is.read(tmp, zero, 1);
    		itemTable.monsterTypeCount = tmp[zero];
    		
    		if (itemTable.monsterTypeCount > 0) {
    			byte idBytes[] = new byte[idSize*tmp[zero]];
    			
    			is.read(idBytes, zero, idSize*tmp[zero]);

    			itemTable.charNames = new String[tmp[zero]];
    			itemTable.charStats = new byte[tmp[zero]][10];
    			itemTable.commonDrops = new int[tmp[zero]];
    			itemTable.rareDrops = new int[tmp[zero]];
    			itemTable.tieredDrops = new int[tmp[zero]];
    			
    			for(int i=zero; i<tmp[zero]; ++i) {
    				this.game.loadData(0, SaveData.readUnsignedShort(idBytes, idSize*i), i, zero);
    			}
    		}
    			
    		is.read(tmp, zero, 1);
    		unitCount = tmp[zero];
    		
    		if (unitCount > 0) {
    			units = new Actor[unitCount];
    		}
    		for (int i = zero; i < unitCount; ++i) {
    			units[i] = new Actor();
    			is.read(tmp, zero, 3);
    			initUnit(units[i], (byte)i, tmp[0], tmp[1], tmp[2]);
    		}
    		
    		is.read(tmp, zero, 1);
    		itemTable.npcTypeCount = tmp[zero];
    		
    		if (itemTable.npcTypeCount > 0) {
    			byte idBytes[] = new byte[idSize*tmp[zero]];
    			
    			is.read(idBytes, zero, idSize*tmp[zero]);
    			itemTable.npcStats = new byte[tmp[zero]][6];
    			itemTable.npcTalkIds = new int[tmp[zero]];
    			itemTable.npcIds = new int[tmp[zero]];
    			itemTable.npcQuestKinds = new byte[tmp[zero]];
    			itemTable.npcQuestIds = new byte[tmp[zero]];

    			for(int i = zero; i < tmp[zero]; ++i) {
    				itemTable.npcQuestKinds[i] = -1;
    				itemTable.npcQuestIds[i] = -1;
    				
    				itemTable.npcIds[i] = SaveData.readUnsignedShort(idBytes, idSize*i);
    				this.game.loadData(1, itemTable.npcIds[i], i, zero);
    			}
    		}
    		is.read(tmp, zero, 1);
    		npcCount = tmp[zero];
    		
    		if (npcCount > 0) {
    			npcs = new Actor[npcCount];
    		}
    		for (int i = zero; i < npcCount; ++i) {
    			npcs[i] = new Actor();
    			is.read(tmp, zero, 3);
                initUnit(npcs[i], (byte)(i + 30), tmp[zero], tmp[1], tmp[2]);
    		}
            tmp = null;
            is.close();
    	}catch (IOException iOException) {
            iOException.printStackTrace();
        }
        finally {
	        try {
	            if (is != null) {
	                is.close();
	            }
	        }
	        catch (Exception exception) {
	        }
	    }
    }


    public int loadFrames(int setId, int slot) {
    	int zero = 0;
        int recordCount = 0;
        InputStream inputStream = null;
        try {
        	if(setId == -1) {
	        	inputStream = getResourceStream(getClass(), "/dat/c/ef.ada");
        	} else {
            	inputStream = getResourceStream(getClass(), "/dat/c/"+setId+".ada");
        	}
        	
        	byte[] tmp = new byte[4];
        	inputStream.read(tmp, zero, 4);
        	recordCount = SaveData.readInt(tmp, zero);
        	
        	int[] recordSizes = new int[recordCount];
        	for (int record = 0; record < recordCount; ++record) {
        		inputStream.read(tmp, zero, 4);
        		recordSizes[record] = SaveData.readInt(tmp, zero);
        	}
        	
        	if(setId == -1) {
        		int skipBytes = 0;
        		for(int i = 0; i < slot; i++) {
        			skipBytes += recordSizes[i];
        		}
        		
        		inputStream.skip(skipBytes);
        		effectHeaders[slot] = new byte[3];
        		effectData[slot] = new byte[recordSizes[slot]-3];
        		inputStream.read(effectHeaders[slot], zero, 3);
        		inputStream.read(effectData[slot], zero, recordSizes[slot]-3);
        	
        	} else {
	        	for (int entry = zero; entry < recordCount; entry++) {
	        		animHeaders[entry + slot] = null;
	        		animData[entry + slot] = null;
	        		animHeaders[entry + slot] = new byte[3];
	        		animData[entry + slot] = new byte[recordSizes[entry]-3];
	        		inputStream.read(animHeaders[entry + slot], 0, 3);
	        		inputStream.read(animData[entry + slot], 0, recordSizes[entry]-3);
	        	}
        	}

			inputStream.close();
			inputStream = null;
        }catch (IOException e) {
			e.printStackTrace();
		}
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception exception) {
            }
        }

        System.gc();
        return recordCount;
    }


    public void loadFrameData(int mode, String fileName, int slot, int n3) {
        InputStream inputStream = null;
        try {
        	if(mode == -2) {
	        	inputStream = getResourceStream(getClass(), "/dat/" + fileName);
	            animHeaders[slot] = null;
	            animData[slot] = null;
	            System.gc();
	            
	            animHeaders[slot] = new byte[3];
	            animData[slot] = new byte[inputStream.available()-3];
	            inputStream.read(animHeaders[slot], 0, 3);
	            inputStream.read(animData[slot], 0, inputStream.available());
	            inputStream.close();
	            inputStream = null;
        	} else if(mode == -1) {
        		inputStream = getResourceStream(getClass(), "/dat/" + fileName);
        		effectHeaders[slot] = new byte[3];
        		effectData[slot] = new byte[inputStream.available()-3];
        		inputStream.read(effectHeaders[slot], 0, 3);
        		inputStream.read(effectData[slot], 0, inputStream.available());
	            inputStream.close();
	            inputStream = null;
        	}
        }catch (IOException e) {
			e.printStackTrace();
		}
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception exception) {
            }
        }

        System.gc();
    }


    public void clearFrames() {
        animHeaders = (byte[][]) null;
        animData = (byte[][]) null;
    }


    public void initUnit(Actor enemy, byte index, byte b2, byte tileX, byte tileY) {
        enemy.kind = b2;
        enemy.tileX = tileX;
        enemy.homeX = tileX;
        enemy.tileY = tileY;
        enemy.homeY = tileY;
        enemy.cellCode = index;
        
        if (index < 30) {
            enemy.stepTotal = enemy.stepIndex = itemTable.charStats[enemy.kind][7];
            
            enemy.level = SaveData.toUnsigned(itemTable.charStats[enemy.kind][3]);
            if (enemy.level <= 0) {
                enemy.level = 1;
            }
            if (game.gameCycle >= 1) {
                enemy.level += 60;
            }
            int n6 = 10;
            if (enemy.level / 4 > n6) {
                n6 = 10;
            }
            b2 = itemTable.charStats[enemy.kind][9];
            if (b2 >= 10 && b2 < 50) {
                enemy.maxHp = 3 * (5 + enemy.level*6*5) * 5;
                enemy.power = 2 * (2 + enemy.level*5 - enemy.level / 2 + game.randomInt(0, 10));
                enemy.respawns = false;
                if(b2 == 11){
                	cellCodes[
                      enemy.tileY * mapWidth
                          + enemy.tileX - 1 ] = 21;
                      cellCodes[
                         enemy.tileY * mapWidth
                             + enemy.tileX + 1 ] = 23;
                } else if(b2 == 13){
                	cellCodes[
                       enemy.tileY * mapWidth
                           + enemy.tileX - 1 ] = 21;
                       cellCodes[
                          enemy.tileY * mapWidth
                              + enemy.tileX + 1 ] = 23;
                } else if(b2 == 15){
                	cellCodes[
                       enemy.tileY * mapWidth
                           + enemy.tileX - 1 ] = 21;
                       cellCodes[
                          enemy.tileY * mapWidth
                              + enemy.tileX + 1 ] = 23;
                } else if(b2 == 16){
                	cellCodes[
                       enemy.tileY * mapWidth
                           + enemy.tileX - 1 ] = 21;
                       cellCodes[
                          enemy.tileY * mapWidth
                              + enemy.tileX + 1 ] = 23;
                }
                if (areaInfo[0] == 1) {
                    queueBossScript(b2, true);
                }
            } else {
                enemy.maxHp = 5 + enemy.level*6*5;
                enemy.power = 2 + enemy.level * 5 - enemy.level / 2;
                enemy.power += game.randomInt(0, enemy.power % 10);
                if (itemTable.charStats[enemy.kind][5] == 1) {
                    enemy.maxHp = enemy.maxHp;
                    enemy.power = enemy.power * 4 / 3 + game.randomInt(0, enemy.level + 1) % 10;
                }
                if (b2 == 1) {
                    enemy.maxHp += 2 * enemy.maxHp ;
                } else if (b2 == 2) {
                    enemy.maxHp = 9 * enemy.maxHp / 10;
                    enemy.power *= 2;
                } else if (b2 == 4) {
                    enemy.passive = true;
                }
            }
            if (enemy.maxHp <= 0) {
                enemy.maxHp = 1;
            }
            enemy.hp = enemy.maxHp;
            if(areaInfo[2] == 1) {
                enemy.visible = false;
                enemy.respawns = false;
            } else {
            	if(b2 == 6){
            		cellCodes[
                   enemy.tileY * mapWidth
                       + enemy.tileX - 1 ] = 41;
                   cellCodes[
                      enemy.tileY * mapWidth
                          + enemy.tileX + 1 ] = 43;
                }
            	
                boolean placeOnMap = true;
                if (enemy.respawns) {
                    enemy.respawnTimer = index;
                    enemy.visible = false;
                    placeOnMap = false;
                }
                if(placeOnMap) {
                	enterTile(enemy);
                }
            }
        } else {
	        if(itemTable.npcStats[enemy.kind][3] == 9 && areaInfo[2] < 3){
	        	enemy.visible = false;
	            enemy.respawns = false;
	        } else {
	        	enterTile(enemy);
	        }
        }
        
        enemy.direction = 2;
    }


    public void placeHeroAtEntry(int spawnIndex) {
        if (this.game.placeAtEntry) {
            if (gateCount > 0) {
                this.player.tileX = this.gateData[spawnIndex * 3];
                this.player.tileY = this.gateData[spawnIndex * 3 + 1];
            }
        } else {
            this.game.placeAtEntry = true;
        }
        if (chapter > 26) {
            secondRoute = true;
        }
        this.player.stepIndex = this.player.stepTotal;
        this.player.frameTick = 0;
        this.player.animState = 0;
        this.player.attackState = 0;
        this.taskIndex = 0;
        this.player.knockback = -1;
        int x = this.player.tileX;
        int y = this.player.tileY;
        // Try random cells around the start point until one with a value of -6 or lower is hit
        while (true) {
            int cellIndex = this.player.tileY * this.mapWidth + this.player.tileX;
            if (this.cellCodes[cellIndex] <= -6) {
                this.player.savedCell = this.cellCodes[cellIndex];
                this.cellCodes[cellIndex] = 120;
                this.updatePixelPosition(this.player);
                return;
            }
            this.player.tileX = x + game.randomInt(1, 6) - 3;
            this.player.tileY = y + game.randomInt(1, 6) - 3;
            if (this.player.tileX < 1) {
                this.player.tileX = 1;
            } else if (this.player.tileX > this.mapWidth - 2) {
                this.player.tileX = this.mapWidth - 2;
            }
            if (this.player.tileY < 1) {
                this.player.tileY = 1;
            } else if (this.player.tileY > this.mapHeight - 2) {
                this.player.tileY = this.mapHeight - 2;
            }
        }
    }


    public void updatePixelPosition(Actor actor) {
        actor.pixelX = actor.tileX * 16 + 8;
        actor.pixelY = actor.tileY * 16 + 8 + 4;
    }


    public void centerCamera(int centerTileX, int centerTileY) {
        this.focusX = centerTileX;
        this.focusY = centerTileY;
        this.cameraX = (this.focusX - this.game.boxWidth / 16 / 2) * 16;
        this.cameraY = (this.focusY - this.game.boxHeight / 16 / 2) * 16;
        if (this.cameraX > this.mapWidth * 16 - this.game.boxWidth) {
            this.cameraX = this.mapWidth * 16 - this.game.boxWidth;
        }
        if (this.cameraY > this.mapHeight * 16 - this.game.boxHeight) {
            this.cameraY = this.mapHeight * 16 - this.game.boxHeight;
        }
        if (this.cameraX < 0) {
            this.cameraX = 0;
        }
        if (this.cameraY < 0) {
            this.cameraY = 0;
        }
        this.updateViewport();
    }


    public void showBanner(int panelId) {
        this.bannerShown = true;
        this.bannerPanel = panelId;
        this.game.paintCount = 0;
    }


    public void moveActorCell(Actor actor, int fromCell, int toCell) {
        this.cellCodes[fromCell] = actor.savedCell;
        actor.savedCell = this.cellCodes[toCell];
        this.cellCodes[toCell] = actor.cellCode;
    }


    public void updateViewport() {
        int prevViewLeft = this.viewLeft;
        int prevViewTop = this.viewTop;
        this.subTileX = this.cameraX % 16;
        this.subTileY = this.cameraY % 16;
        this.viewLeft = this.cameraX / 16;
        this.viewTop = this.cameraY / 16;
        if (this.viewLeft < 0) {
            this.viewLeft = 0;
        }
        if (this.viewTop < 0) {
            this.viewTop = 0;
        }
        this.viewRight = this.viewLeft + this.game.boxWidth / 16 + this.game.viewExtraCols;
        this.viewBottom = this.viewTop + this.game.boxHeight / 16 + this.game.viewExtraRows;
        byte mapCols = this.mapWidth;
        byte mapRows = this.mapHeight;
        if (this.viewRight >= mapCols) {
            this.viewRight = mapCols - 1;
        }
        if (this.viewBottom >= mapRows) {
            this.viewBottom = mapRows - 1;
        }
        if (this.layerRedraw == -1) {
            this.layerRedraw = 1;
        } else if (prevViewTop != this.viewTop) {
            if (prevViewTop < this.viewTop) {
                this.layerRedraw = 2;
            } else if (prevViewTop == this.viewTop) {
                this.layerRedraw = 0;
            } else {
                this.layerRedraw = 3;
            }
        } else if (prevViewLeft != this.viewLeft) {
            if (prevViewLeft < this.viewLeft) {
                this.layerRedraw = 4;
            } else if (prevViewLeft == this.viewLeft) {
                this.layerRedraw = 0;
            } else {
                this.layerRedraw = 5;
            }
        }
    }


    public void drawLayer(int fromTileX, int fromTileY, int toTileX, int toTileY, int destX, int destY) {
    	int sheetIndex = 0;
    	int srcX = 0;
    	int srcY = 0;
    	for(int i = fromTileY; i <= toTileY; i++) {
    		for(int j = fromTileX; j <= toTileX; j++) {
    			byte groundTile = groundTiles[i*this.mapWidth + j];
				byte n17;
    			if(groundTile > -1) {
    				n17 = 0;
    				for (int sheet = 0; sheet < tileSheetCount; sheet++) {
    					if (groundTile < tileSheetEnds[sheet]) {
    						sheetIndex = sheet;
    						srcX = (groundTile - n17) % tileSheetColumns[sheet] * 16;
    						srcY = (groundTile - n17) / tileSheetColumns[sheet] * 16;
    						break;
    					}
    					n17 = tileSheetEnds[sheet];
    				}
    				game.drawImageRegionOn(tileSheetImages[sheetIndex], destX + offsetX + 16 * (j - fromTileX), destY + offsetY + 16 * (i - fromTileY), srcX, srcY, 16, 16, graphicsLayers[activeLayer]);
    			} else if(game.currentMap >= 42 && game.currentMap <= 52 || game.currentMap >= 96 && game.currentMap <= 99) {
    				game.drawImageOn(altGroundImages[0], destX + offsetX + 16 * (j - fromTileX), destY + offsetY + 16 * (i - fromTileY), graphicsLayers[activeLayer]);
    			} else {
    				game.drawImageOn(groundImages[3], destX + offsetX + 16 * (j - fromTileX), destY + offsetY + 16 * (i - fromTileY), graphicsLayers[activeLayer]);
    			}
    			
    			n17 = cellCodes[
    			            i * this.mapWidth
    			                + j ];
				if (n17 >= 50 && n17 < 110) {
					game.drawImageRegionOn(objectImages[
					               objectImageIndex[ n17 - 50 ] ], destX
										+ offsetX
										+ 16
										* (j - fromTileX), destY
										+ offsetY
										+ 16
										* (i - fromTileY), objectFrames[ n17 - 50 ] * 16,
						0, 16, 16, graphicsLayers[activeLayer]);
				}

    		}
    	}
    }


    public void scrollLayer(int srcLayer, int destLayer, int scrollDir) {
        int destX = 0;
        int destY = 0;
        int srcX = 0;
        int srcY = 0;
        int copyWidth = 0;
        int destCol = 0;
        int destRow = 0;
        int copyHeight = 0;
        int fromTileX = 0;
        int toTileX = 0;
        int fromTileY = 0;
        int toTileY = 0;
        switch (scrollDir) {
            case 0: {
                srcY = 16;
                fromTileX = this.viewLeft;
                toTileX = this.viewRight;
                fromTileY = this.viewBottom;
                toTileY = this.viewBottom;
                destCol = 0;
                destRow = this.game.viewRows - 1;
                copyWidth = 16 * this.game.viewCols;
                copyHeight = 16 * this.game.viewRows - 16;
                break;
            }
            case 1: {
                fromTileX = this.viewLeft;
                toTileX = this.viewRight;
                fromTileY = this.viewTop;
                toTileY = this.viewTop;
                destCol = 0;
                destRow = 0;
                copyWidth = 16 * this.game.viewCols;
                copyHeight = 16 * this.game.viewRows - 16;
                destY = 16;
                break;
            }
            case 2: {
                srcX = 16;
                fromTileX = this.viewRight;
                toTileX = this.viewRight;
                fromTileY = this.viewTop;
                toTileY = this.viewBottom;
                destCol = this.game.viewCols - 1;
                destRow = 0;
                copyWidth = 16 * this.game.viewCols - 16;
                copyHeight = 16 * this.game.viewRows;
                break;
            }
            case 3: {
                fromTileX = this.viewLeft;
                toTileX = this.viewLeft;
                fromTileY = this.viewTop;
                toTileY = this.viewBottom;
                destCol = 0;
                destRow = 0;
                copyWidth = 16 * this.game.viewCols - 16;
                copyHeight = 16 * this.game.viewRows;
                destX = 16;
                break;
            }
            default:
                break;
        }
        this.game.drawImageRegionOn(this.backgrounds[srcLayer], destX, destY, srcX, srcY, copyWidth, copyHeight, this.graphicsLayers[destLayer]);
        this.activeLayer = (byte)destLayer;
        this.drawLayer(fromTileX, fromTileY, toTileX, toTileY, destCol * 16, destRow * 16);
    }

    int scriptSaveStep;


    private void openDialog(byte index) {
        if (game.dialogIndex < 0) {
            byte kind = itemTable.npcStats[index][3];
            if (kind == 0) {
                game.loadTalk(0, itemTable.npcTalkIds[index]);
            } else if (kind != 9) {
                game.dialogIndex = 1;
                game.npcIndex = index;
                if (kind == 10) {
                    smithDialog = true;
                } else {
                    smithDialog = false;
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


    public void onKeyPressed(int key) {
        if (busy || scriptSaveStep > 0) {
            return;
        }

        if (state == 2 || state == 8 || state == 9 || state == 10 || state == 11 || state == 3 ||
                game.messageBox >= 0 || game.dialogIndex >= 0
                || player.attackState >= 1 || player.animState == 2 || player.animState == 5 ||
                game.talkOpen) {
        } else {
            switch(key) {
            default:
                break;
            }
        }

        if (scriptSaveStep > 0) {
            return;
        }

        if (state == 4 && worldMapShown &&
            worldMapShown) {
            switch(key) {
            case 35:
                mapInfoPage++;
                if(mapInfoPage > mapInfoPageCount) {
                    mapInfoPage = 1;
                }
                break;
            default:
                break;
            }
        }

        if(game.needsRedraw) {
            return;
        }

        if(player.attackState > 0 || (bannerShown && bannerPanel%10 == 0) || pushScrollTicks > 0 || screenEffect > -1 || player.animState == 2) {
            return;
        }

        if (state != 2 && game.messageBox == 0) {
            if (key == -5 || key == -1000 || key == 53 || key == -6 || key == -7) {
                game.messageBox = -1;
                if(mainQuestResult == 1) {
                    if(!secondRoute) {
                        if(chapter < 26) {
                            nextChapter();
                        } else {
                            mainQuestResult = 2;
                        }
                    } else {
                        if(chapter < 34) {
                            nextChapter();
                        } else {
                            mainQuestResult = 2;
                        }
                    }
                } else if(state == 5) {
                    game.sound.stopMusic();
                    if(game.heroIndex == 0) {
                        player.hp = player.maxHp;
                        stats[0][2] = this.maxMp[0];
                    } else {
                        player.secondHp = player.secondMaxHp;
                        stats[1][2] = this.maxMp[1];
                    }
                    if(chapter > 33) {
                        openMapAt(98, 1, 24);
                    } else if(chapter > 32) {
                        openMapAt(96, 16, 33);
                    } else if(chapter > 31) {
                        openMapAt(93, 18, 1);
                    } else if(chapter > 29) {
                        openMapAt(92, 32, 1);
                    } else if(chapter > 26) {
                        openMapAt(91, 8, 38);
                    } else if(chapter > 25) {
                        openMapAt(98, 1, 24);
                    } else if(chapter > 24) {
                        openMapAt(93, 18, 1);
                    } else if(chapter > 23) {
                        openMapAt(91, 8, 38);
                    } else if(chapter > 21) {
                        openMapAt(97, 18, 1);
                    } else if(chapter > 18) {
                        openMapAt(96, 38, 14);
                    } else if(chapter > 17) {
                        openMapAt(90, 20, 1);
                    } else if(chapter > 13) {
                        openMapAt(89, 34, 1);
                    } else if(chapter > 4) {
                        openMapAt(86, 30, 1);
                    } else if(chapter > 1) {
                        openMapAt(85, 21, 1);
                    } else {
                        openMapAt(84, 20, 1);
                    }
                    if(chapter == 26 || chapter == 34) {
                        this.mainQuestState = 0;
                    }
                    for (int i = 0; i < 12; i++) {
                        if (statusTimers[i] > 0) {
                            this.statusTimers[i] = 0;
                        }
                        this.hideAuras = true;
                    }
                    int bonus = 0;
                    stats[game.heroIndex][3] -= this.nextLevelXp[game.heroIndex] / 2;
                    if (stats[game.heroIndex][3] < 0) {
                        stats[game.heroIndex][3] = 0;
                    }
                    if (game.heroIndex == 0 && skillLevels[30] > 0) {
                        bonus = nextLevelXp[game.heroIndex] / 2 * (skillLevels[30] >= 10 ? 10 : skillLevels[30]) / 100;
                    }
                    stats[game.heroIndex][3] += bonus;
                    if(introStep == -1) {
                        introStep = 0;
                    }
                    state = 1;
                } else if ((!secondRoute && chapter >= 26 && mainQuestResult == 2) || (secondRoute && chapter >= 34 && mainQuestResult == 2)) {
                    startNewGamePlus();
                } else if (awaitingChoice) {
                    int blocked = 0;
                    if (game.heroIndex == 0) {
                        if (player.level == 20 && game.heroPaths[0] == 0) {
                            blocked = 1;
                        } else {
                            game.heroIndex = 1;
                            if(statusTimers[5] > 0) {
                                statusTimers[5] = 0;
                            }
                            this.hideAuras = true;
                        }
                    } else if (game.heroIndex == 1) {
                        if (player.secondLevel == 20 && game.heroPaths[1] == 0) {
                            blocked = 1;
                        } else {
                            game.heroIndex = 0;
                            if(statusTimers[3] > 0) {
                                statusTimers[3] = 0;
                            }
                            this.hideAuras = true;
                        }
                    }
                    if (blocked == 0) {
                        reloadHeroSprites(false);
                        for (int k = 0; k < 3; k++) {
                            this.skillSlots[k] = -1;
                        }
                    }
                    blocked = 0;
                    awaitingChoice = false;
                } else if (quitToTitle) {
                    game.changeState(6);
                }
            }
            return;
        }

        switch(state) {
        case 0:
            battleMenu.handleGuideKey(key);
            break;
        case 1:
            if (game.messageBox > 0) {
                if (key != -5 &&
                    key != 53 &&
                    key != -6) {
                    if (key == -3 || key == 52) {
                        game.toggleChoice();
                    } else if (key != -4 && key != 54) {
                        if (key == -1000 || key == -6) {
                            if (!secondRoute && chapter == 18 && mainQuestResult == 1) {
                                nextChapter();
                            }
                            if (this.guideMode) {
                                this.guideMode = false;
                            } else {
                                if (this.game.promptAction == 10) {
                                    this.changeState((byte) 2);
                                }
                                this.game.promptAction = 0;
                            }
                            this.game.messageBox = -1;
                        }
                    } else {
                        this.game.switchChoice();
                    }
                } else {
                    if (this.game.messageBox == 1) {
                        if (!secondRoute && this.chapter == 18 && this.mainQuestResult == 1) {
                            this.nextChapter();
                        }

                        if (this.guideMode) {
                            this.game.loadData(27, this.battleMenu.guideTopic, 0, 0);
                            this.changeState((byte)0);
                        } else {
                            switch(this.game.promptAction) {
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
                        if (!secondRoute && this.chapter == 18) {
                            secondRoute = true;
                            this.nextChapter();
                        }

                        if (this.guideMode) {
                            this.guideMode = false;
                        } else if (this.game.promptAction == 10) {
                            this.changeState((byte) 2);
                        }
                    }

                    if (this.game.promptAction == 1) {
                        this.openMap(this.gateMaps[this.game.exitIndex], this.gateData[this.game.exitIndex * 3 + 2]);
                    }

                    this.game.messageBox = -1;
                    this.game.promptAction = 0;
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
                                switch(this.itemTable.npcStats[this.game.npcIndex][3]) {
                                case 1:
                                case 2:
                                    this.changeState((byte) 10);
                                    break;
                                case 3:
                                    this.game.loadTalk(20, this.itemTable.npcTalkIds[this.game.npcIndex]);
                                    break;
                                case 4:
                                case 10:
                                    this.game.loadTalk(0, this.itemTable.npcTalkIds[this.game.npcIndex]);
                                }
                            }
                        } else {
                            if (this.game.dialogIndex == 3) {
                                this.stealing = true;
                                this.game.showMessage(0, 63);
                            }

                            switch(this.itemTable.npcStats[this.game.npcIndex][3]) {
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

            if (this.statusTimers[2] > -1 && (key == -1 || key == -4 || key == -2 ||
                    key == -3 || key == -5 || key == 54 || key == 50 || key == 56 || key == 52 ||
                    key == 53 || key == 55 || key == 49 || key == 42)) {
                return;
            }

            if (this.moveKeysLocked && (key == -1 || key == -4 || key == -2 || key == -3 || key == 50 || key == 56 || key == 52 || key == 54)) {
                return;
            }

            if (this.player.animState == 5 && (key == 53 || key == -5)) {
                return;
            }

            lastKey = key;
            switch(key) {
            case -1000:
            case -6:
                if (player.animState != 2 && player.stepIndex ==
                    player.stepTotal) {
                    if (guideMode) {
                        game.showMessage(2,
                                20);
                    } else {
                        changeState((
                            byte) 2);
                    }
                }
                break;
            case -7:
                if (player.animState != 2 &&
                    player.stepIndex ==
                    player.stepTotal) {
                    changeState((byte) 4);
                    game.sound.paused = true;
                    game.sound.stopMusic();
                }
                break;
            case 35:
                if (quickItemIds[2] > -1) {
                    useItem(2, true);
                }
                break;
            case 42:
                if (player.animState != 2 && player.stepIndex ==
                    player.stepTotal && skillSlots[2] > -1 && skillCooldowns[hotkeySkillIndex(2)] <= 0) {
                    int cost = skillCost(skillSlots[2]);
                    if (stats[game.heroIndex][2] >= cost) {
                        game.sound.stopMusic();
                        stats[game.heroIndex][2] -= cost;
                        player.frameTick = 0;
                        player.attackState =
                            (byte)(skillSlots[2] + 1);
                        activateSkill(2);
                        restTimer = 0;
                        player.animState = 2;
                        break;
                    }
                    failTimer = 10;
                    failIcon = 4;
                    break;
                }

                failTimer = 10;
                failIcon = 4;
                break;
            case 48:
                if (game.debugEnabled) {
                    changeState((byte) 12);
                    break;
                }

                if (!game.debugEnabled && game.prologue == 0 && player.animState != 5) {
                    awaitingChoice = true;
                    if (game.heroIndex == 0) {
                        if (player.level == 20 && game.heroPaths[0] == 0) {
                            game.showMessage(0, 22);
                        } else {
                            game.showMessage(0, 32);
                        }
                    } else if (game.heroIndex == 1) {
                        if (player.secondLevel == 20 && game.heroPaths[1] == 0) {
                            game.showMessage(0, 22);
                        } else {
                            game.showMessage(0, 31);
                        }
                    }
                }
                break;
            case 49:
                if (player.animState != 2 && player.stepIndex == player.stepTotal
                        && skillSlots[0] > -1 && skillCooldowns[hotkeySkillIndex(0)] <= 0) {
                    int cost = skillCost(skillSlots[0]);
                    if (stats[game.heroIndex][2] >= cost) {
                        game.sound.stopMusic();
                        stats[game.heroIndex][2] -= cost;
                        player.frameTick = 0;
                        player.attackState =
                            (byte)(skillSlots[0] + 1);
                        activateSkill(0);
                        restTimer = 0;
                        player.animState = 2;
                        break;
                    }
                    failTimer = 10;
                    failIcon = 4;
                    break;
                }

                failTimer = 10;
                failIcon = 4;
                break;
            case 51:
                if (quickItemIds[0] > -1) {
                    useItem(0, true);
                }
                break;
            case 55:
                if (this.player.animState != 2 && this.player.stepIndex == this.player.stepTotal
                        && this.skillSlots[1] > -1 && this.skillCooldowns[this.hotkeySkillIndex(1)] <= 0) {
                    int cost = this.skillCost(this.skillSlots[1]);
                    if (stats[this.game.heroIndex][2] >= cost) {
                        this.game.sound.stopMusic();
                        stats[this.game.heroIndex][2] -= cost;
                        this.player.frameTick = 0;
                        this.player.attackState = (byte)(this.skillSlots[1] + 1);
                        this.activateSkill(1);
                        this.restTimer = 0;
                        this.player.animState = 2;
                        break;
                    }
                    this.failTimer = 10;
                    this.failIcon = 4;
                    break;
                }

                this.failTimer = 10;
                this.failIcon = 4;
                break;
            case 57:
                if (quickItemIds[1] > -1) {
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
            battleMenu.handleInput(key);
            break;
        case 3:
            menu.handleKey(key);
            break;
        case 4:
            if (!worldMapShown) {
                if (key == -1000 || key == -7) {
                    changeState((byte) 1);
                    game.sound.paused = false;
                }
                if (game.paintCount > 3) {
                    game.paintCount = 0;
                    if (key == 53 || key == -5 || key == -6) {
                        worldMapShown = true;
                    }
                }
            } else {
                if (game.paintCount > 5) {
                    game.paintCount = 0;
                    if (key == -1000 || key == -7) {
                        worldMapShown = false;
                    }
                }
            }

            if (game.debugEnabled && key >= 49 && key <= 57 && 42 - key < gateCount) {
                triggerEvent(42 - key);
            }
            break;
        case 5:
            if (game.messageBox > -1) {
                if (key == -5 || key == 53 || key == -7) {
                    game.sound.stopMusic();
                    if (game.messageBox == 1) {
                        reviveHero();
                        consumeItem(209);
                        changeState((byte) 1);
                    } else {
                        game.sound.stopMusic();
                        if (game.heroIndex == 0) {
                            player.hp = player.maxHp;
                            stats[0][2] = this.maxMp[0];
                        } else {
                            player.secondHp = player.secondMaxHp;
                            stats[1][2] = this.maxMp[1];
                        }
                        if (chapter > 33) {
                            openMapAt(98, 1, 24);
                        } else if (chapter > 32) {
                            openMapAt(96, 16, 33);
                        } else if (chapter > 31) {
                            openMapAt(93, 18, 1);
                        } else if (chapter > 29) {
                            openMapAt(92, 32, 1);
                        } else if (chapter > 26) {
                            openMapAt(91, 8, 38);
                        } else if (chapter > 25) {
                            openMapAt(98, 1, 24);
                        } else if (chapter > 24) {
                            openMapAt(93, 18, 1);
                        } else if (chapter > 23) {
                            openMapAt(91, 8, 38);
                        } else if (chapter > 21) {
                            openMapAt(97, 18, 1);
                        } else if (chapter > 18) {
                            openMapAt(96, 38, 14);
                        } else if (chapter > 17) {
                            openMapAt(90, 20, 1);
                        } else if (chapter > 13) {
                            openMapAt(89, 34, 1);
                        } else if (chapter > 4) {
                            openMapAt(86, 30, 1);
                        } else if (chapter > 1) {
                            openMapAt(85, 21, 1);
                        } else {
                            openMapAt(84, 20, 1);
                        }
                        if (chapter == 26 || chapter == 34) {
                            mainQuestState =
                                    0;
                        }
                        this.game.startLoading(40);
                        int xpRefund = 0;
                        stats[game.heroIndex][3] -=
                            nextLevelXp[game.heroIndex] / 2;
                        if (stats[game.heroIndex][3] < 0) {
                            stats[game.heroIndex][3] = 0;
                        }
                        if (game.heroIndex == 0 && skillLevels[30] > 0) {
                            xpRefund = nextLevelXp[game.heroIndex] / 2 *
                                    skillLevels[30] / 100;
                        }
                        stats[game.heroIndex][3] += xpRefund;
                        if (introStep == -1) {
                            introStep = 0;
                        }
                    }
                    for (int i = 0; i < 12; i++) {
                        if (statusTimers[i] > 0) {
                            statusTimers[i] = 0;
                        }
                        hideAuras = true;
                    }
                    game.messageBox = -1;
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
                handleDebugKey(key);
                switch(key) {
                case -1000:
                case -6:
                    changeState((byte) 1);
                    break;
                case -5:
                    if(validateIndex(mapSelectIndex) > -1) {
                        state = 1;
                        openMap(validateIndex(mapSelectIndex), 0);
                    }
                    break;
                case -4:
                    mapSelectIndex += 5;
                    if (mapSelectIndex > 114) {
                        mapSelectIndex = 0;
                    }
                    break;
                case -3:
                    mapSelectIndex -= 5;
                    if (mapSelectIndex < 0) {
                        mapSelectIndex = 114;
                    }
                    break;
                case -2:
                    mapSelectIndex++;
                    if (mapSelectIndex > 114) {
                        mapSelectIndex = 0;
                    }
                    break;
                case -1:
                    mapSelectIndex--;
                    if (mapSelectIndex < 0) {
                        mapSelectIndex = 114;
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


	byte assignments[][];


	boolean gearPenalty;


	public int skillCost(int skillId) {
		int cost = 0;
		if (game.heroIndex == 0) {
			switch (skillId) {
				default:
					break;

				case 0:
					cost = 20 + (skillLevels[0] < 2 ? 0 : skillLevels[0]) * 20 / 10;
					break;

				case 1:
					cost = 20 + (skillLevels[1] < 2 ? 0 : skillLevels[1]) * 20 / 10;
					break;
			}
			if (game.heroPaths[game.heroIndex] == 1) {
				switch (skillId) {
					default:
						break;

					case 2:
						cost = 40 + (skillLevels[2] < 2 ? 0 : skillLevels[2]) * 40 / 10;
						break;

					case 3:
						cost = 60 + (skillLevels[3] < 2 ? 0 : skillLevels[3]) * 60 / 10;
						break;

					case 4:
						cost = 90 + (skillLevels[4] < 2 ? 0 : skillLevels[4]) * 90 / 10;
						break;

					case 5:
						cost = 300 - (skillLevels[5] < 2 ? 0 : skillLevels[5]) * 10;
						if (cost < 10)
							cost = 10;
						break;

					case 6:
						if (stats[game.heroIndex][2] >= 100) {
							cost = 0;
							break;
						}
						cost = 100;
						break;
				}
			} else if (game.heroPaths[game.heroIndex] == 2) {
				switch (skillId) {
					default:
						break;

					case 2:
						cost = 80 + (skillLevels[7] < 2 ? 0 : skillLevels[7]) * 80 / 10;
						break;

					case 3:
						cost = 100 + (skillLevels[8] < 2 ? 0 : skillLevels[8]) * 100 / 10;
						break;

					case 4:
						cost = 150 + (skillLevels[9] < 2 ? 0 : skillLevels[9]) * 150 / 10;
						break;

					case 5:
						cost = 200 + (skillLevels[10] < 2 ? 0 : skillLevels[10]) * 200 / 10;
						break;

					case 6:
						cost = 300 + (skillLevels[11] < 2 ? 0 : skillLevels[11]) * 300 / 10;
						break;
				}
			}
		} else {
			switch (skillId) {
				default:
					break;

				case 0:
					cost = 20 + (skillLevels[12] < 2 ? 0 : skillLevels[12]) * 20 / 10;
					break;

				case 1:
					cost = 20 + (skillLevels[13] < 2 ? 0 : skillLevels[13]) * 20 / 10;
					break;
			}
			if (game.heroPaths[game.heroIndex] == 1) {
				switch (skillId) {
					default:
						break;

					case 7:
						cost = 40 + (skillLevels[14] < 2 ? 0 : skillLevels[14]) * 40 / 10;
						break;

					case 8:
						cost = 60 + (skillLevels[15] < 2 ? 0 : skillLevels[15]) * 60 / 10;
						break;

					case 9:
						cost = 90 + (skillLevels[16] < 2 ? 0 : skillLevels[16]) * 90 / 10;
						break;

					case 10:
						cost = 120 + (skillLevels[17] < 2 ? 0 : skillLevels[17]) * 120 / 10;
						break;

					case 11:
						cost = 200 + (skillLevels[18] < 2 ? 0 : skillLevels[18]) * 200 / 10;
						break;
				}
			} else if (game.heroPaths[game.heroIndex] == 2) {
				switch (skillId) {
					default:
						break;

					case 7:
						cost = 80 + (skillLevels[19] < 2 ? 0 : skillLevels[19]) * 80 / 10;
						break;

					case 8:
						cost = 100 + (skillLevels[20] < 2 ? 0 : skillLevels[20]) * 100 / 10;
						break;

					case 9:
						cost = 150 + (skillLevels[21] < 2 ? 0 : skillLevels[21]) * 150 / 10;
						break;

					case 10:
						cost = 200 + (skillLevels[22] < 2 ? 0 : skillLevels[22]) * 200 / 10;
						break;

					case 11:
						cost = 300 + (skillLevels[23] < 2 ? 0 : skillLevels[23]) * 300 / 10;
						break;
				}
			}
		}
		return cost;
	}


	private int skillDamage(int i) {
		int skillId = player.attackState - 1;
		int strengthBonus = sumBonus(0);
		int magicBonus = sumBonus(4);
		int damage = game.computeDamage(game.heroIndex, game.heroPaths[game.heroIndex], skillId, stats[game.heroIndex][9] + strengthBonus, stats[game.heroIndex][13] + magicBonus, skillLevels, stats[game.heroIndex][4]);
		if (game.heroIndex == 0 && game.heroPaths[game.heroIndex] == 1)
			;
		if (game.heroIndex == 1 && game.heroPaths[game.heroIndex] != 1 && game.heroPaths[game.heroIndex] != 2)
			;
		int result = damage;
		return result;
	}


	private int computeCooldown() {
		int cooldown = 0;
		if (game.heroIndex == 0) {
			if (game.heroPaths[0] == 0) {
				cooldown = 200 - stats[game.heroIndex][13];
				if (cooldown < 30)
					cooldown = 30;
			} else if (game.heroPaths[0] == 1) {
				if (skillCooldowns[0] <= 0 && skillCooldowns[1] <= 0 && skillSlots[0] >= 2 && skillSlots[1] >= 2 && skillSlots[2] >= 2) {
					cooldown = 300 - skillLevels[31] * 10 - stats[game.heroIndex][13];
					if (cooldown < 80)
						cooldown = 80;
				} else {
					cooldown = 200 - stats[game.heroIndex][13];
					if (cooldown < 30)
						cooldown = 30;
				}
			} else if (game.heroPaths[0] == 2) {
				if (skillCooldowns[0] <= 0 && skillCooldowns[1] <= 0 && skillSlots[0] >= 2 && skillSlots[1] >= 2 && skillSlots[2] >= 2) {
					cooldown = 600 - skillLevels[31] * 10 - stats[game.heroIndex][13] * 3;
					if (cooldown < 160)
						cooldown = 160;
				} else {
					cooldown = 200 - stats[game.heroIndex][13];
					if (cooldown < 30)
						cooldown = 30;
				}
			}
		} else if (game.heroPaths[1] == 0) {
			cooldown = 200 - stats[game.heroIndex][13];
			if (cooldown < 30)
				cooldown = 30;
		} else if (game.heroPaths[1] == 1) {
			if (skillCooldowns[12] <= 0 && skillCooldowns[13] <= 0 && skillSlots[0] >= 2 && skillSlots[1] >= 2 && skillSlots[2] >= 2) {
				cooldown = 350 - stats[game.heroIndex][13];
				if (cooldown < 80)
					cooldown = 80;
			} else {
				cooldown = 200 - stats[game.heroIndex][13];
				if (cooldown < 30)
					cooldown = 30;
			}
		} else if (game.heroPaths[1] == 2) {
			if (skillCooldowns[12] <= 0 && skillCooldowns[13] <= 0 && skillSlots[0] >= 2 && skillSlots[1] >= 2 && skillSlots[2] >= 2) {
				cooldown = 1150 - stats[game.heroIndex][13];
				if (cooldown < 160)
					cooldown = 160;
			} else {
				cooldown = 200 - stats[game.heroIndex][13];
				if (cooldown < 30)
					cooldown = 30;
			}
		}
		return cooldown;
	}


	private void activateSkill(int slot) {
		int skillIndex = hotkeySkillIndex(slot);
		if (skillIndex < 0)
			return;
		skillCooldowns[skillIndex] = computeCooldown();
		for (int k = 0; k < 24; k++)
			if (skillCooldowns[k] > 0);
		if (skillCooldowns[skillIndex] < 0)
			skillCooldowns[skillIndex] = 0;
		switch (skillIndex) {
			case 3:
				if (game.heroIndex == 0 && game.heroPaths[0] == 1)
					player.addHp(player.maxHp * skillLevels[3] * 7 / 100 + 10);
				break;

			case 5:
				if (game.heroIndex == 0 && game.heroPaths[0] == 1) {
					for (int l = 0; l < 3; l++)
						if (skillSlots[l] > -1 && skillSlots[l] != 5)
							skillCooldowns[skillSlots[l]] = 0;

				}
				break;

			case 7:
				if (game.heroIndex == 0 && game.heroPaths[0] == 2) {
					statusTimers[5] = 120 + (skillLevels[7] - 1) * 24;
					if (statusTimers[5] >= 3600)
						statusTimers[5] = 3600;
					if (effects[4] == null)
						spawnEffect(97, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
				}
				break;

			case 17:
				if (game.heroIndex == 1 && game.heroPaths[1] == 1) {
					statusTimers[0] = 60 + (skillLevels[17] - 1) * 24;
					if (effects[3] == null)
						spawnEffect(68, player.tileX, player.tileY, 0, 8, (byte) -1, 0);
				}
				break;
		}
	}


	public void onKeyReleased(int i) {
		switch (state) {
			default:
				break;

			case 1:
				lastKey = 0;
				break;
		}
	}


	public void onKeyRepeated(int i) {
	}


	public void scrollUp() {
		player.pixelY -= stepPixels;
		scrollUpIfInside(player.tileY);
	}


	public void scrollUpIfInside(int tileY) {
		if (offsetY > 0)
			return;
		if (tileY < mapHeight - game.camMarginBottom) {
			if (spotlightTracksScroll)
				spotlightScrollY -= stepPixels;
			cameraY -= stepPixels;
			if (cameraY < 0)
				cameraY = 0;
			updateViewport();
		}
	}


	public void scrollDown() {
		player.pixelY += stepPixels;
		scrollDownIfInside(player.tileY);
	}


	public void scrollDownIfInside(int tileY) {
		if (offsetY > 0)
			return;
		if (tileY > game.camMarginTop) {
			if (spotlightTracksScroll)
				spotlightScrollY += stepPixels;
			cameraY += stepPixels;
			if (cameraY > mapHeight * 16 - (game.boxHeight - game.scale * 16))
				cameraY = mapHeight * 16 - (game.boxHeight - game.scale * 16);
			updateViewport();
		}
	}


	public void scrollLeft() {
		player.pixelX -= stepPixels;
		scrollLeftIfInside(player.tileX);
	}


	public void scrollLeftIfInside(int tileX) {
		if (offsetX > 0)
			return;
		if (tileX < mapWidth - game.camMarginRight) {
			if (spotlightTracksScroll)
				spotlightScrollX -= stepPixels;
			cameraX -= stepPixels;
			if (cameraX < 0)
				cameraX = 0;
			updateViewport();
		}
	}


	public void scrollRight() {
		player.pixelX += stepPixels;
		scrollRightIfInside(player.tileX);
	}


	public void scrollRightIfInside(int tileX) {
		if (offsetX > 0)
			return;
		if (tileX > game.camMarginLeft) {
			if (spotlightTracksScroll)
				spotlightScrollX += stepPixels;
			cameraX += stepPixels;
			if (cameraX > mapWidth * 16 - game.boxWidth)
				cameraX = mapWidth * 16 - game.boxWidth;
			updateViewport();
		}
	}


	public void moveUp(Actor gameActor) {
		if (gameActor.tileY <= 0) {
			return;
		} else {
			gameActor.tileY--;
			moveActorCell(gameActor, (gameActor.tileY + 1) * mapWidth + gameActor.tileX, gameActor.tileY * mapWidth + gameActor.tileX);
			gameActor.animState = 1;
			gameActor.stepIndex = 0;
			gameActor.direction = 0;
			return;
		}
	}


	// Tries the farthest step first and stops on the first cell whose code is <= -6.
	public void moveUpSteps(Actor gameActor, int maxSteps) {
		int startCell = gameActor.tileY * mapWidth + gameActor.tileX;
		int targetY = 0;
		int distance = maxSteps;
		do {
			if (distance <= 0)
				break;
			targetY = gameActor.tileY - distance;
			if (targetY < 0)
				targetY = 0;
			if (cellCodes[targetY * mapWidth + gameActor.tileX] <= -6) {
				gameActor.tileY = targetY;
				updatePixelPosition(gameActor);
				moveActorCell(gameActor, startCell, gameActor.tileY * mapWidth + gameActor.tileX);
				break;
			}
			distance--;
		} while (true);
	}


	public void moveRight(Actor gameActor) {
		if (gameActor.tileX >= mapWidth - 1) {
			return;
		} else {
			gameActor.tileX++;
			moveActorCell(gameActor, gameActor.tileY * mapWidth + gameActor.tileX - 1, gameActor.tileY * mapWidth + gameActor.tileX);
			gameActor.animState = 1;
			gameActor.stepIndex = 0;
			gameActor.direction = 1;
			return;
		}
	}


	public void moveRightSteps(Actor gameActor, int maxSteps) {
		int startCell = gameActor.tileY * mapWidth + gameActor.tileX;
		int targetX = 0;
		int distance = maxSteps;
		do {
			if (distance <= 0)
				break;
			targetX = gameActor.tileX + distance;
			if (targetX > mapWidth - 1)
				targetX = mapWidth - 1;
			if (cellCodes[gameActor.tileY * mapWidth + targetX] <= -6) {
				gameActor.tileX = targetX;
				updatePixelPosition(gameActor);
				moveActorCell(gameActor, startCell, gameActor.tileY * mapWidth + gameActor.tileX);
				break;
			}
			distance--;
		} while (true);
	}


	public void moveDown(Actor gameActor) {
		if (gameActor.tileY >= mapHeight - 1) {
			return;
		} else {
			gameActor.tileY++;
			moveActorCell(gameActor, (gameActor.tileY - 1) * mapWidth + gameActor.tileX, gameActor.tileY * mapWidth + gameActor.tileX);
			gameActor.animState = 1;
			gameActor.stepIndex = 0;
			gameActor.direction = 2;
			return;
		}
	}


	public void moveDownSteps(Actor gameActor, int maxSteps) {
		int startCell = gameActor.tileY * mapWidth + gameActor.tileX;
		int targetY = 0;
		int distance = maxSteps;
		do {
			if (distance <= 0)
				break;
			targetY = gameActor.tileY + distance;
			if (targetY > mapHeight - 1)
				targetY = mapHeight - 1;
			if (cellCodes[targetY * mapWidth + gameActor.tileX] <= -6) {
				gameActor.tileY = targetY;
				updatePixelPosition(gameActor);
				moveActorCell(gameActor, startCell, gameActor.tileY * mapWidth + gameActor.tileX);
				break;
			}
			distance--;
		} while (true);
	}


	public void moveLeft(Actor gameActor) {
		if (gameActor.tileX <= 0) {
			return;
		} else {
			gameActor.tileX--;
			moveActorCell(gameActor, gameActor.tileY * mapWidth + gameActor.tileX + 1, gameActor.tileY * mapWidth + gameActor.tileX);
			gameActor.animState = 1;
			gameActor.stepIndex = 0;
			gameActor.direction = 3;
			return;
		}
	}


	public void moveLeftSteps(Actor gameActor, int maxSteps) {
		int startCell = gameActor.tileY * mapWidth + gameActor.tileX;
		int targetX = 0;
		int distance = maxSteps;
		do {
			if (distance <= 0)
				break;
			targetX = gameActor.tileX - distance;
			if (targetX < 0)
				targetX = 0;
			if (cellCodes[gameActor.tileY * mapWidth + targetX] <= -6) {
				gameActor.tileX = targetX;
				updatePixelPosition(gameActor);
				moveActorCell(gameActor, startCell, gameActor.tileY * mapWidth + gameActor.tileX);
				break;
			}
			distance--;
		} while (true);
	}


	private void clearOverlays(boolean resetView) {
		if (resetView) {
			cameraX = 0;
			cameraY = 0;
			player.pixelX = game.centerX;
			player.pixelY = game.centerY;
		}
		player.frameTick = 0;
		game.paintCount = 0;
		player.attackState = 0;
		game.dialogIndex = -1;
		game.messageBox = -1;
		game.talkGroup = -1;
		game.endTalk();
	}


	public void updateEquipPenalty() {
		if (game.heroIndex == 0) {
			for (int i = 0; i < 5; i++)
				if (game.equipIds[i] >= 0) {
					short requiredLevel = itemTable.itemLevels[game.equipIds[i]];
					if (player.level < requiredLevel) {
						gearPenalty = true;
						break;
					}
					gearPenalty = false;
				} else {
					gearPenalty = false;
				}

		} else {
			for (int slot = 0; slot < 5; slot++)
				if (game.equipIds[slot] >= 0) {
					short requiredLevel = itemTable.itemLevels[game.equipIds[slot]];
					if (player.secondLevel < requiredLevel) {
						gearPenalty = true;
						break;
					}
					gearPenalty = false;
				} else {
					gearPenalty = false;
				}

		}
		if (game.prologue != 0)
			gearPenalty = false;
	}


	public void reloadHeroSprites(boolean keepBuff) {
		updateEquipPenalty();
		loadImage(0, game.heroIndex + 1, false, 0);
		if (game.heroIndex == 0) {
			if (player.level < 10) {
				loadImage(3, game.heroIndex, false, 0);
				loadImage(2, 0 + game.heroPaths[0], false, 0);
			} else if (player.level < 20) {
				loadImage(3, game.heroIndex, false, 1);
				loadImage(2, 1 + game.heroPaths[0], false, 0);
			} else if (game.heroPaths[0] > 0) {
				if (player.level < 30) {
					loadImage(2, 2 + (game.heroPaths[0] - 1) * 4, false, 0);
				} else if (player.level < 40) {
					loadImage(3, game.heroIndex, false, 2);
					loadImage(2, 3 + (game.heroPaths[0] - 1) * 4, false, 0);
				} else {
					if (player.level < 50)
						loadImage(2, 4 + (game.heroPaths[0] - 1) * 4, false, 0);
					else
						loadImage(2, 5 + (game.heroPaths[0] - 1) * 4, false, 0);
					loadImage(3, game.heroIndex, false, 3);
				}
			} else if (player.level == 20) {
				loadImage(3, game.heroIndex, false, 1);
				loadImage(2, 1 + game.heroPaths[0], false, 0);
			}
		}
		if (game.heroIndex == 1) {
			if (player.secondLevel < 10) {
				loadImage(3, game.heroIndex, false, 0);
				loadImage(2, 10 + game.heroPaths[1], false, 0);
			} else if (player.secondLevel < 20) {
				loadImage(3, game.heroIndex, false, 1);
				loadImage(2, 11 + game.heroPaths[1], false, 0);
			} else if (game.heroPaths[1] > 0) {
				if (player.secondLevel < 30) {
					loadImage(2, 12 + (game.heroPaths[1] - 1) * 4, false, 0);
				} else if (player.secondLevel < 40) {
					loadImage(3, game.heroIndex, false, 2);
					loadImage(2, 13 + (game.heroPaths[1] - 1) * 4, false, 0);
				} else {
					if (player.secondLevel < 50)
						loadImage(2, 14 + (game.heroPaths[1] - 1) * 4, false, 0);
					else
						loadImage(2, 15 + (game.heroPaths[1] - 1) * 4, false, 0);
					loadImage(3, game.heroIndex, false, 3);
				}
			} else if (player.secondLevel == 20) {
				loadImage(3, game.heroIndex, false, 1);
				loadImage(2, 11 + game.heroPaths[1], false, 0);
			}
		}
		if (!keepBuff && effects[3] != null && effects[3].visible) {
			statusTimers[0] = -1;
			effects[3].visible = false;
			effects[3] = null;
		}
	}


    // Spawns the effects and hits that belong to the player's current action step.
    private void runSkillStep() {
        int attackDmg = skillDamage(0);

        int xOffset = 0;
        int yOffset = 0;

        int xProj = 0;
        int yProj = 0;

        switch (player.direction) {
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
        switch (player.attackState) {
        case 1:
            if (player.frameTick == 4) {
                startScreenEffect((player.direction % 2), 4);
                int tx = player.tileX + xOffset;
                int ty = player.tileY + yOffset;

                if (this.game.heroIndex == 0) {
                    this.spawnEffect(1, tx, ty, 0, 0, (byte) -1, attackDmg);
                } else {
                    this.spawnEffect(18, tx, ty, 0, 0, (byte) -1, attackDmg);
                }
                this.game.sound.playSound(4);
            }
            break;
        case 2:
            if (player.frameTick == 0) {
                if (this.game.heroIndex == 0) {
                    this.spawnEffect(14 + player.direction, player.tileX,
                            player.tileY, 0, 0, (byte) -1, 0);
                } else {
                    this.spawnEffect(41 + player.direction, player.tileX,
                            player.tileY, 0, 0, (byte) -1, 0);
                }
            }
            break;
        default:
            break;
        }
        if (this.game.heroPaths[this.game.heroIndex] == 1) {
            switch (player.attackState) {

            case 3:
                if (player.frameTick == 0) {
                    this.startScreenEffect(2, 2);
                } else if (player.frameTick == 1) {
                    if (player.direction == 0) {
                        this.spawnEffect(2 + player.direction, player.tileX,
                                player.tileY - 1, 0, 0, (byte) -1, 0);
                    } else {
                        this.spawnEffect(2 + player.direction, player.tileX,
                                player.tileY, 0, 0, (byte) -1, 0);
                    }
                    this.hitUnitAt(player.tileX + xOffset,
                            player.tileY + yOffset, attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX + xOffset + xProj,
                            player.tileY + yOffset + yProj, attackDmg,
                            (byte) -1, 0);
                    this.hitUnitAt(player.tileX + xOffset - xProj,
                            player.tileY + yOffset - yProj, attackDmg,
                            (byte) -1, 0);

                    this.hitUnitAt(player.tileX + xOffset * 2,
                            player.tileY + yOffset * 2, attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX + xOffset * 2 + xProj * 2,
                            player.tileY + yOffset * 2 + yProj * 2, attackDmg,
                            (byte) -1, 0);
                    this.hitUnitAt(player.tileX + xOffset * 2 - xProj * 2,
                            player.tileY + yOffset * 2 - yProj * 2, attackDmg,
                            (byte) -1, 0);

                    this.game.sound.playSound(11);
                }
                break;
            case 4:
                if (player.frameTick == 0) {
                    this.spawnEffect(66, player.tileX, player.tileY, 0, 0,
                            (byte) -1, 0);
                    this.spawnEffect(6, player.tileX, player.tileY, 0, 0, (byte) -1,
                            0);
                    this.game.sound.playSound(18);
                } else if (player.frameTick == 9) {
                    this.startScreenEffect(2, 2);
                    this.game.sound.playSound(10);
                }
                break;
            case 5:
                if (player.frameTick == 2) {
                    this.startScreenEffect(2, 2);
                }
                if (player.frameTick == 3) {
                    this.spawnEffect(7, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                    this.hitUnitAt(player.tileX + 1, player.tileY - 1,
                            attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX, player.tileY - 1,
                            attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX - 1, player.tileY - 1,
                            attackDmg, (byte) -1, 0);

                    this.hitUnitAt(player.tileX + 1, player.tileY,
                            attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX - 1, player.tileY,
                            attackDmg, (byte) -1, 0);

                    this.hitUnitAt(player.tileX + 1, player.tileY + 1,
                            attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX, player.tileY + 1,
                            attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX - 1, player.tileY + 1,
                            attackDmg, (byte) -1, 0);

                    this.game.sound.playSound(8);
                }
                if ((player.frameTick == 6) || (player.frameTick == 10)) {
                    this.startScreenEffect(2, 2);
                }
                break;
            case 6:
                if (player.frameTick == 0) {
                    this.spawnEffect(8, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                    this.spawnEffect(67, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                    this.game.sound.playSound(18);
                } else if (player.frameTick == 9) {
                    this.game.sound.playSound(10);
                }
                break;
            case 7:
                if (player.frameTick == 0) {
                    this.spawnEffect(9, player.tileX, player.tileY, 0, 0, (byte) -1,
                            attackDmg);
                } else if ((player.frameTick == 4) || (player.frameTick == 26)
                        || (player.frameTick == 28)) {
                    if (player.frameTick == 4) {
                        this.startScreenEffect(2, 2);
                    } else if (player.frameTick == 26) {
                        this.game.sound.playSound(6);
                        int boostedDmg = attackDmg
                                + (this.stats[this.game.heroIndex][2] * 4);

                        this.hitUnitAt(player.tileX + xOffset, player.tileY
                                + yOffset, boostedDmg, (byte) -1, 0);
                    } else if (player.frameTick == 28) {
                        this.startScreenEffect(2, 2);
                        this.stats[this.game.heroIndex][2] = 0;
                    }
                }
                if (player.frameTick == 25) {
                    this.startScreenEffect(2, 2);
                }
                break;
            case 8:
                if (player.frameTick == 0) {
                    this.spawnEffect(23 + player.direction, player.tileX, player.tileY
                            + yOffset, 0, 0, (byte) -1, attackDmg);
                } else if (player.frameTick == 3) {
                    if (player.direction == 0) {
                        this.spawnEffect(19 + player.direction, player.tileX - 1,
                                player.tileY + 1, 8, -4, player.direction,
                                0);
                        this.spawnEffect(19 + player.direction, player.tileX,
                                player.tileY, 0, 0, player.direction,
                                attackDmg);
                        this.spawnEffect(19 + player.direction, player.tileX + 1,
                                player.tileY + 1, -8, -4,
                                player.direction, 0);
                    } else if (player.direction == 1) {
                        this.spawnEffect(19 + player.direction, player.tileX - 1,
                                player.tileY - 1, 4, 8, player.direction,
                                0);
                        this.spawnEffect(19 + player.direction, player.tileX,
                                player.tileY, 0, 0, player.direction,
                                attackDmg);
                        this.spawnEffect(19 + player.direction, player.tileX - 1,
                                player.tileY + 1, 4, -8, player.direction,
                                0);
                    } else if (player.direction == 2) {
                        this.spawnEffect(19 + player.direction, player.tileX - 1,
                                player.tileY - 1, 8, 4, player.direction,
                                0);
                        this.spawnEffect(19 + player.direction, player.tileX,
                                player.tileY, 0, 0, player.direction,
                                attackDmg);
                        this.spawnEffect(19 + player.direction, player.tileX + 1,
                                player.tileY - 1, -8, 4, player.direction,
                                0);
                    } else if (player.direction == 3) {
                        this.spawnEffect(19 + player.direction, player.tileX + 1,
                                player.tileY - 1, -4, 8, player.direction,
                                0);
                        this.spawnEffect(19 + player.direction, player.tileX,
                                player.tileY, 0, 0, player.direction,
                                attackDmg);
                        this.spawnEffect(19 + player.direction, player.tileX + 1,
                                player.tileY + 1, -4, -8, player.direction,
                                0);
                    }
                }
                break;
            case 9:
                if (player.frameTick == 3) {
                    this.startScreenEffect(2, 2);
                } else if (player.frameTick == 4) {
                    this.lifeDrain = true;
                    if (player.direction == 0) {
                        this.spawnEffect(27 + player.direction, player.tileX + xOffset,
                                player.tileY + yOffset, 0, 0, (byte) -1, attackDmg);
                    } else {
                        this.spawnEffect(27 + player.direction, player.tileX,
                                player.tileY, 0, 0, (byte) -1, attackDmg);
                    }
                    this.game.sound.playSound(13);
                    this.hitUnitAt(player.tileX + xOffset, player.tileY
                            + yOffset, attackDmg, (byte) -1, 0);
                    this.lifeDrain = false;
                }
                if (player.frameTick == 10) {
                    this.game.sound.playSound(14);
                }
                break;
            case 10:
                if ((player.frameTick == 1) || (player.frameTick == 4)
                        || (player.frameTick == 8) || (player.frameTick == 11)) {
                    this.game.sound.playSound(2);
                } else if (player.frameTick == 13) {
                    this.startScreenEffect(2, 2);
                } else if (player.frameTick == 14) {
                    this.spawnEffect(31, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                    this.game.sound.playSound(9);
                    this.hitUnitAt(player.tileX + 1, player.tileY - 1,
                            attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX, player.tileY - 1, attackDmg,
                            (byte) -1, 0);
                    this.hitUnitAt(player.tileX - 1, player.tileY - 1,
                            attackDmg, (byte) -1, 0);

                    this.hitUnitAt(player.tileX + 1, player.tileY, attackDmg,
                            (byte) -1, 0);
                    this.hitUnitAt(player.tileX - 1, player.tileY, attackDmg,
                            (byte) -1, 0);

                    this.hitUnitAt(player.tileX + 1, player.tileY + 1,
                            attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX, player.tileY + 1, attackDmg,
                            (byte) -1, 0);
                    this.hitUnitAt(player.tileX - 1, player.tileY + 1,
                            attackDmg, (byte) -1, 0);
                }
                break;
            case 11:
                if (player.frameTick == 4) {
                    this.startScreenEffect(2, 2);
                    this.spawnEffect(32, player.tileX, player.tileY, 0, 0, (byte) -1,
                            attackDmg);
                    this.game.sound.playSound(26);
                }
                break;
            case 12:
                if (player.frameTick == 4) {
                    this.spawnEffect(33 + player.direction, player.tileX, player.tileY,
                            0, 0, (byte) -1, 0);
                    this.game.sound.playSound(19);
                } else if (player.frameTick == 10) {
                    attackDmg += player.charge;
                    player.charge -= (player.charge * 9 / 10);
                    this.spawnEffect(78, player.tileX + xOffset, player.tileY + yOffset,
                            0, 0, (byte) -1, 0);
                    this.hitUnitAt(player.tileX + xOffset, player.tileY
                            + yOffset, attackDmg, player.direction, 0);
                } else if ((player.frameTick == 12)) {
                    this.spawnEffect(79, player.tileX - 2, player.tileY - 3, 0, 0,
                            (byte) -1, 0);
                } else if (player.frameTick == 14) {
                    this.spawnEffect(79, player.tileX + 1, player.tileY + 1, 0, 0,
                            (byte) -1, 0);
                    this.startScreenEffect(2, 2);
                    this.game.sound.playSound(7);
                } else if (player.frameTick == 25) {
                    this.spawnEffect(79, player.tileX + 1, player.tileY + 1, 0, 0,
                            (byte) -1, 0);
                } else if (player.frameTick == 18) {
                    this.spawnEffect(79, player.tileX + 3, player.tileY - 1, 0, 0,
                            (byte) -1, 0);
                }
                break;
            default:
                break;
            }
        } else if (this.game.heroPaths[this.game.heroIndex] == 2) {
            switch (player.attackState) {
            case 3:
                if (player.frameTick == 0) {
                    this.spawnEffect(45, player.tileX, player.tileY, 0, 0, (byte) -1,
                            0);
                    this.spawnEffect(67, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                    this.game.sound.playSound(18);
                }
                break;
            case 4:
                if (player.frameTick == 0) {
                    this.spawnEffect(46, player.tileX, player.tileY, 0, 0, (byte) -1,
                            0);
                }
                break;
            case 5:
                if (player.frameTick == 0) {
                    if (player.direction == 0) {
                        this.spawnEffect(47 + player.direction, player.tileX - 1,
                                player.tileY - 2, 0, 0, (byte) -1, 0);
                        this.spawnEffect(47 + player.direction, player.tileX,
                                player.tileY - 2, 0, 0, (byte) -1, 0);
                        this.spawnEffect(47 + player.direction, player.tileX + 1,
                                player.tileY - 2, 0, 0, (byte) -1, 0);
                    } else if (player.direction == 1) {
                        this.spawnEffect(47 + player.direction, player.tileX + 2,
                                player.tileY - 1, 0, 0, (byte) -1, 0);
                        this.spawnEffect(47 + player.direction, player.tileX + 2,
                                player.tileY, 0, 0, (byte) -1, 0);
                        this.spawnEffect(47 + player.direction, player.tileX + 2,
                                player.tileY + 1, 0, 0, (byte) -1, 0);
                    } else if (player.direction == 2) {
                        this.spawnEffect(47 + player.direction, player.tileX - 1,
                                player.tileY + 2, 0, 0, (byte) -1, 0);
                        this.spawnEffect(47 + player.direction, player.tileX,
                                player.tileY + 2, 0, 0, (byte) -1, 0);
                        this.spawnEffect(47 + player.direction, player.tileX + 1,
                                player.tileY + 2, 0, 0, (byte) -1, 0);
                    } else if (player.direction == 3) {
                        this.spawnEffect(47 + player.direction, player.tileX - 2,
                                player.tileY - 1, 0, 0, (byte) -1, 0);
                        this.spawnEffect(47 + player.direction, player.tileX - 2,
                                player.tileY, 0, 0, (byte) -1, 0);
                        this.spawnEffect(47 + player.direction, player.tileX - 2,
                                player.tileY + 1, 0, 0, (byte) -1, 0);
                    }
                }
                break;
            case 6:
                if (player.frameTick == 0) {
                    this.startScreenEffect((player.direction % 2), 4);

                    this.spawnEffect(51, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                }
                break;
            case 7:
                if (player.frameTick == 0) {
                    this.spawnEffect(52, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                }
                break;
            case 8:
                if (player.frameTick == 0) {
                    this.spawnEffect(57 + player.direction, player.tileX,
                            player.tileY, 0, 0, (byte) -1, 0);
                }
                break;
            case 9:
                if (player.frameTick == 0) {
                    this.startScreenEffect(2, 2);
                    this.startScreenEffect(player.direction % 2, 4);
                    this.spawnEffect(61 + player.direction % 2, player.tileX + xOffset,
                            player.tileY + yOffset, 0, 0, (byte) -1, 0);
                    this.game.sound.playSound(15);
                }
                break;
            case 10:
                if (player.frameTick == 0) {
                    this.startScreenEffect(player.direction % 2, 4);
                    this.startScreenEffect(2, 2);
                    this.spawnEffect(63, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                }
                break;
            case 11:
                if (player.frameTick == 0) {
                    this.spawnEffect(64, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                    this.game.sound.playSound(20);

                    this.hitUnitAt(player.tileX + 1, player.tileY - 1,
                            attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX, player.tileY - 1, attackDmg,
                            (byte) -1, 0);
                    this.hitUnitAt(player.tileX - 1, player.tileY - 1,
                            attackDmg, (byte) -1, 0);

                    this.hitUnitAt(player.tileX + 1, player.tileY, attackDmg,
                            (byte) -1, 0);
                    this.hitUnitAt(player.tileX - 1, player.tileY, attackDmg,
                            (byte) -1, 0);

                    this.hitUnitAt(player.tileX + 1, player.tileY + 1,
                            attackDmg, (byte) -1, 0);
                    this.hitUnitAt(player.tileX, player.tileY + 1, attackDmg,
                            (byte) -1, 0);
                    this.hitUnitAt(player.tileX - 1, player.tileY + 1,
                            attackDmg, (byte) -1, 0);
                }
                break;
            case 12:
                if (player.frameTick == 0) {
                    this.spawnEffect(65, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                    this.game.sound.playSound(16);
                }
                break;
            default:
                break;
            }
        }
    }


    // Every fourth tick, picks a move direction for each unit: towards its target when close, else at random.
    public void planMoves() {
        int directionX = 0;
        Actor target = null;

        if (GameCanvas2.globalTick % 4 == 0) {
            for (int i = 0; i < unitCount; i++) {
                if (units[i].passive) {
                    units[i].moveDir = (byte) this.game.randomInt(1, 10);
                    if (units[i].moveDir > 4) {
                        units[i].moveDir = 0;
                    }
                    continue;
                }
                if (units[i].skipPlan) {
                    units[i].skipPlan = false;
                    continue;
                }
                if ((units[i].tileX < viewLeft) || (units[i].tileX > viewRight)
                        || (units[i].tileY < viewTop) || (units[i].tileY > viewBottom)
                        || (!units[i].visible) || (units[i].animState != 0)
                        || (units[i].stepIndex < units[i].stepTotal)) {
                    continue;
                }

                if (units[i].target == null) {
                    target = player;
                    units[i].target = target;
                } else {
                    if (!units[i].target.visible) {
                        units[i].target = null;
                    }
                    target = units[i].target;
                }

                if (target == null) {
                    continue;
                }

                int distX;
                int directionY;

                distX = target.tileX - units[i].tileX;
                if (distX < 0) {
                    directionX = 4;
                    distX *= -1;
                } else if (distX == 0) {
                    directionX = 0;
                } else {
                    directionX = 2;
                }
                int distY = target.tileY - units[i].tileY;
                if (distY < 0) {
                    directionY = 1;
                    distY *= -1;
                } else if (distY == 0) {
                    directionY = 0;
                } else {
                    directionY = 3;
                }

                boolean close = false;

                int dx = units[i].homeX - units[i].tileX;
                if (dx < 0) {
                    dx *= -1;
                }
                int dy = units[i].homeY - units[i].tileY;
                if (dy < 0) {
                    dy *= -1;
                }

                if ((dx < 7) && (dy < 7)) {
                    close = true;
                } else if ((distX < 2) && (distY < 2)) {
                    close = true;
                }

                if ((close) && (distX + distY < attackRange)) {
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
        if (units[unitIndex].animState == 4) {
            return;
        }

        int unitType = units[unitIndex].kind;

        if (debugOneHitKill) {
            amount += 10000;
        }

        if (this.statusTimers[0] > 0) {
            amount = amount * 3 / 2;
        }

        units[unitIndex].hp -= amount;
        this.addPopup(units[unitIndex].tileX, units[unitIndex].tileY, 0, amount);

        if (lifeDrain) {
            if (game.heroIndex == 0) {
                this.player.addHp(amount * 2 / 5);
            } else {
                this.player.addSecondHp(amount / 3);
            }
        }
        if (units[unitIndex].hp <= 0) {
            byte width = this.itemTable.charStats[unitType][0];
            byte height = this.itemTable.charStats[unitType][5];
            byte typeCode = this.itemTable.charStats[unitType][9];

            this.countQuestProgress(width, height, typeCode, this.itemTable.charStats[unitType][4]);

            if ((units[unitIndex].animState != 4) && (typeCode >= 5) && (typeCode < 10)) {
                units[unitIndex].moveDir = 0;
                units[unitIndex].animState = 4;
                return;
            }
            this.leaveTile(units[unitIndex], true);
            units[unitIndex].reset();
            this.targetPanelTimer = 0;
            units[unitIndex].target = null;

            if ((this.game.currentMap >= 53) && (this.game.currentMap <= 83)) {
                units[unitIndex].respawnTimer = 100;
            } else {
                units[unitIndex].respawnTimer = 250;
            }
            this.dropMonsterLoot(units[unitIndex]);

            if (this.questGoalType == 2) {
                if (this.mainQuestInfo[6] / 10000 == 0) {
                    if (typeCode < 10) {
                        if (width == this.mainQuestTarget) {
                            this.questGoalProgress++;
                            this.mainQuestKills++;
                            this.showBanner(3);
                        }
                    }
                }
            }

            int xp = 0;

            if ((typeCode >= 10) && (typeCode < 50)) {
                int unitLevel = (units[unitIndex].level);
                xp = (8 * unitLevel + (unitLevel - 1) * 5) * 10;
            } else {
                if (itemTable.charStats[units[unitIndex].kind][5] == 0) {
                    xp = (units[unitIndex].level) * 8
                            + (units[unitIndex].level - 1);
                } else {
                    xp = (units[unitIndex].level) * 8
                            + (units[unitIndex].level - 1) * 3;
                }
                if (typeCode == 1) {
                    xp = xp * 21 / 8;
                } else if (typeCode == 2) {
                    xp = xp * 5 / 4;
                }
            }

            int powerRank = 0;
            if (this.game.heroIndex == 0) {
                powerRank = player.level - units[unitIndex].level;
                if (powerRank < 0) {
                    powerRank = powerRank / 4;
                } else {
                    powerRank = powerRank / 8;
                }
            } else if (this.game.heroIndex == 1) {
                powerRank = player.secondLevel - units[unitIndex].level;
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
            if (this.game.gameCycle >= 1) {
                this.gainXp(xp * 2);
            } else {
                if (powerRank >= 0) {
                    this.gainXp((xp + (xp * powerRank / 10)) * 2);
                } else {
                    this.gainXp((xp + (xp * powerRank / 5)) * 2);
                }
            }
            if ((typeCode >= 10) && (typeCode < 50)) {
                if (this.questGoalType == 2) {
                    if (this.mainQuestTarget == typeCode) {
                        this.mainQuestKills++;
                        this.questGoalProgress++;
                    }
                }
                this.queueBossScript(typeCode, false);
            }
        }
    }


    public void updateMonsters() {
        for (int i = 0; i < unitCount; i++) {
            if (!units[i].visible) {
                if (units[i].respawns) {
                    units[i].respawnTimer--;
                    if (units[i].respawnTimer <= 0) {
                        respawnMonster(units[i]);
                    }
                }
            } else {
                byte size = itemTable.charStats[units[i].kind][9];
                if (size != 5 && size != 6) {
                    if (units[i].stepIndex == units[i].stepTotal) {
                        if (units[i].skipTurn) {
                            units[i].skipTurn = false;
                        } else if (units[i].knockback < 0) {
                            if (size >= 10) {
                                int dy = 0;
                                int dx = 0;
                                switch (units[i].direction) {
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
                                byte pattern = itemTable.charStats[units[i].kind][0];
                                if (units[i].animState != 2) {
                                    // Randomly decide whether to start an attack this turn
                                    int roll = game.randomInt(0, 100);
                                    switch (pattern) {
                                        case 21:
                                            if (roll < 10) {
                                                units[i].animState = 2;
                                                units[i].frameTick = 0;
                                                if (roll < 6) {
                                                    if (!(player.tileX - units[i].tileX < 2 && player.tileX - units[i].tileX > -2 && player.tileY - units[i].tileY < 2 && player.tileY - units[i].tileY > -2)) {
                                                        units[i].animState = 0;
                                                        units[i].frameTick = 0;
                                                    }
                                                } else {
                                                    units[i].attackState = 1;
                                                }
                                            }
                                            break;
                                        case 22:
                                            if (roll < 10) {
                                                units[i].animState = 2;
                                                units[i].frameTick = 0;
                                                if (roll < 5) {
                                                    if (player.tileX - units[i].tileX < 2 && player.tileX - units[i].tileX > -2 && player.tileY - units[i].tileY < 3 && player.tileY - units[i].tileY > -3) {
                                                        if (!(roll < 4)) {
                                                            units[i].attackState = 1;
                                                            bossAttackRoll = roll;
                                                        }
                                                    } else {
                                                        units[i].animState = 0;
                                                        units[i].frameTick = 0;
                                                    }
                                                } else if (roll < 8) {
                                                    units[i].attackState = 1;
                                                    bossAttackRoll = roll;
                                                } else {
                                                    units[i].animState = 0;
                                                    units[i].frameTick = 0;
                                                }
                                            }
                                            break;
                                        case 23:
                                            if (roll < 10) {
                                                units[i].animState = 2;
                                                units[i].frameTick = 0;
                                                if (roll < 5) {
                                                    units[i].attackState = 2;
                                                    bossTargetX = player.tileX;
                                                    bossTargetY = player.tileY;
                                                    bossAttackRoll = roll;
                                                } else if (player.tileX - units[i].tileX < 2 && player.tileX - units[i].tileX > -2 && player.tileY - units[i].tileY < 2 && player.tileY - units[i].tileY > -2) {
                                                    units[i].attackState = 1;
                                                } else {
                                                    units[i].animState = 0;
                                                    units[i].frameTick = 0;
                                                }
                                            }
                                            break;
                                        case 24:
                                            if (roll < 10) {
                                                units[i].animState = 2;
                                                units[i].frameTick = 0;
                                                if (!(roll < 5)) {
                                                    units[i].attackState = 1;
                                                }
                                            }
                                            break;
                                        case 25:
                                            if (roll < 10) {
                                                units[i].animState = 2;
                                                units[i].frameTick = 0;
                                                if (roll < 5) {
                                                    if (player.tileX - units[i].tileX < 2 && player.tileX - units[i].tileX > -2 && player.tileY - units[i].tileY < 2 && player.tileY - units[i].tileY > -2) {
                                                        if (roll > 2) {
                                                            inflictStatus(2);
                                                        }
                                                    } else if (roll < 2) {
                                                        inflictStatus(7);
                                                    }
                                                } else {
                                                    units[i].attackState = 1;
                                                    bossTargetX = player.tileX;
                                                    bossTargetY = player.tileY;
                                                }
                                            }
                                            break;
                                        case 26:
                                            if (roll < 10) {
                                                units[i].animState = 2;
                                                units[i].frameTick = 0;
                                                if (roll < 5) {
                                                    bossTargetX = player.tileX;
                                                    bossTargetY = player.tileY;
                                                    bossAttackRoll = roll;
                                                } else if (player.tileX - units[i].tileX < 2 && player.tileX - units[i].tileX > -2 && player.tileY - units[i].tileY < 2 && player.tileY - units[i].tileY > -2) {
                                                    units[i].attackState = 1;
                                                } else {
                                                    bossTargetX = player.tileX;
                                                    bossTargetY = player.tileY;
                                                    bossAttackRoll = roll - 5;
                                                }
                                            }
                                            break;
                                        case 27:
                                            if (roll < 10) {
                                                units[i].animState = 2;
                                                units[i].frameTick = 0;
                                                if (player.tileX - units[i].tileX < 4 && player.tileX - units[i].tileX > -4 && player.tileY - units[i].tileY < 3 && player.tileY - units[i].tileY > -3) {
                                                    if (roll < 2) {
                                                        units[i].attackState = 1;
                                                        bossAttackRoll = roll * 4;
                                                    } else if (roll < 5) {
                                                        bossTargetX = player.tileX;
                                                        bossTargetY = player.tileY;
                                                        units[i].attackState = 2;
                                                    }
                                                } else if (roll < 5) {
                                                    units[i].attackState = 1;
                                                    bossAttackRoll = roll;
                                                } else if (roll < 7) {
                                                    bossTargetX = player.tileX;
                                                    bossTargetY = player.tileY;
                                                    units[i].attackState = 2;
                                                } else {
                                                    units[i].animState = 0;
                                                    units[i].frameTick = 0;
                                                }
                                            }
                                            break;
                                        case 28:
                                            if (roll < 10) {
                                                units[i].animState = 2;
                                                units[i].frameTick = 0;
                                                if (roll < 8) {
                                                    bossAttackRoll = roll % 4;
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
                                    switch (itemTable.charStats[units[i].kind][0]) {
                                        case 21:
                                            if (units[i].attackState == 0 && units[i].animState == 2) {
                                                if (units[i].frameTick == 3) {
                                                    hurtHeroInRect(units[i].tileX, units[i].tileY + 1, units[i].tileX, units[i].tileY + 1, -units[i].power);
                                                    hurtHeroInRect(units[i].tileX, units[i].tileY - 1, units[i].tileX, units[i].tileY - 1, -units[i].power);
                                                    hurtHeroInRect(units[i].tileX + 1, units[i].tileY, units[i].tileX + 1, units[i].tileY, -units[i].power);
                                                    hurtHeroInRect(units[i].tileX - 1, units[i].tileY, units[i].tileX - 1, units[i].tileY, -units[i].power);
                                                }
                                            } else if (units[i].attackState == 1 && units[i].frameTick == 6) {
                                                spawnEffect(91 + units[i].direction, units[i].tileX, units[i].tileY, 0, 0, units[i].direction, -units[i].power * 3);
                                            }
                                            break;
                                        case 22:
                                            if (units[i].attackState == 0 && units[i].animState == 2) {
                                                if (units[i].frameTick == 4) {
                                                    hurtHeroInRect(units[i].tileX - 1, units[i].tileY + 1, units[i].tileX + 1, units[i].tileY + 1, -units[i].power);
                                                    hurtHeroInRect(units[i].tileX - 1, units[i].tileY + 2, units[i].tileX + 1, units[i].tileY + 2, -units[i].power);
                                                    if (bossAttackRoll == 4) {
                                                        inflictStatus(1);
                                                    }
                                                }
                                            } else if (units[i].attackState == 1 && units[i].frameTick == 2) {
                                                spawnEffect(76, units[i].tileX - 1, units[i].tileY - 3, 0, 0, (byte) 2, -units[i].power * 5 / 2);
                                                spawnEffect(76, units[i].tileX, units[i].tileY - 3, 0, 0, (byte) 2, -units[i].power * 5 / 2);
                                                spawnEffect(76, units[i].tileX + 1, units[i].tileY - 3, 0, 0, (byte) 2, -units[i].power * 5 / 2);
                                            }
                                            break;
                                        case 23:
                                            if (units[i].attackState == 0 && units[i].animState == 2) {
                                                if (units[i].frameTick == 3) {
                                                    hurtHero(-units[i].power, false);
                                                    knockBack(player, units[i].direction, 1);
                                                }
                                            } else if (units[i].attackState == 1) {
                                                if (units[i].frameTick == 4) {
                                                    spawnEffect(80, units[i].tileX, units[i].tileY, 0, 0, (byte) -1, 0);
                                                    spawnEffect(79, units[i].tileX, units[i].tileY - 1, 0, 0, (byte) -1, 0);
                                                    hurtHeroInRect(units[i].tileX - 1, units[i].tileY - 1, units[i].tileX + 1, units[i].tileY - 1, -units[i].power * 3);
                                                    hurtHeroInRect(units[i].tileX - 1, units[i].tileY, units[i].tileX + 1, units[i].tileY, -units[i].power * 3);
                                                    hurtHeroInRect(units[i].tileX - 1, units[i].tileY + 1, units[i].tileX + 1, units[i].tileY + 1, -units[i].power * 3);
                                                }
                                            } else if (units[i].attackState == 2 && units[i].frameTick == 4) {
                                                spawnEffect(80, units[i].tileX, units[i].tileY, 0, 0, (byte) -1, 0);
                                                if (bossAttackRoll == 0) {
                                                    spawnEffect(81, bossTargetX, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX - 1, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX + 1, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                } else if (bossAttackRoll == 1) {
                                                    spawnEffect(81, bossTargetX, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX - 1, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX + 1, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX - 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX + 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                } else if (bossAttackRoll == 2) {
                                                    spawnEffect(81, bossTargetX - 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX + 1, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                } else if (bossAttackRoll == 3) {
                                                    spawnEffect(81, bossTargetX - 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX + 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX - 1, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                } else if (bossAttackRoll == 4) {
                                                    spawnEffect(81, bossTargetX - 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX + 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    spawnEffect(81, bossTargetX, bossTargetY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                }
                                                bossAttackRoll = -1;
                                            }
                                            break;
                                        case 24:
                                            if (units[i].attackState == 0 && units[i].animState == 2) {
                                                if (units[i].frameTick == 6) {
                                                    spawnEffect(85, units[i].tileX, units[i].tileY, 0, 0, (byte) 2, -units[i].power);
                                                }
                                            } else if (units[i].attackState == 1 && units[i].frameTick == 4) {
                                                spawnEffect(86, units[i].tileX - 1, units[i].tileY - 2, 0, 0, (byte) -1, 0);
                                                spawnEffect(86, units[i].tileX, units[i].tileY - 1, 0, 0, (byte) -1, 0);
                                                spawnEffect(86, units[i].tileX + 1, units[i].tileY - 2, 0, 0, (byte) -1, 0);
                                                for (int row = 0; row < 18; row++) {
                                                    hurtHeroInRect(units[i].tileX - 1, units[i].tileY + row, units[i].tileX + 1, units[i].tileY + row, -units[i].power * 4);
                                                }
                                            }
                                            break;
                                        case 25:
                                            if (units[i].attackState == 0 && units[i].animState == 2) {
                                                if (units[i].frameTick == 3) {
                                                    startScreenEffect(player.direction % 2, 4);
                                                    spawnEffect(18, units[i].tileX + dx, units[i].tileY + dy, 0, 0, (byte) -1, -units[i].power * 2 / 3);
                                                }
                                            } else if (units[i].attackState == 1 && units[i].frameTick == 4) {
                                                spawnEffect(80, units[i].tileX, units[i].tileY, 0, 0, (byte) -1, 0);
                                                spawnEffect(79, bossTargetX, bossTargetY, 0, 0, (byte) -1, 0);
                                                hurtHeroInRect(bossTargetX - 1, bossTargetY - 1, bossTargetX + 1, bossTargetY - 1, -units[i].power);
                                                hurtHeroInRect(bossTargetX - 1, bossTargetY, bossTargetX + 1, bossTargetY, -units[i].power);
                                                hurtHeroInRect(bossTargetX - 1, bossTargetY + 1, bossTargetX + 1, bossTargetY + 1, -units[i].power);
                                            }
                                            break;
                                        case 26:
                                            if (units[i].attackState == 0 && units[i].animState == 2) {
                                                if (units[i].frameTick == 5) {
                                                    if (bossAttackRoll == 0 || bossAttackRoll == 4) {
                                                        spawnEffect(82, bossTargetX, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX + 1, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX - 1, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX, bossTargetY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    } else if (bossAttackRoll == 1) {
                                                        spawnEffect(82, bossTargetX - 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX + 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX - 1, bossTargetY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX + 1, bossTargetY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    } else if (bossAttackRoll == 2) {
                                                        spawnEffect(82, bossTargetX, bossTargetY, 0, 0, (byte) -1, -units[i].power * 4);
                                                    } else if (bossAttackRoll == 3) {
                                                        spawnEffect(82, bossTargetX - 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX + 1, bossTargetY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX - 1, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX + 1, bossTargetY, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX - 1, bossTargetY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(82, bossTargetX + 1, bossTargetY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                    }
                                                }
                                            } else if (units[i].attackState == 1) {
                                                if (units[i].frameTick == 4) {
                                                    spawnEffect(83, units[i].tileX, units[i].tileY, 0, 0, (byte) -1, 0);
                                                }
                                                if (units[i].frameTick >= 5 && units[i].frameTick % 2 == 0) {
                                                    hurtHeroInRect(units[i].tileX - 1, units[i].tileY + 1, units[i].tileX + 1, units[i].tileY + 1, -units[i].power * 3 / 4);
                                                    hurtHeroInRect(units[i].tileX - 1, units[i].tileY + 2, units[i].tileX + 1, units[i].tileY + 2, -units[i].power * 3 / 4);
                                                }
                                            }
                                            break;
                                        case 27:
                                            if (units[i].attackState == 0 && units[i].animState == 2) {
                                                if (units[i].frameTick == 3) {
                                                    hurtHeroInRect(units[i].tileX - 3, units[i].tileY, units[i].tileX + 3, units[i].tileY, -units[i].power * 2);
                                                    hurtHeroInRect(units[i].tileX - 3, units[i].tileY + 1, units[i].tileX + 3, units[i].tileY + 1, -units[i].power * 2);
                                                    hurtHeroInRect(units[i].tileX - 3, units[i].tileY + 2, units[i].tileX + 3, units[i].tileY + 2, -units[i].power * 2);
                                                }
                                            } else if (units[i].attackState == 1) {
                                                if (units[i].frameTick == 5) {
                                                    spawnEffect(87, units[i].tileX + dx, units[i].tileY + dy, 0, 0, (byte) -1, 0);
                                                    if (bossAttackRoll == 0) {
                                                        spawnEffect(88, units[i].tileX + dx, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        spawnEffect(88, units[i].tileX + dx - 1, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        spawnEffect(88, units[i].tileX + dx + 1, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        spawnEffect(88, units[i].tileX + dx - 4, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        spawnEffect(88, units[i].tileX + dx + 4, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                    } else if (bossAttackRoll == 1) {
                                                        spawnEffect(88, units[i].tileX + dx - 1, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        spawnEffect(88, units[i].tileX + dx - 2, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        spawnEffect(88, units[i].tileX + dx + 1, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        spawnEffect(88, units[i].tileX + dx + 2, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        spawnEffect(88, units[i].tileX + dx - 3, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        spawnEffect(88, units[i].tileX + dx - 4, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 1 / 2);
                                                        spawnEffect(88, units[i].tileX + dx + 3, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        spawnEffect(88, units[i].tileX + dx + 4, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 1 / 2);
                                                    } else if (bossAttackRoll == 2) {
                                                        spawnEffect(88, units[i].tileX + dx, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        spawnEffect(88, units[i].tileX + dx - 3, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        spawnEffect(88, units[i].tileX + dx - 4, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        spawnEffect(88, units[i].tileX + dx + 3, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        spawnEffect(88, units[i].tileX + dx + 4, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                    } else if (bossAttackRoll == 3) {
                                                        spawnEffect(88, units[i].tileX + dx, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        spawnEffect(88, units[i].tileX + dx - 1, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        spawnEffect(88, units[i].tileX + dx + 1, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        spawnEffect(88, units[i].tileX + dx - 2, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        spawnEffect(88, units[i].tileX + dx + 2, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                    } else if (bossAttackRoll == 4) {
                                                        spawnEffect(88, units[i].tileX + dx - 1, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        spawnEffect(88, units[i].tileX + dx + 1, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 1);
                                                        spawnEffect(88, units[i].tileX + dx - 2, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        spawnEffect(88, units[i].tileX + dx + 2, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 2);
                                                        spawnEffect(88, units[i].tileX + dx - 4, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                        spawnEffect(88, units[i].tileX + dx + 4, units[i].tileY + dy, 0, 0, (byte) 2, -units[i].power * 3);
                                                    }
                                                }
                                            } else if (units[i].attackState == 2) {
                                                if (units[i].frameTick == 4) {
                                                    spawnEffect(98, bossTargetX, bossTargetY, 0, 0, (byte) -1, 0);
                                                    hurtHeroInRect(bossTargetX - 1, bossTargetY, bossTargetX + 1, bossTargetY + 1, -units[i].power * 3);
                                                }
                                            }
                                            break;
                                        case 28:
                                            if (units[i].attackState == 0 && units[i].animState == 2) {
                                                if (bossAttackRoll == 3) {
                                                    if (units[i].frameTick == 9) {
                                                        spawnEffect(89, units[i].tileX + dx, units[i].tileY + dy, 0, 0, (byte) -1, -units[i].power * 5 / 4);
                                                    } else if (units[i].frameTick > 9) {
                                                        hurtHeroInRect(units[i].tileX + dx, units[i].tileY + dy, units[i].tileX + dx, units[i].tileY + dy, -units[i].power * 5 / 4);
                                                    }
                                                } else if (units[i].frameTick == 9) {
                                                    if (bossAttackRoll == 0) {
                                                        spawnEffect(89, units[i].tileX, units[i].tileY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(89, units[i].tileX, units[i].tileY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(89, units[i].tileX + 1, units[i].tileY, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(89, units[i].tileX - 1, units[i].tileY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    } else if (bossAttackRoll == 1) {
                                                        spawnEffect(89, units[i].tileX + 1, units[i].tileY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(89, units[i].tileX - 1, units[i].tileY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(89, units[i].tileX + 1, units[i].tileY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(89, units[i].tileX - 1, units[i].tileY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(89, units[i].tileX, units[i].tileY + 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(89, units[i].tileX, units[i].tileY - 1, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(89, units[i].tileX + 1, units[i].tileY, 0, 0, (byte) -1, -units[i].power * 2);
                                                        spawnEffect(89, units[i].tileX - 1, units[i].tileY, 0, 0, (byte) -1, -units[i].power * 2);
                                                    } else if (bossAttackRoll == 2) {
                                                        units[i].hp += units[i].maxHp / 10;
                                                        if (units[i].hp >= units[i].maxHp) {
                                                            units[i].hp = units[i].maxHp;
                                                        }
                                                        units[i].animState = 0;
                                                    }
                                                }
                                            } else if (units[i].attackState == 1) {
                                                if (units[i].frameTick == 4) {
                                                    spawnEffect(90, units[i].tileX + dx, units[i].tileY + dy, 0, 0, (byte) -1, 0);
                                                    if (units[i].direction == 0) {
                                                        hurtHeroInRect(units[i].tileX - 1, units[i].tileY - 1, units[i].tileX + 1, units[i].tileY - 1, -units[i].power * 4);
                                                        hurtHeroInRect(units[i].tileX - 1, units[i].tileY - 2, units[i].tileX + 1, units[i].tileY - 2, -units[i].power * 4);
                                                    } else if (units[i].direction == 1) {
                                                        hurtHeroInRect(units[i].tileX + 1, units[i].tileY - 1, units[i].tileX + 1, units[i].tileY + 1, -units[i].power * 4);
                                                        hurtHeroInRect(units[i].tileX + 2, units[i].tileY - 1, units[i].tileX + 2, units[i].tileY + 1, -units[i].power * 4);
                                                    } else if (units[i].direction == 2) {
                                                        hurtHeroInRect(units[i].tileX - 1, units[i].tileY + 1, units[i].tileX + 1, units[i].tileY + 1, -units[i].power * 4);
                                                        hurtHeroInRect(units[i].tileX - 1, units[i].tileY + 2, units[i].tileX + 1, units[i].tileY + 2, -units[i].power * 4);
                                                    } else if (units[i].direction == 3) {
                                                        hurtHeroInRect(units[i].tileX - 1, units[i].tileY - 1, units[i].tileX - 1, units[i].tileY + 1, -units[i].power * 4);
                                                        hurtHeroInRect(units[i].tileX - 2, units[i].tileY - 1, units[i].tileX - 2, units[i].tileY + 1, -units[i].power * 4);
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
                    if (units[i].knockback > -1) {
                        stepPixelMove(units[i]);
                    } else {
                        stepPixelMoveSlow(units[i]);
                    }
                }
            }
        }
    }

    int menuIdBeforeDialog;

    int menuCursorBeforeDialog;

    int[] hpBarX;

    static final byte GRID_COLS = 9;

    static final byte LAYER_COUNT = 3;

    static final byte GRID_ROWS = 9;

    int[] equipSlots;

    int moveDir2;

    String[][] dialogTexts;


    public void moveHeroIfFree(byte dir, int dx, int dy, int dist) {
        int index = neighborIndexOf(player, dir, dist);
        byte code;
        if (index > -1) {
            code = cellCodes[index];
        } else {
            code = -1;
        }
        if (code == -6) {
            moveHero(player.tileX + dx, player.tileY + dy);
        }
    }


    public void moveHero(int x, int y) {
        moveActorCell(player, player.tileY * mapWidth + player.tileX, y * mapWidth + x);
        player.tileX = x;
        player.tileY = y;
        player.stepIndex = player.stepTotal;
        updatePixelPosition(player);
        layerRedraw = -1;
        centerCamera(player.tileX, player.tileY);
    }


    private void respawnMonster(Actor enemy) {
        int index = 0;
        int x = enemy.homeX + game.randomInt(1, 10) - 5;
        int y = enemy.homeY + game.randomInt(1, 10) - 5;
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
        byte type = itemTable.charStats[enemy.kind][9];
        index = y * mapWidth + x;
        if (cellCodes[index] == -6) {
            enemy.tileX = x;
            enemy.tileY = y;
            if (type == 4) {
                enemy.passive = true;
            }
            enterTile(enemy);
            enemy.moveDir = 0;
        }
    }


    private void spawnDrop(int x, int y, int actionId, int amount) {
        byte i = 0;
        while (i < dropSlots) {
            if (drops[i].visible) {
                i++;
            } else {
                drops[i].visible = true;
                drops[i].stepIndex = 0;
                if (actionId == 1) {//normal attack
                    drops[i].kind = 0;
                } else {
                    if (itemTable.itemCodes[actionId] / 100000 == 0) {
                        drops[i].kind = 1;
                    } else {
                        drops[i].kind = 2;
                    }
                }
                drops[i].dropItemId = actionId;
                drops[i].amount = amount;
                drops[i].tileX = x;
                drops[i].tileY = y;
                break;
            }
        }
    }


    public void dropMonsterLoot(Actor monster) {
        int chanceBonus = 0;
        int actions = 0;
        if (areaInfo[2] > 2) {
            return;
        }
        int r = game.randomInt(0, 100);
        int skillTarget = -1;
        byte type = itemTable.charStats[monster.kind][5];
        byte itemSize = itemTable.charStats[monster.kind][9];
        if (r < 60) {
            byte cellCode = cellCodes[(monster.tileY + 1) * mapWidth + monster.tileX];
            int targetY;
            if (cellCode != -1 && (cellCode < 40 || cellCode >= 110)) {
                targetY = monster.tileY + 1;
            } else {
                targetY = monster.tileY;
            }
            if (r >= 20) {//attack
                if (itemSize >= 10) {
                    grantLoot(1, monster.level * 7);
                } else if (type == 0) {
                    int damage = monster.level * 4 - game.randomInt(1, monster.level + 1);
                    if (game.heroIndex == 1 && skillLevels[35] > 0) {
                        damage = damage + damage * (skillLevels[35] >= 10 ? 10 : skillLevels[35]) / 10;
                    }
                    spawnDrop(monster.tileX, targetY, 1, damage);
                } else if (type == 1) {
                    int damage = monster.level * 5 - game.randomInt(1, monster.level + 1);
                    if (game.heroIndex == 1 && skillLevels[35] > 0) {
                        damage = damage + damage * (skillLevels[35] >= 10 ? 10 : skillLevels[35]) / 10;
                    }
                    spawnDrop(monster.tileX, targetY, 1, damage);
                } else {
                    int damage = monster.level * 6 - game.randomInt(1, monster.level + 1);
                    if (game.heroIndex == 1 && skillLevels[35] > 0) {
                        damage = damage + damage * (skillLevels[35] >= 10 ? 10 : skillLevels[35]) / 10;
                    }
                    spawnDrop(monster.tileX, targetY, 1, damage);
                }
                actions++;
            }
        }
        r = game.randomInt(0, 100);
        int extraChance = 0;
        skillTarget = itemTable.commonDrops[monster.kind];
        if (chapter != 6 && skillTarget == 183 || chapter != 9 && skillTarget == 182 || chapter != 17 && skillTarget == 208 || sideQuestStates[0] != 1 && skillTarget == 204 || sideQuestStates[6] != 1 && skillTarget == 199 || sideQuestStates[8] != 1 && skillTarget == 200 || sideQuestStates[10] != 1 && skillTarget == 201 || sideQuestStates[16] != 1 && skillTarget == 202 || sideQuestStates[20] != 1 && skillTarget == 205) {
            skillTarget = -1;
        }
        int supportSkill = itemTable.rareDrops[monster.kind];
        if (sideQuestStates[6] != 1 && itemTable.rareDrops[monster.kind] == 199) {
            supportSkill = -1;
        } else if (sideQuestStates[6] == 1 && itemTable.rareDrops[monster.kind] == 199) {
            extraChance = 30;
        }
        if (r < 40 + chanceBonus && skillTarget > -1) {
            int id = skillTarget;
            boolean good = itemTable.itemCodes[id] / 100000 != 1;
            if (itemSize >= 10) {
                grantLoot(id, (good ? 1 : 0));
            } else {
                byte cellCode = cellCodes[monster.tileY * mapWidth + monster.tileX - 1];
                int targetX;
                if (cellCode != -1 && (cellCode < 40 || cellCode >= 110)) {
                    targetX = monster.tileX - 1;
                } else {
                    targetX = monster.tileX;
                }
                spawnDrop(targetX, monster.tileY, id, (good ? 1 : 0));
            }
            actions++;
        }
        if (game.randomInt(0, 100) < 10 + chanceBonus + extraChance && supportSkill > -1 && actions < 2) {
            int id = supportSkill;
            boolean good = itemTable.itemCodes[id] / 100000 != 1;
            if (itemSize >= 10) {
                grantLoot(id, (good ? 1 : 0));
            } else {
                spawnDrop(monster.tileX, monster.tileY, id, (good ? 1 : 0));
            }
            actions++;
        }
        r = game.randomInt(0, 100);
        if (r < 10 + chanceBonus && itemTable.tieredDrops[monster.kind] > -1 && actions < 2) {
            int id = itemTable.tieredDrops[monster.kind];
            boolean has = itemTable.itemCodes[id] / 100000 != 1;
            boolean head = true;
            if (itemTable.grades[id] > 0 && r > 1) {
                head = false;
            }
            if (!has && game.gameCycle >= 1 && itemTable.grades[id] > 0 && r > 1) {
                if (itemTable.grades[id] == 1) {
                    if (game.heroIndex == 0 && player.level >= itemTable.itemLevels[id + 1] || game.heroIndex == 1 && player.secondLevel >= itemTable.itemLevels[id + 1]) {
                        id++;
                        if (game.heroIndex == 0 && player.level >= itemTable.itemLevels[id + 1] || game.heroIndex == 1 && player.secondLevel >= itemTable.itemLevels[id + 1]) {
                            id++;
                        }
                    }
                } else if (itemTable.grades[id] == 3
                        && (game.heroIndex == 0 && player.level >= itemTable.itemLevels[id + 1] || game.heroIndex == 1 && player.secondLevel >= itemTable.itemLevels[id + 1])) {
                    id++;
                    if (game.heroIndex == 0 && player.level >= itemTable.itemLevels[id + 1] || game.heroIndex == 1 && player.secondLevel >= itemTable.itemLevels[id + 1]) {
                        id++;
                    }
                }
            }
            if (head) {
                if (itemSize >= 10) {
                    grantLoot(id, (has ? 1 : 0));
                } else {
                    byte cellCode = cellCodes[monster.tileY * mapWidth + monster.tileX + 1];
                    int targetX;
                    if (cellCode != -1 && (cellCode < 40 || cellCode >= 110)) {
                        targetX = monster.tileX + 1;
                    } else {
                        targetX = monster.tileX;
                    }
                    spawnDrop(targetX, monster.tileY, id, (has ? 1 : 0));
                }
            }
        }
    }


    public void grantLoot(int itemId, int amount) {
        int result = game.addItem(itemId, amount, 0, false, 0);
        if (result >= 1) {
            addMessage(itemId, amount);
        } else if (result == 0) {
            addMessage(-1, 0);
        }
    }


    public void enterTile(Actor actor) {
        byte index = cellCodes[actor.tileY * mapWidth + actor.tileX];
        if (index > -1 && index < 30) {
            leaveTile(units[index], false);
            index = cellCodes[actor.tileY * mapWidth + actor.tileX];
        }
        actor.savedCell = index;
        cellCodes[actor.tileY * mapWidth + actor.tileX] = actor.cellCode;
        actor.visible = true;
        actor.stepIndex = actor.stepTotal;
        updatePixelPosition(actor);
    }


    public void leaveTile(Actor actor, boolean isMonster) {
        cellCodes[actor.tileY * mapWidth + actor.tileX] = actor.savedCell;
        actor.visible = false;
        byte swampTile = -1;
        if (actor.cellCode < 20) {
            swampTile = itemTable.charStats[actor.kind][0];
        }
        if (game.currentMap != 183 && (swampTile <= 40 || swampTile >= 49) && isMonster) {
            if (player.level < 10) {
                spawnEffect(75, actor.tileX, actor.tileY, 0, 0, (byte) -1, 0);
            }
        }
    }


    public boolean checkCondition(int id) {
        int itemIndex = -1;
        switch (id / 100000000) {
            case 0:
                itemIndex = itemTable.indexOfItem(id);
                if (itemIndex > -1) {
                    return game.hasItemAmount(itemIndex, (byte) 1, false);
                }
                break;
            case 1:
                if (chapter >= id % 100) {
                    return true;
                } else {
                    if (!secondRoute) {
                        if (chapter >= 18) {
                            return true;
                        }
                    }
                }
                break;
            case 2:
                if (chapter < id % 100) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }


    // Event codes are passed as -7 - index.
    public void triggerEvent(int code) {
        int eventIndex = -7 - code;
        if (eventIndex >= 0 && eventIndex < gateCount) {
            if (gateConditions[eventIndex] > -1 && !checkCondition(gateConditions[eventIndex])) {
                if (gateTalks[eventIndex] > -1) {
                    game.loadTalk(0, gateTalks[eventIndex]);
                } else {
                    showSpeaker = true;
                    if (game.randomInt(0, 10) < 5) {
                        game.loadFrames(13, "c/face.ida", 2, 2);
                        game.drawImageAt(game.faceImages[2], 17, 100);
                        game.loadTalk(-1, 297);
                    } else {
                        game.loadFrames(13, "c/face.ida", 3, 3);
                        game.drawImageAt(game.faceImages[3], 17, 100);
                        game.loadTalk(-1, 298);
                    }
                }
                lastKey = 0;
                return;
            }
            if (gateData[eventIndex * 3 + 2] < 0 && !game.talkOpen) {
                if (gateTalks[eventIndex] > -1) {
                    game.loadTalk(0, gateTalks[eventIndex]);
                }
                lastKey = 0;
                return;
            }
            if (game.currentMap != gateMaps[eventIndex] || game.entryIndex != gateData[eventIndex * 3 + 2]) {
                if (gateTalks[eventIndex] == 1000) {//start battle
                    if (chapter == 3 || chapter == 15 || chapter == 20 || chapter == 28 || chapter == 25 || chapter == 26 || chapter == 32 || chapter == 34 || chapter == 30 && mainQuestState < 2 || chapter == 22 && mainQuestState < 2) {
                        game.promptAction = 1;
                        game.exitIndex = eventIndex;
                        game.showMessage(2, 33);
                    } else {
                        game.showMessage(0, 21);
                    }
                } else {
                    openMap(gateMaps[eventIndex], gateData[eventIndex * 3 + 2]);
                }
            }
        }
    }


    private void monsterBumpHero(byte targetCode, Actor actor) {
        if (actor.animState == 2) {
            return;
        }
        int roll = game.randomInt(0, 100);
        byte kind = itemTable.charStats[actor.kind][5];
        if (kind == 0) {
            if (roll > 30) {
                return;
            }
        } else {
            if (roll > 10) {
                return;
            }
        }
        actor.animState = 2;
        actor.frameTick = 0;
        roll = game.randomInt(0, 100);
        if (roll < 70) {
            Actor target = null;
            if (targetCode == 120) {
                target = player;
                byte skill = itemTable.charStats[actor.kind][6];
                if (skill >= 2 && roll < 15) {
                    switch (skill) {
                        case 2:
                            inflictStatus(1);
                            break;
                        case 4:
                            inflictStatus(7);
                            break;
                        case 5:
                            hurtHero(-actor.power, false);
                            inflictStatus(2);
                            break;
                        default:
                            break;
                    }
                }
            }
            if (target.knockback < 0) {
                target.knockback = actor.direction;
                target.moveDir = 0;
            }
        } else if (targetCode == 120 && kind == 0) {
            addPopup(player.tileX, player.tileY, 3, 0);
        }
    }


    private void inflictStatus(int index) {
        switch (index) {
            case 1:
                if (statusTimers[1] < 0) {
                    if (game.heroIndex == 0) {
                        statusTimers[1] = 1200 - stats[game.heroIndex][7] * 10 - (skillLevels[29] >= 10 ? 10 : skillLevels[29]) * 5 * 10;
                    } else {
                        statusTimers[1] = 1200 - stats[game.heroIndex][7] * 10;
                    }
                    if (game.dialogOpen && statusTimers[1] > 100) {
                        statusTimers[1] = 100;
                    }
                    if (effects[0] == null) {
                        spawnEffect(69, player.tileX, player.tileY, 0, -16, (byte) -1, 0);
                    }
                }
                break;
            case 2:
                if (statusTimers[2] < 0) {
                    statusTimers[2] = 30;
                    lastKey = 0;
                    spawnEffect(70, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                }
                break;
            case 7:
                if (statusTimers[7] < 0 && player.stepIndex == player.stepTotal) {
                    if (game.heroIndex == 0) {
                        statusTimers[7] = 1200 - stats[game.heroIndex][7] * 10 - (skillLevels[29] >= 10 ? 10 : skillLevels[29]) * 5 * 10;
                    } else {
                        statusTimers[7] = 1200 - stats[game.heroIndex][7] * 10;
                    }
                    if (effects[2] == null) {
                        spawnEffect(71, player.tileX, player.tileY, 0, 0, (byte) -1, 0);
                    }
                }
                break;
            default:
                break;
        }
    }


    private int findTargetTile(Actor actor, byte dir) {
        int cell = -1;
        for (int i = 1; i < game.targetRange; i++) {
            cell = probeTileIndex(actor.tileX, actor.tileY, dir, i);
            if (cell >= 0) {
                if (actor.cellCode >= 120) {
                    if (cellCodes[cell] >= 0 && cellCodes[cell] < 30) {
                        return cell;
                    }
                } else if (cellCodes[cell] >= 120) {
                    return cell;
                }
            }
        }
        return -1;
    }


    public void clearScriptMark(byte index) {
        for (byte i = 0; i < 5; i++) {
            if (chapterScenes[i] == index) {
                chapterScenes[i] = 0;
                return;
            }
        }
        for (byte i = 0; i < journalCount; i++) {
            if (journalScenes[i] == index) {
                journalScenes[i] = 0;
            }
        }
    }


    private void playScriptTile(byte index) {
        boolean owned = false;
        for (byte i = 0; i < 5; i++) {
            if (chapterScenes[i] == index) {
                owned = true;
                break;
            }
        }
        if (!owned) {
            for (byte i = 0; i < journalCount; i++) {
                if (journalScenes[i] == index) {
                    owned = true;
                    break;
                }
            }
        }
        if (!owned) {
            game.loadData(19, -27 - index, 0, 100);
            if (menu.count > 0) {
                menu.scriptId = -27 - index;
                changeState((byte) 3);
            }
        }
        pendingSceneTile = -1;
    }


    private boolean turnAside(byte targetCode, Actor actor, byte dir) {
        if (actor.cellCode > 120 && actor.knockback < 0) {
            if (targetCode < 30) {
                actor.direction = dir;
                actor.moveDir = 5;
                actor.frameTick = 0;
                stepUnit(actor);
            } else if (targetCode == 120) {
                actor.target = null;
            } else {
                actor.moveDir = (byte) (dir + 2);
                if (actor.moveDir == 5) {
                    actor.moveDir = 1;
                }
                actor.skipPlan = true;
            }
            return true;
        }
        if (actor.cellCode < 30) {
            actor.moveDir = (byte) (dir + 2);
            if (actor.moveDir == 5) {
                actor.moveDir = 1;
            }
            actor.skipPlan = true;
            return true;
        }
        return false;
    }


    private byte tileAt(int cell) {
        if (cell >= 0 && cell <= mapWidth * mapHeight - 1) {
            return cellCodes[cell];
        }
        return -1;
    }


    private byte resolveTile(int cell) {
        if (cell >= 0 && cell <= mapWidth * mapHeight - 1) {
            if (cellCodes[cell] >= 20 && cellCodes[cell] < 30) {
                switch (cellCodes[cell] % 4) {
                    case 0:
                        return cellCodes[cell - mapWidth];
                    case 1:
                        return cellCodes[cell + 1];
                    case 2:
                        return cellCodes[cell - mapWidth];
                    case 3:
                        return cellCodes[cell - 1];
                    default:
                        break;
                }
            }
            return cellCodes[cell];
        }
        return -1;
    }

  byte[] overlayTiles;

  int scrollStep;

  static final byte DEFAULT_MODE = 2;

  int activeUnit;

  int activeEnemy;

  int[] routeCols;

  int[] routeRows;


  public void stepUnit(Actor unit) 
  {
    switch(unit.moveDir) 
    {
      case 1://上
      {
        if (moveUnit(unit, (byte)0)){
            return;}
        break;
      }
      case 2://右
      {
        if (moveUnit(unit, (byte)1)){
            return;   }
        break;
      }
      case 3://下
      {
        if (moveUnit(unit, (byte)2)){
            return;}
        break;
      }
      case 4://左
      {
        if (moveUnit(unit, (byte)3)){
            return;    }
        break;
      }
      case 5:
      {
        if(unit.animState !=2){
            unit.animState =2;}
        if (this.state == 1 && !talkToNpcAhead())break;
      }
    }
    unit.moveDir = 0;
  }

  public void setTargetNpc(Actor unit, byte dir){
    int index =neighborIndexOf(unit, dir, 1);
    if( index == -1 || cellCodes[index] < 30 || cellCodes[index] >= 40)
          return;
      unit.next =npcs[cellCodes[index]-30];
  }

  private boolean moveUnit(Actor unit, byte dir) 
  {
    int nIdx=-1;
    byte nCode = -1;
    int nIdx2=-1;
    
    if (unit.cellCode < 30){ 
        if(itemTable.charStats[unit.kind][5] > 0){ 
            nIdx=findTargetTile(unit, dir); 
            if (nIdx <0){
                nIdx=neighborIndexOf(unit, dir, 1);}
          }
        else{ 
            nIdx=neighborIndexOf(unit, dir, 1);}   }  
    else{
        nIdx=neighborIndexOf(unit, dir, 1);}

    if (nIdx > -1){
          nCode=this.cellCodes[nIdx];
          nIdx2=nIdx;
        }else  { 
            nCode = -1;
        } 
    if (nCode <= -6){
        boolean proceed=true;
        if (unit.cellCode == 120)
        {   
            if (nCode <= -27){
                this.pendingSceneTile=nCode;
            }
            else if(nCode <= -7)
            {
                proceed = false;
                triggerEvent(nCode); 
            }
        }
        if (proceed) {
            switch (dir)
            {
              case 0: moveUp(unit); break;
              case 1: moveRight(unit);break;
              case 2: moveDown(unit); break;
              case 3: moveLeft(unit); break;
            }
        }
      }
    else if (nCode <= -1 && nCode > -7 || nCode >= 40 && nCode < 110)
    {
      if ( nIdx2 < 0){
            unit.direction =dir;
      }else if (unit.cellCode == 120) {
                switch(dir)  
                {
                    case 0://北
                    {
                      if ((tileAt( nIdx2 + mapWidth + 1) == -6) && (
                        tileAt( nIdx2 + 1) == -6)) {
                        moveRight(unit);
                          break;
                        }
                      if ((tileAt( nIdx2 + mapWidth - 1) == -6) && (
                        tileAt( nIdx2 - 1) == -6)) {
                          moveLeft(unit);
                        } else{
                          unit.direction = dir;
                        }
                      break;
                    }
                    case 1: //东  
                    {
                      if ((tileAt( nIdx2 - 1 + mapWidth) == -6) && (
                        tileAt( nIdx2 + mapWidth) == -6)) {
                          moveDown(unit); 
                            break;
                        }
                        
                      if ((tileAt( nIdx2 - 1 - mapWidth) == -6) && (
                        tileAt( nIdx2 - mapWidth) == -6)) {
                          moveUp(unit);
                              
                        } else{
                          unit.direction = dir;
                        }
                      
                      break;
                    }
                     case 2: //南 
                    {
                      if ((tileAt( nIdx2 - mapWidth - 1) == -6) && (
                        tileAt( nIdx2 - 1) == -6)) {
                         moveLeft(unit);
                            break;
                      }
                      if ((tileAt( nIdx2 - mapWidth + 1) == -6) && (
                        tileAt( nIdx2 + 1) == -6)) {
                          moveRight(unit);
                        } else{
                          unit.direction = dir;
                        }

                      break;
                    }
                    case 3: //西
                    {
                      if ((tileAt( nIdx2 + 1 - mapWidth) == -6) && (
                        tileAt( nIdx2 - mapWidth) == -6)) {
                          moveUp(unit);
                            break;
                      }
                      if ((tileAt( nIdx2 + 1 + mapWidth) == -6) && (
                        tileAt( nIdx2 + mapWidth) == -6)) {
                          moveDown(unit);
                        } else{
                          unit.direction = dir;
                        }
                    }
                }
      }else {
            unit.direction = dir;
        }
    }else
    {
      if ((unit.cellCode < 30) && (nCode >= 120) && (
        (unit.knockback < 0) && (!unit.passive)))
      {
        monsterBumpHero(nCode, unit);
      }
      else if(turnAside(nCode, unit,dir) ){
          return true;}
      unit.direction = dir;
    }

    return false;

  }

    public void chainNeighbors(Actor unit)   {
        int linkCount =0;
        int dir =0;
        while (dir < 4){
            Actor neighbor =null;
            int index =neighborIndexOf(unit, (byte)dir, 1);
            if(index > -1 && this.cellCodes[index] < 30 && this.cellCodes[index] > -1)
                neighbor= units[cellCodes[index]];
            else if ((index > -1) && (this.cellCodes[index] >= 30) && (this.cellCodes[index] < 40)) 
                neighbor= npcs[cellCodes[index] - 30]; 
            
            if(neighbor!= null)
            {
                 if (linkCount == 0) 
                     unit.next =neighbor;
              else if (linkCount == 1)
                 unit.next.next=neighbor;
              else if (linkCount == 2)
                 unit.next.next.next=neighbor;
              else if (linkCount == 3) 
                     unit.next.next.next.next=neighbor;
              linkCount++;
            }
            dir++;
        }
  }

  
    // The first matching unit is not linked; the chain starts with the second match.
    public void chainSameTypeUnits(Actor unit){
    int linkCount=0;
    if (unit.cellCode < 30)
    {
        byte typeId =this.itemTable.charStats[unit.kind][0];
        for (int i = 0; i < this.unitCount; i++)
        {
            Actor match =null;
            if(this.itemTable.charStats[this.units[i].kind][0] == typeId)
                match =this.units[i];
            if( match!=null)
            {
              if (linkCount == 1)
                unit.next =match;
              else if (linkCount == 2)
                unit.next.next =match;
              else if (linkCount == 3)
                unit.next.next.next =match;
              else if ((linkCount == 4))
                unit.next.next.next.next =match;
              linkCount++;
            }
        }
    }else
    {
        byte typeId = this.itemTable.npcStats[unit.kind][0];
        for (int i = 0; i < this.npcCount; i++)
        {
            Actor match =null;
            if(this.itemTable.npcStats[this.npcs[i].kind][0] == typeId)
                match= this.npcs[i];
            if(match!=null)
            {
              if (linkCount == 1)
                unit.next =match;
              else if (linkCount == 2)
                unit.next.next =match;
              else if (linkCount == 3)
                unit.next.next.next =match;
              else if (linkCount == 4)
                unit.next.next.next.next =match;
              linkCount++;
            }
        }
    }
  }

  public int neighborIndex(int x, int y, int dir, int dist){
      int index=-1;
        switch(dir)
        {
          case 0: 
           {
              int newY = y - dist;
              if(newY < 0) 
                  return -1;
              index=newY * this.mapWidth + x;
           }break;
          case 1: 
            {
              int newX = x + dist;
              if(newX > this.mapWidth - 1) 
                  return -1;
              index= y * this.mapWidth + newX;
            }break;
          case 2: 
            {
              int newY = y + dist;
              if(newY > this.mapHeight - 1)
                  return -1;
              index= newY * this.mapWidth + x;
            }break;
          case 3: 
            {
              int newX = x - dist;
              if(newX < 0) 
                  return -1;
              index= y * this.mapWidth + newX; 
            }break;
      }
       return index;
    }


  public int neighborIndexOf(Actor unit, byte dir, int dist){
    int index =-1;
    switch(dir)
    {
      case 0: 
      {
        int newY = unit.tileY - dist;
        if(newY < 0) 
            return -1;
        index =newY * this.mapWidth + unit.tileX;
      }break;
      case 1: 
      {
        int newX = unit.tileX + dist;
        if(newX > this.mapWidth - 1) 
            return -1;
        index =unit.tileY * this.mapWidth + newX;
      }break;
      case 2: 
      {
        int newY = unit.tileY + dist;
        if(newY > this.mapHeight - 1)
            return -1;
        index =newY * this.mapWidth + unit.tileX;
      }break;
      case 3: 
      {
        int newX = unit.tileX - dist;
        if(newX < 0) 
            return -1;
        index =unit.tileY * this.mapWidth + newX; 
      }break;
    }
      return index;
  }


    // Cells coded 20-29 redirect to their neighbour in direction (code % 4).
    public int probeTileIndex(int x, int y, byte dir, int dist)
    {
      int idx = -1;
      switch(dir){
      
          case 0: 
            {
              int newY = y - dist;
              if(newY < 0) 
                  return -1;

              idx= newY * this.mapWidth + x;
              if ((this.cellCodes[idx] >= 20) && (this.cellCodes[idx] < 30))
              {
                idx = neighborIndex(x, newY, this.cellCodes[idx] % 4, 1);
                return idx;
              }
            }break;
          case 1: 
            {
              int newX = x + dist;
              if(newX > this.mapWidth - 1) 
                  return -1;
              idx= y * this.mapWidth + newX;
              if ((this.cellCodes[idx] >= 20) && (this.cellCodes[idx] < 30))
              {
                 idx= neighborIndex(newX, y, this.cellCodes[idx] % 4, 1);
                return idx;
              }
            }break;
          case 2: 
            {
              int newY = y + dist;
              if(newY > this.mapHeight - 1) 
                  return -1;

              idx= newY * this.mapWidth + x;
              if ((this.cellCodes[idx] >= 20) && (this.cellCodes[idx] < 30))
              {
              idx= neighborIndex(x, newY, this.cellCodes[idx] % 4, 1);
                      return idx;
              }
            }break;
          case 3: 
            {
              int newX = x - dist;
              if(newX < 0) 
                  return -1;
              idx= y * this.mapWidth + newX;
              if ((this.cellCodes[idx] >= 20) && (this.cellCodes[idx] < 30))
                return neighborIndex(newX, y, this.cellCodes[idx] % 4, 1);
            }break;
          }
      return idx;
    
    }

  public void stepPixelMove(Actor unit) {
    switch (unit.knockback) {
      		case 0:
	unit.pixelY -= 4;
	break;
      		case 1:
	unit.pixelX += 4;
	break;
      		case 2:
	unit.pixelY += 4;
	break;
      		case 3:
	unit.pixelX -= 4;
	break;
      		case 4:
	unit.pixelY += 4;
	break;
      		case 5:
	unit.pixelX -= 4;
	break;
      		case 6:
	unit.pixelY -= 4;
	break;
      		case 7:
	unit.pixelX += 4;
	break; }
      if (unit.knockback < 4) unit.knockback += 4; else
        unit.knockback = -1;
  }

  


  public void stepPixelMoveSlow(Actor unit)  {
    if (unit.stepIndex < unit.stepTotal) {
    switch (unit.direction) {
      case 0: 
        unit.pixelY -= 16 / unit.stepTotal;
        break;
      case 1: 
        unit.pixelX += 16 / unit.stepTotal;
        break;
      case 2: 
        unit.pixelY += 16 / unit.stepTotal;
        break;
      case 3: 
        unit.pixelX -= 16 / unit.stepTotal;
        break;
      } unit.stepIndex++; } }

  public void onPaint()
  {
    if (this.busy) {
      this.game.drawBusyBox(6);
      return;
    }
    
    if (this.scriptSaveStep > 0) {
      this.game.drawBusyBox(7);
      if (this.scriptSaveStep == 1) {
        this.scriptSaveStep += 1;
      } else if (this.scriptSaveStep == 2) {
        this.game.saveGame();
        
        calcEscape();
        this.game.saveSlot(0);
        this.scriptSaveStep += 1;
      } else if (this.scriptSaveStep == 3) {
        this.scriptSaveStep = 0;
        this.game.showMessage(0,0);
      }
      return;
    }
    
    if (this.game.dirty) {
      this.game.dirty = false;
      renderFrame();
    }
    switch (this.state)
    {
      case 0: 
        this.game.storePosition(2, 2);
        this.battleMenu.drawGuide();
        break;
      case 1: 
       if(!this.game.talkOpen && !this.busy && this.game.dialogIndex < 0){
    if(this.game.messageBox == -1){
          if (this.game.prologue == 0)
          { 
            if (this.guideMode){
           this.game.storePosition(1, 1);
            } else{
           this.game.storePosition(1, 1);
            }
          }
          else if (this.guideMode){
             this.game.storePosition(1, 1);
          } else{
            this.game.storePosition(1, 1);
          }
    }
    else if(this.game.messageBox == 0) this.game.storePosition(0,0); 
    else if (this.game.messageBox == 1 || this.game.messageBox== 2) this.game.storePosition(2,2); 
        }
        else{ if( this.game.dialogIndex >= 0)
            this.game.storePosition(2, 2);
        }
           this.renderFrame();
          if(this.game.paintCount %5 != 0)
          if(this.game.prologue == 0)
          if(this.game.heroIndex ==1)
            this.game.graphics.drawImage(this.exchImages[0], 3,270,0);
          else if(this.game.heroIndex == 0)
            this.game.graphics.drawImage(this.exchImages[1],3,270,0);
         this.game.clearText(0);
        break;
      case 2: 
      case 8: 
      case 9: 
      case 10: 
      case 11: 
        if(!this.battleMenu.shopMode && this.battleMenu.mode == 6 && this.battleMenu.selected > -1 && (this.battleMenu.tab == 2 || this.battleMenu.tab == 3)) this.game.storePosition(0, 2);
        else this.game.storePosition(2, 2);
        this.battleMenu.drawScreen();
        break;
      case 3: 
        if (this.menu.done)drawPanel(4);
          else  this.renderFrame();
        break;
      case 4: 
        if(this.worldMapShown)
        {
           this.game.storePosition(0, 2);
           this.drawMinimap();
           this.battleMenu.drawMapPanel();
        }else{
        this.game.storePosition(2, 2);
        this.drawMinimap();
        }
        break;
      case 5: 
        this.game.storePosition(0, 0);
        this.renderFrame();
        break;
      case 12: 
        this.renderFrame();
        drawMapSelect(this.mapSelectIndex, false);
        break;
    }
  }

  

 



  private void drawMapSelect(int sel, boolean fade)
  {
    String title = "Map Change";
        
    int bx = (this.game.boxWidth - 112) / 2;
    int by = (this.game.boxHeight - 142) / 2;
    
            game.fillRoundRectAt( 0 + bx, 0 + by, 112, 140, 4, 4, 0x181400);

    game.fillRoundRectAt(0 + bx, 20 + by, 110, 117, 4, 4, 0x294D4A);
    game.drawRoundRectAt(0 + bx, 20 + by, 110, 117, 4, 4, 0xCEBA8C);
    game.drawTextCentered( title, 0, 4 + by, 0xF8BC1F);
    
    String label = "Map ";
    
    // Five entries per page, starting with the page that holds the selection.
    int perPage = 5;
    int page = sel / 5;
    int first = page * perPage;
    int color;
    int colorFrame;
    for (int i = first; i < first + perPage; i++) { 
      colorFrame = 0x297B42;
      if(i == sel) color = 0xCF511E;
      else  color = 0x297B42;
      game.drawRectAt( 6 + bx, 30 + by + (i - first) * 20, 98, 17, 0x24210A);
      game.fillRectAt( 8 + bx, 32 + by + (i - first) * 20, 95, 14, colorFrame);
      game.fillRectAt(8 + bx, 32 + by + (i - first) * 20, 95, 14, color);

      game.drawTextCentered(label +  validateIndex(i), 0, 33 + by + (i - first) * 20, 0xFFFFFF);
    }
    
   
  }

  public void drawTileEffects(int col, int row)
  {
    if (this.icons == null) { return;
    }if (this.areaInfo[0] == 4 && this.areaInfo[1] == 6) {
      byte tile = this.groundTiles[row * this.mapWidth + col];
      int px; 
      int py;
      if (tile == 67) {
         px = col * 16 - this.cameraX;
         py = row * 16 - this.cameraY;
        if (this.game.paintCount % 4 < 2) {
          this.game.drawImageAt(this.icons[3], px, py);
        }
      }
      if (tile == 59) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.paintCount % 4 < 2) {
          this.game.drawImageAt(this.icons[2], px + 10, py - 5);
        }
      }
    } else if (this.areaInfo[0] == 2 && this.areaInfo[1] == 6) {
      byte tile = this.groundTiles[row * this.mapWidth + col];
      int px; 
      int py;
      if (tile == 66) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.paintCount % 4 < 2) {
          this.game.drawImageAt(this.icons[4], px, py);
        }
      }
      if (tile == 59) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.paintCount % 4 < 2) {
          this.game.drawImageAt(this.icons[5], px + 10, py - 1);
        }
      }
    } else if (this.areaInfo[0] == 3 && this.areaInfo[1] == 6) {
      byte tile = this.groundTiles[row * this.mapWidth + col];
      int px;
    int py;
      if (tile == 67) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.paintCount % 4 < 2) {
          this.game.drawImageAt(this.icons[7], px, py);
        }
      }
      if (tile == 59) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.paintCount % 4 < 2) {
          this.game.drawImageAt(this.icons[6], px + 10, py - 2);
        }
      }
    }
    int px;
    int py;
    if ((this.areaInfo[0] != 0) || ((this.areaInfo[1] != 5) && (this.areaInfo[1] != 6))) {
      if (((this.areaInfo[0] == 0) && (this.areaInfo[1] == 4)) || ((this.areaInfo[0] == 4) && (this.areaInfo[1] == 0))) {
        int idx = row * this.mapWidth + col;
        if (this.cellCodes[idx] == 46) {
          px = col * 16 - this.cameraX;
          py = row * 16 - this.cameraY;
          if (this.game.paintCount % 4 < 2) {
            this.game.drawImageAt(this.icons[8], px, py - 49);
          }
        }
      }
    } else {
      int idx = row * this.mapWidth + col;
      if (this.cellCodes[idx] == 106) {
        px = col * 16 - this.cameraX;
        py = row * 16 - this.cameraY;
        if (this.game.paintCount % 4 < 2) {
          this.game.drawImageAt(this.icons[1], px, py - 2);
        }
      }
    }
  }

	byte[] tileLayer;

	int[] markerData;

	int scrollSpeed;

	int waitCounter;

	byte[][] tileRows;

	int tickCounter;

	byte subState;

	boolean bonusShowing;


	private void renderFrame() {
		this.game.fillBackground(0);
		int scrollViewL = this.viewLeft;
		int scrollViewT = this.viewTop;
		int scrollViewR = this.viewRight;
		int scrollViewB = this.viewBottom;
		if (this.layerRedraw > 0)
		{
			int scrollDir = this.layerRedraw;

			switch (scrollDir)
			{
				case 1:
					this.game.fillRectOn(0, 0, this.game.viewCols * 16, this.game.viewRows * 16, 0, this.graphicsLayers[this.activeLayer]);
					this.drawLayer(scrollViewL, scrollViewT, scrollViewR, scrollViewB, 0, 0);

					break;
				case 2:
					if (this.activeLayer == 0)
						this.scrollLayer(0, 1, 0);
					else
						this.scrollLayer(1, 0, 0);
					break;
				case 3:
					if (this.activeLayer == 0)
						this.scrollLayer(0, 1, 1);
					else
						this.scrollLayer(1, 0, 1);

					break;
				case 4:
					if (this.activeLayer == 0)
						this.scrollLayer(0, 1, 2);
					else
						this.scrollLayer(1, 0, 2);
					break;
				case 5:
					if (this.activeLayer == 0)
						this.scrollLayer(0, 1, 3);
					else
						this.scrollLayer(1, 0, 3);

					break;
			}

			this.layerRedraw = 0;
		}
		switch (screenEffect)
		{

			case 2:
			{
				if (screenEffectTick < screenEffectLength)
				{
					if (screenEffectTick % 3 == 0)
					{
						game.fillBackground(0xFFFFFF);
						drawHud();

						screenEffectTick++;
						return;
					}

					screenEffectTick++;
				}
				else
				{
					endScreenEffect();
				}
				break;
			}
			case 3:
			{
				if (screenEffectTick < screenEffectLength)
				{
					drawHud();

					screenEffectTick++;
					return;
				}
				else
				{
					endScreenEffect();
				}

				break;
			}
			case 4:
			case 14:
			{
				if (screenEffectTick < screenEffectLength)
				{
					if (screenEffect == 14)
					{
						String text = "Несколько лет спустя ... ";

						game.drawTextCentered(text, 0, game.centerY - 5, 0xFFFFFF);
					}
					else
					{
						game.drawTextCentered("Несколько дней спустя ... ", 0, game.centerY - 5, 0xFFFFFF);
					}

					screenEffectTick++;
					return;
				}
				else
				{

					endScreenEffect();
				}
				break;
			}
		}
		int bonusHundreds = this.ambientEffect / 100;
		int bonusTens = this.ambientEffect / 10 % 10;
		if (this.game.options[6] > 0 && this.ambientEffect % 10 > 0 && !this.bonusShowing)
			this.spawnBubbles(this.ambientEffect);
		this.game.drawImageAt(this.backgrounds[this.activeLayer], -this.subTileX + this.shakeOffsetX, -this.subTileY + this.shakeOffsetY);
		if (this.game.currentMap == 31)
		{
			int posX = 64 - this.cameraX + this.offsetX - 6;
			int posY = 304 - this.cameraY + this.offsetY - 6;

			this.game.drawImageAt(this.baseImages[7], posX, posY);
		}
		else
		{
			if (this.game.currentMap == 7 && this.chapter == 2 && this.mainQuestState == 1)
			{
				int targetX = 6;
				int targetY = 12;

				if (this.game.paintCount % 5 == 0 && this.menu.runningScriptId != 5 && !this.game.hasItemAmount(198, (byte)1, false))
					this.spawnEffect(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.currentMap == 24 && this.sideQuestStates[7] == 1)
			{
				int targetX = 25;
				int targetY = 19;

				if (this.game.paintCount % 5 == 0 && this.menu.runningScriptId != 46 && !this.game.hasItemAmount(194, (byte)1, false))
					this.spawnEffect(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.currentMap == 28 && this.chapter == 14 && this.mainQuestState == 1)
			{
				int targetX = 32;
				int targetY = 21;

				if (this.game.paintCount % 5 == 0 && this.menu.runningScriptId != 16 && !this.game.hasItemAmount(206, (byte)1, false))
					this.spawnEffect(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.currentMap == 39 && this.sideQuestStates[13] == 1)
			{
				int targetX = 23;
				int targetY = 14;

				if (this.game.paintCount % 5 == 0 && this.menu.runningScriptId != 47 && !this.game.hasItemAmount(196, (byte)1, false))
					this.spawnEffect(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.currentMap == 49 && this.sideQuestStates[19] == 1)
			{

				int targetX = 11;
				int targetY = 25;

				if (this.game.paintCount % 5 == 0 && this.menu.runningScriptId != 48 && !this.game.hasItemAmount(197, (byte)1, false))
					this.spawnEffect(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.currentMap == 54 && this.chapter == 0 && this.mainQuestState == 1)
			{
				int targetX = 22;
				int targetY = 7;

				if (this.game.paintCount % 5 == 0 && this.menu.runningScriptId != 2 && !this.game.hasItemAmount(184, (byte)1, false))
					this.spawnEffect(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.currentMap == 64 && this.chapter == 12 && this.mainQuestState == 1)
			{

				int targetX = 16;
				int targetY = 4;

				if (this.game.paintCount % 5 == 0 && this.menu.runningScriptId != 14 && !this.game.hasItemAmount(191, (byte)1, false))
					this.spawnEffect(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.currentMap == 106 && this.chapter == 3 && this.mainQuestState == 1)
			{

				int targetX = 12;
				int targetY = 5;

				if (this.game.paintCount % 5 == 0 && (this.player.tileX != targetX || this.player.tileY != targetY && !this.game.hasItemAmount(189, (byte)1, false)))
					this.spawnEffect(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
		}

		if (this.offsetX > 0)
		{
			this.game.fillRectAt(0, 0, this.offsetX, this.game.boxHeight, 0);
			this.game.fillRectAt(this.game.boxWidth - this.offsetX, 0, this.offsetX, this.game.boxHeight, 0);
		}
		for (int idx = 0; idx < this.dropSlots; idx++)
		{

			if (this.drops[idx].visible)
			{
				int posX = this.drops[idx].tileX * 16 - this.cameraX + 2 + this.offsetX;
				int posY = this.drops[idx].tileY * 16 - 1 - this.cameraY + this.offsetY;

				this.game.drawImageAt(this.baseImages[6], posX - 1, posY + 14);
				if (this.drops[idx].stepIndex > 90)
				{
					if (this.drops[idx].stepIndex % 3 == 0)
						this.game.drawImageRegion(this.images[1], posX + 2, posY + 3, this.drops[idx].kind * 12, 0, 12, 12);
				}
				else
				{
					this.game.drawImageRegion(this.images[1], posX + 2, posY + 3, this.drops[idx].kind * 12, 0, 12, 12);
				}
				if (this.state != 3)
				{
					this.drops[idx].stepIndex++;
					if (this.drops[idx].stepIndex > 126)
						this.drops[idx].visible = false;
				}
			}
		}
		boolean drawSprites = true;
		if (this.bannerShown && this.bannerPanel % 10 == 0)
		{
			this.game.fillRectAt(0, 0, this.game.boxWidth, this.game.centerY - this.game.paintCount * 20, 0);
			this.game.fillRectAt(0, this.game.centerY + this.game.paintCount * 20, this.game.boxWidth, this.game.centerY - this.game.paintCount * 20, 0);
			this.drawPanel(10);
			this.checkIntro();
			return;
		}
		if (this.game.options[6] > 0 && this.hotspotCount > 0 && this.game.paintCount % 4 < 2)
		{
			for (int idx = 0; idx < this.hotspotCount; idx++)
			{
				if (this.hotspots[idx] / 10000 == 1)
				{
					this.game.drawImageAt(this.icons[3], this.hotspots[idx] % 10000 / 100 * 16 - this.cameraX, this.hotspots[idx] % 100 * 16 - this.cameraY);
					continue;
				}
				if (this.hotspots[idx] / 10000 == 2)
				{

					this.game.drawImageAt(this.icons[2], this.hotspots[idx] % 10000 / 100 * 16 - this.cameraX + 10, this.hotspots[idx] % 100 * 16 - this.cameraY - 5);
					continue;
				}
				if (this.hotspots[idx] / 10000 == 3)
				{

					this.game.drawImageAt(this.icons[4], this.hotspots[idx] % 10000 / 100 * 16 - this.cameraX, this.hotspots[idx] % 100 * 16 - this.cameraY);
				}
				else if (this.hotspots[idx] / 10000 == 4)
				{
					this.game.drawImageAt(this.icons[5], this.hotspots[idx] % 10000 / 100 * 16 - this.cameraX + 10, this.hotspots[idx] % 100 * 16 - this.cameraY - 1);
				}
				else if (this.hotspots[idx] / 10000 == 5)
				{
					this.game.drawImageAt(this.icons[7], this.hotspots[idx] % 10000 / 100 * 16 - this.cameraX, this.hotspots[idx] % 100 * 16 - this.cameraY);
				}
				else if (this.hotspots[idx] / 10000 == 6)
				{
					this.game.drawImageAt(this.icons[6], this.hotspots[idx] % 10000 / 100 * 16 - this.cameraX + 10, this.hotspots[idx] % 100 * 16 - this.cameraY - 2);
				}
				else if (this.hotspots[idx] / 10000 == 7)
				{
					this.game.drawImageAt(this.icons[1], this.hotspots[idx] % 10000 / 100 * 16 - this.cameraX, this.hotspots[idx] % 100 * 16 - this.cameraY - 2);
				}
				else if (this.hotspots[idx] / 10000 == 8)
				{
					this.game.drawImageAt(this.icons[8], this.hotspots[idx] % 10000 / 100 * 16 - this.cameraX, this.hotspots[idx] % 100 * 16 - this.cameraY - 49);
				}
			}
		}
		if (this.hasBlockingSprite() && drawSprites)
		{
			this.game.fillBackground(0);
			drawSprites = false;
		}
		for (int idx = 0; idx < this.effectCount; idx++)
		{

			if (!this.sprites[idx].visible || this.sprites[idx].frameTick == -100 || !this.isGroundEffect(this.sprites[idx].kind))
				continue;
			this.drawEffectSprite(this.sprites[idx]);
		}
		int start = scrollViewT - 1;
		int end = scrollViewB + 2;
		if (--scrollViewL < 0)
			scrollViewL = 0;
		if (start < 0)
			start = 0;
		if (++scrollViewR >= this.mapWidth)
			scrollViewR = this.mapWidth - 1;
		if (end >= this.mapHeight)
			end = this.mapHeight - 1;
		{
			int row = start;

			for (; row <= end; row++)
			{
				if (drawSprites)
				{
					for (int col = scrollViewL; col <= scrollViewR; col++)
					{
						byte cellCode = this.cellCodes[row * this.mapWidth + col];
						if (cellCode >= 40 && cellCode < 50)
						{
							byte index = (byte)(cellCode - 40);
							int posX = col * 16 - this.cameraX + this.decorOffsetX[index] + this.offsetX + this.shakeOffsetX * 2;
							int posY = row * 16 - this.cameraY + this.decorOffsetY[index] + this.offsetY + this.shakeOffsetY * 2;
							this.game.drawImageAt(this.decorImages[cellCode - 40], posX, posY);
						}
					}
				}
				for (int col = scrollViewL; col <= scrollViewR; col++)
				{

					byte cellCode = this.cellCodes[row * this.mapWidth + col];
					if (cellCode > -1 && cellCode < 20 || cellCode >= 30 && cellCode < 40)
						if (this.worldFrozen)
							this.drawEntity(cellCode, false);
						else
							this.drawEntity(cellCode, true);
					if (this.game.options[6] > 0 && bonusTens != 1 && bonusHundreds == 1)
					{

						;
					}
				}
				if (!this.heroHidden && this.player.tileY == row)
					this.drawEntity((byte)120, true);
			}

		}
		if (this.failTimer > 0)
		{
			this.drawSpriteIndicator(this.player, this.failIcon);
			this.failTimer--;
		}
		for (int idx = 0; idx < this.effectCount; idx++)
		{
			if (this.sprites[idx].visible)
				if (this.sprites[idx].frameTick == -100)
					this.drawPopup(this.sprites[idx]);
				else if (!this.isGroundEffect(this.sprites[idx].kind))
					this.drawEffectSprite(this.sprites[idx]);
		}
		this.drawHud();
		if (this.spotlightTarget != null && (this.screenEffect == 5 || this.screenEffect == 6) && this.screenEffectTick < this.screenEffectLength)
		{
			int posX = this.spotlightTarget.pixelX - this.cameraX + this.offsetX + this.spotlightScrollX;
			int posY = this.spotlightTarget.pixelY - this.cameraY + this.offsetY - 16 + this.spotlightScrollY;

			switch (this.screenEffectTick)
			{
				case 0:
					this.game.fillBackground(0);
					break;
				case 1:
					this.game.fillRectAt(0, 0, this.game.boxWidth, posY - 5, 0);
					this.game.fillRectAt(0, posY + 5, this.game.boxWidth, this.game.boxHeight - (posY + 5), 0);
					this.game.fillRectAt(0, posY - 5, posX - 80, 10, 0);
					this.game.fillRectAt(posX + 80, posY - 5, this.game.boxWidth - (posX + 80), 10, 0);
					this.game.drawRectAt(posX - 80, posY - 5, 160, 10, 13548172);
					break;
				case 2:
					this.game.fillRectAt(0, 0, this.game.boxWidth, posY - 16, 0);
					this.game.fillRectAt(0, posY + 16, this.game.boxWidth, this.game.boxHeight - (posY + 16), 0);
					this.game.fillRectAt(0, posY - 16, posX - 80, 32, 0);
					this.game.fillRectAt(posX + 80, posY - 16, this.game.boxWidth - (posX + 80), 32, 0);
					this.game.drawRectAt(posX - 80, posY - 16, 160, 32, 13548172);
					break;
				case 3:
					this.game.fillRectAt(0, 0, this.game.boxWidth, posY - 48, 0);
					this.game.fillRectAt(0, posY + 48, this.game.boxWidth, this.game.boxHeight - (posY + 48), 0);
					this.game.fillRectAt(0, posY - 48, posX - 80, 96, 0);
					this.game.fillRectAt(posX + 80, posY - 48, this.game.boxWidth - (posX + 80), 96, 0);
					this.game.drawRectAt(posX - 80, posY - 48, 160, 96, 13548172);
					break;
			}

			if (this.screenEffect == 5)
			{
				this.screenEffectTick++;
				if (this.screenEffectTick == this.screenEffectLength)
					this.screenEffectTick--;
			}
			else if (this.screenEffect == 6)
			{
				this.screenEffectTick--;
				if (this.screenEffectTick < 0)
					this.endScreenEffect();
			}
		}
		if (this.game.options[6] > 0)
		{
			if (this.ambientFrame == 50 + this.ambientEffect % 10 * 100)
			{
				this.ambientFrame = 0;
				this.bonusShowing = false;
			}
			if (this.ambientEffect % 10 > 0 && this.bonusShowing)
				this.drawBubbles(this.ambientEffect % 10);
		}
		else
		{
			this.ambientFrame = 0;
		}
	}


	public void collectHotspots() {
		if (this.icons == null)
			return;

		// Each hotspot packs its marker kind, column and row as kind * 10000 + column * 100 + row.
		for (int ty = 0; ty < this.mapHeight; ty++)
		{

			for (int tx = 0; tx < this.mapWidth; tx++)
			{

				if (this.areaInfo[0] == 4 && this.areaInfo[1] == 6)
				{
					byte tileCode = this.groundTiles[tx * this.mapWidth + ty];
					if (tileCode == 67)
					{
						this.hotspots[this.hotspotCount] = ty * 100 + tx + 10000;
						this.hotspotCount++;
					}
					if (tileCode == 59)
					{
						this.hotspots[this.hotspotCount] = ty * 100 + tx + 20000;
						this.hotspotCount++;
					}
				}
				else if (this.areaInfo[0] == 2 && this.areaInfo[1] == 6)
				{
					byte tileCode = this.groundTiles[tx * this.mapWidth + ty];
					if (tileCode == 66)
					{
						this.hotspots[this.hotspotCount] = ty * 100 + tx + 30000;
						this.hotspotCount++;
					}
					if (tileCode == 59)
					{
						this.hotspots[this.hotspotCount] = ty * 100 + tx + 40000;
						this.hotspotCount++;
					}
				}
				else if (this.areaInfo[0] == 3 && this.areaInfo[1] == 6)
				{
					byte tileCode = this.groundTiles[tx * this.mapWidth + ty];
					if (tileCode == 67)
					{
						this.hotspots[this.hotspotCount] = ty * 100 + tx + 50000;
						this.hotspotCount++;
					}
					if (tileCode == 59)
					{
						this.hotspots[this.hotspotCount] = ty * 100 + tx + 60000;
						this.hotspotCount++;
					}
				}
				if (this.areaInfo[0] == 0 && (this.areaInfo[1] == 5 || this.areaInfo[1] == 6))
				{
					if (this.game.currentMap == 74)
						break;
					if (this.cellCodes[tx * this.mapWidth + ty] == 106)
					{
						this.hotspots[this.hotspotCount] = ty * 100 + tx + 70000;
						this.hotspotCount++;
					}
					continue;
				}
				if ((this.areaInfo[0] == 0 && this.areaInfo[1] == 4 || this.areaInfo[0] == 4 && this.areaInfo[1] == 0) && this.cellCodes[tx * this.mapWidth + ty] == 46)
				{
					this.hotspots[this.hotspotCount] = ty * 100 + tx + 80000;
					this.hotspotCount++;
				}
			}
		}
	}


	private boolean hasBlockingSprite() {
		for (int idx = 0; idx < this.effectCount; idx++)
			if (this.sprites[idx].visible && (this.sprites[idx].kind == 32 || this.sprites[idx].kind == 64 || this.sprites[idx].kind == 65 || this.sprites[idx].kind == 52 || this.sprites[idx].kind >= 33 && this.sprites[idx].kind <= 36))
				return true;
		return false;
	}


	private boolean isGroundEffect(byte kind) {
		if (kind != 1 && kind != 2 && kind != 6 && kind != 10 && kind != 18 && kind != 32 && kind != 51 && kind != 61 && kind != 62 && kind != 63 && kind != 65 && kind != 66 && kind != 67 && kind != 90 && kind != 96 && kind != 96 && kind != 98)
			return false;

		return true;
	}


	public void drawInventoryBar() {
		byte heroIndex = this.game.heroIndex;
		int buffBarX = this.game.centerX + this.bubbleImages[0].getWidth() / 2 + this.bubbleImages[2 + heroIndex * 7].getWidth() - 1;
		int skillBarX = this.game.centerX - this.bubbleImages[0 + heroIndex * 7].getWidth() / 2 - this.bubbleImages[1 + heroIndex * 7].getWidth() - 2 + 9;

		for (int idx = 0; idx < 3; idx++)
		{
			int iconIndex = this.skillIconColumn(this.skillSlots[idx]);
			if (this.skillSlots[idx] > -1)

			{
				this.game.drawImageRegion(this.baseImages[4 + this.game.heroIndex], skillBarX - (3 - idx) * 21, this.game.boxHeight - 37 + 18, iconIndex * 12, 0, 12, 12);
				if (this.skillCooldowns[this.hotkeySkillIndex(idx)] > 0)
				{
					int barLen = this.skillCooldowns[this.hotkeySkillIndex(idx)] * 12 / this.computeCooldown();
					this.game.fillRectAt(skillBarX - (3 - idx) * 21, this.game.boxHeight - 37 + 18, 12, barLen, 0);
				}
			}
			if (this.quickItemIds[idx] > -1)
			{
				this.game.drawCell(buffBarX + (idx + 1) * 21 - 12, this.game.boxHeight - 37 + 18, this.quickItemIds[idx]);
				this.game.drawNumber(this.game.iconImages[1], buffBarX + (idx + 1) * 21 - 8, this.game.boxHeight - 37 + 18 + 7, 5, 7, this.quickItemCounts[idx], 1, -1);
			}
		}
	}


	public void restoreStatusAuras() {
		if (this.statusTimers[1] > 0)
			this.spawnEffect(69, this.player.tileX, this.player.tileY, 0, -16, (byte)-1, 0);
		if (this.statusTimers[7] > 0)
			this.spawnEffect(71, this.player.tileX, this.player.tileY, 0, 0, (byte)-1, 0);
		if (this.statusTimers[0] > 0)
			this.spawnEffect(68, this.player.tileX, this.player.tileY, 0, 8, (byte)-1, 0);
		if (this.statusTimers[5] > 0)
			this.spawnEffect(97, this.player.tileX, this.player.tileY, 0, 0, (byte)-1, 0);
		if (this.statusTimers[2] > 0)
			this.spawnEffect(70, this.player.tileX, this.player.tileY, 0, 0, (byte)-1, 0);
		this.restoreAuras = false;
	}


   public void drawHud() {
      if(this.game.paintCount % 8 < 4) {
         if(this.statusTimers[3] > 0) {
            this.game.drawImageRegion(this.images[0], this.game.boxWidth - 4 - this.images[19].getWidth() + 30, this.game.boxHeight - this.bubbleImages[0 + this.game.heroIndex * 7].getWidth() - 12, 32, 0, 8, 8);
         }

         if(this.stats[this.game.heroIndex][1] > 0) {
            this.game.drawImageRegion(this.images[19], this.game.boxWidth - 4 - this.images[19].getWidth(), this.game.boxHeight - this.bubbleImages[0 + this.game.heroIndex * 7].getWidth(), 0, 0, 19, 14);
         }

         if(this.stats[this.game.heroIndex][0] > 0) {
            this.game.drawImageRegion(this.images[19], this.game.boxWidth - 2 - this.images[19].getWidth() / 2, this.game.boxHeight - this.bubbleImages[0 + this.game.heroIndex * 7].getWidth(), 19, 0, 19, 14);
         }
      }

      if(this.restoreAuras) {
         this.restoreStatusAuras();
      }

      int activeCount = 0;

      for(int index = 0; index < 12; ++index) {
         if(this.statusTimers[index] > 0) {
            int bonus = this.stats[this.game.heroIndex][11] / 5;
            if(bonus >= 50) {
               bonus = 50;
            }

            if(index == 1 && this.game.paintCount % (10 + bonus) == 0 && this.game.messageBox < 0) {
               int drain;
               if(this.game.heroIndex == 0) {
                  drain = this.player.maxHp * 3 / 100;
               } else {
                  drain = this.player.secondMaxHp * 3 / 100;
               }

               if(this.state != 3) {
                  this.hurtHero(-drain, true);
               }
            }

            if(index == 0 && this.game.paintCount % 10 == 0) {
               if(this.game.heroIndex == 0) {
                  this.player.hp -= this.player.maxHp * 3 / 100;
                  if(this.player.hp < 1) {
                     this.player.hp = 1;
                  }
               } else {
                  this.player.secondHp -= this.player.secondMaxHp * 3 / 100;
                  if(this.player.secondHp < 1) {
                     this.player.secondHp = 1;
                  }
               }
            }

            ++activeCount;
            if(this.state != 3) {
               if(this.scriptSaveStep == 0 && this.game.messageBox < 0 && !this.game.talkOpen) {
                  --this.statusTimers[index];
               }

               if(this.effects[0] != null && this.statusTimers[1] > 0 && !this.effects[0].visible) {
                  this.spawnEffect(69, this.player.tileX, this.player.tileY, 0, -16, (byte)-1, 0);
               }

               if(this.effects[2] != null && this.statusTimers[7] > 0 && !this.effects[2].visible) {
                  this.spawnEffect(71, this.player.tileX, this.player.tileY, 0, 0, (byte)-1, 0);
               }

               if(this.effects[3] != null && this.statusTimers[0] > 0 && !this.effects[3].visible) {
                  this.spawnEffect(68, this.player.tileX, this.player.tileY, 0, 8, (byte)-1, 0);
               }

               if(this.effects[4] != null && this.statusTimers[5] > 0 && !this.effects[4].visible) {
                  this.spawnEffect(97, this.player.tileX, this.player.tileY, 0, 0, (byte)-1, 0);
               }
            }
         } else if(this.statusTimers[index] == 0) {
            if(index != 6 && index != 9 && index != 10) {
               if(index == 5) {
                  this.statusTimers[index] = -1;
                  this.effects[4].visible = false;
                  this.effects[4] = null;
               } else if(index == 0) {
                  this.statusTimers[index] = -1;
                  this.effects[3].visible = false;
                  this.effects[3] = null;
               } else if(index != 2 && index != 1) {
                  if(index == 7) {
                     if(this.player.stepTotal == 4 && this.player.stepTotal == this.player.stepIndex) {
                        Actor hero = this.player;
                        this.player.stepTotal = 2;
                        hero.stepIndex = 2;
                        this.stepPixels = 16 / this.player.stepTotal;
                        this.statusTimers[index] = -1;
                        this.effects[2].visible = false;
                        this.effects[2] = null;
                     }
                  } else {
                     this.statusTimers[index] = -1;
                  }
               } else {
                  if(this.statusTimers[1] == 0) {
                     this.statusTimers[1] = -1;
                     this.effects[0].visible = false;
                     this.effects[0] = null;
                  }

                  if(this.statusTimers[2] == 0) {
                     this.statusTimers[2] = -1;
                     this.effects[1].visible = false;
                     this.effects[1] = null;
                  }
               }
            } else {
               this.calcAttack();
               this.calcArmor();
               this.calcAccuracy();
               this.calcResistance();
               this.statusTimers[index] = -1;
            }
         }
      }

      this.drawStatusBars();
      if(this.questPanelTimers[0] > 0) {
         if(this.questPanelTimers[1] > 0) {
            this.questPanelTimers[1] = 0;
         }

         if(this.questPanelTimers[2] > 0) {
            this.questPanelTimers[2] = 0;
         }

         this.drawPanel(2);
         --this.questPanelTimers[0];
      } else if(this.questPanelTimers[1] > 0) {
         if(this.questPanelTimers[0] > 0) {
            this.questPanelTimers[0] = 0;
         }

         if(this.questPanelTimers[2] > 0) {
            this.questPanelTimers[2] = 0;
         }

         this.drawPanel(3);
         --this.questPanelTimers[1];
      } else if(this.questPanelTimers[2] > 0) {
         if(this.questPanelTimers[0] > 0) {
            this.questPanelTimers[0] = 0;
         }

         if(this.questPanelTimers[1] > 0) {
            this.questPanelTimers[1] = 0;
         }

         this.drawPanel(5);
         --this.questPanelTimers[2];
      }

      if(this.targetPanelTimer > 0) {
         this.drawPanel(1);
         --this.targetPanelTimer;
         if(this.targetPanelTimer == 0) {
            ;
         }
      }

      for(int line = 0; line < 4; ++line) {
         if(this.noticeTimers[line] > 0) {
            int length = this.noticeLines[line].length();
            if(length > 5) {
               this.game.drawBorderedBox(4, line * 21 + 4, 18 * length, 24, 1840384, 15701088, 15906886);
               this.game.drawTextCentered(this.noticeLines[line], -this.game.centerX + 9 * length + 6 - 4, 4 + 21 * line + 5, 11417088);
            } else {
               this.game.drawBorderedBox(4, line * 21 + 4, 100, 24, 1840384, 15701088, 15906886);
               this.game.drawTextCentered(this.noticeLines[line], -this.game.centerX + 50 + 6 + 4 - 4, 4 + 21 * line + 5, 11417088);
            }

            --this.noticeTimers[line];
         }
      }

      if(this.bannerShown) {
         this.drawPanel(this.bannerPanel);
         this.checkIntro();
      }

      if(this.game.debugCoords) {
         this.game.drawNumber(this.game.iconImages[1], 0, 1, 5, 7, this.game.currentMap, 1, 0);
         this.game.drawNumber(this.game.iconImages[1], this.game.centerX, 1, 5, 7, this.player.tileX, 0, -1);
         this.game.drawNumber(this.game.iconImages[1], this.game.centerX + 10, 1, 5, 7, this.player.tileY, 0, -1);
         this.game.drawNumber(this.game.iconImages[1], this.game.centerX + 22, 1, 5, 7, this.player.stepTotal, 0, -1);
      }

   }


   private void checkIntro() {
      if(this.game.paintCount > 5) {
         this.bannerShown = false;
         if(this.bannerPanel == 3 && this.questGoalProgress >= this.questGoalCount) {
            this.questGoalType = 0;
            this.questGoalCount = 0;
            this.questGoalProgress = 0;
         } else if(this.bannerPanel == 0 && this.game.currentMap == 53 && !this.map53TalkShown) {
            this.map53TalkShown = true;
            this.game.loadTalk(-1, 310);
         } else if(this.introStep == 0) {
            ++this.introStep;
            this.game.showMessage(0, 67);
         }
      }

   }


   private void drawMinimap() {
      int rowOffset = 0;
      int boxX = (this.game.boxWidth - 115) / 2;
      int boxY = this.game.centerY * 3 / 2 + 16;
      this.drawPanel(0);
      int mapX = (this.game.boxWidth - this.mapWidth * this.game.miniMapCell) / 2;
      int mapY = (this.game.boxHeight - this.mapHeight * this.game.miniMapCell) / 2;
      this.game.fillRectAt(this.game.centerX - (50 * this.game.miniMapCell + 8 + 8) / 2, this.game.centerY - (50 * this.game.miniMapCell + 8 - 4) / 2, 50 * this.game.miniMapCell + 8 + 8, 50 * this.game.miniMapCell + 8, 14612735);
      this.game.fillRectAt(this.game.centerX - (50 * this.game.miniMapCell + 4 + 8) / 2, this.game.centerY - (50 * this.game.miniMapCell + 4 - 4) / 2, 50 * this.game.miniMapCell + 4 + 8, 50 * this.game.miniMapCell + 4, 3223601);
      this.game.fillRectAt(mapX - 2, mapY - 2 + 2, this.mapWidth * this.game.miniMapCell + 4, this.mapHeight * this.game.miniMapCell + 4, 16711680);
      this.game.drawBorderedBox(boxX, boxY + rowOffset - 2, 116, 19, 1840384, 11706488, 4069402);
      this.game.drawImageAt(this.battleMenu.sprites[0][14], 15 + boxX - 6, boxY + 2 + rowOffset);
      this.game.drawImageAt(this.game.iconImages[11], 83 + boxX - 1, boxY + 2 + rowOffset);
      this.game.drawImageAt(this.mapBuffer, mapX, mapY + 2);
      if(this.game.currentMap == 7 && this.chapter == 2 && this.mainQuestState == 1 && this.menu.runningScriptId != 5 && !this.game.hasItemAmount(198, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 6 * this.game.miniMapCell, mapY + 12 * this.game.miniMapCell);
      } else if(this.game.currentMap == 24 && this.sideQuestStates[7] == 1 && this.menu.runningScriptId != 46 && !this.game.hasItemAmount(194, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 25 * this.game.miniMapCell, mapY + 19 * this.game.miniMapCell);
      } else if(this.game.currentMap == 28 && this.chapter == 14 && this.mainQuestState == 1 && this.menu.runningScriptId != 16 && !this.game.hasItemAmount(206, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 32 * this.game.miniMapCell, mapY + 21 * this.game.miniMapCell);
      } else if(this.game.currentMap == 39 && this.sideQuestStates[13] == 1 && this.menu.runningScriptId != 47 && !this.game.hasItemAmount(196, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 23 * this.game.miniMapCell, mapY + 14 * this.game.miniMapCell);
      } else if(this.game.currentMap == 49 && this.sideQuestStates[19] == 1 && this.menu.runningScriptId != 48 && !this.game.hasItemAmount(197, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 11 * this.game.miniMapCell, mapY + 25 * this.game.miniMapCell);
      } else if(this.game.currentMap == 54 && this.chapter == 0 && this.mainQuestState == 1 && this.menu.runningScriptId != 2 && !this.game.hasItemAmount(184, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 22 * this.game.miniMapCell, mapY + 7 * this.game.miniMapCell);
      } else if(this.game.currentMap == 64 && this.chapter == 12 && this.mainQuestState == 1 && this.menu.runningScriptId != 14 && !this.game.hasItemAmount(191, (byte)1, false)) {
         this.game.drawImageAt(this.images[23], mapX + 15 * this.game.miniMapCell, mapY + 4 * this.game.miniMapCell);
      }

      // blink the cursor marker on the map
      if(GameCanvas2.globalTick % 3 == 0) {
         this.game.drawImageRegion(this.baseImages[1], mapX + this.player.tileX * this.game.miniMapCell, mapY + this.player.tileY * this.game.miniMapCell, 1 * this.game.miniMapCell, 0, this.game.miniMapCell, this.game.miniMapCell);
      }

   }


   private void drawPopup(Actor sprite) {
      int lift = 0;
      if(sprite.stepIndex < sprite.stepTotal) {
         if(sprite.kind < 2) {
            char[] digits = Integer.toString(sprite.hitDamage).toCharArray();
            int drawX = sprite.tileX * 16 + 8 - this.cameraX + this.offsetX;
            int drawY = sprite.tileY * 16 - this.cameraY - 32 + this.offsetY;
            if(sprite.stepIndex < sprite.stepTotal - 3) {
               int halfWidth = digits.length * 9 / 2;

               // digits already shown sit raised, the current one drops in
               for(int digit = 0; digit < sprite.stepIndex; ++digit) {
                  this.game.drawImageRegion(this.ballImages[sprite.kind], drawX - halfWidth + digit * 9, drawY - 5, (digits[digit] - 48) * 9, 0, 9, 11);
               }

               this.game.drawImageRegion(this.ballImages[sprite.kind], drawX - halfWidth + sprite.stepIndex * 9, drawY, (digits[sprite.stepIndex] - 48) * 9, 0, 9, 11);
            } else {
               this.game.drawNumber(this.ballImages[sprite.kind], drawX, drawY - 3, 9, 11, sprite.hitDamage, 0, 0);
            }
         } else {
            int drawX = sprite.tileX * 16 + 8 - this.cameraX + this.offsetX;
            int drawY = sprite.tileY * 16 - this.cameraY - 35 + this.offsetY;
            if(sprite.stepIndex == 0) {
               lift = 0;
            } else if(sprite.stepIndex == 1) {
               lift = 6;
            } else if(sprite.stepIndex == 2) {
               lift = 8;
            }

            this.game.drawImageAt(this.ballImages[sprite.kind], drawX - this.ballImages[sprite.kind].getWidth() / 2, drawY - this.ballImages[sprite.kind].getHeight() / 2 - lift);
         }

         ++sprite.stepIndex;
      } else {
         sprite.visible = false;
         sprite.frameTick = 0;
      }

   }


    private void drawEffectSprite(Actor sprite) {
      int frame = sprite.frameTick;
      int stripX = 0;
      int stepY = 0;
      byte kind = sprite.kind;
      byte layers = this.effectHeaders[kind][1];
      int originX;
      int originY;
      if(kind != 68 && kind != 69 && kind != 70 && kind != 71 && kind != 97) {
         if(kind == 9) {
            originX = sprite.tileX * 16 + 8;
            originY = sprite.tileY * 16 + 8 + 4 - 35;
         } else if(kind == 52) {
            originX = sprite.tileX * 16 + 8;
            originY = sprite.tileY * 16 + 8 + 4 - 30;
         } else if(kind == 74) {
            originX = sprite.tileX * 16 + 8;
            originY = sprite.tileY * 16 + 8 + 6;
         } else {
            originX = sprite.tileX * 16 + 8;
            originY = sprite.tileY * 16 + 8 + 4;
         }
      } else {
         originX = this.player.pixelX;
         originY = this.player.pixelY;
      }

      int drawX = originX + (sprite.pixelX - this.cameraX + this.offsetX);
      int drawY = originY + (sprite.pixelY - this.cameraY + this.offsetY);
      int repeat = 1;

      for(int layer = 0; layer < layers; ++layer) {
         byte part = this.effectData[kind][this.effectHeaders[kind][2] * 3 * this.effectHeaders[kind][1] + frame * layers + layer];
         if(part > -1) {
            // each part holds x offsets, y offsets and image indices, one per frame
            int base = this.effectHeaders[kind][2] * 3 * part;
            byte image = this.effectData[kind][base + this.effectHeaders[kind][2] * 2 + frame];
            if(image > -1) {
               if(kind == 9 && (image == 0 || image == 1 || image == 3 || image == 4)) {
                  stepY = 15;
                  repeat = 8;
               } else if(kind == 32 && image == 4) {
                  stepY = 15;
                  repeat = 1;
                  stripX = drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] + 1;
                  this.game.fillRectAt(stripX, 0, this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] * 2 - 1,
                        drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 10, 16459605);
                  this.game.drawLineAt(stripX - 1, 0, stripX - 1, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 14, 11665445);
                  this.game.drawLineAt(stripX, 0, stripX, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 17, 15663155);
                  this.game.drawLineAt(stripX + 1, 0, stripX + 1, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 20, 7602457);
                  this.game.drawLineAt(stripX + this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] * 2 - 1 - 1, 0,
                        stripX + this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] * 2 - 1 - 1,
                        drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 14, 11665445);
                  this.game.drawLineAt(stripX + this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] * 2 - 1 - 2, 0,
                        stripX + this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] * 2 - 1 - 2,
                        drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 17, 15663155);
                  this.game.drawLineAt(stripX + this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] * 2 - 1 - 3, 0,
                        stripX + this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] * 2 - 1 - 3,
                        drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 20, 7602457);
               } else if(kind == 46 && (image == 0 || image == 1 || image == 3 || image == 4)) {
                  stepY = 15;
                  repeat = this.game.boxHeight / stepY + 8;
               } else if(kind != 47 && kind != 49) {
                  if(kind != 48 && kind != 50) {
                     if(kind == 52 && image == 3) {
                        stepY = 15;
                        repeat = 1;
                        if(frame < 14 || frame > 14 && frame % 2 == 0) {
                           stripX = drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] + 4;
                           this.game.fillRectAt(stripX, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame], 23, this.game.boxHeight, 16777215);
                           this.game.drawLineAt(stripX, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame], stripX, this.game.boxHeight, 2062250);
                           this.game.drawLineAt(stripX + 1, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame], stripX + 1, this.game.boxHeight,
                                 4701183);
                           this.game.drawLineAt(stripX + 2, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame], stripX + 2, this.game.boxHeight,
                                 9426431);
                           this.game.drawLineAt(stripX + 3, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame], stripX + 3, this.game.boxHeight,
                                 11789311);
                           this.game.drawLineAt(stripX + 23 - 4, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame], stripX + 23 - 4,
                                 this.game.boxHeight, 11789311);
                           this.game.drawLineAt(stripX + 23 - 3, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame], stripX + 23 - 3,
                                 this.game.boxHeight, 9426431);
                           this.game.drawLineAt(stripX + 23 - 2, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame], stripX + 23 - 2,
                                 this.game.boxHeight, 4701183);
                           this.game.drawLineAt(stripX + 23 - 1, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame], stripX + 23 - 1,
                                 this.game.boxHeight, 2062250);
                        }
                     } else if(kind == 65 && image == 2) {
                        repeat = 1;
                        stripX = drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame];
                        this.game.fillRectAt(stripX, 0, 27, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 10, 14036992);
                        this.game.drawLineAt(stripX - 1, 0, stripX - 1, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 10, 11665445);
                        this.game.drawLineAt(stripX, 0, stripX, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 10, 15663155);
                        this.game.drawLineAt(stripX + 1, 0, stripX + 1, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 10, 7602457);
                        this.game.drawLineAt(stripX + 27 - 1, 0, stripX + 27 - 1, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 10,
                              11665445);
                        this.game.drawLineAt(stripX + 27 - 2, 0, stripX + 27 - 2, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 10,
                              15663155);
                        this.game.drawLineAt(stripX + 27 - 3, 0, stripX + 27 - 3, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 10,
                              7602457);
                     } else if(kind != 66 && kind != 67) {
                        if(kind == 74) {
                           repeat = 1;
                           if(frame == 3) {
                              this.game.fillRectAt(0, drawY - 14, this.game.boxWidth, 1, 16777215);
                              this.game.fillRectAt(0, drawY - 10, this.game.boxWidth, 2, 16777215);
                              this.game.fillRectAt(0, drawY - 6, this.game.boxWidth, 6, 16777215);
                              this.game.fillRectAt(0, drawY + 1, this.game.boxWidth, 6, 16777215);
                              this.game.fillRectAt(0, drawY + 8, this.game.boxWidth, 2, 16777215);
                              this.game.fillRectAt(0, drawY + 13, this.game.boxWidth, 1, 16777215);
                           } else if(frame == 4) {
                              this.game.fillRectAt(0, drawY - 6, this.game.boxWidth, 6, 16777215);
                              this.game.fillRectAt(0, drawY + 1, this.game.boxWidth, 6, 16777215);
                           } else if(frame == 5) {
                              this.game.fillRectAt(0, drawY - 10, this.game.boxWidth, 2, 16777215);
                              this.game.fillRectAt(0, drawY - 6, this.game.boxWidth, 6, 16777215);
                              this.game.fillRectAt(0, drawY + 1, this.game.boxWidth, 6, 16777215);
                              this.game.fillRectAt(0, drawY + 8, this.game.boxWidth, 2, 16777215);
                           } else if(frame == 6) {
                              this.game.fillRectAt(0, drawY - 14, this.game.boxWidth, 1, 16777215);
                              this.game.fillRectAt(0, drawY + 13, this.game.boxWidth, 1, 16777215);
                           }
                        } else if(kind == 81 && (image == 0 || image == 1 || image == 3 || image == 4)) {
                           stepY = 15;
                           repeat = this.game.boxHeight / stepY + 8;
                        } else if(kind == 86 && image != 5) {
                           stepY = -15;
                           repeat = this.game.boxHeight / (-1 * stepY) + 8;
                        } else {
                           repeat = 1;
                        }
                     } else {
                        stepY = 15;
                        repeat = 1;
                        // part 3 marks the left edge, part 4 fills up to its own x
                        if(image == 3) {
                           stripX = drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] + 1;
                        } else if(image == 4) {
                           this.game.fillRectAt(stripX, 0, drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] - stripX + 3,
                                 drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15, 16777215);
                           if(sprite.frameTick > 1) {
                              this.game.drawLineAt(stripX - 1, 0, stripX - 1,
                                    drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 14, 2062250);
                              this.game.drawLineAt(stripX, 0, stripX, drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 17,
                                    4701183);
                              this.game.drawLineAt(stripX + 1, 0, stripX + 1,
                                    drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 20, 9426431);
                              this.game.drawLineAt(stripX + 2, 0, stripX + 2,
                                    drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 23, 11789311);
                              this.game.drawLineAt(stripX + drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] - stripX + 3 - 1, 0,
                                    stripX + drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] - stripX + 3 - 1,
                                    drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 14, 2062250);
                              this.game.drawLineAt(stripX + drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] - stripX + 3 - 2, 0,
                                    stripX + drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] - stripX + 3 - 2,
                                    drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 17, 4701183);
                              this.game.drawLineAt(stripX + drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] - stripX + 3 - 3, 0,
                                    stripX + drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] - stripX + 3 - 3,
                                    drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 20, 9426431);
                              this.game.drawLineAt(stripX + drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] - stripX + 3 - 4, 0,
                                    stripX + drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame] - stripX + 3 - 4,
                                    drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] + 15 - 23, 11789311);
                           }
                        }
                     }
                  } else {
                     stepY = 15;
                     if(sprite.frameTick > 15) {
                        if(kind == 48) {
                           this.game.fillRectAt(drawX + 8, drawY - 15 + (sprite.frameTick - 15), this.game.boxWidth, 15 - (sprite.frameTick - 15) * 2,
                                 16777215);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (sprite.frameTick - 15), this.game.boxWidth, drawY - 15 + (sprite.frameTick - 15),
                                 2062250);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (sprite.frameTick - 15) + 1, this.game.boxWidth, drawY - 15 + (sprite.frameTick - 15) + 1,
                                 4701183);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (sprite.frameTick - 15) + 2, this.game.boxWidth, drawY - 15 + (sprite.frameTick - 15) + 2,
                                 9426431);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2, this.game.boxWidth,
                                 drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2, 2062250);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2 - 1, this.game.boxWidth,
                                 drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2 - 1, 4701183);
                           this.game.drawLineAt(drawX + 8, drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2 - 2, this.game.boxWidth,
                                 drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2 - 2, 9426431);
                        } else if(kind == 50) {
                           this.game.fillRectAt(0, drawY - 15 + (sprite.frameTick - 15), drawX - 8, 15 - (sprite.frameTick - 15) * 2, 16777215);
                           this.game.drawLineAt(0, drawY - 15 + (sprite.frameTick - 15), drawX - 8, drawY - 15 + (sprite.frameTick - 15), 2062250);
                           this.game.drawLineAt(0, drawY - 15 + (sprite.frameTick - 15) + 1, drawX - 8, drawY - 15 + (sprite.frameTick - 15) + 1,
                                 4701183);
                           this.game.drawLineAt(0, drawY - 15 + (sprite.frameTick - 15) + 2, drawX - 8, drawY - 15 + (sprite.frameTick - 15) + 2,
                                 9426431);
                           this.game.drawLineAt(0, drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2, drawX - 8,
                                 drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2, 2062250);
                           this.game.drawLineAt(0, drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2 - 1, drawX - 8,
                                 drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2 - 1, 4701183);
                           this.game.drawLineAt(0, drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2 - 2, drawX - 8,
                                 drawY - 15 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2 - 2, 9426431);
                        }
                     }
                  }
               } else {
                  stepY = 15;
                  if(sprite.frameTick > 15) {
                     if(kind == 47) {
                        this.game.fillRectAt(drawX - 8 + (sprite.frameTick - 15), 0, 15 - (sprite.frameTick - 15) * 2, drawY - 28 + 8, 16777215);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15), 0, drawX - 8 + (sprite.frameTick - 15), drawY - 28 + 8, 2062250);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15) + 1, 0, drawX - 8 + (sprite.frameTick - 15) + 1, drawY - 28 + 8,
                              4701183);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15) + 2, 0, drawX - 8 + (sprite.frameTick - 15) + 2, drawY - 28 + 8,
                              9426431);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2, 0,
                              drawX - 8 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2, drawY - 28 + 8, 2062250);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15) - 1 + 15 - (sprite.frameTick - 15) * 2, 0,
                              drawX - 8 + (sprite.frameTick - 15) - 1 + 15 - (sprite.frameTick - 15) * 2, drawY - 28 + 8, 4701183);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15) - 2 + 15 - (sprite.frameTick - 15) * 2, 0,
                              drawX - 8 + (sprite.frameTick - 15) - 2 + 15 - (sprite.frameTick - 15) * 2, drawY - 28 + 8, 9426431);
                     } else if(kind == 49) {
                        this.game.fillRectAt(drawX - 8 + (sprite.frameTick - 15), drawY, 15 - (sprite.frameTick - 15) * 2, this.game.boxHeight, 16777215);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15), drawY, drawX - 8 + (sprite.frameTick - 15), this.game.boxHeight, 2062250);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15) + 1, drawY, drawX - 8 + (sprite.frameTick - 15) + 1, this.game.boxHeight, 4701183);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15) + 2, drawY, drawX - 8 + (sprite.frameTick - 15) + 2, this.game.boxHeight, 9426431);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2, drawY,
                              drawX - 8 + (sprite.frameTick - 15) + 15 - (sprite.frameTick - 15) * 2, this.game.boxHeight, 2062250);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15) - 1 + 15 - (sprite.frameTick - 15) * 2, drawY,
                              drawX - 8 + (sprite.frameTick - 15) - 1 + 15 - (sprite.frameTick - 15) * 2, this.game.boxHeight, 4701183);
                        this.game.drawLineAt(drawX - 8 + (sprite.frameTick - 15) - 2 + 15 - (sprite.frameTick - 15) * 2, drawY,
                              drawX - 8 + (sprite.frameTick - 15) - 2 + 15 - (sprite.frameTick - 15) * 2, this.game.boxHeight, 9426431);
                     }
                  }
               }

               for(int copy = 0; copy < repeat; ++copy) {
                  byte bank = this.imageBank[kind];
                  if(kind != 68 && kind != 69 && kind != 71 && kind != 97) {
                     this.game.drawImageAt(this.dataImages[bank][image], drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame],
                           drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] - copy * stepY);
                  } else if(kind == 68 && this.statusTimers[0] < 50 || kind == 97 && this.statusTimers[5] < 50 || kind == 69 && this.statusTimers[1] < 50
                        || kind == 71 && this.statusTimers[7] < 50) {
                     // blink while the cooldown is low
                     if(this.game.paintCount % 4 < 2) {
                        this.game.drawImageAt(this.dataImages[bank][image], drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame],
                              drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] - copy * stepY);
                     }
                  } else {
                     this.game.drawImageAt(this.dataImages[bank][image], drawX - this.effectData[kind][base + this.effectHeaders[kind][2] * 0 + frame],
                           drawY - this.effectData[kind][base + this.effectHeaders[kind][2] * 1 + frame] - copy * stepY);
                  }
               }
            }
         }
      }

      ++sprite.stepIndex;
      if(sprite.stepIndex >= sprite.stepTotal) {
         sprite.visible = false;
         if(kind == 9 || kind >= 33 && kind <= 36 || kind == 52 || kind == 65 || kind == 66) {
            this.worldFrozen = false;
         }
      } else if(sprite.direction > -1) {
         if(sprite.hitDamage != 0) {
            this.applyEffectHit(sprite, sprite.tileX, sprite.tileY);
         }

         switch(sprite.direction) {
         case 0:
            --sprite.tileY;
            break;
         case 1:
            ++sprite.tileX;
            break;
         case 2:
            ++sprite.tileY;
            break;
         case 3:
            --sprite.tileX;
            break;
         default:
            break;
         }
      }

      if(this.player.attackState > 0 && kind >= 1 && kind <= 67 && kind != 97 && (this.game.heroPaths[this.game.heroIndex] == 2 && this.player.attackState != 1 || this.player.attackState == 2)) {
         this.applySkillFrame(kind, sprite.frameTick);
      }

      ++sprite.frameTick;
      if(this.player.attackState >= 1 && kind != 69 && kind != 70 && kind != 71) {
         if(sprite.frameTick >= this.effectHeaders[kind][2]) {
            sprite.frameTick = 0;
            if(this.clearFlag) {
               this.clearFlag = false;
            }
         } else if(kind >= 1 && kind <= 67 && this.player.attackState > 0
               && (this.game.heroPaths[this.game.heroIndex] == 2 && this.player.attackState != 1 && kind >= 1 && kind <= 67 || this.player.attackState == 2) && this.player.frameTick >= this.animHeaders[8][2] - 1) {
            this.player.frameTick = 1;
         }
      } else if(sprite.frameTick >= this.effectHeaders[kind][2]) {
         sprite.frameTick = 0;
         if(this.clearFlag) {
            this.clearFlag = false;
         }
      }

      if(this.state == 3 && (kind == 97 || kind == 71 || kind == 68 || kind == 69)) {
         sprite.frameTick = 0;
         sprite.visible = false;
      }

      if(this.hideAuras) {
         if(kind == 97 || kind == 71 || kind == 68 || kind == 69) {
            sprite.frameTick = 0;
            sprite.visible = false;
         }

         if(this.auraHideCount < 1) {
            this.hideAuras = false;
         }

         --this.auraHideCount;
         if(this.auraHideCount < 0) {
            this.auraHideCount = 0;
         }
      }
   }


	static final byte S_UnSpeed = 2;

	private void applySkillFrame(byte action, int spriteFrame) {
		int baseLevel = skillDamage(0);
		// forward step and sideways spread for the player's facing
		int stepY = 0, stepX = 0, sideY = 0, sideX = 0;

		switch (player.direction) {
		case 0:
			stepY = -1;
			sideX = 1;
			break;
		case 1:
			stepX = 1;
			sideY = 1;
			break;
		case 2:
			stepY = 1;
			sideX = 1;
			break;
		case 3:
			stepX = -1;
			sideY = 1;
			break;
		}
		if (action >= 14 && action <= 17)
		{
			if (spriteFrame == 3) {
				startScreenEffect(2, 2);
				if (player.direction == 0) {
					spawnEffect(player.direction + 10, player.tileX - 1, player.tileY
							+ 1, 8, -4, player.direction, 0);
					spawnEffect(player.direction + 10, player.tileX + 1, player.tileY
							+ 1, -8, -4, player.direction, 0);
					spawnEffect(player.direction + 10, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				} else if (player.direction == 1) {
					spawnEffect(player.direction + 10, player.tileX - 1, player.tileY
							- 1, 4, 8, player.direction, 0);
					spawnEffect(player.direction + 10, player.tileX - 1, player.tileY
							+ 1, 4, -8, player.direction, 0);

					spawnEffect(player.direction + 10, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				} else if (player.direction == 2) {
					spawnEffect(player.direction + 10, player.tileX - 1, player.tileY
							- 1, 8, 4, player.direction, 0);
					spawnEffect(player.direction + 10, player.tileX + 1, player.tileY
							- 1, -8, 4, player.direction, 0);
					spawnEffect(player.direction + 10, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				} else if (player.direction == 3) {
					spawnEffect(player.direction + 10, player.tileX + 1, player.tileY
							- 1, -4, 8, player.direction, 0);
					spawnEffect(player.direction + 10, player.tileX + 1, player.tileY
							+ 1, -4, -8, player.direction, 0);
					spawnEffect(player.direction + 10, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				}
			}
		} else if (action >= 41 && action <= 44)
		{
			if (spriteFrame == 2) {
				startScreenEffect(2, 2);
				if (player.direction == 0) {
					spawnEffect(player.direction + 37, player.tileX - 1, player.tileY
							+ 1, 8, -4, player.direction, 0);
					spawnEffect(player.direction + 37, player.tileX + 1, player.tileY
							+ 1, -8, -4, player.direction, 0);
					spawnEffect(player.direction + 37, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				} else if (player.direction == 1) {
					spawnEffect(player.direction + 37, player.tileX - 1, player.tileY
							- 1, 4, 8, player.direction, 0);
					spawnEffect(player.direction + 37, player.tileX - 1, player.tileY
							+ 1, 4, -8, player.direction, 0);

					spawnEffect(player.direction + 37, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				} else if (player.direction == 2) {
					spawnEffect(player.direction + 37, player.tileX - 1, player.tileY
							- 1, 8, 4, player.direction, 0);
					spawnEffect(player.direction + 37, player.tileX + 1, player.tileY
							- 1, -8, 4, player.direction, 0);
					spawnEffect(player.direction + 37, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				} else if (player.direction == 3) {
					spawnEffect(player.direction + 37, player.tileX + 1, player.tileY
							- 1, -4, 8, player.direction, 0);
					spawnEffect(player.direction + 37, player.tileX + 1, player.tileY
							+ 1, -4, -8, player.direction, 0);
					spawnEffect(player.direction + 37, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				}
			}
		} else if (action == 45 || action == 67)
		{
			if (spriteFrame == 9) {
				game.sound.playSound(10);
			}
		} else if (action == 46)
		{
			if (spriteFrame == 9) {
				startScreenEffect(2, 2);
			} else if (spriteFrame == 10) {
				game.sound.playSound(5+1);
				hitUnitAt(player.tileX + 1, player.tileY - 1, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX, player.tileY - 1, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX - 1, player.tileY - 1, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX + 1, player.tileY, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX - 1, player.tileY, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX + 1, player.tileY + 1, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX, player.tileY + 1, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX - 1, player.tileY + 1, baseLevel, (byte) -1, 0);
			}
		}
		else if (action >= 47 && action <= 50) {
			if (spriteFrame == 14) {
				startScreenEffect(2, 2);
			} else if (spriteFrame == 15) {
				game.sound.playSound(5+2);
				if (action == 47) {
					hitUnitsInRect(player.tileX - 1, viewTop, player.tileX - 1, player.tileY - 1,
							baseLevel);
					hitUnitsInRect(player.tileX, viewTop, player.tileX, player.tileY - 1,
							baseLevel);
					hitUnitsInRect(player.tileX + 1, viewTop, player.tileX + 1, player.tileY - 1,
							baseLevel);
				} else if (action == 48) {
					hitUnitsInRect(player.tileX + 1, player.tileY - 1, viewRight, player.tileY - 1,
							baseLevel);
					hitUnitsInRect(player.tileX + 1, player.tileY, viewRight, player.tileY,
							baseLevel);
					hitUnitsInRect(player.tileX + 1, player.tileY + 1, viewRight, player.tileY + 1,
							baseLevel);
				} else if (action == 49) {
					hitUnitsInRect(player.tileX - 1, player.tileY + 1, player.tileX - 1, viewBottom,
							baseLevel);
					hitUnitsInRect(player.tileX, player.tileY + 1, player.tileX, viewBottom,
							baseLevel);
					hitUnitsInRect(player.tileX + 1, player.tileY + 1, player.tileX + 1, viewBottom,
							baseLevel);
				} else if (action == 50) {
					hitUnitsInRect(viewLeft, player.tileY - 1, player.tileX - 1, player.tileY - 1,
							baseLevel);
					hitUnitsInRect(viewLeft, player.tileY, player.tileX - 1, player.tileY,
							baseLevel);
					hitUnitsInRect(viewLeft, player.tileY + 1, player.tileX - 1, player.tileY + 1,
							baseLevel);
				}
			}
		} else if (action == 51) {
			if (spriteFrame == 1) {
				hitUnitAt(player.tileX + 1, player.tileY - 1, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX, player.tileY - 1, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX - 1, player.tileY - 1, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX + 1, player.tileY, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX - 1, player.tileY, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX + 1, player.tileY + 1, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX, player.tileY + 1, baseLevel, (byte) -1, 0);
				hitUnitAt(player.tileX - 1, player.tileY + 1, baseLevel, (byte) -1, 0);
				game.sound.playSound(8);
			} else if (spriteFrame == 14) {
				startScreenEffect(2, 2);

				game.sound.playSound(10);
			}
		} else if (action == 52)
		{
			if (spriteFrame == 1) {
			} else if (spriteFrame == 14) {
				startScreenEffect(2, 2);
				lifeDrain = true;
				hurtUnitsInView(baseLevel);
				game.sound.playSound(7*3);
				lifeDrain = false;
			}
		} else if (action >= 57 && action <= 60) {
			if (spriteFrame == 10) {
				startScreenEffect(2, 2);
				if (player.direction == 0) {
					spawnEffect(player.direction + 53, player.tileX - 1,
							player.tileY + 1, 8, -4, player.direction, 0);
					spawnEffect(player.direction + 53, player.tileX + 1,
							player.tileY + 1, -8, -4, player.direction, 0);
					spawnEffect(player.direction + 53, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				} else if (player.direction == 1) {
					spawnEffect(player.direction + 53, player.tileX - 1,
							player.tileY - 1, 4, 8, player.direction, 0);
					spawnEffect(player.direction + 53, player.tileX - 1,
							player.tileY + 1, 4, -8, player.direction, 0);

					spawnEffect(player.direction + 53, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				} else if (player.direction == 2) {
					spawnEffect(player.direction + 53, player.tileX - 1,
							player.tileY - 1, 8, 4, player.direction, 0);
					spawnEffect(player.direction + 53, player.tileX + 1,
							player.tileY - 1, -8, 4, player.direction, 0);
					spawnEffect(player.direction + 53, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				} else if (player.direction == 3) {
					spawnEffect(player.direction + 53, player.tileX + 1,
							player.tileY - 1, -4, 8, player.direction, 0);
					spawnEffect(player.direction + 53, player.tileX + 1,
							player.tileY + 1, -4, -8, player.direction, 0);
					spawnEffect(player.direction + 53, player.tileX, player.tileY, 0,
							0, player.direction, baseLevel);
				}
			}
		}
		else if (action == 61 || action == 62) {
			if (spriteFrame == 9) {
				startScreenEffect(2, 2);
			} else if (spriteFrame == 10) {
				if (player.shots > 0) {
					hitUnitAt(player.tileX + stepX, player.tileY + stepY,
							baseLevel, (byte) -1, 0);
					hitUnitAt(player.tileX + stepX + sideX, player.tileY + stepY
							+ sideY, baseLevel, (byte) -1, 0);
					hitUnitAt(player.tileX + stepX - sideX, player.tileY + stepY
							- sideY, baseLevel, (byte) -1, 0);
					hitUnitAt(player.tileX + stepX * 2, player.tileY + stepY
							* 2, baseLevel, (byte) -1, 0);
					hitUnitAt(player.tileX + stepX * 2 + sideX, player.tileY + stepY
							* 2 + sideY, baseLevel, (byte) -1, 0);
					hitUnitAt(player.tileX + stepX * 2 - sideX, player.tileY + stepY
							* 2 - sideY, baseLevel, (byte) -1, 0);
				}
			} else if (spriteFrame == 12) {
				game.sound.playSound(3*7);
			}
		} else if (action == 63) {
			if (spriteFrame == 1)
			{
				game.sound.playSound(8);
				for (int dist = 1; dist < 4; dist++) {
					hitUnitAt(player.tileX, player.tileY + dist, baseLevel, (byte) -1, 0);
					hitUnitAt(player.tileX + dist, player.tileY, baseLevel, (byte) -1, 0);
					hitUnitAt(player.tileX, player.tileY - dist, baseLevel, (byte) -1, 0);
					hitUnitAt(player.tileX - dist, player.tileY, baseLevel, (byte) -1, 0);
				}
			}
			if (spriteFrame == 5 || spriteFrame == 10) {
				startScreenEffect(player.direction % 2, 4);
			}
		} else if (action == 64)
		{
		} else if (action == 65)
		{
			if (spriteFrame == 14) {
				startScreenEffect(2, 2);
				baseLevel += player.charge / 2;
				player.charge -= (player.charge * 9) / 10;
				hurtUnitsInView(baseLevel);
				game.sound.playSound(17);
			} else if (spriteFrame == 17) {
				startScreenEffect(0, 6);
			}
		}
	}


	private void drawShadow(int baseX, int baseY, int size) {

		switch (size) {

		case 0:

			game.fillRoundRectAt(baseX - 36 / 3, baseY - 24 / 6, 72 / 3, 24 / 3, 72 / 3, 24 / 3, 0x282621);
			break;

		case 1:

			game.fillRoundRectAt(baseX - 45 / 3, baseY - 36 / 6, 90 / 3, 24 / 3, 90 / 3, 36 / 3, 0x282621);
			break;

		case 2:

			game.fillRoundRectAt(baseX - 69 / 3, baseY - 48 / 6, 138 / 3, 24 / 3, 138 / 3, 48 / 3, 0x282621);
			break;

		case 3:

			game.fillRoundRectAt(baseX - 99 / 3, baseY - 48 / 6, 198 / 3, 24 / 3, 198 / 3, 48 / 3, 0x282621);

			break;

		default:

			game.fillRoundRectAt(baseX - 36 / 3, baseY - 24 / 6, 72 / 3, 24 / 3, 72 / 3, 24 / 3, 0x282621);

		}

	}


	/** draws one entity: 120 is the player, 30..39 are the NPCs, the rest are units
	 */

	private void drawEntity(byte unitID, boolean imagesOnly) {

		Actor actor = null;

		if (unitID == 120)

			actor = player;

		else if (unitID >= 30)

			actor = npcs[(unitID - 30)];

		else

			actor = units[unitID];

		if (!actor.visible)

			return;


		int baseX = actor.pixelX - cameraX + offsetX;

		int baseY = actor.pixelY - cameraY + offsetY;

		if (imagesOnly)

		{

			if (unitID < 30) {

				if (actor.hp > 0 && itemTable.charStats[actor.kind][9] >= 5

						&& itemTable.charStats[actor.kind][9] < 9) {

					// health bar
					int barWidth = 16;

					if (itemTable.charStats[actor.kind][9] == 6) {

						barWidth = 24 * 2;

					}

					int baseOffset=(itemTable.charStats[actor.kind][2]);

					game.drawLineAt(baseX - barWidth / 2, baseY - baseOffset-5, baseX - barWidth / 2 + barWidth, baseY - baseOffset - 5, 0x000000);

					game.drawLineAt(baseX - barWidth / 2, baseY - baseOffset-5+1, baseX - barWidth / 2 + barWidth, baseY - baseOffset - 5+1, 0x000000);

					game.drawLineAt(baseX - barWidth / 2, baseY - baseOffset - 5, baseX - barWidth

							/ 2 + actor.hp * barWidth / actor.maxHp, baseY - baseOffset - 5, 0xff0000);

					game.drawLineAt(baseX - barWidth / 2, baseY - baseOffset - 5+1, baseX - barWidth

							/ 2 + actor.hp * barWidth / actor.maxHp, baseY - baseOffset - 5+1, 0xff0000);

				} else {

					drawShadow(baseX, baseY, itemTable.charStats[actor.kind][1]);

				}

			} else if (unitID >= 30 && unitID < 40) {

				if (itemTable.npcStats[actor.kind][3] != 1 && itemTable.npcStats[actor.kind][3] != 2) {

					drawShadow(baseX, baseY, itemTable.npcStats[actor.kind][1]);

				}

			} else if (unitID >= 120) {

				drawShadow(baseX, baseY, 0);


				int iconCount = 0;

				for (int k = 1; k < 12; k++) {
					if (statusTimers[k] > 0 && k != 5) {
						if (iconCount == 0) {
							game.drawImageAt(images[4], baseX
									- images[4].getWidth() / 2, baseY - 36
									- images[4].getHeight() - 1);
						}
						if (iconCount % 2 == 0) {
							game.drawImageRegion(images[0], baseX - 32 / 4,
									baseY - 36 - 15 - 3, (k - 1) * 8, 0, 8, 8);
						} else {
							game.drawImageRegion(images[0], baseX + 4 / 4,
									baseY - 36 - 15 - 3, (k - 1) * 8, 0, 8, 8);
						}
						iconCount++;
					}
				}


			}

		}


		if (unitID >= 30 &&unitID < 40)

		{
			if (!game.fresh) {

				int markerImage = -1;


				if (itemTable.npcQuestKinds[actor.kind] == 0) {

					if (mainQuestState > -1 && mainQuestState < 2) {

						if (game.paintCount % 8 < 4)

							game.drawImageAt(images[15 + mainQuestState],
									baseX - images[15 + mainQuestState].getWidth() / 2, baseY
											- (itemTable.npcStats[actor.kind][2])
											- images[15 + mainQuestState].getHeight() - 1 - 16 / 4);

					}

				} else if (itemTable.npcQuestKinds[actor.kind] == 1) {

					if (sideQuestStates[itemTable.npcQuestIds[actor.kind]] > -1

							&& sideQuestStates[itemTable.npcQuestIds[actor.kind]] < 2) {

						if (game.paintCount % 8 < 4)

							game.drawImageAt(
									images[17 + sideQuestStates[itemTable.npcQuestIds[actor.kind]]],
									baseX

											- images[17 + sideQuestStates[itemTable.npcQuestIds[actor.kind]]]
													.getWidth() / 2, baseY

											- (itemTable.npcStats[actor.kind][2])

											- images[17 + sideQuestStates[itemTable.npcQuestIds[actor.kind]]]

													.getHeight() - 1 - 16 / 4);

					}

				}


				switch (itemTable.npcStats[actor.kind][3]) {


				case 10:
					markerImage = 22;

					break;

				}


					if (markerImage == 22)

					{
						int baseOffset=(itemTable.npcStats[actor.kind][2]);

						game.drawImageAt(images[4], baseX - images[4].getWidth() / 2, baseY
								- baseOffset - images[4].getHeight() - 1);

						game.drawImageAt(images[markerImage], baseX - images[markerImage].getWidth() / 2,
								baseY - baseOffset - images[markerImage].getHeight() - 7 - 2);

					}

			}

		}

		drawUnitFrame(actor, baseX, baseY);
	}

	static final byte STATE_ACTION = 2;

	int holdCounter;

	static final byte ACT_SWAP = 3;


	public void drawUnitFrame(Actor actor, int targetX, int targetY) {
		byte tileStartIndex = 0;
		byte spriteSet = 0;
		int imageIndex = 0;
		int frameIndex = 0;
		byte attackPattern = -1;
		int tileImageIndex;
		/****** this check is for whether the action is for enemy units or hero ****/
		if (actor.cellCode < 30) {
			tileImageIndex = actor.kind + 2;
			spriteSet = itemTable.charStats[tileImageIndex - 2][4];
			attackPattern = itemTable.charStats[actor.kind][9];
			tileStartIndex = itemTable.charStats[actor.kind][0];
		} else if (actor.cellCode < 40) {
			tileImageIndex = actor.kind + 2 + itemTable.monsterTypeCount;
			spriteSet = itemTable.npcStats[actor.kind][4];
			attackPattern = itemTable.npcStats[actor.kind][5];
			tileStartIndex = itemTable.npcStats[actor.kind][0];
		} else {
			tileImageIndex = actor.kind;
		}

		int anim = 0 + itemTable.animStarts[tileImageIndex];

		if (tileStartIndex > 20 && tileStartIndex < 30
				&& actor.animState != 0) {
			anim++;
		} else if ((tileStartIndex == 48 || tileStartIndex == 49
				|| tileStartIndex == 50 || tileStartIndex == 51 || tileStartIndex == 53)
				&& actor.animState == 1) {
			anim++;
		}
		/********************** Animation frame selection ****************/
		if (actor.animState == 2) {
			frameIndex = actor.frameTick;
			if (tileImageIndex == 0) {
				if (actor.attackState > 0) {
					if (game.heroPaths[game.heroIndex] == 2) {
						if (actor.attackState == 1) {
							anim += 6 + actor.attackState;
						} else {
							anim += 6 + 2;
						}
					} else {
						anim += 6 + actor.attackState;
					}
				} else {
					if (comboStep > 0) {
						anim += 2 + comboStep - 1;
					} else {
						anim += 2;
					}
				}
			} else {
				if (actor.attackState == 2) {
					anim += 3;
				} else {
					if (actor.attackState == 1) {
						anim += 2;
					} else {
						anim++;
					}
				}
			}
		} else {
			if (tileImageIndex == 0) {
				mode++;
				if (mode > 5) {
					mode = 5;
				}
				if (actor.animState == 0) {
					actor.frameTick++;
					
					if (actor.frameTick >= animHeaders[anim][2]) {

						actor.frameTick = 0;
					}
					frameIndex = actor.frameTick;
				} else {
					if (actor.animState == 3) {
						frameIndex = actor.frameTick / 2;
						actor.frameTick++;
						if (actor.frameTick >= animHeaders[anim][2] * 2) {
							actor.frameTick = 0;
						}
					} else if (actor.animState == 4) {
						anim += 5 + 1;
						frameIndex = actor.frameTick;
					} else if (actor.animState == 5) {
						anim += 7 + 11 + 1;
						actor.frameTick++;
						if (actor.frameTick >= animHeaders[anim][2]) {
							actor.frameTick = 0;
							actor.animState = 3;
						}
						frameIndex = actor.frameTick;
					} else {
						anim++;
						if (actor.frameTick >= animHeaders[anim][2]) {
							actor.frameTick = 2;
						}

						frameIndex = actor.frameTick;
					}
				}
			} else {
				if (actor.animState == 0) {
					frameIndex = actor.frameTick / 2;
					actor.frameTick++;
					if (actor.frameTick >= animHeaders[anim][2] * 2) {
						actor.frameTick = 0;
					}
					if (frameIndex >= animHeaders[anim][2]) {
						frameIndex = 0;
					}
				} else {
					if (actor.animState == 4) {
						if (attackPattern >= 5 && attackPattern < 10) {
							anim += 2;
							frameIndex = actor.frameTick;
						}
					} else {
						actor.frameTick++;
						if (actor.frameTick >= animHeaders[anim][2]) {
							actor.frameTick = 0;
						}
						frameIndex = actor.frameTick;
						if (actor.stepIndex >= actor.stepTotal) {
							actor.animState = 0;
						}
					}
				}
			}
		}
		/******************** Drawing ******************************************/
		int facing;

		if (animHeaders[anim][0] == 2) {
			facing = actor.direction / 2;
		} else if (animHeaders[anim][0] == 1) {
			facing = 0;
		} else {
			facing = actor.direction;
		}
		byte layers = animHeaders[anim][1];
		// start of the frame data for the current direction
		int dirOffset = (animHeaders[anim][2] * 3 * animHeaders[anim][1]
				+ animHeaders[anim][2] * layers) * facing;
		for (int layer = 0; layer < layers; layer++) {
			byte part = animData[anim][dirOffset
					+ animHeaders[anim][2] * 3 * animHeaders[anim][1]
					+ frameIndex * layers + layer];
			if (part > -1) {
				int partBase = animHeaders[anim][2] * 3 * part;
				int frameTile = animData[anim][dirOffset + partBase
						+ animHeaders[anim][2] * 2 + frameIndex];
				if (frameTile > -1) {
					if (tileImageIndex == 0) {
						imageIndex = tierOf(frameTile);
						// make zero based
						frameTile -= tierStart(imageIndex);
						game.drawImageRegion(
								unitImages[tileImageIndex][imageIndex],
								targetX
										- animData[anim][dirOffset + partBase
												+ (animHeaders[anim][2] * 0)
												+ frameIndex],
								targetY
										- animData[anim][dirOffset + partBase
												+ (animHeaders[anim][2] * 1)
												+ frameIndex],
								itemTable.heroFrameX[imageIndex][frameTile],
								itemTable.heroFrameY[imageIndex][frameTile],
								itemTable.heroFrameWidth[imageIndex][frameTile],
								itemTable.heroFrameHeight[imageIndex][frameTile]);
					} else if (actor.cellCode < 30) {
						imageIndex = 0;
						if ((spriteSet > 29 && spriteSet < 40)) {
							if (frameTile < 7) {
								imageIndex = 0;
							} else {
								imageIndex = 1;
								frameTile -= 7;
							}
						}
					} else if (actor.cellCode < 40) {
						imageIndex = 0;
					}
					if (tileImageIndex != 0)
						switch (imageIndex) {
						case 0:
							game.drawImageRegion(
									unitImages[tileImageIndex][imageIndex],
									targetX
											- animData[anim][dirOffset + partBase
													+ (animHeaders[anim][2] * 0)
													+ frameIndex],
									targetY
											- animData[anim][dirOffset + partBase
													+ (animHeaders[anim][2] * 1)
													+ frameIndex],
									itemTable.spriteFrameX0[tileImageIndex][frameTile],
									itemTable.spriteFrameY0[tileImageIndex][frameTile],
									itemTable.spriteFrameWidth0[tileImageIndex][frameTile],
									itemTable.spriteFrameHeight0[tileImageIndex][frameTile]);
							break;

						case 1:
							game.drawImageRegion(
									unitImages[tileImageIndex][imageIndex],
									targetX
											- animData[anim][dirOffset + partBase
													+ (animHeaders[anim][2] * 0)
													+ frameIndex],
									targetY
											- animData[anim][dirOffset + partBase
													+ (animHeaders[anim][2] * 1)
													+ frameIndex],
									itemTable.spriteFrameX1[tileImageIndex][frameTile],
									itemTable.spriteFrameY1[tileImageIndex][frameTile],
									itemTable.spriteFrameWidth1[tileImageIndex][frameTile],
									itemTable.spriteFrameHeight1[tileImageIndex][frameTile]);
							break;

						case 2:
							game.drawImageRegion(
									unitImages[tileImageIndex][imageIndex],
									targetX
											- animData[anim][dirOffset + partBase
													+ (animHeaders[anim][2] * 0)
													+ frameIndex],
									targetY
											- animData[anim][dirOffset + partBase
													+ (animHeaders[anim][2] * 1)
													+ frameIndex],
									itemTable.spriteFrameX2[tileImageIndex][frameTile],
									itemTable.spriteFrameY2[tileImageIndex][frameTile],
									itemTable.spriteFrameWidth2[tileImageIndex][frameTile],
									itemTable.spriteFrameHeight2[tileImageIndex][frameTile]);
							break;
						}
				}
			}
		}
		if (actor.animState == 2) {
			if (tileImageIndex == 0) {
				if (attackHoldLeft > 0) {
					if (actor.frameTick == 1) {
						actor.frameTick--;
						attackHoldLeft--;
					}
				}
				if (state == 1) {
					if (actor.attackState < 1
							&& actor.frameTick == animHeaders[anim][2] - 4) {
						attackNearby();
					}
				}
			} else {
				if (actor.cellCode < 30) {
					byte attackKind = itemTable.charStats[actor.kind][5];
					if (attackKind == 0 && itemTable.charStats[actor.kind][9] < 10
							&& actor.frameTick == 3) {
						hurtHero(-actor.power, false);
					} else if (attackKind > 0) {
						if (actor.frameTick == 4) {
							int effectId = -1;
							if (attackKind == 1) {
								hurtHero(-actor.power, false);
							} else if (attackKind == 2) {
								effectId = 81;
								hurtHero(-actor.power, false);
							} else if (attackKind == 3) {
								effectId = 95;
								hurtHero(-actor.power, false);
							}
							if (effectId > 0) {
								spawnEffect(effectId, player.tileX, player.tileY, 0, 0,
										(byte) -1, 0);
							}
						}
					}
				}
			}
			actor.frameTick++;
			if (actor.frameTick >= animHeaders[anim][2]) {
				actor.frameTick = 0;
				actor.attackState = 0;
				if (tileImageIndex == 0) {
					holdCounter = 0;
					mode = 0;
					actor.animState = 0;
				} else if (actor.cellCode < 30) {
					actor.animState = 0;
				} else {
					if (tileStartIndex == 54) {
						actor.frameTick = animHeaders[anim][2] - 3;
					} else {
						actor.animState = 0;
					}
				}
			}

		} else {
			if (actor.animState == 4) {
				actor.frameTick++;
				if (actor.frameTick >= animHeaders[anim][2]) {
					if (tileImageIndex == 0) {
						// hold the hero in the last frame
						actor.frameTick = animHeaders[anim][2] - 1;
					} else {
						if (attackPattern == 6) {
							cellCodes[actor.tileY * mapWidth + actor.tileX + 1] = -6;
							cellCodes[actor.tileY * mapWidth + actor.tileX - 1] = -6;
						}
						leaveTile(actor, true);
						actor.reset();
						targetPanelTimer = 0;
					}
				}
			}
		}
	}


	// moves the unit in the given direction
	private void knockBack(Actor unit, byte dir, int steps) {
		switch (dir) {
		case 0:
			moveUpSteps(unit, steps);
			break;
		case 1:
			moveRightSteps(unit, steps);
			break;
		case 2:
			moveDownSteps(unit, steps);
			break;
		case 3:
			moveLeftSteps(unit, steps);
			break;
		}

	}


	/**
	 * This function handles all the attacks on the tiles ahead of hero
	 */
	private void attackNearby() {
		int hit = 0;
		switch (comboStep) {
		case 1:
		case 4:
			switch (player.direction) {
			case 0:
			case 2:
				hit += attackCellAt(player.tileX, player.tileY)
						+ attackCellAt(player.tileX - 1, player.tileY)
						+ attackCellAt(player.tileX + 1, player.tileY);
				break;
			case 1:
			case 3:
				hit += attackCellAt(player.tileX, player.tileY)
						+ attackCellAt(player.tileX, player.tileY - 1)
						+ attackCellAt(player.tileX, player.tileY + 1);
				break;
			}
			break;
		case 2:
		case 3:
			hit += attackCellAt(player.tileX, player.tileY);
			if ((comboStep == 2 && game.dialogOpen)
					|| comboStep == 3) {
				switch (player.direction) {
				case 0:
					hit += attackCellAt(player.tileX, player.tileY - 1);
					break;
				case 1:
					hit += attackCellAt(player.tileX + 1, player.tileY);
					break;
				case 2:
					hit += attackCellAt(player.tileX, player.tileY + 1);
					break;
				case 3:
					hit += attackCellAt(player.tileX - 1, player.tileY);
					break;
				}
			}
			break;
		}
		Actor hero = player;
		if (hit % 10 < 1) {
			for (int i = 0; i < 4; i++) {
				if (hero.direction != i) {
					int pos = neighborIndexOf(hero, (byte) i, 1);
					byte index = (pos > -1) ? cellCodes[pos] : -1;
					// if probe is valid and not ignored
					if (index >= 0 && index < 20) {
						// an enemy was found in the specified direction
						Actor unit = units[index];
						if (unit.stepIndex >= unit.stepTotal) {
							if (hero.cellCode == 120) {

								player.target = unit;
							} else {
								player.target = null;
							}
							targetPanelTimer = 10;
							hero.direction = (byte) i;
							if (unit.target == null) {
								unit.target = hero;
							}
							if (game.randomInt(1, 100) < 50) {
								unit.skipTurn = true;
								hit += 10;
								unit.moveDir = 0;
								if (unit.knockback < 0)
									unit.knockback = hero.direction;
								// now damage the unit got hit
								int damage = stats[game.heroIndex][4]
										+ (stats[game.heroIndex][9] / 2)
										+ game.randomInt(0, randomRange);
								hurtUnit(unit.cellCode, damage);
								
								spawnEffect(0, unit.tileX, unit.tileY, 0, -15,
										(byte) -1, 0);
							}
						}
						break;
					}
				}
			}
		}
		if (hit / 10 > 0) {
			if (game.flagF) {
				if (comboStep == 1 || comboStep == 3) {
					if (game.heroIndex == 0) {
						game.sound.playSound(0);
					} else {
						game.sound.playSound(2);
					}
				}
			} else {

				if (comboStep == 1 || comboStep == 2 || comboStep == 3) {
					if (game.heroIndex == 0) {
						game.sound.playSound(0);
					} else {
						game.sound.playSound(2);
					}
				} else if (comboStep == 4) {
					if (game.heroIndex == 0) {
						game.sound.playSound(1);
					} else {
						game.sound.playSound(3);
					}
				}

			}

		} else {
			if (menu.scriptId != 0) {
				game.prologue = 0;
			}
			if (game.prologue == 0) {

				if (game.flagF) {
					if (comboStep == 1 || comboStep == 3) {
						playCancelSound();
					}
				} else {
					playCancelSound();
				}

			}

		}
	}


	private int attackCellAt(int col, int row) {
		Actor hero = player;
		int hit = 0;
		// probe for the specified cell
		int probe = probeTileIndex(col, row, hero.direction, 1);
		byte index = (probe > -1) ? cellCodes[probe] : -1;
		// if probe is valid and not ignored
		if (index >= 0 && index < 20) {
			// an enemy was found in the specified direction
			Actor unit = units[index];
			if (unit.animState != 4) {
				byte type = itemTable.charStats[unit.kind][9];
				if (unit.stepIndex >= unit.stepTotal) {
					hit++;
					hero.target = unit;
					targetPanelTimer = 10;
					unit.passive = false;
					if (unit.target == null)
						unit.target = hero;
					int probability;
					int chance = game.randomInt(1, 100);
					if (game.heroIndex == 0) {
						if (game.effectsCount > 0) {
							probability = calcHitRate(hero.accuracy
									- (itemTable.charStats[unit.kind][3] + 60));
						} else {
							probability = calcHitRate(hero.accuracy
									- itemTable.charStats[unit.kind][3]);
						}
					} else {
						if (game.effectsCount > 0) {
							probability = calcHitRate(hero.secondAccuracy
									- (itemTable.charStats[unit.kind][3] + 60));
						} else {
							probability = calcHitRate(hero.secondAccuracy
									- itemTable.charStats[unit.kind][3]);
						}
					}
					if (chance < probability) {

						unit.skipTurn = true;
						unit.moveDir = 0;
						if (type != 5 && type != 6) {
							if (unit.knockback < 0)
								unit.knockback = hero.direction;
						} else {
							unit.animState = 2;
							unit.frameTick = 0;

						}
						hit += 10;
						// now damage the unit got hit
						int damage = stats[game.heroIndex][4]
								+ game.randomInt(0, randomRange);
						// combo modes
						if (comboStep == 2) {
							damage += (damage / 10);
						} else if (comboStep == 3) {
							damage += (damage / 5);
							knockBack(unit, hero.direction, 1);
							game.sound.vibrate(200);
							lungeForward();
						} else if (comboStep == 4) {
							damage += (2 * damage / 5);
							startScreenEffect(hero.direction % 2, 6);
							knockBack(unit, hero.direction, 1);
							game.sound.vibrate(200);

						}
						if (stats[game.heroIndex][6] >= chance
								&& chance != 0) {

							damage = damage * 2;
							spawnEffect(74, unit.tileX, unit.tileY, 0, 0, (byte) -1, 0);
						} else {
							spawnEffect(0, unit.tileX, unit.tileY, 0, -15,
									(byte) -1, 0);

						}

						hurtUnit(unit.cellCode, damage);

					} else {
						// attack has missed
						addPopup(unit.tileX, unit.tileY, 2, 0);
					}

				} else {
					addPopup(unit.tileX, unit.tileY, 2, 0);
				}
			}
		}
		return hit;
	}


	/**
	 * 
	 * moves the player into the cell ahead when that cell holds the code -6
	 */
	private void lungeForward() {
		if (statusTimers[7] <= 0 && !gearPenalty) {
			int index = neighborIndexOf(player, player.direction, 1);
			byte tile = -1;
			if (index > -1) {
				tile = cellCodes[index];
			}
			if (tile == -6) {
				switch (player.direction) {
				case 0:
					player.tileY--;
					moveActorCell(player, (player.tileY + 1) * mapWidth
							+ player.tileX, player.tileY * mapWidth + player.tileX);
					break;
				case 1:
					player.tileX++;
					moveActorCell(player, (player.tileY) * mapWidth + player.tileX
							- 1, player.tileY * mapWidth + player.tileX);
					break;
				case 2:
					player.tileY++;
					moveActorCell(player, (player.tileY - 1) * mapWidth
							+ player.tileX, player.tileY * mapWidth + player.tileX);
					break;
				case 3:
					player.tileX--;
					moveActorCell(player, player.tileY * mapWidth + player.tileX + 1,
							player.tileY * mapWidth + player.tileX);
					break;
				}
				pushScrollTicks = 2;
			}
		}
	}


/** 
*	plays the sound when the attack is not possible
**/
	private void playCancelSound() {
		if (game.heroIndex == 0) {
			game.sound.playSound(24);
		} else {
			game.sound.playSound(25);
		}
	}


    static final byte KEY_CONFIRM = 0x02;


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
                if(this.player.target != null) {
                    target = this.player.target;
                }

                if(target != null) {
                    int nameLength = this.itemTable.charNames[target.kind].length();
                    int top = 4;
                    int barX;
                    game.graphics.translate(0, 5);
                    if(nameLength > 6) {
                        int boxX = game.boxWidth - 85 - 8 - 25;
                        game.drawBorderedBox(boxX, top - 6, 116, 40, 1840384, 15701088, 7232018);
                        game.drawTextCentered(this.itemTable.charNames[target.kind], boxX - game.centerX + 58 + 2, top + 5 - 6, 16764513);
                        barX = boxX + 9 + 18 + 4 + 20;
                    } else {
                        int boxX = game.boxWidth - 85 - 8;
                        game.drawBorderedBox(boxX - 20, top - 6, 111, 40, 1840384, 15701088, 7232018);
                        game.drawTextCentered(this.itemTable.charNames[target.kind], boxX - game.centerX + 46 - 5, top + 5 - 6, 16764513);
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
                    game.drawNumber(this.images[2], barX - 5, top + 18, 3, 5, target.level, 0, 1);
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
                    byte goal = this.sideQuestConds[this.journalIds[this.questPanelEntry]][1];
                    if(this.journalProgress[this.questPanelEntry] > 0) {
                        game.drawTextCentered("Охота: " + this.journalProgress[this.questPanelEntry] + " /" + goal, boxX - game.centerX + 42 + 4 - 5, top + 4, 16777215);
                    }
                    break;
                }
                if(panel == 3) {
                    if(this.questPanelEntry > -1 && this.journalTypes[this.questPanelEntry] == 1 && this.sideQuestConds[this.journalIds[this.questPanelEntry]][0] == 1) {
                        int collected;
                        if(game.getQuestItemCount(this.sideQuestInfo[this.journalIds[this.questPanelEntry]][6]) > this.battleMenu.getLimit(this.questPanelEntry + 2)) {
                            collected = this.battleMenu.getLimit(this.questPanelEntry + 2);
                        } else {
                            collected = game.getQuestItemCount(this.sideQuestInfo[this.journalIds[this.questPanelEntry]][6]);
                        }

                        game.drawTextCentered("Коллекция: " + collected + " /" + this.battleMenu.getLimit(this.questPanelEntry + 2), boxX - game.centerX + 42 + 4 - 5, top + 4, 16777215);
                    }
                    break;
                }
                if(panel == 5 && this.mainQuestCond[0] > 0) {
                    int collected;
                    if(game.getQuestItemCount(this.mainQuestInfo[6]) > this.battleMenu.getLimit(-1)) {
                        collected = this.battleMenu.getLimit(-1);
                    } else {
                        collected = game.getQuestItemCount(this.mainQuestInfo[6]);
                    }

                    game.drawTextCentered("Коллекция: " + collected + " /" + this.battleMenu.getLimit(-1), boxX - game.centerX + 42 + 4 - 5, top + 4, 16777215);
                }
                break;
            }
            case 4:
                game.drawBusyBox(1);
                break;
            default:
                break;
        }

    }


    public void drawSpriteIndicator(Actor actor, int icon) {
        if(actor != null) {
            int screenX = actor.pixelX - this.cameraX;
            int screenY = actor.pixelY - this.cameraY;
            byte height;
            if(actor == this.player) {
                height = 36;
            } else {
                height = this.itemTable.npcStats[actor.kind][2];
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
            if(this.itemTable.charStats[this.units[i].kind][0] == id) {
                return this.units[i];
            }
        }

        for(int i = 0; i < this.npcCount; ++i) {
            if(this.itemTable.npcStats[this.npcs[i].kind][0] == id) {
                return this.npcs[i];
            }
        }

        return null;
    }


    public Actor findNpc(int imageId) {
        for(int i = 0; i < this.npcCount; ++i) {
            if(this.itemTable.npcIds[this.npcs[i].kind] == imageId) {
                return this.npcs[i];
            }
        }

        return null;
    }


    public void addMessage(int type, int amount) {
        int slot = -1;

        for(int i = 0; i < 4; ++i) {
            if(this.noticeTimers[i] < 1) {
                slot = i;
                break;
            }
        }

        if(slot < 0) {
            slot = 0;
        }

        this.noticeTimers[slot] = 20;
        if(type == -2) {
            this.noticeLines[slot] = "Больше нельзя! ";
        } else if(type == -1) {
            this.noticeLines[slot] = "Не хватает места! ";
        } else if(type == 0) {
            this.noticeLines[slot] = amount + " Опыт ";
        } else if(type == 1) {
            this.noticeLines[slot] = amount + " Золото ";
        } else {
            this.itemTable.decodeItem(type);
            switch(this.itemTable.digits[0]) {
                case 0:
                    if(this.itemTable.digits[1] <= 5) {
                        this.noticeLines[slot] = "Зелье жизни ";
                    } else if(this.itemTable.digits[1] == 6) {
                        this.noticeLines[slot] = "Камень ";
                    } else if(this.itemTable.digits[1] == 7) {
                        this.noticeLines[slot] = "Рунная книга ";
                    }
                    break;
                case 1:
                    if(this.itemTable.digits[2] == 6) {
                        this.noticeLines[slot] = "Камень ";
                    } else {
                        this.noticeLines[slot] = this.itemTable.slotNames[this.itemTable.digits[2]];
                    }
                    break;
                case 2:
                    this.noticeLines[slot] = "Целевые вещи ";
                    break;
                case 4:
                    this.noticeLines[slot] = "Другие ";
                    break;
                default:
                    this.noticeTimers[slot] = 0;
            }
        }

    }


    public boolean pickUpDrop() {
        for(int i = 0; i < this.dropSlots; ++i) {
            if(this.drops[i].visible) {
                boolean inReach = false;
                if(game.options[5] == 0) {
                    if(this.drops[i].tileX == this.player.tileX && this.drops[i].tileY == this.player.tileY) {
                        inReach = true;
                    }
                } else if(this.drops[i].tileX >= this.player.tileX - 1 && this.drops[i].tileX <= this.player.tileX + 1 && this.drops[i].tileY >= this.player.tileY - 1 && this.drops[i].tileY <= this.player.tileY + 1) {
                    inReach = true;
                }

                if(inReach) {
                    int result = game.addItem(this.drops[i].dropItemId, this.drops[i].amount, 0, false, 0);
                    if(result == 1) {
                        this.drops[i].visible = false;
                        this.addMessage(this.drops[i].dropItemId, this.drops[i].amount);
                        if(this.mainQuestInfo[6] == this.drops[i].dropItemId) {
                            this.questPanelTimers[2] = 10;
                        }

                        for(int step = 0; step < this.journalCount; ++step) {
                            if(this.journalTypes[step] == 1 && this.sideQuestConds[this.journalIds[step]][0] == 1 && this.sideQuestInfo[this.journalIds[step]][6] == this.drops[i].dropItemId) {
                                this.questPanelTimers[1] = 10;
                                this.questPanelEntry = step;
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


    public boolean isOnHotbar(int itemId, boolean matchItem) {
        int index;
        if(matchItem) {
            index = 0;

            while(true) {
                if(index >= 3) {
                    return false;
                }

                if(this.skillSlots[index] == itemId) {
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

                if(this.quickItemIds[index] > -1) {
                    return true;
                }

                ++index;
            }
        }
    }


    private boolean isAilment(int code) {
        return code == 1 || code == 2 || code == 4 || code == 7 || code == 8;
    }


    public int computeBonus(int statIndex) {
        int bonus = 0;

        for(int slot = 9; slot < 11; ++slot) {
            if(this.statusTimers[slot] > 0) {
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


    public void initBaseStats(boolean reset) {
        if(reset) {
            this.stats[0][9] = 5;
            this.stats[0][10] = 3;
            this.stats[0][11] = 4;
            this.stats[0][12] = 5;
            this.stats[0][13] = 6;
            this.stats[0][14] = 2;
            this.player.maxHp = 70;
            this.maxMp[0] = 35;
            this.stats[1][9] = 7;
            this.stats[1][10] = 6;
            this.stats[1][11] = 3;
            this.stats[1][12] = 4;
            this.stats[1][13] = 3;
            this.stats[1][14] = 2;
            this.player.secondMaxHp = 75;
            this.maxMp[1] = 30;
            int hero;
            if(game.cheatStats) {
                for(hero = 0; hero < 2; ++hero) {
                    this.stats[hero][9] = 100;
                    this.stats[hero][10] = 100;
                    this.stats[hero][11] = 100;
                    this.stats[hero][12] = 100;
                    this.stats[hero][13] = 1000;
                    this.stats[hero][14] = 100;
                    this.player.maxHp = 9999;
                    this.maxMp[hero] = 9999;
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
            itemId = this.quickItemIds[slot];
        } else {
            itemId = game.bagIds[slot];
        }

        if(itemId < 2) {
            return;
        }

        if(this.statusTimers[2] > 0 && itemId != 19) {
            return;
        }

        int category = this.itemTable.itemCodes[itemId] % 100000 / 1000;
        int effect = this.itemTable.itemCodes[itemId] % 100;
        int amount = SaveData.toUnsigned(this.itemTable.baseValues[itemId]) * SaveData.toUnsigned(this.itemTable.multipliers[itemId]);
        if(category < 2) {
            if(game.heroIndex == 0) {
                this.player.addHp(amount);
            } else {
                this.player.addSecondHp(amount);
            }
        } else if(category < 4) {
            this.stats[game.heroIndex][2] += amount;
            if(this.stats[game.heroIndex][2] > this.maxMp[game.heroIndex]) {
                this.stats[game.heroIndex][2] = this.maxMp[game.heroIndex];
            }
        } else if(category < 5) {
            switch(effect) {
                case 0:
                case 1:
                case 2:
                    if(game.heroIndex == 0) {
                        this.player.addHp(amount);
                    } else {
                        this.player.addSecondHp(amount);
                    }

                    this.stats[game.heroIndex][2] += amount;
                    if(this.stats[game.heroIndex][2] > this.maxMp[game.heroIndex]) {
                        this.stats[game.heroIndex][2] = this.maxMp[game.heroIndex];
                    }
                    break;
                case 3:
                    if(game.heroIndex == 0) {
                        this.player.hp = this.player.maxHp;
                    } else {
                        this.player.secondHp = this.player.secondMaxHp;
                    }

                    this.stats[game.heroIndex][2] = this.maxMp[game.heroIndex];
                    break;
                default:
                    break;
            }
        }

        switch(category) {
            case 5:
                switch(effect) {
                    case 0:
                        if(this.statusTimers[1] > 0) {
                            this.statusTimers[1] = 0;
                        }
                        break;
                    case 1:
                        for(int i = 0; i < 11; ++i) {
                            if(this.statusTimers[i] > 0 && this.isAilment(i)) {
                                this.statusTimers[i] = 0;
                                ++this.auraHideCount;
                            }
                        }
                        this.hideAuras = true;
                        break;
                    case 2:
                        this.statusTimers[3] = 360;
                        break;
                    case 4:
                        this.resetAttributes();
                        break;
                    case 5:
                        this.resetSkills();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        if(fromBuffs) {
            this.quickItemCounts[slot]--;
            if(this.quickItemCounts[slot] == 0) {
                this.quickItemIds[slot] = -1;
            }
        } else {
            game.bagCounts[slot]--;
            if(game.bagCounts[slot] == 0) {
                game.bagIds[slot] = -1;
            }
        }
    }


    public void resetAttributes() {
        int staminaGain;
        int spiritGain;
        if(game.heroIndex == 0) {
            this.stats[0][0] += this.stats[0][9] + this.stats[0][10] + this.stats[0][11] + this.stats[0][12] + this.stats[0][13] + this.stats[0][14] - 25;
            staminaGain = this.stats[0][11] - 4;
            spiritGain = this.stats[0][12] - 5;
            this.stats[0][9] = 5;
            this.stats[0][10] = 3;
            this.stats[0][11] = 4;
            this.stats[0][12] = 5;
            this.stats[0][13] = 6;
            this.stats[0][14] = 2;
            this.player.maxHp = this.player.maxHp - 25 * staminaGain;
            this.player.hp = this.player.maxHp;
            this.maxMp[0] = this.maxMp[0] - 15 * spiritGain;
            this.stats[0][2] = this.maxMp[0];
        } else {
            this.stats[1][0] += this.stats[1][9] + this.stats[1][10] + this.stats[1][11] + this.stats[1][12] + this.stats[1][13] + this.stats[1][14] - 25;
            staminaGain = this.stats[1][11] - 3;
            spiritGain = this.stats[1][12] - 4;
            this.stats[1][9] = 7;
            this.stats[1][10] = 6;
            this.stats[1][11] = 3;
            this.stats[1][12] = 4;
            this.stats[1][13] = 3;
            this.stats[1][14] = 2;
            this.player.secondMaxHp = this.player.secondMaxHp - 25 * staminaGain;
            this.player.secondHp = this.player.secondMaxHp;
            this.maxMp[1] = this.maxMp[1] - 15 * spiritGain;
            this.stats[1][2] = this.maxMp[1];
        }

        this.recalcStats();
    }


    public void resetSkills() {
        int refunded = 0;
        int i;
        if(game.heroIndex == 0) {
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


    public void resetSkillsOf(int[] levels) {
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


    public void openMap(int checksum, int keyState) {
        game.sound.stopMusic();
        game.currentMap = checksum;
        game.entryIndex = keyState;
        game.startLoading(40);
    }


    public void openMapAt(int checksum, int tileX, int tileY) {
        game.sound.stopMusic();
        game.currentMap = checksum;
        this.player.tileX = tileX;
        this.player.tileY = tileY;
        game.placeAtEntry = false;
        game.startLoading(40);
    }


    public void openMapAtFacing(int checksum, int tileX, int tileY, byte facing) {
        this.player.direction = facing;
        this.openMapAt(checksum, tileX, tileY);
    }


    boolean enabled;

    int tick;

    byte[] levelData;

    static final byte STEP = 2;

    static final byte SHIFT = -4;

    int selected;

    int[] positions;

    byte[] dropTargets;

    boolean shown;

    
    public int findBagSlot(int itemId)
    {
for(int slot = 0; slot < game.slotCount; slot++)
    if(game.bagIds[slot] == itemId) return slot;
return -1;
    }

    
    private void handleDebugKey(int keyCode)
    {
switch(keyCode)
        {
        case 54: // '6'
game.debugMemory = !game.debugMemory;
break;

        case 55: // '7'
for(int skill = 0; skill < 24; skill++)
    skillCooldowns[skill] = 0;

break;

        case 57: // '9'
if(game.heroIndex == 0)
    game.heroIndex = 1;
else
if(game.heroIndex == 1)
    game.heroIndex = 0;
reloadHeroSprites(false);
for(int slot = 0; slot < 3; slot++)
    skillSlots[slot] = -1;

break;

        case 51: // '3'
if(game.heroIndex == 0 && player.level >= 20 || game.heroIndex == 1 && player.secondLevel >= 20)
                {
    if(game.heroPaths[game.heroIndex] == 1)
        game.heroPaths[game.heroIndex] = 2;
    else
    if(game.heroPaths[game.heroIndex] == 2)
        game.heroPaths[game.heroIndex] = 1;
                }
unloadUnusedResources();
break;

        case 53: // '5'
game.debugCoords = !game.debugCoords;
break;

        case 52: // '4'
game.debugBoxOpen = true;
break;

        case 49: // '1'
applyLevelUps();
break;
        }
    }

    
    private int validateIndex(int mapIndex)
    {
if(mapIndex > 112)
    return -1;
else
    return mapIndex;
    }

    
    public int skillIconColumn(int skillId)
    {
int iconIndex = skillId;
if(game.heroIndex == 0)
        {
    if(game.heroPaths[0] == 2 && skillId > 1)
        iconIndex += 5;
        } else
if(game.heroPaths[1] == 1 && skillId > 1)
    iconIndex -= 5;
return iconIndex;
    }

    
    public int hotkeySkillIndex(int slot)
    {
int skillIndex = skillSlots[slot];
if(game.heroIndex == 0)
        {
    if(game.heroPaths[0] == 2 && skillSlots[slot] > 1)
        skillIndex += 5;
} else
if(game.heroIndex == 1)
        {
    skillIndex += 12;
    if(game.heroPaths[1] == 1 && skillSlots[slot] > 1)
        skillIndex -= 5;
        }
return skillIndex;
    }

    
    public void startNewGamePlus()
    {
game.heroIndex = 0;
game.currentMap = 103;
player.tileX = 12;
player.tileY = 13;
player.selection = 0;
journalCount = 0;
chapter = -1;
mainQuestState = 0;
for(int i = 0; i < sideQuestCount; i++)
    sideQuestStates[i] = 0;

for(int j = 0; j < 5; j++)
        {
    journalTypes[j] = -1;
    journalIds[j] = -1;
    journalProgress[j] = 0;
    journalScenes[j] = -1;
        }

for(int k = 0; k < 5; k++)
    chapterScenes[k] = 0;

for(int slot = 0; slot < 3; slot++)
    skillSlots[slot] = -1;

statusTimers[1] = 0;
statusTimers[7] = 0;
statusTimers[0] = 0;
statusTimers[5] = 0;
statusTimers[3] = 0;
game.gameCycle = 1;
game.saveGame();
calcEscape();
game.saveSlot(0);
game.changeState(6);
    }

    
    public boolean hasItem(int itemId)
    {
for(int slot = 0; slot < game.slotCount; slot++)
    if(game.bagIds[slot] == itemId && game.bagCounts[slot] > 0) return true;
return false;
    }

    
    public void consumeItem(int itemId)
    {
for(int slot = 0; slot < game.slotCount; slot++)
    if(game.bagIds[slot] == itemId)
                {
    game.bagCounts[slot]--;
    if(game.bagCounts[slot] < 1)
        game.bagIds[slot] = -1;
    break;
                }

    }

    
    // RC4 key schedule
    private void initRc4Key(byte abyte0[])
    {
for(int i = 0; i < 256; i++)
    buffer[i] = (byte)i;

int j = 0;
for(int k = 0; k < 256; k++)
        {
    j = j + buffer[k] + abyte0[k % abyte0.length] & 0xff;
    byte byte0 = buffer[k];
    buffer[k] = buffer[j];
    buffer[j] = byte0;
        }

rc4I = 0;
rc4J = 0;
    }

    
    private static final int hashString(String s)
    {
int j = 147;
byte abyte0[] = s.getBytes();
try
        {
    for(int i = abyte0.length; i > 0; j = j * 147 ^ abyte0[i])
        i--;

        }
catch(Exception exception) { }
return j;
    }

    
    public static long getTime()
    {
if(accessLevel >= 1)
    return System.currentTimeMillis();
else
    return 0L;
    }

    
    public static InputStream getResourceStream(Class class1, String s)
    {
if(accessLevel >= 1)
    if(class1 != null)
        return class1.getResourceAsStream(s);
    else
        {
        if(!s.startsWith("/"))
            s = (new StringBuffer("/")).append(s).toString();
            return "".getClass().getResourceAsStream(s);
        } else
    return null;
    }

    
    // Each char is shifted down by one and XORed with its position
    private String decodeString(String s)
    {
        char c;
char ac[] = new char[s.length()];
s.getChars(0, s.length(), ac, 0);
c = '\0';
for(int i = 0; i < ac.length; i++)
    ac[i] = (char)((ac[i] - 1 ) ^ c++);

return new String(ac);
    }

    
    private void rc4Crypt(byte abyte0[], int i, byte abyte1[], int j, int k)
    {
int l = rc4I;
int i1 = rc4J;
for(int j1 = 0; j1 < k; j1++)
        {
    l = l + 1 & 0xff;
    i1 = i1 + buffer[l] & 0xff;
    byte byte0 = buffer[l];
    buffer[l] = buffer[i1];
    buffer[i1] = byte0;
    abyte1[j + j1] = (byte)(abyte0[i + j1] ^ buffer[buffer[l] + buffer[i1] & 0xff]);
        }

rc4I = l;
rc4J = i1;
    }

    
    // SHA-1 initial state
    private final void initDigest()
    {
digestA = 0x67452301;
digestB = 0xefcdab89;
digestD = 0x98badcfe;
digestE = 0x10325476;
digestC = 0;
digestCount = 0L;
bufferLen = 0;
digestC = 0xc3d2e1f0;
digestBuffer = new byte[64];
digestW = new int[80];
    }

    
    private static void writeInt(byte abyte0[], int i, int j)
    {
abyte0[i] = (byte)(j >>> 24);
abyte0[i + 1] = (byte)(j >>> 16);
abyte0[i + 2] = (byte)(j >>> 8);
abyte0[i + 3] = (byte)j;
    }

    
    private void processBlock(byte abyte0[], int i)
    {
int ai[] = digestW;
for(int j = 0; j < 16; j++)
        {
    ai[j] = abyte0[i] << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
    i += 4;
        }

for(int j = 16; j < 80; j++)
        {
    int k = ai[j - 3] ^ ai[j - 8] ^ ai[j - 14] ^ ai[j - 16];
    ai[j] = k << 1 | k >>> 31;
        }

int l = digestA;
int i1 = digestB;
int j1 = digestD;
int k1 = digestE;
int l1 = digestC;
int i2 = 0;
for(; i2 < 20; i2++)
        {
    int j2 = (l << 5 | l >>> 27) + (i1 & j1 | ~i1 & k1) + l1 + ai[i2] + 0x5a827999;
    l1 = k1;
    k1 = j1;
    j1 = i1 << 30 | i1 >>> 2;
    i1 = l;
    l = j2;
        }

for(; i2 < 40; i2++)
        {
    int j2 = (l << 5 | l >>> 27) + (i1 ^ j1 ^ k1) + l1 + ai[i2] + 0x6ed9eba1;
    l1 = k1;
    k1 = j1;
    j1 = i1 << 30 | i1 >>> 2;
    i1 = l;
    l = j2;
        }

for(; i2 < 60; i2++)
        {
    int j2 = (l << 5 | l >>> 27) + (i1 & j1 | i1 & k1 | j1 & k1) + l1 + ai[i2] + 0x8f1bbcdc;
    l1 = k1;
    k1 = j1;
    j1 = i1 << 30 | i1 >>> 2;
    i1 = l;
    l = j2;
        }

for(; i2 < 80; i2++)
        {
    int j2 = (l << 5 | l >>> 27) + (i1 ^ j1 ^ k1) + l1 + ai[i2] + 0xca62c1d6;
    l1 = k1;
    k1 = j1;
    j1 = i1 << 30 | i1 >>> 2;
    i1 = l;
    l = j2;
        }

digestA += l;
digestB += i1;
digestD += j1;
digestE += k1;
digestC += l1;
digestCount += 512L;
    }

    
    private final void finishDigest(byte abyte0[], int i)
    {
byte abyte1[] = digestBuffer;
if(abyte1 != null)
        {
    int j = bufferLen;
    long l = digestCount + (j << 3);
    abyte1[j++] = Byte.MIN_VALUE;
    if(j > 56)
        {
    while(j < 64) 
        abyte1[j++] = 0;
    processBlock(abyte1, 0);
    j = 0;
        }
while(j < 56) 
    abyte1[j++] = 0;

writeInt(abyte1, 56, (int)(l >> 32));
writeInt(abyte1, 60, (int)l);
processBlock(abyte1, 0);
digestBuffer = null;
digestW = null;
        }
writeInt(abyte0, i, digestA);
writeInt(abyte0, i + 4, digestB);
writeInt(abyte0, i + 8, digestD);
writeInt(abyte0, i + 12, digestE);
writeInt(abyte0, i + 16, digestC);
    }

    
    private final byte[] digest()
    {
byte abyte0[] = new byte[20];
finishDigest(abyte0, 0);
return abyte0;
    }

    
    private final void updateDigest(byte abyte0[], int i, int j)
    {
if(bufferLen > 0)
        {
    int k = 64 - bufferLen;
    if(j >= k)
                {
    System.arraycopy(abyte0, i, digestBuffer, bufferLen, k);
    processBlock(digestBuffer, 0);
    bufferLen = 0;
    i += k;
    j -= k;
                }
        }
for(; j >= 64; j -= 64)
        {
    processBlock(abyte0, i);
    i += 64;
        }

System.arraycopy(abyte0, i, digestBuffer, bufferLen, j);
bufferLen += j;
    }

    
    public static Displayable getCurrentDisplayable()
    {
if(Display.getDisplay(midlet).getCurrent() == null)
    return null;
if(accessLevel < 1)
    return null;
else
    return Display.getDisplay(midlet).getCurrent();
    }

    
    private void unlock()
    {
accessLevel++;
    }

    
    private static int readInt(byte abyte0[], int i)
    {
return (abyte0[i] & 0xff) << 24 | (abyte0[i + 1] & 0xff) << 16 | (abyte0[i + 2] & 0xff) << 8 | abyte0[i + 3] & 0xff;
    }

    
    // Decrypts the payload with an RC4 key derived from the header and key,
    // then checks the trailing 20-byte digest
    private byte[] verifyAndDecrypt(byte abyte0[], byte abyte1[])
    {
int i = abyte1.length;
if(i < 36 || abyte1[0] != headerTag)
    throw new IllegalArgumentException();
initDigest();
updateDigest(abyte1, 1, 7);
updateDigest(abyte0, 0, abyte0.length);
byte abyte2[] = new byte[i - 8];
initRc4Key(digest());
rc4Crypt(abyte1, 8, abyte2, 0, i - 8);
initDigest();
updateDigest(abyte1, 0, 8);
updateDigest(abyte2, 0, i - 28);
byte abyte3[] = digest();
for(int j = 0; j < 20; j++)
    if(abyte3[j] != abyte2[(i - 28) + j])
        throw new IllegalArgumentException();
int k = readInt(abyte2, 0);
int l = readInt(abyte2, 4);
byte abyte4[] = new byte[k];
if(l == -1)
                {
    System.arraycopy(abyte2, 8, abyte4, 0, i - 36);
    return abyte4;
                } else
                {
    throw new IllegalArgumentException();
                }
    }

    
    private byte[] loadKeyData()
    {
try {
	byte abyte0[] = decodeString("1f2f4>6c").getBytes();
	byte abyte1[] = decodeString("cae2ah7g").getBytes();
	byte abyte2[] = new byte[16];
	System.arraycopy(abyte0, 0, abyte2, 0, 8);
	System.arraycopy(abyte1, 0, abyte2, 8, 8);
	return verifyAndDecrypt(abyte2, data);
            }
catch(Exception exception) { }
return null;
    }

    
    private void loadAssets()
    {
try {
	data = loadKeyData();
	int i = 0;
	for(int j = 0; j < strings.length; j++) {
		strings[j] = (new StringBuffer("")).append((data[i] & 0xff) << 24 | (data[i + 1] & 0xff) << 16 | (data[i + 2] & 0xff) << 8 | data[i + 3] & 0xff).toString();
		i += 4;
            }
	logo = Image.createImage(data, 80, data.length - 80);
	data = null;
	if(logo == null)
		midlet.notifyDestroyed();
            } catch(Exception exception) {
	data = null;
	midlet.notifyDestroyed();
            }
    }


    private static final void DrawEffect(Graphics g, String s, int x, int y)
    {
g.setColor(0);
g.drawString(s, x, y - 1, 20);
g.drawString(s, x - 1, y, 20);
g.drawString(s, x + 1, y, 20);
g.drawString(s, x, y + 1, 20);
g.setColor(0xffffff);
g.drawString(s, x, y, 20);
    }


	public void startApp() throws Exception {
	    ((MoApp)midlet).initialize();
		((MoApp)midlet).launch();
	}


    private void updateFrame() {

    }

    
    public GameCanvas(MIDlet midlet1, int i)
    {
        counter = 0;
        headerTag = 2;
        frameDelay = 64;
        endTime = 2048L;
        timeBase = 0L;
        midlet = midlet1;
        loadAssets();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    
    public void run()
    {
        while(timeBase < endTime) 
        {
if(!isShown())
    continue;
long l = System.currentTimeMillis();
            updateFrame();
            repaint();
            serviceRepaints();
long l1 = System.currentTimeMillis();
int i = (int)(l1 - l);
if(i < frameDelay)
            {
    try
                {
    Thread.sleep(frameDelay - i);
                }
    catch(Exception exception) { }
    timeBase += frameDelay;
                continue;
            }
timeBase += frameDelay;
        }
unlock();

        try {
            startApp();
        } catch(Exception exception) {}
    }


    public void startThread(){
        Thread thread = new Thread(this);
        thread.start();
    }


    public void paint(Graphics g) {
    if(accessLevel < 1){
		if(counter < 20) {
			strings[counter] = decodeString(strings[counter]);
			counter++;
		}
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		if(logo != null)
			g.drawImage(logo, getWidth() / 2, getHeight() / 2, 3);
		return;
	}

}

 
 
    public static boolean checkChecksum0()
    {
		return hashCheck0 !=  hashString(strings[0]) - timeBase;
    }

   
    public static boolean checkChecksum1()
    {
		return hashCheck11 != hashString(strings[11]) - timeBase;
    }

  

    public static boolean checkChecksum2()
    {
		return hashCheck7 !=  hashString(strings[7]) - timeBase;
    }

    int shakeStepY;

    int shakeStepX;

    byte[] stageBytes;

    byte[] saveBytes;

    static final byte SPEED_STEP = 2;

    static final byte SHAKE_STEP = -4;

    Actor[] spareUnits;

    static final byte MAX_ITEMS = 40;

    byte currentMode;

    byte nextMode;

    int[][] grid;

    int mapInfoLineCount;

    int comboLimit;

    boolean refreshNeeded;


    public void drawStatusBars() {
        int hpBarShift = 0;
        int mpBarX = 0;
        int hpBarWidth = 0;
        int mpBarWidth = 0;
        byte heroIndex = game.heroIndex;
        if (heroIndex == 0) {
            mpBarWidth = 85;
            hpBarWidth = 85;
            hpBarShift = 10;
            mpBarX = game.centerX + bubbleImages[0 + heroIndex * 7].getWidth() / 2 + 5;
        } else if (heroIndex == 1) {
            mpBarWidth = 61;
            hpBarWidth = 61;
            hpBarShift = bubbleImages[2 + heroIndex * 7].getWidth() - 18;
            mpBarX = game.centerX + bubbleImages[0 + heroIndex * 7].getWidth() / 2 + bubbleImages[2 + heroIndex * 7].getWidth() + 1;
        }
        int hpFill = (game.heroIndex == 0 ? player.hp : player.secondHp) * hpBarWidth
                / (game.heroIndex == 0 ? player.maxHp : player.secondMaxHp);
        int mpFill = stats[game.heroIndex][2] * mpBarWidth / maxMp[game.heroIndex];
        int xpFill;
        if (heroIndex == 0) {
            xpFill = stats[game.heroIndex][3] * (game.boxWidth - 4 - 8) / nextLevelXp[game.heroIndex];
        } else {
            xpFill = stats[game.heroIndex][3] * (game.boxWidth - 4) / nextLevelXp[game.heroIndex];
        }

        int leftPanelX = game.centerX - bubbleImages[0 + heroIndex * 7].getWidth() / 2
                - bubbleImages[1 + heroIndex * 7].getWidth();
        int rightPanelX = game.centerX + bubbleImages[0].getWidth() / 2
                + bubbleImages[2 + heroIndex * 7].getWidth();

        game.fillRectAt(0, game.boxHeight - bubbleImages[0 + heroIndex * 7].getHeight() + 9, game.boxWidth,
                bubbleImages[0 + heroIndex * 7].getHeight() - 8, 0);
        if (hpFill != 0) {
            game.drawLineAt(leftPanelX - hpFill + hpBarShift,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 2,
                    leftPanelX + hpBarShift,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 2, 12850705);
            game.drawLineAt(leftPanelX - hpFill + hpBarShift,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 3,
                    leftPanelX + hpBarShift,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 3, 16755879);
            game.drawLineAt(leftPanelX - hpFill + hpBarShift,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 4,
                    leftPanelX + hpBarShift,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 4, 15866644);
            game.drawLineAt(leftPanelX - hpFill + hpBarShift,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 5,
                    leftPanelX + hpBarShift,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 5, 15866644);
            game.drawLineAt(leftPanelX - hpFill + hpBarShift,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 6,
                    leftPanelX + hpBarShift,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 6, 9441280);
        }
        if (mpFill != 0) {
            game.drawLineAt(mpBarX,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 2,
                    mpBarX + mpFill,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 2, 1667753);
            game.drawLineAt(mpBarX,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 3,
                    mpBarX + mpFill,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 3, 9554926);
            game.drawLineAt(mpBarX,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 4,
                    mpBarX + mpFill,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 4, 3056360);
            game.drawLineAt(mpBarX,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 5,
                    mpBarX + mpFill,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 5, 3056360);
            game.drawLineAt(mpBarX,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 6,
                    mpBarX + mpFill,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 6, 1667753);
        }
        if (xpFill != 0) {
            game.drawLineAt(2, game.boxHeight - 4, 2 + xpFill, game.boxHeight - 4, 11140980);
            game.drawLineAt(2, game.boxHeight - 3, 2 + xpFill, game.boxHeight - 3, 7190574);
        }
        game.drawLineAt(0, game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 8, game.boxWidth,
                game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 8, 7566195);
        game.drawLineAt(0, game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 9, game.boxWidth,
                game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1 + 9, 5000268);
        game.drawLineAt(0, game.boxHeight - 7, game.boxWidth, game.boxHeight - 7, 5000268);
        game.drawLineAt(0, game.boxHeight - 6, game.boxWidth, game.boxHeight - 6, 7566195);
        if (heroIndex == 0) {
            game.drawLineAt(0, game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1, game.boxWidth,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1, 15197159);
            game.drawLineAt(0, game.boxHeight - 1, game.boxWidth, game.boxHeight - 1, 15198183);
        } else if (heroIndex == 1) {
            game.drawLineAt(0, game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1, game.boxWidth,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 1, 8085826);
            game.drawImageAt(bubbleImages[14], leftPanelX + hpBarShift + 1,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 2);
            game.drawImageAt(bubbleImages[14], leftPanelX + hpBarShift + 1 - 63,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 2);
            game.drawImageAt(bubbleImages[14], mpBarX - 1,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 2);
            game.drawImageAt(bubbleImages[14], mpBarX - 1 + 63,
                    game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight() + 2);
            game.drawLineAt(0, game.boxHeight - 1, game.boxWidth, game.boxHeight - 1, 6508849);
        }
        for (int i = 0; i < 4; i++) {
            game.drawImageAt(bubbleImages[3 + heroIndex * 7], leftPanelX - 2 - 21 * i, game.boxHeight - 22);
            game.drawImageAt(bubbleImages[3 + heroIndex * 7], rightPanelX + 21 * i - 1, game.boxHeight - 22);
        }
        game.drawImageAt(bubbleImages[1 + heroIndex * 7], leftPanelX,
                game.boxHeight - bubbleImages[1 + heroIndex * 7].getHeight());
        game.drawImageAt(bubbleImages[2 + heroIndex * 7], game.centerX + bubbleImages[0].getWidth() / 2,
                game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight());
        game.drawImageAt(bubbleImages[2 + heroIndex * 7], leftPanelX - bubbleImages[2 + heroIndex * 7].getWidth() - 63 - 1,
                game.boxHeight - bubbleImages[2 + heroIndex * 7].getHeight());
        game.drawImageAt(bubbleImages[1 + heroIndex * 7], rightPanelX + 63 + 1,
                game.boxHeight - bubbleImages[1 + heroIndex * 7].getHeight());
        drawInventoryBar();
        game.drawImageRegion(bubbleImages[15], leftPanelX - 63 + 1, game.boxHeight - 16, 3, 0, 3, 5);
        game.drawImageRegion(bubbleImages[15], leftPanelX - 42 + 1, game.boxHeight - 16, 21, 0, 3, 5);
        game.drawImageRegion(bubbleImages[15], leftPanelX - 21 + 1, game.boxHeight - 16, 35, 0, 5, 5);
        game.drawImageRegion(bubbleImages[15], rightPanelX + 2, game.boxHeight - 16, 9, 0, 3, 5);
        game.drawImageRegion(bubbleImages[15], rightPanelX + 2 + 21, game.boxHeight - 16, 27, 0, 3, 5);
        game.drawImageRegion(bubbleImages[15], rightPanelX + 2 + 42, game.boxHeight - 16, 30, 0, 5, 5);
        game.drawImageAt(bubbleImages[0 + heroIndex * 7], game.centerX - bubbleImages[0 + heroIndex * 7].getWidth() / 2,
                game.boxHeight - bubbleImages[0 + heroIndex * 7].getHeight());
        game.drawImageAt(bubbleImages[4 + heroIndex * 7], 0,
                game.boxHeight - bubbleImages[4 + heroIndex * 7].getHeight() - 1);
        game.drawImageAt(bubbleImages[5 + heroIndex * 7], game.boxWidth - bubbleImages[5 + heroIndex * 7].getWidth(),
                game.boxHeight - bubbleImages[5 + heroIndex * 7].getHeight() - 1);
        game.drawNumber(ballImages[4 + game.heroIndex], game.centerX, game.boxHeight - 31, 6, 9,
                game.heroIndex == 0 ? player.level : player.secondLevel, 0, 0);
    }


    public void changeState(byte newState) {
        lastKey = 0;
        if (game.paintCount < 4 && newState != 3 && newState != 5 && this.state != 3) {
            return;
        }
        game.paintCount = 0;
        switch (this.state) {
            case 2:
            case 8:
            case 9:
            case 10:
                game.clearIcons();
                battleMenu.releaseImages();
                break;
            default:
                break;
        }
        System.gc();
        switch (newState) {
            case 0:
                battleMenu.bannerShown = true;
                battleMenu.enter(1, false);
                player.direction = 2;
                player.frameTick = 0;
                player.animState = 3;
                break;
            case 1: {
                restTimer = 0;
                player.animState = 0;
                int musicTrack = -1;
                if (this.areaInfo[0] <= 0 || this.areaInfo[0] >= 5) {
                    if (this.areaInfo[1] == 0) {
                        musicTrack = 5;
                    } else if (this.areaInfo[1] == 1) {
                        musicTrack = 6;
                    } else if (this.areaInfo[1] == 2) {
                        musicTrack = 7;
                    } else if (this.areaInfo[1] == 3) {
                        musicTrack = 8;
                    } else if (this.areaInfo[1] == 4) {
                        musicTrack = 9;
                    } else if (this.areaInfo[1] == 5) {
                        musicTrack = 10;
                    } else if (this.areaInfo[1] == 6) {
                        musicTrack = 11;
                    }
                } else {
                    musicTrack = 1 + this.areaInfo[0];
                    if (this.areaInfo[0] == 1) {
                        musicTrack += 10;
                        this.hasBonus = true;
                    } else {
                        this.hasBonus = false;
                    }
                }

                game.sound.loadTrack(0, musicTrack);
                break;
            }
            case 2:
                if ((player.level >= 20 && game.heroPaths[0] == 0)
                        || (player.secondLevel >= 20 && game.heroPaths[1] == 0)) {
                    game.showMessage(1, 98);
                }
                battleMenu.enter(1, false);
                player.direction = 2;
                player.frameTick = 0;
                player.animState = 3;
                break;
            case 3:
                menu.start();
                break;
            case 4: {
                int pageIndex = this.mapInfoLineCount / 5;
                if (this.mapInfoLineCount % 5 > 0) {
                    pageIndex = 1;
                }
                this.mapInfoPage = pageIndex;
                int pageCount = this.mapInfoLineCount / 5;
                if (this.mapInfoLineCount % 5 > 0) {
                    pageCount++;
                }
                this.mapInfoPageCount = pageCount;
                break;
            }
            case 5:
                game.sound.loadTrack(0, 1);
                game.sound.playMusic(-1);
                player.animState = 4;
                clearOverlays(false);
                break;
            case 8:
                battleMenu.enter(1, true);
                break;
            case 9:
                battleMenu.enter(2, true);
                break;
            case 10:
                battleMenu.enter(7, true);
                break;
            case 11:
                battleMenu.enter(8, true);
                break;
            default:
                break;
        }
        this.state = newState;
        System.gc();
    }


    public void onTick() {
        if (this.busy) {
            if (game.paintCount > 2) {
                this.busy = false;
            }
            return;
        }
        if (game.needsRedraw) {
            return;
        }
        switch (this.state) {
            case 1:
                updateWorld();
                break;
            case 2:
                battleMenu.updateScene();
                break;
            case 3:
                menu.update();
                break;
            case 5:
                player.attackState = 0;
                this.bannerShown = false;
                pushScrollTicks = 0;
                this.screenEffect = -1;
                game.messageBox = -1;
                if (game.messageBox < 0 && game.paintCount > 20) {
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


    public void updateWorld() {
        switch (this.screenEffect) {
            case 0:
                if (this.screenEffectTick < this.screenEffectLength) {
                    if (this.screenEffectTick % 2 == 0) {
                        this.shakeStepX = -4;
                        this.shakeOffsetX += this.shakeStepX;
                    } else {
                        this.shakeStepX = 4;
                        this.shakeOffsetX += this.shakeStepX;
                    }
                    this.screenEffectTick++;
                    if (this.screenEffectTick == this.screenEffectLength) {
                        this.shakeStepX = 0;
                        endScreenEffect();
                    }
                    updateGame();
                    return;
                }
                break;
            case 1:
                if (this.screenEffectTick < this.screenEffectLength) {
                    if (this.screenEffectTick % 2 == 0) {
                        this.shakeStepY = -4;
                        this.shakeOffsetY += this.shakeStepY;
                    } else {
                        this.shakeStepY = 4;
                        this.shakeOffsetY += this.shakeStepY;
                    }
                    this.screenEffectTick++;
                    if (this.screenEffectTick == this.screenEffectLength) {
                        this.shakeStepY = 0;
                        endScreenEffect();
                    }
                    updateGame();
                    return;
                }
                break;
            default:
                break;
        }
        for (int skill = 0; skill < 24; skill++) {
            if (this.gearPenalty) {
                if (this.skillCooldowns[skill] > 0 && game.paintCount % 2 == 0) {
                    this.skillCooldowns[skill]--;
                }
            } else if (this.skillCooldowns[skill] > 0) {
                this.skillCooldowns[skill]--;
            }
        }
        updateGame();
        if (this.worldFrozen) {
            return;
        }
        if (!this.bannerShown || this.bannerPanel % 10 != 0) {
            if (this.sceneRequest == 1) {
                this.sceneRequest = 0;
                changeState((byte) 3);
                return;
            } else if (this.sceneRequest == 2) {
                this.sceneRequest = 0;
                changeState((byte) 3);
                return;
            } else {
                planMoves();
                updateMonsters();

                if (player.knockback > -1) {
                    stepPixelMove(player);
                }
            }
        }
    }


    public int addToQuickSlot(int id, int count) {
        for (int i = 0; i < 3; i++) {
            if (this.quickItemIds[i] == id && this.quickItemCounts[i] < 99) {
                if (this.quickItemCounts[i] + count < 100) {
                    this.quickItemCounts[i] += count;
                    return 0;
                }
                int room = 99 - this.quickItemCounts[i];
                this.quickItemCounts[i] = 99;
                return count - room;
            } else if (this.quickItemIds[i] == id && this.quickItemCounts[i] == 99) {
                return count;
            }
        }
        return -1;
    }


    public void updateGame() {
        if (player.refresh) {
            player.refresh = false;
        }
        if (gearPenalty) {
            if (player.stepIndex == player.stepTotal) {
                if (statusTimers[7] > 0) {
                    player.stepTotal = 8;
                } else {
                    player.stepTotal = 4;
                }
                stepPixels = 16 / player.stepTotal;
                player.stepIndex = player.stepTotal;
            }
        } else if (statusTimers[7] > 0) {
            if (player.stepIndex == player.stepTotal) {
                player.stepTotal = 4;
                stepPixels = 16 / player.stepTotal;
                player.stepIndex = player.stepTotal;
            }
        } else if (player.stepIndex == player.stepTotal) {
            player.stepTotal = 2;
            stepPixels = 16 / player.stepTotal;
            player.stepIndex = player.stepTotal;
        }
        if (pushScrollTicks > 0) {
            switch (player.direction) {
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
            pushScrollTicks--;
            return;
        }
        if (player.stepIndex == player.stepTotal && player.attackState == 0) {
            if (attackQueued) {
                lastKey = -5;
            }
            // game actions or keypad digit codes 5, 6, 4, 8, 2
            switch (lastKey) {
                case -5:
                case 53:
                    restTimer = 0;
                    if (!pickUpDrop()) {
                        if (player.animState != 2) {
                            comboStep++;
                            if (comboStep > 4) {
                                comboStep = 1;
                            }
                            if (comboStep == 1 && menuCursor < comboLimit) {
                                comboStep = 0;
                            } else {
                                player.moveDir = 5;
                                player.frameTick = 0;
                                stepUnit(player);
                                comboTicks = 0;
                                attackHoldLeft = gracePeriod;
                            }
                            attackQueued = false;
                        } else {
                            attackQueued = true;
                        }
                    }
                    lastKey = 0;
                    break;
                case -4:
                case 54:
                    player.moveDir = 2;
                    stepUnit(player);
                    break;
                case -3:
                case 52:
                    player.moveDir = 4;
                    stepUnit(player);
                    break;
                case -2:
                case 56:
                    player.moveDir = 3;
                    stepUnit(player);
                    break;
                case -1:
                case 50:
                    player.moveDir = 1;
                    stepUnit(player);
                    break;
                default:
                    break;
            }
        }
        if (comboTicks >= graceWindow + gracePeriod) {
            comboStep = 0;
        }
        comboTicks++;
        if (player.stepIndex < player.stepTotal) {
            switch (player.direction) {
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
            player.stepIndex++;
            player.frameTick++;
            if (player.stepIndex == player.stepTotal) {
                restTimer = 0;
                if (this.pendingSceneTile <= -27) {
                    playScriptTile(this.pendingSceneTile);
                }
            }
        } else if (lastKey == 0 && player.animState == 1) {
            player.animState = 0;
        }
        if (this.restTimer < 60) {
            this.restTimer++;
            if (this.restTimer > 59) {
                player.animState = 3;
            }
        }
        // periodic regeneration while idle on the main screen
        if (this.state == 1 && player.animState == 3 && game.paintCount % 10 == 0) {
            int spiritBonus = 0;
            int staminaBonus = 0;
            for (int slot = 0; slot < 3; slot++) {
                if (game.equipBonusCodes[5 + slot] > 0) {
                    if (game.equipBonusCodes[5 + slot] / 100 == 2) {
                        staminaBonus += game.equipBonusCodes[5 + slot] % 100;
                    } else if (game.equipBonusCodes[5 + slot] / 100 == 3) {
                        spiritBonus += game.equipBonusCodes[5 + slot] % 100;
                    }
                }
            }
            if (this.stats[game.heroIndex][2] < this.maxMp[game.heroIndex]) {
                this.stats[game.heroIndex][2] += this.stats[game.heroIndex][12] + spiritBonus;
                if (this.stats[game.heroIndex][2] > this.maxMp[game.heroIndex]) {
                    this.stats[game.heroIndex][2] = this.maxMp[game.heroIndex];
                }
            }
            if (game.heroIndex == 0 && player.hp < player.maxHp) {
                player.hp += this.stats[game.heroIndex][11] + staminaBonus;
                if (player.hp > player.maxHp) {
                    player.hp = player.maxHp;
                }
            } else if (game.heroIndex == 1 && player.secondHp < player.secondMaxHp) {
                player.secondHp += this.stats[game.heroIndex][11] + staminaBonus;
                if (player.secondHp > player.secondMaxHp) {
                    player.secondHp = player.secondMaxHp;
                }
            }
        }

        if (player.attackState > 0) {
            runSkillStep();
        }
    }

    public void hurtHero(int delta, boolean periodic) {
        if (this.state == 5) {
            return;
        }
        int heroIndex = game.heroIndex;
        int damage = -delta;
        if (!periodic) {
            int evade = (stats[heroIndex][10] + sumBonus(1)) / 4;
            if (game.randomInt(1, 100) <= evade) {
                addPopup(player.tileX, player.tileY, 2, 0);
                return;
            }
            int defense = stats[heroIndex][5];
            if (statusTimers[5] > 0) {
                defense += stats[0][5] / 5;
            }
            damage -= damage * defense / (defense + 100);
            if (damage < 1) {
                damage = 1;
            }
            player.knockback = (player.direction + 2) % 4;
        }
        restTimer = 0;
        addPopup(player.tileX, player.tileY, 1, damage);
        if (heroIndex == 0) {
            player.hp -= damage;
            if (player.hp <= 0) {
                player.hp = 0;
                changeState((byte) 5);
            }
        } else {
            player.secondHp -= damage;
            if (player.secondHp <= 0) {
                player.secondHp = 0;
                changeState((byte) 5);
            }
        }
    }


    private int calcHitRate(int diff) {
        int rate = 80 + diff * 2;
        if (rate > 95) {
            rate = 95;
        }
        if (rate < 5) {
            rate = 5;
        }
        return rate;
    }


    public void gainXp(int xp) {
        stats[game.heroIndex][3] += xp;
        applyLevelUps();
    }


    public void applyLevelUps() {
        for (int heroIndex = 0; heroIndex < 2; heroIndex++) {
            while (stats[heroIndex][3] >= nextLevelXp[heroIndex]) {
                stats[heroIndex][3] -= nextLevelXp[heroIndex];
                int level;
                if (heroIndex == 0) {
                    level = ++player.level;
                    player.hp = player.maxHp;
                } else {
                    level = ++player.secondLevel;
                    player.secondHp = player.secondMaxHp;
                }
                nextLevelXp[heroIndex] = level * level * 20 + 80;
                stats[heroIndex][0] += 3;
                stats[heroIndex][1] += 1;
                stats[heroIndex][2] = maxMp[heroIndex];
                if (heroIndex == game.heroIndex) {
                    unlockLevelSkills();
                    if (level % 10 == 0) {
                        reloadHeroSprites(true);
                    }
                }
            }
        }
        recalcStats();
    }


    public void recalcStats() {
        calcAttack();
        calcArmor();
        calcAccuracy();
        calcResistance();
        calcCritical();
    }


    public void calcAttack() {
        int heroIndex = game.heroIndex;
        int base;
        if (game.heroPaths[heroIndex] == 2) {
            base = stats[heroIndex][13] + sumBonus(4);
        } else {
            base = stats[heroIndex][9] + sumBonus(0);
        }
        stats[heroIndex][4] = base * 2 + (heroIndex == 0 ? player.level : player.secondLevel);
    }


    public void calcArmor() {
        int heroIndex = game.heroIndex;
        int armor = 0;
        for (int i = 0; i < 5; i++) {
            int id = game.equipIds[i];
            if (id > -1 && itemTable.itemCodes[id] % 1000 / 100 != 6 && itemTable.itemCodes[id] % 1000 / 100 != 8) {
                armor += SaveData.toUnsigned(itemTable.baseValues[id]) + itemTable.synthBonus(itemTable.grades[id], game.equipCounts[i]);
            }
        }
        stats[heroIndex][5] = armor + (stats[heroIndex][9] + sumBonus(0)) / 2;
    }


    public void calcAccuracy() {
        int heroIndex = game.heroIndex;
        if (heroIndex == 0) {
            player.accuracy = player.level + (stats[heroIndex][10] + sumBonus(1)) / 2;
        } else {
            player.secondAccuracy = player.secondLevel + (stats[heroIndex][10] + sumBonus(1)) / 2;
        }
    }


    public void calcResistance() {
        int heroIndex = game.heroIndex;
        stats[heroIndex][7] = stats[heroIndex][12] + sumBonus(3);
    }


    public void calcCritical() {
        int heroIndex = game.heroIndex;
        stats[heroIndex][6] = stats[heroIndex][14] + sumBonus(5);
    }


    public int sumBonus(int attr) {
        int bonus = 0;
        for (int i = 0; i < 3; i++) {
            if (game.equipBonusCodes[5 + i] > 0 && game.equipBonusCodes[5 + i] / 100 == attr) {
                bonus += game.equipBonusCodes[5 + i] % 100;
            }
        }
        if (attr == 5) {
            for (int i = 0; i < 5; i++) {
                int id = game.equipIds[i];
                if (id > -1 && itemTable.itemCodes[id] % 1000 / 100 == 8) {
                    bonus += SaveData.toUnsigned(itemTable.baseValues[id]) + itemTable.synthBonus(itemTable.grades[id], game.equipCounts[i]);
                }
            }
        }
        return bonus + computeBonus(9 + attr);
    }


    public void reviveHero() {
        if (game.heroIndex == 0) {
            player.hp = player.maxHp;
        } else {
            player.secondHp = player.secondMaxHp;
        }
        stats[game.heroIndex][2] = maxMp[game.heroIndex];
        player.knockback = -1;
    }


    public void calcEscape() {
    }


    public void resetForNewGame() {
        mainQuestResult = 0;
        secondRoute = false;
        questGoalType = 0;
        mainQuestKills = 0;
        questGoalProgress = 0;
        questGoalCount = 0;
        mainQuestTarget = 0;
        spareSaveInt0 = 0;
        spareSaveInt1 = 0;
        spareSaveInt3 = spareSaveInt2 = -1;
        spareSaveByte1 = spareSaveByte0 = spareSaveByte2 = spareSaveByte3 = 0;
        pendingSceneTile = -1;
        guideMode = false;
    }
}
