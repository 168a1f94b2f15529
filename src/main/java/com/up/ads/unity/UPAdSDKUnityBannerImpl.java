/*
 * Places banner ads for a Unity game in up to two slots, top and bottom, each a FrameLayout added
 * as a separate panel window through WindowManager. The public showBanner finds or creates a
 * per-place-id wrapper in mWrappers and lazily creates the slot's window on the UI thread. It then
 * either attaches the wrapper's banner view at once or leaves that to innerCallback when the
 * wrapper reports onDisplayed. Each frame's tag holds the place id bound to that slot, and the
 * isHide flags hold the requested visibility, which display events and focus changes respect.
 * setGameActivity must come before showing, since the show path returns early without a live
 * activity; after each attach, delayed layout passes clamp the window width and pin the bottom
 * window to the screen's bottom edge.
 */
package com.up.ads.unity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.up.ads.tool.Helper;
import com.up.ads.wrapper.banner.StandardBannerAd;
import com.up.ads.wrapper.banner.UPBannerAdListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used as a process-wide singleton from getInstance; its fields are read and written from the
 * calling thread and from runnables posted to the UI thread, with only mWrappers accessed under a
 * lock.
 */
public class UPAdSDKUnityBannerImpl {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static UPAdSDKUnityBannerImpl instance;
    /**
     * Held weakly so this long-lived singleton does not keep a destroyed activity alive; every UI
     * step re-reads it and returns when it has been collected.
     */
    private WeakReference<Activity> mGameActivity;
    private PolyProxyCallback polyProxyCallback;
    /**
     * Window for the top slot; stays null until the UI-thread runnable in createFrameView adds it
     * successfully, and its tag holds the place id bound to the slot.
     */
    private FrameLayout topFrameLayout;
    private FrameLayout bottomFrameLayout;
    private static final String MOD_TAG = "banner ====>";
    /**
     * Requested hidden state per slot: set by hideBanner, cleared by showBanner, and checked
     * before a displayed banner is attached or when focus returns.
     */
    private boolean isHideTopBanner;
    private boolean isHideBottomBanner;
    /**
     * True while a delayed layout pass is pending or was skipped for lack of focus, so
     * onApplicationFocus knows to run it again.
     */
    private boolean isUpdatingTopBannerLayout;
    private boolean isUpdatingBottomBannerLayout;
    /**
     * Values of the layoutType argument and of the wrapper's layoutType field.
     */
    protected static final int Banner_Layout_Top = 0;
    protected static final int Banner_Layout_Bottom = 1;

    /**
     * Event names passed to PolyProxyCallback.invokeUnitySendMessage together with a log text and
     * the place id.
     */
    protected static final String     Function_Banner_DidShow   ="banner_didshow";
    protected static final String     Function_Banner_DidClick   ="banner_didclick";
    private static final String           Function_Banner_DidRemove   ="banner_didremove";
    private static final String           Function_Banner_TOPVIEW_HIDDEN   ="banner_topview_hidden";
    private static final String           Function_Banner_BOTTOMVIEW_HIDDEN   ="banner_bottomview_hidden";

    private static final String           Function_Banner_TOPVIEW_WILL_HIDE   ="banner_topview_will_hide";
    private static final String           Function_Banner_BOTTOMVIEW__WILL_HIDE   ="banner_bottomview_will_hide";
    /**
     * Last focus state reported by Unity; it starts false, so delayed layout passes are deferred
     * until the first onApplicationFocus(true).
     */
    protected static boolean isAppFocus= false;


    /**
     * Maps place id to its wrapper; null until the first showBanner call creates it, and entries
     * leave only through removeBanner.
     */
    private Map<String, AvidlyInnerBannerWrapper> mWrappers;

    /**
     * The class-object lock makes creation happen once even if several threads race on the first
     * call.
     */
    protected static UPAdSDKUnityBannerImpl getInstance() {
        synchronized (UPAdSDKUnityBannerImpl.class) {
            if (instance == null) {
                instance = new UPAdSDKUnityBannerImpl();
            }
        }
        return instance;
    }




    /**
     * Clearing the old reference only drops this holder's link; the previous activity itself is
     * not touched.
     */
    protected void setGameActivity(Activity act) {
        if (mGameActivity != null)
            mGameActivity.clear();

        mGameActivity = new WeakReference<Activity>(act);
    }

