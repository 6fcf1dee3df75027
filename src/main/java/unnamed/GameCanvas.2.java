package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
    Image[] exchangeImages;
    boolean started;
    int frameCounter;
    int tickCount;
    int frameDelay;
    int menuIndex;
    // Row and column into areaNames for each area number
    byte[] areaRows;
    byte[] areaColumns;
    byte[] smallOffsets;
    byte[] largeOffsets;
    int scrollOffset;
    boolean scrolling;
    boolean dialogOpen;
    GameCanvas2 root;
    byte[] cursorState;
    byte[] dataBytes;
    int selectedIndex;
    int pageSize;
    int lastKey;
    byte direction;
    static final byte SOFT_KEY_RIGHT = -7;
    Equipment gameData;
    int animationTick;
    int stepCount;
    Entity[] entities;
    int messageIndex;
    int messageDelay;
    int messageTimer;
    int shakeTimer;
    int shakeDelay;
    int menuCursor;
    int pendingAction;
    byte maxItems;
    int itemCount;
    int[] listTops;
    int[] listCursors;
    int[] listSizes;
    int[][] listData;
    boolean listVisible;
    byte lineHeight;
    byte linePadding;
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
    String[][] areaNames;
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
        smallOffsets = new byte[]{-16, -16, 0, 0, -8, 0, 0, -8, 0, 0};
        largeOffsets = new byte[]{-48, -48, 0, -32, -32, -16, -48, -32, -48, 0};
        scrollOffset = 0;
        scrolling = false;
        dialogOpen = false;
        cursorState = new byte[3];
        selectedIndex = 0;
        pageSize = 8;
        lastKey = -1;
        direction = 0;
        messageIndex = 0;
        messageDelay = 20;
        messageTimer = 0;
        shakeTimer = 0;
        shakeDelay = 20;
        menuCursor = 0;
        pendingAction = -1;
        maxItems = 15;
        itemCount = 0;
        listTops = new int[2];
        listCursors = new int[2];
        listSizes = new int[2];
        listData = new int[2][];
        listVisible = false;
        lineHeight = 22;
        linePadding = 5;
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
        this.root = root;
        gameData = this.root.equipment;
        stepCount = 0;
        animationTick = 0;
        exchangeImages = new Image[2];
        int i = 0;
        // Images that fail to load are left null
        try {
            for (; i < 2; i++) {
                exchangeImages[i] = Image.createImage(new StringBuffer().append("/img/exch_").append(i).append(".png").toString());
            }
        } catch (Exception e) {}
    }
}
