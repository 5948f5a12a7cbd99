/*
 * Shows the license text in a themed dialog with a toolbar close item, a single close button, and
 * a WebView filled from the licenses raw resource. onCreateView reads that resource line by line,
 * replaces each %TEXT_COLOR% placeholder with the theme's dialog text color as #RRGGBB, and loads
 * the result as HTML. The close item and the button are handled by separate listener classes,
 * which read dialogId and listener from this fragment.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.ReminderUtils;
import it.jalteno.PillReminderLite.util.ThemeManager;

/**
 * Dialog showing the licenses.
 * 
 * 
 */
public class LicenseDialogFragment extends DialogFragment {

    private Toolbar toolbar;
    private int style = DialogFragment.STYLE_NO_TITLE;

    int dialogId = -1;

    /**
     * Null by default. Set it through setListener before the view is created, or the close button
     * gets no click handler.
     */
    DialogResultCallback listener = null;

    /**
     * Builder for dialogs.
     * @return
     *         the new instance of the dialog
     */
    public static LicenseDialogFragment newInstance(int id) {
        LicenseDialogFragment frag = new LicenseDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        frag.setArguments(args);
        frag.setCancelable(true);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dialogId stays -1 until this line copies it from the arguments.
        dialogId = getArguments().getInt("id");
        int theme = ThemeManager.getHeaderStyleId();
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog, container, false);
        ReminderUtils.applyDimBackground(getDialog().getWindow());

        toolbar = (Toolbar)root.findViewById(R.id.toolbar);
        if(toolbar != null) {
            int colorPrimary = getResources().getColor(R.color.color_primary_pink);
            TypedArray styledAttributes = getActivity().obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            if(styledAttributes != null) {
                colorPrimary = styledAttributes.getColor(0,colorPrimary);
                styledAttributes.recycle();
            }
            toolbar.setBackgroundColor(colorPrimary);
            toolbar.setTitle(R.string.about_license_dialog_title);
            toolbar.setTitleTextColor(getResources().getColor(R.color.white));
            toolbar.inflateMenu(R.menu.toolbar_menu);
            for(int i = 0; i< toolbar.getMenu().size();i++) {
                toolbar.getMenu().getItem(i).setIcon(ThemeManager.applyItemColorFilter(toolbar.getMenu().getItem(i).getIcon()));
            }
            toolbar.setOnMenuItemClickListener(new LicenseMenuItemListener(this));
            // The logo is always the same drawable name, not one passed in as the legend dialog
            // allows.
            toolbar.setLogo(ThemeManager.getDrawable("pillreminder"));
        }

        Button positiveButton = (Button) root.findViewById(R.id.positiveButton);
        positiveButton.setText(R.string.button_close);

        if (listener != null) {
            positiveButton.setOnClickListener(new LicensePositiveClickListener(this));
        }

        // Only one button is offered, so the negative button in the shared dialog layout is
        // hidden.
        root.findViewById(R.id.negativeButton).setVisibility(View.GONE);

        // The body is inflated without a parent, then added to the content container with
        // full-size layout params.
        View body = inflater.inflate(R.layout.dialog_body_license, null);
        LinearLayout content = (LinearLayout) root.findViewById(R.id.content);
        content.addView(body, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebView browser = (WebView) root.findViewById(R.id.wvLicenseContent);
        InputStream is = getResources().openRawResource(R.raw.licenses);

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            // Appends a newline after each line because readLine strips line terminators.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException ignored) {
        }
        // A read error keeps whatever was read so far in sb. Closing the reader also closes the
        // raw stream, and it happens in either case.
        try { reader.close(); } catch (IOException ignored) { }
        int color = ThemeManager.getColor("dialog_text_color",true);
        // Masking with 0xFFFFFF drops the alpha byte, and %06X pads to six uppercase digits:
        // 0xFF336699 becomes 336699.
        String hexColor = String.format("%06X", (0xFFFFFF & color));
        // Keeps the last six digits, which after the mask is the whole string, so the placeholder
        // gets #336699.
        hexColor ="#"+hexColor.substring(hexColor.length()-6,hexColor.length());
        // The color is substituted into the HTML string before it is loaded, since loadData takes
        // the page as data rather than as a file.
        browser.loadData(sb.toString().replace("%TEXT_COLOR%",hexColor), "text/html", "utf-8");

        return root;
    }

    /**
     * Set a listener to communicate back with the activity.
     * 
     * @param listener
     *            the listener to use.
     */
    public void setListener(DialogResultCallback listener) {
        this.listener = listener;
    }

    
}
