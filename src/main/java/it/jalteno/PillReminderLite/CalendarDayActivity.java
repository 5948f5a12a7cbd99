/*
 * Shows one calendar day as two swipeable tabs, overview and notes, above a banner ad, titled with
 * the date from the launching intent. onCreate loads the ad, builds the pager from class-name and
 * title pairs, links the tab strip, themes the toolbar and enables up navigation. The ad view is
 * resumed, paused and destroyed along with the activity's lifecycle.
 */
package it.jalteno.PillReminderLite;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdView;

import it.jalteno.PillReminderLite.fragments.CalendarDayOverviewFragment;
import it.jalteno.PillReminderLite.fragments.NotesFragment;
import it.jalteno.PillReminderLite.fragments.PillReminderListener;
import it.jalteno.PillReminderLite.util.DialogMessageBuffer;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.StringPair;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CalendarDayActivity extends MyFragmentActivity
		implements View.OnClickListener, PillReminderListener {
	private final static String TAG = "CalendarDayFA";
	/* Output logger */
    private final Logger logger = Logger.getLogger(TAG);

    public final static String EXTRA_CONTRACEPTION_DAY = "mContraceptionDay";
	
	public final static int RESULT_PAUSE_SKIPPED = 20;
	public final static int RESULT_PAUSE_SKIP_DELETED = 21;
	public final static int RESULT_NEW_CYCLE = 22;
	public final static int RESULT_NEW_CYCLE_DELETED = 23;
	
	/**
	 * Builds the tag the support FragmentPagerAdapter gives its pages, "android:switcher:" + pager
	 * id + ":" + index, so a page fragment can be found by position; index 1 gives the notes page.
	 */
	static String getFragmentTag(CalendarDayActivity activity, int index)
	{
	    return "android:switcher:" + R.id.pager + ":" + index;
	}
	
	LinearLayout fallbackAdView;
	AdView adView;
	
	/* Layout Variables */
	private ViewPager pager;
	private PagerSlidingTabStrip tabStrip;
	
	private CalendarDayPagerAdapter pagerAdapter;
	
	/* Selected date */
	private Date selectedDate = null;
	
	boolean adLoaded = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The progress feature has to be requested before super.onCreate and setContentView.
		this.supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	
		super.onCreate(savedInstanceState);
		
		logger.trace("onCreate(): ");
		
        ReminderUtils.makeWindowTranslucent(this);
		
		this.setContentView(R.layout.pillreminder_calendar_day);
		
		adView = (AdView)this.findViewById(R.id.adView);
		fallbackAdView = (LinearLayout)this.findViewById(R.id.adLayout);
		
		// Create an ad request.
		com.google.android.gms.ads.AdRequest adRequest = ReminderUtils.buildAdRequest();
		
		// Start loading the ad
		adView.loadAd(adRequest);
		
		// CalendarDayAdListener is attached after loading starts and receives the ad's load
		// callbacks.
		adView.setAdListener(new CalendarDayAdListener(this));
		
		// Each pair holds a fragment class name and a tab title; the list order sets the page
		// index, so overview is 0 and notes is 1.
		List<StringPair> pages = new Vector<StringPair>();
		pages.add(new StringPair(
				CalendarDayOverviewFragment.class.getName(),
				this.getResources().getString(R.string.calendarday_indicator_overview_title)));
		pages.add(new StringPair(
				NotesFragment.class.getName(),
				this.getResources().getString(R.string.calendarday_indicator_notes_title)));
		
		pagerAdapter = new CalendarDayPagerAdapter(this, this.getSupportFragmentManager(), pages);
		pager = (ViewPager)this.findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		
		tabStrip = (PagerSlidingTabStrip)this.findViewById(R.id.indicator);
		// The pager must already have its adapter when the strip is attached, since the strip
		// builds its tabs from it.
		tabStrip.setViewPager(pager);
		// Page changes are listened to through the tab strip, which was just attached to the
		// pager.
		tabStrip.setOnPageChangeListener(new CalendarDayPageListener(this));
		
		Toolbar actionBar = (Toolbar) findViewById(R.id.actionBar);
        if (actionBar != null) {
        	this.setSupportActionBar(actionBar);
		  	int color = getResources().getColor(R.color.color_primary_pink);
		  	
			TypedArray ta = obtainStyledAttributes(new int[] {R.attr.colorPrimary});
			if (ta != null) {
				color = ta.getColor(0, color);
				ta.recycle();
			}
			
			actionBar.setBackgroundColor(color);
	    }
		
        // An action bar exists here when the toolbar above was found, or when the theme supplies
        // one.
        ActionBar ab = this.getSupportActionBar();
        if(ab != null)
        {
        	ab.setDisplayShowTitleEnabled(true);

        	ab.setDisplayShowHomeEnabled(true);
        
        	ab.setDisplayHomeAsUpEnabled(true);
        }
        
        Bundle b = this.getIntent().getExtras();
        // The date extra is read only when the intent carries extras; without them selectedDate
        // stays null and the title is left unchanged.
        if(b != null)
        {
	        selectedDate = (Date)b.getSerializable(EXTRA_CONTRACEPTION_DAY);
	        logger.debug("onCreate(): mContraceptionDay: "+selectedDate);
	        
            // The title uses the device's short date format for the user's locale.
            ab.setTitle(DateFormat.getDateFormat(this).format(selectedDate));
        }

        ReminderUtils.initializeDialogMessageBuffer(this.getSupportFragmentManager());
	}
	
	@Override
    public void onResume() {
		logger.trace("onResume(): ");
        super.onResume();
        // The ad resumes after super.onResume and pauses before super.onPause, so it only runs
        // while the activity is in the foreground.
        adView.resume();
    }

    @Override
    public void onPause() {
    	logger.trace("onPause(): ");
    	adView.pause();
        super.onPause();
    }

    @Override
    public void onStart() {
		logger.trace("onStart(): ");
        super.onStart();
    }

    @Override
    public void onStop() {
   	    logger.trace("onStop(): ");
        super.onStop();
    }
    
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	       case android.R.id.home:
				// the home button closes this screen
		       finish();
		       return true;
		}   
	
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPillStateReady(DialogMessageBuffer buffer) {
		logger.trace("onLoadMessageBuffer(): ");
		ReminderUtils.flushBufferedMessages(buffer, this.getClass().toString());
	}

	@Override
	public void onClick(View v) {
		// Any click routed to this activity opens the Play Store.
		ReminderUtils.openPlayStore(this);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	logger.trace("onActivityResult(): requestCode: "+requestCode+ " resultCode: "+resultCode);
    	
    	super.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public void onDestroy() {
    	// Every exception from the ad view is ignored; super.onDestroy() runs either way.
    	try {
    		logger.trace("onDestroy():");
        	adView.destroy();
        	
    	}
    	catch (Exception e) {}
    	super.onDestroy();
    }
    
}
