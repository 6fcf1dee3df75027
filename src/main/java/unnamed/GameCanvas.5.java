package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {

	int counter;

	byte state;

	GameCanvas2 game;

	Image[][] tileImages;

	byte[][] unitTypeData;

	Image[] spriteImages;

	byte mapWidth;

	byte mapHeight;

	byte[] mapCodes;

	byte[] bounds;

	int viewBottom2;

	static final int TILE_SIZE = 16;

	static final byte ACT_WAIT = 2;

	Equipment gameData;

	int cursorIndex;

	int enemyCount2;

	Enemy[] enemyData;

	byte[][] animLen;

	static final byte MODE_BATTLE = 4;

	int trackedProgress;

	int trackedTarget;

	boolean busy2;

	Hero[] playerSprites;

	Hero[] heroes;

	int nextSpriteSlot;

	int playerCount;

	boolean[] switches;

	Menu menu;

	Actor cursor;

	Actor pendingUnit;

	int dialogId;

	int difficulty;

	static final byte ACT_MOVE = 3;

	int[] playerLevels;

	int[] enemyLevels;

	int[] animFrames;

	int[] mainQuestInfo;

	byte[] activeIds;

	byte[] activeKinds;

	byte[] activeProgress;

	byte[] activeExtra;

	byte[] sideQuestStates;

	byte[] mainQuestCond;

	byte[] chapterFlags;

	byte mainQuestState;

	byte chapter;

	byte activeCount;

	byte sideQuestTotal;

	byte maxActiveQuests;

	byte[][] sideQuestCond;

	int[][] sideQuestInfo;

	boolean active;

	boolean questsBlocked;

	byte trackedType;

	byte mainQuestResult;

	byte killCount;

	int killTarget;

	boolean ready;

	boolean branchSkip;

	int[] effectTimers;

	int lastMatchedQuest;

	int dialogCounter;

	Image[] frameImages;

	boolean dirty;

	public boolean applyTile(Hero hero, int tileX, int tileY) {
		if (state == ACT_MOVE) {
			return true;
		}
		byte tileId;
		if (tileX > 0) {
			tileId = resolveTile(tileY * mapWidth + tileX);
		} else {
			tileId = resolveTile(hero.animSpeed * mapWidth + hero.frameIndex);
		}
		if (tileId > -1) {
			if (hero.experience > 0
					&& tileId < 30) {
				hurtUnit(tileId, hero.experience);
			}
			if (hero.experience < 0
					&& tileId == 120) {
				attemptAttack(hero.experience, false);
			}
		}

		return true;
	}

	public void addUnit(int id, int animSpeed, int maxFrameIndex, int deathFrame, int loops,
			byte type, int experience) {
		if (animSpeed > 0
				&& animSpeed < mapWidth - 1
				&& maxFrameIndex > 0
				&& maxFrameIndex < mapHeight - 1) {
			playerSprites[nextSpriteSlot].frameIndex = animSpeed;
			playerSprites[nextSpriteSlot].animSpeed = maxFrameIndex;
			playerSprites[nextSpriteSlot].deathFrame = deathFrame;
			playerSprites[nextSpriteSlot].loops = loops;
			playerSprites[nextSpriteSlot].experience = experience;
			int j = nextSpriteSlot;
			advanceSlot();
			if (experience != 0) {
				if (!applyTile(playerSprites[j], -1, -1)) {
					return;
				}
			}
			if (type > -1) {
				playerSprites[j].maxSlots = 15;
			} else {
				if (id == 68) {
					playerSprites[j].maxSlots = animFrames[0];
					heroes[3] = playerSprites[j];
				} else if (id == 69) {
					playerSprites[j].maxSlots = animFrames[1];
					heroes[0] = playerSprites[j];
				} else if (id == 70) {
					playerSprites[j].maxSlots = animFrames[2];
					heroes[1] = playerSprites[j];
				} else if (id == 71) {
					playerSprites[j].maxSlots = animFrames[7];
					heroes[2] = playerSprites[j];
				} else if (id == 97) {
					playerSprites[j].maxSlots = animFrames[5];
					heroes[4] = playerSprites[j];
				} else {
					playerSprites[j].maxSlots = unitTypeData[id][2];
				}
			}
			playerSprites[j].visible = true;
			playerSprites[j].frame = 0;
			playerSprites[j].kind = (byte) id;
			playerSprites[j].rank = type;
			playerSprites[j].gold = 0;
			if (id == 9
					|| (id >= 33 && id <= 36)
					|| id == 52
					|| id == 65
					|| id == 66) {
				busy2 = true;
			}
			switch (id) {
			case 14:
			case 15:
			case 16:
			case 17:
			case 23:
			case 24:
			case 25:
			case 26:
			case 41:
			case 42:
			case 43:
			case 44:
			case 57:
			case 58:
			case 59:
			case 60:
				game.delayer.start(5);
				break;
			case 73:
				game.delayer.start(23);
				break;
			}
		}
	}

	// Moves to the next sprite slot, skipping the ones held by the special units.
	private void advanceSlot() {
		nextSpriteSlot++;
		if (nextSpriteSlot >= playerCount) {
			nextSpriteSlot = 0;
		}
		if (playerSprites[nextSpriteSlot].visible
				&& playerSprites[nextSpriteSlot].gold > -1
				&& (playerSprites[nextSpriteSlot].kind == 68
						|| playerSprites[nextSpriteSlot].kind == 69
						|| playerSprites[nextSpriteSlot].kind == 70
						|| playerSprites[nextSpriteSlot].kind == 71 || playerSprites[nextSpriteSlot].kind == 97)) {
			advanceSlot();
		}
	}

	public void updateStates() {
		if (chapter < 35) {
			if (mainQuestState == 0) {
				setSlotState(mainQuestInfo[0], chapter, (byte) 0);
			} else if (mainQuestState == 1) {
				setSlotState(mainQuestInfo[1], chapter, (byte) 0);
			}
		}
		for (int i = 0; i < sideQuestTotal; i++) {
			if (sideQuestStates[i] == 0) {
				setSlotState(sideQuestInfo[i][0], (byte) i, (byte) 1);
			} else if (sideQuestStates[i] == 1) {
				setSlotState(sideQuestInfo[i][1], (byte) i, (byte) 1);
			}
		}
	}

	private boolean handleSelection() {
		if (cursor.blocked != 0) {
			return false;
		}
		Actor actor = cursor;
		int neighborIndex = neighborIndexOf(actor, actor.neighbors, 1);
		byte neighborId;
		if (neighborIndex > -1) {
			neighborId = mapCodes[neighborIndex];
		} else {
			neighborId = -1;
		}
		if (neighborId >= 30
				&& neighborId < 40) {
			actor.target = enemyData[neighborId - 30];
			byte interactableType = gameData.flags[enemyData[neighborId - 30].kind];
			if (interactableType == 0) {
				if (mainQuestState == 0) {
					if (mainQuestInfo[2] / 1000 == 1) {
						openMenu(mainQuestInfo[2] % 1000);
					} else {
						game.loadTalk(1, mainQuestInfo[2]);
					}
				} else if (mainQuestState == 1) {
					tryAction(
							mainQuestCond[0],
							mainQuestInfo[6],
							mainQuestCond[1],
							mainQuestInfo[4],
							mainQuestInfo[5],
							killCount, false);
				}
			} else if (interactableType == 1) {
				executeSlot(enemyData[neighborId - 30].kind);
			} else {
				openDialog(enemyData[neighborId - 30].kind);
			}

			actor.finished = 1;
		} else if (neighborId == -4) {
			neighborIndex = neighborIndexOf(actor, actor.neighbors, 2);
			if (neighborIndex > -1) {
				neighborId = mapCodes[neighborIndex];
			} else {
				neighborId = -1;
			}
			if (neighborId >= 30
					&& neighborId < 40) {
				openDialog(enemyData[neighborId - 30].kind);
				actor.finished = 1;
			}
		} else {
			return false;
		}
		return true;
	}

	// With simulate set only the condition is checked, otherwise the matching talk is started.
	private boolean tryAction(int conditionType, int conditionParam,
			byte conditionCount, int successTalk, int failureTalk,
			byte conditionRank, boolean simulate) {
		boolean passed = false;
		switch (conditionType) {
		case 0:
			if (simulate) {
				passed = false;
			} else {
				passed = true;
			}
			break;
		case 1:
			if (conditionParam > -1) {
				if (gameData.itemIds[conditionParam] / 100000 == 1) {
					if (game.hasItemAmount(conditionParam, (byte) 1, true)) {
						passed = true;
					}
				} else if (game.hasItemAmount(conditionParam, conditionCount,
						false)) {
					passed = true;
				}
			}
			break;
		case ACT_WAIT:
			if (conditionRank >= conditionCount) {
				passed = true;
			}

			if (game.unlockAll) {
				passed = true;
			}
			break;
		}
		if (!simulate) {
			if (passed) {
				if (successTalk / 1000 == 1) {
					openMenu(successTalk % 1000);
				} else {
					game.loadTalk(2, successTalk);
				}
			} else {
				game.loadTalk(3, failureTalk);
			}
		}
		return passed;
	}

	public void executeSlot(byte slot) {
		byte rowIndex = gameData.tiers[slot];
		if (sideQuestStates[rowIndex] == 0) {
			if (questsBlocked) {
				game.showMessage(0, 71);
				return;
			} else {
				game.loadTalk(1, sideQuestInfo[rowIndex][2]);
			}
		} else if (sideQuestStates[rowIndex] == 1) {
			tryAction(
					sideQuestCond[rowIndex][0],
					sideQuestInfo[rowIndex][6],
					sideQuestCond[rowIndex][1],
					sideQuestInfo[rowIndex][4],
					sideQuestInfo[rowIndex][5],
					findEntry(rowIndex, 1), false);
		}
	}

	public boolean checkAction(int actionType, byte actionId) {
		if (actionType == 1) {
			return tryAction(
					sideQuestCond[actionId][0],
					sideQuestInfo[actionId][6],
					sideQuestCond[actionId][1],
					sideQuestInfo[actionId][4],
					sideQuestInfo[actionId][5],
					findEntry(actionId, 1), true);
		} else {
			return tryAction(
					mainQuestCond[0],
					mainQuestInfo[6],
					mainQuestCond[1],
					mainQuestInfo[4],
					mainQuestInfo[5],
					killCount, true);
		}
	}

	public void setSlotState(int npcId, byte actionId, byte newState) {
		for (int i = 0; i < enemyCount2; i++) {
			if (gameData.requirements[enemyData[i].kind] == npcId) {
				gameData.tiers[enemyData[i].kind] = actionId;
				gameData.flags[enemyData[i].kind] = newState;
				break;
			}
		}
	}

	private void pushEntry(byte slot, byte newState) {
		activeIds[activeCount] = slot;
		activeKinds[activeCount] = newState;
		activeProgress[activeCount] = 0;
		activeExtra[activeCount] = 0;
		activeCount++;
	}

	private byte findEntry(byte slot, int newState) {
		for (int i = 0; i < activeCount; i++) {
			if (activeKinds[i] == newState && activeIds[i] == slot) {
				return activeProgress[i];
			}
		}
		return -1;
	}

	// Advances the first active side quest whose counting target matches the given ids.
	private void markMatch(int mapId, int enemyId, int itemId, int bookId) {
		int matchTableId = -1;
		byte matchCount = -1;

		for (int i = 0; i < activeCount; i++) {
			matchTableId = -1;
			if (activeKinds[i] == 1
					&& sideQuestCond[activeIds[i]][0] == 2) {
				matchTableId = sideQuestInfo[activeIds[i]][6];
				matchCount = sideQuestCond[activeIds[i]][1];
			}
			if (matchTableId > -1) {
				switch (matchTableId / 10000) {
				case 0:
					if (mapId == matchTableId % 100) {
						if (activeProgress[i] < matchCount) {
							activeProgress[i]++;
						}
						return;
					}
					break;
				case 1:
					if (itemId == matchTableId % 100) {
						if (activeProgress[i] < matchCount) {
							activeProgress[i]++;
						}
						return;
					}
					break;
				case 2:
					if (mapId == matchTableId % 100
							&& bookId == matchTableId % 10000 / 100) {
						lastMatchedQuest = i;
						if (activeProgress[i] < matchCount) {
							activeProgress[i]++;
						}
						effectTimers[0] = 10;
						return;
					}
					break;
				case 3:
					if (mapId == matchTableId % 100
							&& enemyId == matchTableId % 10000 / 100) {
						if (activeProgress[i] < matchCount) {
							activeProgress[i]++;
						}
						return;
					}
					break;
				}
			}
		}
	}

	public void resetEntry(byte slot, byte newState) {
		if (newState == 1) {
			sideQuestStates[slot] = 0;
			setSlotState(sideQuestInfo[slot][0], slot, newState);
		}
		removeEntry(slot, newState);
	}

	public void removeEntry(byte slot, byte newState) {
		int moveUpTo = 0;
		for (int i = 0; i < activeCount; i++) {
			if (activeKinds[i] == newState && activeIds[i] == slot) {
				if (i == activeCount - 1) {
					activeKinds[i] = -1;
					activeIds[i] = -1;
					activeProgress[i] = 0;
					activeExtra[i] = 0;
					activeCount--;
				} else {
					moveUpTo = i + 1;
				}
				break;
			}
		}
		if (moveUpTo > 0) {
			for (int i = moveUpTo; i < activeCount; i++) {
				activeKinds[i - 1] = activeKinds[i];
				activeIds[i - 1] = activeIds[i];
				activeProgress[i - 1] = activeProgress[i];
				activeExtra[i - 1] = activeExtra[i];
			}
			activeCount--;
			activeIds[activeCount] = -1;
			activeKinds[activeCount] = -1;
			activeProgress[activeCount] = 0;
			activeExtra[activeCount] = 0;
		}
	}

	public void confirmCommand() {
		int c = 0;
		byte type = gameData.flags[pendingUnit.kind];
		byte index = gameData.tiers[pendingUnit.kind];
		if (type == 0) {
			if (game.activeIndex == 1) {
				if (mainQuestInfo[3] > -1) {
					int count = mainQuestInfo[3]
							/ 100000 == 1 ? 0 : 1;
					c = game.addItem(mainQuestInfo[3], count,
							1, false, 0);
					if (c == 1) {
						addMessage(mainQuestInfo[3], count);
					} else if (c == 0) {
						addMessage(-1, 0);
					}
				} else {
					c = 1;
				}
				if (c == 1) {
					gameData.flags[pendingUnit.kind] = -1;
					gameData.tiers[pendingUnit.kind] = -1;
					setSlotState(mainQuestInfo[1], chapter, (byte) 0);
					if (mainQuestCond[0] > 1) {
						trackedType = mainQuestCond[0];
						trackedTarget = mainQuestCond[1];
						trackedProgress = 0;
					}
					if (mainQuestCond[0] == 2) {
						killCount = 0;
						killTarget = mainQuestInfo[6] % 100;
					}
					mainQuestState = 1;
					game.showMessage(0, 7);
				} else if (c == 0) {
					if (state == ACT_MOVE) {
						menu.onConfirm();
					}
					game.showMessage(0, 6);
				}
			} else if (game.activeIndex == 2) {
				if (tryExecute((byte) 0, chapter, mainQuestInfo,
						mainQuestCond, true)) {
					switch (mainQuestCond[0]) {
					case 1:
						game.removeBagItem(mainQuestInfo[6], mainQuestCond[1]);
						break;
					case 2:
						trackedType = 0;
						trackedTarget = 0;
						trackedProgress = 0;
						killTarget = -1;
						break;
					}
					tryExecute((byte) 0, chapter, mainQuestInfo,
							mainQuestCond, false);
					cursor.target = pendingUnit;
					mainQuestState = 2;
					mainQuestResult = 1;
				} else {
					mainQuestResult = 0;
					game.showMessage(0, 55);
					return;
				}
			}
			if (chapter == 18 && mainQuestState == 2) {
				game.showMessage(2, 15);
			}
		} else if (type == 1) {
			if (game.activeIndex == 1) {
				if (activeCount < maxActiveQuests) {
					execute((byte) 1, index, sideQuestInfo[index],
							sideQuestCond[index]);
				} else {
					game.showMessage(0, 70);
				}
			} else if (game.activeIndex == 2) {
				if (tryExecute((byte) 1, index, sideQuestInfo[index],
						sideQuestCond[index], true)) {
					switch (sideQuestCond[index][0]) {
					case 1:
						if (sideQuestInfo[index][6] > -1) {
							if (gameData.itemIds[sideQuestInfo[index][6]]
									/ 100000 == 1) {
								game.removeSlotItem(sideQuestInfo[index][6]);
							} else {
								game.removeBagItem(sideQuestInfo[index][6],
										sideQuestCond[index][1]);
							}
						}
						break;
					}
					tryExecute((byte) 1, index, sideQuestInfo[index],
							sideQuestCond[index], false);
					sideQuestStates[index] = 2;
				} else {
					game.showMessage(0, 55);
					return;
				}
			}
		}
		pendingUnit = null;
	}

	private void execute(byte state, byte slot, int[] spriteAnimTable,
			byte[] loops) {
		int id = -1;
		int c = 0;
		c = 0;
		if (spriteAnimTable[3] > -1) {
			int count = spriteAnimTable[3]
					/ 100000 == 1 ? 0 : 1;
			c = game.addItem(spriteAnimTable[3], count, 1, false, 0);
			if (c >= 1) {
				addMessage(spriteAnimTable[3], count);
			} else if (c == 0) {
				addMessage(id, c);
			}
		} else {
			c = 1;
		}
		if (c == 1) {
			pushEntry(slot, state);
			gameData.flags[pendingUnit.kind] = -1;
			gameData.tiers[pendingUnit.kind] = -1;
			setSlotState(spriteAnimTable[1], slot, state);
			if (state == 1) {
				sideQuestStates[slot] = 1;
			}
			game.showMessage(0, 7);
		} else if (c == 0) {
			game.showMessage(0, 6);
		}
	}

	// With testOnly set only checks that the three rewards can be given.
	private boolean tryExecute(byte state, byte slot, int[] spriteAnimTable,
			byte[] loops, boolean testOnly) {
		int id = -1;
		int c = 0;
		int factor = 1;
		c = 0;
		if (spriteAnimTable[7] == 1) {
			factor = 100;
		} else if (spriteAnimTable[7] == 0) {
			if (difficulty == 0) {
				factor = 1;
			}
		} else {
			factor = 1;
		}

		c = game.addItem(spriteAnimTable[7], spriteAnimTable[8] * factor, 1,
				testOnly, 0);
		if (testOnly) {
			if (c == 0) {
				return false;
			}
		} else {
			if (c >= 1) {
				addMessage(spriteAnimTable[7], spriteAnimTable[8] * factor);
			} else if (c == 0) {
				addMessage(id, c);
			}
		}

		int count2 = MapCanvas2.toUnsigned(loops[2]);

		if (spriteAnimTable[9] == 1) {
			factor = 100;
		} else if (spriteAnimTable[7] == 0) {
			if (difficulty == 0) {
				factor = 1;
			}
		} else {
			factor = 1;
		}
		if (spriteAnimTable[9] > -1) {
			if (gameData.itemIds[spriteAnimTable[9]] / 100000 == 1) {
				count2 = 0;
			}
			c = game.addItem(spriteAnimTable[9], count2
					* factor, 1, testOnly, 0);
		} else {
			c = -1;
		}
		if (testOnly) {
			if (c == 0) {
				return false;
			}
		} else {
			if (c >= 1) {
				addMessage(spriteAnimTable[9], count2 * factor);
			} else if (c == 0) {
				addMessage(id, 0);
			}
		}

		int count3 = MapCanvas2.toUnsigned(loops[3]);

		if (spriteAnimTable[10] == 1) {
			factor = 100;
		} else if (spriteAnimTable[7] == 0) {
			if (difficulty == 0) {
				factor = 1;
			}
		} else {
			factor = 1;
		}

		if (spriteAnimTable[10] > -1) {
			if (gameData.itemIds[spriteAnimTable[10]] / 100000 == 1) {
				count3 = 0;
			}
			c = game.addItem(spriteAnimTable[10], count3
					* factor, 1, testOnly, 0);
		} else {
			c = -1;
		}
		if (testOnly) {
			if (c == 0) {
				return false;
			}
		} else {
			if (c >= 1) {
				addMessage(spriteAnimTable[10], count3 * factor);
			} else if (c == 0) {
				addMessage(id, 0);
			}
		}
		if (!testOnly) {
			if (state != 0) {
				gameData.flags[pendingUnit.kind] = -1;
				gameData.tiers[pendingUnit.kind] = -1;
				removeEntry(slot, state);
			}

			game.showMessage(0, 8);
		}
		return true;
	}

	private void nextTurn() {
		if (branchSkip && chapter == 18) {
			chapter += 8;
		}
		mainQuestResult = 0;
		mainQuestState = 0;
		chapter++;
		if (chapter < 35) {
			for (int i = 0; i < 5; i++) {
				chapterFlags[i] = 0;
			}
			game.loadData(16, chapter, 0, 0);
			if (mainQuestInfo[2] / 1000 == 1) {
				openMenu(mainQuestInfo[2] % 1000);
			} else {
				game.loadTalk(1, mainQuestInfo[2]);
				setSlotState(mainQuestInfo[0], chapter, (byte) 0);
			}
		}
	}

	public void openMenu(int menuId) {
		pendingUnit = cursor.target;
		menu.menuId = menuId;
		game.loadData(19, menu.menuId, 0, 0);
		changeState(ACT_MOVE);
	}

	public void loadImage(int kind, int altId, boolean useAlt, int slot) {
		if (slot > 3) {
			slot = 3;
		}
		tileImages[0][kind] = null;
		if (useAlt) {
			game.loadImageBytes(0, "h/" + kind + "_" + altId + ".idc",
					kind);
		}
		if (altId == -1) {
			game.loadImageFrame(0, "h/" + kind + ".idb", kind, slot);
		} else {
			game.loadImageFrame(0, "h/" + kind + "_" + altId + ".idb",
					kind, slot);
		}
	}

	private int tierStart(int tierId) {
		switch (tierId) {
		case 0:
			return 0;
		case 1:
			return 4;
		case ACT_WAIT:
			return 29;
		case ACT_MOVE:
			return 41;
		case MODE_BATTLE:
			return 61;
		}
		return -1;
	}

	private int tierOf(int levelIndex) {
		if (levelIndex < 4) {
			return 0;
		} else if (levelIndex < 29) {
			return 1;
		} else if (levelIndex < 41) {
			return ACT_WAIT;
		} else {
			return ACT_MOVE;
		}
	}

	private void recordAchievement() {
		if (game.bonusFlag == 0) {
			if (cursor.code == 5) {
				playerLevels[0] = 1;
				enemyLevels[0] = 0;
			} else if (cursor.code == 10) {
				playerLevels[1] = 1;
				enemyLevels[1] = 0;
			} else {
				for (int i = 0; i < 5; i++) {
					if (cursor.code == 20 + i * 10) {
						playerLevels[2 + i] = 1;
						enemyLevels[2 + i] = 0;
						playerLevels[7 + i] = 1;
						enemyLevels[7 + i] = 0;
					}
				}
			}
		} else {
			if (cursor.bonusCode == 5) {
				playerLevels[12] = 1;
				enemyLevels[12] = 0;
			} else if (cursor.bonusCode == 10) {
				playerLevels[13] = 1;
				enemyLevels[13] = 0;
			} else {
				for (int i = 0; i < 5; i++) {
					if (cursor.bonusCode == 20 + i * 10) {
						playerLevels[14 + i] = 1;
						enemyLevels[14 + i] = 0;
						playerLevels[19 + i] = 1;
						enemyLevels[19 + i] = 0;
					}
				}
			}
		}
	}

}
