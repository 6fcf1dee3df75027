package unnamed;

class Actor {
	byte kind;
	byte cellCode;
	byte savedCell;
	int tileX;
	int tileY;
	int pixelX;
	int pixelY;
	int homeX;
	int homeY;
	byte direction;
	int stepIndex;
	int stepTotal;
	int moveDir;
	int animState;
	int frameTick;
	int attackState;
	int knockback = -1;
	boolean visible = true;
	boolean respawns = true;
	boolean passive;
	boolean skipTurn;
	boolean skipPlan;
	boolean refresh;
	int hp;
	int maxHp;
	int secondHp;
	int secondMaxHp;
	int level;
	int secondLevel;
	int accuracy;
	int secondAccuracy;
	int power;
	int hitDamage;
	int respawnTimer;
	int dropItemId;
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
		knockback = -1;
		moveDir = 0;
		stepIndex = stepTotal;
		skipTurn = false;
		skipPlan = false;
		target = null;
		next = null;
		hp = maxHp;
	}

	public void addHp(int delta) {
		hp += delta;
		if (hp > maxHp) {
			hp = maxHp;
		}
	}

	public void addSecondHp(int delta) {
		secondHp += delta;
		if (secondHp > secondMaxHp) {
			secondHp = secondMaxHp;
		}
	}
}
