package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas implements Runnable {
	private Image[] introImages;
	Image[] images;
	private boolean initialized = false;
	Image avatarImage;
	Image updateImage;
	static int[] pairBuffer = new int[2];
	boolean dirty;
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
	boolean busy;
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

	byte[] optionBytes = new byte[14];
	Graphics graphics;
	public Thread gameThread;
	Random random;
	SoundPlayer sound;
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
	static int globalTick;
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
	byte difficulty2;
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
		switch (optionBytes[4]) {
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
		int type = this.itemTable.itemIds[itemId] / 100000;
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
		int type = this.itemTable.itemIds[itemId] / 100000;
		int index;
		if (type != 1) {
			index = -1;
			if ((this.gameData != null) && (this.gameData.world != null) && (!this.gameData.world.ready)) {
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
		int m2 = this.itemTable.itemIds[itemId];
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
		this.sound = new SoundPlayer();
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
		loadImageSet(10, "u/li.ida", 0, 0);
		try {
			this.images = new Image[11];
			for (int j = 0; j < this.images.length; j++)
				this.images[j] = Image.createImage("/img/logo/" + j + ".png");
			loadImageSet(111, "title.ida", 0, 0);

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
			this.sound.stopMusic();
		} else {
			this.suspended = true;
			this.sound.stopMusic();
			if ((this.gameData == null) || (this.gameData.state == 3)) {
				return;
			}
			GameCanvas.lastKey = 0;
			if (!this.pauseLocked && (this.gameData.state == 1) && (this.lastMenu < 0)
					&& (this.dialogIndex < 0) && (!this.paused2)
					&& (this.gameData.state != 4)) {
				this.gameData.changeState((byte) 4);
				this.sound.paused = true;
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
		if (++globalTick < 0) {
			globalTick = 1;
		}
		if (pendingScreen > -1) {
			runStage();
		} else {
			if (gameData != null) {
				if ((this.sound.isIdle()) && (gameData.cursor.timer < 1)) {
					this.sound.playMusic(-1);
				}
			} else if ((dialog != null) && (this.sound.isIdle()) && (!needsRedraw)) {
				this.sound.playMusic(-1);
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
				if (globalTick > 20) {
					screenState = 2;
					globalTick = 0;
				}
			} else if (screenState == 2) {
				if (globalTick > 20) {
					screenState = SCREEN_SOUND_ASK;
					globalTick = 0;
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
				drawLoadingBar(pendingScreen);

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
					drawTextRight("Да", 5, this.boxHeight - 20, 16777215);
					drawTextRight("Нет", this.boxWidth - 21, this.boxHeight - 20, 16777215);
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
						drawTextRight("" + menuValue / 1000, xBase + 10, yBase + 10, 0xFFFFFF);
						drawTextRight("" + (menuValue % 1000 / 100), xBase + 20, yBase + 10, 0xFFFFFF);
						drawTextRight("" + (menuValue % 100 / 10), xBase + 30, yBase + 10, 0xFFFFFF);
						drawTextRight("" + menuValue % 10, xBase + 40, yBase + 10, 0xFFFFFF);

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
}
