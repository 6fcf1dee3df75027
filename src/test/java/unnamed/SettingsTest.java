package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

/** The sound question and the title's settings, applied at once and kept in the settings record. */
public class SettingsTest {

	/** "Да" turns volume 3, music and effects on, writes them to twosword.mcf, and the logo goes on to the title. */
	@Test
	public void soundQuestionYesTurnsTheSoundOnAndKeepsIt() throws Exception {
		Phone.answerSound(true);
		GameCanvas2 engine = Phone.engine();
		assertEquals(3, ((Integer) TitleTest.field(engine.sound, "volume")).intValue());
		assertTrue(engine.sound.musicEnabled);
		assertTrue(engine.sound.sfxEnabled);
		// The record is read back from storage, so this checks what a restart would load, not only
		// the fields in memory.
		byte[] record = SaveData.decrypt(SaveData.loadRecords("twosword.mcf", -1, -1));
		// The first three bytes hold volume 3, music on and effects on.
		assertArrayEquals(new byte[] { 3, 1, 1 }, new byte[] { record[0], record[1], record[2] });
		TitleTest.waitForMenu();
	}

	/** Each setting changes at once (volume, music stops, speed on closing); after a restart all seven come back. */
	@Test
	public void settingsApplyAtOnceAndSurviveARestart() throws Exception {
		Phone.answerSound(true);
		GameCanvas2 engine = Phone.engine();
		TitleAnim title = TitleTest.waitForMenu();
		final Player music = (Player) TitleTest.field(engine.sound, "musicPlayer");
		// Waiting for STARTED first means the later check shows that switching music off stopped a
		// playing player.
		Phone.waitFor("the title music", new Phone.Condition() {
			public boolean holds() {
				return music.getState() == Player.STARTED;
			}
		});
		TitleTest.choose(title, TitleTest.SETTINGS);
		assertEquals(TitleAnim.STATE_SETTINGS, title.menuState);
		Phone.press(Phone.RIGHT);
		// Row 0 is the volume: one RIGHT raises it from 3 to 4 at once.
		assertEquals(4, ((Integer) TitleTest.field(engine.sound, "volume")).intValue());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.RIGHT);
		assertFalse(engine.sound.musicEnabled);
		assertTrue(music.getState() != Player.STARTED);
		// Rows 2 to 6 each get one RIGHT. Effects, vibration and the frame delay change in these
		// rows.
		for (int row = 2; row < 7; row++) {
			Phone.press(Phone.DOWN);
			Phone.press(Phone.RIGHT);
		}
		assertFalse(engine.sound.sfxEnabled);
		assertFalse(engine.sound.vibrationEnabled);
		// While the screen is open, the delay reads 50. Closing with the soft key sets it to 30.
		assertEquals(50, engine.frameDelay);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(TitleAnim.STATE_MENU, title.menuState);
		assertEquals(30, engine.frameDelay);
		// These are the seven option bytes the changes above should leave. They are compared after
		// the restart.
		byte[] settings = { 4, 0, 0, 0, 2, 0, 0 };

		engine = SaveTest.restart().engine;
		byte[] kept = new byte[7];
		// Only the first seven option bytes are compared.
		System.arraycopy(engine.options, 0, kept, 0, 7);
		assertArrayEquals(settings, kept);
		assertEquals(4, ((Integer) TitleTest.field(engine.sound, "volume")).intValue());
		assertFalse(engine.sound.musicEnabled);
		assertEquals(30, engine.frameDelay);
	}
}
