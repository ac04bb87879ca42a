/*
 * Hosts the main screen as an activity group. When no startup screen id is set, it sends the user
 * back to the splash screen. Otherwise it loads the common layout for that id, builds a horizontal
 * tab bar from its menu items and selects the item with id 2. Tapping a tab reads the Long id in
 * the view's tag and reselects: the other tabs lose their highlight, and the chosen tab jumps to
 * its target screen with history reset and gets an icon with a dark drop shadow. The fields
 * bitmapBase, bitmapDark and bitmapResult are scratch state shared between the selection loop and
 * the shadow routine.
 */
package com.talnovio.abae.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovio.abae.R;
import com.talnovio.base.GlobalSettings;
import com.talnovio.base.GlobalVariables;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.activity.MIActivityGroup;
import com.talnovio.base.data.MICommonData;
import com.talnovio.base.data.subdata.MICommonDataMenuItem;
import com.talnovio.base.dataaccess.MIDataAccess;
import com.talnovio.base.helper.BaseLibWrapper;
import com.talnovio.base.helper.ResourceHelper;
import com.talnovio.style.abae.activity.MIL3ABAEActivity;
import com.talnovio.style.abae.dataaccess.DBAdapter;

import java.io.IOException;

public class MainActivity extends MIActivityGroup {
	/**
	 * Menu items from the common layout, kept so a selection can look up each tab's image and
	 * target screen by id.
	 */
	private MICommonDataMenuItem[] _applicationMenuItems;
	private Long _selectedHorizontalMenuId = null;

	private ViewGroup _containerViewGroup;
	/**
	 * Font loaded once in onCreate and applied to every tab label.
	 */
	Typeface tfTheMixRegular;
	ImageView menuIcon = null;
	/**
	 * Scratch bitmaps: MenuIconDropshadow reads bitmapBase and writes bitmapDark and bitmapResult,
	 * so bitmapBase must be set before each call.
	 */
	Bitmap bitmapBase = null;
	Bitmap bitmapDark = null;
	Bitmap bitmapResult = null;
	
	/**
	 * Starts true so that only the first selection may jump to the single entry from
	 * getTargetScreenIdArray; it is cleared after that jump.
	 */
	private boolean checkTargetScreenIdArray=true;
	
