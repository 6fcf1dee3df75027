package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The bag (menu mode 3): using a consumable, quick slots, dropping, reinforcing equipment. */
public class MenuItemTest {

	/**
	 * The tests share this one game and its bag, so each test adds the items it uses instead of
	 * relying on an empty bag.
	 */
	static GameCanvas scene;
	static GameCanvas2 engine;

	@BeforeClass
	public static void newGame() {
		scene = MenuTestSteps.newGameWithoutGuide();
		engine = Phone.engine();
	}

	/** Opens the bag and puts the cursor on the item, then fire opens its actions. */
	static BattleMenu actionsOf(int id) {
		BattleMenu menu = MenuTestSteps.open();
		MenuTestSteps.enterMode(3);
		Phone.press(Phone.FIRE);
		MenuTestSteps.toSelected(scene.findBagSlot(id));
		Phone.press(Phone.FIRE);
		assertTrue(menu.actionPending);
		return menu;
	}

	/** "Использовать" on a small potion heals 50 HP and takes one potion. */
	@Test
	public void useAConsumable() {
		// Three potions, so one use leaves the 2 checked below.
		engine.addItem(2, 3, 0, false, 0);
		// 10 + 50 = 60, which the check below expects to be under the maximum so the heal is not
		// cut off.
		scene.player.hp = 10;
		BattleMenu menu = actionsOf(2);
		// From where the actions open, down lands on choice 2, "Использовать".
		Phone.press(Phone.DOWN);
		assertEquals(2, menu.actionChoice);
		Phone.press(Phone.FIRE);
		assertEquals(60, scene.player.hp);
		assertEquals(2, engine.bagCounts[scene.findBagSlot(2)]);
		MenuTestSteps.close();
	}

	/** "Ярлыки" puts the elixirs (item 4) on quick slot 2; the item there comes back into the bag. */
	@Test
	public void putAnItemOnAQuickSlot() {
		engine.addItem(4, 7, 0, false, 0);
		// Quick slot 2 is index 1. Its old item and count are kept to check they go back to the
		// bag.
		int before = scene.quickItemIds[1];
		int count = scene.quickItemCounts[1];
		BattleMenu menu = actionsOf(4);
		Phone.press(Phone.FIRE);
		assertTrue(menu.choosingShortcut);
		Phone.press(Phone.RIGHT);
		assertEquals(1, menu.shortcutSlot);
		Phone.press(Phone.FIRE);
		assertEquals(4, scene.quickItemIds[1]);
		assertEquals(7, scene.quickItemCounts[1]);
		// The whole stack of 7 moves to the slot, so no bag entry is left.
		assertEquals(-1, scene.findBagSlot(4));
		assertEquals(count, engine.bagCounts[scene.findBagSlot(before)]);
		MenuTestSteps.close();
	}

	/** "Бросить" on a stack of 5 with the amount raised to 2 leaves 3. */
	@Test
	public void dropItems() {
		engine.addItem(8, 5, 0, false, 0);
		BattleMenu menu = actionsOf(8);
		// From the same starting choice, up lands on 3, "Бросить".
		Phone.press(Phone.UP);
		assertEquals(3, menu.actionChoice);
		Phone.press(Phone.FIRE);
		assertTrue(menu.dropDialogOpen);
		Phone.press(Phone.RIGHT);
		// Each right raises the amount by one from 1, so 5 - 2 = 3 stay.
		assertEquals(2, menu.dropAmount);
		Phone.press(Phone.FIRE);
		assertEquals(3, engine.bagCounts[scene.findBagSlot(8)]);
		MenuTestSteps.close();
	}

	/** "Укрепление" on armour: yes uses the master's seal (210, sure), no uses a rune (21, by chance); autosave. */
	@Test
	public void reinforceEquipment() {
		// For equipment the bag count holds the reinforcement level, starting here at 0.
		engine.addItem(22, 0, 0, false, 0);
		engine.addItem(210, 1, 0, false, 0);
		engine.addItem(21, 1, 0, false, 0);
		final BattleMenu menu = actionsOf(22);
		Phone.press(Phone.FIRE);
		assertEquals("Укрепить печатью", engine.messages[0]);
		// Left highlights "yes", the seal.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the autosave", new Phone.Condition() {
			public boolean holds() {
				return menu.quantity == 1;
			}
		});
		assertEquals("Укрепление удалось!", engine.messages[0]);
		assertEquals(1, engine.bagCounts[scene.findBagSlot(22)]);
		assertEquals(-1, scene.findBagSlot(210));
		Phone.press(Phone.FIRE);

		// A second round on the same armour. Fire opens the actions, fire opens "Укрепление", and
		// fire on the default "no" uses the rune.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitFor("the autosave", new Phone.Condition() {
			public boolean holds() {
				return menu.quantity == 1 && engine.messageBox == 0;
			}
		});
		assertEquals(-1, scene.findBagSlot(21));
		// The rune may fail. The level then stays 1 and the message has no "удалось".
		int level = engine.bagCounts[scene.findBagSlot(22)];
		assertEquals(level == 2 ? "Укрепление удалось!" : "Укрепление", engine.messages[0]);
		assertTrue(level == 1 || level == 2);
		Phone.press(Phone.FIRE);
		MenuTestSteps.close();
	}
}
