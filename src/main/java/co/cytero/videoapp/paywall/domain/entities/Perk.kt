/*
 * Paywall perks: a trial's duration and unit, or a plain title.
 */
package co.cytero.videoapp.paywall.domain.entities

sealed class Perk {
    class Trial(val duration: Int, val unit: String) : Perk()
    class Default(val title: String) : Perk()
}
