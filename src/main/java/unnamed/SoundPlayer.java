package unnamed;

import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundPlayer {
	boolean paused = false;

	boolean musicEnabled = true;

	boolean sfxEnabled = true;

	boolean vibrationEnabled = true;

	private int volume = 5;

	private Player musicPlayer;

	private int musicTrack = -1;

	private Player effectPlayer;

	private int effectId = -1;


	SoundPlayer() {
	}


	public void applySettings(byte[] choices) {
		setVolume(choices[0]);
		this.musicEnabled = choices[1] == 1;
		this.sfxEnabled = choices[2] == 1;
		this.vibrationEnabled = choices[3] == 1;
		if (!this.musicEnabled) {
			stopMusic();
		}
	}


	public void setVolume(byte level) {
		this.volume = level;
		if (this.volume < 0) {
			this.volume = 0;
		}
		if (this.volume > 9) {
			this.volume = 9;
		}
		if (this.volume == 0) {
			stopMusic();
		}
		applyVolume(this.musicPlayer);
		applyVolume(this.effectPlayer);
	}


	private void applyVolume(Player player) {
		if (player == null) {
			return;
		}
		try {
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(this.volume * 100 / 9);
			}
		} catch (Throwable e) {
		}
	}


	private Player createPlayer(String path, String type) {
		InputStream stream = null;
		Player player = null;
		try {
			stream = GameCanvas.getResourceStream(getClass(), path);
			if (stream == null) {
				return null;
			}
			player = Manager.createPlayer(stream, type);
			player.realize();
			player.prefetch();
			applyVolume(player);
		} catch (Throwable e) {
			if (player != null) {
				try {
					player.close();
				} catch (Throwable e2) {
				}
			}
			try {
				stream.close();
			} catch (Throwable e2) {
			}
			player = null;
		}
		return player;
	}


	private void closePlayer(Player player) {
		if (player == null) {
			return;
		}
		try {
			player.close();
		} catch (Throwable e) {
		}
	}


	public void loadTrack(int channel, int track) {
		if (channel == 0) {
			if (track == this.musicTrack && this.musicPlayer != null) {
				return;
			}
			stopMusic();
			closePlayer(this.musicPlayer);
			this.musicPlayer = null;
			this.musicTrack = track;
			this.musicPlayer = createPlayer(new StringBuffer().append("/snd/m").append(track).append(".mid").toString(), "audio/midi");
		} else {
			loadEffect(track);
		}
	}


	public void playMusic(int loops) {
		if (!this.musicEnabled || this.volume == 0 || this.musicPlayer == null) {
			return;
		}
		try {
			if (this.musicPlayer.getState() == Player.STARTED) {
				return;
			}
			this.musicPlayer.setLoopCount(loops);
			this.musicPlayer.start();
		} catch (Throwable e) {
		}
	}


	public void stopMusic() {
		if (this.musicPlayer == null) {
			return;
		}
		try {
			if (this.musicPlayer.getState() == Player.STARTED) {
				this.musicPlayer.stop();
			}
			this.musicPlayer.setMediaTime(0L);
		} catch (Throwable e) {
		}
	}


	public boolean isIdle() {
		if (!this.musicEnabled || this.volume == 0 || this.paused || this.musicPlayer == null) {
			return false;
		}
		try {
			return this.musicPlayer.getState() != Player.STARTED;
		} catch (Throwable e) {
			return false;
		}
	}


	private void loadEffect(int id) {
		if (id == this.effectId && this.effectPlayer != null) {
			return;
		}
		closePlayer(this.effectPlayer);
		this.effectPlayer = null;
		this.effectId = id;
		this.effectPlayer = createPlayer(new StringBuffer().append("/snd/e").append(id).append(".wav").toString(), "audio/x-wav");
	}


	public void playSound(int id) {
		if (!this.sfxEnabled || this.volume == 0) {
			return;
		}
		loadEffect(id);
		if (this.effectPlayer == null) {
			return;
		}
		try {
			if (this.effectPlayer.getState() == Player.STARTED) {
				this.effectPlayer.stop();
			}
			this.effectPlayer.setMediaTime(0L);
			this.effectPlayer.start();
		} catch (Throwable e) {
		}
	}


	public void vibrate(int duration) {
		if (!this.vibrationEnabled || MoApp.instance == null) {
			return;
		}
		try {
			Display.getDisplay(MoApp.instance).vibrate(duration);
		} catch (Throwable e) {
		}
	}
}
