package com.talnovio.style.abae.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnovio.base.GlobalSettings;
import com.talnovio.base.activity.ActivityFlow;
import com.talnovio.base.activity.JumpExtras;
import com.talnovio.base.activity.MIActivityGroup;
import com.talnovio.base.activity.MIListActivity;
import com.talnovio.base.data.MIL1Data;
import com.talnovio.base.data.subdata.MIL1DataItem;
import com.talnovio.base.helper.BaseLibWrapper;
import com.talnovio.style.abae.R;
import com.talnovio.style.abae.activity.adapter.MIL1ItemABAEGeneralAdapter;
import com.talnovio.style.abae.helper.Utils;

/**
 * "com.talnovio.style.abae.activity.MIL1ABAEActivity" class is the 
 * responsible to implement the ABAE style main menus.
 * In the L1 interface the developer can define several menu options.
 * Touching an option jumps to the target screen related with the chosen option.
 */
public class MIL1ABAEActivity extends MIListActivity {

	private ListView _l1ListView;

	/**
	 * No menu items are added here.
	 */
	@Override
	public boolean onCreateOptionsMenu (Menu menu){
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the screen resource file
		setContentView(R.layout.abae_l1layout);
	}

	/**
	 * All list setup happens here rather than in onCreate. Data, header, adapter and click handler
	 * are rebuilt on every resume.
	 */
	public void onResume() {
		// Call the main screen update

		// Get MIListActivity's internal ListView, populated with ListAdapter
		_l1ListView = getListView();

		// Any failure while loading or binding is printed and swallowed, so the screen keeps
		// whatever list it already had.
		try {
			// Get list data
			final MIL1Data layoutData = BaseLibWrapper.getL1Layout(this, getScreenId());

			// Blueprint of individual items
			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Set up the title bar view
			View headerTitleBar = findViewById(R.id.headerTitleBar);

			// Header title bar
			// Set up the title bar view using the corresponding layout file
			String headerTitleBarText = layoutData._headerTitle;
			// This header call passes the screen id together with the title from the layout data.
			Utils.setHeaderCommonSetup(MIL1ABAEActivity.this, headerTitleBar, getScreenId(), headerTitleBarText, false);


			MIActivityGroup myActivityGroup = (MIActivityGroup) (this.getParent() == null ? null : this.getParent().getParent());
			if(myActivityGroup != null){
				headerTitleBar.setVisibility(View.GONE);
			}else{
				headerTitleBar.setVisibility(View.VISIBLE);
			}
			
			// The list adapter
			ListAdapter mIL1ItemABAEGeneralAdapter = new MIL1ItemABAEGeneralAdapter(layoutData, this, inflater, null);

			// Send the adapter to the list view
			setListAdapter(mIL1ItemABAEGeneralAdapter);

			// Get the ListView for simplification
			ListView listView = _l1ListView;

			// Enable text filtering in the screen
			listView.setTextFilterEnabled(true);
			
			// Set the callback for list item touched events
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Items without a target screen ignore touches.
					if (((MIL1DataItem) parent.getItemAtPosition(position))._targetScreen != null) {
						
						// Use JumpExtras to pass additional information required by the target screen.
						JumpExtras jumpExtras = new JumpExtras();
						// The touched item's text is passed on as the title of the invoking
						// activity.
						jumpExtras.setInvokingActivityTitle(((MIL1DataItem) parent.getItemAtPosition(position))._text);
						
						// Inside an activity group the jump is executed at root group level
						if(MIL1ABAEActivity.this.getParent() != null && MIL1ABAEActivity.this.getParent().getParent() != null){
							
							// Inside a nested group the jump runs at root-group level; otherwise
							// it runs at the parent group level.
							GlobalSettings._activityFlowImplementation.jumpToTargetScreen(
									MIL1ABAEActivity.this,
									((MIL1DataItem) parent.getItemAtPosition(position))._targetScreen, //targetScreen,
									false, //requestForResult
									ActivityFlow.JumpExecutorLevel.ROOTGROUP_OR_WINDOW,
									ActivityFlow.JumpHistoryMode.KEEP_HISTORY,
									jumpExtras
							);
						}else{
							
							GlobalSettings._activityFlowImplementation.jumpToTargetScreen(
									MIL1ABAEActivity.this,
									((MIL1DataItem) parent.getItemAtPosition(position))._targetScreen, //targetScreen,
									false, //requestForResult
									ActivityFlow.JumpExecutorLevel.FATHERGROUP_OR_WINDOW,
									ActivityFlow.JumpHistoryMode.KEEP_HISTORY,
									jumpExtras
							);
						}
					}
				}
			});

		} catch (Exception e) {
			// Print the exception
			e.printStackTrace();
		}
		// super.onResume is called last, after the list has been rebuilt.
		super.onResume();
	}
}
