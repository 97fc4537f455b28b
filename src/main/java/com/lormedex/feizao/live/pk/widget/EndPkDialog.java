/*
 * Confirmation dialog with two buttons; it closes itself, then reports which button was pressed
 * through a single DialogInterface listener.
 */
package com.lormedex.feizao.live.pk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.lormedex.feizao.R;

public class EndPkDialog extends Dialog {

    private DialogInterface.OnClickListener clickListener;

    private Button confirmButton;
    private Button cancelButton;

    public EndPkDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up here, and this runs on the first show, so the buttons exist only
        // from then on.
        setContentView(R.layout.dialog_end_pk);

        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying. The listener is read at click time, so
                // setButtonListener may be called before or after show.
                dismiss();
                if (clickListener != null) clickListener.onClick(EndPkDialog.this, Dialog.BUTTON_POSITIVE);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) clickListener.onClick(EndPkDialog.this, Dialog.BUTTON_NEGATIVE);
            }
        });
    }

    public void setButtonListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
