package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The traders of map 103, in row 16 below the spawn, talked to from row 15: Кузнец (5,16), Торговка (7,16),
 * Оружейник (9,16), Скупщик (11,16). One game for the class; each test walks to its trader and leaves the shop.
 */
public class ShopTest {

	/**
	 * Tile columns of the traders in row 16, used as the target x in service.
	 */
	static final int SMITH = 5, TRADER = 7, ARMOURER = 9, BUYER = 11;

	static GameCanvas scene;

	static GameCanvas2 e;

	@BeforeClass
	public static void newGame() {
		scene = Phone.newGame();
		e = Phone.engine();
	}

	@Before
	public void backToPlay() {
		// The tests share one game, so a failed test may leave a box or shop open. Fire closes a
		// message box and the right soft key leaves a talk or shop. This stops once state is 1
		// with neither open, after at most ten presses.
		for (int i = 0; i < 10 && !(scene.state == 1 && e.dialogIndex < 0 && e.messageBox < 0); i++) {
			Phone.press(e.messageBox > -1 ? Phone.FIRE : Phone.RIGHT_SOFT);
			Phone.sleep(200);
		}
		// Every test starts with an empty bag, so slot 0 is free.
		for (int i = 0; i < e.slotCount; i++) {
			e.bagIds[i] = -1;
			e.bagCounts[i] = 0;
			e.bagBonusCodes[i] = 0;
		}
		// d1 raises this skill to 2, and the price depends on it, so it is reset for each test.
		scene.skillLevels[28] = 0;
	}

