/*
 * Feeds one RecyclerView with either radios or podcasts, depending on the activity's tab mode,
 * with ad rows placed by BaseAdAdapter in the same items list. Two paging loaders fetch data. Each
 * callback does nothing while the other tab is shown, replaces items on a first page and appends
 * on later pages, and an empty later page sets endReached to stop paging. Binding the last row, or
 * stepping to the sixth-from-last row, asks the active loader for the next page. The selected and
 * lastSelected emissions drive row highlighting and next/previous navigation, which skips
 * non-radio rows, and taps and first radio pages are reported through RadioListener.
 */
package app.radios.list;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bf.PushApi;

import resources.ColorRes;
import resources.DrawableRes;
import resources.IdRes;
import resources.LayoutIds;
import resources.StringRes;

import com.appodeal.ads.nativead.NativeAdView;
import com.appodeal.ads.nativead.NativeIconView;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.radios.radiolib.objet.CategoriePodcast;
import com.radios.radiolib.objet.EmissionOuRadio;
import com.radios.radiolib.objet.NotifTeam;
import com.radios.radiolib.objet.Podcast;
import com.radios.radiolib.objet.Podcasts;
import com.radios.radiolib.objet.Total;
import com.radios.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.obtalin.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.brivano.etatsunis.MainActivity;
import com.brivano.objet.JsonData;

import app.radio.FlagUpdater;
import app.radio.PodcastNotifUpdater;
import app.radio.PodcastUpdater;
import app.radio.PodcastsLoader;
import app.radio.TotalLoader;

import app.ui.panels.TabSwitcher;

import app.remote.ApiClient;
import app.remote.FontManager;
import app.remote.NetworkUtils;
import app.remote.TaskQueue;

import ads.AdViewHolder;
import ads.BaseAdAdapter;
import ads.NativeAdViewHolder;
import ads.NativeAdWithIconViewHolder;

import app.podcast.detail.PodcastDetailHolder;

