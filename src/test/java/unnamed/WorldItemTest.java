package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Quick items on 3, 9 and #; picking up loot with the fire key, and a full bag that refuses it. */
public class WorldItemTest {

	/**
	 * One game; the second test goes on from the first one's state.
	 */
	@BeforeClass
	public static void newGame() {
		Phone.newGame();
	}

	@Test
	public void quickItemsApplyTheirEffectAndEmptyTheirSlot() {
		final GameCanvas scene = Phone.engine().gameScene;
		Phone.waitFor("the hero to stand still", new Phone.Condition() {
			public boolean holds() {
				// The items are used only once animState has left 2.
				return scene.player.animState != 2;
			}
		});
		// the new game puts 5 x item 5 (MP +90) on 3, 3 x item 11 (HP +300) on 9 and 1 x item 18 (HP and MP full) on #
		assertEquals(5, scene.quickItemIds[0]);
		assertEquals(11, scene.quickItemIds[1]);
		assertEquals(18, scene.quickItemIds[2]);
		// MP at 0 and HP at 10, so each item's effect shows.
		scene.stats[0][2] = 0;
		scene.player.hp = 10;
		Phone.press('3');
		// MP +90, capped at maxMp.
		assertEquals(Math.min(90, scene.maxMp[0]), scene.stats[0][2]);
		assertEquals(4, scene.quickItemCounts[0]);
		Phone.press('9');
		// 10 + 300 = 310, capped at maxHp.
		assertEquals(Math.min(310, scene.player.maxHp), scene.player.hp);
		assertEquals(2, scene.quickItemCounts[1]);
		scene.stats[0][2] = 0;
		scene.player.hp = 10;
		Phone.press('#');
		assertEquals(scene.player.maxHp, scene.player.hp);
		assertEquals(scene.maxMp[0], scene.stats[0][2]);
		// Using the last one empties the slot: id -1, count 0.
		assertEquals(-1, scene.quickItemIds[2]);
		assertEquals(0, scene.quickItemCounts[2]);
	}

	@Test
	public void fireOnLootPutsItInTheBagOrSaysTheBagIsFull() {
		GameCanvas scene = Phone.engine().gameScene;
		GameCanvas2 engine = Phone.engine();
		// a ghost's loot lies under the hero: one drop of Эфир (185, a bag item) and 7 gold
		Actor ether = drop(scene, 0, 185, 1);
		Actor gold = drop(scene, 1, 1, 7);
		int coins = engine.gold;
		// Each fire picks up one drop: first the Эфир into slot 0, then the gold.
		Phone.press(Phone.FIRE);
		assertFalse(ether.visible);
		assertEquals(185, engine.questIds[0]);
		assertEquals(1, engine.questCounts[0]);
		Phone.press(Phone.FIRE);
		assertFalse(gold.visible);
		assertEquals(coins + 7, engine.gold);
		// a bag full of other things refuses a new kind of item
		for (int i = 1; i < engine.questBagSize; i++) {
			engine.addItem(185 + i, 1, 0, false, 0);
		}
		// 196 is not in the bag yet, so it cannot stack onto a slot.
		Actor more = drop(scene, 0, 196, 1);
		Phone.press(Phone.FIRE);
		assertTrue(more.visible);
		// The trailing space is part of the notice text being matched.
		assertTrue(java.util.Arrays.asList(scene.noticeLines).contains("Не хватает места! "));
	}

	private static Actor drop(GameCanvas scene, int i, int itemId, int amount) {
		Actor d = scene.drops[i];
		// Kind 0 is gold, item id 1; kind 2 is a bag item.
		d.kind = (byte) (itemId == 1 ? 0 : 2);
		d.dropItemId = itemId;
		d.amount = amount;
		d.tileX = scene.player.tileX;
		d.tileY = scene.player.tileY;
		// stepIndex 0 and visible make this a live drop on the hero's tile.
		d.stepIndex = 0;
		d.visible = true;
		return d;
	}
}
