package unnamed;

class LevelData {
	int variant;

	int startValue;

	int goalValue;

	int extraA;

	int extraB;

	int extraC;

	int bonusCount;

	int[] dmgs;


	LevelData() {
		this.dmgs = new int[7];
	}
}
