package unnamed;

import javax.microedition.midlet.MIDlet;

public class MoApp extends MIDlet {
	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
