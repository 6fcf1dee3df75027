package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/** A12: another screen taking the display (a call) hides the game: music stops; back, free play shows the pause screen. */
public class PauseTest {

	@Test
	public void hidingStopsTheMusicAndShowingResumesToThePauseScreen() throws Exception {
		Phone.answerSound(true);
		final GameCanvas2 engine = Phone.engine();
		TitleTest.waitForMenu();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		final GameCanvas scene = Phone.toPlay();
		final Player music = (Player) TitleTest.field(engine.delayer, "musicPlayer");
		Phone.waitFor("the map's music", new Phone.Condition() {
			public boolean holds() {
				return music.getState() == Player.STARTED;
			}
		});
		final Display display = Display.getDisplay(BehindCheck.running);
		display.setCurrent(new Form("Входящий вызов"));
		Phone.waitFor("the game to be hidden", new Phone.Condition() {
			public boolean holds() {
				return BehindCheck.running.hidden;
			}
		});
		Phone.sleep(300);
		assertNotEquals(Player.STARTED, music.getState());
		assertEquals(1, scene.state);
		display.setCurrent(engine);
		Phone.waitFor("the game to be shown again", new Phone.Condition() {
			public boolean holds() {
				return !BehindCheck.running.hidden;
			}
		});
		Phone.sleep(500);
		assertEquals(4, scene.state);
		assertTrue(engine.delayer.paused);
		assertNotEquals(Player.STARTED, music.getState());
	}
}
