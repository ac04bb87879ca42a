/*
 * Shows a detail screen for one place whose content is loaded by screen id into layoutData, laid
 * out as a two-page ViewPager with a dot indicator. Page 0 shows the header image, the distance
 * from the user, the season dates, a like counter fetched from the web service, buttons for map,
 * services, e-mail, Twitter and Facebook, and favourite, to-visit and visited flags kept in the
 * local database through DBAdapter. Page 1 shows a fixed conduct text chosen by the style id of
 * the data. onCreate loads layoutData and seeds myLocation from the last known network or GPS fix,
 * and the location listeners keep myLocation current. The page builders read those fields, and the
 * like handlers share _currentLikeState and _currentLikeCount across the UI thread and worker
 * threads.
 */
package com.talnovio.style.abae.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.activity.IMIActivity;
import com.talnovio.base.activity.MIActivityGroup;
import com.talnovio.base.activity.MIActivity;
import com.talnovio.base.data.MIL5Data;
import com.talnovio.base.data.subdata.MIL5DataContacts;
import com.talnovio.base.data.subdata.MIL5DataDetail;
import com.talnovio.base.data.subdata.MIL5DataMediaLibrary;
import com.talnovio.base.data.subdata.MIL5DataWebLink;
import com.talnovio.base.facebook.FacebookShareManage;
import com.talnovio.base.helper.BaseLibWrapper;
import com.talnovio.base.helper.CommonActions;
import com.talnovio.base.helper.IoUtils;
import com.talnovio.base.twitter.TwitterShareStep1;
import com.talnovio.base.widget.WebImageView;
import com.talnovio.base.ws.data.WSClientActionResultGetLikeInfo;
import com.talnovio.base.ws.data.WSClientActionResultLike;
import com.talnovio.base.ws.data.WSClientActionResultUnlike;
import com.talnovio.base.ws.dataaccess.WSClientActionDataAccess;
import com.talnovio.base.ws.exceptions.WSClientActionException;
import com.talnovio.style.abae.R;
import com.talnovio.style.abae.data.MyPraias;
import com.talnovio.style.abae.dataaccess.DBAdapter;
import com.talnovio.style.abae.helper.Utils;
import com.talnovio.style.abae.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds the state that the pager pages, the location listeners and the like handlers share. Most
 * of the screen is built lazily in ViewPagerAdapter.instantiateItem rather than in onCreate, so
 * anything page 0 reads must already be set by the time the pager lays out its pages.
 */
public class MIL5ABAEActivity extends MIActivity
{

    /**
     * Serves exactly two pages. It is attached to viewPager in onCreate before the indicator is
     * bound.
     */
    private ViewPagerAdapter viewPagerAdapter;
    private ViewPager viewPager;
    /**
     * Reassigned every time instantiateItem builds a page, and then used to inflate that page.
     * insertGUIBlockWebLinks fetches its own inflater instead of using this field.
     */
    LayoutInflater inflater;

    /**
     * The four typefaces are created from asset fonts in onCreate and then applied to the text
     * views of both pages, the detail blocks and the web link rows.
     */
    Typeface tfTheSansBold;
    Typeface tfTheSansRegular;
    Typeface tfTheSansSemiBold;
    Typeface tfTheMixSemiBold;

    /**
     * Dot indicator bound to viewPager, so it shows one dot for each of the two pages.
     */
    CirclePageIndicator mIndicator;

    TextView txtDescription;

    /**
     * Reused for three database lookups in a row on page 0: favourite, then to-visit, then
     * visited. After page 0 is built it holds the visited record.
     */
    MyPraias favorits;

    /**
     * Decides whether a like click sends like or unlike. It is written by the worker thread in
     * updateLikeInfo and by the click handlers. It stays null until a fetch succeeds, and null
     * differs from LIKE, so a click before then takes the like branch.
     */
    private WSClientActionResultGetLikeInfo.LikeStateEnum _currentLikeState;
    /**
     * Count reported by the server after the last fetch, like or unlike. It is shown as text in
     * txtLikeCount.
     */
    private long _currentLikeCount;
    /**
     * Set to this in onCreate. Listeners cast it back to Activity to look up views, to start
     * activities and to reach the parent activity.
     */
    private Context _activityContext;

    /**
     * Obtained in onCreate. destroyLocationManager sets it to null, after which addGpsListener and
     * removeGpsListener would dereference null.
     */
    private LocationManager locationManager;
    private LocationListener networkLocationListener;
    private LocationListener gpsLocationListener;
    /**
     * Last known position of the user, used on page 0 to compute the distance to the place. If no
     * provider has a fix it stays null, the distance computation throws, and the distance row is
     * hidden.
     */
    private Location myLocation;

    /**
     * Category code copied into every MyPraias record saved from page 0: "1", "2", "3" or "4"
     * depending on the style id. It stays "" when layoutData has no style data.
     */
    String groupID = "";

    /**
     * Adds no menu items and returns true.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    /**
     * Screen content loaded in onCreate from BaseLibWrapper.getL5Layout. If that call throws, it
     * stays null and building page 0 fails inside its own try block.
     */
    MIL5Data layoutData = null;

