import static org.junit.Assert.*;
import static org.lwjgl.opengl.GL11.*;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Random;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;

/**
 * Runs the program's jobs on the Display that FallingMain.initScreen() makes, under an X display.
 */
public class FallingBoxesTest {

	static Robot robot;

	@BeforeClass
	public static void start() throws Exception {

		// The same setup as FallingMain.main
		FallingMain.initScreen();
		FallingMain.ran = new Random();
		FallingMain.cam = new Camera();
		FallingMain.fallingObjects = new ArrayList<FallingObject>();
		FallingMain.willEnd = false;

		robot = new Robot();
		// Keys reach the window under the pointer
		robot.mouseMove(Display.getX() + 10, Display.getY() + 10);

	}

	@After
	public void reset() {

		FallingObject.SCALE = 6000;
		FallingObject.speed = 10;
		FallingMain.is3D = false;
		FallingMain.willEnd = false;
		FallingMain.fallingObjects.clear();

	}

	@Test
	public void boxesFallLandFadeAndVanish() {

		FallingObject.speed = 25;

		while (FallingMain.fallingObjects.isEmpty())
			FallingMain.update();

		// Added and moved by the same frame
		FallingObject box = FallingMain.fallingObjects.get(0);
		assertEquals(FallingObject.SCALE - 25, box.z, 1e-9);

		int frames = 0;
		while (box.z > 0) {
			double z = box.z;
			FallingMain.update();
			assertEquals(z - 25, box.z, 1e-9);
			frames++;
		}
		assertEquals(6000 / 25 - 1, frames);
		assertTrue(box.alpha > .99);

		double alpha = box.alpha;
		while (FallingMain.fallingObjects.contains(box)) {
			FallingMain.update();
			assertEquals(0, box.z, 0);
			assertTrue(box.alpha < alpha || !FallingMain.fallingObjects.contains(box));
			alpha = box.alpha;
		}
		assertTrue(alpha <= 0);

		// About 94 of every 100 frames add a box
		assertTrue(FallingMain.fallingObjects.size() > 100);

	}

	@Test
	public void rendersBackgroundBoxAndShadow() {

		int cx = FallingMain.SCREENWIDTH / 2;
		int cy = FallingMain.SCREENHEIGHT / 2;

		renderBoxAt(cx + 150, cy + 150);

		// Flat quad on the layer at z 3010: ground offsets 100 to 200 draw at about 201 to 401
		assertColor(new Color(150, 60, 90), pixel(cx + 300, cy + 300), 1);
		// Outside the quad, where the 3D sides would be
		assertColor(pixel(cx - 191, cy + 290), pixel(cx + 191, cy + 290), 1);

		// The background is near white at the center and greys outwards
		assertColor(new Color(255, 252, 254), pixel(cx, cy), 2);
		assertTrue(pixel(cx - 350, cy - 350).getRed() < 225);

		// The shadow under the footprint darkens the background by alphaForZ(3000), a quarter
		Color background = pixel(cx - 150, cy + 150);
		Color shade = new Color((int) (background.getRed() * .75), (int) (background.getGreen() * .75),
				(int) (background.getBlue() * .75));
		assertColor(shade, pixel(cx + 150, cy + 150), 2);

	}

	@Test
	public void draws3DSidesAndBevelledTop() {

		int cx = FallingMain.SCREENWIDTH / 2;
		int cy = FallingMain.SCREENHEIGHT / 2;

		FallingMain.is3D = true;
		renderBoxAt(cx + 150, cy + 150);

		// The left side, between the bottom at z 2700 and the top edge at z 3000, in shades darker
		// than the box's own colour
		Color side = pixel(cx + 191, cy + 290);
		assertNotEquals(pixel(cx - 191, cy + 290), side);
		assertTrue(side.getRed() < 150 && side.getGreen() < 60 && side.getBlue() < 90);

		// The inset top is lit, brighter than the flat quad's colour
		Color top = pixel(cx + 300, cy + 300);
		assertTrue(top.getRed() > 170 && top.getGreen() > 80 && top.getBlue() > 110);

	}

