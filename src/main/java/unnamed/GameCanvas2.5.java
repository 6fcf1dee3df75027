package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameCanvas2 extends Canvas implements Runnable{
	Image bufferImage;
	private static String gameName = "twosword" ; 
	boolean dialogOpen = false;
	boolean dirty = false;
	int tileH;
	int charIndex;
	boolean dirty2 = false;
	int selectCount;
	int[] levelCodes;
	int[] cellIds;
	int[] slotIndexes;
	int[] rankCodes = null;
	int[] itemValues;
	int lastPhase = -1;
	int lastSub = -1;
	byte difficulty2 = 0;
	Image[] icons;
	Image iconImages[];
	public static final int KEY_FIRE = -5;
	int screenX;
	int screenY;
	int centerX;
	int boxWidth;
	int boxHeight;
	int offsetL;
	int offsetLong;
	static final int modeFinal = 111;
	static boolean MMD = false;
	byte[] choices = new byte[14];
	SoundPlayer delayer;
	MoApp app;
	DialogManager dialog;
	GameData gameData;
	ItemTable itemTable;
	int activeIndex;
	public boolean running = false;
	Image[] faceImages;
	Image[] extraImages;
	int frameCount;
	boolean canStart = true;
	boolean canExit = true;
	byte[] saveBuffer;
	byte[] loadBuffer;
	byte mode;
	byte soundState = 0;
	private boolean initialized = false;
	private Image[] introImages;

	public void loadFrames(int paramInt1, String paramString, int paramInt2, int imgIndex) {
		Image[] localObject1 = null;

		InputStream istream = null;
		try {
			String path = "/img/" + paramString;
			istream = GameData.getResourceStream(getClass(), path);

			byte[] arrayOfByte = new byte[4];

			istream.read(arrayOfByte, 0, 4);
			int i2 = ByteReader.readInt(arrayOfByte, 0);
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
				gameData.world.charIndex[paramInt2] = new Image[i2];
				localObject1 = gameData.world.charIndex[paramInt2];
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
				dialog.dialogImages[paramInt2] = new Image[i2];
				localObject1 = dialog.dialogImages[paramInt2];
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
				dialog.dialogImageSets[paramInt2] = new Image[i2];
				localObject1 = dialog.dialogImageSets[paramInt2];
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
				size[i] = ByteReader.readInt(arrayOfByte, 0);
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
			dialog.dialogState = -1;
		} else if (lastSub == 1) {
			gameData.world.cursorIndex = -1;
		} else if (lastSub == 2) {
			dialog.dialogState = 100;
		} else if (lastSub == 4) {
			dialog.dialogActive = false;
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
				dialog.dialogState = -1;
			} else if (lastSub == 1) {
				gameData.world.cursorIndex = -1;
			}

			lastSub = -1;
			return;
		}
		case -7:
		case -1000:
			this.lastPhase = -1;

			if (this.lastSub == 0) {
				this.dialog.dialogState = -1;
			} else if (this.lastSub == 1) {
				this.gameData.world.cursorIndex = -1;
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
			closeOverlay();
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
				this.dialog.dialogState = -1;
				this.dialog.dialogImages[1] = null;
				
			} else if (this.lastSub == 1) {
				this.gameData.world.cursorIndex = -1;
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
		itemTable.selectedItem -= step;
		if (itemTable.selectedItem < 0) {
			// wrap to the first item of the last page
			itemTable.selectedItem = (itemTable.lastIndex - 1) / step * step;
		}
	}

	public void scrollDown(int step) {
		itemTable.selectedItem += step;
		if (itemTable.selectedItem >= itemTable.lastIndex) {
			itemTable.selectedItem = 0;
		}
	}

	public void resetToMenu() {
		this.selectCount = this.lastPhase;
		this.lastPhase = -1;
		this.dialog.dialogState = -1;
		this.dialog.resetDialog();
		this.dialog.dialogBusy = false;
		this.dialog.dialogData = new byte[1][];
		this.dialog.dialogIndexes = new int[1][];
		this.dialog.dialogCount = 0;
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
		if (GameData.isLocked()) {
			return;
		}
		this.canStart = false;
		this.canExit = false;
		changeState(9);
	}

	public void drawDialogFrame() {
		int left = (this.boxWidth - 116) / 2;
		int top = (this.boxHeight - 136) / 2;

		drawPanel(60);

		drawTextCentered(itemTable.label, 0, top + 10, 16777215);
		drawPagedListSmall(left - 2, top - 12, 50, 5);
		drawImageAt(iconImages[11], centerX - 10, top + 121);
	}

	public void handleDialogKey(int paramInt) {
		switch (paramInt) {
		case -5:
		case 53:
		case -1000:

			this.dialog.dialogVisible = false;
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
		int i = itemTable.selectedItem;
		int j = i + paramInt4;
		int k = 0;

		if (j > itemTable.lastIndex) {
			j = itemTable.lastIndex;
		}
	

		for (i = itemTable.selectedItem; i < j; i = i + 1) {
			if(gameData.gameOver )
			{
				drawTextRight(itemTable.labels[i], 10 + paramInt1 - 5, 1 + paramInt2 + k * 18 + paramInt3, 16777215);
			} else {
				drawTextRight(itemTable.labels[i], 10 + paramInt1 - 5, 1 + paramInt2 + k * 18 + paramInt3, 16777215);
			}
			k = k + 1;
		}
		i = itemTable.lastIndex / paramInt4;
		if (itemTable.lastIndex % paramInt4 > 0) {
			i = i + 1;
		}
		
		int n1 = (itemTable.selectedItem + 1) / paramInt4;
		if ((itemTable.selectedItem + 1) % paramInt4 > 0) {
			n1 = n1 + 1;
		}
		int n = paramInt4 == 2 ? -14:0;
		int n2 = 0;
		// page indicator: current page, separator, page count
		drawNumber(iconImages[1], 91 + paramInt1 + 13, -10 + paramInt2 + paramInt3 + n + paramInt5 - 2, 5, 7, n1, -1, -1);
		drawImageRegion(iconImages[1], 96 + paramInt1 + 13, -10 + paramInt2 + paramInt3 + n + paramInt5 - 2, 50, 0, 5, 7);
		drawNumber(iconImages[1], 102 + paramInt1 + 13, -10 + paramInt2 + paramInt3 + n + paramInt5 - 2, 5, 7, i, 1, -1);
		if (i > 1) {
			if (gameData != null && gameData.world != null && gameData.world.KEY_BACK) {
				drawFrameSprite(6, centerX - 2, offsetL + 65 + n2 + 9);
				drawFrameSprite(7, centerX - 2, offsetL + 147 + n2 + 9);
				

			} else {
				if (paramInt4 != 2) {
					drawFrameSprite(6, centerX - 2, 44 + paramInt2 + n2);
				}

				drawFrameSprite(7, centerX - 2, 123 + paramInt2 + n2 + 10 + 7);
			}
		}
	}

	public void drawPagedListAlt(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5,
			int paramInt6) {
		int i = itemTable.selectedItem;
		int j = i + paramInt4;
		int k = 0;
		if (j > itemTable.lastIndex) {
			j = itemTable.lastIndex;
		}
		if (paramInt6 == 3) {
			drawTextCentered(itemTable.labels[0], 0, paramInt2 + paramInt3, 16252771);
		} else {
			for (i = itemTable.selectedItem; i < j; i++) {
				if (gameData.world.cursorIndex > -1) {
					if (i == 0) {
						drawTextCentered(itemTable.label, 0, paramInt2 + paramInt3,
								getLevelColor(levelCodes[slotIndexes[gameData.world.cursorIndex]]));
						drawTextRight(itemTable.labels[1], paramInt1 + 10, 1 + paramInt2 + 18 + paramInt3, 16777215);
					} else if (i == 2) {
						drawTextRight(itemTable.labels[0], paramInt1 + 10, 1 + paramInt2 + 0 + paramInt3, 16777215);
						drawTextRight(itemTable.labels[i], paramInt1 + 10, 1 + paramInt2 + 18 + paramInt3, 16777215);
					}
				} else if (i == 0) {
					drawTextCentered(itemTable.label, 0, paramInt2 + paramInt3,
							getLevelColor(rankCodes[gameData.world.actionCounter - 3]));
					drawTextRight(itemTable.labels[1], paramInt1 + 10, 1 + paramInt2 + 18 + paramInt3, 16777215);
				} else if (i == 2) {
					drawTextRight(itemTable.labels[0], paramInt1 + 10, 1 + paramInt2 + 0 + paramInt3, 16777215);
					drawTextRight(itemTable.labels[i], paramInt1 + 10, 1 + paramInt2 + 18 + paramInt3, 16777215);
				}
				k++;
			}
		}
		i = itemTable.lastIndex / paramInt4;
		if (itemTable.lastIndex % paramInt4 > 0) {
			i++;
		}
		int m = (itemTable.selectedItem + 1) / paramInt4;
		if ((itemTable.selectedItem + 1) % paramInt4 > 0) {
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
			if (gameData != null && gameData.world != null && gameData.world.KEY_BACK) {
				drawFrameSprite(6, centerX - 2, offsetL + 65 + n2);
				drawFrameSprite(7, centerX - 2, offsetL + 147 + n2);
				

			} else {
				if (paramInt4 != 2) {
					drawFrameSprite(6, centerX - 2, 44 + paramInt2 + n2);
				}
				drawFrameSprite(7, centerX - 2, 28 + paramInt2 + paramInt3 + n2 + 12);
			}
		}
	}

	public void drawPagedListSmall(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		int i = itemTable.selectedItem;
		int j = i + paramInt4;
		int k = 0;
		if (j > itemTable.lastIndex) {
			j = itemTable.lastIndex;
		}
		for (i = itemTable.selectedItem; i < j; i++) {

			if (gameData != null) {

				drawTextRight(itemTable.labels[i], 10 + paramInt1, 1 + paramInt2 + k * 18 + paramInt3, 16777215);
			} else {
				drawTextRight(itemTable.labels[i], 10 + paramInt1, 1 + paramInt2 + k * 18 + paramInt3, 13024908);
			}
		
		
			k++;
		}
		i = itemTable.lastIndex / paramInt4;
		if (itemTable.lastIndex % paramInt4 > 0) {
			i++;
		}
		int m = (itemTable.selectedItem + 1) / paramInt4;
		if ((itemTable.selectedItem + 1) % paramInt4 > 0) {
			m++;
		}
		int n = paramInt4 == 2 ? -14:0;
		drawNumber(iconImages[1], 91 + paramInt1 + 15, -10 + paramInt2 + paramInt3 + n, 5, 7, m, -1, -1);
		drawImageRegion(iconImages[1], 96 + paramInt1 + 15, -10 + paramInt2 + paramInt3 + n, 50, 0, 5, 7);
		drawNumber(iconImages[1], 102 + paramInt1 + 15, -10 + paramInt2 + paramInt3 + n, 5, 7, i, 1, -1);
		if (i > 1) {
			if (gameData != null && gameData.world != null && gameData.world.KEY_BACK) {
				drawFrameSprite(6, centerX - 2, offsetL + 30);
				drawFrameSprite(7, centerX - 2, offsetL + 112 + 18);
				

			} else {
				if (paramInt4 != 2) {
					drawFrameSprite(6, centerX - 2, 44 + paramInt2);
				}
				drawFrameSprite(7, centerX - 2, 123 + paramInt2 + 18);

				}
		}
	}
	
}
