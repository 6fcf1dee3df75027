package unnamed;

import java.io.InputStream;
import javax.microedition.lcdui.Image;

class TitleAnim implements Listener {
	static final int STATE_MENU = -1;

	static final int STATE_NEW = 0;

	static final int STATE_CONTINUE = 1;

	static final int STATE_CHALLENGE = 2;

	static final int STATE_SETTINGS = 4;

	static final int STATE_HELP = 5;

	static final int STATE_ARCHIVES = 100;

	static final String[] menuItems = { "Новая игра ", "Продолжить ", "Испытание ", "Архивы ", "Настройки ", "Помощь ",
			"Сеть ", "Выход " };

	static final String[] modeNames = { "Новая игра ", "Продолжить ", "Испытание " };

	GameCanvas2 canvas;

	Image[][] titleImages;

	Image[][] animImages;

	int menuState = STATE_MENU;

	int selectedItem = 0;

	boolean archiveOpen = false;

	boolean introPlaying = true;

	boolean netPageOpen = false;

	byte[][] animData;

	int[][] animStates;

	int animCount = 0;

	int tick = 0;

	int archiveSlot = -1;


	TitleAnim(GameCanvas2 canvas) {
		this.canvas = canvas;
		this.titleImages = new Image[2][];
		this.animImages = new Image[2][];
		this.animData = new byte[2][];
		this.animStates = new int[2][];
	}


	public void loadFirstAnim(String path, int block) {
		loadAnim(0, path, block);
	}


	public void loadSecondAnim(String path, int block) {
		loadAnim(1, path, block);
	}


