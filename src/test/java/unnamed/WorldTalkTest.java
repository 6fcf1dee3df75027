package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The guardian's talk shows his face and name, two lines a page; fire turns to the next lines, # skips the rest. */
public class WorldTalkTest {

	@Test
	public void fireTurnsThePageAndHashSkipsTheTalk() {
		GameCanvas scene = Phone.newGame();
		final GameCanvas2 engine = Phone.engine();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		assertTrue(engine.talkOpen);
		// Talk 3's first page is spoken by speaker 7, named "Страж" in face.gfr, with face 1.
		int speaker = engine.talkSpeakers[0];
		assertEquals("Страж", engine.faceNames[speaker]);
		assertNotNull("his face", engine.faceImages[engine.faceIds[speaker]]);
		assertEquals(0, engine.talkBlock);
		assertEquals(0, engine.talkLine);
		Phone.press(Phone.FIRE);
		// A page is two lines, so one fire moves talkLine from 0 to 2.
		assertEquals("the next two lines", 2, engine.talkLine);
		assertEquals("башню. Изгони трёх,", new String(engine.talkLines[0][engine.talkLine]));
		Phone.press('#');
		assertFalse(engine.talkOpen);
		assertEquals("the talk's end still gives the quest", 1, scene.mainQuestState);
	}
}
