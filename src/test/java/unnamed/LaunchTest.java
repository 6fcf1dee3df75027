package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** MoApp's engine, started behind the publisher's check, reaches its logo screen and paints it. */
public class LaunchTest {

	@Test
	public void engineShowsAndPaintsTheLogoScreen() {
		BehindCheck midlet = Phone.start();
		final GameCanvas2 engine = midlet.engine;
		assertFalse(GameCanvas.checkChecksum0() || GameCanvas.checkChecksum1() || GameCanvas.checkChecksum2());
		Phone.waitFor("the logo screen to be painted", new Phone.Condition() {
			public boolean holds() {
				return engine.isShown() && engine.paintCount > 5;
			}
		});
		assertEquals(0, engine.screenState);
	}
}
