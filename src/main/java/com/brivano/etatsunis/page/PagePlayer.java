/*
 * Shows the current radio and lets the user toggle it as a favorite, give it a personal category,
 * step to the previous or next station, open the alarm screen and upload a logo. The constructor
 * binds the widgets and their click handlers and draws the alarm bar. The radio itself is drawn
 * only by refresh(), which setVisible(true) and the like button call. Previous and next are not
 * handled here: each is sent as an intent to MyIntentService. sendPhoto runs an AsyncTask that
 * uploads an image file for the current station, shows a blocking progress dialog meanwhile, then
 * reloads the radio list.
 */
package com.brivano.etatsunis.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import com.flurry.android.FlurryAgent;
import com.radios.radiolib.layout.FlowLayout;
import com.radios.radiolib.objet.UneRadio;
import com.radios.radiolib.utils.MyActionBroacast;
import com.radios.radiolib.utils.MyIntentService;
import com.squareup.picasso.Picasso;
import com.brivano.etatsunis.MainActivity;
import com.brivano.etatsunis.R;
import com.brivano.objet.Categorie;

import app.radio2.RadioApi;
import app.remote.ViewToggle;
import app.style.ViewStyler;
import app.ui.panels.NavigationPanel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Player screen for the current radio. Every field is filled from the page root in the
 * constructor, and refresh() redraws them all from the radio currently held by
 * activity.radioController.
 */
public class PagePlayer extends ViewToggle {

    /**
     * Owning activity; every controller, manager and font this page uses is reached through it.
     */
    MainActivity activity;

    /**
     * Shown over the logo when the user may add or replace the station image; refresh() decides
     * which.
     */
    private RelativeLayout blockAddLogo;
    private ImageView imageLiked, ivAlarm;
    private TextView nomRadio;
    private TextView categoriesText;
    private CircleImageView logo;
    private TextView likesText;
    private LinearLayout llPrevious;
    private LinearLayout llNext;

    private LinearLayout llLike;
    private TextView addCategoryText;

    /**
     * Shared by UploadLogoTask: created in onPreExecute and dismissed in onUploadFinished, so it
     * is set only while an upload runs.
     */
    private ProgressDialog progressDialog;
    private LinearLayout llAlarm;
    private TextView alarmHourText;

    public LinearLayout ll_bt_cast;

    public MediaRouteButton media_route_button;
    private FlowLayout llCats;
    private TextView addStationText;

