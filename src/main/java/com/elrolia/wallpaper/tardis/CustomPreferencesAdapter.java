/*
 * Builds in code the view tree for one list row: an image at the left, a name with an optional
 * description to its right, a button in the bottom-right corner and a hidden red sale block beside
 * it. createCellLayout first stores the screen density, and every size then goes through getPx to
 * turn dp into pixels. Children are placed by RelativeLayout rules that name sibling ids, so
 * changing or dropping one of those ids moves every view positioned against it.
 */
package com.elrolia.wallpaper.tardis;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomPreferencesAdapter extends BaseAdapter {
    /**
     * Starts at 1.0, so getPx returns dp unchanged until createCellLayout reads the real density.
     */
    private float density = 1.0f;


    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public RelativeLayout createCellLayout(Context context) {
       // Must run before any getPx call below, since getPx scales by this value.
       this.density = context.getResources().getDisplayMetrics().density;
       RelativeLayout cellLayout = new RelativeLayout(context);
       // The cell is full row width and 96dp tall.
       AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getPx(96));
       cellLayout.setLayoutParams(param);
       cellLayout.setPadding(getPx(4), getPx(4), getPx(4), getPx(4));
       cellLayout.setClickable(true);
       ImageView itemImage = new ImageView(context);
       // Square image as tall as the row; with no placement rule it sits at the top-left inside
       // the padding.
       param = new AbsListView.LayoutParams(getPx(96), getPx(96));
       itemImage.setLayoutParams(param);
       itemImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
       // The name text's RIGHT_OF rule anchors on this id.
       itemImage.setId(R.id.id_image_activity_exterior);
       cellLayout.addView(itemImage);
       Button useButton = new Button(context);
       useButton.setBackgroundColor(Color.rgb(65, 100, 195));
       // Keeps the default vertical padding but drops the side padding, leaving the full 96dp
       // width for the label.
       useButton.setPadding(0, useButton.getPaddingTop(), 0, useButton.getPaddingBottom());
       RelativeLayout.LayoutParams rparam = new RelativeLayout.LayoutParams(getPx(96), getPx(42));
       // Pins the button to the bottom-right corner.
       rparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       rparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
       useButton.setLayoutParams(rparam);
       // The sale block's LEFT_OF rule anchors on this id.
       useButton.setId(R.id.id_image_activity_use_button);
       cellLayout.addView(useButton);
       TextView nameTextView = new TextView(context); //Name of the texture
       rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       rparam.addRule(RelativeLayout.RIGHT_OF, R.id.id_image_activity_exterior);
       nameTextView.setLayoutParams(rparam);
       nameTextView.setPadding(getPx(4), 0, 0, 0);
       nameTextView.setTextSize(18.0f);
       nameTextView.setId(R.id.id_image_activity_item_name);
       cellLayout.addView(nameTextView);
       // Red clickable block, the same 42dp height as the button, set left of it with a 4dp right
       // margin as a gap.
       RelativeLayout salePriceLayout = new RelativeLayout(context);
       salePriceLayout.setBackgroundColor(Color.rgb(208, 23, 22));
       salePriceLayout.setPadding(getPx(6), getPx(5), getPx(4), getPx(5));
       salePriceLayout.setClickable(true);
       rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, getPx(42));
       rparam.addRule(RelativeLayout.LEFT_OF, R.id.id_image_activity_use_button);
       rparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
       rparam.setMargins(0, 0, getPx(4), 0);
       salePriceLayout.setLayoutParams(rparam);
       TextView salePercent = new TextView(context);
       rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       // Percent label at the top-left and days-left label at the bottom-left stack the two lines
       // inside the block.
       rparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
       rparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
       salePercent.setLayoutParams(rparam);
       salePercent.setTextSize(12.0f);
       salePercent.setTextColor(Color.rgb(255, 255, 255));
       salePercent.setText("SALE -50%");
       // The price's RIGHT_OF rule anchors on this id.
       salePercent.setId(R.id.id_image_activity_promo_percent);
       salePriceLayout.addView(salePercent);
       TextView daysLeft = new TextView(context);
       rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       rparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
       rparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
       daysLeft.setLayoutParams(rparam);
       daysLeft.setTextSize(10.0f);
       daysLeft.setTextColor(Color.rgb(255, 255, 255));
       daysLeft.setText("5 DAYS LEFT");
       salePriceLayout.addView(daysLeft);
       TextView currentPrice = new TextView(context);
       // Fills the sale block's height so that centre gravity centres the price vertically
       // beside the percent label.
       rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
       rparam.addRule(RelativeLayout.RIGHT_OF, R.id.id_image_activity_promo_percent);
       currentPrice.setLayoutParams(rparam);
       currentPrice.setGravity(Gravity.CENTER);
       currentPrice.setPadding(getPx(8), 0, 0, 0);
       currentPrice.setTextSize(18.0f);
       currentPrice.setTextColor(Color.rgb(255, 255, 255));
       currentPrice.setText("$0.99");
       salePriceLayout.addView(currentPrice);
       // GONE takes no space in layout, so the block stays out of the row until something sets it
       // visible.
       salePriceLayout.setVisibility(View.GONE);
       cellLayout.addView(salePriceLayout);
       TextView descriptionTextView = new TextView(context); //Detailed description if exists
       rparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
       // Sits under the name with matching left edges, so both share the same start beside the
       // image.
       rparam.addRule(RelativeLayout.BELOW, R.id.id_image_activity_item_name);
       rparam.addRule(RelativeLayout.ALIGN_LEFT, R.id.id_image_activity_item_name);
       descriptionTextView.setLayoutParams(rparam);
       descriptionTextView.setGravity(Gravity.LEFT);
       descriptionTextView.setPadding(getPx(4), 0, 0, 0);
       descriptionTextView.setTextSize(15.0f);
       descriptionTextView.setText("");
       // Hidden with empty text; GONE leaves no blank gap under the name until it is shown.
       descriptionTextView.setVisibility(View.GONE);
       descriptionTextView.setId(R.id.id_image_activity_name_description);
       cellLayout.addView(descriptionTextView);
       return cellLayout;
    }

    public int getPx(int dp) {
       // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: density
       // 1.5 and 7dp give 10.5 + 0.5 = 11.0, so 11; density 2.0 and 96dp give 192.
       return (int) ((dp * this.density) + 0.5f);
    }
}
