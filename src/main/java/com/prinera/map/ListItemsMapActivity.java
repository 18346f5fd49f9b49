/*
 * Shows a list of location items as map markers, taken from the shared Singleton, and opens an
 * item's activity when its marker's info window is tapped. onCreate reads the SpringBoardItemBase
 * extra, registers the info-window listener, then sets menu visibility, builds the sliding menu
 * and the custom action bar, and finally pins the markers. Each marker's snippet carries its index
 * in the filtered defaultLocationItemList, so the listener maps a tapped marker back to its item.
 * The progress dialog shown in onCreate is dismissed at the end of PinTheMap, and fields such as
 * map, menu, launcher and progressdialog are inherited from MapActivity.
 */
package com.prinera.map;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.activitylauncherfactory.LauncherFactory;
import com.prinera.config.Singleton;
import com.prinera.core.MapActivity;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.DefaultLocationItem;
import com.prinera.entity.NextActionEnum;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.Util;

public class ListItemsMapActivity extends MapActivity {

    /**
     * Item passed in through the intent; it supplies the page title and the menu visibility, and
     * is handed to the launcher and the sliding menu.
     */
    private SpringBoardItemBase        SpringBoardItemBase;

    

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressdialog.setMessage(this.getResources().getString(
                R.string.please_wait));
        progressdialog.show();
        // The extra must be present, because its title is read on the next line without a null
        // check.
        SpringBoardItemBase = (SpringBoardItemBase) getIntent()
                .getSerializableExtra("SpringBoardItemBase");
        page_title = SpringBoardItemBase.getTitle();
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            public void onInfoWindowClick(final Marker target) {

                // The marker snippet holds the item's index in the list
                final String num = target.getSnippet();
                // Snippets that are not all digits are ignored; PinTheMap writes 0, 1, 2 and so
                // on, so the third marker has snippet "2" and maps to position 2.
                if (num.matches("[0-9]+")) {
                    final int position = Integer.parseInt(num);
                    // Items whose NextAction is Other do nothing when tapped.
                    if (defaultLocationItemList.get(position).NextAction != NextActionEnum.Other) {

                        try {
                            progressdialog.setMessage(getResources().getString(
                                    R.string.please_wait));
                            progressdialog.show();
                            // Any exception from getting the launcher or starting the activity is
                            // caught and shown as a technical-error toast.
                            launcher = LauncherFactory
                                    .getFactory("DefaultLocationItem");
                            launcher.launchActivity(
                                    defaultLocationItemList.get(position),
                                    getApplicationContext(),
                                    SpringBoardItemBase);
                            progressdialog.dismiss();
                        } catch (final Exception e) {
                            progressdialog.dismiss();
                            Toast.makeText(
                                    getApplicationContext(),
                                    getResources().getString(
                                            R.string.technical_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });

        // Order matters: the visibility flag is set first because setMenu and setActionBar both
        // read it, and setMenu assigns menu before the action bar's button can toggle it.
        setMenuButtomVisibility();
        setMenu();
        setActionBar();
        PinTheMap();

    }

    public void PinTheMap() {

        // Removes earlier markers so a repeated call does not pin the items twice.
        map.clear();
        int MarkerId = 0;

        defaultLocationItemList = Singleton.getInstance()
                .getListItemsMapList();

        // Filtering happens before indices are assigned, so snippet indices match positions in
        // this filtered list, which the click listener reads.
        defaultLocationItemList = removeNonLocationItems(defaultLocationItemList);

        if (defaultLocationItemList.size() != 0) {
            for (final DefaultLocationItem current : defaultLocationItemList) {

                final LatLng ITEM = new LatLng(current.Latitude,
                        current.Longitude);
                // The snippet is the index as text, e.g. MarkerId 4 becomes "4".
                map.addMarker(new MarkerOptions().position(ITEM)
                        .title(current.Title).snippet(MarkerId + ""));

                MarkerId++;
            }

           

        } else {
            // With no items to pin, a toast is shown and the screen is left through the back
            // action.
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.no_item_to_show),
                    Toast.LENGTH_SHORT).show();
            super.onBackPressed();
        }
        // Runs on both branches, closing the dialog shown in onCreate.
        progressdialog.dismiss();
    }

    public boolean isMenuButtonVisible() {
        return menuButtonVisible;
    }

    public void setMenuButtonVisible(boolean isMenuButtonVisible) {
        menuButtonVisible = isMenuButtonVisible;
    }

    /**
     * With no item from the intent, the flag keeps its previous value.
     */
    private void setMenuButtomVisibility() {
        if (SpringBoardItemBase != null) {
            setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,
                    SpringBoardItemBase));
        }
    }

    public void setMenuButton() {
        if (isMenuButtonVisible()) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the bar's layout.
            menuButton.setVisibility(View.INVISIBLE);
        }

    }

    public void setActionBar() {

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);

        final LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflator.inflate(R.layout.action_bar, null);
        menuButton = (ImageButton) v.findViewById(R.id.menubutton);
        title = (TextView) v.findViewById(R.id.title);
        menuButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                menu.toggle();
            }

        });

        // page_title holds a resource name, which is resolved to its localized string; if the
        // lookup fails, the error is logged and the title text is left unset.
        try {
            final int stringId = Util.getStringResIdByName(
                    getApplicationContext(), page_title);

            page_title = getResources().getString(stringId);

            title.setText(page_title);
        } catch (final Exception e) {
            Log.e("Resource Id Error ", page_title
                    + " Not found in Resource file");
        }

        // Looked up in the activity's own layout, not in the inflated action bar view.
        icon = (ImageButton) findViewById(R.id.icon);

        setMenuButton();
        actionBar.setCustomView(v);

    }

    /**
     * The sliding menu is built only when the button is visible; otherwise menu is not assigned
     * here.
     */
    public void setMenu() {
        if (isMenuButtonVisible()) {

            slidingMenuInitialiser = new SlidingMenuInitialiser(this,
                    imageLoader, SpringBoardItemBase, ContextMenuType);
            slidingMenuInitialiser
                    .createSlidingMenu(SlidingMenuListFragmentConcrete.class,
                            R.raw.springboard);

            menu = slidingMenuInitialiser.getSlidingMenu();

            // An action chosen in the menu is handled only after the menu has closed.
            menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

                public void onClosed() {
                    LaunchContextMenuAction();
                }
            });
        }

    }

    /**
     * A non-null, non-empty tag is cast to ContextMenuActionEnum; the switch has only a default
     * branch, which clears the tag so the same action is not seen on the next close.
     */
    private void LaunchContextMenuAction() {
        if (menu.getTag(R.id.ContextMenuActionKey) != null) {
            if (!menu.getTag(R.id.ContextMenuActionKey).equals("")) {
                final ContextMenuActionEnum actionEnum = (ContextMenuActionEnum) menu
                        .getTag(R.id.ContextMenuActionKey);
                switch (actionEnum) {
                    default:
                        menu.setTag(R.id.ContextMenuActionKey, null);
                }
            }
        }
    }
}
