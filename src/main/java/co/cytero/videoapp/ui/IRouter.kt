package co.cytero.videoapp.ui

/**
 * What opens screens for a presenter; each host has its own kind (see MainRouter).
 */
interface IRouter
