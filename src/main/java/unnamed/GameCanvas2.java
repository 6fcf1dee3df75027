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

public class GameCanvas2 extends Canvas implements Runnable {
	private Image[] introImages;

	Image[] images;

	private boolean initialized = false;

	Image avatarImage;

	Image updateImage;

	static int[] pairBuffer = new int[2];

	boolean dirty = false;

	private static String gameName = "twosword";

	int stageCount = MAX_PAGES;

	int idleTicks = 0;

	Font font;

	int fontHeight;

	int fontCharWidth;

	boolean running = true;

	boolean dirty3 = false;

	boolean needsGc = false;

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

	boolean flagAy = false;

	boolean flagBi = false;

	boolean flagBj = false;

	boolean flagF = false;

	boolean cheatStats = false;

	boolean cheatPoints = false;

	int effectsCount = 0;

	long startTime = 0L;

	int cursor;

	int tileH;

	int tileW;

	int padX;

	int cellPad;

	int cellRows;

	int cellOffset;

	int cellStep;

	int cellCount;

	int cellGap;

	int scale;

	byte difficulty = 0;

	boolean suspended = false;

	boolean dirty2 = false;

	int menuCursor = 0;

	int menuValue = 0;

	byte bonusFlag = 0;

	byte[] flags = new byte[2];

	int elapsedSeconds = 0;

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

	int[] itemIds;

	int[] menuCounts;

	int[] menuFlags;

	int[] buffer = null;

	int[] partyKinds;

	int[] levelCodes;

	int menuSize;

	boolean needsRedraw;

    boolean busy = false;

	int hitCounter;

	int dropCounter;

	int dropLimit;

	static final int barStep = 1;

	int barMax = 100;

	static final int barLimit = 100;

	String[] hintLines;

	int hintIndex = 0;

	boolean fresh = false;

	String[] settingNames = { "Звук ", "Фон. музыка ", "Звук. эффекты ",
			"Вибрация ", "Скорость ", "Сбор вещей  ", "Эффект экрана  " };

	String[] archiveNames = { "Архив 1 ", "Архив 2 ", "Архив 3 " };

	String[] continueLabels = { "Продолжение:" };

	int lastPhase = -1;

	int lastSub = -1;

	int lastMenu = -1;

	int dialogIndex = -1;

	int levelSelect = 0;

	byte phase = 0;

	byte mode = 0;

	String[] messages;

        Image[] iconImages;

	Image[] icons;

	static final byte CELL_LIMIT = 7;

	static final int LABEL_LIMIT = 35;

	static final int PANEL_LIMIT = 20;

	static final int ICON_LIMIT = 11;

	static final int TEXT_COUNT = 82;

	public static final int CODE_M3 = -3;

	public static final int CODE_M4 = -4;

	public static final int CODE_M1 = -1;

	public static final int CODE_M2 = -2;

	public static final int NO_SELECTION = -5;

	public static final int CODE_M6 = -6;

	public static final int CODE_M7 = -7;

	public static final int NO_VALUE = -1000;

	public static final int CODE_M10 = -10;

	int viewWidth;

	int height;

	int offsetX;

	int offsetY;

	int lineCount;

	int centerX;

	int centerY;

	int boxWidth;

	int boxHeight;

	int frameX;

	int frameY;

	int panelX;

	int panelY;


	int screenState = -1;

	static final int SCREEN_LOGO = 0;

	static final int MAX_PAGES = 2;

	static final int SCREEN_SOUND_ASK = 111;


	static final int modeThree = 3;

	static final int modeFour = 4;

	static final int modeFourB = 4;

	static final int modeFive = 5;

	static final int modeSix = 6;


	static final int RESET_STATE = 9;


	int frameDelay = 50;


	static boolean paused = false;


	Graphics graphics;

	public Thread gameThread;

	Random random;

	MoApp app;

	Listener scene;

	TitleAnim dialog;

	GameCanvas gameData;

	Equipment itemTable;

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

	String[] stringTableB;

	int titleIndex;

	int pendingScreen = -1;

	int actionCount = 0;

	boolean canStart = true;

	boolean canExit = true;

	int checksum;

	int keyState;

	byte[] chunkA;

	byte[] chunkB;

	byte[] chunkC;

	byte[] chunkD;

	byte difficulty2 = 0;

	byte soundState = 0;

	int helpIndex = -1;

	String prompt = "";

	String infoText = "";

	char[][][] mapTiles;

	int[] pageCounts;

	boolean readyFlag = false;

	boolean enabledFlag = true;

	private int sequenceIndex = 0;


	private void initLayout() {
		viewWidth = 240;
		height = 320;
		scale = 1;
		cursor = 16;
		boxWidth = 240;
		boxHeight = 320;
		tileH = 21 - scale;
		tileW = 9;
		padX = 3 * 3 - scale;
		cellPad = 8;
		cellRows = 7;
		cellOffset = 0;
		cellStep = -scale;
		cellCount = 9;
		cellGap = 3;
		offsetX = (viewWidth - boxWidth) / 2;
		offsetY = (height - boxHeight) / 2;
		if (viewWidth - boxWidth < 0) {
			offsetX = 0;
		}
		if (height - boxHeight < 0) {
			offsetY = 0;
		}
		if (height % 2 == 1) {
			lineCount = offsetY + 1;
		} else {
			lineCount = offsetY;
		}

		centerX = boxWidth / 2;
		centerY = boxHeight / 2;

		panelX = (boxWidth - 116) / 2;
		panelY = (boxHeight - 69 * 2) / 2;
		frameX = (boxWidth - 83 * 2) / 2;
		frameY = (boxHeight - 100 * 2) / 2;

	}


	public void applyFrameDelay() {
		int base = 0;
		switch (choices[4]) {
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


	public int getBagCount(int itemId) {
		for (int i = 0; i < bagCount; i++)
			if (bagItemIds[i] == itemId)
				return bagItemCounts[i];
		return 0;
	}


	public boolean hasFreeSlot() {
		for (int i = 0; i < slotCount; i++)
			if (cardIds[i] < 0)
				return true;
		return false;
	}


	public boolean hasItemAmount(int id, byte amount, boolean inSlots) {
		int i = 0;
		int k = 0;
		if (inSlots) {
			while (i < slotCount) {
				if (cardIds[i] == id) {
					k += itemKinds[i];
					if (k >= amount)
						return true;
				}
				i++;
			}
		} else {
			while (i < bagCount) {
				if (bagItemIds[i] == id) {
					k += bagItemCounts[i];
					if (k >= amount)
						return true;
				}
				i++;
			}
		}
		return false;
	}


	public boolean removeSlotItem(int itemId) {
		Object cleared = null;
		if (GameCanvas.checkChecksum1())
			return false;
		for (int i = 0; i < slotCount; i++)
			if (cardIds[i] == itemId) {
				cardIds[i] = -1;
				itemKinds[i] = 0;
				itemCounts[i] = 0;
				return true;
			}
		return false;
	}


	public boolean removeBagItem(int itemId, int amount) {
		Object cleared = null;
		if (GameCanvas.checkChecksum0()) {
			return false;
		}
		for (int i = 0; i < bagCount; i++) {

			if (bagItemIds[i] == itemId) {
				bagItemCounts[i] -= amount;
				if (bagItemCounts[i] >= 0) {
					if (bagItemCounts[i] == 0)
						bagItemIds[i] = -1;
					return true;
				}
				// the stack ran short; the rest is taken from the next stack of the same item
				bagItemIds[i] = -1;
				amount = -1 * bagItemCounts[i];
				bagItemCounts[i] = 0;
			}
		}
		return false;
	}


	public int findSlot(int itemId) {
		int i = 0;
		while (i < this.slotCount) {
			if (this.cardIds[i] == itemId) {
				return i;
			}
			i++;
		}
		return -1;
	}


	public int addBagItem(int itemId, int amount, int option, boolean dryRun, int itemData) {
		int m = 0;
		int n = 0;
		int type = this.itemTable.itemCodes[itemId] / 100000;
		if (type != 1) {
			for (int i = 0; i < this.bagCount; i++)
				if (this.bagItemIds[i] == itemId) {
					if (this.bagItemCounts[i] >= 99)
						return 2;
					if (!dryRun) {
						this.bagItemCounts[i] += amount;
						if (this.bagItemCounts[i] > 99)
							this.bagItemCounts[i] = 99;
					}
					return 1;
				}
			for (int j = 0; j < this.bagCount; j++)
				if (this.bagItemIds[j] < 0) {
					if (!dryRun) {
						this.bagItemIds[j] = itemId;
						this.bagItemCounts[j] = amount;
					}
					return 1;
				}
		}
		return 0;
	}


	public int addSlotItem(int itemId, int amount, int option, boolean dryRun, int itemData) {
		int m = 0;
		int n = 0;
		int type = this.itemTable.itemCodes[itemId] / 100000;
		int index;
		if (type != 1) {
			index = -1;
			if ((this.gameData != null) && (this.gameData.world != null) && (!this.gameData.world.active)) {
				int newamount = this.gameData.addCount(itemId, amount);
				if (newamount > -1)
					amount = newamount;
				if (amount == 0)
					return 1;
			}
			for (int i = 0; i < this.slotCount; i++)
				if (this.cardIds[i] == itemId) {
					if (this.itemKinds[i] >= 99)
						return 2;
					if (!dryRun) {
						this.itemKinds[i] += amount;
						this.itemCounts[i] = 0;
						if (this.itemKinds[i] > 99)
							this.itemKinds[i] = 99;
					}
					return 1;
				}
			for (int j = 0; j < this.slotCount; j++)
				if (this.cardIds[j] < 0) {
					if (!dryRun) {
						this.cardIds[j] = itemId;
						this.itemKinds[j] = amount;
						this.itemCounts[j] = 0;
					}
					return 1;
				}
		} else if (type == 1)
			for (int k = 0; k < this.slotCount; k++) {
				if (this.cardIds[k] < 0) {
					if (!dryRun) {
						this.cardIds[k] = itemId;
						this.itemKinds[k] = amount;
						this.itemCounts[k] = itemData;
					}
					return 1;
				}
			}
		return 0;
	}


	public int addItem(int itemId, int amount, int option, boolean dryRun, int itemData) {
		int m = 0;
		int n = 0;
		if (itemId < 0)
			return -1;
		int m2 = this.itemTable.itemCodes[itemId];
		if (itemId == 0) {
			if (!dryRun)
				this.gameData.advanceTime(amount);
			return 1;
		}
		if (itemId == 1) {
			if (!dryRun)
				this.gold += amount;
			return 1;
		}
		if (m2 / 100000 == 2)
			return addBagItem(itemId, amount, option, dryRun, itemData);
		return addSlotItem(itemId, amount, option, dryRun, itemData);
	}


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
			int j = 0;
			for (int i = 0; i < this.slotCount; i++) {
				if (this.cardIds[i] > -1) {
					ids[j] = this.cardIds[i];
					kinds[j] = this.itemKinds[i];
					counts[j] = this.itemCounts[i];
					++j;
				}
			}
			System.arraycopy(ids, 0, this.cardIds, 0, this.cardIds.length);
			System.arraycopy(kinds, 0, this.itemKinds, 0, this.itemKinds.length);
			System.arraycopy(counts, 0, this.itemCounts, 0, this.itemCounts.length);
		}
		if ((which == 0) || (which == 2)) {
			int m2 = 0;
			Object oldIds = null;
			Object oldCounts = null;
			int[] ids = new int[this.bagCount];
			int[] counts = new int[this.bagCount];
			for (m = 0; m < this.bagCount; m++) {
				ids[m] = -1;
				counts[m] = 0;
			}
			m2 = 0;
			for (k = 0; k < this.bagCount; k++) {
				if (this.bagItemIds[k] > -1) {
					ids[m2] = this.bagItemIds[k];
					counts[m2] = this.bagItemCounts[k];
					++m2;
				}
			}
			System.arraycopy(ids, 0, this.bagItemIds, 0, this.bagItemIds.length);
			System.arraycopy(counts, 0, this.bagItemCounts, 0, this.bagItemCounts.length);
		}

		Object i = null;
		Object j = null;
		Object l = null;

		System.gc();
	}


