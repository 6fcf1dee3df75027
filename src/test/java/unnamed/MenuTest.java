package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The left soft key opens the menu; on a new game's first opening the guide is offered; back closes it. */
public class MenuTest {

	@Test
	public void guideOnTheFirstOpeningThenTheMenuOpensAndCloses() {
		GameCanvas scene = Phone.newGame();
		GameCanvas2 engine = Phone.engine();
		// A fresh new game starts in guide mode.
		assertTrue(scene.guideMode);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals("Показать, как", engine.messages[0]);
		// Left highlights "Да" to accept the guide.
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		BattleMenu menu = scene.battleMenu;
		// State 0 while the guide banner shows.
		assertEquals(0, scene.state);
		assertTrue(menu.bannerShown);
		assertEquals(0, menu.guideTopic);
		// Right goes to guide topic 3, which is in mode 2.
		Phone.press(Phone.RIGHT);
		assertEquals(2, menu.mode);
		assertEquals(3, menu.guideTopic);
		assertEquals("Снаряжение", engine.itemTable.title);
		MenuTestSteps.close();
		// Closing ends guide mode, so the second opening asks nothing.
		assertFalse(scene.guideMode);

		MenuTestSteps.open();
		assertEquals(-1, engine.messageBox);
		assertEquals(1, menu.mode);
		assertEquals(0, menu.tab);
		assertEquals(-1, menu.selected);
		assertFalse(menu.shopMode);
		MenuTestSteps.close();
		assertEquals(1, scene.state);
	}
}
