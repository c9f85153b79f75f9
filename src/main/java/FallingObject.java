/*
 * A box that spawns at height SCALE at a random spot kept off the screen center. It fades in while
 * its z drops by speed each frame, then fades out at z 0 and removes itself from FallingMain's
 * shared list. drawScaledPoint projects every vertex: it scales the vertex's distance from the
 * screen center by half the screen over the half-extents of the layer at its height, then adds
 * that height's camera shift, so layers nearer SCALE look larger. render draws a flat square or,
 * in 3D mode, sides, a bevel and a raised top. The shadow methods draw black overlaps shaded by
 * alphaForZ.
 */
import static org.lwjgl.opengl.GL11.*;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.Random;

public class FallingObject {

	public double x;
	public double y;
	public double z;

	/**
	 * Opacity: rises .01 per frame while falling, so a full fade-in takes 100 frames, and drops
	 * .0075 per frame on the ground, about 134 frames, before removal.
	 */
	public double alpha;

	public double width;
	public double height;
	public double depth;

	public Random ran;

	/**
	 * Spawn height, and the height where a layer shrinks to a point; the Up and Down keys change
	 * it by 5 per frame, affecting every box at once.
	 */
	public static double SCALE = 6000;
	/**
	 * Height lost per frame by every box; the Left and Right keys change it by 1 per frame.
	 */
	public static double speed = 10;

	public Color col;

	/**
	 * Distance from the spawn point to the screen center, used only by the constructor's retry
	 * loop.
	 */
	public double dis;

	// The width and height of each face and the distance of each axis is
	// a centered space (example center at 0,0 width of <-10, 10>

	public FallingObject() {

		ran = new Random();

		// nextInt(255) gives 0 to 254 per channel.
		col = new Color(ran.nextInt(255), ran.nextInt(255), ran.nextInt(255));

		// possible spawns on screen

		x = ran.nextDouble() * FallingMain.SCREENWIDTH * 2 - FallingMain.SCREENWIDTH / 2.0;
		// Each coordinate spans from minus half to one and a half screen sizes; with a 1920 width,
		// x falls in -960 to 2880, so many boxes start beyond the window edge.
		y = ran.nextDouble() * FallingMain.SCREENHEIGHT * 2 - FallingMain.SCREENHEIGHT / 2.0;

		// NEED to scale the Z to keep the box under the user
		z = SCALE;

		// For the fade in
		alpha = 0;

		// Again if i use Z scaling I can have sizes of any type
		width = 100;
		// Footprint in pixels at ground height, where the projection leaves sizes unchanged.
		height = 100;

		// Vertical extent in z units; the bottom layer drawn in 3D mode is clamped at 0.
		depth = 300;

		// This makes sure not to put it under the camera.. that would be weird
		dis = Math.sqrt(Math.pow((FallingMain.SCREENWIDTH / 2.0 - x), 2) + Math.pow((FallingMain.SCREENHEIGHT / 2.0 - y), 2));
		// Rerolls until the center is at least about 141.4 pixels from the screen center.
		while (dis < Math.sqrt(2) * 100) {

			x = ran.nextDouble() * FallingMain.SCREENWIDTH * 2 - FallingMain.SCREENWIDTH / 2.0;
			y = ran.nextDouble() * FallingMain.SCREENHEIGHT * 2 - FallingMain.SCREENHEIGHT / 2.0;
			dis = Math.sqrt(Math.pow((FallingMain.SCREENWIDTH / 2.0 - x), 2) + Math.pow((FallingMain.SCREENHEIGHT / 2.0 - y), 2));

		}

	}

	public Rectangle2D.Double getRect() {
		// Footprint with x, y as its center, used for the shadow overlap tests.
		return new Rectangle2D.Double(x - width / 2.0, y - height / 2.0, width, height);
	}

