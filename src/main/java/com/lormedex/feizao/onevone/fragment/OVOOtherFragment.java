/*
 * Shows another user's profile: a collapsing header, a tab strip over a ViewPager of child pages,
 * and a bottom bar to follow, chat or join the user's party room. The id comes from the "USER_ID"
 * argument. initMembers builds an OVOOtherPresenter with it and starts loadUser, and initData
 * later calls loadData. The presenter reports back through the contract methods: showUserInfo
 * hands the loaded Person to the header, profile and gallery pages and to the follow button,
 * stopRefresh ends the swipe spinner, and onChatReady opens the chat. Tab order is profile, then
 * an optional live page, then gallery, then video unless audio mode is on, and refreshData relies
 * on that order.
 */
package com.lormedex.feizao.onevone.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.onevone.adapter.OVOPagerAdapter;
import com.lormedex.feizao.onevone.contract.OtherContract;
import com.lormedex.feizao.onevone.presenter.OVOOtherPresenter;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.sound.SoundApi;
import com.lormedex.feizao.sound.model.SoundRoom;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.lormedex.feizao.common.WebConstants;
import com.gj.basemodule.route.service.LiveRouteService;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.utils.DisplayUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lormedex.feizao.theme.model.ThemeConfig;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.ToastUtils;

public class OVOOtherFragment extends OVOBaseFragment implements View.OnClickListener, OtherContract.OtherViewContract {

