/*
 * Holds a ModelStore and the package names for translate, custom and base models. Each name is
 * formatted from one pattern; for example, the translate name becomes
 * com.google.mlkit.translate.models.
 */
package model.files;

import com.google.android.gms.common.internal.GmsLogger;

import mlkit.ModelStore;

/** Model file helper; holds the model folder names per model kind. */
public class ModelFileHelper {

  private static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");

  public static final String translateModelsPackage =
      String.format("com.google.mlkit.%s.models", "translate");
  public static final String customModelsPackage =
      String.format("com.google.mlkit.%s.models", "custom");
  /**
   * Package-private, unlike the two public names above.
   */
  static final String baseModelsPackage = String.format("com.google.mlkit.%s.models", "base");

  private final ModelStore modelStore;

  public ModelFileHelper(ModelStore modelStore) {
    this.modelStore = modelStore;
  }

}
