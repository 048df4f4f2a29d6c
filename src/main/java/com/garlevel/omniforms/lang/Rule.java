/*
 * Serializable unit of behaviour run through execute(), implemented here by rules guarded by a
 * condition.
 */
package com.garlevel.omniforms.lang;

import java.io.Serializable;

public interface Rule extends Serializable {

    public void execute();
}
