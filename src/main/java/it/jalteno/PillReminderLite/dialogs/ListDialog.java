/*
 * Shows a non-cancelable dialog with an optional message above a list of log dates read through a
 * cursor loader. The caller supplies the loader with setCursorLoader and a DialogResultListener
 * with setListener. onAttach starts loader LOADER_ID, onCreateLoader hands back the supplied
 * loader, and onLoadFinished swaps each fresh cursor into the adapter built in onCreateView. So
 * setCursorLoader must run before the fragment is attached, and setListener before its view is
 * created.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.app.Activity;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.database.AbstractCursorLoader;
import it.jalteno.PillReminderLite.list.LogDialogListAdapter;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.util.ReminderUtils;

import org.apache.log4j.Logger;

public class ListDialog extends DialogFragment implements LoaderManager.LoaderCallbacks {

    private static final String TAG = "ListDialogF";
    private final Logger log = Logger.getLogger(TAG);

    private static final int LOADER_ID = 1;
    /**
     * Parallel arrays: the log_date column at index 0 is bound to the view R.id.log_date at the
     * same index.
     */
    private static final String[] columns = new String[]{"log_date"};
    private static final int[] viewIds = new int[]{R.id.log_date};

    private LogDialogListAdapter adapter;
    private String icon;
    private int dialogStyle = DialogFragment.STYLE_NO_TITLE;
    private String title;
    private Toolbar toolbar;
    int id = -1;
    DialogResultListener listener;
    private String message;
    /**
     * Set only through setCursorLoader; onCreateLoader returns it as it is, so it is null if never
     * supplied.
     */
    private AbstractCursorLoader loader;

    public static ListDialog newInstance(int id, String icon, String title, String message) {

        ListDialog frag = new ListDialog();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("icon", icon);
        args.putString("title", title);
        args.putString("message", message);

        frag.setArguments(args);
        // Back presses and outside taps do not dismiss it; the toolbar close item does, while the
        // two buttons only report to the listener.
        frag.setCancelable(false);
        return frag;
    }


    /**
     * Because the loader starts on attach, the one from setCursorLoader must already be present;
     * initLoader reuses an existing loader with the same id instead of asking onCreateLoader
     * again.
     */
    @Override
    public void onAttach(Activity mainActivity) {
        super.onAttach(mainActivity);

        log.trace("onAttach(): ");
        // Start the loader for the log list
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = this.getArguments().getInt("id");
        icon = this.getArguments().getString("icon");
        title = this.getArguments().getString("title");
        message = this.getArguments().getString("message");


        setStyle(dialogStyle, ThemeManager.getDialogStyleId());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_wo_scrollview, container, false);
        View dialogBodyView = inflater.inflate(R.layout.dialog_body_list, null);

        ReminderUtils.applyDimBackground(this.getDialog().getWindow());

        toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            int primaryColor = getResources().getColor(R.color.color_primary_pink);

            TypedArray array = getActivity()
                    .obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            if (array != null) {
                primaryColor = array.getColor(0, primaryColor);
                array.recycle();
            }
            toolbar.setBackgroundColor(primaryColor);
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(getResources().getColor((R.color.white)));

            toolbar.inflateMenu(R.menu.toolbar_menu);
            for (int i = 0; i < toolbar.getMenu().size(); ++i) {
                toolbar.getMenu().getItem(i).setIcon(ThemeManager.applyItemColorFilter(toolbar.getMenu().getItem(i).getIcon()));
            }
            // The close item reports BUTTON_NEUTRAL to the listener, when one is set, and
            // dismisses the dialog.
            toolbar.setOnMenuItemClickListener(new ListMenuCloseListener(this));

            if (icon != null) {
                toolbar.setLogo(ThemeManager.getDrawable(icon));
            }
        }

        TextView messageView = (TextView) dialogBodyView.findViewById(R.id.tv_list_desc);
        if (message != null) {
            messageView.setText(message);
        }

        ListView logs = (ListView) dialogBodyView.findViewById(android.R.id.list);
        // Keeps an enclosing scroll view from taking over drags while a finger is down on the
        // list, so the list itself can scroll.
        logs.setOnTouchListener(new ListTouchListener(this));

        // Starts with no cursor; rows appear once onLoadFinished swaps one in, and the flag
        // registers a content observer on cursors the adapter holds.
        this.adapter = new LogDialogListAdapter(
                getActivity(), R.layout.dialog_body_list_element,
                null,
                columns,
                viewIds,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        logs.setAdapter(adapter);

        Button positive = (Button) dialogView.findViewById(R.id.positiveButton);
        positive.setText(R.string.button_cancel);
        // Buttons get handlers only when a listener is already set; Cancel reports
        // BUTTON_POSITIVE, Proceed reports BUTTON_NEGATIVE, and neither dismisses the dialog.
        if (listener != null) {
            positive.setOnClickListener(new ListPositiveListener(this));
        }

        Button negative = (Button) dialogView.findViewById(R.id.negativeButton);
        negative.setText(R.string.button_proceed);
        if (listener != null) {
            negative.setOnClickListener(new ListNegativeListener(this));
        }


        LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.content);
        contentLayout.addView(dialogBodyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return dialogView;
    }

    /**
     * A null argument is ignored, so an earlier loader stays in place.
     */
    public void setCursorLoader(AbstractCursorLoader loader) {
        if (loader != null)
            this.loader = loader;
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    /**
     * Null until onCreateView has built the adapter.
     */
    public SimpleCursorAdapter getAdapter() {
        return adapter;
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        log.trace("onCreateLoader(): id: " + id + " loader: " + loader + " LOG_LIST_LOADER: " + LOADER_ID);
        // Only LOADER_ID maps to the supplied loader; any other id gets null.
        if (LOADER_ID == id) {
            return loader;
        }

        return null;
    }


    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        // The raw LoaderCallbacks signature passes Object; the cast routes it to the typed
        // overload below.
        onLoadFinished(loader, (Cursor) data);
    }


    public void onLoadFinished(android.support.v4.content.Loader loader, Cursor cursor) {

        log.trace("onLoadFinished():");
        try {
            // Results from another loader, a null cursor or one already closed are dropped,
            // leaving the current cursor in the adapter.
            if (LOADER_ID == loader.getId() && cursor != null && !(cursor.isClosed())) {
                adapter.swapCursor(cursor);
            }

        } catch (Exception e) {

            // Any exception from the swap is logged at trace level and not rethrown.
            log.trace("onLoadFinished(): Error:", e);
        }
    }


    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        log.trace("onLoaderReset():");
        // Detaches the cursor the loader is about to release; swapCursor hands back the old cursor
        // without closing it.
        adapter.swapCursor(null);
    }

}
