package com.lorrerel.view.main;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.Metadata;

import com.lorrerel.brazil.R;
import com.lorrerel.core.managers.events.EventsManager;
import com.lorrerel.core.managers.preferences.PreferencesStore;
import com.lorrerel.core.app.settings.AppSettings;
import com.lorrerel.core.sound.SoundManager;
import com.lorrerel.core.models.data.TradeEvent;
import com.lorrerel.core.models.data.ValueHolder;
import com.lorrerel.profinanceapi.AppServices;
import com.lorrerel.profinanceapi.models.messages.ESoundEvent;
import com.lorrerel.utils.extensions.ExternalBrowser;
import com.lorrerel.utils.styles.PrefKey;
import com.lorrerel.utils.styles.SettingsGroup;
import com.lorrerel.view.login.LoginActivity;
import com.lorrerel.view.main.about.AboutAppFragment;
import com.lorrerel.view.main.assets.AssetsFragment;
import com.lorrerel.view.main.brokerInfo.BrokerInfoFragment;
import com.lorrerel.view.main.browser.BrowserFragment;
import com.lorrerel.view.main.changePassword.ChangePasswordFragment;
import com.lorrerel.view.main.changePassword.PasswordChangeType;
import com.lorrerel.view.main.chart.ChartFragment;
import com.lorrerel.view.main.dealticket.DealTicketFragment;
import com.lorrerel.view.main.event.EventFragment;
import com.lorrerel.view.main.event.detail.EventDetailFragment;
import com.lorrerel.view.main.help.HelpFragment;
import com.lorrerel.view.main.ideas.detail.IdeasDetailFragment;
import com.lorrerel.view.main.ideas.list.IdeasFragment;
import com.lorrerel.view.main.info.InfoFragment;
import com.lorrerel.view.main.lookup.LookupFragment;
import com.lorrerel.view.main.switchmaps.MarketDepthFragment;
import com.lorrerel.view.main.marketoperation.full.mapping.OrderEntryFragment;
import com.lorrerel.view.main.marketoperation.full.modify.OrderModifyFragment;
import com.lorrerel.view.main.marketoperation.full.position.PositionModifyFragment;
import com.lorrerel.view.main.more.MoreFragment;
import com.lorrerel.view.main.news.detail.NewsDetailFragment;
import com.lorrerel.view.main.news.detailcontent.NewsDetailContentFragment;
import com.lorrerel.view.main.news.list.NewsFragment;
import com.lorrerel.view.main.orders.OrdersFragment;
import com.lorrerel.view.main.positions.PositionsFragment;
import com.lorrerel.view.main.positionsAndAssets.PositionsAndAssetsFragment;
import com.lorrerel.view.main.settings.SettingsFragment;
import com.lorrerel.view.main.settingssection.SettingsSectionFragment;
import com.lorrerel.view.main.timeAndSales.TimeAndSalesFragment;
import com.lorrerel.view.main.tradingcentral.TradingCentralFragment;
import com.lorrerel.view.main.watchlist.WatchlistFragment;
import com.lorrerel.view.main.display.WithdrawalFragment;
import com.lorrerel.view.mvp.BaseMvpFragment;
import com.lorrerel.view.mvp.BaseRouter;

