package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
	static final byte MAX_CURSOR = 5;
	byte state;
	GameCanvas2 game;
	Image[][] tileImages;
	byte mapWidth;
	byte[] cellCodes;
	byte[] mapData;
	int pixelOffsetX;
	static final byte STATE_ACTION = 2;
	Equipment gameData;
	Enemy[] units;
	byte[][] animTable;
	byte[][] animDataBackup;
	int delay;
	int frameCount2;
	Hero[] effects;
	boolean[] flags;
	Menu menu;
	// cursor info
	Actor cursor;
	int comboStep;
	int holdCounter;
	int mode;
	int actionCounter;
	int randomRange;
	static final byte ACT_SWAP = 3;
	int[][] stats;
	boolean fastMode;
	int[] cooldowns;
	int lastCheck;
	int lastAction;
	byte lastTile;
	boolean dirty2;

	public void drawUnitFrame(Actor actor, int targetX, int targetY) {
		byte tileStartIndex = 0;
		byte spriteSet = 0;
		int imageIndex = 0;
		int frameIndex = 0;
		byte attackPattern = -1;
		int tileImageIndex;
		/****** this check is for whether the action is for enemy units or hero ****/
		if (actor.unitType < 30) {
			tileImageIndex = actor.slot + 2;
			spriteSet = gameData.enemyStats[tileImageIndex - 2][4];
			attackPattern = gameData.enemyStats[actor.slot][9];
			tileStartIndex = gameData.enemyStats[actor.slot][0];
		} else if (actor.unitType < 40) {
			tileImageIndex = actor.slot + 2 + gameData.enemyTypeCount;
			spriteSet = gameData.specialStats[actor.slot][4];
			attackPattern = gameData.specialStats[actor.slot][5];
			tileStartIndex = gameData.specialStats[actor.slot][0];
		} else {
			tileImageIndex = actor.slot;
		}

		int value = 0 + gameData.buffer[tileImageIndex];

		if (tileStartIndex > 20 && tileStartIndex < 30
				&& actor.animState != 0) {
			value++;
		} else if ((tileStartIndex == 48 || tileStartIndex == 49
				|| tileStartIndex == 50 || tileStartIndex == 51 || tileStartIndex == 53)
				&& actor.animState == 1) {
			value++;
		}
		/********************** Animation frame selection ****************/
		if (actor.animState == 2) {
			frameIndex = actor.frameTick;
			if (tileImageIndex == 0) {
				if (actor.charges > 0) {
					if (game.flags[game.bonusFlag] == 2) {
						if (actor.charges == 1) {
							value += 6 + actor.charges;
						} else {
							value += 6 + 2;
						}
					} else {
						value += 6 + actor.charges;
					}
				} else {
					if (comboStep > 0) {
						value += 2 + comboStep - 1;
					} else {
						value += 2;
					}
				}
			} else {
				if (actor.charges == 2) {
					value += 3;
				} else {
					if (actor.charges == 1) {
						value += 2;
					} else {
						value++;
					}
				}
			}
		} else {
			if (tileImageIndex == 0) {
				mode++;
				if (mode > 5) {
					mode = 5;
				}
				if (actor.animState == 0) {
					actor.frameTick++;
					
					if (actor.frameTick >= animTable[value][2]) {

						actor.frameTick = 0;
					}
					frameIndex = actor.frameTick;
				} else {
					if (actor.animState == 3) {
						frameIndex = actor.frameTick / 2;
						actor.frameTick++;
						if (actor.frameTick >= animTable[value][2] * 2) {
							actor.frameTick = 0;
						}
					} else if (actor.animState == 4) {
						value += 5 + 1;
						frameIndex = actor.frameTick;
					} else if (actor.animState == 5) {
						value += 7 + 11 + 1;
						actor.frameTick++;
						if (actor.frameTick >= animTable[value][2]) {
							actor.frameTick = 0;
							actor.animState = 3;
						}
						frameIndex = actor.frameTick;
					} else {
						value++;
						if (actor.frameTick >= animTable[value][2]) {
							actor.frameTick = 2;
						}

						frameIndex = actor.frameTick;
					}
				}
			} else {
				if (actor.animState == 0) {
					frameIndex = actor.frameTick / 2;
					actor.frameTick++;
					if (actor.frameTick >= animTable[value][2] * 2) {
						actor.frameTick = 0;
					}
					if (frameIndex >= animTable[value][2]) {
						frameIndex = 0;
					}
				} else {
					if (actor.animState == 4) {
						if (attackPattern >= 5 && attackPattern < 10) {
							value += 2;
							frameIndex = actor.frameTick;
						}
					} else {
						actor.frameTick++;
						if (actor.frameTick >= animTable[value][2]) {
							actor.frameTick = 0;
						}
						frameIndex = actor.frameTick;
						if (actor.animCounter >= actor.animLimit) {
							actor.animState = 0;
						}
					}
				}
			}
		}
		/******************** Drawing ******************************************/
		int nMove;

		if (animTable[value][0] == 2) {
			nMove = actor.direction / 2;
		} else if (animTable[value][0] == 1) {
			nMove = 0;
		} else {
			nMove = actor.direction;
		}
		byte nSizer = animTable[value][1];
		// start of the frame data for the current direction
		int dirOffset = (animTable[value][2] * 3 * animTable[value][1]
				+ animTable[value][2] * nSizer) * nMove;
		for (int bPos = 0; bPos < nSizer; bPos++) {
			byte bTot = animDataBackup[value][dirOffset
					+ animTable[value][2] * 3 * animTable[value][1]
					+ frameIndex * nSizer + bPos];
			if (bTot > -1) {
				int partBase = animTable[value][2] * 3 * bTot;
				int frameTile = animDataBackup[value][dirOffset + partBase
						+ animTable[value][2] * 2 + frameIndex];
				if (frameTile > -1) {
					if (tileImageIndex == 0) {
						imageIndex = tierOf(frameTile);
						// make zero based
						frameTile -= tierStart(imageIndex);
						game.drawImageRegion(
								tileImages[tileImageIndex][imageIndex],
								targetX
										- animDataBackup[value][dirOffset + partBase
												+ (animTable[value][2] * 0)
												+ frameIndex],
								targetY
										- animDataBackup[value][dirOffset + partBase
												+ (animTable[value][2] * 1)
												+ frameIndex],
								gameData.heroFrameX[imageIndex][frameTile],
								gameData.heroFrameY[imageIndex][frameTile],
								gameData.heroFrameWidth[imageIndex][frameTile],
								gameData.heroFrameHeight[imageIndex][frameTile]);
					} else if (actor.unitType < 30) {
						imageIndex = 0;
						if ((spriteSet > 29 && spriteSet < 40)) {
							if (frameTile < 7) {
								imageIndex = 0;
							} else {
								imageIndex = 1;
								frameTile -= 7;
							}
						}
					} else if (actor.unitType < 40) {
						imageIndex = 0;
					}
					if (tileImageIndex != 0)
						switch (imageIndex) {
						case 0:
							game.drawImageRegion(
									tileImages[tileImageIndex][imageIndex],
									targetX
											- animDataBackup[value][dirOffset + partBase
													+ (animTable[value][2] * 0)
													+ frameIndex],
									targetY
											- animDataBackup[value][dirOffset + partBase
													+ (animTable[value][2] * 1)
													+ frameIndex],
									gameData.textures0[tileImageIndex][frameTile],
									gameData.icons0[tileImageIndex][frameTile],
									gameData.models0[tileImageIndex][frameTile],
									gameData.sounds0[tileImageIndex][frameTile]);
							break;

						case 1:
							game.drawImageRegion(
									tileImages[tileImageIndex][imageIndex],
									targetX
											- animDataBackup[value][dirOffset + partBase
													+ (animTable[value][2] * 0)
													+ frameIndex],
									targetY
											- animDataBackup[value][dirOffset + partBase
													+ (animTable[value][2] * 1)
													+ frameIndex],
									gameData.stats1[tileImageIndex][frameTile],
									gameData.flags1[tileImageIndex][frameTile],
									gameData.colors1[tileImageIndex][frameTile],
									gameData.offsets1[tileImageIndex][frameTile]);
							break;

						case 2:
							game.drawImageRegion(
									tileImages[tileImageIndex][imageIndex],
									targetX
											- animDataBackup[value][dirOffset + partBase
													+ (animTable[value][2] * 0)
													+ frameIndex],
									targetY
											- animDataBackup[value][dirOffset + partBase
													+ (animTable[value][2] * 1)
													+ frameIndex],
									gameData.sizes2[tileImageIndex][frameTile],
									gameData.levels2[tileImageIndex][frameTile],
									gameData.ranges2[tileImageIndex][frameTile],
									gameData.costs2[tileImageIndex][frameTile]);
							break;
						}
				}
			}
		}
		if (actor.animState == 2) {
			if (tileImageIndex == 0) {
				if (lastCheck > 0) {
					if (actor.frameTick == 1) {
						actor.frameTick--;
						lastCheck--;
					}
				}
				if (state == 1) {
					if (actor.charges < 1
							&& actor.frameTick == animTable[value][2] - 4) {
						attackNearby();
					}
				}
			} else {
				if (actor.unitType < 30) {
					byte attackKind = gameData.enemyStats[actor.slot][5];
					if (attackKind == 0 && gameData.enemyStats[actor.slot][9] < 10
							&& actor.frameTick == 3) {
						attemptAttack(-actor.recoil, false);
					} else if (attackKind > 0) {
						if (actor.frameTick == 4) {
							int effectId = -1;
							if (attackKind == 1) {
								attemptAttack(-actor.recoil, false);
							} else if (attackKind == 2) {
								effectId = 81;
								attemptAttack(-actor.recoil, false);
							} else if (attackKind == 3) {
								effectId = 95;
								attemptAttack(-actor.recoil, false);
							}
							if (effectId > 0) {
								addUnit(effectId, cursor.col, cursor.row, 0, 0,
										(byte) -1, 0);
							}
						}
					}
				}
			}
			actor.frameTick++;
			if (actor.frameTick >= animTable[value][2]) {
				actor.frameTick = 0;
				actor.charges = 0;
				if (tileImageIndex == 0) {
					holdCounter = 0;
					mode = 0;
					actor.animState = 0;
				} else if (actor.unitType < 30) {
					actor.animState = 0;
				} else {
					if (tileStartIndex == 54) {
						actor.frameTick = animTable[value][2] - 3;
					} else {
						actor.animState = 0;
					}
				}
			}

		} else {
			if (actor.animState == 4) {
				actor.frameTick++;
				if (actor.frameTick >= animTable[value][2]) {
					if (tileImageIndex == 0) {
						// hold the hero in the last frame
						actor.frameTick = animTable[value][2] - 1;
					} else {
						if (attackPattern == 6) {
							cellCodes[actor.row * mapWidth + actor.col + 1] = -6;
							cellCodes[actor.row * mapWidth + actor.col - 1] = -6;
						}
						leaveTile(actor, true);
						actor.reset();
						delay = 0;
					}
				}
			}
		}
	}

	// moves the unit in the given direction
	private void dispatchAction(Actor tile, byte code, int steps) {
		switch (code) {
		case 0:
			moveUpSteps(tile, steps);
			break;
		case 1:
			moveRightSteps(tile, steps);
			break;
		case 2:
			moveDownSteps(tile, steps);
			break;
		case 3:
			moveLeftSteps(tile, steps);
			break;
		}

	}

	/**
	 * This function handles all the attacks on the tiles ahead of hero
	 */
	private void attackNearby() {
		int hit = 0;
		switch (comboStep) {
		case 1:
		case 4:
			switch (cursor.direction) {
			case 0:
			case 2:
				hit += attackCellAt(cursor.col, cursor.row)
						+ attackCellAt(cursor.col - 1, cursor.row)
						+ attackCellAt(cursor.col + 1, cursor.row);
				break;
			case 1:
			case 3:
				hit += attackCellAt(cursor.col, cursor.row)
						+ attackCellAt(cursor.col, cursor.row - 1)
						+ attackCellAt(cursor.col, cursor.row + 1);
				break;
			}
			break;
		case 2:
		case 3:
			hit += attackCellAt(cursor.col, cursor.row);
			if ((comboStep == 2 && game.dialogOpen)
					|| comboStep == 3) {
				switch (cursor.direction) {
				case 0:
					hit += attackCellAt(cursor.col, cursor.row - 1);
					break;
				case 1:
					hit += attackCellAt(cursor.col + 1, cursor.row);
					break;
				case 2:
					hit += attackCellAt(cursor.col, cursor.row + 1);
					break;
				case 3:
					hit += attackCellAt(cursor.col - 1, cursor.row);
					break;
				}
			}
			break;
		}
		Actor tile = cursor;
		if (hit % 10 < 1) {
			for (int i = 0; i < 4; i++) {
				if (tile.direction != i) {
					int pos = neighborIndexOf(tile, (byte) i, 1);
					byte index = (pos > -1) ? cellCodes[pos] : -1;
					// if probe is valid and not ignored
					if (index >= 0 && index < 20) {
						// an enemy was found in the specified direction
						Enemy unit = units[index];
						if (unit.animCounter >= unit.animLimit) {
							if (tile.unitType == 120) {

								cursor.target = unit;
							} else {
								cursor.target = null;
							}
							delay = 10;
							tile.direction = (byte) i;
							if (unit.owner == null) {
								unit.owner = tile;
							}
							if (game.randomInt(1, 100) < 50) {
								unit.engaged = true;
								hit += 10;
								unit.waitTicks = 0;
								if (unit.targetId < 0)
									unit.targetId = tile.direction;
								// now damage the unit got hit
								int damage = stats[game.bonusFlag][4]
										+ (stats[game.bonusFlag][9] / 2)
										+ game.randomInt(0, randomRange);
								hurtUnit(unit.id, damage);
								
								addUnit(0, unit.col, unit.row, 0, -15,
										(byte) -1, 0);
							}
						}
						break;
					}
				}
			}
		}
		if (hit / 10 > 0) {
			if (game.flagF) {
				if (comboStep == 1 || comboStep == 3) {
					if (game.bonusFlag == 0) {
						game.delayer.playSound(0);
					} else {
						game.delayer.playSound(2);
					}
				}
			} else {

				if (comboStep == 1 || comboStep == 2 || comboStep == 3) {
					if (game.bonusFlag == 0) {
						game.delayer.playSound(0);
					} else {
						game.delayer.playSound(2);
					}
				} else if (comboStep == 4) {
					if (game.bonusFlag == 0) {
						game.delayer.playSound(1);
					} else {
						game.delayer.playSound(3);
					}
				}

			}

		} else {
			if (menu.pending != 0) {
				game.difficulty = 0;
			}
			if (game.difficulty == 0) {

				if (game.flagF) {
					if (comboStep == 1 || comboStep == 3) {
						playCancelSound();
					}
				} else {
					playCancelSound();
				}

			}

		}
	}

	private int attackCellAt(int col, int row) {
		Actor cur = cursor;
		int hit = 0;
		// probe for the specified cell
		int probe = probeTileIndex(col, row, cur.direction, 1);
		byte index = (probe > -1) ? cellCodes[probe] : -1;
		// if probe is valid and not ignored
		if (index >= 0 && index < 20) {
			// an enemy was found in the specified direction
			Enemy unit = units[index];
			if (unit.animState != 4) {
				byte type = gameData.enemyStats[unit.slot][9];
				if (unit.animCounter >= unit.animLimit) {
					hit++;
					cur.target = unit;
					delay = 10;
					unit.dead = false;
					if (unit.owner == null)
						unit.owner = cur;
					int probability;
					int chance = game.randomInt(1, 100);
					if (game.bonusFlag == 0) {
						if (game.effectsCount > 0) {
							probability = calcHitRate(cur.pixelX
									- (gameData.enemyStats[unit.slot][3] + 60));
						} else {
							probability = calcHitRate(cur.pixelX
									- gameData.enemyStats[unit.slot][3]);
						}
					} else {
						if (game.effectsCount > 0) {
							probability = calcHitRate(cur.pixelY
									- (gameData.enemyStats[unit.slot][3] + 60));
						} else {
							probability = calcHitRate(cur.pixelY
									- gameData.enemyStats[unit.slot][3]);
						}
					}
					if (chance < probability) {

						unit.engaged = true;
						unit.waitTicks = 0;
						if (type != 5 && type != 6) {
							if (unit.targetId < 0)
								unit.targetId = cur.direction;
						} else {
							unit.animState = 2;
							unit.frameTick = 0;

						}
						hit += 10;
						// now damage the unit got hit
						int damage = stats[game.bonusFlag][4]
								+ game.randomInt(0, randomRange);
						// combo modes
						if (comboStep == 2) {
							damage += (damage / 10);
						} else if (comboStep == 3) {
							damage += (damage / 5);
							dispatchAction(unit, cur.direction, 1);
							game.delayer.pause(200);
							pushUnit();
						} else if (comboStep == 4) {
							damage += (2 * damage / 5);
							queueAction(cur.direction % 2, 6);
							dispatchAction(unit, cur.direction, 1);
							game.delayer.pause(200);

						}
						if (stats[game.bonusFlag][6] >= chance
								&& chance != 0) {

							damage = damage * 2;
							addUnit(74, unit.col, unit.row, 0, 0, (byte) -1, 0);
						} else {
							addUnit(0, unit.col, unit.row, 0, -15,
									(byte) -1, 0);

						}

						hurtUnit(unit.id, damage);

					} else {
						// attack has missed
						addEffect(unit.col, unit.row, 2, 0);
					}

				} else {
					addEffect(unit.col, unit.row, 2, 0);
				}
			}
		}
		return hit;
	}

	/**
	 * 
	 * moves the cursor into the cell ahead when that cell holds the code -6
	 */
	private void pushUnit() {
		if (cooldowns[7] <= 0 && !fastMode) {
			int index = neighborIndexOf(cursor, cursor.direction, 1);
			byte tile = -1;
			if (index > -1) {
				tile = cellCodes[index];
			}
			if (tile == -6) {
				switch (cursor.direction) {
				case 0:
					cursor.row--;
					swapObject(cursor, (cursor.row + 1) * mapWidth
							+ cursor.col, cursor.row * mapWidth + cursor.col);
					break;
				case 1:
					cursor.col++;
					swapObject(cursor, (cursor.row) * mapWidth + cursor.col
							- 1, cursor.row * mapWidth + cursor.col);
					break;
				case 2:
					cursor.row++;
					swapObject(cursor, (cursor.row - 1) * mapWidth
							+ cursor.col, cursor.row * mapWidth + cursor.col);
					break;
				case 3:
					cursor.col--;
					swapObject(cursor, cursor.row * mapWidth + cursor.col + 1,
							cursor.row * mapWidth + cursor.col);
					break;
				}
				actionCounter = 2;
			}
		}
	}

/** 
*	plays the sound when the attack is not possible
**/
	private void playCancelSound() {
		if (game.bonusFlag == 0) {
			game.delayer.playSound(24);
		} else {
			game.delayer.playSound(25);
		}
	}

}
