/*
 * Feeds a RecyclerView of radio stations mixed with ad cells, loading the stations page by page
 * through a WrapperRadios request and tracking which radio is current so player controls can step
 * to the next or previous one. Stations first come from the JSON cached in MyBddParam, then each
 * response arrives in onGetData, which either replaces the rows (pull-to-refresh) or appends a
 * page through addRadios. Pages are requested with pageNumber++ from reload, from binding the last
 * row and from getNextRadio nearing the end, and stop once an empty later page sets endReached.
 * currentRadio and previousRadio are shared by the navigation methods, setRadioEnCours and the row
 * click handlers. Ads live in the same mList as radios, so every lookup skips entries whose isAd()
 * is true.
 */
package com.brivano.adapter;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.radios.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyWrapper;
import com.obtalin.ravenesslibrary.divers.WsApiBase;
import com.obtalin.ravenesslibrary.gestionapp.MyRecyclerView;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsAdmobAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsDefautAbstract;
import com.obtalin.ravenesslibrary.gestionapp.ViewHolderModelAdsFacebookAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Picasso;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;
import com.brivano.objet.JsonData;
import com.brivano.utils.MyBddParam;
import com.brivano.utils.WrapperRadios;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListViewRadio extends MyRecyclerView {

    MainActivity activity;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Tab order sent with each page request; compared against "FAVORIS", "RECENT" and "LOCAL"
     * elsewhere in this class.
     */
    private String order;
    private String searchText;
    /**
     * City filter sent with each request; setOrder empties it for any order other than "LOCAL".
     */
    public String ville_id = "";

    /**
     * Category sent as genreId; stays 0 unless reload(int) or reload(String, int) sets it.
     */
    int genreId = 0;

    private JsonData jsonData;
    MyBddParam bddParam;
    /**
     * Last current radio with a real id, used by getNextRadio and getPreviousRadio when
     * currentRadio holds the -1 placeholder.
     */
    private UneRadio previousRadio = new UneRadio();
    private UneRadio currentRadio = new UneRadio();

    /**
     * Next page to request; each request posts the current value and then increments it.
     */
    private int pageNumber = 1;
    /**
     * Set when a non-initial page comes back empty; blocks further page requests until reload
     * clears it.
     */
    private boolean endReached = false;
    /**
     * Remembered so addRadios can reapply the ads-visibility choice each time rows are added.
     */
    private boolean inList = true;
    private boolean filtreLiked = false;
    private WrapperRadios wrapper;
    /**
     * Ensures the alarm radio is swapped for its list instance only once.
     */
    private boolean alarmRadioFound = false;

    /**
     * Receives clicks and refreshed data; stays null until setOnEventListener is called.
     */
    OnEventRecycleView eventListener =null;

    public ListViewRadio(MainActivity activity, MyBddParam bddParam, ParamGestionApp paramGestionApp,String link,String ressourceName, final SwipeRefreshLayout swipeRefresh, final ProgressBar progress, final ImageView reload, RecyclerView myList, final TextView txtVide){
        super(paramGestionApp,myList);
        this.swipeRefresh=swipeRefresh;
        order=bddParam.getOngletOrderSelected();
        this.activity=activity;
        this.bddParam=bddParam;
        searchText=bddParam.getSearchText();
        //liste
        jsonData=bddParam.getJsonData();
        // Cached data may be missing or unreadable; any exception starts the list empty instead of
        // failing construction.
        try{
         addRadios(jsonData.RADIOS,true);
            activity.ongletOrder.setNbFav(jsonData.NB_RADIOS_LIKED);

        }catch(Exception e){
            addRadios(new ArrayList<UneRadio>(),true);
            e.printStackTrace();
        }

        // The spinner only shows when no cached radio was available; endLoading hides it.
        if(mList.size()==0){
            progress.setVisibility(View.VISIBLE);
        }

        // The loading callbacks drive the refresh indicator: startLoading shows it, endLoading
        // hides it together with the initial spinner.
        wrapper = new WrapperRadios(activity.api,link,ressourceName, new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {
                swipeRefresh.setRefreshing(true);
            }

            @Override
            public void endLoading() {
                swipeRefresh.setRefreshing(false);
                progress.setVisibility(View.GONE);

            }
        }, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData data, boolean pullToRefresh) {
                try {
                    if (pullToRefresh) { // Si le pull to refresh c'est la liste la plus à jour qui prévaut
                        jsonData = data;
                        // Clearing before addRadios makes a refreshed response replace the rows
                        // instead of appending, and the response is also handed to
                        // bddParam.setListeRadio.
                        mList.clear();
                        bddParam.setListeRadio(data);
                    }
                    // Passing false lets an empty page set endReached; responses without
                    // pull-to-refresh are added after the existing rows.
                    addRadios(data.RADIOS, false);
                    // The count comes from jsonData, which only a pull-to-refresh replaces, so
                    // appended pages reuse the previous response's value.
                    activity.ongletOrder.setNbFav(jsonData.NB_RADIOS_LIKED);
                    if(pullToRefresh){
                        // eventListener must be set before a refreshed response arrives; a null
                        // listener throws here, the catch logs it and the empty-text and
                        // reload-button updates below are skipped.
                        eventListener.OnGetData(data);
                        if (data.RADIOS.size() > 0) {
                            txtVide.setVisibility(View.GONE);
                        }else{
                            txtVide.setVisibility(View.VISIBLE);
                            // An empty result only shows a message for the favourites and recent
                            // tabs; every other order hides the text.
                            if(order.equals("FAVORIS")) txtVide.setText(R.string.no_radios_favoris);
                            else if(order.equals("RECENT")) txtVide.setText(R.string.no_radios_recentes);
                            else txtVide.setVisibility(View.GONE);
                        }
                    }
                    reload.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            @Override
            public void onError(String erreur) {
                try {
                    Toast.makeText(activity, erreur, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Showing the reload button lets the user retry; its click handler hides it again.
                reload.setVisibility(View.VISIBLE);
            }
        });

        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the current search text and genre, restarting at page one.
                reload();
                reload.setVisibility(View.GONE);
            }
        });

    }

    private void addRadios(List<UneRadio> radios, boolean premierRemplissage) {
        //Un fois le reboot passé, on va a la radio qui est devenu le radio en cours
        if(!alarmRadioFound && activity.objAlarm!=null && activity.objAlarm.radio != null && activity.objAlarm.radio.getId() != -1) {
            // The first radio with the alarm's id replaces the alarm's object, so the alarm refers
            // to the same instance the list holds.
            for (UneRadio unradio : radios) {
                if (activity.objAlarm.radio.getId() == unradio.getId()) {
                    activity.objAlarm.radio = unradio;
                    alarmRadioFound=true;
                    break;
                }
            }
        }
        // An empty first fill is ignored, while an empty later page means no further page exists:
        // endReached stops requests and the loading cell is removed.
        if(radios.isEmpty()){
            if(!premierRemplissage){
                this.endReached = true;
                removeLoading();
            }
        }else{
            mList.addAll(radios);
            // Reapplying inList refreshes the adapter, when in list mode, after the new rows are
            // added.
            setIsInList(inList);
            // addLoading follows every non-empty batch so paging can continue.
            addLoading();
        }
    }


    public void disableFiltreLiked() {
        // The flag is persisted and sent with every later request, but the rows are not reloaded
        // here; the same holds for enableFiltreLiked and toggleFiltreLiked.
        filtreLiked = false;
        bddParam.setFiltreLike(false);
    }

    public void enableFiltreLiked() {
        filtreLiked = true;
        bddParam.setFiltreLike(true);
    }

    /**
     * Cherche une radio qui contient cette texte, si l'entièreté ou une partie du texte
     * @param contient le string qui permet de trouver la radio
     * @return instance de radio si trouvé, sinon la radio suivante
     * */
    public UneRadio findRadio(String contient) {
        //On cherche d'abord une radio dont le nom contient le texte entier
        for (ObjRecyclerViewAbstract radio : mList) {
            if (!radio.isAd()) {
                // String.contains is case-sensitive and the first match in list order wins; an
                // empty text matches the first non-ad radio.
                if (((UneRadio) radio).getNom().contains(contient)) return (UneRadio) radio;
            }
        }
        //Sinon si on trouve une des parties meme si non consécutif
        for(String str: contient.split(" ")) {
            for (ObjRecyclerViewAbstract radio : mList) {
                if (!radio.isAd()) {
                    if (((UneRadio) radio).getNom().contains(str)) return (UneRadio) radio;
                }
            }
        }
        //Toujours rien? on va a la radio suivante
        return getNextRadio();
    }

    /**
     * Counts every entry in mList, ads included, not just radios.
     */
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getIdLayoutLoading() {
        return R.layout.cell_loading;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id, so ids follow positions rather than radios.
        return i;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        int gestionAppViewType = super.getItemViewType(position); //Positif = ViewType géré par la classe parente, sinon cellule radio
        if(gestionAppViewType > 0) return gestionAppViewType;
        // Every type the parent does not claim becomes 0, the radio row type handled by
        // onCreateViewHolder and onBindViewHolder.
        return 0;
    }

    @Override
    public MyFonts getMyFonts() {
        return activity.mf;
    }


    /**
     * Retourner la prochaine radio
     * Le comportement si on a jamais été sur une radio est de lancer la première radio si il y en a une
     *
     * */
    public UneRadio getNextRadio() {
        //Exception si la radio était -1 et l'ancienne contient une radio
        if(currentRadio.getId()==-1){
            // With no radio current, the last real one stands in so stepping resumes from it;
            // previousRadio may itself still be the initial placeholder.
            currentRadio = previousRadio;
        }
        //Est-ce la fin de la list?
        if(getPositionRadio(currentRadio) == getCount() - 6 && !endReached) {
            // Prefetch fires when the current radio sits exactly six entries before the end: with
            // 30 entries, index 24 requests the next page. getPositionRadio returns 0 for an
            // absent radio, so with exactly 6 entries a missing radio also triggers it.
            wrapper.execute(pageNumber++, searchText, filtreLiked, genreId, order,ville_id,activity.sortBy,activity.orderBy);
        }
        int cpt = mList.size();
        if(cpt > 0) {
            //Comportement si pas de radio en cours
            if(currentRadio.getId()==-1){
                //Comportement par défaut: La radio est la première de la liste
                if (!mList.get(0).isAd()) return (UneRadio) mList.get(0);
                else if(cpt>1 && !mList.get(1).isAd())return (UneRadio) mList.get(1);
                else if(cpt>2 && !mList.get(2).isAd())return (UneRadio) mList.get(2);
                // Only the first three entries are tried, so three leading ads give an empty
                // radio.
                return new UneRadio();
            }else {
                // Example: [R1, Ad, R2] with R1 current checks index 1, finds an ad and returns R2
                // at index 2; with R2 current, index 3 is past the end, so it wraps to R1. At most
                // two consecutive ads are skipped; if more follow, the loop runs on and ends at
                // the default below.
                for (int i = 0; i < cpt; i++) {
                    //Si la position correpond a la radio en cours
                    if (!mList.get(i).isAd() && ((UneRadio) mList.get(i)).getId() == currentRadio.getId()) {
                        //On crée une exception si on est allé jusqu'à la fin de la liste et qu'on doit créer
                        //une boucle
                        if (i + 1 >= cpt) {
                            if (!mList.get(0).isAd())
                                return (UneRadio) mList.get(0);
                            else if (cpt > 1 && !mList.get(1).isAd())
                                return (UneRadio) mList.get(1);
                            else if (cpt > 2 && !mList.get(2).isAd())
                                return (UneRadio) mList.get(2);
                        } else {

                            //La position suivante n'est pas un ad
                            if (!mList.get(i + 1).isAd()) return (UneRadio) mList.get(i + 1);
                            if (i + 2 < cpt && !mList.get(i + 2).isAd()) return (UneRadio) mList.get(i + 2);
                            if (i + 3 < cpt && !mList.get(i + 3).isAd()) return (UneRadio) mList.get(i + 3);
                        }
                    }
                }
                //Comportement par défaut: La radio est la première de la liste
                if (!mList.get(0).isAd()) return (UneRadio) mList.get(0);
                else if(cpt>1 && !mList.get(1).isAd())return (UneRadio) mList.get(1);
                else if(cpt>2 && !mList.get(2).isAd())return (UneRadio) mList.get(2);
            }
        }
        //Si on arrive ici et rien trouvé alors on se tasse et on ne fait rien
        return new UneRadio();
    }

    public String getOrder() {
        return order;
    }

    /**
     * Returns the index of the first non-ad entry with the same id; 0 is returned both for index 0
     * and when no entry matches.
     */
    public int getPositionRadio(UneRadio radio) {
        for(int i=0;i<mList.size();i++){
            if(!mList.get(i).isAd()){
                if(((UneRadio)mList.get(i)).getId()==radio.getId()) return i;
            }
        }
        return 0;
    }

    /**
     * Retourner la radio précédente
     * Le comportement si on a jamais été sur une radio est de lancer la première radio si il y en a une
     *
     * */
    public UneRadio getPreviousRadio() {
        //Exception si la radio était -1 et l'ancienne contient une radio
        if(currentRadio.getId()==-1){
            // Same placeholder fallback as getNextRadio.
            currentRadio = previousRadio;
        }
        int cpt = mList.size();
        if(cpt > 0) {
            //Comportement si pas de radio en cours
            if(currentRadio.getId()==-1){
                //Comportement par défaut: La radio est la première de la liste
                if (!mList.get(0).isAd()) return (UneRadio) mList.get(0);
                else if(cpt>1 && !mList.get(1).isAd())return (UneRadio) mList.get(1);
                // Unlike getNextRadio, only the first two entries are tried here.
                return new UneRadio();
            }else {
                for (int i = 0; i < cpt; i++) {
                    //Si la position correpond a la radio en cours
                    if (!mList.get(i).isAd() && ((UneRadio) mList.get(i)).getId() == currentRadio.getId()) {
                        //Si on est au début de la liste, on boucle sur la fin
                        if (i-1 >= 0 && !mList.get(i-1).isAd()) return (UneRadio) mList.get(i-1);
                        // Example: [R1, Ad, R2] with R2 current: index 1 is an ad, so index 0
                        // gives R1; with R1 current, i-1 is negative and the wrap returns R2 at
                        // cpt-1.
                        if (i-1 < 0 && !mList.get(cpt-1).isAd()) return (UneRadio) mList.get(cpt-1);
                        if (i - 2 >= 0 && !mList.get(i - 2).isAd()) return (UneRadio) mList.get(i - 2);
                        // When the wrapped last entry is an ad, cpt+i-2 tries the one before it:
                        // [R1, R2, Ad] with R1 current returns R2 at index 1.
                        if (i - 2 < 0 && cpt+i-2>=0 && !mList.get(cpt+i-2).isAd()) return (UneRadio) mList.get(cpt+i-2);
                    }
                }
                //Comportement par défaut: La radio est la première de la liste
                if (!mList.get(0).isAd()) return (UneRadio) mList.get(0);
                else if(cpt>1 && !mList.get(1).isAd())return (UneRadio) mList.get(1);
            }
        }
        //Si on arrive ici et rien trouvé alors on se tasse et on ne fait rien
        return new UneRadio();
    }

    /**
     * The loop records the matched list instance into previousRadio and returns it as the current
     * radio; a radio absent from the list becomes current as the caller's object.
     */
    public UneRadio getRadioFromModelRadio(UneRadio modelRadio) {
        for(int i=0;i<mList.size();i++){
            if(mList.get(i) instanceof UneRadio && !mList.get(i).isAd()){
                //Si id est le même
                if(((UneRadio)mList.get(i)).getId() == modelRadio.getId()){
                    currentRadio = modelRadio = (UneRadio) mList.get(i);
                    // Only a real id is kept as previousRadio, as in setRadioEnCours.
                    if(currentRadio.getId()!=-1)previousRadio=currentRadio;
                    break;
                }
            }
        }


        currentRadio = modelRadio;

        return currentRadio;

    }

    @Override
    public View getViewAdsAdmob(ViewGroup viewGroup) {
        // Inflated without attaching; the RecyclerView attaches the returned view itself.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_ads_admob, viewGroup, false);
    }

    @Override
    public View getViewAdsAutopromo(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_ads, viewGroup, false);
    }

    @Override
    public View getViewAdsFacebook(ViewGroup viewGroup) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_ads_facebook, viewGroup, false);
    }

    @Override
    public View getViewAdsUpdateApp(ViewGroup viewGroup) {
        // Update-app rows reuse the autopromo layout and the ViewHolderModelDefaut holder.
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cell_ads, viewGroup, false);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAdmob(View root, int i) {
        return new ViewHolderModelAdmob(root,i);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsAutopromo(View root, int i) {
        return new ViewHolderModelDefaut(root,i);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsFacebook(View root, int i) {
        return  new ViewHolderModelFacebook(root,i);
    }

    @Override
    public ViewHolderModelAdsAbstract getViewHolderAdsUpdateApp(View root, int i) {
        return  new ViewHolderModelDefaut(root,i);
    }

    public boolean isFiltreLiked() {
        return filtreLiked;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The parent binds ad and loading cells; only type 0 is handled below.
        super.onBindViewHolder(holder, position);
        try{
            // Binding the last entry requests the next page unless endReached; each request
            // advances pageNumber, so binding that position again asks for a further page.
            if(position==getCount() - 1 && !endReached) {
                wrapper.execute(pageNumber++, searchText, filtreLiked, genreId, order,ville_id,activity.sortBy,activity.orderBy);
            }

            // currentRadio is passed so the row can style itself as playing; any failure in
            // binding or requesting is only logged.
            if(holder.getItemViewType()==0) ((ViewHolderRadio) holder).bind((UneRadio)mList.get(position),currentRadio,position);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // super runs for every type; its holder is discarded for type 0.
        RecyclerView.ViewHolder parentHolder = super.onCreateViewHolder(parent,viewType);
        if(viewType==0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_radio, parent, false);
            return new ViewHolderRadio(v);
        }
        //On retourne le recycleview du parent si on est dans une vue géré par le parent
        return parentHolder;
    }

    @Override
    public void reload() {
        reload(searchText,genreId);
    }

    public void setIsInList(boolean inList) {
        this.inList = inList;
        if(inList) {
            // Ads are allowed only in portrait while the list is shown.
            setAdsAllowToBeDisplayed(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
            // Discarding pooled holders and notifying rebinds every row under the new ads setting.
            recyclerView.getRecycledViewPool().clear();
            notifyDataSetChanged();
        }else{
            // Outside the list, ads are turned off without refreshing the adapter.
            setAdsAllowToBeDisplayed(false);
        }
    }

    public void setOnEventListener(OnEventRecycleView onEventListener){
        this.eventListener = onEventListener;
    }

    public void setOrder(String order) {
        this.order = order;
        // The city filter only survives with "LOCAL"; switching away empties it, so returning to
        // "LOCAL" needs ville_id set again.
        if(!order.equals("LOCAL"))ville_id = "";
    }

    public void setRadioEnCours(UneRadio item) {
        // The outgoing radio is kept only when its id is real, so a -1 placeholder never
        // overwrites previousRadio here.
        if(currentRadio.getId()!=-1) previousRadio = currentRadio;
        currentRadio = item;
    }

    public void toggleFiltreLiked() {
        filtreLiked=!filtreLiked;
        bddParam.setFiltreLike(filtreLiked);
    }

    /**
     * Holds the views of one radio row, found once; bind restyles all of them on each call because
     * a recycled holder keeps the previous row's state.
     */
    class ViewHolderRadio extends RecyclerView.ViewHolder{


        View cell;

        View separator;
        LinearLayout likesLayout;

        ImageView radioImage;
        ImageView likeImage;
        TextView nameText;
        TextView categoryText;
        TextView likesText;

        public ViewHolderRadio(View itemView){
            super(itemView);
            cell = itemView;
            separator=itemView.findViewById(R.id.sep_bas);

            likesLayout=itemView.findViewById(R.id.ll_coeur_likes);

            radioImage = (ImageView)itemView.findViewById(R.id.case_img_radio);
            likeImage = (ImageView)itemView.findViewById(R.id.case_img_like);
            nameText = (TextView)itemView.findViewById(R.id.case_nom_radio);
            categoryText = (TextView)itemView.findViewById(R.id.case_categorie_radio);
            likesText = (TextView)itemView.findViewById(R.id.case_like_radio);

            // The likes count is always bold, so its typeface is set once here rather than in
            // bind.
            likesText.setTypeface(activity.mf.getDefautBold());
        }

         public void bind(UneRadio uneRadio, UneRadio currentRadio,int position){
             //Set le texte
             String categorieString = uneRadio.getBitrateForDisplay(uneRadio.getCATEGORIES()) + uneRadio.getCATEGORIES();

             //On change la couleur de séparation si la prochaine position est une vue
             //Sinon on le transparent de couleur
             if(position+1<mList.size() && mList.get(position+1).isAd()){
                 separator.setBackgroundResource(android.R.color.transparent);
             }else{
                 separator.setBackgroundResource(R.color.sep_radio);
             }
             categoryText.setText(categorieString);
             // An empty category line gets height 0 so the row loses the blank line; WRAP_CONTENT
             // restores it because the holder may be reused for a row that has text.
             if(categorieString.equals("")){
                 categoryText.getLayoutParams().height=0;
             }else{
                 categoryText.getLayoutParams().height=ViewGroup.LayoutParams.WRAP_CONTENT;
             }
             categoryText.setTypeface(activity.mf.getDefautRegular());
             nameText.setText(uneRadio.getNom().trim());
             likesText.setText(uneRadio.getDisplayLikes());

             //Est-ce la radio en cours?
             if (currentRadio.getIdInterne() == uneRadio.getIdInterne()) { //Radio "ON"
                 nameText.setTypeface(activity.mf.getDefautBold());
                 // The playing row shows a fixed sound icon instead of the station logo.
                 Picasso.get().load(R.mipmap.liste_son_on).fit().centerCrop().into(radioImage);
                 nameText.setTextColor(ContextCompat.getColor(activity, R.color.textLvNomRadioOn));
                 categoryText.setTextColor(ContextCompat.getColor(activity, R.color.textLvNomCateforieOn));
                 // Liked and unliked rows differ in icon, text colour and background, each with a
                 // playing and a not-playing background.
                 if(uneRadio.LIKED) {
                     likeImage.setImageResource(R.mipmap.like_blanc_on_s);
                     likesText.setTextColor(ContextCompat.getColor(activity, R.color.blanc));
                     likesLayout.setBackgroundResource(R.drawable.bt_coeur_likes_liked_playing);
                 }
                 else {
                     likeImage.setImageResource(R.mipmap.like_noir_on);
                     likesText.setTextColor(ContextCompat.getColor(activity, R.color.textLvLikeRadioOn));
                     likesLayout.setBackgroundResource(R.drawable.bt_coeur_likes_unliked_playing);
                 }
             } else { //Radio "OFF"
                 nameText.setTypeface(activity.mf.getDefautBold());
                 // Rows without a mini image URL load the grey placeholder; otherwise the
                 // placeholder shows while Picasso fetches the logo.
                 if (!uneRadio.getUrlImageMini().equals(""))
                     Picasso.get().load(uneRadio.getUrlImageMini()).placeholder(R.mipmap.note_carre_gris).fit().centerCrop().into(radioImage);
                 else
                     Picasso.get().load(R.mipmap.note_carre_gris).fit().centerCrop().into(radioImage);
                 nameText.setTextColor(ContextCompat.getColor(activity, R.color.textLvNomRadioOff));
                 categoryText.setTextColor(ContextCompat.getColor(activity, R.color.textLvNomCateforieOff));
                 if(uneRadio.LIKED) {
                     likeImage.setImageResource(R.mipmap.like_blanc_on_s);
                     likesText.setTextColor(ContextCompat.getColor(activity, R.color.blanc));
                     likesLayout.setBackgroundResource(R.drawable.bt_coeur_likes_liked_unplaying);
                 }
                 else {
                     likeImage.setImageResource(R.mipmap.like_rose_on);
                     likesText.setTextColor(ContextCompat.getColor(activity, R.color.textLvLikeLikedRadioOff));
                     likesLayout.setBackgroundResource(R.drawable.bt_coeur_likes_unliked_unplaying);
                 }
             }

             //Click radio - si c'est la radio qui joue on l'arrête sinon on change
             cell.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Identity uses getIdInterne: tapping the playing radio stops playback, while
                     // tapping it when stopped, or tapping any other row, makes it current and
                     // tells the listener.
                     if(ListViewRadio.this.currentRadio.getIdInterne()==uneRadio.getIdInterne() && activity.isPlaying){
                         activity.stop();
                     }else{
                         //On change le currentRadio maintenant
                         if(ListViewRadio.this.currentRadio.getId()!=-1)previousRadio=ListViewRadio.this.currentRadio;
                         // Row styles are not refreshed here; the new current radio shows once
                         // rows are rebound.
                         ListViewRadio.this.currentRadio = uneRadio;
                         if(eventListener!=null)eventListener.onClickRadio(uneRadio);
                     }
                 }
             });

             cell.setOnLongClickListener(new View.OnLongClickListener() {
                 @Override
                 public boolean onLongClick(View v) {
                     // A long press on the playing radio does nothing; otherwise the radio becomes
                     // current as on a click, and returning true consumes the event so no click
                     // follows.
                     if(!(ListViewRadio.this.currentRadio.getIdInterne()==uneRadio.getIdInterne() && activity.isPlaying)){
                         //On change le currentRadio maintenant
                         if(ListViewRadio.this.currentRadio.getId()!=-1)previousRadio=ListViewRadio.this.currentRadio;
                         ListViewRadio.this.currentRadio = uneRadio;
                         if(eventListener!=null)eventListener.onLongClickRadio(uneRadio);
                     }
                     return true;
                 }
             });




         }
    }

    public class ViewHolderModelAdmob extends ViewHolderModelAdsAdmobAbstract {
        public ViewHolderModelAdmob(View root,int i){
            // Admob rows take their title, description, sponsor, call-to-action and NativeAdView
            // from cell_ads_admob.
            super(activity,root,
                    (ImageView) root.findViewById(R.id.native_icon_image),
                    (TextView) root.findViewById(com.radios.radiolib.R.id.tv_titre),
                    (TextView) root.findViewById(R.id.tv_description),
                    (TextView) root.findViewById(R.id.tv_sponsored),
                    root.findViewById(R.id.native_ad_call_to_action),
                    null,
                    (NativeAdView) root.findViewById(R.id.una)
            );
            // init failures show the exception message in a Toast; an exception from the Toast
            // itself is only logged, so holder creation still completes.
            try {
                init(i, activity.mf);
            }catch(Exception e){
                try {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }catch(Exception e2){
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    public class ViewHolderModelDefaut extends ViewHolderModelAdsDefautAbstract {
        public ViewHolderModelDefaut(View root,int i){
            // Each holder builds its own WsApiBase from the stored identifier and the gestion-app
            // link string.
            super(activity,
                    root,
                    new WsApiBase(activity,activity.myBddParam.getIdentifiant(activity),activity.getString(R.string.link_api_gestion_app)),
                    (ImageView) root.findViewById(R.id.native_icon_image),
                    null,
                    (TextView) root.findViewById(com.radios.radiolib.R.id.tv_titre),
                    (TextView) root.findViewById(R.id.tv_description),
                    (TextView) root.findViewById(R.id.tv_sponsored),
                    root.findViewById(R.id.native_ad_call_to_action),
                    (RelativeLayout)root.findViewById(R.id.rl_view),
                    (RelativeLayout)root.findViewById(R.id.rl_image)
            );
            try {
                init(i, activity.mf);
            }catch(Exception e){
                try {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }catch(Exception e2){
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }

        /**
         * These rows use the radio library's app name and launcher icon.
         */
        @Override
        public String getTitreApp() {
            return activity.getString(com.radios.radiolib.R.string.app_name);
        }

        @Override
        public int getIconAppImageRessource() {
            return com.radios.radiolib.R.mipmap.ic_launcher;
        }
    }

    public class ViewHolderModelFacebook extends ViewHolderModelAdsFacebookAbstract {
        public ViewHolderModelFacebook(View root,int i){
            // Facebook rows bind into the NativeAdLayout and the two MediaView slots of
            // cell_ads_facebook.
            super(activity,root,
                    (TextView) root.findViewById(com.radios.radiolib.R.id.tv_titre),
                    (TextView) root.findViewById(R.id.tv_description),
                    (TextView) root.findViewById(R.id.tv_sponsored),
                    root.findViewById(R.id.native_ad_call_to_action),
                    (RelativeLayout)root.findViewById(R.id.rl_view),
                    (LinearLayout) root.findViewById(R.id.ll_ad_choices_container),
                    (MediaView) root.findViewById(R.id.native_media_fb),
                    (NativeAdLayout) root.findViewById(R.id.native_ad_container_fb),
                    (MediaView) root.findViewById(R.id.native_icon_image_fb),
                    (RelativeLayout)root.findViewById(R.id.rl_image)
            );
            try {
                init(i, activity.mf);
            }catch(Exception e){
                try {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }catch(Exception e2){
                    e2.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Implemented by the host: onClickRadio and onLongClickRadio get the radio just made current,
     * OnGetData gets each pull-to-refresh response.
     */
    public interface OnEventRecycleView{

        void onClickRadio(UneRadio radio);
        void onLongClickRadio(UneRadio radio);
        void OnGetData(JsonData data);

    }

    public void reload(String newSearchText) {
        reload(newSearchText,genreId);
    }

    /**
     * Changes only the category and keeps the current search text.
     */
    public void reload(int category) {
        reload(searchText,category);
    }

    public void reload(String newSearchText, int category){
        searchText=newSearchText;
        this.genreId=category;
        // The search text is persisted before the request goes out.
        bddParam.setSearchText(searchText);
        //On replace la page
        pageNumber = 1;
        // Clearing endReached lets paging run again after an earlier empty page.
        endReached=false;
        // The rows themselves are kept; onGetData replaces them when the response comes back as a
        // pull-to-refresh.
        addLoading();

        // pageNumber++ sends page 1 and leaves 2 for the next request.
        wrapper.execute(pageNumber++, searchText, filtreLiked, genreId, order,ville_id,activity.sortBy, activity.orderBy);
    }
}
