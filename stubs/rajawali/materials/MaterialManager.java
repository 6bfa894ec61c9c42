// Stand-in for the Rajawali 0.x engine (no registry serves it): the members this project calls.
package rajawali.materials;

import java.util.ArrayList;

/**
 * The materials in use; removed ones are dropped.
 */
public class MaterialManager {
	private static MaterialManager instance;

	private final ArrayList<Material> mMaterialList = new ArrayList<Material>();

	public static MaterialManager getInstance() {
		if (instance == null) {
			instance = new MaterialManager();
		}
		return instance;
	}

	public void addMaterial(Material material) {
		mMaterialList.add(material);
	}

	public void taskRemove(Material material) {
		mMaterialList.remove(material);
	}

	public void reset() {
		mMaterialList.clear();
	}
}
