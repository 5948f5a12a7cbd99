/*
 * Builds a non-cancelable dialog from its arguments: a toolbar title and icon, a body that is
 * either message text or a caller-given layout, and up to two buttons. A button whose text is null
 * is hidden. Shown buttons report to the DialogResultListener, which must be set before the view
 * is created. An optional style id overrides ThemeManager's dialog style.
 */
package it.jalteno.PillReminderLite.dialogs;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalteno.PillReminderLite.R;
import it.jalteno.PillReminderLite.util.ThemeManager;
import it.jalteno.PillReminderLite.util.ReminderUtils;

public class MessageDialog extends DialogFragment {

    private String icon;
    private int dialogStyle = DialogFragment.STYLE_NO_TITLE;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    /**
     * -1 means no custom body; the layout is used only when message is null.
     */
    private int contentLayout = -1;
    private Toolbar toolbar;
    /**
     * Stays -1 until onCreate reads it, and is reported as dialogId to the listener.
     */
    int id = -1;
    DialogResultListener listener = null;

    /**
     * Passes -1 for styleId, so ThemeManager's style applies.
     */
    public static MessageDialog newInstance(int id, int contentLayout, String icon, String title, String message, String positiveText, String negativeText) {
        return newInstance(id, contentLayout, icon, title, message, positiveText, negativeText, -1);
    }


    public static MessageDialog newInstance(int id, int contentLayout, String icon, String title, String message, String positiveText, String negativeText, int styleId) {

        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("content", contentLayout);
        args.putString("icon", icon);
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveButtonText", positiveText);
        args.putString("negativeButtonText", negativeText);
        // The theme key is stored only for a real style; onCreate reads it back with -1 as the
        // default, so both cases meet the same check.
        if (styleId != -1)
            args.putInt("theme", styleId);

        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        id = this.getArguments().getInt("id");
        // newInstance always stores this key, -1 included, so no default is needed.
        contentLayout = this.getArguments().getInt("content");
        icon = this.getArguments().getString("icon");
        title = this.getArguments().getString("title");
        message = this.getArguments().getString("message");
        positiveText = this.getArguments().getString("positiveButtonText");
        negativeText = this.getArguments().getString("negativeButtonText");
        int themeId = this.getArguments().getInt("theme", -1);

        // An explicit style takes precedence over ThemeManager's dialog theme.
        if (themeId != -1)
            setStyle(dialogStyle, themeId);
        else
            setStyle(dialogStyle, ThemeManager.getDialogStyleId());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog, container, false);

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
            // The close item reports BUTTON_NEUTRAL, when a listener is set, and dismisses the
            // dialog.
            toolbar.setOnMenuItemClickListener(new MessageMenuCloseListener(this));

            if (icon != null) {
                toolbar.setLogo(ThemeManager.getDrawable(icon));
            }
        }

        // With text but no listener the button shows yet does nothing when tapped; the button
        // handlers do not dismiss the dialog themselves.
        if (positiveText != null) {
            Button positive = (Button) dialogView.findViewById(R.id.positiveButton);
            positive.setText(positiveText);

            if (listener != null) {
                positive.setOnClickListener(new MessagePositiveListener(this));
            }
        } else {
            // GONE, unlike INVISIBLE, frees the button's space in the layout.
            dialogView.findViewById(R.id.positiveButton).setVisibility(View.GONE);
        }

        if (negativeText != null) {
            Button negative = (Button) dialogView.findViewById(R.id.negativeButton);
            negative.setText(negativeText);

            if (listener != null) {
                negative.setOnClickListener(new MessageNegativeListener(this));
            }
        } else {
            dialogView.findViewById(R.id.negativeButton).setVisibility(View.GONE);
        }

        // Message text wins: given both a message and a layout id, only the text is shown; with
        // neither, the content area stays empty.
        if (message != null) {

            View dialogBodyView = inflater.inflate(R.layout.dialog_body_message, null);
            ((TextView) dialogBodyView.findViewById(R.id.message)).setText(message);
            LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.content);
            contentLayout.addView(dialogBodyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (contentLayout != -1) {

            // Inflated without a parent, so the layout params come from the addView call below
            // rather than the layout's root.
            View dialogBodyView = inflater.inflate(contentLayout, null);
            LinearLayout contentLayoutView = (LinearLayout) dialogView.findViewById(R.id.content);
            contentLayoutView.addView(dialogBodyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return dialogView;
    }

    /**
     * Must run before onCreateView, since buttons built earlier keep no handler; the close item,
     * by contrast, reads this field at the moment it is tapped.
     */
    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

}
