/*
 * Fragment for the profile header of a one-on-one live user: it fills its views from a Person and
 * opens other screens when its counts or live badge are tapped. setUserId records whose profile it
 * is and whether that is the logged-in user; setPerson stores the Person and binds it right away.
 * bindUser writes to the views assigned in initViews, so a person can only be bound once those
 * lookups have run. Many branches depend on AnchorUtils.isAnchor(), which hides guard, verify,
 * chat-effect and fans-medal views for an anchor viewer and swaps which live layout is shown.
 * Theme 8 gets its own layout and fixed-size level icons.
 */
package com.lormedex.feizao.onevone.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LiveJumpUtils;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.library.util.StringUtil;
import com.lormedex.feizao.live.LiveRoomState;
import com.lormedex.feizao.live.model.event.JumpLiveEvent;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.lormedex.feizao.user.act.FollowingActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.lormedex.feizao.common.WebConstants;
import com.gj.basemodule.imageloader.ImageLoaderUtil;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.gj.basemodule.utils.AnchorUtils;
import com.lormedex.feizao.theme.model.ThemeConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

import tv.zenlemex.core.util.NumberFormatUtils;
import tv.zenlemex.core.util.ResourceUtils;

/**
 * 一对一直播的个人主页头部
 */
public class OVOUserHeaderFragment extends OVOBaseFragment {

    ImageView avatar;

    TextView bio;

    TextView followersCount;

    TextView followingCount;

    TextView vUser;

    TextView gender;

    TextView constellation;

    TextView userId;

    TextView nickname;

    TextView userMedals;

    View verticalDivider;

    TextView guardLabel;

    TextView guardCount;

    GifImageView chatGif;

    private LinearLayout partingLayout;
    /**
     * Parting and playing layouts may be absent from the inflated layout, so every use of them is
     * null-checked.
     */
    private LinearLayout playingLayout;
    /**
     * 这个id只是用来显示特定的用户信息
     */
    private String targetUserId;
    /**
     * Null until setPerson is called; the open and click handlers return early while it is null.
     */
    private Person person;
    /**
     * True only when targetUserId equals the logged-in user's id; it is forwarded to the followers
     * and following screens.
     */
    private boolean isSelf;

    private TextView liveStateText;
    private GifImageView liveStateIcon;

    /**
     * Also recomputes isSelf, so this must run before openFollowers or openFollowing for them to
     * get the right id and flag.
     */
    public void setUserId(String userId) {
        this.targetUserId = userId;
        isSelf = UserInfoConfig.getInstance().id.equals(this.targetUserId);
    }

    /**
     * Binding happens immediately; passing null stores null and bindUser returns without touching
     * any view.
     */
    public void setPerson(Person person) {
        this.person = person;
        bindUser();
    }

