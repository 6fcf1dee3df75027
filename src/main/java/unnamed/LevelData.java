package unnamed;

class LevelData {
	int heroIndex;

	int heroLevel;

	int heroMaxHp;

	int heroAttack;

	int heroDefense;

	int heroMagic;

	int skillCount;

	int[] skillDamages;


	LevelData() {
		this.skillDamages = new int[7];
	}
}
