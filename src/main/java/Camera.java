/*
 * Turns the mouse position into a camera offset: update reads the mouse and stores half its
 * distance from the screen center, and camOffset scales that stored offset by a layer's height, so
 * each drawn layer shifts by a different amount.
 */
import org.lwjgl.input.Mouse;

public class Camera {

	public double centerX;
	public double centerY;
	public double x;
	public double y;

	public double offsetX;
	public double offsetY;

	public Camera() {

		centerX = FallingMain.SCREENWIDTH / 2.0;
		centerY = FallingMain.SCREENHEIGHT / 2.0;

		x = Mouse.getX();
		y = Mouse.getY();

		offsetX = (x - centerX) / 4.0;
		offsetY = (y - centerY) / 4.0;

	}

	public void update() {

		x = Mouse.getX();
		y = Mouse.getY();

		offsetX = (x - centerX) / 2.0;
		offsetY = (y - centerY) / 2.0;

	}

	public double camOffset(double z, double scale, boolean isX) {

		double offset = 0;
		if (isX)
			offset = offsetX;
		else
			offset = offsetY;

		// Zero when z equals scale and the full negated offset at z 0; offsetX 100 gives -100 there.
		return ((z - scale) / scale) * offset;

	}

}