    public PagePlayer(View container, MainActivity activity) {
        super(container);

        this.activity = activity;

        llAlarm = view.findViewById(R.id.ll_alarm);
        ivAlarm = view.findViewById(R.id.iv_alarm);
        ll_bt_cast = view.findViewById(R.id.ll_bt_cast);
        llNext = view.findViewById(R.id.ll_next);
        llPrevious = view.findViewById(R.id.ll_previous);
        llLike = view.findViewById(R.id.ll_like);
        logo = view.findViewById(R.id.ci_logo);
        llCats = view.findViewById(R.id.ll_cats);
        blockAddLogo = view.findViewById(R.id.rv_block_add_logo);
        imageLiked = view.findViewById(R.id.imageView_liked);
        nomRadio = view.findViewById(R.id.textView_nomRadio);
        categoriesText = view.findViewById(R.id.tv_categories);
        addCategoryText = view.findViewById(R.id.textView_nomCategorieAdd);
        likesText = view.findViewById(R.id.textView_nbLike);
        alarmHourText = view.findViewById(R.id.tv_alarm_heure);

        media_route_button = view.findViewById(R.id.media_route_button);
        addStationText = view.findViewById(R.id.textView_add_station);

        // Tints the cast button with the app's blue so it matches the rest of the player.
        ViewStyler.tint(media_route_button, activity, ContextCompat.getColor(activity, R.color.bleu));

        nomRadio.setTypeface(activity.fontManager.getBoldTypeface());
        likesText.setTypeface(activity.fontManager.getBoldTypeface());
        alarmHourText.setTypeface(activity.fontManager.getBoldTypeface());

        categoriesText.setTypeface(activity.fontManager.getRegularTypeface());

        addCategoryText.setTypeface(activity.fontManager.getBoldTypeface());
        // Picking a category counts as a user action for the ad manager, like the other player
        // buttons.
        addCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCategory();
                activity.adManager.addAction();
            }
        });

        // refresh() runs after the toggle so the heart icon, like count and favorite button show
        // the new state at once.
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.adManager.addAction();
                activity.toggleFavoriteRadio();
                refresh();
            }
        });

        llAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("player_alarm_timer");
                activity.navigation.navigateTo(NavigationPanel.Screen.ALARM);
            }
        });

        // Previous and next build a fresh intent on each click; SINGLE_TOP is set and the action
        // string from MyActionBroacast tells the service which step to take.
        llPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyActionBroacast objBroadcast = new MyActionBroacast(activity);
                Intent intent = new Intent(activity, MyIntentService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(objBroadcast.getBroadcastPlaybackPrevious());
                activity.startService(intent);
            }
        });

        llNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyActionBroacast objBroadcast = new MyActionBroacast(activity);
                Intent intent = new Intent(activity, MyIntentService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(objBroadcast.getBroadcastPlaybackNext());
                activity.startService(intent);
            }
        });

        // Only the alarm bar is drawn here; the radio fields stay empty until refresh() runs on
        // the first setVisible(true).
        refreshBarAlarm();
    }

    /**
     * Lists the page's categories by name in a dialog and files the current radio under the one
     * tapped.
     */
    private void chooseCategory() {

        ArrayList<CharSequence> catsStrings = new ArrayList<>();

        Categorie[] cats = activity.radioController.getPageData().getCategories();

        for (Categorie cat : cats) {
            catsStrings.add(cat.getNOM());
        }

        CharSequence[] names = catsStrings.toArray(new CharSequence[catsStrings.size()]); // to CharSequence[]

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // The dialog index maps back into getCategories() because the names were added in that
        // array's order; both calls must return the same array.
        alertDialogBuilder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                // Stores the link through the controller, then mirrors it on the radio object so
                // this screen and the list show it without reloading.
                activity.radioController.addRadioToCategory(activity.radioController.getEmission().getRadio(), activity.radioController.getPageData().getCategories()[index]);
                activity.radioController.getEmission().getRadio().CATEGORIE3 = activity.radioController.getPageData().getCategories()[index].getNOM();
                // Marking the category as personal makes refresh() keep the add-category text
                // hidden from now on.
                activity.radioController.getEmission().getRadio().CATEGORIE_PERSO = true;
                // The list adapter is notified because the radio object it shows was changed in
                // place.
                activity.radioAdapter.notifyDataSetChanged();
                addCategoryText.setVisibility(View.GONE);
                activity.updateNavigation();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Redraws every widget from the current radio. It throws if getRadio(),
     * getCATEGORIES() or getUrlImageBig() returns null, because equals is called on those strings.
     */
    public void refresh() {

        UneRadio uneRadio = activity.radioController.getEmission().getRadio();

        nomRadio.setText(uneRadio.getNom());

        // The category bar is always shown, but its text is hidden when the radio has an empty
        // category string.
        categoriesText.setText(uneRadio.getCATEGORIES());
        llCats.setVisibility(View.VISIBLE);
        categoriesText.setVisibility(uneRadio.getCATEGORIES().equals("") ? View.GONE : View.VISIBLE);

        // Label reads "add logo" when there is no big image and "modify logo" when there is one.
        addStationText.setText(uneRadio.getUrlImageBig().equals("") ? R.string.ajout_logo : R.string.modify_logo);

        // Add-category is offered only when the radio has no personal category and the build's
        // type_radio string is not "CATEGORIE".
        if (uneRadio.isCATEGORIE_PERSO() || (activity.getString(R.string.type_radio).equals("CATEGORIE"))) {
            addCategoryText.setVisibility(View.GONE);
        } else {
            addCategoryText.setVisibility(View.VISIBLE);
        }

        likesText.setText(uneRadio.getDisplayLikes());

        // gestion ajout image
        if (!uneRadio.getUrlImageBig().equals("") && !uneRadio.allowUpdateImage) {
            // Reached only when a big image exists and updates are not allowed: the block is
            // hidden and the listener cleared so tapping the logo does nothing.
            blockAddLogo.setVisibility(View.GONE);
            logo.setOnClickListener(null);
        } else {
            // No image yet, or allowUpdateImage set: tapping the logo opens the upload prompt.
            blockAddLogo.setVisibility(View.VISIBLE);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlertUploadLogo();
                }
            });
        }

        // With no image URL a local add-image picture is shown instead of starting a Picasso load.
        if (uneRadio.getUrlImageBig().equals("")) {
            logo.setImageResource(R.mipmap.image_ajout_bleu);
        } else {

            // Picasso shows a grey placeholder while loading and crops the image to fill the
            // circular view; an exception while setting up the request is only printed.
            try {
                Picasso
                        .get()
                        .load(uneRadio.getUrlImageBig())
                        .placeholder(R.mipmap.note_carre_gris)
                        .fit()
                        .centerCrop()
                        .into(logo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (uneRadio.LIKED) {
            imageLiked.setImageResource(R.mipmap.like_rose_player_on);
        } else {
            imageLiked.setImageResource(R.mipmap.like_rose_player_off);
        }

        // Keeps the shared player buttons' favorite state in step with this page.
        activity.playerButtons.updateFavorite(uneRadio.toPodcastOuRadio());
    }

    /**
     * An hour of -1 means no alarm time is set, and "OFF" is shown; otherwise hour and minute are
     * joined with "h", e.g. 7 and 30 give "7h30".
     */
    public void refreshBarAlarm() {
        if (activity.alarm.heure == -1) {
            alarmHourText.setText("OFF");
        } else {
            alarmHourText.setText(activity.alarm.getHeure() + "h" + activity.alarm.getMinute());
        }
        // Text colour and icon follow hasAlarm, which is read separately from the hour check
        // above.
        alarmHourText.setTextColor(ContextCompat.getColor(activity, activity.alarm.hasAlarm ? R.color.black : R.color.timer_off));
        ivAlarm.setImageResource(activity.alarm.hasAlarm ? R.mipmap.alarm_mini_on : R.mipmap.alarm_mini);
    }

    /**
     * AsyncTask params are untyped, so the station's internal id is passed as a string beside the
     * file path; doInBackground reads them back as params[0] and params[1].
     */
    public void sendPhoto(String imageFilePath) {
        new UploadLogoTask().execute(imageFilePath, String.valueOf(activity.radioController.getEmission().getRadio().getIdInterne()));
    }

    @Override
    public void setVisible(boolean value) {
        // Refreshing before showing means the page never appears with a previous radio's data.
        if (value)
            refresh();

        super.setVisible(value);
    }


    // ***************************************************************************
    // Gesion upload logo
    // ***************************************************************************

    private class UploadLogoTask extends AsyncTask {
        /**
         * Runs off the UI thread and hands both strings to uploadLogo.
         */
        @Override
        protected String doInBackground(Object[] params) {
            return uploadLogo((String) params[0], (String) params[1]);
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user waits until onPostExecute dismisses
            // it.
            progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.uploading), true, false);
        }

        @Override
        protected void onPostExecute(Object result) {
            onUploadFinished((String) result);
        }

        /**
         * Upload errors are logged and not rethrown, so the task always reaches onPostExecute and
         * the progress dialog is always dismissed.
         */
        protected String uploadLogo(String... paths) {
            try {
                String imageFilePath = paths[0];
                String idStation = paths[1];
                RadioApi.uploadLogo(imageFilePath, idStation, activity, activity.settings.getDeviceId(activity));
            } catch (Exception e) {
                Log.e("DEBUG", "Error uploading logo=" + e.getMessage());
            }
            return "";
        }

        protected void onUploadFinished(String result) {
            // The list is reloaded so the new logo can be fetched for the station.
            activity.radioAdapter.reload();
            progressDialog.dismiss();
        }
    }


    public void showAlertUploadLogo() {

        // Nothing is shown unless the activity's media permission check passes.
        if (!activity.checkMediaPermission())
            return;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layer_alert_logo);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setTitle(null);
        // Not cancelable: the OK button is the only way out, and it always goes on to the image
        // picker.
        dialog.setCancelable(false);

        Button buttonOk = dialog.findViewById(R.id.button_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is what identifies this gallery pick when the result comes back
                // to the activity.
                activity.startActivityForResult(intent, 1);

            }
        });

        dialog.show();
    }

}
