package unnamed;

interface Listener {
}
