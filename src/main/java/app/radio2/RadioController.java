/*
 * Holds the state behind a station screen: a station list kept with liked stations first, the
 * current emission, the page data object and an integer screen state. Like, unlike and
 * custom-category actions change the in-memory station at once and create a CommandTask that sends
 * the matching command to the API in its background step, reporting nothing back. resolveNextStep
 * either hands persisted page data to the listener, when the stored date key is today's and both
 * stations and categories are non-empty, or creates a LoadDataTask. That task fetches the data,
 * stores it and then calls the listener.
 */
package app.radio2;

import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.UneRadio;
import com.brivano.etatsunis.MainActivity;
import com.brivano.objet.Categorie;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

import app.remote.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class RadioController {
    /**
     * Net number of likes added in this controller. toggleLike raises or lowers it and
     * setLikeCount overwrites it, so it can go below zero.
     */
    private int likeCount;
    private final String searchQuery;
    private final String searchSource;
    private JsonDataNeedsPageAjoutRadio pageData;
    private MainActivity activity;
    private JsonData data;
    private EmissionOuRadio emission;
    private OnDataReadyListener callback;
    private String accountId;
    /**
     * Screen state: 0 from resetToStart or resetState, 1 from setEmission, 2 from showSearch (also
     * the initial value), 3 from showRadioList.
     */
    private int state;

    public interface OnDataReadyListener {
        void onReady(JsonDataNeedsPageAjoutRadio jsonDataNeedsPageAjoutRadio);
    }

    public RadioController(OnDataReadyListener callback, MainActivity activity, String searchQuery, String searchSource, JsonData data, JsonDataNeedsPageAjoutRadio pageData) {
        this.state = 2;
        this.likeCount = 0;
        this.callback = callback;
        this.activity = activity;
        this.accountId = activity.settings.getUserId();
        this.searchSource = searchSource;
        this.searchQuery = searchQuery;

        // Must run before findRadioById below, because it is what assigns the data field that the
        // lookup scans.
        sortLikedFirst(data);
        this.pageData = pageData;

        emission = new EmissionOuRadio();
        // Restores the last played station by its saved internal id. A saved id of 0 or less skips
        // the lookup.
        if (activity.settings.getLastRadioId() > 0) {
            emission.setRadio(findRadioById(activity.settings.getLastRadioId()));
        }
        // If neither a radio nor an emission is set, a blank UneRadio is put in, so the emission
        // has a radio from the start.
        if (emission == null || (emission.getRadio() == null && emission.getEmission() == null)) {
            emission = new EmissionOuRadio();
            emission.setRadio(new UneRadio());
        }
    }

    /**
     * Linear scan by internal id. A miss returns a new blank UneRadio, not null.
     */
    private UneRadio findRadioById(int radioId) {
        for (int i = 0; i < data.RADIOS.size(); i++) {
            if (data.RADIOS.get(i).getIdInterne() == radioId) {
                return (data.RADIOS.get(i));
            }
        }
        return new UneRadio();
    }

    /**
     * Stable partition: [A, B liked, C, D liked] becomes [B, D, A, C]. Because data is the same
     * object as newData, the caller's RADIOS list is replaced too.
     */
    private void sortLikedFirst(JsonData newData) {
        data = newData;
        List<UneRadio> likedRadios = new ArrayList<>();
        List<UneRadio> unlikedRadios = new ArrayList<>();
        int count = newData.RADIOS.size();
        for (int i = 0; i < count; i++) {
            if (newData.RADIOS.get(i).LIKED) {
                likedRadios.add(newData.RADIOS.get(i));
            } else {
                unlikedRadios.add(newData.RADIOS.get(i));
            }
        }
        likedRadios.addAll(unlikedRadios);
        data.RADIOS = likedRadios;
    }

    /**
     * Only the first station whose internal id matches gets the category name and the
     * custom-category flag.
     */
    private void setRadioCategory(UneRadio radio, Categorie categorie) {
        for (int i = 0; i < data.RADIOS.size(); i++) {
            if (data.RADIOS.get(i).getIdInterne() == radio.getIdInterne()) {
                data.RADIOS.get(i).setCATEGORIE3(categorie.getNOM());
                data.RADIOS.get(i).setCATEGORIE_PERSO(true);
                return;
            }
        }
    }

    public void closePopup() {
        if (activity.secondPromo != null) {
            activity.secondPromo.hide();
        }
    }

    /**
     * On unlike, a count of 0 stays 0, so the like count never goes negative. The local change
     * happens whether or not the server call later succeeds.
     */
    public void toggleLike(UneRadio radio) {
        int likes = radio.getLikes();
        if (radio.LIKED) {
            activity.firstPromo.onUnlike();
            radio.LIKED = false;
            if (likes > 0) {
                radio.setLikes(likes - 1);
            }
            this.likeCount--;
            new CommandTask("CMD_REMOVE_LIKE", String.valueOf(radio.getIdInterne()));
        } else {
            activity.firstPromo.onLike();
            radio.LIKED = true;
            radio.setLikes(likes + 1);
            this.likeCount++;
            new CommandTask("CMD_ADD_LIKE", String.valueOf(radio.getIdInterne()));
        }
    }

    public void addRadioToCategory(UneRadio radio, Categorie categorie) {
        // After the local update, the whole station list is persisted, so the custom category is
        // still there on the next read of the settings.
        new CommandTask("CMD_ADD_CAT_PERSO", String.valueOf(radio.getIdInterne()), String.valueOf(categorie.getID_INTERNE()));
        setRadioCategory(radio, categorie);
        activity.settings.setJsonData(data);
    }

    public JsonDataNeedsPageAjoutRadio getPageData() {
        // Created lazily, so callers never get null from this getter.
        if (pageData == null) {
            pageData = new JsonDataNeedsPageAjoutRadio();
        }
        return pageData;
    }

    public EmissionOuRadio getEmission() {
        return emission;
    }

    public int getState() {
        return state;
    }

    public void resetToStart() {
        setState(0);
    }

    public void resolveNextStep() {
        // The date key is month then day with no padding (5 March gives "25"). It is stamped only
        // after a successful load, so a load done earlier that day is reused. That path reads page
        // data from settings, not from the field.
        if (activity.settings.getLastUpdateDate().equals(activity.settings.getDateKey()) && data.RADIOS.size() != 0 && getPageData().getCategories().length != 0) {
            callback.onReady(activity.settings.getPageData());
        } else {
            new LoadDataTask();
        }
    }

    public void refreshEmission(JsonData newData) {
        // Swaps in the matching station object from the new data, compared by getId, not by
        // internal id. If several match, the last one wins.
        if (emission != null && emission.getRadio() != null && !newData.RADIOS.isEmpty()) {
            for (UneRadio aData : newData.RADIOS) {
                if (aData.getId() == emission.getRadio().getId()) {
                    emission.setRadio(aData);
                }
            }
        }
    }

    /**
     * The saved radio id is what the constructor uses next time to restore the station. The state
     * becomes 1 even when newEmission is null.
     */
    public void setEmission(EmissionOuRadio newEmission) {
        if (newEmission != null) {
            if (newEmission.getRadio() != null) {
                activity.settings.setLastRadioId(newEmission.getRadio().getIdInterne());
            }
            emission = newEmission;
        }
        setState(1);
    }

    public void showRadioList() {
        setState(3);
    }

    public void setState(int newState) {
        state = newState;
    }

    public void setLikeCount(int count) {
        likeCount = count;
    }

    public void resetState() {
        setState(0);
    }

    public void setEmissionIfEmpty(EmissionOuRadio newEmission) {
        // Replaces the emission only when it has neither a radio nor an emission.
        if (emission == null || (emission.getRadio() == null && emission.getEmission() == null)) {
            emission = newEmission;
        }
    }

    public void showSearch() {
        setState(2);
    }

    /**
     * Runs one API command in the background. An unknown command does nothing, and any exception
     * is only printed, so the local like or category change is not rolled back.
     */
    private class CommandTask extends BackgroundTask {
        String argument;
        String command;
        String extra;

        public CommandTask(String command, String argument) {
            // Two-argument commands carry an empty extra value.
            this.extra = "";
            this.command = command;
            this.argument = argument;
        }

        public CommandTask(String command, String argument, String extra) {
            this.command = command;
            this.argument = argument;
            this.extra = extra;
        }

        @Override
        protected void doInBackground() {
            try {
                if (this.command.equals("CMD_ADD_LIKE")) {
                    activity.radioApi.addLike(this.argument);
                } else if (this.command.equals("CMD_REMOVE_LIKE")) {
                    activity.radioApi.removeLike(this.argument);
                } else if (this.command.equals("CMD_ADD_CAT_PERSO")) {
                    activity.radioApi.addUserCategory(this.argument, this.extra);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute() {
        }
    }

    /**
     * Fetches the page data in the background, then reports on completion. The failed flag carries
     * the outcome from doInBackground to onPostExecute.
     */
    private class LoadDataTask extends BackgroundTask {
        boolean failed = false;
        JsonDataNeedsPageAjoutRadio loadedData = new JsonDataNeedsPageAjoutRadio();

        @Override
        protected void doInBackground() {
            try {
                this.loadedData = activity.radioApi.getPageAjoutNeeds();
                // Updates the controller's field and the persisted copy together, so both paths of
                // resolveNextStep see the new data.
                pageData = this.loadedData;
                activity.settings.setPageData(this.loadedData);
            } catch (Exception e) {
                e.printStackTrace();
                this.failed = true;
            }
        }

        @Override
        public void onPostExecute() {
            // On success the listener gets the fresh data and today's date key is stamped. On
            // failure the listener gets the last persisted data, and no date is stamped, so the
            // next resolveNextStep fetches again.
            if (!this.failed) {
                if (callback != null) {
                    callback.onReady(getPageData());
                }
                activity.settings.markDateToday();
            } else if (callback != null) {
                callback.onReady(activity.settings.getPageData());
            }
        }
    }
}
