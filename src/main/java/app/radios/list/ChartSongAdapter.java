package app.radios.list;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.DrawableRes;
import res.IdRes;
import res.LayoutIds;

import com.bumptech.glide.Glide;
import com.radios.radiolib.objet.ChansonITunes;
import com.brivano.etatsunis.MainActivity;

import app.remote.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the songs of the player's song history; each row can remove its song.
 */
public class ChartSongAdapter extends RecyclerView.Adapter {

    // region Attributes
    MainActivity activity;

    List<ChansonITunes> songs = new ArrayList<>();
    // endregion

    // region Constructor
    public ChartSongAdapter(MainActivity activity) {

        this.activity = activity;

    }
    // endregion

    // region Methods
    public void refreshSongs() {

        // The list is replaced by whatever the song history holds now, not merged.
        songs = activity.playerControls.history.getSongs();
        notifyDataSetChanged();
    }
    // endregion

    // region Configuration
    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        try {
            final ChansonITunes tunes = songs.get(position);

            switch (holder.getItemViewType())
            {
                case 0:
                    // Cast it to your specific ViewHolder type
                    ChartSongAdapter.ChartSongViewHolder songHolder = (ChartSongAdapter.ChartSongViewHolder) holder;



                    songHolder.bind(tunes);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_song, parent, false);
        return new ChartSongAdapter.ChartSongViewHolder(view);
    }
    // endregion

    // region ChartSongViewHolder
    public class ChartSongViewHolder extends RecyclerView.ViewHolder {

        // region Attributes
        public View itemView;
        TextView radioNameView;
        TextView titleView;
        TextView linkView;
        ImageView coverView;

        // endregion

        // region Constructor
        public ChartSongViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            radioNameView =  itemView.findViewById(IdRes.radio_name);

            titleView =  itemView.findViewById(IdRes.title);
            coverView = itemView.findViewById(IdRes.song_cover);
            linkView =  itemView.findViewById(IdRes.song_remove);
            linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            titleView.setTypeface(activity.fontManager.getBoldTypeface());
            radioNameView.setTypeface(activity.fontManager.getRegularTypeface());
        }
        // endregion

        // region Methods
        public void bind(final ChansonITunes tunes) {

            try {

                // An empty image gives the placeholder. When offline, the cover is not loaded and
                // the placeholder shows, so a recycled row keeps no previous song's image.
                if (tunes.IMAGE.isEmpty()) {
                    coverView.setImageResource(DrawableRes.song_placeholder);
                } else {

                    if (NetworkUtils.isConnected(activity.getApplicationContext()))
                        Glide.with(activity.getApplicationContext())
                                    .load(tunes.IMAGE)
                                    .centerCrop()
                                    .placeholder(DrawableRes.song_placeholder)
                                    .into(coverView);
                    else
                        coverView.setImageResource(DrawableRes.song_placeholder);
                }

                radioNameView.setText(tunes.radioCourante);

                // An empty TITRE falls back to titreCourant for display.
                if (tunes.TITRE.equals("")) {
                    titleView.setText(tunes.titreCourant);
                } else {
                    titleView.setText(tunes.TITRE);
                }
                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Removal is keyed by titreCourant, as addSong keys the history. After
                        // removing, it reloads from the history and updates the menu count.
                        activity.playerControls.history.removeByTitle(tunes.titreCourant);

                        refreshSongs();
                        activity.menuHolder.setHistoryCount(activity.playerControls.history.getSongs().size());
                    }
                });

            }catch (Exception e) {
                e.printStackTrace();
            }

        }
        // endregion
    }
    // endregion
}
