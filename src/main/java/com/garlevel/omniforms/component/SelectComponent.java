/*
 * Contract for form components that expose a list of selectable items.
 */
package com.garlevel.omniforms.component;

import java.util.List;

import javax.faces.component.UISelectItem;

public interface SelectComponent extends IComponent
{
	public List<UISelectItem> getItems();
}
