package com.talnovio.style.abae.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.activity.JumpExtras;
import com.talnovio.base.activity.MIActivityGroup;
import com.talnovio.style.abae.R;
import com.talnovio.style.abae.data.MyPraias;
import com.talnovio.style.abae.dataaccess.DBAdapter;
import com.talnovio.style.abae.helper.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * "com.talnovio.style.abae.activity.MIAPPABAEActivity" class is the 
 * responsible to implement the ABAE's myPraiasS' screen.
 * In this screen there are 3 lists of myPraiasS (favorits, Want to Visit and Visited).
 * The user can switch between the lists and, on a long touch, remove an object from the list;
 * the user is asked to confirm and if confirmed the object is deleted from the data base.
 * If the object is touched, the activity flow jumps to the specific object interface.
 */
public class MIAPPABAEActivity extends ListActivity {

	ListView lv;
	MyPraias MyPraiasItems;
	private MyPraiasAdapter myPraiasListAdapter;
	Context ctx;
	/**
	 * Holds whichever of the three lists is currently shown, not only favourites. It is the same
	 * list object the adapter wraps.
	 */
	ArrayList<MyPraias> favorits;
	Typeface tfTheMixSemiBold;
	Typeface tfTheSansBold;
	Typeface tfTheSansSemiBold;
	/**
	 * 1 = favourites, 2 = want to visit, 3 = visited. This value picks which table a delete
	 * removes from and which list onResume reloads.
	 */
	int menuOptionSelected = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the screen resource file
		setContentView(R.layout.abae_applayout_mypraias);

		// Set up ctx with the instance of the activity
		this.ctx=this; 

		// Set up Database
		try { 
			if (DBAdapter.getInstance() == null) {
			}
			DBAdapter.getInstance().init(this);
		} catch (IOException e1) {
			new Exception("DBAdapter - The data base could not be initialized").printStackTrace();
		}

		/* Header title bar
		 * Set up the title bar view using the corresponding layout file.
		 */
		View headerTitleBar = findViewById(R.id.headerTitleBar);

		//COMMON layout
		//set up the title bar view using the corresponding layout file
		String headerTitleBarText = "APP ABAE - My Praias";
		String headerTitleBarHint = "My Praias";
		Utils.setHeaderCommonSetup(this, headerTitleBar, headerTitleBarText, headerTitleBarHint, false);
		
		// Hide the header title bar when the screen is hosted inside an MIActivityGroup
		MIActivityGroup myActivityGroup = (MIActivityGroup) (this.getParent() == null ? null : this.getParent().getParent());
		// The header bar is hidden when the screen is hosted two levels inside an activity group,
		// and shown otherwise.
		if(myActivityGroup != null){
			headerTitleBar.setVisibility(View.GONE);
		}else{
			headerTitleBar.setVisibility(View.VISIBLE);
		}
		
		tfTheMixSemiBold =Typeface.createFromAsset(getAssets(),"fonts/TheMix-SemiBold.otf");
		TextView txtFavorit = (TextView) findViewById(R.id.txtFavorit);
		final ImageView imgFavorit = (ImageView) findViewById(R.id.imgFavorit);
		TextView txtWantToVisit = (TextView) findViewById(R.id.txtWantToVisit);
		final TextView txtVisited = (TextView) findViewById(R.id.txtVisited);

		//typeface
		txtFavorit.setTypeface(tfTheMixSemiBold);
		txtWantToVisit.setTypeface(tfTheMixSemiBold);
		txtVisited.setTypeface(tfTheMixSemiBold);

		//buttons
		final LinearLayout btnFavorit = (LinearLayout)findViewById(R.id.btnFavorit);
		final LinearLayout btnWantToVisit = (LinearLayout)findViewById(R.id.btnWantToVisit);
		final LinearLayout btnVisited = (LinearLayout)findViewById(R.id.btnVisited);

