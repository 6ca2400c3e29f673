/*
 * Shows the song history in a popup. The constructor inflates the popup layout into a given
 * container and lists the songs in a vertical RecyclerView through a ChartSongAdapter. The close
 * button hides the popup. Visibility is held by the container rather than the inflated view, so
 * isVisible and setDisplay both act on the container.
 */
package com.brivano.etatsunis.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;

import app.radios.list.ChartSongAdapter;

public class PopupHistorique {

    OnEvent eventListener;
    ChartSongAdapter historique;
    View view;
    RelativeLayout popupContainer;
    ImageView ivClose;
    RecyclerView rvHisto;

    /*************************************************************************************************/
    public PopupHistorique(MainActivity activity, RelativeLayout container_haut) {
        view = View.inflate(activity, R.layout.popup_historique, null);
        popupContainer = container_haut;
        container_haut.addView(view);

        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        rvHisto = (RecyclerView) view.findViewById(R.id.rv_histo);

        // The empty listener consumes taps on the popup, so they do not reach the views under it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDisplay(false);
            }
        });

        historique = new ChartSongAdapter(activity);
        rvHisto.setAdapter(historique);
        rvHisto.setLayoutManager(new LinearLayoutManager(activity));

    }

    /*************************************************************************************************/
    public boolean isVisible() {
        // True only for VISIBLE; GONE and INVISIBLE both count as hidden.
        return (popupContainer.getVisibility() == View.VISIBLE);
    }

    /*************************************************************************************************/
    public void setDisplay(boolean display) {
        popupContainer.setVisibility(display ? View.VISIBLE : View.GONE);
        // The adapter reloads its songs on every call, whether the popup is showing or hiding, so
        // the list is refreshed before it next appears.
        historique.refreshSongs();
    }

    /*************************************************************************************************/
    public void setOnEvent(OnEvent evenement) {
        eventListener = evenement;
    }

    /*************************************************************************************************/
    public interface OnEvent {
    }

}
