package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

/**
 * Test only: starts the game behind the publisher's check. The protector's splash needs /_bb, which is not shipped;
 * this MIDlet puts GameCanvas's private statics into the state that the splash leaves (accessLevel 1, timeBase 2048,
 * the decoded strings, and the hash fields that checkChecksum0/1/2 read agreeing with those strings), then starts
 * the game as MoApp.initialize() and launch() do. Used by the tests (headless) and for a try in MicroEmulator's
 * window: see TryInWindow.
 */
public class BehindCheck extends MoApp {

	static volatile BehindCheck running;

	protected void startApp() {
		if (started) {
			super.startApp();
			return;
		}
		started = true;
		try {
			enter(this);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		initialize();
		launch();
		running = this;
	}

	static void enter(MIDlet midlet) throws Exception {
		long timeBase = 2048L;
		String[] strings = new String[20];
		Method hash = GameCanvas.class.getDeclaredMethod("hashString", new Class[] { String.class });
		hash.setAccessible(true);
		int[] values = new int[20];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = "s" + i;
			values[i] = ((Integer) hash.invoke(null, new Object[] { strings[i] })).intValue();
		}
		set("accessLevel", new Integer(1));
		set("timeBase", new Long(timeBase));
		set("midlet", midlet);
		set("strings", strings);
		set("hashCheck0", new Integer((int) (values[0] - timeBase)));
		set("hashCheck7", new Long(values[7] - timeBase));
		set("hashCheck11", new Long(values[11] - timeBase));
	}

	private static void set(String name, Object value) throws Exception {
		Field f = GameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
