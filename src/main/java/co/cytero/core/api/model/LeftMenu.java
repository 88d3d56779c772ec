package co.cytero.core.api.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The consumer's left menu, in display order.
 */
public class LeftMenu extends ArrayList<LeftMenuItem> implements Serializable {
}
