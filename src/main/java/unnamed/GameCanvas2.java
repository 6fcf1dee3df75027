/*
 * Runs the game's display and main loop on a MIDP Canvas: run repaints at frameDelay intervals,
 * and each paint first calls updateState, then draws the logo intro, a splash, the sound question,
 * or the current Listener scene with its overlays (talk panel, message box, service dialog, number
 * input, debug box). Screen changes go through changeState, which frees what the outgoing screen
 * owned and sets loadProgress; runStage then builds the title or game scene one step per frame
 * while a loading screen is shown. keyPressed routes input to the topmost open layer, checking
 * them in a fixed order. The class also owns the bag, quest bag and equipment arrays, fills the
 * shared Equipment table and scenes from packed data, text and image files, and reads and writes
 * settings and save records through SaveData, alternating between two copies of each save record.
 * Every drawing helper takes box coordinates and adds offsetX and offsetY before drawing on the
 * Graphics that paint stored.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Implements Runnable so that run can drive repaint from its own thread; the platform enters
 * through keyPressed, keyReleased, keyRepeated, paint, showNotify and hideNotify.
 */
public class GameCanvas2 extends Canvas implements Runnable {
	/**
	 * Sixteen-entry array that loadFrames type 111 fills from title.ida; paint draws only index
	 * 13, as the backdrop of the first two intro phases, and leaving the sound question through
	 * changeState drops it.
	 */
	private Image[] introImages;

	/**
	 * Eleven images read from /img/logo/0.png to 10.png in the constructor; the intro phases in
	 * paint and the two splash screens draw them, and changeState drops them when the sound
	 * question is left.
	 */
	Image[] logoImages;

	private boolean initialized = false;

	Image skipImage;

	Image updateImage;

	/**
	 * Static two-int buffer that the constructor zeroes once the logo images have loaded.
	 */
	static int[] pairBuffer = new int[2];

	boolean dirty = false;

	private static String gameName = "twosword";

	/**
	 * Starts from MAX_PAGES, so its value is 2.
	 */
	int stageCount = MAX_PAGES;

	/**
	 * keyPressed resets this to zero on every key press, before any other check.
	 */
	int idleTicks = 0;

	Font font;

	int fontHeight;

	int fontCharWidth;

	boolean running = true;

	boolean debugCoords = false;

	boolean debugMemory = false;

	boolean pauseLocked = false;

	boolean dialogOpen = false;

	boolean eventFlag = false;

	boolean effectFlag = false;

	boolean holdFlag = false;

	boolean lockFlag = false;

	int layoutMode = 2;

	boolean waitFlag = false;

	boolean skipFlag = false;

	boolean debugEnabled = false;

	boolean unlockAll = false;

	boolean cheatStart = false;

	boolean cheatItems = false;

	boolean cheatSkills = false;

	boolean flagF = false;

	boolean cheatStats = false;

	boolean cheatPoints = false;

	int effectsCount = 0;

	long startTime = 0L;

	/**
	 * initLayout sets this and the following view fields from fixed numbers: 16 columns, 20 rows
	 * (21 minus scale 1), camera margins of 9 bottom, 8 top, 8 right and 7 left, no extra columns
	 * and one row fewer.
	 */
	int viewCols;

	int viewRows;

	int camMarginBottom;

	int camMarginTop;

	int camMarginRight;

	int camMarginLeft;

	int viewExtraCols;

	int viewExtraRows;

	/**
	 * Fixed at 9 by initLayout; miniMapCell below is fixed at 3 there too.
	 */
	int targetRange;

	int miniMapCell;

	int scale;

	/**
	 * Written as the last byte of the main save record and read back by loadSaveData; runStage
	 * sets it to 1 when a fresh game or a chapter -1 restart begins and to 0 when a challenge run
	 * starts.
	 */
	byte prologue = 0;

	/**
	 * setPaused sets this whenever the canvas resumes from a pause.
	 */
	boolean suspended = false;

	boolean debugBoxOpen = false;

	/**
	 * Which digit of debugValue the arrow keys edit in the debug box: 0 is the ones digit and 3
	 * the thousands; keyPressed wraps it within 0 to 3 and paint draws the underline under it.
	 */
	int debugDigit = 0;

	/**
	 * Four-digit number edited in the debug box and kept within 0 to 4949; select splits it into a
	 * hundreds part and a remainder for moveHero, and the '#' key grants the item with this id.
	 */
	int debugValue = 0;

	/**
	 * First byte of a slot record; saveSlot and loadSlot move it, and runStage sets it to 1 after
	 * a CMD_SWITCH_HERO menu opcode. loadLevelData reads its saved copy to pick which hero's stats
	 * to summarize.
	 */
	byte heroIndex = 0;

	/**
	 * Two bytes stored right after heroIndex in a slot record; paintMessage offers the two-way
	 * path choice when a hero of level 20 or more still has 0 here.
	 */
	byte[] heroPaths = new byte[2];

	int elapsedSeconds = 0;

	/**
	 * Capacity of the bag arrays, 40 by default; saveSlot writes it as one byte and loadSlot
	 * rebuilds bagIds, bagCounts and bagBonusCodes at the saved value, so every bag loop runs to
	 * this count.
	 */
	int slotCount = 40;

	/**
	 * Number of quest bag entries; the quest arrays and the quest part of the main save record,
	 * five bytes per entry, are both sized from it.
	 */
	int questBagSize = 10;

	/**
	 * addItem adds to this directly for item id 1, and the slot record stores it as an int.
	 */
	int gold = 0;

	int bonusGold = 0;

	/**
	 * Save slot 0 to 2 that the slot methods act on; option bytes 8 + slot * 2 and 9 + slot * 2
	 * and the eight slotHeaders ints from slot * 8 are all derived from it.
	 */
	int currentSlot;

    /**
     * Bag slots as three parallel arrays with the same index: item id (-1 marks an empty slot),
     * count (addSlotItem stops stacks at 99) and a bonus code that is 0 for stacked items and the
     * caller's itemData for type-1 items.
     */
    int[] bagIds;

	int[] bagCounts;

	int[] bagBonusCodes;

	/**
	 * Summary of all three save slots, eight ints each: presence flag, hero byte, two path bytes,
	 * two hero levels, cycle byte and chapter byte, in the order of a slot record's head. runStage
	 * allocates 24 entries when the title loads, and changeState drops them when the title is
	 * left.
	 */
	int[] slotHeaders;

	/**
	 * Quest bag as parallel id and count arrays; id -1 marks an empty entry and addQuestItem keeps
	 * counts at 99 or less.
	 */
	int[] questIds;

	int[] questCounts;

	/**
	 * Item id per shop row, built by buildShopList; -1 marks a hidden row, and activateMenuItem
	 * skips those rows.
	 */
	int[] itemIds;

	int[] menuCounts;

	int[] menuFlags;

	/**
	 * Eight equipment entries with parallel counts and bonus codes; entries 0 to 4 are stored in
	 * the slot record and 5 to 7 in the main save record. It starts null so that allocEquipTables
	 * can tell whether to create the tables.
	 */
	int[] equipIds = null;

	int[] equipCounts;

	int[] equipBonusCodes;

	int menuSize;

	/**
	 * Set when number input in mode 3 or 4 is confirmed; setPaused and resetState clear it, and
	 * while it is set updateState does not restart the title music.
	 */
	boolean needsRedraw;

    boolean busy = false;

	int hitCounter;

	int dropCounter;

	int dropLimit;

	static final int barStep = 1;

	int barMax = 100;

	static final int barLimit = 100;

	/**
	 * Tip strings that loadData type 50 reads from tip.str in the constructor; drawLoadingScreen
	 * prints three consecutive entries starting at hintIndex.
	 */
	String[] hintLines;

	/**
	 * First of the three tip lines shown while loading; startLoading and run set it to
	 * randomInt(0, 13) * 3, a multiple of three from 0 to 36.
	 */
	int hintIndex = 0;

	/**
	 * runStage sets this true on the plain new-game start and false on a challenge start.
	 */
	boolean fresh = false;

	/**
	 * Row labels for the settings overlay; row i edits options[i], so the order must match
	 * handleSettingsKey and drawSettingsMenu.
	 */
	String[] settingNames = { "Звук ", "Фон. музыка ", "Звук. эффекты ",
			"Вибрация ", "Скорость ", "Сбор вещей  ", "Эффект экрана  " };

	/**
	 * Title of each save slot, indexed by slot number in drawArchiveSlot.
	 */
	String[] archiveNames = { "Архив 1 ", "Архив 2 ", "Архив 3 " };

	/**
	 * Prefix drawn before a save slot's progress percentage.
	 */
	String[] continueLabels = { "Продолжение:" };

	/**
	 * Row, page or slot selected in whatever overlay is open, or -1 when none is open; the help,
	 * settings and save slot key handlers each give it their own range.
	 */
	int overlayIndex = -1;

	/**
	 * Which screen opened the current overlay; closeOverlay and the key handlers use it to reset
	 * that screen's selection state and then set it back to -1.
	 */
	int overlayOwner = -1;

	/**
	 * Kind of message box shown, or -1 for none: 0 has a single confirm button, 1 and 2 draw two
	 * buttons with the first or the second highlighted, 3 shows two labels. While it is 0 or more,
	 * updateState does not tick the scene.
	 */
	int messageBox = -1;

	/**
	 * Service dialog shown, or -1 for none; its value picks the layout and the highlighted row in
	 * drawServiceDialog, and while it is set the scene does not tick.
	 */
	int dialogIndex = -1;

	int exitIndex = 0;

	byte npcIndex = 0;

	byte promptAction = 0;

	/**
	 * Six lines of message text; the constructor fills them with empty strings so paintMessage and
	 * drawServiceDialog can call length() without null checks, and showMessage refills them.
	 */
	String[] messages;

        /**
         * UI images loaded from u/li.ida in the constructor. Entry 1 is a digit strip read by
         * drawNumber, with the separator glyph at x 50 right after ten five-pixel digits; entries
         * 0 and 1 are also the two sheets drawIcon cuts from.
         */
        Image[] iconImages;

	/**
	 * Item icon sheets from u/ic.ida; loadIcons loads them only while this is null and clearIcons
	 * drops them. drawCell and drawCellIcon use entries 2 to 4.
	 */
	Image[] icons;

	/**
	 * These limits equal array sizes used in this class: 7 extraImages, 11 faceImages, and 82 face
	 * names and ids.
	 */
	static final byte CELL_LIMIT = 7;

	static final int LABEL_LIMIT = 35;

	static final int PANEL_LIMIT = 20;

	static final int ICON_LIMIT = 11;

	static final int TEXT_COUNT = 82;

	/**
	 * The key handlers below compare key codes against the literal values of these constants, so
	 * changing a constant here does not change the handlers.
	 */
	public static final int KEY_LEFT = -3;

	public static final int KEY_RIGHT = -4;

	public static final int KEY_UP = -1;

	public static final int KEY_DOWN = -2;

	public static final int KEY_SELECT = -5;

	public static final int KEY_LEFT_SOFT = -6;

	public static final int KEY_RIGHT_SOFT = -7;

	public static final int KEY_BACK = -1000;

	public static final int CODE_M10 = -10;

	/**
	 * Full view size and the placement of the content box inside it, all set by initLayout; every
	 * helper adds offsetX and offsetY, so callers pass box coordinates.
	 */
	int viewWidth;

	int height;

	int offsetX;

	int offsetY;

	/**
	 * Number of one-pixel lines fillScreenBorders draws below the box; it equals offsetY, plus one
	 * when the height is odd, to cover the row lost when halving.
	 */
	int lineCount;

	/**
	 * Half the box size; the centred draw helpers and most dialog positions add these.
	 */
	int centerX;

	int centerY;

	int boxWidth;

	int boxHeight;

	int frameX;

	int frameY;

	/**
	 * Top-left corners for centred panels: with a 240 by 320 box the panel sits at (62, 91) and
	 * the frame at (37, 60).
	 */
	int panelX;

	int panelY;


	/**
	 * Current screen: 0 logo intro, 3 and 2 splash screens, 111 sound question, 5 and 6 title, 9
	 * game; -1 until the constructor sets the logo screen. The title and game screens are entered
	 * through changeState.
	 */
	int screenState = -1;

	static final int SCREEN_LOGO = 0;

	static final int MAX_PAGES = 2;

	static final int SCREEN_SOUND_ASK = 111;


	static final int SCREEN_SPLASH = 3;

	static final int modeFour = 4;

	static final int modeFourB = 4;

	static final int modeFive = 5;

	static final int modeSix = 6;


	static final int SCREEN_GAME = 9;


	/**
	 * Milliseconds run sleeps between frames outside loading; applyFrameDelay sets 70, 50 or 30
	 * from options[4].
	 */
	int frameDelay = 50;


	/**
	 * Static flag set by setPaused; true from hideNotify until the next resume.
	 */
	static boolean paused = false;


	/**
	 * Graphics passed to the current paint call; every draw helper writes through it, so the
	 * helpers are valid only while paint runs.
	 */
	Graphics graphics;

	/**
	 * run loops while this is non-null; setting it to null stops the loop after the current sleep
	 * and repaint.
	 */
	public Thread gameThread;

	Random random;

	MoApp app;

	/**
	 * Receives ticks, painting and keys for the title and game screens; runStage sets it to the
	 * new title or game scene in its first step.
	 */
	Listener scene;

	TitleAnim titleScene;

	GameCanvas gameScene;

	/**
	 * Shared item and sprite table; loadData, loadImageBytes and the description builders write
	 * into it, and the list drawers read its labels, labelCount and labelScroll.
	 */
	Equipment itemTable;

	/**
	 * Per talk block: -1 when the block's actor code is above 60000, otherwise the code's last
	 * decimal digit, which drawSpriteIndicator receives.
	 */
	byte[] talkMarkers;

	/**
	 * Per face entry from face.gfr: index into faceImages, or negative for no portrait.
	 */
	byte[] faceIds;

	/**
	 * Per talk block: index of the speaking face entry, or negative when no speaker is named.
	 */
	int[] talkSpeakers;

	/**
	 * Index of the first of the two lines drawTalkPanel shows; advanceTalk moves it by two.
	 */
	int talkLine;

	int talkBlock;

	/**
	 * Number of blocks in the loaded talk; advanceTalk ends the talk after the last one.
	 */
	int talkBlockCount;

	/**
	 * Group the talk was opened with: when endTalk runs, groups 1 and 2 finish a quest talk and -2
	 * starts a new game, and endTalk then resets it to -1.
	 */
	int talkGroup;

	/**
	 * NPC found for each talk block from its actor code, or null; drawTalkPanel marks it on the
	 * map.
	 */
	Actor[] talkActors;

	public boolean talkOpen = false;

	Image[] faceImages;

	Image[] extraImages;

	String[] faceNames;

	String[] stringTableB;

	int titleIndex;

	/**
	 * -1 when idle, otherwise loading progress in percent. While it is 0 or more, paint draws the
	 * loading screen, updateState runs one runStage step per frame, key events are ignored and run
	 * sleeps only 10 ms.
	 */
	int loadProgress = -1;

	/**
	 * Frames painted, wrapped to 0 past 199999999. It also serves as a key debounce: talk keys act
	 * only after more than two paints and then reset it. It also drives the tip changes and the
	 * animated dots.
	 */
	int paintCount = 0;

	/**
	 * This flag and placeAtEntry choose which start path runStage takes at step 90: a fresh game,
	 * a challenge start, or continuing a save.
	 */
	boolean newGame = true;

	boolean placeAtEntry = true;

	/**
	 * Map to load; changeState sets 103, or 111 in challenge mode, when leaving the title, and the
	 * main save record starts with it.
	 */
	int currentMap;

	int entryIndex;

	/**
	 * Source rectangle per UI icon, loaded from e/101.idc by loadImageBytes target 101 in the
	 * constructor and read by drawIcon.
	 */
	byte[] iconSrcX;

	byte[] iconSrcY;

	byte[] iconWidths;

	byte[] iconHeights;

	/**
	 * Stored in a slot record's head; handleSaveSlotKey sets it to 100 in the third title mode,
	 * and a positive value makes a challenge start set challengeMode.
	 */
	byte gameCycle = 0;

	/**
	 * Taken from a slot's cycle byte when that slot is continued, or 0 when the byte is not
	 * positive.
	 */
	byte slotCycle = 0;

	/**
	 * Number input mode 0 to 4 chosen by openInput, or -1 when no input box is open.
	 */
	int inputMode = -1;

	String prompt = "";

	String inputText = "";

	/**
	 * Talk text as [block][line] char arrays, trimmed at load, so drawCharsLeft can draw them
	 * without building strings each frame.
	 */
	char[][][] talkLines;

	int[] talkLineCounts;

	boolean readyFlag = false;

	boolean enabledFlag = true;

	/**
	 * Row of introFrameOrder drawn in the animated intro phase; paint advances it each frame and
	 * wraps it after the tenth row.
	 */
	private int sequenceIndex = 0;


	/**
	 * Fixes a 240 by 320 view whose content box fills it, so with these numbers offsetX, offsetY
	 * and lineCount all come out 0, centerX is 120 and centerY 160; changing viewWidth or boxWidth
	 * here recentres every helper.
	 */
	private void initLayout() {
		viewWidth = 240;
		height = 320;
		scale = 1;
		viewCols = 16;
		boxWidth = 240;
		boxHeight = 320;
		viewRows = 21 - scale;
		camMarginBottom = 9;
		camMarginTop = 3 * 3 - scale;
		camMarginRight = 8;
		camMarginLeft = 7;
		viewExtraCols = 0;
		viewExtraRows = -scale;
		targetRange = 9;
		miniMapCell = 3;
		// A box larger than the view would give a negative offset, so both are clamped to 0 below.
		offsetX = (viewWidth - boxWidth) / 2;
		offsetY = (height - boxHeight) / 2;
		if (viewWidth - boxWidth < 0) {
			offsetX = 0;
		}
		if (height - boxHeight < 0) {
			offsetY = 0;
		}
		// Halving an odd height drops a row, so one more border line is drawn.
		if (height % 2 == 1) {
			lineCount = offsetY + 1;
		} else {
			lineCount = offsetY;
		}

		centerX = boxWidth / 2;
		centerY = boxHeight / 2;

		// Centred origins for fixed-size panels of 116 by 138 and 166 by 200.
		panelX = (boxWidth - 116) / 2;
		panelY = (boxHeight - 69 * 2) / 2;
		frameX = (boxWidth - 83 * 2) / 2;
		frameY = (boxHeight - 100 * 2) / 2;

	}


	/**
	 * Maps the speed setting to a frame delay: option 0 gives 70 ms, 1 gives 50 ms and 2 gives 30
	 * ms; any other value leaves frameDelay unchanged. The settings handler keeps options[4]
	 * within 0 to 2.
	 */
	public void applyFrameDelay() {
		int base = 0;
		switch (options[4]) {
		case 0:
			frameDelay = 70 + base;
			break;
		case 1:
			frameDelay = 50 + base;
			break;
		case 2:
			frameDelay = 30 + base;
			break;
		}
	}


	/**
	 * Returns the count of the first quest bag entry holding this id, not a sum over entries; 0
	 * when no entry holds it.
	 */
	public int getQuestItemCount(int itemId) {
		for (int i = 0; i < questBagSize; i++)
			if (questIds[i] == itemId)
				return questCounts[i];
		return 0;
	}


	/**
	 * True as soon as any bag slot has an id below 0.
	 */
	public boolean hasFreeSlot() {
		for (int i = 0; i < slotCount; i++)
			if (bagIds[i] < 0)
				return true;
		return false;
	}


	/**
	 * Sums counts over every matching bag slot (inSlots true) or quest entry (false) and returns
	 * true once the sum reaches amount; stacks of 3 and 4 with amount 5 give 3, then 7, so true at
	 * the second. Even with amount 0 it returns false unless some entry matches.
	 */
	public boolean hasItemAmount(int id, byte amount, boolean inSlots) {
		int i = 0;
		int total = 0;
		if (inSlots) {
			while (i < slotCount) {
				if (bagIds[i] == id) {
					total += bagCounts[i];
					if (total >= amount)
						return true;
				}
				i++;
			}
		} else {
			while (i < questBagSize) {
				if (questIds[i] == id) {
					total += questCounts[i];
					if (total >= amount)
						return true;
				}
				i++;
			}
		}
		return false;
	}


	/**
	 * Empties the first slot holding the id, whatever its count; returns false when
	 * GameCanvas.checkChecksum1() is true or no slot holds the id.
	 */
	public boolean removeSlotItem(int itemId) {
		if (GameCanvas.checkChecksum1())
			return false;
		for (int i = 0; i < slotCount; i++)
			if (bagIds[i] == itemId) {
				bagIds[i] = -1;
				bagCounts[i] = 0;
				bagBonusCodes[i] = 0;
				return true;
			}
		return false;
	}


	/**
	 * Takes amount from matching quest entries in order, carrying any shortfall to the next
	 * matching entry. With entries of 3 and 5 and amount 4, the first drops to -1, is cleared and
	 * amount becomes 1; the second drops to 4 and true is returned. When all matching entries
	 * together hold too little, they are all emptied and false is returned.
	 */
	public boolean removeQuestItem(int itemId, int amount) {
		if (GameCanvas.checkChecksum0()) {
			return false;
		}
		for (int i = 0; i < questBagSize; i++) {

			if (questIds[i] == itemId) {
				questCounts[i] -= amount;
				if (questCounts[i] >= 0) {
					// An entry that reaches exactly 0 is freed by setting its id to -1.
					if (questCounts[i] == 0)
						questIds[i] = -1;
					return true;
				}
				// the stack ran short; the rest is taken from the next stack of the same item
				questIds[i] = -1;
				amount = -1 * questCounts[i];
				questCounts[i] = 0;
			}
		}
		return false;
	}


	/**
	 * Index of the first bag slot with this id, or -1.
	 */
	public int findSlot(int itemId) {
		int i = 0;
		while (i < this.slotCount) {
			if (this.bagIds[i] == itemId) {
				return i;
			}
			i++;
		}
		return -1;
	}


	/**
	 * Return codes: 1 added or would be added, 2 the matching entry is already at 99, 0 no free
	 * entry or a type-1 item (item code divided by 100000 equals 1), which never enters the quest
	 * bag. With dryRun true nothing changes, so callers can test before adding.
	 */
	public int addQuestItem(int itemId, int amount, int option, boolean dryRun, int itemData) {
		int type = this.itemTable.itemCodes[itemId] / 100000;
		if (type != 1) {
			for (int i = 0; i < this.questBagSize; i++)
				if (this.questIds[i] == itemId) {
					// Only the first matching entry is considered; 95 plus 10 is cut back to 99
					// and the rest is dropped.
					if (this.questCounts[i] >= 99)
						return 2;
					if (!dryRun) {
						this.questCounts[i] += amount;
						if (this.questCounts[i] > 99)
							this.questCounts[i] = 99;
					}
					return 1;
				}
			for (int j = 0; j < this.questBagSize; j++)
				if (this.questIds[j] < 0) {
					if (!dryRun) {
						this.questIds[j] = itemId;
						this.questCounts[j] = amount;
					}
					return 1;
				}
		}
		return 0;
	}


	/**
	 * Same return codes as addQuestItem. Stackable items first go to a quick slot when a game
	 * battle menu is open outside shop mode; a non-negative result from addToQuickSlot is the
	 * remaining amount, and 0 means all of it went there. Type-1 items never stack: each takes a
	 * new empty slot and keeps itemData as its bonus code.
	 */
	public int addSlotItem(int itemId, int amount, int option, boolean dryRun, int itemData) {
		int type = this.itemTable.itemCodes[itemId] / 100000;
		if (type != 1) {
			if ((this.gameScene != null) && (this.gameScene.battleMenu != null) && (!this.gameScene.battleMenu.shopMode)) {
				int newamount = this.gameScene.addToQuickSlot(itemId, amount);
				if (newamount > -1)
					amount = newamount;
				if (amount == 0)
					return 1;
			}
			for (int i = 0; i < this.slotCount; i++)
				if (this.bagIds[i] == itemId) {
					if (this.bagCounts[i] >= 99)
						return 2;
					if (!dryRun) {
						this.bagCounts[i] += amount;
						// Stacking resets the bonus code, so only type-1 items carry one.
						this.bagBonusCodes[i] = 0;
						if (this.bagCounts[i] > 99)
							this.bagCounts[i] = 99;
					}
					return 1;
				}
			for (int j = 0; j < this.slotCount; j++)
				if (this.bagIds[j] < 0) {
					if (!dryRun) {
						this.bagIds[j] = itemId;
						this.bagCounts[j] = amount;
						this.bagBonusCodes[j] = 0;
					}
					return 1;
				}
		} else if (type == 1)
			for (int k = 0; k < this.slotCount; k++) {
				if (this.bagIds[k] < 0) {
					if (!dryRun) {
						this.bagIds[k] = itemId;
						this.bagCounts[k] = amount;
						this.bagBonusCodes[k] = itemData;
					}
					return 1;
				}
			}
		return 0;
	}


	/**
	 * Routes by id and item type: id 0 adds experience, id 1 adds gold, type 2 goes to the quest
	 * bag and everything else to the bag slots; a negative id returns -1. The item code is read
	 * before these checks, so itemTable.itemCodes must already be loaded, as the constructor does
	 * with loadData type 5.
	 */
	public int addItem(int itemId, int amount, int option, boolean dryRun, int itemData) {
		if (itemId < 0)
			return -1;
		int itemCode = this.itemTable.itemCodes[itemId];
		if (itemId == 0) {
			if (!dryRun)
				this.gameScene.gainXp(amount);
			return 1;
		}
		if (itemId == 1) {
			if (!dryRun)
				this.gold += amount;
			return 1;
		}
		if (itemCode / 100000 == 2)
			return addQuestItem(itemId, amount, option, dryRun, itemData);
		return addSlotItem(itemId, amount, option, dryRun, itemData);
	}