	private void loadAnim(int slot, String path, int block) {
		InputStream stream = null;
		try {
			stream = GameCanvas.getResourceStream(getClass(), path);
			if (stream == null) {
				return;
			}
			byte[] header = new byte[3];
			stream.read(header, 0, 3);
			byte[] data = new byte[stream.available()];
			stream.read(data, 0, data.length);
			this.animData[slot] = data;
			this.animStates[slot] = new int[] { header[0], header[1], header[2], block, 0 };
			if (this.animCount < slot + 1) {
				this.animCount = slot + 1;
			}
		} catch (Exception e) {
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


	public void begin() {
		this.introPlaying = false;
		this.menuState = STATE_MENU;
		this.archiveOpen = false;
		this.netPageOpen = false;
		this.selectedItem = 0;
		this.canvas.messageId = -1;
		if (this.animCount > 1 && this.animStates[1] != null) {
			this.animStates[1][4] = 0;
		}
		this.canvas.loadAllSlots();
	}


	public void resetAnims() {
		this.tick = 0;
		for (int i = 0; i < this.animCount; i++) {
			if (this.animStates[i] != null) {
				this.animStates[i][4] = 0;
			}
		}
	}


	public void release() {
		for (int i = 0; i < 2; i++) {
			this.titleImages[i] = null;
			this.animImages[i] = null;
		}
		this.animData = new byte[2][];
		this.animStates = new int[2][];
		this.animCount = 0;
		System.gc();
	}


	private boolean advance(int slot, boolean loop) {
		if (slot >= this.animCount || this.animStates[slot] == null) {
			return false;
		}
		int[] anim = this.animStates[slot];
		anim[4]++;
		if (anim[4] >= anim[2]) {
			if (loop) {
				anim[4] = 0;
			} else {
				anim[4] = anim[2] - 1;
				return false;
			}
		}
		return true;
	}


	private void drawAnim(int slot, int x, int y) {
		if (slot >= this.animCount || this.animStates[slot] == null || this.animData[slot] == null) {
			return;
		}
		Image[] images = this.animImages[slot];
		if (images == null) {
			return;
		}
		int[] anim = this.animStates[slot];
		byte[] data = this.animData[slot];
		int parts = anim[1];
		int frames = anim[2];
		int frame = anim[4];
		int block;
		if (anim[0] == 2) {
			block = anim[3] / 2;
		} else if (anim[0] == 1) {
			block = 0;
		} else {
			block = anim[3];
		}
		int base = (frames * 3 * parts + frames * parts) * block;
		for (int p = 0; p < parts; p++) {
			int part = data[base + frames * 3 * parts + frame * parts + p];
			if (part > -1) {
				int partBase = base + frames * 3 * part;
				int tile = data[partBase + frames * 2 + frame];
				if (tile > -1 && tile < images.length && images[tile] != null) {
					this.canvas.drawImageAt(images[tile], x - data[partBase + frame], y - data[partBase + frames + frame]);
				}
			}
		}
	}


	public void onTick() {
		this.tick++;
		if (this.introPlaying) {
			if (!advance(0, false)) {
				begin();
				if (this.canvas.hasAnySave()) {
					this.selectedItem = 1;
				}
			}
		} else if (this.animCount > 1) {
			advance(1, true);
		} else {
			advance(0, true);
		}
	}


	public void onPaint() {
		GameCanvas2 c = this.canvas;
		c.fillBackground(0);
		if (this.titleImages[0] != null && this.titleImages[0].length > 0 && this.titleImages[0][0] != null) {
			Image bg = this.titleImages[0][0];
			c.drawImageAt(bg, c.centerX - bg.getWidth() / 2, c.centerY - bg.getHeight() / 2);
		}
		if (this.introPlaying) {
			drawAnim(0, c.centerX, c.centerY);
			return;
		}
		if (this.animCount > 1) {
			drawAnim(1, c.centerX, c.centerY);
		} else {
			drawAnim(0, c.centerX, c.centerY);
		}
		int top = c.centerY - 30 - 75 / 2;
		if (this.netPageOpen) {
			c.drawDialogFrame();
			return;
		}
		switch (this.menuState) {
			case STATE_MENU:
				c.drawImageAt(c.iconImages[2], c.centerX - 70, c.boxHeight - 58);
				c.drawImageAt(c.iconImages[3], c.centerX + 58, c.boxHeight - 58);
				c.drawTextCentered(menuItems[this.selectedItem], 0, c.boxHeight - 60, 0xF8C616);
				break;
			case STATE_NEW:
			case STATE_CONTINUE:
			case STATE_CHALLENGE:
				c.drawDialogBox(75);
				c.drawTextCentered(modeNames[this.menuState], 0, top + 6, 16777215);
				c.drawArchiveSlot(c.overlayIndex);
				break;
			case STATE_ARCHIVES:
				c.drawDialogBox(75);
				if (this.archiveOpen) {
					c.drawTextCentered(c.archiveNames[this.archiveSlot], 0, top + 6, 0xF8C616);
					c.drawPagedListSmall(c.panelX - 2, c.panelY - 12, 50, 5);
				} else {
					c.drawTextCentered(menuItems[3], 0, top + 6, 16777215);
					c.drawArchiveSlot(c.overlayIndex);
				}
				break;
			case STATE_SETTINGS:
				c.drawDialogBox(75);
				c.drawTextCentered(menuItems[4], 0, top + 6, 16777215);
				if (this.titleImages[1] != null) {
					c.drawSettingsMenu(this.titleImages[1], c.panelX - 10, c.panelY - 15, c.overlayIndex);
				}
				break;
			case STATE_HELP:
				c.drawDialogBox(75);
				c.drawImageAt(c.iconImages[2], c.panelX - 2, top + 6);
				c.drawImageAt(c.iconImages[3], c.panelX + 108, top + 6);
				c.drawTextCentered(c.itemTable.title, 0, top + 6, 16755200);
				c.drawPagedListSmall(c.panelX - 2, c.panelY - 12, 50, 5);
				break;
			default:
				break;
		}
	}


	public void onKeyPressed(int key) {
		GameCanvas2 c = this.canvas;
		if (this.introPlaying) {
			begin();
			if (c.hasAnySave()) {
				this.selectedItem = 1;
			}
			return;
		}
		if (c.messageBox > -1) {
			handleMessageKey(key);
			return;
		}
		if (this.netPageOpen) {
			c.handleDialogKey(key);
			return;
		}
		switch (this.menuState) {
			case STATE_MENU:
				handleMainKey(key);
				break;
			case STATE_NEW:
			case STATE_CONTINUE:
			case STATE_CHALLENGE:
				handleSlotKey(key);
				break;
			case STATE_ARCHIVES:
				handleArchiveKey(key);
				break;
			case STATE_SETTINGS:
				c.handleSettingsKey(key);
				break;
			case STATE_HELP:
				c.handleHelpKey(key);
				break;
			default:
				this.menuState = STATE_MENU;
				break;
		}
	}


	public void onKeyReleased(int key) {
	}


	public void onKeyRepeated(int key) {
	}


	private void handleMainKey(int key) {
		switch (key) {
			case -1:
			case 50:
			case -3:
			case 52:
				this.selectedItem--;
				if (this.selectedItem < 0) {
					this.selectedItem = menuItems.length - 1;
				}
				break;
			case -2:
			case 56:
			case -4:
			case 54:
				this.selectedItem++;
				if (this.selectedItem >= menuItems.length) {
					this.selectedItem = 0;
				}
				break;
			case -5:
			case 53:
			case -6:
				selectItem(this.selectedItem);
				break;
			case -7:
			case -1000:
				this.canvas.showMessage(2, 305);
				break;
			default:
				break;
		}
	}


	private void selectItem(int item) {
		GameCanvas2 c = this.canvas;
		switch (item) {
			case 0:
				c.overlayIndex = 0;
				this.menuState = STATE_NEW;
				break;
			case 1:
				c.overlayIndex = 0;
				this.menuState = STATE_CONTINUE;
				break;
			case 2:
				c.overlayIndex = 0;
				this.menuState = STATE_CHALLENGE;
				break;
			case 3:
				c.overlayIndex = 0;
				this.archiveOpen = false;
				this.menuState = STATE_ARCHIVES;
				break;
			case 4:
				c.loadFrames(11, "u/i_7.ida", 1, 0);
				c.overlayOwner = 0;
				c.overlayIndex = 0;
				this.menuState = STATE_SETTINGS;
				break;
			case 5:
				c.loadData(22, 0, 0, 0);
				c.itemTable.labelScroll = 0;
				c.overlayOwner = 0;
				c.overlayIndex = 0;
				this.menuState = STATE_HELP;
				break;
			case 6:
				c.loadData(25, 0, 0, 0);
				c.itemTable.labelScroll = 0;
				this.netPageOpen = true;
				break;
			case 7:
				c.showMessage(2, 305);
				break;
			default:
				break;
		}
	}


	private void handleSlotKey(int key) {
		GameCanvas2 c = this.canvas;
		int mode = this.menuState;
		switch (key) {
			case -7:
			case -1000:
				c.overlayIndex = -1;
				this.menuState = STATE_MENU;
				return;
			case -6:
			case -5:
			case 53:
				if (mode == STATE_NEW) {
					c.challengeMode = false;
					c.gameCycle = 0;
				} else if (mode == STATE_CONTINUE) {
					c.challengeMode = false;
				}
				c.handleSaveSlotKey(mode, key);
				return;
			default:
				c.handleSaveSlotKey(mode, key);
				return;
		}
	}


	private void handleArchiveKey(int key) {
		GameCanvas2 c = this.canvas;
		if (this.archiveOpen) {
			c.handleScrollKey(key);
			if (!this.archiveOpen) {
				c.overlayIndex = this.archiveSlot;
			}
			return;
		}
		switch (key) {
			case -7:
			case -1000:
				c.overlayIndex = -1;
				this.menuState = STATE_MENU;
				return;
			case -6:
			case -5:
			case 53:
				if (c.hasSave(c.overlayIndex)) {
					openArchive(c.overlayIndex);
				} else {
					c.showMessage(0, 43);
				}
				return;
			case -3:
			case 52:
			case -4:
			case 54:
				c.handleSaveSlotKey(STATE_NEW, key);
				return;
			default:
				return;
		}
	}


	private void openArchive(int slot) {
		GameCanvas2 c = this.canvas;
		boolean allocated = c.equipIds == null;
		c.currentSlot = slot;
		c.allocEquipTables();
		LevelData level = c.loadLevelData();
		if (allocated) {
			c.freeEquipTables();
		}
		String[] lines = new String[6 + level.skillDamages.length];
		int lineCount = 0;
		lines[lineCount++] = level.heroIndex == 0 ? "Ангел " : "Демон ";
		lines[lineCount++] = new StringBuffer().append("Уровень ").append(level.heroLevel).toString();
		lines[lineCount++] = new StringBuffer().append("Жизнь ").append(level.heroMaxHp).toString();
		lines[lineCount++] = new StringBuffer().append("Атака ").append(level.heroAttack).append("  Защита ").append(level.heroDefense).toString();
		lines[lineCount++] = new StringBuffer().append("Магия ").append(level.heroMagic).toString();
		lines[lineCount++] = new StringBuffer().append("Навыки ").append(level.skillCount).toString();
		for (int i = 0; i < level.skillDamages.length; i++) {
			if (level.skillDamages[i] > 0) {
				lines[lineCount++] = new StringBuffer().append("Урон ").append(i + 1).append(": ").append(level.skillDamages[i]).toString();
			}
		}
		c.itemTable.labels = new String[lineCount];
		System.arraycopy(lines, 0, c.itemTable.labels, 0, lineCount);
		c.itemTable.labelCount = lineCount;
		c.itemTable.labelScroll = 0;
		this.archiveSlot = slot;
		c.overlayOwner = 4;
		this.archiveOpen = true;
	}


	private void handleMessageKey(int key) {
		GameCanvas2 c = this.canvas;
		switch (key) {
			case -3:
			case 52:
				c.toggleChoice();
				return;
			case -4:
			case 54:
				c.switchChoice();
				return;
			case -5:
			case 53:
			case -6:
				break;
			case -7:
			case -1000:
				c.messageBox = 2;
				break;
			default:
				return;
		}
		boolean yes = c.messageBox == 1;
		int id = c.messageId;
		c.messageBox = -1;
		c.messageId = -1;
		if (!yes) {
			if (id == 89) {
				c.gameCycle = 0;
			}
			return;
		}
		switch (id) {
			case 120:
				c.challengeMode = false;
				c.gameCycle = 0;
				c.currentSlot = c.overlayIndex;
				c.clearSlot();
				c.startNewGame();
				break;
			case 71:
				c.challengeMode = false;
				c.slotCycle = (byte) c.slotHeaders[6 + c.currentSlot * 8];
				c.continueGame();
				break;
			case 42:
				c.gameCycle = 100;
				c.challengeMode = true;
				c.currentSlot = c.overlayIndex;
				c.clearSlot();
				c.startNewGame();
				break;
			case 89:
				c.challengeMode = true;
				c.startNewGame();
				break;
			case 305:
				c.app.quit();
				break;
			default:
				break;
		}
	}
}
