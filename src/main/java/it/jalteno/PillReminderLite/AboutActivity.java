package it.jalteno.PillReminderLite;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalteno.PillReminderLite.fragments.PillReminderListener;
import it.jalteno.PillReminderLite.dialogs.DialogResultCallback;
import it.jalteno.PillReminderLite.dialogs.LicenseDialogFragment;
import it.jalteno.PillReminderLite.util.DialogMessageBuffer;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

import org.apache.log4j.Logger;

public class AboutActivity extends MyDialogFragmentActivity implements View.OnClickListener
, DialogResultCallback, PillReminderListener {
	
    private final Logger logger = Logger.getLogger("AboutA");

    public final static int DIALOG_ID_LICENSE = 1;
    private final static String FRAGMENT_TAG = "AboutA";
    
    private TextView versionView;
    private TextView copyrightView;

    private Button closeButton;
    private Button licenseButton;
    
    private Toolbar toolbar;

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // no title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog frame and the about body are inflated separately with no parent, and the body
        // is then placed into the frame's content container.
        View contentView = inflater.inflate(R.layout.dialog, null);
        View about_content = inflater.inflate(R.layout.dialog_body_about, null);
        
        LinearLayout layout =  (LinearLayout)contentView.findViewById(R.id.content);
        // The about body is added to the frame's R.id.content layout at wrap-content size.
        layout.addView(about_content, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        
        ReminderUtils.makeWindowTranslucent(this);
        
        // The no-title feature requested at the top of onCreate must come before this call;
        // requesting window features after content is set throws.
        setContentView(contentView);
        
        ThemeManager.initialize(getApplicationContext());
       	ReminderUtils.applyDimBackground(getWindow());
        
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		if (toolbar != null) {
			// Pink is the fallback color, used when the theme gives no colorPrimary.
			int color = getResources().getColor(R.color.color_primary_pink);
		  	
			// Reads colorPrimary from the current theme; getColor returns the fallback if the
			// attribute is missing, and the array is recycled afterwards.
			TypedArray ta = obtainStyledAttributes(new int[] {R.attr.colorPrimary});
			if (ta != null) {
				color = ta.getColor(0, color);
				ta.recycle();
			}
			
			toolbar.setBackgroundColor(color);
			toolbar.setTitle(R.string.about_dialog_title);
			toolbar.setTitleTextColor(getResources().getColor(R.color.white));
			toolbar.setNavigationIcon(null);
			toolbar.inflateMenu(R.menu.toolbar_menu);
			// Tints each inflated menu icon with ThemeManager's filter so the icons match the
			// theme.
			for (int i=0; i<toolbar.getMenu().size(); i++) {
				toolbar.getMenu().getItem(i).setIcon(ThemeManager.applyItemColorFilter(toolbar.getMenu().getItem(i).getIcon()));
			}
			toolbar.setOnMenuItemClickListener(new AboutMenuListener(this));
		  	toolbar.setLogo(ThemeManager.getDrawable("pillreminder"));
		}

       	// pinfo stays null if the lookup fails, and the version row is then hidden.
       	PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			logger.error("onCreate(): PackageInfo error: ", e);
		}

		versionView = (TextView)findViewById(R.id.tv_about_version);
        if (pinfo != null) {
        	// The version text is the label, a space, and versionName.
        	versionView.setText(getResources().getString(R.string.about_dialog_version)+" "+pinfo.versionName);
        } else {
        	versionView.setVisibility(View.GONE);
        }
        
        copyrightView = (TextView)findViewById(R.id.tv_about_copyright);
        copyrightView.setText(R.string.copyright);
      
        closeButton = (Button)findViewById(R.id.negativeButton);
        closeButton.setOnClickListener(this);
        closeButton.setText(R.string.button_close);
        
        licenseButton = (Button)findViewById(R.id.positiveButton);
        licenseButton.setOnClickListener(this);
        licenseButton.setText(R.string.button_license);
       
        ReminderUtils.initializeDialogMessageBuffer(getSupportFragmentManager());
        // A license dialog recreated under FRAGMENT_TAG gets this activity as its listener again,
        // because the listener is only ever set in code, here and in openDialog.
        Fragment frag = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if(frag != null) {
        	// Only an exact LicenseDialogFragment class match gets the listener; any other
        	// fragment under the tag is left alone.
        	if (frag.getClass().equals(LicenseDialogFragment.class)) {
        		LicenseDialogFragment dialog = (LicenseDialogFragment)frag;
        		dialog.setListener(this);
        	}
        }
	}
    
	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the two fields set in onCreate.
		if (v == closeButton) {
			finish();
		}
		else if (v == licenseButton) {
			openDialog(DIALOG_ID_LICENSE);
		}
	}

	@Override
    public void onResume() {
        logger.trace("onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        logger.trace("onPause");
        super.onPause();
    }        
    @Override
    public void onStart() {
        logger.trace("onStart");
        super.onStart();
    }
    @Override
    public void onStop() {
        logger.trace("onStop");
        super.onStop();
    }

    void removeFragment(DialogFragment frag) {
    	ReminderUtils.dismissAppDialog(getSupportFragmentManager(), frag, this.getClass().toString());
	
    }
   
    void openDialog(int id) {
    	FragmentManager fm = getSupportFragmentManager();

    	DialogFragment frag;
    	// At most one dialog lives under FRAGMENT_TAG: any existing one is removed before a new
    	// one is shown, even for an unknown id.
    	frag = (DialogFragment)fm.findFragmentByTag(FRAGMENT_TAG);
    	if (frag != null) {
    		removeFragment(frag);
    	}

    	switch (id) {
	    	case DIALOG_ID_LICENSE: {
	    		final LicenseDialogFragment myDialog = LicenseDialogFragment.newInstance(id);
	    		myDialog.setListener(this);
	    		// The dialog is shown through ReminderUtils under the shared tag, with this
	    		// class's name passed along.
	    		ReminderUtils.showDialogMessage(fm, myDialog, FRAGMENT_TAG, this.getClass().toString());
	    		
	    		break;
	    	}
	    	
	    	default:
	    		break;
    	}
    }
    
	@Override
	public void onDialogResult(int requestCode, int resultCode, DialogFragment frag) {
		switch (requestCode) {
		case DIALOG_ID_LICENSE:
			switch (resultCode) {
			// Only the positive button removes the license dialog; other result codes leave it in
			// place.
			case Dialog.BUTTON_POSITIVE:
				removeFragment(frag);
			break;
			}
			break;
		}
	}

	@Override
	public void onPillStateReady(DialogMessageBuffer buffer) {
		logger.trace("onLoadMessageBuffer(): ");
		// Messages collected in the buffer are shown via ReminderUtils, with this class's name
		// passed along.
		ReminderUtils.flushBufferedMessages(buffer, this.getClass().toString());
	}
}
