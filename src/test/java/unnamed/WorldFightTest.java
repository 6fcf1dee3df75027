package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The ghosts of map 103 walk a tile at a time where they are drawn; the hero fights them with the fire key,
 * kills them, gains experience, a level and loot.
 */
public class WorldFightTest {

	@Test
	public void fireHitsAGhostKillsItAndTheHeroLevelsUp() {
		final GameCanvas scene = Phone.newGame();
		// a sturdy but hurt hero, so that three ghosts at once cannot end the fight; one kill short of level 2
		scene.player.maxHp = 5000;
		scene.player.hp = 2000;
		scene.stats[0][3] = scene.nextLevelXp[0] - 10;
		int steps = 0;
		// at[k] packs a unit's tile as x * 100 + y. A change counts as a step, except on the first
		// sample.
		int[] at = new int[scene.unitCount];
		// 150 samples, 20 ms apart.
		for (int t = 0; t < 150; t++) {
			for (int k = 0; k < scene.unitCount; k++) {
				Actor u = scene.units[k];
				// 16 pixels is one tile of travel from the tile's centre.
				assertTrue("a ghost is drawn on its tile or on its way to it", !u.visible || distance(u, u.tileX, u.tileY) <= 16);
				steps += at[k] != u.tileX * 100 + u.tileY && t > 0 ? 1 : 0;
				at[k] = u.tileX * 100 + u.tileY;
			}
			Phone.sleep(20);
		}
		assertTrue("the ghosts walk", steps > 0);
		Actor ghost = null;
		// Up to 60 tries: place the hero, strike, then look for a hurt ghost.
		for (int i = 0; i < 60 && ghost == null; i++) {
			nextToAGhost(scene);
			Phone.press(Phone.FIRE);
			ghost = hurtGhost(scene);
		}
		assertTrue("a ghost loses HP to the hero's blows", ghost != null);
		assertSame(ghost, scene.player.target);
		// 40 pixels is two and a half tiles from the hero's tile centre.
		assertTrue("the ghost is drawn by the hero", !ghost.visible || distance(ghost, scene.player.tileX, scene.player.tileY) <= 40);
		assertTrue(scene.targetPanelTimer > 0);
		for (int i = 0; i < 60 && ghost.visible; i++) {
			Phone.press(Phone.FIRE);
		}
		assertFalse("the dead ghost leaves the map", ghost.visible);
		assertTrue("its respawn timer runs", ghost.respawnTimer > 200 && ghost.respawns);
		// A dead ghost is back at full HP while it is hidden.
		assertEquals(ghost.maxHp, ghost.hp);
		assertEquals(2, scene.player.level);
		assertEquals("16 XP a ghost, 10 of them for the level", 6, scene.stats[0][3] % 16);
		assertTrue("healed by the new level", scene.player.hp > 4000);
		// stats[0][0] rises by 3, from 3, at level 2.
		assertEquals(3 + 3, scene.stats[0][0]);
		// The respawn is shortened so the test can see the ghost return.
		ghost.respawnTimer = 20;
		final Actor dead = ghost;
		Phone.waitFor("the ghost to come back", new Phone.Condition() {
			public boolean holds() {
				return dead.visible;
			}
		});
		// loot (40 % gold, 40 % Эфир, ...) falls where the ghosts die; the ghosts come back sooner here
		boolean loot = false;
		for (int i = 0; i < 600 && !loot; i++) {
			for (int k = 0; k < scene.unitCount; k++) {
				// Hidden ghosts waiting longer than 20 are cut to 20, so the search keeps finding
				// ghosts to kill.
				if (!scene.units[k].visible && scene.units[k].respawnTimer > 20) {
					scene.units[k].respawnTimer = 20;
				}
			}
			nextToAGhost(scene);
			Phone.press(Phone.FIRE);
			for (int k = 0; k < scene.dropSlots; k++) {
				loot |= scene.drops[k].visible;
			}
		}
		assertTrue("a ghost's loot on the ground", loot);
	}

	/** Puts the hero on a free cell below a visible ghost, facing it, unless a ghost is next to him already. */
	static void nextToAGhost(GameCanvas scene) {
		Actor hero = scene.player;
		for (int i = 0; i < scene.unitCount; i++) {
			Actor u = scene.units[i];
			// A ghost at Manhattan distance 1 leaves the hero where he is.
			if (u.visible && Math.abs(u.tileX - hero.tileX) + Math.abs(u.tileY - hero.tileY) == 1) {
				return;
			}
		}
		for (int i = 0; i < scene.unitCount; i++) {
			Actor u = scene.units[i];
			// Row-major cell below the ghost; the code -6 marks a cell the hero may be put on.
			if (u.visible && scene.cellCodes[(u.tileY + 1) * scene.mapWidth + u.tileX] == -6) {
				scene.moveHero(u.tileX, u.tileY + 1);
				// The hero stands below the ghost, so direction 0 faces it.
				hero.direction = 0;
				return;
			}
		}
	}

	/** Pixels between where the unit is drawn and the centre of a tile. */
	private static int distance(Actor u, int tileX, int tileY) {
		// A tile's centre is at (x * 16 + 8, y * 16 + 12). Tile (2,3) gives (40,60).
		return Math.abs(u.pixelX - (tileX * 16 + 8)) + Math.abs(u.pixelY - (tileY * 16 + 12));
	}

	private static Actor hurtGhost(GameCanvas scene) {
		for (int i = 0; i < scene.unitCount; i++) {
			// A hidden ghost counts as well, since one blow may have killed it.
			if (scene.units[i].hp < scene.units[i].maxHp || !scene.units[i].visible) {
				return scene.units[i];
			}
		}
		return null;
	}
}
