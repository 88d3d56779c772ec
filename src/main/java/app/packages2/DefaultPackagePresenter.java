/*
 * Presenter that loads package data from a PackageRepository through RxJava and passes results,
 * loading state and API errors to a PackageView. There are two loads: by package object, which
 * yields a subscription result, and by id, which yields a Package. Both store their Subscription
 * in one field, which onDestroy unsubscribes before dropping the view and the repository. Every
 * subscriber callback checks the view for null, so results that arrive after onDestroy are
 * ignored.
 */
package app.packages2;

import app.packages.PackageRepository;
import app.util.FileLogger;
import app.util.RxUtils;

import rx.Emitter;
import rx.Subscriber;
import rx.Subscription;

import android.text.TextUtils;

import tv.perception.android.model.Package;
import tv.perception.android.net.ApiException;

public class DefaultPackagePresenter implements PackagePresenter {

    private PackageView view;
    /**
     * Holds only the most recent load. Each load call replaces it, and onDestroy cancels whichever
     * one is current.
     */
    private Subscription subscription;
    /**
     * Null after onDestroy, which turns any later load call into a no-op.
     */
    private PackageRepository loader;

    public DefaultPackagePresenter(PackageView view) {
        this.view = view;
        loader = new PackageRepository();
    }

    @Override
    public void loadPackage(Package pckg, String source, boolean loadChannels, boolean restricted, boolean checkOnly){
        if(loader != null) {
            // Results are requested with buffering backpressure and routed through
            // RxUtils.ioToMainTransformer before they reach the content subscriber.
            subscription = loader.observeSubscription(pckg, source, loadChannels, restricted, checkOnly, Emitter.BackpressureMode.BUFFER).compose(RxUtils.ioToMainTransformer()).subscribe(buildContentObserver());
        }
    }

    @Override
    public void loadPackageById(String packageId){
        // A null or empty id starts no request and leaves the view unchanged.
        if(loader != null && !TextUtils.isEmpty(packageId)) {
            subscription = loader.observePackage(packageId, Emitter.BackpressureMode.BUFFER).compose(RxUtils.ioToMainTransformer()).subscribe(buildPackageObserver());
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing first stops delivery of pending results; nulling view and loader
        // afterwards guards any callback that still runs.
        RxUtils.unsubscribeQuietly(subscription);
        view = null;
        loader = null;
    }


    /**
     * Subscriber for the load by id. Every view call is guarded because onDestroy may clear the view
     * while the request is in flight.
     */
    private Subscriber buildPackageObserver(){
        Subscriber observer = new Subscriber(){

            @Override
            public void onStart() {
                super.onStart();
                // The loading state starts at subscription and ends on either completion or error.
                if(view != null){
                    view.onLoading(true);
                }
            }

            @Override
            public void onNext(Object obj) {
                // Each emitted item is cast to Package, so this stream must emit only Package
                // objects.
                handlePackage((Package) obj);
            }

            @Override
            public void onCompleted() {
                if(view != null){
                    view.onLoading(false);
                }
            }

            // Only ApiException reaches the view as an error. Every error ends the loading state.
            @Override
            public void onError(Throwable e) {
                // The message and the throwable are logged before the view is touched, so errors
                // are recorded even after onDestroy.
                FileLogger.logInfo("[package] onError e:"+e.getMessage()+" -> "+e);
                if(view != null){
                    view.onLoading(false);
                }
                if (e instanceof ApiException) {
                    if(view != null){
                        view.showError((ApiException) e);
                    }
                }
            }

            public void handlePackage(Package pckg) {
                if(view != null){
                    view.showPackage(pckg);
                }
            }
        };
        return observer;
    }

    /**
     * Subscriber for the subscription load. It never touches the loading state, and a null result is
     * dropped without reaching the view.
     */
    private Subscriber buildContentObserver(){
        Subscriber observer = new Subscriber(){

            @Override
            public void onNext(Object o) {
                // Each item is cast to SubscriptionResult; any other type throws
                // ClassCastException here.
                handleContent((PackageRepository.SubscriptionResult) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                FileLogger.logInfo("[package] onError e:"+e.getMessage()+" -> "+e);
                if (e instanceof ApiException) {
                    if(view != null){
                        view.showError((ApiException) e);
                    }
                }
            }

            public void handleContent(PackageRepository.SubscriptionResult result) {
                if(view != null && result != null){
                    view.showContent(result);
                }
            }
        };
        return observer;
    }
}