	/**
	 * Moves used entries to the front in their old order and marks the rest empty, so slots [5,
	 * -1, 7] become [5, 7, -1]; ids, counts and bonus codes move together through temporary
	 * arrays.
	 */
	public void compactInventory(int which) {
		int m = 0;
		int k = 0;
		// 0 compacts both inventories, 1 only the slots, 2 only the bag
		if ((which == 0) || (which == 1)) {
			int m2;
			int[] ids = new int[this.slotCount];
			int[] kinds = new int[this.slotCount];
			int[] counts = new int[this.slotCount];

			for (m2 = 0; m2 < this.slotCount; m2++) {
				ids[m2] = -1;
				kinds[m2] = 0;
				counts[m2] = 0;
			}
			// kept counts the used entries and is also the next write position.
			int kept = 0;
			for (int i = 0; i < this.slotCount; i++) {
				if (this.bagIds[i] > -1) {
					ids[kept] = this.bagIds[i];
					kinds[kept] = this.bagCounts[i];
					counts[kept] = this.bagBonusCodes[i];
					++kept;
				}
			}
			// Copies back the whole length of each live array, so the bag arrays must be slotCount
			// long, as allocBags and loadSlot make them.
			System.arraycopy(ids, 0, this.bagIds, 0, this.bagIds.length);
			System.arraycopy(kinds, 0, this.bagCounts, 0, this.bagCounts.length);
			System.arraycopy(counts, 0, this.bagBonusCodes, 0, this.bagBonusCodes.length);
		}
		if ((which == 0) || (which == 2)) {
			int kept = 0;
			int[] ids = new int[this.questBagSize];
			int[] counts = new int[this.questBagSize];
			for (m = 0; m < this.questBagSize; m++) {
				ids[m] = -1;
				counts[m] = 0;
			}
			kept = 0;
			for (k = 0; k < this.questBagSize; k++) {
				if (this.questIds[k] > -1) {
					ids[kept] = this.questIds[k];
					counts[kept] = this.questCounts[k];
					++kept;
				}
			}
			System.arraycopy(ids, 0, this.questIds, 0, this.questIds.length);
			System.arraycopy(counts, 0, this.questCounts, 0, this.questCounts.length);
		}


		System.gc();
	}


