/*
 * Builds and shows the card for a user tapped in a live room: name, id and role, with each option
 * row wired to one of two listeners supplied by the caller. The constructor fixes the layout. The
 * flag, tag and listener setters must be called before showDialog, because it reads them to decide
 * which rows are visible and what each click calls. After the card is shown, loadPerson fetches
 * the user's avatar and follow state and may reveal the follow row. A tap on that row calls
 * follow, which follows the anchor and reports success through actionClickListener.
 */
package cn.lormedex.feizao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.api.UserApi;

import tv.zenlemex.core.network.response.ApiResponse;

/**
 * 直播间用户卡片：昵称、id、身份，查看资料/举报/管理，关注主播、@TA、私聊。
 * role 为被点用户的身份：2 主播，3 管理员，1 普通用户；dialogTag 为 "2" 时当前用户是主播，可以管理他人。
 * 关注主播成功后 item_focus 的 tag 为 "true" 再交给 actionClickListener
 */
public class UserActionDialog extends Dialog {

    private final String name;
    private final String role;
    private final String uid;
    /**
     * Id of the room's anchor. A card whose uid equals it is the anchor's card, and follow sends
     * this id.
     */
    private final String moderatorId;
    private final boolean isPortrait;
    private String dialogTag;
    private boolean self;
    private View.OnClickListener itemClickListener;
    private View.OnClickListener actionClickListener;

    public UserActionDialog(Context context, String name, String role, String uid, String moderatorId, boolean isPortrait) {
        super(context);
        this.name = name;
        this.role = role;
        this.uid = uid;
        this.moderatorId = moderatorId;
        this.isPortrait = isPortrait;
        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_action);
        setCanceledOnTouchOutside(true);
    }

    public void setDialogTag(String dialogTag) {
        this.dialogTag = dialogTag;
    }

    /** 点的是自己：只能查看资料 */
    public void setSelf(boolean self) {
        this.self = self;
    }

    /** 查看资料、举报、管理 */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /** 关注、@TA、私聊 */
    public void setOnActionClickListener(View.OnClickListener listener) {
        this.actionClickListener = listener;
    }

    /** 横屏时卡片靠在打开它的头像旁 */
    public void setAnchorView(ImageView anchorView) {
        // In portrait, or with no view or window, the card keeps its default placement.
        if (isPortrait || anchorView == null || getWindow() == null) {
            return;
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // With TOP|START gravity, x and y act as offsets from the top-start corner, so the card
        // lands at the avatar's left edge just below it. For example, an avatar at (100, 300) with
        // height 60 puts the card at x 100, y 360.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = location[0];
        params.y = location[1] + anchorView.getHeight();
        getWindow().setAttributes(params);
    }

    public void showDialog() {
        // True when the card is for the anchor; a null uid never matches.
        boolean isModerator = uid != null && uid.equals(moderatorId);
        ((TextView) findViewById(R.id.tv_user_action_name)).setText(name);
        ((TextView) findViewById(R.id.tv_user_action_id)).setText(getContext().getString(R.string.chatgift_user_id, uid));
        TextView roleView = findViewById(R.id.tv_user_action_role);
        if ("2".equals(role)) {
            roleView.setText(R.string.chatgift_role_anchor);
        } else if ("3".equals(role)) {
            roleView.setText(R.string.chatgift_role_admin);
        } else {
            roleView.setVisibility(View.GONE);
        }

        bind(R.id.item_person_info, true, itemClickListener, true);
        bind(R.id.item_user_report, !self, itemClickListener, true);
        // The manage row needs all three conditions: the card is not self, it is not the anchor's
        // card, and the current user is the anchor (dialogTag "2").
        bind(R.id.item_user_manage, !self && !isModerator && "2".equals(dialogTag), itemClickListener, true);
        bind(R.id.item_speak, !self, actionClickListener, true);
        bind(R.id.item_chat, !self, actionClickListener, true);
        // The tag is reset on every showDialog, so the manage row always reaches itemClickListener
        // tagged "false".
        findViewById(R.id.item_user_manage).setTag("false");

        View focus = findViewById(R.id.item_focus);
        // The follow row stays hidden until loadPerson decides. Its click goes to follow and,
        // unlike the rows bound above, does not dismiss the card.
        focus.setVisibility(View.GONE);
        focus.setOnClickListener(v -> follow(v));
        // The card is shown before loading, so the request's result updates views that are already
        // on screen.
        show();
        // Following is offered only on the anchor's card, and not when the viewer is the anchor.
        loadPerson(isModerator && !self);
    }

    /**
     * When dismiss is true, a row click first dismisses the card and then calls the listener. With
     * a null listener, the row only closes the card.
     */
    private void bind(int id, boolean visible, View.OnClickListener listener, boolean dismiss) {
        View view = findViewById(id);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        view.setOnClickListener(v -> {
            if (dismiss) {
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    /** 头像与是否已关注主播 */
    private void loadPerson(final boolean canFollow) {
        // Without a uid nothing is fetched, so the avatar stays unset and the follow row stays
        // hidden.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        UserApi.getInstance().getPerson(uid).subscribe(new ApiObserver<Person>() {
            @Override
            public void onSuccess(Person person) {
                if (person == null) {
                    return;
                }
                ImageLoader.getInstance().loadImage(getContext(), (ImageView) findViewById(R.id.iv_user_action_avatar), person.headPic);
                // The fetched nickname is used only when the caller gave no name.
                if (TextUtils.isEmpty(name) && person.nickname != null) {
                    ((TextView) findViewById(R.id.tv_user_action_name)).setText(person.nickname);
                }
                // The row is shown only when following is allowed and the anchor is not already
                // followed.
                findViewById(R.id.item_focus).setVisibility(canFollow && !person.isAttention ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void follow(final View focus) {
        // With no logged-in user id the tap does nothing, and the row stays visible.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().id)) {
            return;
        }
        // Follows moderatorId, not uid. The row is visible only on the anchor's card, where the
        // two are equal.
        UserApi.getInstance().follow(moderatorId).subscribe(new ApiObserver<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The "true" tag lets actionClickListener tell a completed follow apart from the
                // other action rows, which carry no such tag. The row is then hidden so the anchor
                // cannot be followed twice from this card.
                focus.setTag("true");
                focus.setVisibility(View.GONE);
                if (actionClickListener != null) {
                    actionClickListener.onClick(focus);
                }
            }
        });
    }
}
