/*
 * Mutable pair of a page number and a line number, set through the constructor or directly.
 */
package com.garlevel.omniforms.io.helper;

public class TagPageInfo {
    public int pageNo;

    public int lineNo;

    public TagPageInfo() {

    }

    public TagPageInfo(int pageNo,int lineNo) {
        this.pageNo = pageNo;

        this.lineNo = lineNo;
    }
}
