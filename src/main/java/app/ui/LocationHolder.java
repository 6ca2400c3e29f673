/*
 * Holds the city selector row that limits the radio list to one local city. The city comes either
 * from a search panel opened by tapping the row or, the first time the row is shown, from the
 * device's last known location, which a CityLoader turns into a city. Both sources run the same
 * sequence: store the city in nearestCity, set the radio loader's localFilter to its ID (an empty
 * string for null), reload the radio adapter and refresh the label. Each time the row becomes
 * visible, the stored nearestCity is applied to the filter again.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import ci.IdRes;
import ci.StringRes;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.radios.radiolib.objet.Ville;
import com.brivano.etatsunis.MainActivity;

import app.radio.CityLoader;

import app.ui.panels.SearchPanel;

import app.remote.ViewToggle;

public class LocationHolder extends ViewToggle
{
    MainActivity activity= null;
    TextView titleView = null;
    TextView hintView = null;
    RelativeLayout pickerRow = null;

    /**
     * Null until a city is picked or found. Null means no local filter and the "no city" label.
     */
    Ville nearestCity = null;
    /**
     * Created on the first tap of the picker row and reused after that, so its state persists
     * between openings.
     */
    public SearchPanel cityPicker = null;
    /**
     * Set after the first show whatever the permission result, so the lookup is tried at most once
     * per instance.
     */
    boolean locationRequested = false; // Once per session

    public LocationHolder(View view, final MainActivity activity,
                          final RelativeLayout container,
        final RelativeLayout secondaryContainer)
    {
        super(view);
        this.activity = activity;

        titleView = view.findViewById(IdRes.cityName);
        hintView = view.findViewById(IdRes.cityHint);
        pickerRow = view.findViewById(IdRes.cityPickerRow);

        pickerRow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (cityPicker == null)
                {

                    // The panel's result callback does the same four steps as the location lookup;
                    // a null city clears the filter to an empty string.
                    cityPicker = new SearchPanel(activity, container,
                            secondaryContainer, new SearchPanel.ResultListener()
                    {
                        @Override
                        public void onCitySelected(Ville city)
                        {
                            nearestCity = city;
                            activity.radioAdapter.radioLoader.localFilter = city == null ? "" : city.ID;
                            activity.radioAdapter.reload();
                            updateCityLabel();
                        }
                    });
                }
                cityPicker.setVisible(true);
            }
        });

        // Goes through the override below, but with false, so no reload or location request
        // happens at construction.
        setVisible(false); // Hidden by default
    }

    /**
     * Asks the fused location provider for its cached last location. A null result ends the lookup
     * silently. Loader errors are ignored and task failures are only printed.
     */
    private void requestLocation()
    {
        // Get location
        LocationServices.
            getFusedLocationProviderClient(activity).
            getLastLocation().
            addOnSuccessListener(new OnSuccessListener() {
                @Override
                public void onSuccess(Object result)
                {
                    Location location = (Location) result;
                    if (location != null)
                    {
                        CityLoader cityLoader = new CityLoader(
                                activity.radioApi, activity.getString(
                                    StringRes.cityLoaderArgument));
                        cityLoader.setListener(new CityLoader.CityListener() {
                            @Override
                            public void onError(String message) {
                                // Silence
                            }

                            @Override
                            public void onCityLoaded(Ville city) {
                                nearestCity = city;
                                activity.radioAdapter.radioLoader.localFilter = city == null ? "" : city.ID;
                                activity.radioAdapter.reload();
                                updateCityLabel();
                            }
                        });
                        // Coordinates are passed as decimal strings; for example, 40.7128 and
                        // -74.006 become "40.7128" and "-74.006".
                        cityLoader.loadCity(String.valueOf(location.getLatitude()),
                                String.valueOf(location.getLongitude()));
                    }
                }
            }).
            addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e)
                {
                    e.printStackTrace();
                }
            });
    }

    @Override
    public void setVisible(boolean isVisible)
    {
        // The base class toggles the view first; the extra steps below run only when showing.
        super.setVisible(isVisible);

        if (isVisible)
        {
            // Reload with current nearby radios
            // (Or empty if still unknown.)
            activity.radioAdapter.radioLoader.localFilter = nearestCity == null ? "" : nearestCity.ID;
            activity.radioAdapter.reload();

            // Show latest label
            updateCityLabel();

            // Request the location once
            if (!locationRequested)
            {
                // With permission already granted the lookup starts now. Otherwise only the system
                // prompt appears, and because the flag is then set, this method never retries the
                // lookup after the prompt.
                checkLocationPermission();
                locationRequested = true;
            }
        }
    }

    public void hidePicker()
    {
        if (cityPicker != null) cityPicker.setVisible(false);
    }

    /**
     * With no city, the hint is hidden and the title shows the "no city" string in bold. With a
     * city, the hint is shown and the title shows the city's full name from getComplet in the
     * regular face.
     */
    public void updateCityLabel()
    {
        hintView.setVisibility(nearestCity == null ? View.GONE : View.VISIBLE);
        titleView.setTypeface(nearestCity == null ?
            activity.fontManager.getBoldTypeface() :
            activity.fontManager.getRegularTypeface());
        titleView.setText(nearestCity == null ?
            activity.getString(StringRes.noCity) : // No city
            nearestCity.getComplet());
    }

    public void checkLocationPermission()
    {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED)
        {
            requestLocation();
        }
        else
        {
            // Request code 1 identifies this prompt; the answer goes to the activity's permission
            // callback, not to this class.
            ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }
}