	GameCanvas2(MoApp app) {
		this.app = app;
		this.cellIds = null;
		this.itemKinds = null;
		this.cardIds = null;
		this.itemCounts = null;
		this.needsRedraw = false;
		this.hitCounter = 0;

		initLayout();
		this.random = new Random();
		this.delayer = new SoundPlayer();
		this.itemTable = new Equipment();

		loadData(50, 0, 0, 0);
		loadData(5, 0, 0, 0);
		persistSettings(1);
		applyFrameDelay();
		screenState = SCREEN_LOGO;
		int i = 0;

		messages = new String[6 + i];
		for (int j = 0; j < messages.length; j++)
			messages[j] = "";
		loadFrames(10, "u/li.ida", 0, 0);
		try {
			this.images = new Image[11];
			for (int j = 0; j < this.images.length; j++)
				this.images[j] = Image.createImage("/img/logo/" + j + ".png");
			loadFrames(111, "title.ida", 0, 0);

			avatarImage = Image.createImage("/img/skip.png");
			updateImage = Image.createImage("/img/update.png");
			pairBuffer[0] = 0;
			pairBuffer[1] = 0;
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.faceImages = new Image[11 + 0];
		this.faceNames = new String[82 + 0];
		this.faceIds = new byte[82 + 0];

		this.extraImages = new Image[7 + 0];
		loadImageBytes(101, "e/101.idc", 0);

		this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.fontHeight = this.font.getHeight();
		this.fontCharWidth = this.font.charWidth('あ');
		setFullScreenMode(true);
	}


	public void setPaused(boolean pause) {
		this.needsRedraw = false;
		paused = pause;
		if (paused) {
			this.delayer.stopMusic();
		} else {
			this.suspended = true;
			this.delayer.stopMusic();
			if ((this.gameData == null) || (this.gameData.state == 3)) {
				return;
			}
			GameCanvas.lastKey = 0;
			if (!this.pauseLocked && (this.gameData.state == 1) && (this.lastMenu < 0)
					&& (this.dialogIndex < 0) && (!this.paused2)
					&& (this.gameData.state != 4)) {
				this.gameData.changeState((byte) 4);
				this.delayer.paused = true;
			}
		}
	}


	public void run() {
		try {
			while (gameThread != null) {
				if (pendingScreen > -1) {
					Thread.sleep(10);
				} else {
					Thread.sleep(frameDelay);
				}
				if ((pendingScreen > -1) && (actionCount % 60 == 0))
					hintIndex = (randomInt(0, 13) * 3);
				repaint(0, 0, viewWidth, height);
			}
		} catch (Exception e) {
		}
	}


	private int introStep = 20;

	private boolean introShown = false;


	public void updateState() {
		if (++bannerTimer < 0) {
			bannerTimer = 1;
		}
		if (pendingScreen > -1) {
			runStage();
		} else {
			if (gameData != null) {
				if ((this.delayer.isIdle()) && (gameData.cursor.attackState < 1)) {
					this.delayer.playMusic(-1);
				}
			} else if ((dialog != null) && (this.delayer.isIdle()) && (!needsRedraw)) {
				this.delayer.playMusic(-1);
			}
			if (screenState == SCREEN_LOGO) {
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
			else if (screenState == modeThree) {
				if (bannerTimer > 20) {
					screenState = 2;
					bannerTimer = 0;
				}
			} else if (screenState == 2) {
				if (bannerTimer > 20) {
					screenState = SCREEN_SOUND_ASK;
					bannerTimer = 0;
				}
			} else if ((screenState == SCREEN_SOUND_ASK) || (paused2)) {
			} else if (lastMenu > -1) {
			} else if (dialogIndex > -1) {
			} else {
				scene.onCancel();
			}
		}
	}


	private int[][] introFrameOrder = { { 5, 6, 7 }, { 6, 7, 5 }, { 7, 5, 6 },
			{ 5, 6, 7 }, { 6, 7, 5 }, { 7, 5, 6 }, { 5, 6, 7 }, { 6, 7, 5 },
			{ 7, 5, 6 }, { 5, 6, 7 } };

	private int introTicks = 0;

	public static int screenWidth = 240;

	public static int screenHeight = 320;


	public synchronized void paint(Graphics gfx) {
		try {
			this.graphics = gfx;
			this.graphics.setFont(this.font);

			updateState();
			this.actionCount += 1;

			if (this.actionCount > 199999999)
				this.actionCount = 0;
			if (pendingScreen > -1) {
				drawLoadingScreen(pendingScreen);

				if (pendingScreen > 99)
					pendingScreen = -1;
			} else
			{
				if (screenState == SCREEN_LOGO) {
					gfx.setColor(0);
					gfx.fillRect(0, 0, screenWidth, screenHeight);
					if (this.introTicks < this.introStep) {
						gfx.drawImage(this.introImages[13], screenWidth / 2,
								screenHeight / 2, 0x1 | 0x2);
						gfx.drawImage(this.images[9], screenWidth / 2, screenHeight / 2,
								0x10 | 0x1);
					} else if (this.introTicks < this.introStep * 2) {
						gfx.drawImage(this.introImages[13], screenWidth / 2,
								screenHeight / 2, 0x1 | 0x2);
						gfx.drawImage(this.images[9], screenWidth / 2, screenHeight / 2,
								0x10 | 0x1);
						gfx.drawImage(this.images[10], screenWidth / 2, screenHeight,
								0x20 | 0x1);
						this.introShown = true;
						return;
					} else if (this.introTicks < this.introStep * 3) {
						gfx.setColor(0);
						gfx.fillRect(0, 0, screenWidth, screenHeight);
						gfx.drawImage(this.images[8], screenWidth / 2, screenHeight / 2,
								0x1 | 0x2);
						gfx.drawImage(this.images[0], 32 * 2 + 3, screenHeight / 2,
								0x1 | 0x2);
						gfx.drawImage(this.images[1], 32 * 3 + 23, screenHeight / 2,
								0x1 | 0x2);
						gfx.drawImage(this.images[2], 32 * 4 + 45, screenHeight / 2,
								0x1 | 0x2);
					} else if (this.introTicks < this.introStep * 4) {
						gfx.setColor(0);
						gfx.fillRect(0, 0, screenWidth, screenHeight);
						gfx.drawImage(this.images[8], screenWidth / 2, screenHeight / 2,
								0x1 | 0x2);
						gfx.drawImage(this.images[this.introFrameOrder[this.sequenceIndex][0]],
								32 * 2 + 3, screenHeight / 2 - 3, 0x1 | 0x2);
						gfx.drawImage(this.images[this.introFrameOrder[this.sequenceIndex][1]],
								32 * 3 + 23, screenHeight / 2 - 3, 0x1 | 0x2);
						gfx.drawImage(this.images[this.introFrameOrder[this.sequenceIndex][2]],
								32 * 4 + 43, screenHeight / 2 - 3, 0x1 | 0x2);

						if (++this.sequenceIndex < this.introFrameOrder.length) {
							return;
						}
						this.sequenceIndex = 0;
					} else if (this.introTicks < this.introStep * 5) {
						gfx.setColor(0);
						gfx.fillRect(0, 0, screenWidth, screenHeight);
						gfx.drawImage(this.images[8], screenWidth / 2, screenHeight / 2,
								0x1 | 0x2);
						gfx.drawImage(this.images[3], 32 * 2 + 3, screenHeight / 2,
								0x1 | 0x2);
						gfx.drawImage(this.images[0], 32 * 3 + 23, screenHeight / 2,
								0x1 | 0x2);
						gfx.drawImage(this.images[4], 32 * 4 + 43, screenHeight / 2,
								0x1 | 0x2);
					} else {
						gfx.setColor(0);
						gfx.fillRect(0, 0, screenWidth, screenHeight);
						gfx.setColor(16777215);
						gfx.drawString("Загрузка c forum.example ...", screenWidth / 2,
								screenHeight / 2, 0x20 | 0x1);
					}
				} else if (screenState == modeThree) {
					fillBackground(16777215);
					drawImageAt(images[1], centerX - images[1].getWidth() / 2, centerY
							- images[1].getHeight() / 2);
				} else if (screenState == 2) {
					fillBackground(0);
					drawImageAt(images[2], centerX - images[2].getWidth() / 2, centerY
							- images[2].getHeight() / 2);
				} else if (screenState == SCREEN_SOUND_ASK) {
					fillBackground(0);
					drawTextCentered("Включить звук?", 0, this.boxHeight / 2, 16777215);
					drawTextLeft("Да", 5, this.boxHeight - 20, 16777215);
					drawTextLeft("Нет", this.boxWidth - 21, this.boxHeight - 20, 16777215);
				} else {
					try {
						scene.onConfirm();
					} catch (Exception e) {
					}

					if (paused2) {
						this.drawSlotPanel();
					}
					if (this.lastMenu > -1) {
						paintMenu();
					}
					if (dialogIndex > -1) {
						drawMenu();
					}
					if (this.helpIndex > -1) {
						paintInput();
					}

					if (dirty2) {
						int xBase = this.centerX - 50;
						int yBase = this.centerY;
						int boxH = 40;
						int boxW = 100;
						fillCellRect(xBase, yBase, boxW, boxH, 0);
						drawTextLeft("" + menuValue / 1000, xBase + 10, yBase + 10, 0xFFFFFF);
						drawTextLeft("" + (menuValue % 1000 / 100), xBase + 20, yBase + 10, 0xFFFFFF);
						drawTextLeft("" + (menuValue % 100 / 10), xBase + 30, yBase + 10, 0xFFFFFF);
						drawTextLeft("" + menuValue % 10, xBase + 40, yBase + 10, 0xFFFFFF);

						fillCellRect(xBase + 40 - menuCursor * 10, yBase + 30, 10, 2, 0x03D11D);
					}
				}

				drawGridLines(0);
			}
			if (this.needsGc) {
				System.gc();
				drawMemoryInfo();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    boolean flagA6 = false;

    byte displayMode = 0;

    public static final int keyUp = -4;

    byte[] choices = new byte[14];

    SoundPlayer delayer;

    static int bannerTimer;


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
                        gameData.menu.skipping = true;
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
        if (this.screenState > 4 && this.screenState != 111) {
            this.scene.onSelect(keyCode);
        }
    }


    public void setScene(Listener scene) {
        this.scene = scene;
    }


    public void loadIcons() {
        if (this.icons == null) {
            loadFrames(19, "u/ic.ida", 0, 0);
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
                        delayer.loadTrack(0, 0);
                        delayer.loadTrack(1, 0);
                        pendingScreen = 40;
                        break;

                    case 40:
                        loadFrames(11, "title.ida", 0, 0);
                        pendingScreen = 60;
                        break;

                    case 60:
                        loadFrames(16, "ts1.ida", 0, 0);
                        dialog.loadFirstAnim("/ts1.ani", 0);
                        loadFrames(16, "ts2.ida", 1, 0);
                        dialog.loadSecondAnim("/ts2.ani", 0);
                        pendingScreen = 80;
                        break;

                    case 80:
                        delayer.playMusic(-1);
                        if (screenState == 6) {
                            dialog.begin();
                            if (hasAnySave()) {
                                dialog.selectedItem = 1;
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
                        loadFrames(7, "u/mi.ida", 0, 0);
                        loadFrames(8, "u/pi.ida", 0, 0);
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
                                loadFrames(3, "tile.ida", i, gameData.rowFlagsC[i]);
                            }
                        }
                        pendingScreen = 60;
                        break;

                    case 60:
                        System.gc();
                        gameData.loadMap(this.checksum);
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
                        for (i = 0; i < itemTable.monsterTypeCount; i++) {
                            loadCharacterSprite(i + 2, itemTable.charStats[i][0], itemTable.charStats[i][4]);
                            itemTable.animStarts[i + 3] = itemTable.animStarts[i + 2] + gameData.loadFrames(itemTable.charStats[i][0], itemTable.animStarts[i + 2]);
                        }
                        for (i = 0; i < itemTable.npcTypeCount; i++) {
                            byte levelA = itemTable.npcStats[i][0];
                            byte levelB = itemTable.npcStats[i][4];
                            itemTable.animStarts[i + 3 + itemTable.monsterTypeCount] = itemTable.animStarts[i + 2 + itemTable.monsterTypeCount] + gameData.loadFrames(levelA, itemTable.animStarts[i + 2 + itemTable.monsterTypeCount]);
                            if (levelB == 40) {
                                if (levelA == 49) {
                                    loadCharacterSprite(i + 2 + itemTable.monsterTypeCount, 49, 0);
                                } else {
                                    loadImageBytes(i + 2 + itemTable.monsterTypeCount, "c/56.idc", 0);
                                    loadFrames(18, "c/56.ida", i + 2 + itemTable.monsterTypeCount, levelA - 56);
                                }
                            } else if (levelB == 41) {
                                if (checksum > 90) {
                                    loadCharacterSprite(i + 2 + itemTable.monsterTypeCount, 49, 0);
                                } else {
                                    loadImageBytes(i + 2 + itemTable.monsterTypeCount, "c/80.idc", 0);
                                    loadFrames(18, "c/80.ida", i + 2 + itemTable.monsterTypeCount, levelA - 80);
                                }
                            } else {
                                loadCharacterSprite(i + 2 + itemTable.monsterTypeCount, levelA, levelB);
                            }
                        }
                        pendingScreen = 90;
                        break;

                    case 90:
                        System.gc();
                        if (!canStart) {
                            gameData.centerCamera(gameData.cursor.tileX, gameData.cursor.tileY);
                            if (gameData.stage2 == -1) {
                                gameData.stage2 = 0;
                                difficulty = 1;
                                gameData.resetForNewGame();
                                loadData(16, gameData.stage2, 0, 0);
                                gameData.updateStates();
                                loadData(19, 0, 0, 0);
                                gameData.menu.opcode = 0;
                                delayer.playMusic(-1);
                                gameData.changeState((byte) 3);
                                gameData.loadImage(0, 0, false, 0);
                                gameData.loadImage(2, -1, false, 0);
                                gameData.loadImage(3, -1, false, 0);
                            } else {
                                gameData.selectIndex(0);
                                gameData.updateStates();
                                if (gameData.state == 3) {
                                    gameData.menu.resume();
                                } else {
                                    actionCount = 5;
                                    gameData.changeState((byte) 1);
                                }
                                if (gameData.menu.opcode == 42) {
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
                            gameData.centerCamera(gameData.cursor.tileX, gameData.cursor.tileY);
                            canStart = false;
                            difficulty = 0;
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
                            gameData.centerCamera(gameData.cursor.tileX, gameData.cursor.tileY);
                            canStart = false;
                            difficulty = 1;
                            fresh = true;
                            gameData.stage2 = 0;
                            loadData(16, gameData.stage2, 0, 0);
                            gameData.updateStates();
                            loadData(19, 0, 0, 0);
                            gameData.menu.opcode = 0;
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
            loadFrames(0, "c/" + directory + ".ida", imageIndex, 0);
        }
    }


    public void loadImageBytes(int i1, String fileName, int i2) {
        InputStream is = null;
        try {
            is = GameCanvas.getResourceStream(getClass(), "/img/" + fileName);
            byte[] buffer = new byte[4];
            is.read(buffer, 0, 1);
            if (i1 == 0) {
                itemTable.clearHeroFrames(i2);
                itemTable.heroFrameX[i2] = new byte[buffer[0]];
                is.read(itemTable.heroFrameX[i2], 0, buffer[0]);
                itemTable.heroFrameY[i2] = new byte[buffer[0]];
                is.read(itemTable.heroFrameY[i2], 0, buffer[0]);
                itemTable.heroFrameWidth[i2] = new byte[buffer[0]];
                is.read(itemTable.heroFrameWidth[i2], 0, buffer[0]);
                itemTable.heroFrameHeight[i2] = new byte[buffer[0]];
                is.read(itemTable.heroFrameHeight[i2], 0, buffer[0]);
            } else if (i1 < 100) {
                switch (i2) {
                    case 0:
                        itemTable.spriteFrameX0[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameX0[i1], 0, buffer[0]);
                        itemTable.spriteFrameY0[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameY0[i1], 0, buffer[0]);
                        itemTable.spriteFrameWidth0[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameWidth0[i1], 0, buffer[0]);
                        itemTable.spriteFrameHeight0[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameHeight0[i1], 0, buffer[0]);
                        break;
                    case 1:
                        itemTable.spriteFrameX1[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameX1[i1], 0, buffer[0]);
                        itemTable.spriteFrameY1[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameY1[i1], 0, buffer[0]);
                        itemTable.spriteFrameWidth1[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameWidth1[i1], 0, buffer[0]);
                        itemTable.spriteFrameHeight1[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameHeight1[i1], 0, buffer[0]);
                        break;
                    case 2:
                        itemTable.spriteFrameX2[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameX2[i1], 0, buffer[0]);
                        itemTable.spriteFrameY2[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameY2[i1], 0, buffer[0]);
                        itemTable.spriteFrameWidth2[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameWidth2[i1], 0, buffer[0]);
                        itemTable.spriteFrameHeight2[i1] = new byte[buffer[0]];
                        is.read(itemTable.spriteFrameHeight2[i1], 0, buffer[0]);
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
        byte[] offIS = null;
        byte[] data = null;
        try {
            byte[] header = new byte[4];
            byte[] nameBytes = null;
            switch (type) {
                case 0 /*0*/:                // cha.gcr
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/cha.gcr");
                    resourceAsStream.skip(index * 4);
                    resourceAsStream.read(header, 0, 4);
                    resourceAsStream.skip(SaveData.readInt(header, 0));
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
                case 1 /*1*/:                // cha.gnr
                    int recordOffset = index * 10;
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/cha.gnr");
                    resourceAsStream.skip(recordOffset);
                    resourceAsStream.read(this.itemTable.npcStats[slot], 0, 6);
                    resourceAsStream.read(header, 0, 4);
                    this.itemTable.npcTalkIds[slot] = SaveData.readInt(header, 0);
                    break;
                case 3:             // anief.gaf 
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/anief.gaf");
                    resourceAsStream.read(header, 0, 2);
                    this.gameData.dataImages = new Image[header[1]][];
                    this.gameData.flagCount = header[0];
                    this.gameData.imageBank = new byte[header[0]];
                    byte[] bank = this.gameData.imageBank;
                    resourceAsStream.read(bank, 0, header[0]);
                    break;
                case 5 /*5*/:                // item.git
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/item.git");
                    resourceAsStream.read(header, 0, 4);
                    int l_iValue = SaveData.readInt(header, 0);
                    this.itemTable.itemTotal = l_iValue;
                    this.itemTable.itemCodes = new int[l_iValue];
                    this.itemTable.prices = new int[l_iValue];
                    this.itemTable.baseValues = new byte[l_iValue];
                    this.itemTable.multipliers = new byte[l_iValue];
                    this.itemTable.grades = new byte[l_iValue];
                    this.itemTable.itemLevels = new short[l_iValue];
                    byte[] readBytes = new byte[l_iValue * 4];
                    resourceAsStream.read(readBytes, 0, l_iValue * 4);
                    int l_iCursor = 0;
                    for (int i = 0; i < l_iValue; ++i) {
                        this.itemTable.itemCodes[i] = SaveData.readInt(readBytes, l_iCursor);
                        l_iCursor += 4;
                    }
                    resourceAsStream.read(readBytes, 0, l_iValue * 4);
                    l_iCursor = 0;
                    for (int i = 0; i < l_iValue; ++i) {
                        this.itemTable.prices[i] = SaveData.readInt(readBytes, l_iCursor);
                        l_iCursor += 4;
                        if (this.itemTable.prices[i] < 0) {
                            this.itemTable.prices[i] = 1;
                        }
                    }
                    resourceAsStream.read(this.itemTable.baseValues, 0, l_iValue);
                    resourceAsStream.read(this.itemTable.multipliers, 0, l_iValue);
                    resourceAsStream.read(this.itemTable.grades, 0, l_iValue);
                    readBytes = new byte[l_iValue * 2];
                    resourceAsStream.read(readBytes, 0, l_iValue * 2);
                    for (int i = 0; i < l_iValue; ++i) {
                        this.itemTable.itemLevels[i] = SaveData.readShort(readBytes, i * 2);
                    }
                    break;
                case 10 /*10*/:
                case 11 /*11*/:
                case 12 /*12*/:
                case 13 /*13*/:
                case 14 /*14*/:
                case 15 /*15*/:
                case 20 /*20*/:
                case 21 /*21*/:
                case 22 /*22*/:
                case 23 /*23*/:
                case 24 /*24*/:
                case 25 /*25*/:
                case 26 /*26*/:
                case 27 /*27*/:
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
                    resourceAsStream.read(header, 0, 1);
                    nameBytes = new byte[header[0]];
                    resourceAsStream.read(nameBytes, 0, header[0]);
                    byte t_len = header[0];

                    if (type == 14) {
                        this.gameData.world.labels[option] = null;
                        this.gameData.world.labels[option] = readUtf(nameBytes, t_len);
                        break;
                    } else {
                        this.itemTable.labels = null;
                        resourceAsStream.read(header, 0, 1);
                        int lineCount = header[0];
                        int nCurrIndex = 0;

                        if (type != 11 && type != 20 && type != 21 && type != 10) {
                            this.itemTable.labelCount = lineCount;
                            nCurrIndex = 0;
                            if (type == 13) {
                                ++this.itemTable.labelCount;
                                nCurrIndex = 1;
                            }
                            this.itemTable.labels = new String[this.itemTable.labelCount];
                        } else {
                            this.itemTable.decodeItem(index);
                            int addIndex = 0;
                            if (type >= 20) {
                                addIndex = 1;
                            }
                            if (this.itemTable.digits[0] == 1) {
                                if (this.itemTable.digits[2] == 6)
                                {
                                    this.itemTable.labelCount = lineCount + 3 + addIndex;
                                    this.itemTable.labels = new String[this.itemTable.labelCount];
                                    this.itemTable.labels[0 + addIndex] = "";
                                    this.itemTable.labels[1 + addIndex] = "Основная ";
                                    this.itemTable.labels[2 + addIndex] = "Свойства: ";
                                    nCurrIndex = 3 + addIndex;
                                    // option holds the stat kind in its hundreds and the bonus in the rest
                                    if (option > 0) {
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
                                    nCurrIndex = 4 + addIndex;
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
                                this.itemTable.labelCount = lineCount + 1 + addIndex;
                                nCurrIndex = 0 + 1 + addIndex;
                                this.itemTable.labels = new String[this.itemTable.labelCount];
                                this.itemTable.labels[0 + addIndex] = new StringBuffer().append("").append(this.itemTable.digits[1] + 1).append(" Уровень ").toString();
                            } else {
                                this.itemTable.labelCount = lineCount + addIndex;
                                nCurrIndex = 0 + addIndex;
                                this.itemTable.labels = new String[this.itemTable.labelCount];
                            }
                            if (type == 20) {
                                this.itemTable.labels[0] = new StringBuffer().append("Цена: ").append(this.itemTable.prices[index] * 4).toString();
                            } else if (type == 21) {
                                this.itemTable.labels[0] = new StringBuffer().append("Цена: ").append(this.itemTable.prices[index]).toString();
                            }
                        }
                        this.itemTable.labelScroll = 0;
                        this.itemTable.title = null;
                        this.itemTable.title = readUtf(nameBytes, t_len);
                        for (int i = nCurrIndex; i < this.itemTable.labelCount; ++i) {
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
                        if (type == 26) {
                            this.gameData.messages = new String[this.itemTable.labelCount];
                            this.gameData.chestCount = this.itemTable.labelCount - nCurrIndex;
                            this.gameData.messages = this.itemTable.labels;
                            for (int k = 0; this.gameData.chestCount > k; ++k) {
                                if (this.gameData.chestCount - 1 == k) {
                                    k = this.gameData.chestCount;
                                }
                            }

                        }
                        break;
                    }
                case 16 /*16*/:                 // quest0.gqt
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/quest0.gqt");
                    resourceAsStream.skip(index * 48);
                    resourceAsStream.read(this.gameData.buttonState, 0, 4);
                    resourceAsStream.read(offIS = new byte[44], 0, 44);
                    int nOffset = 0;
                    for (int i = 0; i < 11; ++i) {
                        this.gameData.actionData[i] = SaveData.readInt(offIS, nOffset);
                        nOffset += 4;
                    }
                    break;
                case 17 /*17*/:                 // quest1.gqt
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/quest1.gqt");
                    resourceAsStream.read(header, 0, 1);
                    this.gameData.count = header[0];
                    this.gameData.flags2 = new byte[header[0]];
                    this.gameData.actionMeta = new byte[header[0]][4];
                    this.gameData.actionStats = new int[header[0]][11];
                    for (int i = 0; i < this.gameData.count; ++i) {
                        this.gameData.flags2[i] = 0;
                        resourceAsStream.read(this.gameData.actionMeta[i], 0, 4);
                    }
                    for (int i = 0; i < this.gameData.count; ++i) {
                        resourceAsStream.read(offIS = new byte[44], 0, 44);
                        nOffset = 0;
                        for (int j = 0; j < 11; ++j) {
                            this.gameData.actionStats[i][j] = SaveData.readInt(offIS, nOffset);
                            nOffset += 4;
                        }
                    }
                    break;

                case 19 /*19*/:
                    // scenario.gsn
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/scenario.gsn");
                    resourceAsStream.skip(index * 4);
                    resourceAsStream.read(header, 0, 4);
                    resourceAsStream.skip(SaveData.readInt(header, 0));
                    resourceAsStream.read(header, 0, 3);
                    if (header[1] < 0 && index != 0) {
                        this.gameData.menu.count = 0;
                        break;
                    }
                    if (header[0] == 0)
                    {
                        if (header[1] > -1)
                        {
                            if (this.gameData.stage2 != header[1]) {
                                this.gameData.menu.count = 0;
                                break;
                            }
                        }
                        for (int i = 0; i < 5; ++i) {
                            if (this.gameData.attackCounts[i] == 0) {
                                if (option != 1) {
                                    this.gameData.attackCounts[i] = (byte) (-27 - index);
                                    break;
                                }
                            }
                        }
                    } else
                    {
                        boolean found = false;
                        for (int i = 0; i < this.gameData.curStep; ++i) {
                            if (this.gameData.cursorY[i] == header[0]) {
                                if (header[1] > -1) {
                                    if (this.gameData.cursorX2[i] == header[1]) {
                                        found = true;
                                        this.gameData.dropBuffer[i] = (byte) (-27 - index);
                                        break;
                                    }
                                }
                            }
                        }
                        if (!found) {
                            this.gameData.menu.count = 0;
                            break;
                        }
                    }

                    // begin parse payload
                    this.gameData.menu.count = header[2];
                    this.gameData.menu.opcodes = new byte[header[2]];
                    this.gameData.menu.values = new int[header[2]];
                    this.gameData.menu.dataA = new byte[header[2]];
                    this.gameData.menu.dataB = new byte[header[2]];
                    this.gameData.menu.dataC = new byte[header[2]];

                    for (int i = 0; i < this.gameData.menu.count; ++i) {
                        byte[] entry = new byte[8];
                        resourceAsStream.read(entry, 0, entry.length);
                        int base = 0;
                        this.gameData.menu.opcodes[i] = entry[base];
                        this.gameData.menu.values[i] = SaveData.readInt(entry, base + 1);
                        this.gameData.menu.dataA[i] = entry[base + 5];
                        this.gameData.menu.dataB[i] = entry[base + 6];
                        this.gameData.menu.dataC[i] = entry[base + 7];
                    }
                    break;
                case 50 /*50*/:                 // load tip
                    resourceAsStream = GameCanvas.getResourceStream(this.getClass(), "/dat/tip.str");
                    resourceAsStream.read(header, 0, 4);
                    int l_iLen = SaveData.readInt(header, 0);
                    this.hintLines = new String[l_iLen];
                    for (int i = 0; i < l_iLen; ++i) {
                        resourceAsStream.read(header, 0, 1);
                        byte[] tipText = new byte[header[0]];
                        resourceAsStream.read(tipText, 0, header[0]);
                        this.hintLines[i] = readUtf(tipText, header[0]);

                    }
                    break;
            }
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


	public void loadFrames(int paramInt1, String paramString, int paramInt2, int imgIndex) {
		Image[] localObject1 = null;

		InputStream istream = null;
		try {
			String path = "/img/" + paramString;
			istream = GameCanvas.getResourceStream(getClass(), path);

			byte[] arrayOfByte = new byte[4];

			istream.read(arrayOfByte, 0, 4);
			int i2 = SaveData.readInt(arrayOfByte, 0);
			switch (paramInt1) {
			case 0:
				gameData.tileImages[paramInt2] = new Image[i2];
				localObject1 = gameData.tileImages[paramInt2];
				break;
			case 1:
				gameData.dataImages[paramInt2] = new Image[i2];
				localObject1 = gameData.dataImages[paramInt2];
				break;
			case 2:
				localObject1 = gameData.tileImages[paramInt2];
				break;
			case 3:
				localObject1 = gameData.backImages;
				break;
			case 6:
				gameData.world.sprites[paramInt2] = new Image[i2];
				localObject1 = gameData.world.sprites[paramInt2];
				break;
			case 7:
				gameData.images = new Image[i2];
				localObject1 = gameData.images;
				break;
			case 8:
				gameData.bubbleImages = new Image[i2];
				localObject1 = gameData.bubbleImages;
				break;
			case 10:
				iconImages = new Image[i2];
				localObject1 = iconImages;
				break;
			case 11:
				dialog.titleImages[paramInt2] = new Image[i2];
				localObject1 = dialog.titleImages[paramInt2];
				break;
			case 12:
				localObject1 = gameData.markerImages;
				break;
			case 13:
				localObject1 = faceImages;
				break;
			case 14:
				localObject1 = gameData.effectImages;
				break;
			case 15:
				localObject1 = gameData.animFrames;
				break;
			case 16:
				dialog.animImages[paramInt2] = new Image[i2];
				localObject1 = dialog.animImages[paramInt2];
				break;
			case 17:
				localObject1 = extraImages;
				break;
			case 18:
				gameData.tileImages[paramInt2] = new Image[1];
				localObject1 = gameData.tileImages[paramInt2];
				break;
			case 19:
				icons = new Image[i2];
				localObject1 = icons;
				break;
			case 20:
				localObject1 = gameData.icons;
				break;
			case 111:
				introImages = new Image[16];
				localObject1 = introImages;
				break;
			default:
				break;
			}

			int size[] = new int[i2];

			for (int i = 0; i < i2; i++) {
				istream.read(arrayOfByte, 0, 4);
				size[i] = SaveData.readInt(arrayOfByte, 0);
			}

			// these sets load every entry; the others load only the entry at imgIndex
			if ((paramInt1 != 3) && (paramInt1 != 4) && (paramInt1 != 12) && (paramInt1 != 13) && (paramInt1 != 14)
					&& (paramInt1 != 15) && (paramInt1 != 17) && (paramInt1 != 18) && (paramInt1 != 20)) {
				for (int i = 0; i < i2; i++) {
					byte[] itemTables = new byte[size[i]];
					istream.read(itemTables, 0, size[i]);
					localObject1[(i + imgIndex)] = Image.createImage(itemTables, 0, size[i]);
				}
			} else {
				for (int i = 0; i < imgIndex; i++) {
					istream.skip(size[i]);
				}
				byte[] itemTables = new byte[size[imgIndex]];
				istream.read(itemTables, 0, size[imgIndex]);
				if(paramInt1 == 18){
					localObject1[0] = Image.createImage(itemTables, 0, size[imgIndex]);
				}else{
				localObject1[paramInt2] = Image.createImage(itemTables, 0, size[imgIndex]);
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


	public void handleSoftKey(int paramInt) {
		switch (paramInt) {
		case -7:
		case -1000:
			clearPendingAction();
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


	public void clearPendingAction() {
		lastPhase = -1;
		if (lastSub == 0) {
			dialog.menuState = -1;
		} else if (lastSub == 1) {
			gameData.world.selected = -1;
		} else if (lastSub == 2) {
			dialog.menuState = 100;
		} else if (lastSub == 4) {
			dialog.archiveOpen = false;
		}
		lastSub = -1;
	}


	public void handleMenuKey(int paramInt) {
		switch (paramInt) {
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

			this.lastPhase -= 1;
			if (this.lastPhase == 8) {
				this.lastPhase -= 1;
			}
			if ((this.lastPhase < 0) && (!this.dialogOpen)) {
				this.lastPhase = 7;
			}
			loadData(22, this.lastPhase, 0, 0);
			return;
		case -4:
		case 54:
			this.lastPhase += 1;
			if (this.lastPhase == 8) {
				this.lastPhase += 1;
			}
			if ((!this.dialogOpen) && (this.lastPhase > 7)) {
				this.lastPhase = 0;
			}
			loadData(22, this.lastPhase, 0, 0);
			return;
		case 51:
		{
			if (this.lastPhase != 6)
				return;
			lastPhase = -1;

			if (lastSub == 0) {
				dialog.menuState = -1;
			} else if (lastSub == 1) {
				gameData.world.selected = -1;
			}

			lastSub = -1;
			return;
		}
		case -7:
		case -1000:
			this.lastPhase = -1;

			if (this.lastSub == 0) {
				this.dialog.menuState = -1;
			} else if (this.lastSub == 1) {
				this.gameData.world.selected = -1;
			}

			this.lastSub = -1;
			return;
		case 49:
			if (lastPhase == 6) {
				openWebsite();
			}
			return;
		default:
			return;
		}
	}


	public void openWebsite() {
		try {
			 ((MIDlet)app).platformRequest("http://s.publisher.example/");
	    } catch (Exception e) {
	    }
	}

	
	public void handleKeyAction(int paramInt) {
		switch (paramInt) {
		case -7:
		case -1000:

			this.lastPhase = -1;
			applyFrameDelay();
			if (this.gameData != null && this.choices[6] == 0) {
				this.gameData.bubbleImagesList = null;
				this.gameData.icons = null;
				this.gameData.bubbleCount = 0;
				this.gameData.animFrame2 = 0;
				this.gameData.bubbleBaseX = 0;
				this.gameData.bubbleBaseY = 0;
			}
			persistSettings(2);
			if (this.lastSub == 0) {
				this.dialog.menuState = -1;
				this.dialog.titleImages[1] = null;
				
			} else if (this.lastSub == 1) {
				this.gameData.world.selected = -1;
			}
			this.lastSub = -1;
			return;

		case -4:
		case 54:
			choices[this.lastPhase]++;
			if (this.lastPhase == 0) {
				if (choices[this.lastPhase] > 9) {
					choices[this.lastPhase] = 0;
				}
				this.delayer.stopMusic();
				this.delayer.setVolume(this.choices[this.lastPhase]);
			} else if (this.lastPhase == 1) {
				if (choices[this.lastPhase] > 1) {
					choices[this.lastPhase] = 0;
				}
				if (choices[this.lastPhase] == 0) {
					this.delayer.stopMusic();
					this.delayer.musicEnabled = false;
				} else {
					this.delayer.musicEnabled = true;
				}
			} else if (this.lastPhase == 2) {
				if (choices[this.lastPhase] > 1) {
					choices[this.lastPhase] = 0;
				}
				if (choices[this.lastPhase] == 0) {
					this.delayer.sfxEnabled = false;
				} else {
					this.delayer.sfxEnabled = true;
				}
			} else if (this.lastPhase == 3) {
				if (choices[this.lastPhase] > 1) {
					choices[this.lastPhase] = 0;
				}
				if (choices[this.lastPhase] == 0) {
					this.delayer.vibrationEnabled = false;
				} else {
					this.delayer.vibrationEnabled = true;
					this.delayer.vibrate(500);
				}
			} else if (this.lastPhase == 4) {
				if (choices[this.lastPhase] > 2) {
					choices[this.lastPhase] = 0;
				}
			} else if (this.lastPhase == 5) {
				if (choices[this.lastPhase] > 1) {
					choices[this.lastPhase] = 0;
				}
			} else if (this.lastPhase == 6) {
				if (choices[this.lastPhase] > 1) {
					choices[this.lastPhase] = 0;
				}
				
				if (this.gameData != null && choices[this.lastPhase] == 1) {
					this.gameData.loadCaseImages();
					this.gameData.collectHotspots();
				}
			}

			return;

		case -3:
		case 52:
			choices[this.lastPhase]--;
			if (this.lastPhase == 0) {
				if (choices[this.lastPhase] < 0) {
					choices[this.lastPhase] = 9;
				}
				this.delayer.stopMusic();
				this.delayer.setVolume(this.choices[this.lastPhase]);
			} else if (this.lastPhase == 1) {
				if (choices[this.lastPhase] < 0) {
					choices[this.lastPhase] = 1;
				}
				if (choices[this.lastPhase] == 0) {
					this.delayer.stopMusic();
					this.delayer.musicEnabled = false;
				} else {
					this.delayer.musicEnabled = true;

				}
			} else if (this.lastPhase == 2) {
				if (choices[this.lastPhase] < 0) {
					choices[this.lastPhase] = 1;
				}
				if (choices[this.lastPhase] == 0) {
					this.delayer.sfxEnabled = false;
				} else {
					this.delayer.sfxEnabled = true;
				}
			} else if (this.lastPhase == 3) {
				if (choices[this.lastPhase] < 0) {
					choices[this.lastPhase] = 1;
				}
				if (choices[this.lastPhase] == 0) {
					this.delayer.vibrationEnabled = false;
				} else {
					this.delayer.vibrationEnabled = true;
					this.delayer.vibrate(500);
				}
			} else if (this.lastPhase == 4) {
				if (choices[this.lastPhase] < 0) {
					choices[this.lastPhase] = 2;
				}
			} else if (this.lastPhase == 5) {
				if (choices[this.lastPhase] < 0) {
					choices[this.lastPhase] = 1;
				}
			} else if (this.lastPhase == 6) {
				if (choices[this.lastPhase] < 0) {
					choices[this.lastPhase] = 1;
				}
				if (this.gameData != null && choices[this.lastPhase] == 1) {
					this.gameData.loadCaseImages();
					this.gameData.collectHotspots();
				}
			}

			return;

		case 56:
		case -2:
			this.lastPhase += 1;
			if (this.lastPhase > 6) {
				this.lastPhase = 0;
			}
			return;
		case 50:
		case -1:
			this.lastPhase -= 1;
			if (this.lastPhase < 0) {
				this.lastPhase = 6;
			}
			return;
		default:
			return;
		}
	}


	public void scrollUp(int step) {
		itemTable.labelScroll -= step;
		if (itemTable.labelScroll < 0) {
			// wrap to the first item of the last page
			itemTable.labelScroll = (itemTable.labelCount - 1) / step * step;
		}
	}


	public void scrollDown(int step) {
		itemTable.labelScroll += step;
		if (itemTable.labelScroll >= itemTable.labelCount) {
			itemTable.labelScroll = 0;
		}
	}


	public void resetToMenu() {
		this.selectCount = this.lastPhase;
		this.lastPhase = -1;
		this.dialog.menuState = -1;
		this.dialog.resetAnims();
		this.dialog.introPlaying = false;
		this.dialog.animData = new byte[1][];
		this.dialog.animStates = new int[1][];
		this.dialog.animCount = 0;
		this.canStart = true;
		this.canExit = true;
		changeState(9);
	}


	public void handleSubKey(int paramInt1, int paramInt2) {
		switch (paramInt2) {
		case -6:
		case -5:
		case 53:
			if (paramInt1 == 0) {
				if (hasSave(this.lastPhase)) {
					showMessage(2, 120);
				} else {
					resetToMenu();
				}
			} else if (paramInt1 == 1) {
				if (hasSave(this.lastPhase)) {
					selectCount = this.lastPhase;
					if ((byte) this.cellIds[(6 + selectCount * 8)] == 1) {
						showMessage(1, 71);
					} else {
						if ((byte) this.cellIds[(6 + selectCount * 8)] > 0) {
							soundState = (byte) this.cellIds[(6 + selectCount * 8)];
						} else {
							soundState = 0;
						}
						tryStart();
					}
				} else {
					showMessage(0, 43);
				}
			} else {
				
				if (hasSave(this.lastPhase)) {
					showMessage(1, 42);
				} else {
					difficulty2 = 100;
				
					showMessage(1, 89);
				}
			}
			return;
		case 54:
		case -4:
			this.lastPhase += 1;
			if (this.lastPhase > 2) {
				this.lastPhase = 0;
			}
			return;
		case 52:
		case -3:
			this.lastPhase -= 1;
			if (this.lastPhase < 0) {
				this.lastPhase = 2;
			}
			return;
		default:
			return;
		}
	}


	public void tryStart() {
		if (GameCanvas.checkChecksum2()) {
			return;
		}
		this.canStart = false;
		this.canExit = false;
		changeState(9);
	}


	public void drawDialogFrame() {
		int left = (this.boxWidth - 116) / 2;
		int top = (this.boxHeight - 136) / 2;

		drawDialogBox(60);

		drawTextCentered(itemTable.title, 0, top + 10, 16777215);
		drawPagedListSmall(left - 2, top - 12, 50, 5);
		drawImageAt(iconImages[11], centerX - 10, top + 121);
	}


	public void handleDialogKey(int paramInt) {
		switch (paramInt) {
		case -5:
		case 53:
		case -1000:

			this.dialog.netPageOpen = false;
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


	public void drawPagedList(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
		int i = itemTable.labelScroll;
		int j = i + paramInt4;
		int k = 0;

		if (j > itemTable.labelCount) {
			j = itemTable.labelCount;
		}
	

		for (i = itemTable.labelScroll; i < j; i = i + 1) {
			if(gameData.gameOver )
			{
				drawTextLeft(itemTable.labels[i], 10 + paramInt1 - 5, 1 + paramInt2 + k * 18 + paramInt3, 16777215);
			} else {
				drawTextLeft(itemTable.labels[i], 10 + paramInt1 - 5, 1 + paramInt2 + k * 18 + paramInt3, 16777215);
			}
			k = k + 1;
		}
		i = itemTable.labelCount / paramInt4;
		if (itemTable.labelCount % paramInt4 > 0) {
			i = i + 1;
		}
		
		int n1 = (itemTable.labelScroll + 1) / paramInt4;
		if ((itemTable.labelScroll + 1) % paramInt4 > 0) {
			n1 = n1 + 1;
		}
		int n = paramInt4 == 2 ? -14:0;
		int n2 = 0;
		// page indicator: current page, separator, page count
		drawNumber(iconImages[1], 91 + paramInt1 + 13, -10 + paramInt2 + paramInt3 + n + paramInt5 - 2, 5, 7, n1, -1, -1);
		drawImageRegion(iconImages[1], 96 + paramInt1 + 13, -10 + paramInt2 + paramInt3 + n + paramInt5 - 2, 50, 0, 5, 7);
		drawNumber(iconImages[1], 102 + paramInt1 + 13, -10 + paramInt2 + paramInt3 + n + paramInt5 - 2, 5, 7, i, 1, -1);
		if (i > 1) {
			if (gameData != null && gameData.world != null && gameData.world.actionDone2) {
				drawIcon(6, centerX - 2, panelY + 65 + n2 + 9);
				drawIcon(7, centerX - 2, panelY + 147 + n2 + 9);
				

			} else {
				if (paramInt4 != 2) {
					drawIcon(6, centerX - 2, 44 + paramInt2 + n2);
				}

				drawIcon(7, centerX - 2, 123 + paramInt2 + n2 + 10 + 7);
			}
		}
	}


	public void drawPagedListAlt(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5,
			int paramInt6) {
		int i = itemTable.labelScroll;
		int j = i + paramInt4;
		int k = 0;
		if (j > itemTable.labelCount) {
			j = itemTable.labelCount;
		}
		if (paramInt6 == 3) {
			drawTextCentered(itemTable.labels[0], 0, paramInt2 + paramInt3, 16252771);
		} else {
			for (i = itemTable.labelScroll; i < j; i++) {
				if (gameData.world.selected > -1) {
					if (i == 0) {
						drawTextCentered(itemTable.title, 0, paramInt2 + paramInt3,
								getLevelColor(cardIds[itemIds[gameData.world.selected]]));
						drawTextLeft(itemTable.labels[1], paramInt1 + 10, 1 + paramInt2 + 18 + paramInt3, 16777215);
					} else if (i == 2) {
						drawTextLeft(itemTable.labels[0], paramInt1 + 10, 1 + paramInt2 + 0 + paramInt3, 16777215);
						drawTextLeft(itemTable.labels[i], paramInt1 + 10, 1 + paramInt2 + 18 + paramInt3, 16777215);
					}
				} else if (i == 0) {
					drawTextCentered(itemTable.title, 0, paramInt2 + paramInt3,
							getLevelColor(buffer[gameData.world.tab - 3]));
					drawTextLeft(itemTable.labels[1], paramInt1 + 10, 1 + paramInt2 + 18 + paramInt3, 16777215);
				} else if (i == 2) {
					drawTextLeft(itemTable.labels[0], paramInt1 + 10, 1 + paramInt2 + 0 + paramInt3, 16777215);
					drawTextLeft(itemTable.labels[i], paramInt1 + 10, 1 + paramInt2 + 18 + paramInt3, 16777215);
				}
				k++;
			}
		}
		i = itemTable.labelCount / paramInt4;
		if (itemTable.labelCount % paramInt4 > 0) {
			i++;
		}
		int m = (itemTable.labelScroll + 1) / paramInt4;
		if ((itemTable.labelScroll + 1) % paramInt4 > 0) {
			m++;
		}
		int n = paramInt4 == 2 ? -14:0;
		int n2 = 0;
		if (paramInt6 == 2) {
			drawNumber(iconImages[1], 96 + paramInt1, 9 + paramInt2 + paramInt3 + n + paramInt5 - 13, 5, 7, m, -1, -1);
			drawImageRegion(iconImages[1], 101 + paramInt1, 9 + paramInt2 + paramInt3 + n + paramInt5 - 13, 50, 0, 5, 7);
			drawNumber(iconImages[1], 107 + paramInt1, 9 + paramInt2 + paramInt3 + n + paramInt5 - 13, 5, 7, i, 1, -1);
		} else if (paramInt6 != 3) {
			drawNumber(iconImages[1], 96 + paramInt1, 21 + paramInt2 + paramInt3 + n + paramInt5 - 13, 5, 7, m, -1, -1);
			drawImageRegion(iconImages[1], 101 + paramInt1, 21 + paramInt2 + paramInt3 + n + paramInt5 - 13, 50, 0, 5, 7);
			drawNumber(iconImages[1], 107 + paramInt1, 21 + paramInt2 + paramInt3 + n + paramInt5 - 13, 5, 7, i, 1, -1);
		}
		if (i > 1) {
			if (gameData != null && gameData.world != null && gameData.world.actionDone2) {
				drawIcon(6, centerX - 2, panelY + 65 + n2);
				drawIcon(7, centerX - 2, panelY + 147 + n2);
				

			} else {
				if (paramInt4 != 2) {
					drawIcon(6, centerX - 2, 44 + paramInt2 + n2);
				}
				drawIcon(7, centerX - 2, 28 + paramInt2 + paramInt3 + n2 + 12);
			}
		}
	}


	public void drawPagedListSmall(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		int i = itemTable.labelScroll;
		int j = i + paramInt4;
		int k = 0;
		if (j > itemTable.labelCount) {
			j = itemTable.labelCount;
		}
		for (i = itemTable.labelScroll; i < j; i++) {

			if (gameData != null) {

				drawTextLeft(itemTable.labels[i], 10 + paramInt1, 1 + paramInt2 + k * 18 + paramInt3, 16777215);
			} else {
				drawTextLeft(itemTable.labels[i], 10 + paramInt1, 1 + paramInt2 + k * 18 + paramInt3, 13024908);
			}
		
		
			k++;
		}
		i = itemTable.labelCount / paramInt4;
		if (itemTable.labelCount % paramInt4 > 0) {
			i++;
		}
		int m = (itemTable.labelScroll + 1) / paramInt4;
		if ((itemTable.labelScroll + 1) % paramInt4 > 0) {
			m++;
		}
		int n = paramInt4 == 2 ? -14:0;
		drawNumber(iconImages[1], 91 + paramInt1 + 15, -10 + paramInt2 + paramInt3 + n, 5, 7, m, -1, -1);
		drawImageRegion(iconImages[1], 96 + paramInt1 + 15, -10 + paramInt2 + paramInt3 + n, 50, 0, 5, 7);
		drawNumber(iconImages[1], 102 + paramInt1 + 15, -10 + paramInt2 + paramInt3 + n, 5, 7, i, 1, -1);
		if (i > 1) {
			if (gameData != null && gameData.world != null && gameData.world.actionDone2) {
				drawIcon(6, centerX - 2, panelY + 30);
				drawIcon(7, centerX - 2, panelY + 112 + 18);
				

			} else {
				if (paramInt4 != 2) {
					drawIcon(6, centerX - 2, 44 + paramInt2);
				}
				drawIcon(7, centerX - 2, 123 + paramInt2 + 18);

				}
		}
	}

    boolean started = false;

    boolean ready = false;

    int selectedIndex = -1;

    int counter;

    static final int LIMIT = 9;

    
    public void drawSlotMenu(Image[] images, int x, int y, int n) {
        for (int i = 0; i < 7; ++i) {
            this.drawTextLeft(settingNames[i], 10 + x - 5, 39 + y + i * 18 - 3, (i == n) ? 16762710 : 15990732);
            this.drawIcon(8, 60 + x + 8 + 5, 41 + y + i * 18 - 1);
            this.drawIcon(9, 100 + x + 8 + 5, 41 + y + i * 18 - 1);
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
                    this.gameData.pendingUnit = this.gameData.cursor.target;
                }
                if (this.gameData == null || this.gameData.state != 3 || !this.gameData.menu.suppressTalk) {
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
                        this.slotIndexes[i] = array[0];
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
            SaveData.writeInt(array2, n3, this.gameData.cursor.secondLevel);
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
        SaveData.writeInt(array3, n, this.gameData.cursor.tileX);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.tileY);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.hp);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.secondHp);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.maxHp);
        n += 4;
        SaveData.writeInt(array3, n, this.gameData.cursor.secondMaxHp);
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
            SaveData.writeInt(array3, n, this.gameData.itemTotals[i]);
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
            this.gameData.cursor.secondLevel = SaveData.readInt(decrypt, n2);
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



        boolean flagA = false;

        boolean flagI = false;


        boolean incorrect = true;


        private boolean extraFlag = false;


    public void loadSaveData()
    {
        int offset = 0;
        String file = (new StringBuffer()).append(gameName).append(".s").toString();
        byte type;
        if(choices[8 + selectCount * 2] == 1)
            type = 1;
        else
            type = 2;

        byte[] data = SaveData.decrypt(SaveData.loadRecords(file, selectCount, type));
        checksum=SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.tileX=SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.tileY = SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.hp=SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.secondHp=SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.maxHp=SaveData.readInt(data,offset);
        offset+=4;
        gameData.cursor.secondMaxHp=SaveData.readInt(data,offset);
        offset+=4;
        gameData.barLimit[0]=SaveData.readInt(data,offset);
        offset+=4;
        gameData.barLimit[1]=SaveData.readInt(data,offset);
        offset+=4;
        gameData.actionThreshold[0]=SaveData.readInt(data,offset);
        offset+=4;
        gameData.actionThreshold[1]=SaveData.readInt(data,offset);
        offset+=4;
        gameData.turnCount=SaveData.readInt(data,offset);
        offset+=4;
        gameData.score=SaveData.readInt(data,offset);
        offset+=4;
        for(int i = 0; i < 3; i++)
        {
            gameData.itemTotals[i]=SaveData.readInt(data,offset);
            offset+=4;
        }

        for(int i = 0; i < 3; i++)
        {
            gameData.buffActive[i]=SaveData.readInt(data,offset);
            offset+=4;
            gameData.buffDurations[i]=data[offset++];
        }

        clearSecondBuffers();

        bagItemIds = new int[bagCount];
        bagItemCounts = new int[bagCount];
        for(int i = 0; i < bagCount; i++)
        {
           bagItemIds[i]=SaveData.readInt(data,offset);
           offset+=4;
           bagItemCounts[i]=data[offset++];
        }

        for(int i = 0; i < 2; i++)
        {
            for(int k = 0; k < 15 ;k++)
            {
                gameData.stats[i][k]=SaveData.readInt(data,offset);
                offset+=4;
            }
        }

        for(int i = 0; i < 40; i++)
        {
            gameData.itemCounts[i]=SaveData.readInt(data,offset);
            offset+=4;
            gameData.skillLevels[i]=SaveData.readInt(data,offset);
            offset+=4;
        }

        for(int i = 5; i < 8; i++)
        {
          buffer[i]=SaveData.readInt(data,offset);
          offset+=4;
          partyKinds[i]=data[offset++];
          levelCodes[i]=SaveData.readUnsignedShort(data,offset);
          offset+=2;
        }
        gameData.curStep = 0;
        for(int i = 0; i < 5; i++)
        {
           gameData.cursorY[i]=data[offset];
           gameData.cursorX2[i]=data[offset+1];
           if(gameData.cursorX2[i] > -1) gameData.curStep++;
           gameData.entryCount[i]=data[offset+2];
           gameData.dropBuffer[i]=data[offset+3];
           offset+=4;
        }

        System.arraycopy( data, offset, gameData.flags2, 0, gameData.count );
        offset+=gameData.count;

        for(int i = 0; i < 5; i++)
        {
            gameData.attackCounts[i]=data[offset++];
        }

        gameData.lastAction=SaveData.readInt(data,offset);
        offset+=4;

        gameData.lastTile=data[offset++];

        gameData.tickY=data[offset++];

        gameData.lastKey2=SaveData.readInt(data,offset);
        offset+=4;

        gameData.toggleA=data[offset++];

        gameData.toggleB=data[offset++];

        gameData.phase2=data[offset++];

        gameData.stage=data[offset++];

        gameData.rank=data[offset++];

        gameData.frameCount2=data[offset++];

        gameData.actionParam=data[offset++];

        gameData.bossType=SaveData.readInt(data,offset);
        offset+=4;

        difficulty=data[offset++];

        data=null;

        int stateOffset = 0;
        file = "state.s";
        // the state file is optional; missing values are marked with -1
        if(SaveData.loadRecords(file, selectCount, -1) == null) {
        	gameData.cooldowns[0] = -1;
        	gameData.cooldowns[1] = -1;
        	gameData.cooldowns[2] = -1;
        	gameData.cooldowns[3] = -1;
        	gameData.cooldowns[5] = -1;
        	gameData.cooldowns[7] = -1;
        }
        else {
        	data = SaveData.decrypt(SaveData.loadRecords(file, selectCount, -1));
        	gameData.cooldowns[1]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameData.cooldowns[7]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameData.cooldowns[0]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameData.cooldowns[5]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameData.cooldowns[3]=SaveData.readInt(data,stateOffset);
            stateOffset+=4;

            gameData.cooldowns[2]=data[stateOffset++];
        	gameData.dirty4 = true;
        	data=null;
        }
    }


    public LevelData loadLevelData()
   	{
   		 LevelData level = new LevelData();
   		 int offset = 0;
         String file = (new StringBuffer()).append(gameName).append(".s").toString();
         byte type;
         if(choices[8 + selectCount * 2] == 1)
         	type = 1;
         else
         	type = 2;
         byte[] data = SaveData.decrypt(SaveData.loadRecords(file, selectCount, type));

         // a zero at index 1 of the slot marks an angel save
         boolean angel = false;
         if(cellIds[1 + selectCount * 8] == 0)
         {
         	angel = true;
         	level.heroIndex = 0;
         }
         else
         {
         	level.heroIndex = 1;
         }
         if(angel)
         {
         	level.heroLevel = cellIds[4 + selectCount * 8];
         	offset += 20;
         	level.heroMaxHp = SaveData.readInt(data,offset);
         	offset += 8;
         }
         else
         {
         	level.heroLevel = cellIds[5 + selectCount * 8];
         	offset += 24;
         	level.heroMaxHp = SaveData.readInt(data,offset);
         	offset += 4;
         }
         offset += 16;
         offset += 20;
         offset += 15;
         offset += 5*bagCount;
         int bagVar;
         if(angel)
         {
         	offset += 16;
         	level.heroAttack = SaveData.readInt(data,offset);
         	offset += 4;
         	level.heroDefense = SaveData.readInt(data,offset);
         	offset += 16;
         	bagVar = SaveData.readInt(data,offset);
         	offset += 16;
         	level.heroMagic = SaveData.readInt(data,offset);
         	offset += 68;
         }
         else
         {
         	offset += 60;
         	offset += 16;
         	level.heroAttack = SaveData.readInt(data,offset);
         	offset += 4;
         	level.heroDefense = SaveData.readInt(data,offset);
         	offset += 16;
         	bagVar = SaveData.readInt(data,offset);
         	offset += 16;
         	level.heroMagic = SaveData.readInt(data,offset);
         	offset += 8;
         }
         int []count = new int [40];
         for(int i = 0; i < 40; i++)
         {
         	offset+=4;
         	count[i]=SaveData.readInt(data,offset);
         	offset+=4;
         }
         int bonusValue = 0;
         int bonusExtra = 0;
         for(int i = 5; i < 8; i++)
         {
         	buffer[i]=SaveData.readInt(data,offset);
         	offset+=4;
         	partyKinds[i]=data[offset++];
         	levelCodes[i]=SaveData.readUnsignedShort(data,offset);
         	offset+=2;

         	if(levelCodes[i]/100 == 0) bonusValue += levelCodes[i] % 100;
         	else if(levelCodes[i]/100 == 4) bonusExtra += levelCodes[i] % 100;
         }
         if(angel)
         {
         	for(int f = 0; f < 12; f++) {if(count[f]>0) level.skillCount++;}
         }
         else
         {
         	for(int f = 12; f < 24; f++) {if(count[f]>0) level.skillCount++;}
         }
         if(angel){
         	for(int i = 0; i < 7; i++)
         	{
         		level.skillDamages[i] = computeDamage(cellIds[1 + selectCount * 8], cellIds[2 + selectCount * 8], i, bagVar + bonusValue, level.heroMagic + bonusExtra, count, level.heroAttack);
         	}
         }
         else{
         	level.skillDamages[0] = computeDamage(cellIds[1 + selectCount * 8], cellIds[3 + selectCount * 8], 0, bagVar + bonusValue, level.heroMagic + bonusExtra, count, level.heroAttack);
         	level.skillDamages[1] = computeDamage(cellIds[1 + selectCount * 8], cellIds[3 + selectCount * 8], 1, bagVar + bonusValue, level.heroMagic + bonusExtra, count, level.heroAttack);
         	for(int i = 7; i < 12; i++) level.skillDamages[i-5] = computeDamage(cellIds[1 + selectCount * 8], cellIds[3 + selectCount * 8], i, bagVar + bonusValue, level.heroMagic + bonusExtra, count, level.heroAttack);
         }
         data = null;
         return level;
	}


    public void allocArrays() { freeArrays(); clearSecondBuffers(); cardIds = new int[slotCount]; itemKinds = new int[slotCount]; itemCounts = new int[slotCount]; bagItemIds = new int[bagCount]; bagItemCounts = new int[bagCount];  }

    public void freeArrays() {
    	if(GameCanvas.checkChecksum1()) return; cardIds = null; itemKinds = null; itemCounts = null; }

    public void clearSecondBuffers() { bagItemIds = null; bagItemCounts = null; }


    public void allocStepTables() {

        if(buffer == null) {
          buffer = new int[8];
          partyKinds = new int[8];
          levelCodes = new int[8];
        }
    }


    public void freeStepTables() {
	    buffer = null;
	    partyKinds = null;
	    levelCodes = null;
    }


    public void activateMenuItem(int idx)
    {
    	if(itemIds[idx] > -1)
        	loadData(10, itemIds[idx], 0, 0);
    }


    public void buildMenu(int j, boolean var81, boolean var82)
    {
        itemIds = null;
        menuCounts = null;
        switch(j)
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
                            	byte var92 = itemTable.grades[itemIds[i]];
                            	if(!var81 && (var92 ==1 || var92 == 3)) itemIds[i] = -1;
                                if(!var82 && var92 == 2) itemIds[i] = -1;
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
                    if(var81 && !var82) menuSize = 30; else menuSize = 20;
                    itemIds = new int[menuSize];
                    menuCounts = new int[menuSize];
                    menuFlags = new int[menuSize];
                    for(int i = 0; i < menuSize; i++)
                    {
                        if(i < 28)
                        {
                           if(j == 1) itemIds[i] = 22+i;
                           else if(j == 2) itemIds[i] = 54+i;
                           else if(j == 3) itemIds[i] = 86+i;
                           else if(j == 4) itemIds[i] = 118+i;
                           else if(j == 5) itemIds[i] = 150+i;
                           byte var92 = itemTable.grades[itemIds[i]];
                           if(!var81 && (var92 ==1 || var92 == 3)) itemIds[i] = -1;
                           if(!var82 && var92 == 2) itemIds[i] = -1;
                        }
                        else itemIds[i] = -1;
                        menuCounts[i] = 0;
                        menuFlags[i] = 0; }
                break;
        }
    }


    public void drawLoadingScreen(int percent)
    {
        fillBackground(0);
        storePosition(0, 0);
        int left = 22;
        int top = centerY / 2;

        fillCellRect(left, top, 69, 45, 0xFFFFFF);
        fillCellRect(left, top, 69 * percent / 100, 45, 0xC0504D);
        fillCellRect(left, 21 + top, 70, 3, 0x000000);
        fillCellRect(46 + left, top, 25, 21, 0x000000);
        drawImageAt(iconImages[0], left, top);
        drawImageAt(iconImages[20], left, 24 + top);
        drawTextLeft((new StringBuffer()).append(percent).append(" %").toString(), left + 3, top + 58 + 13, 0xFFFF00);
        if(hintIndex >= 0 && hintIndex < 60 && screenState == 9)
            for(int idx = 0; idx < 3; idx++)
                drawTextLeft(hintLines[hintIndex + idx], left, centerY + centerY / 2 - 13 + 20 * idx, 0xFFFFFF);
    }


    public void drawIcon(int index, int px, int py)
    {
        if(GameCanvas.checkChecksum0()) return;
        int sheet = 0;

        if(index > 2) sheet = 1;
        drawImageRegion(iconImages[sheet], px, py, chunkA[index], chunkB[index], chunkC[index], chunkD[index]);
    }


    public void drawArchiveSlot(int slot)
    {
        int left = (boxWidth - 116) / 2;
        int top = (boxHeight - 138) / 2;
        int total = 26;

        if(slot > -1)
        {
            drawTextCentered(archiveNames[slot], 1, top + 105+10+5, 0xF8C616);
            if(cellIds[0 + slot * 8] == 1)
            {
                drawTextLeft((new StringBuffer()).append("Ангел уровень ").append(cellIds[4 + slot * 8]).toString(), left + 14, top + 38, 0x82EEF6);
                drawTextLeft((new StringBuffer()).append("Демон уровень ").append(cellIds[5 + slot * 8]).toString(), left + 14, top + 56, 0x82EEF6);
                int progress = cellIds[7 + slot * 8];
                if(progress > 26) progress -= 8;
                drawTextLeft((new StringBuffer()).append(continueLabels[0]).append(progress * 100 / total < 0 ? 0 : progress * 100 / total).append("% ").toString(), left + 14+5, top + 76 + 4, 0xF58B83);
                if(cellIds[6 + slot * 8] == 0)
                    drawImageAt(dialog.titleImages[0][14], centerX - dialog.titleImages[0][14].getWidth() / 2, top + 91 + 7);
                else
                    drawImageAt(dialog.titleImages[0][15], centerX - dialog.titleImages[0][15].getWidth() / 2, top + 91 + 7);
            } else {
                drawTextCentered("Пусто ", 0, top + 55, 0xFF0000);
            }
            drawImageAt(iconImages[2], left + 32 - 2 - 16, top+108+10+5);
            drawImageAt(iconImages[3], left + 82 + 16, top+108+10+5);
        }
    }


    public void drawCounter(int px, int py, int current, int total) {
        if(total < 1) total = 1;
        drawNumber(iconImages[1], 74+px, 48+py, 5, 7, current, -1, -1);
        drawImageRegion(iconImages[1], 81+px, 48+py, 50, 0, 5, 7);
        drawNumber(iconImages[1], 88+px, 48+py, 5, 7, total, 1, -1);
    }


    public void drawDialogBox(int extra) { drawBorderedBox(centerX - 66-5, centerY - 30 - extra / 2, 142, 70 + extra, 0x181400, 0xCEBA8C, 0x2937); }


    // frame with an outer and inner border, a fill and corner images
    public void drawBorderedBox(int left, int top, int width, int height, int outerColor, int innerColor, int fillColor)
    {
        fillCellRect(left+1, top+1, width-2, height-2, fillColor);
        drawRectAt(left+2, top, width-4, height, outerColor);
        drawRectAt(left+1, top+1, width-2, height-2, innerColor);
        drawRectAt(left, top+2, width, height-4, outerColor);
        drawImageAt(iconImages[16], left, top);
        drawImageAt(iconImages[17], left + width - 6 - 1, top);
        drawImageAt(iconImages[18], left, top + height - 6 - 1);
        drawImageAt(iconImages[19], left + width - 6 - 1, top + height - 6 - 1);
    }


	public void paintMenu() {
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
		switch (this.lastMenu) {
			case 0:
				this.drawFramedRect(this.centerX - 20, (((this.centerY - 33) + 11) + 3 + 22) - 3 + 17 + (dh / 2) - 4 - 2, 40, 23, 10033408, 14670203);
				this.drawTextCentered("Ок ", 2, (this.centerY - 33) + 18 + 3 + 15 + 18 + (dh / 2) - 4 - 1, 16777215);
				break;
			case 1:
			case 2:
				int clr2;
				int clr3;
				if (this.gameData != null && this.gameData.state == 2) {
					if ((this.gameData.cursor.level >= 20 && this.flags[0] == 0) || (this.gameData.cursor.secondLevel >= 20 && this.flags[1] == 0)) {
						if (this.lastMenu == 1) {
							clr2 = 10033408;
						} else {
							clr2 = 10551;
						}
						this.drawFramedRect(this.centerX - 15 - 35 - 6, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 53, 23, clr2, 14670203);
						if (this.lastMenu == 2) {
							clr3 = 10033408;
						} else {
							clr3 = 10551;
						}
						this.drawFramedRect(this.centerX - 15 + 15 + 6, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 53, 23, clr3, 14670203);
						this.drawTextCentered("1. Сила ", -28, (((this.centerY - 33) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
						this.drawTextCentered("2. Магия ", 33, (((this.centerY - 33) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
					} else {
						if (this.lastMenu == 1) {
							clr3 = 10033408;
						} else {
							clr3 = 10551;
						}
						this.drawFramedRect(this.centerX - 15 - 25 - 10, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr3, 14670203);
						if (this.lastMenu == 2) {
							clr2 = 10033408;
						} else {
							clr2 = 10551;
						}
						this.drawFramedRect(this.centerX - 15 + 25 - 10, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr2, 14670203);
						this.drawTextCentered("Да", -25, (((this.centerY - 33) + 11) + 3 + 20) + 18 + (dh / 2) - 4 - 2, 16777215);
						this.drawTextCentered("Нет", 25, (((this.centerY - 33) + 11) + 3 + 20) + 18 + (dh / 2) - 4 - 2, 16777215);
					}
				} else if (this.gameData == null || this.gameData.stage2 != 18) {
					if (this.lastMenu == 1) {
						clr3 = 10033408;
					} else {
						clr3 = 10551;
					}
					this.drawFramedRect(this.centerX - 15 - 25 - 10, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr3, 14670203);
					if (this.lastMenu == 2) {
						clr2 = 10033408;
					} else {
						clr2 = 10551;
					}
					this.drawFramedRect(this.centerX - 15 + 25 - 10, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr2, 14670203);
					this.drawTextCentered("Да", -25, (((this.centerY - 33) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
					this.drawTextCentered("Нет", 25, (((this.centerY - 33) + 11) + 3 + 19) + 18 + (dh / 2) - 4 - 2, 16777215);
				} else {
					if (this.lastMenu == 1) {
						clr2 = 10033408;
					} else {
						clr2 = 10551;
					}
					this.drawFramedRect(this.centerX - 15 - 35, (((this.centerY - 33) + 11) + 3 + 19) - 3 + 17 + (dh / 2) - 4 - 2, 50, 23, clr2, 14670203);
					if (this.lastMenu == 2) {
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


	public void setMode(int mode) {
		this.infoText = "";
		this.helpIndex = mode;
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


	public void paintInput() {
		int dh = 20;
		this.drawDialogBox(dh);
		this.drawTextCentered(this.prompt, 0, this.centerY - 32, 16777215);
		if (this.helpIndex == 0 || this.helpIndex == 4) {
			this.fillAndOutlineRect((this.centerX - 59) + 15, this.centerY - 12, 19, 18, 0, 16711680);
			int id = this.cardIds[this.gameData.world.selected];
			this.drawCell((this.centerX - 59) + 19, (this.centerY - 33) + 24, id);
			this.fillAndOutlineRect(this.centerX - 25, this.centerY - 12, 68, 18, 32894, 0);
			if (this.infoText.length() == 0) {
				this.drawTextLeft("0 ", this.centerX - 23, this.centerY - 9, 16777215);
			} else {
				this.drawTextLeft(this.infoText, this.centerX - 23, this.centerY - 9, 16777215);
			}
		} else if (this.helpIndex == 3) {
			this.fillAndOutlineRect((this.centerX - 59) + 15, this.centerY - 13, 20, 18, 8321535, 0);
			this.drawTextCentered("P: ", -32, this.centerY - 10, 0);
			this.fillAndOutlineRect(this.centerX - 25, this.centerY - 13, 68, 18, 32894, 0);
			if (this.infoText.length() == 0) {
				this.drawTextLeft("1 ", this.centerX - 23, this.centerY - 10, 16777215);
			} else {
				this.drawTextLeft(this.infoText, this.centerX - 23, this.centerY - 10, 16777215);
			}
		} else {
			this.fillAndOutlineRect((this.centerX - 59) + 15, this.centerY - 13, 20, 18, 8321535, 0);
			this.drawTextCentered("G: ", -32, this.centerY - 10, 0);
			this.fillAndOutlineRect(this.centerX - 25, this.centerY - 13, 68, 18, 32894, 0);
			this.drawTextLeft(this.infoText, this.centerX - 23, this.centerY - 10, 16777215);
		}
		this.drawFramedRect(this.centerX - 15, (((this.centerY - 33) + 11) + 3 + 15) - 3 + 17 + (dh / 2) - 4, 30, 19, 10033408, 14670203);
		this.drawTextCentered("Ок ", 2, (((this.centerY - 33) + 11) + 3 + 15) + 18 + (dh / 2) - 4, 16777215);
	}


	public void handleKey(int key) {
		switch (key) {
			// delete the last digit, or leave the input when it is empty
			case -1000:
			case -7:
				if (this.infoText.length() == 0) {
					this.helpIndex = -1;
					return;
				} else {
					this.infoText = this.infoText.substring(0, this.infoText.length() - 1);
					return;
				}
			// confirm the entered number
			case -6:
			case -5:
				if (this.helpIndex == 3 || this.helpIndex == 4) {
					this.gameData.world.canvas = 0;
					if (this.infoText.length() == 0) {
						if (this.helpIndex == 3) {
							this.gameData.world.canvas = 1;
						}
					} else {
						this.gameData.world.canvas = Integer.parseInt(this.infoText);
					}
				} else if (this.infoText.length() == 0) {
					this.gameData.world.cursor = 0;
				} else {
					this.gameData.world.cursor = Integer.parseInt(this.infoText);
				}
				switch (this.helpIndex) {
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
				this.helpIndex = -1;
				return;
			default:
				if (this.infoText.length() > 8) {
					return;
				}
				if (key >= 48 && key <= 57) {
					this.infoText = new StringBuffer().append(this.infoText).append(key - 48).toString();
					return;
				}
				return;
		}
	}


	public void toggleChoice() {
		if (this.lastMenu == 1) {
			this.lastMenu = 2;
		} else if (this.lastMenu == 2) {
			this.lastMenu = 1;
		}
	}


	public void switchChoice() {
		if (this.lastMenu == 1) {
			this.lastMenu = 2;
		} else if (this.lastMenu == 2) {
			this.lastMenu = 1;
		}
	}


	int messageId = -1;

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
		this.lastMenu = kind;
	}

	boolean flagM = false;

    
    public void drawConfirmDialog(boolean fromBag) {
        int yOffset = 13 - 16;

        this.drawDialogBox(0);
        this.drawImageAt(this.iconImages[7], this.centerX - 59 + 47, this.centerY - 33 + 22 + yOffset);
        this.drawIcon(6, this.centerX - 59 + 80, this.centerY - 33 + 15 + yOffset);
        this.drawIcon(7, this.centerX - 59 + 80, this.centerY - 33 + 34 + yOffset);
        this.drawIcon(8, this.centerX - 59 + 66, this.centerY - 33 + 24 + yOffset);
        this.drawIcon(9, this.centerX - 59 + 97, this.centerY - 33 + 24 + yOffset);
        this.fillCellRect(this.centerX - 59 + 19 - 2, this.centerY - 33 + 20 - 2 + yOffset, 16, 16, 0);
        this.drawNumber(this.iconImages[1], this.centerX - 59 + 82, this.centerY - 33 + 23 + yOffset, 5, 7, gameData.world.cursor, 0, 0);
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
            cellId = cardIds[gameData.world.selected];
            this.drawCell(this.centerX - 59 + 18 + 1, this.centerY - 33 + 19 + 1 + yOffset, cellId);
        } else {
            cellId = this.bagItemIds[this.gameData.world.selected];
            this.drawCell(this.centerX - 59 + 18 + 1, this.centerY - 33 + 19 + 1 + yOffset, cellId);
        }
    }

    
    public void drawMenu() {
        if (gameData != null && gameData.busy3) {
            drawDialogBox(0);
        } else {
            drawDialogBox(8);
        }

        if (messages[0].length() == 0) {
            int total = 0;

            if (dialogIndex < 2 && gameData.world == null) {
                drawNumber(iconImages[1], centerX + 44 - 9, centerY - 33 + 5, 5, 7, gold, -1, -1);
                drawImageAt(iconImages[9], centerX + 44 + 7 - 9, centerY - 33 + 4);
            }

            fillCellRect(centerX - 59 + 18, centerY - 33 + 19, 14, 14, 0);
            drawRectAt(centerX - 59 + 18 - 1, centerY - 33 + 19 - 1, 16, 16, 16711680);
            int cellId;
            if (dialogIndex == 0) {
                cellId = itemIds[gameData.world.selected];
                drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                total = 4 * itemTable.prices[cellId] * gameData.world.canvas;
            } else if (dialogIndex == 1) {
                cellId = cardIds[gameData.world.selected];
                drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                total = itemTable.prices[cellId] * gameData.world.canvas;
            } else if (dialogIndex == 2) {
                if (gameData.world.state != 20 && gameData.world.state != 21) {
                    cellId = cardIds[gameData.world.cardIndex];
                    drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                }
            } else if (dialogIndex == 3) {
                cellId = cardIds[gameData.world.cardIndex];
                drawCell(centerX - 59 + 18 + 1, centerY - 33 + 19 + 1, cellId);
                total = gameData.world.value;
            }

            if (dialogIndex < 2 || dialogIndex == 3) {
                drawImageAt(iconImages[7], centerX - 59 + 47, centerY - 33 + 22);
                drawIcon(6, centerX - 59 + 80, centerY - 33 + 15);
                drawIcon(7, centerX - 59 + 80, centerY - 33 + 34);
                drawIcon(8, centerX - 59 + 66, centerY - 33 + 24);
                drawIcon(9, centerX - 59 + 97, centerY - 33 + 24);
            }

            if (dialogIndex < 2) {
                drawNumber(iconImages[1], centerX - 59 + 82, centerY - 33 + 23, 5, 7, gameData.world.canvas, 0, -1);
                drawNumber(iconImages[1], centerX - 59 + 17, centerY - 33 + 36, 5, 7, total, 1, -1);
            } else if (dialogIndex == 2) {
                // девятизначное число выводится по одной цифре
                for (int digit = 0; digit < 9; ++digit) {
                    int base = SaveData.pow(10, 8 - digit);
                    int digitValue = gameData.world.number % (base * 10) / base;
                    drawImageRegion(iconImages[1], 5 + centerX - 59 + 37 + 7 * digit, centerY - 33 + 23, 5 * digitValue, 0, 5, 7);
                }

                // подчёркивание под редактируемой цифрой
                drawLineAt(
                    4 + centerX - 59 + 37 + 7 * (8 - gameData.world.digitCursor),
                    centerY - 33 + 33,
                    4 + centerX - 59 + 37 + 7 * (8 - gameData.world.digitCursor) + 6,
                    centerY - 33 + 33,
                    13556612
                );
            } else if (dialogIndex == 3) {
                drawNumber(iconImages[1], centerX - 59 + 82, centerY - 33 + 23, 5, 7, gameData.world.value, 0, -1);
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
        } else if (gameData != null && gameData.busy3) {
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

    
    public void selectPreviousMenu() {
        if (gameData.busy3) {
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
        if (gameData.busy3) {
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
                    if (itemTable.digits[3] > 3) {
                        drawImageRegion(iconImages[8], posX, posY, 120, 0, 12, 12);
                        return;
                    }

                    drawImageRegion(iconImages[8], posX, posY, (9 + itemTable.digits[3] % 2) * 12, 0, 12, 12);
                } else {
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

    
    public void drawTopBar() {
        int top = this.boxHeight - 60;
        int barWidth = 233;
        if (top < 233) {
            top = this.boxHeight - 60;
            barWidth = this.boxWidth - 12 + 5;
        }

        this.drawBorderedBox(0, top, barWidth + 7, 60, 1840384, 16764705, 4069402);
        this.fillCellRect(2, top + 2, barWidth + 3, 56, 0);
    }

    
    public void drawSlotIcon(byte faceId, int x, int slot) {
        if (slot < 7) {
            drawImageAt(faceImages[0], 25, boxHeight - faceImages[0].getHeight() - 58 - 20);
            drawImageAt(extraImages[slot], 37, boxHeight - extraImages[slot].getHeight() - 58 - 14 - 20);
        } else {
            drawImageAt(faceImages[faceId], x - 17 - 5 - 3, boxHeight - faceImages[faceId].getHeight() - 58 - 20);
        }
    }

    
    public void drawSlotPanel() {
        int yShift = 0;
        int baseX = 0;
        int boxX = 0;
        int slot = -1;
        byte faceId = -1;
        this.storePosition(0, 0);
        this.drawTopBar();
        if (this.activeIndex > -1 || this.gameData.inBattle) {
            slot = this.slotIndexes[this.mapWidth];
            if (slot > -1) {
                faceId = this.faceIds[slot];
            }

            if (faceId > -1) {
                int faceWidth = this.faceImages[this.faceIds[slot]].getWidth();
                boxX = this.boxWidth - faceWidth;
                this.drawSlotIcon(faceId, boxX, slot);
            }
        }

        if (this.activeIndex > -1 || this.gameData.inBattle) {
            if (faceId != 0) {
                boxX = this.boxWidth - 104;
                this.drawBorderedBox(boxX, this.boxHeight - 60 - 22 + yShift, 104, 23, 1840384, 11706488, 6110249);
            } else {
                this.drawBorderedBox(0, this.boxHeight - 60 - 22 + yShift, 104, 23, 1840384, 11706488, 6110249);
            }
        }

        int textX = 16;
        this.drawCharsLeft(this.mapTiles[this.mapWidth][this.frameTick], textX + 1, this.boxHeight - 55 + yShift - 1, 16777215);
        if (this.frameTick + 1 < this.pageCounts[this.mapWidth]) {
            this.drawCharsLeft(this.mapTiles[this.mapWidth][this.frameTick + 1], textX + 1, this.boxHeight - 35 + yShift - 1, 16777215);
        }

        if (this.activeIndex > -1 || this.gameData.inBattle) {
            if (slot > -1) {
                if (faceId == 0) {
                    this.drawTextCentered("ЗлойДанте ", baseX + (-this.boxWidth + 104) / 2 + 2, this.boxHeight - 62 - 14 + yShift - 1, 16758272);
                } else {
                    this.drawTextCentered(this.faceNames[slot], boxX + (-this.boxWidth + 104) / 2 + 2, this.boxHeight - 62 - 14 + yShift - 1, 16758272);
                }
            } else {
                this.drawTextCentered("Резиденты ", boxX + (-this.boxWidth + 104) / 2 + 2, this.boxHeight - 62 - 14 + yShift - 1, 16758272);
            }

            if (this.slotPanels[this.mapWidth] != null) {
                this.gameData.drawSpriteIndicator(this.slotPanels[this.mapWidth], this.cachedData[this.mapWidth]);
            }
        }

        this.drawImageAt(this.avatarImage, this.boxWidth - 38, this.boxHeight - 15);
    }

    
    public void startTimer() {
        Object unused = null;
        long unusedTime = 0L;
        Object unusedOther = null;
        this.startTime = GameCanvas.getTime();
        this.gameData.dirty3 = true;
    }

    
    public void stopTimer() {
        Object unused = null;
        long unusedTime = 0L;
        Object unusedOther = null;
        this.elapsedSeconds = (int)((GameCanvas.getTime() - this.startTime) / 1000L);
    }

    
    public void drawMemoryInfo() {
        int freeMemory = (int)Runtime.getRuntime().freeMemory();
        int totalMemory = (int)Runtime.getRuntime().totalMemory();
        int usedMemory = totalMemory - freeMemory;
        String prefix = "";
        String info = prefix + "F" + freeMemory / 1024 + ",U" + usedMemory + ",T" + totalMemory / 1024 + ":" + this.dropLimit;
        this.fillCellRect(this.boxWidth - 120, 0, 120, 15, 0);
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

    
    public int getLevelColor(int id) {
        if (id == -1) {
            id = 22;
        }

        int cost = this.getUnitCost(id);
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

    
    public int getUnitCost(int id) {
        return this.itemTable.grades[id] <= 1 ? this.getCategory(id) : this.itemTable.grades[id] * 20;
    }

    
    public boolean isLateStage(int id) {
        if (id >= 209) {
            return true;
        }
        return false;
    }

    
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

    
    public void drawMessageBox(int messageId) {
        String s = "";
        switch (messageId) {
            case 0:
                s = "В связи 46.40 ";
                break;
            case 1:
                s = " Перейти ";
                break;
            case 2:
                s = " Укрепление ";
                break;
            case 3:
                s = " Платные чтобы ";
                break;
            case 4:
                s = "46.44 в ";
                break;
            case 5:
                s = " В письме ";
                break;
            case 6:
                s = "46.46 в み み 込 ";
                break;
            case 7:
                s = " Сохранение ";
                break;
            case 8:
                s = "46.48 сертификации ";
                break;
            case 9:
                s = " 46.49 в связи 続 ";
                break;
            case 10:
                s = " Золото 46.50конечно подтверждения";
        }

        // число точек меняется по кругу каждые 20 тиков
        String s1;
        if (actionCount % 20 < 5) {
            s1 = s + ".";
        } else if (actionCount % 20 < 10) {
            s1 = s + "..";
        } else if (actionCount % 20 < 15) {
            s1 = s + "...";
        } else {
            s1 = s;
        }

        switch (messageId) {
            case 0:
            case 4:
            case 5:
            case 7:
                this.drawBorderedBox(centerX - 59, centerY - 15, 118, 30, 1840384, 11706488, 0);
                this.drawTextLeft(s1, centerX - 25, centerY - 30 + 24, 14989912);
                break;
            case 1:
            case 2:
            case 6:
                this.drawBorderedBox(centerX - 40 - 5, centerY - 15, 90, 30, 1840384, 11706488, 0);
                this.drawTextLeft(s1, centerX - 25 - 4, centerY - 6, 16777215);
                break;
            case 8:
            case 9:
            case 10:
                this.drawBorderedBox(centerX - 59, centerY - 15, 118, 30, 1840384, 11706488, 0);
                this.drawTextLeft(s1, centerX - 45, centerY - 30 + 24, 14989912);
        }

    }

    
    public void clearText(int id) {
        String text = "";
    }

    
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


    
    public void fillBackground(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, viewWidth, height);
    }

    
    public void drawGridLines(int color) {
        graphics.setColor(color);
        graphics.fillRect(0, 0, offsetX, height);
        graphics.fillRect(offsetX + boxWidth, 0, viewWidth - offsetX - boxWidth, height);
        graphics.fillRect(0, 0, viewWidth, offsetY);
        for (int i = 0; i < lineCount; ++i)
            graphics.drawLine(0, offsetY + boxHeight + i, viewWidth, offsetY + boxHeight + i);
    }

    
    public void drawTextLeft(String text, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawString(text, x + offsetX - 1, y + offsetY - 1 - 1, Graphics.TOP | Graphics.LEFT);
    }

    
    public void drawTextCentered(String text, int x, int y, int color) {
        graphics.setColor(color);
        graphics.drawString(text, x + offsetX + centerX - 1, y + offsetY - 1 - 1, Graphics.TOP | Graphics.HCENTER);
    }

    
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

    
    public void fillCellRect(int x, int y, int w, int h, int color) {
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


    public void drawImageAt(Image img, int x, int y) {
        graphics.setClip(x + offsetX, y + offsetY, img.getWidth(), img.getHeight());
        graphics.drawImage(img, x + offsetX, y + offsetY, 20);
        graphics.setClip(0, 0, viewWidth, height);
    }


    public void drawImageOn(Image img, int x, int y, Graphics g) {
        Object o = null;
        if (GameCanvas.checkChecksum0()) {
            return;
        }
        g.setClip(x, y, img.getWidth(), img.getHeight());
        g.drawImage(img, x, y, 20);
        g.setClip(0, 0, viewWidth, height);
    }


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
        graphics.drawImage(img, dx + offsetX - sx, dy + offsetY - sy, 20);
        graphics.setClip(0, 0, viewWidth, height);
    }


    public void drawImageRegionOn(Image img, int dx, int dy, int sx, int sy, int w, int h, Graphics g) {
        g.setClip(dx, dy, w, h);
        g.drawImage(img, dx - sx, dy - sy, 20);
        g.setClip(0, 0, viewWidth, height);
    }


    public void drawFramedBox(int x, int y, int w, int h, int borderColor, int innerColor, int fillColor) {
        graphics.setColor(fillColor);
        graphics.fillRect(x + 2 + offsetX, y + 2 + offsetY, w - 4, h - 4);
        graphics.setColor(borderColor);
        graphics.drawRoundRect(x + offsetX, y + offsetY, w - 1, h - 1, 5, 5);
        graphics.setColor(innerColor);
        graphics.drawRoundRect(x + 1 + offsetX, y + 1 + offsetY, w - 3, h - 3, 5, 5);
    }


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
            graphics.drawImage(img, x + offsetX - digit * digitW, y + offsetY, 20);
            x += (digitW + gap) * direction;
        }
        graphics.setClip(0, 0, viewWidth, height);
    }


    // === Damage calculation ===

    public int computeDamage(int playerType, int power, int magicType, int strength, int magic,
                             int[] stats, int flatDmg) {
        int dmg = 0;
        if (playerType == 0) {
            switch (magicType) {
                case 0:
                    dmg = 50 + (stats[0] < 1 ? 0 : stats[0]) * 2 * strength / 10 + flatDmg;
                    break;
                case 1:
                    dmg = 100 + (stats[1] < 1 ? 0 : stats[1]) * 2 * magic / 10 + flatDmg;
                    break;
            }
            if (power == 1) {
                switch (magicType) {
                    case 2:
                        dmg = 100 + (stats[2] < 1 ? 0 : stats[2]) * 3 * strength / 10 + flatDmg;
                        break;
                    case 3:
                        dmg = 0;
                        break;
                    case 4:
                        dmg = 350 + (stats[4] < 1 ? 0 : stats[4]) * 4 * strength / 10 + flatDmg;
                        break;
                    case 5:
                        dmg = 0;
                        break;
                    case 6:
                        dmg = 50 + (stats[6] < 1 ? 0 : stats[6]) * 5 * strength / 10 + flatDmg;
                        break;
                }
            } else if (power == 2) {
                switch (magicType) {
                    case 2:
                        dmg = 0;
                        break;
                    case 3:
                        dmg = 200 + (stats[8] < 1 ? 0 : stats[8]) * 3 * magic / 10 + flatDmg;
                        break;
                    case 4:
                        dmg = 400 + (stats[9] < 1 ? 0 : stats[9]) * magic * 4 / 10 + flatDmg;
                        break;
                    case 5:
                        dmg = 300 + (stats[10] < 1 ? 0 : stats[10]) * magic * 5 / 10 + flatDmg;
                        break;
                    case 6:
                        dmg = 550 + (stats[11] < 1 ? 0 : stats[11]) * magic * 5 / 10 + flatDmg;
                        break;
                }
            }
        } else {
            switch (magicType) {
                case 0:
                    dmg = 50 + (stats[12] < 1 ? 0 : stats[12]) * 2 * (strength + stats[34]) / 10 + flatDmg;
                    break;
                case 1:
                    dmg = 80 + (stats[13] < 1 ? 0 : stats[13]) * 2 * (magic + stats[34]) / 10 + flatDmg;
                    break;
            }
            if (power == 1) {
                switch (magicType) {
                    case 7:
                        dmg = 100 + (stats[14] < 1 ? 0 : stats[14]) * (strength + stats[34]) / 10 * 3 + flatDmg;
                        break;
                    case 8:
                        dmg = 150 + (stats[15] < 1 ? 0 : stats[15]) * (strength + stats[34]) / 10 * 4 + flatDmg;
                        break;
                    case 9:
                        dmg = 200 + (stats[16] < 1 ? 0 : stats[16]) * (strength + stats[34]) / 10 * 5 + flatDmg;
                        break;
                    case 10:
                        dmg = 0;
                        break;
                    case 11:
                        dmg = 300 + (stats[18] < 1 ? 0 : stats[18]) * (strength + stats[34]) / 10 * 5 + flatDmg / 3;
                        break;
                }
            } else if (power == 2) {
                switch (magicType) {
                    case 7:
                        dmg = 120 + (stats[19] < 1 ? 0 : stats[19]) * (magic + stats[34]) / 10 * 3 + flatDmg;
                        break;
                    case 8:
                        dmg = 160 + (stats[20] < 1 ? 0 : stats[20]) * 2 * (magic + stats[34]) / 10 * 4 + flatDmg;
                        break;
                    case 9:
                        dmg = 240 + (stats[21] < 1 ? 0 : stats[21]) * 3 * (magic + stats[34]) / 10 * 5 + flatDmg;
                        break;
                    case 10:
                        dmg = 360 + (stats[22] < 1 ? 0 : stats[22]) * 4 * (magic + stats[34]) / 10 * 6 + flatDmg;
                        break;
                    case 11:
                        dmg = 470 + (stats[23] < 1 ? 0 : stats[23]) * 5 * (magic + stats[34]) / 10 * 6 + flatDmg;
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
        if (x != lastPosition[0]) {
            lastPosition[0] = x;
            dirty = true;
        }
        if (y != lastPosition[1]) {
            lastPosition[1] = y;
            dirty = true;
        }
    }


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
