package unnamed;

interface Listener {
	public void onKeyPressed(int key);

	public void onKeyReleased(int key);

	public void onKeyRepeated(int key);

	public void onTick();

	public void onPaint();
}
