package unnamed;

/** Test only: key steps shared by the in-game menu tests (MenuTest, Menu*Test). */
final class MenuTestSteps {

	/**
	 * MIDP's key codes for '*' and '#' are their character codes.
	 */
	static final int STAR = 42, POUND = 35;

	private MenuTestSteps() {
	}

	/** From launch: a new game on map 103; the guide offered at the first opening of the menu is declined ("Нет"). */
	static GameCanvas newGameWithoutGuide() {
		GameCanvas scene = Phone.newGame();
		// The left soft key opens the guide question, and fire takes the highlighted answer. The
		// check below proves that answer was "Нет".
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.FIRE);
		if (scene.guideMode || scene.state != 1) {
			throw new AssertionError("the guide was not declined");
		}
		return scene;
	}

	/** From free play: the left soft key opens the menu on its mode row. */
	static BattleMenu open() {
		final GameCanvas scene = Phone.engine().gameScene;
		// A key sent during a swing or a screen effect is lost.
		settle();
		Phone.press(Phone.LEFT_SOFT);
		// The menu opens over several frames.
		Phone.waitFor("the menu", new Phone.Condition() {
			public boolean holds() {
				return scene.state == 2;
			}
		});
		return scene.battleMenu;
	}

	/** From the mode row: right until the menu shows the mode, then fire opens it. */
	static void enterMode(final int mode) {
		final BattleMenu menu = Phone.engine().gameScene.battleMenu;
		// The condition is checked before any press, so a mode already shown costs no right press.
		pressUntil(Phone.RIGHT, new Phone.Condition() {
			public boolean holds() {
				return menu.mode == mode;
			}
		});
		Phone.press(Phone.FIRE);
	}

	/** Presses the key until the condition holds (at most 45 times). */
	static void pressUntil(int key, Phone.Condition condition) {
		// At most 45 presses, then one last check. This is enough to cycle any list here.
		for (int i = 0; i < 45 && !condition.holds(); i++) {
			Phone.press(key);
		}
		if (!condition.holds()) {
			throw new AssertionError("the key did not get there");
		}
	}

	/** In mode 2 or a list: right until the menu's tab is the given one. */
	static void toTab(final int tab) {
		final BattleMenu menu = Phone.engine().gameScene.battleMenu;
		pressUntil(Phone.RIGHT, new Phone.Condition() {
			public boolean holds() {
				return menu.tab == tab;
			}
		});
	}

	/** In a list: right until the cursor is on the index. */
	static void toSelected(final int index) {
		final BattleMenu menu = Phone.engine().gameScene.battleMenu;
		pressUntil(Phone.RIGHT, new Phone.Condition() {
			public boolean holds() {
				return menu.selected == index;
			}
		});
	}

	/** Back (right soft) until the menu is closed and play goes on. */
	static void close() {
		final GameCanvas scene = Phone.engine().gameScene;
		// At most 8 backs, each after settling, since nested screens close one per key.
		for (int i = 0; i < 8 && scene.state != 1; i++) {
			settle();
			Phone.press(Phone.RIGHT_SOFT);
		}
		Phone.waitFor("free play", new Phone.Condition() {
			public boolean holds() {
				return scene.state == 1;
			}
		});
	}

	/** Waits until the scene takes keys again (no attack swing, no pending action, 4 frames since the last change). */
	static void settle() {
		final GameCanvas2 engine = Phone.engine();
		Phone.waitFor("the scene to take keys", new Phone.Condition() {
			public boolean holds() {
				GameCanvas scene = engine.gameScene;
				// All must hold at once. The paint count only makes sure a few frames have been
				// drawn.
				return scene.player.attackState <= 0 && scene.pushScrollTicks <= 0 && scene.screenEffect == -1 && scene.player.animState != 2
						&& engine.paintCount >= 4;
			}
		});
	}

	/** One tile at a time with the key until the hero stands on (x, y). */
	static void walk(int key, int x, int y) {
		final GameCanvas scene = Phone.engine().gameScene;
		// At most 40 steps. The short hold starts a single step, and the wait lets that step end
		// before the next hold.
		for (int i = 0; i < 40 && (scene.player.tileX != x || scene.player.tileY != y); i++) {
			Phone.hold(key, 20);
			Phone.waitFor("the step", new Phone.Condition() {
				public boolean holds() {
					return scene.player.stepIndex == scene.player.stepTotal;
				}
			});
		}
		if (scene.player.tileX != x || scene.player.tileY != y) {
			throw new AssertionError("the hero did not reach " + x + "," + y);
		}
	}

	/** From the spawn on map 103: down through the gate to map 84, where the hero arrives at (12,2). */
	static GameCanvas toVillage() {
		final GameCanvas2 engine = Phone.engine();
		// (8, 18) is just above the gate. The long hold carries the hero through it.
		walk(Phone.DOWN, 8, 18);
		Phone.hold(Phone.DOWN, 150);
		Phone.waitFor("map 84", new Phone.Condition() {
			public boolean holds() {
				// loadProgress -1 means loading is done.
				return engine.currentMap == 84 && engine.loadProgress == -1 && engine.gameScene.state == 1;
			}
		});
		// the first arrival shows the hint "Клавиша 5 — удар и разговор." once; fire closes it
		Phone.waitFor("the hint", new Phone.Condition() {
			public boolean holds() {
				// The hint box is type 0, a plain box closed by fire.
				return engine.messageBox == 0;
			}
		});
		Phone.press(Phone.FIRE);
		return engine.gameScene;
	}
}
