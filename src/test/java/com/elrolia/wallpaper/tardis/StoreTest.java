/*
 * Checks two store pieces under Robolectric: the cell layout built in code and the TardisExterior
 * item. The layout test runs at xhdpi, 2 px per dp, so each pixel size is twice its dp value, e.g.
 * 192 px for 96 dp, and it checks the RelativeLayout rules that place each view by another view's
 * id. The item test checks how an exterior reads the shared preferences and how its price and
 * discount strings answer.
 */
package com.elrolia.wallpaper.tardis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	@Test
	@Config(qualifiers = "xhdpi")
	public void cellLayoutIsPlacedByIdsAndSizedByDensity() {
		RelativeLayout cell = new CustomPreferencesAdapter().createCellLayout(RuntimeEnvironment.getApplication());
		// At 2 px per dp: 192 px is 96 dp, padding 8 px is 4 dp and the sale box's 84 px is 42 dp.
		assertEquals(192, cell.getLayoutParams().height);
		assertEquals(8, cell.getPaddingLeft());

		ImageView image = cell.findViewById(R.id.id_image_activity_exterior);
		assertEquals(192, image.getLayoutParams().width);
		Button use = cell.findViewById(R.id.id_image_activity_use_button);
		int[] useRules = ((RelativeLayout.LayoutParams) use.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, useRules[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(RelativeLayout.TRUE, useRules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		TextView name = cell.findViewById(R.id.id_image_activity_item_name);
		assertEquals(R.id.id_image_activity_exterior, ((RelativeLayout.LayoutParams) name.getLayoutParams()).getRules()[RelativeLayout.RIGHT_OF]);

		View description = cell.findViewById(R.id.id_image_activity_name_description);
		// The description and the sale box start GONE.
		assertEquals(View.GONE, description.getVisibility());
		assertEquals(R.id.id_image_activity_item_name, ((RelativeLayout.LayoutParams) description.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
		View sale = (View) cell.findViewById(R.id.id_image_activity_promo_percent).getParent();
		assertEquals(View.GONE, sale.getVisibility());
		assertEquals(R.id.id_image_activity_use_button, ((RelativeLayout.LayoutParams) sale.getLayoutParams()).getRules()[RelativeLayout.LEFT_OF]);
		assertEquals(84, sale.getLayoutParams().height);
	}

	@Test
	public void exteriorAnswersChosenInfoAndDiscount() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		TardisExterior first = new TardisExterior("Eleventh", "1", R.drawable.tardistex);
		TardisExterior third = new TardisExterior("Eleventh b", "3", R.drawable.tardistex11b, true, "$0.99", "$0.49");
		// With tardisExterior not yet stored, exterior "1" counts as chosen.
		assertTrue(first.isChosen(prefs));
		prefs.edit().putString("tardisExterior", "3").putBoolean("floating_items_fez", true).commit();
		assertFalse(first.isChosen(prefs));
		assertTrue(third.isChosen(prefs));
		// A checkbox item is chosen when the boolean key named by its id is true.
		assertTrue(new TardisExterior("Fez", "floating_items_fez", 0).isChosenCheckbox(prefs));

		third.setInfoMessage("Owned");
		// Once an info message is set, getPrice() returns it, while getPrice(true) still gives the
		// first price.
		assertEquals("Owned", third.getPrice());
		assertEquals("$0.99", third.getPrice(true));

		third.setPromoDescription("Christmas sale");
		// A promo description makes a paid item discounted; "CANCELLED" or setPaid(false) turns
		// that off.
		assertTrue(third.isDiscounted());
		third.setPromoDescription("CANCELLED");
		assertFalse(third.isDiscounted());
		third.setPromoDescription("Christmas sale");
		third.setPaid(false);
		assertFalse(third.isDiscounted());
	}
}
