package co.cytero.videoapp.ui.liveevent.inactive

import co.cytero.videoapp.ui.base.IView

public interface ILiveEventInactiveView : IView {

    /**
     * Displays live event specific info
     *
     * @param eventState            represents a state of live event
     * @param timeToEventVisibility whether the time left to the event is shown
     */
    public fun refreshEventState(eventState: String, timeToEventVisibility: Boolean)

    /**
     * Any of the three values may be null.
     */
    public fun refreshInfo(thumbnail: String?, title: String?, description: String?)

    public fun hidePreOrderButton()

    public fun showPreOrderButton()

    public fun showDescription()

    public fun hideDescription()

    /**
     * Receives ready-to-show text for the time left to the event. The text may be null.
     */
    public fun refreshTimer(toEventTime: String?)
}