@Metadata(mv = {1, 1, 15}, d1 = {"\u0000\u0092\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0010\u0000\n\u0002\b\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\t\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0006\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0011\u0018\u0000 Y2\u00020\u00012\u00020\u0002:\u0001YB\r\u0012\u0006\u0010\u0003\u001a\u00020\u0004\u00a2\u0006\u0002\u0010\u0005J\u0006\u0010\t\u001a\u00020\nJ\u0016\u0010\u000b\u001a\u00020\n2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fJ\u0006\u0010\u0010\u001a\u00020\nJ*\u0010\u0011\u001a\u00020\n2\b\b\u0002\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\u00132\u0006\u0010\u0015\u001a\u00020\u00072\b\b\u0002\u0010\u0016\u001a\u00020\u0007J\u0006\u0010\u0017\u001a\u00020\nJ\u0006\u0010\u0018\u001a\u00020\nJ\u000e\u0010\u0019\u001a\u00020\n2\u0006\u0010\u001a\u001a\u00020\u001bJ\u0018\u0010\u001c\u001a\u00020\n2\u0006\u0010\u001d\u001a\u00020\r2\b\b\u0002\u0010\u001e\u001a\u00020\u0007J\u0006\u0010\u001f\u001a\u00020\nJ\u0006\u0010 \u001a\u00020\nJ\u000e\u0010!\u001a\u00020\n2\u0006\u0010\u001a\u001a\u00020\u001bJ\u0006\u0010\"\u001a\u00020\nJ\b\u0010#\u001a\u00020\nH\u0016J6\u0010$\u001a\u00020\n2\u0018\b\u0002\u0010%\u001a\u0012\u0012\u0004\u0012\u00020\u00130&j\b\u0012\u0004\u0012\u00020\u0013`'2\u0006\u0010(\u001a\u00020\r2\f\u0010)\u001a\b\u0012\u0004\u0012\u00020+0*J\u000e\u0010,\u001a\u00020\n2\u0006\u0010\u001a\u001a\u00020\u001bJ\u0006\u0010-\u001a\u00020\nJ\u0006\u0010.\u001a\u00020\nJ\u001d\u0010/\u001a\u00020\n2\b\u00100\u001a\u0004\u0018\u00010\r2\u0006\u00101\u001a\u000202\u00a2\u0006\u0002\u00103J\u0006\u00104\u001a\u00020\nJ_\u00105\u001a\u00020\n2\u0006\u00106\u001a\u0002072\u0006\u00108\u001a\u00020\r2\n\b\u0002\u00109\u001a\u0004\u0018\u00010:2\n\b\u0002\u0010;\u001a\u0004\u0018\u00010\r2\n\b\u0002\u0010<\u001a\u0004\u0018\u00010\r2\n\b\u0002\u0010=\u001a\u0004\u0018\u00010>2\n\b\u0002\u0010?\u001a\u0004\u0018\u00010@2\u0006\u0010A\u001a\u00020\u0013\u00a2\u0006\u0002\u0010BJ\u001e\u0010C\u001a\u00020\n2\u0006\u0010D\u001a\u00020E2\u0006\u00108\u001a\u00020\r2\u0006\u0010A\u001a\u00020\u0013J\u0006\u0010F\u001a\u00020\nJ\u0016\u0010G\u001a\u00020\n2\u0006\u0010H\u001a\u00020I2\u0006\u00108\u001a\u00020\rJ\u0016\u0010J\u001a\u00020\n2\u0006\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fJ\u0006\u0010K\u001a\u00020\nJ\u0006\u0010L\u001a\u00020\nJ\u0006\u0010M\u001a\u00020\nJ\u0006\u0010N\u001a\u00020\nJ\u0006\u0010O\u001a\u00020\nJ\u0015\u0010P\u001a\u00020\n2\b\u0010Q\u001a\u0004\u0018\u000102\u00a2\u0006\u0002\u0010RJ\u0006\u0010S\u001a\u00020\nJ\u0006\u0010T\u001a\u00020\nJ\u000e\u0010U\u001a\u00020\u00072\u0006\u0010V\u001a\u00020\u0013J\u0006\u0010W\u001a\u00020\nJ6\u0010X\u001a\u00020\n2\u0018\b\u0002\u0010%\u001a\u0012\u0012\u0004\u0012\u00020\u00130&j\b\u0012\u0004\u0012\u00020\u0013`'2\u0006\u0010(\u001a\u00020\r2\f\u0010)\u001a\b\u0012\u0004\u0012\u00020+0*R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u0004\u00a2\u0006\u0002\n\u0000R\u0011\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\b\n\u0000\u001a\u0004\b\u0006\u0010\b\u00a8\u0006Z"}, d2 = {"Lcom/lorrerel/view/main/MainRouter;", "Lcom/lorrerel/view/mvp/BaseRouter;", "Lcom/lorrerel/view/main/changePassword/ChangePasswordRouter;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "isTablet", "", "()Z", "goToAboutApp", "", "goToAssets", "container", "", "childFragmentManager", "Landroidx/fragment/app/FragmentManager;", "goToBrokerInfo", "goToBrowser", "title", "", "url", "isInternal", "isDialog", "goToChangePassword", "goToChangeTradingPassword", "goToChart", "value", "", "goToDealTickets", "eventId", "justOpenIfClose", "goToEventDetail", "goToEventLog", "goToInfo", "goToLogin", "goToLoginFromChangePassword", "goToLookup", "symbolIdStringList", "Ljava/util/ArrayList;", "Lkotlin/collections/ArrayList;", "selectType", "targetFragment", "Ljava/lang/ref/WeakReference;", "Landroidx/fragment/app/Fragment;", "goToMarketDepth", "goToMore", "goToNews", "goToNewsDetail", "routeId", "newsId", "", "(Ljava/lang/Integer;J)V", "goToOnBoarding", "goToOrderEntry", "symbolID", "Lcom/lorrerel/profinanceapi/models/keys/SymbolID;", "panelID", "price", "", "operationType", "accountId", "quantity", "Ljava/math/BigDecimal;", "productType", "Lcom/lorrerel/profinanceapi/models/enums/EProductType;", "targetScreenTag", "(Lcom/lorrerel/profinanceapi/models/keys/SymbolID;ILjava/lang/Double;Ljava/lang/Integer;Ljava/lang/Integer;Ljava/math/BigDecimal;Lcom/lorrerel/profinanceapi/models/enums/EProductType;Ljava/lang/String;)V", "goToOrderModify", "order", "Lcom/lorrerel/profinanceapi/models/records/Order;", "goToOrders", "goToPositionModify", "position", "Lcom/lorrerel/profinanceapi/models/records/Position;", "goToPositions", "goToPositionsAndAssets", "goToSettings", "goToTimeAndSales", "goToTradingCentral", "goToTradingIdeas", "goToTradingIdeasDetail", "signalID", "(Ljava/lang/Long;)V", "goToWatchlist", "goToWithdrawal", "isFragmentAlive", "fragmentTag", "onBackPress", "showLookup", "Companion", "app_BrazilRelease"})
public final class MainRouter extends com.lorrerel.view.mvp.BaseRouter implements com.lorrerel.view.main.changePassword.ChangePasswordRouter {
    private final android.content.Context context;
    private final boolean isTablet;
    public static final com.lorrerel.view.main.MainRouter.Companion Companion = new com.lorrerel.view.main.MainRouter.Companion();
    
    public MainRouter(@org.jetbrains.annotations.NotNull()
    android.content.Context context) {
        super();
        this.context = context;
        this.isTablet = AppSettings.INSTANCE.isTablet();
    }
    
    public final void onBackPress() {
        FragmentManager fragmentManager = getFragmentManager().get();
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentById(R.id.main_container);
            BaseMvpFragment<?, ?> view = fragment instanceof BaseMvpFragment ? (BaseMvpFragment<?, ?>) fragment : null;
            if (view != null) {
                view.backPress();
            }
        }
    }
    
    public final void goToLogin() {
        FragmentActivity activity = getActivity().get();
        if (activity != null) {
            PreferencesStore.INSTANCE.putBoolean(PrefKey.SHOW_BIOMETRIC_AUTH_ON_LOGIN.getKey(), false);
            AppServices.ServerApi.connection().logout();
            SoundManager.instance.playSound(ESoundEvent.LOGOUT);
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finishAfterTransition();
        }
    }
    
    public final void goToPositions(int container, @org.jetbrains.annotations.NotNull()
    androidx.fragment.app.FragmentManager childFragmentManager) {
        navigateTo(PositionsFragment.Companion.newInstance(), "PositionsFragment", container,
                false, childFragmentManager, false);
    }
    
    public final void goToAssets(int container, @org.jetbrains.annotations.NotNull()
    androidx.fragment.app.FragmentManager childFragmentManager) {
        navigateTo(AssetsFragment.Companion.newInstance(), "AssetsFragment", container,
                false, childFragmentManager, false);
    }
    
    public final void goToInfo(@org.jetbrains.annotations.NotNull()
    java.lang.Object value) {
        ValueHolder.INSTANCE.setValue(value);
        InfoFragment infoFragment = InfoFragment.Companion.newInstance();
        int container = isTablet ? R.id.detail_container : R.id.main_container;
        navigateTo(infoFragment, "InfoFragment", container, true, null, false);
    }
    
    public final void goToDealTickets(int eventId, boolean justOpenIfClose) {
        TradeEvent event = null;
        for (Object item : (Iterable<?>) EventsManager.INSTANCE.getEvents()) {
            if (((TradeEvent) item).getId() == eventId) {
                event = (TradeEvent) item;
                break;
            }
        }
        if (event != null) {
            FragmentManager fragmentManager = getFragmentManager().get();
            Fragment fragment = fragmentManager != null ? fragmentManager.findFragmentByTag("DealTicketFragment") : null;
            DealTicketFragment dealTicketFragment = fragment instanceof DealTicketFragment ? (DealTicketFragment) fragment : null;
            if (dealTicketFragment != null && dealTicketFragment.isVisible() && !justOpenIfClose) {
                dealTicketFragment.showEvent(eventId);
            } else if (dealTicketFragment == null) {
                showDialog(DealTicketFragment.Companion.newInstance(eventId), "DealTicketFragment");
            }
        }
    }
    
    public final void goToMarketDepth(@org.jetbrains.annotations.NotNull()
    java.lang.Object value) {
        ValueHolder.INSTANCE.setValue(value);
        MarketDepthFragment marketDepthFragment = MarketDepthFragment.Companion.newInstance();
        int container = isTablet ? R.id.detail_container : R.id.main_container;
        navigateTo(marketDepthFragment, "MarketDepthFragment", container, true, null, false);
    }
    
    public final void goToOrderEntry(@org.jetbrains.annotations.NotNull()
    com.lorrerel.profinanceapi.models.keys.SymbolID symbolID, int panelID, @org.jetbrains.annotations.Nullable()
    java.lang.Double price, @org.jetbrains.annotations.Nullable()
    java.lang.Integer operationType, @org.jetbrains.annotations.Nullable()
    java.lang.Integer accountId, @org.jetbrains.annotations.Nullable()
    java.math.BigDecimal quantity, @org.jetbrains.annotations.Nullable()
    com.lorrerel.profinanceapi.models.enums.EProductType productType, @org.jetbrains.annotations.NotNull()
    java.lang.String targetScreenTag) {
        showDialog(OrderEntryFragment.Companion.newInstance(symbolID.toString(), panelID, price, operationType, accountId,
                quantity, productType, targetScreenTag), "OrderEntryFragment");
    }
    
    public final void goToOrderModify(@org.jetbrains.annotations.NotNull()
    com.lorrerel.profinanceapi.asset.OrderDetails order, int panelID, @org.jetbrains.annotations.NotNull()
    java.lang.String targetScreenTag) {
        showDialog(OrderModifyFragment.Companion.newInstance(order.getId(), panelID, targetScreenTag),
                "OrderModifyFragment");
    }
    
    public final void goToPositionModify(@org.jetbrains.annotations.NotNull()
    com.lorrerel.profinanceapi.asset.Position position, int panelID) {
        showDialog(PositionModifyFragment.Companion.newInstance(position.getPositionId(), panelID),
                "PositionModifyFragment");
    }
    
    public final void goToWatchlist() {
        clearBackStack();
        navigateTo(WatchlistFragment.Companion.newInstance(), "WatchlistFragment",
                R.id.main_container, true, null, false);
    }
    
    public final void goToPositionsAndAssets() {
        clearBackStack();
        navigateTo(PositionsAndAssetsFragment.Companion.newInstance(),
                "PositionsAndAssetsFragment", R.id.main_container, true, null, false);
    }
    
    public final void goToOrders() {
        clearBackStack();
        navigateTo(OrdersFragment.Companion.newInstance(), "OrdersFragment",
                R.id.main_container, true, null, false);
    }
    
    public final void goToTradingIdeas() {
        navigateTo(IdeasFragment.Companion.newInstance(), "IdeasFragment",
                R.id.main_container, true, null, false);
    }
    
    public final void goToNewsDetail(@org.jetbrains.annotations.Nullable()
    java.lang.Integer routeId, long newsId) {
        // Tablets show the news content next to the list, phones open it as a dialog
        if (isTablet) {
            navigateTo(NewsDetailContentFragment.Companion.newInstance(routeId, newsId),
                    "NewsDetailContentFragment", R.id.detail_container, true, null, false);
        } else {
            showDialog(NewsDetailFragment.Companion.newInstance(routeId, newsId), "NewsDetailFragment");
        }
    }
    
    public final void goToTradingIdeasDetail(@org.jetbrains.annotations.Nullable()
    java.lang.Long signalID) {
        IdeasDetailFragment ideasDetailFragment = IdeasDetailFragment.Companion.newInstance(signalID);
        int container = isTablet ? R.id.detail_container : R.id.main_container;
        navigateTo(ideasDetailFragment, "IdeasDetailFragment", container, true, null,
                false);
    }
    
    public final void goToChart(@org.jetbrains.annotations.NotNull()
    java.lang.Object value) {
        ValueHolder.INSTANCE.setValue(value);
        ChartFragment chartFragment = ChartFragment.Companion.newInstance();
        int container = isTablet ? R.id.detail_container : R.id.main_container;
        navigateTo(chartFragment, "ChartFragment", container, true, null, false);
    }
    
    public final void goToBrowser(@org.jetbrains.annotations.NotNull()
    java.lang.String title, @org.jetbrains.annotations.NotNull()
    java.lang.String url, boolean isInternal, boolean isDialog) {
        BrowserFragment browserFragment = BrowserFragment.Companion.newInstance(title, url);
        if (!isInternal) {
            ExternalBrowser.open(context, url);
        } else if (!isDialog) {
            navigateTo(browserFragment, "BrowserFragment", R.id.main_container, false,
                    null, false);
        } else {
            showDialog(browserFragment, "BrowserFragment");
        }
    }
    
    public final void goToMore() {
        clearBackStack();
        navigateTo(MoreFragment.Companion.newInstance(), "MoreFragment",
                R.id.main_container, true, null, false);
    }
    
    public final void goToOnBoarding() {
        showDialog(HelpFragment.Companion.newInstance(), "HelpFragment");
    }
    
    public final void goToSettings() {
        SettingsSectionFragment sectionFragment = SettingsSectionFragment.Companion.newInstance();
        SettingsFragment settingsFragment = SettingsFragment.Companion.newInstance(SettingsGroup.ALL_SETTING);
        Fragment fragment;
        String tag;
        int container;
        if (isTablet) {
            clearBackStack();
            navigateTo(sectionFragment, "SettingsSectionFragment", R.id.main_container,
                    true, null, false);
            fragment = settingsFragment;
            tag = "SettingsFragment";
            container = R.id.detail_container;
        } else {
            fragment = settingsFragment;
            tag = "SettingsFragment";
            container = R.id.main_container;
        }
        navigateTo(fragment, tag, container, true, null, false);
    }
    
    public final void goToWithdrawal() {
        showDialog(WithdrawalFragment.Companion.newInstance(), "WithdrawalFragment");
    }
    
    @java.lang.Override()
    public void goToLoginFromChangePassword() {
        goToLogin();
    }
    
    public final void goToChangePassword() {
        showDialog(ChangePasswordFragment.Companion.newInstance(PasswordChangeType.CHANGE_PASSWORD),
                "ChangePasswordFragment");
    }
    
    public final void goToChangeTradingPassword() {
        showDialog(ChangePasswordFragment.Companion.newInstance(PasswordChangeType.CHANGE_TRADE_PASSWORD),
                "ChangePasswordFragment");
    }
    
    public final void goToEventLog() {
        EventFragment eventFragment = EventFragment.Companion.newInstance();
        Fragment fragment;
        String tag;
        int container;
        if (!isTablet) {
            fragment = eventFragment;
            tag = "EventFragment";
            container = R.id.main_container;
        } else {
            // Tablets show the event list and its detail side by side
            clearBackStack();
            EventDetailFragment eventDetailFragment = EventDetailFragment.Companion.newInstance();
            navigateTo(eventFragment, "EventFragment", R.id.main_container, true, null,
                    false);
            fragment = eventDetailFragment;
            tag = "EventDetailFragment";
            container = R.id.detail_container;
        }
        navigateTo(fragment, tag, container, true, null, false);
    }
    
    /** The detail of the event selected in the log: on phones in place of the log; tablets show it beside the log already. */
    public final void goToEventDetail() {
        if (!isTablet) {
            navigateTo(EventDetailFragment.Companion.newInstance(), "EventDetailFragment", R.id.main_container, true, null,
                    false);
        }
    }
    
    public final void goToTimeAndSales() {
        clearBackStack();
        navigateTo(TimeAndSalesFragment.Companion.newInstance(), "TimeAndSalesFragment",
                R.id.main_container, true, null, false);
    }
    
    public final void goToTradingCentral() {
        clearBackStack();
        navigateTo(TradingCentralFragment.Companion.newInstance(),
                "TradingCentralFragment", R.id.main_container, true, null, false);
    }
    
    public final void goToNews() {
        clearBackStack();
        navigateTo(NewsFragment.Companion.newInstance(), "NewsFragment",
                R.id.main_container, true, null, false);
    }
    
    public final void goToBrokerInfo() {
        showDialog(BrokerInfoFragment.Companion.newInstance(), "BrokerInfoFragment");
    }
    
    public final void goToAboutApp() {
        showDialog(AboutAppFragment.Companion.newInstance(), "AboutAppFragment");
    }
    
    public final void showLookup(@org.jetbrains.annotations.NotNull()
    java.util.ArrayList<java.lang.String> symbolIdStringList, int selectType, @org.jetbrains.annotations.NotNull()
    java.lang.ref.WeakReference<androidx.fragment.app.Fragment> targetFragment) {
        LookupFragment lookupFragment = LookupFragment.Companion.newInstance(selectType, symbolIdStringList);
        Fragment fragment = targetFragment.get();
        if (fragment != null) {
            lookupFragment.setTargetFragment(fragment, 0);
        }
        navigateTo(lookupFragment, "LookupFragment", R.id.main_container, true, null,
                true);
    }
    
    public final void goToLookup(@org.jetbrains.annotations.NotNull()
    java.util.ArrayList<java.lang.String> symbolIdStringList, int selectType, @org.jetbrains.annotations.NotNull()
    java.lang.ref.WeakReference<androidx.fragment.app.Fragment> targetFragment) {
        LookupFragment lookupFragment = LookupFragment.Companion.newInstance(selectType, symbolIdStringList);
        Fragment fragment = targetFragment.get();
        if (fragment != null) {
            lookupFragment.setTargetFragment(fragment, 0);
        }
        showDialog(lookupFragment, "LookupFragment");
    }
    
    public final boolean isFragmentAlive(@org.jetbrains.annotations.NotNull()
    java.lang.String fragmentTag) {
        FragmentManager fragmentManager = getFragmentManager().get();
        return (fragmentManager != null ? fragmentManager.findFragmentByTag(fragmentTag) : null) != null;
    }
    
    @kotlin.Metadata(mv = {1, 1, 15}, d1 = {"\u0000\u0014\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\u0000\u00a8\u0006\u0006"}, d2 = {"Lcom/lorrerel/view/main/MainRouter$Companion;", "", "()V", "DETAIL_CONTAINER", "", "MAIN_CONTAINER", "app_BrazilRelease"})
    public static final class Companion {
        
        private Companion() {
            super();
        }
    }
}
