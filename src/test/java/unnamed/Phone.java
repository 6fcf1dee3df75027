package unnamed;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Test only: runs the game in MicroEmulator's headless device behind the check and presses its keys. */
final class Phone {

	/**
	 * MicroEmulator's codes for arrows, fire and soft keys are negative. Digit, '*' and '#' keys
	 * use their characters.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	interface Condition {
		boolean holds();
	}

	private Phone() {
	}

	static BehindCheck start() {
		// Set before MicroEmulator starts so AWT opens no window.
		System.setProperty("java.awt.headless", "true");
		// A 240x320 screen. Loading with the system class loader lets this test see the MIDlet's
		// statics, such as BehindCheck.running.
		org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.BehindCheck" });
		waitFor("the game to start", new Condition() {
			public boolean holds() {
				return BehindCheck.running != null;
			}
		});
		return BehindCheck.running;
	}

	static GameCanvas2 engine() {
		return BehindCheck.running.engine;
	}

	/** From launch: waits for the logo's sound question and answers it (-6 Да, -7 Нет). */
	static void answerSound(boolean on) {
		final GameCanvas2 engine = start().engine;
		// The sound question shows once introTicks reaches this step, which is read once at
		// launch.
		final int introStep = privateInt(engine, "introStep");
		waitFor("the sound question", new Condition() {
			public boolean holds() {
				return engine.screenState == 0 && privateInt(engine, "introTicks") >= introStep;
			}
		});
		press(on ? LEFT_SOFT : RIGHT_SOFT);
	}

	/** From launch to the loaded title screen. */
	static TitleAnim toTitle() {
		answerSound(false);
		final GameCanvas2 engine = engine();
		waitFor("the title menu", new Condition() {
			public boolean holds() {
				return (engine.screenState == 5 || engine.screenState == 6) && engine.loadProgress == -1 && engine.titleScene != null
						&& !engine.titleScene.introPlaying;
			}
		});
		return engine.titleScene;
	}

	/** Waits until a map is loaded and the scene is in free play (state 1), pressing fire through talks and scripts. */
	static GameCanvas toPlay() {
		final GameCanvas2 engine = engine();
		waitFor("the map", new Condition() {
			public boolean holds() {
				return engine.screenState == 9 && engine.loadProgress == -1 && engine.gameScene != null;
			}
		});
		// Up to 40 fires through talks and scripts. The wait after it covers a last press still
		// being handled.
		for (int i = 0; i < 40 && !(engine.gameScene.state == 1 && !engine.talkOpen && engine.messageBox == -1); i++) {
			press(FIRE);
		}
		waitFor("free play", new Condition() {
			public boolean holds() {
				return engine.gameScene.state == 1 && !engine.talkOpen && engine.messageBox == -1;
			}
		});
		return engine.gameScene;
	}

	/** From launch: a new game in archive 1, played up to free play on map 103. */
	static GameCanvas newGame() {
		toTitle();
		press(FIRE);
		press(FIRE);
		return toPlay();
	}

	static void waitFor(String what, Condition condition) {
		// 20 s limit, polled every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	static void press(int key) {
		// 120 ms held. hold also waits 120 ms after release so the next key counts as a new press.
		hold(key, 120);
	}

	static void hold(int key, long ms) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(key);
		sleep(ms);
		display.keyReleased(key);
		sleep(120);
	}

	static int privateInt(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(owner);
		} catch (Exception e) {
			// Unchecked, so it can be called inside Condition.holds.
			throw new IllegalStateException(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// Keeps the interrupt flag set for the caller.
			Thread.currentThread().interrupt();
		}
	}
}
