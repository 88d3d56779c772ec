/*
 * A perk row's title, shown either highlighted or normal.
 */
package co.cytero.videoapp.paywall.presentation.entities

sealed class PerkStatus(val title: String) {
    class Highlighted(title: String) : PerkStatus(title)
    class Normal(title: String) : PerkStatus(title)
}
