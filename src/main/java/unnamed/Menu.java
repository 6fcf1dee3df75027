package unnamed;

class Menu {
}
