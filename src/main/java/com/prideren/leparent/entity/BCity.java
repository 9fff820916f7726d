package com.prideren.leparent.entity;

import java.util.List;

public class BCity {

//    "parentId":0,
//            "areaName":"1111",
//            "areaId":3333,
//            "children":[
//            {
//                "parentId": 0,
//                    "areaName": "1222111",
//                    "areaId": "3333",
//                    "children": [

    public String parentId;   //parentId 父类id
    public String areaName; //区域名字
    public String areaId;  //区域id
    public int level; //0级别的，或者1级别的等等
    /**
     * Each child is another BCity, so walking the tree needs recursion. The list is not
     * initialised and may be null.
     */
    public List<BCity> children; //这里面的children和外面的一样的格式
}
