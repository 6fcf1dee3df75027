package unnamed;

class SoundPlayer {
}
