package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MoApp extends MIDlet {
	static MoApp instance;

	public boolean hidden = false;

	boolean started = false;

	GameCanvas2 engine;


	public MoApp() {
		instance = this;
	}


	protected void startApp() {
		if (this.started) {
			if (this.hidden) {
				this.engine.showNotify();
				this.engine.gameThread = new Thread(this.engine);
				this.engine.gameThread.start();
			}
			return;
		}
		this.started = true;
		new GameCanvas(this, 0).startThread();
	}


	public void initialize() {
		this.engine = new GameCanvas2(this);
	}


	public void launch() {
		Display.getDisplay(this).setCurrent(this.engine);
		this.engine.gameThread = new Thread(this.engine);
		this.engine.gameThread.start();
	}


	public void quit() {
		if (this.engine != null) {
			this.engine.gameThread = null;
		}
		destroyApp(true);
		notifyDestroyed();
	}


	protected void pauseApp() {
		if ((this.engine != null) && (this.engine.gameThread != null)) {
			Thread thread = this.engine.gameThread;
			this.engine.gameThread = null;
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			this.engine.serviceRepaints();
			this.engine.hideNotify();
		}
	}


	protected void destroyApp(boolean unconditional) {
		if (this.engine != null) {
			this.engine.gameThread = null;
		}
	}
}
