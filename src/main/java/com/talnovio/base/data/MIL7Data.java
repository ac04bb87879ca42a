/*
 * Adds one image per aggregator item, each item's _img, after the common screen names; a null
 * _aggregatorItems adds nothing. The _aggregatorType and the preload and focus fields take no part
 * in gathering names.
 */
package com.talnovio.base.data;

import android.content.Context;

import com.talnovio.base.data.subdata.MIL7DataAggregatorItem;
import com.talnovio.base.helper.Utils;

import java.util.ArrayList;

/**
 * Aggregator screen
 */
public class MIL7Data extends MICommonData implements IMIData {
    public String _aggregatorType;

    /**
     * Left null until filled; its elements must be non-null, since each one's _img is read
     * directly.
     */
    public ArrayList<MIL7DataAggregatorItem> _aggregatorItems = null;

    public Boolean _aggregatorPreloadScreens;
    public Integer _aggregatorFocusIndex;
    public String _aggregatorFocusPosition;


    /**
     * Returns a list of gathered MI file names
     */
    @Override
    public ArrayList<String> getResourceFileNameList(Context context) {
        ArrayList<String> res = new ArrayList<String>();

        // Super class elements
        res.addAll(super.getResourceFileNameList(context));

        // Images
        if (_aggregatorItems != null)
            for (MIL7DataAggregatorItem item : _aggregatorItems)
                Utils.addItemToArrayList(res, item._img);

        return res;
    }

}
