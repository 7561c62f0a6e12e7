/*
 * Non-cancelable alert dialog showing a rationale message with positive and negative buttons,
 * built from a Bundle made by toBundle. Callers create it, set the arguments, show it and then
 * register a confirm listener. Only the positive button reaches that listener; the negative button
 * just lets the AlertDialog dismiss itself.
 */
package com.ixtalor.paysdk.permissions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class RationaleDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{

    /**
     * Argument keys shared by toBundle and onCreateDialog; a mismatch would leave the dialog
     * without its text.
     */
    public static final String KEY_RATIONALE_MESSAGE = "rationaleMessage";

    public static final String KEY_BUTTON_POSITIVE = "button_positive";

    public static final String KEY_BUTTON_NEGATIVE = "button_negative";

    public static Bundle toBundle(String rationaleMessage, String positive)
    {
        // The negative label stays null here, and onCreateDialog turns it into an empty string.
        return toBundle(rationaleMessage, positive, null);
    }

    public static Bundle toBundle(String rationaleMessage, String positive, String negative)
    {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RATIONALE_MESSAGE, rationaleMessage);
        bundle.putString(KEY_BUTTON_POSITIVE, positive);
        bundle.putString(KEY_BUTTON_NEGATIVE, negative);
        return bundle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle bundle = getArguments();
        String message = bundle.getString(KEY_RATIONALE_MESSAGE);
        String positiveButton = bundle.getString(KEY_BUTTON_POSITIVE) != null ? bundle.getString(KEY_BUTTON_POSITIVE) : "";
        String negativeButton = bundle.getString(KEY_BUTTON_NEGATIVE) != null ? bundle.getString(KEY_BUTTON_NEGATIVE) : "";
        return createFrameworkDialog(message, positiveButton, negativeButton, RationaleDialogFragment.this);
    }

    private AlertDialog createFrameworkDialog(String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener listener)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Not cancelable, so a back press or an outside tap cannot dismiss it and the user must
        // press a button.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton(negativeButton, listener);
        builder.setPositiveButton(positiveButton, listener);
        AlertDialog dialog = builder.show();

        // The buttons exist only once the dialog is shown, which is why show() comes before
        // getButton here.
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        positive.setTextColor(Color.BLACK);
        negative.setTextColor(Color.BLACK);

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // Callers set the listener after show(), so it may still be null. The check avoids a
            // crash in that case, and null is passed as the View because no view is involved.
            if (listener != null)
            {
                listener.onClick(null);
            }
        }

    }

    private View.OnClickListener listener;

    public void setOnConfirmClickListener(View.OnClickListener listener)
    {
        this.listener = listener;
    }

}
