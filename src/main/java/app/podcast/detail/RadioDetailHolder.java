/*
 * Drives the detail panel for the item that activity.radioController.getEmission() returns. The
 * constructor looks up the views, sets fonts and wires click handlers once. bindRadio refills the
 * title, categories, logo, like counter and favourite button each time the panel is made visible
 * or a like is toggled. Category, like, alarm, share and report actions all go back through the
 * MainActivity, its radioController or a started MyIntentService. Replacing the logo is a chain:
 * registerImagePicker must run first so that imagePicker exists, then showImagePicker opens a
 * dialog that launches the gallery, and the result callback turns the picked item into a file path
 * for uploadLogo.
 */
package app.podcast.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import app.radio2.RadioApi;
import app.res.ColorRes;
import app.res.DrawableRes2;
import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringRes;
import bf.ServiceActions;
import app.style.ViewStyler;
import app.ui.panels.CounterHolder;
import app.ui.panels.NavigationPanel;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.layout.FlowLayout;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.utils.MyIntentService;
import com.brivano.etatsunis.MainActivity;
import com.brivano.objet.Categorie;

import app.remote.Analytics;
import app.remote.BackgroundTask;
import app.remote.NetworkUtils;
import app.remote.ViewToggle;

import java.util.ArrayList;
import java.util.List;

public class RadioDetailHolder extends ViewToggle {


    public  MediaRouteButton  castButton;
    public LinearLayout mainLayout;
    private TextView  logoHint;
    private RoundedImageView logo;
    private RelativeLayout logoLayout;
    private LinearLayout shareLayout, reportLayout, alarmLayout;
    private TextView categoryText, alarmText, categoriesText, titleText;
    private ImageView alarmIcon;

    /**
     * Shared with the click handlers, the inner LogoUploadTask and bindRadio; it is the same
     * activity passed to the constructor.
     */
    MainActivity activity;

    private CounterHolder likeView;
    private FlowLayout categoriesLayout;

