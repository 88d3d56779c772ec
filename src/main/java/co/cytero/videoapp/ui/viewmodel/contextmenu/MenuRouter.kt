/*
 * Drives a context menu for one video as a chain of Rx subjects. showMenu pushes the video into
 * content, which builds the item list once the watch-later permission is known, publishes it
 * through items and then fires the showMenu pipe. Clicks are paired with the latest session type
 * and turned into Event values, which go out through the delegated events subject. Every emitted
 * event calls dismissed, which sends close, clears the per-menu subscriptions and resets items and
 * content to None. All subscriptions of one open menu live in a single child disposable, so
 * opening and closing are bracketed by it.
 */
package co.cytero.videoapp.ui.viewmodel.contextmenu

import co.cytero.core.api.model.Channel
import co.cytero.core.data.PermissionsProvider
import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.data.continuewatching.RemoveFromContinueWatchingService
import co.cytero.core.data.platform.StringResources
import co.cytero.core.data.watchlater.WatchLaterSource
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.repositories.progress.IHistoryProgressRepository
import co.cytero.videoapp.ui.viewmodel.contextmenu.viewmodels.api.MenuController
import co.cytero.videoapp.util.ApplicationSettings
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.rxjava2.filterSome

/**
 * This interface exposes methods and taps for managing menu. It lets to show menu and fires events
 * to react on menu close/open and item clicked.
 */
interface MenuRouter : MenuController, ObservableSource<MenuRouter.Event> {

  /**
   * This terminal pipe fires when menu should be displayed on screen.
   */
  val showMenu: Observable<Unit>

  /**
   * This method let to display menu for specified [video].
   */
  fun showMenu(video: ContextVideoItem)

