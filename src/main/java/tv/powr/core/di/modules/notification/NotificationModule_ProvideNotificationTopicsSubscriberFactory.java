/*
 * Produces a NotificationTopicsSubscriber from four dependencies held as providers. Calling get()
 * resolves them in parameter order and hands them to NotificationModule's provider method. The
 * static provideNotificationTopicsSubscriber allows the same construction from values already in
 * hand. The module's result is checked for null before it is returned.
 */
package tv.powr.core.di.modules.notification;

import co.cytero.common.schedulers.SchedulersSet;
import co.cytero.core.data.MicrositeProvider;
import co.cytero.core.data.platform.StringResources;
import co.cytero.extenstions.rx2.GlobalDisposable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import tv.powr.notifications.NotificationTopicsSubscriber;

public final class NotificationModule_ProvideNotificationTopicsSubscriberFactory implements Factory<NotificationTopicsSubscriber> {
  private final Provider<GlobalDisposable> globalDisposableProvider;

  private final Provider<MicrositeProvider> micrositeProvider;

  private final Provider<StringResources> stringResourcesProvider;

  private final Provider<SchedulersSet> schedulersProvider;

  public NotificationModule_ProvideNotificationTopicsSubscriberFactory(
      Provider<GlobalDisposable> globalDisposableProvider,
      Provider<MicrositeProvider> micrositeProvider,
      Provider<StringResources> stringResourcesProvider,
      Provider<SchedulersSet> schedulersProvider) {
    this.globalDisposableProvider = globalDisposableProvider;
    this.micrositeProvider = micrositeProvider;
    this.stringResourcesProvider = stringResourcesProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public NotificationTopicsSubscriber get() {
    // Each call fetches all four dependencies and builds the subscriber again, so any sharing of
    // one subscriber instance has to come from a scope outside this factory.
    return provideNotificationTopicsSubscriber(globalDisposableProvider.get(), micrositeProvider.get(), stringResourcesProvider.get(), schedulersProvider.get());
  }

  public static NotificationModule_ProvideNotificationTopicsSubscriberFactory create(
      Provider<GlobalDisposable> globalDisposableProvider,
      Provider<MicrositeProvider> micrositeProvider,
      Provider<StringResources> stringResourcesProvider,
      Provider<SchedulersSet> schedulersProvider) {
    // Static wrapper around the constructor that takes the same four providers in the same order
    // and keeps them unresolved.
    return new NotificationModule_ProvideNotificationTopicsSubscriberFactory(globalDisposableProvider, micrositeProvider, stringResourcesProvider, schedulersProvider);
  }

  public static NotificationTopicsSubscriber provideNotificationTopicsSubscriber(
      GlobalDisposable globalDisposable, MicrositeProvider micrositeProvider,
      StringResources stringResources, SchedulersSet schedulers) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers of this method never receive a null subscriber.
    return Preconditions.checkNotNullFromProvides(NotificationModule.provideNotificationTopicsSubscriber(globalDisposable, micrositeProvider, stringResources, schedulers));
  }
}
