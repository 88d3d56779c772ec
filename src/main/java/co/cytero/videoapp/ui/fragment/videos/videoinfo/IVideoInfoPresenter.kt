/*
 * Presenter for a video's info screen, routed through IRouter, with no methods of its own.
 */
package co.cytero.videoapp.ui.fragment.videos.videoinfo

import co.cytero.videoapp.ui.IRouter
import co.cytero.videoapp.ui.base.IPresenter

interface IVideoInfoPresenter : IPresenter<IRouter>
