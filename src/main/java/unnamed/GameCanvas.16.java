package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Listener, Runnable {
	GameCanvas2 game;
	Image[] images;
	/*-----------------------MAP-related-------------------*/
	byte[] mapData;
	int viewLeft; /*!< kartan vasen reuna */
	int viewTop; /*!< kartan ylempi reuna */
	int viewRight; /*!< kartan oikea reuna */
	int viewBottom; /*!< kartan ala reuna */
	int offsetX; /*!< karttaruudun muutos x suuntaan */
	int offsetY;
	int cameraX;
	int cameraY;

	static final byte S_UnSpeed = 2;
	/*-------------units---------------*/
	Equipment gameData;
	Enemy[] units;
	Enemy[] enemies;
	/*---------------------------------------------------*/
	boolean firing;

	Hero[] effects;
	boolean[] flags;

	static final byte HERO_TYPE_MIN = 40;

	/*-------------------------------------------------------------------------------*/
	Actor cursor;

	int[] cooldowns;
	byte[] flags2;

	byte phase2;
	private void applyAction(byte action, int selectedTile) {
		int baseLevel = computeRange(0);
		// forward step and sideways spread for the cursor's facing
		int stepY = 0, stepX = 0, sideY = 0, sideX = 0;

		switch (cursor.direction) {
		case 0:
			stepY = -1;
			sideX = 1;
			break;
		case 1:
			stepX = 1;
			sideY = 1;
			break;
		case 2:
			stepY = 1;
			sideX = 1;
			break;
		case 3:
			stepX = -1;
			sideY = 1;
			break;
		}
		if (action >= 14 && action <= 17)
		{
			if (selectedTile == 3) {
				queueAction(2, 2);
				if (cursor.direction == 0) {
					addUnit(cursor.direction + 10, cursor.tileX - 1, cursor.tileY
							+ 1, 8, -4, cursor.direction, 0);
					addUnit(cursor.direction + 10, cursor.tileX + 1, cursor.tileY
							+ 1, -8, -4, cursor.direction, 0);
					addUnit(cursor.direction + 10, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				} else if (cursor.direction == 1) {
					addUnit(cursor.direction + 10, cursor.tileX - 1, cursor.tileY
							- 1, 4, 8, cursor.direction, 0);
					addUnit(cursor.direction + 10, cursor.tileX - 1, cursor.tileY
							+ 1, 4, -8, cursor.direction, 0);

					addUnit(cursor.direction + 10, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				} else if (cursor.direction == 2) {
					addUnit(cursor.direction + 10, cursor.tileX - 1, cursor.tileY
							- 1, 8, 4, cursor.direction, 0);
					addUnit(cursor.direction + 10, cursor.tileX + 1, cursor.tileY
							- 1, -8, 4, cursor.direction, 0);
					addUnit(cursor.direction + 10, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				} else if (cursor.direction == 3) {
					addUnit(cursor.direction + 10, cursor.tileX + 1, cursor.tileY
							- 1, -4, 8, cursor.direction, 0);
					addUnit(cursor.direction + 10, cursor.tileX + 1, cursor.tileY
							+ 1, -4, -8, cursor.direction, 0);
					addUnit(cursor.direction + 10, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				}
			}
		} else if (action >= 41 && action <= 44)
		{
			if (selectedTile == 2) {
				queueAction(2, 2);
				if (cursor.direction == 0) {
					addUnit(cursor.direction + 37, cursor.tileX - 1, cursor.tileY
							+ 1, 8, -4, cursor.direction, 0);
					addUnit(cursor.direction + 37, cursor.tileX + 1, cursor.tileY
							+ 1, -8, -4, cursor.direction, 0);
					addUnit(cursor.direction + 37, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				} else if (cursor.direction == 1) {
					addUnit(cursor.direction + 37, cursor.tileX - 1, cursor.tileY
							- 1, 4, 8, cursor.direction, 0);
					addUnit(cursor.direction + 37, cursor.tileX - 1, cursor.tileY
							+ 1, 4, -8, cursor.direction, 0);

					addUnit(cursor.direction + 37, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				} else if (cursor.direction == 2) {
					addUnit(cursor.direction + 37, cursor.tileX - 1, cursor.tileY
							- 1, 8, 4, cursor.direction, 0);
					addUnit(cursor.direction + 37, cursor.tileX + 1, cursor.tileY
							- 1, -8, 4, cursor.direction, 0);
					addUnit(cursor.direction + 37, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				} else if (cursor.direction == 3) {
					addUnit(cursor.direction + 37, cursor.tileX + 1, cursor.tileY
							- 1, -4, 8, cursor.direction, 0);
					addUnit(cursor.direction + 37, cursor.tileX + 1, cursor.tileY
							+ 1, -4, -8, cursor.direction, 0);
					addUnit(cursor.direction + 37, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				}
			}
		} else if (action == 45 || action == 67)
		{
			if (selectedTile == 9) {
				game.delayer.play(10);
			}
		} else if (action == 46)
		{
			if (selectedTile == 9) {
				queueAction(2, 2);
			} else if (selectedTile == 10) {
				game.delayer.play(5+1);
				activateSprite(cursor.tileX + 1, cursor.tileY - 1, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX, cursor.tileY - 1, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX - 1, cursor.tileY - 1, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX + 1, cursor.tileY, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX - 1, cursor.tileY, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX + 1, cursor.tileY + 1, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX, cursor.tileY + 1, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX - 1, cursor.tileY + 1, baseLevel, (byte) -1, 0);
			}
		}
		else if (action >= 47 && action <= 50) {
			if (selectedTile == 14) {
				queueAction(2, 2);
			} else if (selectedTile == 15) {
				game.delayer.play(5+2);
				if (action == 47) {
					applyToArea(cursor.tileX - 1, viewTop, cursor.tileX - 1, cursor.tileY - 1,
							baseLevel);
					applyToArea(cursor.tileX, viewTop, cursor.tileX, cursor.tileY - 1,
							baseLevel);
					applyToArea(cursor.tileX + 1, viewTop, cursor.tileX + 1, cursor.tileY - 1,
							baseLevel);
				} else if (action == 48) {
					applyToArea(cursor.tileX + 1, cursor.tileY - 1, viewRight, cursor.tileY - 1,
							baseLevel);
					applyToArea(cursor.tileX + 1, cursor.tileY, viewRight, cursor.tileY,
							baseLevel);
					applyToArea(cursor.tileX + 1, cursor.tileY + 1, viewRight, cursor.tileY + 1,
							baseLevel);
				} else if (action == 49) {
					applyToArea(cursor.tileX - 1, cursor.tileY + 1, cursor.tileX - 1, viewBottom,
							baseLevel);
					applyToArea(cursor.tileX, cursor.tileY + 1, cursor.tileX, viewBottom,
							baseLevel);
					applyToArea(cursor.tileX + 1, cursor.tileY + 1, cursor.tileX + 1, viewBottom,
							baseLevel);
				} else if (action == 50) {
					applyToArea(viewLeft, cursor.tileY - 1, cursor.tileX - 1, cursor.tileY - 1,
							baseLevel);
					applyToArea(viewLeft, cursor.tileY, cursor.tileX - 1, cursor.tileY,
							baseLevel);
					applyToArea(viewLeft, cursor.tileY + 1, cursor.tileX - 1, cursor.tileY + 1,
							baseLevel);
				}
			}
		} else if (action == 51) {
			if (selectedTile == 1) {
				activateSprite(cursor.tileX + 1, cursor.tileY - 1, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX, cursor.tileY - 1, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX - 1, cursor.tileY - 1, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX + 1, cursor.tileY, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX - 1, cursor.tileY, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX + 1, cursor.tileY + 1, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX, cursor.tileY + 1, baseLevel, (byte) -1, 0);
				activateSprite(cursor.tileX - 1, cursor.tileY + 1, baseLevel, (byte) -1, 0);
				game.delayer.play(8);
			} else if (selectedTile == 14) {
				queueAction(2, 2);

				game.delayer.play(10);
			}
		} else if (action == 52)
		{
			if (selectedTile == 1) {
			} else if (selectedTile == 14) {
				queueAction(2, 2);
				firing = true;
				processSpritesInView(baseLevel);
				game.delayer.play(7*3);
				firing = false;
			}
		} else if (action >= 57 && action <= 60) {
			if (selectedTile == 10) {
				queueAction(2, 2);
				if (cursor.direction == 0) {
					addUnit(cursor.direction + 53, cursor.tileX - 1,
							cursor.tileY + 1, 8, -4, cursor.direction, 0);
					addUnit(cursor.direction + 53, cursor.tileX + 1,
							cursor.tileY + 1, -8, -4, cursor.direction, 0);
					addUnit(cursor.direction + 53, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				} else if (cursor.direction == 1) {
					addUnit(cursor.direction + 53, cursor.tileX - 1,
							cursor.tileY - 1, 4, 8, cursor.direction, 0);
					addUnit(cursor.direction + 53, cursor.tileX - 1,
							cursor.tileY + 1, 4, -8, cursor.direction, 0);

					addUnit(cursor.direction + 53, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				} else if (cursor.direction == 2) {
					addUnit(cursor.direction + 53, cursor.tileX - 1,
							cursor.tileY - 1, 8, 4, cursor.direction, 0);
					addUnit(cursor.direction + 53, cursor.tileX + 1,
							cursor.tileY - 1, -8, 4, cursor.direction, 0);
					addUnit(cursor.direction + 53, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				} else if (cursor.direction == 3) {
					addUnit(cursor.direction + 53, cursor.tileX + 1,
							cursor.tileY - 1, -4, 8, cursor.direction, 0);
					addUnit(cursor.direction + 53, cursor.tileX + 1,
							cursor.tileY + 1, -4, -8, cursor.direction, 0);
					addUnit(cursor.direction + 53, cursor.tileX, cursor.tileY, 0,
							0, cursor.direction, baseLevel);
				}
			}
		}
		else if (action == 61 || action == 62) {
			if (selectedTile == 9) {
				queueAction(2, 2);
			} else if (selectedTile == 10) {
				if (cursor.shots > 0) {
					activateSprite(cursor.tileX + stepX, cursor.tileY + stepY,
							baseLevel, (byte) -1, 0);
					activateSprite(cursor.tileX + stepX + sideX, cursor.tileY + stepY
							+ sideY, baseLevel, (byte) -1, 0);
					activateSprite(cursor.tileX + stepX - sideX, cursor.tileY + stepY
							- sideY, baseLevel, (byte) -1, 0);
					activateSprite(cursor.tileX + stepX * 2, cursor.tileY + stepY
							* 2, baseLevel, (byte) -1, 0);
					activateSprite(cursor.tileX + stepX * 2 + sideX, cursor.tileY + stepY
							* 2 + sideY, baseLevel, (byte) -1, 0);
					activateSprite(cursor.tileX + stepX * 2 - sideX, cursor.tileY + stepY
							* 2 - sideY, baseLevel, (byte) -1, 0);
				}
			} else if (selectedTile == 12) {
				game.delayer.play(3*7);
			}
		} else if (action == 63) {
			if (selectedTile == 1)
			{
				game.delayer.play(8);
				for (int l3 = 1; l3 < 4; l3++) {
					activateSprite(cursor.tileX, cursor.tileY + l3, baseLevel, (byte) -1, 0);
					activateSprite(cursor.tileX + l3, cursor.tileY, baseLevel, (byte) -1, 0);
					activateSprite(cursor.tileX, cursor.tileY - l3, baseLevel, (byte) -1, 0);
					activateSprite(cursor.tileX - l3, cursor.tileY, baseLevel, (byte) -1, 0);
				}
			}
			if (selectedTile == 5 || selectedTile == 10) {
				queueAction(cursor.direction % 2, 4);
			}
		} else if (action == 64)
		{
		} else if (action == 65)
		{
			if (selectedTile == 14) {
				queueAction(2, 2);
				baseLevel += cursor.charge / 2;
				cursor.charge -= (cursor.charge * 9) / 10;
				processSpritesInView(baseLevel);
				game.delayer.play(17);
			} else if (selectedTile == 17) {
				queueAction(0, 6);
			}
		}
	}

	private void drawShadow(int baseX, int baseY, int shadowHsot) {

		switch (shadowHsot) {

		case 0:

			game.fillRoundRectAt(baseX - 36 / 3, baseY - 24 / 6, 72 / 3, 24 / 3, 72 / 3, 24 / 3, 0x282621);
			break;

		case 1:

			game.fillRoundRectAt(baseX - 45 / 3, baseY - 36 / 6, 90 / 3, 24 / 3, 90 / 3, 36 / 3, 0x282621);
			break;

		case 2:

			game.fillRoundRectAt(baseX - 69 / 3, baseY - 48 / 6, 138 / 3, 24 / 3, 138 / 3, 48 / 3, 0x282621);
			break;

		case 3:

			game.fillRoundRectAt(baseX - 99 / 3, baseY - 48 / 6, 198 / 3, 24 / 3, 198 / 3, 48 / 3, 0x282621);

			break;

		default:

			game.fillRoundRectAt(baseX - 36 / 3, baseY - 24 / 6, 72 / 3, 24 / 3, 72 / 3, 24 / 3, 0x282621);

		}

	}

	/** draws one entity: 120 is the cursor, 30..39 are enemies, the rest are units
	 */

	private void drawEntity(byte unitID, boolean imagesOnly) {

		Actor actor = null;

		if (unitID == 120)

			actor = cursor;

		else if (unitID >= 30)

			actor = enemies[(unitID - 30)];

		else

			actor = units[unitID];

		if (!actor.visible)

			return;


		int baseX = actor.posX - cameraX + offsetX;

		int baseY = actor.posY - cameraY + offsetY;

		if (imagesOnly)

		{

			if (unitID < 30) {

				if (actor.hp > 0 && gameData.unitStats[actor.kind][9] >= 5

						&& gameData.unitStats[actor.kind][9] < 9) {

					// health bar
					int w = 16;

					if (gameData.unitStats[actor.kind][9] == 6) {

						w = 24 * 2;

					}

					int baseOffset=(gameData.unitStats[actor.kind][2]);

					game.drawLineAt(baseX - w / 2, baseY - baseOffset-5, baseX - w / 2 + w, baseY - baseOffset - 5, 0x000000);

					game.drawLineAt(baseX - w / 2, baseY - baseOffset-5+1, baseX - w / 2 + w, baseY - baseOffset - 5+1, 0x000000);

					game.drawLineAt(baseX - w / 2, baseY - baseOffset - 5, baseX - w

							/ 2 + actor.hp * w / actor.maxHp, baseY - baseOffset - 5, 0xff0000);

					game.drawLineAt(baseX - w / 2, baseY - baseOffset - 5+1, baseX - w

							/ 2 + actor.hp * w / actor.maxHp, baseY - baseOffset - 5+1, 0xff0000);

				} else {

					drawShadow(baseX, baseY, gameData.unitStats[actor.kind][1]);

				}

			} else if (unitID >= 30 && unitID < 40) {

				if (gameData.enemyStats[actor.kind][3] != 1 && gameData.enemyStats[actor.kind][3] != 2) {

					drawShadow(baseX, baseY, gameData.enemyStats[actor.kind][1]);

				}

			} else if (unitID >= 120) {

				drawShadow(baseX, baseY, 0);


				int j9 = 0;

				for (int k = 1; k < 12; k++) {
					if (cooldowns[k] > 0 && k != 5) {
						if (j9 == 0) {
							game.drawImageAt(images[4], baseX
									- images[4].getWidth() / 2, baseY - 36
									- images[4].getHeight() - 1);
						}
						if (j9 % 2 == 0) {
							game.drawImageRegion(images[0], baseX - 32 / 4,
									baseY - 36 - 15 - 3, (k - 1) * 8, 0, 8, 8);
						} else {
							game.drawImageRegion(images[0], baseX + 4 / 4,
									baseY - 36 - 15 - 3, (k - 1) * 8, 0, 8, 8);
						}
						j9++;
					}
				}


			}

		}


		if (unitID >= 30 &&unitID < 40)

		{
			if (!game.fresh) {

				int img2 = -1;


				if (gameData.flags[actor.kind] == 0) {

					if (phase2 > -1 && phase2 < 2) {

						if (game.actionCount % 8 < 4)

							game.drawImageAt(images[15 + phase2],
									baseX - images[15 + phase2].getWidth() / 2, baseY
											- (gameData.enemyStats[actor.kind][2])
											- images[15 + phase2].getHeight() - 1 - 16 / 4);

					}

				} else if (gameData.flags[actor.kind] == 1) {

					if (flags2[gameData.tiers[actor.kind]] > -1

							&& flags2[gameData.tiers[actor.kind]] < 2) {

						if (game.actionCount % 8 < 4)

							game.drawImageAt(
									images[17 + flags2[gameData.tiers[actor.kind]]],
									baseX

											- images[17 + flags2[gameData.tiers[actor.kind]]]
													.getWidth() / 2, baseY

											- (gameData.enemyStats[actor.kind][2])

											- images[17 + flags2[gameData.tiers[actor.kind]]]

													.getHeight() - 1 - 16 / 4);

					}

				}


				switch (gameData.enemyStats[actor.kind][3]) {


				case 10:
					img2 = 22;

					break;

				}


					if (img2 == 22)

					{
						int baseOffset=(gameData.enemyStats[actor.kind][2]);

						game.drawImageAt(images[4], baseX - images[4].getWidth() / 2, baseY
								- baseOffset - images[4].getHeight() - 1);

						game.drawImageAt(images[img2], baseX - images[img2].getWidth() / 2,
								baseY - baseOffset - images[img2].getHeight() - 7 - 2);

					}

			}

		}

		drawUnitFrame(actor, baseX, baseY);
	}
}
