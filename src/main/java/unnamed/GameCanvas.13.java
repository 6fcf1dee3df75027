package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
	byte[] animOffsetX;
	byte[] animOffsetY;
	int actionDelay;
	int actionStep;
	int pendingAction;
	int cameraX2;
	int cameraY2;
	byte state;
	GameEngine game;
	Image[] animFrames;
	Image[] images;
	Image[] bubbleImages;
	Image[] baseImages;
	boolean actionPending;
	int frame;
	byte[] colorBuffer;
	byte mapWidth;
	byte mapHeight;
	byte[] backBuffer;
	byte[] cellCodes;
	byte[] tileLayer;
	int[] markerData;
	int pixelOffsetX;
	int imageIndex;
	int viewLeft;
	int viewTop;
	int viewRight;
	int viewBottom;
	int offsetX;
	int offsetY;
	int cameraX;
	int cameraY;
	int lastKey3;
	Image[] backgrounds;
	Graphics[] graphicsLayers;
	byte activeLayer;
	static final byte ACT_WAIT = 2;
	static final byte CODE_EXIT = -3;
	int scrollSpeed;
	int waitCounter;
	byte[][] tileRows;
	int tickCounter;
	boolean busy2;
	Hero[] sprites;
	Hero[] effects;
	int effectCount;
	Menu menu;
	Actor cursor;
	Actor focus;
	Hero[] enemies2;
	byte enemyCount;
	int[] itemCounts;
	int[] itemTotals;
	int[] cooldowns;
	int[] buffActive;
	int[] buffDurations;
	byte[] flags2;
	byte phase2;
	byte stage2;
	byte subState;
	boolean paused;
	int failTimer;
	int failCount;
	int hitCount;
	int missCount;
	boolean gameOver;
	boolean dirty;
	int animFrame2;
	Image[] icons;
	int bonusScore;
	boolean bonusShowing;
	int[] hotspots;
	int hotspotCount;
	boolean dirty4;

	private void renderFrame() {
		this.game.fillBackground(0);
		int scrollViewL = this.viewLeft;
		int scrollViewT = this.viewTop;
		int scrollViewR = this.viewRight;
		int scrollViewB = this.viewBottom;
		if (this.lastKey3 > 0)
		{
			int scrollDir = this.lastKey3;

			switch (scrollDir)
			{
				case 1:
					this.game.fillRectOn(0, 0, this.game.cursor * 16, this.game.tileH * 16, 0, this.graphicsLayers[this.activeLayer]);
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

			this.lastKey3 = 0;
		}
		switch (pendingAction)
		{

			case ACT_WAIT:
			{
				if (actionDelay < actionStep)
				{
					if (actionDelay % 3 == 0)
					{
						game.fillBackground(0xFFFFFF);
						drawHud();

						actionDelay++;
						return;
					}

					actionDelay++;
				}
				else
				{
					resetAction();
				}
				break;
			}
			case 3:
			{
				if (actionDelay < actionStep)
				{
					drawHud();

					actionDelay++;
					return;
				}
				else
				{
					resetAction();
				}

				break;
			}
			case 4:
			case 14:
			{
				if (actionDelay < actionStep)
				{
					if (pendingAction == 14)
					{
						String text = "Несколько лет спустя ... ";

						game.drawTextCentered(text, 0, game.centerY - 5, 0xFFFFFF);
					}
					else
					{
						game.drawTextCentered("Несколько дней спустя ... ", 0, game.centerY - 5, 0xFFFFFF);
					}

					actionDelay++;
					return;
				}
				else
				{

					resetAction();
				}
				break;
			}
		}
		int timer = this.bonusScore / 100;
		int timer2 = this.bonusScore / 10 % 10;
		if (this.game.choices[6] > 0 && this.bonusScore % 10 > 0 && !this.bonusShowing)
			this.spawnBubbles(this.bonusScore);
		this.game.drawImageAt(this.backgrounds[this.activeLayer], -this.pixelOffsetX + this.cameraX2, -this.imageIndex + this.cameraY2);
		if (this.game.checksum == 31)
		{
			int posX = 64 - this.cameraX + this.offsetX - 6;
			int posY = 304 - this.cameraY + this.offsetY - 6;

			this.game.drawImageAt(this.baseImages[7], posX, posY);
		}
		else
		{
			if (this.game.checksum == 7 && this.stage2 == 2 && this.phase2 == 1)
			{
				int targetX = 6;
				int targetY = 12;

				if (this.game.actionCount % 5 == 0 && this.menu.currentId != 5 && !this.game.hasItemAmount(198, (byte)1, false))
					this.addUnit(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.checksum == 24 && this.flags2[7] == 1)
			{
				int targetX = 25;
				int targetY = 19;

				if (this.game.actionCount % 5 == 0 && this.menu.currentId != 46 && !this.game.hasItemAmount(194, (byte)1, false))
					this.addUnit(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.checksum == 28 && this.stage2 == 14 && this.phase2 == 1)
			{
				int targetX = 32;
				int targetY = 21;

				if (this.game.actionCount % 5 == 0 && this.menu.currentId != 16 && !this.game.hasItemAmount(206, (byte)1, false))
					this.addUnit(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.checksum == 39 && this.flags2[13] == 1)
			{
				int targetX = 23;
				int targetY = 14;

				if (this.game.actionCount % 5 == 0 && this.menu.currentId != 47 && !this.game.hasItemAmount(196, (byte)1, false))
					this.addUnit(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.checksum == 49 && this.flags2[19] == 1)
			{

				int targetX = 11;
				int targetY = 25;

				if (this.game.actionCount % 5 == 0 && this.menu.currentId != 48 && !this.game.hasItemAmount(197, (byte)1, false))
					this.addUnit(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.checksum == 54 && this.stage2 == 0 && this.phase2 == 1)
			{
				int targetX = 22;
				int targetY = 7;

				if (this.game.actionCount % 5 == 0 && this.menu.currentId != 2 && !this.game.hasItemAmount(184, (byte)1, false))
					this.addUnit(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.checksum == 64 && this.stage2 == 12 && this.phase2 == 1)
			{

				int targetX = 16;
				int targetY = 4;

				if (this.game.actionCount % 5 == 0 && this.menu.currentId != 14 && !this.game.hasItemAmount(191, (byte)1, false))
					this.addUnit(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
			else if (this.game.checksum == 106 && this.stage2 == 3 && this.phase2 == 1)
			{

				int targetX = 12;
				int targetY = 5;

				if (this.game.actionCount % 5 == 0 && (this.cursor.tileX != targetX || this.cursor.tileY != targetY && !this.game.hasItemAmount(189, (byte)1, false)))
					this.addUnit(96, targetX, targetY, 0, 0, (byte)-1, 0);
			}
		}

		if (this.offsetX > 0)
		{
			this.game.fillCellRect(0, 0, this.offsetX, this.game.boxHeight, 0);
			this.game.fillCellRect(this.game.boxWidth - this.offsetX, 0, this.offsetX, this.game.boxHeight, 0);
		}
		for (int idx = 0; idx < this.enemyCount; idx++)
		{

			if (this.enemies2[idx].visible)
			{
				int posX = this.enemies2[idx].frameIndex * 16 - this.cameraX + 2 + this.offsetX;
				int posY = this.enemies2[idx].animSpeed * 16 - 1 - this.cameraY + this.offsetY;

				this.game.drawImageAt(this.baseImages[6], posX - 1, posY + 14);
				if (this.enemies2[idx].capacity > 90)
				{
					if (this.enemies2[idx].capacity % 3 == 0)
						this.game.drawImageRegion(this.images[1], posX + 2, posY + 3, this.enemies2[idx].kind * 12, 0, 12, 12);
				}
				else
				{
					this.game.drawImageRegion(this.images[1], posX + 2, posY + 3, this.enemies2[idx].kind * 12, 0, 12, 12);
				}
				if (this.state != 3)
				{
					this.enemies2[idx].capacity++;
					if (this.enemies2[idx].capacity > 126)
						this.enemies2[idx].visible = false;
				}
			}
		}
		boolean drawSprites = true;
		if (this.actionPending && this.frame % 10 == 0)
		{
			this.game.fillCellRect(0, 0, this.game.boxWidth, this.game.centerY - this.game.actionCount * 20, 0);
			this.game.fillCellRect(0, this.game.centerY + this.game.actionCount * 20, this.game.boxWidth, this.game.centerY - this.game.actionCount * 20, 0);
			this.drawPanel(10);
			this.checkIntro();
			return;
		}
		if (this.game.choices[6] > 0 && this.hotspotCount > 0 && this.game.actionCount % 4 < 2)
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

			if (!this.sprites[idx].visible || this.sprites[idx].gold == -100 || !this.isWalkableTile(this.sprites[idx].kind))
				continue;
			this.drawSprite2(this.sprites[idx]);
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
			int row2 = start;

			for (; row2 <= end; row2++)
			{
				if (drawSprites)
				{
					for (int col2 = scrollViewL; col2 <= scrollViewR; col2++)
					{
						byte code2 = this.cellCodes[row2 * this.mapWidth + col2];
						if (code2 >= 40 && code2 < 50)
						{
							byte index = (byte)(code2 - 40);
							int posX = col2 * 16 - this.cameraX + this.animOffsetX[index] + this.offsetX + this.cameraX2 * 2;
							int posY = row2 * 16 - this.cameraY + this.animOffsetY[index] + this.offsetY + this.cameraY2 * 2;
							this.game.drawImageAt(this.animFrames[code2 - 40], posX, posY);
						}
					}
				}
				for (int col3 = scrollViewL; col3 <= scrollViewR; col3++)
				{

					byte code3 = this.cellCodes[row2 * this.mapWidth + col3];
					if (code3 > -1 && code3 < 20 || code3 >= 30 && code3 < 40)
						if (this.busy2)
							this.drawEntity(code3, false);
						else
							this.drawEntity(code3, true);
					if (this.game.choices[6] > 0 && timer2 != 1 && timer == 1)
					{

						;
					}
				}
				if (!this.paused && this.cursor.tileY == row2)
					this.drawEntity((byte)120, true);
			}

		}
		if (this.failTimer > 0)
		{
			this.drawSpriteIndicator(this.cursor, this.failCount);
			this.failTimer--;
		}
		for (int idx = 0; idx < this.effectCount; idx++)
		{
			if (this.sprites[idx].visible)
				if (this.sprites[idx].gold == -100)
					this.drawSprite(this.sprites[idx]);
				else if (!this.isWalkableTile(this.sprites[idx].kind))
					this.drawSprite2(this.sprites[idx]);
		}
		this.drawHud();
		if (this.focus != null && (this.pendingAction == 5 || this.pendingAction == 6) && this.actionDelay < this.actionStep)
		{
			int posX = this.focus.pixelX - this.cameraX + this.offsetX + this.hitCount;
			int posY = this.focus.pixelY - this.cameraY + this.offsetY - 16 + this.missCount;

			switch (this.actionDelay)
			{
				case 0:
					this.game.fillBackground(0);
					break;
				case 1:
					this.game.fillCellRect(0, 0, this.game.boxWidth, posY - 5, 0);
					this.game.fillCellRect(0, posY + 5, this.game.boxWidth, this.game.boxHeight - (posY + 5), 0);
					this.game.fillCellRect(0, posY - 5, posX - 80, 10, 0);
					this.game.fillCellRect(posX + 80, posY - 5, this.game.boxWidth - (posX + 80), 10, 0);
					this.game.drawRectAt(posX - 80, posY - 5, 160, 10, 13548172);
					break;
				case 2:
					this.game.fillCellRect(0, 0, this.game.boxWidth, posY - 16, 0);
					this.game.fillCellRect(0, posY + 16, this.game.boxWidth, this.game.boxHeight - (posY + 16), 0);
					this.game.fillCellRect(0, posY - 16, posX - 80, 32, 0);
					this.game.fillCellRect(posX + 80, posY - 16, this.game.boxWidth - (posX + 80), 32, 0);
					this.game.drawRectAt(posX - 80, posY - 16, 160, 32, 13548172);
					break;
				case 3:
					this.game.fillCellRect(0, 0, this.game.boxWidth, posY - 48, 0);
					this.game.fillCellRect(0, posY + 48, this.game.boxWidth, this.game.boxHeight - (posY + 48), 0);
					this.game.fillCellRect(0, posY - 48, posX - 80, 96, 0);
					this.game.fillCellRect(posX + 80, posY - 48, this.game.boxWidth - (posX + 80), 96, 0);
					this.game.drawRectAt(posX - 80, posY - 48, 160, 96, 13548172);
					break;
			}

			if (this.pendingAction == 5)
			{
				this.actionDelay++;
				if (this.actionDelay == this.actionStep)
					this.actionDelay--;
			}
			else if (this.pendingAction == 6)
			{
				this.actionDelay--;
				if (this.actionDelay < 0)
					this.resetAction();
			}
		}
		if (this.game.choices[6] > 0)
		{
			if (this.animFrame2 == 50 + this.bonusScore % 10 * 100)
			{
				this.animFrame2 = 0;
				this.bonusShowing = false;
			}
			if (this.bonusScore % 10 > 0 && this.bonusShowing)
				this.drawBubbles(this.bonusScore % 10);
		}
		else
		{
			this.animFrame2 = 0;
		}
	}

	public void collectHotspots() {
		int hotX = 0;
		int hotY = 0;
		if (this.icons == null)
			return;

		// Each hotspot packs its marker kind, column and row as kind * 10000 + column * 100 + row.
		for (int ty = 0; ty < this.mapHeight; ty++)
		{

			for (int tx = 0; tx < this.mapWidth; tx++)
			{

				if (this.colorBuffer[0] == 4 && this.colorBuffer[1] == 6)
				{
					byte tileCode = this.backBuffer[tx * this.mapWidth + ty];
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
				else if (this.colorBuffer[0] == 2 && this.colorBuffer[1] == 6)
				{
					byte tileCode = this.backBuffer[tx * this.mapWidth + ty];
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
				else if (this.colorBuffer[0] == 3 && this.colorBuffer[1] == 6)
				{
					byte tileCode = this.backBuffer[tx * this.mapWidth + ty];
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
				if (this.colorBuffer[0] == 0 && (this.colorBuffer[1] == 5 || this.colorBuffer[1] == 6))
				{
					if (this.game.checksum == 74)
						break;
					if (this.cellCodes[tx * this.mapWidth + ty] == 106)
					{
						this.hotspots[this.hotspotCount] = ty * 100 + tx + 70000;
						this.hotspotCount++;
					}
					continue;
				}
				if ((this.colorBuffer[0] == 0 && this.colorBuffer[1] == 4 || this.colorBuffer[0] == 4 && this.colorBuffer[1] == 0) && this.cellCodes[tx * this.mapWidth + ty] == 46)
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

	private boolean isWalkableTile(byte kind) {
		if (kind != 1 && kind != 2 && kind != 6 && kind != 10 && kind != 18 && kind != 32 && kind != 51 && kind != 61 && kind != 62 && kind != 63 && kind != 65 && kind != 66 && kind != 67 && kind != 90 && kind != 96 && kind != 96 && kind != 98)
			return false;

		return true;
	}

	public void drawInventoryBar() {
		int tx = 0;
		int ty = 0;
		int centerX = 0;
		int centerY = 0;
		byte res = this.game.bonusFlag;
		int midX = this.game.centerX + this.bubbleImages[0].getWidth() / 2 + this.bubbleImages[2 + res * 7].getWidth() - 1;
		int midY = this.game.centerX - this.bubbleImages[0 + res * 7].getWidth() / 2 - this.bubbleImages[1 + res * 7].getWidth() - 2 + 9;

		int disY = 0;
		for (int idx = 0; idx < 3; idx++)
		{
			int code = this.adjustX(this.itemTotals[idx]);
			if (this.itemTotals[idx] > -1)

			{
				this.game.drawImageRegion(this.baseImages[4 + this.game.bonusFlag], midY - (3 - idx) * 21, this.game.boxHeight - 37 + 18, code * 12, 0, 12, 12);
				if (this.itemCounts[this.adjustY(idx)] > 0)
				{
					int barLen = this.itemCounts[this.adjustY(idx)] * 12 / this.computeCooldown();
					this.game.fillCellRect(midY - (3 - idx) * 21, this.game.boxHeight - 37 + 18, 12, barLen, 0);
				}
			}
			if (this.buffActive[idx] > -1)
			{
				this.game.drawCell(midX + (idx + 1) * 21 - 12, this.game.boxHeight - 37 + 18, this.buffActive[idx]);
				this.game.drawNumber(this.game.iconImages[1], midX + (idx + 1) * 21 - 8, this.game.boxHeight - 37 + 18 + 7, 5, 7, this.buffDurations[idx], 1, -1);
			}
		}
	}

	public void applyItemEffects() {
		if (this.cooldowns[1] > 0)
			this.addUnit(69, this.cursor.tileX, this.cursor.tileY, 0, -16, (byte)-1, 0);
		if (this.cooldowns[7] > 0)
			this.addUnit(71, this.cursor.tileX, this.cursor.tileY, 0, 0, (byte)-1, 0);
		if (this.cooldowns[0] > 0)
			this.addUnit(68, this.cursor.tileX, this.cursor.tileY, 0, 8, (byte)-1, 0);
		if (this.cooldowns[5] > 0)
			this.addUnit(97, this.cursor.tileX, this.cursor.tileY, 0, 0, (byte)-1, 0);
		if (this.cooldowns[2] > 0)
			this.addUnit(70, this.cursor.tileX, this.cursor.tileY, 0, 0, (byte)-1, 0);
		this.dirty4 = false;
	}
}
