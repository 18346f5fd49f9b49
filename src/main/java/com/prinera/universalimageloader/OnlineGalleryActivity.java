/*
 * Shows a grid of gallery images for one list, chosen by a controller, an action and an id taken
 * from the launching intent. It reads the list from the local database first and then refreshes it
 * from the network. onCreate posts ReadDatabase. A non-empty cached list is bound, and
 * UpdateDataTask then fetches the remote list and passes it to UpdateDatabase, which merges it
 * into the database and binds it again. An empty cache starts DownloadData instead, which fetches,
 * stores and binds the list. A shared alive flag, cleared when the activity pauses, stops or is
 * destroyed, decides whether task callbacks may bind or navigate back.
 */
package com.prinera.universalimageloader;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.core.R;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.DatabaseProxyItem;
import com.prinera.entity.Dps;
import com.prinera.entity.ImageGalleryItem;
import com.prinera.quickaction.QuickActionAdaper;
import com.prinera.quickaction.QuickActionView;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.DatabaseHelper;
import com.prinera.utility.ParseOperations;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.util.ArrayList;
import java.util.Arrays;

public  class OnlineGalleryActivity  extends AbsListViewBaseActivity {
    //icons values
    private ImageButton icon;
    private ImageButton menuButton;
    private TextView title;
    /**
     * Fixed to List; passed to Util.isMenuButtomVisible and to SlidingMenuInitialiser so the menu
     * is built for a list screen.
     */
    public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.List;
    /**
     * Read from the intent extras in onCreate.
     */
    public  int gridViewPosition;
    private ProgressDialog progressdialog;
    /**
     * The list most recently passed to BindList; the adapter shows it and startImagePagerActivity
     * sends it whole to the viewer.
     */
    public ArrayList<ImageGalleryItem> currentImageGalleryItemList;
    /**
     * Shared by every task, and reassigned from their background threads, so it holds whichever
     * task wrote it last.
     */
    public ArrayList<DatabaseProxyItem> databaseProxyItemList;
    private AbsListView absListView;
    private ProgressBar progress_bar;
    OnlineImageAdapter onlineImageAdapter = null;
    /**
     * Comes from the serialized intent extra "SpringBoardItemBase"; when it is null the menu
     * button stays hidden and no sliding menu is built.
     */
    private SpringBoardItemBase SpringBoardItemBase;
    /**
     * The value -9999 means "no id", which leaves listId empty.
     */
    public int id_2;
    /**
     * The defaults apply only when the intent has no extras at all; with extras, missing keys
     * overwrite them with null.
     */
    public String controller = "sample";
    public String action = "samplelist";
    /**
     * Either empty or "/" plus the id, for example "/42"; it ends both the cache key
     * "sample/samplelist/42" and the database path "/sample/samplelist/42".
     */
    public String listId="";
    public boolean menuButtonVisible=false;
    public RequestOperations requestOperations;
    public ParseOperations parseOperation = new ParseOperations();
    private DisplayImageOptions options;
    public SlidingMenu menu;
    public Handler handler;
    /**
     * Starts true so the ReadDatabase task posted from onCreate can bind before onResume has run.
     */
    public boolean alive =true;
    /**
     * Built in onCreate from controller, action and id_2; passed to each image task and to the
     * full-screen viewer.
     */
    private String album_path="";
    /**
     * Passed to every AsyncOnlineImageGalery task to pick which image size to load.
     */
    private String imageSizeType ="Thumbnail";
    private Bundle extras ;
    private String page_title;
    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        absListView = (GridView) findViewById(R.id.grid_view);
        progress_bar= (ProgressBar) findViewById(R.id.progress_bar);
        progressdialog = new ProgressDialog(this);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); //diyalog stili
        // A spinner dialog that cannot be cancelled; it is shown only while opening the
        // full-screen viewer.
        progressdialog.setCancelable(false); //yüklenme esnasnda iptal edilmesin

        SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
        extras = getIntent().getExtras();
        if( extras != null )
        {
            controller = extras.getString("Controller");
            action = extras.getString("Function");
            id_2 = extras.getInt("Id");
            page_title = extras.getString("page_title");
            // Bundle.getInt returns 0 for a missing key, so an intent without "Id" gives listId
            // "/0" rather than an empty string.
            if(id_2 != -9999)
                listId ="/"+id_2;
            gridViewPosition=extras.getInt("gridViewPosition");
        }
        // Computed after the extras are read, so it reflects the intent's values; with no extras
        // it is built from "sample", "samplelist" and 0.
        album_path= Util.getAlbumStorageFileName(getApplicationContext(),controller+action+id_2);
        absListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 startImagePagerActivity(position);
             }
         });
        // Order matters here: visibility must be decided before setMenu and setActionBar, because
        // both read menuButtonVisible.
        options = Singleton.getInstance().getDefaultImegeOptions();
        setMenuButtomVisibility();
        setMenu();
        setActionBar();
        handler = new Handler();
        // A delay of 0 still queues the read on the main looper, so it starts after onCreate
        // returns and the layout is set.
        handler.postDelayed(ReadDatabaseTask, 0);
    }


    public boolean isMenuButtonVisible() {
        return menuButtonVisible;
    }

    public void setMenuButtonVisible(boolean isMenuButtonVisible) {
        this.menuButtonVisible = isMenuButtonVisible;
    }
    /**
     * Leaves menuButtonVisible false when there is no SpringBoardItemBase.
     */
    private void setMenuButtomVisibility(){
        if(SpringBoardItemBase!=null)
        {
            setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,SpringBoardItemBase));
        }
    }
    /**
     * Needs menuButton to be set already, which is why it is only called from setActionBar after
     * the bar view is inflated.
     */
    public void setMenuButton(){
        if(isMenuButtonVisible()){
            menuButton.setVisibility(View.VISIBLE);
        }else{
            menuButton.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * When the button is hidden no sliding menu is built and menu stays null;
     * slidingMenuInitialiser and imageLoader are inherited from the superclass.
     */
    public void setMenu(){
        if(isMenuButtonVisible()){
            slidingMenuInitialiser = new SlidingMenuInitialiser(this, imageLoader, SpringBoardItemBase, ContextMenuType);

            slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
            menu = slidingMenuInitialiser.getSlidingMenu();
            // Menu items do not act directly: they store an action under the ContextMenuActionKey
            // tag, and that action runs once the menu has finished closing.
            menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    LaunchContextMenuAction();
                }
            });
        }
    }
    /**
     * Only Update does anything, and only while online: it posts ManualDataUpdateTask, which skips
     * the already-updated check. The tag is then cleared so the next close does not run the same
     * action again.
     */
    private void LaunchContextMenuAction(){
        if(menu.getTag(R.id.ContextMenuActionKey)!=null && !menu.getTag(R.id.ContextMenuActionKey).equals("")){
            ContextMenuActionEnum ACTION_TAG= (ContextMenuActionEnum ) menu.getTag(R.id.ContextMenuActionKey);
            switch (ACTION_TAG){
                case Update:
                    if(Util.isConnect(this)){
                        handler = new Handler();
                        handler.postDelayed(ManualDataUpdateTask,0);
                    }break;
                default:
                    break;
            }
            menu.setTag(R.id.ContextMenuActionKey,null);
        }
    }
    /**
     * Always starts an UpdateData, even when this list is already in the updated list.
     */
    private Runnable ManualDataUpdateTask = new Runnable()
    {
        @Override
        public void run()
        {
            new UpdateData().execute();
        }
    };
    private Runnable ReadDatabaseTask = new Runnable()
    {
        @Override
        public void run()
        {
            new ReadDatabase().execute();
        }
    };
    private Runnable DownloadDataTask = new Runnable()
    {
        @Override
        public void run()
        {
            new DownloadData().execute();
        }
    };
    /**
     * Refreshes a list at most once per key through this path: when controller/action/listId, such
     * as "sample/samplelist/42", is already in the singleton's updated list, nothing is fetched.
     */
    private Runnable UpdateDataTask = new Runnable()
    {
        @Override
        public void run()
        {
            if(Singleton.getInstance().getUpdatedList().contains(controller+"/"+action+listId)){
                Log.w("onlineGalleryItem", "onlineGalleryItem is already updated");
            }else{
                Log.w("onlineGalleryItem", "onlineGalleryItem is begin updated");
                new UpdateData().execute();
            }
        }
    };
    /**
     * On the first call it creates the adapter; later calls swap the adapter's list and notify it,
     * so scrolling state is kept. The progress bar is hidden only for a non-empty list while
     * alive. An empty list shows a toast and leaves the screen.
     */
    private void BindList(ArrayList<ImageGalleryItem> databaseProxyItemList){
        currentImageGalleryItemList=databaseProxyItemList;
        if(currentImageGalleryItemList.size()>0){
            if(isAlive()){
                if (onlineImageAdapter ==null){
                    onlineImageAdapter = new OnlineImageAdapter(currentImageGalleryItemList);
                    absListView.setAdapter(onlineImageAdapter);
                }else{
                    onlineImageAdapter.GalleryItemList = currentImageGalleryItemList;
                    onlineImageAdapter.notifyDataSetChanged();
                }
                HideLoadingProgress();
            }
        }else{

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
            if(isAlive()){onBackPressed();}
        }

    }
    private void HideLoadingProgress(){
        progress_bar.setVisibility(View.GONE);
    }
    private void ShowLoadingProgress(){
        progress_bar.setVisibility(View.VISIBLE);
    }
    /**
     * Builds a two-column quick-action popup on the given view; a click on any entry just
     * dismisses it.
     */
    private void setQuickAction(final View view){
        QuickActionView quickActionView =QuickActionView.Builder(view);
        quickActionView.setAdapter(new QuickActionAdaper(this));
        quickActionView.setNumColumns(2);
        quickActionView.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //view in click element,all item will dismiss here
                dialog.dismiss();
            }
        });
        quickActionView.show();
    }

    /**
     * Replaces the standard title and home button with the inflated action_bar layout, then sets
     * the menu button's visibility.
     */
    public  void setActionBar(){

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false); //show or hide the default home button
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true); //enable or disable the custom view
        actionBar.setDisplayHomeAsUpEnabled(false);   //hides the up button

        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.action_bar, null);
        menuButton =(ImageButton) v.findViewById(R.id.menubutton);
        title =(TextView) v.findViewById(R.id.title);
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                menu.toggle();

            }

        });
        try {
            // page_title is treated first as a string resource name, so a name such as "gallery"
            // shows that resource's text. Any exception, including an unknown or null name, falls
            // back to showing page_title as given.
            int stringId= Util.getStringResIdByName(getApplicationContext(),page_title);
            page_title=getResources().getString(stringId);
            title.setText(page_title);
        }catch(Exception e){
            Log.e("Resource Id Error ",page_title+" Not found in Resource file");
            title.setText(page_title);
        }

        icon =(ImageButton) findViewById(R.id.icon);
        setMenuButton();
        actionBar.setCustomView(v);
    }

    /**
     * Backs the grid with GalleryItemList, which BindList replaces directly before notifying.
     * getItem returns null, so item lookups go through position and currentImageGalleryItemList
     * instead.
     */
    public  class OnlineImageAdapter extends BaseAdapter {
        public ArrayList<ImageGalleryItem> GalleryItemList;
        public OnlineImageAdapter(ArrayList<ImageGalleryItem> currentImageGalleryItemList){
            GalleryItemList = currentImageGalleryItemList;

        }

        @Override
        public int getCount() {
            return GalleryItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses a view holder to skip findViewById on recycled cells, but starts a new
         * AsyncOnlineImageGalery for every call, so recycled cells are reloaded for their new
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.template_online_image_item, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.gallery_thumbnail);
                holder.progressBar  = (ProgressBar) view.findViewById(R.id.progress);
                view.setTag(holder);
                // Only freshly inflated cells need sizing, because recycled views keep the layout
                // params set here.
                setNewHeight(view);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            if (holder.imageView != null) {
                new AsyncOnlineImageGalery(getApplicationContext(), imageLoader, GalleryItemList.get(position), holder.imageView,holder. progressBar,options,
                        album_path,imageSizeType,
                        ImageView.ScaleType.FIT_CENTER,
                        ImageView.ScaleType.CENTER_CROP).execute();
            }

            return view;
        }
        /**
         * Makes each cell square-ish for a three-column grid: a 1080 px wide screen gives a height
         * of 1080/3 = 360 px. The cast holds because the cell was inflated against the GridView
         * parent.
         */
        public void setNewHeight(View view){
            WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) view.getLayoutParams();
            Point size = new Point();
            display.getSize(size);
            params.height = size.x/3;
            view.setLayoutParams(params);
        }
        class ViewHolder {
            ImageView imageView;
            ProgressBar progressBar;
        }
    }
    /**
     * If settings changed while away, it leaves the screen and clears alive, so callbacks still
     * pending cannot bind or call onBackPressed again.
     */
    @Override
    public void onResume(){
        if(Singleton.getInstance().isSettingChanged()){
            onBackPressed();
            setAlive(false);
        }else{setAlive(true);}
        super.onResume();
    }
    /**
     * The dialog is shown before the viewer starts and is dismissed in onPause once the viewer
     * covers this activity. The full list is sent, with the tapped position as the start index.
     */
    private void startImagePagerActivity( int position) {
        progressdialog.setMessage(getResources().getString(R.string.please_wait));
        progressdialog.show();
        Intent intent = new Intent(this, FullScreenViewActivity.class);
        intent.putExtra("images",currentImageGalleryItemList);
        intent.putExtra("position",position);
        intent.putExtra("page_title",page_title);
        intent.putExtra("album_path",album_path);
        intent.putExtra("type", "Online");
        startActivity(intent);
    }
    /**
     * Dismissing a showing dialog before destruction avoids leaking its window.
     */
    @Override
    protected void onDestroy() {
        if(progressdialog.isShowing()){
            progressdialog.dismiss();

        }
        setAlive(false);
        super.onDestroy();

    }
    @Override
    protected void onPause() {
        if(progressdialog.isShowing()){
            progressdialog.dismiss();
        }
        setAlive(false);
        super.onPause();
    }
    @Override
    protected void onStop() {
        setAlive(false);
        if(progressdialog.isShowing()){
            progressdialog.dismiss();
        }
        super.onStop();
    }
    /**
     * Runs when there is no cached list. It fetches the list, stores it with createList, and reads
     * it back so every item carries its database ListRowId, then parses and binds it. The helper
     * is created with the task and closed in onPostExecute.
     */
    private class DownloadData extends
            AsyncTask<Void, Void, Void> {
        ArrayList<ImageGalleryItem> imageGalleryItemListFromService = new ArrayList<ImageGalleryItem>();
        public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

        public DownloadData() {
        }
        @Override
        protected void onPreExecute() {
            ShowLoadingProgress();
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            if(Util.isConnect(OnlineGalleryActivity.this)){
                //Internet gelen liste nesnelerini alıyoruz
                requestOperations= new RequestOperations(getApplicationContext());
                // A null result leaves the item list empty, which onPostExecute treats the same as
                // an empty list.
                DatabaseProxyItem[] result=   requestOperations.getList(controller,action,listId,Dps.getInstance()); //internetten liste cekme
                imageGalleryItemListFromService= new ArrayList<ImageGalleryItem>(); //internetten gelen verileri tutacagımız nesne
                if (result !=null) {
                    databaseProxyItemList=new ArrayList<DatabaseProxyItem>(Arrays.asList(result)); //list nesnesi olusturduk
                    //internetten gelen listeyi  veritabanına ekledik
                    database.createList(databaseProxyItemList,"/"+ controller+"/"+action+	listId);
                    //veritabanından listeyi tekrar cektik
                    databaseProxyItemList = database.getList(controller, action, listId);
                    //Gelen JSonDtaları çözüyoruz.
                    for (DatabaseProxyItem proxyItem:databaseProxyItemList){
                        ImageGalleryItem ImageGalleryItem = parseOperation.parseImageGalleryItemObject(proxyItem.ItemRowData);//json datası
                        ImageGalleryItem.ListRowId = proxyItem.ListRowId;
                        imageGalleryItemListFromService.add(ImageGalleryItem);
                    }
                }

            }else{Log.e("DownloadData Thread : ","internet yok");}
            return null;
        }
        /**
         * The key is recorded as updated only while alive, so a list downloaded after the user
         * left is fetched again next time.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!imageGalleryItemListFromService.isEmpty()) {
                if(isAlive()){
                    Singleton.getInstance().addUpdatedList(controller+"/"+action+listId);
                    Log.w("onlineGallery","onlineGallery downloaded");
                    BindList(imageGalleryItemListFromService);
                }
            } else {
                Log.e("DownloadData Thread : ", "internetten gelen veri boş");
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_list_to_show), Toast.LENGTH_LONG).show();
                if(isAlive()){onBackPressed();}

            }
            // The database is closed whether or not anything was bound.
            try {
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                Log.e("OnlineGalleryActivity error", "Database kapatma hatası");
            }
        }


    }
    /**
     * Fetches the remote list without writing it. A non-empty result goes to UpdateDatabase; an
     * empty or failed fetch just hides the progress bar and keeps the list already shown.
     */
    private class UpdateData extends AsyncTask<Void, Void,Void> {
        ArrayList<ImageGalleryItem> imageGalleryItemListFromService = new ArrayList<ImageGalleryItem>();
        @Override
        protected void onPreExecute() {
            ShowLoadingProgress();
        }
        @Override
        protected Void doInBackground(Void... params) {
            if(Util.isConnect(OnlineGalleryActivity.this)){
                //Internet gelen liste nesnelerini alıyoruz
                requestOperations= new RequestOperations(getApplicationContext());
                DatabaseProxyItem[] result=   requestOperations.getList(controller,action,listId,Dps.getInstance());
                imageGalleryItemListFromService= new ArrayList<ImageGalleryItem>(); //internetten gelen verileri tutacagımız nesne
                if (result !=null) {
                    //internetten gelen liste
                    databaseProxyItemList =new ArrayList<DatabaseProxyItem>(Arrays.asList(result));//list nesnesi olusturduk
                    //Gelen JSonDtaları çözüyoruz.
                    for (DatabaseProxyItem proxyItem:databaseProxyItemList){
                        ImageGalleryItem ImageGalleryItem = parseOperation.parseImageGalleryItemObject(proxyItem.ItemRowData);//json datası
                        // Here ListRowId comes from the server's proxy items, but UpdateDatabase
                        // rereads rows afterwards, so the bound items get the stored ids.
                        ImageGalleryItem.ListRowId = proxyItem.ListRowId;
                        imageGalleryItemListFromService.add(ImageGalleryItem);
                    }
                }

            }else{Log.e("UpdateData Thread : ","internet bağlantısı yok");}
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if (!imageGalleryItemListFromService.isEmpty()) { //gelen veri boş mu kontrolü
                if(isAlive()){
                    new UpdateDatabase(imageGalleryItemListFromService).execute();  //veritabanını güncelle
                }
            }else{
                Log.w("UpdateData thread ", " internetten gelen veri boş Veritabanı Güncellenemedi");
                HideLoadingProgress();
            }
        }

    }
    /**
     * Turns the fetched items back into database proxies, adds, updates and deletes stored rows
     * for this list, then rereads and binds. Unlike DownloadData, it records the key as updated
     * even when the activity is no longer alive.
     */
    private class UpdateDatabase extends AsyncTask<Void, Void,Void> {
        ArrayList<ImageGalleryItem> imageGalleryItemListFromService;
        ArrayList<ImageGalleryItem> imageGalleryItemListFromDatabase;
        public DatabaseHelper database ;
        public UpdateDatabase( ArrayList<ImageGalleryItem> imageGalleryItemListFromService ){
            this.imageGalleryItemListFromService=imageGalleryItemListFromService;
            this.database = new DatabaseHelper(getApplicationContext());
        }
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            //yeniden gelen listeyi database döndürüyoruz
            databaseProxyItemList = new ArrayList<DatabaseProxyItem>();
            // Each proxy stores the whole item as JSON in ItemRowData, which is what the reread
            // later parses back.
            for (ImageGalleryItem Item : imageGalleryItemListFromService) {
                DatabaseProxyItem temp = new DatabaseProxyItem();
                temp.ItemId = Item.ItemId;
                temp.Title = Item.Title;
                temp.Link = Item.Link;
                temp.Version = Item.Version;
                temp.NextAction = Item.NextAction;
                temp.Title = Item.Title;
                temp.ImagePath = Item.ImagePath;
                temp.ItemRowData = Util.getJsonData(Item);
                // This appends to the shared databaseProxyItemList, which is emptied just
                // before this loop.
                databaseProxyItemList.add(temp);
            }
            //yeniden gelen listeyi databaseye aktar
            database.addNewEntries(databaseProxyItemList, "/"+ controller+"/"+action+	listId,getApplicationContext());
            // All three calls receive the same freshly built list; addNewEntries and UpdateEntries
            // take the joined path, while deleteEntries takes controller, action and listId
            // separately.
            database.UpdateEntries(databaseProxyItemList, "/"+ controller+"/"+action+listId,getApplicationContext());
            //eskiyi databaseden sil
            database.deleteEntries(databaseProxyItemList,  controller,action,listId,getApplicationContext());
            // Items are rebuilt from a fresh read rather than from the fetched list, so the grid
            // shows exactly what is stored.
            imageGalleryItemListFromDatabase = new ArrayList<>();
            //veritabanından güncel listeyi çektik
            databaseProxyItemList = database.getList(controller, action, listId);
            //Gelen JSonDtaları çözüyoruz.
            for (DatabaseProxyItem proxyItem:databaseProxyItemList){
                ImageGalleryItem ImageGalleryItem = parseOperation.parseImageGalleryItemObject(proxyItem.ItemRowData);//json datası
                ImageGalleryItem.ListRowId = proxyItem.ListRowId;
                imageGalleryItemListFromDatabase.add(ImageGalleryItem);
            }
            return null;
        }
        /**
         * An empty reread leaves the current grid and the progress bar unchanged; the database is
         * closed in either case.
         */
        protected void onPostExecute(Void result) {
            if (!imageGalleryItemListFromDatabase.isEmpty() ) {
                Singleton.getInstance().addUpdatedList(controller+"/"+action+listId);
               Log.w("OnlineGallery","OnlineGallery updated");
                if(isAlive()){ BindList(imageGalleryItemListFromDatabase);}

            } else {
                Log.w("UpdateData thread ", " internetten gelen veri boş");
            }
            try {
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                Log.e("OnlineGalleryActivity error", "Database kapatma hatası");
            }
        }
    }
    /**
     * The first step after onCreate. A non-empty cache is bound and, when online, refreshed
     * through UpdateDataTask; an empty cache starts DownloadDataTask instead.
     */
    private class ReadDatabase extends
            AsyncTask<Void, Void, Void> {
        ArrayList<ImageGalleryItem> databaseProxyItemListFromDatabase;
        public DatabaseHelper database = new DatabaseHelper(getApplicationContext());

        public ReadDatabase() {
        }
        @Override
        protected void onPreExecute() {
            ShowLoadingProgress();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Parses every cached row's JSON; ListRowId is copied from the row so each bound item
            // keeps its database id.
            databaseProxyItemListFromDatabase= new ArrayList<ImageGalleryItem>(); //veritabanından gelen verileri tutacagımız nesne
            //veritabanından listeyi tekrar cektik
            databaseProxyItemList = database.getList(controller, action, listId);
            //Gelen JSonDtaları çözüyoruz.
            for (DatabaseProxyItem proxyItem:databaseProxyItemList){
                ImageGalleryItem ImageGalleryItem = parseOperation.parseImageGalleryItemObject(proxyItem.ItemRowData);//json datası
                ImageGalleryItem.ListRowId = proxyItem.ListRowId;
                databaseProxyItemListFromDatabase.add(ImageGalleryItem);
            }

            return null;
        }
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // When the cache is empty and the device is offline, nothing is bound and the progress
            // bar stays visible.
            if (!databaseProxyItemListFromDatabase.isEmpty()) {
                if(isAlive()){
                    BindList(databaseProxyItemListFromDatabase);
                    if(Util.isConnect(OnlineGalleryActivity.this)){
                        // A new Handler is created on the main thread each time and replaces the
                        // field, and the posted task starts its AsyncTask from that thread.
                        handler = new Handler();
                        handler.postDelayed(UpdateDataTask,0);
                    }
                }
            } else {
                if(Util.isConnect(OnlineGalleryActivity.this) &&isAlive()){
                    handler = new Handler();
                    handler.postDelayed(DownloadDataTask,0);
                }
            }
            // Closes this task's own helper instance, separate from those used by DownloadData and
            // UpdateDatabase.
            try {
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                Log.e("OnlineGalleryActivity error", "Database kapatma hatası");
            }
        }
    }


}
