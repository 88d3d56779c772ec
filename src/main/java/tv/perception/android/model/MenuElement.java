/*
 * Models a navigation menu entry that pairs resource ids for its name and icon with a navigation
 * tab and a position. Only the position can change after construction.
 */
package tv.perception.android.model;

import app.content.NavigationTab;

public class MenuElement
{

    private int position;

    private NavigationTab resourceAction;

    private int resourceIcon;

    private int resourceName;

    /**
     * Parameters come in the order name, icon, tab, position, which differs from the field order,
     * so callers must keep the two ints apart.
     */
    public MenuElement(int resourceName, int resourceIcon, NavigationTab actionId, int position)
    {
        this.resourceName = resourceName;
        this.resourceIcon = resourceIcon;
        this.resourceAction = actionId;
        this.position = position;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public NavigationTab getResourceAction()
    {
        return resourceAction;
    }

    public int getResourceIcon()
    {
        return resourceIcon;
    }

    public int getResourceName()
    {
        return resourceName;
    }
}