    /**
     * Anchor viewers never see the guard divider, label or count; every other viewer sees all
     * three.
     */
    private void updateGuardViews() {
        if (AnchorUtils.isAnchor()) {
            verticalDivider.setVisibility(View.GONE);
            guardCount.setVisibility(View.GONE);
            guardLabel.setVisibility(View.GONE);
        } else {
            verticalDivider.setVisibility(View.VISIBLE);
            guardCount.setVisibility(View.VISIBLE);
            guardLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every text update below that is guarded by an emptiness check leaves the view's previous
     * text in place when the value is empty, rather than clearing it.
     */
    private void bindUser() {
        if (null == person) return;

        updateGuardViews();

        String nick = person.nickname;
        String headPic = person.headPic;
        String verifyInfo = person.verifyInfo;
        String birthday = person.birthday;
        String bioText = person.signature;

        String fansNum = person.fansNum;
        String level = person.level;
        // An empty or null fan count becomes "", which the later isEmpty check skips, so the
        // followers text is left unchanged.
        fansNum = TextUtils.isEmpty(fansNum) ? "" : fansNum;

        String attentionNum = person.attentionNum;
        attentionNum = TextUtils.isEmpty(attentionNum) ? "" : attentionNum;

        String anchorLevel = person.moderatorLevel;
        List<String> medals = person.medals;
        String guardNum = person.guardNum;
        String fansMedal = person.fansMedal;
        String vip = person.vip;

        // Defaults to 1 when sex is missing or not a number, since parseInt throws
        // NumberFormatException for null too; any other number, such as 0 or 2, picks the female
        // icon, background and default avatar.
        int gend = 1;
        try {
            gend = Integer.parseInt(person.sex);
        } catch (NumberFormatException e) {
        }
        String avatar = headPic;
        if (!TextUtils.isEmpty(avatar) && avatar.indexOf("://") == -1) {
            avatar = "file://" + avatar;
        }
        nickname.setText(nick);
        userId.setText(ResourceUtils.getString(R.string.user_id, person.beautyId));
        int genderIcon = gend == 1 ? R.drawable.icon_boy_social : R.drawable.icon_girl_social;
        int genderBg = gend == 1 ? R.drawable.bg_user_male : R.drawable.bg_user_female;
        int defaultImageId = gend == 1 ? R.drawable.bg_me_head_mam : R.drawable.bg_me_head_woman;
        ImageLoaderUtil.getInstance().loadImage(FeizaoApp.appContext, this.avatar, avatar, defaultImageId, defaultImageId);
        Drawable genderDrawable = getResources().getDrawable(genderIcon);
        Drawable genderTextDrawable = getResources().getDrawable(genderBg);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first or the icon would not show.
        genderDrawable.setBounds(0, 0, genderDrawable.getMinimumWidth(), genderDrawable.getMinimumHeight());
        gender.setCompoundDrawables(genderDrawable, null, null, null);
        gender.setBackgroundDrawable(genderTextDrawable);

        // Birthday is expected as three dash-separated parts, year-month-day; any other shape
        // hides the constellation and leaves the gender text unchanged.
        String[] splitText = null;
        if (birthday != null) {
            splitText = birthday.split("-");
        }

        if (splitText != null && splitText.length == 3) {
            // Age is only the difference in years, e.g. "1995-08-20" gives current year minus 1995
            // whether or not the birthday has passed; a negative result leaves the gender text as
            // it was.
            int age = DateUtils.getCurrentYear() - Integer.valueOf(splitText[0]);
            if (age >= 0) {
                gender.setText(String.valueOf(age));
            }
            // Month 8 and day 20 from the example are passed to pick the constellation string
            // resource.
            int constellationRes = DateUtils.getConstellationResId(Integer.valueOf(splitText[1]), Integer.valueOf(splitText[2]));
            constellation.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_user_constellation));
            constellation.setText(constellationRes);
            constellation.setVisibility(View.VISIBLE);
        } else {
            constellation.setVisibility(View.GONE);
        }

        // The verify badge is hidden for anchor viewers; for others it shows only when verifyInfo
        // is non-empty.
        if (AnchorUtils.isAnchor()) {
            vUser.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(verifyInfo)) {
                vUser.setVisibility(View.VISIBLE);
                vUser.setText(getString(R.string.common_verify_info, verifyInfo));
            } else {
                vUser.setVisibility(View.GONE);
            }
        }
        // A blank signature is replaced by the empty_bio string before being shown.
        if (StringUtil.isBlank(bioText)) {
            bioText = getString(R.string.empty_bio);
        }

