/*
 * Drives the recommend tab: a refresh first fetches banners and, on success, anchor page 0;
 * load-more fetches the stored next page. Each anchor response builds a complete Items list and
 * pushes it to the view with a state code and the matching finish callback. The banner row is
 * added only on refresh, only when banners exist and AppConfig.showBanner is not 2. Later pages
 * copy the earlier items before appending. Both requests run on the io scheduler, deliver on the
 * main thread and are disposed when the view's lifecycle reaches ON_DESTROY.
 */
package com.lormedex.feizao.home.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.common.api.AnchorApi;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.home.bean.HomeBannerList;
import com.lormedex.feizao.home.contract.HomeContract;
import com.lormedex.feizao.model.AnchorBean;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.Items;

public class HomeRecommendPresenter implements HomeContract.Presenter {

    private HomeContract.View2 view;
    private AnchorApi repository;
    /**
     * The last list pushed to the view. onError checks it, so a failure keeps old content on
     * screen instead of showing the failure state.
     */
    private Items items;
    /**
     * Index of the next anchor page to fetch: an init refresh fetches page 0 and sets it to 1; it
     * advances after each successful anchor load.
     */
    private int page;
    /**
     * Banners from the latest successful banner fetch; load-more reads them only to choose the
     * grid mode, never to insert them.
     */
    private HomeBannerList banners;

    /**
     * Registers itself on the view here, so constructing the presenter is enough to wire the
     * fragment.
     */
    public HomeRecommendPresenter(HomeContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        this.repository = AnchorApi.getInstance();
    }

    /**
     * Nothing happens here; loading starts only through refresh.
     */
    @Override
    public void start() {

    }

    @Override
    public void refresh(boolean init) {
        // The anchor load that follows the banner request fetches page 0.
        if (init) {
            // If the banner fetch fails, the anchor load never runs, and the refresh ends through
            // the banner error path.
            loadBanners();
        } else {
            // Before any successful anchor load, page is 0, so load-more rebuilds the list from
            // scratch without a banner row.
            loadAnchors(false);
        }
    }

    private void loadBanners() {
        // The fetched list is wrapped in HomeBannerList so it becomes one adapter item; onNext
        // casts back to that type.
        repository.fetchHomeBanners()
                .map(HomeBannerList::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleBanners((HomeBannerList) o);
                    }

                    public void handleBanners(HomeBannerList list) {
                        banners = list;
                        // Anchors are chained after the banners are stored, so the refresh's
                        // anchor response sees this fetch's banners.
                        loadAnchors(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only an empty or never-loaded list switches to the failure state.
                        if (items == null || items.isEmpty()) {
                            // load failed
                            view.setState(2);
                        }
                        view.finishRefresh();
                    }
                });
    }

    private void loadAnchors(boolean isRefresh) {
        // A refresh always requests page 0, whatever page holds.
        int requestPage = isRefresh ? 0 : page;
        repository.fetchAnchorsByStatus(requestPage, null, 2, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleAnchors((List<AnchorBean>) o);
                    }

                    public void handleAnchors(List<AnchorBean> anchors) {
                        // The grid mode is set before the items, so the span lookup matches
                        // whether position 0 is a banner.
                        if (null == banners || null == banners.banners || banners.banners.size() == 0 || AppConfig.getInstance().showBanner == 2) {
                            view.showGridWithoutBanner();
                        } else {
                            view.showGridWithBanner();
                        }
                        Items newItems;
                        // Earlier items are kept only for load-more after a successful page. For
                        // example, after a refresh page is 1: load-more requests 1, copies the old
                        // list and appends, and page becomes 2.
                        if (!isRefresh && (page != 0)) {
                            newItems = new Items(items);
                        } else {
                            newItems = new Items();
                        }
                        // Based on requestPage, not page, so a refresh resets pagination to 1.
                        page = requestPage + 1;
                        // Same conditions as the grid choice plus isRefresh, so the banner only
                        // ever sits at position 0 of a rebuilt list.
                        if (isRefresh && banners != null && banners.banners != null && banners.banners.size() > 0 && AppConfig.getInstance().showBanner != 2) {
                            newItems.add(banners);
                        }
                        newItems.addAll(anchors);
                        items = newItems;
                        // An empty page on refresh gives the empty state; on load-more, the copied
                        // items keep the list non-empty unless it was already empty.
                        if (items.size() == 0) {
                            // nothing to show
                            view.setState(1);
                        } else {
                            // content loaded
                            view.setState(3);
                            view.showItems(newItems);
                        }
                        // Finishes whichever indicator started this request.
                        if (isRefresh) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // As for banners, old content survives a failed page load.
                        if (items == null || items.isEmpty()) {
                            // load failed
                            view.setState(2);
                        }
                        if (isRefresh) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                    }
                });
    }
}
