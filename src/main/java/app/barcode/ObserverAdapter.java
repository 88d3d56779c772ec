package app.barcode;

import X6.l_2;

import Y6.h_2;
import Y6.m_2;

import K6.c_2;

import androidx.lifecycle.F_2;

final class ObserverAdapter implements F_2, h_2 {
  private final l_2 function;

  ObserverAdapter(l_2 function) {
    m_2.e(function, "function");
    this.function = function;
  }

  @Override // Y6.h_2
  public final c_2 a() {
    return this.function;
  }

  @Override // androidx.lifecycle.F_2
  public final void b(Object obj) {
    this.function.a(obj);
  }

  /**
   * Equal to any object implementing both interfaces that wraps the same function. hashCode agrees
   * by using the function's hash.
   */
  public final boolean equals(Object other) {
    if (!(other instanceof F_2) || !(other instanceof h_2)) {
      return false;
    }
    return m_2.a(a(), ((h_2) other).a());
  }

  public final int hashCode() {
    return a().hashCode();
  }
}