	@Test
	public void d1BuysConsumablesByQuantityWithTheDiscount() {
		e.gold = 1000;
		scene.skillLevels[28] = 2;
		service(TRADER, 1);
		assertEquals(8, scene.state);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.UP);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals("Покупка совершена.", message());
		// 12 of item 2 at 40 each, 10 % off at skill level 2: 1000 - 480 * 90 / 100 = 568.
		assertEquals(1000 - 12 * 40 * 90 / 100, e.gold);
		assertEquals(2, e.bagIds[0]);
		assertEquals(12, e.bagCounts[0]);
	}

	@Test
	public void d1RefusesWithoutGoldAndWithAFullBag() {
		// 30 gold is less than one item 2 at 40. No box opens and nothing changes.
		e.gold = 30;
		service(TRADER, 1);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(-1, e.messageBox);
		assertEquals(30, e.gold);
		assertEquals(-1, e.bagIds[0]);
		e.gold = 1000;
		// There is enough gold now, so only the full bag stops the purchase. Slot 0 keeps the
		// filler.
		fillBag(54);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals("Сумка полна!", message());
		assertEquals(1000, e.gold);
		assertEquals(54, e.bagIds[0]);
	}

	@Test
	public void d2BuysEquipmentUntilTheBagIsFull() {
		e.gold = 1000;
		service(ARMOURER, 1);
		assertEquals(9, scene.state);
		assertEquals(2, scene.battleMenu.mode);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals("Покупка совершена.", message());
		// Item 22 costs 400. Equipment takes a slot with count 0.
		assertEquals(600, e.gold);
		assertEquals(22, e.bagIds[0]);
		assertEquals(0, e.bagCounts[0]);
		Phone.press(Phone.FIRE);
		fillBag(54);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals("Сумка полна!", message());
		assertEquals(600, e.gold);
	}

	@Test
	public void d3StealsOrPaysThreeTimesThePrice() {
		e.gold = 1000;
		service(TRADER, 3);
		assertEquals("Вы пробуете украсть...", message());
		Phone.press(Phone.FIRE);
		assertEquals(8, scene.state);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// Theft is random. The test accepts either outcome and tells them apart by whether the
		// gold changed.
		if (e.gold == 1000) {
			assertEquals("Кража удалась!", message());
			assertEquals(2, e.bagIds[0]);
			assertEquals(1, e.bagCounts[0]);
		} else {
			assertEquals("Вас поймали! Штраф золотом.", message());
			// Caught: the fine is three times the price of 40, so 1000 - 120 = 880.
			assertEquals(1000 - 3 * 40, e.gold);
			assertEquals(-1, e.bagIds[0]);
		}
		// The next test must not start while the autosave after the theft is still running.
		Phone.waitFor("the autosave", new Phone.Condition() {
			public boolean holds() {
				return scene.battleMenu.autosaveStep == 0;
			}
		});
	}

	@Test
	public void d4SellsAStackAndEquipmentButNotAFeather() {
		e.gold = 0;
		// Bag order: slot 0 has five of item 2, slot 1 has item 22, slot 2 has feather 209.
		e.addItem(2, 5, 0, false, 0);
		e.addItem(22, 0, 0, false, 0);
		e.addItem(209, 1, 0, false, 0);
		service(BUYER, 2);
		assertEquals(10, scene.state);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertEquals("Продано.", message());
		// 3 of the 5 are sold at 10 each, which leaves 2.
		assertEquals(3 * 10, e.gold);
		assertEquals(2, e.bagCounts[0]);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals("Продано.", message());
		// Item 22 sells for 100 and frees slot 1.
		assertEquals(30 + 100, e.gold);
		assertEquals(-1, e.bagIds[1]);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// The feather is refused. Gold and slot 2 stay as they were.
		assertEquals("Эту вещь нельзя продать.", message());
		assertEquals(130, e.gold);
		assertEquals(209, e.bagIds[2]);
	}

	@Test
	public void d5ReinforcesAStoneForAThousandGold() {
		e.gold = 1500;
		e.addItem(20, 1, 0, false, 0);
		service(SMITH, 1);
		assertEquals(11, scene.state);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		// The chosen stone leaves the bag while at the smith and comes back on leaving.
		assertEquals(-1, e.bagIds[0]);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// Reinforcing costs 1000, taking 1500 down to 500. The second try fails for lack of gold.
		assertEquals(500, e.gold);
		Phone.press(Phone.FIRE);
		assertEquals("Не хватает золота.", message());
		assertEquals(500, e.gold);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(1, scene.state);
		assertEquals(20, e.bagIds[0]);
		// The last two decimal digits of the bonus code read 1 after one reinforcement.
		assertEquals(1, e.bagBonusCodes[0] % 100);
	}

	/** Walks along row 15 to the trader at (x,16), talks to it and picks its service n (1..3). */
	private static void service(int x, int n) {
		// One step down from row 14 reaches row 15, where the traders are spoken to.
		if (scene.player.tileY == 14) {
			step(Phone.DOWN);
		}
		while (scene.player.tileX != x) {
			step(scene.player.tileX < x ? Phone.RIGHT : Phone.LEFT);
		}
		// The hero turns down, to direction 2, without stepping, so the talk goes to the trader
		// below.
		face(Phone.DOWN, 2);
		Phone.press(Phone.FIRE);
		// The talk has to open as dialog 1 before DOWN presses pick service n.
		assertEquals(1, e.dialogIndex);
		for (int i = 1; i < n; i++) {
			Phone.press(Phone.DOWN);
		}
		Phone.press(Phone.FIRE);
	}

	/**
	 * Puts id into every empty slot and leaves filled slots and counts alone.
	 */
	private static void fillBag(int id) {
		for (int i = 0; i < e.slotCount; i++) {
			if (e.bagIds[i] < 0) {
				e.bagIds[i] = id;
			}
		}
	}

	/**
	 * Requires box 0 to be open. Joins the lines with spaces, stopping at the first empty one.
	 */
	private static String message() {
		assertEquals(0, e.messageBox);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < e.messages.length && e.messages[i].length() > 0; i++) {
			b.append(i > 0 ? " " : "").append(e.messages[i]);
		}
		return b.toString();
	}

	/**
	 * Holds the key until the tile changes, then waits for the step animation to end, so the next
	 * step starts from rest. The release is in finally, so a timed-out wait leaves no key held.
	 */
	private static void step(int key) {
		final int x = scene.player.tileX, y = scene.player.tileY;
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		try {
			Phone.waitFor("a step", new Phone.Condition() {
				public boolean holds() {
					return scene.player.tileX != x || scene.player.tileY != y;
				}
			});
		} finally {
			display.keyReleased(key);
		}
		Phone.waitFor("the step's end", new Phone.Condition() {
			public boolean holds() {
				return scene.player.stepIndex == scene.player.stepTotal;
			}
		});
		Phone.sleep(150);
	}

	/**
	 * Holds the key only until the hero faces dir, then releases it, also on failure.
	 */
	private static void face(int key, final int dir) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		try {
			Phone.waitFor("the turn", new Phone.Condition() {
				public boolean holds() {
					return scene.player.direction == dir;
				}
			});
			Phone.sleep(60);
		} finally {
			display.keyReleased(key);
		}
		Phone.sleep(150);
	}
}
