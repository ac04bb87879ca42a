/*
 * Builds a detail screen from the layout data loaded for this screen's id: a header bar, an
 * optional header image that opens a gallery, a title, an optional date, one block per detail
 * entry and a list of web links. onCreate loads the fonts and looks up txtDescription before it
 * calls insertGUIBlockDetails and insertGUIBlockWebLinks, because insertGUIBlock writes into
 * txtDescription and both helpers apply those typefaces to the views they create. The helpers
 * append new views to LinearLayouts from the content layout, and insertGUIBlock builds one
 * horizontal row per call. Any exception during setup is printed and stops the rest of onCreate,
 * leaving whatever was already filled.
 */
package com.talnovio.style.abae.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.activity.MIActivity;
import com.talnovio.base.activity.MIActivityGroup;
import com.talnovio.base.data.MIL5Data;
import com.talnovio.base.data.subdata.MIL5DataContacts;
import com.talnovio.base.data.subdata.MIL5DataDetail;
import com.talnovio.base.data.subdata.MIL5DataMediaLibrary;
import com.talnovio.base.data.subdata.MIL5DataWebLink;
import com.talnovio.base.helper.BaseLibWrapper;
import com.talnovio.base.helper.CommonActions;
import com.talnovio.base.widget.WebImageView;
import com.talnovio.style.abae.R;
import com.talnovio.style.abae.helper.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MIL5ABAEGeneralActivity extends MIActivity {
	/**
	 * Typefaces loaded from assets in onCreate and reused by the block builders; they stay null
	 * until onCreate reaches the loading step.
	 */
	Typeface tfTheSansBold;
	Typeface tfTheSansRegular;
	Typeface tfTheSansSemiBold;
	
	/**
	 * Shared description view from the content layout; insertGUIBlock either fills it with the
	 * title of the only detail or hides it, so it must be assigned before any detail is inserted.
	 */
	TextView txtDescription;

// ***** Activity's virtual methods
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reports the menu as handled without adding any items to it.
		return true;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.abae_l5layout_general);

        try {
        	// Layout data is fetched by screen id; if this throws, the outer catch skips every
        	// later step.
        	MIL5Data layoutData = BaseLibWrapper.getL5Layout(this, this.getScreenId());

            View headerTitleBar = findViewById(R.id.headerTitleBar);
            String headerTitleBarText = layoutData._headerTitle;
        	Utils.setHeaderCommonSetup(this, headerTitleBar, this.getScreenId(), headerTitleBarText, false);
        	
        	// Set the header title bar visibility.
            MIActivityGroup clsCurActivityGroup = (MIActivityGroup)(getParent() == null ? null : getParent().getParent());
            if(clsCurActivityGroup != null)  {
            	// we are not the main activity group.
            	headerTitleBar.setVisibility(View.GONE);
            }
            else {
            	headerTitleBar.setVisibility(View.VISIBLE);
            }
        	
            // The three fonts must be loaded here, before the block builders run, since they set
            // these fields on every view they create.
            tfTheSansBold = Typeface.createFromAsset(getAssets(), "fonts/TheSans-Bold.otf");
            tfTheSansRegular = Typeface.createFromAsset(getAssets(), "fonts/TheSans-Regular.otf");
            tfTheSansSemiBold = Typeface.createFromAsset(getAssets(), "fonts/TheSans-SemiBold.otf");
            
        	LinearLayout mainDetailsLinearLayout = (LinearLayout) findViewById(R.id.mainDetailsLinearLayout);

        	if(layoutData._mediaLibraries != null && layoutData._mediaLibraries.length > 0) {
        		int mediaLibrariesLength = layoutData._mediaLibraries.length;
	        	if(mediaLibrariesLength > 0) {
	        		MIL5DataMediaLibrary library = layoutData._mediaLibraries[0];
	        	}
	        	if(mediaLibrariesLength > 1) {
	        		MIL5DataMediaLibrary library = layoutData._mediaLibraries[1];
	        	}
        	}

        	// Fill in the header image.
	        final WebImageView imgViewHeader = (WebImageView)findViewById(R.id.headerImage);
	        if(layoutData._headerImg != null && !layoutData._headerImg.equals("")) {
	        	imgViewHeader.setVisibility(View.VISIBLE);
	        	
	        	Display display = getWindowManager().getDefaultDisplay(); 
	        	// The preferred size is the full display width in pixels by 239 converted through
	        	// getDip; resetImageView first sets wrap-content sizing with FIT_START scaling and
	        	// top gravity, then the URL is set and loading starts.
	        	Integer imageWidthPreferred = display.getWidth();
	        	Integer imageHeightPreferred = 239; 
	        	imageHeightPreferred = com.talnovio.base.helper.Utils.getDip(this, imageHeightPreferred);
	        	imgViewHeader.resetImageView(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, ImageView.ScaleType.FIT_START, Gravity.TOP);
	        		imgViewHeader.setImageSizePreferred(imageWidthPreferred, imageHeightPreferred);
	        	imgViewHeader.setImageUrl(layoutData._headerImg);
	        	imgViewHeader.loadImage();
	        	
	        	// Target screens are collected in media-library order, and tapping the header
	        	// opens the gallery on them at index 0; without media libraries no click listener
	        	// is set.
	        	ArrayList<String> targets = new ArrayList<String>();
	        	if(layoutData._mediaLibraries != null && layoutData._mediaLibraries.length > 0) {	        	
		        	for (MIL5DataMediaLibrary mediaLibrary : layoutData._mediaLibraries) {
		        		targets.add(mediaLibrary._targetScreen);
					}
		        	imgViewHeader.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
			    			CommonActions.jumpToGallery(v.getContext(), targets, 0);
					    }

					});
	        	}
	        } else {
	        	imgViewHeader.setVisibility(View.GONE);
	        }

	        com.talnovio.base.helper.Utils.isNullOrEmpty(layoutData._headerTitle);
	        int baseColor;
	        try {
	        	// Both a missing and an unparsable color end in the catch block, so baseColor is
	        	// always assigned: a missing value throws here, and a malformed one throws from
	        	// parseColor.
	        	if(com.talnovio.base.helper.Utils.isNullOrEmpty(layoutData._headerColor)) {
	        		throw new Exception("No header color defined");
	        	}
	        	baseColor = Color.parseColor(layoutData._headerColor);
	        } catch (Exception e) { 
        		// Logs under a class and method name read from the current thread's stack trace,
        		// then falls back to mid gray #808080.
        		Log.i(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + e.toString());
	        	// Missing or invalid color - fall back to gray.
	        	baseColor = Color.parseColor("#808080");
	        }
	        
	        if(com.talnovio.base.helper.Utils.isTabletDevice(this)) {
	        	int red;
	        	int green;
	        	int blue;

	        	// On tablets the top shade moves each channel halfway toward 255 and the bottom
	        	// shade removes a fifth of it; for the gray fallback, 128 gives 128 + 127 * 0.5 =
	        	// 191.5, truncated to 191, and 128 - 25.6 = 102.4, truncated to 102.
	        	red = Double.valueOf(Color.red(baseColor) + (255 - Color.red(baseColor)) * 0.5).intValue();
	        	green = Double.valueOf(Color.green(baseColor) + (255 - Color.green(baseColor)) * 0.5).intValue();
	        	blue = Double.valueOf(Color.blue(baseColor) + (255 - Color.blue(baseColor)) * 0.5).intValue();
	        	int topColor = Color.rgb(red, green, blue);
				    	   
				red = Double.valueOf(Color.red(baseColor) - (Color.red(baseColor) * 0.2)).intValue();
				green = Double.valueOf(Color.green(baseColor) - (Color.green(baseColor) * 0.2)).intValue();
				blue = Double.valueOf(Color.blue(baseColor) - (Color.blue(baseColor) * 0.2)).intValue();
				int bottomColor = Color.rgb(red, green, blue);
				
				// Create a new gradient.
				GradientDrawable headerGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					    new int[] {topColor,baseColor , baseColor, bottomColor});
	        }
	        
        	
        	// The free text area is parsed as HTML, given a normal-style span over its full
        	// length, and appended in black with 10-pixel side padding, ahead of the detail blocks
        	// added later.
        	if(layoutData._textArea != null) {
				TextView newTxtView = new TextView(this);
				Spanned htmlConvertedText = Html.fromHtml(layoutData._textArea);
				SpannableString spanStringTitle = new SpannableString(htmlConvertedText);
				spanStringTitle.setSpan(new StyleSpan(android.graphics.Typeface.NORMAL), 0, htmlConvertedText.length(), 0);
				newTxtView.setText(spanStringTitle);
				newTxtView.setTextColor(Color.BLACK);
				mainDetailsLinearLayout.addView(newTxtView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				newTxtView.setPadding(10, 0, 10, 0); 
        	}

        	TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        	TextView txtDate = (TextView) findViewById(R.id.txtDate);
        	txtDescription = (TextView) findViewById(R.id.txtDescription);

        	txtTitle.setTypeface(tfTheSansBold);
        	txtDate.setTypeface(tfTheSansRegular);
            txtDescription.setTypeface(tfTheSansRegular);

        	// Fill in the title.
        	txtTitle.setText(layoutData._headerTitle);
        	// Fill in the date.
	        if((layoutData._calendars != null) && (layoutData._calendars.length > 0) && (layoutData._calendars[0]._eventStartDate != null)) {
            	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            	String date = dateFormat.format(layoutData._calendars[0]._eventStartDate);
		        txtDate.setText(date);
	        }
	        else {
	        	txtDate.setVisibility(View.GONE);
	        }

        	// For every detail a new gui-block needs to be created (Label + Detail).
	        insertGUIBlockDetails(mainDetailsLinearLayout, layoutData._detailDetails);
        	
        	// Insert web links into a new LinearLayout.
        	LinearLayout mainDetailsLinearLayoutWebLinks = (LinearLayout) findViewById(R.id.mainDetailsLinearLayoutWebLinks);
	        insertGUIBlockWebLinks(mainDetailsLinearLayoutWebLinks, layoutData._webLinks);
	        
        } catch (Exception ex) {
			ex.printStackTrace();
        }
    }
    
    private void insertGUIBlockWebLinks(LinearLayout mainDetailsLinearLayout, MIL5DataWebLink[] webLinks) {
    	// A null or empty array adds nothing, not even the divider or the trailing item.
    	if((webLinks != null) && (webLinks.length != 0)) {
			// Create a new dedicated LinearLayout that contains all web-links.
			LinearLayout webLinksContainer = new LinearLayout(this);
			webLinksContainer.setOrientation(LinearLayout.VERTICAL);
			
			// Add dummy image to create a divider line.
	        ImageView iv = new ImageView(this);
	        iv.setImageResource(R.drawable.img_abae_list_separator);
	        webLinksContainer.addView(iv);
	        
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	// The first pass only decides how image slots behave: if any link has a non-empty
	    	// image URL, rows without one keep an invisible slot so the titles line up; otherwise
	    	// the slots are removed, and on tablets the titles get 22 dp of left padding instead.
	    	boolean leastOneImageInWebLinks = false;
			
	    	// Loop through webLinks. This loop is required in order to determine if at least
	    	// one image is inside the list of web-links.
			for(MIL5DataWebLink webLink : webLinks) {
				// At least one image inside web-links.  
	    		if((webLink._urlImg != null) && (!webLink._urlImg.equals(""))) {
	    			leastOneImageInWebLinks = true;
	    		}
			}

			// Loop through webLinks.
			for(final MIL5DataWebLink webLink : webLinks) {
	    		View webLinkLayout = inflater.inflate(R.layout.abae_l5layout_weblink_item, null);
	        	TextView txtTitle = (TextView) webLinkLayout.findViewById(R.id.txtTitle);
	        	txtTitle.setTypeface(tfTheSansBold);
	        	TextView txtDescription = (TextView) webLinkLayout.findViewById(R.id.txtLocal);
	        	txtDescription.setTypeface(tfTheSansSemiBold);
	        	WebImageView imgView1 = (WebImageView) webLinkLayout.findViewById(R.id.image1);
	        	ImageView imgRightArrow = (ImageView) webLinkLayout.findViewById(R.id.imgRightArrow);

	        	// Add the values.
	        	txtTitle.setText(webLink._urlTitle);
	        	if((webLink._urlText != null)&&(webLink._urlText.length() > 0)) {
	        		txtDescription.setText(webLink._urlText);
	        	}
	        	else {
	        		txtDescription.setVisibility(View.GONE);
	        	}
	        	txtDescription.setText(webLink._urlText);
	        	if(leastOneImageInWebLinks) {
	        		// Align items while substituting images that are not available.
	        		imgView1.setVisibility(View.INVISIBLE);
	        	} else {
	        		// Just hide the image.
	        		imgView1.setVisibility(View.GONE);
		        	if(com.talnovio.base.helper.Utils.isTabletDevice(this)) {
		        		int dp = (int)com.talnovio.base.helper.Utils.getDip(this, 22.0f);
		        		txtTitle.setPadding(dp, 0, 0, 0);
		        	}
	        	}
	
	        	
	        	// A link with its own image overrides the hidden state set above and loads the
	        	// image fit-centered in its slot.
	        	if((webLink._urlImg != null) && (!webLink._urlImg.equals(""))) {
	        		imgView1.setVisibility(View.VISIBLE);
	        		imgView1.setImageUrl(webLink._urlImg);
	        		imgView1.resetImageView(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, ImageView.ScaleType.FIT_CENTER);
	        		imgView1.loadImage();
	        	}

	        	// Enable the right arrow.
	        	if((webLink._urlOpenLink != null) && (!webLink._urlOpenLink.equals(""))) {
		        	imgRightArrow.setVisibility(View.VISIBLE);
	        	} else {
	        		// Item has no target -> hide right arrow.
	        		webLinkLayout.setBackgroundColor(Color.WHITE);

	        		imgRightArrow.setVisibility(View.INVISIBLE);
		        }
	        	
	        	webLinkLayout.setOnClickListener(new View.OnClickListener() { 
				    public void onClick(View v) { 
				    	if(webLink._urlOpenLink != null) {
				    		if(webLink._urlOpenLink.startsWith("http://") || webLink._urlOpenLink.startsWith("https://")) {
					        	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webLink._urlOpenLink)));
				    		}
				    		else {
				    			GlobalSettings._activityFlowImplementation.jumpToTargetScreen(v.getContext(), webLink._urlOpenLink, false, ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW, ActivityFlow.JumpHistoryMode.KEEP_HISTORY, null);
				    		}
				    	}
				    }
				});

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
	        	webLinksContainer.addView(webLinkLayout, params);
			}
			
			// Add a trailing item whose content is hidden.
			View emptyWebLinkLayout = inflater.inflate(R.layout.abae_l5layout_weblink_item, null);
			View mainLayout = emptyWebLinkLayout.findViewById(R.id.mainLayout);
			mainLayout.setVisibility(View.GONE);
			LinearLayout.LayoutParams emptyItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
			webLinksContainer.addView(emptyWebLinkLayout, emptyItemParams);

            // Add the container to the main layout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
			mainDetailsLinearLayout.addView(webLinksContainer, params);
    	}
    }
    
    private void insertGUIBlockDetails(LinearLayout mainDetailsLinearLayout, MIL5DataDetail[] details) {
    	// Each detail becomes one block; the array length is passed on so insertGUIBlock can tell
    	// a single detail from several.
    	if((details != null) && (details.length != 0)) {
            // Insert Details - repeat as required.
            for(MIL5DataDetail detail : details) {
            	insertGUIBlock(mainDetailsLinearLayout, detail._img, detail._title, new String[]{detail._text}, detail._imgSeparator, false, details.length);
            }
    	}
    }

    @SuppressWarnings("unused")
	private void insertGUIBlockContacts(LinearLayout mainDetailsLinearLayout, MIL5DataContacts contacts) {
    	// Contacts are turned into text lines by CommonActions and passed with a length of 0, so
    	// their title never goes into txtDescription and that view is hidden.
    	if(contacts != null) {
            // Insert Contacts.
            String[] texts = CommonActions.getContactsStrings(contacts);
            insertGUIBlock(mainDetailsLinearLayout, contacts._img, contacts._title, texts, contacts._imgSeparator, false, 0);
    	}
    }
    
    /**
     * Appends one horizontal row to the given layout, with an optional web image on the left and
     * an inflated title and text container on the right.
     */
    private void insertGUIBlock(LinearLayout mainDetailsLinearLayout, String img, String title, String[] texts, String imgSeparator, boolean isQualifier, int detailsLength) {
    	// Create a new dedicated LinearLayout that contains image and description.
        LinearLayout outerLinearLayout = new LinearLayout(this);
        
        outerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        if(isQualifier) {
        	outerLinearLayout.setBackgroundColor(Color.LTGRAY);
        }
        
        mainDetailsLinearLayout.addView(outerLinearLayout);

        // Create a new gui-block that contains label and detail.
        LinearLayout innerLinearLayout = new LinearLayout(this);
        innerLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
        // Insert image
        if(img != null) {
            WebImageView newImgView = new WebImageView(this, img, true);
        	outerLinearLayout.addView(newImgView);
			// Tablets get 30 dp of left padding and phones 10 dp, both with 10 dp on the right;
			// the minimum size reserves at least 70 by 30 dp for the image.
			if(com.talnovio.base.helper.Utils.isTabletDevice(this)) {
		        	newImgView.setPadding(com.talnovio.base.helper.Utils.getDip(this, 30), 0, com.talnovio.base.helper.Utils.getDip(this, 10), 0);
			} else {
			        newImgView.setPadding(com.talnovio.base.helper.Utils.getDip(this, 10), 0, com.talnovio.base.helper.Utils.getDip(this, 10), 0);
			}
			newImgView.setMinimumWidth(com.talnovio.base.helper.Utils.getDip(this, 70));
			newImgView.setMinimumHeight(com.talnovio.base.helper.Utils.getDip(this, 30));
        }
        
        // Create and add "Label + Detail" 
        outerLinearLayout.addView(innerLinearLayout);
        
        LinearLayout detailsContainer = (LinearLayout) View.inflate(this, R.layout.abae_l5layout_details, null);
        
    	LinearLayout lnlDetailTitle = (LinearLayout)detailsContainer.findViewById(R.id.lnlDetailTitle);
    	
        // Insert title - make it first text line.
    	TextView txtDetailTitle = (TextView)detailsContainer.findViewById(R.id.txtDetailTitle);
    	TextView txtDetailText = (TextView)detailsContainer.findViewById(R.id.txtDetailText);

    	txtDetailTitle.setTypeface(tfTheSansRegular);
    	txtDetailText.setTypeface(tfTheSansRegular);

        // With exactly one detail, its title replaces the shared description text and the block's
        // own title row is hidden; with any other count, or an empty title, txtDescription is
        // hidden. Carriage returns in the title become newlines.
        if(!com.talnovio.base.helper.Utils.isNullOrEmpty(title)) {
        		String s = title.replace("\r", "\n");
        		
        		if(detailsLength == 1) {
        			txtDescription.setText(s);
        			lnlDetailTitle.setVisibility(View.GONE);
        		} else {
        			txtDescription.setVisibility(View.GONE);
	        		SpannableString spanStringTitle = new SpannableString(s);

	        		txtDetailTitle.setText(spanStringTitle);
        		}
    	}else {
    		lnlDetailTitle.setVisibility(View.GONE);
    		txtDescription.setVisibility(View.GONE);
    	}
        
           // Insert texts.
        if(texts != null) {
	        // A carriage return followed by a newline becomes two newlines, which adds an empty
	        // line; each non-empty entry replaces the text set before it, so the last one stays
	        // shown, and a null array hides the text view.
	        for(String text : texts) {
	        	if((text != null)&&(!text.equals(""))) {
	        	    
	        		// Transform \r into \n.
	        	    text = text.replace("\r", "\n");
	        	    
		            	txtDetailText.setText(text);
	        	}	
	        }
	        } else {
	        	txtDetailText.setVisibility(View.GONE);
	        }
	        
	     	    innerLinearLayout.addView(detailsContainer);

    }
}
