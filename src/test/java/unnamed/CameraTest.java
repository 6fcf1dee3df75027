package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** On map 103 (16x20, wider than the 240 px screen) the camera follows the hero to each side and stays inside the map. */
public class CameraTest {

	@Test
	public void theCameraFollowsTheHeroToBothSidesOfTheMapAndStaysInside() {
		GameCanvas scene = Phone.newGame();
		GameCanvas2 engine = Phone.engine();
		while (scene.player.tileY < 17) {
			Phone.press(Phone.DOWN);
		}
		Phone.hold(Phone.LEFT, 4000);
		Phone.sleep(400);
		assertEquals(1, scene.player.tileX);
		assertEquals(0, scene.cameraX);
		assertEquals(0, scene.viewLeft);
		Phone.hold(Phone.RIGHT, 4000);
		Phone.sleep(400);
		assertEquals(scene.mapWidth - 2, scene.player.tileX);
		assertEquals(scene.mapWidth * 16 - engine.boxWidth, scene.cameraX);
		assertEquals(scene.mapWidth - 1, scene.viewRight);
		assertTrue(scene.cameraY >= 0 && scene.cameraY <= scene.mapHeight * 16 - engine.boxHeight + 16);
		Image screen = Image.createImage(engine.boxWidth, engine.boxHeight);
		engine.paint(screen.getGraphics());
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, scene.player.pixelX - scene.cameraX, scene.player.pixelY - scene.cameraY - 8, 1, 1);
		assertTrue("the hero is drawn where the camera puts him", (pixel[0] & 0xFFFFFF) != 0);
	}
}
