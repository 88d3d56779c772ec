/*
 * Sets the quality source on a QualityDialogFragment, resolving it from the stored provider only
 * when injectMembers is called and writing it straight into the fragment's field.
 */
package co.cytero.videoapp.ui.fragment.quality;

import co.cytero.core.data.playback.quality.GlobalQualitiesSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QualityDialogFragment_MembersInjector implements MembersInjector<QualityDialogFragment> {
  private final Provider<GlobalQualitiesSource> qualitySourceProvider;

  public QualityDialogFragment_MembersInjector(
      Provider<GlobalQualitiesSource> qualitySourceProvider) {
    this.qualitySourceProvider = qualitySourceProvider;
  }

  public static MembersInjector<QualityDialogFragment> create(
      Provider<GlobalQualitiesSource> qualitySourceProvider) {
    return new QualityDialogFragment_MembersInjector(qualitySourceProvider);
  }

  @Override
  public void injectMembers(QualityDialogFragment instance) {
    // The only dependency here, so the fragment is either fully injected or, if get() throws, left
    // with the field unset.
    injectQualitySource(instance, qualitySourceProvider.get());
  }

  public static void injectQualitySource(QualityDialogFragment instance,
      GlobalQualitiesSource qualitySource) {
    instance.qualitySource = qualitySource;
  }
}