    public RadioDetailHolder(View root, MainActivity activity) {
        super(root);


        this.activity = activity;

        this.alarmLayout = root.findViewById(IdRes.alarm_layout);
        this.alarmIcon = root.findViewById(IdRes.alarm_icon);
        this.mainLayout = root.findViewById(IdRes.main_layout);
        this.reportLayout = root.findViewById(IdRes.report_layout);
        this.shareLayout = root.findViewById(IdRes.share_layout);
        // The like counter is wrapped in a CounterHolder, and its click callback is set below
        // rather than a plain listener.
        this.likeView = new CounterHolder(root.findViewById(IdRes.like_counter), activity);
        this.logo = root.findViewById(IdRes.logo);
        this.categoriesLayout = root.findViewById(IdRes.categories_layout);
        this.logoLayout = root.findViewById(IdRes.logo_layout);
        this.titleText = root.findViewById(IdRes.title_text);
        this.categoriesText = root.findViewById(IdRes.categories_text);

        this.categoryText = root.findViewById(IdRes.category_text);
        this.alarmText = root.findViewById(IdRes.alarm_text);
        this.castButton = root.findViewById(IdRes.cast_button);
        this.logoHint = root.findViewById(IdRes.logo_hint);

        ViewStyler.tint(castButton, activity, ContextCompat.getColor(activity, ColorRes.cast_button));

        titleText.setTypeface(activity.fontManager.getBoldTypeface());
        alarmText.setTypeface(activity.fontManager.getBoldTypeface());
        categoriesText.setTypeface(activity.fontManager.getRegularTypeface());
        categoryText.setTypeface(activity.fontManager.getBoldTypeface());

        // The lambda passes the constructor's activity, which is the same object as the field.
        categoryText.setOnClickListener(v -> RadioDetailHolder.this.onCategoryClick(activity, v));
        likeView.setClickCallback(() -> onLikeClick(activity));
        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("player_alarm_timer");
                activity.navigation.navigateTo(NavigationPanel.Screen.ALARM);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share intent carries only the action string taken from ServiceActions and no
                // radio data, so the service must work out by itself what to share.
                ServiceActions actions = new ServiceActions(activity);
                Intent serviceIntent = new Intent(activity, MyIntentService.class);
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                serviceIntent.setAction(actions.getShareAction());
                activity.startService(serviceIntent);

            }
        });

        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern as share, with the report action instead.
                ServiceActions actions = new ServiceActions(activity);
                Intent serviceIntent = new Intent(activity, MyIntentService.class);
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                serviceIntent.setAction(actions.getReportAction());
                activity.startService(serviceIntent);

            }
        });

        // Called last, so the alarm row already reflects activity.alarm when the panel is first
        // built.
        updateAlarmView();
    }

    /**
     * Category names are listed in array order, so the clicked index maps straight back to
     * getCategories()[item]. This holds only while the page's category array stays the same
     * between showing the dialog and the click.
     */
    private void showCategoryDialog() {


        CharSequence items[] = null;
        List<CharSequence> itemsList = new ArrayList<>();
        Categorie categories[] = activity.radioController.getPageData().getCategories();
        for (Categorie categorie : categories) {

            itemsList.add(categorie.getNOM());
        }


        items = itemsList.toArray(new CharSequence[itemsList.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // The controller records the new category, then the radio object is
                        // updated in place. CATEGORIE_PERSO set to true is what later makes
                        // bindRadio keep the category button hidden.
                        activity.radioController.addRadioToCategory(activity.radioController.getEmission().getRadio(), activity.radioController.getPageData().getCategories()[item]);

                        activity.radioController.getEmission().getRadio().CATEGORIE3 = activity.radioController.getPageData().getCategories()[item].getNOM();
                        activity.radioController.getEmission().getRadio().CATEGORIE_PERSO = true;
                        // Redraws the list rows so they show the category just assigned.
                        activity.radioAdapter.notifyDataSetChanged();

                        // Hides the button right away instead of waiting for the next bindRadio.
                        categoryText.setVisibility(View.GONE);

                        activity.updateNavigation();
                    }
                });
        builder.create().show();
    }

    /**
     * The picker dialog is shown first, then the controller is asked to close its popup.
     */
    private void onCategoryClick(MainActivity activity, View v) {

        showCategoryDialog();
        activity.radioController.closePopup();
    }

    /**
     * Rebinds after toggling so that the like icon, the count and the player's favourite button
     * all show the new state.
     */
    private void onLikeClick(MainActivity activity) {


        activity.toggleFavoriteRadio();
        bindRadio();
        activity.radioController.closePopup();

    }

    @Override
    public void setVisible(boolean visible) {

        // Data is bound before super shows the view; hiding does not rebind.
        if (visible) {

            bindRadio();
        }
        super.setVisible(visible);
    }

    /**
     * Shows the dialog for picking a new logo from the gallery.
     */
    public void showImagePicker() {

        // Nothing is shown until the media permission is granted; when it is asked for, the
        // activity calls this again once the user grants it.
        if (activity.checkMediaPermission()) {


            // custom dialog
            final Dialog dialog = new Dialog(activity);
            // The title bar is removed and the background made transparent so that only the
            // layout's own shape shows. If getWindow fails, the error is only printed and the
            // dialog still opens.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutIds.dialog_logo_upload);
            try {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            } catch (Exception e1) {

                e1.printStackTrace();
            }
            dialog.setTitle(null);
            // Back and outside touches do not close it; in this code only the gallery button
            // dismisses it.
            dialog.setCancelable(false);


            Button loadImageFromGallery = (Button) dialog.findViewById(IdRes.load_from_gallery);


            // if button is clicked,  open from gallery
            loadImageFromGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The dialog is closed before the gallery opens, so it is not left behind when
                    // the result comes back.
                    dialog.dismiss();


                   // Needs registerImagePicker to have run already; otherwise imagePicker is null
                   // here.
                   imagePicker.launch(new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

                }
            });


            dialog.show();

        }


    }


    /**
     * AndroidX requires registerForActivityResult to be called before the activity reaches
     * STARTED, so this belongs in the activity's creation path.
     */
    public void registerImagePicker(MainActivity activity)
    {

        imagePicker = activity.registerForActivityResult(

                new ActivityResultContracts.StartActivityForResult(),


                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {


                        // A cancelled pick, or a result with no data, leaves everything unchanged.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();


                            if (data != null) {


                                Uri selectedImage = data.getData();
                                // Asks the resolver for the MediaStore DATA column, which holds
                                // the file path that is handed on to the upload.
                                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                                // An item the gallery cannot resolve to a row is not uploaded.
                                Cursor cursor = activity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                                if (cursor == null)
                                    return;
                                if (!cursor.moveToFirst()) {
                                    cursor.close();
                                    return;
                                }
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                String picturePath = cursor.getString(columnIndex);
                                // The cursor is closed once the path string has been read; only
                                // the string is kept.
                                cursor.close();

                                Log.i(getClass().getSimpleName(), "Récupération de la photo : " + picturePath);

                                uploadLogo(picturePath);


                            }

                        }
                    }


                });


    }



    /**
     * Set by LogoUploadTask.onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog progressDialog;

    ActivityResultLauncher<Intent> imagePicker;

    /**
     * Reads everything from the controller's current EmissionOuRadio, so the controller must
     * already hold one before this is called.
     */
    public void bindRadio() {


        EmissionOuRadio r = activity.radioController.getEmission();


        titleText.setText(r.getNom());

        categoriesText.setText(r.getCategoriesToDisplay());

        categoriesLayout.setVisibility(View.VISIBLE);
        // The categories row itself is always shown; only its text is hidden when the display
        // string is empty.
        categoriesText.setVisibility(r.getCategoriesToDisplay().isEmpty() ? View.GONE : View.VISIBLE);

        // An empty big-image URL means no logo yet, so the hint offers to add one; otherwise it
        // offers to change it.
        logoHint.setText(r.getUrlImageBig().isEmpty() ? StringRes.add_logo : StringRes.change_logo);



        // When getEmission() is non-null, both category picking and logo editing are hidden, and
        // the logo's click handler is removed.
        if (r.getEmission() != null) {

            categoryText.setVisibility(View.GONE);
            logoLayout.setVisibility(View.GONE);
            logo.setOnClickListener(null);

        } else {

            // The category button is hidden when the radio already has a personal category, or
            // when the list_type string resource is exactly "CATEGORIE".
            if (r.getRadio().isCATEGORIE_PERSO() || activity.getString(StringRes.list_type).equals("CATEGORIE")) {

                categoryText.setVisibility(View.GONE);
            } else
                categoryText.setVisibility(View.VISIBLE);


            // Logo editing is offered when there is no logo yet or the radio has allowUpdateImage.
            // For example, an empty URL shows it, while a set URL with allowUpdateImage false
            // hides it.
            if (r.getUrlImageBig().isEmpty() || r.getRadio().allowUpdateImage) {


                logoLayout.setVisibility(View.VISIBLE);
                logo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {


                        RadioDetailHolder.this.showImagePicker();

                    }
                });


            } else {


                logoLayout.setVisibility(View.GONE);
                logo.setOnClickListener(null);

            }

        }

        likeView.setIconAndText(r.isLiked(), r.getDisplayLikes());



        // No URL gives default_logo; a URL while offline gives logo_placeholder instead, so the
        // two cases look different.
        if (r.getUrlImageBig().isEmpty()) {

            logo.setImageResource(DrawableRes2.default_logo);
        } else {
            try {
                // The remote logo is loaded only when connected; offline, the placeholder shows
                // instead of the logo of the radio shown before.
                if (NetworkUtils.isConnected(activity.getApplicationContext())) {
                    Glide.with(activity.getApplicationContext())
                            .load(r.getUrlImageBig())
                            .fitCenter()
                            .centerCrop()
                            .placeholder(DrawableRes2.logo_placeholder)
                            .into(logo);

                } else
                    logo.setImageResource(DrawableRes2.logo_placeholder);
            } catch (Exception e1) {
                e1.printStackTrace();

            }
        }


        // Keeps the player's favourite button in step with the like state shown here.
        activity.playerButtons.updateFavorite(r);

    }

    /**
     * Works through BackgroundTask's hooks: onPreExecute opens a blocking progress dialog,
     * doInBackground calls RadioApi.uploadLogo, and onPostExecute swaps the logo and closes the
     * dialog.
     */
    private class LogoUploadTask extends BackgroundTask {

        String imagePath, radioId;

        public LogoUploadTask(String imagePath, String radioId) {
            this.imagePath = imagePath;
            this.radioId = radioId;

        }

        @Override
        protected void doInBackground() {
            try {
                // Any exception is logged under DEBUG and swallowed, so nothing marks the upload
                // as failed for onPostExecute.
                RadioApi.uploadLogo(imagePath, radioId, activity, activity.settings.getDeviceId(activity));

            } catch (Exception e) {

                Log.e("DEBUG", "Error uploading logo=" + e.getMessage());
            }

        }

        @Override
        public void onPreExecute() {


            // The progress dialog is indeterminate and cannot be cancelled, so the user waits
            // until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(activity, "", activity.getString(StringRes.uploading), true, false);
        }

        @Override
        public void onPostExecute() {


            // After an upload, logo editing is hidden. The logo then shows the image at the
            // logo_wait_image_url resource when online; offline, the current image stays.
            logoLayout.setVisibility(View.GONE);
            logo.setOnClickListener(null);

            if (NetworkUtils.isConnected(activity.getApplicationContext())) {
                Glide.with(activity.getApplicationContext())
                        .load(activity.getString(StringRes.logo_wait_image_url))
                        .fitCenter()
                        .centerCrop()
                        .placeholder(DrawableRes2.logo_placeholder)
                        .into(logo);
            }
            progressDialog.dismiss();
        }

    }

    /**
     * The radio's internal id is taken at call time and turned into a decimal string with
     * String.valueOf; for example, 1234 becomes "1234".
     */
    public void uploadLogo(String imagePath) {
        new LogoUploadTask(imagePath, String.valueOf(activity.radioController.getEmission().getRadio().getIdInterne()));
    }

    public void updateAlarmView() {

        // An heure of -1 shows OFF. Otherwise the parts are joined without padding, so values 7
        // and 5 would read "7h5".
        if (activity.alarm.heure == -1)
            alarmText.setText("OFF");
        else
            alarmText.setText(activity.alarm.getHeure() + "h" + activity.alarm.getMinute());

        // The colour and icon follow hasAlarm alone, separately from the heure check above.
        alarmText.setTextColor(ContextCompat.getColor(activity, activity.alarm.hasAlarm ? ColorRes.alarm_on : ColorRes.alarm_off));
        alarmIcon.setImageResource(activity.alarm.hasAlarm ? DrawableRes2.alarm_on : DrawableRes2.alarm_off);
    }
}
