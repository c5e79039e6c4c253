package com.evrotia.go.backup.pro.selfdef.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis between two specified angles. This animation
 * also adds a translation on the Z axis (depth) to improve the effect.
 */
public final class Rotate3dAnimation extends Animation {

	private final float fromAngle;
	private final float toAngle;
	private final float centerX;
	private final float centerY;
	private final float depth;
	private final boolean reverse;
	private Camera camera;

	/**
	 * Creates a new 3D rotation on the Y axis. The rotation is defined by its start angle and its
	 * end angle. Both angles are in degrees. The rotation is performed around a center point on the
	 * 2D space, definied by a pair of X and Y coordinates, called centerX and centerY. When the
	 * animation starts, a translation on the Z axis (depth) is performed. The depth of the
	 * translation is fixed; whether the translation should be reversed in time can be specified.
	 * 
	 * @param fromDegrees
	 *            the start angle of the 3D rotation
	 * @param toDegrees
	 *            the end angle of the 3D rotation
	 * @param centerX
	 *            the X center of the 3D rotation
	 * @param centerY
	 *            the Y center of the 3D rotation
	 * @param reverse
	 *            true if the translation should be reversed, false otherwise
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			boolean reverse) {
		this.fromAngle = fromDegrees;
		this.toAngle = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		// Fixed distance of the Z move, in camera units.
		this.depth = 310.0f;
		this.reverse = reverse;
	}

	@Override
	public final void initialize(int width, int height, int parentWidth,
								 int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera only exists after initialize, so applyTransformation depends on it running
		// first.
		camera = new Camera();
	}

	@Override
	protected final void applyTransformation(float interpolatedTime,
											 Transformation t) {
		final float fromDegrees = fromAngle;
		// Linear in time. Example: 0 to 90 degrees at time 0.5 gives 45.
		final float degrees = fromDegrees
				+ ((toAngle - fromDegrees) * interpolatedTime);
		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();

		// Save and restore keep translate and rotate from adding up across frames.
		camera.save();
		// With reverse the view moves from 0 out to depth. Otherwise it starts at depth and comes
		// back to 0.
		if (reverse) {
			camera.translate(0.0f, 0.0f, depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the camera matrix and back after makes the turn
		// happen around (centerX, centerY) and not the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
