/*
 * Shows a themed dialog with a toolbar and a swipeable pager holding one LegendFragment page per
 * contraception type id. newInstance stores the id, icon, title, button text and type list in the
 * arguments Bundle. onCreate reads them back and builds the pager adapter, and onCreateView wires
 * up the toolbar, the button and the page indicator. The close menu item and the positive button
 * are handled by package-private listener classes, which read dialogId, listener and log straight
 * from this fragment. setListener must be called before the view is created, or the button reports
 * nothing.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.apache.log4j.Logger;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

/**
 * Dialog showing one legend page per contraception type.
 * 
 * 
 */
public class LegendDialogFragment extends DialogFragment {
    private static final String TAG = "LegendDialogF";
    private LegendPagerAdapter adapter;
    private Toolbar toolbar;
    private int style = DialogFragment.STYLE_NO_TITLE;
    private String title;
    private String buttonText;
    private String icon;

    /**
     * Must be non-null and hold only Integer values: onCreateView reads its size and the adapter
     * casts each element to Integer.
     */
    private ArrayList contraceptionTypes;

    /**
     * Stays -1 until onCreate copies the id from the arguments.
     */
    int dialogId = -1;

    /**
     * Package-private so that LegendPositiveClickListener can call it; when null, the positive
     * button gets no click handler.
     */
    DialogResultListener listener;

    /**
     * Package-private; LegendPagerAdapter logs through it.
     */
    final Logger log = Logger.getLogger(TAG);

    /**
     * Builder for dialogs.
     * 
     * @param id
     *            the id of the dialog.
     * @param icon
     *            the icon name to use for the dialog.
     * @param title
     *            the title of the dialog.
     * @param buttonText
     *            the button's text.
     * @param contraceptionTypes
     *            the contraception types, one legend page each.
     * @return the new instance of the dialog
     */
    public static LegendDialogFragment newInstance(int id, String icon, String title, String buttonText, ArrayList contraceptionTypes) {
        // The keys written to this Bundle must match the ones read back in onCreate, or the
        // dialog comes up with defaults or nulls.
        LegendDialogFragment frag = new LegendDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("icon", icon);
        args.putString("title", title);
        args.putString("buttonText", buttonText);
        // The raw list is passed where ArrayList<Integer> is expected, which compiles with only an
        // unchecked warning, so its elements must already be Integers.
        args.putIntegerArrayList("contraception_types", contraceptionTypes);
        frag.setArguments(args);
        // Lets the back key cancel the dialog; no code here reports that cancel to the listener.
        frag.setCancelable(true);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace("onCreate(): ");
        dialogId = getArguments().getInt("id");
        icon = getArguments().getString("icon");
        title = getArguments().getString("title");
        buttonText = getArguments().getString("buttonText");
        contraceptionTypes = getArguments().getIntegerArrayList("contraception_types");
        // setStyle belongs in onCreate, before the dialog is created, so that the header style is
        // applied to it.
        int theme = ThemeManager.getHeaderStyleId();
        setStyle(style, theme);
        // Uses the child fragment manager because the pages are fragments nested inside this
        // dialog fragment.
        adapter = new LegendPagerAdapter(this,getChildFragmentManager(),contraceptionTypes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log.trace("onCreateView(): ");
        // The pink resources are fallbacks, replaced below by the theme's colorPrimary and
        // colorAccent when the styled attributes resolve.
        int colorPrimary = getResources().getColor(R.color.color_primary_pink);
        int colorAccent = getResources().getColor(R.color.color_accent_pink);

        View root = inflater.inflate(R.layout.dialog_legend, container, false);
        ReminderUtils.applyDimBackground(getDialog().getWindow());
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        if(toolbar != null) {
            TypedArray styledAttributes = getActivity().obtainStyledAttributes(new int[]{R.attr.colorPrimary, R.attr.colorAccent});
            if(styledAttributes != null) {
                colorPrimary = styledAttributes.getColor(0,colorPrimary);
                colorAccent = styledAttributes.getColor(1,colorAccent);
                styledAttributes.recycle();
            }
            toolbar.setBackgroundColor(colorPrimary);
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.inflateMenu(R.menu.toolbar_menu);
            // Tints each inflated menu icon with the theme's item color filter.
            for(int i = 0; i< toolbar.getMenu().size();i++) {
                toolbar.getMenu().getItem(i).setIcon(ThemeManager.applyItemColorFilter(toolbar.getMenu().getItem(i).getIcon()));
            }
            toolbar.setOnMenuItemClickListener(new LegendMenuItemListener(this));
            if(icon != null){
                toolbar.setLogo(ThemeManager.getDrawable(icon));
            }
        }

        if(buttonText != null) {
            Button positiveButton = (Button) root.findViewById(R.id.positiveButton);
            positiveButton.setText(buttonText);

            // Checked only once, here, so a listener set after the view exists is never attached
            // to the button.
            if (listener != null) {
                positiveButton.setOnClickListener(new LegendPositiveClickListener(this));
            }
        }
        else
            root.findViewById(R.id.positiveButton).setVisibility(View.GONE);

        // set up views
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        indicator.setStrokeColor(colorPrimary);
        indicator.setFillColor(colorAccent);

        // A single page needs no indicator, so it is hidden when there are fewer than two types;
        // an empty list leaves an empty pager.
        if(contraceptionTypes.size() < 2)
            indicator.setVisibility(View.GONE);

        return root;
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

}
