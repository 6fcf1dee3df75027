package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas2 extends Canvas implements Runnable {
	int lastMenu = -1;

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
        this.drawPanel(dh);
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
					if ((this.gameData.cursor.mana >= 20 && this.flags[0] == 0) || (this.gameData.cursor.gold >= 20 && this.flags[1] == 0)) {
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
		this.drawPanel(dh);
		this.drawTextCentered(this.prompt, 0, this.centerY - 32, 16777215);
		if (this.helpIndex == 0 || this.helpIndex == 4) {
			this.fillAndOutlineRect((this.centerX - 59) + 15, this.centerY - 12, 19, 18, 0, 16711680);
			int id = this.cardIds[this.dialog.selectedIndex];
			this.drawCell((this.centerX - 59) + 19, (this.centerY - 33) + 24, id);
			this.fillAndOutlineRect(this.centerX - 25, this.centerY - 12, 68, 18, 32894, 0);
			if (this.infoText.length() == 0) {
				this.drawTextRight("0 ", this.centerX - 23, this.centerY - 9, 16777215);
			} else {
				this.drawTextRight(this.infoText, this.centerX - 23, this.centerY - 9, 16777215);
			}
		} else if (this.helpIndex == 3) {
			this.fillAndOutlineRect((this.centerX - 59) + 15, this.centerY - 13, 20, 18, 8321535, 0);
			this.drawTextCentered("P: ", -32, this.centerY - 10, 0);
			this.fillAndOutlineRect(this.centerX - 25, this.centerY - 13, 68, 18, 32894, 0);
			if (this.infoText.length() == 0) {
				this.drawTextRight("1 ", this.centerX - 23, this.centerY - 10, 16777215);
			} else {
				this.drawTextRight(this.infoText, this.centerX - 23, this.centerY - 10, 16777215);
			}
		} else {
			this.fillAndOutlineRect((this.centerX - 59) + 15, this.centerY - 13, 20, 18, 8321535, 0);
			this.drawTextCentered("G: ", -32, this.centerY - 10, 0);
			this.fillAndOutlineRect(this.centerX - 25, this.centerY - 13, 68, 18, 32894, 0);
			this.drawTextRight(this.infoText, this.centerX - 23, this.centerY - 10, 16777215);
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
					this.dialog.quantity = 0;
					if (this.infoText.length() == 0) {
						if (this.helpIndex == 3) {
							this.dialog.quantity = 1;
						}
					} else {
						this.dialog.quantity = Integer.parseInt(this.infoText);
					}
				} else if (this.infoText.length() == 0) {
					this.dialog.amount = 0;
				} else {
					this.dialog.amount = Integer.parseInt(this.infoText);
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

	boolean dirty3 = false;
	public Thread gameThread;
	TitleAnim dialog;
	int cardIds[];
	boolean needsRedraw;
	byte mode = 0;
	String[] messages;
	Image[] images;
	int centerX;
	int centerY;
	boolean flagM = false;
	byte flags[] = new byte[2];
	int pendingScreen = -1;
	int helpIndex = -1;
	String prompt = "";
	String infoText = "";
	int bagCount = 10;
	GameCanvas gameData;
	private boolean initialized = false;
}
