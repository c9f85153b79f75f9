/*
 * Runs the demo: initScreen opens a window nearly the screen's size, then each frame runs update
 * and render at 60 frames per second until the window closes or Escape is held. update toggles 3D
 * mode, changes the shared FallingObject scale and speed, moves the camera, and spawns and
 * advances boxes. render draws a radial gradient, then boxes and shadows in list order. Camera and
 * FallingObject read the static fields here directly.
 */
import static org.lwjgl.opengl.GL11.*;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Random;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/* <3D Falling Boxes/>
 * 
 * This is code that illustrates how a
 * 3D camera with perspective works.
 * 
 */


public class FallingMain {

	public static int SCREENWIDTH;
	public static int SCREENHEIGHT;

	public static boolean is3D = false;
	public static boolean willEnd;

	public static Camera cam;

	public static ArrayList<FallingObject> fallingObjects;

	public static Random ran;

	public static void main(String[] args) {

		// Must run before the Camera and FallingObject constructors, which read the screen size it
		// sets.
		initScreen();

		ran = new Random();
		cam = new Camera();
		fallingObjects = new ArrayList<FallingObject>();
		willEnd = false;

		while (!Display.isCloseRequested() && !willEnd) {

			glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

			update();
			render();

			Display.sync(60);
			Display.update();

		}

		Display.destroy();

	}

	public static void initScreen() {

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dim = toolkit.getScreenSize();
		// Leave some room so this doesn't cover the entire monitor
		SCREENWIDTH =dim.width;
		SCREENHEIGHT = dim.height-45;

		Display.setTitle("Falling Boxes");

		try {
			Display.setDisplayMode(new DisplayMode(SCREENWIDTH, SCREENHEIGHT));
			Display.create();
			Display.setVSyncEnabled(true);
		} catch (LWJGLException ex) {
			System.err.println("Error");
			throw new RuntimeException(ex);
		}

		glMatrixMode(GL_PROJECTION);
		glLoadIdentity();
		// Vertex coordinates are window pixels, with y growing upward.
		glOrtho(0, SCREENWIDTH, 0, SCREENHEIGHT, -1, 1);
		glMatrixMode(GL_MODELVIEW);

		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);

	}

	public static void update() {

		if (Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
			willEnd = true;
		}

		while (Keyboard.next()) {
			// Read as events, so each press flips the mode once however long it is held.
			if (Keyboard.getEventKey() == Keyboard.KEY_SPACE && Keyboard.getEventKeyState())
				is3D = !is3D;
		}

		if (Keyboard.isKeyDown(Keyboard.KEY_UP)) {
			FallingObject.SCALE += 5.0;
		}
		if (Keyboard.isKeyDown(Keyboard.KEY_DOWN)) {
			FallingObject.SCALE -= 5.0;
		}
		if (Keyboard.isKeyDown(Keyboard.KEY_RIGHT)) {
			FallingObject.speed += 1.0;
		}
		if (Keyboard.isKeyDown(Keyboard.KEY_LEFT)) {
			FallingObject.speed -= 1.0;
		}

		Display.setTitle("Falling Scale: " + FallingObject.SCALE + " Speed: " + FallingObject.speed);

		cam.update();

		// nextInt(100) returns 0 to 99, so 94 of 100 values spawn a box, about 56 per second.
		if (ran.nextInt(100) > 5) {
			fallingObjects.add(new FallingObject());
		}

		// Walks backward because update can remove its own object from this list; going down keeps
		// the indexes still to visit valid.
		for (int n = fallingObjects.size() - 1; n >= 0; n--)
			fallingObjects.get(n).update();

	}

	public static void render() {

		glBegin(GL_TRIANGLE_FAN);

		glColor4d(1, .99, .995, 1);
		glVertex2d(SCREENWIDTH / 2.0, SCREENHEIGHT / 2.0);
		glColor4d(.75, .749, .7495, 1);

		// Half the screen diagonal, so the fan's rim reaches the corners; 37 vertices at 10 degree
		// steps run from 0 to 360 and close the circle.
		double dis = .5 * Math.sqrt(SCREENWIDTH * SCREENWIDTH + SCREENHEIGHT * SCREENHEIGHT);

		for (int n = 0; n < 37; n++) {

			double x = dis * Math.cos(Math.toRadians(n * 10));

			double y = dis * Math.sin(Math.toRadians(n * 10));

			glVertex2d(x + SCREENWIDTH / 2.0, y + SCREENHEIGHT / 2.0);

		}
		glEnd();

		if (fallingObjects.size() == 0)
			return;

		int count = 0;

		// Oldest objects come first, so landed ones with z 0 tend to lead the list; this draws
		// that leading run and leaves count at the index where the loops below start.
		if (fallingObjects.size() != 1) {
			fallingObjects.get(0).render();

			double lastZ = fallingObjects.get(0).z;

			while (lastZ == 0 && count + 1 < fallingObjects.size()) {
				// Render the objects already on the ground first
				count++;
				fallingObjects.get(count).render();
				lastZ = fallingObjects.get(count).z;

			}
		}

		// All these ground shadows go down before the boxes from count on, so those boxes cover
		// them.
		for (int n = count; n < fallingObjects.size(); n++) {
			fallingObjects.get(n).renderShadow();
		}

		for (int n = count; n < fallingObjects.size(); n++) {

			FallingObject o = fallingObjects.get(n);

			o.render();

			// Each later object's shadow on o's top is drawn right after o, above it but under the
			// boxes drawn next.
			for (int i = n + 1; i < fallingObjects.size(); i++)
				fallingObjects.get(i).renderLayeredShadow(o.z, o.getRect());

		}

	}

}
