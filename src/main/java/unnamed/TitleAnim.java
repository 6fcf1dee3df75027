package unnamed;

class TitleAnim {
}
