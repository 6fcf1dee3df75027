package unnamed;

class LevelData {
}
