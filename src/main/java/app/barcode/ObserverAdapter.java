/*
 * Wraps a one-argument function as a LiveData Observer, invoking it with each delivered value and
 * exposing the function through FunctionAdapter.
 */
package app.barcode;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Function;

import androidx.lifecycle.Observer;

final class ObserverAdapter implements Observer, FunctionAdapter {
  private final Function1 function;

  ObserverAdapter(Function1 function) {
    Intrinsics.checkNotNullParameter(function, "function");
    this.function = function;
  }

  @Override
  public final Function getFunctionDelegate() {
    return this.function;
  }

  @Override
  public final void onChanged(Object obj) {
    this.function.invoke(obj);
  }

  /**
   * Equal to any Observer that is also a FunctionAdapter wrapping an equal function; hashCode uses
   * that same function so the two stay consistent.
   */
  public final boolean equals(Object other) {
    if (!(other instanceof Observer) || !(other instanceof FunctionAdapter)) {
      return false;
    }
    return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
  }

  public final int hashCode() {
    return getFunctionDelegate().hashCode();
  }
}
