/*
 * Supplies the SchedulersSet that the CommonPipelines factory and the search dependencies consume.
 * It takes no inputs, and each get() calls AppModule again.
 */
package co.cytero.di.modules.app;

import co.cytero.common.schedulers.SchedulersSet;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideSchedulersSetFactory implements Factory<SchedulersSet> {
  @Override
  public SchedulersSet get() {
    return provideSchedulersSet();
  }

  public static AppModule_ProvideSchedulersSetFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * A null from the module throws NullPointerException here, before it can reach
   * CommonPipelines.Impl.
   */
  public static SchedulersSet provideSchedulersSet() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideSchedulersSet());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideSchedulersSetFactory INSTANCE = new AppModule_ProvideSchedulersSetFactory();
  }
}
