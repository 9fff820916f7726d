package com.prideren.leparent.entity;

import java.util.ArrayList;

public class BRoutes
{
     /**
      * Starts empty, never null on a new instance.
      */
     public ArrayList<BRoute> routes = new ArrayList<>();
}