	public void update() {

		// Landing clamps z to 0; alpha then fades out and the object removes itself from the
		// shared list, which is why FallingMain iterates it backward.
		if (this.z <= 0) {
			z = 0;
			if (alpha > 0)
				alpha -= .0075;
			else
				FallingMain.fallingObjects.remove(this);
		}

		else {

			if (alpha < 1)
				alpha += .01;

			// Falls by speed each frame; the default 10 takes 600 frames, 10 seconds at 60 fps, at
			// the default SCALE.
			z -= speed;

		}

	}

	public void render() {

		double sw = FallingMain.SCREENWIDTH;
		double sh = FallingMain.SCREENHEIGHT;

		double cx1 = FallingMain.cam.camOffset(z, SCALE, true);
		double cy1 = FallingMain.cam.camOffset(z, SCALE, false);

		// Offset for the slightly raised top layer
		double cx3 = FallingMain.cam.camOffset(z + 10, SCALE, true);
		double cy3 = FallingMain.cam.camOffset(z + 10, SCALE, false);

		// Layer 1 distance from us
		double lx1 = (SCALE - z) * sw / (2 * SCALE);
		// Half-extents of the layer at height z: with a 1920 width and SCALE 6000, z 3000 gives
		// lx1 = 3000 * 1920 / 12000 = 480, and z 0 gives 960, half the screen.
		double ly1 = (SCALE - z) * sh / (2 * SCALE);

		// Layer 3 distance from us
		double lx3 = (SCALE - (z + 10)) * sw / (2 * SCALE);
		// Smaller than the z layer, so the same point lands a little farther from the center.
		double ly3 = (SCALE - (z + 10)) * sh / (2 * SCALE);

		if (FallingMain.is3D) {

			// Layer 2.. the bottom of the box
			double bottom = Math.max(z - depth, 0);

			// bottom = max(z - depth, 0) keeps the lower layer from going below the ground; cx2
			// and lx2 project it in the same way as the top.
			double cx2 = FallingMain.cam.camOffset(bottom, SCALE, true);
			double cy2 = FallingMain.cam.camOffset(bottom, SCALE, false);

			double lx2 = (SCALE - bottom) * sw / (2 * SCALE);
			double ly2 = (SCALE - bottom) * sh / (2 * SCALE);

			// Draw the visible side faces, picked by which quadrant the box is
			// in relative to the camera
			glBegin(GL_TRIANGLE_STRIP);

			// Compares the box center with the screen center shifted by the camera. Each branch
			// draws the two side faces turned toward that center as one strip that alternates
			// bottom and top layer points. When x or y equals the shifted center exactly, no
			// branch matches and no sides are drawn.
			if (x > cx1 + sw / 2.0 && y > cy1 + sh / 2.0) {

				// Color offsets from -0.3 to +0.3 shade each corner to fake lighting; alpha
				// carries the fade.
				glColor4d(col.getRed() / 255.0 - .2, col.getGreen() / 255.0 - .2, col.getBlue() / 255.0 - .2, alpha);
				drawScaledPoint(x - width / 2.0, y + height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
				drawScaledPoint(x - width / 2.0, y + height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

				glColor4d(col.getRed() / 255.0 - .3, col.getGreen() / 255.0 - .3, col.getBlue() / 255.0 - .3, alpha);
				drawScaledPoint(x - width / 2.0, y - height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0 - .1, col.getGreen() / 255.0 - .1, col.getBlue() / 255.0 - .1, alpha);
				drawScaledPoint(x - width / 2.0, y - height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

				glColor4d(col.getRed() / 255.0 - .2, col.getGreen() / 255.0 - .2, col.getBlue() / 255.0 - .2, alpha);
				drawScaledPoint(x + width / 2.0, y - height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
				drawScaledPoint(x + width / 2.0, y - height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

			}

			else if (x < cx1 + sw / 2.0 && y > cy1 + sh / 2.0) {

				glColor4d(col.getRed() / 255.0 - .1, col.getGreen() / 255.0 - .1, col.getBlue() / 255.0 - .1, alpha);
				drawScaledPoint(x + width / 2.0, y + height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0 + .2, col.getGreen() / 255.0 + .2, col.getBlue() / 255.0 + .2, alpha);
				drawScaledPoint(x + width / 2.0, y + height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

				glColor4d(col.getRed() / 255.0 - .2, col.getGreen() / 255.0 - .2, col.getBlue() / 255.0 - .2, alpha);
				drawScaledPoint(x + width / 2.0, y - height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
				drawScaledPoint(x + width / 2.0, y - height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

				glColor4d(col.getRed() / 255.0 - .3, col.getGreen() / 255.0 - .3, col.getBlue() / 255.0 - .3, alpha);
				drawScaledPoint(x - width / 2.0, y - height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0 - .1, col.getGreen() / 255.0 - .1, col.getBlue() / 255.0 - .1, alpha);
				drawScaledPoint(x - width / 2.0, y - height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

			}

			else if (x < cx1 + sw / 2.0 && y < cy1 + sh / 2.0) {

				glColor4d(col.getRed() / 255.0 - .2, col.getGreen() / 255.0 - .2, col.getBlue() / 255.0 - .2, alpha);
				drawScaledPoint(x - width / 2.0, y + height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
				drawScaledPoint(x - width / 2.0, y + height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

				glColor4d(col.getRed() / 255.0 - .1, col.getGreen() / 255.0 - .1, col.getBlue() / 255.0 - .1, alpha);
				drawScaledPoint(x + width / 2.0, y + height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0 + .2, col.getGreen() / 255.0 + .2, col.getBlue() / 255.0 + .2, alpha);
				drawScaledPoint(x + width / 2.0, y + height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

				glColor4d(col.getRed() / 255.0 - .2, col.getGreen() / 255.0 - .2, col.getBlue() / 255.0 - .2, alpha);
				drawScaledPoint(x + width / 2.0, y - height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
				drawScaledPoint(x + width / 2.0, y - height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

			}

			else if (x > cx1 + sw / 2.0 && y < cy1 + sh / 2.0) {

				glColor4d(col.getRed() / 255.0 - .3, col.getGreen() / 255.0 - .3, col.getBlue() / 255.0 - .3, alpha);
				drawScaledPoint(x - width / 2.0, y - height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0 - .1, col.getGreen() / 255.0 - .1, col.getBlue() / 255.0 - .1, alpha);
				drawScaledPoint(x - width / 2.0, y - height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

				glColor4d(col.getRed() / 255.0 - .2, col.getGreen() / 255.0 - .2, col.getBlue() / 255.0 - .2, alpha);
				drawScaledPoint(x - width / 2.0, y + height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
				drawScaledPoint(x - width / 2.0, y + height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

				glColor4d(col.getRed() / 255.0 - .1, col.getGreen() / 255.0 - .1, col.getBlue() / 255.0 - .1, alpha);
				drawScaledPoint(x + width / 2.0, y + height / 2.0, lx2, ly2, sw, sh, cx2, cy2);

				glColor4d(col.getRed() / 255.0 + .2, col.getGreen() / 255.0 + .2, col.getBlue() / 255.0 + .2, alpha);
				drawScaledPoint(x + width / 2.0, y + height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

			}

			glEnd();

			// A ring between the outer edge at height z and an inset square at z + 10. width / 2.3
			// puts the inset corners about 43.5 pixels from center instead of 50, and the first
			// two points repeat at the end to close the strip.
			glBegin(GL_TRIANGLE_STRIP);

			glColor4d(col.getRed() / 255.0 - .1, col.getGreen() / 255.0 - .1, col.getBlue() / 255.0 - .1, alpha);
			drawScaledPoint(x - width / 2.0, y - height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

			glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
			drawScaledPoint(x - width / 2.3, y - height / 2.3, lx3, ly3, sw, sh, cx3, cy3);

			glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
			drawScaledPoint(x - width / 2.0, y + height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

			glColor4d(col.getRed() / 255.0 + .1, col.getGreen() / 255.0 + .1, col.getBlue() / 255.0 + .1, alpha);
			drawScaledPoint(x - width / 2.3, y + height / 2.3, lx3, ly3, sw, sh, cx3, cy3);

			glColor4d(col.getRed() / 255.0 + .2, col.getGreen() / 255.0 + .2, col.getBlue() / 255.0 + .2, alpha);
			drawScaledPoint(x + width / 2.0, y + height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

			glColor4d(col.getRed() / 255.0 + .3, col.getGreen() / 255.0 + .3, col.getBlue() / 255.0 + .3, alpha);
			drawScaledPoint(x + width / 2.3, y + height / 2.3, lx3, ly3, sw, sh, cx3, cy3);

			glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
			drawScaledPoint(x + width / 2.0, y - height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

			glColor4d(col.getRed() / 255.0 + .1, col.getGreen() / 255.0 + .1, col.getBlue() / 255.0 + .1, alpha);
			drawScaledPoint(x + width / 2.3, y - height / 2.3, lx3, ly3, sw, sh, cx3, cy3);

			glColor4d(col.getRed() / 255.0 - .1, col.getGreen() / 255.0 - .1, col.getBlue() / 255.0 - .1, alpha);
			drawScaledPoint(x - width / 2.0, y - height / 2.0, lx1, ly1, sw, sh, cx1, cy1);

			glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
			drawScaledPoint(x - width / 2.3, y - height / 2.3, lx3, ly3, sw, sh, cx3, cy3);

			glEnd();

			// Raised top face over the inset square.
			glBegin(GL_TRIANGLE_FAN);

			glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);
			drawScaledPoint(x - width / 2.3, y - height / 2.3, lx3, ly3, sw, sh, cx3, cy3);

			glColor4d(col.getRed() / 255.0 + .1, col.getGreen() / 255.0 + .1, col.getBlue() / 255.0 + .1, alpha);
			drawScaledPoint(x - width / 2.3, y + height / 2.3, lx3, ly3, sw, sh, cx3, cy3);

			glColor4d(col.getRed() / 255.0 + .3, col.getGreen() / 255.0 + .3, col.getBlue() / 255.0 + .3, alpha);
			drawScaledPoint(x + width / 2.3, y + height / 2.3, lx3, ly3, sw, sh, cx3, cy3);

			glColor4d(col.getRed() / 255.0 + .1, col.getGreen() / 255.0 + .1, col.getBlue() / 255.0 + .1, alpha);
			drawScaledPoint(x + width / 2.3, y - height / 2.3, lx3, ly3, sw, sh, cx3, cy3);

			glEnd();

		}

		else {

			// Flat mode: one square on the z + 10 layer in the base color, with no sides or
			// shading.
			glBegin(GL_TRIANGLE_FAN);

			glColor4d(col.getRed() / 255.0, col.getGreen() / 255.0, col.getBlue() / 255.0, alpha);

			drawScaledPoint(x - width / 2.0, y - height / 2.0, lx3, ly3, sw, sh, cx3, cy3);
			drawScaledPoint(x - width / 2.0, y + height / 2.0, lx3, ly3, sw, sh, cx3, cy3);
			drawScaledPoint(x + width / 2.0, y + height / 2.0, lx3, ly3, sw, sh, cx3, cy3);
			drawScaledPoint(x + width / 2.0, y - height / 2.0, lx3, ly3, sw, sh, cx3, cy3);

			glEnd();

		}

	}

	// given a point with a width and a height, scaled and offset by cx and cy
	// of the monitor draw it but scaled
	public void drawScaledPoint(double X, double Y, double lx, double ly, double sw, double sh, double cx, double cy) {

		// distance from the center of the monitor
		double disX = X - sw / 2.0;
		double disY = Y - sh / 2.0;

		// This ratio is used to get the layer scaled, per axis, based on the
		// layer's width and height
		double scaX = disX / lx;
		double scaY = disY / ly;

		// Example: sw 1920 and X 1060 give disX 100; with lx 480, scaX is about 0.208 and the
		// vertex lands at cx + 960 + 200, so a layer at half of SCALE doubles distances from
		// center.
		glVertex2d(cx + sw / 2.0 + scaX * (sw / 2.0), cy + sh / 2.0 + scaY * (sh / 2.0));

	}

	public void renderShadow() {

		// Only while falling; landed boxes cast no ground shadow.
		if (z > 0) {

			// Screen size
			double sw = FallingMain.SCREENWIDTH;
			double sh = FallingMain.SCREENHEIGHT;

			// Offset from zero layer
			double cx = FallingMain.cam.camOffset(0, SCALE, true);
			double cy = FallingMain.cam.camOffset(0, SCALE, false);

			// The z == 0 layer is defined by the monitor edges
			double lx = sw / 2.0;
			// With lx equal to half the screen, the scale ratio is 1, so the footprint is drawn at
			// its true position, moved only by the z 0 camera shift.
			double ly = sh / 2.0;

			glBegin(GL_TRIANGLE_FAN);

			// Darkness from height: alphaForZ(0) is alpha / 2 and falls to 0 as z nears SCALE, so
			// shadows deepen as boxes come down.
			glColor4d(0, 0, 0, alphaForZ(z));

			drawScaledPoint(x - width / 2.0, y - height / 2.0, lx, ly, sw, sh, cx, cy);
			drawScaledPoint(x - width / 2.0, y + height / 2.0, lx, ly, sw, sh, cx, cy);
			drawScaledPoint(x + width / 2.0, y + height / 2.0, lx, ly, sw, sh, cx, cy);
			drawScaledPoint(x + width / 2.0, y - height / 2.0, lx, ly, sw, sh, cx, cy);

			glEnd();

		}

	}

	public void renderLayeredShadow(double otherZ, Rectangle2D.Double otherRect) {

		// Only the overlap of the two footprints is shaded; boxes that do not overlap draw
		// nothing.
		if(!getRect().intersects(otherRect))
			return;
		
		Rectangle2D.Double r = (Rectangle2D.Double) getRect().createIntersection(otherRect);

		double sw = FallingMain.SCREENWIDTH;
		double sh = FallingMain.SCREENHEIGHT;

		// Offset of the other object's layer
		double cx = FallingMain.cam.camOffset(otherZ, SCALE, true);
		double cy = FallingMain.cam.camOffset(otherZ, SCALE, false);

		// We define the layers based on the locations of the monitor
		double lx = (SCALE - otherZ) * sw / (2 * SCALE);
		// Projected onto the other box's layer at otherZ with the same formula render uses for
		// lx1.
		double ly = (SCALE - otherZ) * sh / (2 * SCALE);

		glBegin(GL_TRIANGLE_FAN);

		// Shade depends on the height gap: with alpha 1, SCALE 6000 and a gap of 3000, the result
		// is 3000 / 12000 = 0.25.
		glColor4d(0, 0, 0, alphaForZ(z - otherZ));

		drawScaledPoint(r.x, r.y, lx, ly, sw, sh, cx, cy);
		drawScaledPoint(r.x + r.width, r.y, lx, ly, sw, sh, cx, cy);
		drawScaledPoint(r.x + r.width, r.y + r.height, lx, ly, sw, sh, cx, cy);
		drawScaledPoint(r.x, r.y + r.height, lx, ly, sw, sh, cx, cy);

		glEnd();

	}
	
	public double alphaForZ(double z){
		
		// The parameter z hides the field, so the result depends only on the passed height and the
		// current alpha.
		return alpha*(SCALE-z)/(2*SCALE);
		
	}

}