	@Override
	protected ViewGroup getContainerViewGroup() {
		return _containerViewGroup;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Without a startup screen id the common layout cannot be loaded, so the activity
			// restarts the splash screen, clears the activities above it and finishes itself.
			if(GlobalVariables.startupScreenId==null){
				System.out.println("GlobalVariables == null");
				System.out.println("NEW ACTIVITY");
				Intent intent = new Intent(this.getBaseContext(), SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			else{
				setContentView(R.layout.main);
				
				try {
					// A database init failure is only logged, so the screen keeps building without
					// it.
					DBAdapter.getInstance().init(this);
				} catch (IOException e) {
					new Exception("DBAdapter - The data base could not be initialized").printStackTrace();
				}
				
				tfTheMixRegular = Typeface.createFromAsset(getAssets(), "fonts/TheMix-Regular.otf");
				
				_containerViewGroup = (ViewGroup) findViewById(R.id.containerViewGroup);
				
				// The common layout for the startup screen supplies the tab bar's menu items.
				MICommonData layoutData = BaseLibWrapper.getCommonLayout(this, GlobalVariables.startupScreenId);

				_applicationMenuItems = layoutData._applicationMenuItems;

				// setup horizontal menu
				ViewGroup applicationMenuContainer = (ViewGroup) findViewById(R.id.containerApplicationMenu);
		
				setupHorizontalMenu(applicationMenuContainer, _applicationMenuItems);
						
				// Selects the tab whose menu id is 2, while setupHorizontalMenu picks the beach
				// highlight for the third tab by position.
				selectHorizontalMenuItem(2);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Log.e(Thread.currentThread().getStackTrace()[2].getClassName(), Thread.currentThread().getStackTrace()[2].getMethodName() + ": " + "Exception caught: " + ex.toString());
			new AlertDialog.Builder(this)
			.setMessage(getString(R.string.alertDialogL0MainThreadErrorText))
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.show();
		}
	}
	@Override
	public void onChildAdd() {
	}
	/**
	 * Rebuilds the tab bar: one inflated tab view per menu item, each with weight 1 so the tabs
	 * share the width evenly. Each tab is tagged with its item's id as a Long for the shared click
	 * listener.
	 */
	private void setupHorizontalMenu(View viewRoot, MICommonDataMenuItem[] applicationMenuItems) {
		// viewRoot is already this container, and findViewById also matches the view itself, so
		// this yields the same LinearLayout.
		LinearLayout applicationMenuContainer = (LinearLayout) viewRoot.findViewById(R.id.containerApplicationMenu);
		
		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View view) {
		        Object viewTagObject = view.getTag();
		        // Views without a tag are ignored. Tab views carry a Long id, which unboxes into
		        // selectHorizontalMenuItem's long parameter.
		        if(viewTagObject != null) {
		        	Long menuItemId = (Long)view.getTag();
		        	selectHorizontalMenuItem(menuItemId);
		        }
			}
		};

		// Clearing first keeps repeated calls from appending duplicate tabs.
		applicationMenuContainer.removeAllViews();
		
		int i=0;
		
		for (MICommonDataMenuItem menuItem : applicationMenuItems) {			

			View outerItemContainer = View.inflate(this, R.layout.abae_main_tab_bar, null); 
		
			ImageView imgLabelSelected = (ImageView) outerItemContainer.findViewById(R.id.imgLabelSelected); 
			ImageView imgLabel = (ImageView) outerItemContainer.findViewById(R.id.imgLabel);
			
			TextView txtLabel = (TextView) outerItemContainer.findViewById(R.id.txtLabel);
		
			// The third tab by position (i == 2) gets the beach highlight image and 8px bottom
			// padding on its icon. Every other tab gets the standard pressed image.
			if(i==2){
				imgLabelSelected.setImageResource(R.drawable.img_abae_tabbar_beach_pressed_2);
				imgLabel.setPadding(0, 0, 0, 8);
			}
			else
			{	
				imgLabelSelected.setImageResource(R.drawable.img_abae_tabbar_pressed);
			}
		
			txtLabel.setMaxLines(1);
			txtLabel.setTypeface(tfTheMixRegular);
			
			txtLabel.setText(menuItem._text);
			
			try {
				// A missing or failing icon leaves the layout's default image and does not stop
				// the loop.
				Bitmap bm =  MIDataAccess.getFileBitmap(this, menuItem._img);
				if(bm!=null) {
					imgLabel.setImageBitmap(bm);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			outerItemContainer.setOnClickListener(onClickListener);
			// selectHorizontalMenuItem compares this tag against menu ids; for example, the tab
			// for item id 5 holds Long 5.
			outerItemContainer.setTag(new Long(menuItem._id));
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,1);
			applicationMenuContainer.addView(outerItemContainer, params);
			i++;
		
		}
	}
	/**
	 * Walks every tab. Tabs whose tag differs from selectedMenuItemId lose their highlight and
	 * have their icon reloaded, while the matching tab triggers navigation. Tabs without a tag are
	 * skipped.
	 */
	private void selectHorizontalMenuItem(long selectedMenuItemId) {
		LinearLayout applicationMenuContainer = (LinearLayout) findViewById(R.id.containerApplicationMenu);
        int childCount = applicationMenuContainer.getChildCount();
        for(int i=0; i<childCount;i++) {
        	View itemContainer = applicationMenuContainer.getChildAt(i);
        	itemContainer.findViewById(R.id.mainItemLayout);

        	ImageView imgLabelSelected = (ImageView) itemContainer.findViewById(R.id.imgLabelSelected);

        	TextView txtLabel = (TextView) itemContainer.findViewById(R.id.txtLabel);
        	ImageView imgLabel = (ImageView) itemContainer.findViewById(R.id.imgLabel);
        	Object viewTagObject = itemContainer.getTag();

			if(viewTagObject != null) {
				long menuItemId = (Long)itemContainer.getTag();
				if(selectedMenuItemId != menuItemId) {
					imgLabelSelected.setVisibility(View.GONE);
					
					for (MICommonDataMenuItem menuItem : _applicationMenuItems) {
						if (menuItemId == menuItem._id) {
							try {
								bitmapBase = MIDataAccess.getFileBitmap(this, menuItem._img);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					if(bitmapBase != null) {
						MenuIconDropshadow();
						imgLabel.setImageBitmap(bitmapBase);
					}
				} else { // Selected
					// Looks the selected item up again to reach its target screen and image; an id
					// missing from the menu items leaves this tab untouched.
					MICommonDataMenuItem menuItemObject = getMenuItem(menuItemId, _applicationMenuItems);
					if(menuItemObject != null) {
						imgLabelSelected.setVisibility(View.GONE);
						
						// Only on the first selection, and only if exactly one target screen id is
						// present, jumps there instead of to the tab's own screen and clears the
						// flag. Later selections use the tab's target, and this path leaves the
						// highlight hidden.
						if(checkTargetScreenIdArray && getTargetScreenIdArray()!=null && getTargetScreenIdArray().length==1){
							checkTargetScreenIdArray=false;
							GlobalSettings._activityFlowImplementation.jumpToTargetScreen(this, getTargetScreenIdArray()[0], false, ActivityFlow.JumpExecutorLevel.INVOKER, ActivityFlow.JumpHistoryMode.RESET_HISTORY, null); 
						}
						else{
							// Jumps to the tab's screen with history reset, then shows the
							// highlight.
							GlobalSettings._activityFlowImplementation.jumpToTargetScreen(this, menuItemObject._targetScreen, false, ActivityFlow.JumpExecutorLevel.INVOKER, ActivityFlow.JumpHistoryMode.RESET_HISTORY, null);
							
							imgLabelSelected.setVisibility(View.VISIBLE);
							
							// Segue for 2. element 
							if (selectedMenuItemId == 2) {
								imgLabel.setPadding(0, 0, 0, 8);
								imgLabelSelected.setImageResource(R.drawable.img_abae_tabbar_beach_pressed_2);
							} else {
								imgLabelSelected.setImageResource(R.drawable.img_abae_tabbar_pressed);
							}

							try {
								// Builds the shadowed icon, shows it, then clears the scratch
								// fields so they no longer hold the bitmaps.
								bitmapBase = MIDataAccess.getFileBitmap(this, menuItemObject._img);
								if(bitmapBase != null) {
									bitmapResult = MenuIconDropshadow();
									if(bitmapResult != null) {
										imgLabel.setImageBitmap(bitmapResult);
										bitmapBase = null;
										bitmapDark = null;
										bitmapResult = null;
										menuIcon = null;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			
        }
    }
    
    // draws a darkened copy of the icon, shifted down by 3px, underneath the icon itself
    private Bitmap MenuIconDropshadow()
    {    	
        // Requires bitmapBase to be non-null. The result is the icon's size, so the shadow's
        // bottom 3 rows fall outside it: a 48x48 icon gives a 48x48 result whose shadow covers
        // rows 3 to 47.
        int bitmapBaseWidth = bitmapBase.getWidth();
        int bitmapBaseHeight = bitmapBase.getHeight();

        int maskColor = Color.parseColor("#333333");
        // Multiplying by #333333 scales each colour channel to about a fifth (0x33 of 0xFF), which
        // gives the dark shadow copy.
        bitmapDark = ResourceHelper.createOverlay(bitmapBase, bitmapBaseWidth, bitmapBaseHeight, maskColor, PorterDuff.Mode.MULTIPLY, null);
        bitmapResult = Bitmap.createBitmap(bitmapBaseWidth, bitmapBaseHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmapResult);        
        // The shadow is drawn first so that the icon, drawn at 0,0, paints over it.
        canvas.drawBitmap(bitmapDark, 0, 3, paint);
		canvas.drawBitmap(bitmapBase, 0, 0, paint);
		return bitmapResult;
    }
    
	/**
	 * Linear search that returns the first item with the id, or null when none matches.
	 */
	private MICommonDataMenuItem getMenuItem(long id, MICommonDataMenuItem[] menuItems) {
		MICommonDataMenuItem menuItemObject = null;
		for (MICommonDataMenuItem menuItem : menuItems) {
			if(menuItem._id == id) {
				menuItemObject = menuItem;
				break;
			}
		}
		return menuItemObject; 
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// On Back while an L3 child screen is current, the key is consumed. The child's own back
		// handling runs only when either of its history counters is above zero. Other keys and
		// screens fall through to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Assumes the current child activity is an MIL3ABAEActivity whenever the screen id
			// starts with L3.
			if (_currentChildScreenId.startsWith("L3")) {
				if(((MIL3ABAEActivity)getCurrentActivity()).historyIndex > 0 || ((MIL3ABAEActivity)getCurrentActivity()).historyIndexCancel > 0)
					((MIL3ABAEActivity)getCurrentActivity()).onBackPressed();
				returnValue = true;
			}
		} 
		if (!returnValue) {
			returnValue = super.onKeyUp(keyCode, event);
		}
		return returnValue;
	}
}
