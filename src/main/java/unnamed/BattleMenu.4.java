package unnamed;

import javax.microedition.lcdui.Image;

/**
 * BattleMenu
 * ───────────
 * Draws the status panels: stat bars, stat lists, the five equipment slots
 * and the 4×3 item grid.
 */
public class BattleMenu {

	GameCanvas2  canvas2;
	GameCanvas   game;
	Image[][]    sprites;
	Image[]      icons;

	/** Current panel focus index. */
	int tab;

	/** Selected row or grid cell, -1 when none. */
	int selected;

	int active3 = 1;

	int capacity = 1;

	boolean busy2   = false;
	boolean hasMoved = false;
	boolean active2  = false;

	int count = 0;

	/** Panel origin. */
	int originX;
	int originY;

	int columns = 0;

	int tick;

	// ── Bar panel ──────────────────────────────────────────────────────────────

	/**
	 * Draw the stat panel with its two bars and the two tab buttons.
	 */
	public void drawBars() {

		/** Fill width of the second bar in pixels. */
		int expFill    = 0;
		/** Fill width of the first bar in pixels. */
		int mpFill     = 0;
		/** Bonus added to stat 5 while effect 5 is active. */
		int chargeFill = 0;

		expFill = game.stats[canvas2.bonusFlag][2] * 48 / game.barLimit[canvas2.bonusFlag];

		if (canvas2.bonusFlag == 0) {
			mpFill = game.cursor.icons * 48 / game.cursor.capacity;
		} else {
			mpFill = game.cursor.tick * 48 / game.cursor.hasMoved;
		}

		// ── Stat panel background ─────────────────────────────────────────────

		canvas2.drawBorderedBox(originX + 6, (originY + 18) - 15, 107, 65, 65793, 14407837, 475197);

		// Stat icons and separators.
		for (int s = 0; s < 4; s++) {
			canvas2.drawImageAt(sprites[3][s + 7], originX + 65, (originY + 28 + s * 13) - 3 - 15);
			canvas2.drawImageAt(sprites[2][5],     originX + 89, originY + 28 + s * 13 - 15);
		}

		if (game.cooldowns[5] > 0) {
			chargeFill = game.stats[0][5] * 1 / 5;
		}

		// Stat values column (right panel).
		canvas2.drawNumber(sprites[1][2], originX + 93, originY + 28      - 15, 5, 9,
			game.stats[canvas2.bonusFlag][4], 1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 93, originY + 28 + 13 - 15, 5, 9,
			game.stats[canvas2.bonusFlag][5] + chargeFill, 1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 93, originY + 28 + 26 - 15, 5, 9,
			game.stats[canvas2.bonusFlag][7], 1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 93, originY + 28 + 39 - 15, 5, 9,
			game.stats[canvas2.bonusFlag][6], 1, 0);

		// ── First bar ────────────────────────────────────────────────────────

		canvas2.graphics.translate(0, -5);
		canvas2.drawLineAt(originX + 12,      originY + 90,     originX + 12 + 50, originY + 90,     0);
		canvas2.drawLineAt(originX + 12,      originY + 90 + 1, originX + 12,      originY + 90 + 4, 0);
		canvas2.drawLineAt(originX + 12 + 51, originY + 90 + 1, originX + 12 + 51, originY + 90 + 4, 0);
		canvas2.drawLineAt(originX + 12,      originY + 90 + 5, originX + 12 + 50, originY + 90 + 5, 0);
		canvas2.drawLineAt(originX + 13, originY + 90 + 1, originX + 13 + 49, originY + 90 + 1, 746842);
		canvas2.drawLineAt(originX + 13, originY + 90 + 2, originX + 13 + 49, originY + 90 + 2, 746842);
		canvas2.drawLineAt(originX + 13, originY + 90 + 3, originX + 13 + 49, originY + 90 + 3, 746842);
		canvas2.drawLineAt(originX + 13, originY + 90 + 4, originX + 13 + 49, originY + 90 + 4, 746842);
		if (mpFill != 0) {
			canvas2.drawLineAt(originX + 12 + 1, originY + 90 + 1, originX + 13 + 1 + mpFill, originY + 90 + 1, 11865611);
			canvas2.drawLineAt(originX + 12 + 1, originY + 90 + 2, originX + 13 + 1 + mpFill, originY + 90 + 2, 15550273);
			canvas2.drawLineAt(originX + 12 + 1, originY + 90 + 3, originX + 13 + 1 + mpFill, originY + 90 + 3, 14619405);
			canvas2.drawLineAt(originX + 12 + 1, originY + 90 + 4, originX + 13 + 1 + mpFill, originY + 90 + 4, 11865611);
		}

		// Current/max values of the first bar.
		canvas2.drawNumber(sprites[1][1], originX + 84, originY + 91, 3, 7,
			canvas2.bonusFlag == 0 ? game.cursor.icons : game.cursor.tick, -1, 1);
		canvas2.drawImageAt(sprites[2][7], originX + 88, originY + 91);
		canvas2.drawNumber(sprites[1][1], originX + 94, originY + 91, 3, 7,
			canvas2.bonusFlag == 0 ? game.cursor.capacity : game.cursor.hasMoved, 1, 1);

		// ── Second bar ───────────────────────────────────────────────────────

		canvas2.graphics.translate(0, 5);
		canvas2.graphics.translate(0, 11);
		canvas2.drawLineAt(originX + 12,      originY + 97,     originX + 12 + 50, originY + 97,     0);
		canvas2.drawLineAt(originX + 12,      originY + 97 + 1, originX + 12,      originY + 97 + 4, 0);
		canvas2.drawLineAt(originX + 12 + 51, originY + 97 + 1, originX + 12 + 51, originY + 97 + 4, 0);
		canvas2.drawLineAt(originX + 12,      originY + 97 + 5, originX + 12 + 50, originY + 97 + 5, 0);
		canvas2.drawLineAt(originX + 13, originY + 97 + 1, originX + 13 + 49, originY + 97 + 1, 746842);
		canvas2.drawLineAt(originX + 13, originY + 97 + 2, originX + 13 + 49, originY + 97 + 2, 746842);
		canvas2.drawLineAt(originX + 13, originY + 97 + 3, originX + 13 + 49, originY + 97 + 3, 746842);
		canvas2.drawLineAt(originX + 13, originY + 97 + 4, originX + 13 + 49, originY + 97 + 4, 746842);
		if (expFill != 0) {
			canvas2.drawLineAt(originX + 12 + 1, originY + 97 + 1, originX + 13 + 1 + expFill, originY + 97 + 1, 1472954);
			canvas2.drawLineAt(originX + 12 + 1, originY + 97 + 2, originX + 13 + 1 + expFill, originY + 97 + 2, 10275838);
			canvas2.drawLineAt(originX + 12 + 1, originY + 97 + 3, originX + 13 + 1 + expFill, originY + 97 + 3, 3651839);
			canvas2.drawLineAt(originX + 12 + 1, originY + 97 + 4, originX + 13 + 1 + expFill, originY + 97 + 4, 1472954);
		}

		// Current/limit values of the second bar.
		canvas2.drawNumber(sprites[1][1], originX + 84, originY + 98, 3, 7,
			game.stats[canvas2.bonusFlag][2], -1, 1);
		canvas2.drawImageAt(sprites[2][7], originX + 88, originY + 98);
		canvas2.drawNumber(sprites[1][1], originX + 94, originY + 98, 3, 7,
			game.barLimit[canvas2.bonusFlag], 1, 1);

		// ── Bar labels ───────────────────────────────────────────────────────

		canvas2.graphics.translate(0, -11);
		canvas2.drawImageAt(sprites[0][6], originX + 12, (originY + 88) - 17);
		canvas2.drawImageAt(sprites[0][7], originX + 12, originY + 95 - 1);

		// Tab buttons: highlight the active panel tab.
		if (tab > 0) {
			if (game.gameOver) {
				if (tab == 1) {
					canvas2.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
					canvas2.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
				} else if (tab == 2) {
					canvas2.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
					canvas2.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
				}
			} else if (canvas2.bonusFlag == 0) {
				canvas2.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
				canvas2.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
			} else {
				canvas2.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
				canvas2.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 11534348);
			}
		} else {
			canvas2.drawBorderedBox(originX + 10, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
			canvas2.drawBorderedBox(originX + 65, originY + 110 + 8, 44, 18, 65793, 14407837, 36238);
		}

		// Tab label icons.
		canvas2.drawImageAt(sprites[3][12], originX + 18 + 8, originY + 114 + 6);
		canvas2.drawImageAt(sprites[3][13], originX + 73 + 8, originY + 114 + 6);
	}

