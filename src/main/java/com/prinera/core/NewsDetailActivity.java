/*
 * Shows one news item taken from the launching intent (image, title, summary, formatted date, HTML
 * body with tappable links, and source), with an optional sliding context menu whose only handled
 * action is sharing. onCreate calls SetDetail, which inflates the layout, reads the intent extras,
 * wires the views and touch handlers, then sets menu visibility, the menu, the action bar and the
 * content in that order. Any exception escaping SetDetail becomes a message on the error panel
 * through ShowError. Clicking the thumbnail switches it between a 250dp frame and a taller one,
 * tracked by displayfullSize, while onTouch passes a flag to the scroll view and sets parent
 * interception depending on whether the image or the body is touched.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.NewsItem;
import com.prinera.entity.ScrollDisabledScrollView;
import com.prinera.entity.TouchImageView;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.AsyncImage;
import com.prinera.utility.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsDetailActivity extends ActivityBase implements View.OnTouchListener {

    public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
    /**
     * Shared by getNewsDate and getNewsHour to parse StartDate, which must carry a literal 'T'
     * between date and time and no zone suffix.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    // UI references.
    public TextView title;
    public TextView news_source;
    public TextView summary_line;
    public TextView start_date;
    public TextView news_description, body;
    public TouchImageView thumbnail;
    public ProgressBar progress_bar;
    public ImageButton icon;
    public ImageButton menuButton;
    public TextView pageTitle;
    public NewsItem newsItem;
    /**
     * Stays false unless an item arrives in the intent, and it gates both building the sliding
     * menu and showing its button.
     */
    public boolean menuButtonVisible = false;
    private SpringBoardItemBase SpringBoardItemBase;
    public String page_title = "";
    public DisplayImageOptions options;
    public Bundle extras;
    public RelativeLayout errorContainer;
    public TextView errorTextView;
    public String errorMessage;
    public SlidingMenu menu;
    public int gridViewPosition;
    /**
     * True only while the thumbnail is in the expanded frame that setFullHeight sets up.
     */
    public boolean displayfullSize = false;
    public ScrollDisabledScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SetDetail catches its own exceptions, so false means errorMessage already holds the
        // exception's message for ShowError.
        boolean success = SetDetail();
        if (!success) {
            ShowError();
        }
    }

    public boolean SetDetail() {
        boolean success = true;

        try {

            // Must come before every findViewById below, which would otherwise find nothing.
            setContentView(R.layout.activity_news_detail);

            errorContainer = (RelativeLayout) findViewById(R.id.error_container);
            errorTextView = (TextView) findViewById(R.id.error_text_view);

            scrollView = (ScrollDisabledScrollView) findViewById(R.id.scrollView);

            options = Singleton.getInstance().getDefaultImegeOptions();

            // If the "news" extra is absent, newsItem is null and the first access in setNews
            // throws, but setNews catches and only prints that, so SetDetail still reports
            // success.
            newsItem = (NewsItem) getIntent().getSerializableExtra("news");
            this.SpringBoardItemBase = (SpringBoardItemBase) getIntent().getSerializableExtra("SpringBoardItemBase");
            extras = getIntent().getExtras();
            if (extras != null) {
                this.page_title = extras.getString("page_title");
            }
            thumbnail = (TouchImageView) findViewById(R.id.news_thumbnail);
            title = (TextView) findViewById(R.id.title);
            news_source = (TextView) findViewById(R.id.news_source);
            summary_line = (TextView) findViewById(R.id.summary_line);
            start_date = (TextView) findViewById(R.id.start_date);

            body = (TextView) findViewById(R.id.body);

            // The body and the thumbnail both route touches to onTouch, which treats them
            // differently by class.
            body.setOnTouchListener(this);
            thumbnail.setOnTouchListener(this);


            // Order matters: setMenu and setActionBar read the flag set here, and setActionBar
            // creates menuButton before setMenuButton uses it.
            setMenuButtomVisibility();


            setMenu();
            setActionBar();

            setNews();
        } catch (Exception ex) {
            success = false;
            this.errorMessage = ex.getMessage();
        }
        return success;
    }

    /**
     * Each text view is filled only when its value is non-null and non-empty; otherwise the
     * layout's own text stays.
     */
    private void setNews() {
        try {

            if (thumbnail != null) {
                AsyncImage asyncImage = new AsyncImage(getApplicationContext(),
                        imageLoader, thumbnail,
                        options,
                        newsItem.ImagePath,
                        newsItem.ListRowId,
                        newsItem.Version,
                        false, ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP
                );

                // The image loads in the background, so the thumbnail may stay empty for a while
                // after the text shows.
                asyncImage.execute();
            }

            thumbnail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setFullHeight(v);
                }
            });

            if (newsItem.Title != null && !newsItem.Title.equals("")) {
                title.setText(newsItem.Title);
            }
            if (newsItem.SummaryLine != null && !newsItem.SummaryLine.equals("")) {
                summary_line.setText(newsItem.SummaryLine);
            }

            if (newsItem.StartDate != null && !newsItem.StartDate.equals("")) {
                start_date.setText(getNewsDate());
            }

            if (newsItem.Body != null && !newsItem.Body.equals("")) {
                // Html.fromHtml renders the body's markup, and the movement method below is what
                // makes its links respond to taps.
                body.setText(Html.fromHtml(newsItem.Body));

                body.setMovementMethod(LinkMovementMethod.getInstance());

            }

            // Besides null and empty, the literal text "null" is also kept off screen.
            if (newsItem.NewsSource != null && !newsItem.NewsSource.equals("") && !newsItem.NewsSource.equals("null")) {
                news_source.setText(newsItem.NewsSource);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Toggles between two states: expanded goes back to 250dp with CENTER_CROP, while a frame at
     * least 250dp tall grows to the computed height with FIT_CENTER; a frame shorter than 250dp is
     * left unchanged.
     */
    public void setFullHeight(View view) {

        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        if (this.isDisplayfullSize()) {
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = Util.dpToPx(getApplicationContext(), 250);

            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(layoutParams);

            // Zoom is reset so a pinch applied in the large frame does not carry into the small
            // one.
            thumbnail.resetZoom();
            setDisplayfullSize(false);
        } else if (layoutParams.height >= Util.dpToPx(getApplicationContext(), 250)) {
            thumbnail.resetZoom();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Target height is the screen height less the 250dp frame, the action bar and the
            // status bar. If that is not above 250dp it is raised to 250dp,
            // so the expanded frame is never shorter than the collapsed one.
            int BigFrameHeight = Util.getScreen(getApplicationContext()).y - (Util.dpToPx(getApplicationContext(), 250) + Util.getActionBarHeight(getApplicationContext()) + Util.getStatusBarHeight(getApplicationContext()));
            // For example, on a 1920px screen at density 3, 250dp is 750px; with a 168px action
            // bar and a 72px status bar the result is 1920 - 990 = 930, which is above 750 and is
            // kept.
            if (BigFrameHeight <= Util.dpToPx(getApplicationContext(), 250))
                BigFrameHeight = Util.dpToPx(getApplicationContext(), 250);
            layoutParams.height = BigFrameHeight;
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setLayoutParams(layoutParams);
            setDisplayfullSize(true);
        }

    }


    public boolean isMenuButtonVisible() {
        return menuButtonVisible;
    }

    public void setMenuButtonVisible(boolean menuButtonVisible) {
        this.menuButtonVisible = menuButtonVisible;
    }

    /**
     * Without an item from the intent the flag keeps its false default, so no menu is built.
     */
    private void setMenuButtomVisibility() {
        if (SpringBoardItemBase != null) {
            this.setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType, this.SpringBoardItemBase));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the custom action bar layout.
     */
    public void setMenuButton() {
        if (this.isMenuButtonVisible()) {
            menuButton.setVisibility(View.VISIBLE);
        } else {
            menuButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the button is hidden, menu stays null; the button's click handler, the only caller of
     * toggle here, is then not reachable through the hidden button.
     */
    public void setMenu() {
        if (this.isMenuButtonVisible()) {
            slidingMenuInitialiser = new SlidingMenuInitialiser(NewsDetailActivity.this, imageLoader, this.SpringBoardItemBase, ContextMenuType);
            slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.springboard);
            this.menu = slidingMenuInitialiser.getSlidingMenu();
            // The chosen action runs only after the menu has finished closing, reading the choice
            // from the menu's tag.
            this.menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

                @Override
                public void onClosed() {
                    LaunchContextMenuAction();
                }
            });
        }

    }

    private void LaunchContextMenuAction() {
        // The tag stored under ContextMenuActionKey must be a ContextMenuActionEnum for the cast;
        // only Share does anything, and other values are ignored.
        if (this.menu.getTag(R.id.ContextMenuActionKey) != null && !this.menu.getTag(R.id.ContextMenuActionKey).equals("")) {
            ContextMenuActionEnum ACTION_TAG = (ContextMenuActionEnum) this.menu.getTag(R.id.ContextMenuActionKey);
            switch (ACTION_TAG) {
                case Share:
                    share();
                    break;
                default:
                    break;
            }

            // Clearing the tag stops a later close with no new selection from repeating the last
            // action.
            this.menu.setTag(R.id.ContextMenuActionKey, null);
        }

    }


    /**
     * Sends the title and the raw Body string, markup included, as plain text through the system
     * chooser.
     */
    protected void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TITLE, newsItem.Title);
        sendIntent.putExtra(Intent.EXTRA_TEXT, newsItem.Body);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.quick_action_share)));

    }

    /**
     * Replaces the default home icon and title with the inflated custom view that holds the menu
     * button and page title.
     */
    public void setActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.springboard_header)));
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflator.inflate(R.layout.action_bar, null);
        this.menuButton = (ImageButton) v.findViewById(R.id.menubutton);
        this.pageTitle = (TextView) v.findViewById(R.id.title);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });
        // Errors while setting the title or its colour are only logged, so a bad title does not
        // send SetDetail to the error panel.
        try {
            pageTitle.setText(page_title);
            pageTitle.setTextColor(this.getResources().getColor(R.color.white));
        } catch (Exception ex) {
            Log.e("Resource Id Error ", page_title + " Not found in Resource file" + ex.getMessage());
        }

        icon = (ImageButton) findViewById(R.id.icon);

        // Must run after menuButton is assigned above, or it would dereference null.
        this.setMenuButton();
        actionBar.setCustomView(v);
    }

    /**
     * Returns the StartDate time as HH:mm, or an empty string when parsing fails.
     */
    private String getNewsHour() {
        String newsHour = "";
        try {
            SimpleDateFormat DAY = new SimpleDateFormat("HH:mm", Locale.getDefault());
            Date startDate = formatter.parse(newsItem.StartDate);
            newsHour = DAY.format(startDate);

        } catch (ParseException e) {

            e.printStackTrace();
        }
        return newsHour;
    }


    /**
     * Reformats StartDate as day, abbreviated month in the default locale, and year; a
     * ParseException is printed and yields an empty string.
     */
    private String getNewsDate() {
        String newsDate = "";
        try {
            SimpleDateFormat MONTH = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            Date startDate = formatter.parse(newsItem.StartDate);
            newsDate = MONTH.format(startDate);

        } catch (ParseException e) {

            e.printStackTrace();
        }
        return newsDate;
    }


    /**
     * Shows the localized loading error with the exception message on the next line.
     */
    public void ShowError() {

        this.errorContainer.setVisibility(View.VISIBLE);
        String loadingError = this.getResources().getString(R.string.loading_error);
        this.errorTextView.setText(loadingError + "\n" + this.errorMessage);
    }

    @Override
    protected void onResume() {
        // When a setting has changed, the screen leaves through the back action on resume.
        if (Singleton.getInstance().isSettingChanged()) {
            onBackPressed();
        }
        super.onResume();

    }

    public boolean isDisplayfullSize() {
        return displayfullSize;
    }

    public void setDisplayfullSize(boolean displayfullSize) {
        this.displayfullSize = displayfullSize;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // This compares exact classes, so only a plain TouchImageView takes the first branch; any
        // other view, including a subclass, takes the second.
        if (v.getClass() == TouchImageView.class) {
            // ACTION_MASK drops the pointer index bits so DOWN and UP match even in multi-touch
            // events.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // While the image is pressed the parent may not intercept, and the scroll
                    // view's flag is set to true; on release the flag becomes false.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    this.scrollView.setCurrentViewScrollable(true);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    this.scrollView.setCurrentViewScrollable(false);
                    break;

            }
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // For the body the parent may intercept again, and the flag is the reverse of
                    // the image branch: false on press and true on release.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    this.scrollView.setCurrentViewScrollable(false);
                    break;
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    this.scrollView.setCurrentViewScrollable(true);
                    break;

            }
        }

        // Returning false leaves the event unconsumed, so clicks, link taps and zoom handling
        // still run.
        return false;
    }
}
