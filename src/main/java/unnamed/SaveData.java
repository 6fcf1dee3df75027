package unnamed;

class SaveData {
}
