/*
 * Provides an image component whose client id is its processed name rather than a
 * container-prefixed id. Its name, size mode, disabled flag and tab index live in the component's
 * state helper, so they persist across requests.
 */
package com.garlevel.omniforms.component;

import com.garlevel.omniforms.util.Constant;
import com.garlevel.omniforms.util.OFUtility;

import java.io.Serializable;

import javax.faces.application.ResourceDependencies;
import javax.faces.application.ResourceDependency;
import javax.faces.component.FacesComponent;
import javax.faces.component.html.HtmlGraphicImage;
import javax.faces.context.FacesContext;

@FacesComponent(value="com.garlevel.omniforms.component.PictureBox")
@ResourceDependencies({
@ResourceDependency(library="en_us/css",name="omniforms.css")
})
public class PictureBox extends HtmlGraphicImage implements Serializable,IComponent
{

    public PictureBox()
    {
        setRendererType("com.garlevel.omniforms.component.render.PictureBoxRenderer");
    }

    // Returns the stored name as is, so enclosing naming containers add no prefix; it is null
    // until setName is called.
    @Override
    public String getClientId(FacesContext pContext)
    {
        return getName();
    }

    @Override
    public String getName()
    {
        return (String)(getStateHelper().get(Constant.PROPERTY.Name));
    }

    @Override
    public void setName(String pName)
    {
        // Both the stored name and the component id go through processId, so getClientId and getId
        // agree.
        getStateHelper().put(Constant.PROPERTY.Name, OFUtility.processId(pName));
        setId(OFUtility.processId(pName));
    }

    public Constant.Image_Size_Mode getSizeMode()
    {
        // Returns null when no size mode has been set.
        return (Constant.Image_Size_Mode)(getStateHelper().get(Constant.PROPERTY.SizeMode));
    }

    public void setSizeMode(Constant.Image_Size_Mode pSizeMode)
    {
        getStateHelper().put(Constant.PROPERTY.SizeMode, pSizeMode);
    }

    @Override
    public String getFamily()
    {
        return "com.garlevel.omniforms.component";
    }

    // Clearing leaves the image and its state unchanged.
    @Override
    public void clear()
    {}

    @Override
    public boolean isDisabled()
    {
        // eval with a false default keeps the cast safe when the flag was never set.
        return (boolean)(getStateHelper().eval(Constant.PROPERTY.Disabled, false));
    }

    @Override
    public void setDisabled(boolean pDisabled)
    {
        getStateHelper().put(Constant.PROPERTY.Disabled, pDisabled);
    }

    @Override
    public String getTabindex()
    {
        return (String)getStateHelper().get(Constant.PROPERTY.Tabindex);
    }

    @Override
    public void setTabindex(String pTabindex)
    {
        getStateHelper().put(Constant.PROPERTY.Tabindex, pTabindex);
    }
}
