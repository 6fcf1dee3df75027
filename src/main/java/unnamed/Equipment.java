package unnamed;

class Equipment {
}
