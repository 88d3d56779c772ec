/*
 * Creates ElementHolder instances for ElementFactory, either wired to a player controller and
 * content presenter or built with no arguments.
 */
package app.factory;

import element.Element;

public final class DefaultElementFactory implements ElementFactory {

    @Override
    public Element.Holder createElement(final PlayerController controller, final ContentPresenter contentPresenter) {

        return new ElementHolder(controller, contentPresenter);
    }

    @Override
    public Element.Holder createElement() {

        return new ElementHolder();
    }
}
