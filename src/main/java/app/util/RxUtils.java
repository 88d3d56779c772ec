package app.util;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class RxUtils {
   public static Observable.Transformer ioToMainTransformer() {
      return new Observable.Transformer() {
         public Observable applySchedulers(Observable observable) {
            return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
         }

         // Untyped entry point; a source that is not an Observable throws ClassCastException.
         @Override
         public Object call(Object source) {
            return this.applySchedulers((Observable)source);
         }
      };
   }

   /**
    * Accepts null; unsubscribe() is called only while isUnsubscribed() returns false.
    */
   public static void unsubscribeQuietly(Subscription subscription) {
      if (subscription != null && !subscription.isUnsubscribed()) {
         subscription.unsubscribe();
      }
   }
}
