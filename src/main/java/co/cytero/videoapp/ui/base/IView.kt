package co.cytero.videoapp.ui.base

/**
 * A screen that a presenter drives.
 */
interface IView
