package unnamed;

class Menu {
	static final byte CMD_TALK = 0;

	static final byte CMD_WAIT = 1;

	static final byte CMD_ACTION = 2;

	static final byte CMD_MOVE = 3;

	static final byte CMD_WARP = 4;

	static final byte CMD_ITEM = 5;

	static final byte CMD_MUSIC = 6;

	static final byte CMD_SOUND = 7;

	static final byte CMD_MESSAGE = 8;

	static final byte CMD_CHAPTER = 9;

	static final byte CMD_SAVE = 10;

	static final byte CMD_ACTION_DRESS = 33;

	static final byte CMD_SWITCH_HERO = 42;

	GameCanvas scene;

	int count;

	byte[] opcodes;

	int[] values;

	byte[] dataA;

	byte[] dataB;

	byte[] dataC;

	int scriptId = 0;

	int runningScriptId = -1;

	int opcode = 0;

	int index = 0;

	int wait = 0;

	boolean waitAction = false;

	boolean skipping = false;

	boolean suppressTalk = false;

	boolean done = false;


	Menu(GameCanvas scene) {
		this.scene = scene;
	}


	public void start() {
		this.index = 0;
		this.wait = 0;
		this.waitAction = false;
		this.skipping = false;
		this.suppressTalk = false;
		this.done = false;
		this.runningScriptId = this.scriptId;
	}


	public void resume() {
		this.done = false;
		update();
	}


	public void update() {
		if (this.done) {
			return;
		}
		GameCanvas2 game = this.scene.game;
		if (game.talkOpen || game.messageBox > -1 || this.scene.scriptSaveStep > 0) {
			return;
		}
		if (this.skipping) {
			this.suppressTalk = true;
			this.wait = 0;
			if (this.waitAction) {
				this.scene.endScreenEffect();
			}
		}
		if (this.wait > 0) {
			this.wait--;
			return;
		}
		if (this.waitAction) {
			if (this.scene.screenEffect != -1) {
				return;
			}
			this.waitAction = false;
		}
		while (this.index < this.count) {
			int i = this.index++;
			if (!run(i)) {
				return;
			}
		}
		finish();
	}


	private boolean run(int i) {
		GameCanvas2 game = this.scene.game;
		this.opcode = this.opcodes[i];
		int value = this.values[i];
		switch (this.opcode) {
			case CMD_TALK:
				if (this.skipping) {
					return true;
				}
				game.loadTalk(this.dataA[i], value);
				return !game.talkOpen;
			case CMD_WAIT:
				if (this.skipping) {
					return true;
				}
				this.wait = value;
				return this.wait <= 0;
			case CMD_ACTION:
			case CMD_ACTION_DRESS:
				this.scene.startScreenEffect(value, this.dataA[i]);
				if (this.skipping) {
					this.scene.endScreenEffect();
					return true;
				}
				this.waitAction = this.scene.screenEffect != -1;
				return !this.waitAction;
			case CMD_MOVE:
				this.scene.moveHero(this.dataA[i], this.dataB[i]);
				return true;
			case CMD_WARP:
				this.done = true;
				this.scene.openMap(value, this.dataA[i]);
				return false;
			case CMD_ITEM:
				if (game.addItem(value, this.dataA[i], 1, false, 0) == 1) {
					this.scene.addMessage(value, this.dataA[i]);
				}
				return true;
			case CMD_MUSIC:
				game.sound.loadTrack(0, value);
				game.sound.playMusic(-1);
				return true;
			case CMD_SOUND:
				if (!this.skipping) {
					game.sound.playSound(value);
				}
				return true;
			case CMD_MESSAGE:
				if (this.skipping) {
					return true;
				}
				game.showMessage(this.dataA[i], value);
				return false;
			case CMD_CHAPTER:
				this.scene.chapter = (byte) value;
				this.scene.mainQuestState = this.dataA[i];
				game.loadData(16, this.scene.chapter, 0, 0);
				this.scene.updateQuestNpcs();
				return true;
			case CMD_SAVE:
				this.scene.scriptSaveStep = 1;
				return false;
			case CMD_SWITCH_HERO:
				game.heroIndex = 1;
				for (int j = 0; j < 3; j++) {
					this.scene.skillSlots[j] = -1;
				}
				this.scene.reloadHeroSprites(false);
				return true;
			default:
				return true;
		}
	}


	private void finish() {
		this.index = this.count;
		this.wait = 0;
		this.waitAction = false;
		this.runningScriptId = -1;
		this.skipping = false;
		this.suppressTalk = false;
		this.done = false;
		this.scene.changeState((byte) 1);
	}


	public void handleKey(int key) {
		switch (key) {
			case 35:
				this.skipping = true;
				break;
			case -5:
			case 53:
				this.wait = 0;
				break;
			default:
				break;
		}
	}


	public void abort() {
		this.scene.clearScriptMark((byte) (-27 - this.scriptId));
		finish();
	}
}
