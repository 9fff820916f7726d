package com.prideren.appmodule.module;

import java.util.ArrayList;

/**
 * A category of the H5 module catalogue and its modules.
 */
public class AppCategory {

    public String categoryId;
    public ArrayList<AppModule> categoryList;
}
