// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials.methods;

public abstract class DiffuseMethod {
	public static class Lambert extends DiffuseMethod {
	}
}
