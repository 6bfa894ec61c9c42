// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.animation;

import rajawali.ATransformable3D;

public abstract class Animation3D extends Animation {
	protected ATransformable3D mTransformable3D;

	public void setTransformable3D(ATransformable3D transformable3D) {
		mTransformable3D = transformable3D;
	}
}
