package res;

import com.brivano.etatsunis.R;

/**
 * Row layouts of the category, emission and song lists.
 */
public abstract class LayoutIds {
    public static int item_category = R.layout.item_category;
    public static int item_emission = R.layout.item_emission;
    public static int item_song = R.layout.item_song;
    public static int list_header = R.layout.list_header;
    /**
     * The loading row uses the cell_loading layout, the same one as resources.LayoutIds.adItem.
     */
    public static int list_loading = R.layout.cell_loading;
}
