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
}
