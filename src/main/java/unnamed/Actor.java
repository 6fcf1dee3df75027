package unnamed;

class Actor {
}