	/**
	 * Builds everything the logo screen and the first paint need; the order matters because later
	 * steps read what earlier ones set.
	 */
	GameCanvas2(MoApp app) {
		this.app = app;
		this.slotHeaders = null;
		this.bagCounts = null;
		this.bagIds = null;
		this.bagBonusCodes = null;
		this.needsRedraw = false;
		this.hitCounter = 0;

		// initLayout runs first so centerX, the offsets and the box sizes exist before anything is
		// positioned.
		initLayout();
		this.random = new Random();
		this.sound = new SoundPlayer();
		// The item table must exist before loadData type 5 fills its arrays.
		this.itemTable = new Equipment();

		// Type 50 loads the loading-screen tips, type 5 the item table that addItem and the price
		// lookups index.
		loadData(50, 0, 0, 0);
		loadData(5, 0, 0, 0);
		// Loading settings ends by calling sound.applySettings, so the SoundPlayer must be created
		// above; applyFrameDelay then reads the options[4] value the load has just filled.
		persistSettings(1);
		applyFrameDelay();
		screenState = SCREEN_LOGO;
		int i = 0;

		// i is 0, so there are six message lines; paintMessage reads indexes 0 to 5.
		messages = new String[6 + i];
		for (int j = 0; j < messages.length; j++)
			messages[j] = "";
		// Loads iconImages, which the loading screen draws from its first frame.
		loadFrames(10, "u/li.ida", 0, 0);
		try {
			// An IOException from any logo image skips the rest of this block, including the intro
			// frames and the skip and update images.
			this.logoImages = new Image[11];
			for (int j = 0; j < this.logoImages.length; j++)
				this.logoImages[j] = Image.createImage("/img/logo/" + j + ".png");
			loadFrames(111, "title.ida", 0, 0);

			skipImage = Image.createImage("/img/skip.png");
			updateImage = Image.createImage("/img/update.png");
			pairBuffer[0] = 0;
			pairBuffer[1] = 0;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Face caches sized for the indexes loadTalk stores: 82 names and ids, 11 portraits and 7
		// extra images.
		this.faceImages = new Image[11 + 0];
		this.faceNames = new String[82 + 0];
		this.faceIds = new byte[82 + 0];

		this.extraImages = new Image[7 + 0];
		// Fills the icon rectangle tables that drawIcon needs.
		loadImageBytes(101, "e/101.idc", 0);

		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.fontHeight = this.font.getHeight();
		// Width of one wide glyph in the small system font.
		this.fontCharWidth = this.font.charWidth('あ');
		setFullScreenMode(true);
	}


	/**
	 * Pausing only stops music. Resuming stops music, sets suspended and, inside a game scene not
	 * in state 3, clears GameCanvas.lastKey; then, when the scene is in state 1 with no message
	 * box, service dialog or talk open and pauseLocked is false, it switches the scene to state 4
	 * and marks the sound paused.
	 */
	public void setPaused(boolean pause) {
		this.needsRedraw = false;
		paused = pause;
		if (paused) {
			this.sound.stopMusic();
		} else {
			this.suspended = true;
			this.sound.stopMusic();
			if ((this.gameScene == null) || (this.gameScene.state == 3)) {
				return;
			}
			GameCanvas.lastKey = 0;
			if (!this.pauseLocked && (this.gameScene.state == 1) && (this.messageBox < 0)
					&& (this.dialogIndex < 0) && (!this.talkOpen)
					&& (this.gameScene.state != 4)) {
				this.gameScene.changeState((byte) 4);
				this.sound.paused = true;
			}
		}
	}


	/**
	 * Game loop: sleeps, then requests a repaint of the whole view, and paint does the actual
	 * update. The sleep is 10 ms while loading so loading steps advance quickly, frameDelay
	 * otherwise. Any exception, an interrupt included, ends the loop silently.
	 */
	public void run() {
		try {
			while (gameThread != null) {
				if (loadProgress > -1) {
					Thread.sleep(10);
				} else {
					Thread.sleep(frameDelay);
				}
				// While loading, every sixtieth paint picks a new tip.
				if ((loadProgress > -1) && (paintCount % 60 == 0))
					hintIndex = (randomInt(0, 13) * 3);
				repaint(0, 0, viewWidth, height);
			}
		} catch (Exception e) {
		}
	}


	private int introStep = 20;

	private boolean introShown = false;


	/**
	 * Called from paint once per frame. Loading takes priority: one runStage step and nothing
	 * else. Otherwise idle music is restarted, the logo and splash screens advance their timers,
	 * and the scene gets its tick only when no sound question, talk, message box or service dialog
	 * is up.
	 */
	public void updateState() {
		// Wraps to 1 instead of going negative after overflow.
		if (++globalTick < 0) {
			globalTick = 1;
		}
		if (loadProgress > -1) {
			runStage();
		} else {
			if (gameScene != null) {
				// In a game, music restarts only while the hero's attackState is below 1.
				if ((this.sound.isIdle()) && (gameScene.player.attackState < 1)) {
					this.sound.playMusic(-1);
				}
			} else if ((titleScene != null) && (this.sound.isIdle()) && (!needsRedraw)) {
				this.sound.playMusic(-1);
			}
			if (screenState == SCREEN_LOGO) {
				// With introStep 20, ticks 0 to 19 advance each frame, 20 to 39 wait here for a
				// soft key (keyPressed jumps to 40), and from 40 every frame advances; at 120 the
				// logo screen hands over to the title through changeState(5).
				if (this.introTicks >= introStep) {
					if (this.introTicks < introStep * 2) {
						return;
					}
					if (this.introTicks >= introStep * 3) {
						// never true at this point; the intro animation is advanced in paint
						if (this.introTicks < introStep * 2) {
							if (++this.sequenceIndex < this.introFrameOrder.length) {
								return;
							}
							this.sequenceIndex = 0;
						} else if (this.introTicks >= introStep * 5 && this.introTicks >= introStep * 6) {
							changeState(5);
						}
					}
				}
				this.introTicks++;
			}
			else if (screenState == SCREEN_SPLASH) {
				// Each splash lasts until globalTick passes 20, then moves on and restarts the
				// count: 3 goes to 2, and 2 to the sound question.
				if (globalTick > 20) {
					screenState = 2;
					globalTick = 0;
				}
			} else if (screenState == 2) {
				if (globalTick > 20) {
					screenState = SCREEN_SOUND_ASK;
					globalTick = 0;
				}
			} else if ((screenState == SCREEN_SOUND_ASK) || (talkOpen)) {
			} else if (messageBox > -1) {
			} else if (dialogIndex > -1) {
			} else {
				// The scene is ticked only when no overlay holds input, so an open message, dialog
				// or talk freezes it.
				scene.onTick();
			}
		}
	}


	/**
	 * Ten rows, each a rotation of logo images 5, 6 and 7; paint draws one row per frame in the
	 * animated intro phase.
	 */
	private int[][] introFrameOrder = { { 5, 6, 7 }, { 6, 7, 5 }, { 7, 5, 6 },
			{ 5, 6, 7 }, { 6, 7, 5 }, { 7, 5, 6 }, { 5, 6, 7 }, { 6, 7, 5 },
			{ 7, 5, 6 }, { 5, 6, 7 } };

	private int introTicks = 0;

	/**
	 * Fixed size used only by the intro drawing, which draws straight on gfx without the box
	 * offsets.
	 */
	public static int screenWidth = 240;

	public static int screenHeight = 320;


	/**
	 * Synchronized so one paint never overlaps another; state is updated here, so the game runs at
	 * the repaint rate set by run. Exceptions are printed and the rest of the frame is dropped.
	 */
	public synchronized void paint(Graphics gfx) {
		try {
			this.graphics = gfx;
			this.graphics.setFont(this.font);

			updateState();
			this.paintCount += 1;

			// Keeps the counter far below int overflow.
			if (this.paintCount > 199999999)
				this.paintCount = 0;
			if (loadProgress > -1) {
				drawLoadingScreen(loadProgress);

				// Reaching 100 ends loading here, after the 100 percent frame has been drawn once.
				if (loadProgress > 99)
					loadProgress = -1;
			} else
			{
				// Intro phases by introTicks with introStep 20: 0 to 19 backdrop and logo, 20 to
				// 39 the same plus the soft-key prompt image, 40 to 59 three fixed logos, 60 to 79
				// the rotating rows, 80 to 99 another fixed set, then a line of loading text.
				if (screenState == SCREEN_LOGO) {
					gfx.setColor(0);
					gfx.fillRect(0, 0, screenWidth, screenHeight);
					if (this.introTicks < this.introStep) {
						gfx.drawImage(this.introImages[13], screenWidth / 2,
								screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[9], screenWidth / 2, screenHeight / 2,
								Graphics.TOP | Graphics.HCENTER);
					} else if (this.introTicks < this.introStep * 2) {
						gfx.drawImage(this.introImages[13], screenWidth / 2,
								screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[9], screenWidth / 2, screenHeight / 2,
								Graphics.TOP | Graphics.HCENTER);
						gfx.drawImage(this.logoImages[10], screenWidth / 2, screenHeight,
								Graphics.BOTTOM | Graphics.HCENTER);
						this.introShown = true;
						// Returning here skips the border fill and the memory overlay during this
						// phase.
						return;
					} else if (this.introTicks < this.introStep * 3) {
						gfx.setColor(0);
						gfx.fillRect(0, 0, screenWidth, screenHeight);
						gfx.drawImage(this.logoImages[8], screenWidth / 2, screenHeight / 2,
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[0], 32 * 2 + 3, screenHeight / 2,
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[1], 32 * 3 + 23, screenHeight / 2,
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[2], 32 * 4 + 45, screenHeight / 2,
								Graphics.HCENTER | Graphics.VCENTER);
					} else if (this.introTicks < this.introStep * 4) {
						gfx.setColor(0);
						gfx.fillRect(0, 0, screenWidth, screenHeight);
						gfx.drawImage(this.logoImages[8], screenWidth / 2, screenHeight / 2,
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[this.introFrameOrder[this.sequenceIndex][0]],
								32 * 2 + 3, screenHeight / 2 - 3, Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[this.introFrameOrder[this.sequenceIndex][1]],
								32 * 3 + 23, screenHeight / 2 - 3, Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[this.introFrameOrder[this.sequenceIndex][2]],
								32 * 4 + 43, screenHeight / 2 - 3, Graphics.HCENTER | Graphics.VCENTER);

						// Each frame of this phase draws one row and advances; the early return
						// skips the border fill except on the frame where the index wraps back to
						// 0.
						if (++this.sequenceIndex < this.introFrameOrder.length) {
							return;
						}
						this.sequenceIndex = 0;
					} else if (this.introTicks < this.introStep * 5) {
						gfx.setColor(0);
						gfx.fillRect(0, 0, screenWidth, screenHeight);
						gfx.drawImage(this.logoImages[8], screenWidth / 2, screenHeight / 2,
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[3], 32 * 2 + 3, screenHeight / 2,
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[0], 32 * 3 + 23, screenHeight / 2,
								Graphics.HCENTER | Graphics.VCENTER);
						gfx.drawImage(this.logoImages[4], 32 * 4 + 43, screenHeight / 2,
								Graphics.HCENTER | Graphics.VCENTER);
					} else {
						gfx.setColor(0);
						gfx.fillRect(0, 0, screenWidth, screenHeight);
						gfx.setColor(16777215);
						gfx.drawString("Загрузка c forum.example ...", screenWidth / 2,
								screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
					}
				} else if (screenState == SCREEN_SPLASH) {
					// Splash 3 draws logo 1 centred on white, splash 2 logo 2 on black.
					fillBackground(16777215);
					drawImageAt(logoImages[1], centerX - logoImages[1].getWidth() / 2, centerY
							- logoImages[1].getHeight() / 2);
				} else if (screenState == 2) {
					fillBackground(0);
					drawImageAt(logoImages[2], centerX - logoImages[2].getWidth() / 2, centerY
							- logoImages[2].getHeight() / 2);
				} else if (screenState == SCREEN_SOUND_ASK) {
					// The sound question, with the two soft-key answers at the bottom corners.
					fillBackground(0);
					drawTextCentered("Включить звук?", 0, this.boxHeight / 2, 16777215);
					drawTextLeft("Да", 5, this.boxHeight - 20, 16777215);
					drawTextLeft("Нет", this.boxWidth - 21, this.boxHeight - 20, 16777215);
				} else {
					try {
						// A scene drawing error is swallowed so the overlays below are still drawn
						// this frame.
						scene.onPaint();
					} catch (Exception e) {
					}

					// Overlays are drawn in this order, so later ones cover earlier ones: talk,
					// message box, service dialog, number input, debug box.
					if (talkOpen) {
						this.drawTalkPanel();
					}
					if (this.messageBox > -1) {
						paintMessage();
					}
					if (dialogIndex > -1) {
						drawServiceDialog();
					}
					if (this.inputMode > -1) {
						paintInput();
					}

					if (debugBoxOpen) {
						// Draws the four decimal digits of debugValue from thousands at xBase + 10
						// to ones at xBase + 40, e.g. 1234 as 1, 2, 3 and 4.
						int xBase = this.centerX - 50;
						int yBase = this.centerY;
						int boxH = 40;
						int boxW = 100;
						fillRectAt(xBase, yBase, boxW, boxH, 0);
						drawTextLeft("" + debugValue / 1000, xBase + 10, yBase + 10, 0xFFFFFF);
						drawTextLeft("" + (debugValue % 1000 / 100), xBase + 20, yBase + 10, 0xFFFFFF);
						drawTextLeft("" + (debugValue % 100 / 10), xBase + 30, yBase + 10, 0xFFFFFF);
						drawTextLeft("" + debugValue % 10, xBase + 40, yBase + 10, 0xFFFFFF);

						// The underline sits under the digit being edited: digit 0 (ones) at xBase
						// + 40, digit 3 (thousands) at xBase + 10.
						fillRectAt(xBase + 40 - debugDigit * 10, yBase + 30, 10, 2, 0x03D11D);
					}
				}

				// Drawn after everything else so nothing shows in the margins outside the box.
				fillScreenBorders(0);
			}
			if (this.debugMemory) {
				// gc runs before free memory is read, so the figures reflect live data.
				System.gc();
				drawMemoryInfo();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * When true, leaving the title loads map 111 instead of 103; a challenge start sets it when
     * gameCycle is positive.
     */
    boolean challengeMode = false;

    byte displayMode = 0;

    public static final int keyRightCode = -4;

    /**
     * Fourteen persisted setting bytes: 0 is the volume 0 to 9, 4 the speed 0 to 2, and 1 to 3, 5
     * and 6 are on/off switches in the order of settingNames. Bytes 8 + slot * 2 and 9 + slot * 2
     * mark which copy of a slot's main record and head record is current, 0 meaning no save.
     */
    byte[] options = new byte[14];

    SoundPlayer sound;

    /**
     * Static frame counter bumped by updateState; the splash screens time themselves on it and
     * screen transitions reset it.
     */
    static int globalTick;


    /**
     * Input router: any key clears idleTicks, nothing happens while loading, and the first
     * matching layer takes the key: debug box, talk, the logo prompt, the sound question,
     * otherwise the current scene, whose exceptions are swallowed.
     */
    public void keyPressed(int keyCode) {
        idleTicks = 0;
        if (this.loadProgress > -1) {
            return;
        }
        if (this.debugBoxOpen) {
            switch (keyCode) {
                case -1000:
                    this.debugBoxOpen = false;
                    break;
                case -5:
                    // Splits the number into a hundreds part and a remainder: 1234 moves the hero
                    // to (12, 34).
                    this.gameScene.moveHero(this.debugValue / 100, this.debugValue % 100);
                    this.debugBoxOpen = false;
                    break;
                // Right moves the cursor one digit lower, wrapping from ones to thousands; left
                // does the reverse.
                case -4:
                    this.debugDigit--;
                    if (this.debugDigit < 0) {
                        this.debugDigit = 3;
                    }
                    break;
                case -3:
                    this.debugDigit++;
                    if (this.debugDigit > 3) {
                        this.debugDigit = 0;
                    }
                    break;
                // Down subtracts 10 to the power of the cursor digit, floored at 0; up adds it,
                // capped at 4949.
                case -2:
                    switch (this.debugDigit) {
                        case 0:
                            this.debugValue--;
                            break;
                        case 1:
                            this.debugValue -= 10;
                            break;
                        case 2:
                            this.debugValue -= 100;
                            break;
                        case 3:
                            this.debugValue -= 1000;
                            break;
                    }
                    if (this.debugValue < 0) {
                        this.debugValue = 0;
                    }
                    break;
                case -1:
                    switch (this.debugDigit) {
                        case 0:
                            this.debugValue++;
                            break;
                        case 1:
                            this.debugValue += 10;
                            break;
                        case 2:
                            this.debugValue += 100;
                            break;
                        case 3:
                            this.debugValue += 1000;
                            break;
                    }
                    if (this.debugValue > 4949) {
                        this.debugValue = 4949;
                    }
                    break;
                // Key 35 is '#': grants one of the item whose id is the entered number.
                case 35:
                    int itemId = this.debugValue;
                    int amount = 1;
                    this.addItem(itemId, amount, 0, false, 0);
            }
        } else if (this.talkOpen) {
            // Select or '5' shows the next two lines; the paintCount check drops presses that come
            // within two frames of the last one.
            if (keyCode == -5 || keyCode == 53) {
                if (paintCount > 2) {
                    paintCount = 0;
                    advanceTalk();
                    gameScene.showSpeaker = false;
                }
            } else if (keyCode == 35) {
                if (paintCount > 2) {
                    paintCount = 0;
                    if (gameScene != null && gameScene.state == 3) {
                        gameScene.menu.skipping = true;
                        gameScene.showSpeaker = false;
                    }
                    endTalk();
                }
            }
        } else if (this.screenState == SCREEN_LOGO) {
            // Answered only during the prompt window; both choices jump the intro past the wait
            // and save the sound choice.
            if ((introTicks >= introStep) && (introTicks < introStep * 2)) {
                // Left soft key turns sound on at volume 3 with music and effects; right soft key
                // sets the volume to 0.
                if (keyCode == -6) {
                    introTicks = introStep * 2;
                    options[0] = 3;
                    options[1] = 1;
                    options[2] = 1;
                    persistSettings(2);
                    globalTick = 0;
                } else if (keyCode == -7) {
                    introTicks = introStep * 2;
                    options[0] = 0;
                    persistSettings(2);
                    globalTick = 0;
                }
            }
        } else if (this.screenState == SCREEN_SOUND_ASK) {
            // Left soft key enables music and effects at volume 3, right soft key disables both;
            // either choice then loads the title.
            if (keyCode == -6) {
                options[0] = 3;
                options[1] = 1;
                options[2] = 1;
                persistSettings(2);
                changeState(5);
                globalTick = 0;
            } else if (keyCode == -7) {
                options[1] = 0;
                options[2] = 0;
                persistSettings(2);
                changeState(5);
                globalTick = 0;
            }
        } else {
            try {
                this.scene.onKeyPressed(keyCode);
            } catch (Exception ex) {
                // Ignored
            }
        }
    }


    /**
     * Released and repeated keys reach the scene only on the title and game screens (above 4 but
     * not the sound question) and never while loading; keyRepeated below follows the same rule.
     */
    protected void keyReleased(int keyCode) {
        if (this.loadProgress > -1) {
            return;
        }
        if (this.screenState > 4) {
            if (this.screenState != SCREEN_SOUND_ASK) {
                this.scene.onKeyReleased(keyCode);
            }
        }
    }


    protected void keyRepeated(int keyCode) {
        if (this.loadProgress > -1) {
            return;
        }
        if (this.screenState > 4 && this.screenState != SCREEN_SOUND_ASK) {
            this.scene.onKeyRepeated(keyCode);
        }
    }


    /**
     * Only stores the receiver; runStage calls it when a title or game scene is created.
     */
    public void setScene(Listener scene) {
        this.scene = scene;
    }


    /**
     * Loads the item icon sheets once; later calls do nothing until clearIcons drops them.
     */
    public void loadIcons() {
        if (this.icons == null) {
            loadFrames(19, "u/ic.ida", 0, 0);
        }
    }


    public void clearIcons() {
        this.icons = null;
    }


    /**
     * Releases what the outgoing screen owned, then starts staged loading of the new one from 0.
     * Leaving the title frees slotHeaders and the title scene and picks the start map with entry
     * 0; leaving the game frees its images and item arrays; leaving the sound question frees the
     * logo images. Music stops first.
     */
    public void changeState(int newState) {
        this.sound.stopMusic();
        switch (this.screenState) {
            case 5:
            case 6:
                this.slotHeaders = null;
                this.titleScene.release();
                this.titleScene = null;
                if (this.challengeMode) {
                    this.currentMap = 111;
                } else {
                    this.currentMap = 103;
                }
                this.entryIndex = 0;
                break;
            case SCREEN_GAME:
                this.gameScene.clearImages();
                this.gameScene = null;
                this.itemTable.clearArrays();
                break;
            case SCREEN_SOUND_ASK:
                this.logoImages = null;
                this.introImages = null;
                break;
        }
        this.screenState = newState;
        System.gc();
        startLoading(0);
    }


    /**
     * Picks a tip, resets globalTick to 1 and sets the progress, so the next paint shows the
     * loading screen and runs the first stage.
     */
    public void startLoading(int progress) {
        this.hintIndex = randomInt(0, 13) * 3;
        globalTick = 1;
        this.loadProgress = progress;
        repaint(0, 0, viewWidth, height);
    }


    // Performs one loading step of the current screen; loadProgress tracks the progress.
    public void runStage() {
        int i = 0;
        // The title (5, 6) and game (9) screens are built over several frames, one case per call,
        // each setting the next progress value; a value without a case does nothing, and 100 ends
        // loading in paint.
        switch (this.screenState) {
            case 5:
            case 6:
                switch (this.loadProgress) {
                    // Title steps: scene and slot header table, then the two music tracks, the
                    // title frames, the two title animations, and finally music and the title
                    // menu.
                    case 0:
                        titleScene = new TitleAnim(this);
                        setScene(titleScene);
                        slotHeaders = new int[24];
                        loadProgress = 20;
                        break;

                    case 20:
                        sound.loadTrack(0, 0);
                        sound.loadTrack(1, 0);
                        loadProgress = 40;
                        break;

                    case 40:
                        loadFrames(11, "title.ida", 0, 0);
                        loadProgress = 60;
                        break;

                    case 60:
                        loadFrames(16, "ts1.ida", 0, 0);
                        titleScene.loadFirstAnim("/ts1.ani", 0);
                        loadFrames(16, "ts2.ida", 1, 0);
                        titleScene.loadSecondAnim("/ts2.ani", 0);
                        loadProgress = 80;
                        break;

                    case 80:
                        sound.playMusic(-1);
                        // Screen 6 starts the title animation at once and preselects the second
                        // menu item when any slot holds a save.
                        if (screenState == 6) {
                            titleScene.begin();
                            if (hasAnySave()) {
                                titleScene.selectedItem = 1;
                            }
                        }
                        this.paintCount = 0;
                        loadProgress = 100;
                        break;
                }
                break;

            case SCREEN_GAME:
                switch (this.loadProgress) {
                    // Creates the game scene and empty frame tables for 20 unit sprites with three
                    // layers each and 8 hero entries, which the loaders below fill by index.
                    case 0:
                        gameScene = new GameCanvas(this);
                        setScene(gameScene);
                        gameScene.unitImages = new Image[20][];
                        itemTable.spriteFrameX0 = new byte[20][];
                        itemTable.spriteFrameY0 = new byte[20][];
                        itemTable.spriteFrameWidth0 = new byte[20][];
                        itemTable.spriteFrameHeight0 = new byte[20][];
                        itemTable.spriteFrameX1 = new byte[20][];
                        itemTable.spriteFrameY1 = new byte[20][];
                        itemTable.spriteFrameWidth1 = new byte[20][];
                        itemTable.spriteFrameHeight1 = new byte[20][];
                        itemTable.spriteFrameX2 = new byte[20][];
                        itemTable.spriteFrameY2 = new byte[20][];
                        itemTable.spriteFrameWidth2 = new byte[20][];
                        itemTable.spriteFrameHeight2 = new byte[20][];
                        itemTable.heroFrameX = new byte[8][];
                        itemTable.heroFrameY = new byte[8][];
                        itemTable.heroFrameWidth = new byte[8][];
                        itemTable.heroFrameHeight = new byte[8][];
                        loadProgress = 10;
                        break;

                    case 10:
                        System.gc();
                        gameScene.initialize();
                        loadProgress = 25;
                        System.gc();
                        gameScene.loadImages();
                        loadProgress = 30;
                        System.gc();
                        gameScene.ballImages = new Image[6];
                        // Ball images 0 and 1 are variants 0 and 1 of e/ce_0.idb, 2 and 3 are
                        // plain PNG files, and 4 and 5 are variants 0 and 1 of e/ce_2.idb.
                        for (i = 0; i < 2; i++) {
                            loadImageFrame(99, "e/ce_0.idb", i, i);
                        }
                        try {
                            gameScene.ballImages[2] = Image.createImage("/img/ce_1.png");
                            gameScene.ballImages[3] = Image.createImage("/img/ce_1_0.png");
                        } catch (Exception ex) {
                        }
                        for (i = 4; i < 6; i++) {
                            loadImageFrame(99, "e/ce_2.idb", i, i - 4);
                        }
                        loadProgress = 35;
                        loadFrames(7, "u/mi.ida", 0, 0);
                        loadFrames(8, "u/pi.ida", 0, 0);
                        loadProgress = 40;
                        break;

                    case 40:
                        System.gc();
                        gameScene.initLevel(this.currentMap);
                        loadProgress = 50;
                        break;

                    case 50:
                        System.gc();
                        gameScene.tileSheetImages = new Image[gameScene.tileSheetCount];
                        for (i = 0; i < gameScene.tileSheetCount; i++) {
                            // A sheet with a variant above 0 is built from its .idb base patched
                            // with variant minus 1, so variant 1 gives the unpatched base;
                            // otherwise one image is cut from tile.ida at the sheet's id.
                            if (gameScene.tileSheetVariants[i] > 0) {
                                loadImageFrame(101, gameScene.tileSheetIds[i] + ".idb", i, gameScene.tileSheetVariants[i] - 1);
                            } else {
                                loadFrames(3, "tile.ida", i, gameScene.tileSheetIds[i]);
                            }
                        }
                        loadProgress = 60;
                        break;

                    case 60:
                        System.gc();
                        gameScene.loadMap(this.currentMap);
                        loadProgress = 70;
                        break;

                    case 70:
                        System.gc();
                        gameScene.collectHotspots();
                        loadProgress = 75;
                        System.gc();
                        // Map info text is loaded only for maps below 101.
                        if (currentMap < 101) {
                            loadData(26, currentMap, 0, 0);
                        }
                        gameScene.buildMapImage();
                        gameScene.placeHeroAtEntry(this.entryIndex);
                        loadProgress = 80;
                        break;

                    case 80:
                        System.gc();
                        // Monster types take unit slots from 2 and NPC types follow them;
                        // animStarts accumulates frame counts, so with animStarts[2] = 0 and a
                        // first monster of 12 frames, animStarts[3] becomes 12.
                        for (i = 0; i < itemTable.monsterTypeCount; i++) {
                            loadCharacterSprite(i + 2, itemTable.charStats[i][0], itemTable.charStats[i][4]);
                            itemTable.animStarts[i + 3] = itemTable.animStarts[i + 2] + gameScene.loadFrames(itemTable.charStats[i][0], itemTable.animStarts[i + 2]);
                        }
                        for (i = 0; i < itemTable.npcTypeCount; i++) {
                            byte spriteDir = itemTable.npcStats[i][0];
                            byte spriteFrame = itemTable.npcStats[i][4];
                            itemTable.animStarts[i + 3 + itemTable.monsterTypeCount] = itemTable.animStarts[i + 2 + itemTable.monsterTypeCount] + gameScene.loadFrames(spriteDir, itemTable.animStarts[i + 2 + itemTable.monsterTypeCount]);
                            // NPCs with sprite frame 40 or 41 use shared sheets: directory 49 (or,
                            // for 41, any map above 90) uses the 49 sprite, otherwise c/56 or c/80
                            // with frame index directory minus 56 or minus 80.
                            if (spriteFrame == 40) {
                                if (spriteDir == 49) {
                                    loadCharacterSprite(i + 2 + itemTable.monsterTypeCount, 49, 0);
                                } else {
                                    loadImageBytes(i + 2 + itemTable.monsterTypeCount, "c/56.idc", 0);
                                    loadFrames(18, "c/56.ida", i + 2 + itemTable.monsterTypeCount, spriteDir - 56);
                                }
                            } else if (spriteFrame == 41) {
                                if (currentMap > 90) {
                                    loadCharacterSprite(i + 2 + itemTable.monsterTypeCount, 49, 0);
                                } else {
                                    loadImageBytes(i + 2 + itemTable.monsterTypeCount, "c/80.idc", 0);
                                    loadFrames(18, "c/80.ida", i + 2 + itemTable.monsterTypeCount, spriteDir - 80);
                                }
                            } else {
                                loadCharacterSprite(i + 2 + itemTable.monsterTypeCount, spriteDir, spriteFrame);
                            }
                        }
                        loadProgress = 90;
                        break;

                    case 90:
                        System.gc();
                        // Continuing a save: a chapter of -1 restarts at chapter 0 with the
                        // opening scenario, otherwise the scene resumes where it was saved.
                        if (!newGame) {
                            gameScene.centerCamera(gameScene.player.tileX, gameScene.player.tileY);
                            if (gameScene.chapter == -1) {
                                gameScene.chapter = 0;
                                prologue = 1;
                                gameScene.resetForNewGame();
                                loadData(16, gameScene.chapter, 0, 0);
                                gameScene.updateQuestNpcs();
                                loadData(19, 0, 0, 0);
                                gameScene.menu.opcode = 0;
                                sound.playMusic(-1);
                                gameScene.changeState((byte) 3);
                                gameScene.loadImage(0, 0, false, 0);
                                gameScene.loadImage(2, -1, false, 0);
                                gameScene.loadImage(3, -1, false, 0);
                            } else {
                                gameScene.showBanner(0);
                                gameScene.updateQuestNpcs();
                                if (gameScene.state == 3) {
                                    gameScene.menu.resume();
                                } else {
                                    paintCount = 5;
                                    gameScene.changeState((byte) 1);
                                }
                                // After a hero switch the second hero is active, its three skill
                                // slots are cleared and the hero sprites reloaded.
                                if (gameScene.menu.opcode == Menu.CMD_SWITCH_HERO) {
                                    this.heroIndex = 1;
                                    for (i = 0; i < 3; i++) {
                                        gameScene.skillSlots[i] = -1;
                                    }
                                    gameScene.reloadHeroSprites(false);
                                    if (gameScene.gearPenalty) {
                                        gameScene.gearPenalty = false;
                                    }
                                }
                            }
                        } else if (challengeMode) {
                            // Challenge start: slot 1 begins at chapter 26, other slots on the
                            // second route at chapter 34, both with the main quest at state 1.
                            gameScene.centerCamera(gameScene.player.tileX, gameScene.player.tileY);
                            newGame = false;
                            prologue = 0;
                            this.fresh = false;
                            if (currentSlot == 1) {
                                gameScene.chapter = 26;
                                gameScene.mainQuestState = 1;
                            } else {
                                gameScene.secondRoute = true;
                                gameScene.chapter = 34;
                                gameScene.mainQuestState = 1;
                            }
                            sound.playMusic(-1);
                            paintCount = 5;
                            loadData(16, gameScene.chapter, 0, 0);
                            gameScene.updateQuestNpcs();
                            if ((int) gameCycle > 0) {
                                challengeMode = true;
                            }
                            gameScene.changeState((byte) 1);
                        } else {
                            // Plain new game: chapter 0, with scenario 0 opened in scene state 3.
                            gameScene.centerCamera(gameScene.player.tileX, gameScene.player.tileY);
                            newGame = false;
                            prologue = 1;
                            fresh = true;
                            gameScene.chapter = 0;
                            loadData(16, gameScene.chapter, 0, 0);
                            gameScene.updateQuestNpcs();
                            loadData(19, 0, 0, 0);
                            gameScene.menu.opcode = 0;
                            sound.playMusic(-1);
                            paintCount = 5;
                            gameScene.changeState((byte) 3);
                        }
                        System.gc();
                        loadProgress = 100;
                        break;
                }
                break;

        }
    }


    /**
     * A negative frame loads the whole c/<directory>.ida set; frames 0 to 29 load one layer at
     * that variant; 30 to 39 load two layers, _0 and _1, each at variant frame minus 30, so 32
     * uses variant 2 of both; 40 and above load nothing.
     */
    public void loadCharacterSprite(int imageIndex, int directory, int frame) {
        if (frame > -1) {
            if (frame < 30) {
                gameScene.unitImages[imageIndex] = new Image[1];
                loadImageBytes(imageIndex, "c/" + directory + ".idc", 0);
                loadImageFrame(imageIndex, "c/" + directory + ".idb", 0, frame);
            } else if (frame < 40) {
                gameScene.unitImages[imageIndex] = new Image[2];
                loadImageBytes(imageIndex, "c/" + directory + "_0.idc", 0);
                loadImageFrame(imageIndex, "c/" + directory + "_0.idb", 0, frame - 30);
                loadImageBytes(imageIndex, "c/" + directory + "_1.idc", 1);
                loadImageFrame(imageIndex, "c/" + directory + "_1.idb", 1, frame - 30);
            }
        } else {
            loadFrames(0, "c/" + directory + ".ida", imageIndex, 0);
        }
    }


    /**
     * Reads a frame geometry table: one count byte N, then four runs of N bytes for x, y, width
     * and height. Target 0 fills hero entry index, 1 to 99 that unit's sprite tables for layer
     * index 0 to 2, 100 the item arrays and 101 the UI icon rectangles. Errors are printed and the
     * stream is closed in every case.
     */
    public void loadImageBytes(int target, String fileName, int index) {
        InputStream is = null;
        try {
            is = GameCanvas.getResourceStream(getClass(), "/img/" + fileName);
            byte[] buffer = new byte[4];
            is.read(buffer, 0, 1);
            if (target == 0) {
                // The old hero entry is cleared before the new arrays are read.
                itemTable.clearHeroFrames(index);
                itemTable.heroFrameX[index] = new byte[buffer[0]];
                is.read(itemTable.heroFrameX[index], 0, buffer[0]);
                itemTable.heroFrameY[index] = new byte[buffer[0]];
                is.read(itemTable.heroFrameY[index], 0, buffer[0]);
                itemTable.heroFrameWidth[index] = new byte[buffer[0]];
                is.read(itemTable.heroFrameWidth[index], 0, buffer[0]);
                itemTable.heroFrameHeight[index] = new byte[buffer[0]];
                is.read(itemTable.heroFrameHeight[index], 0, buffer[0]);
            } else if (target < 100) {
                switch (index) {
                    case 0:
                        itemTable.spriteFrameX0[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameX0[target], 0, buffer[0]);
                        itemTable.spriteFrameY0[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameY0[target], 0, buffer[0]);
                        itemTable.spriteFrameWidth0[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameWidth0[target], 0, buffer[0]);
                        itemTable.spriteFrameHeight0[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameHeight0[target], 0, buffer[0]);
                        break;
                    case 1:
                        itemTable.spriteFrameX1[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameX1[target], 0, buffer[0]);
                        itemTable.spriteFrameY1[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameY1[target], 0, buffer[0]);
                        itemTable.spriteFrameWidth1[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameWidth1[target], 0, buffer[0]);
                        itemTable.spriteFrameHeight1[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameHeight1[target], 0, buffer[0]);
                        break;
                    case 2:
                        itemTable.spriteFrameX2[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameX2[target], 0, buffer[0]);
                        itemTable.spriteFrameY2[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameY2[target], 0, buffer[0]);
                        itemTable.spriteFrameWidth2[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameWidth2[target], 0, buffer[0]);
                        itemTable.spriteFrameHeight2[target] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameHeight2[target], 0, buffer[0]);
                        break;
                }
            } else {
                switch (target) {
                    case 100:
                        itemTable.itemTextures[index] = new byte[buffer[0]];
                        is.read(itemTable.itemTextures[index], 0, buffer[0]);
                        itemTable.itemIcons[index] = new byte[buffer[0]];
                        is.read(itemTable.itemIcons[index], 0, buffer[0]);
                        itemTable.itemModels[index] = new byte[buffer[0]];
                        is.read(itemTable.itemModels[index], 0, buffer[0]);
                        itemTable.itemSounds[index] = new byte[buffer[0]];
                        is.read(itemTable.itemSounds[index], 0, buffer[0]);
                        break;
                    case 101:
                        this.iconSrcX = new byte[buffer[0]];
                        is.read(this.iconSrcX, 0, buffer[0]);
                        this.iconSrcY = new byte[buffer[0]];
                        is.read(this.iconSrcY, 0, buffer[0]);
                        this.iconWidths = new byte[buffer[0]];
                        is.read(this.iconWidths, 0, buffer[0]);
                        this.iconHeights = new byte[buffer[0]];
                        is.read(this.iconHeights, 0, buffer[0]);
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


    // Reads the base image; for variant > 0 the variant-th stored chunk is copied over the base data at its offset.
    public void loadImageFrame(int target, String fileName, int index, int variant) {
        Image[] images = null;
        InputStream is = null;
        try {
            is = GameCanvas.getResourceStream(getClass(), "/img/" + fileName);
            byte[] buffer = new byte[4];
            // File layout: a 4-byte base length L, L bytes of image data, then a patch offset, a
            // patch length and equal-length patches; variant k skips k - 1 patches (variant 3
            // skips two), and the chosen patch overwrites the base at the offset before decoding.
            is.read(buffer, 0, 4);
            int baseLength = SaveData.readInt(buffer, 0);
            byte[] imageData = new byte[baseLength];
            is.read(imageData, 0, baseLength);
            // Destination: below 99 the unit's image array, 99 the ball images, 100 a new
            // one-entry array in dataImages at index (written at 0), 101 the tile sheets.
            if (target < 99) {
                images = gameScene.unitImages[target];
            } else {
                switch (target) {
                    case 99:
                        images = gameScene.ballImages;
                        break;
                    case 100:
                        gameScene.dataImages[index] = new Image[1];
                        images = gameScene.dataImages[index];
                        break;
                    case 101:
                        images = gameScene.tileSheetImages;
                        break;
                }
            }
            if (variant > 0) {
                is.read(buffer, 0, 4);
                int patchOffset = SaveData.readInt(buffer, 0);
                is.read(buffer, 0, 4);
                int patchLength = SaveData.readInt(buffer, 0);
                is.skip(patchLength * (variant - 1));
                byte[] patch = new byte[patchLength];
                is.read(patch, 0, patchLength);
                System.arraycopy(patch, 0, imageData, patchOffset, patch.length);
            }
            if (target < 100) {
                images[index] = Image.createImage(imageData, 0, imageData.length);
            } else if (target == 100) {
                images[0] = Image.createImage(imageData, 0, imageData.length);
            } else {
                images[index] = Image.createImage(imageData, 0, imageData.length);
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


    // <editor-fold defaultstate="collapsed" desc="Data">
    // 0. cha.gcr
    // 1. cha.gnr
    // 3. anief.gaf
    // 5. item.git
    // 10, 11, 20, 21. item.giu
    // 12. cskill.giu
    // 13, 14. quest(NUM).giu
    // 15. point.giu
    // 16. quest0.gqt
    // 17. quest1.gqt
    // 19. scenario.gsn
    // 22. help.giu
    // 23. info.giu
    // 24. hskill.giu
    // 25. net.giu
    // 26. minfo.giu
    // 27. UI.giu
    // 50. tip.str
    public void loadData(int type, int index, int slot, int option) {
        InputStream resourceAsStream = null;
        byte[] intBytes = null;
        byte[] data = null;
        try {
            byte[] header = new byte[4];
            byte[] nameBytes = null;
            // Most indexed files start with a table of 4-byte offsets; after reading entry index,
            // the code skips the stored amount from the current position, so offsets count from
            // the end of that table entry, not from the file start.
            switch (type) {
                case 0:                // cha.gcr
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/cha.gcr");
                    resourceAsStream.skip(index * 4);
                    resourceAsStream.read(header, 0, 4);
                    resourceAsStream.skip(SaveData.readInt(header, 0));
                    // Record: name length byte, name, 10 stat bytes, then three ints for the drop
                    // tables.
                    resourceAsStream.read(header, 0, 1);
                    byte[] charNameBytes = new byte[header[0]];
                    resourceAsStream.read(charNameBytes, 0, header[0]);
                    this.itemTable.charNames[slot] = this.readUtf(charNameBytes, header[0]);
                    byte[] stats = this.itemTable.charStats[slot];
                    resourceAsStream.read(stats, 0, 10);
                    resourceAsStream.read(data = new byte[12], 0, data.length);
                    this.itemTable.commonDrops[slot] = SaveData.readInt(data, 0);
                    this.itemTable.rareDrops[slot] = SaveData.readInt(data, 4);
                    this.itemTable.tieredDrops[slot] = SaveData.readInt(data, 8);
                    break;
                case 1:                // cha.gnr
                    // Fixed 10-byte records: six stat bytes and an int talk id.
                    int recordOffset = index * 10;
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/cha.gnr");
                    resourceAsStream.skip(recordOffset);
                    resourceAsStream.read(this.itemTable.npcStats[slot], 0, 6);
                    resourceAsStream.read(header, 0, 4);
                    this.itemTable.npcTalkIds[slot] = SaveData.readInt(header, 0);
                    break;
                case 3:             // anief.gaf 
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/anief.gaf");
                    // Two header bytes, effect kind count and image count, followed by one bank
                    // byte per effect kind.
                    resourceAsStream.read(header, 0, 2);
                    this.gameScene.dataImages = new Image[header[1]][];
                    this.gameScene.effectKindCount = header[0];
                    this.gameScene.imageBank = new byte[header[0]];
                    byte[] bank = this.gameScene.imageBank;
                    resourceAsStream.read(bank, 0, header[0]);
                    break;
                case 5:                // item.git
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/item.git");
                    // Item count, then count ints of codes, count ints of prices, three byte runs,
                    // and count shorts of levels.
                    resourceAsStream.read(header, 0, 4);
                    int itemCount = SaveData.readInt(header, 0);
                    this.itemTable.itemTotal = itemCount;
                    this.itemTable.itemCodes = new int[itemCount];
                    this.itemTable.prices = new int[itemCount];
                    this.itemTable.baseValues = new byte[itemCount];
                    this.itemTable.multipliers = new byte[itemCount];
                    this.itemTable.grades = new byte[itemCount];
                    this.itemTable.itemLevels = new short[itemCount];
                    byte[] readBytes = new byte[itemCount * 4];
                    resourceAsStream.read(readBytes, 0, itemCount * 4);
                    int pos = 0;
                    for (int i = 0; i < itemCount; ++i) {
                        this.itemTable.itemCodes[i] = SaveData.readInt(readBytes, pos);
                        pos += 4;
                    }
                    resourceAsStream.read(readBytes, 0, itemCount * 4);
                    pos = 0;
                    for (int i = 0; i < itemCount; ++i) {
                        this.itemTable.prices[i] = SaveData.readInt(readBytes, pos);
                        pos += 4;
                        // A negative price becomes 1, so buy and sell totals never use a negative
                        // value.
                        if (this.itemTable.prices[i] < 0) {
                            this.itemTable.prices[i] = 1;
                        }
                    }
                    resourceAsStream.read(this.itemTable.baseValues, 0, itemCount);
                    resourceAsStream.read(this.itemTable.multipliers, 0, itemCount);
                    resourceAsStream.read(this.itemTable.grades, 0, itemCount);
                    readBytes = new byte[itemCount * 2];
                    resourceAsStream.read(readBytes, 0, itemCount * 2);
                    for (int i = 0; i < itemCount; ++i) {
                        this.itemTable.itemLevels[i] = SaveData.readShort(readBytes, i * 2);
                    }
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                    if (type == 10 || type == 11 || type == 20 || type == 21) {
                        resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/item.giu");
                    } else if (type == 12) {
                        resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/cskill.giu");
                    } else if (type == 15) {
                        resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/point.giu");
                    } else if (type == 24) {
                        resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/hskill.giu");
                    } else if (type == 25) {
                        resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/net.giu");
                    } else if (type == 23) {
                        resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/info.giu");
                    } else if (type == 22) {
                        resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/help.giu");
                    } else if (type == 26) {
                        resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/minfo.giu");
                    } else if (type == 27) {
                        resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/UI.giu");
                    } else {
                        resourceAsStream = GameCanvas.getResourceStream(this.getClass(), new StringBuffer().append("/dat/quest").append(slot).append(".giu").toString());
                    }
                    resourceAsStream.skip(index * 4);
                    resourceAsStream.read(header, 0, 4);
                    resourceAsStream.skip(SaveData.readInt(header, 0));
                    // Every .giu entry holds a title length and title, a line count byte, then the
                    // lines.
                    resourceAsStream.read(header, 0, 1);
                    nameBytes = new byte[header[0]];
                    resourceAsStream.read(nameBytes, 0, header[0]);
                    byte titleLength = header[0];

                    // Type 14 only sets the battle menu label at option and reads nothing more.
                    if (type == 14) {
                        this.gameScene.battleMenu.labels[option] = null;
                        this.gameScene.battleMenu.labels[option] = readUtf(nameBytes, titleLength);
                        break;
                    } else {
                        this.itemTable.labels = null;
                        resourceAsStream.read(header, 0, 1);
                        int lineCount = header[0];
                        int firstLine = 0;

                        // Plain text types use the stored line count; type 13 reserves one more
                        // line at the top and blanks it after reading.
                        if (type != 11 && type != 20 && type != 21 && type != 10) {
                            this.itemTable.labelCount = lineCount;
                            firstLine = 0;
                            if (type == 13) {
                                ++this.itemTable.labelCount;
                                firstLine = 1;
                            }
                            this.itemTable.labels = new String[this.itemTable.labelCount];
                        } else {
                            this.itemTable.decodeItem(index);
                            int addIndex = 0;
                            if (type >= 20) {
                                addIndex = 1;
                            }
                            // digits come from decodeItem: equipment with digits[2] 6 gets three
                            // computed lines, other equipment four, kind 2 items one level line,
                            // others none.
                            if (this.itemTable.digits[0] == 1) {
                                if (this.itemTable.digits[2] == 6)
                                {
                                    this.itemTable.labelCount = lineCount + 3 + addIndex;
                                    this.itemTable.labels = new String[this.itemTable.labelCount];
                                    this.itemTable.labels[0 + addIndex] = "";
                                    this.itemTable.labels[1 + addIndex] = "Основная ";
                                    this.itemTable.labels[2 + addIndex] = "Свойства: ";
                                    firstLine = 3 + addIndex;
                                    // option holds the stat kind in its hundreds and the bonus in the rest
                                    if (option > 0) {
                                        // option 305, for example, picks case 3 and passes 5 to
                                        // statBonus along with the item's grade.
                                        switch (option / 100) {
                                            case 0:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Сила + ").append(this.itemTable.statBonus(this.itemTable.grades[index], option % 100)).toString();
                                                break;
                                            case 1:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Ловкость + ").append(this.itemTable.statBonus(this.itemTable.grades[index], option % 100)).toString();
                                                break;
                                            case 2:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Стойкость + ").append(this.itemTable.statBonus(this.itemTable.grades[index], option % 100)).toString();
                                                break;
                                            case 3:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Дух + ").append(this.itemTable.statBonus(this.itemTable.grades[index], option % 100)).toString();
                                                break;
                                            case 4:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Интеллект + ").append(this.itemTable.statBonus(this.itemTable.grades[index], option % 100)).toString();
                                                break;
                                            case 5:
                                                this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("Удача + ").append(this.itemTable.statBonus(this.itemTable.grades[index], option % 100)).toString();
                                                break;
                                        }

                                    } else {
                                        this.itemTable.labels[2 + addIndex] = new StringBuffer().append(this.itemTable.labels[2 + addIndex]).append("0 ").toString();
                                    }
                                } else {
                                    this.itemTable.labelCount = lineCount + 4 + addIndex;
                                    this.itemTable.labels = new String[this.itemTable.labelCount];
                                    // digits[2] 8 uses a different value label; both variants show
                                    // the base value plus synthBonus with slot as the synthesis
                                    // count, and the item level after the slot name.
                                    if (this.itemTable.digits[2] == 8) {
                                        this.itemTable.labels[0 + addIndex] = this.itemTable.slotNames[this.itemTable.digits[2]];
                                        this.itemTable.labels[1 + addIndex] = "Удача: ";
                                        this.itemTable.labels[1 + addIndex] = new StringBuffer().append(this.itemTable.labels[1 + addIndex]).append("").append(SaveData.toUnsigned(this.itemTable.baseValues[index])).toString();
                                        this.itemTable.labels[1 + addIndex] = new StringBuffer().append(this.itemTable.labels[1 + addIndex]).append(" + ").append(this.itemTable.synthBonus(this.itemTable.grades[index], slot)).toString();
                                        this.itemTable.labels[0 + addIndex] = new StringBuffer().append(this.itemTable.labels[0 + addIndex]).append("  Ур. ").append(this.itemTable.itemLevels[index]).toString();
                                    } else {
                                        this.itemTable.labels[0 + addIndex] = this.itemTable.slotNames[this.itemTable.digits[2]];
                                        this.itemTable.labels[1 + addIndex] = "Защита: ";
                                        this.itemTable.labels[1 + addIndex] = new StringBuffer().append(this.itemTable.labels[1 + addIndex]).append("").append(SaveData.toUnsigned(this.itemTable.baseValues[index])).toString();
                                        this.itemTable.labels[1 + addIndex] = new StringBuffer().append(this.itemTable.labels[1 + addIndex]).append(" + ").append(this.itemTable.synthBonus(this.itemTable.grades[index], slot)).toString();
                                        this.itemTable.labels[0 + addIndex] = new StringBuffer().append(this.itemTable.labels[0 + addIndex]).append("  Ур. ").append(this.itemTable.itemLevels[index]).toString();
                                    }
                                    this.itemTable.labels[2 + addIndex] = new StringBuffer().append("Синтез: ").append(slot).toString();
                                    this.itemTable.labels[3 + addIndex] = "";
                                    firstLine = 4 + addIndex;
                                    switch (this.itemTable.grades[index]) {
                                        case 0:
                                            this.itemTable.labels[3 + addIndex] = new StringBuffer().append(this.itemTable.labels[3 + addIndex]).append("Основная ").toString();
                                            break;
                                        case 1:
                                            this.itemTable.labels[3 + addIndex] = new StringBuffer().append(this.itemTable.labels[3 + addIndex]).append("Простой ").toString();
                                            break;
                                        case 2:
                                            this.itemTable.labels[3 + addIndex] = new StringBuffer().append(this.itemTable.labels[3 + addIndex]).append("Наличными ").toString();
                                            break;
                                        case 3:
                                            this.itemTable.labels[3 + addIndex] = new StringBuffer().append(this.itemTable.labels[3 + addIndex]).append("Супер ").toString();
                                            break;
                                        case 4:
                                            this.itemTable.labels[3 + addIndex] = new StringBuffer().append(this.itemTable.labels[3 + addIndex]).append("Сеть ").toString();
                                            break;
                                    }
                                }
                            } else if (this.itemTable.digits[0] == 2) {
                                // Shows digits[1] plus one as the level.
                                this.itemTable.labelCount = lineCount + 1 + addIndex;
                                firstLine = 0 + 1 + addIndex;
                                this.itemTable.labels = new String[this.itemTable.labelCount];
                                this.itemTable.labels[0 + addIndex] = new StringBuffer().append("").append(this.itemTable.digits[1] + 1).append(" Уровень ").toString();
                            } else {
                                this.itemTable.labelCount = lineCount + addIndex;
                                firstLine = 0 + addIndex;
                                this.itemTable.labels = new String[this.itemTable.labelCount];
                            }
                            // Type 20 shows four times the stored price and type 21 the stored
                            // price, matching the buy and sell totals in drawServiceDialog.
                            if (type == 20) {
                                this.itemTable.labels[0] = new StringBuffer().append("Цена: ").append(this.itemTable.prices[index] * 4).toString();
                            } else if (type == 21) {
                                this.itemTable.labels[0] = new StringBuffer().append("Цена: ").append(this.itemTable.prices[index]).toString();
                            }
                        }
                        this.itemTable.labelScroll = 0;
                        this.itemTable.title = null;
                        this.itemTable.title = readUtf(nameBytes, titleLength);
                        // Stored lines fill the array from firstLine to the end, after the
                        // computed ones.
                        for (int i = firstLine; i < this.itemTable.labelCount; ++i) {
                            resourceAsStream.read(header, 0, 1);
                            byte[] lineBytes = new byte[header[0]];
                            resourceAsStream.read(lineBytes, 0, header[0]);
                            this.itemTable.labels[i] = readUtf(lineBytes, header[0]);
                        }

                        if (!this.dialogOpen && type == 22 && index == 6) {

                        } else {
                            if (type == 13) {
                                this.itemTable.labels[0] = "";
                            }
                        }
                        // Map info takes the label array itself and counts only the stored lines.
                        if (type == 26) {
                            this.gameScene.mapInfoLines = new String[this.itemTable.labelCount];
                            this.gameScene.mapInfoLineCount = this.itemTable.labelCount - firstLine;
                            this.gameScene.mapInfoLines = this.itemTable.labels;
                            for (int k = 0; this.gameScene.mapInfoLineCount > k; ++k) {
                                if (this.gameScene.mapInfoLineCount - 1 == k) {
                                    k = this.gameScene.mapInfoLineCount;
                                }
                            }

                        }
                        break;
                    }
                case 16:                 // quest0.gqt
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/quest0.gqt");
                    // Fixed 48-byte records: four condition bytes then eleven ints.
                    resourceAsStream.skip(index * 48);
                    resourceAsStream.read(this.gameScene.mainQuestCond, 0, 4);
                    resourceAsStream.read(intBytes = new byte[44], 0, 44);
                    int offset = 0;
                    for (int i = 0; i < 11; ++i) {
                        this.gameScene.mainQuestInfo[i] = SaveData.readInt(intBytes, offset);
                        offset += 4;
                    }
                    break;
                case 17:                 // quest1.gqt
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/quest1.gqt");
                    // One count byte, then every quest's four condition bytes, then every quest's
                    // eleven ints, as two separate runs.
                    resourceAsStream.read(header, 0, 1);
                    this.gameScene.sideQuestCount = header[0];
                    this.gameScene.sideQuestStates = new byte[header[0]];
                    this.gameScene.sideQuestConds = new byte[header[0]][4];
                    this.gameScene.sideQuestInfo = new int[header[0]][11];
                    for (int i = 0; i < this.gameScene.sideQuestCount; ++i) {
                        this.gameScene.sideQuestStates[i] = 0;
                        resourceAsStream.read(this.gameScene.sideQuestConds[i], 0, 4);
                    }
                    for (int i = 0; i < this.gameScene.sideQuestCount; ++i) {
                        resourceAsStream.read(intBytes = new byte[44], 0, 44);
                        offset = 0;
                        for (int j = 0; j < 11; ++j) {
                            this.gameScene.sideQuestInfo[i][j] = SaveData.readInt(intBytes, offset);
                            offset += 4;
                        }
                    }
                    break;

                case 19:
                    // scenario.gsn
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/scenario.gsn");
                    resourceAsStream.skip(index * 4);
                    resourceAsStream.read(header, 0, 4);
                    resourceAsStream.skip(SaveData.readInt(header, 0));
                    // Three header bytes: journal type (0 for chapter scenes), required chapter or
                    // id (-1 for any), and command count.
                    resourceAsStream.read(header, 0, 3);
                    // A negative requirement is accepted only for entry 0; other entries with one
                    // load no commands.
                    if (header[1] < 0 && index != 0) {
                        this.gameScene.menu.count = 0;
                        break;
                    }
                    if (header[0] == 0)
                    {
                        if (header[1] > -1)
                        {
                            if (this.gameScene.chapter != header[1]) {
                                this.gameScene.menu.count = 0;
                                break;
                            }
                        }
                        // Records -27 - index in the first chapter scene slot that is 0 (index 3
                        // gives -30), unless option is 1; when no slot is 0 nothing is recorded.
                        for (int i = 0; i < 5; ++i) {
                            if (this.gameScene.chapterScenes[i] == 0) {
                                if (option != 1) {
                                    this.gameScene.chapterScenes[i] = (byte) (-27 - index);
                                    break;
                                }
                            }
                        }
                    } else
                    {
                        // Other types need a journal entry with the same type and id; that entry
                        // gets -27 - index as its scene, otherwise no commands load.
                        boolean found = false;
                        for (int i = 0; i < this.gameScene.journalCount; ++i) {
                            if (this.gameScene.journalTypes[i] == header[0]) {
                                if (header[1] > -1) {
                                    if (this.gameScene.journalIds[i] == header[1]) {
                                        found = true;
                                        this.gameScene.journalScenes[i] = (byte) (-27 - index);
                                        break;
                                    }
                                }
                            }
                        }
                        if (!found) {
                            this.gameScene.menu.count = 0;
                            break;
                        }
                    }

                    // begin parse payload
                    this.gameScene.menu.count = header[2];
                    this.gameScene.menu.opcodes = new byte[header[2]];
                    this.gameScene.menu.values = new int[header[2]];
                    this.gameScene.menu.dataA = new byte[header[2]];
                    this.gameScene.menu.dataB = new byte[header[2]];
                    this.gameScene.menu.dataC = new byte[header[2]];

                    // Each command is 8 bytes: opcode, 4-byte value and three data bytes.
                    for (int i = 0; i < this.gameScene.menu.count; ++i) {
                        byte[] entry = new byte[8];
                        resourceAsStream.read(entry, 0, entry.length);
                        int base = 0;
                        this.gameScene.menu.opcodes[i] = entry[base];
                        this.gameScene.menu.values[i] = SaveData.readInt(entry, base + 1);
                        this.gameScene.menu.dataA[i] = entry[base + 5];
                        this.gameScene.menu.dataB[i] = entry[base + 6];
                        this.gameScene.menu.dataC[i] = entry[base + 7];
                    }
                    break;
                case 50:                 // load tip
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/tip.str");
                    // Tip count as an int, then length-prefixed strings.
                    resourceAsStream.read(header, 0, 4);
                    int tipCount = SaveData.readInt(header, 0);
                    this.hintLines = new String[tipCount];
                    for (int i = 0; i < tipCount; ++i) {
                        resourceAsStream.read(header, 0, 1);
                        byte[] tipText = new byte[header[0]];
                        resourceAsStream.read(tipText, 0, header[0]);
                        this.hintLines[i] = readUtf(tipText, header[0]);

                    }
                    break;
            }
            // The finally block closes again; an error from that second close is caught and
            // ignored.
            resourceAsStream.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            try {
                if (resourceAsStream != null) {
                    resourceAsStream.close();
                }
            } catch (Exception e) {
            }
        }
        System.gc();
    }

	Image bufferImage;

	int charIndex;

	int[] itemValues;

	public static final int KEY_FIRE = -5;

	int screenX;

	int screenY;

	int offsetLong;

	static final int modeFinal = 111;

	static boolean MMD = false;

	int frameCount;

	byte[] saveBuffer;

	byte[] loadBuffer;


	/**
	 * Image packs: an int count N, N int sizes, then N encoded images. type picks the destination
	 * array and, for some types, allocates it. Most types decode all N into frames[imgIndex + i];
	 * the single-image types listed below skip to entry imgIndex and store it at frames[index], or
	 * at 0 for type 18.
	 */
	public void loadFrames(int type, String fileName, int index, int imgIndex) {
		Image[] frames = null;

		InputStream istream = null;
		try {
			String path = "/img/" + fileName;
			istream = GameCanvas.getResourceStream(getClass(), path);

			byte[] header = new byte[4];

			istream.read(header, 0, 4);
			int count = SaveData.readInt(header, 0);
			switch (type) {
			case 0:
				gameScene.unitImages[index] = new Image[count];
				frames = gameScene.unitImages[index];
				break;
			case 1:
				gameScene.dataImages[index] = new Image[count];
				frames = gameScene.dataImages[index];
				break;
			case 2:
				frames = gameScene.unitImages[index];
				break;
			case 3:
				frames = gameScene.tileSheetImages;
				break;
			case 6:
				gameScene.battleMenu.sprites[index] = new Image[count];
				frames = gameScene.battleMenu.sprites[index];
				break;
			case 7:
				gameScene.images = new Image[count];
				frames = gameScene.images;
				break;
			case 8:
				gameScene.bubbleImages = new Image[count];
				frames = gameScene.bubbleImages;
				break;
			case 10:
				iconImages = new Image[count];
				frames = iconImages;
				break;
			case 11:
				titleScene.titleImages[index] = new Image[count];
				frames = titleScene.titleImages[index];
				break;
			case 12:
				frames = gameScene.markerImages;
				break;
			case 13:
				frames = faceImages;
				break;
			case 14:
				frames = gameScene.effectImages;
				break;
			case 15:
				frames = gameScene.decorImages;
				break;
			case 16:
				titleScene.animImages[index] = new Image[count];
				frames = titleScene.animImages[index];
				break;
			case 17:
				frames = extraImages;
				break;
			case 18:
				gameScene.unitImages[index] = new Image[1];
				frames = gameScene.unitImages[index];
				break;
			case 19:
				icons = new Image[count];
				frames = icons;
				break;
			case 20:
				frames = gameScene.icons;
				break;
			// Always 16 entries whatever the count, so the pack must hold at most 16 minus
			// imgIndex images.
			case 111:
				introImages = new Image[16];
				frames = introImages;
				break;
			default:
				break;
			}

			int size[] = new int[count];

			for (int i = 0; i < count; i++) {
				istream.read(header, 0, 4);
				size[i] = SaveData.readInt(header, 0);
			}

			// these sets load every entry; the others load only the entry at imgIndex
			if ((type != 3) && (type != 4) && (type != 12) && (type != 13) && (type != 14)
					&& (type != 15) && (type != 17) && (type != 18) && (type != 20)) {
				for (int i = 0; i < count; i++) {
					byte[] imageBytes = new byte[size[i]];
					istream.read(imageBytes, 0, size[i]);
					frames[(i + imgIndex)] = Image.createImage(imageBytes, 0, size[i]);
				}
			} else {
				// loadFrames(13, "c/face.ida", 5, 5), for example, skips the first five sizes and
				// stores image 5 at faceImages[5].
				for (int i = 0; i < imgIndex; i++) {
					istream.skip(size[i]);
				}
				byte[] imageBytes = new byte[size[imgIndex]];
				istream.read(imageBytes, 0, size[imgIndex]);
				if(type == 18){
					frames[0] = Image.createImage(imageBytes, 0, size[imgIndex]);
				}else{
				frames[index] = Image.createImage(imageBytes, 0, size[imgIndex]);
				}
			}
			istream.close();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} finally {
			try {
				if (istream != null) {
					istream.close();
				}
			} catch (Exception localException) {
			}
		}
	}


	/**
	 * Right soft key or back closes the overlay; down, '8' or '#' page down by five lines; up or
	 * '2' page up.
	 */
	public void handleScrollKey(int key) {
		switch (key) {
		case -7:
		case -1000:
			closeOverlay();
			return;
		case 56:
		case -2:
		case 35:

			scrollDown(5);
			return;

		case -1:
		case 50:
			scrollUp(5);

			return;
		default:
			return;
		}
	}


	/**
	 * Closes whatever overlay is open and resets the opener's state: 0 clears the title menu
	 * state, 1 the battle menu selection, 2 returns the title to menu state 100, 4 closes the
	 * title archive.
	 */
	public void closeOverlay() {
		overlayIndex = -1;
		if (overlayOwner == 0) {
			titleScene.menuState = -1;
		} else if (overlayOwner == 1) {
			gameScene.battleMenu.selected = -1;
		} else if (overlayOwner == 2) {
			titleScene.menuState = 100;
		} else if (overlayOwner == 4) {
			titleScene.archiveOpen = false;
		}
		overlayOwner = -1;
	}


	/**
	 * Help pages from help.giu: left or '4' and right or '6' step pages, skipping page 8, and
	 * every change reloads the page; unless dialogOpen is set, pages wrap within 0 to 7. Down, '8'
	 * or '#' and up or '2' scroll the page.
	 */
	public void handleHelpKey(int key) {
		switch (key) {
		case 56:
		case -2:
		case 35:
			scrollDown(5);
			return;
		case -1:
		case 50:
			scrollUp(5);
			return;
		case 52:
		case -3:

			this.overlayIndex -= 1;
			if (this.overlayIndex == 8) {
				this.overlayIndex -= 1;
			}
			if ((this.overlayIndex < 0) && (!this.dialogOpen)) {
				this.overlayIndex = 7;
			}
			loadData(22, this.overlayIndex, 0, 0);
			return;
		case -4:
		case 54:
			this.overlayIndex += 1;
			if (this.overlayIndex == 8) {
				this.overlayIndex += 1;
			}
			if ((!this.dialogOpen) && (this.overlayIndex > 7)) {
				this.overlayIndex = 0;
			}
			loadData(22, this.overlayIndex, 0, 0);
			return;
		// '3' closes help, but only on page 6.
		case 51:
		{
			if (this.overlayIndex != 6)
				return;
			overlayIndex = -1;

			if (overlayOwner == 0) {
				titleScene.menuState = -1;
			} else if (overlayOwner == 1) {
				gameScene.battleMenu.selected = -1;
			}

			overlayOwner = -1;
			return;
		}
		// Back or right soft key closes, resetting only openers 0 and 1.
		case -7:
		case -1000:
			this.overlayIndex = -1;

			if (this.overlayOwner == 0) {
				this.titleScene.menuState = -1;
			} else if (this.overlayOwner == 1) {
				this.gameScene.battleMenu.selected = -1;
			}

			this.overlayOwner = -1;
			return;
		// '1' on page 6 opens the web page.
		case 49:
			if (overlayIndex == 6) {
				openWebsite();
			}
			return;
		default:
			return;
		}
	}


	/**
	 * Asks the platform through the MIDlet to open a fixed address; any failure is ignored.
	 */
	public void openWebsite() {
		try {
			 ((MIDlet)app).platformRequest("http://s.publisher.example/");
	    } catch (Exception e) {
	    }
	}

	
	/**
	 * Settings overlay keys. Closing applies the speed setting, drops the bubble effect state when
	 * the screen effect is off, saves the options and resets the opener. Right or '6' and left or
	 * '4' cycle the selected option's value with wrap-around; down or '8' and up or '2' move
	 * between the seven rows.
	 */
	public void handleSettingsKey(int key) {
		switch (key) {
		case -7:
		case -1000:

			this.overlayIndex = -1;
			applyFrameDelay();
			// With the screen effect off, the bubble images, icons and counters are dropped so
			// they can be collected.
			if (this.gameScene != null && this.options[6] == 0) {
				this.gameScene.bubbleImagesList = null;
				this.gameScene.icons = null;
				this.gameScene.bubbleCount = 0;
				this.gameScene.ambientFrame = 0;
				this.gameScene.bubbleBaseX = 0;
				this.gameScene.bubbleBaseY = 0;
			}
			persistSettings(2);
			if (this.overlayOwner == 0) {
				this.titleScene.menuState = -1;
				this.titleScene.titleImages[1] = null;
				
			} else if (this.overlayOwner == 1) {
				this.gameScene.battleMenu.selected = -1;
			}
			this.overlayOwner = -1;
			return;

		case -4:
		case 54:
			// Row 0 is the volume 0 to 9 and is applied at once; rows 1 to 3 switch music, effects
			// and vibration at once, with a 500 ms buzz when vibration comes on. Speed takes
			// effect only on close through applyFrameDelay.
			options[this.overlayIndex]++;
			if (this.overlayIndex == 0) {
				if (options[this.overlayIndex] > 9) {
					options[this.overlayIndex] = 0;
				}
				this.sound.stopMusic();
				this.sound.setVolume(this.options[this.overlayIndex]);
			} else if (this.overlayIndex == 1) {
				if (options[this.overlayIndex] > 1) {
					options[this.overlayIndex] = 0;
				}
				if (options[this.overlayIndex] == 0) {
					this.sound.stopMusic();
					this.sound.musicEnabled = false;
				} else {
					this.sound.musicEnabled = true;
				}
			} else if (this.overlayIndex == 2) {
				if (options[this.overlayIndex] > 1) {
					options[this.overlayIndex] = 0;
				}
				if (options[this.overlayIndex] == 0) {
					this.sound.sfxEnabled = false;
				} else {
					this.sound.sfxEnabled = true;
				}
			} else if (this.overlayIndex == 3) {
				if (options[this.overlayIndex] > 1) {
					options[this.overlayIndex] = 0;
				}
				if (options[this.overlayIndex] == 0) {
					this.sound.vibrationEnabled = false;
				} else {
					this.sound.vibrationEnabled = true;
					this.sound.vibrate(500);
				}
			} else if (this.overlayIndex == 4) {
				if (options[this.overlayIndex] > 2) {
					options[this.overlayIndex] = 0;
				}
			} else if (this.overlayIndex == 5) {
				if (options[this.overlayIndex] > 1) {
					options[this.overlayIndex] = 0;
				}
			} else if (this.overlayIndex == 6) {
				if (options[this.overlayIndex] > 1) {
					options[this.overlayIndex] = 0;
				}
				
				// Turning the screen effect on in a game loads its images and collects hotspots.
				if (this.gameScene != null && options[this.overlayIndex] == 1) {
					this.gameScene.loadAreaEffectImages();
					this.gameScene.collectHotspots();
				}
			}

			return;

		case -3:
		case 52:
			options[this.overlayIndex]--;
			if (this.overlayIndex == 0) {
				if (options[this.overlayIndex] < 0) {
					options[this.overlayIndex] = 9;
				}
				this.sound.stopMusic();
				this.sound.setVolume(this.options[this.overlayIndex]);
			} else if (this.overlayIndex == 1) {
				if (options[this.overlayIndex] < 0) {
					options[this.overlayIndex] = 1;
				}
				if (options[this.overlayIndex] == 0) {
					this.sound.stopMusic();
					this.sound.musicEnabled = false;
				} else {
					this.sound.musicEnabled = true;

				}
			} else if (this.overlayIndex == 2) {
				if (options[this.overlayIndex] < 0) {
					options[this.overlayIndex] = 1;
				}
				if (options[this.overlayIndex] == 0) {
					this.sound.sfxEnabled = false;
				} else {
					this.sound.sfxEnabled = true;
				}
			} else if (this.overlayIndex == 3) {
				if (options[this.overlayIndex] < 0) {
					options[this.overlayIndex] = 1;
				}
				if (options[this.overlayIndex] == 0) {
					this.sound.vibrationEnabled = false;
				} else {
					this.sound.vibrationEnabled = true;
					this.sound.vibrate(500);
				}
			} else if (this.overlayIndex == 4) {
				if (options[this.overlayIndex] < 0) {
					options[this.overlayIndex] = 2;
				}
			} else if (this.overlayIndex == 5) {
				if (options[this.overlayIndex] < 0) {
					options[this.overlayIndex] = 1;
				}
			} else if (this.overlayIndex == 6) {
				if (options[this.overlayIndex] < 0) {
					options[this.overlayIndex] = 1;
				}
				if (this.gameScene != null && options[this.overlayIndex] == 1) {
					this.gameScene.loadAreaEffectImages();
					this.gameScene.collectHotspots();
				}
			}

			return;

		case 56:
		case -2:
			this.overlayIndex += 1;
			if (this.overlayIndex > 6) {
				this.overlayIndex = 0;
			}
			return;
		case 50:
		case -1:
			this.overlayIndex -= 1;
			if (this.overlayIndex < 0) {
				this.overlayIndex = 6;
			}
			return;
		default:
			return;
		}
	}


	/**
	 * Moves back one page of step lines; past the start it jumps to the first line of the last
	 * page: 12 lines with step 5 give (11 / 5) * 5 = 10.
	 */
	public void scrollUp(int step) {
		itemTable.labelScroll -= step;
		if (itemTable.labelScroll < 0) {
			// wrap to the first item of the last page
			itemTable.labelScroll = (itemTable.labelCount - 1) / step * step;
		}
	}


	/**
	 * Past the end it returns to the first line: with 12 lines, 0, 5 and 10, then 15 wraps to 0.
	 */
	public void scrollDown(int step) {
		itemTable.labelScroll += step;
		if (itemTable.labelScroll >= itemTable.labelCount) {
			itemTable.labelScroll = 0;
		}
	}


	/**
	 * The selected slot becomes the game's slot; the title animations are cut down to one empty
	 * entry, and with newGame and placeAtEntry set, runStage takes its new-game path.
	 */
	public void startNewGame() {
		this.currentSlot = this.overlayIndex;
		this.overlayIndex = -1;
		this.titleScene.menuState = -1;
		this.titleScene.resetAnims();
		this.titleScene.introPlaying = false;
		this.titleScene.animData = new byte[1][];
		this.titleScene.animStates = new int[1][];
		this.titleScene.animCount = 0;
		this.newGame = true;
		this.placeAtEntry = true;
		changeState(SCREEN_GAME);
	}


	/**
	 * Save slot picker. In mode 0 an occupied slot shows message 120 as a two-button box and an
	 * empty slot starts a new game; mode 1 continues only existing slots and shows message 71
	 * instead when the slot's cycle byte is 1; any other mode shows message 42 on an occupied slot
	 * and sets gameCycle to 100 with message 89 on an empty one. Left and right cycle slots 0 to
	 * 2.
	 */
	public void handleSaveSlotKey(int titleMode, int key) {
		switch (key) {
		case -6:
		case -5:
		case 53:
			if (titleMode == 0) {
				if (hasSave(this.overlayIndex)) {
					showMessage(2, 120);
				} else {
					startNewGame();
				}
			} else if (titleMode == 1) {
				if (hasSave(this.overlayIndex)) {
					currentSlot = this.overlayIndex;
					// Byte 6 of the slot header is the saved gameCycle.
					if ((byte) this.slotHeaders[(6 + currentSlot * 8)] == 1) {
						showMessage(1, 71);
					} else {
						if ((byte) this.slotHeaders[(6 + currentSlot * 8)] > 0) {
							slotCycle = (byte) this.slotHeaders[(6 + currentSlot * 8)];
						} else {
							slotCycle = 0;
						}
						continueGame();
					}
				} else {
					showMessage(0, 43);
				}
			} else {
				
				if (hasSave(this.overlayIndex)) {
					showMessage(1, 42);
				} else {
					gameCycle = 100;
				
					showMessage(1, 89);
				}
			}
			return;
		case 54:
		case -4:
			this.overlayIndex += 1;
			if (this.overlayIndex > 2) {
				this.overlayIndex = 0;
			}
			return;
		case 52:
		case -3:
			this.overlayIndex -= 1;
			if (this.overlayIndex < 0) {
				this.overlayIndex = 2;
			}
			return;
		default:
			return;
		}
	}


	/**
	 * Returns without changes when GameCanvas.checkChecksum2() is true; otherwise clears the
	 * new-game flags so runStage restores the saved position.
	 */
	public void continueGame() {
		if (GameCanvas.checkChecksum2()) {
			return;
		}
		this.newGame = false;
		this.placeAtEntry = false;
		changeState(SCREEN_GAME);
	}


	/**
	 * Help box of 116 columns with five lines per page and icon 11 under it.
	 */
	public void drawDialogFrame() {
		int left = (this.boxWidth - 116) / 2;
		int top = (this.boxHeight - 136) / 2;

		drawDialogBox(60);

		drawTextCentered(itemTable.title, 0, top + 10, 16777215);
		drawPagedListSmall(left - 2, top - 12, 50, 5);
		drawImageAt(iconImages[11], centerX - 10, top + 121);
	}


	/**
	 * Select, '5' or back closes the net page; down or '8' and up or '2' scroll.
	 */
	public void handleDialogKey(int key) {
		switch (key) {
		case -5:
		case 53:
		case -1000:

			this.titleScene.netPageOpen = false;
			return;
		case 56:
		case -2:
			scrollDown(5);
			return;

		case 50:
		case -1:

			scrollUp(5);

			return;
		default:
			return;
		}
	}


	/**
	 * Draws up to perPage labels from labelScroll at 18-pixel spacing, then a page/total counter,
	 * plus arrows when there is more than one page. With 12 labels and 5 per page the total is 3,
	 * and labelScroll 10 gives page 11 / 5 = 2 plus 1 for the remainder, so 3.
	 */
	public void drawPagedList(int x, int y, int dy, int perPage, int counterDy) {
		int i = itemTable.labelScroll;
		int j = i + perPage;
		int k = 0;

		if (j > itemTable.labelCount) {
			j = itemTable.labelCount;
		}
	

		for (i = itemTable.labelScroll; i < j; i = i + 1) {
			if(gameScene.guideMode )
			{
				drawTextLeft(itemTable.labels[i], 10 + x - 5, 1 + y + k * 18 + dy, 16777215);
			} else {
				drawTextLeft(itemTable.labels[i], 10 + x - 5, 1 + y + k * 18 + dy, 16777215);
			}
			k = k + 1;
		}
		i = itemTable.labelCount / perPage;
		if (itemTable.labelCount % perPage > 0) {
			i = i + 1;
		}
		
		int page = (itemTable.labelScroll + 1) / perPage;
		if ((itemTable.labelScroll + 1) % perPage > 0) {
			page = page + 1;
		}
		// Two-line pages move the counter up 14 pixels and hide the up arrow.
		int shortShift = perPage == 2 ? -14:0;
		int arrowDy = 0;
		// page indicator: current page, separator, page count
		drawNumber(iconImages[1], 91 + x + 13, -10 + y + dy + shortShift + counterDy - 2, 5, 7, page, -1, -1);
		drawImageRegion(iconImages[1], 96 + x + 13, -10 + y + dy + shortShift + counterDy - 2, 50, 0, 5, 7);
		drawNumber(iconImages[1], 102 + x + 13, -10 + y + dy + shortShift + counterDy - 2, 5, 7, i, 1, -1);
		if (i > 1) {
			if (gameScene != null && gameScene.battleMenu != null && gameScene.battleMenu.detailOpen) {
				drawIcon(6, centerX - 2, panelY + 65 + arrowDy + 9);
				drawIcon(7, centerX - 2, panelY + 147 + arrowDy + 9);
				

			} else {
				if (perPage != 2) {
					drawIcon(6, centerX - 2, 44 + y + arrowDy);
				}

				drawIcon(7, centerX - 2, 123 + y + arrowDy + 10 + 7);
			}
		}
	}


	public void drawPagedListAlt(int x, int y, int dy, int perPage, int counterDy,
			int layout) {
		int i = itemTable.labelScroll;
		int j = i + perPage;
		int k = 0;
		if (j > itemTable.labelCount) {
			j = itemTable.labelCount;
		}
		if (layout == 3) {
			drawTextCentered(itemTable.labels[0], 0, y + dy, 16252771);
		} else {
			for (i = itemTable.labelScroll; i < j; i++) {
				if (gameScene.battleMenu.selected > -1) {
					if (i == 0) {
						drawTextCentered(itemTable.title, 0, y + dy,
								getItemColor(bagIds[itemIds[gameScene.battleMenu.selected]]));
						drawTextLeft(itemTable.labels[1], x + 10, 1 + y + 18 + dy, 16777215);
					} else if (i == 2) {
						drawTextLeft(itemTable.labels[0], x + 10, 1 + y + 0 + dy, 16777215);
						drawTextLeft(itemTable.labels[i], x + 10, 1 + y + 18 + dy, 16777215);
					}
				} else if (i == 0) {
					drawTextCentered(itemTable.title, 0, y + dy,
							getItemColor(equipIds[gameScene.battleMenu.tab - 3]));
					drawTextLeft(itemTable.labels[1], x + 10, 1 + y + 18 + dy, 16777215);
				} else if (i == 2) {
					drawTextLeft(itemTable.labels[0], x + 10, 1 + y + 0 + dy, 16777215);
					drawTextLeft(itemTable.labels[i], x + 10, 1 + y + 18 + dy, 16777215);
				}
				k++;
			}
		}
		i = itemTable.labelCount / perPage;
		if (itemTable.labelCount % perPage > 0) {
			i++;
		}
		int page = (itemTable.labelScroll + 1) / perPage;
		if ((itemTable.labelScroll + 1) % perPage > 0) {
			page++;
		}
		int shortShift = perPage == 2 ? -14:0;
		int arrowDy = 0;
		// Layout 2 puts the counter 12 pixels higher than other layouts; layout 3 has no counter.
		if (layout == 2) {
			drawNumber(iconImages[1], 96 + x, 9 + y + dy + shortShift + counterDy - 13, 5, 7, page, -1, -1);
			drawImageRegion(iconImages[1], 101 + x, 9 + y + dy + shortShift + counterDy - 13, 50, 0, 5, 7);
			drawNumber(iconImages[1], 107 + x, 9 + y + dy + shortShift + counterDy - 13, 5, 7, i, 1, -1);
		} else if (layout != 3) {
			drawNumber(iconImages[1], 96 + x, 21 + y + dy + shortShift + counterDy - 13, 5, 7, page, -1, -1);
			drawImageRegion(iconImages[1], 101 + x, 21 + y + dy + shortShift + counterDy - 13, 50, 0, 5, 7);
			drawNumber(iconImages[1], 107 + x, 21 + y + dy + shortShift + counterDy - 13, 5, 7, i, 1, -1);
		}
		if (i > 1) {
			if (gameScene != null && gameScene.battleMenu != null && gameScene.battleMenu.detailOpen) {
				drawIcon(6, centerX - 2, panelY + 65 + arrowDy);
				drawIcon(7, centerX - 2, panelY + 147 + arrowDy);
				

			} else {
				if (perPage != 2) {
					drawIcon(6, centerX - 2, 44 + y + arrowDy);
				}
				drawIcon(7, centerX - 2, 28 + y + dy + arrowDy + 12);
			}
		}
	}


	/**
	 * Like drawPagedList with a tighter counter; the text is white in a game and a different
	 * colour on the title screen.
	 */
	public void drawPagedListSmall(int x, int y, int dy, int perPage) {
		int i = itemTable.labelScroll;
		int j = i + perPage;
		int k = 0;
		if (j > itemTable.labelCount) {
			j = itemTable.labelCount;
		}
		for (i = itemTable.labelScroll; i < j; i++) {

			if (gameScene != null) {

				drawTextLeft(itemTable.labels[i], 10 + x, 1 + y + k * 18 + dy, 16777215);
			} else {
				drawTextLeft(itemTable.labels[i], 10 + x, 1 + y + k * 18 + dy, 13024908);
			}
		
		
			k++;
		}
		i = itemTable.labelCount / perPage;
		if (itemTable.labelCount % perPage > 0) {
			i++;
		}
		int page = (itemTable.labelScroll + 1) / perPage;
		if ((itemTable.labelScroll + 1) % perPage > 0) {
			page++;
		}
		int shortShift = perPage == 2 ? -14:0;
		drawNumber(iconImages[1], 91 + x + 15, -10 + y + dy + shortShift, 5, 7, page, -1, -1);
		drawImageRegion(iconImages[1], 96 + x + 15, -10 + y + dy + shortShift, 50, 0, 5, 7);
		drawNumber(iconImages[1], 102 + x + 15, -10 + y + dy + shortShift, 5, 7, i, 1, -1);
		if (i > 1) {
			if (gameScene != null && gameScene.battleMenu != null && gameScene.battleMenu.detailOpen) {
				drawIcon(6, centerX - 2, panelY + 30);
				drawIcon(7, centerX - 2, panelY + 112 + 18);
				

			} else {
				if (perPage != 2) {
					drawIcon(6, centerX - 2, 44 + y);
				}
				drawIcon(7, centerX - 2, 123 + y + 18);

				}
		}
	}

    boolean started = false;

    boolean ready = false;

    int selectedIndex = -1;

    int counter;

    static final int LIMIT = 9;

    
    /**
     * images comes from the caller: entries 2 and 3 are the off and on marks for the switch rows,
     * 4 to 6 the speed marks, and 1 the digit strip for a non-zero volume; a volume of 0 shows
     * entry 2.
     */
    public void drawSettingsMenu(Image[] images, int x, int y, int selectedRow) {
        for (int i = 0; i < 7; ++i) {
            this.drawTextLeft(settingNames[i], 10 + x - 5, 39 + y + i * 18 - 3, (i == selectedRow) ? 16762710 : 15990732);
            this.drawIcon(8, 60 + x + 8 + 5, 41 + y + i * 18 - 1);
            this.drawIcon(9, 100 + x + 8 + 5, 41 + y + i * 18 - 1);
        }
        if (this.options[0] == 0) {
            this.drawImageAt(images[2], 77 + x + 8 + 5, 41 + y + 0 - 3);
        }
        else {
            this.drawNumber(images[1], 77 + x + 3 + 8 + 5, 41 + y + 0 - 1, 4, 5, this.options[0], 1, -1);
        }
        this.drawImageAt(images[2 + this.options[1]], 77 + x + 8 + 5, 41 + y + 18 - 3);
        this.drawImageAt(images[2 + this.options[2]], 77 + x + 8 + 5, 41 + y + 36 - 3);
        this.drawImageAt(images[2 + this.options[3]], 77 + x + 8 + 5, 41 + y + 54 - 3);
        this.drawImageAt(images[4 + this.options[4]], 74 + x + 4 + 5, 41 + y + 72 - 3);
        this.drawImageAt(images[2 + this.options[5]], 77 + x + 8 + 5, 41 + y + 90 - 3);
        this.drawImageAt(images[2 + this.options[6]], 77 + x + 8 + 5, 41 + y + 108 - 3);
    }

    
    public void advanceTalk() {
        this.talkLine += 2;
        if (this.talkLine >= this.talkLineCounts[this.talkBlock]) {
            this.talkLine = 0;
            ++this.talkBlock;
            if (this.talkBlock >= this.talkBlockCount) {
                this.endTalk();
            }
            else if (this.talkLine >= this.talkLineCounts[this.talkBlock]) {
                this.advanceTalk();
            }
        }
    }

    
    /**
     * Closes the talk: quest groups 1 and 2 finish the quest talk and group -2 starts a new game;
     * then all talk data and the face caches are released, so the next talk reloads its portraits.
     */
    public void endTalk() {
        this.storePosition(0, 0);
        if (this.talkGroup > 0 && this.talkGroup < 3) {
            this.gameScene.finishQuestTalk();
        }
        else if (this.talkGroup == -2) {
            this.newGame = true;
            this.placeAtEntry = true;
            this.changeState(SCREEN_GAME);
        }
        this.talkLineCounts = null;
        this.talkLines = null;
        this.talkGroup = -1;
        this.talkOpen = false;
        this.talkSpeakers = null;
        this.talkMarkers = null;
        this.talkActors = null;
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
        // Indexes outside 0 to 350 are ignored.
        if (index < 0) {
            return;
        }
        if (index > 350) {
            return;
        }
        System.gc();
        InputStream resourceStream = null;
        try {
            final byte[] buf = new byte[4];
            if (group < 100) {
                this.talkGroup = group;
                // Quest talks store the hero's current target as the quest NPC.
                if (this.talkGroup == 1 || this.talkGroup == 2) {
                    this.gameScene.questNpc = this.gameScene.player.target;
                }
                // Nothing loads while the scene menu in state 3 suppresses talk.
                if (this.gameScene == null || this.gameScene.state != 3 || !this.gameScene.menu.suppressTalk) {
                    resourceStream = GameCanvas.getResourceStream(this.getClass(), "/dat/talk.gtr");
                    resourceStream.skip(index * 4);
                    resourceStream.read(buf, 0, 4);
                    resourceStream.skip(SaveData.readInt(buf, 0));
                    resourceStream.read(buf, 0, 1);
                    // talk.gtr entry: block count, then for each block a speaker byte, an unsigned
                    // short actor code, a line count and length-prefixed lines.
                    this.talkBlockCount = buf[0];
                    this.talkLines = new char[this.talkBlockCount][][];
                    this.talkSpeakers = new int[this.talkBlockCount];
                    this.talkMarkers = new byte[this.talkBlockCount];
                    this.talkActors = new Actor[this.talkBlockCount];
                    this.talkLineCounts = new int[this.talkBlockCount];
                    for (int i = 0; i < this.talkBlockCount; ++i) {
                        resourceStream.read(buf, 0, 1);
                        this.talkSpeakers[i] = buf[0];
                        // Entry 29, block 5 always uses speaker 17.
                        if (index == 29 && i == 5) {
                            this.talkSpeakers[i] = 17;
                        }
                        resourceStream.read(buf, 0, 2);
                        final int actorCode = SaveData.readUnsignedShort(buf, 0);
                        // Actor code 12345, for example, gives marker 5 and looks up NPC 234 (code
                        // % 10000 / 10); above 60000 there is no marker.
                        if (actorCode > 60000) {
                            this.talkMarkers[i] = -1;
                        }
                        else {
                            this.talkMarkers[i] = (byte)(actorCode % 10);
                        }
                        if (this.talkGroup > -1) {
                            this.talkActors[i] = this.gameScene.findNpc(actorCode % 10000 / 10);
                        }
                        resourceStream.read(buf, 0, 1);
                        final byte blockLines = buf[0];
                        this.talkLines[i] = new char[blockLines][];
                        this.talkLineCounts[i] = blockLines;
                        for (int j = 0; j < blockLines; ++j) {
                            resourceStream.read(buf, 0, 1);
                            final byte[] lineBytes = new byte[buf[0]];
                            resourceStream.read(lineBytes, 0, lineBytes.length);
                            final String line = this.readUtf(lineBytes, buf[0]).trim();
                            this.talkLines[i][j] = new char[line.length()];
                            line.getChars(0, line.length(), this.talkLines[i][j], 0);
                        }
                    }
                    resourceStream.close();
                    resourceStream = null;
                    // Portraits load for every named speaker not yet cached, through the face
                    // branch of this same method.
                    if (this.talkGroup > -1 || this.gameScene.showSpeaker) {
                        for (int k = 0; k < this.talkBlockCount; ++k) {
                            if (this.talkSpeakers[k] > -1) {
                                if (this.faceNames[this.talkSpeakers[k]] == null) {
                                    this.loadTalk(100, this.talkSpeakers[k]);
                                }
                            }
                        }
                    }
                    this.talkOpen = true;
                    this.talkLine = 0;
                    this.talkBlock = 0;
                }
                else {
                    return;
                }
            }
            else {
                // face.gfr entry: a name and one portrait index; a non-negative index loads that
                // portrait if missing, and faces 0 to 6 also load their extra image from
                // c/rian.ida.
                resourceStream = GameCanvas.getResourceStream(this.getClass(), "/dat/face.gfr");
                resourceStream.skip(index * 4);
                resourceStream.read(buf, 0, 4);
                resourceStream.skip(SaveData.readInt(buf, 0));
                resourceStream.read(buf, 0, 1);
                final byte[] nameBytes = new byte[buf[0]];
                resourceStream.read(nameBytes, 0, buf[0]);
                this.faceNames[index] = this.readUtf(nameBytes, buf[0]);
                resourceStream.read(buf, 0, 1);
                this.faceIds[index] = buf[0];
                resourceStream.close();
                resourceStream = null;
                if (this.faceIds[index] > -1) {
                    if (this.faceImages[this.faceIds[index]] == null) {
                        this.loadFrames(13, "c/face.ida", this.faceIds[index], this.faceIds[index]);
                    }
                    if (index < 7 && this.extraImages[index] == null) {
                        this.loadFrames(17, "c/rian.ida", index, index);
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

    
    /**
     * Returns a value from min up to max - 1, or 0 when min equals max. The divisor min - max is
     * negative, but the non-negative dividend keeps the remainder non-negative, so randomInt(0,
     * 13) gives 0 to 12.
     */
    public int randomInt(final int min, final int max) {
        if (min == max) {
            return 0;
        }
        return (this.random.nextInt() >>> 1) % (min - max) + min;
    }

    
    // 1 loads the settings record (writing defaults when missing), 2 stores it.
    public final void persistSettings(final int action) {
        // Settings live in the record store gameName + ".mcf", and the first 14 decrypted bytes
        // become options. A missing record gets defaults, which are written at once. In both cases
        // the options are pushed into the sound player last.
        switch (action) {
            case 1: {
                final byte[] records = SaveData.loadRecords(GameCanvas2.gameName + ".mcf", -1, -1);
                if (records != null) {
                    System.arraycopy(SaveData.decrypt(records), 0, this.options, 0, 14);
                }
                else {
                    this.options[0] = 5;
                    this.options[1] = 1;
                    this.options[2] = 1;
                    this.options[3] = 1;
                    this.options[4] = 1;
                    // The default for row 5 is set only when dialogOpen is false.
                    if (!this.dialogOpen) {
                        this.options[5] = 1;
                    }
                    this.options[6] = 1;
                    this.options[7] = 0;
                    this.options[8] = 0;
                    this.options[9] = 0;
                    this.options[10] = 0;
                    this.options[11] = 0;
                    this.options[12] = 0;
                    this.options[13] = 0;
                    this.persistSettings(2);
                    break;
                }
                break;
            }
            case 2: {
                final byte[] encrypted = SaveData.encrypt(this.options);
                SaveData.saveRecords(GameCanvas2.gameName + ".mcf", -1, -1, encrypted, 0, encrypted.length);
                break;
            }
        }
        this.sound.applySettings(this.options);
    }

    
    /**
     * Writes a slot head record: hero byte, two path bytes, two level ints, cycle and chapter
     * bytes, then gold, bonus gold, five 7-byte equipment entries, the slot count and 7 bytes per
     * bag slot. Source 0 takes the head from the live game, other sources from slotHeaders; source
     * 2 only fills the buffer and returns without saving.
     */
    public void saveSlot(final int source) {
        int pos = 0;
        final String fileName = GameCanvas2.gameName + ".s";
        int record;
        // Two copies per slot alternate: the write goes to the copy the marker does not name, and
        // the marker flips only after the write, so the previous copy stays readable until then.
        // Marker 2 writes record 3, anything else record 4; loadSlot reads record 3 for marker 1,
        // record 4 otherwise.
        if (this.options[9 + this.currentSlot * 2] == 2) {
            record = 3;
        }
        else {
            record = 4;
        }
        final byte[] data = new byte[21 + this.slotCount * 7 + 35+2+1];
        if (source == 0) {
            data[pos++] = this.heroIndex;
            data[pos++] = this.heroPaths[0];
            data[pos++] = this.heroPaths[1];
            SaveData.writeInt(data, pos, this.gameScene.player.level);
            pos += 4;
            SaveData.writeInt(data, pos, this.gameScene.player.secondLevel);
            pos += 4;
            data[pos++] = this.gameCycle;
            data[pos++] = this.gameScene.chapter;
        }
        else {
            data[pos++] = (byte)this.slotHeaders[1 + this.currentSlot * 8];
            data[pos++] = (byte)this.slotHeaders[2 + this.currentSlot * 8];
            data[pos++] = (byte)this.slotHeaders[3 + this.currentSlot * 8];
            SaveData.writeInt(data, pos, this.slotHeaders[4 + this.currentSlot * 8]);
            pos += 4;
            SaveData.writeInt(data, pos, this.slotHeaders[5 + this.currentSlot * 8]);
            pos += 4;
            data[pos++] = (byte)this.slotHeaders[6 + this.currentSlot * 8];
            data[pos++] = (byte)this.slotHeaders[7 + this.currentSlot * 8];
            this.slotHeaders[0 + this.currentSlot * 8] = 1;
            if (source == 2) {
                return;
            }
        }
        SaveData.writeInt(data, pos, this.gold);
        pos+=4;
        SaveData.writeInt(data, pos, this.bonusGold);
        pos+=4;
        for (int i = 0; i < 5; ++i) {
            SaveData.writeInt(data, pos, this.equipIds[i]);
            pos+=4;
            // Counts are stored as single bytes and bonus codes as shorts.
            data[pos++] = (byte)this.equipCounts[i];
            SaveData.writeShort(data, pos, this.equipBonusCodes[i]);
            pos+=2;
        }
        data[pos++] = (byte)this.slotCount;
        for (int j = 0; j < this.slotCount; ++j) {
            SaveData.writeInt(data, pos, this.bagIds[j]);
            pos+=4;
            data[pos++] = (byte)this.bagCounts[j];
            SaveData.writeShort(data, pos, this.bagBonusCodes[j]);
            pos+=2;
        }
        final byte[] encrypted = SaveData.encrypt(data);
        SaveData.saveRecords(fileName, this.currentSlot, record, encrypted, 0, encrypted.length);
        
        // Source 0 also flips the main save marker, which saveGame leaves alone; after saveGame
        // this flip is what makes loadSaveData read the new copy.
        if (source == 0) {
            if (this.options[8 + this.currentSlot * 2] == 2) {
                this.options[8 + this.currentSlot * 2] = 1;
            }
            else {
                this.options[8 + this.currentSlot * 2] = 2;
            }
        }
        if (this.options[9 + this.currentSlot * 2] == 2) {
            this.options[9 + this.currentSlot * 2] = 1;
        }
        else {
            this.options[9 + this.currentSlot * 2] = 2;
        }
        this.persistSettings(2);
    }

    
    /**
     * Writes the current slot's main save record: map, position, hit points, mana and experience
     * targets, skill slots, quick items, quest bag, stats, skill cooldowns and levels, equipment 5
     * to 7, journal, side quests, chapter scenes and quest progress, in the order loadSaveData and
     * loadLevelData read them. Status timers go to a separate state.s record. Nothing is saved
     * when GameCanvas.checkChecksum0() is true.
     */
    public void saveGame() {
        if (GameCanvas.checkChecksum0()) {
            return;
        }
        int pos = 0;
        final String fileName = GameCanvas2.gameName + ".s";
        int record;
        // Marker 2 writes record 1, anything else record 2; loadSaveData reads record 1 for marker
        // 1, record 2 otherwise.
        if (this.options[8 + this.currentSlot * 2] == 2) {
            record = 1;
        }
        else {
            record = 2;
        }
        final byte[] data = new byte[516 + this.questBagSize * 5 + 3 + 20 + 21 + this.gameScene.sideQuestCount + 5 + 12+9 + 1];
        SaveData.writeInt(data, pos, this.currentMap);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.player.tileX);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.player.tileY);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.player.hp);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.player.secondHp);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.player.maxHp);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.player.secondMaxHp);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.maxMp[0]);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.maxMp[1]);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.nextLevelXp[0]);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.nextLevelXp[1]);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.spareSaveInt0);
        pos += 4;
        SaveData.writeInt(data, pos, this.gameScene.spareSaveInt1);
        pos += 4;
        for (int i = 0; i < 3; ++i) {
            SaveData.writeInt(data, pos, this.gameScene.skillSlots[i]);
            pos += 4;
        }
        for (int j = 0; j < 3; ++j) {
            SaveData.writeInt(data, pos, this.gameScene.quickItemIds[j]);
            pos += 4;
            data[pos++] = (byte)this.gameScene.quickItemCounts[j];
        }
        for (int k = 0; k < this.questBagSize; ++k) {
            SaveData.writeInt(data, pos, this.questIds[k]);
            pos += 4;
            data[pos++] = (byte)this.questCounts[k];
        }
        for (int hero = 0; hero < 2; ++hero) {
            for (int stat = 0; stat < 15; ++stat) {
                SaveData.writeInt(data, pos, this.gameScene.stats[hero][stat]);
                pos += 4;
            }
        }
        for (int skill = 0; skill < 40; ++skill) {
            SaveData.writeInt(data, pos, this.gameScene.skillCooldowns[skill]);
            pos += 4;
            SaveData.writeInt(data, pos, this.gameScene.skillLevels[skill]);
            pos += 4;
        }
        for (int socket = 5; socket < 8; ++socket) {
            SaveData.writeInt(data, pos, this.equipIds[socket]);
            pos += 4;
            data[pos++] = (byte)this.equipCounts[socket];
            SaveData.writeShort(data, pos, this.equipBonusCodes[socket]);
            pos += 2;
        }
        for (int step = 0; step < 5; ++step) {
            data[pos] = this.gameScene.journalTypes[step];
            data[pos + 1] = this.gameScene.journalIds[step];
            data[pos + 2] = this.gameScene.journalProgress[step];
            data[pos + 3] = this.gameScene.journalScenes[step];
            pos += 4;
        }
        System.arraycopy(this.gameScene.sideQuestStates, 0, data, pos, this.gameScene.sideQuestCount);
        pos += this.gameScene.sideQuestCount;
        for (int n8 = 0; n8 < 5; ++n8) {
            data[pos++] = this.gameScene.chapterScenes[n8];
        }
        SaveData.writeInt(data, pos, this.gameScene.spareSaveInt2);
        pos += 4;
        data[pos++] = this.gameScene.spareSaveByte0;
        data[pos++] = this.gameScene.spareSaveByte1;
        SaveData.writeInt(data, pos, this.gameScene.spareSaveInt3);
        pos += 4;
        data[pos++] = this.gameScene.spareSaveByte2;
        data[pos++] = this.gameScene.spareSaveByte3;
        data[pos++] = this.gameScene.mainQuestState;
        data[pos++] = this.gameScene.questGoalType;
        data[pos++] = this.gameScene.mainQuestKills;
        data[pos++] = (byte)this.gameScene.questGoalProgress;
        data[pos++] = (byte)this.gameScene.questGoalCount;
        SaveData.writeInt(data, pos, this.gameScene.mainQuestTarget);
        pos += 4;
        data[pos++] = this.prologue;
        
        final byte[] encrypted = SaveData.encrypt(data);
        SaveData.saveRecords(fileName, this.currentSlot, record, encrypted, 0, encrypted.length);
        int statePos = 0;
        // Timers 1, 7, 0, 5 and 3 as ints, then timer 2 as a byte; loadSaveData reads them back in
        // the same order.
        final byte[] stateData = new byte[5 + 12 + 4];
        SaveData.writeInt(stateData, statePos, this.gameScene.statusTimers[1]);
        statePos += 4;
        SaveData.writeInt(stateData, statePos, this.gameScene.statusTimers[7]);
        statePos += 4;
        SaveData.writeInt(stateData, statePos, this.gameScene.statusTimers[0]);
        statePos += 4;
        SaveData.writeInt(stateData, statePos, this.gameScene.statusTimers[5]);
        statePos += 4;
        SaveData.writeInt(stateData, statePos, this.gameScene.statusTimers[3]);
        statePos += 4;
        stateData[statePos++] = (byte)this.gameScene.statusTimers[2];
        final byte[] encryptedState = SaveData.encrypt(stateData);
        SaveData.saveRecords("state.s", this.currentSlot, -1, encryptedState, 0, encryptedState.length);
    }

    
    /**
     * True when any slot's main marker is non-zero.
     */
    public boolean hasAnySave() {
        boolean found = false;
        for (int i = 0; i < 3; ++i) {
            if (this.options[8 + i * 2] > 0) {
                found = true;
                break;
            }
        }
        return found;
    }

    
    /**
     * A slot counts as saved when its main marker is non-zero.
     */
    public boolean hasSave(final int slot) {
        return this.options[8 + slot * 2] > 0;
    }

    
    /**
     * Reads only the head of each saved slot into slotHeaders (loadSlot target 2), then resets
     * currentSlot to 0; slotHeaders must already exist.
     */
    public void loadAllSlots() {
        for (int i = 0; i < 3; ++i) {
            if (this.hasSave(i)) {
                this.currentSlot = i;
                this.loadSlot(2);
            }
        }
        this.currentSlot = 0;
    }

    
    /**
     * Zeroes both markers and the presence flag; the records stay in storage but nothing here
     * reads them again.
     */
    public void clearSlot() {
        this.options[8 + this.currentSlot * 2] = 0;
        this.options[9 + this.currentSlot * 2] = 0;
        this.persistSettings(2);
        this.slotHeaders[0 + this.currentSlot * 8] = 0;
    }

    
    /**
     * Reads the slot record named by the marker. Target 0 restores the head into the live game;
     * other targets copy it into slotHeaders and mark the slot present, and target 2 stops there.
     * Otherwise gold, equipment 0 to 4 and the bag follow, with the bag arrays rebuilt at the
     * saved slot count.
     */
    public void loadSlot(final int target) {
        int pos = 0;
        final String fileName = GameCanvas2.gameName + ".s";
        int record;
        if (this.options[9 + this.currentSlot * 2] == 1) {
            record = 3;
        }
        else {
            record = 4;
        }
        final byte[] data = SaveData.decrypt(SaveData.loadRecords(fileName, this.currentSlot, record));
        if (target == 0) {
            this.heroIndex = data[pos++];
            this.heroPaths[0] = data[pos++];
            this.heroPaths[1] = data[pos++];
            this.gameScene.player.level = SaveData.readInt(data, pos);
            pos += 4;
            this.gameScene.player.secondLevel = SaveData.readInt(data, pos);
            pos += 4;
            this.gameCycle = data[pos++];
            this.gameScene.chapter = data[pos++];
        }
        else {
            this.slotHeaders[1 + this.currentSlot * 8] = data[pos++];
            this.slotHeaders[2 + this.currentSlot * 8] = data[pos++];
            this.slotHeaders[3 + this.currentSlot * 8] = data[pos++];
            this.slotHeaders[4 + this.currentSlot * 8] = SaveData.readInt(data, pos);
            pos += 4;
            this.slotHeaders[5 + this.currentSlot * 8] = SaveData.readInt(data, pos);
            pos += 4;
            this.slotHeaders[6 + this.currentSlot * 8] = data[pos++];
            this.slotHeaders[7 + this.currentSlot * 8] = data[pos++];
            this.slotHeaders[0 + this.currentSlot * 8] = 1;
            if (target == 2) {
                return;
            }
        }
        this.gold = SaveData.readInt(data, pos);
        pos += 4;
        this.bonusGold = SaveData.readInt(data, pos);
        pos += 4;
        for (int i = 0; i < 5; ++i) {
            this.equipIds[i] = SaveData.readInt(data, pos);
            pos += 4;
            this.equipCounts[i] = data[pos++];
            this.equipBonusCodes[i] = SaveData.readUnsignedShort(data, pos);
            pos += 2;
        }
        this.slotCount = data[pos++];
        this.freeBag();
        this.bagIds = new int[this.slotCount];
        this.bagCounts = new int[this.slotCount];
        this.bagBonusCodes = new int[this.slotCount];
        for (int j = 0; j < this.slotCount; ++j) {
            this.bagIds[j] = SaveData.readInt(data, pos);
            pos += 4;
            this.bagCounts[j] = data[pos++];
            this.bagBonusCodes[j] = SaveData.readUnsignedShort(data, pos);
            pos += 2;
        }
    }

    
    static {
        // Assigns the same value as the field initializer.
        GameCanvas2.gameName = "twosword";
    }



        boolean flagA = false;

        boolean flagI = false;


        boolean incorrect = true;


        private boolean extraFlag = false;


    /**
     * Restores the main save record written by saveGame, field by field in the same order. The
     * quest bag is rebuilt at questBagSize, journalCount counts entries with an id above -1, and
     * sideQuestStates must already be sized to sideQuestCount.
     */
    public void loadSaveData()
    {
        int offset = 0;
        String file = (new StringBuffer()).append(gameName).append(".s").toString();
        byte type;
        if(options[8 + currentSlot * 2] == 1)
            type = 1;
        else
            type = 2;

        byte[] data = SaveData.decrypt(SaveData.loadRecords(file, currentSlot, type));
        currentMap=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.player.tileX=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.player.tileY = SaveData.readInt(data,offset);
        offset+=4;
        gameScene.player.hp=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.player.secondHp=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.player.maxHp=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.player.secondMaxHp=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.maxMp[0]=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.maxMp[1]=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.nextLevelXp[0]=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.nextLevelXp[1]=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.spareSaveInt0=SaveData.readInt(data,offset);
        offset+=4;
        gameScene.spareSaveInt1=SaveData.readInt(data,offset);
        offset+=4;
        for(int i = 0; i < 3; i++)
        {
            gameScene.skillSlots[i]=SaveData.readInt(data,offset);
            offset+=4;
        }

        for(int i = 0; i < 3; i++)
        {
            gameScene.quickItemIds[i]=SaveData.readInt(data,offset);
            offset+=4;
            gameScene.quickItemCounts[i]=data[offset++];
        }

        freeQuestBag();

        questIds = new int[questBagSize];
        questCounts = new int[questBagSize];
        for(int i = 0; i < questBagSize; i++)
        {
           questIds[i]=SaveData.readInt(data,offset);
           offset+=4;
           questCounts[i]=data[offset++];
        }

        for(int i = 0; i < 2; i++)
        {
            for(int k = 0; k < 15 ;k++)
            {
                gameScene.stats[i][k]=SaveData.readInt(data,offset);
                offset+=4;
            }
        }

        for(int i = 0; i < 40; i++)
        {
            gameScene.skillCooldowns[i]=SaveData.readInt(data,offset);
            offset+=4;
            gameScene.skillLevels[i]=SaveData.readInt(data,offset);
            offset+=4;
        }

        for(int i = 5; i < 8; i++)
        {
          equipIds[i]=SaveData.readInt(data,offset);
          offset+=4;
          equipCounts[i]=data[offset++];
          equipBonusCodes[i]=SaveData.readUnsignedShort(data,offset);
          offset+=2;
        }
        gameScene.journalCount = 0;
        for(int i = 0; i < 5; i++)
        {
           gameScene.journalTypes[i]=data[offset];
           gameScene.journalIds[i]=data[offset+1];
           if(gameScene.journalIds[i] > -1) gameScene.journalCount++;
           gameScene.journalProgress[i]=data[offset+2];
           gameScene.journalScenes[i]=data[offset+3];
           offset+=4;
        }

        System.arraycopy( data, offset, gameScene.sideQuestStates, 0, gameScene.sideQuestCount );
        offset+=gameScene.sideQuestCount;

        for(int i = 0; i < 5; i++)
        {
            gameScene.chapterScenes[i]=data[offset++];
        }

        gameScene.spareSaveInt2=SaveData.readInt(data,offset);
        offset+=4;

        gameScene.spareSaveByte0=data[offset++];

        gameScene.spareSaveByte1=data[offset++];

        gameScene.spareSaveInt3=SaveData.readInt(data,offset);
        offset+=4;

        gameScene.spareSaveByte2=data[offset++];

        gameScene.spareSaveByte3=data[offset++];

        gameScene.mainQuestState=data[offset++];

        gameScene.questGoalType=data[offset++];

        gameScene.mainQuestKills=data[offset++];

        gameScene.questGoalProgress=data[offset++];

        gameScene.questGoalCount=data[offset++];

        gameScene.mainQuestTarget=SaveData.readInt(data,offset);
        offset+=4;

        prologue=data[offset++];

        data=null;

        int stateOffset = 0;
        file = "state.s";
        // the state file is optional; missing values are marked with -1
        if(SaveData.loadRecords(file, currentSlot, -1) == null) {
        	gameScene.statusTimers[0] = -1;
        	gameScene.statusTimers[1] = -1;
        	gameScene.statusTimers[2] = -1;
        	gameScene.statusTimers[3] = -1;
        	gameScene.statusTimers[5] = -1;
        	gameScene.statusTimers[7] = -1;
        }
        else {
        	// When the record exists its timers are read back and restoreAuras is set.
        	data = SaveData.decrypt(SaveData.loadRecords(file, currentSlot, -1));
        	gameScene.statusTimers[1]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameScene.statusTimers[7]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameScene.statusTimers[0]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameScene.statusTimers[5]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameScene.statusTimers[3]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameScene.statusTimers[2]=data[stateOffset++];
        	gameScene.restoreAuras = true;
        	data=null;
        }
    }


    /**
     * Builds a summary of the current slot's saved hero from its main record without loading the
     * game: level, max hit points, attack, defense, magic, learned skill count and damage per
     * skill. It also writes this slot's equipment entries 5 to 7 into the live equipment arrays,
     * which must exist.
     */
    public LevelData loadLevelData()
   	{
   		 LevelData level = new LevelData();
   		 int offset = 0;
         String file = (new StringBuffer()).append(gameName).append(".s").toString();
         byte type;
         if(options[8 + currentSlot * 2] == 1)
         	type = 1;
         else
         	type = 2;
         byte[] data = SaveData.decrypt(SaveData.loadRecords(file, currentSlot, type));

         // a zero at index 1 of the slot marks an angel save
         boolean angel = false;
         if(slotHeaders[1 + currentSlot * 8] == 0)
         {
         	angel = true;
         	level.heroIndex = 0;
         }
         else
         {
         	level.heroIndex = 1;
         }
         // Record offsets: the first hero's max hit points sit at 20, the second's at 24; the stat
         // block starts at 79 + 5 * questBagSize with 60 bytes per hero.
         if(angel)
         {
         	level.heroLevel = slotHeaders[4 + currentSlot * 8];
         	offset += 20;
         	level.heroMaxHp = SaveData.readInt(data,offset);
         	offset += 8;
         }
         else
         {
         	level.heroLevel = slotHeaders[5 + currentSlot * 8];
         	offset += 24;
         	level.heroMaxHp = SaveData.readInt(data,offset);
         	offset += 4;
         }
         offset += 16;
         offset += 20;
         offset += 15;
         offset += 5*questBagSize;
         int strength;
         if(angel)
         {
         	// From the first hero's stats: attack at int 4, defense 5, strength 9, magic 13; the
         	// final skip brings the offset to the end of both stat blocks, 120 bytes.
         	offset += 16;
         	level.heroAttack = SaveData.readInt(data,offset);
         	offset += 4;
         	level.heroDefense = SaveData.readInt(data,offset);
         	offset += 16;
         	strength = SaveData.readInt(data,offset);
         	offset += 16;
         	level.heroMagic = SaveData.readInt(data,offset);
         	offset += 68;
         }
         else
         {
         	// The second hero's block starts 60 bytes in; the same ints are read and the offset
         	// ends at the same place.
         	offset += 60;
         	offset += 16;
         	level.heroAttack = SaveData.readInt(data,offset);
         	offset += 4;
         	level.heroDefense = SaveData.readInt(data,offset);
         	offset += 16;
         	strength = SaveData.readInt(data,offset);
         	offset += 16;
         	level.heroMagic = SaveData.readInt(data,offset);
         	offset += 8;
         }
         int []skillLevels = new int [40];
         for(int i = 0; i < 40; i++)
         {
         	// The cooldown int before each level is skipped.
         	offset+=4;
         	skillLevels[i]=SaveData.readInt(data,offset);
         	offset+=4;
         }
         int bonusValue = 0;
         int bonusExtra = 0;
         for(int i = 5; i < 8; i++)
         {
         	equipIds[i]=SaveData.readInt(data,offset);
         	offset+=4;
         	equipCounts[i]=data[offset++];
         	equipBonusCodes[i]=SaveData.readUnsignedShort(data,offset);
         	offset+=2;

         	// Bonus codes with hundreds 0 add their remainder to strength and those with hundreds
         	// 4 to magic: 412 adds 12 to magic.
         	if(equipBonusCodes[i]/100 == 0) bonusValue += equipBonusCodes[i] % 100;
         	else if(equipBonusCodes[i]/100 == 4) bonusExtra += equipBonusCodes[i] % 100;
         }
         if(angel)
         {
         	// Counts skills with a level above 0: 0 to 11 for the first hero, 12 to 23 for the
         	// second.
         	for(int f = 0; f < 12; f++) {if(skillLevels[f]>0) level.skillCount++;}
         }
         else
         {
         	for(int f = 12; f < 24; f++) {if(skillLevels[f]>0) level.skillCount++;}
         }
         if(angel){
         	for(int i = 0; i < 7; i++)
         	{
         		// The first hero's damages use the first path byte and skills 0 to 6; the second
         		// hero's use the second path byte with skills 0, 1 and 7 to 11, stored at 0 to 6.
         		level.skillDamages[i] = computeDamage(slotHeaders[1 + currentSlot * 8], slotHeaders[2 + currentSlot * 8], i, strength + bonusValue, level.heroMagic + bonusExtra, skillLevels, level.heroAttack);
         	}
         }
         else{
         	level.skillDamages[0] = computeDamage(slotHeaders[1 + currentSlot * 8], slotHeaders[3 + currentSlot * 8], 0, strength + bonusValue, level.heroMagic + bonusExtra, skillLevels, level.heroAttack);
         	level.skillDamages[1] = computeDamage(slotHeaders[1 + currentSlot * 8], slotHeaders[3 + currentSlot * 8], 1, strength + bonusValue, level.heroMagic + bonusExtra, skillLevels, level.heroAttack);
         	for(int i = 7; i < 12; i++) level.skillDamages[i-5] = computeDamage(slotHeaders[1 + currentSlot * 8], slotHeaders[3 + currentSlot * 8], i, strength + bonusValue, level.heroMagic + bonusExtra, skillLevels, level.heroAttack);
         }
         data = null;
         return level;
	}


    /**
     * Replaces all five bag and quest arrays with fresh zero-filled ones of slotCount and
     * questBagSize entries.
     */
    public void allocBags() { freeBag(); freeQuestBag(); bagIds = new int[slotCount]; bagCounts = new int[slotCount]; bagBonusCodes = new int[slotCount]; questIds = new int[questBagSize]; questCounts = new int[questBagSize];  }

    /**
     * Leaves the bag arrays in place when GameCanvas.checkChecksum1() is true.
     */
    public void freeBag() {
    	if(GameCanvas.checkChecksum1()) return; bagIds = null; bagCounts = null; bagBonusCodes = null; }

    public void freeQuestBag() { questIds = null; questCounts = null; }


    /**
     * Creates the eight-entry tables only when missing, so existing equipment survives repeated
     * calls.
     */
    public void allocEquipTables() {

        if(equipIds == null) {
          equipIds = new int[8];
          equipCounts = new int[8];
          equipBonusCodes = new int[8];
        }
    }


    public void freeEquipTables() {
	    equipIds = null;
	    equipCounts = null;
	    equipBonusCodes = null;
    }


    /**
     * Loads the description of the item in that row into itemTable; hidden rows are skipped.
     */
    public void activateMenuItem(int idx)
    {
    	if(itemIds[idx] > -1)
        	loadData(10, itemIds[idx], 0, 0);
    }


    /**
     * Builds shop rows for a category. Category 0 lists ids 2 to 21; categories 1 to 5 list
     * consecutive ids from 22, 54, 86, 118 or 150 for up to 28 rows. Grades 1 and 3 show only when
     * var81 is set, grade 2 only when var82 is set; hidden rows hold -1. Other categories leave
     * itemIds null.
     */
    public void buildShopList(int category, boolean var81, boolean var82)
    {
        itemIds = null;
        menuCounts = null;
        switch(category)
        {
        	default:

        		break;
                case 0:
                        menuSize = 20;
                        itemIds = new int[menuSize];
                        menuCounts = new int[menuSize];
                        menuFlags = new int[menuSize];
                        for(int i = 0; i < menuSize; i++)
                        {
                            if(i < 20)
                            {
                            	itemIds[i] = 2+i;
                            	byte tier = itemTable.grades[itemIds[i]];
                            	if(!var81 && (tier ==1 || tier == 3)) itemIds[i] = -1;
                                if(!var82 && tier == 2) itemIds[i] = -1;
                            }
                            else itemIds[i] = -1;

                            menuCounts[i] = 0;
                            menuFlags[i] = 0; }
                break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // 30 rows only with var81 set and var82 clear; rows 28 and 29 are always
                    // hidden.
                    if(var81 && !var82) menuSize = 30; else menuSize = 20;
                    itemIds = new int[menuSize];
                    menuCounts = new int[menuSize];
                    menuFlags = new int[menuSize];
                    for(int i = 0; i < menuSize; i++)
                    {
                        if(i < 28)
                        {
                           if(category == 1) itemIds[i] = 22+i;
                           else if(category == 2) itemIds[i] = 54+i;
                           else if(category == 3) itemIds[i] = 86+i;
                           else if(category == 4) itemIds[i] = 118+i;
                           else if(category == 5) itemIds[i] = 150+i;
                           byte tier = itemTable.grades[itemIds[i]];
                           if(!var81 && (tier ==1 || tier == 3)) itemIds[i] = -1;
                           if(!var82 && tier == 2) itemIds[i] = -1;
                        }
                        else itemIds[i] = -1;
                        menuCounts[i] = 0;
                        menuFlags[i] = 0; }
                break;
        }
    }


    /**
     * The red bar covers 69 * percent / 100 pixels, so 50 percent fills 34. Tips show only on the
     * game screen and only for hintIndex below 60.
     */
    public void drawLoadingScreen(int percent)
    {
        fillBackground(0);
        storePosition(0, 0);
        int left = 22;
        int top = centerY / 2;

        fillRectAt(left, top, 69, 45, 0xFFFFFF);
        fillRectAt(left, top, 69 * percent / 100, 45, 0xC0504D);
        fillRectAt(left, 21 + top, 70, 3, 0x000000);
        fillRectAt(46 + left, top, 25, 21, 0x000000);
        drawImageAt(iconImages[0], left, top);
        drawImageAt(iconImages[20], left, 24 + top);
        drawTextLeft((new StringBuffer()).append(percent).append(" %").toString(), left + 3, top + 58 + 13, 0xFFFF00);
        if(hintIndex >= 0 && hintIndex < 60 && screenState == SCREEN_GAME)
            for(int idx = 0; idx < 3; idx++)
                drawTextLeft(hintLines[hintIndex + idx], left, centerY + centerY / 2 - 13 + 20 * idx, 0xFFFFFF);
    }


    /**
     * Icons 0 to 2 come from sheet 0 and all others from sheet 1, cut by the rectangles from
     * e/101.idc. Nothing is drawn when GameCanvas.checkChecksum0() is true.
     */
    public void drawIcon(int index, int px, int py)
    {
        if(GameCanvas.checkChecksum0()) return;
        int sheet = 0;

        if(index > 2) sheet = 1;
        drawImageRegion(iconImages[sheet], px, py, iconSrcX[index], iconSrcY[index], iconWidths[index], iconHeights[index]);
    }


    /**
     * For a saved slot: both hero levels, progress from the chapter byte (minus 8 above 26) as a
     * share of 26, and an image chosen by the cycle byte. Chapter 13 shows 50 percent; chapter 34
     * counts as 26, so 100.
     */
    public void drawArchiveSlot(int slot)
    {
        int left = (boxWidth - 116) / 2;
        int top = (boxHeight - 138) / 2;
        int total = 26;

        if(slot > -1)
        {
            drawTextCentered(archiveNames[slot], 1, top + 105+10+5, 0xF8C616);
            if(slotHeaders[0 + slot * 8] == 1)
            {
                drawTextLeft((new StringBuffer()).append("Ангел уровень ").append(slotHeaders[4 + slot * 8]).toString(), left + 14, top + 38, 0x82EEF6);
                drawTextLeft((new StringBuffer()).append("Демон уровень ").append(slotHeaders[5 + slot * 8]).toString(), left + 14, top + 56, 0x82EEF6);
                int progress = slotHeaders[7 + slot * 8];
                if(progress > 26) progress -= 8;
                drawTextLeft((new StringBuffer()).append(continueLabels[0]).append(progress * 100 / total < 0 ? 0 : progress * 100 / total).append("% ").toString(), left + 14+5, top + 76 + 4, 0xF58B83);
                if(slotHeaders[6 + slot * 8] == 0)
                    drawImageAt(titleScene.titleImages[0][14], centerX - titleScene.titleImages[0][14].getWidth() / 2, top + 91 + 7);
                else
                    drawImageAt(titleScene.titleImages[0][15], centerX - titleScene.titleImages[0][15].getWidth() / 2, top + 91 + 7);
            } else {
                drawTextCentered("Пусто ", 0, top + 55, 0xFF0000);
            }
            drawImageAt(iconImages[2], left + 32 - 2 - 16, top+108+10+5);
            drawImageAt(iconImages[3], left + 82 + 16, top+108+10+5);
        }
    }


    public void drawCounter(int px, int py, int current, int total) {
        // A total below 1 is shown as 1.
        if(total < 1) total = 1;
        drawNumber(iconImages[1], 74+px, 48+py, 5, 7, current, -1, -1);
        drawImageRegion(iconImages[1], 81+px, 48+py, 50, 0, 5, 7);
        drawNumber(iconImages[1], 88+px, 48+py, 5, 7, total, 1, -1);
    }


    /**
     * A 142-wide box near the middle, 70 + extra tall; extra 60 gives top 100 and height 130 on a
     * 320-high box.
     */
    public void drawDialogBox(int extra) { drawBorderedBox(centerX - 66-5, centerY - 30 - extra / 2, 142, 70 + extra, 0x181400, 0xCEBA8C, 0x2937); }


    // frame with an outer and inner border, a fill and corner images
    public void drawBorderedBox(int left, int top, int width, int height, int outerColor, int innerColor, int fillColor)
    {
        fillRectAt(left+1, top+1, width-2, height-2, fillColor);
        drawRectAt(left+2, top, width-4, height, outerColor);
        drawRectAt(left+1, top+1, width-2, height-2, innerColor);
        drawRectAt(left, top+2, width, height-4, outerColor);
        drawImageAt(iconImages[16], left, top);
        drawImageAt(iconImages[17], left + width - 6 - 1, top);
        drawImageAt(iconImages[18], left, top + height - 6 - 1);
        drawImageAt(iconImages[19], left + width - 6 - 1, top + height - 6 - 1);
    }


	public void paintMessage() {
		int dh = 0;
		int clr = 13816530;
		if (this.messages[2].length() == 0) {
			dh = 0;
		} else if (this.messages[3].length() == 0 || this.messages[4].length() == 0) {
			dh = 55;
		} else {
			dh = 100;
		}
        this.drawDialogBox(dh);
		if (this.messages[1].length() == 0) {
			this.drawTextCentered(this.messages[0], 0, (this.centerY - 33) + 11 + 3 + 7 - 4, clr);
		} else if (this.messages[2].length() == 0) {
			this.drawTextCentered(this.messages[0], 0, (this.centerY - 33) + 11 + 3 - 4, clr);
			this.drawTextCentered(this.messages[1], 0, (this.centerY - 33) + 11 + 3 + 18 - 4, clr);
		} else if (this.messages[3].length() == 0) {
			this.drawTextCentered(this.messages[0], 0, ((this.centerY - 33) + 11) + 3 + 7 - 15 - 4, clr);
			this.drawTextCentered(this.messages[1], 0, ((this.centerY - 33) + 11) + 3 + 18 + 7 - 15 - 4, clr);
			this.drawTextCentered(this.messages[2], 0, ((this.centerY - 33) + 11) + 3 + 36 + 7 - 15 - 4, clr);
		} else if (this.messages[4].length() == 0) {
			this.drawTextCentered(this.messages[0], 0, (this.centerY - 33) + 11 + 3 - 15 - 4, clr);
			this.drawTextCentered(this.messages[1], 0, (this.centerY - 33) + 11 + 3 + 18 - 15 - 4, clr);
			this.drawTextCentered(this.messages[2], 0, (this.centerY - 33) + 11 + 3 + 36 - 15 - 4, clr);
			this.drawTextCentered(this.messages[3], 0, (this.centerY - 33) + 11 + 3 + 54 - 15 - 4, clr);
		} else {
			this.drawTextCentered(this.messages[0], 0, (this.centerY - 33) + 11 + 3 - 30 - 4, clr);
			this.drawTextCentered(this.messages[1], 0, (this.centerY - 33) + 11 + 3 + 18 - 30 - 4, clr);
			this.drawTextCentered(this.messages[2], 0, (this.centerY - 33) + 11 + 3 + 36 - 30 - 4, clr);
			this.drawTextCentered(this.messages[3], 0, (this.centerY - 33) + 11 + 3 + 54 - 30 - 4, clr);
			this.drawTextCentered(this.messages[4], 0, (this.centerY - 33) + 11 + 3 + 72 - 30 - 4, clr);
			this.drawTextCentered(this.messages[5], 0, (this.centerY - 33) + 11 + 3 + 90 - 30 - 4, clr);
		}
		switch (this.messageBox) {
			case 0:
				this.drawFramedRect(this.centerX - 20, (((this.centerY - 33) + 11) + 3 + 22) - 3 + 17 + (dh / 2) - 4 - 2, 40, 23, 10033408, 14670203);
				this.drawTextCentered("Ок ", 2, (this.centerY - 33) + 18 + 3 + 15 + 18 + (dh / 2) - 4 - 1, 16777215);
				break;
			case 1:
			case 2:
				int clr2;
				int clr3;
				// Kinds 1 and 2 highlight the button matching their value. In game state 2, a hero
				// at level 20 or more with path 0 gets the two path labels; chapter 18 gets its
				// own two labels; otherwise yes and no.
				if (this.gameScene != null && this.gameScene.state == 2) {
					if ((this.gameScene.player.level >= 20 && this.heroPaths[0] == 0) || (this.gameScene.player.secondLevel >= 20 && this.heroPaths[1] == 0)) {
						if (this.messageBox == 1) {
							clr2 = 10033408;
						} else {
							clr2 = 10551;
						}
						this.drawFramedRect(this.centerX - 15 - 35 - 6, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 53, 23, clr2, 14670203);
						if (this.messageBox == 2) {
							clr3 = 10033408;
						} else {
							clr3 = 10551;
						}
						this.drawFramedRect(this.centerX - 15 + 15 + 6, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 53, 23, clr3, 14670203);
						this.drawTextCentered("1. Сила ", -28, (((this.centerY - 33) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
						this.drawTextCentered("2. Магия ", 33, (((this.centerY - 33) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
					} else {
						if (this.messageBox == 1) {
							clr3 = 10033408;
						} else {
							clr3 = 10551;
						}
						this.drawFramedRect(this.centerX - 15 - 25 - 10, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr3, 14670203);
						if (this.messageBox == 2) {
							clr2 = 10033408;
						} else {
							clr2 = 10551;
						}
						this.drawFramedRect(this.centerX - 15 + 25 - 10, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr2, 14670203);
						this.drawTextCentered("Да", -25, (((this.centerY - 33) + 11) + 3 + 20) + 18 + (dh / 2) - 4 - 2, 16777215);
						this.drawTextCentered("Нет", 25, (((this.centerY - 33) + 11) + 3 + 20) + 18 + (dh / 2) - 4 - 2, 16777215);
					}
				} else if (this.gameScene == null || this.gameScene.chapter != 18) {
					if (this.messageBox == 1) {
						clr3 = 10033408;
					} else {
						clr3 = 10551;
					}
					this.drawFramedRect(this.centerX - 15 - 25 - 10, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr3, 14670203);
					if (this.messageBox == 2) {
						clr2 = 10033408;
					} else {
						clr2 = 10551;
					}
					this.drawFramedRect(this.centerX - 15 + 25 - 10, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr2, 14670203);
					this.drawTextCentered("Да", -25, (((this.centerY - 33) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
					this.drawTextCentered("Нет", 25, (((this.centerY - 33) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
				} else {
					if (this.messageBox == 1) {
						clr2 = 10033408;
					} else {
						clr2 = 10551;
					}
					this.drawFramedRect(this.centerX - 15 - 35, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr2, 14670203);
					if (this.messageBox == 2) {
						clr3 = 10033408;
					} else {
						clr3 = 10551;
					}
					this.drawFramedRect(this.centerX - 15 + 15, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr3, 14670203);
					this.drawTextCentered("1. Небо ", -25, (((this.centerY - 33) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
					this.drawTextCentered("2. Ад ", 25, (((this.centerY - 33) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
				}
				break;
			case 3:
				this.drawTextCentered("В данный момент ", -25, (((this.centerY - 38) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
				this.drawTextCentered("Макс. кол-во ", 25, (((this.centerY - 38) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
				break;
		}
	}


	/**
	 * Clears the entered text and picks the prompt for the mode; a mode above 4 keeps the previous
	 * prompt.
	 */
	public void openInput(int mode) {
		this.inputText = "";
		this.inputMode = mode;
		switch (mode) {
			case 0:
				this.prompt = "Продажа вещей ";
				break;
			case 1:
				this.prompt = "Получить золото ";
				break;
			case 2:
				this.prompt = "Они проводят ";
				break;
			case 3:
				this.prompt = "Страница поиска ";
				break;
			case 4:
				this.prompt = "Установить число ";
				break;
		}
	}


	/**
	 * Modes 0 and 4 show the selected bag item and the number, 0 when empty; mode 3 shows 1 when
	 * empty; modes 1 and 2 show the text as typed.
	 */
	public void paintInput() {
		int dh = 20;
		this.drawDialogBox(dh);
		this.drawTextCentered(this.prompt, 0, this.centerY - 32, 16777215);
		if (this.inputMode == 0 || this.inputMode == 4) {
			this.fillAndOutlineRect((this.centerX - 59) + 15, this.centerY - 12, 19, 18, 0, 16711680);
			// The selected bag slot supplies the item drawn in the cell.
			int id = this.bagIds[this.gameScene.battleMenu.selected];
			this.drawCell((this.centerX - 59) + 19, (this.centerY - 33) + 24, id);
			this.fillAndOutlineRect(this.centerX - 25, this.centerY - 12, 68, 18, 32894, 0);
			if (this.inputText.length() == 0) {
				this.drawTextLeft("0 ", this.centerX - 23, this.centerY - 9, 16777215);
			} else {
				this.drawTextLeft(this.inputText, this.centerX - 23, this.centerY - 9, 16777215);
			}
		} else if (this.inputMode == 3) {
			this.fillAndOutlineRect((this.centerX - 59) + 15, this.centerY - 13, 20, 18, 8321535, 0);
			this.drawTextCentered("P: ", -32, this.centerY - 10, 0);
			this.fillAndOutlineRect(this.centerX - 25, this.centerY - 13, 68, 18, 32894, 0);
			if (this.inputText.length() == 0) {
				this.drawTextLeft("1 ", this.centerX - 23, this.centerY - 10, 16777215);
			} else {
				this.drawTextLeft(this.inputText, this.centerX - 23, this.centerY - 10, 16777215);
			}
		} else {
			this.fillAndOutlineRect((this.centerX - 59) + 15, this.centerY - 13, 20, 18, 8321535, 0);
			this.drawTextCentered("G: ", -32, this.centerY - 10, 0);
			this.fillAndOutlineRect(this.centerX - 25, this.centerY - 13, 68, 18, 32894, 0);
			this.drawTextLeft(this.inputText, this.centerX - 23, this.centerY - 10, 16777215);
		}
		this.drawFramedRect(this.centerX - 15, (((this.centerY - 33) + 11) + 3 + 15) - 3 + 17 + (dh / 2) - 4, 30, 19, 10033408, 14670203);
		this.drawTextCentered("Ок ", 2, (((this.centerY - 33) + 11) + 3 + 15) + 18 + (dh / 2) - 4, 16777215);
	}


	/**
	 * Digit keys append while the text is at most 8 long, so at most nine digits reach parseInt,
	 * which stays within int range.
	 */
	public void handleInputKey(int key) {
		switch (key) {
			// delete the last digit, or leave the input when it is empty
			case -1000:
			case -7:
				if (this.inputText.length() == 0) {
					this.inputMode = -1;
					return;
				} else {
					this.inputText = this.inputText.substring(0, this.inputText.length() - 1);
					return;
				}
			// confirm the entered number
			case -6:
			case -5:
				// Modes 3 and 4 set the battle menu quantity, defaulting to 1 in mode 3 and 0 in
				// mode 4; other modes set the drop amount, defaulting to 0.
				if (this.inputMode == 3 || this.inputMode == 4) {
					this.gameScene.battleMenu.quantity = 0;
					if (this.inputText.length() == 0) {
						if (this.inputMode == 3) {
							this.gameScene.battleMenu.quantity = 1;
						}
					} else {
						this.gameScene.battleMenu.quantity = Integer.parseInt(this.inputText);
					}
				} else if (this.inputText.length() == 0) {
					this.gameScene.battleMenu.dropAmount = 0;
				} else {
					this.gameScene.battleMenu.dropAmount = Integer.parseInt(this.inputText);
				}
				// Modes 0 to 2 ask for confirmation with messages 102, 111 and 112; modes 3 and 4
				// set needsRedraw.
				switch (this.inputMode) {
					case 0:
						showMessage(1, 102);
						break;
					case 1:
						showMessage(1, 111);
						break;
					case 2:
						showMessage(1, 112);
						break;
					case 3:
						this.needsRedraw = true;
						break;
					case 4:
						this.needsRedraw = true;
						break;
				}
				this.inputMode = -1;
				return;
			default:
				// Any other key is ignored, and once nine digits are entered so are digits.
				if (this.inputText.length() > 8) {
					return;
				}
				if (key >= 48 && key <= 57) {
					this.inputText = new StringBuffer().append(this.inputText).append(key - 48).toString();
					return;
				}
				return;
		}
	}


	/**
	 * Swaps the highlighted button of a two-button box and leaves other kinds alone; switchChoice
	 * below does the same.
	 */
	public void toggleChoice() {
		if (this.messageBox == 1) {
			this.messageBox = 2;
		} else if (this.messageBox == 2) {
			this.messageBox = 1;
		}
	}


	public void switchChoice() {
		if (this.messageBox == 1) {
			this.messageBox = 2;
		} else if (this.messageBox == 2) {
			this.messageBox = 1;
		}
	}


	int messageId = -1;

	/**
	 * Info entry id is loaded through the shared item table, so the table's title, labels, count
	 * and scroll are saved first and restored after, which keeps any list on screen intact. Up to
	 * six lines are copied, with missing ones as empty strings.
	 */
	public void showMessage(int kind, int id) {
		this.messageId = id;
		String title = this.itemTable.title;
		String[] labels = this.itemTable.labels;
		int lastIndex = this.itemTable.labelCount;
		int labelScroll = this.itemTable.labelScroll;
		loadData(23, id, 0, 0);
		for (int i = 0; i < this.messages.length; i++) {
			if (i < this.itemTable.labelCount) {
				this.messages[i] = this.itemTable.labels[i];
			} else {
				this.messages[i] = "";
			}
		}
		this.itemTable.title = title;
		this.itemTable.labels = labels;
		this.itemTable.labelCount = lastIndex;
		this.itemTable.labelScroll = labelScroll;
		this.messageBox = kind;
	}

	boolean flagM = false;

    
    /**
     * Drop confirmation: the item cell, the amount centred between arrows and an OK button.
     * fromBag true takes the item from the quest bag at the selected index, false from the bag
     * slots.
     */
    public void drawConfirmDialog(boolean fromBag) {
        int yOffset = 13 - 16;

        this.drawDialogBox(0);
        this.drawImageAt(this.iconImages[7], this.centerX - 59 + 47, this.centerY - 33 + 22 + yOffset);
        this.drawIcon(6, this.centerX - 59 + 80, this.centerY - 33 + 15 + yOffset);
        this.drawIcon(7, this.centerX - 59 + 80, this.centerY - 33 + 34 + yOffset);
        this.drawIcon(8, this.centerX - 59 + 66, this.centerY - 33 + 24 + yOffset);
        this.drawIcon(9, this.centerX - 59 + 97, this.centerY - 33 + 24 + yOffset);
        this.fillRectAt(this.centerX - 59 + 19 - 2, this.centerY - 33 + 20 - 2 + yOffset, 16, 16, 0);
        this.drawNumber(this.iconImages[1], this.centerX - 59 + 82, this.centerY - 33 + 23 + yOffset, 5, 7, gameScene.battleMenu.dropAmount, 0, 0);
        this.drawFramedRect(
            this.centerX - 20,
            this.centerY - 33 + 11 + 3 + 15 + 17 - 3 + yOffset - 1,
            40,
            22,
            10033408,
            14670203
        );
        this.drawTextCentered("Ок ", 2, this.centerY - 33 + 11 + 3 + 15 + 18 + yOffset, 16777215);

        int cellId;
        if (!fromBag) {
            cellId = bagIds[gameScene.battleMenu.selected];
            this.drawCell(this.centerX - 59 + 18 + 1, this.centerY - 33 + 19 + 1 + yOffset, cellId);
        } else {
            cellId = this.questIds[this.gameScene.battleMenu.selected];
            this.drawCell(this.centerX - 59 + 18 + 1, this.centerY - 33 + 19 + 1 + yOffset, cellId);
        }
    }

    
    /**
     * With messages[0] empty it draws a quantity box: dialogIndex 0 buys at four times the price
     * and 1 sells at the price (price 25, quantity 3 give 300 and 75), 2 edits a nine-digit number
     * and 3 shows battleMenu.value. Otherwise it draws a menu whose row dialogIndex is red with
     * the pointer beside it; smith menus have two rows.
     */
    public void drawServiceDialog() {
        if (gameScene != null && gameScene.smithDialog) {
            drawDialogBox(0);
        } else {
            drawDialogBox(8);
        }

        if (messages[0].length() == 0) {
            int total = 0;

            // Gold shows only for buying or selling while no battle menu is open.
            if (dialogIndex < 2 && gameScene.battleMenu == null) {
                drawNumber(iconImages[1], centerX + 44 - 9, centerY - 33 + 5, 5, 7, gold, -1, -1);
                drawImageAt(iconImages[9], centerX + 44 + 7 - 9, centerY - 33 + 4);
            }

            fillRectAt(centerX - 59 + 18, centerY - 33 + 19, 14, 14, 0);
            drawRectAt(centerX - 59 + 18 - 1, centerY - 33 + 19 - 1, 16, 16, 16711680);
            int cellId;
            if (dialogIndex == 0) {
                cellId = itemIds[gameScene.battleMenu.selected];
                drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                total = 4 * itemTable.prices[cellId] * gameScene.battleMenu.quantity;
            } else if (dialogIndex == 1) {
                cellId = bagIds[gameScene.battleMenu.selected];
                drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                total = itemTable.prices[cellId] * gameScene.battleMenu.quantity;
            } else if (dialogIndex == 2) {
                if (gameScene.battleMenu.state != 20 && gameScene.battleMenu.state != 21) {
                    cellId = bagIds[gameScene.battleMenu.cardIndex];
                    drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                }
            } else if (dialogIndex == 3) {
                cellId = bagIds[gameScene.battleMenu.cardIndex];
                drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                total = gameScene.battleMenu.value;
            }

            if (dialogIndex < 2 || dialogIndex == 3) {
                drawImageAt(iconImages[7], centerX - 59 + 47, centerY - 33 + 22);
                drawIcon(6, centerX - 59 + 80, centerY - 33 + 15);
                drawIcon(7, centerX - 59 + 80, centerY - 33 + 34);
                drawIcon(8, centerX - 59 + 66, centerY - 33 + 24);
                drawIcon(9, centerX - 59 + 97, centerY - 33 + 24);
            }

            if (dialogIndex < 2) {
                drawNumber(iconImages[1], centerX - 59 + 82, centerY - 33 + 23, 5, 7, gameScene.battleMenu.quantity, 0, -1);
                drawNumber(iconImages[1], centerX - 59 + 17, centerY - 33 + 36, 5, 7, total, 1, -1);
            } else if (dialogIndex == 2) {
                // девятизначное число выводится по одной цифре
                for (int digit = 0; digit < 9; ++digit) {
                    // With enteredNumber 123456789, digit 0 uses base 100000000 and shows 1.
                    int base = SaveData.pow(10, 8 - digit);
                    int digitValue = gameScene.battleMenu.enteredNumber % (base * 10) / base;
                    drawImageRegion(iconImages[1], 5 + centerX - 59 + 37 + 7 * digit, centerY - 33 + 23, 5 * digitValue, 0, 5, 7);
                }

                // подчёркивание под редактируемой цифрой
                drawLineAt(
                    4 + centerX - 59 + 37 + 7 * (8 - gameScene.battleMenu.digitCursor),
                    centerY - 33 + 33,
                    4 + centerX - 59 + 37 + 7 * (8 - gameScene.battleMenu.digitCursor) + 6,
                    centerY - 33 + 33,
                    13556612
                );
            } else if (dialogIndex == 3) {
                drawNumber(iconImages[1], centerX - 59 + 82, centerY - 33 + 23, 5, 7, gameScene.battleMenu.value, 0, -1);
            }

            drawFramedRect(
                centerX - 15 - 5,
                centerY - 33 + 11 + 3 + 15 + 17 - 3 - 2,
                40,
                24,
                10033408,
                14670203
            );
            drawTextCentered("Ок ", 2, centerY - 33 + 11 + 3 + 15 + 18, 16777215);
        } else if (gameScene != null && gameScene.smithDialog) {
            switch (dialogIndex) {
                case 0:
                    drawTextCentered(messages[0], 0, centerY - 33 + 11 + 10 + 7 - 4, 16711680);
                    drawImageAt(iconImages[3], centerX - 45, centerY - 33 + 11 + 11 + 7 - 4);
                    break;
                case 1:
                    drawTextCentered(messages[0], 5, centerY - 33 + 11 + 10 - 4, 16711680);
                    drawTextCentered(messages[1], 5, centerY - 33 + 11 + 10 + 20 - 4, 16777215);
                    drawImageAt(iconImages[3], 5 + centerX - 45, centerY - 33 + 11 + 11 - 4);
                    break;
                case 2:
                    drawTextCentered(messages[0], 5, centerY - 33 + 11 + 10 - 4, 16777215);
                    drawTextCentered(messages[1], 5, centerY - 33 + 11 + 10 + 20 - 4, 16711680);
                    drawImageAt(iconImages[3], 5 + centerX - 45, centerY - 33 + 11 + 31 - 4);
            }
        } else {
            switch (dialogIndex) {
                case 0:
                    drawTextCentered(messages[0], 0, centerY - 33 + 11 + 10 + 7 - 12 - 2, 16711680);
                    drawImageAt(iconImages[3], centerX - 55, centerY - 33 + 11 + 11 + 7 - 12 - 2);
                    break;
                case 1:
                    drawTextCentered(messages[0], 5, centerY - 33 + 11 + 10 - 12 - 2, 16711680);
                    drawTextCentered(messages[1], 5, centerY - 33 + 11 + 10 + 20 - 12 - 2, 16777215);
                    drawTextCentered(messages[2], 5, centerY - 33 + 11 + 10 + 20 + 20 - 12 - 2, 16777215);
                    drawImageAt(iconImages[3], 5 + centerX - 55, centerY - 33 + 11 + 11 - 12 - 2);
                    break;
                case 2:
                    drawTextCentered(messages[0], 5, centerY - 33 + 11 + 10 - 12 - 2, 16777215);
                    drawTextCentered(messages[1], 5, centerY - 33 + 11 + 10 + 20 - 12 - 2, 16711680);
                    drawTextCentered(messages[2], 5, centerY - 33 + 11 + 10 + 20 + 20 - 12 - 2, 16777215);
                    drawImageAt(iconImages[3], 5 + centerX - 55, centerY - 33 + 11 + 31 - 12 - 2);
                    break;
                case 3:
                    drawTextCentered(messages[0], 5, centerY - 33 + 11 + 10 - 12 - 2, 16777215);
                    drawTextCentered(messages[1], 5, centerY - 33 + 11 + 10 + 20 - 12 - 2, 16777215);
                    drawTextCentered(messages[2], 5, centerY - 33 + 11 + 10 + 20 + 20 - 12 - 2, 16711680);
                    drawImageAt(iconImages[3], 5 + centerX - 55, centerY - 33 + 11 + 51 - 12 - 2);
            }
        }
    }

    
    /**
     * Smith menus cycle rows 1 and 2, others rows 1 to 3; these steps never reach row 0.
     */
    public void selectPreviousMenu() {
        if (gameScene.smithDialog) {
            --dialogIndex;
            if (dialogIndex < 1) {
                dialogIndex = 2;
            }
        } else {
            --dialogIndex;
            if (dialogIndex < 1) {
                dialogIndex = 3;
            }
        }
    }

    
    public void selectNextMenu() {
        if (gameScene.smithDialog) {
            ++dialogIndex;
            if (dialogIndex > 2) {
                dialogIndex = 1;
            }
        } else {
            ++dialogIndex;
            if (dialogIndex > 3) {
                dialogIndex = 1;
            }
        }
    }

    
    /**
     * Picks a 12 by 12 icon by the decoded digits: kind 0 from iconImages[8] by subtype and
     * variant digit, kind 1 through drawCellIcon, kind 2 from icons[3] counted back from 9. Kind
     * 0, subtype 1 with digits[3] equal to 2 uses source x 60.
     */
    public void drawCell(int posX, int posY, int id) {
        itemTable.decodeItem(id);
        switch (itemTable.digits[0]) {
            case 0:
                if (itemTable.digits[1] == 0) {
                    drawImageRegion(iconImages[8], posX, posY, 24, 0, 12, 12);
                    return;
                }

                if (itemTable.digits[1] == 1) {
                    drawImageRegion(iconImages[8], 1 + posX, posY, (3 + itemTable.digits[3]) * 12, 0, 12, 12);
                    return;
                }

                if (itemTable.digits[1] == 3) {
                    drawImageRegion(iconImages[8], 1 + posX, posY, (6 + itemTable.digits[3]) * 12, 0, 12, 12);
                    return;
                }

                if (itemTable.digits[1] == 2) {
                    drawImageRegion(iconImages[8], posX, posY, 12, 0, 12, 12);
                    return;
                }

                if (itemTable.digits[1] == 4) {
                    drawImageRegion(iconImages[8], posX, posY, 0, 0, 12, 12);
                    return;
                }

                if (itemTable.digits[1] == 5) {
                    // Subtype 5 variants above 3 share x 120; lower ones alternate between x 108
                    // and 120 by parity.
                    if (itemTable.digits[3] > 3) {
                        drawImageRegion(iconImages[8], posX, posY, 120, 0, 12, 12);
                        return;
                    }

                    drawImageRegion(iconImages[8], posX, posY, (9 + itemTable.digits[3] % 2) * 12, 0, 12, 12);
                } else {
                    // Subtypes from 6 up come from icons[2] at (subtype - 5) * 12, with 7 at x 12.
                    if (itemTable.digits[1] == 7) {
                        drawImageRegion(this.icons[2], posX, posY, 12, 0, 12, 12);
                        return;
                    }

                    drawImageRegion(this.icons[2], posX, posY, (itemTable.digits[1] - 5) * 12, 0, 12, 12);
                }
                break;
            case 1:
                drawCellIcon(posX, posY);
                return;
            case 2:
                drawImageRegion(this.icons[3], posX, posY, (9 - itemTable.digits[1]) * 12, 0, 12, 12);
        }
    }

    
    /**
     * Equipment icon by slot digit, mostly from icons[4]; slot 6 comes from icons[2], and unlisted
     * slots draw nothing.
     */
    public void drawCellIcon(int posX, int posY) {
        switch (itemTable.digits[2]) {
            case 1:
                drawImageRegion(this.icons[4], posX, posY, 0, 0, 12, 12);
                return;
            case 2:
                drawImageRegion(this.icons[4], posX, posY, 12, 0, 12, 12);
                return;
            case 3:
                drawImageRegion(this.icons[4], posX, posY, 36, 0, 12, 12);
                return;
            case 5:
                drawImageRegion(this.icons[4], posX, posY, 24, 0, 12, 12);
                return;
            case 6:
                drawImageRegion(this.icons[2], posX, posY, 0, 0, 12, 12);
                return;
            case 8:
                drawImageRegion(this.icons[4], posX, posY, 48, 0, 12, 12);
            default:
        }
    }

    
    /**
     * With a 320-high box the bar top is 260, above the threshold, so the width stays 233; shorter
     * boxes widen it to the box width minus 7.
     */
    public void drawTalkBar() {
        int top = this.boxHeight - 60;
        int barWidth = 233;
        if (top < 233) {
            top = this.boxHeight - 60;
            barWidth = this.boxWidth - 12 + 5;
        }

        this.drawBorderedBox(0, top, barWidth + 7, 60, 1840384, 16764705, 4069402);
        this.fillRectAt(2, top + 2, barWidth + 3, 56, 0);
    }

    
    /**
     * Speakers 0 to 6 use the shared portrait 0 with their own extra image drawn over it; others
     * use their own portrait, placed left of x.
     */
    public void drawTalkFace(byte faceId, int x, int speaker) {
        if (speaker < 7) {
            drawImageAt(faceImages[0], 25, boxHeight - faceImages[0].getHeight() - 58 - 20);
            drawImageAt(extraImages[speaker], 37, boxHeight - extraImages[speaker].getHeight() - 58 - 14 - 20);
        } else {
            drawImageAt(faceImages[faceId], x - 17 - 5 - 3, boxHeight - faceImages[faceId].getHeight() - 58 - 20);
        }
    }

    
    /**
     * Talk panel: the bar, the speaker's portrait at the right edge when named, a name box, two
     * text lines, an NPC marker and the skip image.
     */
    public void drawTalkPanel() {
        int yShift = 0;
        int baseX = 0;
        int boxX = 0;
        int speaker = -1;
        byte faceId = -1;
        this.storePosition(0, 0);
        this.drawTalkBar();
        if (this.talkGroup > -1 || this.gameScene.showSpeaker) {
            speaker = this.talkSpeakers[this.talkBlock];
            if (speaker > -1) {
                faceId = this.faceIds[speaker];
            }

            if (faceId > -1) {
                int faceWidth = this.faceImages[this.faceIds[speaker]].getWidth();
                boxX = this.boxWidth - faceWidth;
                this.drawTalkFace(faceId, boxX, speaker);
            }
        }

        if (this.talkGroup > -1 || this.gameScene.showSpeaker) {
            // Face 0 puts the name box at the left with a fixed name; any other value, none
            // included, puts it at the right.
            if (faceId != 0) {
                boxX = this.boxWidth - 104;
                this.drawBorderedBox(boxX, this.boxHeight - 60 - 22 + yShift, 104, 23, 1840384, 11706488, 6110249);
            } else {
                this.drawBorderedBox(0, this.boxHeight - 60 - 22 + yShift, 104, 23, 1840384, 11706488, 6110249);
            }
        }

        int textX = 16;
        this.drawCharsLeft(this.talkLines[this.talkBlock][this.talkLine], textX + 1, this.boxHeight - 55 + yShift - 1, 16777215);
        if (this.talkLine + 1 < this.talkLineCounts[this.talkBlock]) {
            this.drawCharsLeft(this.talkLines[this.talkBlock][this.talkLine + 1], textX + 1, this.boxHeight - 35 + yShift - 1, 16777215);
        }

        if (this.talkGroup > -1 || this.gameScene.showSpeaker) {
            if (speaker > -1) {
                if (faceId == 0) {
                    this.drawTextCentered("ЗлойДанте ", baseX + (-this.boxWidth + 104) / 2 + 2, this.boxHeight - 62 - 14 + yShift - 1, 16758272);
                } else {
                    this.drawTextCentered(this.faceNames[speaker], boxX + (-this.boxWidth + 104) / 2 + 2, this.boxHeight - 62 - 14 + yShift - 1, 16758272);
                }
            } else {
                this.drawTextCentered("Резиденты ", boxX + (-this.boxWidth + 104) / 2 + 2, this.boxHeight - 62 - 14 + yShift - 1, 16758272);
            }

            if (this.talkActors[this.talkBlock] != null) {
                this.gameScene.drawSpriteIndicator(this.talkActors[this.talkBlock], this.talkMarkers[this.talkBlock]);
            }
        }

        this.drawImageAt(this.skipImage, this.boxWidth - 38, this.boxHeight - 15);
    }

    
    /**
     * startTimer stores the start time; stopTimer stores the whole seconds elapsed since then.
     */
    public void startTimer() {
        this.startTime = GameCanvas.getTime();
        this.gameScene.timerStarted = true;
    }

    
    public void stopTimer() {
        this.elapsedSeconds = (int)((GameCanvas.getTime() - this.startTime) / 1000L);
    }

    
    /**
     * Free and total memory in kilobytes, used memory in bytes, plus dropLimit.
     */
    public void drawMemoryInfo() {
        int freeMemory = (int)Runtime.getRuntime().freeMemory();
        int totalMemory = (int)Runtime.getRuntime().totalMemory();
        int usedMemory = totalMemory - freeMemory;
        String prefix = "";
        String info = prefix + "F" + freeMemory / 1024 + ",U" + usedMemory + ",T" + totalMemory / 1024 + ":" + this.dropLimit;
        this.fillRectAt(this.boxWidth - 120, 0, 120, 15, 0);
        this.drawTextLeft(info, this.boxWidth - 120, 0, 16777215);
    }

    
    public void clearOverlay(byte id, boolean flag) {}

    
    public void resetState() {
        this.needsRedraw = false;
        this.busy = false;
        this.hitCounter = 0;
    }

    
    public void runGarbageCollection() {
        System.gc();
    }

    
    /**
     * A missing id (-1) is coloured as item 22. Values 20, 40 and 60 from getItemGrade get
     * distinct colours, anything else the default.
     */
    public int getItemColor(int id) {
        if (id == -1) {
            id = 22;
        }

        int cost = this.getItemGrade(id);
        int color;
        if (cost == 20) {
            color = 2279172;
        } else if (cost == 40) {
            color = 16711680;
        } else if (cost == 60) {
            color = 16776960;
        } else {
            color = 3195903;
        }

        return color;
    }

    
    /**
     * Grades 0 and 1 map to the id's category (0 to 9 or -1); higher grades become grade * 20, so
     * grade 2 gives 40 and grade 3 gives 60.
     */
    public int getItemGrade(int id) {
        return this.itemTable.grades[id] <= 1 ? this.getCategory(id) : this.itemTable.grades[id] * 20;
    }

    
    public boolean isLateStage(int id) {
        if (id >= 209) {
            return true;
        }
        return false;
    }

    
    /**
     * Id ranges match the shop lists: 2 to 21 give 0 (20 itself gives 1), 22 to 53 give 5, 54 to
     * 85 give 4, 86 to 117 give 6, 118 to 149 give 7, 150 to 181 give 9, and anything else -1.
     */
    public int getCategory(int id) {

        if (id == 20) {
            return 1;
        } else if (id >= 2 && id <= 21) {
            return 0;
        } else if (id >= 54 && id <= 85) {
            return 4;
        } else if (id >= 22 && id <= 53) {
            return 5;
        } else if (id >= 86 && id <= 117) {
            return 6;
        } else if (id >= 118 && id <= 149) {
            return 7;
        } else {
            return id >= 150 && id <= 181 ? 9 : -1;
        }
    }

    
    public void drawBusyBox(int kind) {
        String text = "";
        switch (kind) {
            case 0:
                text = "В связи 46.40 ";
                break;
            case 1:
                text = " Перейти ";
                break;
            case 2:
                text = " Укрепление ";
                break;
            case 3:
                text = " Платные чтобы ";
                break;
            case 4:
                text = "46.44 в ";
                break;
            case 5:
                text = " В письме ";
                break;
            case 6:
                text = "46.46 в み み 込 ";
                break;
            case 7:
                text = " Сохранение ";
                break;
            case 8:
                text = "46.48 сертификации ";
                break;
            case 9:
                text = " 46.49 в связи 続 ";
                break;
            case 10:
                text = " Золото 46.50конечно подтверждения";
        }

        // число точек меняется по кругу каждые 20 тиков
        String shown;
        // By paintCount % 20: 0 to 4 add one dot, 5 to 9 two, 10 to 14 three, 15 to 19 none.
        if (paintCount % 20 < 5) {
            shown = text + ".";
        } else if (paintCount % 20 < 10) {
            shown = text + "..";
        } else if (paintCount % 20 < 15) {
            shown = text + "...";
        } else {
            shown = text;
        }

        // The kind picks box size and text position; unlisted kinds draw nothing.
        switch (kind) {
            case 0:
            case 4:
            case 5:
            case 7:
                this.drawBorderedBox(centerX - 59, centerY - 15, 118, 30, 1840384, 11706488, 0);
                this.drawTextLeft(shown, centerX - 25, centerY - 30 + 24, 14989912);
                break;
            case 1:
            case 2:
            case 6:
                this.drawBorderedBox(centerX - 40 - 5, centerY - 15, 90, 30, 1840384, 11706488, 0);
                this.drawTextLeft(shown, centerX - 25 - 4, centerY - 6, 16777215);
                break;
            case 8:
            case 9:
            case 10:
                this.drawBorderedBox(centerX - 59, centerY - 15, 118, 30, 1840384, 11706488, 0);
                this.drawTextLeft(shown, centerX - 45, centerY - 30 + 24, 14989912);
        }

    }

    
    public void clearText(int id) {
    }

    
    /**
     * The box grows with the number of non-empty lines, 30, 44 or 64 pixels tall, and the text
     * shifts to stay centred in it.
     */
    public void drawInfoDialog(String line1, String line2, String line3) {
        int textShift;
        if (line3.length() == 0 && line2.length() == 0) {
            textShift = 24;
            this.drawBorderedBox(this.centerX - 59, this.centerY - 15, 118, 30, 1840384, 11706488, 0);
        } else if (line3.length() == 0) {
            textShift = 16;
            this.drawBorderedBox(this.centerX - 59, this.centerY - 22, 118, 44, 1840384, 11706488, 0);
        } else {
            this.drawBorderedBox(this.centerX - 59, this.centerY - 32, 118, 64, 1840384, 11706488, 0);
            textShift = 8;
        }

        this.drawTextCentered(line1, 0, this.centerY - 30 + textShift, 14989912);
        this.drawTextCentered(line2, 0, this.centerY - 15 + textShift, 14989912);
        this.drawTextCentered(line3, 0, this.centerY + textShift, 14989912);
    }

    
    public boolean canAcceptInput() {
        return true;
    }


    
    /**
     * Works in view coordinates, not box coordinates.
     */
    public void fillBackground(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, viewWidth, height);
    }

    
    /**
     * Paints the view outside the box: the left and right strips, the top strip and lineCount
     * lines under the box.
     */
    public void fillScreenBorders(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, offsetX, height);
        graphics.fillRect(offsetX + boxWidth, 0, viewWidth - offsetX - boxWidth, height);
        graphics.fillRect(0, 0, viewWidth, offsetY);
        for (int i = 0; i < lineCount; ++i)
            graphics.drawLine(0, offsetY + boxHeight + i, viewWidth, offsetY + boxHeight + i);
    }

    
    /**
     * Takes box coordinates; the text lands one pixel left and two up from the given point.
     */
    public void drawTextLeft(String text, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawString(text, x + offsetX - 1, y + offsetY - 1 - 1, Graphics.TOP | Graphics.LEFT);
    }

    
    public void drawTextCentered(String text, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawString(text, x + offsetX + centerX - 1, y + offsetY - 1 - 1, Graphics.TOP | Graphics.HCENTER);
    }

    
    /**
     * Sets a clip in box coordinates and leaves it in place after drawing.
     */
    public void drawClippedText(String text, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, int color) {
        this.graphics.setColor(color);
        this.graphics.setClip(clipX + this.offsetX, clipY + this.offsetY, clipWidth, clipHeight);
        this.graphics.drawString(text, x + this.offsetX - 1, y + this.offsetY - 1, Graphics.TOP | Graphics.LEFT);
    }

    
    public void drawCharsLeft(char[] chars, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawChars(chars, 0, chars.length, x + offsetX - 1, y + offsetY - 1, Graphics.TOP | Graphics.LEFT);
    }

    
    public void drawCharsCentered(char[] chars, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawChars(chars, 0, chars.length, x + offsetX + centerX - 1, y + offsetY - 1, Graphics.TOP | Graphics.HCENTER);
    }

    
    public void fillRectAt(int x, int y, int w, int h, int color) {
        graphics.setColor(color);
        graphics.fillRect(x + offsetX, y + offsetY, w, h);
    }

    static int[] lastPosition = new int[2];


    // === Helper draw methods ===

    public void fillRectOn(int x, int y, int w, int h, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }


    public void fillRoundRectAt(int x, int y, int w, int h, int arcW, int arcH, int color) {
        graphics.setColor(color);
        graphics.fillRoundRect(x + offsetX, y + offsetY, w, h, arcW, arcH);
    }


    public void drawRectAt(int x, int y, int w, int h, int color) {
        graphics.setColor(color);
        graphics.drawRect(x + offsetX, y + offsetY, w - 1, h - 1);
    }


    public void drawRoundRectAt(int x, int y, int w, int h, int arcW, int arcH, int color) {
        graphics.setColor(color);
        graphics.drawRoundRect(x + offsetX, y + offsetY, w - 1, h - 1, arcW, arcH);
    }


    public void drawLineAt(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(color);
        graphics.drawLine(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);
    }


    /**
     * Clips to the image, draws it, then restores the full-view clip so later draws are not cut
     * off.
     */
    public void drawImageAt(Image img, int x, int y) {
        graphics.setClip(x + offsetX, y + offsetY, img.getWidth(), img.getHeight());
        graphics.drawImage(img, x + offsetX, y + offsetY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, viewWidth, height);
    }


    public void drawImageOn(Image img, int x, int y, Graphics g) {
        if (GameCanvas.checkChecksum0()) {
            return;
        }
        g.setClip(x, y, img.getWidth(), img.getHeight());
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, viewWidth, height);
    }


    /**
     * Draws the w by h region at (sx, sy) of img at (dx, dy) by clipping the destination and
     * shifting the image left and up by sx and sy. A destination off the left or top edge shrinks
     * the clip: dx -3 with w 12 leaves 9 pixels starting at x 0.
     */
    public void drawImageRegion(Image img, int dx, int dy, int sx, int sy, int w, int h) {
        int x = dx + offsetX;
        if (x < 0) {
            w += dx + offsetX;
            if (w <= 0) return;
            x = 0;
        }
        int y = dy + offsetY;
        if (y < 0) {
            h += dy + offsetY;
            if (h <= 0) return;
            y = 0;
        }
        graphics.setClip(x, y, w, h);
        graphics.drawImage(img, dx + offsetX - sx, dy + offsetY - sy, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, viewWidth, height);
    }


    public void drawImageRegionOn(Image img, int dx, int dy, int sx, int sy, int w, int h, Graphics g) {
        g.setClip(dx, dy, w, h);
        g.drawImage(img, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, viewWidth, height);
    }


    /**
     * Rounded double outline with a fill inset two pixels.
     */
    public void drawFramedBox(int x, int y, int w, int h, int borderColor, int innerColor, int fillColor) {
        graphics.setColor(fillColor);
        graphics.fillRect(x + 2 + offsetX, y + 2 + offsetY, w - 4, h - 4);
        graphics.setColor(borderColor);
        graphics.drawRoundRect(x + offsetX, y + offsetY, w - 1, h - 1, 5, 5);
        graphics.setColor(innerColor);
        graphics.drawRoundRect(x + 1 + offsetX, y + 1 + offsetY, w - 3, h - 3, 5, 5);
    }


    /**
     * Solid rectangle in the border colour with a one-pixel outline inset one pixel.
     */
    public void drawFramedRect(int x, int y, int w, int h, int borderColor, int innerColor) {
        graphics.setColor(borderColor);
        graphics.fillRect(x + offsetX, y + offsetY, w, h);
        graphics.setColor(innerColor);
        graphics.drawRect(x + 1 + offsetX, y + 1 + offsetY, w - 3, h - 3);
    }


    public void fillAndOutlineRect(int x, int y, int w, int h, int fillColor, int outlineColor) {
        graphics.setColor(fillColor);
        graphics.fillRect(x + offsetX, y + offsetY, w, h);
        graphics.setColor(outlineColor);
        graphics.drawRect(x + offsetX, y + offsetY, w - 1, h - 1);
    }


    // Draws a number using a strip of digit glyphs; direction 0 centres it, negative draws right to left
    public void drawNumber(Image img, int x, int y, int digitW, int digitH, int value, int direction, int gap) {
        // For each digit d the strip is shifted left by d * digitW so the clip shows only that
        // glyph. Direction 0 moves x back half the total width, then draws left to right; a
        // negative direction draws from the last digit moving left, so 305 at x puts 5 at x, 0 one
        // step left and 3 two steps left. A gap of -1 overlaps neighbouring digits by one pixel.
        char[] digits = Integer.toString(value).toCharArray();
        int len = digits.length;
        if (direction == 0) {
            x -= len * (digitW + gap) / 2;
            direction = 1;
        }
        for (int i = 0; i < len; i++) {
            graphics.setClip(x + offsetX, y + offsetY, digitW, digitH);
            int idx = direction < 0 ? len - i - 1 : i;
            int digit = digits[idx] - 48;
            graphics.drawImage(img, x + offsetX - digit * digitW, y + offsetY, Graphics.TOP | Graphics.LEFT);
            x += (digitW + gap) * direction;
        }
        graphics.setClip(0, 0, viewWidth, height);
    }


    // === Damage calculation ===

    public int computeDamage(int hero, int path, int skill, int strength, int magic,
                             int[] skillLevels, int flatDmg) {
        // Damage = base + skill level * multiplier * attribute / 10 + flatDmg, with a level below
        // 1 counted as 0 and integer division at each step; combinations not listed give 0. First
        // hero, skill 0, level 3, strength 40, flatDmg 10: 50 + 3 * 2 * 40 / 10 + 10 = 84.
        int dmg = 0;
        if (hero == 0) {
            switch (skill) {
                case 0:
                    dmg = 50 + (skillLevels[0] < 1 ? 0 : skillLevels[0]) * 2 * strength / 10 + flatDmg;
                    break;
                case 1:
                    dmg = 100 + (skillLevels[1] < 1 ? 0 : skillLevels[1]) * 2 * magic / 10 + flatDmg;
                    break;
            }
            if (path == 1) {
                switch (skill) {
                    case 2:
                        dmg = 100 + (skillLevels[2] < 1 ? 0 : skillLevels[2]) * 3 * strength / 10 + flatDmg;
                        break;
                    case 3:
                        dmg = 0;
                        break;
                    case 4:
                        dmg = 350 + (skillLevels[4] < 1 ? 0 : skillLevels[4]) * 4 * strength / 10 + flatDmg;
                        break;
                    case 5:
                        dmg = 0;
                        break;
                    case 6:
                        dmg = 50 + (skillLevels[6] < 1 ? 0 : skillLevels[6]) * 5 * strength / 10 + flatDmg;
                        break;
                }
            } else if (path == 2) {
                switch (skill) {
                    case 2:
                        dmg = 0;
                        break;
                    case 3:
                        // On the second path, skills 3 to 6 read skill levels 8 to 11.
                        dmg = 200 + (skillLevels[8] < 1 ? 0 : skillLevels[8]) * 3 * magic / 10 + flatDmg;
                        break;
                    case 4:
                        dmg = 400 + (skillLevels[9] < 1 ? 0 : skillLevels[9]) * magic * 4 / 10 + flatDmg;
                        break;
                    case 5:
                        dmg = 300 + (skillLevels[10] < 1 ? 0 : skillLevels[10]) * magic * 5 / 10 + flatDmg;
                        break;
                    case 6:
                        dmg = 550 + (skillLevels[11] < 1 ? 0 : skillLevels[11]) * magic * 5 / 10 + flatDmg;
                        break;
                }
            }
        } else {
            // The second hero adds skillLevels[34] to the attribute.
            switch (skill) {
                case 0:
                    dmg = 50 + (skillLevels[12] < 1 ? 0 : skillLevels[12]) * 2 * (strength + skillLevels[34]) / 10 + flatDmg;
                    break;
                case 1:
                    dmg = 80 + (skillLevels[13] < 1 ? 0 : skillLevels[13]) * 2 * (magic + skillLevels[34]) / 10 + flatDmg;
                    break;
            }
            if (path == 1) {
                switch (skill) {
                    case 7:
                        // Here the division comes before the last multiplier: level 2 with an
                        // attribute of 45 gives 90 / 10 * 3 = 27.
                        dmg = 100 + (skillLevels[14] < 1 ? 0 : skillLevels[14]) * (strength + skillLevels[34]) / 10 * 3 + flatDmg;
                        break;
                    case 8:
                        dmg = 150 + (skillLevels[15] < 1 ? 0 : skillLevels[15]) * (strength + skillLevels[34]) / 10 * 4 + flatDmg;
                        break;
                    case 9:
                        dmg = 200 + (skillLevels[16] < 1 ? 0 : skillLevels[16]) * (strength + skillLevels[34]) / 10 * 5 + flatDmg;
                        break;
                    case 10:
                        dmg = 0;
                        break;
                    case 11:
                        // Skill 11 adds only a third of flatDmg.
                        dmg = 300 + (skillLevels[18] < 1 ? 0 : skillLevels[18]) * (strength + skillLevels[34]) / 10 * 5 + flatDmg / 3;
                        break;
                }
            } else if (path == 2) {
                switch (skill) {
                    case 7:
                        dmg = 120 + (skillLevels[19] < 1 ? 0 : skillLevels[19]) * (magic + skillLevels[34]) / 10 * 3 + flatDmg;
                        break;
                    case 8:
                        dmg = 160 + (skillLevels[20] < 1 ? 0 : skillLevels[20]) * 2 * (magic + skillLevels[34]) / 10 * 4 + flatDmg;
                        break;
                    case 9:
                        dmg = 240 + (skillLevels[21] < 1 ? 0 : skillLevels[21]) * 3 * (magic + skillLevels[34]) / 10 * 5 + flatDmg;
                        break;
                    case 10:
                        dmg = 360 + (skillLevels[22] < 1 ? 0 : skillLevels[22]) * 4 * (magic + skillLevels[34]) / 10 * 6 + flatDmg;
                        break;
                    case 11:
                        dmg = 470 + (skillLevels[23] < 1 ? 0 : skillLevels[23]) * 5 * (magic + skillLevels[34]) / 10 * 6 + flatDmg;
                        break;
                }
            }
        }
        return dmg;
    }


    // === State management ===

    synchronized void storePosition(int x, int y) {
        if (x == 0) x = 0;
        if (y == 0) y = 0;
        // Records the last stored position in a static pair and sets dirty whenever either value
        // changes.
        if (x != lastPosition[0]) {
            lastPosition[0] = x;
            dirty = true;
        }
        if (y != lastPosition[1]) {
            lastPosition[1] = y;
            dirty = true;
        }
    }


    /**
     * The hidden flag makes showNotify resume only after hideNotify has paused, not on the first
     * show.
     */
    protected void showNotify() {
        if (app.hidden) {
            app.hidden = false;
            setPaused(false);
        }
    }


    protected void hideNotify() {
        app.hidden = true;
        setPaused(true);
    }


    // Decodes a modified UTF-8 string whose byte length is the low byte of byteCount
    public String readUtf(byte[] src, int byteCount) throws IOException {
        // Lengths from 128 to 255, stored as negative Java bytes, still decode because only the
        // low byte counts. One-byte 0xxxxxxx, two-byte 110xxxxx 10xxxxxx and three-byte 1110xxxx
        // forms are accepted; anything else, or a cut-off sequence, throws UTFDataFormatException.
        // Bytes 0xD0 0x9F give (0x10 << 6) | 0x1F = 0x41F.
        int len = byteCount & 0xFF;
        char[] res = new char[len];
        byte[] data = new byte[len];
        int i = 0, outLen = 0;
        System.arraycopy(src, 0, data, 0, len);
        while (i < len) {
            int b = data[i] & 0xFF;
            switch (b >> 4) {
                case 0: case 1: case 2: case 3:
                case 4: case 5: case 6: case 7:
                    i++;
                    res[outLen++] = (char) b;
                    break;
                case 12: case 13: {
                    i += 2;
                    if (i > len) throw new UTFDataFormatException();
                    byte next = data[i - 1];
                    if ((next & 0xC0) != 0x80) throw new UTFDataFormatException();
                    res[outLen++] = (char) (((b & 0x1F) << 6) | (next & 0x3F));
                    break;
                }
                case 14: {
                    i += 3;
                    if (i > len) throw new UTFDataFormatException();
                    byte b2 = data[i - 2];
                    byte b3 = data[i - 1];
                    if ((b2 & 0xC0) != 0x80 || (b3 & 0xC0) != 0x80)
                        throw new UTFDataFormatException();
                    res[outLen++] = (char) (((b & 0x0F) << 12) | ((b2 & 0x3F) << 6) | ((b3 & 0x3F) << 0));
                    break;
                }
                default:
                    throw new UTFDataFormatException();
            }
        }
        return new String(res, 0, outLen);
    }
}
