/*
 * A serializable named node whose child list starts empty rather than null.
 */
package com.prideren.leparent.module.map;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TreeNode implements Serializable {
    public String id;
    public String name;

    public List<TreeNode> childs=new ArrayList<>();

}
