/*
 * Hides category loading behind an interface. Impl calls the supplied factory on every loadData
 * call, so the CategoriesLab is fetched lazily rather than when Impl is built.
 */
package co.cytero.tvapp.ui.splash

import co.cytero.core.api.model.CategoryContent
import co.cytero.tvapp.CategoriesLab

import io.reactivex.Observable

interface CategoriesLabLoader {

    fun loadData(): Observable<List<CategoryContent>>

    class Impl(
        private val getCategoriesLab: () -> CategoriesLab
    ) : CategoriesLabLoader {

        override fun loadData(): Observable<List<CategoryContent>> =
            getCategoriesLab().loadData()
    }
}
