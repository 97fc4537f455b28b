/*
 * Shows an incoming PK invite with the inviter's avatar, nickname and PK length, plus accept and
 * refuse buttons that report through one listener. setInvite must be called before show, because
 * show fills the views from the stored invite each time the dialog opens.
 */
package com.lormedex.feizao.live.pk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.live.model.OnInvitePK;

public class InvitePkDialog extends Dialog {
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView pkTimeView;
    private Button acceptButton;
    private Button refuseButton;

    private DialogInterface.OnClickListener clickListener;

    private OnInvitePK invite;

    public InvitePkDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invide_pk);

        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        acceptButton = findViewById(R.id.btn_accept);
        refuseButton = findViewById(R.id.btn_refuse);
        pkTimeView = findViewById(R.id.tv_pk_time);

        // The button handlers need the views found above, so binding comes after the lookups.
        bindButtons();
    }

    private void bindButtons() {
        // Accept maps to BUTTON_POSITIVE and refuse to BUTTON_NEGATIVE; the dialog is dismissed
        // before the listener runs.
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) clickListener.onClick(InvitePkDialog.this, Dialog.BUTTON_POSITIVE);
            }
        });
        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) clickListener.onClick(InvitePkDialog.this, Dialog.BUTTON_NEGATIVE);
            }
        });
    }

    public void setInvite(OnInvitePK invite) {
        this.invite = invite;
    }

    @Override
    public void show() {
        // super.show comes first because onCreate, which finds the views, runs during the first
        // show; binding before it would meet null views.
        super.show();
        bindInvite();
    }

    private void bindInvite() {
        nicknameView.setText(invite.nickname);
        // pkTime is divided by 60 with integer division, so 300 shows 5 and 330 also shows 5; the
        // number is wrapped in a colored font tag and the formatted string is parsed as HTML.
        pkTimeView.setText(Html.fromHtml(getContext().getString(R.string.invite_pk_time_hint, "<font color = '#ff0071'>" + invite.pkTime / 60 + "</font>")));
        ImageLoader.getInstance().loadImage(FeizaoApp.appContext, avatarView, invite.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default);
    }

    public void setButtonListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
