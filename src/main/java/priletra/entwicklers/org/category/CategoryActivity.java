package priletra.entwicklers.org.category;

import android.os.Bundle;

import java.util.Arrays;

import priletra.entwicklers.org.R;
import priletra.entwicklers.org.SubScreenActivity;

/**
 * Lists the categories of R.array.categories; a tap shows the quotes that contain the category's
 * word in selectedCategoryActivity.
 */
public class CategoryActivity extends SubScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tapped category's text, as listed in R.array.categories, goes in the "CATEGORY"
        // extra.
        showChoices(Arrays.asList(getResources().getStringArray(R.array.categories)), selectedCategoryActivity.class, "CATEGORY");
    }
}