	// ── Stat list panel ─────────────────────────────────────────────────────────

	/**
	 * Draw the stat list with the selected row highlighted, the bar values
	 * and the bottom bar.
	 */
	public void drawItemList() {

		// Panel background.
		canvas2.drawBorderedBox(originX + 9 - 10, (originY + 20 - 12) - 5, 121, 24, 65793, 14407837, 0);

		drawUnitText();

		// Bar labels and values.
		canvas2.drawImageAt(sprites[0][6], originX + 12 + 46 + 10 - 6, originY + 88 - 15);
		canvas2.drawNumber(sprites[1][1], originX + 84, originY + 91 - 2, 3, 7,
			canvas2.bonusFlag == 0 ? game.cursor.icons : game.cursor.tick, -1, 1);
		canvas2.drawImageAt(sprites[2][7], originX + 88, originY + 91 - 2);
		canvas2.drawNumber(sprites[1][1], originX + 94, originY + 91 - 2, 3, 7,
			canvas2.bonusFlag == 0 ? game.cursor.capacity : game.cursor.hasMoved, 1, 1);

		canvas2.drawImageAt(sprites[0][7], originX + 12 + 46 + 10 - 6, originY + 95);
		canvas2.drawNumber(sprites[1][1], originX + 84, originY + 98 + 14 - 2, 3, 7,
			game.stats[canvas2.bonusFlag][2], -1, 1);
		canvas2.drawImageAt(sprites[2][7], originX + 88, originY + 98 + 14 - 2);
		canvas2.drawNumber(sprites[1][1], originX + 94, originY + 98 + 14 - 2, 3, 7,
			game.barLimit[canvas2.bonusFlag], 1, 1);

		// Fill width of the bottom bar.
		int expFill = game.stats[canvas2.bonusFlag][3] * 67 / game.actionThreshold[canvas2.bonusFlag];
		canvas2.graphics.translate(5, -5);

		// Draw 6 stat rows.
		for (int r = 0; r < 6; r++) {
			canvas2.fillCellRect(originX + 8 - 15, (originY + 40 + r * 14) - 5 + 1, 60, 13,
				r == selected ? 1617582 : 475197);
			canvas2.drawImageAt(sprites[3][r],    originX + 8 - 13, (originY + 41 + r * 14) - 5);
			canvas2.drawImageAt(sprites[2][5],    originX + 31 - 8, (originY + 42 + r * 14) - 3);
		}

		// Bonus for each of the six stats.
		int b0 = game.sumBonus(0);
		int b1 = game.sumBonus(1);
		int b2 = game.sumBonus(2);
		int b3 = game.sumBonus(3);
		int b4 = game.sumBonus(4);
		int b5 = game.sumBonus(5);

		// Stat values with bonus applied.
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 0)  - 3, 5, 9,
			game.stats[canvas2.bonusFlag][9]  + b0, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 14) - 3, 5, 9,
			game.stats[canvas2.bonusFlag][10] + b1, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 28) - 3, 5, 9,
			game.stats[canvas2.bonusFlag][11] + b2, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 42) - 3, 5, 9,
			game.stats[canvas2.bonusFlag][12] + b3, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 56) - 3, 5, 9,
			game.stats[canvas2.bonusFlag][13] + b4, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 46, (originY + 41 + 70) - 3, 5, 9,
			game.stats[canvas2.bonusFlag][14] + b5, -1, 0);

		canvas2.graphics.translate(-10, 0);

		// Stat icon column (3 rows).
		for (int s = 0; s < 3; s++) {
			canvas2.fillCellRect(originX + 66, (originY + 40 + s * 14) - 5 + 1, 60, 13, 475197);
			canvas2.drawImageAt(sprites[3][s + 7], originX + 68, (originY + 41 + s * 14) - 5);
			canvas2.drawImageAt(sprites[2][5],     originX + 90 + 5, originY + 42 + s * 14 - 3);
		}

		// Stat values.
		int chargeBonus = 0;
		if (game.cooldowns[5] > 0) {
			chargeBonus = game.stats[0][5] * 1 / 5;
		}
		canvas2.drawNumber(sprites[1][2], originX + 104 + 15, (originY + 41)     - 3, 5, 9,
			game.stats[canvas2.bonusFlag][4], -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 104 + 15, (originY + 41 + 14) - 3, 5, 9,
			game.stats[canvas2.bonusFlag][5] + chargeBonus, -1, 0);
		canvas2.drawNumber(sprites[1][2], originX + 104 + 15, (originY + 41 + 28) - 3, 5, 9,
			game.stats[canvas2.bonusFlag][7], -1, 0);

		canvas2.graphics.translate(5, 5);

		// Value of stat 0.
		canvas2.drawImageAt(sprites[0][8], originX + 44, originY + 120 - 3);
		canvas2.drawImageAt(sprites[2][6], (originX + 65) - 8, originY + 123 - 3);
		canvas2.drawNumber(sprites[1][1], (originX + 74) - 6 - 8, originY + 123 - 3, 3, 7,
			game.stats[canvas2.bonusFlag][0], 1, 1);

		canvas2.graphics.translate(-12, 13);

		// Bottom bar.
		canvas2.drawLineAt(originX + 9,          originY + 119,     originX + 9 + 16 + 52, originY + 119,     0);
		canvas2.drawLineAt(originX + 9,          originY + 119 + 1, originX + 9,           originY + 119 + 4, 0);
		canvas2.drawLineAt(originX + 9 + 16 + 53, originY + 119 + 1, originX + 9 + 16 + 53, originY + 119 + 4, 0);
		canvas2.drawLineAt(originX + 9,          originY + 119 + 5, originX + 9 + 16 + 52, originY + 119 + 5, 0);
		for (int a = 0; a < 4; a++) {
			canvas2.drawLineAt(originX + 8,               originY + 119 + 1 + a,
			                   originX + 8 + 16 + 53,      originY + 119 + 1 + a, 746842);
		}
		if (expFill != 0) {
			canvas2.drawLineAt(originX + 8 + 2, originY + 119 + 1, originX + 8 + 2 + expFill, originY + 119 + 1, 12107776);
			canvas2.drawLineAt(originX + 8 + 2, originY + 119 + 2, originX + 8 + 2 + expFill, originY + 119 + 2, 15924529);
			canvas2.drawLineAt(originX + 8 + 2, originY + 119 + 3, originX + 8 + 2 + expFill, originY + 119 + 3, 14739968);
			canvas2.drawLineAt(originX + 8 + 2, originY + 119 + 4, originX + 8 + 2 + expFill, originY + 119 + 4, 12107776);
		}

		canvas2.graphics.translate(12, -13);
		canvas2.drawImageAt(sprites[0][10], (originX - 8) + 6, originY + 123 - 5);
		canvas2.drawImageAt(sprites[0][11], ((originX + 85) - 20) - 7 + 17, (originY + 117) + 5 + 1);
		if (canvas2.bonusFlag == 0) {
			canvas2.drawNumber(sprites[1][0], originX + 85 + 17, (originY + 117 + 2) + 7, 6, 9, game.cursor.activeEntry, 1, 0);
		} else {
			canvas2.drawNumber(sprites[1][0], originX + 85 + 17, (originY + 117 + 2) + 7, 6, 9, game.cursor.count, 1, 0);
		}

		// Bottom hint icons.
		canvas2.drawFrameSprite(5, 106, 238);
		canvas2.drawImageAt(canvas2.iconImages[6], 113, 238);
		canvas2.drawImageAt(sprites[0][14], 116, 234);

		// Highlight selected row.
		if (selected > -1) {
			canvas2.drawRectAt(originX + 8 - 10, (originY + 40 + selected * 14) - 10, 60, 15, 16711680);
			if (busy2 && !game.gameOver) {
				filterByCategory();
			}
		}
	}

	// ── Equipment slots and item grid ──────────────────────────────────────────

	/**
	 * Draw the five equipment slots, the 4×3 item grid and the details of the
	 * focused slot or selected cell.
	 */
	public void drawSlots() {

		if (GameCanvas.checkChecksum1()) {
			return;
		}

		int highlightX = 0;
		int highlightY = 0;
		int highlightW = 0;
		int highlightH = 0;

		// Compute the highlight rectangle around the focused equipment slot.
		if (tab > 0) {
			switch (tab) {
				case 3:
					highlightX = originX + 24;
					highlightY = originY + 38;
					highlightW = 14;
					highlightH = 14;
					break;

				case 4:
				case 5:
					highlightX = originX + 6 + (tab - 4) * 36;
					highlightY = originY + 61;
					highlightW = 14;
					highlightH = 14;
					break;

				case 6:
				case 7:
					highlightX = originX + 14 + (tab - 6) * 21;
					highlightY = originY + 81;
					highlightW = 14;
					highlightH = 14;
					break;
			}
		}

		// Shift everything up by 10 px.
		canvas2.graphics.translate(0, -10);

		// Tab toggle buttons.
		if (tab > 0) {
			if (tab == 1) {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   11534348);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
			} else if (tab == 2) {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   11534348);
			} else if (canvas2.bonusFlag == 0) {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
			} else {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
			}
		} else {
			if (canvas2.bonusFlag == 0) {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
			} else {
				canvas2.drawBorderedBox(originX + 10, (originY + 19) - 5, 44, 21, 65793, 14407837,   36238);
				canvas2.drawBorderedBox(originX + 65, (originY + 19) - 5, 44, 21, 65793, 14407837,   16758089);
			}
		}
		canvas2.drawImageAt(sprites[3][12], (originX + 10) + 8 + 8, (originY + 23) - 5);
		canvas2.drawImageAt(sprites[3][13], (originX + 65) + 8 + 8, (originY + 23) - 5);

		// Clear and outline the 5 equipment slots.
		canvas2.fillCellRect(originX + 24, originY + 38, 14, 14, 0);
		canvas2.fillCellRect(originX + 6,  originY + 61, 14, 14, 0);
		canvas2.fillCellRect(originX + 42, originY + 61, 14, 14, 0);
		canvas2.fillCellRect(originX + 14, originY + 81, 14, 14, 0);
		canvas2.fillCellRect(originX + 35, originY + 81, 14, 14, 0);

		canvas2.drawRectAt(originX + 24, originY + 38, 14, 14, 8838625);
		canvas2.drawRectAt(originX + 6,  originY + 61, 14, 14, 8838625);
		canvas2.drawRectAt(originX + 42, originY + 61, 14, 14, 8838625);
		canvas2.drawRectAt(originX + 14, originY + 81, 14, 14, 8838625);
		canvas2.drawRectAt(originX + 35, originY + 81, 14, 14, 8838625);

		canvas2.drawImageAt(sprites[0][13], originX + 83, originY + 36);

		// 4×3 item grid.
		for (int r = 0; r < 3; r++) {
			canvas2.fillCellRect(originX + 61, originY + 44 + 16 * r, 53, 14, 475197);
			for (int c = 0; c < 4; c++) {
				canvas2.fillCellRect(originX + 62 + 13 * c, (originY + 44 + 16 * r) + 1, 12, 12, 0);
			}
		}
		canvas2.drawImageAt(sprites[0][12], originX + 83, originY + 93);

		// Highlighted equipment slot.
		if (tab > 2) {
			canvas2.drawRectAt(highlightX, highlightY, highlightW, highlightH, 16711680);
		}

		// Selected grid cell highlight.
		if (selected >= 0) {
			canvas2.drawRectAt(originX + 62 + (selected % 4) * 13 - 1,
			                   originY + 44 + (selected % 12 / 4) * 16,
			                   14, 14, 15847430);
		}

		// Contents of the five equipment slots.
		if (canvas2.buffer[0] > -1) {
			canvas2.drawCell(originX + 24 + 1, originY + 38 + 1, canvas2.buffer[0]);
		}
		if (canvas2.buffer[1] > -1) {
			canvas2.drawCell(originX + 6  + 1, originY + 61 + 1, canvas2.buffer[1]);
		}
		if (canvas2.buffer[2] > -1) {
			canvas2.drawCell(originX + 42 + 1, originY + 61 + 1, canvas2.buffer[2]);
		}
		if (canvas2.buffer[3] > -1) {
			canvas2.drawCell(originX + 14 + 1, originY + 81 + 1, canvas2.buffer[3]);
		}
		if (canvas2.buffer[4] > -1) {
			canvas2.drawCell(originX + 35 + 1, originY + 81 + 1, canvas2.buffer[4]);
		}

		// Lower panel background.
		int descY = originY + 101;
		canvas2.fillCellRect(originX + 3 - 12, descY, 136, 49, 475197);

		if (tab > 2 || selected > -1) {
			drawDetailPanel();
			canvas2.drawFrameSprite(5, 106, 248);
			canvas2.drawImageAt(canvas2.iconImages[6], 113, 248);
			canvas2.drawImageAt(sprites[0][14], 116, 244);

			if (game.gameOver) {
				// Category label.
				canvas2.drawBorderedBox(originX + 61, originY + 44 + 14, 53, 42, 65793, 14407837, 0);
				if (tab - 2 == 1) {
					canvas2.drawTextCentered(shopCategoryLabels[2], 29, (originY + 44 + 8 + 11), 16777215);
				} else if (tab - 2 == 2) {
					canvas2.drawTextCentered(shopCategoryLabels[1], 29, (originY + 44 + 8 + 11), 16777215);
				} else {
					canvas2.drawTextCentered(shopCategoryLabels[tab - 2], 29, (originY + 44 + 8 + 11), 16777215);
				}
				canvas2.drawTextCentered("Снаряжение ", 29, (originY + 44 + 8 + 11) + 18, 16777215);
			} else if (selected > -1) {
				if (canvas2.itemIds[selected] > -1) {
					canvas2.fillAndOutlineRect(originX + -1, originY + 48, 54, 2, -5, 0);
				} else {
					canvas2.fillCellRect(originX + 3, originY + 101, 112, 37, 475197);
				}
			} else {
				if (canvas2.lastMenu == 0) {
					if (canvas2.itemIds[selected] > -1) {
						canvas2.fillAndOutlineRect(originX + -1, originY + 48, 54, 2, -5, 0);
					} else {
						canvas2.fillCellRect(originX + 3, originY + 101, 112, 37, 475197);
					}
				} else {
					for (int x = 0; x < 5; x++) {
						if (x == tab - 3) {
							canvas2.fillCellRect(originX + 3, originY + 101, 112, 37, 475197);
							if (canvas2.buffer[x] > -1) {
								canvas2.fillAndOutlineRect(originX + -1, originY + 48, 54, 2, -5, 0);
							}
						}
					}
				}
			}

			drawActiveEntry();
			drawIconGrid(originX + 62, originY + 44, canvas2.itemIds, canvas2.menuSize, selected);
		}

		game.drawCursorIcon(game.cursor, originX + 30, (originY + 80) + 2);

		// Horizontal rule.
		canvas2.drawLineAt(originX + 3 - 12, descY - 3, originX + 3 + 111 + 12, descY - 3, 1840384);
		canvas2.drawLineAt(originX + 3 - 12, descY - 2, originX + 3 + 111 + 12, descY - 2, 14407837);
		canvas2.drawLineAt(originX + 3 - 12, descY - 1, originX + 3 + 111 + 12, descY - 1, 794646);

		canvas2.graphics.translate(0, 10);
	}
}
