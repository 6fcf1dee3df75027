package unnamed;

class Actor {
	byte kind;
	byte cellCode;
	byte savedCell;
	int tileX;
	int tileY;
	int pixelX;
	int pixelY;
	int width;
	int height;
	byte direction;
	int stepIndex;
	int stepTotal;
	int moveDir;
	int animState;
	int frameTick;
	int attackState;
	int animStep = -1;
	boolean visible = true;
	boolean alive = true;
	boolean dead;
	boolean skipTurn;
	boolean justSpawned;
	boolean refresh;
	int hp;
	int maxHp;
	int secondCurrent;
	int secondMaximum;
	int level;
	int secondLevel;
	int accuracyA;
	int accuracyB;
	int power;
	int experience;
	int score;
	int actionId;
	int amount;
	int charge;
	int shots;
	int blocked;
	int selection;
	Actor target;
	Actor next;
	int col;
	int focusIndex;
	int frameIndex;
	int x;
	int animSpeed;
	int row;
	int shopCategoryLabels;
	int y;
	int deathFrame;
	int posX;
	int loops;
	int posY;
	byte actionMode;
	byte dir;
	byte facing;
	byte neighbors;
	byte ownerIndex;
	byte pendingDir;
	byte rank;
	byte scrollMode;
	byte style;
	int animCounter;
	int capacity;
	int delay;
	int position;
	int prevState;
	int spawnCount;
	int team;
	int tier;
	int usedSlots;
	int animLimit;
	int maxDelay;
	int maxSlots;
	int myTeam;
	int spawnLimit;
	int state;
	int targetPosition;
	int action;
	int actionState;
	int dirty;
	int finished;
	int mode;
	int stage;
	int turn;
	int frame;
	int gold;
	int skillTimer;
	int step;
	int stepCount;
	int tab;
	int waitCounter;
	int activeSkill;
	int charges;
	int timer;
	int wait;
	int waitTimer;
	int dirIndex;
	int nextAction;
	int targetId;
	int waitTicks;
	int moveKey;
	int moveState;
	int phase;
	byte slot;
	byte type;
	byte typeId;
	byte cell;
	byte code;
	byte id;
	byte unitType;
	boolean active;
	int countA;
	int firstCurrent;
	int health;
	int icons;
	int scrollY;
	int attack;
	int firstMaximum;
	int limitA;
	int sp;
	int tabOffset;
	int countB;
	int maxMp;
	int mp;
	int scrollY2;
	int stamina;
	int tick;
	int defense;
	int guard;
	int hasMoved;
	int limitB;
	int maxSp;
	int maxStamina;
	int scrollX;
	int activeEntry;
	int coins;
	int firstLevel;
	int goldAmount;
	int mana;
	int points;
	int progressSide0;
	int scoreA;
	int strength;
	int tabCounter;
	int turnMeter;
	int unitLevel;
	int value;
	int bonusCode;
	int count;
	int energy;
	int extraPoints;
	int gems;
	int intellect;
	int playerLevel;
	int progressSide1;
	int scoreB;
	int subCounter;
	int turnMax;
	int recoil;
	Actor owner;
	Actor sprite;
	Actor unit;
	boolean engaged;
	boolean moving;

	public Actor() {
	}

	public void reset() {
		visible = false;
		animState = 0;
		frameTick = 0;
		attackState = 0;
		animStep = -1;
		moveDir = 0;
		stepIndex = stepTotal;
		skipTurn = false;
		justSpawned = false;
		target = null;
		next = null;
		hp = maxHp;
	}

	public void onDefeat() {
		reset();
	}

	public void addPrimary(int i) {
		hp += i;
		if (hp > maxHp) {
			hp = maxHp;
		}
	}

	public void addSecondary(int i) {
		secondCurrent += i;
		if (secondCurrent > secondMaximum) {
			secondCurrent = secondMaximum;
		}
	}

	public void drainEnergy(int i) {
		addPrimary(i);
	}

	public void drainFocus(int i) {
		addSecondary(i);
	}

	public void setWait(int i) {
		addPrimary(i);
	}
}