    /**
     * Sets up the layout, pager, fonts and location sources, then loads the screen data and
     * configures the header bar. Location setup comes before the data load, so myLocation is
     * already seeded when page 0 computes the distance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this._activityContext = this;

        // The content view must be set before the findViewById calls below, which look up the
        // pager, indicator and header bar in this layout.
        setContentView(R.layout.abae_l5layout2);

        // The adapter is attached before the indicator is bound, so the indicator sees a pager
        // that already has its two pages.
        this.viewPagerAdapter = new ViewPagerAdapter();

        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.viewPager.setAdapter(this.viewPagerAdapter);

        this.mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        this.mIndicator.setViewPager(this.viewPager);

        // Each typeface is read from the assets folder once here and reused for every view built
        // later.
        this.tfTheSansBold = Typeface.createFromAsset(getAssets(), "fonts/TheSans-Bold.otf");
        this.tfTheSansRegular = Typeface.createFromAsset(getAssets(), "fonts/TheSans-Regular.otf");
        this.tfTheSansSemiBold = Typeface.createFromAsset(getAssets(), "fonts/TheSans-SemiBold.otf");
        this.tfTheMixSemiBold = Typeface.createFromAsset(getAssets(), "fonts/TheMix-SemiBold.otf");

        // Get the Location Manager service
        this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Define a listener for the network location provider
        try
        {
            // Each network fix simply replaces myLocation through updateLocation. The status and
            // provider callbacks are left empty.
            this.networkLocationListener = new LocationListener(){

                @Override
                public void onLocationChanged(Location location)
                {
                    MIL5ABAEActivity.this.updateLocation(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras)
                {
                    // do nothing
                }

                @Override
                public void onProviderEnabled(String provider)
                {
                    // do nothing
                }

                @Override
                public void onProviderDisabled(String provider)
                {
                    // do nothing
                }
            };
            // A minimum time and distance of 0 request every update the provider produces. Any
            // exception from registering is logged and printed, and the screen goes on without
            // network updates, relying on the last known fixes read below.
            this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this.networkLocationListener);
        }
        catch (Exception e)
        {
            // The log tag and method name are read from the current thread's stack trace instead
            // of being written out.
            Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Could not get the location information through the network provider. Exception caught: "
                    + e.toString());
            e.printStackTrace();
        }

        // Define a listener for the GPS location provider
        this.gpsLocationListener = new LocationListener(){

            // A GPS fix replaces myLocation and then unregisters the network listener, so from
            // then on network fixes stop overwriting it. The null checks cover the state after
            // destroyLocationManager has cleared both fields.
            @Override
            public void onLocationChanged(Location location)
            {
                MIL5ABAEActivity.this.updateLocation(location);

                if (MIL5ABAEActivity.this.locationManager != null && MIL5ABAEActivity.this.networkLocationListener != null)
                {
                    MIL5ABAEActivity.this.locationManager.removeUpdates(MIL5ABAEActivity.this.networkLocationListener);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {
                // do nothing
            }

            @Override
            public void onProviderEnabled(String provider)
            {
                // do nothing
            }

            @Override
            public void onProviderDisabled(String provider)
            {
                // do nothing
            }
        };

        // Start with the last location known to the network provider
        this.myLocation = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        // If the network provider knows no location, fall back to the last known GPS location
        if (this.myLocation == null)
        {
            // Only reached when the network provider returned no last fix. If GPS has none either,
            // myLocation stays null until a listener reports.
            this.myLocation = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        try
        {
            // Loads the content for this screen id. A failure here is printed and leaves
            // layoutData null, and the header bar is then left as the layout defines it.
            this.layoutData = BaseLibWrapper.getL5Layout(this, getScreenId());
            View headerTitleBar = findViewById(R.id.headerTitleBar);
            String headerTitleBarText = this.layoutData._headerTitle;
            // Shared header setup gets the screen id and the loaded title; the final false is
            // passed through to the helper.
            Utils.setHeaderCommonSetup(this, headerTitleBar, getScreenId(), headerTitleBarText, false);
            // This is true when the activity sits inside a group that itself has a parent; the
            // group then supplies the header and this screen's own bar is hidden. If the
            // screen has no parent or no grandparent, the bar is shown.
            if (getParent() != null && ((MIActivityGroup) getParent().getParent()) != null)
            {
                headerTitleBar.setVisibility(View.GONE);
            }
            else
            {
                headerTitleBar.setVisibility(View.VISIBLE);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void initL5Layout(Context ctx)
    {

    }

    /**
     * Builds a vertical list of web link rows into mainDetailsLinearLayout: a separator image, one
     * inflated row per link, and a closing row. With a null or empty array nothing is added and
     * the container's visibility is left as it was.
     */
    private void insertGUIBlockWebLinks(LinearLayout mainDetailsLinearLayout, MIL5DataWebLink[] webLinks)
    {
        int i = 0;
        int webLinksLen = 0;
        // Set when any link has a non-empty image URL. Rows without their own image then keep an
        // invisible image slot so all titles line up; otherwise every image slot is removed.
        boolean leastOneImageInWebLinks = false;

        // Display existing web links if any
        if (webLinks != null && webLinks.length != 0)
        {
            mainDetailsLinearLayout.setVisibility(View.VISIBLE);

            LinearLayout webLinksContainer = new LinearLayout(this);
            webLinksContainer.setOrientation(LinearLayout.VERTICAL);

            // First item: image separator
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.img_abae_list_separator);
            webLinksContainer.addView(iv);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            webLinksLen = webLinks.length;
            // Stops at the first link whose _urlImg is non-null and non-empty. For links [A with
            // image, B without], the flag becomes true at A.
            for (i = 0; i < webLinksLen; i++)
            {
                MIL5DataWebLink webLink = webLinks[i];
                if (webLink._urlImg != null && !webLink._urlImg.equals(""))
                {
                    leastOneImageInWebLinks = true;
                    break;
                }
            }

            for (i = 0; i < webLinksLen; i++)
            {
                final MIL5DataWebLink webLink = webLinks[i];

                // Inflated with no parent, so the root layout params from XML are not applied;
                // each row gets explicit params when it is added below.
                View webLinkLayout = inflater.inflate(R.layout.abae_l5layout_weblink_item, null);

                TextView txtTitle = (TextView) webLinkLayout.findViewById(R.id.txtTitle);
                txtTitle.setTypeface(tfTheSansBold);

                TextView txtDescription = (TextView) webLinkLayout.findViewById(R.id.txtLocal);
                txtDescription.setTypeface(tfTheSansSemiBold);
                final WebImageView imgView1 = (WebImageView) webLinkLayout.findViewById(R.id.image1);
                final ImageView imgRightArrow = (ImageView) webLinkLayout.findViewById(R.id.imgRightArrow);

                txtTitle.setText(webLink._urlTitle);

                // A null or empty description is hidden. Its text is still set, which has no
                // visible effect while it is gone.
                if (webLink._urlText == null || webLink._urlText.length() <= 0)
                {
                    txtDescription.setVisibility(View.GONE);
                }

                txtDescription.setText(webLink._urlText);

                // For the example links A and B, B's image slot becomes INVISIBLE and keeps its
                // space, while A's is made visible below. If no link had an image, every slot is
                // GONE and, on tablets, the title gets a 22 dip left padding instead.
                if (leastOneImageInWebLinks)
                {
                    imgView1.setVisibility(View.INVISIBLE);
                }
                else
                {
                    imgView1.setVisibility(View.GONE);
                    if (com.talnovio.base.helper.Utils.isTabletDevice(this))
                    {
                        txtTitle.setPadding(com.talnovio.base.helper.Utils.getDip(this, 22), 0, 0, 0);
                    }
                }

                // Runs after the visibility choice above and overrides it for rows that have their
                // own image. The image is then sized to fill its slot and loaded from the URL.
                if (webLink._urlImg != null && !webLink._urlImg.equals(""))
                {
                    imgView1.setVisibility(View.VISIBLE);
                    imgView1.setImageUrl(webLink._urlImg);
                    imgView1.resetImageView(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, ImageView.ScaleType.FIT_CENTER);
                    imgView1.loadImage();
                }

                // A row without a link target gets a white background and a hidden arrow. It still
                // receives the click listener below, and with a null target a click does nothing.
                if (webLink._urlOpenLink == null || webLink._urlOpenLink.equals(""))
                {
                    webLinkLayout.setBackgroundColor(Color.WHITE);
                    imgRightArrow.setVisibility(View.INVISIBLE);
                }
                else
                {
                    imgRightArrow.setVisibility(View.VISIBLE);
                }

                webLinkLayout.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v)
                    {
                        if (webLink._urlOpenLink != null)
                        {
                            if (webLink._urlOpenLink.startsWith("http://") || webLink._urlOpenLink.startsWith("https://"))
                            {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink._urlOpenLink)));
                            }
                            else
                            {
                                GlobalSettings._activityFlowImplementation.jumpToTargetScreen(v.getContext(), webLink._urlOpenLink, false, ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW, ActivityFlow.JumpHistoryMode.KEEP_HISTORY, null);
                            }
                        }
                    }
                });

                // Full width, height wrapped to content, weight 0, so rows stack at their natural
                // height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                webLinksContainer.addView(webLinkLayout, params);
            }

            // One more item row is appended with its mainLayout hidden, so only the parts of the
            // item layout outside mainLayout appear after the last link.
            View webLinkLayout = inflater.inflate(R.layout.abae_l5layout_weblink_item, null);
            View mainLayout = webLinkLayout.findViewById(R.id.mainLayout);
            mainLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            webLinksContainer.addView(webLinkLayout, params);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
            // The assembled list is added to the target container only after all rows are in
            // place.
            mainDetailsLinearLayout.addView(webLinksContainer, params1);
        }
    }

    /**
     * Adds one block per detail whose _text is non-null, in array order. Details with null text
     * are skipped and add nothing.
     */
    private void insertGUIBlockDetails(LinearLayout mainDetailsLinearLayout, MIL5DataDetail[] details)
    {
        // Display details pieces if any
        if (details != null && details.length != 0)
        {
            // i counts every detail, skipped ones included, so the index passed along is always
            // the detail's position in the array.
            int i = 0;
            for (MIL5DataDetail detail : details)
            {
                if (detail._text != null)
                {
                    insertGUIBlock(mainDetailsLinearLayout, detail._img, detail._title, new String[] { detail._text }, detail._imgSeparator, false, i);
                }
                i++;
            }
        }

    }

    /**
     * Turns the contact data into display strings through CommonActions and adds them as one
     * block, with index -1 since it is not part of the details array.
     */
    @SuppressWarnings("unused")
    private void insertGUIBlockContacts(LinearLayout mainDetailsLinearLayout, MIL5DataContacts contacts)
    {
        // Create GUI new block for contacts
        if (contacts != null)
        {
            String[] texts = CommonActions.getContactsStrings(contacts);
            insertGUIBlock(mainDetailsLinearLayout, contacts._img, contacts._title, texts, contacts._imgSeparator, false, -1);
        }
    }

    /**
     * Builds one block as a horizontal row, with an optional image on the left and a vertical
     * column holding the inflated details layout with a title and a text. The outer row is added
     * to the parent first and filled afterwards, so blocks appear in the order of the calls.
     */
    private void insertGUIBlock(LinearLayout mainDetailsLinearLayout, String img, String title, String[] texts, String imgSeparator, boolean isQualifier, int index)
    {
        // 1: Outer container
        LinearLayout outerLinearLayout = new LinearLayout(this);
        outerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainDetailsLinearLayout.addView(outerLinearLayout);

        // 2: Create a container with vertical orientation
        LinearLayout innerLinearLayout = new LinearLayout(this);
        innerLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // 2.1: Add block image if any
        if (img != null)
        {
            // The image is added to the outer row before the inner column at the step below, which
            // puts it to the left of the texts.
            WebImageView newImgView = new WebImageView(this, img, true);
            outerLinearLayout.addView(newImgView);
            // Tablets get a wider left padding, 30 dip instead of 10; the right padding is 10 dip
            // in both cases.
            if (com.talnovio.base.helper.Utils.isTabletDevice(this))
            {
                newImgView.setPadding(com.talnovio.base.helper.Utils.getDip(this, 30), 0, com.talnovio.base.helper.Utils.getDip(this, 10), 0);
            }
            else
            {
                newImgView.setPadding(com.talnovio.base.helper.Utils.getDip(this, 10), 0, com.talnovio.base.helper.Utils.getDip(this, 10), 0);
            }
            // Minimum size of 70 by 30 dip keeps space for the image before it has loaded.
            newImgView.setMinimumWidth(com.talnovio.base.helper.Utils.getDip(this, 70));
            newImgView.setMinimumHeight(com.talnovio.base.helper.Utils.getDip(this, 30));
        }

        // 3: Add container with vertical orientation to the outer one
        outerLinearLayout.addView(innerLinearLayout);

        SpannableString spanStringTitle;

        View detailsContainer = View.inflate(this, R.layout.abae_l5layout_details, null);
        LinearLayout lnlDetailTitle = (LinearLayout) detailsContainer.findViewById(R.id.lnlDetailTitle);
        TextView txtDetailTitle = (TextView) detailsContainer.findViewById(R.id.txtDetailTitle);
        TextView txtDetailText = (TextView) detailsContainer.findViewById(R.id.txtDetailText);

        txtDetailTitle.setTypeface(tfTheSansRegular);
        txtDetailText.setTypeface(tfTheSansRegular);

        // Carriage returns in the title become line breaks. A null or empty title hides the whole
        // title row.
        if (!com.talnovio.base.helper.Utils.isNullOrEmpty(title))
        {
            title = title.replace("\r", "\n");
            spanStringTitle = new SpannableString(title);
            txtDetailTitle.setText(spanStringTitle);
        }
        else
        {
            lnlDetailTitle.setVisibility(View.GONE);
        }

        // 4.2: texts
        if (texts != null && texts.length != 0)
        {
            for (String text : texts)
            {
                if (text != null && !text.equals(""))
                {
                    // For this exact title (case ignored), blank lines are collapsed instead of
                    // converting carriage returns. "Jan 15\n\nFev 16" becomes "Jan 15\nFev 16".
                    // With three newlines, "a\n\n\nb" splits into "a" and "\nb" and becomes
                    // "a\n\nb".
                    if (title != null && title.equalsIgnoreCase("Temperaturas Médias Anuais"))
                    {
                        // Collapse blank lines into single line breaks
                        String delimiter = "\n\n";
                        String[] lines = text.split(delimiter);
                        String joined = "";

                        for (int i = 0; i < lines.length; i++)
                        {
                            if (i == lines.length - 1)
                            {
                                joined = joined + lines[i];
                            }
                            else
                            {
                                joined = joined + lines[i] + "\n";
                            }
                        }

                        text = joined;
                    }
                    else
                    {
                        // For all other titles, each carriage return becomes a line break.
                        text = text.replace("\r", "\n");
                    }
                    txtDetailText.setText(text);
                }
            }
        }
        else
        {
            // With no texts, both the text and the title row are hidden, even when a title was
            // given.
            txtDetailText.setVisibility(View.GONE);
            lnlDetailTitle.setVisibility(View.GONE);
        }

        innerLinearLayout.addView(detailsContainer);
    }

    /**
     * Adds a block titled with the GPS coordinates of the place, formatted as "Latitude: 41.1" and
     * "Longitude: -8.6" on two lines. It reads layoutData directly, so layoutData must be loaded
     * first.
     */
    private void insertCoordenadasGPSBlock(LinearLayout mainDetailsLinearLayout)
    {
        // 1: Outer container
        LinearLayout outerLinearLayout = new LinearLayout(this);
        outerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainDetailsLinearLayout.addView(outerLinearLayout);

        // 2: Create a container with vertical orientation
        LinearLayout innerLinearLayout = new LinearLayout(this);
        innerLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // 3: Add container with vertical orientation to the outer one
        outerLinearLayout.addView(innerLinearLayout);

        SpannableString spanStringTitle;

        View detailsContainer = View.inflate(this, R.layout.abae_l5layout_details, null);
        LinearLayout lnlDetailTitle = (LinearLayout) detailsContainer.findViewById(R.id.lnlDetailTitle);
        TextView txtDetailTitle = (TextView) detailsContainer.findViewById(R.id.txtDetailTitle);
        TextView txtDetailText = (TextView) detailsContainer.findViewById(R.id.txtDetailText);

        txtDetailTitle.setTypeface(tfTheSansRegular);
        txtDetailText.setTypeface(tfTheSansRegular);

        // The title is set only when both coordinates are present. Otherwise the title row and the
        // text are hidden, though the text is still filled in below.
        if ((this.layoutData._locationLat != null) && (this.layoutData._locationLong != null))
        {
            spanStringTitle = new SpannableString("Coordenadas GPS");
            txtDetailTitle.setText(spanStringTitle);
        }
        else
        {
            lnlDetailTitle.setVisibility(View.GONE);
            txtDetailText.setVisibility(View.GONE);
        }

        String text = "Latitude: " + this.layoutData._locationLat + "\n";
        text = text + "Longitude: " + this.layoutData._locationLong;
        txtDetailText.setText(text);

        innerLinearLayout.addView(detailsContainer);
    }

    /**
     * Fetches the like count and state for this screen on a worker thread and hands the result to
     * a Handler, which updates the counter, spinner, icon and button look. It is called from
     * instantiateItem on the UI thread, so the handler runs there too.
     */
    private void updateLikeInfo()
    {
        // A Handler built with no arguments is bound to the creating thread's looper, here the UI
        // thread, so handleMessage may touch views.
        final Handler handler = new Handler(){
            public void handleMessage(Message msg)
            {
                long likeCount = msg.getData().getLong("likeCount");
                int likeState = msg.getData().getInt("likeState");
                Boolean isInitError = msg.getData().getBoolean("isError");

                // getBoolean returns false for a missing key, and each bundle carries only one of
                // "isError" and "isSuccess". A failed fetch therefore shows "--" and hides the
                // spinner, and a successful one runs only the branch below.
                if (isInitError)
                {
                    TextView txtLikeCount = (TextView) ((Activity) _activityContext).findViewById(R.id.txtLikeCount);
                    txtLikeCount.setText("--");
                    ProgressBar progressLike = (ProgressBar) findViewById(R.id.progressLike);
                    progressLike.setVisibility(View.GONE);
                    txtLikeCount.setVisibility(View.VISIBLE);
                }

                Boolean isInitComplete = msg.getData().getBoolean("isSuccess");

                if (isInitComplete)
                {
                    try
                    {
                        // Views are found through the activity, not through the page view. The
                        // message is handled after instantiateItem has returned and added page 0
                        // to the pager, so the lookup succeeds.
                        TextView txtLikeCount = (TextView) ((Activity) _activityContext).findViewById(R.id.txtLikeCount);
                        txtLikeCount.setText("" + likeCount);

                        ProgressBar progressLike = (ProgressBar) findViewById(R.id.progressLike);
                        progressLike.setVisibility(View.GONE);
                        txtLikeCount.setVisibility(View.VISIBLE);

                        ImageView imgLike = (ImageView) ((Activity) _activityContext).findViewById(R.id.imgLike);
                        LinearLayout containerLike = (LinearLayout) ((Activity) _activityContext).findViewById(R.id.containerLike);

                        // The state travels as its enum index in the bundle. LIKE gets the active
                        // icon, the pressed background and white text; every other state gets the
                        // plain look and black text.
                        if (likeState == WSClientActionResultGetLikeInfo.LikeStateEnum.LIKE.index())
                        {
                            imgLike.setImageResource(R.drawable.icon_abae_like_active);
                            containerLike.setBackgroundResource(R.drawable.img_abae_button_left_pressed);
                            txtLikeCount.setTextColor(Color.parseColor("#ffffff"));
                        }
                        else
                        {
                            imgLike.setImageResource(R.drawable.icon_abae_like);
                            containerLike.setBackgroundResource(R.drawable.img_abae_button_left);
                            txtLikeCount.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };

        // send like get request
        final String screenId = getScreenId();
        // Runs the network request off the UI thread. screenId is read on the UI thread before the
        // thread starts.
        new Thread(){
            @Override
            public void run()
            {
                try
                {
                    // Any exception from the request, or from reading its result, falls through to
                    // the catch below and is reported to the handler as an error.
                    WSClientActionResultGetLikeInfo likeInfo = WSClientActionDataAccess.getLikeInfo(screenId);

                    Bundle b = new Bundle();
                    b.putBoolean("isSuccess", true);
                    b.putLong("likeCount", likeInfo.likeCount);
                    b.putInt("likeState", likeInfo.likeState.index());

                    // The shared fields are written on this worker thread before the message is
                    // sent, so the handler and later clicks see the new values.
                    MIL5ABAEActivity.this._currentLikeState = likeInfo.likeState;
                    MIL5ABAEActivity.this._currentLikeCount = likeInfo.likeCount;

                    Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Updated the like info with _currentLikeState = " + MIL5ABAEActivity.this._currentLikeState.name() + "; _currentLikeCount = " + MIL5ABAEActivity.this._currentLikeCount);

                    if (handler != null)
                    {
                        Message msg = handler.obtainMessage();
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    Bundle b = new Bundle();
                    b.putBoolean("isError", true);
                    if (handler != null)
                    {
                        Message msg = handler.obtainMessage();
                        msg.setData(b);
                        handler.sendMessage(msg);
                    }
                }
            }
        }.start();
    }

    /**
     * Sets a like toggle on the like button that calls the web service on the clicking thread
     * itself and then updates the counter and icon. When there is no active network, it shows the
     * connection error dialog instead.
     */
    private void initMiscListeners()
    {
        LinearLayout btnLike = (LinearLayout) findViewById(R.id.containerLike);
        btnLike.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                try
                {
                    ProgressBar progressLike = (ProgressBar) findViewById(R.id.progressLike);

                    if (isNetworkAvailable())
                    {
                        if (MIL5ABAEActivity.this._currentLikeState == WSClientActionResultGetLikeInfo.LikeStateEnum.LIKE)
                        {
                            // The screen id comes from the clicked view's context cast to
                            // IMIActivity, so the view must belong to an activity that implements
                            // it.
                            Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Performing unlike on the content " + ((IMIActivity) v.getContext()).getScreenId());

                            // After an unlike the state is set to NEUTRAL locally; only the count
                            // is taken from the server's reply.
                            WSClientActionResultUnlike result = WSClientActionDataAccess.unlike(((IMIActivity) v.getContext()).getScreenId());
                            MIL5ABAEActivity.this._currentLikeCount = result.likeCount;
                            MIL5ABAEActivity.this._currentLikeState = WSClientActionResultGetLikeInfo.LikeStateEnum.NEUTRAL;
                        }
                        else
                        {
                            Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Performing like on the content " + ((IMIActivity) v.getContext()).getScreenId());

                            WSClientActionResultLike result = WSClientActionDataAccess.like(((IMIActivity) v.getContext()).getScreenId());
                            MIL5ABAEActivity.this._currentLikeCount = result.likeCount;
                            MIL5ABAEActivity.this._currentLikeState = WSClientActionResultGetLikeInfo.LikeStateEnum.LIKE;
                        }

                        Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Updated the like info with _currentLikeState = " + MIL5ABAEActivity.this._currentLikeState.name() + "; _currentLikeCount = " + MIL5ABAEActivity.this._currentLikeCount);

                        // The spinner is hidden and the counter shown with the new count. The look
                        // then follows the state just set: LIKE active, otherwise plain.
                        TextView txtLikeCount = (TextView) findViewById(R.id.txtLikeCount);

                        progressLike.setVisibility(View.GONE);
                        txtLikeCount.setVisibility(View.VISIBLE);
                        txtLikeCount.setText("" + MIL5ABAEActivity.this._currentLikeCount);

                        ImageView imgLike = (ImageView) findViewById(R.id.imgLike);
                        LinearLayout containerLike = (LinearLayout) ((Activity) _activityContext).findViewById(R.id.containerLike);
                        if (MIL5ABAEActivity.this._currentLikeState == WSClientActionResultGetLikeInfo.LikeStateEnum.LIKE)
                        {
                            imgLike.setImageResource(R.drawable.icon_abae_like_active);
                            containerLike.setBackgroundResource(R.drawable.img_abae_button_left_pressed);
                            txtLikeCount.setTextColor(Color.parseColor("#ffffff"));
                        }
                        else
                        {
                            imgLike.setImageResource(R.drawable.icon_abae_like);
                            containerLike.setBackgroundResource(R.drawable.img_abae_button_left);
                            txtLikeCount.setTextColor(Color.parseColor("#000000"));
                        }
                    }
                    else
                    {
                        // The error dialog's single button has an empty listener, so pressing it
                        // just dismisses the dialog.
                        AlertDialog dialog = new AlertDialog.Builder(MIL5ABAEActivity.this).setMessage(getString(R.string.errorConnectingToServer)).setPositiveButton("Fechar", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton)
                            {
                            }
                        }).create();
                        dialog.show();
                    }
                }
                catch (WSClientActionException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by both location listeners: the latest fix from either provider simply replaces the
     * stored one.
     */
    private void updateLocation(Location location)
    {
        this.myLocation = location;
    }

    /**
     * Registers for every GPS update, with a minimum time and distance of 0. Its first fix also
     * unregisters the network listener, as set up in onCreate. Must not be called after
     * destroyLocationManager.
     */
    public void addGpsListener()
    {
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this.gpsLocationListener);
    }

    /**
     * Unregisters only the GPS listener; network updates keep running if they are still
     * registered.
     */
    public void removeGpsListener()
    {
        this.locationManager.removeUpdates(this.gpsLocationListener);
    }

    /**
     * Unregisters both listeners and clears the manager and listener fields. A second call does
     * nothing because the manager is then null.
     */
    public void destroyLocationManager()
    {
        if (this.locationManager != null)
        {
            this.locationManager.removeUpdates(this.networkLocationListener);
            this.locationManager.removeUpdates(this.gpsLocationListener);

            this.networkLocationListener = null;
            this.gpsLocationListener = null;
            this.locationManager = null;
        }
    }

    /**
     * Returns true when the connectivity service reports an active network, and false when it
     * reports none.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Supplies the two pages: page 0 with the place details and actions, and page 1 with the
     * conduct text. Each page's root view is also its key object.
     */
    public class ViewPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            // Fixed at two; instantiateItem builds a view only for positions 0 and 1.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The key returned by instantiateItem is the page view itself, so an identity check is
            // enough.
            return view == ((View) object);
        }

        /**
         * Inflates and fills the page for the position, adds it to the pager at index 0 and
         * returns the same view as its key.
         */
        @Override
        public Object instantiateItem(View collection, int position)
        {
            View detailsContainer = null;

            if (position == 0)
            {
                // The inflater comes from the pager's context and is kept in the activity field.
                MIL5ABAEActivity.this.inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                detailsContainer = MIL5ABAEActivity.this.inflater.inflate(R.layout.abae_l5layout, null);

                try
                {
                    // Each build of page 0 starts a fresh like-info fetch. Its result is applied
                    // only after this method returns and the page has been added.
                    updateLikeInfo();

                    LinearLayout btnLike = (LinearLayout) detailsContainer.findViewById(R.id.containerLike);
                    // Like toggle for this page. The request runs on a worker thread, and the
                    // views are then updated on the UI thread through runOnUiThread.
                    btnLike.setOnClickListener(new View.OnClickListener(){
                        public void onClick(View v)
                        {
                            if (isNetworkAvailable())
                            {
                                // The content id is read on the UI thread before the worker starts
                                // and captured for it.
                                final String contentId = ((IMIActivity) v.getContext()).getScreenId();
                                // The request runs off the UI thread, and the views are updated
                                // back on it.
                                new Thread(){
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            // Read on the worker thread. If the initial fetch has
                                            // not finished yet the field is null, and the click
                                            // sends a like.
                                            if (MIL5ABAEActivity.this._currentLikeState == WSClientActionResultGetLikeInfo.LikeStateEnum.LIKE)
                                            {
                                                Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Performing unlike on the content " + contentId);
                                                WSClientActionResultUnlike result = WSClientActionDataAccess.unlike(contentId);
                                                MIL5ABAEActivity.this._currentLikeCount = result.likeCount;
                                                MIL5ABAEActivity.this._currentLikeState = WSClientActionResultGetLikeInfo.LikeStateEnum.NEUTRAL;
                                            }
                                            else
                                            {
                                                Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Performing like on the content " + contentId);
                                                WSClientActionResultLike result = WSClientActionDataAccess.like(contentId);
                                                MIL5ABAEActivity.this._currentLikeCount = result.likeCount;
                                                MIL5ABAEActivity.this._currentLikeState = WSClientActionResultGetLikeInfo.LikeStateEnum.LIKE;
                                            }

                                            Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": Updated the like info with _currentLikeState = " + MIL5ABAEActivity.this._currentLikeState.name() + "; _currentLikeCount = " + MIL5ABAEActivity.this._currentLikeCount);

                                            // View changes must happen on the UI thread, so the
                                            // count and state written above are applied inside
                                            // runOnUiThread.
                                            runOnUiThread(new Runnable(){
                                                public void run()
                                                {
                                                    TextView txtLikeCount = (TextView) findViewById(R.id.txtLikeCount);
                                                    txtLikeCount.setText("" + MIL5ABAEActivity.this._currentLikeCount);

                                                    ImageView imgLike = (ImageView) findViewById(R.id.imgLike);
                                                    LinearLayout containerLike = (LinearLayout) ((Activity) _activityContext).findViewById(R.id.containerLike);
                                                    if (MIL5ABAEActivity.this._currentLikeState == WSClientActionResultGetLikeInfo.LikeStateEnum.LIKE)
                                                    {
                                                        imgLike.setImageResource(R.drawable.icon_abae_like_active);
                                                        containerLike.setBackgroundResource(R.drawable.img_abae_button_left_pressed);
                                                        txtLikeCount.setTextColor(Color.parseColor("#ffffff"));
                                                    }
                                                    else
                                                    {
                                                        imgLike.setImageResource(R.drawable.icon_abae_like);
                                                        containerLike.setBackgroundResource(R.drawable.img_abae_button_left);
                                                        txtLikeCount.setTextColor(Color.parseColor("#000000"));
                                                    }
                                                }
                                            });
                                        }
                                        catch (WSClientActionException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                            else
                            {
                                AlertDialog dialog = new AlertDialog.Builder(MIL5ABAEActivity.this).setMessage(getString(R.string.errorConnectingToServer)).setPositiveButton("Fechar", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton)
                                    {
                                    }
                                }).create();
                                dialog.show();
                            }
                        }
                    });

                    TextView txtLocalidadeTitle = (TextView) detailsContainer.findViewById(R.id.txtLocalidadeTitle);
                    txtLocalidadeTitle.setTypeface(tfTheSansSemiBold);
                    TextView txtLocalidade = (TextView) detailsContainer.findViewById(R.id.txtLocalidade);
                    txtLocalidade.setTypeface(tfTheSansSemiBold);
                    // The locality text comes straight from the loaded data. If layoutData is
                    // null, this throws and the catch at the end of page 0 stops the build here.
                    txtLocalidade.setText(MIL5ABAEActivity.this.layoutData._locationTitle);
                    TextView txtEpocaBalnear = (TextView) detailsContainer.findViewById(R.id.txtEpocaBalnear);
                    txtEpocaBalnear.setTypeface(tfTheSansSemiBold);
                    TextView txtEpocaBalnearTitle = (TextView) detailsContainer.findViewById(R.id.txtEpocaBalnearTitle);
                    txtEpocaBalnearTitle.setTypeface(tfTheSansSemiBold);
                    TextView txtInfoActivoTitle = (TextView) detailsContainer.findViewById(R.id.txtInfoActivoTitle);
                    txtInfoActivoTitle.setTypeface(tfTheSansSemiBold);

                    TextView txtInfoActivo = (TextView) detailsContainer.findViewById(R.id.txtInfoActivo);
                    txtInfoActivo.setTypeface(tfTheSansSemiBold);

                    TextView txtDistanciaTitle = (TextView) detailsContainer.findViewById(R.id.txtDistanciaTitle);
                    txtDistanciaTitle.setTypeface(tfTheSansSemiBold);

                    TextView txtDistancia = (TextView) detailsContainer.findViewById(R.id.txtDistancia);
                    txtDistancia.setTypeface(tfTheSansSemiBold);

                    // Distance from the user's location
                    String distanceText = null;
                    try
                    {
                        // Distance from the user to the place, in metres. Both coordinates must be
                        // present. They are parsed as float, so text that is not a number throws.
                        // A null myLocation also throws. Both cases are swallowed, distanceText
                        // stays null, and the row is hidden below.
                        if ((MIL5ABAEActivity.this.layoutData._locationLat != null) && (MIL5ABAEActivity.this.layoutData._locationLong != null))
                        {
                            Location locationA = MIL5ABAEActivity.this.myLocation;
                            Location locationB = new Location("point B");
                            locationB.setLatitude(Float.parseFloat(MIL5ABAEActivity.this.layoutData._locationLat));
                            locationB.setLongitude(Float.parseFloat(MIL5ABAEActivity.this.layoutData._locationLong));
                            double distance = locationA.distanceTo(locationB);
                            int intDistance = (int) distance;

                            // Integer division truncates to whole kilometres: 2750 m shows "2 km",
                            // 1000 m "1 km" and 999 m "999 m".
                            if (intDistance >= 1000)
                            {
                                distanceText = (intDistance / 1000) + " km";
                            }
                            else
                            {
                                distanceText = (intDistance) + " m";
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // No distance available: the user's location might not be available yet
                    }
                    if (distanceText != null)
                    {
                        txtDistancia.setText(distanceText);
                    }
                    else
                    {
                        txtDistancia.setVisibility(View.GONE);
                        txtDistanciaTitle.setVisibility(View.GONE);
                    }

                    // Like count is initialized
                    TextView txtLikeCount = (TextView) detailsContainer.findViewById(R.id.txtLikeCount);
                    txtLikeCount.setTypeface(tfTheMixSemiBold);

                    // Button Map

                    LinearLayout btnMap = (LinearLayout) detailsContainer.findViewById(R.id.btnMap);

                    TextView txtMap = (TextView) detailsContainer.findViewById(R.id.txtMap);
                    txtMap.setTypeface(tfTheMixSemiBold);

                    // The map button only reacts if the details include geo location
                    if ((MIL5ABAEActivity.this.layoutData._locationLat != null) && (MIL5ABAEActivity.this.layoutData._locationLong != null))
                    {
                        // Returning true on ACTION_DOWN keeps this view receiving the rest of the
                        // gesture. ACTION_UP restores the background and opens the map with the
                        // title and coordinates, and ACTION_CANCEL only restores the background.
                        btnMap.setOnTouchListener(new View.OnTouchListener(){

                            @Override
                            public boolean onTouch(View v, MotionEvent event)
                            {
                                if (event.getAction() == MotionEvent.ACTION_DOWN)
                                {
                                    btnMap.setBackgroundResource(R.drawable.img_abae_button_middle_pressed);

                                    return true;
                                }

                                if (event.getAction() == MotionEvent.ACTION_UP)
                                {
                                    btnMap.setBackgroundResource(R.drawable.img_abae_button_middle);

                                    CommonActions.openMapLocation(_activityContext, MIL5ABAEActivity.this.layoutData._headerTitle, MIL5ABAEActivity.this.layoutData._locationLat, MIL5ABAEActivity.this.layoutData._locationLong);

                                }

                                if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP))
                                {
                                    btnMap.setBackgroundResource(R.drawable.img_abae_button_middle);
                                }
                                return false;
                            }

                        });
                    }
                    else
                    {
                        // Without coordinates no listener is set, and the label is drawn in a
                        // muted colour to show the button is off.
                        txtMap.setTextColor(Color.parseColor("#c4b5a2"));
                    }

                    // Epoca Balnear
                    if ((MIL5ABAEActivity.this.layoutData._calendars != null) && (MIL5ABAEActivity.this.layoutData._calendars[0]._eventStartDate != null) && (MIL5ABAEActivity.this.layoutData._calendars[0]._eventEndDate != null))
                    {
                        // Both dates are printed as a two-digit day and the full month name in
                        // Portuguese, joined with " - ".
                        Locale locale = new Locale("pt");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", locale);
                        String startDate = dateFormat.format(MIL5ABAEActivity.this.layoutData._calendars[0]._eventStartDate);
                        String endDate = dateFormat.format(MIL5ABAEActivity.this.layoutData._calendars[0]._eventEndDate);
                        txtEpocaBalnear.setText(startDate + " - " + endDate);
                    }
                    else
                    {
                        txtEpocaBalnearTitle.setVisibility(View.GONE);
                        txtEpocaBalnear.setVisibility(View.GONE);
                    }
                    // Content type icon and title
                    final ImageView imgActivo = (ImageView) detailsContainer.findViewById(R.id.imgActivo);
                    final TextView txtActivo = (TextView) detailsContainer.findViewById(R.id.txtActivo);

                    // Each of the three known style ids gets its own icon and groupID "1", "2" or
                    // "3"; any other id gets the unknown icon and "4". With no style data, the
                    // icon keeps its layout default and groupID stays "".
                    if (MIL5ABAEActivity.this.layoutData._styleData != null)
                    {
                        if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_praia_maritima"))
                        {
                            imgActivo.setImageResource(R.drawable.icon_abae_mar_l5);
                            groupID = "1";
                        }
                        else if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_praia_fluvial"))
                        {
                            groupID = "2";
                            imgActivo.setImageResource(R.drawable.icon_abae_fluvial_l5);
                        }
                        else if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_marina"))
                        {
                            imgActivo.setImageResource(R.drawable.icon_abae_marina_l5);
                            groupID = "3";
                        }
                        else
                        {
                            imgActivo.setImageResource(R.drawable.icon_abae_unknown_l5);
                            groupID = "4";
                        }
                    }

                    txtActivo.setText(MIL5ABAEActivity.this.layoutData._headerTitle);
                    txtActivo.setTypeface(tfTheSansBold);

                    LinearLayout btnServices = (LinearLayout) detailsContainer.findViewById(R.id.btnServices);
                    final ImageView imgServices = (ImageView) detailsContainer.findViewById(R.id.imgServices);
                    final TextView txtServices = (TextView) detailsContainer.findViewById(R.id.txtServices);

                    txtServices.setTypeface(tfTheMixSemiBold);
                    // The services button works only when the first qualifier has an image. If
                    // qualifiers exist but the first has a null image, no listener is set and the
                    // inactive look below is not applied either.
                    if (MIL5ABAEActivity.this.layoutData._qualifiers != null && MIL5ABAEActivity.this.layoutData._qualifiers.length > 0)
                    {
                        if (MIL5ABAEActivity.this.layoutData._qualifiers[0]._img != null)
                        {
                            imgServices.setImageResource(R.drawable.icon_abae_services);
                            txtServices.setTextColor(Color.parseColor("#000000"));

                            // Same press handling as the map button. On release it jumps to the
                            // first qualifier's image target if a network is active, or shows the
                            // connection error dialog otherwise.
                            btnServices.setOnTouchListener(new View.OnTouchListener(){

                                @Override
                                public boolean onTouch(View v, MotionEvent event)
                                {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                                    {
                                        btnServices.setBackgroundResource(R.drawable.img_abae_button_middle_pressed);
                                        return true;
                                    }

                                    if (event.getAction() == MotionEvent.ACTION_UP)
                                    {
                                        btnServices.setBackgroundResource(R.drawable.img_abae_button_middle);
                                        if (isNetworkAvailable())
                                        {
                                            // Jumps through the parent activity when there is one,
                                            // otherwise from this activity, with the header title
                                            // passed along.
                                            CommonActions.jumpToTargetScreenOrMediaFile(((Activity) _activityContext).getParent() != null ? ((Activity) _activityContext).getParent() : _activityContext, MIL5ABAEActivity.this.layoutData._qualifiers[0]._img, null, null, MIL5ABAEActivity.this.layoutData._headerTitle, null, null);
                                        }
                                        else
                                        {
                                            AlertDialog dialog = new AlertDialog.Builder(MIL5ABAEActivity.this).setMessage(getString(R.string.errorConnectingToServer)).setPositiveButton("Fechar", new DialogInterface.OnClickListener(){
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton)
                                                {
                                                }
                                            }).create();
                                            dialog.show();
                                        }

                                    }

                                    if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP))
                                    {
                                        btnServices.setBackgroundResource(R.drawable.img_abae_button_middle);
                                    }
                                    return false;
                                }

                            });

                        }
                    }
                    else
                    {
                        imgServices.setImageResource(R.drawable.icon_abae_services_deactive);
                        txtServices.setTextColor(Color.parseColor("#c4b5a2"));
                    }

                    final LinearLayout btnMore = (LinearLayout) detailsContainer.findViewById(R.id.btnMore);
                    final ImageView imgMore = (ImageView) detailsContainer.findViewById(R.id.imgMore);
                    final LinearLayout btnMoreOptions = (LinearLayout) detailsContainer.findViewById(R.id.btnMoreOptions);
                    final LinearLayout lnlSeparator = (LinearLayout) detailsContainer.findViewById(R.id.lnlSeparator);

                    // The tag records whether the extra options are open. A null tag counts as
                    // "notpressed", so the first click opens them, shows btnMoreOptions and hides
                    // the separator; the next click reverses all of it.
                    btnMore.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v)
                        {
                            if (btnMore.getTag() == null)
                            {
                                btnMore.setTag("notpressed");
                            }

                            if (btnMore.getTag().equals("notpressed"))
                            {
                                btnMore.setTag("pressed");
                                btnMore.setBackgroundResource(R.drawable.img_abae_button_right_pressed);

                                imgMore.setImageResource(R.drawable.icon_abae_more_active_android);

                                btnMoreOptions.setVisibility(View.VISIBLE);
                                lnlSeparator.setVisibility(View.GONE);

                            }
                            else
                            {
                                btnMore.setTag("notpressed");
                                btnMore.setBackgroundResource(R.drawable.img_abae_button_right2);

                                imgMore.setImageResource(R.drawable.icon_abae_more_android);
                                btnMoreOptions.setVisibility(View.GONE);

                                lnlSeparator.setVisibility(View.VISIBLE);
                            }
                        }

                    });

                    final TextView txtEmail = (TextView) detailsContainer.findViewById(R.id.txtEmail);
                    txtEmail.setTypeface(tfTheMixSemiBold);
                    txtEmail.setTextColor(Color.parseColor("#000000"));
                    LinearLayout btnEmail = (LinearLayout) detailsContainer.findViewById(R.id.btnEmail);
                    // On release, builds a plain-text e-mail about the place, attaches the cached
                    // header image if present, and opens the system chooser. The pressed look only
                    // lasts while the finger is down.
                    btnEmail.setOnTouchListener(new View.OnTouchListener(){

                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                btnEmail.setBackgroundResource(R.drawable.img_abae_button_right_pressed_long);
                                txtEmail.setTextColor(Color.parseColor("#ffffff"));

                                return true;
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP)
                            {
                                btnEmail.setBackgroundResource(R.drawable.img_abae_button_right);
                                txtEmail.setTextColor(Color.parseColor("#000000"));

                                // Build generalDescriptionSB for the content
                                StringBuilder generalDescriptionSB = new StringBuilder();
                                // The title line always starts the body. For title "X", locality
                                // "Y" and coordinates 41.1 and -8.6, the body begins
                                // "X\nLocalidade: Y\nCoordenadas: lat 41.1 long -8.6\n".
                                generalDescriptionSB.append(MIL5ABAEActivity.this.layoutData._headerTitle + "\n");
                                if (MIL5ABAEActivity.this.layoutData._locationTitle != null)
                                {
                                    generalDescriptionSB.append("Localidade: " + MIL5ABAEActivity.this.layoutData._locationTitle + "\n");
                                }
                                if ((MIL5ABAEActivity.this.layoutData._locationLat != null) && (MIL5ABAEActivity.this.layoutData._locationLong != null))
                                {
                                    generalDescriptionSB.append("Coordenadas: lat " + MIL5ABAEActivity.this.layoutData._locationLat + " long " + MIL5ABAEActivity.this.layoutData._locationLong + "\n");
                                }
                                // Uses the same first-calendar check and date format as the season
                                // row on the page.
                                if ((MIL5ABAEActivity.this.layoutData._calendars != null) && (MIL5ABAEActivity.this.layoutData._calendars[0]._eventStartDate != null) && (MIL5ABAEActivity.this.layoutData._calendars[0]._eventEndDate != null))
                                {
                                    Locale locale = new Locale("pt");
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", locale);
                                    String startDate = dateFormat.format(MIL5ABAEActivity.this.layoutData._calendars[0]._eventStartDate);
                                    String endDate = dateFormat.format(MIL5ABAEActivity.this.layoutData._calendars[0]._eventEndDate);
                                    generalDescriptionSB.append("Época Balnear: " + startDate + " - " + endDate + "\n");
                                }

                                // The text area value is skipped when empty or "0". The two beach
                                // styles append it with " m", the marina style appends it with no
                                // unit, and other styles add nothing.
                                if (!com.talnovio.base.helper.Utils.isNullOrEmpty(MIL5ABAEActivity.this.layoutData._textArea) && !MIL5ABAEActivity.this.layoutData._textArea.equals("0") && MIL5ABAEActivity.this.layoutData._styleData != null)
                                {
                                    if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_praia_maritima"))
                                    {
                                        generalDescriptionSB.append("Linha de Praia: " + CommonActions.convertHtmlToSpannableString(MIL5ABAEActivity.this.layoutData._textArea) + " m" + "\n");
                                    }
                                    else if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_praia_fluvial"))
                                    {
                                        generalDescriptionSB.append("Linha de Praia: " + CommonActions.convertHtmlToSpannableString(MIL5ABAEActivity.this.layoutData._textArea) + " m" + "\n");
                                    }
                                    else if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_marina"))
                                    {
                                        generalDescriptionSB.append("Número de Portos de Amarração: " + CommonActions.convertHtmlToSpannableString(MIL5ABAEActivity.this.layoutData._textArea) + "\n");
                                    }
                                }

                                // The title line already makes the builder non-empty, so whenever
                                // the details text is non-empty it is preceded by a blank line.
                                if (!com.talnovio.base.helper.Utils.isNullOrEmpty(CommonActions.getDetailsTextStringWithTitle(MIL5ABAEActivity.this.layoutData._detailDetails)))
                                {
                                    if (generalDescriptionSB.length() > 0)
                                    {
                                        generalDescriptionSB.append("\n\n");
                                    }
                                    generalDescriptionSB.append(CommonActions.getDetailsTextStringWithTitle(MIL5ABAEActivity.this.layoutData._detailDetails));
                                }

                                // Send a mail
                                String emailSubject = GlobalSettings._baseProductName + " - " + MIL5ABAEActivity.this.layoutData._headerTitle;
                                String emailBodyImage = MIL5ABAEActivity.this.layoutData._headerImg;
                                String emailBodyText = generalDescriptionSB.toString();
                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                emailIntent.setType("text/plain");
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "" + emailBodyText);
                                // Try to extract the file from the cache
                                File fileImageToAttach = IoUtils.getAppCacheFilePointer(MIL5ABAEActivity.this, emailBodyImage);
                                if (fileImageToAttach != null && fileImageToAttach.exists())
                                {
                                    try
                                    {
                                        // Try to copy the file to the SDCARD
                                        String outPath = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
                                        File fileOut = new File(outPath);
                                        File nomedia = new File(outPath + "/.nomedia");
                                        if (!fileOut.exists())
                                        {
                                            fileOut.mkdir();
                                            nomedia.createNewFile();
                                        }
                                        InputStream in = new FileInputStream(fileImageToAttach);
                                        // The same file name is reused, so each share overwrites
                                        // the previous copy.
                                        OutputStream out = new FileOutputStream(outPath + "/image.png");
                                        byte[] buffer = new byte[1024];
                                        int read;
                                        while ((read = in.read(buffer)) != -1)
                                        {
                                            out.write(buffer, 0, read);
                                        }
                                        in.close();
                                        // The file URI is added before the stream is closed, but
                                        // the copy finishes on this same call, before the chooser
                                        // starts.
                                        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outPath + "/image.png")));
                                        out.flush();
                                        out.close();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                // Call the email application
                                try
                                {
                                    // The chooser lets the user pick the sending app; if starting
                                    // it throws, the error is printed and nothing else happens.
                                    _activityContext.startActivity(Intent.createChooser(emailIntent, _activityContext.getString(R.string.sendEmail)));
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP))
                            {
                                btnEmail.setBackgroundResource(R.drawable.img_abae_button_right);
                                txtEmail.setTextColor(Color.parseColor("#000000"));
                            }
                            return false;
                        }

                    });

                    final TextView txtTwitter = (TextView) detailsContainer.findViewById(R.id.txtTwitter);
                    txtTwitter.setTypeface(tfTheMixSemiBold);
                    txtTwitter.setTextColor(Color.parseColor("#000000"));
                    LinearLayout btnTwitter = (LinearLayout) detailsContainer.findViewById(R.id.btnTwitter);
                    // On release, opens the Twitter share flow with the product name and title as
                    // the tweet text, plus the consumer key and secret from GlobalSettings. It
                    // starts only when a network is active and shows the error dialog otherwise.
                    btnTwitter.setOnTouchListener(new View.OnTouchListener(){

                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                btnTwitter.setBackgroundResource(R.drawable.img_abae_button_middle_pressed);

                                txtTwitter.setTextColor(Color.parseColor("#ffffff"));
                                return true;
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP)
                            {
                                btnTwitter.setBackgroundResource(R.drawable.img_abae_button_middle);
                                txtTwitter.setTextColor(Color.parseColor("#000000"));

                                // Build the tweetText
                                String twitterText = GlobalSettings._baseProductName + " - " + MIL5ABAEActivity.this.layoutData._headerTitle;

                                Intent myIntent = new Intent(_activityContext, TwitterShareStep1.class);
                                myIntent.putExtra("tweetText", twitterText);
                                myIntent.putExtra("twitterConsumerKey", GlobalSettings._twitterConsumerKey);
                                myIntent.putExtra("twitterConsumerSecret", GlobalSettings._twitterConsumerSecret);
                                try
                                {
                                    // Started for a result with request code 0 on this activity.
                                    if (isNetworkAvailable())
                                    {
                                        ((Activity) _activityContext).startActivityForResult(myIntent, 0);
                                    }
                                    else
                                    {
                                        AlertDialog dialog = new AlertDialog.Builder(MIL5ABAEActivity.this).setMessage(getString(R.string.errorConnectingToServer)).setPositiveButton("Fechar", new DialogInterface.OnClickListener(){
                                            @Override
                                            public void onClick(DialogInterface dialog, int whichButton)
                                            {
                                            }
                                        }).create();
                                        dialog.show();
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP))
                            {
                                btnTwitter.setBackgroundResource(R.drawable.img_abae_button_middle);
                                txtTwitter.setTextColor(Color.parseColor("#000000"));
                            }
                            return false;
                        }

                    });

                    final TextView txtFacebook = (TextView) detailsContainer.findViewById(R.id.txtFacebook);
                    txtFacebook.setTypeface(tfTheMixSemiBold);
                    txtFacebook.setTextColor(Color.parseColor("#000000"));
                    LinearLayout btnFacebook = (LinearLayout) detailsContainer.findViewById(R.id.btnFacebook);
                    // On release, shares the title, the details text, the header image URL and the
                    // contacts link (or null) on Facebook. The share manager is created for the
                    // parent activity when there is one.
                    btnFacebook.setOnTouchListener(new View.OnTouchListener(){

                        @Override
                        public boolean onTouch(View v, MotionEvent event)
                        {
                            if (event.getAction() == MotionEvent.ACTION_DOWN)
                            {
                                btnFacebook.setBackgroundResource(R.drawable.img_abae_button_left_pressed);
                                txtFacebook.setTextColor(Color.parseColor("#ffffff"));

                                return true;
                            }

                            if (event.getAction() == MotionEvent.ACTION_UP)
                            {
                                btnFacebook.setBackgroundResource(R.drawable.img_abae_button_left);
                                txtFacebook.setTextColor(Color.parseColor("#000000"));

                                // Build generalDescriptionSB for the content
                                StringBuilder generalDescriptionSB = new StringBuilder();
                                if (!com.talnovio.base.helper.Utils.isNullOrEmpty(CommonActions.getDetailsTextString(MIL5ABAEActivity.this.layoutData._detailDetails)))
                                {
                                    // The builder is still empty here, so no separator goes in
                                    // front of the details text.
                                    if (generalDescriptionSB.length() > 0)
                                    {
                                        generalDescriptionSB.append("\n\n");
                                    }
                                    generalDescriptionSB.append(CommonActions.getDetailsTextString(MIL5ABAEActivity.this.layoutData._detailDetails));
                                }

                                // Now, share on Facebook
                                FacebookShareManage fbShareManage = BaseLibWrapper.createNewFacebookShareManage(((Activity) _activityContext).getParent() != null ? ((Activity) _activityContext).getParent() : _activityContext);
                                fbShareManage.setShareValues(GlobalSettings._baseProductName + " - " + MIL5ABAEActivity.this.layoutData._headerTitle, generalDescriptionSB.toString(), MIL5ABAEActivity.this.layoutData._headerImg, (MIL5ABAEActivity.this.layoutData._contacts != null) ? MIL5ABAEActivity.this.layoutData._contacts._urlOpenLink : null);
                                try
                                {
                                    // Exceptions from the share are printed and the screen stays
                                    // as it is.
                                    fbShareManage.doShare();
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                            if ((event.getAction() == MotionEvent.ACTION_CANCEL) || (event.getAction() == MotionEvent.ACTION_UP))
                            {
                                btnFacebook.setBackgroundResource(R.drawable.img_abae_button_left);
                                txtFacebook.setTextColor(Color.parseColor("#000000"));
                            }
                            return false;
                        }

                    });


                    // Detail blocks and the GPS block are added into this container below; web
                    // links use a separate container.
                    LinearLayout mainDetailsLinearLayout = (LinearLayout) detailsContainer.findViewById(R.id.mainDetailsLinearLayout);

                    if ((MIL5ABAEActivity.this.layoutData._mediaLibraries != null) && (MIL5ABAEActivity.this.layoutData._mediaLibraries.length > 0))
                    {
                        int mediaLibrariesLength = MIL5ABAEActivity.this.layoutData._mediaLibraries.length;
                        if (mediaLibrariesLength > 0)
                        {
                            MIL5DataMediaLibrary library = MIL5ABAEActivity.this.layoutData._mediaLibraries[0];
                        }
                        if (mediaLibrariesLength > 1)
                        {
                            MIL5DataMediaLibrary library = MIL5ABAEActivity.this.layoutData._mediaLibraries[1];
                        }
                    }

                    WebImageView imgViewHeader = (WebImageView) detailsContainer.findViewById(R.id.headerImage);

                    // The header image shows only for a non-empty URL. It asks for the screen
                    // width in pixels and 239 dip of height, and is anchored to the top.
                    if ((MIL5ABAEActivity.this.layoutData._headerImg != null) && (!MIL5ABAEActivity.this.layoutData._headerImg.equals("")))
                    {
                        imgViewHeader.setVisibility(View.VISIBLE);

                        Integer imageWidthPreferred = ((Activity) _activityContext).getWindowManager().getDefaultDisplay().getWidth();
                        Integer imageHeightPreferred = com.talnovio.base.helper.Utils.getDip(MIL5ABAEActivity.this, 239);

                        imgViewHeader.resetImageView(MIL5ABAEActivity.this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, ImageView.ScaleType.FIT_START, Gravity.TOP);

                        imgViewHeader.setImageSizePreferred(imageWidthPreferred, imageHeightPreferred);
                        imgViewHeader.setImageUrl(MIL5ABAEActivity.this.layoutData._headerImg);
                        imgViewHeader.loadImage();

                        // If there are media libraries, a click on the header image opens the gallery
                        final ArrayList<String> targets = new ArrayList<String>();
                        if ((MIL5ABAEActivity.this.layoutData._mediaLibraries != null) && (MIL5ABAEActivity.this.layoutData._mediaLibraries.length > 0))
                        {
                            for (MIL5DataMediaLibrary mediaLibrary : MIL5ABAEActivity.this.layoutData._mediaLibraries)
                            {
                                targets.add(mediaLibrary._targetScreen);
                            }

                            imgViewHeader.setOnClickListener(new View.OnClickListener(){
                                public void onClick(View v)
                                {
                                    CommonActions.jumpToGallery(v.getContext(), targets, 0);
                                }
                            });
                        }
                    }
                    else
                    {
                        imgViewHeader.setVisibility(View.GONE);
                    }

                    com.talnovio.base.helper.Utils.isNullOrEmpty(MIL5ABAEActivity.this.layoutData._headerTitle);

                    // The header color is only parsed, not applied
                    try
                    {
                        if (com.talnovio.base.helper.Utils.isNullOrEmpty(MIL5ABAEActivity.this.layoutData._headerColor))
                        {
                            throw new Exception("No header color defined");
                        }

                        @SuppressWarnings("unused")
                        int c = Color.parseColor(MIL5ABAEActivity.this.layoutData._headerColor);

                    }
                    catch (Exception e1)
                    {
                        Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + e1.toString());

                        @SuppressWarnings("unused")
                        int d = Color.parseColor("#808080");
                    }

                    // The favourite, to-visit and visited buttons reflect records read by screen
                    // id from the local database. Each button's tag holds its current state for
                    // the click handlers.
                    final LinearLayout btnFavorit = (LinearLayout) detailsContainer.findViewById(R.id.btnFavorit);
                    final TextView txtFavorit = (TextView) detailsContainer.findViewById(R.id.txtFavorit);
                    txtFavorit.setTypeface(tfTheMixSemiBold);
                    txtFavorit.setTextColor(Color.parseColor("#000000"));
                    final ImageView imgFavorit = (ImageView) detailsContainer.findViewById(R.id.imgFavorit);

                    final LinearLayout btnWantToVisit = (LinearLayout) detailsContainer.findViewById(R.id.btnWantToVisit);
                    final TextView txtWantToVisit = (TextView) detailsContainer.findViewById(R.id.txtWantToVisit);
                    txtWantToVisit.setTypeface(tfTheMixSemiBold);
                    txtWantToVisit.setTextColor(Color.parseColor("#000000"));

                    final LinearLayout btnVisited = (LinearLayout) detailsContainer.findViewById(R.id.btnVisited);
                    final TextView txtVisited = (TextView) detailsContainer.findViewById(R.id.txtVisited);
                    txtVisited.setTypeface(tfTheMixSemiBold);
                    txtVisited.setTextColor(Color.parseColor("#000000"));

                    // Busca o estado favorito na base de dados
                    favorits = DBAdapter.getInstance().getMyPraiasFavorits(getScreenId());

                    // Status "1" marks a saved favourite. The lookup must return an object, since
                    // getStatus is called on it directly.
                    if (favorits.getStatus() != null && favorits.getStatus().equals("1"))
                    {
                        btnFavorit.setBackgroundResource(R.drawable.img_abae_button_left_pressed);
                        imgFavorit.setImageResource(R.drawable.icon_abae_favorite_active);
                        btnFavorit.setTag("favorit");
                        txtFavorit.setTextColor(Color.parseColor("#ffffff"));
                    }
                    else
                    {
                        // The favourite button gets an explicit tag either way. The other two keep
                        // a null tag when unset, which their click handlers treat as not set.
                        btnFavorit.setTag("notfavorit");
                    }

                    // Busca o estado para visitar na base de dados
                    favorits = DBAdapter.getInstance().getMyPraiasToVisit(getScreenId());

                    // Only status "1" switches to-visit to its pressed look and tag; any other
                    // value leaves the defaults.
                    if (favorits.getStatus() != null)
                    {
                        if (favorits.getStatus().equals("1"))
                        {
                            btnWantToVisit.setBackgroundResource(R.drawable.img_abae_button_middle_pressed);
                            btnWantToVisit.setTag("wantotovisit");
                            txtWantToVisit.setTextColor(Color.parseColor("#ffffff"));
                        }
                    }

                    // Busca o estado para visitados na base de dados
                    favorits = DBAdapter.getInstance().getMyPraiasVisited(getScreenId());

                    if (favorits.getStatus() != null)
                    {
                        if (favorits.getStatus().equals("1"))
                        {
                            btnVisited.setBackgroundResource(R.drawable.img_abae_button_right_pressed_long);
                            btnVisited.setTag("visited");
                            txtVisited.setTextColor(Color.parseColor("#ffffff"));
                        }
                    }

                    // Toggles the favourite. Turning it off deletes the stored record; turning it
                    // on saves a MyPraias record with groupID, title, locality, screen id and
                    // status "1".
                    btnFavorit.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v)
                        {
                            if (btnFavorit.getTag() == null)
                            {
                                btnFavorit.setTag("notfavorit");
                            }

                            if (btnFavorit.getTag().equals("favorit"))
                            {
                                btnFavorit.setTag("notfavorit");
                                btnFavorit.setBackgroundResource(R.drawable.img_abae_button_left);
                                imgFavorit.setImageResource(R.drawable.icon_abae_favorite);
                                txtFavorit.setTextColor(Color.parseColor("#000000"));

                                DBAdapter.getInstance().deleteMyPraiasFavorites(getScreenId());
                            }
                            else
                            {
                                btnFavorit.setTag("favorit");
                                btnFavorit.setBackgroundResource(R.drawable.img_abae_button_left_pressed);
                                txtFavorit.setTextColor(Color.parseColor("#ffffff"));
                                imgFavorit.setImageResource(R.drawable.icon_abae_favorite_active);

                                // Envia favorits para paginas minhascoisas
                                MyPraias myPraiasItem = new MyPraias();
                                myPraiasItem.groupID = groupID;
                                myPraiasItem.description = MIL5ABAEActivity.this.layoutData._headerTitle;
                                myPraiasItem.local = MIL5ABAEActivity.this.layoutData._locationTitle;
                                myPraiasItem.targetscreen = getScreenId();
                                myPraiasItem.status = "1";

                                DBAdapter.getInstance().saveMyPraiasFavorits(myPraiasItem);
                            }
                        }

                    });

                    // To-visit and visited exclude each other. Marking to-visit resets the visited
                    // button's tag and look and deletes its record. Unmarking to-visit only
                    // deletes its own record.
                    btnWantToVisit.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v)
                        {
                            if (btnWantToVisit.getTag() == null)
                            {
                                btnWantToVisit.setTag("notwantotovisit");
                            }

                            if (btnWantToVisit.getTag().equals("wantotovisit"))
                            {
                                btnWantToVisit.setTag("notwantotovisit");
                                btnWantToVisit.setBackgroundResource(R.drawable.img_abae_button_middle);
                                txtWantToVisit.setTextColor(Color.parseColor("#000000"));

                                DBAdapter.getInstance().deleteMyPraiasToVisit(getScreenId());
                            }
                            else
                            {

                                btnWantToVisit.setTag("wantotovisit");
                                btnVisited.setTag("notvisited");
                                btnWantToVisit.setBackgroundResource(R.drawable.img_abae_button_middle_pressed);
                                txtWantToVisit.setTextColor(Color.parseColor("#ffffff"));

                                btnVisited.setBackgroundResource(R.drawable.img_abae_button_right);
                                txtVisited.setTextColor(Color.parseColor("#000000"));

                                // Envia to visit para paginas minhascoisas
                                MyPraias myPraiasItem = new MyPraias();
                                myPraiasItem.groupID = groupID;
                                myPraiasItem.description = MIL5ABAEActivity.this.layoutData._headerTitle;
                                myPraiasItem.local = MIL5ABAEActivity.this.layoutData._locationTitle;
                                myPraiasItem.targetscreen = getScreenId();
                                myPraiasItem.status = "1";

                                DBAdapter.getInstance().saveMyPraiasToVisit(myPraiasItem);

                                DBAdapter.getInstance().deleteMyPraiasVisited(getScreenId());
                            }
                        }

                    });

                    // Mirror of the to-visit toggle. Marking visited deletes the to-visit record
                    // before saving the visited one and resets the to-visit button.
                    btnVisited.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v)
                        {
                            if (btnVisited.getTag() == null)
                            {
                                btnVisited.setTag("notvisited");
                            }

                            if (btnVisited.getTag().equals("visited"))
                            {
                                btnVisited.setTag("notvisited");
                                btnVisited.setBackgroundResource(R.drawable.img_abae_button_right);
                                txtVisited.setTextColor(Color.parseColor("#000000"));

                                DBAdapter.getInstance().deleteMyPraiasVisited(getScreenId());
                            }
                            else
                            {
                                btnVisited.setTag("visited");
                                btnWantToVisit.setTag("notwantotovisit");
                                btnVisited.setBackgroundResource(R.drawable.img_abae_button_right_pressed_long);
                                txtVisited.setTextColor(Color.parseColor("#ffffff"));

                                btnWantToVisit.setBackgroundResource(R.drawable.img_abae_button_middle);
                                txtWantToVisit.setTextColor(Color.parseColor("#000000"));

                                // Envia visitados para paginas minhascoisas
                                MyPraias myPraiasItem = new MyPraias();
                                myPraiasItem.groupID = groupID;
                                myPraiasItem.description = MIL5ABAEActivity.this.layoutData._headerTitle;
                                myPraiasItem.local = MIL5ABAEActivity.this.layoutData._locationTitle;
                                myPraiasItem.targetscreen = getScreenId();
                                myPraiasItem.status = "1";

                                DBAdapter.getInstance().deleteMyPraiasToVisit(getScreenId());
                                DBAdapter.getInstance().saveMyPraiasVisited(myPraiasItem);
                            }
                        }

                    });

                    // The info row shows the text area value for known styles: for a beach style,
                    // "350" shows as "350 m", and for the marina style the value is shown with no
                    // unit. A value of "0" is replaced by the not-available message. With no text
                    // area or no style data the row is hidden.
                    if (MIL5ABAEActivity.this.layoutData._textArea != null)
                    {
                        if (MIL5ABAEActivity.this.layoutData._styleData != null)
                        {
                            if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_praia_maritima"))
                            {
                                txtInfoActivoTitle.setText(_activityContext.getString(R.string.lineofbeach));
                                txtInfoActivo.setText(MIL5ABAEActivity.this.layoutData._textArea + " m");
                            }
                            else if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_praia_fluvial"))
                            {
                                txtInfoActivoTitle.setText(_activityContext.getString(R.string.lineofbeach));
                                txtInfoActivo.setText(MIL5ABAEActivity.this.layoutData._textArea + " m");
                            }
                            else if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_marina"))
                            {
                                txtInfoActivoTitle.setText(_activityContext.getString(R.string.numberofports));
                                txtInfoActivo.setText(MIL5ABAEActivity.this.layoutData._textArea);
                            }
                            else
                            {
                                txtInfoActivoTitle.setVisibility(View.GONE);
                                txtInfoActivo.setVisibility(View.GONE);
                            }

                            if (MIL5ABAEActivity.this.layoutData._textArea.equals("0"))
                            {
                                txtInfoActivo.setText(_activityContext.getString(R.string.infonotavailable));
                            }
                        }
                        else
                        {
                            txtInfoActivoTitle.setVisibility(View.GONE);
                            txtInfoActivo.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        txtInfoActivoTitle.setVisibility(View.GONE);
                        txtInfoActivo.setVisibility(View.GONE);
                    }

                    // Add details
                    insertGUIBlockDetails(mainDetailsLinearLayout, MIL5ABAEActivity.this.layoutData._detailDetails);

                    // The GPS block is added after the detail blocks, so the coordinates appear
                    // below them.
                    insertCoordenadasGPSBlock(mainDetailsLinearLayout);

                    LinearLayout mainDetailsLinearLayoutWebLinks = (LinearLayout) detailsContainer.findViewById(R.id.mainDetailsLinearLayoutWebLinks);

                    // Web links go into their own container, which this call makes visible only
                    // when there are links.
                    insertGUIBlockWebLinks(mainDetailsLinearLayoutWebLinks, MIL5ABAEActivity.this.layoutData._webLinks);
                }
                catch (Exception e1)
                {
                    // Any failure while building page 0 is printed. The page is still added to the
                    // pager, with whatever had been filled in before the failure.
                    e1.printStackTrace();
                }
            }
            else if (position == 1)
            {
                // Page 1 is inflated from the scrolling details layout and shows a fixed header
                // and the conduct text.
                MIL5ABAEActivity.this.inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                detailsContainer = MIL5ABAEActivity.this.inflater.inflate(R.layout.abae_l5layout_details_scroll, null);

                TextView txtDetailTitle = (TextView) detailsContainer.findViewById(R.id.txtDetailTitle);
                TextView txtDetailText = (TextView) detailsContainer.findViewById(R.id.txtDetailText);

                txtDetailTitle.setTypeface(tfTheSansRegular);
                txtDetailText.setTypeface(tfTheSansRegular);

                // The conduct text is chosen by style id. An unknown style, or no screen or style data,
                // leaves the text view with its layout default.
                txtDetailTitle.setText(_activityContext.getString(R.string.conduta_header_text));

                if (MIL5ABAEActivity.this.layoutData != null && MIL5ABAEActivity.this.layoutData._styleData != null)
                {
                    if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_praia_maritima"))
                    {
                        txtDetailText.setText(_activityContext.getString(R.string.conduta_text_praiasmaritimas));
                    }
                    else if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_praia_fluvial"))
                    {
                        txtDetailText.setText(_activityContext.getString(R.string.conduta_text_praiasfluviais));
                    }
                    else if (MIL5ABAEActivity.this.layoutData._styleData._id.equals("l5_abae_marina"))
                    {
                        txtDetailText.setText(_activityContext.getString(R.string.conduta_text_marinas));
                    }
                }

            }
            ((ViewPager) collection).addView(detailsContainer, 0);

            // The page view is returned as its key, which is what isViewFromObject compares
            // against.
            return detailsContainer;
        }

        /**
         * Removes the page view that instantiateItem added. The pager builds it again if the page
         * is needed later.
         */
        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container)
        {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        /**
         * Returns no adapter state, so nothing about the pages is kept across a saved instance
         * state; restoreState is likewise empty.
         */
        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(View container)
        {
        }
    }

}
