package unnamed;

/** Test only: opens MicroEmulator's window at 240x320 with the game started behind the check (BehindCheck). */
public class TryInWindow {
	public static void main(String[] args) {
		// The system class loader runs the game from the test classpath, in a resizable 240x320
		// device.
		org.microemu.app.Main.main(new String[] { "--usesystemclassloader", "--resizableDevice", "240", "320", "unnamed.BehindCheck" });
	}
}
