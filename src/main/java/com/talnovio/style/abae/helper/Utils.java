/*
 * Prepares a shared header title bar for an activity. It sets the title text in a font loaded from
 * the app's assets, hides the bar when the activity has a grandparent activity, and wires the
 * refresh button so that releasing it refreshes, through ActivityHelper, the screen recorded in
 * GlobalVariables. The Context passed in must be an Activity, since it is cast to one.
 */
package com.talnovio.style.abae.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovio.base.GlobalVariables;
import com.talnovio.base.activity.ActivityHelper;
import com.talnovio.style.abae.R;

public class Utils {

  private static void setHeaderTitleBarText(final Context context, View headerTitleBar, String headerTitleBarText) {
    // A null title leaves the TextView's text and typeface as they were.
    if (headerTitleBarText != null) {
      TextView txtHeaderTitle = (TextView) headerTitleBar.findViewById(R.id.txtHeaderTitle);
      txtHeaderTitle.setText(headerTitleBarText);

      Typeface tfTheSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/TheSans-Bold.otf");
      txtHeaderTitle.setTypeface(tfTheSansBold);
    }
  }

  public static void setHeaderCommonSetup(final Context context, View headerTitleBar, String screenId, String headerTitleBarText, boolean showImgChangeView) {
    setHeaderTitleBarText(context, headerTitleBar, headerTitleBarText);

    // Visible when the activity has no parent, or a parent that has none itself; hidden only when
    // there are two levels of parent activity above it.
    if (((Activity) context).getParent() != null && ((Activity) context).getParent().getParent() != null) {
      headerTitleBar.setVisibility(View.GONE);
    } else {
      headerTitleBar.setVisibility(View.VISIBLE);
    }

    final LinearLayout btnHeaderTitleRefresh = (LinearLayout) headerTitleBar.findViewById(R.id.btnHeaderTitleRefresh);
    btnHeaderTitleRefresh.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true on the press keeps the button receiving the rest of the gesture,
        // including the release and cancel events handled below.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          btnHeaderTitleRefresh.setBackgroundResource(R.drawable.img_abae_button_moreoptions_pressed);
          return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          try {
            String screenIdToRefresh = GlobalVariables.currentScreenId;
            // Uses the parent activity as context when there is one, and the screen id read at
            // release time rather than the screenId argument.
            Context rootContext = context;
            if (((Activity) context).getParent() != null) {
              rootContext = ((Activity) context).getParent();
            }
            ActivityHelper.refreshScreen(rootContext, screenIdToRefresh);
          } catch (Exception e) {
            e.printStackTrace();
          }
          btnHeaderTitleRefresh.setBackgroundResource(R.drawable.img_abae_button);
        }
        // Both release and cancel restore the normal background, so a gesture that is cancelled
        // still ends unpressed.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
          btnHeaderTitleRefresh.setBackgroundResource(R.drawable.img_abae_button);
        }

        return false;
      }
    });
  }
}