    public static OVOOtherFragment newInstance(String userId) {
        OVOOtherFragment fragment = new OVOOtherFragment();
        Bundle arguments = new Bundle();
        arguments.putString("USER_ID", userId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        // Theme 8 has its own layout. Otherwise audio mode picks the audio layout and every other
        // case picks the standard one.
        if (8 == ThemeConfig.getInstance().themeId) {
            return R.layout.fragment_ovo_other_theme_8;
        } else {
            return DisplayUtil.isAudioMode() ? R.layout.fragment_ovo_other_audio : R.layout.fragment_ovo_other;
        }
    }

    AppBarLayout appBar;
    Toolbar toolbar;
    FixedIndicatorView tabLayout;
    ViewPager viewPager;
    ImageView backButton;
    ImageView moreButton;
    TextView titleText;
    CollapsingToolbarLayout collapsingToolbar;
    SwipeRefreshLayout refreshLayout;
    LinearLayout bottomGroup;
    TextView followText;
    RelativeLayout followGroup;
    RelativeLayout chatGroup;
    private LinearLayout hePartyGroup;

    private IndicatorViewPager indicator;
    private OtherContract.OtherPresenterContract presenter;

    private OVOUserHeaderFragment userHeaderFragment;
    private OVOOthersProfileFragment profileFragment;
    private Fragment serviceFragment;
    private OVOOthersGalleryFragment galleryFragment;
    private OVOOthersVideoFragment videoFragment;
    private String userId;

    @Override
    protected void initMembers() {
        // The id falls back to an empty string when the argument is missing, and onClick later
        // uses it to join the party room.
        userId = getArguments().getString("USER_ID", "");
        presenter = new OVOOtherPresenter(this, userId);
        // Passes null as the second argument, so only the id drives the first user load.
        presenter.loadUser(userId,null);
    }

    @Override
    protected void initWidgets() {
        appBar = rootView.findViewById(R.id.appBar);
        toolbar = rootView.findViewById(R.id.toolbar);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);
        backButton = rootView.findViewById(R.id.ivBack);
        moreButton = rootView.findViewById(R.id.iv_more);
        titleText = rootView.findViewById(R.id.tvTitle);
        collapsingToolbar = rootView.findViewById(R.id.collapsingToolbarLayout);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        bottomGroup = rootView.findViewById(R.id.group_bottom1);
        followText = rootView.findViewById(R.id.tv_follow1);
        followGroup = rootView.findViewById(R.id.group_follow1);
        chatGroup = rootView.findViewById(R.id.group_chat1);
        hePartyGroup = rootView.findViewById(R.id.group_he_party);

        refreshLayout.setColorSchemeResources(R.color.a_bg_color_da500e, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // 头部
        userHeaderFragment = (OVOUserHeaderFragment) getChildFragmentManager().findFragmentById(R.id.fragmentHeader);
        // This local shadows the field but reads the same argument, so the header and the live
        // page get the same id.
        String userId = getArguments().getString("USER_ID", "");
        userHeaderFragment.setUserId(userId);


        profileFragment = OVOOthersProfileFragment.newInstance();
        galleryFragment = new OVOOthersGalleryFragment();
        videoFragment = OVOOthersVideoFragment.newInstance(getArguments().getString("USER_ID"));
        bottomGroup.setVisibility(View.VISIBLE);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(profileFragment);

        // ARouter returns null when no LiveRouteService is available. The live tab is then left
        // out, which moves gallery to index 1 and video to index 2.
        LiveRouteService liveRouteService = ARouter.getInstance().navigation(LiveRouteService.class);
        if (liveRouteService != null) {
            serviceFragment = liveRouteService.createLiveFragment(userId);
            fragments.add(serviceFragment);
        }
        fragments.add(galleryFragment);
        if(!DisplayUtil.isAudioMode()){
            fragments.add(videoFragment);
        }
        ColorBar slidebar;
        // Theme 8 uses a dark 30dp bar with different selected and unselected colours. The other
        // themes use a pink 14dp bar and the same colour for both states, so there only the text
        // size changes, from 14 to 13.
        if (8 == ThemeConfig.getInstance().themeId) {
            slidebar = new ColorBar(activity, ToastUtils.getColor(R.color.a_text_color_333333), ToastUtils.dp2px(2));
            slidebar.setWidth(ToastUtils.dp2px(30));//设置滚动条长度
            tabLayout.setScrollBar(slidebar);
            int selectedColor = ToastUtils.getColor(R.color.a_text_color_333333);
            int unSelectColor = ToastUtils.getColor(R.color.a_text_color_999999);
            tabLayout.setOnTransitionListener(new OnTransitionTextListener().setColor(selectedColor, unSelectColor).setSize(15.0F, 13.0F));
        } else {
            slidebar = new ColorBar(activity, ToastUtils.getColor(R.color.a_text_color_ff0071), ToastUtils.dp2px(2));
            slidebar.setWidth(ToastUtils.dp2px(14));//设置滚动条长度
            tabLayout.setScrollBar(slidebar);
            int selectedColor = ToastUtils.getColor(R.color.a_text_color_333333);
            tabLayout.setOnTransitionListener(new OnTransitionTextListener().setColor(selectedColor, selectedColor).setSize(14.0F, 13.0F));
        }

        indicator = new IndicatorViewPager(tabLayout, viewPager);
        indicator.setAdapter(new OVOPagerAdapter(activity, getChildFragmentManager(), fragments));
        // The list holds at most four tabs, so a limit of 4 asks the pager to build and keep every
        // page.
        indicator.setPageOffscreenLimit(4);//设置一次初始化完成4个页面
        setupAppBarListener();
    }

    @Override
    protected void setEventsListeners() {
        refreshLayout.setOnRefreshListener(this::refreshData);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Turning off the swipe refresh while the pager is dragged keeps a sideways swipe
                // from also starting a pull-down refresh. It is turned back on once the drag ends,
                // whether the pager settles or goes idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    refreshLayout.setEnabled(false);
                } else {
                    refreshLayout.setEnabled(true);
                }
            }
        });

        backButton.setOnClickListener(this);
        rootView.findViewById(R.id.group_follow1).setOnClickListener(this);
        rootView.findViewById(R.id.group_chat1).setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // The party group is only present in some layouts, so a null here means the layout has no
        // such button.
        if(hePartyGroup != null){
            hePartyGroup.setOnClickListener(this);
        }

    }

    /**
     * Always reloads the profile, and also refreshes the visible tab when it is the video or live
     * page.
     */
    private void refreshData() {
        presenter.loadData();

        // The video tab is index 3 when the live tab exists (profile 0, live 1, gallery 2, video
        // 3) and index 2 without it. In audio mode there is no video tab, so this branch is
        // skipped.
        if (!DisplayUtil.isAudioMode() && indicator.getCurrentItem() == (serviceFragment != null ? 3 : 2) && videoFragment != null) {
            videoFragment.refresh();
        } else if (indicator.getCurrentItem() == 1 && serviceFragment != null) {
            LiveRouteService liveRouteService = ARouter.getInstance().navigation(LiveRouteService.class);
            if (liveRouteService != null) {
                liveRouteService.refreshLiveFragment(serviceFragment);
            }
        }


    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.loadData();
    }

    private void setupAppBarListener() {
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset runs from 0 when the bar is fully expanded down to minus the total scroll
        // range when it is fully collapsed. For example, an offset of -150 with a range of 300
        // gives a ratio of 0.5.
        float offset = Math.abs(verticalOffset * 1.0f);
        float ratio = offset / appBarLayout.getTotalScrollRange();

        updateBackIcons(ratio);

        // The toolbar fades from transparent to solid white as the header collapses. At a ratio of
        // 0.5, the alpha is 255 × 0.5 = 127.5, which truncates to 127.
        toolbar.setBackgroundColor(scaleColorAlpha(Color.WHITE, ratio));
    }

    private void updateBackIcons(float ratio) {
        // The first icon set shows only when the header is fully expanded, and any amount of
        // collapse switches to the black more icon and the other back icon.
        if (ratio == 0) {
            backButton.setImageResource(R.drawable.btn_back_2);
            moreButton.setImageResource(R.drawable.icon_me_more);
        } else {
            backButton.setImageResource(R.drawable.btn_back_1);
            moreButton.setImageResource(R.drawable.icon_me_more_black);
        }

        // The title appears only at exactly full collapse. Any partial scroll hides it.
        if (ratio == 1.0) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    private int scaleColorAlpha(int color, float ratio) {
        int newR = Color.red(color);
        int newG = Color.green(color);
        int newB = Color.blue(color);
        // The cast truncates toward zero, so any ratio below 1/255 gives a fully transparent
        // colour.
        int newA = (int) (Color.alpha(color) * ratio);
        return Color.argb(newA, newR, newG, newB);
    }

    @Override
    public void showUserInfo() {
        Person person = presenter.getPerson();
        if (userHeaderFragment != null) {
            userHeaderFragment.setPerson(person);
        }

        if (profileFragment != null) {
            profileFragment.setPerson(person);
        }

        if (galleryFragment != null) {
            // Only the gallery list is passed on, while the header and profile pages get the whole
            // Person.
            galleryFragment.setGallery(person.gallery);
        }

        titleText.setText(person.nickname);

        // Sets the follow button from the server's attention flag each time the user info arrives.
        if (person.isAttention) {
            setFollowed();
        } else {
            setUnfollowed();
        }
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void showToast(int strId) {
        ToastUtils.showToast(strId);
    }

    @Override
    public void onClick(View view) {
        // A second click within the debounce window is dropped, so a double tap cannot follow and
        // then unfollow at once.
        if (Utils.isFastDoubleClick()) return;
        int id = view.getId();
        if (id == R.id.ivBack) {
            activity.finish();
        } else if (id == R.id.group_follow1) {
            // Passes the current state shown on the button, and the presenter uses it to decide
            // whether to follow or unfollow.
            presenter.toggleFollow(followText.isSelected());
        } else if (id == R.id.group_chat1) {
            startChat();
        } else if (id == R.id.iv_more) {
            showMoreMenu();
        } else if (id == R.id.group_he_party) {
            joinHeParty(userId);
        }
    }

    @Override
    public void setUnfollowed() {
        followGroup.setSelected(false);
        followText.setSelected(false);
        followText.setText(R.string.focus);
    }

    @Override
    public void setFollowed() {
        followGroup.setSelected(true);
        followText.setSelected(true);
        followText.setText(R.string.focused);
    }

    private void startChat() {
        presenter.startChat();
    }

    @Override
    public void onChatReady() {
        // Opening the chat needs a loaded person with a head picture. Otherwise the ready callback
        // does nothing.
        if (presenter.getPerson() == null) return;
        if (TextUtils.isEmpty(presenter.getPerson().headPic)) return;
        shareProfile();
    }

    @Override
    public void showPayPage() {
        UrlActivity.actionStart(activity, WebConstants.getFullWebMDomain(WebConstants.URL_SOCIAL_PAY));

    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip callbacks once the fragment is no longer attached.
        return isAdded();
    }

    private void shareProfile() {
        // Uses the user's id as the chat room id, or beautyId when the id is empty.
        String roomId = presenter.getPerson().id;
        if (TextUtils.isEmpty(roomId)) {
            roomId = presenter.getPerson().beautyId;
        }
        LiveRoomLauncher.startChat(activity, roomId, presenter.getPerson().nickname, presenter.getPerson().headPic);
    }

    /**
     * The block label is read from presenter.isBlocked each time the menu opens, so it always
     * offers the opposite of the current state.
     */
    private void showMoreMenu() {
        // 设置更多菜单
        new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem(getString(R.string.report), ActionSheetDialog.SheetItemColor.BLACK, which -> reportUser(which))
                .addSheetItem(getString(presenter.isBlocked() ? R.string.un_block : R.string.block), ActionSheetDialog.SheetItemColor.BLACK, which -> blockUser(which))
                .show();
    }

    private void reportUser(int which) {
        presenter.report();
    }

    private void blockUser(int which) {
        presenter.toggleBlock();
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    private void joinHeParty(String userId) {
        // AutoDispose drops the subscription when the fragment reaches ON_DESTROY, so a late
        // response cannot touch a destroyed fragment.
        SoundApi.getInstance().getRoomIdByEnterHeParty(userId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<SoundRoom>() {
                    @Override
                    public void onSuccess(SoundRoom room) {
                        if (room != null) {
                            // Compares the room with the one held by the floating window. If they
                            // match, the user is told they are already in that room, and the room
                            // is not entered again.
                            if(room.roomId.equals(FloatWindowManager.getInstance().getRoomId())){ //判断房间
                                ToastUtils.showToast(R.string.you_have_in_this_room);
                                return ;
                            }
                            LiveRoomLauncher.enterRoom(room.roomId,OVOOtherFragment.this.userId);
                        }

                    }
                    @Override
                    protected boolean onApiError(ApiException e) {
                        // Error code 5101 shows the no-party toast. The error still passes to the
                        // superclass handler, so its default handling also runs.
                        if (e != null && e.getCode() ==5101){
                            ToastUtils.showToast(R.string.he_have_no_party);
                        }
                        return super.onApiError(e);
                    }
                });
    }
}
