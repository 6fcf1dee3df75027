package unnamed;

interface Listener {
	public void onPlay(int key);

	public void onVolumeChange(int key);

	public void onSelect(int key);

	public void onCancel();

	public void onConfirm();
}
