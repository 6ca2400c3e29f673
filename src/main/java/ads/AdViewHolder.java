package ads;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the holders of an ad row. The ad rows themselves are kept here: an adapter registers the
 * row it shows and hands the holder the id it got, and the holder binds that row's ad in its
 * constructor.
 */
public abstract class AdViewHolder extends RecyclerView.ViewHolder {
    /**
     * The registry only grows: an id is a list index, so a row's id stays valid as long as the
     * process runs, and rows are never released.
     */
    private static final List<ObjRecyclerViewAbstract> ADS = new ArrayList<>();

    public AdViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The id of an ad row: the same row (by identity) keeps the same id, a new one gets the next.
     */
    public static synchronized int register(ObjRecyclerViewAbstract ad) {
        for (int i = 0; i < ADS.size(); i++) {
            // Rows match by identity, not equals, so two equal rows still get separate ids and
            // separate holders.
            if (ADS.get(i) == ad) {
                return i;
            }
        }
        ADS.add(ad);
        return ADS.size() - 1;
    }

    /**
     * The ad row registered under id, or null when there is none.
     */
    public static synchronized ObjRecyclerViewAbstract getAd(int id) {
        if (id < 0 || id >= ADS.size()) {
            return null;
        }
        return ADS.get(id);
    }
}