    protected void setPolyProxyCallback(PolyProxyCallback callback) {
        this.polyProxyCallback=callback;
    }


    /**
     * Wrappers call into this when the ad SDK reports a click or a display, which routes each
     * event to the slot bound to the wrapper's place id.
     */
    private AvidlyInnerBannerWrapper.InnerCallback innerCallback = new AvidlyInnerBannerWrapper.InnerCallback() {
        @Override
        public void onBannerClick(AvidlyInnerBannerWrapper wrapper) {
            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(Function_Banner_DidClick, "Banner Ad onBannerClick(), at:" + wrapper.placeId, wrapper.placeId);
            }
        }

        @Override
        public void onBannerDisplayed(AvidlyInnerBannerWrapper wrapper) {

            // pendingShow was just set by the wrapper's onDisplayed; it stays true whenever the
            // view is not attached here, so a later showBanner for this id can attach it directly.
            if(wrapper.pendingShow) {

                if (wrapper.layoutType == Banner_Layout_Top && topFrameLayout != null) {

                    // A hidden slot keeps the banner pending rather than making the window visible
                    // against the caller's request.
                    if (isHideTopBanner) {
                        PolyProxy.unityLogi(MOD_TAG,"top banner is hidden, don't to show it, cpid:"+wrapper.placeId);
                        return;
                    }

                    // The slot shows only the place id it is tagged with; for example, with the
                    // top tag "A", a display from wrapper "B" returns here, leaving B pending
                    // until showBanner("B", top) retags the slot.
                    Object tagId = topFrameLayout.getTag();
                    if( tagId==null || !(tagId instanceof String)) {
                        PolyProxy.unityLogi(MOD_TAG,"onBannerDisplayed not exist tag value at cpid:"+wrapper.placeId);
                        return;
                    } else {
                        if(!tagId.equals(wrapper.placeId)) {
                            PolyProxy.unityLogi(MOD_TAG,"onBannerDisplayed don't addAdView tagid"+tagId +" unequals  cpid:"+wrapper.placeId);
                            return;
                        }
                    }

                    // Cleared before attaching so that the DidShow check below fires for this
                    // display.
                    wrapper.pendingShow = false;
                    addAdView(topFrameLayout,wrapper.getBannerView(), Banner_Layout_Top,wrapper.placeId);
                    updateWindowViewToTop(topFrameLayout,Gravity.TOP | Gravity.LEFT);

                } else if (wrapper.layoutType == Banner_Layout_Bottom && bottomFrameLayout != null) {

                    if (isHideBottomBanner) {
                        PolyProxy.unityLogi(MOD_TAG,"bottom banner is hidden, don't to show it, cpid:"+wrapper.placeId);
                        return;
                    }

                    Object tagId = bottomFrameLayout.getTag();
                    if( tagId==null || !(tagId instanceof String)) {
                        PolyProxy.unityLogi(MOD_TAG,"onBannerDisplayed not exist tag value at cpid:"+wrapper.placeId);
                        return;
                    } else {
                        if(!tagId.equals(wrapper.placeId)) {
                            PolyProxy.unityLogi(MOD_TAG,"onBannerDisplayed don't addAdView tagid"+tagId +" unequals  cpid:"+wrapper.placeId);
                            return;
                        }
                    }

                    wrapper.pendingShow = false;
                    addAdView(bottomFrameLayout,wrapper.getBannerView(), Banner_Layout_Bottom,wrapper.placeId);
                    updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                }

                // DidShow is sent only when a slot actually took the view; if the matching frame
                // is still null, pendingShow stays true and Unity hears nothing.
                if( polyProxyCallback != null) {
                    if(!wrapper.pendingShow) {
                        polyProxyCallback.invokeUnitySendMessage(Function_Banner_DidShow, "Banner Ad onBannerDisplayed(), at:" + wrapper.placeId, wrapper.placeId);
                    }
                }
            }
        }