		// Each tab button sets the look of all three tabs, swaps in a new adapter over the chosen
		// list, and records the tab in menuOptionSelected. All three handlers must stay in step.
		btnFavorit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				btnFavorit.setBackgroundResource(R.drawable.img_abae_button_left_pressed);
				btnWantToVisit.setBackgroundResource(R.drawable.img_abae_button_middle);
				btnVisited.setBackgroundResource(R.drawable.img_abae_button_right);
				imgFavorit.setImageResource(R.drawable.icon_abae_favorite_active);
				txtFavorit.setTextColor(Color.parseColor("#ffffff"));
				txtWantToVisit.setTextColor(Color.parseColor("#000000"));
				txtVisited.setTextColor(Color.parseColor("#000000"));
				favorits = DBAdapter.getInstance().getListOfMyPraiasFavorits();
				myPraiasListAdapter = new MyPraiasAdapter(MIAPPABAEActivity.this, R.layout.abae_l3layout_generic_list_item, favorits); //content
				lv.setAdapter(myPraiasListAdapter);
				lv.invalidate();
				menuOptionSelected = 1;
			}
		});

		btnWantToVisit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				btnFavorit.setBackgroundResource(R.drawable.img_abae_button_left);
				btnWantToVisit.setBackgroundResource(R.drawable.img_abae_button_middle_pressed);
				btnVisited.setBackgroundResource(R.drawable.img_abae_button_right);
				imgFavorit.setImageResource(R.drawable.icon_abae_favorite);
				txtFavorit.setTextColor(Color.parseColor("#000000"));
				txtWantToVisit.setTextColor(Color.parseColor("#ffffff"));
				txtVisited.setTextColor(Color.parseColor("#000000"));
				favorits = DBAdapter.getInstance().getListOfMyPraiasWantToVisit();
				myPraiasListAdapter = new MyPraiasAdapter(MIAPPABAEActivity.this, R.layout.abae_l3layout_generic_list_item, favorits); //content
				lv.setAdapter(myPraiasListAdapter);
				lv.invalidate();
				menuOptionSelected = 2;
			}
		});

		btnVisited.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				btnFavorit.setBackgroundResource(R.drawable.img_abae_button_left);
				btnWantToVisit.setBackgroundResource(R.drawable.img_abae_button_middle);
				btnVisited.setBackgroundResource(R.drawable.img_abae_button_right_pressed_long);
				imgFavorit.setImageResource(R.drawable.icon_abae_favorite);
				txtFavorit.setTextColor(Color.parseColor("#000000"));
				txtWantToVisit.setTextColor(Color.parseColor("#000000"));
				txtVisited.setTextColor(Color.parseColor("#ffffff"));

				favorits = DBAdapter.getInstance().getListOfMyPraiasVisited();
				myPraiasListAdapter = new MyPraiasAdapter(MIAPPABAEActivity.this, R.layout.abae_l3layout_generic_list_item, favorits); //content
				lv.setAdapter(myPraiasListAdapter);
				lv.invalidate();
				menuOptionSelected = 3;
			}
		});

		/* LIST */
		lv = getListView();

		// onResume runs straight after onCreate, so this first load is replaced at once by the one
		// there.
		favorits = DBAdapter.getInstance().getListOfMyPraiasFavorits();
		myPraiasListAdapter = new MyPraiasAdapter(MIAPPABAEActivity.this, R.layout.abae_l3layout_generic_list_item, favorits); //content
		lv.setAdapter(myPraiasListAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				//Use JumpExtras extra info to be passed to the target screen
				JumpExtras jumpExtras = null;

				// Rows without a target screen do nothing when touched.
				if (favorits.get(position).getTargetScreen() != null) {
					GlobalSettings._activityFlowImplementation.jumpToTargetScreen(
							MIAPPABAEActivity.this, 
							favorits.get(position).getTargetScreen(),// targetScreen,
							false, //requestForResult
							ActivityFlow.JumpExecutorLevel.ROOTGROUP_OR_WINDOW,
							ActivityFlow.JumpHistoryMode.KEEP_HISTORY,
							jumpExtras
							);
				}
			}
		});

		/*
		 * Using an AlertDialog box to confirm the remove action and removing
		 * the object from the database.
		 */
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {

				// The target screen string is used as the record key for the delete.
				final String idMyPraias = favorits.get(position).getTargetScreen();

				// Ask the user if they want to remove the record
				AlertDialog dialog = new AlertDialog.Builder(MIAPPABAEActivity.this)
				.setMessage("Deseja remover este registo?")
				.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// The table to delete from follows the tab that is selected at the moment
						// the user confirms.
						if (menuOptionSelected == 1) {
							DBAdapter.getInstance().deleteMyPraiasFavorites(idMyPraias);
						}
						else if (menuOptionSelected == 2) {
							DBAdapter.getInstance().deleteMyPraiasToVisit(idMyPraias);
						}
						else if (menuOptionSelected == 3) {
							DBAdapter.getInstance().deleteMyPraiasVisited(idMyPraias);
						}

						// The adapter wraps the favorits list itself, so this removes the row from
						// both. It must run after the item is read by position.
						myPraiasListAdapter.remove(favorits.get(position));
						myPraiasListAdapter.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "Registo removido com sucesso!", Toast.LENGTH_LONG).show();	

					}
				})
				.setNegativeButton("Não", null)
				.create();

				dialog.show();
				return true;
			}
		});

	}


	/**
	 * MyPraiasAdapter
	 * It's responsible to get a list of myPraiasItems items and populate an item layout with this data
	 */
	private class MyPraiasAdapter extends ArrayAdapter<MyPraias> {

		private ArrayList<MyPraias> myPraiasList;

		/**
		 * MyPraiasAdapter
		 * 
		 * @param a Activity that owns the list
		 * @param textViewResourceId Item layout resource id
		 * @param objects Items to be shown
		 */
		public MyPraiasAdapter(Activity a, int textViewResourceId, ArrayList<MyPraias> objects) {
			super(a, textViewResourceId, objects);
			myPraiasList = objects;
		}

		/**
		 * Only the default case exists, so every position is rendered the same way.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			switch (position) {

			// Render item layout for NORMAL
			default:

				//First attempt - get the object
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.abae_l3layout_generic_list_item, null);
				}

				MyPraias myPraias = myPraiasList.get(position);

				//Get data views
				ImageView imgActivo = (ImageView) v.findViewById(R.id.imgActivo);
				TextView txtTitle =(TextView) v.findViewById(R.id.txtTitle);
				TextView txtLocal =(TextView) v.findViewById(R.id.txtLocal);
				TextView txtDistance =(TextView) v.findViewById(R.id.txtDistance);
				ImageView imgRightArrow = (ImageView) v.findViewById(R.id.imgRightArrow);

				//typeface
				tfTheSansBold =Typeface.createFromAsset( v.getContext().getResources().getAssets(),"fonts/TheSans-Bold.otf");
				tfTheSansSemiBold =Typeface.createFromAsset( v.getContext().getResources().getAssets(),"fonts/TheSans-SemiBold.otf");

				txtTitle.setTypeface(tfTheSansBold);
				txtLocal.setTypeface(tfTheSansSemiBold);
				txtDistance.setTypeface(tfTheSansSemiBold);

				if (convertView == null) {
					txtTitle.setText(myPraias.getDescription());
					txtLocal.setText(myPraias.getLocal());
					// The distance field is always hidden on this screen.
					txtDistance.setVisibility(View.GONE);

					// Group "1" shows the sea icon, "2" the river icon and "3" the marina icon.
					// Any other value shows the unknown-map icon. A null group ID throws here.
					if (myPraias.getGroupID().equals("1") ) {
						imgActivo.setImageResource(R.drawable.icon_abae_mar_l5);
					} 
					else if (myPraias.getGroupID().equals("2") ) {
						imgActivo.setImageResource(R.drawable.icon_abae_fluvial_l5);
					}
					else if (myPraias.getGroupID().equals("3") ) {
						imgActivo.setImageResource(R.drawable.icon_abae_marina_l5);
					}
					else {
						imgActivo.setImageResource(R.drawable.img_abae_map_unknown_android);
					}

				} else {
					txtTitle.setText(myPraias.getDescription());
					txtLocal.setText(myPraias.getLocal());
					txtDistance.setVisibility(View.GONE);

					if (myPraias.getGroupID().equals("1") ) {
						imgActivo.setImageResource(R.drawable.icon_abae_mar_l5);
					} 
					else if (myPraias.getGroupID().equals("2") ) {
						imgActivo.setImageResource(R.drawable.icon_abae_fluvial_l5);
					}
					else if (myPraias.getGroupID().equals("3") ) {
						imgActivo.setImageResource(R.drawable.icon_abae_marina_l5);
					}
					else {
						imgActivo.setImageResource(R.drawable.img_abae_map_unknown_android);
					}
				}

				break;
			}	

			//Return item view layout
			return v;
		}
	}

	/*
	 * Call for method to update the view when coming from other activities
	 */
	public void onResume() {
		super.onResume();
		// The list is reloaded from the database each time the screen returns, so changes made
		// elsewhere show up.
		if (menuOptionSelected == 1) {
			favorits = DBAdapter.getInstance().getListOfMyPraiasFavorits();
		}
		else if (menuOptionSelected == 2) {
			favorits = DBAdapter.getInstance().getListOfMyPraiasWantToVisit();
		}
		else if (menuOptionSelected == 3) {
			favorits = DBAdapter.getInstance().getListOfMyPraiasVisited();
		}
		myPraiasListAdapter = new MyPraiasAdapter(MIAPPABAEActivity.this, R.layout.abae_l3layout_generic_list_item, favorits); //content
		lv.setAdapter(myPraiasListAdapter);
		lv.invalidate();
	}
}
