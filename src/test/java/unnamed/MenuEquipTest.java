package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Switching sword, equipping each slot, socketing a stone, item details. */
public class MenuEquipTest {

	static GameCanvas scene;
	static GameCanvas2 engine;

	@BeforeClass
	public static void newGame() {
		scene = MenuTestSteps.newGameWithoutGuide();
		engine = Phone.engine();
		// the prologue is over: the swords are awake (the world's first blow after the inscription ends it)
		engine.prologue = 0;
	}

	static int bagIndex(int id) {
		return scene.findBagSlot(id);
	}

	/** In the prologue the swords are refused (msg 66); after it, "Сменить меч?" yes switches, and back. */
	@Test
	public void switchSword() {
		engine.prologue = 1;
		BattleMenu menu = MenuTestSteps.open();
		MenuTestSteps.enterMode(2);
		Phone.press(Phone.RIGHT);
		assertEquals(2, menu.tab);
		Phone.press(Phone.FIRE);
		assertEquals("Второй меч ещё", engine.messages[0]);
		Phone.press(Phone.FIRE);
		assertEquals(0, engine.heroIndex);

		engine.prologue = 0;
		scene.skillSlots[0] = 0;
		Phone.press(Phone.FIRE);
		assertEquals("Сменить меч?", engine.messages[0]);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertEquals(1, engine.heroIndex);
		assertEquals(-1, scene.skillSlots[0]);
		assertEquals(-1, engine.messageBox);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		assertEquals(0, engine.heroIndex);
		MenuTestSteps.close();
	}

	/** Helmet, armour, gloves, boots and ring go on (tabs 3-7), a second helmet swaps in, then each comes off. */
	@Test
	public void equipSwapAndUnequipEachSlot() {
		int[] ids = { 54, 22, 86, 118, 150 };
		for (int i = 0; i < ids.length; i++) {
			engine.addItem(ids[i], 0, 0, false, 0);
		}
		engine.addItem(54, 2, 0, false, 0);
		int defence = scene.stats[0][5];
		final BattleMenu menu = MenuTestSteps.open();
		MenuTestSteps.enterMode(2);
		for (int slot = 0; slot < 5; slot++) {
			MenuTestSteps.toTab(slot + 3);
			Phone.press(Phone.FIRE);
			assertEquals(0, menu.selected);
			Phone.press(Phone.FIRE);
			MenuTestSteps.settle();
			assertEquals(ids[slot], engine.equipIds[slot]);
			assertEquals(-1, menu.selected);
		}
		assertEquals(0, engine.equipCounts[0]);
		assertTrue(scene.stats[0][5] > defence);

		// no ring left in the bag: its list opens on empty cells, and the cursor crosses them (keys handed to the
		// scene as the engine's keyPressed does, which would swallow an exception)
		MenuTestSteps.toTab(7);
		scene.onKeyPressed(Phone.FIRE);
		assertEquals(0, menu.selected);
		scene.onKeyPressed(Phone.RIGHT);
		assertEquals(1, menu.selected);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(-1, menu.selected);

		MenuTestSteps.toTab(3);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		MenuTestSteps.settle();
		assertEquals(2, engine.equipCounts[0]);
		assertEquals(0, engine.bagCounts[bagIndex(54)]);

		for (int slot = 0; slot < 5; slot++) {
			MenuTestSteps.toTab(slot + 3);
			Phone.press(Phone.FIRE);
			MenuTestSteps.pressUntil(Phone.RIGHT, new Phone.Condition() {
				public boolean holds() {
					return engine.itemIds[menu.selected] == -1;
				}
			});
			Phone.press(Phone.FIRE);
			MenuTestSteps.settle();
			assertEquals(-1, engine.equipIds[slot]);
		}
		assertEquals(defence, scene.stats[0][5]);
		MenuTestSteps.close();
	}

	/** A stone (item 20, code 105) goes into the first socket of the active sword and comes back out. */
	@Test
	public void socketAStone() {
		engine.addItem(20, 1, 0, false, 105);
		BattleMenu menu = MenuTestSteps.open();
		MenuTestSteps.enterMode(2);
		assertEquals(1, menu.tab);
		Phone.press(Phone.FIRE);
		assertEquals(0, menu.selected);
		Phone.press(Phone.FIRE);
		assertTrue(menu.pickerOpen);
		Phone.press(Phone.FIRE);
		assertFalse(menu.pickerOpen);
		assertEquals(20, engine.equipIds[5]);
		assertEquals(105, engine.equipBonusCodes[5]);
		assertEquals(-1, bagIndex(20));

		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(-1, engine.equipIds[5]);
		assertEquals(105, engine.bagBonusCodes[bagIndex(20)]);
		MenuTestSteps.close();
	}

	/** '#' on a bag item opens its details (name, defence, level); any key closes them. */
	@Test
	public void itemDetails() {
		engine.addItem(22, 0, 0, false, 0);
		BattleMenu menu = MenuTestSteps.open();
		MenuTestSteps.enterMode(3);
		Phone.press(Phone.FIRE);
		MenuTestSteps.toSelected(bagIndex(22));
		Phone.press(MenuTestSteps.POUND);
		assertTrue(menu.infoShown);
		assertEquals("Кожаная броня", engine.itemTable.title);
		assertEquals("Защита: 5 + 0", engine.itemTable.labels[1]);
		Phone.press(MenuTestSteps.POUND);
		assertFalse(menu.infoShown);
		MenuTestSteps.close();
	}
}
