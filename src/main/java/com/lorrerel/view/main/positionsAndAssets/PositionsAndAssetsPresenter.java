/*
 * Shows either the positions screen or the assets screen inside one container, based on the
 * selected tab, and remembers which one was shown last. pressTab records the chosen mode and asks
 * the router to place the matching screen in the container. initViews resets the view's panels,
 * then passes it the last mode and the account's assets permission, and finally shows the screen
 * for that mode again.
 */
package com.lorrerel.view.main.positionsAndAssets;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.lorrerel.brazil.R;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.utils.styles.PositionsAndAssetsPanelType;
import com.lorrerel.view.main.MainRouter;
import com.lorrerel.view.mvp.BaseMvpPresenterImpl;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PositionsAndAssetsPresenter extends BaseMvpPresenterImpl<PositionsAndAssetsView> {

    public static final Companion Companion = new Companion(null);
    private final Context context;
    private final MainRouter router;
    /**
     * Read once from the current session's account in the constructor, so later changes to the
     * account's permission are not seen by this presenter.
     */
    private final boolean isAssetsAllowed;
    /**
     * Starts as POSITIONS, changes only in pressTab and is read by initViews, so the first setup
     * always shows positions.
     */
    private PositionsAndAssetsPanelType lastMode;


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public PositionsAndAssetsPresenter(Context context, MainRouter router) {
        super();
        this.context = context;
        this.router = router;
        // Requires a session with an account already available when the presenter is built.
        this.isAssetsAllowed = AppServices.ServerApi.getSession().getAccount().isAssetsAllowed();
        this.lastMode = PositionsAndAssetsPanelType.POSITIONS;
    }


    private final void showPositions(FragmentManager childFragmentManager) {
        router.goToPositions(R.id.positions_and_assets_container, childFragmentManager);
    }

    private final void showAssets(FragmentManager childFragmentManager) {
        router.goToAssets(R.id.positions_and_assets_container, childFragmentManager);

    }

    /**
     * Tab 0 selects positions and tab 1 selects assets; any other index leaves both lastMode and
     * the shown screen unchanged.
     */
    public final void pressTab(int position, FragmentManager childFragmentManager) {
        switch (position) {
            case 0:
                lastMode = PositionsAndAssetsPanelType.POSITIONS;
                showPositions(childFragmentManager);
                break;
            case 1:
                lastMode = PositionsAndAssetsPanelType.ASSETS;
                showAssets(childFragmentManager);
                break;
        }
    }

    public final void initViews(FragmentManager childFragmentManager) {
        // Each view step checks for a null view, so a detached view skips only those steps; the
        // screen for lastMode is still shown.
        PositionsAndAssetsView view = this.getView();
        if (view != null) {
            view.resetPanels();
        }

        view = this.getView();
        if (view != null) {
            view.setPanelType(lastMode);
        }

        view = this.getView();
        if (view != null) {
            view.setAssetsAllowed(isAssetsAllowed);
        }

        // Restore the panel that was shown last
        switch (lastMode) {
            case POSITIONS:
                showPositions(childFragmentManager);
                break;
            case ASSETS:
                showAssets(childFragmentManager);
                break;
        }
    }

}
