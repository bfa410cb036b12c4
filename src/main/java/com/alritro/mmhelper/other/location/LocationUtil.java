/*
 * Checks whether a usable location is stored and, when there is none, shows a dialog whose confirm
 * button runs a listener the caller supplies.
 */
package com.alritro.mmhelper.other.location;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.widget.InformationDialog;

public class LocationUtil {

    public static boolean hasPermission(){
    	// Reads the first entry of the shared coordinate list, which counts as usable unless it
    	// equals that literal or is null or empty. The literal is the receiver of equals, so a
    	// null entry does not throw.
    	return !"4.9E-324".equals(BaseApplication.long_lat_itude.get(0)) 
    	&& !TextUtils.isEmpty(BaseApplication.long_lat_itude.get(0));
    }
    
    public static void showLocationPermissionDialog(Context context, View.OnClickListener runnable) {
    	InformationDialog dialog = new InformationDialog(context, context.getString(R.string.no_location_permission_title), context.getString(R.string.no_location_permission_message));
    	dialog.setCancelable(false);
    	// The caller's listener is wrapped so that a null one is allowed, in which case the
    	// confirm button runs nothing.
    	dialog.setOnConfirmListener(new PermissionConfirmListener(runnable));
        dialog.show();
    }

    /** The dialog's confirm runs what the caller gave. */
    static final class PermissionConfirmListener implements View.OnClickListener {
        private final View.OnClickListener runnable;

        PermissionConfirmListener(View.OnClickListener runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onClick(View v) {
            if (runnable != null) {
                runnable.onClick(v);
            }
        }
    }
}
