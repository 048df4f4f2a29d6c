package com.garlevel.omniforms.util;

import javax.faces.application.Resource;
import javax.faces.application.ResourceHandler;
import javax.faces.application.ResourceHandlerWrapper;

/**
 * Serves the viewer's resources whose library is a path ("scripts/jquery", "en_us/css"): JSF
 * refuses a library name with "/" in a resource request (404), so such a resource is created
 * under the name "library/name" without a library, which maps to the same file.
 */
public class OFResourceHandler extends ResourceHandlerWrapper
{
    public OFResourceHandler(ResourceHandler pWrapped)
    {
        super(pWrapped);
    }

    @Override
    public Resource createResource(String pName, String pLibrary)
    {
        if (pLibrary != null && pLibrary.contains("/")) {
            return getWrapped().createResource(pLibrary + "/" + pName);
        }
        return getWrapped().createResource(pName, pLibrary);
    }

    @Override
    public Resource createResource(String pName, String pLibrary, String pContentType)
    {
        if (pLibrary != null && pLibrary.contains("/")) {
            return getWrapped().createResource(pLibrary + "/" + pName, null, pContentType);
        }
        return getWrapped().createResource(pName, pLibrary, pContentType);
    }
}
