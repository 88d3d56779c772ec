package app.util;

import O7.d_2;
import O7.k_2;

public abstract class RxUtils {
   public static d_2.c_2 ioToMainTransformer() {
      return new d_2.c_2() {
         public d_2 applySchedulers(d_2 observable) {
            return observable.F(c8.a_2.b()).x(Q7.a_2.b());
         }

         // Untyped entry point; a source that is not a d_2 throws ClassCastException.
         @Override
         public Object a(Object source) {
            return this.applySchedulers((d_2)source);
         }
      };
   }

   /**
    * Accepts null; d() is called only while a() returns false.
    */
   public static void unsubscribeQuietly(k_2 subscription) {
      if (subscription != null && !subscription.a()) {
         subscription.d();
      }
   }
}