	@Test
	public void keysChangeTheProgram() {

		press(KeyEvent.VK_ESCAPE, Keyboard.KEY_ESCAPE);
		assertTrue(FallingMain.willEnd);

		press(KeyEvent.VK_SPACE, Keyboard.KEY_SPACE);
		assertTrue(FallingMain.is3D);
		press(KeyEvent.VK_SPACE, Keyboard.KEY_SPACE);
		assertFalse(FallingMain.is3D);

		// Held over several frames, space flips the mode once
		robot.keyPress(KeyEvent.VK_SPACE);
		waitForKey(Keyboard.KEY_SPACE, true);
		for (int n = 0; n < 3; n++) {
			FallingMain.update();
			assertTrue(FallingMain.is3D);
		}
		robot.keyRelease(KeyEvent.VK_SPACE);
		waitForKey(Keyboard.KEY_SPACE, false);

		press(KeyEvent.VK_UP, Keyboard.KEY_UP);
		assertEquals(6005, FallingObject.SCALE, 0);
		press(KeyEvent.VK_RIGHT, Keyboard.KEY_RIGHT);
		assertEquals(11, FallingObject.speed, 0);
		assertEquals("Falling Scale: 6005.0 Speed: 11.0", Display.getTitle());

		press(KeyEvent.VK_DOWN, Keyboard.KEY_DOWN);
		press(KeyEvent.VK_DOWN, Keyboard.KEY_DOWN);
		assertEquals(5995, FallingObject.SCALE, 0);
		press(KeyEvent.VK_LEFT, Keyboard.KEY_LEFT);
		press(KeyEvent.VK_LEFT, Keyboard.KEY_LEFT);
		assertEquals(9, FallingObject.speed, 0);
		assertEquals("Falling Scale: 5995.0 Speed: 9.0", Display.getTitle());

	}

	@Test
	public void mouseMovesTheCamera() throws Exception {

		// 700 right of the window's left edge and 100 below its top
		robot.mouseMove(Display.getX() + 700, Display.getY() + 100);
		for (int n = 0; n < 100 && Mouse.getX() != 700; n++) {
			Thread.sleep(20);
			Display.processMessages();
		}

		FallingMain.cam.update();

		double offsetX = (700 - FallingMain.SCREENWIDTH / 2.0) / 2.0;
		double offsetY = (FallingMain.SCREENHEIGHT - 101 - FallingMain.SCREENHEIGHT / 2.0) / 2.0;
		assertEquals(0, FallingMain.cam.camOffset(FallingObject.SCALE, FallingObject.SCALE, true), 0);
		assertEquals(0, FallingMain.cam.camOffset(FallingObject.SCALE, FallingObject.SCALE, false), 0);
		assertEquals(-offsetX, FallingMain.cam.camOffset(0, FallingObject.SCALE, true), 1e-9);
		assertEquals(-offsetY, FallingMain.cam.camOffset(0, FallingObject.SCALE, false), 1e-9);

	}

	// One box at z 3000 with a still camera, drawn by FallingMain.render() into the back buffer
	static void renderBoxAt(double x, double y) {

		FallingObject box = new FallingObject();
		box.x = x;
		box.y = y;
		box.z = 3000;
		box.alpha = 1;
		box.col = new Color(150, 60, 90);
		FallingMain.fallingObjects.add(box);

		FallingMain.cam.offsetX = 0;
		FallingMain.cam.offsetY = 0;

		glClear(GL_COLOR_BUFFER_BIT);
		FallingMain.render();
		glFinish();

	}

	static Color pixel(int x, int y) {

		ByteBuffer b = BufferUtils.createByteBuffer(3);
		glReadPixels(x, y, 1, 1, GL_RGB, GL_UNSIGNED_BYTE, b);
		return new Color(b.get(0) & 255, b.get(1) & 255, b.get(2) & 255);

	}

	static void assertColor(Color expected, Color actual, int tolerance) {

		String message = expected + " but was " + actual;
		assertEquals(message, expected.getRed(), actual.getRed(), tolerance);
		assertEquals(message, expected.getGreen(), actual.getGreen(), tolerance);
		assertEquals(message, expected.getBlue(), actual.getBlue(), tolerance);

	}

	// Holds the key for one FallingMain.update(), as a frame of the program sees it
	static void press(int awtKey, int lwjglKey) {

		robot.keyPress(awtKey);
		waitForKey(lwjglKey, true);
		FallingMain.update();
		robot.keyRelease(awtKey);
		waitForKey(lwjglKey, false);

	}

	static void waitForKey(int lwjglKey, boolean down) {

		for (int n = 0; n < 100 && Keyboard.isKeyDown(lwjglKey) != down; n++) {
			robot.delay(20);
			Display.processMessages();
		}
		assertEquals(down, Keyboard.isKeyDown(lwjglKey));

	}

}