        if (!TextUtils.isEmpty(bioText)) {
            bio.setText(bioText);
        }
        if (!TextUtils.isEmpty(fansNum)) {
            followersCount.setText(NumberFormatUtils.formatNumber(fansNum));
        }
        if (!TextUtils.isEmpty(attentionNum)) {
            followingCount.setText(NumberFormatUtils.formatNumber(attentionNum));
        }
        if (!TextUtils.isEmpty(guardNum)) {
            guardCount.setText(NumberFormatUtils.formatNumber(guardNum));
        }
        // Collects medal images, each preceded by a space, in the order anchor level, user level,
        // then fans medal, and is set on userMedals in one call.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Same theme check as getLayoutId: theme 8 uses fixed 59x17 dp level icons, other themes
        // pass only a shared height from dimens.
        if (8 == ThemeConfig.getInstance().themeId) {
            int userMedalIconHeight = ResourceUtils.dpToPx(17);
            int userMedalIconWidth = ResourceUtils.dpToPx(59);

            // 主播等级
            if (!TextUtils.isEmpty(anchorLevel)) {
                String url = Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, anchorLevel);
                builder.append(" ").append(Utils.getImageToSpannableString(userMedals, url, userMedalIconWidth, userMedalIconHeight));
            }
            // 用户等级
            if (!TextUtils.isEmpty(level)) {
                String url = Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level);
                builder.append(" ").append(Utils.getImageToSpannableString(userMedals, url, userMedalIconWidth, userMedalIconHeight));
            }
        } else {
            // 统一用户勋章高度
            int height = (int) getResources().getDimension(R.dimen.icon_level_height);
            // 主播等级
            if (!TextUtils.isEmpty(anchorLevel)) {
                String url = Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, anchorLevel);
                builder.append(" ").append(Utils.getImageToSpannableString(userMedals, url, height));
            }
            // 用户等级
            if (!TextUtils.isEmpty(level)) {
                String url = Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level);
                builder.append(" ").append(Utils.getImageToSpannableString(userMedals, url, height));
            }
        }

        // 贵族聊天特效
        boolean hasChatMedal = false;
        if (!AnchorUtils.isAnchor()) {
            if (person.gifMedal != null && !TextUtils.isEmpty(person.gifMedal.getGifName())) {
                hasChatMedal = true;

                chatGif.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams params = chatGif.getLayoutParams();
                // Width is derived from the layout height and the medal's rate, e.g. a height of
                // 60 px and a rate of 2.5 give a width of 150 px.
                params.width = (int) (params.height * person.gifMedal.getRate());
                chatGif.setLayoutParams(params);

                ImageLoaderUtil.getInstance().loadGif(activity, chatGif, person.gifMedal.getGifName());
            } else {
                hasChatMedal = false;
                chatGif.setVisibility(View.GONE);
            }

            // 粉丝勋章
            if (!hasChatMedal && !TextUtils.isEmpty(fansMedal)) {
                int w = (int) ResourceUtils.getDimension(R.dimen.fans_medal_width);
                int h = (int) ResourceUtils.getDimension(R.dimen.fans_medal_height);
                // The fans medal image URL is the configured usermodel_base followed by the
                // fansMedal value.
                builder.append(" ").append(Utils.getImageToSpannableString(userMedals, AppConfig.getInstance().usermodel_base + fansMedal, w, h));
            }
        }


        userMedals.setText(builder);

        // An anchor viewer sees the parting layout only while the person is playing, and never the
        // playing layout; other viewers see the playing layout only for moderators and never the
        // parting layout.
        if (AnchorUtils.isAnchor()) {
            if (partingLayout != null) {
                if (person.isPlaying) {
                    partingLayout.setVisibility(View.VISIBLE);
                } else {
                    partingLayout.setVisibility(View.GONE);
                }
            }
            if (playingLayout != null) {
                playingLayout.setVisibility(View.GONE);
            }
        } else {
            // can be jumped
            if (playingLayout != null) {
                if (person.isModerator) {
                    playingLayout.setVisibility(View.VISIBLE);
                    // The same layout switches background, text and icon between a live-now state
                    // and a plain room-entry state.
                    if (person.isPlaying) {
                        playingLayout.setBackgroundResource(R.drawable.bg_others_live);
                        liveStateText.setText(R.string.playing);
                        liveStateIcon.setImageResource(R.drawable.sound_actor_playing);
                    } else {
                        playingLayout.setBackgroundResource(R.drawable.bg_others_live_nor);
                        liveStateText.setText(R.string.playing_room);
                        liveStateIcon.setImageResource(R.drawable.icon_me_live);
                    }
                } else {
                    playingLayout.setVisibility(View.GONE);
                }
            }
            if (partingLayout != null) {
                partingLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Both layouts must contain the ids looked up in initViews, apart from the null-checked
        // parting and playing layouts.
        if (8 == ThemeConfig.getInstance().themeId) {
            return R.layout.fragment_user_header_theme_8;
        } else {
            return R.layout.fragment_user_header;
        }
    }

    @Override
    protected void initViews() {
        // Assigns the view fields that bindUser and initListeners use.
        avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        bio = (TextView) rootView.findViewById(R.id.tv_bio);
        followersCount = (TextView) rootView.findViewById(R.id.tv_followers_count);
        followingCount = (TextView) rootView.findViewById(R.id.tv_following_count);
        vUser = (TextView) rootView.findViewById(R.id.tv_v_user);
        gender = (TextView) rootView.findViewById(R.id.tv_gender);
        constellation = (TextView) rootView.findViewById(R.id.tv_constellation);
        userId = (TextView) rootView.findViewById(R.id.tv_user_id);
        nickname = (TextView) rootView.findViewById(R.id.tv_nickname);
        userMedals = (TextView) rootView.findViewById(R.id.tv_user_medals);
        verticalDivider = rootView.findViewById(R.id.vertical_divider_1);
        guardLabel = (TextView) rootView.findViewById(R.id.tv_guard);
        guardCount = (TextView) rootView.findViewById(R.id.tv_guard_count);
        chatGif = (GifImageView) rootView.findViewById(R.id.chat_gif);

        partingLayout = (LinearLayout) rootView.findViewById(R.id.llParting);

        playingLayout = (LinearLayout) rootView.findViewById(R.id.llPlaying);
        liveStateText = (TextView) rootView.findViewById(R.id.tvLiveState);
        liveStateIcon = (GifImageView) rootView.findViewById(R.id.ivLiveState);
    }

    private void onGuardCountClick(View v) {
        openGuardList();
    }

    @Override
    protected void initListeners() {
        // Each count and its label open the same screen; the playing layout gets a listener only
        // when the current layout has one.
        guardCount.setOnClickListener(this::onGuardCountClick);
        rootView.findViewById(R.id.tv_guard).setOnClickListener(this::onGuardClick);
        followersCount.setOnClickListener(this::onFollowersCountClick);
        rootView.findViewById(R.id.tv_followers).setOnClickListener(this::onFollowersClick);
        followingCount.setOnClickListener(this::onFollowingCountClick);
        rootView.findViewById(R.id.tv_following).setOnClickListener(this::onFollowingClick);
        if (playingLayout != null) {
            playingLayout.setOnClickListener(this::onLiveClick);
        }
    }

    private void onGuardClick(View v) {
        openGuardList();
    }

    private void onFollowersCountClick(View v) {
        openFollowers();
    }

    private void onFollowersClick(View v) {
        openFollowers();
    }

    private void onFollowingCountClick(View v) {
        openFollowing();
    }

    private void onFollowingClick(View v) {
        openFollowing();
    }

    /**
     * Checks run in order: already in this person's room shows one toast, currently broadcasting
     * shows another, and only otherwise is the event posted and the jump made.
     */
    private void onLiveClick(View v) {
        if (person == null) {
            return;
        }

        // A viewer in no room has a null current room id and skips this toast.
        if (LiveRoomState.getCurrentRoomId() != null && TextUtils.equals(LiveRoomState.getCurrentRoomId(), person.rid)) {
            ResourceUtils.showToast(R.string.you_have_in_this_room);
            return;
        }

        if (LiveRoomState.isLiving()) {
            ResourceUtils.showToast(R.string.you_are_in_living);
            return;
        }

        // The event is posted before jumping to the person's room id.
        EventBus.getDefault().post(new JumpLiveEvent());
        LiveJumpUtils.jumpToRoom(getContext(), person.rid);
    }

    public void openGuardList() {
        if (person == null) return;
        String url;
        // The guard list page is the full web domain for the guard list path with person.id
        // appended, not targetUserId.
        url = WebConstants.getFullWebMDomain(WebConstants.WEB_USER_GUARD_LIST_URL) + person.id;
        UrlActivity.actionStart(activity, url);
    }

    public void openFollowers() {
        if (person == null) return;

        // Uses targetUserId and isSelf from setUserId, though it still needs a bound person to
        // proceed.
        FollowersActivity.start(activity, targetUserId, isSelf, BaseFragmentActivity.REQUEST_CODE_USER_LIST);
    }

    public void openFollowing() {
        if (person == null) return;

        // Same id and flag as openFollowers, opening the following list instead.
        FollowingActivity.start(activity, targetUserId, isSelf, BaseFragmentActivity.REQUEST_CODE_USER_LIST);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void lazyLoad() {

    }
}