  /**
   * Implementation of [MenuRouter] interface.
   */
  class Impl(
    private val disposable: AddDisposable,
    private val shareUrlProvider: ContextMenuShareUrl,
    private val watchLaterSource: WatchLaterSource,
    private val sessionSource: SessionTypeSource,
    private val permissionsProvider: PermissionsProvider,
    private val stringResources: StringResources,
    private val applicationSettings: ApplicationSettings,
    private val historyProgress: IHistoryProgressRepository,
    private val removeFromContinueWatchingService: RemoveFromContinueWatchingService,
    private val events: Subject<Event> = PublishSubject.create()
  ) : MenuRouter, ObservableSource<MenuRouter.Event> by events {

    // Emits on each dismissal; init maps it to None so that the open menu's subscriptions are
    // cleared.
    override val close = PublishSubject.create<Unit>()

    // Holds Some(list) while a menu is open and None after cleanup; as a BehaviorSubject it hands
    // its current value to late subscribers.
    override val items = BehaviorSubject
      .create<Optional<List<ContextItem>>>()

    override val showMenu = PublishSubject.create<Unit>()

    // Raw clicks from onItemClicked, handled only through the subscription made in createMenu, so
    // a click with no open menu reaches nothing.
    private val itemClicked = PublishSubject.create<ContextItem>()

    override fun onItemClicked(item: ContextItem) {
      itemClicked.onNext(item)
    }

    // Current video, Some while a menu is open; cleanup writes None back, and that None also
    // reaches the merge in init.
    private val content = BehaviorSubject
      .create<Optional<ContextVideoItem>>()

    init {
      // Groups every subscription of one open menu, so close can tear them down together without
      // disposing the parent.
      val disposables = disposable.newChildDisposable()

      val observable = Observable.merge(
        content,
        close.map { None }
      )

      // Some opens a menu for the video; None, whether from close or from cleanup, clears the
      // child, which runs the doOnDispose block in createMenu.
      disposable += observable.subscribeNoErrors {
        if (it is Some) {
          createMenu(disposables, it.value)
        } else {
          disposables.clear()
        }
      }
    }

    private fun createMenu(menu: AddDisposable, video: ContextVideoItem) {

      /*
       * We are collecting menu data on open. We need permission to show watchlater.
       * */
      menu += permissionsProvider
        .isWatchLaterEnabled()
        .subscribeNoErrors {
          // The list is rebuilt on each emission of the permission stream, so a change while the
          // menu is open replaces its items.
          val list = generateMenu(it, video)
          items.onNext(Some(list))
        }

      /*
       * Cleaning menu data on disposed.
       * */
      menu += Observables.doOnDispose {
        // Runs when the child is cleared; the None written to content loops back into the merge in
        // init and clears the already empty child once more.
        items.onNext(None)
        content.onNext(None)
      }

      /*
       * Firing [showMenu] pipe once menu items are present.
       * */
      menu += items.filterSome().subscribeNoErrors {
        // Because items replays its latest value, showMenu still fires even if the permission
        // result arrived synchronously before this subscription.
        showMenu.onNext(Unit)
      }

      /**
       * Processing with menu item event.
       * */
      val observable = itemClicked
        .withLatestFrom(sessionSource.getSessionType(),
          BiFunction { clicked, sessionType ->

            val event = when (clicked) {
              is TitledItem.InfoItem -> {
                Event.ShowInfo(video)
              }
              is TitledItem.ShareItem -> {
                Event.ShareUrl(shareUrlProvider.provideShareUrl(video))
              }
              is TitledItem.WatchLaterItem -> {
                when {
                  // Anonymous users get ShowAuth and the watch-later state is left untouched;
                  // otherwise the saved state is read at click time and toggled, and the menu
                  // closes.
                  sessionType.isAnonymous() -> {
                    Event.ShowAuth
                  }
                  else -> {
                    when {
                      watchLaterSource
                        .isSaved(clicked.video.uid) -> {

                        watchLaterSource
                          .remove(clicked.video)
                      }

                      else -> {
                        watchLaterSource
                          .save(clicked.video)
                      }
                    }

                    Event.Close
                  }
                }
              }
              is TitledItem.PlayItem -> {
                Event.Play(video)
              }
              is TitledItem.ResumeItem -> {
                Event.Resume(video)
              }
              is TitledItem.RemoveFromContinueWatching -> {
                // The removal call runs inside the mapping, before Close is emitted.
                removeFromContinueWatchingService.removeVideo(clicked.video)
                Event.Close
              }
              is TitledItem.CloseItem -> Event.Close
              else -> null
            }

            // Items with no mapped case give None and are filtered out; withLatestFrom also drops
            // any click that comes before the session type has emitted.
            return@BiFunction event?.let { Some(it) } ?: None

          })
        .filterSome()

      // Mapped events go into the events subject, which outside observers see through the
      // delegated ObservableSource.
      menu += observable.subscribeNoErrors(events)

      /*
       * When event was fired menu will be close.
       * */
      menu += events.subscribeNoErrors {
        // Every event, including ShowAuth and Close, ends the menu: dismissed sends close, which
        // clears this child and these subscriptions with it.
        dismissed()
      }
    }

    // Fills fixed slots that may be null and drops the nulls at the end, so optional entries
    // vanish while the rest keep their order.
    private fun generateMenu(watchLaterEnabled: Boolean, video: ContextVideoItem): List<ContextItem> {
      val list = mutableListOf<ContextItem>()

      // Present only when the video's group is a Channel flagged as continue watching.
      val removeFromContinueWatchingItem = (video.group as? Channel)
        ?.takeIf { it.isContinueWatching }
        ?.run {
          TitledItem.RemoveFromContinueWatching(
            icon = R.drawable.ic_play_disabled,
            title = stringResources.getString(R.string.remove_from_continue_watching),
            video = video.videoItem
          )
        }

      // Watch later is offered only for movies, episodes and plain videos, and only when the
      // permission stream reported it as enabled.
      val showWatchLater = video.isMovie || video.isEpisode || video.isVideo

      val watchLaterItem = when {
        watchLaterEnabled && showWatchLater -> {

          val videoItemId = video.videoItem.uid

          // The saved flag picks the icon and title; for example, a saved item gets the active
          // icon with the remove text.
          val watchLaterSaved = watchLaterSource.isSaved(videoItemId)

          val (resource, title) =
            when {
              watchLaterSaved -> {

                R.drawable.ic_watch_later_active to
                  stringResources.getString(R.string.remove_from_watch_later)

              }
              else -> {

                R.drawable.ic_watch_later to
                  stringResources.getString(R.string.add_to_watch_later)

              }
            }

          TitledItem.WatchLaterItem(
            watchLaterSaved,
            video.videoItem,
            resource,
            title
          )

        }

        else -> {

          null
        }
      }

      val menu = when {
        applicationSettings.isTV -> {

          // A live event counts as offline if it has ended or has not started yet. For example, a
          // live event that has not started gets no play entry but does get Details.
          val isOfflineLiveStream = video.isLiveEvent
            && (video.videoItem.isLiveEventEnded || !video.videoItem.isLiveEventStarted)

          listOf(
            when {
              video.isLiveEvent && isOfflineLiveStream -> null
              // A stored progress state turns the first entry from Play into Resume.
              historyProgress.getProgressState(video.videoItem) != null -> TitledItem.ResumeItem(
                icon = R.drawable.exo_controls_play,
                title = stringResources.getString(R.string.resume)
              )
              else -> TitledItem.PlayItem(
                icon = R.drawable.exo_controls_play,
                title = stringResources.getString(R.string.play)
              )
            },
            when {
              isOfflineLiveStream || video.isMovie || video.isSeries -> TitledItem.InfoItem(
                icon = R.drawable.outline_info_24,
                title = stringResources.getString(R.string.details)
              )
              else -> null
            },
            removeFromContinueWatchingItem,
            watchLaterItem,
            TitledItem.CloseItem(
              icon = R.drawable.ic_close_later,
              title = stringResources.getString(R.string.hint_close)
            )
          )
        }
        else -> {
          // Non-TV lists always hold Info, Share, a divider and Close; only the first two entries
          // can drop out.
          listOf(
            removeFromContinueWatchingItem,
            watchLaterItem,
            TitledItem.InfoItem(
              icon = R.drawable.outline_info_24,
              title = stringResources.getString(R.string.info)
            ),
            TitledItem.ShareItem(
              icon = R.drawable.ic_playback_setting_share,
              title = stringResources.getString(R.string.share)
            ),
            DividerItem,
            TitledItem.CloseItem(
              icon = R.drawable.ic_close_later,
              title = stringResources.getString(R.string.hint_close)
            )
          )
        }
      }

      list += menu.filterNotNull()

      return list
    }

    /**
     * This method let to display menu for specified [video].
     * */
    override fun showMenu(video: ContextVideoItem) {
      // Opens a menu through the merge in init.
      content.onNext(Some(video))
    }

    /**
     * This method will be called when menu was dismissed.
     * */
    override fun dismissed() {
      // Sends close, which init maps to None to tear the open menu down.
      close.onNext(Unit)
    }
  }

  /**
   * This class represents action results.
   * */
  sealed class Event {

    /**
     * This entity will be emitted when auth screen should be displayed.
     * */
    object ShowAuth : Event()

    /**
     * This entity will be emitted when info should be displayed.
     * */
    data class ShowInfo(val video: ContextVideoItem) : Event()

    /**
     * This entity will be emitted when url should be shared.
     * */
    data class ShareUrl(val url: String) : Event()

    /**
     * This entity will be emitted when video should be played.
     * */
    data class Play(val video: ContextVideoItem) : Event()

    /**
     * This entity will be emitted when video should be resume.
     * */
    data class Resume(val video: ContextVideoItem) : Event()


    /**
     * This entity will be emitted to close menu.
     * */
    object Close : Event()
  }
}