        @Override
        public boolean existWrapperByPlaceid(String cpPlaceId) {
            boolean exist=mWrappers==null ? false : (cpPlaceId!=null && mWrappers.get(cpPlaceId)!=null ? true : false);
            PolyProxy.unityLogi(MOD_TAG,"exist cpPlaceId:"+cpPlaceId+",exist: "+exist);
            return exist;
        }
    };

    /**
     * Binds cpPlaceId to the slot given by layoutType, creating its wrapper once and reusing it on
     * later calls; the wrapper keeps the layoutType it was created with.
     */
    protected  void showBanner(final String cpPlaceId, final int layoutType) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }
        AvidlyInnerBannerWrapper bannerWrapper=null;
        if(mWrappers==null) {
            mWrappers=new ConcurrentHashMap<>(4);
        }
        synchronized(mWrappers) {
            if (mWrappers.containsKey(cpPlaceId)) {
                bannerWrapper = mWrappers.get(cpPlaceId);
            }
        }

        if(bannerWrapper==null) {

            PolyProxy.unityLogi(MOD_TAG,"create bannerWrapper cpPlaceId:"+cpPlaceId+", type: "+layoutType);

            // The wrapper registers itself as its own listener in its constructor, and its fields
            // are filled in before it is stored in the map.
            bannerWrapper = new AvidlyInnerBannerWrapper(mGameActivity.get(), cpPlaceId);
            bannerWrapper.placeId=cpPlaceId;
            bannerWrapper.layoutType=layoutType;
            bannerWrapper.callback=innerCallback;

            synchronized(mWrappers) {
                mWrappers.put(cpPlaceId,bannerWrapper);
            }
        }
        // Activity.runOnUiThread runs at once on the UI thread, so the frame exists on the next
        // line there; from another thread its creation is only queued and the tag read below may
        // still be null.
        createFrameView(layoutType, cpPlaceId);

        Object tagId;
        // tagId is the place id currently bound to this slot, or null when the frame is not
        // created yet.
        tagId=layoutType==Banner_Layout_Top ? (topFrameLayout==null ? null : topFrameLayout.getTag()) :
                (bottomFrameLayout==null ? null :bottomFrameLayout.getTag());

        // Rebinds a slot that shows another id when this wrapper has no pending view; with bottom
        // tagged "A", showBanner("B", bottom) retags it "B" and marks B pending only if its banner
        // view already exists, so it is attached below.
        if( tagId!=null && tagId instanceof String) {
            String existPlaceId = (String) tagId;
            if ( !existPlaceId.equals(cpPlaceId)) {
                if(!bannerWrapper.pendingShow) {

                    PolyProxy.unityLogi(MOD_TAG, "show bannerWrapper from cpid:" + existPlaceId + ", changed to : " + cpPlaceId);
                    if (layoutType == Banner_Layout_Top) {
                        topFrameLayout.setTag(cpPlaceId);
                    } else {
                        bottomFrameLayout.setTag(cpPlaceId);
                    }
                    bannerWrapper.pendingShow = bannerWrapper.getBannerView() != null;
                }
            }
        }

        // A pending view is attached now and the slot is unhidden; without one, the slot's
        // existing window is just forced visible and the wrapper's later onDisplayed will attach
        // the view.
        if (bannerWrapper.pendingShow) {
            bannerWrapper.pendingShow= false;

            if(bannerWrapper.layoutType==Banner_Layout_Top ) {
                isHideTopBanner = false;
                addAdView(topFrameLayout, bannerWrapper.getBannerView(), Banner_Layout_Top,cpPlaceId);
                updateWindowViewToTop(topFrameLayout, Gravity.TOP | Gravity.LEFT);

            } else if(bannerWrapper.layoutType==Banner_Layout_Bottom)  {
                isHideBottomBanner = false;
                addAdView(bottomFrameLayout, bannerWrapper.getBannerView(), Banner_Layout_Bottom,cpPlaceId);
                updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
            }

        } else {
            PolyProxy.unityLogi(MOD_TAG,"call showBanner at cpid:"+cpPlaceId+", type : "+layoutType);
            showBanner(layoutType,true);
        }
    }

    /**
     * Unity forwards its focus changes here; on regaining focus it reruns layout passes that were
     * deferred, then reapplies any requested hiding to the windows.
     */
    protected void onApplicationFocus( boolean hasfocus){

        isAppFocus =hasfocus;
        PolyProxy.unityLogi(MOD_TAG,  "onApplicationFocus hasfocus: "+isAppFocus);

        if (isAppFocus) {

            // Deferred passes run only if the slot is not meant to be hidden; the flag is cleared
            // either way.
            if (isUpdatingBottomBannerLayout) {
                isUpdatingBottomBannerLayout = false;
                if (bottomFrameLayout != null && !isHideBottomBanner) {
                    updateWindowViewToBottom(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                }
            }

            if (isUpdatingTopBannerLayout) {
                isUpdatingTopBannerLayout = false;
                if (topFrameLayout != null && !isHideTopBanner) {
                    updateWindowViewToTop(topFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                }
            }

            PolyProxy.unityLogi(MOD_TAG,  "topFrameLayout    is hide:"+isHideTopBanner+", visibility: "+(topFrameLayout==null ? -100 : topFrameLayout.getVisibility()));
            PolyProxy.unityLogi(MOD_TAG,  "bottomFrameLayout is hide:"+isHideBottomBanner+", visibility: "+(bottomFrameLayout==null ? -100 : bottomFrameLayout.getVisibility()));

            // On Android O and later a hidden top window is shown and hidden again 350 ms later
            // via Helper.runOnMainThread; earlier versions hide it directly. The unforced hide
            // still sends the HIDDEN event when it changes visibility.
            if (isHideTopBanner && topFrameLayout != null) {

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    // showBanner clears isHideTopBanner here and the delayed hideBanner sets it
                    // back.
                    showBanner(Banner_Layout_Top, false);
                    Helper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideBanner(Banner_Layout_Top, false);
                        }
                    }, 350L);
                } else {
                    hideBanner(Banner_Layout_Top, false);
                }
            }

            if (isHideBottomBanner && bottomFrameLayout != null) {

                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                    showBanner(Banner_Layout_Bottom, false);
                    Helper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            hideBanner(Banner_Layout_Bottom, false);
                        }
                    }, 350L);
                } else {
                    hideBanner(Banner_Layout_Bottom, false);
                }
            }

        }
    }



    /**
     * Shows the slot's existing window; force shows it even when its visibility already reads
     * VISIBLE.
     */
    private void showBanner( final int layoutType,final boolean force) {

        if (layoutType == Banner_Layout_Top && topFrameLayout != null) {
            isHideTopBanner = false;
            // This read may run off the UI thread; showBannerView checks visibility again on the
            // UI thread before changing it.
            boolean isShown = topFrameLayout.getVisibility() == View.VISIBLE ? true : false;
            PolyProxy.unityLogi(MOD_TAG,  "show top Banner, view is shown: "+isShown+", force: "+force);
            if (!isShown || force) {
                showBannerView(topFrameLayout);
            }

        } else if ( layoutType == Banner_Layout_Bottom && bottomFrameLayout != null) {
            isHideBottomBanner = false;
            boolean isShown = bottomFrameLayout.getVisibility() == View.VISIBLE ? true : false;
            PolyProxy.unityLogi(MOD_TAG,  "show bottom Banner, view is shown: "+isShown+", force: "+force);
            if (!isShown || force) {
                showBannerView(bottomFrameLayout);
            }
        } else {

            // With no window yet, only the flag is cleared, so a banner displayed later for this
            // slot is not refused as hidden.
            if ( layoutType == Banner_Layout_Bottom) {
                isHideBottomBanner = false;
            } else if (layoutType == Banner_Layout_Top) {
                isHideTopBanner = false;
            }
            PolyProxy.unityLogi(MOD_TAG,  "showBanner do nothing, maybe the parent view is null.");
        }
    }

    /**
     * Calls from outside always force, so the frame is set INVISIBLE and the HIDDEN event is sent
     * even if it was already hidden.
     */
    protected  void hideBanner(final  int layoutType) {
        PolyProxy.unityLogi(MOD_TAG,"call hideBanner("+layoutType+") ");
        hideBanner(layoutType,true);
    }

    /**
     * The flag is set first so displays arriving afterwards are not attached; without force, only
     * a visible window is hidden.
     */
    private void hideBanner(final  int layoutType, final boolean force) {

        if (layoutType == Banner_Layout_Top && topFrameLayout != null) {
            isHideTopBanner = true;
            boolean isShown = topFrameLayout.getVisibility() == View.VISIBLE ? true : false;
            PolyProxy.unityLogi(MOD_TAG,  "hide top Banner, view is shown: "+isShown+", force: "+force);
            if (isShown || force) {
                hideBannerView(topFrameLayout,force);
            }
        } else if ( layoutType == Banner_Layout_Bottom && bottomFrameLayout != null) {
            isHideBottomBanner = true;
            boolean isShown = bottomFrameLayout.getVisibility() == View.VISIBLE ? true : false;
            PolyProxy.unityLogi(MOD_TAG,"hide bottom Banner, view is shown: "+isShown +", force: "+force);
            if (isShown || force) {
                hideBannerView(bottomFrameLayout,force);
            }

        } else {

            // With no window, Unity gets a WILL_HIDE event instead of HIDDEN, with an empty place
            // id, so it still hears about the request.
            if (layoutType == Banner_Layout_Bottom) {
                isHideBottomBanner = true;
                if( polyProxyCallback != null) {
                    polyProxyCallback.invokeUnitySendMessage(Function_Banner_BOTTOMVIEW__WILL_HIDE, "BottomBanner will be invisible", "");
                }
            } else if (layoutType == Banner_Layout_Top) {
                isHideTopBanner = true;
                if( polyProxyCallback != null) {
                    polyProxyCallback.invokeUnitySendMessage(Function_Banner_TOPVIEW_WILL_HIDE, "TopBanner will be invisible", "");
                }
            }
            PolyProxy.unityLogi(MOD_TAG,  "hideBanner do nothing, maybe the parent view is null.");
        }
    }

    /**
     * Unity always receives DidRemove, with success only when a wrapper was registered under this
     * id. The frame at that wrapper's position is cleared only while it is tagged with this id.
     */
    protected  void removeBanner(String cpPlaceId) {

        PolyProxy.unityLogi(MOD_TAG,"will removeBanner cpPlaceId:" + cpPlaceId);

        if(mWrappers==null) {
            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(Function_Banner_DidRemove, "removeBanner() fail, at:" + cpPlaceId, cpPlaceId);
            }
            return;
        }

        AvidlyInnerBannerWrapper bannerWrapper=null;
        synchronized(mWrappers) {
            // The lookup and removal happen under one lock, so only one caller gets the wrapper
            // for a given id.
            if (mWrappers.containsKey(cpPlaceId)) {
                bannerWrapper = mWrappers.remove(cpPlaceId);
                PolyProxy.unityLogi(MOD_TAG,"did removeBanner :"+(bannerWrapper!=null ? true :false));
            }
        }

        if(bannerWrapper!=null) {
            // The frame is cleared only while still tagged with this id, so a slot already rebound
            // to another place id keeps its banner.
            if((bannerWrapper.layoutType==Banner_Layout_Top) && topFrameLayout != null && cpPlaceId.equals(topFrameLayout.getTag())) {
                removeAdViewFrom(topFrameLayout);
            }else if((bannerWrapper.layoutType==Banner_Layout_Bottom) && bottomFrameLayout != null && cpPlaceId.equals(bottomFrameLayout.getTag())) {
                removeAdViewFrom(bottomFrameLayout);
            }

            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(Function_Banner_DidRemove, "removeBanner() success, at:" + cpPlaceId, cpPlaceId);
            }
        } else {

            if (polyProxyCallback != null) {
                polyProxyCallback.invokeUnitySendMessage(Function_Banner_DidRemove, "removeBanner() fail, at:" + cpPlaceId, cpPlaceId);
            }
        }
    }

    /**
     * Drops every child of the frame and sets it GONE on the UI thread; the window stays added to
     * WindowManager and its tag keeps its value. Errors are printed, not rethrown.
     */
    protected void removeAdViewFrom(final ViewGroup view) {
        if (view == null || mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        mGameActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PolyProxy.unityLogi(MOD_TAG,  "removeAdViewFrom getChildCount:"+view.getChildCount());
                    view.removeAllViews();
                    view.setVisibility(View.GONE);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides a slot's frame on the UI thread and tells Unity; force hides and reports even when the
     * frame is not VISIBLE.
     */
    private void hideBannerView(final ViewGroup view,final boolean force) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        final Activity activity = mGameActivity.get();

        if (view == null || activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view.getVisibility() == View.VISIBLE || force) {
                    // Animations on the frame and its first child are cleared before INVISIBLE,
                    // which keeps the window's layout space, unlike GONE.
                    view.clearAnimation();
                    if (view.getChildCount()>0) {
                        view.getChildAt(0).clearAnimation();
                    }
                    view.setVisibility(View.INVISIBLE);

                    PolyProxy.unityLogi(MOD_TAG,  "hideBannerView() did set view INVISIBLE, force: "+force);

                    if (polyProxyCallback!=null) {
                        // The event is chosen by identity with topFrameLayout, so any other view
                        // passed in is reported as the bottom banner.
                        if (view == topFrameLayout) {
                            polyProxyCallback.invokeUnitySendMessage(Function_Banner_TOPVIEW_HIDDEN, "TopBanner is invisible","");
                            PolyProxy.unityLogi(MOD_TAG,  "TopBanner is invisible:"+view.getVisibility());
                        } else {
                            polyProxyCallback.invokeUnitySendMessage(Function_Banner_BOTTOMVIEW_HIDDEN, "BottomBanner is invisible","");
                            PolyProxy.unityLogi(MOD_TAG,  "BottomBanner is invisible:"+view.getVisibility());
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes an INVISIBLE or GONE frame VISIBLE on the UI thread; it sends no event to Unity, as
     * DidShow is sent only from the display path.
     */
    private void showBannerView(final ViewGroup view) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        final Activity activity = mGameActivity.get();

        if (view == null || mGameActivity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                    PolyProxy.unityLogi(MOD_TAG,  "showBannerView is call invisible:"+view.getVisibility());
                }
            }
        });
    }

    /**
     * Replaces whatever the frame holds with adView on the UI thread, horizontally centered at its
     * own size, and tags the frame with the place id; a null frame or view makes it a no-op.
     */
    private void addAdView(final ViewGroup groupView,final View adView, final int layoutType,final String cpPlaceId) {
        PolyProxy.unityLogi(MOD_TAG, "addAdView adView is null:"+(adView==null ) + " at cpId:"+cpPlaceId  );
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        final Activity activity = mGameActivity.get();

        if (groupView == null || adView == null || mGameActivity == null) {
            return;
        }

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.CENTER_HORIZONTAL;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                PolyProxy.unityLogi(MOD_TAG, "addAdView groupView removeAllViews, type:" + layoutType);
                try {
                    // The tag is set before removing the old banner, so this slot counts as bound
                    // to cpPlaceId from here on.
                    groupView.setTag(cpPlaceId);
                    groupView.removeAllViews();

                    PolyProxy.unityLogi(MOD_TAG, "addAdView groupView groupView");
                    if (groupView.getVisibility() == View.INVISIBLE || groupView.getVisibility() == View.GONE) {
                        groupView.setVisibility(View.VISIBLE);
                    }
                    // The frame is made visible before adding, because a new window starts GONE
                    // from createFrameView.
                    groupView.addView(adView, params);
                    groupView.requestLayout();
                    groupView.postInvalidate();

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * Creates the slot's window at most once; the check here avoids posting when it exists, and
     * the check inside the runnable covers several calls queued before the first one runs.
     */
    private void createFrameView(int layoutType, final String cpPlaceId) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        final Activity activity = mGameActivity.get();

        if (layoutType == Banner_Layout_Top) {
            if (topFrameLayout != null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A window queued by an earlier call already exists: it is reused and retagged.
                    if (topFrameLayout != null) {
                        topFrameLayout.setTag(cpPlaceId);
                        return;
                    }
                    // The frame is stored in the field before it is added, so the catch below can
                    // drop it and a later call will try again.
                    topFrameLayout = new FrameLayout(activity);
                    try {
                        addToWindow(topFrameLayout, Gravity.TOP | Gravity.LEFT);
                        topFrameLayout.setTag(cpPlaceId);
                    } catch (Throwable e) {
                        topFrameLayout = null;
                        e.printStackTrace();
                    } finally {
                        if (topFrameLayout != null) {
                            // A new window starts GONE; it becomes visible only through addAdView
                            // or showBannerView.
                            topFrameLayout.setVisibility(android.view.View.GONE);
                        }
                    }
                }
            });

        } else if (layoutType == Banner_Layout_Bottom) {
            if (bottomFrameLayout != null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bottomFrameLayout != null) {
                        bottomFrameLayout.setTag(cpPlaceId);
                        return;
                    }
                    // Same creation steps as the top slot, with the window added at bottom-left
                    // gravity.
                    bottomFrameLayout = new FrameLayout(activity);
                    try {
                        addToWindow(bottomFrameLayout, Gravity.BOTTOM | Gravity.LEFT);
                        bottomFrameLayout.setTag(cpPlaceId);
                    } catch (Throwable e) {
                        bottomFrameLayout = null;
                        e.printStackTrace();
                    } finally {
                        if (bottomFrameLayout != null) {
                            bottomFrameLayout.setVisibility(android.view.View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds the view as its own window with the params from createFrameWindowParams-style
     * createWindowParams; WindowManager.addView may throw, which createFrameView catches.
     */
    private void addToWindow(View v, int gravity) {
        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        Activity activity = mGameActivity.get();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        wm.addView(v, createWindowParams(gravity));
    }

    /**
     * Tests the FLAG_FULLSCREEN bit in the activity window's attributes.
     */
    private boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    /**
     * Returns the full display size including system bars: getRealSize from API 17, the raw width
     * and height methods through reflection on API 14 to 16, and (0, 0) on earlier versions or
     * when reflection fails.
     */
    private Point getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        Point screenSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            defaultDisplay.getRealSize(screenSize);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                screenSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay);
                screenSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(defaultDisplay);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {
            }
        }

        return screenSize;
    }

    /**
     * Returns 0 on devices with a permanent menu key or a hardware back key; otherwise it reads
     * the platform dimen for the current orientation, and 0 again if that resource is missing.
     */
    private int getNavBarHeight(Context context) {
        int result = 0;

        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {

            Resources resources = context.getResources();

            int orientation = resources.getConfiguration().orientation;

            int resourceId;

            // Tablets use a landscape height dimen; phones in landscape use the bar's width, since
            // there the bar sits at the side, for example "navigation_bar_width" for a landscape
            // phone.
            if (isTablet(context)) {

                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?

                        "navigation_bar_height" : "navigation_bar_height_landscape",

                        "dimen", "android");

            } else {

                resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ?

                        "navigation_bar_height" : "navigation_bar_width", "dimen", "android");

            }

            if (resourceId > 0) {

                result = resources.getDimensionPixelSize(resourceId);

            }

        }

        return result;
    }

    /**
     * True for screen size classes LARGE and XLARGE.
     */
    private boolean isTablet(Context context) {

        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    /**
     * Posts the top layout pass 200 ms later on the view's own queue; if the app lacks focus when
     * it fires, the flag stays true and onApplicationFocus runs it later.
     */
    private void updateWindowViewToTop(final View view, int gravity) {
        isUpdatingTopBannerLayout = true;
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isAppFocus) {
                    isUpdatingTopBannerLayout = false;
                    updateTopViewLayout(view);
                }
            }
        }, 200);
    }

    /**
     * Same deferral as the top slot, with a 100 ms delay.
     */
    private void updateWindowViewToBottom(final View view, int gravity) {
        isUpdatingBottomBannerLayout = true;

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isAppFocus) {
                    isUpdatingBottomBannerLayout = false;
                    updateBottomViewLayout(view);
                }
            }
        }, 100);
    }

    /**
     * Only narrows the top window when it is wider than the real screen; for a 1200 px wide window
     * on a 1080 px screen, lp.width becomes 1080 and the layout is updated.
     */
    private void updateTopViewLayout(View view) {

        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        final Activity activity = mGameActivity.get();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = getRealScreenSize(activity);

        if (view.getWidth() >screenSize.x) {
            WindowManager.LayoutParams lp = createWindowParams(Gravity.TOP | Gravity.LEFT);
            lp.width = screenSize.x;
            try {
                wm.updateViewLayout(view, lp);
                PolyProxy.unityLogi(MOD_TAG,"updateTopViewLayout ok");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        PolyProxy.unityLogi(MOD_TAG,"updateTopViewLayout, screen:"+screenSize.x+", view wd: "+view.getWidth());
    }

    /**
     * Repositions the bottom window with top-left gravity and an explicit y, so its bottom edge
     * meets the real screen's bottom edge.
     */
    private void updateBottomViewLayout(View view) {

        if (mGameActivity == null || mGameActivity.get() == null) {
            return;
        }

        final Activity activity = mGameActivity.get();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = getRealScreenSize(activity);
        int navHeight = getNavBarHeight(activity);

        if (navHeight >= 0) {

            LayoutParams params = createWindowParams(Gravity.TOP | Gravity.LEFT);
            // Example: a 1920 px tall screen and a 150 px tall banner give y = 1770.
            params.y = screenSize.y - view.getHeight();

            if (view.getWidth() >screenSize.x) {
                params.width = screenSize.x;
            }

            int[] locationOnScreen = new int[2];
            view.getLocationOnScreen(locationOnScreen);

            try {
                // The window is moved only when its current on-screen y differs, which avoids
                // redundant layout updates.
                if (params.y !=locationOnScreen[1]) {
                    wm.updateViewLayout(view, params);
                    PolyProxy.unityLogi(MOD_TAG,"updateWindowViewToBottom ok");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            PolyProxy.unityLogi(MOD_TAG,"updateWindowViewToBottom, params.y:"+params.y+", type: "+16843169);
            PolyProxy.unityLogi(MOD_TAG,"updateWindowViewToBottom, wd:"+screenSize.x+",view wd: "+view.getWidth());
            PolyProxy.unityLogi(MOD_TAG,"updateWindowViewToBottom, measureht:"+view.getHeight());
            PolyProxy.unityLogi(MOD_TAG,"updateWindowViewToBottom, spositation[1]:"+locationOnScreen[1]);
        }
        PolyProxy.unityLogi(MOD_TAG,"updateWindowViewToBottom, screenHt:"+screenSize.y+", navht: "+navHeight);
    }

    /**
     * The window spans the full width at its content's height, with a translucent pixel format so
     * the area around the banner shows through.
     */
    private LayoutParams createWindowParams(int gravity) {

        // 创建常规窗口参数
        LayoutParams params = new LayoutParams();

        params.width = LayoutParams.MATCH_PARENT;

        params.height = LayoutParams.WRAP_CONTENT;

        params.format = PixelFormat.TRANSLUCENT;

        params.type = LayoutParams.TYPE_APPLICATION_PANEL;

        // FLAG_NOT_FOCUSABLE keeps key input with the game window, FLAG_NOT_TOUCH_MODAL lets
        // touches outside the banner reach windows behind it, and FLAG_LAYOUT_IN_SCREEN positions
        // the window against the whole screen.
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE |
                LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                LayoutParams.FLAG_NOT_TOUCH_MODAL;

        params.gravity = gravity;

        return params;
    }

    /**
     * One banner ad per place id that acts as its own listener and forwards click and display
     * events to the outer class through callback.
     */
    private static class AvidlyInnerBannerWrapper extends StandardBannerAd implements UPBannerAdListener {

        /**
         * placeId, layoutType and callback are set by showBanner right after construction.
         */
        String placeId;
        /**
         * True from onDisplayed until the banner view is attached to a slot.
         */
        boolean pendingShow;
        int layoutType;

        public AvidlyInnerBannerWrapper(Context ctx, String cpPlaceId) {
            super(ctx,cpPlaceId);
            setUpBannerAdListener(this);
        }

        InnerCallback callback;

        @Override
        public void onClicked() {
            if(callback!=null) {
                callback.onBannerClick(this);
            }
        }

        @Override
        public void onDisplayed() {
            // Set before the check so the ready view is remembered even when no callback is set or
            // the wrapper has been removed.
            pendingShow=true;

            if(callback!=null && callback.existWrapperByPlaceid(this.placeId)) {
                callback.onBannerDisplayed(this);
            }
        }

        /**
         * Lets the static wrapper reach the outer singleton's slots and wrapper map without
         * holding it directly.
         */
        protected interface InnerCallback {
            void onBannerClick(AvidlyInnerBannerWrapper w);
            void onBannerDisplayed(AvidlyInnerBannerWrapper w);
            boolean existWrapperByPlaceid(String cpPlaceId);
        }
    }

}
