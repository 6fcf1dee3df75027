package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Skills on the keys 1, 7 and * spend MP and start their cooldown; without MP or during the cooldown they are refused. */
public class WorldSkillTest {

	@Test
	public void skillKeysSpendMpAndAreRefusedWithoutMpOrDuringCooldown() {
		final GameCanvas scene = Phone.newGame();
		// skills 0 and 1 learnt, on the shortcuts of 1, 7 and *; the menu, opened and closed, loads their animations
		scene.skillLevels[0] = scene.skillLevels[1] = 1;
		scene.skillSlots[0] = 0;
		scene.skillSlots[1] = 1;
		// Slot 2 also holds skill 1, so '*' later casts the same skill that '7' is refused.
		scene.skillSlots[2] = 1;
		openAndCloseMenu(scene);
		// stats[0][2] holds MP; each check compares it before and after a key.
		int mp = scene.stats[0][2];
		Phone.press('1');
		waitForSkillEnd(scene);
		assertEquals(mp - scene.skillCost(0), scene.stats[0][2]);
		assertTrue(scene.skillCooldowns[0] > 0);
		mp = scene.stats[0][2];
		// Skill 0 is still cooling down, so a second '1' is refused and MP stays as it was.
		pressAndSeeRefusal(scene, '1');
		assertEquals("refused during the cooldown", mp, scene.stats[0][2]);
		// Precondition: the MP left after skill 0 is below skill 1's cost, so '7' is refused for
		// MP, not cooldown, and its cooldown stays 0.
		assertTrue(mp < scene.skillCost(1));
		pressAndSeeRefusal(scene, '7');
		assertEquals("refused without MP", mp, scene.stats[0][2]);
		assertEquals(0, scene.skillCooldowns[1]);
		// MP back to full, so only a cooldown could stop '*', and skill 1's is still 0.
		scene.stats[0][2] = scene.maxMp[0];
		Phone.press('*');
		waitForSkillEnd(scene);
		assertEquals(scene.maxMp[0] - scene.skillCost(1), scene.stats[0][2]);
		assertTrue(scene.skillCooldowns[1] > 0);
	}

	static void openAndCloseMenu(final GameCanvas scene) {
		Phone.press(Phone.LEFT_SOFT);
		if (Phone.engine().messageBox > 0) {
			Phone.press(Phone.FIRE); // "no" to the guide offered on the first opening
			Phone.press(Phone.LEFT_SOFT);
		}
		assertEquals(2, scene.state);
		Phone.sleep(300);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, scene.state);
	}

	/** Presses a key and waits, while it is held, for the refusal mark over the hero. */
	private static void pressAndSeeRefusal(final GameCanvas scene, int key) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// Pressed and released as separate events so the key stays held while failTimer is
		// awaited.
		display.keyPressed(key);
		Phone.waitFor("the refusal mark", new Phone.Condition() {
			public boolean holds() {
				return scene.failTimer > 0;
			}
		});
		display.keyReleased(key);
		Phone.sleep(120);
	}

	private static void waitForSkillEnd(final GameCanvas scene) {
		Phone.waitFor("the skill to end", new Phone.Condition() {
			public boolean holds() {
				// A skill has ended when attackState is 0, animState is not 2 and no screen effect
				// runs (-1).
				return scene.player.attackState == 0 && scene.player.animState != 2 && scene.screenEffect == -1;
			}
		});
	}
}
