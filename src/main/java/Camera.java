import org.lwjgl.input.Mouse;

public class Camera {

	public double cX;
	public double cY;
	public double x;
	public double y;

	public double offsetX;
	public double offsetY;

	public Camera() {

		cX = FallingMain.SCREENWIDTH / 2.0;
		cY = FallingMain.SCREENHEIGHT / 2.0;

		x = Mouse.getX();
		y = Mouse.getY();

		offsetX = (x - cX) / 4.0;
		offsetY = (y - cY) / 4.0;

	}

	public void update() {

		x = Mouse.getX();
		y = Mouse.getY();

		offsetX = (x - cX) / 2.0;
		offsetY = (y - cY) / 2.0;

	}

	public double camOffset(double z, double s, boolean isX) {

		double temp = 0;
		if (isX)
			temp = offsetX;
		else
			temp = offsetY;

		// Zero when z equals s and the full negated offset at z 0; offsetX 100 gives -100 there.
		return ((z - s) / s) * temp;

	}

}
