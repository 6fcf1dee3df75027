package unnamed;

class Equipment {
	int itemTotal;
	int[] itemCodes;
	int[] prices;
	byte[] baseValues;
	byte[] multipliers;
	byte[] grades;
	short[] itemLevels;
	int[] digits;
	String[] slotNames;

	int monsterTypeCount;
	String[] charNames;
	byte[][] charStats;
	int[] commonDrops;
	int[] rareDrops;
	int[] tieredDrops;

	int npcTypeCount;
	byte[][] npcStats;
	int[] npcTalkIds;
	int[] npcIds;
	byte[] npcQuestKinds;
	byte[] npcQuestIds;

	int[] animStarts;

	byte[][] spriteFrameX0;
	byte[][] spriteFrameY0;
	byte[][] spriteFrameWidth0;
	byte[][] spriteFrameHeight0;
	byte[][] spriteFrameX1;
	byte[][] spriteFrameY1;
	byte[][] spriteFrameWidth1;
	byte[][] spriteFrameHeight1;
	byte[][] spriteFrameX2;
	byte[][] spriteFrameY2;
	byte[][] spriteFrameWidth2;
	byte[][] spriteFrameHeight2;

	byte[][] heroFrameX;
	byte[][] heroFrameY;
	byte[][] heroFrameWidth;
	byte[][] heroFrameHeight;

	byte[][] itemTextures;
	byte[][] itemIcons;
	byte[][] itemModels;
	byte[][] itemSounds;

	String title;
	String[] labels;
	int labelCount;
	int labelScroll;

	Equipment() {
		this.digits = new int[4];
		this.animStarts = new int[20];
		this.slotNames = new String[] { "Снаряжение ", "Шлем ", "Броня ", "Перчатки ", "Снаряжение ", "Обувь ", "Камень ", "Снаряжение ", "Кольцо " };
		this.itemTextures = new byte[8][];
		this.itemIcons = new byte[8][];
		this.itemModels = new byte[8][];
		this.itemSounds = new byte[8][];
	}

	public void decodeItem(int id) {
		int code = this.itemCodes[id];
		this.digits[0] = code / 100000;
		this.digits[1] = code % 100000 / 1000;
		this.digits[2] = code % 1000 / 100;
		this.digits[3] = code % 100;
	}

	public int indexOfItem(int code) {
		for (int i = 0; i < this.itemTotal; ++i) {
			if (this.itemCodes[i] == code) {
				return i;
			}
		}
		return -1;
	}

	public int statBonus(byte grade, int value) {
		return value;
	}

	public int synthBonus(byte grade, int level) {
		return level * (grade + 1);
	}

	public void clearLists() {
		this.charNames = null;
		this.charStats = null;
		this.commonDrops = null;
		this.rareDrops = null;
		this.tieredDrops = null;
		this.npcStats = null;
		this.npcTalkIds = null;
		this.npcIds = null;
		this.npcQuestKinds = null;
		this.npcQuestIds = null;
		this.monsterTypeCount = 0;
		this.npcTypeCount = 0;
	}

	public void clearArrays() {
		this.spriteFrameX0 = null;
		this.spriteFrameY0 = null;
		this.spriteFrameWidth0 = null;
		this.spriteFrameHeight0 = null;
		this.spriteFrameX1 = null;
		this.spriteFrameY1 = null;
		this.spriteFrameWidth1 = null;
		this.spriteFrameHeight1 = null;
		this.spriteFrameX2 = null;
		this.spriteFrameY2 = null;
		this.spriteFrameWidth2 = null;
		this.spriteFrameHeight2 = null;
		this.heroFrameX = null;
		this.heroFrameY = null;
		this.heroFrameWidth = null;
		this.heroFrameHeight = null;
		this.clearLists();
	}

	public void clearHeroFrames(int layer) {
		this.heroFrameX[layer] = null;
		this.heroFrameY[layer] = null;
		this.heroFrameWidth[layer] = null;
		this.heroFrameHeight[layer] = null;
	}
}
