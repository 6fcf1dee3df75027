package unnamed;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Test only: runs the game in MicroEmulator's headless device behind the check and presses its keys. */
final class Phone {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	interface Condition {
		boolean holds();
	}

	private Phone() {
	}

	static BehindCheck start() {
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.BehindCheck" });
		waitFor("the game to start", new Condition() {
			public boolean holds() {
				return BehindCheck.running != null;
			}
		});
		return BehindCheck.running;
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	static void press(int key) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		sleep(120);
		display.keyReleased(key);
		sleep(120);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
