/*
 * Shows the chosen radio or podcast category as a tappable bar and tells its owner when the bar
 * opens or closes. The two setters store a category, put its label in the subtitle and show the
 * bar when its ID is positive. A keyboard listener also shows the bar on the search screen when
 * the keyboard appears or any selection is present. A tap on the bar calls the listener's onClose
 * and then reloads ads through onClose().
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ci.IdRes;
import ci.StringRes;

import com.radios.radiolib.objet.Categorie;
import com.radios.radiolib.objet.CategoriePodcast;
import com.brivano.etatsunis.MainActivity;

import app.ui.panels.NavigationPanel;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import tp.AdManager;

public class CategoryView
{
    MainActivity activity = null;
    protected CategoryViewListener listener = null;
    public boolean hasSelection = false;
    View root = null;
    TextView titleView = null;
    TextView subtitleView = null;
    ImageView iconView = null;
    /**
     * Starts as the default "all categories" entry built in the constructor. setPodcastCategory
     * sets it to null, so readers must null-check it, as the keyboard listener does.
     */
    Categorie category = null;
    CategoriePodcast podcastCategory = new CategoriePodcast();

    public CategoryView(View view, final MainActivity activity)
    {
        this.activity = activity;
        this.root = view;

        // Runs the ad load once at construction; the same method runs again after each tap on the
        // bar.
        onClose();

        titleView = this.root.findViewById(IdRes.categoryTitle);
        subtitleView = this.root.findViewById(IdRes.categoryLabel);
        iconView = this.root.findViewById(IdRes.categoryIcon);

        titleView.setTypeface(activity.fontManager.getBoldTypeface());
        subtitleView.setTypeface(activity.fontManager.getRegularTypeface());

        this.category = Categorie.createDefautAll(activity.getString(StringRes.allCategories));

        this.root.setOnClickListener(v -> onRootClick(v));

        setVisible(false); // Initially hidden

        // When to show/hide
        KeyboardVisibilityEvent.setEventListener(activity, new KeyboardVisibilityEventListener()
        {
            @Override
            public void onVisibilityChanged(boolean isVisible)
            {
                // Show in SEARCH mode when visible or a selection has been made
                if (isVisible || hasSelection
                        || (category != null && category.ID > 0)
                        || podcastCategory.id > 0)
                {
                    if (activity.navigation.getCurrentScreen() ==
                            NavigationPanel.Screen.SEARCH)
                    {
                        setVisible(true);
                    }
                }
            }
        });
    }

    private void onRootClick(View view)
    {
        // The listener is told first and ads are reloaded after; setListener must have been called
        // before any tap.
        listener.onClose();
        onClose();
    }

    public void onClose()
    {
        AdManager.load(activity);
    }

    /**
     * Clears the category so the observer's ID check is driven only by the podcast category.
     */
    public void setPodcastCategory(CategoriePodcast newCategory) {
        category = null;
        podcastCategory = newCategory;
        subtitleView.setText(podcastCategory.libelle);
        if (podcastCategory.id > 0) {
            setVisible(true);
        }
    }

    /**
     * The podcast category is left as it was, so an earlier podcast id above zero still satisfies
     * the keyboard check.
     */
    public void setCategory(Categorie newCategory)
    {
        category = newCategory;
        subtitleView.setText(category.LIBELLE);
        if (category.ID > 0)
        {
            setVisible(true);
        }
    }

    /**
     * Showing calls listener.onOpen every time, even if the bar is already visible; hiding does
     * not notify the listener.
     */
    public void setVisible(boolean visible)
    {
        if (visible)
        {
            root.setVisibility(View.VISIBLE);
            listener.onOpen();
        }
        else
        {
            root.setVisibility(View.GONE);
        }
    }

    public void setListener(CategoryViewListener listener)
    {
        this.listener = listener;
    }

    public interface CategoryViewListener
    {
        public void onOpen();

        public void onClose();
    }
}
