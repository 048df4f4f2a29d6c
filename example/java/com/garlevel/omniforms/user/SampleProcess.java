package com.garlevel.omniforms.user;

import com.garlevel.omniforms.example.SampleListener;
import com.garlevel.omniforms.listener.FormListener;

/**
 * The listener factory that the example config's ProcessName names.
 */
public class SampleProcess implements IFormListenerFactory
{
    public FormListener getListener()
    {
        return new SampleListener();
    }
}
