package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
	int level = 0;

	static int lastKey = 0;

	static final byte LAST_SLOT = 11;

	byte state;

	GameCanvas2 game;

	Image[][] dataImages;

	byte mapWidth;

	byte mapHeight;

	byte cellCodes[];

	byte mapData[];

	int offsetX;

	int offsetY;

	int slotWidth;

	static final int TILE_SIZE = 16;

	int cameraX;

	int cameraY;

	static final byte ACT_WAIT = 2;

	static final byte DEFAULT_OFFSET = -4;

	Equipment gameData;

	int cursorIndex;

	byte assignments[][];

	int frameCount2;

	Hero sprites[];

	Hero effects[];

	static final byte HERO_TYPE_MIN = 40;

	Actor cursor;

	static final byte ACT_ATTACK = 9;

	int stats[][];

	boolean fastMode;

	int skillLevels[];

	int itemCounts[];

	int itemTotals[];

	int cooldowns[];

	int score;

	int hitCount;

	int missCount;

	boolean fastScroll;

	boolean gameOver;

	Image icons[];

	public int skillCost(int i) {
		int j = 0;
		if (game.bonusFlag == 0) {
			switch (i) {
				default:
					break;

				case 0:
					j = 20 + (skillLevels[0] < 2 ? 0 : skillLevels[0]) * 20 / 10;
					break;

				case 1:
					j = 20 + (skillLevels[1] < 2 ? 0 : skillLevels[1]) * 20 / 10;
					break;
			}
			if (game.flags[game.bonusFlag] == 1) {
				switch (i) {
					default:
						break;

					case 2:
						j = 40 + (skillLevels[2] < 2 ? 0 : skillLevels[2]) * 40 / 10;
						break;

					case 3:
						j = 60 + (skillLevels[3] < 2 ? 0 : skillLevels[3]) * 60 / 10;
						break;

					case 4:
						j = 90 + (skillLevels[4] < 2 ? 0 : skillLevels[4]) * 90 / 10;
						break;

					case 5:
						j = 300 - (skillLevels[5] < 2 ? 0 : skillLevels[5]) * 10;
						if (j < 10)
							j = 10;
						break;

					case 6:
						if (stats[game.bonusFlag][2] >= 100) {
							j = 0;
							break;
						}
						j = 100;
						break;
				}
			} else if (game.flags[game.bonusFlag] == 2) {
				switch (i) {
					default:
						break;

					case 2:
						j = 80 + (skillLevels[7] < 2 ? 0 : skillLevels[7]) * 80 / 10;
						break;

					case 3:
						j = 100 + (skillLevels[8] < 2 ? 0 : skillLevels[8]) * 100 / 10;
						break;

					case 4:
						j = 150 + (skillLevels[9] < 2 ? 0 : skillLevels[9]) * 150 / 10;
						break;

					case 5:
						j = 200 + (skillLevels[10] < 2 ? 0 : skillLevels[10]) * 200 / 10;
						break;

					case 6:
						j = 300 + (skillLevels[11] < 2 ? 0 : skillLevels[11]) * 300 / 10;
						break;
				}
			}
		} else {
			switch (i) {
				default:
					break;

				case 0:
					j = 20 + (skillLevels[12] < 2 ? 0 : skillLevels[12]) * 20 / 10;
					break;

				case 1:
					j = 20 + (skillLevels[13] < 2 ? 0 : skillLevels[13]) * 20 / 10;
					break;
			}
			if (game.flags[game.bonusFlag] == 1) {
				switch (i) {
					default:
						break;

					case 7:
						j = 40 + (skillLevels[14] < 2 ? 0 : skillLevels[14]) * 40 / 10;
						break;

					case 8:
						j = 60 + (skillLevels[15] < 2 ? 0 : skillLevels[15]) * 60 / 10;
						break;

					case 9:
						j = 90 + (skillLevels[16] < 2 ? 0 : skillLevels[16]) * 90 / 10;
						break;

					case 10:
						j = 120 + (skillLevels[17] < 2 ? 0 : skillLevels[17]) * 120 / 10;
						break;

					case 11:
						j = 200 + (skillLevels[18] < 2 ? 0 : skillLevels[18]) * 200 / 10;
						break;
				}
			} else if (game.flags[game.bonusFlag] == 2) {
				switch (i) {
					default:
						break;

					case 7:
						j = 80 + (skillLevels[19] < 2 ? 0 : skillLevels[19]) * 80 / 10;
						break;

					case 8:
						j = 100 + (skillLevels[20] < 2 ? 0 : skillLevels[20]) * 100 / 10;
						break;

					case 9:
						j = 150 + (skillLevels[21] < 2 ? 0 : skillLevels[21]) * 150 / 10;
						break;

					case 10:
						j = 200 + (skillLevels[22] < 2 ? 0 : skillLevels[22]) * 200 / 10;
						break;

					case 11:
						j = 300 + (skillLevels[23] < 2 ? 0 : skillLevels[23]) * 300 / 10;
						break;
				}
			}
		}
		return j;
	}

	private int computeRange(int i) {
		int j = 0;
		int k = cursor.stage - 1;
		int l = 0;
		int i1 = 0;
		int j1 = 0;
		int k1 = sumBonus(0);
		int l1 = sumBonus(4);
		int i2 = game.computeDamage(game.bonusFlag, game.flags[game.bonusFlag], k, stats[game.bonusFlag][9] + k1, stats[game.bonusFlag][13] + l1, skillLevels, stats[game.bonusFlag][4]);
		if (game.bonusFlag == 0 && game.flags[game.bonusFlag] == 1)
			;
		if (game.bonusFlag == 1 && game.flags[game.bonusFlag] != 1 && game.flags[game.bonusFlag] != 2)
			;
		int j2 = i2;
		return j2;
	}

	private int computeCooldown() {
		int i = 0;
		if (game.bonusFlag == 0) {
			if (game.flags[0] == 0) {
				i = 200 - stats[game.bonusFlag][13];
				if (i < 30)
					i = 30;
			} else if (game.flags[0] == 1) {
				if (itemCounts[0] <= 0 && itemCounts[1] <= 0 && itemTotals[0] >= 2 && itemTotals[1] >= 2 && itemTotals[2] >= 2) {
					i = 300 - skillLevels[31] * 10 - stats[game.bonusFlag][13];
					if (i < 80)
						i = 80;
				} else {
					i = 200 - stats[game.bonusFlag][13];
					if (i < 30)
						i = 30;
				}
			} else if (game.flags[0] == 2) {
				if (itemCounts[0] <= 0 && itemCounts[1] <= 0 && itemTotals[0] >= 2 && itemTotals[1] >= 2 && itemTotals[2] >= 2) {
					i = 600 - skillLevels[31] * 10 - stats[game.bonusFlag][13] * 3;
					if (i < 160)
						i = 160;
				} else {
					i = 200 - stats[game.bonusFlag][13];
					if (i < 30)
						i = 30;
				}
			}
		} else if (game.flags[1] == 0) {
			i = 200 - stats[game.bonusFlag][13];
			if (i < 30)
				i = 30;
		} else if (game.flags[1] == 1) {
			if (itemCounts[12] <= 0 && itemCounts[13] <= 0 && itemTotals[0] >= 2 && itemTotals[1] >= 2 && itemTotals[2] >= 2) {
				i = 350 - stats[game.bonusFlag][13];
				if (i < 80)
					i = 80;
			} else {
				i = 200 - stats[game.bonusFlag][13];
				if (i < 30)
					i = 30;
			}
		} else if (game.flags[1] == 2) {
			if (itemCounts[12] <= 0 && itemCounts[13] <= 0 && itemTotals[0] >= 2 && itemTotals[1] >= 2 && itemTotals[2] >= 2) {
				i = 1150 - stats[game.bonusFlag][13];
				if (i < 160)
					i = 160;
			} else {
				i = 200 - stats[game.bonusFlag][13];
				if (i < 30)
					i = 30;
			}
		}
		return i;
	}

	private void activateSkill(int i) {
		int j = adjustY(i);
		if (j < 0)
			return;
		itemCounts[j] = computeCooldown();
		for (int k = 0; k < 24; k++)
			if (itemCounts[k] > 0);
		if (itemCounts[j] < 0)
			itemCounts[j] = 0;
		switch (j) {
			case 3:
				if (game.bonusFlag == 0 && game.flags[0] == 1)
					cursor.setWait(cursor.power * skillLevels[3] * 7 / 100 + 10);
				break;

			case 5:
				if (game.bonusFlag == 0 && game.flags[0] == 1) {
					for (int l = 0; l < 3; l++)
						if (itemTotals[l] > -1 && itemTotals[l] != 5)
							itemCounts[itemTotals[l]] = 0;

				}
				break;

			case 7:
				if (game.bonusFlag == 0 && game.flags[0] == 2) {
					cooldowns[5] = 120 + (skillLevels[7] - 1) * 24;
					if (cooldowns[5] >= 3600)
						cooldowns[5] = 3600;
					if (effects[4] == null)
						addUnit(97, cursor.tileX, cursor.tileY, 0, 0, (byte) -1, 0);
				}
				break;

			case 17:
				if (game.bonusFlag == 1 && game.flags[1] == 1) {
					cooldowns[0] = 60 + (skillLevels[17] - 1) * 24;
					if (effects[3] == null)
						addUnit(68, cursor.tileX, cursor.tileY, 0, 8, (byte) -1, 0);
				}
				break;
		}
	}

	public void onVolumeChange(int i) {
		switch (state) {
			default:
				break;

			case 1:
				lastKey = 0;
				break;
		}
	}

	public void onSelect(int i) {
	}

	public void scrollUp() {
		cursor.pixelY -= slotWidth;
		scrollUpIfInside(cursor.tileY);
	}

	public void scrollUpIfInside(int i) {
		if (offsetY > 0)
			return;
		if (i < mapHeight - game.tileW) {
			if (fastScroll)
				missCount -= slotWidth;
			cameraY -= slotWidth;
			if (cameraY < 0)
				cameraY = 0;
			updateViewport();
		}
	}

	public void scrollDown() {
		cursor.pixelY += slotWidth;
		scrollDownIfInside(cursor.tileY);
	}

	public void scrollDownIfInside(int i) {
		if (offsetY > 0)
			return;
		if (i > game.rowLimit) {
			if (fastScroll)
				missCount += slotWidth;
			cameraY += slotWidth;
			if (cameraY > mapHeight * 16 - (game.boxHeight - game.margin * 16))
				cameraY = mapHeight * 16 - (game.boxHeight - game.margin * 16);
			updateViewport();
		}
	}

	public void scrollLeft() {
		cursor.pixelX -= slotWidth;
		scrollLeftIfInside(cursor.tileX);
	}

	public void scrollLeftIfInside(int i) {
		if (offsetX > 0)
			return;
		if (i < mapWidth - game.cellSize) {
			if (fastScroll)
				hitCount -= slotWidth;
			cameraX -= slotWidth;
			if (cameraX < 0)
				cameraX = 0;
			updateViewport();
		}
	}

	public void scrollRight() {
		cursor.pixelX += slotWidth;
		scrollRightIfInside(cursor.tileX);
	}

	public void scrollRightIfInside(int i) {
		if (offsetX > 0)
			return;
		if (i > game.cellRows) {
			if (fastScroll)
				hitCount += slotWidth;
			cameraX += slotWidth;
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
			swapObject(gameActor, (gameActor.tileY + 1) * mapWidth + gameActor.tileX, gameActor.tileY * mapWidth + gameActor.tileX);
			gameActor.dirty = 1;
			gameActor.frame = 0;
			gameActor.dir = 0;
			return;
		}
	}

	// Tries the farthest step first and stops on the first cell whose code is <= -6.
	public void moveUpSteps(Actor gameActor, int i) {
		int j = gameActor.tileY * mapWidth + gameActor.tileX;
		int k = 0;
		int l = i;
		do {
			if (l <= 0)
				break;
			k = gameActor.tileY - l;
			if (k < 0)
				k = 0;
			if (cellCodes[k * mapWidth + gameActor.tileX] <= -6) {
				gameActor.tileY = k;
				updatePixelPosition(gameActor);
				swapObject(gameActor, j, gameActor.tileY * mapWidth + gameActor.tileX);
				break;
			}
			l--;
		} while (true);
	}

	public void moveRight(Actor gameActor) {
		if (gameActor.tileX >= mapWidth - 1) {
			return;
		} else {
			gameActor.tileX++;
			swapObject(gameActor, gameActor.tileY * mapWidth + gameActor.tileX - 1, gameActor.tileY * mapWidth + gameActor.tileX);
			gameActor.dirty = 1;
			gameActor.frame = 0;
			gameActor.dir = 1;
			return;
		}
	}

	public void moveRightSteps(Actor gameActor, int i) {
		int j = gameActor.tileY * mapWidth + gameActor.tileX;
		int k = 0;
		int l = i;
		do {
			if (l <= 0)
				break;
			k = gameActor.tileX + l;
			if (k > mapWidth - 1)
				k = mapWidth - 1;
			if (cellCodes[gameActor.tileY * mapWidth + k] <= -6) {
				gameActor.tileX = k;
				updatePixelPosition(gameActor);
				swapObject(gameActor, j, gameActor.tileY * mapWidth + gameActor.tileX);
				break;
			}
			l--;
		} while (true);
	}

	public void moveDown(Actor gameActor) {
		if (gameActor.tileY >= mapHeight - 1) {
			return;
		} else {
			gameActor.tileY++;
			swapObject(gameActor, (gameActor.tileY - 1) * mapWidth + gameActor.tileX, gameActor.tileY * mapWidth + gameActor.tileX);
			gameActor.dirty = 1;
			gameActor.frame = 0;
			gameActor.dir = 2;
			return;
		}
	}

	public void moveDownSteps(Actor gameActor, int i) {
		int j = gameActor.tileY * mapWidth + gameActor.tileX;
		int k = 0;
		int l = i;
		do {
			if (l <= 0)
				break;
			k = gameActor.tileY + l;
			if (k > mapHeight - 1)
				k = mapHeight - 1;
			if (cellCodes[k * mapWidth + gameActor.tileX] <= -6) {
				gameActor.tileY = k;
				updatePixelPosition(gameActor);
				swapObject(gameActor, j, gameActor.tileY * mapWidth + gameActor.tileX);
				break;
			}
			l--;
		} while (true);
	}

	public void moveLeft(Actor gameActor) {
		if (gameActor.tileX <= 0) {
			return;
		} else {
			gameActor.tileX--;
			swapObject(gameActor, gameActor.tileY * mapWidth + gameActor.tileX + 1, gameActor.tileY * mapWidth + gameActor.tileX);
			gameActor.dirty = 1;
			gameActor.frame = 0;
			gameActor.dir = 3;
			return;
		}
	}

	public void moveLeftSteps(Actor gameActor, int i) {
		int j = gameActor.tileY * mapWidth + gameActor.tileX;
		int k = 0;
		int l = i;
		do {
			if (l <= 0)
				break;
			k = gameActor.tileX - l;
			if (k < 0)
				k = 0;
			if (cellCodes[gameActor.tileY * mapWidth + k] <= -6) {
				gameActor.tileX = k;
				updatePixelPosition(gameActor);
				swapObject(gameActor, j, gameActor.tileY * mapWidth + gameActor.tileX);
				break;
			}
			l--;
		} while (true);
	}

	private void resetGame(boolean flag) {
		if (flag) {
			cameraX = 0;
			cameraY = 0;
			cursor.pixelX = game.centerX;
			cursor.pixelY = game.centerY;
		}
		cursor.stepCount = 0;
		game.actionCount = 0;
		cursor.stage = 0;
		game.dialogIndex = -1;
		game.lastMenu = -1;
		game.activeIndex = -1;
		game.unloadResources();
	}

	public void updateBlocked() {
		int j = 0;
		if (game.bonusFlag == 0) {
			for (int i = 0; i < 5; i++)
				if (game.buffer[i] >= 0) {
					short i1 = gameData.itemValues[game.buffer[i]];
					if (cursor.progressSide0 < i1) {
						fastMode = true;
						break;
					}
					fastMode = false;
				} else {
					fastMode = false;
				}

		} else {
			for (int j1 = 0; j1 < 5; j1++)
				if (game.buffer[j1] >= 0) {
					short j2 = gameData.itemValues[game.buffer[j1]];
					if (cursor.progressSide1 < j2) {
						fastMode = true;
						break;
					}
					fastMode = false;
				} else {
					fastMode = false;
				}

		}
		if (game.difficulty != 0)
			fastMode = false;
	}

	public void spawnWave(boolean flag) {
		updateBlocked();
		triggerTile(0, game.bonusFlag + 1, false, 0);
		if (game.bonusFlag == 0) {
			if (cursor.progressSide0 < 10) {
				triggerTile(3, game.bonusFlag, false, 0);
				triggerTile(2, 0 + game.flags[0], false, 0);
			} else if (cursor.progressSide0 < 20) {
				triggerTile(3, game.bonusFlag, false, 1);
				triggerTile(2, 1 + game.flags[0], false, 0);
			} else if (game.flags[0] > 0) {
				if (cursor.progressSide0 < 30) {
					triggerTile(2, 2 + (game.flags[0] - 1) * 4, false, 0);
				} else if (cursor.progressSide0 < 40) {
					triggerTile(3, game.bonusFlag, false, 2);
					triggerTile(2, 3 + (game.flags[0] - 1) * 4, false, 0);
				} else {
					if (cursor.progressSide0 < 50)
						triggerTile(2, 4 + (game.flags[0] - 1) * 4, false, 0);
					else
						triggerTile(2, 5 + (game.flags[0] - 1) * 4, false, 0);
					triggerTile(3, game.bonusFlag, false, 3);
				}
			} else if (cursor.progressSide0 == 20) {
				triggerTile(3, game.bonusFlag, false, 1);
				triggerTile(2, 1 + game.flags[0], false, 0);
			}
		}
		if (game.bonusFlag == 1) {
			if (cursor.progressSide1 < 10) {
				triggerTile(3, game.bonusFlag, false, 0);
				triggerTile(2, 10 + game.flags[1], false, 0);
			} else if (cursor.progressSide1 < 20) {
				triggerTile(3, game.bonusFlag, false, 1);
				triggerTile(2, 11 + game.flags[1], false, 0);
			} else if (game.flags[1] > 0) {
				if (cursor.progressSide1 < 30) {
					triggerTile(2, 12 + (game.flags[1] - 1) * 4, false, 0);
				} else if (cursor.progressSide1 < 40) {
					triggerTile(3, game.bonusFlag, false, 2);
					triggerTile(2, 13 + (game.flags[1] - 1) * 4, false, 0);
				} else {
					if (cursor.progressSide1 < 50)
						triggerTile(2, 14 + (game.flags[1] - 1) * 4, false, 0);
					else
						triggerTile(2, 15 + (game.flags[1] - 1) * 4, false, 0);
					triggerTile(3, game.bonusFlag, false, 3);
				}
			} else if (cursor.progressSide1 == 20) {
				triggerTile(3, game.bonusFlag, false, 1);
				triggerTile(2, 11 + game.flags[1], false, 0);
			}
		}
		if (!flag && effects[3] != null && effects[3].active) {
			cooldowns[0] = -1;
			effects[3].active = false;
			effects[3] = null;
		}
	}

}
