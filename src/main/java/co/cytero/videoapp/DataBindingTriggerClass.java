package co.cytero.videoapp;

/**
 * This class only exists to trigger data binding code generation.
 */
public class DataBindingTriggerClass {}