import app.radio2.RadioListLoader;
import app.radio2.RadioSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class RadioListAdapter extends BaseAdAdapter {
   /**
    * Holds the cached radio JSON plus the stored sort, category, search and auto-play values. The
    * constructor reads it, and the first radio page and radio searches write back into it.
    */
   RadioSettings radioSettings;
   MainActivity activity;
   /**
    * Fetched only from reload while in podcast mode.
    */
   private TotalLoader totalLoader;
   /**
    * Set only when a later page arrives empty and cleared only by reload. While it is true,
    * neither onBindViewHolder nor getNextEmission requests another page.
    */
   private boolean endReached = false;
   /**
    * Last mode passed to refreshLayout. appendRadios and appendPodcasts reuse it, so a new page
    * keeps the current layout.
    */
   private boolean useGrid = true;
   /**
    * Limits the alarm radio swap in appendRadios to at most one per adapter. It stays false, and
    * later pages keep being checked, until a page contains the alarm's id.
    */
   private boolean alarmRadioMatched = false;
   SwipeRefreshLayout swipeRefresh;
   /**
    * When true, cached radios are not shown at start, the podcast loader asks for favorites only,
    * and the first podcast page gets a leading NotifTeam row. Podcast rows then hide notifBox
    * instead of notifText.
    */
   private boolean hideActions;
   public RadioListLoader radioLoader;
   public PodcastsLoader podcastLoader;
   private RadioListener listener = null;
   /**
    * Current selection, used for highlighting and navigation and replaced wholesale by
    * selectEmission and updateSelection. lastSelected keeps the most recent selection that had an
    * id and serves as fallback when selected has none.
    */
   private EmissionOuRadio selected = new EmissionOuRadio();
   private EmissionOuRadio lastSelected = new EmissionOuRadio();
   
   /**
    * Shows cached radios at once, then builds both loaders. Each loader's callbacks close over the
    * progress bar, retry button and empty text passed in.
    */
   public RadioListAdapter(MainActivity activity, RadioSettings radioSettings, ParamGestionApp paramGestionApp, String listType, String listFilter, SwipeRefreshLayout swipeRefresh, ProgressBar progressBar, ImageView retryButton, RecyclerView recyclerView, TextView emptyText, boolean hideActions) {
      super(paramGestionApp, recyclerView);
      this.swipeRefresh = swipeRefresh;
      this.hideActions = hideActions;
      this.activity = activity;
      this.radioSettings = radioSettings;
      // Cached radios are appended with initial=true, so an empty cache does not mark the end of
      // paging. A failure reading the cache falls back to an empty list.
      if (!hideActions) {
         try {
            this.appendRadios(radioSettings.getJsonData().RADIOS, true);
         } catch (Exception e) {
            this.appendRadios(new ArrayList(), true);
            e.printStackTrace();
         }
      }
      
      // The total goes to activity.firstPromo. Errors are ignored, so the count keeps its last
      // value.
      this.totalLoader = new TotalLoader(activity.podcastApi, new TotalLoader.TotalListener() {
         @Override
         public void onTotalLoaded(Total total) {
            activity.firstPromo.setLikedCount(total.total);
         }

         @Override
         public void onError(String message) {
         }
      });
      // The spinner shows only when nothing is cached. onIdle of either loader hides
      // it again.
      if (this.items.isEmpty()) {
         progressBar.setVisibility(View.VISIBLE);
      }

      // Every radio callback returns early in podcast mode, so a late radio response neither
      // touches the shared items list nor stops the podcast refresh indicator.
      this.radioLoader = new RadioListLoader(activity.radioApi, listType, listFilter, new TaskQueue.QueueCallback() {
         @Override
         public void onBusy() {
            if (activity.tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts) {
               return;
            }

            RadioListAdapter.this.swipeRefresh.setRefreshing(true);
         }

         @Override
         public void onIdle() {
            if (activity.tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts) {
               return;
            }

            RadioListAdapter.this.swipeRefresh.setRefreshing(false);
            // The progress bar is hidden only here and in the podcast loader's onIdle.
            progressBar.setVisibility(View.GONE);
         }
      }, new RadioListLoader.Listener() {
         @Override
         public void onDataLoaded(JsonData data, boolean firstPage) {
            if (activity.tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts) {
               return;
            }

            try {
               // A first page replaces the list and becomes the new cache in radioSettings, which
               // an adapter built later with the same settings shows at start.
               if (firstPage) {
                  RadioListAdapter.this.items.clear();
                  radioSettings.setJsonData(data);
               }

               RadioListAdapter.this.appendRadios(data.RADIOS, false);
               // The liked count is refreshed from every page, not just the first.
               activity.firstPromo.setLikedCount(data.NB_RADIOS_LIKED);
               if (firstPage) {
                  // Called only for first pages, with the full JsonData rather than only its
                  // RADIOS list.
                  RadioListAdapter.this.listener.onDataLoaded(data);
                  if (!data.RADIOS.isEmpty()) {
                     emptyText.setVisibility(View.GONE);
                  } else {
                     emptyText.setVisibility(View.VISIBLE);
                     // Only the FAVORIS and RECENT list types show a message for an empty result.
                     // Any other type keeps emptyText hidden.
                     if (RadioListAdapter.this.radioLoader.getListType().equals("FAVORIS")) {
                        emptyText.setText(StringRes.noFavorites);
                     } else if (RadioListAdapter.this.radioLoader.getListType().equals("RECENT")) {
                        emptyText.setText(StringRes.noRecent);
                     } else {
                        emptyText.setVisibility(View.GONE);
                     }
                  }
               }

               // A page processed without error hides the retry button, even when the page is
               // empty.
               retryButton.setVisibility(View.GONE);
            } catch (Exception e) {
               e.printStackTrace();
            }

         }

         @Override
         public void onError(String message) {
            if (activity.tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts) {
               return;
            }

            try {
               // The retry button is shown even if the toast itself fails.
               Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
               e.printStackTrace();
            }

            retryButton.setVisibility(View.VISIBLE);
         }
      });
      // The loader starts from the sort, category filter and search query stored in radioSettings.
      this.radioLoader.sortBy = radioSettings.getSortBy();
      this.radioLoader.sortOrder = radioSettings.getSortOrder();
      this.radioLoader.setCategoryFilter(radioSettings.getCategoryFilter());
      this.radioLoader.setSearchQuery(radioSettings.getSearchQuery());
      // Mirrors the radio loader but returns early in radio mode. It starts with an empty keyword,
      // and each reload or next-page request first sets the keyword from settings.getMediaType().
      this.podcastLoader = new PodcastsLoader(activity.podcastApi, activity.settings.syncDate, "", new TaskQueue.QueueCallback() {
         @Override
         public void onBusy() {
            if (activity.tabSwitcher.getMode() == TabSwitcher.TabMode.radios) {
               return;
            }

            RadioListAdapter.this.swipeRefresh.setRefreshing(true);
         }

         @Override
         public void onIdle() {
            if (activity.tabSwitcher.getMode() == TabSwitcher.TabMode.radios) {
               return;
            }

            RadioListAdapter.this.swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
         }
      }, new PodcastsLoader.PodcastsListener() {
         @Override
         public void onPodcastsLoaded(Podcasts podcasts, boolean firstPage) {
            if (activity.tabSwitcher.getMode() == TabSwitcher.TabMode.radios) {
               return;
            }

            // This callback stops the refresh indicator itself, while the radio data callback
            // leaves that to onIdle.
            RadioListAdapter.this.swipeRefresh.setRefreshing(false);

            try {
               if (firstPage) {
                  RadioListAdapter.this.items.clear();
                  // With hideActions the NotifTeam row goes first. It is a real entry in items, so
                  // it counts in getRadioCount and shifts every podcast down by one position.
                  if (hideActions) {
                     RadioListAdapter.this.items.add(new NotifTeam());
                  }
               }

               RadioListAdapter.this.appendPodcasts(podcasts.podcasts, false);
               if (firstPage) {
                  if (podcasts.podcasts.size() > 0) {
                     emptyText.setVisibility(View.GONE);
                  } else {
                     emptyText.setVisibility(View.VISIBLE);
                     // The podcast branch also picks its empty text from radioLoader's list type,
                     // not from podcastLoader.
                     if (RadioListAdapter.this.radioLoader.getListType().equals("FAVORIS")) {
                        emptyText.setText(StringRes.noFavorites);
                     } else if (RadioListAdapter.this.radioLoader.getListType().equals("RECENT")) {
                        emptyText.setText(StringRes.noRecent);
                     } else {
                        emptyText.setVisibility(View.GONE);
                     }
                  }
               }

               retryButton.setVisibility(View.GONE);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         public void onError(String message) {
            if (activity.tabSwitcher.getMode() == TabSwitcher.TabMode.radios) {
               return;
            }

            RadioListAdapter.this.swipeRefresh.setRefreshing(false);

            try {
               Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
               e.printStackTrace();
            }

            retryButton.setVisibility(View.VISIBLE);
         }
      });
      // The podcast list is restricted to favorites exactly when hideActions is set.
      this.podcastLoader.setFavoritesOnly(hideActions);
      retryButton.setOnClickListener(view -> {
         this.onRetryClick(retryButton, view);
      });
   }

   /**
    * Appends one loaded page of radios. A later page that comes back empty means the end of
    * paging: endReached is set and the loading row is dropped. The initial cached load never sets
    * endReached.
    */
   private void appendRadios(List<UneRadio> radios, boolean initial) {
      // Swap the alarm's radio for the matching loaded instance, once
      if (!this.alarmRadioMatched && this.activity.alarm != null && this.activity.alarm.radio != null && this.activity.alarm.radio.getId() != -1) {
         // Scans the page for the alarm's radio id, and the labeled break leaves when the page is
         // exhausted. On a match the alarm's radio is replaced by the loaded object and the flag
         // is set. Example: alarm id 42, absent from page one but present on page two, is swapped
         // when page two arrives.
         matchAlarm: {
            Iterator<UneRadio> iterator = radios.iterator();

            while(true) {
               UneRadio radio;
               do {
                  if (!iterator.hasNext()) {
                     break matchAlarm;
                  }

                  radio = (UneRadio)iterator.next();
               } while(this.activity.alarm.radio.getId() != radio.getId());

               this.activity.alarm.radio = radio;
               this.alarmRadioMatched = true;
               break;
            }
         }
      }

      // An empty later page ends paging and removes the loading row. An empty initial (cached)
      // list changes nothing.
      if (radios.isEmpty()) {
         if (!initial) {
            this.endReached = true;
            this.showLoading(false);
         }

      } else {
         // After appending, refreshLayout reapplies the current mode (only grid mode notifies the
         // adapter there), and updateAds is called for the longer list.
         this.items.addAll(radios);
         this.refreshLayout(this.useGrid);
         this.updateAds();
      }
   }

   /**
    * Same paging rule as appendRadios, without the alarm match. Its only caller passes
    * initial=false, so even an empty first podcast page ends paging.
    */
   private void appendPodcasts(List<Podcast> podcasts, boolean initial) {
      if (podcasts.isEmpty()) {
         if (!initial) {
            this.endReached = true;
            this.showLoading(false);
         }

      } else {
         this.items.addAll(podcasts);
         this.refreshLayout(this.useGrid);
         this.updateAds();
      }
   }

   /**
    * Hides the button right after starting reload. An onError from the new request shows it again.
    */
   private void onRetryClick(ImageView retryButton, View view) {
      this.reload();
      retryButton.setVisibility(View.GONE);
   }

   /**
    * Matching is case-sensitive String.contains over UneRadio rows only. The whole name is tried
    * first, then each space-separated word in order, and the first word that hits any radio wins.
    * Example: for "Jazz FM" with no full match, "Jazz" is tried across all rows before "FM". An
    * empty name returns the first radio, since contains("") is true. With no hit, getNextEmission
    * is returned, which may also request a page.
    */
   public EmissionOuRadio findRadioByName(String name) {
      for(ObjRecyclerViewAbstract item : (List<ObjRecyclerViewAbstract>) items) {
         if (item instanceof UneRadio) {
            UneRadio radio = (UneRadio)item;
            if (radio.getNom().contains(name)) {
               return radio.toPodcastOuRadio();
            }
         }
      }

      for(String word : name.split(" ")) {
         for(ObjRecyclerViewAbstract item : (List<ObjRecyclerViewAbstract>) items) {
            if (item instanceof UneRadio) {
               UneRadio radio = (UneRadio)item;
               if (radio.getNom().contains(word)) {
                  return radio.toPodcastOuRadio();
               }
            }
         }
      }

      return this.getNextEmission();
   }

   /**
    * Counts every entry in items, including ad rows and the NotifTeam row, not only radios.
    */
   public int getRadioCount() {
      return items.size();
   }

   /**
    * The fallback is written back. Afterwards selected and lastSelected refer to the same object,
    * so later setThis calls on selected also change lastSelected.
    */
   public EmissionOuRadio getSelectedEmission() {
      if (!this.selected.hasId()) {
         this.selected = this.lastSelected;
      }

      return this.selected;
   }

   /**
    * For an episode, navigation is delegated to the open podcast detail's emission adapter, or the
    * same episode is returned when no detail holder exists. Otherwise the radio row after the
    * selection is found, skipping up to two non-radio rows and wrapping to the top at the end.
    */
   public EmissionOuRadio getNextEmission() {
      if (this.getSelectedEmission().getEmission() != null) {
         PodcastDetailHolder podcastDetail = this.activity.podcastDetailHolder;
         if (podcastDetail == null) {
            return this.getSelectedEmission().getEmission().toPodcastOuRadio();
         } else {
            return podcastDetail.emissionAdapter.getNextEmissionWithPodcast().toPodcastOuRadio();
         }
      } else {
         // Load the next page a few items before the end
         if (this.indexOfEmission(this.getSelectedEmission()) == this.getRadioCount() - 6 && !this.endReached) {
            if (this.activity.tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts) {
               this.podcastLoader.setKeyword(this.activity.settings.getMediaType());
               this.podcastLoader.requestNextPage();
            } else {
               this.radioLoader.requestNextPage();
            }
         }

         int size = this.items.size();
         if (size > 0) {
            EmissionOuRadio next;
            // No id even after the lastSelected fallback: return the first radio among rows 0 to
            // 2, or a blank UneRadio when none of those is a radio.
            if (!this.selected.hasId()) {
               if (this.items.get(0) instanceof UneRadio) {
                  next = ((UneRadio)this.items.get(0)).toPodcastOuRadio();
               } else if (size > 1 && this.items.get(1) instanceof UneRadio) {
                  next = ((UneRadio)this.items.get(1)).toPodcastOuRadio();
               } else if (size > 2 && this.items.get(2) instanceof UneRadio) {
                  next = ((UneRadio)this.items.get(2)).toPodcastOuRadio();
               } else {
                  next = new UneRadio().toPodcastOuRadio();
               }

               return next;
            }

            int index = 0;

            // Linear search for the selected row. From a match, rows index+1 to index+3 are tried
            // in turn, and a match on the last row wraps to rows 0 to 2. Example: size 10,
            // selected at 4, row 5 an ad, row 6 a radio gives row 6. If none of the tried rows is
            // a radio, the search continues past the match and ends in the not-found fallback.
            while(true) {
               // Reached when the selection is not in the list or no radio followed it, and uses
               // the same first-radio fallback as above.
               if (index >= size) {
                  if (this.items.get(0) instanceof UneRadio) {
                     next = ((UneRadio)this.items.get(0)).toPodcastOuRadio();
                  } else if (size > 1 && this.items.get(1) instanceof UneRadio) {
                     next = ((UneRadio)this.items.get(1)).toPodcastOuRadio();
                  } else if (size > 2 && this.items.get(2) instanceof UneRadio) {
                     next = ((UneRadio)this.items.get(2)).toPodcastOuRadio();
                  } else {
                     next = new UneRadio().toPodcastOuRadio();
                  }
                  break;
               }

               if (this.selected.isThis(this.items.get(index))) {
                  int nextIndex = index + 1;
                  if (nextIndex >= size) {
                     if (this.items.get(0) instanceof UneRadio) {
                        next = ((UneRadio)this.items.get(0)).toPodcastOuRadio();
                        break;
                     }

                     if (size > 1 && this.items.get(1) instanceof UneRadio) {
                        next = ((UneRadio)this.items.get(1)).toPodcastOuRadio();
                        break;
                     }

                     if (size > 2 && this.items.get(2) instanceof UneRadio) {
                        next = ((UneRadio)this.items.get(2)).toPodcastOuRadio();
                        break;
                     }
                  } else {
                     if (this.items.get(nextIndex) instanceof UneRadio) {
                        next = ((UneRadio)this.items.get(nextIndex)).toPodcastOuRadio();
                        break;
                     }

                     int secondIndex = index + 2;
                     if (secondIndex < size && this.items.get(secondIndex) instanceof UneRadio) {
                        next = ((UneRadio)this.items.get(secondIndex)).toPodcastOuRadio();
                        break;
                     }

                     int thirdIndex = index + 3;
                     if (thirdIndex < size && this.items.get(thirdIndex) instanceof UneRadio) {
                        next = ((UneRadio)this.items.get(thirdIndex)).toPodcastOuRadio();
                        break;
                     }
                  }
               }

               ++index;
            }

            return next;
         } else {
            return new UneRadio().toPodcastOuRadio();
         }
      }
   }

   /**
    * Returns 0 when nothing matches, which callers cannot tell apart from a match on the first
    * row.
    */
   public int indexOfEmission(EmissionOuRadio emission) {
      for(int index = 0; index < this.items.size(); ++index) {
         if (emission.isThis(this.items.get(index))) {
            return index;
         }
      }

      return 0;
   }

   /**
    * Mirror of getNextEmission without any page prefetch. Its fallbacks look only at rows 0 and 1,
    * and it steps back at most two rows, wrapping from the top to the end of the list.
    */
   public EmissionOuRadio getPreviousEmission() {
      EmissionOuRadio previous;
      if (this.getSelectedEmission().getEmission() != null) {
         PodcastDetailHolder podcastDetail = this.activity.podcastDetailHolder;
         if (podcastDetail == null) {
            return this.getSelectedEmission().getEmission().toPodcastOuRadio();
         } else {
            return podcastDetail.emissionAdapter.getPreviousEmissionWithPodcast().toPodcastOuRadio();
         }
      } else {
         // Same write-back fallback as getSelectedEmission, done inline.
         if (!this.selected.hasId()) {
            this.selected = this.lastSelected;
         }

         int size = this.items.size();
         if (size > 0) {
            if (!this.selected.hasId()) {
               if (this.items.get(0) instanceof UneRadio) {
                  previous = ((UneRadio)this.items.get(0)).toPodcastOuRadio();
               } else if (size > 1 && this.items.get(1) instanceof UneRadio) {
                  previous = ((UneRadio)this.items.get(1)).toPodcastOuRadio();
               } else {
                  previous = new UneRadio().toPodcastOuRadio();
               }

               return previous;
            }

            int index = 0;

            while(true) {
               if (index >= size) {
                  if (this.items.get(0) instanceof UneRadio) {
                     previous = ((UneRadio)this.items.get(0)).toPodcastOuRadio();
                  } else if (size > 1 && this.items.get(1) instanceof UneRadio) {
                     previous = ((UneRadio)this.items.get(1)).toPodcastOuRadio();
                  } else {
                     previous = new UneRadio().toPodcastOuRadio();
                  }
                  break;
               }

               // Worked wrap: size 10, selected at 1, row 0 an ad. previousIndex 0 is not a radio
               // and not negative, and secondIndex -1 is negative, so row size+index-2 = 9 is
               // tried. With the selection at 0, row 9 is tried first, then row 8.
               if (this.selected.isThis(this.items.get(index))) {
                  int previousIndex = index - 1;
                  if (previousIndex >= 0 && this.items.get(previousIndex) instanceof UneRadio) {
                     previous = ((UneRadio)this.items.get(previousIndex)).toPodcastOuRadio();
                     break;
                  }

                  if (previousIndex < 0 && this.items.get(size - 1) instanceof UneRadio) {
                     previous = ((UneRadio)this.items.get(size - 1)).toPodcastOuRadio();
                     break;
                  }

                  int secondIndex = index - 2;
                  if (secondIndex >= 0 && this.items.get(secondIndex) instanceof UneRadio) {
                     previous = ((UneRadio)this.items.get(secondIndex)).toPodcastOuRadio();
                     break;
                  }

                  if (secondIndex < 0 && size + index - 2 >= 0 && this.items.get(size + index - 2) instanceof UneRadio) {
                     previous = ((UneRadio)this.items.get(size + index - 2)).toPodcastOuRadio();
                     break;
                  }
               }

               ++index;
            }

            return previous;
         } else {
            return new UneRadio().toPodcastOuRadio();
         }
      }
   }

   /**
    * If a row matches, the object currently held in selected is overwritten from that row and,
    * when it then has an id, kept as lastSelected. selected is then set to the argument itself,
    * which is returned whether or not a row matched.
    */
   public EmissionOuRadio selectEmission(EmissionOuRadio emission) {
      for(int index = 0; index < this.items.size(); ++index) {
         if (emission.isThis(this.items.get(index))) {
            this.selected.setThis(this.items.get(index));
            if (this.selected.hasId()) {
               this.lastSelected = this.selected;
            }
            break;
         }
      }

      return this.selected = emission;
   }

   /**
    * Resets paging on both loaders, clears endReached and shows the loading row again, but only
    * the active tab's loader fetches. Items are not cleared here; the first-page callback
    * replaces them. The podcast total is refreshed only in podcast mode.
    */
   public void reload() {
      this.swipeRefresh.setRefreshing(true);
      this.podcastLoader.resetPage();
      this.radioLoader.resetPage();
      this.endReached = false;
      // showLoading(true) restores the loading row that an empty page removed.
      this.showLoading(true);
      if (this.activity.tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts) {
         this.podcastLoader.setKeyword(this.activity.settings.getMediaType());
         this.podcastLoader.requestNextPage();
         this.totalLoader.loadTotal();
      } else {
         this.radioLoader.requestNextPage();
      }

   }

   /**
    * In radio mode the query is also stored in radioSettings, so a new adapter picks it up in
    * its constructor. Podcast titles are set only on the loader.
    */
   public void search(String query) {
      // The query is applied before reload, so the reload's first page already uses it.
      if (this.activity.tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts) {
         this.podcastLoader.setTitle(query);
      } else {
         this.radioSettings.setSearchQuery(query);
         this.radioLoader.setSearchQuery(query);
      }

      this.reload();
   }

   /**
    * Unlike reload, the old rows are dropped before the request, so items stay empty until the
    * first page's callback fills them.
    */
   public void clearAndReload() {
      this.items.clear();
      this.reload();
   }

   /**
    * The same flag turns on radio auto-play in radioSettings.
    */
   public void setFavoriteFilter(boolean favoritesOnly) {
      this.radioLoader.setFavoritesOnly(favoritesOnly);
      this.radioSettings.setAutoPlayEnabled(favoritesOnly);
   }

   @Override
   public void onRefreshRequested() {
      // BaseAdAdapter hook. This adapter responds only by asking the activity to refresh its
      // banner.
      this.activity.refreshBanner();
   }

   @Override
   public int getAdLayoutId() {
      return LayoutIds.adItem;
   }

   @Override
   public FontManager getFontManager() {
      return this.activity.fontManager;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public long getItemId(int position) {
      // Ids are positions, so a row's id changes whenever rows are inserted or removed before it.
      return position;
   }

   @Override
   public int getItemViewType(int position) {
      // Positive types from the base class mark ad rows and take precedence. The values 201, 1 and
      // 0 here must match the cases in onCreateViewHolder and onBindViewHolder. Any other non-ad
      // item also gets 0 and is cast to UneRadio on bind.
      int viewType = super.getItemViewType(position);
      if (viewType > 0) {
         return viewType;
      }

      if (this.items.get(position) instanceof NotifTeam) {
         return 201;
      }

      if (this.items.get(position) instanceof Podcast) {
         return 1;
      }

      return 0;
   }

   public void setListener(RadioListener listener) {
      this.listener = listener;
   }

   /**
    * Unlike selectEmission, there is no row lookup. The old selection becomes lastSelected only if
    * it had an id, and the argument becomes selected as is.
    */
   public void updateSelection(EmissionOuRadio emission) {
      if (this.selected.hasId()) {
         this.lastSelected = this.selected;
      }

      this.selected = emission;
   }

   /**
    * In grid mode, column layout follows the device orientation. The recycled view pool is cleared first, so holders
    * built for the old layout are not reused. List mode does not rebind.
    */
   public void refreshLayout(boolean useGrid) {
      this.useGrid = useGrid;
      if (useGrid) {
         // Portrait is read from the current configuration. A landscape grid and list mode both
         // pass false.
         setPortrait(this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
         this.recyclerView.getRecycledViewPool().clear();
         this.notifyDataSetChanged();
      } else {
         setPortrait(false);
      }

   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);

      try {
         // Binding the last entry, ad or NotifTeam row included, requests the next page of the
         // active tab unless endReached is set. The podcast keyword is refreshed from the media
         // type before each request.
         if (position == this.getRadioCount() - 1 && !this.endReached) {
            if (this.activity.tabSwitcher.getMode() == TabSwitcher.TabMode.podcasts) {
               this.podcastLoader.setKeyword(this.activity.settings.getMediaType());
               this.podcastLoader.requestNextPage();
            } else {
               this.radioLoader.requestNextPage();
            }
         }

         // Dispatch uses the holder's own view type. Ad types match no case and were already
         // handled by super, and any cast or bind failure is printed.
         switch (holder.getItemViewType()) {
            case 0:
               ((RadioViewHolder)holder).bind((UneRadio)this.items.get(position), this.selected.getRadioNonNull(), position);
               break;

            case 1:
               ((PodcastViewHolder)holder).bind((Podcast)this.items.get(position));
               break;

            case 201:
               ((NotifViewHolder)holder).bind();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The base class builds holders for ad types. For 0, 1 and 201 that result is replaced, and
      // for any other type it is returned unchanged.
      RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
      View view;
      switch (viewType) {
         case 0:
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.radioItem, parent, false);
            holder = new RadioViewHolder(view);
            break;

         case 1:
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.podcastItem, parent, false);
            holder = new PodcastViewHolder(view);
            break;

         case 201:
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.notifTeamItem, parent, false);
            holder = new NotifViewHolder(view);
      }

      return holder;
   }

   @Override
   public View createNativeAdView(ViewGroup parent) {
      return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.nativeAd, parent, false);
   }

   @Override
   public View createBannerAdView(ViewGroup parent) {
      return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.bannerAd, parent, false);
   }

   /**
    * Icon ads reuse the banner layout and, below, the banner holder.
    */
   @Override
   public View createIconAdView(ViewGroup parent) {
      return LayoutInflater.from(parent.getContext()).inflate(LayoutIds.bannerAd, parent, false);
   }

   @Override
   public AdViewHolder createNativeAdHolder(View view, int position) {
      return new NativeAdHolder(view, position);
   }

   @Override
   public AdViewHolder createBannerAdHolder(View view, int position) {
      return new BannerAdHolder(view, position);
   }

   @Override
   public AdViewHolder createIconAdHolder(View view, int position) {
      return new BannerAdHolder(view, position);
   }

   /**
    * Row for one podcast. Fonts and the hideActions choice are applied once per holder, while
    * texts, colors and click listeners are reset on each bind because holders are recycled across
    * podcasts.
    */
   private class PodcastViewHolder extends RecyclerView.ViewHolder {
      View rootView;
      LinearLayout favBox;
      LinearLayout newEpisodesBox;
      RoundedImageView logoImage;
      ImageView favIcon;
      TextView titleText;
      TextView categoriesText;
      TextView favCountText;
      TextView viewsText;
      TextView newEpisodesText;
      TextView episodesCountText;
      LinearLayout notifBox;
      TextView notifText;

      public PodcastViewHolder(View view) {
         super(view);
         this.rootView = view;
         this.favBox = (LinearLayout)view.findViewById(IdRes.podcastFavoriteBox);
         this.newEpisodesBox = (LinearLayout)view.findViewById(IdRes.podcastNewEpisodesBox);
         this.logoImage = (RoundedImageView)view.findViewById(IdRes.podcastLogo);
         this.favIcon = (ImageView)view.findViewById(IdRes.podcastFavoriteIcon);
         this.titleText = (TextView)view.findViewById(IdRes.podcastTitle);
         this.categoriesText = (TextView)view.findViewById(IdRes.podcastCategories);
         this.favCountText = (TextView)view.findViewById(IdRes.podcastFavorites);
         this.viewsText = (TextView)view.findViewById(IdRes.podcastViews);
         this.newEpisodesText = (TextView)view.findViewById(IdRes.podcastNewEpisodes);
         this.episodesCountText = (TextView)view.findViewById(IdRes.podcastEpisodes);
         this.notifBox = (LinearLayout)view.findViewById(IdRes.podcastNotifBox);
         this.notifText = (TextView)view.findViewById(IdRes.podcastNotifButton);
         FontManager.applyTypeface(view, activity.fontManager.getRegularTypeface());
         this.titleText.setTypeface(activity.fontManager.getBoldTypeface());
         this.favCountText.setTypeface(activity.fontManager.getBoldTypeface());
         this.viewsText.setTypeface(activity.fontManager.getBoldTypeface());
         // hideActions decides which notification view is hidden: notifBox in that mode, only
         // notifText otherwise.
         if (hideActions) {
            this.notifBox.setVisibility(View.GONE);
         } else {
            this.notifText.setVisibility(View.GONE);
         }

      }

      /**
       * The flag is flipped on the Podcast object before the update is sent, so the full redraw by
       * notifyDataSetChanged already shows the new state.
       */
      private void toggleNotif(Podcast podcast, View view) {
         podcast.withNotif = !podcast.withNotif;
         new PodcastNotifUpdater(activity.podcastApi).updateNotif(podcast.withNotif, podcast);
         notifyDataSetChanged();
      }

      private void openPodcast(Podcast podcast, View view) {
         listener.onPodcastSelected(podcast);
      }

      /**
       * Every step sits in one try block, so an exception stops the rest of the setup for this
       * row, including its click listeners.
       */
      public void bind(Podcast podcast) {
         try {
            this.titleText.setText(podcast.title);
            List<CategoriePodcast> categories = podcast.getListCategorie();
            // Categories are joined with ", " using each CategoriePodcast's toString.
            int categoriesVisibility = categories.isEmpty() ? View.GONE : View.VISIBLE;
            this.categoriesText.setVisibility(categoriesVisibility);
            if (categoriesVisibility == View.VISIBLE) {
               this.categoriesText.setText(TextUtils.join(", ", categories));
            }

            // The episode count text is set even when ttEmissions is 0, but it is shown only when
            // positive.
            this.episodesCountText.setText(activity.getString(StringRes.episodeCount, String.valueOf(podcast.ttEmissions)));
            this.episodesCountText.setVisibility(podcast.ttEmissions > 0 ? View.VISIBLE : View.GONE);
            if (podcast.ttNewEmissions > 0) {
               this.newEpisodesBox.setVisibility(View.VISIBLE);
               this.newEpisodesText.setText(activity.getString(StringRes.newEpisodeCount, String.valueOf(podcast.ttNewEmissions)));
            } else {
               this.newEpisodesBox.setVisibility(View.GONE);
            }

            this.viewsText.setText(String.valueOf(podcast.nbVisionnage));
            this.favCountText.setText(String.valueOf(podcast.nbFavoris));
            if (podcast.isFavoris) {
               this.favIcon.setImageResource(DrawableRes.favoriteOn);
               this.favCountText.setTextColor(ContextCompat.getColor(activity, ColorRes.highlight));
            } else {
               this.favIcon.setImageResource(DrawableRes.favoriteOff);
               this.favCountText.setTextColor(ContextCompat.getColor(activity, ColorRes.inactive));
            }

            // Images are requested only while connected. An empty logo loads the default drawable
            // instead of a URL.
            if (NetworkUtils.isConnected(activity.getApplicationContext())) {
               if (!podcast.logo.isEmpty()) {
                  Glide.with(activity.getApplicationContext()).load(podcast.logo).centerCrop().placeholder(DrawableRes.defaultLogo).into(this.logoImage);
               } else {
                  Glide.with(activity.getApplicationContext()).load(DrawableRes.defaultLogo).centerCrop().into(this.logoImage);
               }
            }

            // Optimistic toggle: the flag and count change locally before the update is sent.
            // Example: nbFavoris 5 and not a favorite becomes 6 and a favorite, and firstPromo
            // gets onLike. Tapping again returns to 5 with onUnlike.
            this.favBox.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  boolean wasFavorite = podcast.isFavoris;
                  podcast.isFavoris = !wasFavorite;
                  if (!wasFavorite) {
                     ++podcast.nbFavoris;
                  } else {
                     --podcast.nbFavoris;
                  }

                  new PodcastUpdater(activity.podcastApi).updateFavorite(podcast.isFavoris, podcast);
                  if (podcast.isFavoris) {
                     activity.firstPromo.onLike();
                  } else {
                     activity.firstPromo.onUnlike();
                  }

                  notifyDataSetChanged();
               }
            });
            this.notifText.setOnClickListener(view -> {
               this.toggleNotif(podcast, view);
            });
            // ON and OFF are literal strings shown in both modes. The colored styling below
            // applies only with hideActions.
            if (podcast.withNotif) {
               this.notifText.setText("ON");
            } else {
               this.notifText.setText("OFF");
            }

            this.rootView.setOnClickListener(view -> {
               this.openPodcast(podcast, view);
            });
            if (hideActions) {
               if (podcast.withNotif) {
                  this.notifText.setTextColor(ContextCompat.getColor(activity, ColorRes.highlight));
                  this.notifText.setBackgroundResource(DrawableRes.notifOn);
               } else {
                  this.notifText.setBackgroundResource(DrawableRes.notifOff);
                  this.notifText.setTextColor(ContextCompat.getColor(activity, ColorRes.inactive));
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Row for one radio. A tap plays it (onRadioInfo). The like box or a long press toggles its
    * like (onRadioSelected).
    */
   private class RadioViewHolder extends RecyclerView.ViewHolder {
      View rootView;
      RoundedImageView logoImage;
      ImageView likeIcon;
      TextView nameText;
      TextView categoryText;
      TextView likesText;
      LinearLayout playBox;
      LinearLayout likeBox;
      View bgView;

      public RadioViewHolder(View view) {
         super(view);
         this.rootView = view;
         this.bgView = view.findViewById(IdRes.radioBackground);
         this.playBox = view.findViewById(IdRes.radioPlayBox);
         this.likeBox = view.findViewById(IdRes.radioLikeBox);
         this.logoImage = (RoundedImageView)view.findViewById(IdRes.radioLogo);
         this.likeIcon = (ImageView)view.findViewById(IdRes.radioLikeIcon);
         this.nameText = (TextView)view.findViewById(IdRes.radioName);
         this.categoryText = (TextView)view.findViewById(IdRes.radioCategories);
         this.likesText = (TextView)view.findViewById(IdRes.radioLikes);
         this.likesText.setTypeface(activity.fontManager.getBoldTypeface());
      }

      public void bind(UneRadio radio, UneRadio playingRadio, int position) {
         // Bitrate text derived from the categories is prefixed to them. An empty result collapses
         // the category line below.
         String categories = radio.getBitrateForDisplay(radio.getCATEGORIES()) + radio.getCATEGORIES();
         int nextPosition = position + 1;
         int background;
         // No separator when the next row is an ad
         if (nextPosition >= items.size() || !items.get(nextPosition).isAd()) {
            background = ColorRes.itemBackground;
         } else {
            background = android.R.color.transparent;
         }

         this.bgView.setBackgroundResource(background);
         this.categoryText.setText(categories);

         if (categories.equals("")) {
            // A height of 0 hides the line without GONE. Both heights are reset on each bind
            // because rows are recycled.
            this.categoryText.getLayoutParams().height = 0;
         } else {
            this.categoryText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
         }

         this.categoryText.setTypeface(activity.fontManager.getRegularTypeface());
         this.nameText.setText(radio.getNom().trim());
         this.likesText.setText(radio.getDisplayLikes());
      
         // The playing row is found by idInterne, not by list position. It shows playingLogo
         // instead of the radio's logo, uses the selected color set, and styles its like box for
         // liked or not.
         if (playingRadio.getIdInterne() == radio.getIdInterne()) {
            this.nameText.setTypeface(activity.fontManager.getBoldTypeface());
            if (NetworkUtils.isConnected(activity.getApplicationContext())) {
               Glide.with(activity.getApplicationContext()).load(DrawableRes.playingLogo).centerCrop().into(this.logoImage);
            }

            this.nameText.setTextColor(ContextCompat.getColor(activity, ColorRes.selectedName));
            this.categoryText.setTextColor(ContextCompat.getColor(activity, ColorRes.selectedCategory));
            if (radio.LIKED) {
               this.likeIcon.setImageResource(DrawableRes.liked);
               this.likesText.setTextColor(ContextCompat.getColor(activity, ColorRes.liked));
               this.likeBox.setBackgroundResource(DrawableRes.likeBoxSelectedLiked);
            } else {
               this.likeIcon.setImageResource(DrawableRes.likeSelected);
               this.likesText.setTextColor(ContextCompat.getColor(activity, ColorRes.highlight));
               this.likeBox.setBackgroundResource(DrawableRes.likeBoxSelected);
            }
         } else {
            // Both branches use the bold name typeface. Only colors, logo and like-box drawables
            // differ.
            this.nameText.setTypeface(activity.fontManager.getBoldTypeface());
            if (NetworkUtils.isConnected(activity.getApplicationContext())) {
               if (!radio.getUrlImageMini().isEmpty()) {
                  Glide.with(activity.getApplicationContext()).load(radio.getUrlImageMini()).centerCrop().placeholder(DrawableRes.defaultLogo).into(this.logoImage);
               } else {
                  Glide.with(activity.getApplicationContext()).load(DrawableRes.defaultLogo).centerCrop().into(this.logoImage);
               }
            }

            this.nameText.setTextColor(ContextCompat.getColor(activity, ColorRes.name));
            this.categoryText.setTextColor(ContextCompat.getColor(activity, ColorRes.category));
            if (radio.LIKED) {
               this.likeIcon.setImageResource(DrawableRes.liked);
               this.likesText.setTextColor(ContextCompat.getColor(activity, ColorRes.liked));
               this.likeBox.setBackgroundResource(DrawableRes.likeBoxLiked);
            } else {
               this.likeIcon.setImageResource(DrawableRes.like);
               this.likesText.setTextColor(ContextCompat.getColor(activity, ColorRes.likes));
               this.likeBox.setBackgroundResource(DrawableRes.likeBox);
            }
         }

         // Listeners are reattached on every bind, so each captures the radio now in this row. The
         // long press returns true to consume the event.
         this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               listener.onRadioInfo(radio);
            }
         });
         this.likeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               listener.onRadioSelected(radio);
            }
         });
         this.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
               listener.onRadioSelected(radio);
               return true;
            }
         });
      }
   }

   /**
    * Row for the NotifTeam entry. Its state comes from activity.settings, not from the item, and
    * the FlagUpdater with its PushApi is built once per holder from the device uuid and the push
    * API URL string.
    */
   private class NotifViewHolder extends RecyclerView.ViewHolder {
      View rootView;
      RoundedImageView logoImage;
      TextView titleText;
      TextView subtitleText;
      TextView notifButton;
      FlagUpdater notifUpdater;

      public NotifViewHolder(View view) {
         super(view);
         this.rootView = view;
         this.logoImage = (RoundedImageView)view.findViewById(IdRes.podcastLogo);
         this.titleText = (TextView)view.findViewById(IdRes.podcastTitle);
         this.subtitleText = (TextView)view.findViewById(IdRes.podcastCategories);
         this.notifButton = (TextView)view.findViewById(IdRes.podcastNotifButton);
         FontManager.applyTypeface(view, activity.fontManager.getRegularTypeface());
         this.titleText.setTypeface(activity.fontManager.getBoldTypeface());
         this.notifUpdater = new FlagUpdater(new PushApi(activity, activity.settings.getOrCreateUuid(activity), activity.getString(StringRes.pushApiUrl)));
      }

      /**
       * Flips the app-wide notify setting through settings, handing over the updater, then redraws
       * every row.
       */
      private void toggleNotifications(View view) {
         activity.settings.setEnabledAndNotify(!activity.settings.isNotifyEnabled(), notifUpdater);
         notifyDataSetChanged();
      }

      public void bind() {
         try {
            this.titleText.setText(StringRes.notifTeamTitle);
            this.subtitleText.setText(StringRes.notifTeamText);
            this.logoImage.setImageResource(DrawableRes.appLogo);
            this.notifButton.setOnClickListener(view -> {
               this.toggleNotifications(view);
            });
            // The button text follows isNotifyEnabled on every bind, so a redraw after a toggle
            // shows the new state.
            if (activity.settings.isNotifyEnabled()) {
               this.notifButton.setText("ON");
            } else {
               this.notifButton.setText("OFF");
            }

            if (hideActions) {
               if (activity.settings.isNotifyEnabled()) {
                  this.notifButton.setTextColor(ContextCompat.getColor(activity, ColorRes.highlight));
                  this.notifButton.setBackgroundResource(DrawableRes.notifOn);
               } else {
                  this.notifButton.setBackgroundResource(DrawableRes.notifOff);
                  this.notifButton.setTextColor(ContextCompat.getColor(activity, ColorRes.inactive));
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }

   /**
    * Callbacks this adapter raises: onRadioInfo on a radio tap, onRadioSelected on its like box or
    * long press, onPodcastSelected on a podcast tap, and onDataLoaded once per first radio page.
    */
   public interface RadioListener {
      void onRadioSelected(UneRadio radio);

      void onPodcastSelected(Podcast podcast);

      void onRadioInfo(UneRadio radio);

      void onDataLoaded(JsonData data);
   }

   /**
    * Native ad row bound at creation with its position. A bind failure shows its message as a
    * toast. A null message makes requireNonNull throw, which the inner catch prints, and the
    * original error is printed either way.
    */
   public class NativeAdHolder extends NativeAdViewHolder {
      public NativeAdHolder(View view, int position) {
         super(activity, view, (NativeIconView)view.findViewById(IdRes.adIcon), (TextView)view.findViewById(IdRes.adTitle), (TextView)view.findViewById(IdRes.adDescription), (TextView)view.findViewById(IdRes.adCallToAction), view.findViewById(IdRes.adChoices), null, (NativeAdView)view.findViewById(IdRes.adNativeView));

         try {
            this.bind(position, activity.fontManager);
         } catch (Exception e) {
            try {
               Toast.makeText(activity, Objects.requireNonNull(e.getMessage()), Toast.LENGTH_SHORT).show();
            } catch (Exception toastError) {
               toastError.printStackTrace();
            }

            e.printStackTrace();
         }

      }
   }

   /**
    * Banner and icon ad row. A new ApiClient with the device id and management API URL is built
    * for each holder, and binding uses the same toast-and-print error handling as NativeAdHolder.
    */
   public class BannerAdHolder extends NativeAdWithIconViewHolder {
      public BannerAdHolder(View view, int position) {
         super(activity, view, new ApiClient(activity, activity.settings.getDeviceId(activity), activity.getString(StringRes.gestionApiUrl)), (ImageView)view.findViewById(IdRes.adIcon), null, (TextView)view.findViewById(IdRes.adTitle), (TextView)view.findViewById(IdRes.adDescription), (TextView)view.findViewById(IdRes.adCallToAction), view.findViewById(IdRes.adChoices), (RelativeLayout)view.findViewById(IdRes.adMediaContainer), (RelativeLayout)view.findViewById(IdRes.adIconContainer));

         try {
            this.bind(position, activity.fontManager);
         } catch (Exception e) {
            try {
               Toast.makeText(activity, Objects.requireNonNull(e.getMessage()), Toast.LENGTH_SHORT).show();
            } catch (Exception toastError) {
               toastError.printStackTrace();
            }

            e.printStackTrace();
         }

      }

      /**
       * Supplies the app logo as this holder's app icon, and getAppName supplies the default ad
       * title string.
       */
      @Override
      public int getAppIcon() {
         return DrawableRes.appLogo;
      }

      @Override
      public String getAppName() {
         return activity.getString(StringRes.adDefaultTitle);
      }
   }
}
