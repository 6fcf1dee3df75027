package unnamed;

class Equipment {
	int itemTotal;
	int[] itemIds;
	int[] prices;
	byte[] pending;
	byte[] saved;
	byte[] temp;
	short[] itemValues;
	int[] digits;
	String[] slotNames;

	int enemyTypeCount;
	String[] charNames;
	byte[][] charStats;
	int[] charHp;
	int[] charMp;
	int[] charExp;

	int index;
	byte[][] growthStats;
	int[] growthValue;
	int[] requirements;
	byte[] flags;
	byte[] tiers;

	int[] buffer;

	byte[][] slotTextures;
	byte[][] slotIcons;
	byte[][] slotModels;
	byte[][] slotSounds;
	byte[][] slotStats;
	byte[][] slotFlags;
	byte[][] slotColors;
	byte[][] slotOffsets;
	byte[][] slotSizes;
	byte[][] slotLevels;
	byte[][] slotRanges;
	byte[][] slotCosts;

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
	int lastIndex;
	int labelScroll;

	Equipment() {
		this.digits = new int[4];
		this.buffer = new int[20];
		this.slotNames = new String[] { "Снаряжение ", "Шлем ", "Броня ", "Перчатки ", "Снаряжение ", "Обувь ", "Камень ", "Снаряжение ", "Кольцо " };
		this.itemTextures = new byte[8][];
		this.itemIcons = new byte[8][];
		this.itemModels = new byte[8][];
		this.itemSounds = new byte[8][];
	}

	public void decodeItem(int id) {
		int code = this.itemIds[id];
		this.digits[0] = code / 100000;
		this.digits[1] = code % 100000 / 1000;
		this.digits[2] = code % 1000 / 100;
		this.digits[3] = code % 100;
	}

	public int indexOfItem(int code) {
		for (int i = 0; i < this.itemTotal; ++i) {
			if (this.itemIds[i] == code) {
				return i;
			}
		}
		return -1;
	}

	public int scaleDamage(byte grade, int value) {
		return value;
	}

	public int synthBonus(byte grade, int level) {
		return level * (grade + 1);
	}

	public void clearLists() {
		this.charNames = null;
		this.charStats = null;
		this.charHp = null;
		this.charMp = null;
		this.charExp = null;
		this.growthStats = null;
		this.growthValue = null;
		this.requirements = null;
		this.flags = null;
		this.tiers = null;
		this.enemyTypeCount = 0;
		this.index = 0;
	}

	public void clearArrays() {
		this.slotTextures = null;
		this.slotIcons = null;
		this.slotModels = null;
		this.slotSounds = null;
		this.slotStats = null;
		this.slotFlags = null;
		this.slotColors = null;
		this.slotOffsets = null;
		this.slotSizes = null;
		this.slotLevels = null;
		this.slotRanges = null;
		this.slotCosts = null;
		this.heroFrameX = null;
		this.heroFrameY = null;
		this.heroFrameWidth = null;
		this.heroFrameHeight = null;
		this.clearLists();
	}

	public void clearItem(int i) {
		this.heroFrameX[i] = null;
		this.heroFrameY[i] = null;
		this.heroFrameWidth[i] = null;
		this.heroFrameHeight[i] = null;
	}
}
