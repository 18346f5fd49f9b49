/*
 * Lists the image files of one album folder as a grid of thumbnails, and lets the user open, share
 * or delete them. onCreate reads the album path and title from the intent, loads the paths through
 * ImageSliderUtils, and wires tap and long-press on the grid. It also builds the optional sliding
 * menu and a custom action bar; the menu-button flag decides whether the sliding menu is created
 * at all. A tap opens FullScreenViewActivity at the tapped index; a long press records the index
 * and shows a two-choice quick action that deletes or shares that file. onResume reloads the list
 * from disk, so deletions made in the full-screen viewer appear here, and an error view is shown
 * whenever the list is empty.
 */
package com.prinera.universalimageloader;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.camera.PhotoIntentActivity;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.quickaction.QuickActionAdaper;
import com.prinera.quickaction.QuickActionView;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.Util;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends ActivityBase {

    private String album_path, page_title;
    /**
     * Replaced on every onResume and shrunk by removeOriginalPicture; the adapter reads it for the
     * count and for each cell.
     */
    private ArrayList<String> imageUrls;
    private DisplayImageOptions options;
    private TextView title;
    /**
     * Index saved by the long-press handler, so the quick action's delete or share acts on the
     * pressed cell.
     */
    private int selected_grid_item_position;
    private AbsListView absListView;
    private ImageSliderUtils utils;
    private ProgressDialog progressdialog;
    private Bundle extras;
    /**
     * Context kind passed to Util.isMenuButtomVisible and to the sliding menu initialiser.
     */
    public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Gallery;
    /**
     * Item handed in by the calling screen; when it is absent, the menu flag stays false and no
     * sliding menu is built.
     */
    private SpringBoardItemBase SpringBoardItemBase;
    private RelativeLayout error_view_layout;
    /**
     * Size type handed to AsyncImageGalery for each grid cell.
     */
    String imageSizeType = "Thumbnail";

    // menu
    public SlidingMenu menu;
    public ImageButton menu_button;
    /**
     * Defaults to false and is changed only by setMenuButtomVisibility; setMenu and setMenuButton
     * read it afterwards.
     */
    public boolean menuButtonVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        error_view_layout = (RelativeLayout) findViewById(R.id.error_view_layout);
        // given by caller
        SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");

        extras = getIntent().getExtras();
        if (extras != null) {
            page_title = extras.getString("page_title");
            album_path = extras.getString("album_path");
        }

        utils = new ImageSliderUtils(this, album_path);

        // get all images from sdcard
        imageUrls = utils.getFilePaths();

        options = Singleton.getInstance().getDefaultImegeOptions();

        absListView = (GridView) findViewById(R.id.grid_view);

        absListView.setAdapter(new ImageAdapter());
        absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startImagePagerActivity(position, album_path);
            }
        });

        absListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selected_grid_item_position = position;
                setQuickAction(view);
                return true;
            }
        });

        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressdialog.setCancelable(false);

        // Must run before setMenu and setActionBar, since both read the menu-button flag
        // (setActionBar through setMenuButton).
        setMenuButtomVisibility();

        setMenu();

        setActionBar();

        // An empty album shows the error view instead of a blank grid.
        if (imageUrls.size() == 0) {
            ShowNoImageAllert();
        } else {
            HideNoImageAllert();
        }

    }

    public boolean isMenuButtonVisible() {
        return menuButtonVisible;
    }

    public void setMenuButtonVisible(boolean isMenuButtonVisible) {
        this.menuButtonVisible = isMenuButtonVisible;
    }

    private void setMenuButtomVisibility() {
        if (SpringBoardItemBase != null) {
            setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, SpringBoardItemBase));
        }
    }

    public void setMenuButton() {
        if (isMenuButtonVisible()) {
            menu_button.setVisibility(View.VISIBLE);
        } else {
            menu_button.setVisibility(View.INVISIBLE);
        }
    }

    public void setMenu() {

        if (isMenuButtonVisible()) {
            // configure the SlidingMenu

            slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, SpringBoardItemBase, ContextMenuType);
            // Builds the menu from the springboard raw resource; the closed listener below then
            // runs any action the menu left in its tag.
            slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
            menu = slidingMenuInitialiser.getSlidingMenu();

            menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    LaunchContextMenuAction();
                }
            });
        }
    }

    private void LaunchContextMenuAction() {
        // The menu stores a chosen action under ContextMenuActionKey. It runs only after the menu
        // has closed and is then cleared to null, so the next close does not repeat it; an
        // empty-string tag is ignored.
        if (menu.getTag(R.id.ContextMenuActionKey) != null) {
            if (!menu.getTag(R.id.ContextMenuActionKey).equals("")) {
                ContextMenuActionEnum ACTION_TAG = (ContextMenuActionEnum) menu.getTag(R.id.ContextMenuActionKey);
                switch (ACTION_TAG) {

                    case TakeAPhoto:
                        TakeAPhoto();
                        break;

                    default:
                        break;
                }
                menu.setTag(R.id.ContextMenuActionKey, null);
            }
        }
    }

    private void TakeAPhoto() {
        // The album name is the last path segment without its first character, e.g.
        // "Pictures/.Holiday" gives "Holiday".
        String[] tokens = album_path.split("/");
        String albumeName = tokens[tokens.length - 1].substring(1);
        Intent TakePhoto = new Intent(this, PhotoIntentActivity.class);
        TakePhoto.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TakePhoto.putExtra("AlbumName", albumeName);
        startActivity(TakePhoto);
    }

    private void ShowNoImageAllert() {
        error_view_layout.setVisibility(View.VISIBLE);
    }

    private void HideNoImageAllert() {
        error_view_layout.setVisibility(View.GONE);
    }



    private void setQuickAction(View view) {

        QuickActionView quickActionView =  QuickActionView.Builder(view);
        quickActionView.setAdapter(new QuickActionAdaper(this));
        // Two-column quick action grid: choice 0 deletes the long-pressed image, choice 1 shares
        // it.
        quickActionView.setNumColumns(2);

        quickActionView.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Dismissed before acting, so the dialog does not stay over the grid while the
                // file is deleted or the chooser opens.
                dialog.dismiss();

                if (which == 0) {
                    removeOriginalPicture();
                } else if (which == 1) {
                    Share();
                }
            }
        });

        quickActionView.show();

    }

    /**
     * Share the gallery image.
     */

    protected void Share() {

        // The dialog is dismissed here only when storage is unavailable or the file is missing. On success the activity
        // finishes, and onPause dismisses the dialog.
        progressdialog.setMessage(getResources().getString(R.string.please_wait));
        progressdialog.show();
        if (Util.isExternalMemoryAvailable()) {
            // private images
            File file = new File(imageUrls.get(selected_grid_item_position));
            if (file.exists()) {
                Uri sdCardUri = Uri.fromFile(file);
                if ((sdCardUri != null)) {
                    // Sends the file as a stream Uri with an image/jpeg type through a chooser
                    // titled with the share string.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, sdCardUri);
                    shareIntent.setType("image/jpeg");

                    startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.quick_action_share)));
                    finish();
                }
            } else {
                progressdialog.dismiss();
            }

        } else {

            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
            progressdialog.dismiss();
        }

    }

    /**
     * Remove image from gallery.
     */

    protected void removeOriginalPicture() {

        if (Util.isExternalMemoryAvailable()) {

            // Deletes the file, then its thumbnail, then the list entry, and then notifies the
            // adapter. If the file is already gone, nothing is removed, but the empty view is
            // still updated.
            File file = new File(imageUrls.get(selected_grid_item_position));
            if (file.exists()) {

                file.delete();
                removeThumbnail(imageUrls.get(selected_grid_item_position));
                imageUrls.remove(selected_grid_item_position);
                ((BaseAdapter) absListView.getAdapter()).notifyDataSetChanged();

            }

            if (imageUrls.size() == 0) {
                ShowNoImageAllert();
            } else {
                HideNoImageAllert();
            }

        } else {

            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");

        }

    }

    /**
     * Remove image thumbnail from gallery.
     */

    private void removeThumbnail(String previewName) {

        if (Util.isExternalMemoryAvailable()) {
            // private images
            String[] tokens = previewName.split("/");
            String fileName = tokens[tokens.length - 1];

            // The thumbnail sits in a ".Thumbnail" folder under the album on external storage,
            // under the same file name as the image.
            String thumbnailsFolderPath = Environment.getExternalStorageDirectory() + File.separator + album_path + File.separator + ".Thumbnail";

            File file = new File(thumbnailsFolderPath + File.separator + fileName);

            if (file.exists()) {
                file.delete();
            }

        } else {

            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }

    }

    public void setActionBar() {

        ActionBar actionBar = getActionBar();
        // Hides the default home icon and title, so the inflated custom view with the menu button
        // and page title fills the bar.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.action_bar, null);

        menu_button = (ImageButton) v.findViewById(R.id.menubutton);
        title = (TextView) v.findViewById(R.id.title);

        menu_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling needs the menu that setMenu builds only when the flag is true;
                // otherwise setMenuButton leaves this button invisible.
                menu.toggle();
            }
        });
        title.setText(page_title);

        setMenuButton();

        actionBar.setCustomView(v);

    }

    /**
     * The dialog shows while the viewer starts, and onPause dismisses it as this activity goes to
     * the background. "position", "album_path" and "type" set to "Local" are the extras the viewer
     * reads.
     */
    private void startImagePagerActivity(int position, String album_path) {
        progressdialog.setMessage(getResources().getString(R.string.please_wait));
        progressdialog.show();
        Intent intent = new Intent(this, FullScreenViewActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("album_path", album_path);
        intent.putExtra("type", "Local");
        startActivity(intent);
    }

    @Override
    public void onResume() {

        // Reloads from disk so that deletions in the full-screen viewer show here; the guard skips
        // the reload if onCreate has not set up the list and grid.
        if ((utils != null) && (absListView != null)) {
            imageUrls.clear();
            imageUrls = utils.getFilePaths();
            absListView.setAdapter(new ImageAdapter());
            if (imageUrls.size() == 0) {
                ShowNoImageAllert();
            } else {
                HideNoImageAllert();
            }
        }

        super.onResume();

    }

    @Override
    protected void onPause() {

        // Dismisses any dialog left by Share or startImagePagerActivity, and stops the image
        // loader's pending work while the screen is hidden.
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        imageLoader.stop();
        super.onPause();
    }

    /**
     * Reads the outer imageUrls field on every call, so its count and cells follow whatever list
     * the activity holds at that moment.
     */
    public class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is offered; the grid handlers work from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            final ViewHolder holder;
            // Cells are recycled: a new view is inflated, given a holder and sized only the first
            // time, and reused views take their holder from the tag.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.template_online_image_item, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.gallery_thumbnail);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
                view.setTag(holder);
                setNewHeight(view);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (holder.imageView != null) {
                // A new AsyncImageGalery task starts for every bind, recycled cells included, and
                // is given two scale types, FIT_CENTER and CENTER_CROP.
                new AsyncImageGalery(imageLoader, imageUrls.get(position), holder.imageView, holder.progressBar, options, album_path, imageSizeType, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.CENTER_CROP).execute();

            }

            return view;
        }

        public void setNewHeight(View view) {
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            Point size = new Point();
            display.getSize(size);
            // Cell height is a third of the screen width, e.g. a 1080 px wide screen gives 360 px
            // tall cells; the params come from inflating against the grid, which makes them
            // AbsListView.LayoutParams.
            params.height = size.x / 3;
            view.setLayoutParams(params);
        }

        /**
         * Keeps a cell's image and progress views in its tag, so recycled cells skip the view
         * lookups.
         */
        class ViewHolder {
            ImageView imageView;
            ProgressBar progressBar;

        }
    }
}
