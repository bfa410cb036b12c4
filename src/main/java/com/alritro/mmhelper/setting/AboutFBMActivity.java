/*
 * Shows a scrollable about text with a logo, and tapping the logo toasts the version name the
 * package manager reports for this app. onCreate sets the layout and looks up the views before it
 * attaches the click listener, because the listener is set on the logo view found there.
 */
package com.alritro.mmhelper.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import android.view.View;
import android.widget.Toast;
import android.content.pm.PackageManager;

public class AboutFBMActivity extends Activity {
    private TextView aboutText;
    private ImageView logoImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_about_fbm);
        initViews();
        bindClickListeners();
    }

    private void initViews() {
        logoImage = (ImageView) findViewById(R.id.aty_logo);
        aboutText = (TextView) findViewById(R.id.aty_about_fbm_text);
        // ScrollingMovementMethod lets the text scroll inside its own view when it is longer than
        // the space the layout gives it.
        aboutText.setMovementMethod(new ScrollingMovementMethod());
    }

    private void bindClickListeners() {
        logoImage.setOnClickListener(new AboutLogoClickListener(this));
    }

    /**
     * Shows the installed version name.
     */
    static final class AboutLogoClickListener implements View.OnClickListener {
        private final AboutFBMActivity activity;

        AboutLogoClickListener(AboutFBMActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            try {
                // Flag 0 asks only for the basic package info, and versionName is read from the
                // installed package.
                String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                Toast.makeText(activity, versionName, Toast.LENGTH_SHORT).show();
            } catch (PackageManager.NameNotFoundException e) {
                // Reached only if the package manager does not know this package name; the stack
                // trace is printed and no toast appears.
                e.printStackTrace();
            }
        }
    }
}
